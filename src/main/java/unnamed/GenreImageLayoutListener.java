/*
 * Sizes the genre screen's parallax image once, on the first global layout after it is registered.
 * The image is made larger than the display by the parallax height in each direction, and negative
 * right and bottom margins push it past those edges so it has room to shift. The activity's app
 * bar offset and tab page listeners are then attached, and the listener removes itself so later
 * layouts do not resize again.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.valnevel.musicplayer.Activities.Activity_Single_Genre;

public class GenreImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final Activity_Single_Genre genre;
        public GenreImageLayoutListener(Activity_Single_Genre genre) {
            this.genre = genre;
        }

        @Override
        public void onGlobalLayout() {
            // Same one-shot parallax sizing as the artist screen, without reloading artwork.
            // Listeners are registered only after sizing.
            Display display = genre.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            // DisplayMetrics gives the display size in pixels, which is the base for the image
            // size.
            display.getMetrics(metrics);
            //set width and height of image
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((metrics.widthPixels + (int)genre.getParallaxHeight()), (metrics.heightPixels + (int)genre.getParallaxHeight()));
            // Example: on a 1080x1920 display with a parallax height of 200, the image becomes
            // 1280x2120, with right and bottom margins of -200.
            genre.getParallaxImage().setLayoutParams(params);
            genre.getParallaxImage().requestLayout();
            //get params again
            genre.setParallaxParams((ViewGroup.MarginLayoutParams) genre.getParallaxImage().getLayoutParams());
            //set margins
            genre.getParallaxParams().setMargins(genre.getParallaxParams().leftMargin, genre.getParallaxParams().topMargin, 0 - (int) genre.getParallaxHeight(), 0 - (int) genre.getParallaxHeight());
            genre.getAppBarLayout().addOnOffsetChangedListener(genre);
            genre.getTabLayout().setOnPageChangeListener(genre);
            //remove view tree observer
            genre.getParallaxImage().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
