/*
 * Shows the lyrics stored in the current track's tags, or a no-lyrics message, plus a button that
 * opens the tag editor for that track. While started, the fragment binds to the music service and
 * listens for its local broadcasts. LyricsServiceConnection stores the service and triggers the
 * first load, and LyricsBroadcastReceiver reloads on track events. Each load runs LyricsLoader on
 * a new thread, which reads the tag, posts LyricsTextUpdater to the main looper, and records the
 * path and album id that the button passes on.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

/**
 * simple lyrics fragment
 */
public class LyricsFragment extends Fragment implements View.OnClickListener {

  TextView lyricsView;
  TextView noLyricsView;
  ScrollView scrollView;
  Button tagButton;
  Music_Service musicService;
  Base_Activity activity;
  /**
   * LyricsLoader fills this with the current file path, and trackId with the album id as text.
   */
  String trackTitle;
  String trackId;
  /**
   * Set only by the connection callback, so onStop unbinds only after a connection has happened.
   */
  boolean isBound = false;

  private ServiceConnection serviceConnection = new LyricsServiceConnection( this );
  private BroadcastReceiver receiver = new LyricsBroadcastReceiver( this );

  public LyricsFragment() {}

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    View v = inflater.inflate( R.layout.fragment_lyrics, container, false );
    lyricsView = ( TextView ) v.findViewById( R.id.textView_lyrics );
    noLyricsView = ( TextView ) v.findViewById( R.id.textView_noLyrics );
    scrollView = ( ScrollView ) v.findViewById( R.id.scrollView_lyrics );
    tagButton = ( Button ) v.findViewById( R.id.button_musictagger );
    tagButton.setOnClickListener( this );
    applyTheme();
    return v;
  }

  @SuppressWarnings("deprecation")
  public void applyTheme() {
    int themeID = new ThemePreferences( getActivity() ).getTheme();
    // API 21 added the getDrawable overload that takes a theme, so older versions use the
    // deprecated one. Theme 1 takes the dark player-bar colour and dark button.
    if ( Build.VERSION.SDK_INT < 21 ) {
      if ( themeID == 1 ) {
        scrollView.setBackgroundColor( getResources().getColor( R.color.dark_colorPlayerBar ) );
        tagButton.setBackground( getActivity().getResources().getDrawable( R.drawable.button_dark ) );
      } else {
        scrollView.setBackgroundColor( getResources().getColor( R.color.light_colorPlayerBar ) );
        tagButton.setBackground( getActivity().getResources().getDrawable( R.drawable.button_light ) );
      }
    } else {
      if ( themeID == 1 ) {
        scrollView.setBackgroundColor( getResources().getColor( R.color.dark_colorPlayerBar ) );
        tagButton.setBackground( getActivity().getResources().getDrawable( R.drawable.button_dark, null ) );
      } else {
        scrollView.setBackgroundColor( getResources().getColor( R.color.light_colorPlayerBar ) );
        tagButton.setBackground( getActivity().getResources().getDrawable( R.drawable.button_light, null ) );
      }
    }
  }

  /**
   * Each call starts a new thread, which keeps the tag read off the UI thread.
   */
  final void loadLyrics() {
    Thread loader = new Thread( new LyricsLoader( this ) );
    loader.start();
  }

  @Override
  public void onClick( View v ) {
    switch ( v.getId() ) {
      case R.id.button_musictagger:
        MusicTaggerLauncher mt = new MusicTaggerLauncher( getActivity() );
        // Passes the path and album id stored by the last load; both are null before any load.
        mt.editFileWithPage( trackTitle, trackId );
        break;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Context context = getActivity();
    Intent intent = new Intent( context, Music_Service.class );
    // BIND_AUTO_CREATE creates the service if needed; the connection callback, not this call, sets
    // isBound.
    context.bindService( intent, serviceConnection, Context.BIND_AUTO_CREATE );
    LocalBroadcastManager.getInstance( getActivity() )
        .registerReceiver( receiver, new IntentFilter( Music_Service.serviceBroadcastAction ) );
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshed on each resume, because LyricsLoader calls setLyricsFragmentShown on it.
    this.activity = ( Base_Activity ) getActivity();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Unbinding and unregistering mirror onStart, so both repeat on every start and stop cycle.
    if ( isBound ) getActivity().unbindService( serviceConnection );
    LocalBroadcastManager.getInstance( getActivity() ).unregisterReceiver( receiver );
  }

  @Override
  public void onDestroy() {
    LocalBroadcastManager.getInstance( getActivity() ).unregisterReceiver( receiver );
    super.onDestroy();
  }
}
