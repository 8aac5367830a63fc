/*
 * Saves the rating bar's value for every selected song, first trying to update an existing entry
 * and inserting a new one when the update reports false, then asks the host activity to refresh
 * its song lists.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RatingBar;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Search;

import java.util.ArrayList;

class RatingSaveListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper host;
    final ArrayList selectedSongs;
    final UserAudioDataHelper ratingDatabase;
    final RatingBar ratingBar;

    RatingSaveListener(AlbumShowHelper host, ArrayList selectedSongs, UserAudioDataHelper ratingDatabase, RatingBar ratingBar) {
        this.host = host;
        this.selectedSongs = selectedSongs;
        this.ratingDatabase = ratingDatabase;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each entry is cast to String, so selectedSongs must hold song id strings or the cast
        // throws ClassCastException.
        for (Object songId : selectedSongs) {
            // The rating is saved as text, e.g. three and a half stars becomes "3.5"; when the
            // update returns false, a new entry is inserted with its other two fields set to "0".
            boolean updated = ratingDatabase.updateRating((String) songId, String.valueOf(ratingBar.getRating()));
            if (!updated) {
                ratingDatabase.insertUserData((String) songId, "0", "0", String.valueOf(ratingBar.getRating()));
                System.out.println("SAVED RATING FAILED INSERTING NEW DATA: " + songId);
            } else {
                System.out.println("SAVED RATING SUCCESSFUL: " + songId);
            }
        }
        // Each refresh is attempted by casting the context; a cast that doesn't fit throws
        // ClassCastException, which is caught and printed, so only the matching screen refreshes
        // and any other host refreshes nothing.
        try {
            ((Activity_Main_ViewPager) host.context).refreshSongsFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Activity_Search) host.context).refreshAllFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
