/*
 * Applies a loaded lyrics string on the main thread: null or empty shows the no-lyrics view and
 * blanks the text, and anything else fills the text and hides that view.
 */
package unnamed;

import android.view.View;

class LyricsTextUpdater implements Runnable {
  final LyricsLoader loader;
  final String lyrics;

  LyricsTextUpdater( LyricsLoader loader, String lyrics ) {
    this.loader = loader;
    this.lyrics = lyrics;
  }

  @Override
  public void run() {
    if ( lyrics == null || lyrics.equals( "" ) ) {
      loader.fragment.noLyricsView.setVisibility( View.VISIBLE );
      loader.fragment.lyricsView.setText( "" );
    } else {
      loader.fragment.lyricsView.setText( lyrics );
      loader.fragment.noLyricsView.setVisibility( View.GONE );
    }
  }
}
