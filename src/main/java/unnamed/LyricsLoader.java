/*
 * Loads the current track's lyrics in the background: it flags the activity that the lyrics
 * fragment is shown, reads the lyrics tag of the queue's current song, and posts the result to the
 * UI thread. It then records the current path and album id on the fragment for the tag-editor
 * button.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.valnevel.musicplayer.MusicQueue.Queue;

import java.io.IOException;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class LyricsLoader implements Runnable {
  final LyricsFragment fragment;

  LyricsLoader( LyricsFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.activity.setLyricsFragmentShown( true );
    String lyrics = null;
    // Without a connected service, nothing is read or posted, so the views keep their previous
    // text.
    if ( fragment.musicService == null ) {
      return;
    }
    Queue queue = fragment.musicService.getQueue();
    try {
      // The current position is mapped through getSongIndexAt to the track. A tag read error leaves
      // lyrics null, so the no-lyrics view shows.
      lyrics = queue.readTag( queue.getSongIndexAt( queue.getPosition() ) ).getLyrics();
    } catch ( ReadOnlyFileException | IOException | InvalidAudioFrameException
        | TagException | CannotReadException e ) {
      e.printStackTrace();
    }
    new Handler( Looper.getMainLooper() ).post( new LyricsTextUpdater( this, lyrics ) );
    fragment.trackTitle = queue.getCurrentPath();
    fragment.trackId = Long.toString( queue.getCurrentAlbumId() );
  }
}
