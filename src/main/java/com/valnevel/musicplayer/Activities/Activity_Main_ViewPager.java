/*
 * Hosts the main library screen: a tabbed pager of library fragments with a floating action
 * button, menu actions routed to the shown fragment, and handling of a file or playlist the
 * activity was opened with. onCreate starts the music service, then builds everything in
 * setupPager only if storage permission is already held. Otherwise it asks for it, and a grant
 * restarts the activity so onCreate runs again with the permission in place. The shared
 * currentPage is matched against pageTypes to choose the menu, the button icon and the back
 * behaviour. Preference changes either apply at once or set recreateNeeded, which onResume turns
 * into a restart.
 */
package com.valnevel.musicplayer.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.valnevel.musicplayer.CustomViews.SlidingTabLayout;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ArtworkSettings;
import unnamed.AudioFocusSettings;
import unnamed.ConstantIntMapper;
import unnamed.FoldersFragment;
import unnamed.MainPagerAdapter;
import unnamed.MainPagerPlayClickListener;
import unnamed.PermissionHelper;
import unnamed.IntentPlaylistAddTask;
import unnamed.PopupMenuHelper;
import unnamed.QueueFragment;
import unnamed.RefreshAllFragmentsTask;
import unnamed.RefreshGenresFragmentTask;
import unnamed.RefreshPlaylistsFragmentTask;
import unnamed.RefreshSongsFragmentTask;
import unnamed.SmartlistManager;
import unnamed.SongsFragment;
import unnamed.SortDialogPresenter;
import unnamed.ThemePreferences;
import unnamed.UiUtils;

/**
 * Listens to preference changes, page selection from the tab strip, and clicks; its own pageTypes
 * and currentPage drive most per-tab choices.
 */
