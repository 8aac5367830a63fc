/*
 * One-shot layout listener that stores the app bar's total scroll range as the artist activity's
 * scroll ratio once the bar has been measured. It then unregisters itself.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.valnevel.musicplayer.Activities.Activity_Single_Artist;

public class ArtistAppBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Activity_Single_Artist artist;
    public ArtistAppBarLayoutListener(Activity_Single_Artist artist) {
        this.artist = artist;
    }
    @Override
    public void onGlobalLayout() {
        artist.setScrollRatio((float) artist.getAppBarLayout().getTotalScrollRange());
        //remove view tree observer
        artist.getAppBarLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
