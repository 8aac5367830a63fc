/*
 * Waits for a layout pass so the nav header image has a measured width. It then fills the image
 * with the cover bitmap, scaled to a square of that width and centre-cropped. It removes itself
 * from the observer given at construction, which must be the observer it was registered on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.valnevel.musicplayer.Activities.Base_Activity;

public class CoverBitmapListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final Base_Activity activity;
	final Bitmap         coverBitmap;
	final ViewTreeObserver observer;

	public CoverBitmapListener(Base_Activity activity, Bitmap coverBitmap, ViewTreeObserver observer) {
		this.activity = activity;
		this.coverBitmap = coverBitmap;
		this.observer = observer;
	}
	
	@Override
	public void onGlobalLayout() {
		Base_Activity.getNavHeaderImage(activity).setScaleType(ImageView.ScaleType.CENTER_CROP);
		Base_Activity.getNavHeaderImage(activity).setImageBitmap(null);
		// The width is used for both sides, so the scaled bitmap is square. A width of 0 would
		// make createScaledBitmap throw, so this must run only after the view is measured.
		Base_Activity.getNavHeaderImage(activity).setImageBitmap(Bitmap.createScaledBitmap(coverBitmap,
		                                                        Base_Activity.getNavHeaderImage(activity).getWidth(),
		                                                        Base_Activity.getNavHeaderImage(activity).getWidth(),
		                                                        true));
		
		observer.removeOnGlobalLayoutListener(this);
	}
}