public class Activity_Main_ViewPager extends Base_Activity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        ViewPager.OnPageChangeListener,
        View.OnClickListener {

    MainPagerAdapter pagerAdapter2;
    ViewPager pager;
    SlidingTabLayout slidingTabs;
    FloatingActionButton floatingActionButton;
    /**
     * Holds the selected pager position. inflateMenu, updateFloatingActionButton and onBackPressed
     * compare it against pageTypes entries.
     */
    public int currentPage = 0;

    /**
     * One worker thread, so tasks given to it run one at a time in submit order; it goes to
     * SmartlistManager and to callers of getExecutor, and onDestroy stops it with shutdownNow.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Three preference stores registered in setupPager and unregistered in onDestroy; they stay
     * null when setupPager never ran.
     */
    SharedPreferences displayPrefs;
    SharedPreferences playbackPrefs;
    SharedPreferences libraryPrefs;
    /**
     * Set by onSharedPreferenceChanged for changes that cannot be applied in place; onResume acts
     * on it by restarting.
     */
    private boolean recreateNeeded = false;

    /**
     * True when this instance was rebuilt from saved state, so the launch intent has already been
     * acted on.
     */
    private boolean launchIntentHandled = false;

    /**
     * Read from settings in onCreate; entries 0 to 6 are matched in the order songs, artists,
     * albums, genres, folders, playlists, smart playlists, judging by the menus inflateMenu picks
     * for them.
     */
    public Integer[] pageTypes;

    /**
     * Lets the background tasks look up the fragment shown at a pager position.
     */
    public Fragment getFragment(int itemPos) {
        return getFragmentAt(itemPos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();

        // Started on every create, before any permission check, so the service runs even while
        // setup waits for storage permission.
        startService(new Intent(this, Music_Service.class));

        // A rebuilt instance leaves the panel flag off and skips the launch intent, so rotating
        // the screen does not play the opened file again.
        if (savedInstanceState != null) {
            panelEnabled = false;
            launchIntentHandled = true;
        }
        super.onCreate(savedInstanceState);

        // Artwork mode 0 selects the default layout; any other value selects the fitxy layout.
        if (new ArtworkSettings(this).getArtworkDisplayMode() == 0) {
            setContentView(R.layout.activity_main_view_pager);
        } else {
            setContentView(R.layout.activity_main_view_pager_fitxy);
        }
        // Must be loaded before setupPager, because updateFloatingActionButton indexes it.
        pageTypes = settings.getFragmentOrder();

        // Without storage permission the pager is never built, so pager, slidingTabs, the button
        // and the preference fields stay null until a granted result restarts the activity.
        if (!PermissionHelper.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Toast.makeText(this, getResources().getString(R.string.GLOBAL_alert_message_write_permission), Toast.LENGTH_LONG).show();
            requestStoragePermission();
        } else {
            setupPager();

            // Phone state is only requested after storage is granted, so the two requests never
            // run in the same onCreate.
            if (!PermissionHelper.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
                requestPhoneStatePermission();
            }
        }
    }

    /**
     * Request code 2 is handled in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (!PermissionHelper.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionHelper.requestPermissionWithRationale(this, getResources().getString(R.string.GLOBAL_alert_message_write_permission), "android.permission.WRITE_EXTERNAL_STORAGE", 2);
        }
    }

    /**
     * Request code 4 is handled in onRequestPermissionsResult.
     */
    private void requestPhoneStatePermission() {
        if (!PermissionHelper.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
            PermissionHelper.requestPermissionWithRationale(this, getResources().getString(R.string.GLOBAL_alert_message_read_phone_state), "android.permission.READ_PHONE_STATE", 4);
        }
    }

    /**
     * Builds the pager, tabs, button and preference listeners. The button must be found before
     * updateFloatingActionButton and applyPagerColours, because both use it.
     */
    private void setupPager() {
        FragmentManager fragmentManager;

        UiUtils.getMusicDirectory();
        // The import is queued on the single-thread executor, ahead of any task submitted later.
        SmartlistManager.importDefaultSmartlists(this, executor);

        pager = (ViewPager) findViewById(R.id.pager);
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        fragmentManager = getSupportFragmentManager();

        pagerAdapter2 = new MainPagerAdapter(fragmentManager, this);

        pager.setAdapter(pagerAdapter2);

        // load last opened page on restart
        int last_page = settings.getFragmentPosition(settings.getDefaultTab());
        // A result of -1 leaves the pager on its first page and currentPage at 0.
        if (last_page != -1) {
            pager.setCurrentItem(last_page);
            currentPage = last_page;
        }

        // Pages within this distance of the shown one stay created, so getFragmentAt can still
        // find them by tag.
        pager.setOffscreenPageLimit(settings.getOffScreenPageLimit());
        slidingTabs.setDistributeEvenly(false);
        slidingTabs.setViewPager(pager);
        slidingTabs.setOnPageChangeListener(this);
        // Found here before updateFloatingActionButton and applyPagerColours below use it; the
        // listener was created when the field was initialised.
        floatingActionButton = (FloatingActionButton) findViewById(R.id.button_floating_action_button_viewpager);
        floatingActionButton.setOnClickListener(fabClickListener);

        updateFloatingActionButton();

        applyPagerColours();

        displayPrefs = settings.getPreferences();
        playbackPrefs = themeSettings.getPrefs();
        libraryPrefs = appearance.getPreferences();
        displayPrefs.registerOnSharedPreferenceChangeListener(this);
        playbackPrefs.registerOnSharedPreferenceChangeListener(this);
        libraryPrefs.registerOnSharedPreferenceChangeListener(this);

        currentPage = settings.getFragmentPosition(settings.getDefaultTab());
        // Only a fresh start reads the launch intent.
        if (!launchIntentHandled) {
            handleLaunchIntent();
        }
    }

    /**
     * Turns the intent's data URI into a path: a file URI through getPath, any other URI through
     * UiUtils. A path ending in .m3u or .m3u8, in any case, is imported on a new thread; any other
     * path is sent to the music service. For example, ".../Mix.M3U" lowercases to ".../mix.m3u"
     * and is imported. Any exception shows a playback error toast instead of crashing.
     */
    private void handleLaunchIntent() {
        try {
            final Intent intent = getIntent();
            if (intent == null) {
                System.out.println("No intent");
            }
            if (intent != null) {

                String songPath = null;
                final Uri data = intent.getData();
                System.out.println("URI DATA: " + data);
                if (data != null) {
                    if (UiUtils.isFileUri(data)) {
                        songPath = data.getPath();
                    } else {
                        songPath = UiUtils.getRealPathFromUri(this, data);
                    }
                }

                if (songPath != null) {
                    if (songPath.toLowerCase().endsWith(".m3u") || songPath.toLowerCase().endsWith(".m3u8")) {
                        new Thread(new IntentPlaylistAddTask(this, songPath)).start();
                    } else {
                        Intent musicPlayIntent = new Intent(this, Music_Service.class);
                        // The service gets a fixed int under FILE_PATH_INTENT and the path under
                        // INTENT_SENT_PLAY.
                        musicPlayIntent.putExtra("FILE_PATH_INTENT", 76546);
                        musicPlayIntent.putExtra("INTENT_SENT_PLAY", songPath);
                        startService(musicPlayIntent);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,
                    getResources().getString(R.string.MUSIC_SERVICE_toast_error_playing), Toast.LENGTH_SHORT)
                    .show();
        }
    }
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[],
                                           final int[] grantResults) {
        // An empty result array, as when the request is cancelled, counts as a denial.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        switch(requestCode) {
            case 2:
                // A grant restarts the activity so a fresh onCreate passes the check and runs
                // setupPager.
                if (granted) restart();
                else {
                    // A denial hides the panel and asks again, which repeats for as long as the
                    // user keeps denying.
                    slidingPanel.setPanelState(PanelState.HIDDEN);
                    requestStoragePermission();
                }
                break;
            case 4:
                AudioFocusSettings audioFocusSettings = new AudioFocusSettings(this);
                if (!granted) {
                    // A denied phone-state request stores fixed values for pause-on-call and
                    // pause-on-call-end; a grant leaves both unchanged.
                    audioFocusSettings.setPauseOnCall(3);
                    audioFocusSettings.setPauseOnCallEnd(5);
                }
                break;
        }
    }

    public FloatingActionButton getFloatingActionButton() {
        return floatingActionButton;
    }

    /**
     * Reads colours from a new ThemePreferences each call, so it picks up changed colour keys; it
     * runs from setupPager and from the colour branches of onSharedPreferenceChanged.
     */
    private void applyPagerColours() {
        ThemePreferences themeSettings = new ThemePreferences(this);

        int primaryColour = themeSettings.getPrimaryColour();
        int accentColour = themeSettings.getAccentColour();

        final ColorStateList btn_states = new ColorStateList(new int[][]{new int[]{UiUtils.darkenColor(accentColour)}}, new int[]{accentColour});

        floatingActionButton.setBackgroundTintList(btn_states);
        // The ripple uses a darkened shade of the accent colour.
        floatingActionButton.setRippleColor(UiUtils.darkenColor(accentColour));

        slidingTabs.setBackgroundColor(primaryColour);
        slidingTabs.setSelectedIndicatorColors(accentColour);
        slidingTabs.setCustomTabColorizer(new ConstantIntMapper(this, accentColour));
    }


    /**
     * The first pageTypes entry equal to currentPage wins; with no match only the menu from the
     * base class stays.
     */
    private void inflateMenu(Menu menu) {
        if (currentPage == pageTypes[0]) {
            getMenuInflater().inflate(R.menu.menu_songs, menu);
        } else if (currentPage == pageTypes[1]) {
            getMenuInflater().inflate(R.menu.menu_artists, menu);
        } else if (currentPage == pageTypes[2]) {
            getMenuInflater().inflate(R.menu.menu_albums, menu);
        } else if (currentPage == pageTypes[3]) {
            getMenuInflater().inflate(R.menu.menu_genres, menu);
        } else if (currentPage == pageTypes[4]) {
            getMenuInflater().inflate(R.menu.menu_folders, menu);
        } else if (currentPage == pageTypes[5]) {
            getMenuInflater().inflate(R.menu.menu_playlists, menu);
        } else if (currentPage == pageTypes[6]) {
            getMenuInflater().inflate(R.menu.menu_static_smart_playlists, menu);
        }
    }

    private Fragment getCurrentFragment () {
        Fragment mFragment;
        mFragment = getFragmentAt(pager.getCurrentItem());
        return mFragment;
    }

    private Fragment getFragmentAt(int itemPos) {
        // The tag has the form "android:switcher:<pager id>:<position>", the one
        // FragmentPagerAdapter gives its fragments; a page not created yet gives null.
        return this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + itemPos);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is built first, so the tab menu is added after its items.
        super.onCreateOptionsMenu(menu);

        inflateMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Must run before getCurrentFragment(), because pager is null when the permission is
        // missing.
        if (!PermissionHelper.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Toast.makeText(this, getResources().getString(R.string.GLOBAL_alert_message_write_permission), Toast.LENGTH_LONG).show();
            return false;
        }

        SortDialogPresenter sortDialogPresenter = new SortDialogPresenter(this);
        PopupMenuHelper popupMenuHelper = new PopupMenuHelper(this);
        // Can be null when the shown page's fragment is not found by tag; the sort and view-as
        // helpers receive it as it is.
        final Fragment fragment = getCurrentFragment();

        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent("com.valnevel.musicplayer.ACTIVITY_SEARCH"));
                return true;
            case R.id.action_sort_order_songs: {
                sortDialogPresenter.showSongSortDialog(fragment);
                return true;
            }
            case R.id.action_sort_order_artists: {
                sortDialogPresenter.showArtistSortDialog(fragment);
                return true;
            }
            case R.id.action_sort_order_albums: {
                sortDialogPresenter.showAlbumSortDialog(fragment);
                return true;
            }
            case R.id.action_sort_order_genres: {
                sortDialogPresenter.showGenreSortDialog(fragment);
                return true;
            }
            case R.id.action_view_as_artists: {
                // The popup is anchored to the sort item's view in the toolbar.
                View v = findViewById(R.id.action_sort_order_artists);
                popupMenuHelper.showArtistsViewAsMenu(v, fragment);
                return true;
            }
            case R.id.action_view_as_albums: {
                View v = findViewById(R.id.action_sort_order_albums);
                popupMenuHelper.showAlbumsViewAsMenu(v, fragment);
                return true;
            }
            case R.id.action_view_artist_as_artists: {
                View v = findViewById(R.id.action_sort_order_artists);
                popupMenuHelper.showViewArtistAsMenu(v, fragment);
                return true;
            }
            case R.id.action_ratings: {
                View v = findViewById(R.id.action_search);
                popupMenuHelper.showSongsRatingsMenu(v);
                return true;
            }

            // Any other item id is still reported as handled.
            default:
                return true;
        }
    }

    /**
     * Each call starts its own thread rather than using the executor, so refreshes can overlap and
     * onDestroy does not stop them.
     */
    public void refreshAllFragments() {
        new Thread(new RefreshAllFragmentsTask(this)).start();
    }

    /**
     * Created at field initialisation, before onCreate; setupPager attaches it to the button.
     */
    View.OnClickListener fabClickListener = new MainPagerPlayClickListener(this);


    /**
     * Runs on the caller's thread. It looks up the songs tab by its configured position, and the
     * cast assumes that position holds a SongsFragment.
     */
    public void reloadSongsFragment() {
        SongsFragment songsFragment = (SongsFragment) getFragmentAt(settings.getFragmentPosition("FRAGMENT_SONGS"));
        if (songsFragment != null) {
            songsFragment.loadSongs();
        }
    }

    public void refreshSongsFragment() {
        new Thread(new RefreshSongsFragmentTask(this)).start();
    }

    public void refreshGenresFragment() {
        new Thread(new RefreshGenresFragmentTask(this)).start();
    }

    @Override
    public void refreshQueueFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // The queue fragment is found by its own tag, not through the pager.
        QueueFragment queueFragment = (QueueFragment) manager.findFragmentByTag("Fragment_Queue");
        if (queueFragment != null) {
            queueFragment.notifyQueueChanged();
        }
    }


    public void refreshPlaylistsFragment() {
        new Thread(new RefreshPlaylistsFragmentTask(this)).start();
    }

    /**
     * Works in two passes. The first pass sets the shuffle icon and shows or hides the button per
     * tab when the shuffle setting returns 17, and otherwise hides it on every tab except folders
     * and smart playlists. The second pass always gives those two tabs their own icon and shows
     * the button. For example, with the setting at 17 on the folders tab, no first-pass branch
     * matches and the second sets the backspace icon and shows the button.
     */
    private void updateFloatingActionButton() {
        final Resources resources = getResources();

        if (settings.getDisplayShuffleFab() == 17) {

            floatingActionButton.setImageDrawable(resources.getDrawable(R.drawable.ic_shuffle_white_36dp));

            if (currentPage == pageTypes[0]) {
                floatingActionButton.show();
            } else if (currentPage == pageTypes[1]) {
                floatingActionButton.show();
            } else if (currentPage == pageTypes[2]) {
                floatingActionButton.show();
            } else if (currentPage == pageTypes[3]) {
                floatingActionButton.hide();
            } else if (currentPage == pageTypes[5]) {
                floatingActionButton.hide();
            }

        } else if (currentPage == pageTypes[4] || currentPage == pageTypes[6]) {
            ;// do nothing
        } else {
            floatingActionButton.hide();
        }


        if (currentPage == pageTypes[4]) {
            floatingActionButton.setImageDrawable(resources.getDrawable(R.drawable.ic_keyboard_backspace_white_36dp));
            floatingActionButton.show();

        } else if (currentPage == pageTypes[6]) {
            floatingActionButton.setImageDrawable(resources.getDrawable(R.drawable.ic_plus_white_36dp));
            floatingActionButton.show();
        }

    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int newPage) {
        // Must be set first, because invalidateOptionsMenu and updateFloatingActionButton both
        // read it.
        currentPage = newPage;
        invalidateOptionsMenu();
        updateFloatingActionButton();

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onBackPressed() {
        // On the folders tab, back with the panel collapsed or hidden moves up one directory
        // instead of leaving; with the panel in any other state it falls through to the default.
        if ((slidingPanel.getPanelState() == PanelState.COLLAPSED
                && currentPage == pageTypes[4])
                || (slidingPanel.getPanelState() == PanelState.HIDDEN
                && currentPage == pageTypes[4])) {

            // The fragment is looked up by the pager's current item, not by currentPage.
            FoldersFragment foldersFragment = (FoldersFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
            foldersFragment.goToPreviousDirectory();

        } else {
            super.onBackPressed();
        }
      }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String s) {
        // All three stores report here, and an exception thrown by any branch is printed and
        // dropped.
        try {
            switch (s) {
                case "FRAGMENT_SONGS":
                case "FRAGMENT_ARTISTS":
                case "FRAGMENT_ALBUMS":
                case "FRAGMENT_GENRES":
                case "FRAGMENT_FOLDERS":
                case "FRAGMENT_PLAYLISTS":
                case "FRAGMENT_SMART_PLAYLISTS":
                    // Tab order is read in onCreate, so a change only takes effect through the
                    // restart in onResume.
                    recreateNeeded = true;
                    break;
                case "KEY_DISPLAY_SHUFFLE_FAB":
                    updateFloatingActionButton();
                    break;
                case "KEY_SWIPE_TO_SKIP":
                    recreateNeeded = true;
                    break;
                case "STATUS_NAV_TRANSPARENCY":
                    recreateNeeded = true;
                    break;
                case "PRIMARY_COLOUR":
                    applyThemeColors();
                    applyPagerColours();
                    break;
                case "PALETTE_TYPE":
                    applyThemeColors();
                    applyPagerColours();
                    break;
                case "THEME":
                    // Nothing is done here; onResume compares the saved theme mode with the stored
                    // theme instead.
                    break;
                case "ACCENT_COLOUR":
                    applyThemeColors();
                    applyPagerColours();
                    // The songs list is reloaded and the selected tab's text recoloured as well,
                    // since both show the accent colour.
                    reloadSongsFragment();
                    slidingTabs.setSelectedTabTextColour();
                    break;
                case "OFF_SCREEN_PAGE_LIMIT":
                    pager.setOffscreenPageLimit(settings.getOffScreenPageLimit());
                    break;
                case "ARTWORK_DISPLAY_MODE":
                    recreateNeeded = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new instance has no saved state and its intent carries no data, so handleLaunchIntent
     * finds nothing to play.
     */
    private void restart() {
        finish();
        startActivity(new Intent(this, Activity_Main_ViewPager.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts when the stored theme differs from the one this instance was built with, or
        // when a change set the flag.
        if ((themeSettings != null && themeMode != themeSettings.getTheme()) || recreateNeeded) {
            restart();
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupts the executor's running task and drops queued ones; threads started with new
        // Thread keep running.
        executor.shutdownNow();
        // Checking one field covers all three, since setupPager assigns them together.
        if (displayPrefs != null) {
            displayPrefs.unregisterOnSharedPreferenceChangeListener(this);
            playbackPrefs.unregisterOnSharedPreferenceChangeListener(this);
            libraryPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
        UiUtils.requestGc();
    }

}
