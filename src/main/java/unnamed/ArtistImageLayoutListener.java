/*
 * One-shot layout listener that sets up the artist header's parallax image. It reloads the artwork
 * and sizes the image to the screen plus the parallax height in each direction. Its right and
 * bottom margins become negative by that same amount, so the extra area extends past the parent's
 * edges. Only then does it register the activity for app bar offsets and tab page changes.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.valnevel.musicplayer.Activities.Activity_Single_Artist;

public class ArtistImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Activity_Single_Artist artist;
    public ArtistImageLayoutListener(Activity_Single_Artist artist) {
        this.artist = artist;
    }
    @Override
    public void onGlobalLayout() {
        artist.reloadArtwork();
        Display display = artist.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        //set width and height of image
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((metrics.widthPixels + (int)artist.getParallaxHeight()), (metrics.heightPixels + (int)artist.getParallaxHeight()));
        artist.getParallaxImage().setLayoutParams(params);
        artist.getParallaxImage().requestLayout();
        // These print sizes from before the new params take effect, since requestLayout only
        // schedules a layout pass.
        System.out.println("ARTIST IMAGE WIDTH: " + artist.getParallaxImage().getWidth());
        System.out.println("ARTIST IMAGE HEIGHT: " + artist.getParallaxImage().getHeight());
        System.out.println("CONVERSION: " + UiUtils.pxToDp(artist, 200.0F));
        //get params again
        artist.setParallaxParams((ViewGroup.MarginLayoutParams) artist.getParallaxImage().getLayoutParams());
        //set margins
        artist.getParallaxParams().setMargins(artist.getParallaxParams().leftMargin, artist.getParallaxParams().topMargin, 0 - (int) artist.getParallaxHeight(), 0 - (int) artist.getParallaxHeight());
        // Registered after the params are stored on the activity, so offset callbacks can use
        // them.
        artist.getAppBarLayout().addOnOffsetChangedListener(artist);
        artist.getTabLayout().setOnPageChangeListener(artist);
        //remove view tree observer
        artist.getParallaxImage().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
