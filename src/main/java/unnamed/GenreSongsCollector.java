/*
 * Worker-thread step of a contextual action: it joins the songs of every genre in the selected
 * sublist into one Songs collection. It then passes that collection, with the kept menu item,
 * action mode and dialog, to GenreActionRunner on the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;

import com.valnevel.musicplayer.ContentProviders.Songs;

class GenreSongsCollector implements Runnable
{
  final GenresFragment fragment;
  final GenreList data;
  final MenuItem item;
  final ActionMode mode;
  final ProgressDialog dialog;

  GenreSongsCollector( GenresFragment fragment, GenreList data, MenuItem item, ActionMode mode, ProgressDialog dialog ) {
    this.fragment = fragment;
    this.data = data;
    this.item = item;
    this.mode = mode;
    this.dialog = dialog;
  }

  @Override
  public void run() {
    Songs songData = new Songs( fragment.getActivity(), true );
    for ( int i = 0; i < data.getCount(); i++ ) {
      // getSongs takes the genre id as a string, so each id is converted first.
      songData.addAll( data.getSongs( String.valueOf( data.getGenreId( i ) ) ) );
    }
    //noinspection ConstantConditions
    fragment.getActivity().runOnUiThread(
              new GenreActionRunner( this, songData ) );
  }
}
