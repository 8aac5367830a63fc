/*
 * Runs once, after the first layout pass, to size the album art square and keep the player card on
 * screen. It copies the album art's layout params into the activity. Only when orientation and
 * player style both read 1 does it do more: it sets the art height to the display width, picks a
 * card height in dp from the band the width falls in, and shrinks the art by any overflow. The
 * listener unregisters itself at the end, so later layouts leave the sizing alone.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.valnevel.musicplayer.Activities.Base_Activity;

public class CardSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final Base_Activity activity;
	
	public CardSizeListener(Base_Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onGlobalLayout() {
		// The params object stored here is the one changed below and then handed back to the
		// image.
		Base_Activity.setNavLayoutParams(activity, Base_Activity.getAlbumArtImage(activity).getLayoutParams());
		
		if (Base_Activity.getOrientation(activity) == 1
				&& Base_Activity.getPlayerStyle(activity) == 1) {
			// Obtain display metrics
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// Ensure that the height of the Card Image View is the width of the display in order
			// to create a square
			Base_Activity.getNavLayoutParams(activity).height = metrics.widthPixels;
			Base_Activity.getAlbumArtImage(activity).setLayoutParams(Base_Activity.getNavLayoutParams(activity));
			Base_Activity.getAlbumArtImage(activity).requestLayout();
			
			// Pick a card height for the range the screen width falls into
			int height = metrics.widthPixels;
			
			// The 250dp default covers widths outside every band below, such as under 320px or
			// 1440px and above.
			int cardHeight = Math.round(Base_Activity.getColorUtils(activity).dpToPx(250.0F));
			
			// The bands test the display width in pixels, since height holds widthPixels. Example:
			// a display 800px wide falls in 720–1079 and gets 270dp.
			if (height >= 320 && height < 480) {
				cardHeight = Math.round(Base_Activity.getColorUtils(activity).dpToPx(180.0F));
			} else if (height >= 480 && height < 540) {
				cardHeight = Math.round(Base_Activity.getColorUtils(activity).dpToPx(200.0F));
			} else if (height >= 540 && height < 720) {
				cardHeight = Math.round(Base_Activity.getColorUtils(activity).dpToPx(250.0F));
			} else if (height >= 720 && height < 1080) {
				cardHeight = Math.round(Base_Activity.getColorUtils(activity).dpToPx(270.0F));
			} else if (height >= 1080 && height < 1440) {
				cardHeight = Math.round(Base_Activity.getColorUtils(activity).dpToPx(250.0F));
			}
			
			System.out.println("CARD HEIGHT: " + Base_Activity.getColorUtils(activity).pxToDp(cardHeight));
			
			// getHeight() returns the height from the last completed layout, not the new square
			// height just requested, because requestLayout does not take effect synchronously.
			int difference =
					metrics.heightPixels - (cardHeight + Base_Activity.getAlbumArtImage(activity).getHeight());
			System.out.println("DIFFERENCE: " + difference);
			System.out.println("DISPLAY HEIGHT: " + metrics.heightPixels);
			
			// Example: a display 1920px tall, a 700px card and 1300px of art give a difference of
			// -80. The square height then drops by 80px, and CENTER_CROP fills the shorter box.
			if (difference < 0) {
				// The card does not fit on the display, so shrink the square by the overflow
				Base_Activity.getNavLayoutParams(activity).height =
						difference + Base_Activity.getNavLayoutParams(activity).height;
				Base_Activity.getAlbumArtImage(activity).setLayoutParams(Base_Activity.getNavLayoutParams(activity));
				Base_Activity.getAlbumArtImage(activity).setScaleType(ImageView.ScaleType.CENTER_CROP);
				Base_Activity.getAlbumArtImage(activity).requestLayout();
			}
		}
		// This removal runs whether or not the sizing branch ran.
		Base_Activity.getAlbumArtImage(activity).getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
