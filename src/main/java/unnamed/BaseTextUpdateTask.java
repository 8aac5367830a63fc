/*
 * Shows the track text read by BaseArtworkTask: title and artist in both the sliding panel and the
 * player, album only in the player.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;

class BaseTextUpdateTask implements Runnable {

    /**
     * Kept for its activity; the strings are read before posting, so this task only sets views.
     */
    final BaseArtworkTask artworkTask;
    final String title;
    final String artist;
    final String album;

    BaseTextUpdateTask(BaseArtworkTask artworkTask, String title, String artist, String album) {
        this.artworkTask = artworkTask;
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    @Override
    public void run() {
        Base_Activity.getSlidingSongTitle(artworkTask.activity).setText(title);
        Base_Activity.getSlidingArtistName(artworkTask.activity).setText(artist);
        Base_Activity.getPlayerSongTitle(artworkTask.activity).setText(title);
        Base_Activity.getPlayerArtistName(artworkTask.activity).setText(artist);
        Base_Activity.getPlayerAlbumName(artworkTask.activity).setText(album);
    }
}
