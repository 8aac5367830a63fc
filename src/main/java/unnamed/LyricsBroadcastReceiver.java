/*
 * Receives the music service's local broadcasts for LyricsFragment, which registers it in onStart
 * and unregisters it in onStop. Only TRACK_CHANGE and TRACK_PLAY start a new lyrics load; other
 * events do nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LyricsBroadcastReceiver extends BroadcastReceiver {
  final LyricsFragment fragment;
  LyricsBroadcastReceiver( LyricsFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public void onReceive( Context context, Intent intent ) {
    /*
     * Reload lyrics when the service reports a track change or playback start
     */
    if ( intent.getStringExtra( "SERVICE_EVENT" ).equals( "TRACK_CHANGE" ) )
      fragment.loadLyrics();
    else if ( intent.getStringExtra( "SERVICE_EVENT" ).equals( "TRACK_PLAY" ) )
      fragment.loadLyrics();
  }
}
