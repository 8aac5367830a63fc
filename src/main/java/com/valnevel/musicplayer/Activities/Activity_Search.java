/*
 * Runs a library search across a pager of result tabs, opening on the tab given by the "PAGE"
 * extra. Each query from the search view and each tab change is handed to a one-thread executor as
 * a SearchQueryDispatcher, so searches run in submit order. Without storage permission the
 * activity closes at once. Preference changes either recolour the tabs in place or set a flag, and
 * onResume then returns to the main screen.
 */
package com.valnevel.musicplayer.Activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.valnevel.musicplayer.CustomViews.SlidingTabLayout;
import com.valnevel.musicplayer.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ArtworkSettings;
import unnamed.SearchPagerAdapter;
import unnamed.PermissionHelper;
import unnamed.LibrarySearchCloseListener;
import unnamed.SearchQueryDispatcher;
import unnamed.SearchQueryTextListener;
import unnamed.SearchRefreshRunnable;
import unnamed.SearchTabPositionProvider;
import unnamed.ThemePreferences;
import unnamed.UiUtils;

public class Activity_Search extends Base_Activity implements SharedPreferences.OnSharedPreferenceChangeListener,
        ViewPager.OnPageChangeListener{
    SearchPagerAdapter searchPagerAdapter;
    ViewPager pager;
    SlidingTabLayout slidingTabs;
    SearchView searchView;
    public int currentPage = 0;
    /**
     * Assigned only when permission is held; onCreateOptionsMenu and onStop use it.
     */
    private InputMethodManager ima;

    /**
     * One worker thread, so searches queue one behind another; onDestroy stops it with
     * shutdownNow.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    SharedPreferences displayPrefs;
    SharedPreferences playbackPrefs;
    SharedPreferences libraryPrefs;

    /**
     * Set by changes that need a rebuild; onResume then opens the main screen instead of
     * recreating this one.
     */
    boolean restartNeeded = false;

    /**
     * Lets the background tasks look up the fragment shown at a pager position.
     */
    public static Fragment findFragmentAt(Activity_Search activity, int itemPos) {
        return activity.getFragment(itemPos);
    }

    /**
     * Lets the search listeners run a query on the search executor.
     */
    public static void dispatchSearch(Activity_Search activity, String query) {
        activity.submitSearch(query);
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        applyTheme();

        if (icicle != null) {
            panelEnabled = false;
        }

        super.onCreate(icicle);

        if (new ArtworkSettings(this).getArtworkDisplayMode() == 0) {
            setContentView(R.layout.activity_search);
        } else {
            setContentView(R.layout.activity_search_fitxy);
        }

        // Closing here leaves pager, tabs and the preference fields null; onDestroy's null check
        // covers the preference fields.
        if (!PermissionHelper.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            finish();
        else {
            toolbar.setTitle(getResources().getString(R.string.SONGS_menu_search));

            pager = (ViewPager) findViewById(R.id.pager_search);
            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_search);

            FragmentManager fragmentManager;

            fragmentManager = getSupportFragmentManager();

            Bundle bundle = new Bundle();
            // The adapter gets a bundle marking its fragments as search results.
            bundle.putBoolean("SEARCH", true);
            Intent intent = getIntent();

            searchPagerAdapter = new SearchPagerAdapter(fragmentManager, this, bundle);

            pager.setAdapter(searchPagerAdapter);
            // Keeps up to seven pages on each side created, so getFragment can find them by tag; a
            // later OFF_SCREEN_PAGE_LIMIT change replaces this value.
            pager.setOffscreenPageLimit(7);
            // With no "PAGE" extra the first tab is shown.
            currentPage = intent.getIntExtra("PAGE", 0);

            pager.setCurrentItem(currentPage);
            System.out.println("VIEW PAGER OFF SCREEN LIMIT : "+ pager.getOffscreenPageLimit());
            slidingTabs.setDistributeEvenly(false);
            slidingTabs.setOnPageChangeListener(this);
            slidingTabs.setViewPager(pager);

            applyTabColours();

            displayPrefs = settings.getPreferences();
            playbackPrefs = themeSettings.getPrefs();
            libraryPrefs = appearance.getPreferences();
            displayPrefs.registerOnSharedPreferenceChangeListener(this);
            playbackPrefs.registerOnSharedPreferenceChangeListener(this);
            libraryPrefs.registerOnSharedPreferenceChangeListener(this);

            ima = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    private void applyTabColours() {

        ThemePreferences themeSettings = new ThemePreferences(this);

        int primaryColour = themeSettings.getPrimaryColour();
        int accentColour = themeSettings.getAccentColour();
        slidingTabs.setBackgroundColor(primaryColour);
        slidingTabs.setSelectedIndicatorColors(accentColour);
        slidingTabs.setCustomTabColorizer(new SearchTabPositionProvider(this, accentColour));
    }

    public Fragment getFragment(int itemPos) {
        // Uses the search pager's id in the adapter tag, so it finds only fragments of this pager.
        return this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_search + ":" + itemPos);
    }

    private void submitSearch(String query) {
        executor.submit(new SearchQueryDispatcher(this, query));
    }

    public void refreshAllFragments() {
        new Thread(new SearchRefreshRunnable(this)).start();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search_search);

        // The search field is expanded rather than shown as an icon, focused, and the keyboard is
        // forced open; onStop hides it again.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint(getString(R.string.SONGS_menu_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.requestFocus();
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchQueryTextListener(this));
        searchView.setOnCloseListener(new LibrarySearchCloseListener(this));

        searchView.requestFocus();
        ima.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        return true;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        try {
            // Any of these keys sends the user back to the main screen on the next resume; THEME
            // is among them, unlike in the main activity, which compares themes instead.
            switch (key) {
                case "KEY_SWIPE_TO_SKIP":
                case "STATUS_NAV_TRANSPARENCY":
                case "THEME":
                case "ARTWORK_DISPLAY_MODE":
                case "ARTWORK_SOURCE":
                    restartNeeded = true;
                    break;
                case "PRIMARY_COLOUR":
                    applyThemeColors();
                    applyTabColours();
                    break;
                case "PALETTE_TYPE":
                    applyThemeColors();
                    applyTabColours();
                    break;
                case "ACCENT_COLOUR":
                    applyThemeColors();
                    applyTabColours();
                    slidingTabs.setSelectedTabTextColour();
                    break;
                case "OFF_SCREEN_PAGE_LIMIT":
                    pager.setOffscreenPageLimit(settings.getOffScreenPageLimit());
                    System.out.println("VIEW PAGER OFF SCREEN LIMIT : "+ pager.getOffscreenPageLimit());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMainScreen() {
        finish();
        startActivity(new Intent(this, Activity_Main_ViewPager.class));
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(restartNeeded){
            openMainScreen();
        }
    }

    @Override
    protected void onStop() {

        // The search view is null until the menu has been created.
        if (searchView != null) {
            ima.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (displayPrefs != null) {
            displayPrefs.unregisterOnSharedPreferenceChangeListener(this);
            playbackPrefs.unregisterOnSharedPreferenceChangeListener(this);
            libraryPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        executor.shutdownNow();
        super.onDestroy();
        UiUtils.requestGc();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

    @Override
    public void onPageSelected(final int newPage) {
        currentPage = newPage;
        // Re-runs the current query so the newly shown tab gets results; searchView is assigned in
        // onCreateOptionsMenu.
        submitSearch(searchView.getQuery().toString());
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }
}
