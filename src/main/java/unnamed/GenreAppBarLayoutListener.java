/*
 * One-shot layout listener that stores the app bar's total scroll range as the genre activity's
 * scroll ratio once measured. It then unregisters itself.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.valnevel.musicplayer.Activities.Activity_Single_Genre;

public class GenreAppBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Activity_Single_Genre genre;
    public GenreAppBarLayoutListener(Activity_Single_Genre genre) {
        this.genre = genre;
    }
    @Override
    public void onGlobalLayout() {
        genre.setScrollRatio((float) genre.getAppBarLayout().getTotalScrollRange());
        //remove view tree observer
        genre.getAppBarLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
