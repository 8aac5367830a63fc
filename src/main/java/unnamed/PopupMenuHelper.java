/*
 * Shows the app's popup menus and provides refresh helpers that the menu listeners call after
 * acting. Each show method anchors a PopupMenu to the clicked view, inflates one menu resource,
 * attaches a listener object that receives this helper plus the data it acts on, and shows the
 * menu. The menu actions themselves live in those listener classes. Listeners call back through
 * context, the tag-editor launcher and the refresh methods. Those methods cast the context to a
 * specific activity and only print the error when it is a different one. Only the player panel
 * menu is remembered, in the static currentMenu.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Search;
import com.valnevel.musicplayer.Activities.Activity_Single_Album;
import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

public class PopupMenuHelper {

    /**
     * Anchors every menu and is cast to an activity type by the refresh methods; listeners reach
     * it as owner.context.
     */
    Context context;
    /**
     * Static, so it is shared by all instances. Only showPlayerPanelMenu assigns it, holding the
     * player panel menu until that menu is dismissed.
     */
    public static PopupMenu currentMenu = null;
    /**
     * Shared tag-editing launcher; AlbumMenuListener calls editSongs on it.
     */
    MusicTaggerLauncher menuHelper;
    /**
     * Bound to the main looper of context, so anything posted to it runs on the UI thread.
     */
    Handler handler;

    public PopupMenuHelper(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());
        menuHelper = new MusicTaggerLauncher(context);
    }

    public void showSongsRatingsMenu(View clickedView) {
        final PopupMenu settingsMenu = new PopupMenu(context, clickedView);
        settingsMenu.getMenuInflater().inflate(R.menu.popup_menu_songs_ratings, settingsMenu.getMenu());
        // A fresh DisplaySettings for each menu; the ratings listener writes the rating display
        // mode through it.
        final DisplaySettings ratingsDialog = new DisplaySettings(context);
        settingsMenu.setOnMenuItemClickListener(new RatingsMenuListener(this,ratingsDialog));
        settingsMenu.show();
    }

    public void showSongsMenu(View clickedText, final int songID_human, final Music_Service musicPlayerService,
                              final Songs songs) {
        PopupMenu songMenu = new PopupMenu(context, clickedText);
        songMenu.getMenuInflater().inflate(R.menu.popup_menu_songs, songMenu.getMenu());
        // songID_human is passed unchanged to SongsPopupMenuListener together with the service and
        // songs.
        songMenu.setOnMenuItemClickListener(new SongsPopupMenuListener(this,musicPlayerService,songs,songID_human));
        songMenu.show();
    }

    public void showQueueMenu(final Button clickedButton, final int queueID_human, final Queue queue,
                              final Music_Service musicPlayerService, final RecyclerView.Adapter adapter) {
            PopupMenu songMenu = new PopupMenu(context, clickedButton);
            songMenu.getMenuInflater().inflate(R.menu.popup_menu_queue, songMenu.getMenu());
            // The queue, the index, the service and the adapter are passed through to
            // QueuePopupMenuListener.
            songMenu.setOnMenuItemClickListener(new QueuePopupMenuListener(this,queue,queueID_human,musicPlayerService,adapter));
            songMenu.show();
    }

    public void showPlayerPanelMenu(final Button clickedButton, final Music_Service musicPlayerService,
                                    boolean knowWhichSongFromOtherApp, final RecyclerView recyclerView) {
        PopupMenu songMenu = new PopupMenu(context, clickedButton);
        songMenu.getMenuInflater().inflate(R.menu.popup_menu_playerpanel, songMenu.getMenu());

        // the first menu item is only shown when knowWhichSongFromOtherApp is set
        MenuItem item = songMenu.getMenu().getItem(0);
        if (knowWhichSongFromOtherApp) {
            item.setVisible(true);
        }
        else {
            item.setVisible(false);
        }
        // The listener receives the service and the recycler view; the dismiss listener below
        // keeps currentMenu in step with what is on screen.
        songMenu.setOnMenuItemClickListener(new PlayerPanelMenuListener(this,musicPlayerService,recyclerView));
        songMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Clears currentMenu only if it still refers to this menu, so dismissing an older
                // menu does not drop a newer one that has replaced it.
                if (currentMenu == menu) {
                    currentMenu = null;
                }
            }
        });
        songMenu.show();
        // Assigned after show(), so currentMenu always refers to a menu that has already been
        // shown.
        currentMenu = songMenu;
    }

    public void showArtistsViewAsMenu(View clickedView, final Fragment fragment) {
        // The cast throws ClassCastException unless fragment is an ArtistsListFragment.
        final ArtistsListFragment artistsFragment = (ArtistsListFragment) fragment;
        PopupMenu viewAsMenu = new PopupMenu(context, clickedView);
        viewAsMenu.getMenuInflater().inflate(R.menu.popup_menu_artists_view_as, viewAsMenu.getMenu());
        viewAsMenu.setOnMenuItemClickListener(new CollectionViewMenuListener(this,artistsFragment));
        viewAsMenu.show();
    }

    public void showAlbumsViewAsMenu(View clickedView, final Fragment fragment) {
        // Reuses the artists view-as menu resource but attaches GridListMenuListener for the
        // albums fragment; fragment must be an AlbumsFragment or the cast throws.
        final AlbumsFragment albumsFragment = (AlbumsFragment) fragment;        PopupMenu viewAsMenu = new PopupMenu(context, clickedView);
        viewAsMenu.getMenuInflater().inflate(R.menu.popup_menu_artists_view_as, viewAsMenu.getMenu());
        viewAsMenu.setOnMenuItemClickListener(new GridListMenuListener(this,albumsFragment));
        viewAsMenu.show();
    }

    public void showArtistMenu(View clickedButton, final Music_Service musicPlayerService, final ArtistList artists,
                               final Songs songs, final ArtistsListFragment fragment, final int artistID_human) {
        PopupMenu artistsMenu = new PopupMenu(context, clickedButton);
        artistsMenu.getMenuInflater().inflate(R.menu.popup_menu_artists, artistsMenu.getMenu());
        // A new DisplaySettings for each menu, passed to ArtistsPopupMenuListener with the artist
        // list and index.
        final DisplaySettings popupSettings = new DisplaySettings(context);
        artistsMenu.setOnMenuItemClickListener(new ArtistsPopupMenuListener(this,songs,musicPlayerService,popupSettings,artists,artistID_human));
        artistsMenu.show();
    }

    public void showArtistSongsListMenu(View clickedView, final Music_Service musicPlayerService,
                                         final Songs songs, final int attachedView_humanSongsID, final SongsListFragment fragment,
                                         final Activity_Single_Album activity) {
        PopupMenu artistsMenu = new PopupMenu(context, clickedView);
        artistsMenu.getMenuInflater().inflate(R.menu.popup_menu_artists_songs_list, artistsMenu.getMenu());
        // The song index, fragment and activity are passed through to ArtistSongsMenuListener.
        artistsMenu.setOnMenuItemClickListener(new ArtistSongsMenuListener(this,musicPlayerService,songs,
                attachedView_humanSongsID,fragment,activity));
        artistsMenu.show();
    }

    public void showAlbumMenu(View clickedView, final Music_Service musicPlayerService, final AlbumList albums,
                              final Songs songs, final int albumID_human, final AlbumsFragment fragment) {
        PopupMenu albumsMenu = new PopupMenu(context, clickedView);
        albumsMenu.getMenuInflater().inflate(R.menu.popup_menu_albums, albumsMenu.getMenu());
        // albumID_human becomes AlbumMenuListener's position, the row index into albums;
        // popupSettings is the settings object that listener uses for the blacklist.
        final DisplaySettings popupSettings = new DisplaySettings(context);
        albumsMenu.setOnMenuItemClickListener(new AlbumMenuListener(this,songs,musicPlayerService,
                albums,albumID_human,popupSettings));
        albumsMenu.show();
    }

    public void showGenreMenu(final View clickedView, final Music_Service musicPlayerService,
                              final Songs songs, final String selection) {
        PopupMenu genresMenu = new PopupMenu(context, clickedView);
        genresMenu.getMenuInflater().inflate(R.menu.popup_menu_genres, genresMenu.getMenu());
        // The selection string is passed through to GenrePopupListener unchanged.
        genresMenu.setOnMenuItemClickListener(new GenrePopupListener(this,songs,musicPlayerService,selection));
        genresMenu.show();
    }

    public void showFileBrowserMenu(final View clickedView, final Music_Service musicPlayerService, final Songs fileArray,
                                    final String fileDescriptor) {
        PopupMenu fileBrowserMenu = new PopupMenu(context, clickedView);
        fileBrowserMenu.getMenuInflater().inflate(R.menu.popup_menu_file_browser, fileBrowserMenu.getMenu());

        // The file browser listener gets its own DisplaySettings; the single-file menu below gets
        // none.
        final DisplaySettings popupSettings = new DisplaySettings(context);
        fileBrowserMenu.setOnMenuItemClickListener(new FileBrowserPopupListener(this,musicPlayerService,
                fileArray,popupSettings,fileDescriptor));
        fileBrowserMenu.show();
    }

    public void showSingleFileBrowserMenu(View view, final Music_Service musicPlayerService,
                                    final Songs fileArray, final String fileDescriptor) {
        PopupMenu fileBrowserMenu = new PopupMenu(context, view);
        fileBrowserMenu.getMenuInflater().inflate(R.menu.popup_menu_single_file_browser, fileBrowserMenu.getMenu());

        fileBrowserMenu.setOnMenuItemClickListener(new SingleFilePopupListener(this, musicPlayerService, fileArray,
                fileDescriptor));
        fileBrowserMenu.show();
    }

    public void showPlaylistMenu(View clickedView, Music_Service musicPlayerService, final long playlistID,
                                 final PlaylistLoader playlistLoader, final RecyclerView.Adapter adapter) {
        PopupMenu popupMenu = new PopupMenu(context, clickedView);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_playlists, popupMenu.getMenu());
        // playlistID, the loader and the adapter are passed through to PlaylistPopupListener.
        popupMenu.setOnMenuItemClickListener(new PlaylistPopupListener(this, musicPlayerService, playlistID,
                playlistLoader, adapter));
        popupMenu.show();
    }

    public void showSmartlistMenu(View clickedView, final Music_Service musicPlayerService,
                                    final Songs smartList, final String description) {
        PopupMenu smartListMenu = new PopupMenu(context, clickedView);
        smartListMenu.getMenuInflater().inflate(R.menu.popup_menu_smartlists, smartListMenu.getMenu());
        // The smart list and its description are passed through to SmartlistPopupListener.
        smartListMenu.setOnMenuItemClickListener(new SmartlistPopupListener(this, musicPlayerService, smartList,
                description));
        smartListMenu.show();
    }

    public void showThumbsMenu(View clickedView, final Queue queue, final int queueID_human,
                               final Music_Service musicPlayerService) {
        final PopupMenu thumbsMenu = new PopupMenu(context, clickedView);
        thumbsMenu.getMenuInflater().inflate(R.menu.popup_menu_thumbs, thumbsMenu.getMenu());
        // ThumbsMenuListener receives the queue and the queue index.
        thumbsMenu.setOnMenuItemClickListener(new ThumbsMenuListener(this, queue, queueID_human));
        thumbsMenu.show();
    }

    public void showViewArtistAsMenu(View clickedView,final Fragment fragment) {
        // Same settings-per-menu pattern as showArtistMenu; fragment must be an
        // ArtistsListFragment or the cast throws.
        final DisplaySettings popupSettings = new DisplaySettings(context);
        final ArtistsListFragment artistsFragment = (ArtistsListFragment) fragment;
        final PopupMenu menu = new PopupMenu(context,clickedView);
        menu.getMenuInflater().inflate(R.menu.popup_menu_view_artist_as, menu.getMenu());
        menu.setOnMenuItemClickListener(new ArtistViewMenuListener(this,popupSettings,artistsFragment));
        menu.show();
    }

    // SMALL REUSABLE METHODS
    final void refreshMainViewPager() {
        // When context is not an Activity_Main_ViewPager the cast throws ClassCastException; it is
        // printed, and nothing else happens.
        try {
            ((Activity_Main_ViewPager) context).refreshGenresFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after blacklisting. The main and search activities are tried in separate try blocks,
     * so a failure on the first still lets the second run; any cast that does not match the
     * context only prints a stack trace.
     */
    final void refreshSearchAndMain() {
        try {
            ((Activity_Main_ViewPager) context).refreshAllFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Activity_Search) context).refreshAllFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only the main activity's songs fragment; RatingsMenuListener calls it after
     * changing the rating display mode.
     */
    final void refreshMainActivity() {
        try {
            ((Activity_Main_ViewPager) context).refreshSongsFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the main activity's playlists fragment and reloads the single-playlist activity's
     * songs, each in its own try block so one failure does not skip the other.
     */
    final void refreshSinglePlaylist() {
        try {
            ((Activity_Main_ViewPager) context).refreshPlaylistsFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Activity_Single_Playlist) context).reloadSongs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
