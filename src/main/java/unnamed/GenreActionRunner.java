/*
 * Runs on the UI thread with the songs that GenreSongsCollector gathered, and applies the
 * contextual menu item that started the collection: play next, add to the end of the queue, add to
 * a playlist, edit tags, or delete the selected genres.
 */
package unnamed;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

class GenreActionRunner implements Runnable {
  final GenreSongsCollector task;
  final Songs songs;

  GenreActionRunner( GenreSongsCollector task, Songs songs ) {
    this.task = task;
    this.songs = songs;
  }

  @Override
  public void run() {
    // Each handled action ends the action mode, and the progress dialog is dismissed after the
    // switch whatever the item was.
    switch ( task.item.getItemId() ) {
      case R.id.cont_action_playnext_genres_popup:
        QueueAdder.addToQueue( task.fragment.musicService, songs, true );
        task.mode.finish();
        break;
      case R.id.cont_action_add_to_queue_genres_popup:
        QueueAdder.addToQueue( task.fragment.musicService, songs, false );
        task.mode.finish();
        break;
      case R.id.cont_action_add_to_playlist_genres_popup:
        PlaylistManager pm = new PlaylistManager( task.fragment.getActivity() );
        pm.addSongs( songs );
        task.mode.finish();
        break;
      case R.id.cont_action_edit_tags_genres_popup:
        MusicTaggerLauncher mt = new MusicTaggerLauncher( task.fragment.getActivity() );
        mt.editSongs( songs );
        task.mode.finish();
        break;
      case R.id.cont_action_delete_genres_popup:
        // Delete works from the adapter's selected positions rather than the collected songs, and
        // then reloads the list.
        task.fragment.genreData.deleteGenres( task.fragment.genreAdapter.getSelectedPositions() );
        task.fragment.refresh();
        task.mode.finish();
    }
    task.dialog.dismiss();
  }
}
