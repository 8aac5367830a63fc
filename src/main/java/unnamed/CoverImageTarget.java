/*
 * Glide target that shows a loaded cover in the given ImageView. When a load fails, it shows the
 * app launcher icon instead of whatever error drawable Glide supplied. The ready callback only
 * defers to the base class.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

public class CoverImageTarget extends GlideDrawableImageViewTarget {
	
	final Base_Activity activity;

	public CoverImageTarget(Base_Activity activity, ImageView imageView) {
		super(imageView);
		this.activity = activity;
	}
	
	@Override
	public void onResourceReady(GlideDrawable imageResource, GlideAnimation imageAnimation) {
		super.onResourceReady(imageResource, imageAnimation);
	}
	
	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		// The errorDrawable argument is ignored, and the launcher drawable is fetched from the
		// activity's resources on each failure.
		super.onLoadFailed(e, activity.getResources().getDrawable(R.drawable.ic_launcher));
	}
}
