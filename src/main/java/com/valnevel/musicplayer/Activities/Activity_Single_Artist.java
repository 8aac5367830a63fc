/*
 * Shows one artist's albums and songs in a tabbed pager under a collapsing app bar, with a header
 * image that moves in parallax. onCreate picks a layout and reads the artist name, artwork path
 * and selection arguments from the launching intent. It passes the selection arguments to the
 * pager adapter in a bundle and registers for changes in three preference stores. Scroll callbacks
 * move the header image by editing the margins held in parallaxParams: horizontal pager scrolling
 * moves its left margin and app bar collapse moves its top margin. Preference changes either
 * recolour the screen at once or set recreateNeeded, so that onResume restarts the activity with
 * its original intent.
 */
package com.valnevel.musicplayer.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.valnevel.musicplayer.CustomViews.SlidingTabLayout;
import com.valnevel.musicplayer.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.support.design.widget.AppBarLayout.OnOffsetChangedListener;
import unnamed.ArtistsPagerAdapter;

public class Activity_Single_Artist extends Base_Activity implements OnOffsetChangedListener, SharedPreferences.OnSharedPreferenceChangeListener, ViewPager.OnPageChangeListener {
    /**
     * parallaxHeight is the largest shift of the header image, in pixels of margin. scrollRatio
     * turns app bar offsets into that range and stays 0 until setScrollRatio is called.
     */
    private float scrollRatio, parallaxHeight = 200f;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton floatingButton;
    private ImageView parallaxImage;
    /**
     * These are the header image's layout parameters, which the scroll callbacks change in place.
     * The field is null until setParallaxParams is called, and both onPageScrolled and
     * onOffsetChanged dereference it.
     */
    private android.view.ViewGroup.MarginLayoutParams parallaxParams;
    /**
     * Holds the artwork file's last-modified time from its last load. onResume compares it with
     * the file on disk to decide whether to reload.
     */
    private long imageTimestamp;
    private String imagePath, artistName;
    private ArtistsPagerAdapter pagerAdapter;
    private SharedPreferences settingsPrefs, themePrefs, libraryPrefs;
    private int tabScrollOffset;
    /**
     * Set by preference changes that only take effect in a new instance; onResume checks it and
     * restarts.
     */
    boolean recreateNeeded = false;
    /**
     * Kept so restart can relaunch the activity with the same extras.
     */
    private Intent launchIntent;
    /**
     * Holds the pager position last reported to onPageSelected, which decides the menu
     * onCreateOptionsMenu inflates.
     */
    private int selectedPage = 0;

    // Accessors used by the layout, page and click listeners.
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public SlidingTabLayout getTabLayout() {
        return tabLayout;
    }

    public ImageView getParallaxImage() {
        return parallaxImage;
    }

    public float getParallaxHeight() {
        return parallaxHeight;
    }

    public android.view.ViewGroup.MarginLayoutParams getParallaxParams() {
        return parallaxParams;
    }

    public void setParallaxParams(android.view.ViewGroup.MarginLayoutParams params) {
        parallaxParams = params;
    }

    public void setScrollRatio(float ratio) {
        scrollRatio = ratio;
    }

    public int getTabScrollOffset() {
        return tabScrollOffset;
    }

    public void setTabScrollOffset(int offset) {
        tabScrollOffset = offset;
    }

