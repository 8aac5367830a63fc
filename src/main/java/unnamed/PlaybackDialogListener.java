/*
 * Reacts to a dialog click in one of two ways, chosen by mode. Modes 1 and 2 refresh the screen
 * that hosts the dialog: its context is tested against six activity types in turn, and the first
 * match refreshes its fragments or, for album and playlist screens, reloads its songs. Any other
 * mode instead asks the music service to preload the tracks next to the current one, but only when
 * the queue exists and has entries.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Search;
import com.valnevel.musicplayer.Activities.Activity_Single_Album;
import com.valnevel.musicplayer.Activities.Activity_Single_Artist;
import com.valnevel.musicplayer.Activities.Activity_Single_Genre;
import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.Services.Music_Service;

class PlaybackDialogListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper host;
    final int mode;
    final Music_Service service;

    PlaybackDialogListener(AlbumShowHelper host, int mode, Music_Service service) {
        this.host = host;
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A context that is none of the six types does nothing here, e.g. mode 1 shown from an
        // unrelated activity changes nothing on screen.
        if ((mode == 2) || (mode == 1)) {
            // Each branch casts to the type it has just tested, so no ClassCastException can
            // occur; if a context matched several types, only the first branch would run.
            if (host.context instanceof Activity_Main_ViewPager) {
                ((Activity_Main_ViewPager) host.context).refreshAllFragments();
            } else if (host.context instanceof Activity_Search) {
                ((Activity_Search) host.context).refreshAllFragments();
            } else if (host.context instanceof Activity_Single_Artist) {
                ((Activity_Single_Artist) host.context).refreshAllFragments();
            } else if (host.context instanceof Activity_Single_Album) {
                ((Activity_Single_Album) host.context).reloadSongs();
            } else if (host.context instanceof Activity_Single_Genre) {
                ((Activity_Single_Genre) host.context).refreshAllFragments();
            } else if (host.context instanceof Activity_Single_Playlist) {
                ((Activity_Single_Playlist) host.context).reloadSongs();
            }
        } else {
            // Unlike the shuffle dialog, an empty queue is also skipped, so preloadAdjacentTracks
            // never sees a queue with no entries.
            if ((service.getQueue() != null) && (!service.getQueue().isEmpty())) {
                service.preloadAdjacentTracks(true);
            }
        }
    }
}
