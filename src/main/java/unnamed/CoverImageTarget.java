package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

/**
 * Image target that shows the launcher icon when loading fails, in place of the error drawable the
 * loader supplies.
 */
public class CoverImageTarget extends ImageLoadTarget {
	
	final Base_Activity activity;

	public CoverImageTarget(Base_Activity activity, ImageView imageView) {
		super(imageView);
		this.activity = activity;
	}
	
	@Override
	public void onImageReady(ImageResource imageResource, ImageAnimation imageAnimation) {
		super.onImageReady(imageResource, imageAnimation);
	}
	
	@Override
	public void onImageFailed(Exception e, Drawable errorDrawable) {
		super.onImageFailed(e, activity.getResources().getDrawable(R.drawable.ic_launcher));
	}
}
