/*
 * Shows the music genres in a RecyclerView and drives the actions on them. Tapping a row opens a
 * single-genre screen, and its menu button opens a popup. A long press starts a contextual action
 * mode whose actions gather the selected genres' songs on a new thread (GenreSongsCollector),
 * after which GenreActionRunner applies them on the UI thread. In search mode, search() filters
 * the list on the host activity's executor through GenreSearchTask and EmptyViewUpdater.
 * genreData, genreAdapter, the empty-state views and musicService are package-visible so those
 * helper runnables can reach them, and the activity's service callbacks set and clear
 * musicService.
 */
package unnamed;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Search;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

import java.util.concurrent.ExecutorService;

public class GenresFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, ActionMode.Callback,
                                            MusicServiceListener, GenreClickListener, GenreLongClickListener, SongMenuListener
{
  private RecyclerView recyclerView;
  /**
   * Empty-state views, toggled by EmptyViewUpdater after each search.
   */
  TextView noResultsText;
  GenreAdapter genreAdapter;
  GenreList genreData;
  private LinearLayoutManager layoutManager;
  private RecyclerFastScroller fastScroller;
  ImageView searchIcon;
  Music_Service musicService;
  private SharedPreferences preferences;

  private ActionMode actionMode;
  /**
   * Lets a second long press only update the title instead of starting another mode;
   * onDestroyActionMode clears it.
   */
  private boolean actionModeActive = false;

  /**
   * Read from the SEARCH argument; it picks the GenreList constructor, shows the empty-state views
   * at once, and skips the reload on resume.
   */
  private boolean searchMode = false;
  /**
   * Set only when the host is the main pager or the search activity.
   */
  private ExecutorService executor;
  private Base_Activity activity;

  public GenresFragment() {}

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

    View v = inflater.inflate( R.layout.fragment_genres, container, false );
    // Keeps the fragment instance across configuration changes, so fields such as genreData
    // survive while the view is rebuilt.
    setRetainInstance( true );
    recyclerView = ( RecyclerView ) v.findViewById( R.id.recyclerView_fragment_genres );
    fastScroller = ( RecyclerFastScroller ) v.findViewById( R.id.scrollBar_fragment_genres );
    fastScroller.setRecyclerView( recyclerView );
    searchIcon = ( ImageView ) v.findViewById( R.id.imageView_search_icon_genres );
    noResultsText = ( TextView ) v.findViewById( R.id.textView_no_search_result_genres );
    layoutManager = new LinearLayoutManager( getActivity(), LinearLayoutManager.VERTICAL, false );
    recyclerView.setLayoutManager( layoutManager );
    // With no item animator, notifyDataSetChanged redraws rows without change animations.
    recyclerView.setItemAnimator( null );

    // Without write-storage permission, the list, adapter, preference listener and executor are
    // never set up, and only the inflated layout is returned.
    if ( PermissionHelper.hasPermission( getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {

      @Nullable Bundle args = getArguments();
      if ( args != null ) {
        searchMode = getArguments().getBoolean( "SEARCH", false );
      }
      if ( searchMode )
        genreData = new GenreList( getActivity(), true );
      else
        genreData = new GenreList( getActivity() );
      genreAdapter = new GenreAdapter( getActivity(), genreData, layoutManager );
      genreAdapter.setOnItemClickListener( this );
      genreAdapter.setOnItemLongClickListener( this );
      genreAdapter.setOnMenuClickListener( this );
      recyclerView.setAdapter( genreAdapter );
      if ( searchMode ) {
        searchIcon.setVisibility( View.VISIBLE );
        noResultsText.setVisibility( View.VISIBLE );
      }

      preferences = new ThemePreferences( getActivity() ).getPrefs();
      // Registration lets onSharedPreferenceChanged recolour the scroller when the accent changes.
      preferences.registerOnSharedPreferenceChangeListener( this );
      applyColours();

      if ( getActivity() instanceof Activity_Main_ViewPager ) {
        // The executor comes from the host activity (the main or search screen); search() submits
        // to it.
        executor = ( ( Activity_Main_ViewPager ) getActivity() ).getExecutor();
      } else if ( getActivity() instanceof Activity_Search ) {
        executor = ( ( Activity_Search ) getActivity() ).getExecutor();
      }
    }

    return v;
  }

  @Override
  public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
    super.onActivityCreated( savedInstanceState );
    activity = ( Base_Activity ) getActivity();
    activity.addServiceListener( this );
  }

  /**
   * The accent sets the bar and handle colours, and the pressed handle uses the accent darkened
   * once. The bar colour is then overwritten with the theme's material background darkened twice,
   * and theme 1 picks the dark background.
   */
  public void applyColours() {
    int accentColorID = new ThemePreferences( getActivity() ).getAccentColour();
    Resources resources = getActivity().getResources();
    fastScroller.setBarColor( accentColorID );
    fastScroller.setHandleNormalColor( accentColorID );
    fastScroller.setHandlePressedColor( UiUtils.darkenColor( accentColorID ) );
    if ( new ThemePreferences( getActivity() ).getTheme() == 1 ) {
      fastScroller.setBarColor( UiUtils.darkenColor( UiUtils.darkenColor( resources.getColor( R.color.background_material_dark ) ) ) );
    } else
      fastScroller.setBarColor( UiUtils.darkenColor( UiUtils.darkenColor( resources.getColor( R.color.background_material_light ) ) ) );
  }

  /**
   * Each call submits a new GenreSearchTask, and the views change later through EmptyViewUpdater.
   */
  public void search( String input ) {
    executor.submit( new GenreSearchTask( this, input ) );
  }

  /**
   * Reloads the data on the calling thread and posts the redraw to the UI thread; once the
   * fragment is detached, only the reload happens.
   */
  public void refresh() {
    genreData.reload();
    if ( getActivity() != null )
      getActivity().runOnUiThread( new AdapterRefresher( this ) );
  }

  /**
   * The title is the count, two spaces, then the localized items-selected text, so three
   * selections give "3  " plus that text. Nothing happens while no action mode is open.
   */
  private void updateTitle( int selectedItemsSize ) {
    if ( actionMode != null )
      actionMode.setTitle( selectedItemsSize + "  " + getActivity().getResources().getString( R.string.SONGS_cont_items_selected ) );
  }

  @Override
  public void onItemClick( View view, int position, boolean actionModeActive, int selectedItemsSize ) {
    // Outside action mode, a tap starts the single-genre screen through an implicit intent that
    // carries the genre id as a string and the genre name; inside action mode, it only refreshes
    // the count in the title.
    if ( !actionModeActive ) {
      Intent i = new Intent( "com.valnevel.musicplayer.ACTIVITY_SINGLE_GENRE" );
      i.putExtra( "GENRE_KEY_SELECTION_ARG", genreData.getGenreId( position ).toString() );
      i.putExtra( "GENRE_KEY_NAME", genreData.getGenreName( position ) );
      startActivity( i );
    } else {
      updateTitle( selectedItemsSize );
    }
  }

  @Override
  public void onItemLongClick( View view, int position, int selectedItemSize ) {
    // Starting the mode runs onCreateActionMode, which stores actionMode, so updateTitle below has
    // a mode to title.
    if ( !actionModeActive ) {
      activity.startSupportActionMode( this );
    }
    actionModeActive = true;
    updateTitle( selectedItemSize );
  }

  @Override
  public void onMenuClick( View menu, int position ) {
    PopupMenuHelper pmh = new PopupMenuHelper( getActivity() );
    // The genre's songs are fetched on the UI thread before the popup opens.
    pmh.showGenreMenu( menu, musicService, genreData.getSongs( genreData.getGenreId( position ).toString() ),
                                                               genreData.getGenreName( position ) );
  }

  @Override
  public void onResume() {
    super.onResume();
    // Search results are not reloaded on resume, so the current filter stays; genreAdapter is null
    // when permission was missing.
    if ( !searchMode )
      if ( genreAdapter != null ) refresh();
  }

  @Override
  public void onDestroy() {
    // Removes the listener registered in onActivityCreated, so service callbacks stop reaching
    // this fragment.
    activity.removeServiceListener( this );
    super.onDestroy();
  }

  @Override
  public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key ) {
    // Only ACCENT_COLOUR is handled. Exceptions from recolouring are printed, not thrown, and a
    // null key fails inside the switch and lands in the same catch.
    try {
      switch ( key ) {
        case "ACCENT_COLOUR":
          applyColours();
          break;
      }
    } catch ( Exception e ) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
    actionMode = mode;
    mode.getMenuInflater().inflate( R.menu.contextual_menu_genres, menu );
    return true;
  }

  @Override
  public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
    // Returning false tells the framework that the menu was not changed.
    return false;
  }

  @Override
  public boolean onActionItemClicked( final ActionMode mode, final MenuItem item ) {
    // Sublist of the selected genres, handed to the collector thread.
    final GenreList data = genreData.select( genreAdapter.getSelectedPositions() );
    final Resources r = getActivity().getResources();
    switch ( item.getItemId() ) {
      case R.id.cont_action_select_all_genres_popup:
        genreAdapter.selectAll();
        actionMode.setTitle( r.getString( R.string.SONGS_cont_action_title ) );
        break;
      case R.id.cont_action_deselect_all_genres_popup:
        genreAdapter.deselectAll();
        actionMode.setTitle( "0  " + r.getString( R.string.SONGS_cont_items_selected ) );
        break;
      default:
        // Every other item needs at least one selection; with none, a toast asks for one and
        // nothing runs.
        if ( genreAdapter.getSelectedPositions().isEmpty() ) {
          Toast.makeText( getContext(), r.getString( R.string.SONGS_cont_select_item ), Toast.LENGTH_SHORT ).show();
        } else {
          // The wait dialog stays up during song collection, and GenreActionRunner dismisses it.
          final ProgressDialog dialog = ProgressDialogs.createProgressDialog( getActivity(), null, r
                                                                     .getString( R.string.GLOBAL_please_wait ), false );
          dialog.show();
          // Collection runs on a new plain thread, not on the executor that search uses.
          Thread collect = new Thread( new GenreSongsCollector( this, data, item, mode, dialog ) );
          collect.start();
        }
    }
    return false;
  }

  @Override
  public void onDestroyActionMode( ActionMode mode ) {
    // Reset whenever the mode closes, whether by finish() from GenreActionRunner or by the user,
    // so the next long press starts a fresh mode.
    actionModeActive = false;
    actionMode = null;
    genreAdapter.clearSelection();
  }

  @Override
  public void onServiceConnected( Music_Service service ) {
    // Set by the host activity's listener callbacks; GenreActionRunner passes it to QueueAdder.
    musicService = service;
  }

  @Override
  public void onServiceDisconnected() {
    musicService = null;
  }
}
