/*
 * Shows one genre's content in a tabbed pager under a collapsing app bar, with a parallax header
 * image taken from the album art of the genre's first album. onCreate reads the genre key and name
 * from the launching intent. It builds a GenreList query for that key, which stays available
 * through getGenreLibrary, and passes the key to the pager adapter in a bundle. Pager scrolling
 * moves the header's left margin by a shift accumulated across pages, and app bar collapse moves
 * its top margin. Preference changes either recolour the screen at once or mark the activity for a
 * restart in onResume.
 */
package com.valnevel.musicplayer.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.support.design.widget.AppBarLayout.OnOffsetChangedListener;
import unnamed.GenreList;
import unnamed.GenresPagerAdapter;

public class Activity_Single_Genre extends Base_Activity implements OnOffsetChangedListener, SharedPreferences.OnSharedPreferenceChangeListener, ViewPager.OnPageChangeListener {
    /**
     * The three page fields hold the latest shift, in percent units, from scrolling away from
     * pages 0, 1 and 2. onPageScrolled sums them so the header keeps the offset gained on earlier
     * pages.
     */
    private float scrollRatio, firstPageShift, secondPageShift, thirdPageShift;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private SlidingTabLayout tabLayout;
    private ImageView parallaxImage;
    /**
     * Holds the genre query built in onCreate and returned by getGenreLibrary.
     */
    GenreList loader;
    private android.view.ViewGroup.MarginLayoutParams parallaxParams;
    private GenresPagerAdapter pagerAdapter;
    private FloatingActionButton floatingButton;
    /**
     * Set by preference changes that need a new instance; onResume restarts when it is true.
     */
    private boolean recreateNeeded = false;
    private ViewPager viewPager;
    private SharedPreferences settingsPrefs, themePrefs, libraryPrefs;
    /**
     * Public; holds the position last reported to onPageSelected, which decides both the menu and
     * the view-as popup.
     */
    public int selectedPage = 0;
    private float parallaxHeight = 200f;
    /**
     * The launching intent, reused by restart.
     */
    Intent intent;

