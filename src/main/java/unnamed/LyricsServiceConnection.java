/*
 * Binder callbacks for LyricsFragment: on connect, it takes the service from the ServiceBinder,
 * starts a lyrics load and then marks the fragment bound. On disconnect, it clears only the bound
 * flag and leaves musicService as it was.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class LyricsServiceConnection implements ServiceConnection {
  final LyricsFragment fragment;

  LyricsServiceConnection( LyricsFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public void onServiceDisconnected( ComponentName name ) {
    fragment.isBound = false;
    System.out.println( "service disconnected lyrics fragment" );
  }

  @Override
  public void onServiceConnected( ComponentName name, IBinder service ) {
    System.out.println( "service connected lyrics fragment" );
    ServiceBinder binder = ( ServiceBinder ) service;
    fragment.musicService = binder.getService();
    fragment.loadLyrics();
    fragment.isBound = true;
  }
}
