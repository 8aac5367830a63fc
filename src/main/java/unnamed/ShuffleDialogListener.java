/*
 * On a dialog click, clears one stored list chosen by mode by setting it to null: 1 the blacklist,
 * 2 the whitelist, 3 the gapless albums list. Modes 1 and 2 then refresh the hosting activity,
 * testing its context against six activity types with the first match winning. Every other mode,
 * including 3 and unknown values, asks the music service to preload adjacent tracks when it has a
 * queue.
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

class ShuffleDialogListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper host;
    final int mode;
    final DisplaySettings displaySettings;
    final PlaySettings playSettings;
    final Music_Service service;

    ShuffleDialogListener(AlbumShowHelper host, int mode, DisplaySettings displaySettings, PlaySettings playSettings, Music_Service service) {
        this.host = host;
        this.mode = mode;
        this.displaySettings = displaySettings;
        this.playSettings = playSettings;
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A mode outside 1 to 3 clears nothing but still reaches the preload branch below.
        if (mode == 1) {
            displaySettings.setBlacklist(null);
        } else if (mode == 2) {
            displaySettings.setWhiteList(null);
        } else if (mode == 3) {
            playSettings.setGaplessAlbumsList(null);
        }

        // The mode is tested a second time rather than inside the clearing branches, so mode 3 and
        // unknown modes both fall through to the service.
        if ((mode == 2) || (mode == 1)) {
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
            // Only a null queue is skipped here; an empty queue still calls preloadAdjacentTracks.
            if (service.getQueue() != null) {
                service.preloadAdjacentTracks(true);
            }
        }
    }
}