    // Accessors used by the layout and click listeners.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        panelEnabled = false;
        super.onCreate(savedInstanceState);
        // Mode 0 selects the default layout and any other mode selects the fitxy one. The choice
        // stays fixed until a restart.
        if (new unnamed.ArtworkSettings(this).getArtworkDisplayMode() == 0)
            setContentView(R.layout.activity_single_genres);
        else
            setContentView(R.layout.activity_single_genres_fitxy);
        // Missing permission closes the activity before any preference listener is registered;
        // onDestroy relies on settingsPrefs being null in that case.
        if (!unnamed.PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
            return;
        }
        intent = getIntent();
        Bundle bundle = new Bundle();
        String genre_key = intent.getStringExtra("GENRE_KEY_SELECTION_ARG");
        // The pages receive the genre key through this bundle.
        bundle.putString("GENRE_KEY_SELECTION_ARG", genre_key);
        // The loader is queried by genre _ID with genre_key as its only argument. It is kept for
        // getGenreLibrary.
        loader = new GenreList(this, MediaStore.Audio.Genres._ID, new String[]{genre_key}, null);
        bundle.putString("GENRE_BUNDLE_KEY", "GENRE_ACTIVITY_BUNDLE");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new unnamed.GenreBackClickListener(this));
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            toolbar.setTitleTextColor(Color.WHITE);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(intent.getStringExtra("GENRE_KEY_NAME"));
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout_single_genre);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_genre);
        viewPager = (ViewPager) findViewById(R.id.pager_genres);
        parallaxImage = (ImageView) findViewById(R.id.imageView_single_genre_parallax);
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new unnamed.GenreAppBarLayoutListener(this));
        parallaxImage.getViewTreeObserver().addOnGlobalLayoutListener(new unnamed.GenreImageLayoutListener(this));
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_genres);
        // The header shows the album art of the first album the loader returns for this genre. Any
        // exception from that lookup or from the load is printed, and setup carries on.
        unnamed.AlbumList albumList = loader.getAlbums(genre_key);
        // Glide does not accept a destroyed activity, so the load is skipped in that case.
        if (!isDestroyed()) {
            try {
                com.bumptech.glide.Glide.with(this).fromUri().load(new unnamed.UiUtils(this).getAlbumArtUri(albumList.getAlbumId(0))).crossFade(750).into(parallaxImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new GenresPagerAdapter(fm, this, bundle);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(settings.getOffScreenPageLimit());
        tabLayout.setDistributeEvenly(false);
        tabLayout.setViewPager(viewPager);
        // floatingButton must be found before applyPagerColours tints it.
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

    View.OnClickListener clickListener = new unnamed.GenrePlayClickListener(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Pages 0 and 1 share the album-tab menu and page 2 uses the songs-tab menu. Any higher
        // position adds nothing beyond what super inflated.
        if (selectedPage == 0)
            getMenuInflater().inflate(R.menu.menu_artists_activity_album_tab, menu);
        else if (selectedPage == 1)
            getMenuInflater().inflate(R.menu.menu_artists_activity_album_tab, menu);
        else if (selectedPage == 2)
            getMenuInflater().inflate(R.menu.menu_artists_activity_songs_tab, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        unnamed.PopupMenuHelper popupMenuHelper = new unnamed.PopupMenuHelper(this);
        // The position is determined by the ViewPager, not the Tab index
        int pagePosition = viewPager.getCurrentItem();
        Fragment f = getPageFragment(pagePosition);
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent searchIntent = new Intent("com.valnevel.musicplayer.ACTIVITY_SEARCH");
                // The genre screen opens search with PAGE set to 3.
                searchIntent.putExtra("PAGE", 3);
                startActivity(searchIntent);
                break;
            case R.id.action_view_as_artists_activity:
                // Page 0 gets the artists view-as popup and page 1 gets the albums one; on any
                // other page this item does nothing.
                if (selectedPage == 0)
                    popupMenuHelper.showArtistsViewAsMenu(findViewById(R.id.action_search), f);
                else if (selectedPage == 1)
                    popupMenuHelper.showAlbumsViewAsMenu(findViewById(R.id.action_search), f);
                break;
        }
        // The result comes from super after the switch, so super also sees the items handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    private void initFloatingButton() {
        floatingButton = (FloatingActionButton) findViewById(R.id.button_floating_action_button_single_genre);
        floatingButton.setOnClickListener(clickListener);
        if (settings.getDisplayShuffleFab() == 17) floatingButton.show();
    }

    private void applyPagerColours() {
        // Runs again on each colour preference change. The accent colour tints the button, its
        // darker shade tints the ripple, and the plain accent colours the tab indicator. The
        // toolbar title colour is left as onCreate set it.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        unnamed.ThemePreferences themeSettingsLocal = new unnamed.ThemePreferences(this);
        int colour = themeSettingsLocal.getAccentColour();
        themeSettingsLocal.getPrimaryColour();
        floatingButton.setBackgroundTintList(new ColorStateList(new int[][]{
                new int[]{unnamed.UiUtils.darkenColor(colour)},
        }, new int[]{colour}));
        floatingButton.setRippleColor(unnamed.UiUtils.darkenColor(colour));
        tabLayout.setTabTextShadow(true);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        tabLayout.setSelectedIndicatorColors(colour);
        tabLayout.setCustomTabColorizer(new unnamed.GenreTabPositionProvider(this, colour));
    }

    /**
     * This is a single worker thread, so tasks run one at a time in submission order. It is
     * exposed through getExecutor.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public ExecutorService getExecutor() {
        return executor;
    }

    public void refreshAllFragments() {
        // Each call starts a fresh thread rather than using the executor.
        new Thread(new unnamed.GenreRefreshRunnable(this)).start();
    }

    public Fragment getPageFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // tag that FragmentPagerAdapter gives the page fragment at this position
        return fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager_genres + ":" + position);
    }

    public GenreList getGenreLibrary() {
        return loader;
    }

    private void restart() {
        // Relaunching with the original intent runs onCreate again, so the layout and other
        // settings read there take effect.
        finish();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a theme mode change or a pending recreate causes a restart; nothing else is
        // rechecked on resume.
        if (themeMode != themeSettings.getThemeMode() || recreateNeeded) restart();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Each page's share grows with its index: disFactor is 33.33, 66.67 and 100 for pages 0, 1
        // and 2. For example, i = 1 and v = 0.5, with firstPageShift left at 33.33 from a full
        // page-0 swipe, give a total of 66.67 and a change of round(133.3) = 133.
        float disFactor = ((i + 1) * (100f / 3));
        float fractionalSlide = (100 * v) * (disFactor / 100);
        float totalDisplacement = 0;
        if (i == 0) {
            firstPageShift = fractionalSlide;
            totalDisplacement = firstPageShift;
        } else if (i == 1) {
            secondPageShift = fractionalSlide;
            totalDisplacement = firstPageShift + secondPageShift;
        } else if (i == 2) {
            thirdPageShift = fractionalSlide;
            totalDisplacement = firstPageShift + secondPageShift + thirdPageShift;
        }
        // For example, i = 0 and v = 0.5 give a fractionalSlide of 16.67, and round(2 × 16.67) =
        // 33, so the left margin becomes -33.
        int calculatedChange = Math.round((parallaxHeight / 100) * totalDisplacement);
        // On pages 1 and 2 a zero total leaves the margin alone. Page 0, and any position above 2
        // whose total stays 0, always writes the margin, so settling on page 0 resets it to 0.
        if (i == 2 || i == 1) {
            if (totalDisplacement > 0) {
                parallaxParams.setMargins(0 - calculatedChange, parallaxParams.topMargin,
                        parallaxParams.rightMargin, parallaxParams.bottomMargin);
                parallaxImage.requestLayout();
            }
        } else {
            parallaxParams.setMargins(0 - calculatedChange, parallaxParams.topMargin,
                    parallaxParams.rightMargin, parallaxParams.bottomMargin);
            parallaxImage.requestLayout();
        }
        lastOffset = v;
    }

    @Override
    public void onPageSelected(int i) {
        selectedPage = i;
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    private float lastOffset = 0;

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
            // A null key makes the String switch throw, and the catch below absorbs it.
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
                    if (settings.getDisplayShuffleFab() == 17)
                        this.floatingButton.show();
                    else
                        this.floatingButton.hide();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // settingsPrefs is null only when onCreate ended early for lack of permission, and then no
        // listener was registered.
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