    /**
     * Public hook that reloads the header artwork from imagePath; a newer file is picked up
     * through its modified time.
     */
    public void reloadArtwork() {
        loadParallaxImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied and the panel disabled before super.onCreate runs. Keeping
        // panelEnabled false also lets onResume check the artwork file for changes.
        applyTheme();
        panelEnabled = false;
        super.onCreate(savedInstanceState);
        // Mode 0 uses the default layout and every other mode uses the fitxy variant. The layout
        // is chosen only here, which is why an ARTWORK_DISPLAY_MODE change sets recreateNeeded.
        if (new unnamed.ArtworkSettings(this).getArtworkDisplayMode() == 0)
            setContentView(R.layout.activity_single_artist);
        else
            setContentView(R.layout.activity_single_artist_fitxy);
        // Without storage write permission the activity closes before any view, adapter or
        // preference listener is set up. This is why onDestroy checks settingsPrefs for null.
        if (!unnamed.PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
            return;
        }
        launchIntent = getIntent();
        // bundle2 carries the selection arguments to the pages through the adapter. With no intent
        // it holds only the bundle marker key added below.
        Bundle bundle2 = new Bundle();
        if (launchIntent != null) {
            artistName = launchIntent.getStringExtra("ARTISTS_NAME");
            imagePath = launchIntent.getStringExtra("KEY_IMAGE_PATH");
            if (imagePath != null) {
                // Recording the file time here lets onResume tell whether the artwork changed
                // while the activity was in the background.
                imageTimestamp = new File(imagePath).lastModified();
            }
            String selectionArg = launchIntent
                    .getStringExtra("ARTIST_KEY_SELECTION_ARG");
            String[] selectionArgsAlbums = launchIntent
                    .getStringArrayExtra("ARTIST_KEY_SELECTION_ARG_ALBUM_IDS");
            String[] selectionArgsSongs = launchIntent
                    .getStringArrayExtra("ARTIST_KEY_SELECTION_ARG_SONG_IDS");
            bundle2.putString("ARTIST_KEY_SELECTION_ARG", selectionArg);
            bundle2.putStringArray("ARTIST_KEY_SELECTION_ARG_SONG_IDS", selectionArgsSongs);
            bundle2.putStringArray("ARTIST_KEY_SELECTION_ARG_ALBUM_IDS", selectionArgsAlbums);
        }
        bundle2.putString("ARTIST_BUNDLE_KEY", "ARTIST_ACTIVITY_BUNDLE");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new unnamed.ArtistBackClickListener(this));
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            toolbar.setTitleTextColor(Color.WHITE);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(artistName);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout_single_artist);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_artist);
        viewPager = (ViewPager) findViewById(R.id.pager_artists);
        // The page limit comes from settings and is updated live when the OFF_SCREEN_PAGE_LIMIT
        // preference changes.
        viewPager.setOffscreenPageLimit(settings.getOffScreenPageLimit());
        parallaxImage = (ImageView) findViewById(R.id.imageView_single_artist_parallax);
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new unnamed.ArtistAppBarLayoutListener(this));
        parallaxImage.getViewTreeObserver().addOnGlobalLayoutListener(new unnamed.ArtistImageLayoutListener(this));
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_artists);
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new ArtistsPagerAdapter(fm, this, bundle2);
        viewPager.setAdapter(pagerAdapter);
        addPageChangeListener();
        tabLayout.setDistributeEvenly(false);
        tabLayout.setViewPager(viewPager);
        // Order matters here. initFloatingButton looks up floatingButton, and
        // applyPagerColours then tints that button and the tabLayout found above.
        initFloatingButton();
        applyPagerColours();
        settingsPrefs = settings.getPreferences();
        themePrefs = themeSettings.getPrefs();
        libraryPrefs = appearance.getPreferences();
        // All three stores report to onSharedPreferenceChanged, and onDestroy unregisters them.
        settingsPrefs.registerOnSharedPreferenceChangeListener(this);
        themePrefs.registerOnSharedPreferenceChangeListener(this);
        libraryPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The field initialiser runs before onCreate, so this listener is built with the activity
     * before any view exists.
     */
    View.OnClickListener clickListener = new unnamed.ArtistPlayClickListener(this);

    private void initFloatingButton() {
        floatingButton = (FloatingActionButton) findViewById(R.id.button_floating_action_button_single_artist);
        floatingButton.setOnClickListener(clickListener);
        // At start only mode 17 calls show(). The preference handler also covers the other branch by
        // calling hide().
        if (settings.getDisplayShuffleFab() == 17) floatingButton.show();
    }

    private void applyPagerColours() {
        // Runs at creation and again on each colour preference change, so each call sets the
        // toolbar, button and tab colours afresh from the current accent colour. The button takes
        // the accent as its background and a darkened accent as its ripple, and the tab indicator
        // uses the plain accent.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setTitleTextColor(Color.WHITE);
        unnamed.ThemePreferences themeSettingsLocal = new unnamed.ThemePreferences(this);
        int colour = themeSettingsLocal.getAccentColour();
        themeSettingsLocal.getPrimaryColour();
        floatingButton
                .setBackgroundTintList(new ColorStateList(new int[][] { new int[] { unnamed.UiUtils.darkenColor(colour) }, },
                        new int[] { colour }));
        floatingButton.setRippleColor(unnamed.UiUtils.darkenColor(colour));
        tabLayout.setTabTextShadow(true);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        tabLayout.setSelectedIndicatorColors(colour);
        tabLayout.setCustomTabColorizer(new unnamed.ArtistTabPositionProvider(this, colour));
    }

    /**
     * This is a single worker thread, so submitted tasks run one at a time in submission order. It
     * is exposed through getExecutor.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public ExecutorService getExecutor() {
        return executor;
    }

    private void loadParallaxImage() {
        // Returns early once the activity is destroyed, because Glide does not accept a destroyed
        // activity.
        if (isDestroyed()) return;
        if (imagePath != null) {
            // The signature is the file's modified time, so Glide's cache treats an overwritten
            // file as a new image instead of reusing the old bitmap.
            com.bumptech.glide.Glide.with(this).fromFile()
                    .signature(new unnamed.StringSignature(Long.toString(new File(imagePath).lastModified())))
                    .load(new File(imagePath)).crossFade(750).into(parallaxImage);
            // Stored after the load so the check in onResume compares against the version just
            // shown.
            imageTimestamp = new File(imagePath).lastModified();
        } else {
            // With no artwork path, the launcher icon fills the header.
            com.bumptech.glide.Glide.with(this).fromResource().crossFade(750)
                    .load(R.drawable.ic_launcher).into(parallaxImage);
        }
    }

    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new unnamed.ArtistPageChangeListener(this));
    }

    private void restart() {
        // Finishing and relaunching with the original intent runs onCreate again, so the layout,
        // theme and other settings read there take effect.
        finish();
        startActivity(launchIntent);
    }

    public void refreshAllFragments() {
        // Each call starts a fresh thread rather than using the single-thread executor, so
        // refreshes do not wait behind its queued tasks.
        new Thread(new unnamed.ArtistRefreshRunnable(this)).start();
    }

    public Fragment getPageFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // tag that FragmentPagerAdapter gives the page fragment at this position
        return fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager_artists + ":" + position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A theme mode that differs from the one this instance started with, or a pending
        // recreate, restarts the activity. Otherwise the artwork is reloaded only when the file's
        // modified time has changed since it was last read.
        if (themeMode != themeSettings.getThemeMode() || recreateNeeded)
            restart();
        else if (!panelEnabled && imagePath != null) {
            File imageFile = new File(imagePath);
            if (imageFile.lastModified() != imageTimestamp)
                loadParallaxImage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Page 0 gets the album-tab menu and every other page gets the songs-tab menu.
        // onPageSelected invalidates the menu, so this runs again after each page change.
        if (selectedPage == 0)
            getMenuInflater().inflate(R.menu.menu_artists_activity_album_tab, menu);
        else
            getMenuInflater().inflate(R.menu.menu_artists_activity_songs_tab, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true, whatever the super call returned.
        super.onOptionsItemSelected(item);
        unnamed.PopupMenuHelper popupMenuHelper = new unnamed.PopupMenuHelper(this);
        // The position is determined by the ViewPager, not the Tab index
        int pagePosition = viewPager.getCurrentItem();
        Fragment f = getPageFragment(pagePosition);
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent searchIntent = new Intent("com.valnevel.musicplayer.ACTIVITY_SEARCH");
                // The search screen is opened by action string with PAGE set to 1; the genre
                // screen sends 3 instead.
                searchIntent.putExtra("PAGE", 1);
                startActivity(searchIntent);
                break;
            case R.id.action_view_as_artists_activity:
                // The view-as popup is anchored to the search item's view and acts on the fragment
                // at the pager's current position.
                popupMenuHelper.showAlbumsViewAsMenu(findViewById(R.id.action_search), f);
                break;
            case R.id.action_image_downloader_artists_activity:
                Intent imageDownloaderIntent = new Intent(Activity_Single_Artist.this,
                        Activity_Image_Downloader.class);
                imageDownloaderIntent.putExtra("ARTIST_NAME", artistName);
                startActivity(imageDownloaderIntent);
                break;
        }
        return true;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // The shift grows linearly with the swipe fraction v. For example, v = 0.25 gives 100 ×
        // 0.25 × 2 = 50, so the image's left margin becomes -50.
        float fractionalSlide = (100 * v) * (parallaxHeight / 100); // move by parallaxHeight%
        int calculatedChange = Math.round(fractionalSlide);
        // While scrolling from page 1, a zero shift is skipped and the margin is left as it is.
        // From any other page even a zero shift is written, so settling on page 0 resets the left
        // margin to 0.
        if (i == 1) {
            if (calculatedChange != 0) {
                parallaxParams.setMargins(0 - calculatedChange, parallaxParams.topMargin,
                        parallaxParams.rightMargin, parallaxParams.bottomMargin);
                parallaxImage.requestLayout();
            }
        } else {
            parallaxParams.setMargins(0 - calculatedChange, parallaxParams.topMargin,
                    parallaxParams.rightMargin, parallaxParams.bottomMargin);
            parallaxImage.requestLayout();
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Also invalidates the menu, so the album or song menu matches the new page.
        selectedPage = i;
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // make the offset positive
        if (verticalOffset < 0) verticalOffset = 0 - verticalOffset;
        // Both values are made positive so the top margin only moves upward. For example,
        // scrollRatio 400 and offset 100 give (100 / 400) × 100 × 2 = 50, so the top margin
        // becomes -50. scrollRatio must be nonzero, because 0 makes the float division infinite.
        if (scrollRatio < 0) scrollRatio = 0 - scrollRatio;
        float fractionalSlide = (100 / scrollRatio) * verticalOffset * (parallaxHeight / 100); // move by parallaxHeight%
        int calculatedChange = Math.round(fractionalSlide);
        parallaxParams.setMargins(parallaxParams.leftMargin, 0 - calculatedChange,
                parallaxParams.rightMargin, parallaxParams.bottomMargin);
        parallaxImage.requestLayout();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        try {
            // A null key makes the String switch throw; the catch below absorbs that along with
            // any failure in the handlers.
            switch (key) {
                case "ACCENT_COLOUR":
                case "PALETTE_TYPE":
                case "PRIMARY_COLOUR":
                    applyThemeColors();
                    applyPagerColours();
                    break;
                case "STATUS_NAV_TRANSPARENCY":
                case "ARTWORK_DISPLAY_MODE":
                case "KEY_SWIPE_TO_SKIP":
                    // These settings are only read in onCreate, so the change is deferred until
                    // onResume restarts the activity.
                    recreateNeeded = true;
                    break;
                case "OFF_SCREEN_PAGE_LIMIT":
                    viewPager.setOffscreenPageLimit(settings.getOffScreenPageLimit());
                    break;
                case "KEY_DISPLAY_SHUFFLE_FAB":
                    // Mode 17 shows the button and any other value hides it, which matches the
                    // rule initFloatingButton applies at start.
                    if (settings.getDisplayShuffleFab() == 17)
                        floatingButton.show();
                    else
                        floatingButton.hide();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public FloatingActionButton getFloatingActionButton() {
        return floatingButton;
    }

    @Override
    protected void onDestroy() {
        // settingsPrefs is null only when onCreate ended early for lack of permission. In that
        // case no listener was registered, so all three stores are skipped.
        if (settingsPrefs != null) {
            settingsPrefs.unregisterOnSharedPreferenceChangeListener(this);
            themePrefs.unregisterOnSharedPreferenceChangeListener(this);
            libraryPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        // shutdown lets tasks already submitted finish but rejects new ones.
        executor.shutdown();
        super.onDestroy();
        unnamed.UiUtils.requestGc();
    }
}
