/*
 * Base screen for the music player: it builds the toolbar, the navigation drawer, and a sliding-up
 * panel that holds the playback controls, seek bar, album-art pager and the queue and lyrics
 * fragments, and it keeps them in step with Music_Service. applyTheme sets themeMode, which
 * applyThemeColors reads during setContentView, so the theme has to be chosen before the layout is
 * set. setContentView finds the views, routes every button to onClick and colours them. onStart
 * binds the service, onServiceConnected stores it and notifies the registered
 * MusicServiceListeners, and onResume re-syncs icons and the pager and registers a local broadcast
 * receiver that onStop removes. Slow work such as loading artwork, palettes or queue data runs in
 * helper runnables on new threads, and those helpers reach this activity's private state through
 * the static accessors below.
 */
package com.valnevel.musicplayer.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnevel.musicplayer.CustomViews.VisualiserView;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BasePageChangeListener;
import unnamed.ArtworkSettings;
import unnamed.BaseAlbumLoadTask;
import unnamed.BaseArtworkTask;
import unnamed.BaseFragmentRefreshTask;
import unnamed.BaseLayoutListener;
import unnamed.BaseProgressUpdateTask;
import unnamed.BaseQueueTitleTask;
import unnamed.BaseWaitForQueueTask;
import unnamed.CardSizeListener;
import unnamed.CoverBitmapListener;
import unnamed.CoverImageTarget;
import unnamed.DisplaySettings;
import unnamed.DrawerToggle;
import unnamed.UiUtils;
import unnamed.LyricsFragment;
import unnamed.MusicPlayer;
import unnamed.MusicServiceListener;
import unnamed.PageSwitcher;
import unnamed.PaletteRunnable;
import unnamed.PanelCollapseListener;
import unnamed.PanelLayoutListener;
import unnamed.PermissionHelper;
import unnamed.PersistedUriStore;
import unnamed.PlaySettings;
import unnamed.PlaybackEventReceiver;
import unnamed.ServiceBinder;
import unnamed.PopupMenuHelper;
import unnamed.PositionListener;
import unnamed.QueueFragment;
import unnamed.QueuePagerAdapter;
import unnamed.ThemePreferences;
import unnamed.ThemeApplier;
import unnamed.ViewFader;
import com.bumptech.glide.Glide;
import unnamed.StringSignature;

/**
 * One instance serves as click, seek-bar, panel-slide, drawer-item, service-connection and
 * playback-position listener, so each callback below can reach all of the shared view fields
 * directly.
 */
public class Base_Activity extends AppCompatActivity implements PositionListener,
        SlidingUpPanelLayout.PanelSlideListener, ServiceConnection, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, NavigationView.OnNavigationItemSelectedListener {
    public Toolbar toolbar;
    /**
     * A value of 1 selects dark colours and drawables throughout, and any other value selects
     * light ones. Only applyTheme assigns it, so it stays 0 (light) unless applyTheme runs first.
     */
    public int themeMode;
    /**
     * Primary theme colour captured in applyThemeColors. onPanelSlide blends from this colour
     * towards panelColor as the panel opens.
     */
    public int statusBarColor;
    /**
     * Artwork display mode read in setContentView. applyThemeColors colours the player bar for 0
     * and the player text for 1. Other values get neither branch.
     */
    private int playerStyle;
    private Drawable shuffleOffDrawable;
    private UiUtils colorUtils = new UiUtils(this);
    /**
     * The six drawer flags below are only ever set to true here, in onNavigationItemSelected.
     * Other code reads and clears them through the static getters and setters.
     */
    private boolean musicTaggerFlag = false;
    private boolean settingsFlag = false;
    private boolean blacklistFlag = false;
    private boolean whitelistFlag = false;
    private boolean gaplessAlbumsFlag = false;
    private boolean equaliserFlag = false;
    /**
     * Notified in order on connect and disconnect. Null entries are kept but skipped, and a
     * listener added twice is called twice.
     */
    private ArrayList<MusicServiceListener> serviceListeners = new ArrayList<>();
    private ViewGroup.LayoutParams navLayoutParams;
    private TextView bitrateText;
    private TextView formatText;
    private TextView sampleBitRateText;
    private TextView trackDurationText;
    private TextView trackProgressText;
    private TextView playerAlbumName;
    private TextView navHeaderInfoText;
    private TextView slidingSongTitle;
    private TextView slidingArtistName;
    private TextView playerSongTitle;
    private TextView playerArtistName;
    private ImageView cardTopShadow;
    private ImageView albumArtImage;
    /**
     * Last queue index this screen synced to: set from the queue in setupAlbumPager or from
     * outside through setQueuePosition.
     */
    private int queuePosition = 0;
    /**
     * Cached once per instance so the API-level branches below compare against a field.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;
    private boolean shuffleEnabled = false;
    private DrawerLayout drawerLayout;
    private int deviceToggleStateA;
    private int deviceToggleStateB;
    private ActionBarDrawerToggle drawerToggle;
    private int orientation;
    private boolean panelCollapsed = true;
    /**
     * Mirror whether the queue and lyrics fragments are on screen. The toggles, panel callbacks
     * and back handling branch on them, and fragments can update them through the public setters.
     */
    private boolean queueFragmentShown = false;
    private boolean lyricsFragmentShown = false;
    private boolean panelHidden = false;
    /**
     * Stops registerMusicReceiver from registering the same receiver twice when onResume runs
     * again before onStop.
     */
    private boolean receiverRegistered = false;
    private Button thumbsButton;
    private Button infoButton;
    private Button lyricsButton;
    private Button queueButton;
    private Button threeDotButton;
    private Button nextButton;
    private Button previousButton;
    private Button shuffleButton;
    private Button repeatButton;
    private Button playButton;
    private Button playButtonSlidingPanel;
    /**
     * The main play button's two state drawables are supplied from outside through the static
     * setters. setPlayingIcons and setPausedIcons swap between them.
     */
    private StateListDrawable playStateDrawable;
    private StateListDrawable pauseStateDrawable;
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private Drawable repeatOffDrawable;
    private Drawable repeatOnDrawable;
    private Drawable repeatOnceDrawable;
    /**
     * The scrubber drawables are only loaded on the pre-Lollipop branches of
     * applyPlayerButtonBackgrounds, so they stay null on newer devices.
     */
    private Drawable scrubberControlDrawable;
    private Drawable scrubberProgressDrawable;
    private Drawable shuffleDrawable;
    private ImageView cardImage;
    private SeekBar seekBar;
    public Music_Service musicService;
    private Bundle lyricsArguments;
    private QueuePagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * True while the play icon is on screen (not playing), false while the pause icon is. The two
     * icon setters keep it in step.
     */
    private boolean playIconShown = true;
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);
    /**
     * A single-thread pool exposed through getBackgroundExecutor, so tasks submitted to it run one
     * at a time in submission order.
     */
    private ExecutorService secondaryThreadPool = Executors.newFixedThreadPool(1);
    /**
     * Registered with LocalBroadcastManager between onResume and onStop for the service's
     * broadcast action.
     */
    private BroadcastReceiver musicReceiver = new PlaybackEventReceiver(this);
    private ImageView navHeaderImage;
    private RelativeLayout navHeaderLayout;
    private Button navHeaderButton;
    private NavigationView navigationView;
    private ViewPager albumArtPager;
    private RelativeLayout slidingPanelContainer;
    private RelativeLayout playerPanelContainer;
    private RelativeLayout queueContainer;
    private RelativeLayout lyricsContainer;
    /**
     * When set, onPanelCollapsed hands the status-bar colour work to this callback instead of
     * restoring the primary colour.
     */
    private PanelCollapseListener panelCallback;
    private RelativeLayout dragView;
    private VisualiserView visualiserView;
    private Button panelStateToggleButton;
    private ImageView albumArtSlidingPanel;
    public ThemePreferences themeSettings;
    /**
     * The colour the status bar moves towards as the panel expands. It starts as the primary
     * colour and is replaced through setPanelColor.
     */
    private int panelColor;
    public PlaySettings playerControls;
    /**
     * Player object obtained from the service. States 1 and 3 show the pause icons in
     * refreshPlayState.
     */
    public MusicPlayer playbackState;
    /**
     * True from onServiceConnected until onServiceDisconnected. It decides whether new listeners
     * are called at once.
     */
    public boolean serviceBound = false;
    /**
     * True only after bindService returned true, so onDestroy unbinds exactly when a binding
     * exists.
     */
    private boolean bindRequested = false;
    public boolean panelEnabled = true;
    public SlidingUpPanelLayout slidingPanel;
    public DisplaySettings settings;
    public ArtworkSettings appearance;

    // Accessors used by the listener and task classes.

    public static Button getPlayButton(final Base_Activity activity) {
        return activity.playButton;
    }

    public static Drawable getPlayDrawable(final Base_Activity activity) {
        return activity.playDrawable;
    }

    public static Button getPlayButtonSlidingPanel(final Base_Activity activity) {
        return activity.playButtonSlidingPanel;
    }

    public static StateListDrawable getPauseStateDrawable(final Base_Activity activity) {
        return activity.pauseStateDrawable;
    }

    public static Drawable getPauseDrawable(final Base_Activity activity) {
        return activity.pauseDrawable;
    }

    public static Drawable getRepeatOffDrawable(final Base_Activity activity) {
        return activity.repeatOffDrawable;
    }

    public static Button getRepeatButton(final Base_Activity activity) {
        return activity.repeatButton;
    }

    public static Drawable getShuffleDrawable(final Base_Activity activity) {
        return activity.shuffleDrawable;
    }

    public static Button getShuffleButton(final Base_Activity activity) {
        return activity.shuffleButton;
    }

    public static ViewPager getAlbumArtPager(final Base_Activity activity) {
        return activity.albumArtPager;
    }

    public static QueuePagerAdapter getPagerAdapter(final Base_Activity activity) {
        return activity.pagerAdapter;
    }

    public static boolean isShuffleEnabled(final Base_Activity activity) {
        return activity.shuffleEnabled;
    }

    public static int getQueuePosition(final Base_Activity activity) {
        return activity.queuePosition;
    }

    public static TextView getSlidingSongTitle(final Base_Activity activity) {
        return activity.slidingSongTitle;
    }

    public static TextView getSlidingArtistName(final Base_Activity activity) {
        return activity.slidingArtistName;
    }

    public static TextView getPlayerSongTitle(final Base_Activity activity) {
        return activity.playerSongTitle;
    }

    public static TextView getPlayerArtistName(final Base_Activity activity) {
        return activity.playerArtistName;
    }

    public static TextView getPlayerAlbumName(final Base_Activity activity) {
        return activity.playerAlbumName;
    }

    public static ImageView getAlbumArtSlidingPanel(final Base_Activity activity) {
        return activity.albumArtSlidingPanel;
    }

    public static TextView getTrackDurationText(final Base_Activity activity) {
        return activity.trackDurationText;
    }

    public static boolean isQueueFragmentShown(final Base_Activity activity) {
        return activity.queueFragmentShown;
    }

    public static boolean isPanelHidden(final Base_Activity activity) {
        return activity.panelHidden;
    }

    public static void callInitEmptyNavHeader(final Base_Activity activity) {
        activity.initEmptyNavHeader();
    }

    public static void callInitViewPager(final Base_Activity activity) {
        activity.initViewPager();
    }

    public static void callUpdateMediaInfo(final Base_Activity activity) {
        activity.updateMediaInfo();
    }

    public static void callSetPausedIcons(final Base_Activity activity) {
        activity.setPausedIcons();
    }

    /**
     * Each static setter returns the value it stored, so a helper can assign the field and use the
     * value in one expression.
     */
    public static int setPanelColor(final Base_Activity activity, final int panelColor) {
        activity.panelColor = panelColor;
        return panelColor;
    }

    public static StateListDrawable setPlayStateDrawable(final Base_Activity activity, final StateListDrawable playStateDrawable) {
        activity.playStateDrawable = playStateDrawable;
        return playStateDrawable;
    }

    public static ViewGroup.LayoutParams setNavLayoutParams(final Base_Activity activity, final ViewGroup.LayoutParams navLayoutParams) {
        activity.navLayoutParams = navLayoutParams;
        return navLayoutParams;
    }

    public static SeekBar getSeekBar(final Base_Activity activity) {
        return activity.seekBar;
    }

    public static QueuePagerAdapter setPagerAdapter(final Base_Activity activity, final QueuePagerAdapter pagerAdapter) {
        activity.pagerAdapter = pagerAdapter;
        return pagerAdapter;
    }

    /**
     * Forwards both values unchanged to postTrackProgress, which runs them on the UI thread.
     */
    public static void callPostTrackProgress(final Base_Activity activity, final int n, final int n2) {
        activity.postTrackProgress(n, n2);
    }

    public static void callLoadNavHeaderArt(final Base_Activity activity, final Bitmap bitmap) {
        activity.loadNavHeaderArt(bitmap);
    }

    public static void callApplyDrawableAsync(final Base_Activity activity, final Drawable drawable) {
        activity.applyDrawableAsync(drawable);
    }

    public static boolean setPanelHidden(final Base_Activity activity, final boolean panelHidden) {
        activity.panelHidden = panelHidden;
        return panelHidden;
    }

    public static void callSetPlayingIcons(final Base_Activity activity) {
        activity.setPlayingIcons();
    }

    public static void callCheckStoragePermission(final Base_Activity activity) {
        activity.checkStoragePermission();
    }

    public static void callRefreshPlayState(final Base_Activity activity) {
        activity.refreshPlayState();
    }

    public static int setQueuePosition(final Base_Activity activity, final int queuePosition) {
        activity.queuePosition = queuePosition;
        return queuePosition;
    }

    public static StateListDrawable setPauseStateDrawable(final Base_Activity activity, final StateListDrawable pauseStateDrawable) {
        activity.pauseStateDrawable = pauseStateDrawable;
        return pauseStateDrawable;
    }

    public static RelativeLayout getSlidingPanelContainer(final Base_Activity activity) {
        return activity.slidingPanelContainer;
    }

    public static boolean setMusicTaggerFlag(final Base_Activity activity, final boolean musicTaggerFlag) {
        activity.musicTaggerFlag = musicTaggerFlag;
        return musicTaggerFlag;
    }

    public static RelativeLayout getPlayerPanelContainer(final Base_Activity activity) {
        return activity.playerPanelContainer;
    }

    public static boolean setSettingsFlag(final Base_Activity activity, final boolean settingsFlag) {
        activity.settingsFlag = settingsFlag;
        return settingsFlag;
    }

    public static boolean getMusicTaggerFlag(final Base_Activity activity) {
        return activity.musicTaggerFlag;
    }

    public static boolean setBlacklistFlag(final Base_Activity activity, final boolean blacklistFlag) {
        activity.blacklistFlag = blacklistFlag;
        return blacklistFlag;
    }

    public static boolean getSettingsFlag(final Base_Activity activity) {
        return activity.settingsFlag;
    }

    public static boolean setWhitelistFlag(final Base_Activity activity, final boolean whitelistFlag) {
        activity.whitelistFlag = whitelistFlag;
        return whitelistFlag;
    }

    public static boolean getBlacklistFlag(final Base_Activity activity) {
        return activity.blacklistFlag;
    }

    public static boolean setGaplessAlbumsFlag(final Base_Activity activity, final boolean gaplessAlbumsFlag) {
        activity.gaplessAlbumsFlag = gaplessAlbumsFlag;
        return gaplessAlbumsFlag;
    }

    public static boolean getWhitelistFlag(final Base_Activity activity) {
        return activity.whitelistFlag;
    }

    public static boolean setEqualiserFlag(final Base_Activity activity, final boolean equaliserFlag) {
        activity.equaliserFlag = equaliserFlag;
        return equaliserFlag;
    }

    public static boolean getGaplessAlbumsFlag(final Base_Activity activity) {
        return activity.gaplessAlbumsFlag;
    }

    public static boolean setShuffleEnabled(final Base_Activity activity, final boolean shuffleEnabled) {
        activity.shuffleEnabled = shuffleEnabled;
        return shuffleEnabled;
    }

    public static boolean getEqualiserFlag(final Base_Activity activity) {
        return activity.equaliserFlag;
    }

    public static boolean setPlayIconShown(final Base_Activity activity, final boolean playIconShown) {
        activity.playIconShown = playIconShown;
        return playIconShown;
    }

    public static ImageView getAlbumArtImage(final Base_Activity activity) {
        return activity.albumArtImage;
    }

    public static int getOrientation(final Base_Activity activity) {
        return activity.orientation;
    }

    public static int getPlayerStyle(final Base_Activity activity) {
        return activity.playerStyle;
    }

    public static ViewGroup.LayoutParams getNavLayoutParams(final Base_Activity activity) {
        return activity.navLayoutParams;
    }

    public static UiUtils getColorUtils(final Base_Activity activity) {
        return activity.colorUtils;
    }

    public static ImageView getNavHeaderImage(final Base_Activity activity) {
        return activity.navHeaderImage;
    }

    public static Drawable getRepeatOnDrawable(final Base_Activity activity) {
        return activity.repeatOnDrawable;
    }

    public static Drawable getRepeatOnceDrawable(final Base_Activity activity) {
        return activity.repeatOnceDrawable;
    }

    public static VisualiserView getVisualiserView(final Base_Activity activity) {
        return activity.visualiserView;
    }

    public static int getSdkVersion(final Base_Activity activity) {
        return activity.sdkVersion;
    }

    public static Drawable getScrubberControlDrawable(final Base_Activity activity) {
        return activity.scrubberControlDrawable;
    }

    public static Drawable getScrubberProgressDrawable(final Base_Activity activity) {
        return activity.scrubberProgressDrawable;
    }

    public static TextView getTrackProgressText(final Base_Activity activity) {
        return activity.trackProgressText;
    }

    public static int getPanelColor(final Base_Activity activity) {
        return activity.panelColor;
    }

    public static Drawable getShuffleOffDrawable(final Base_Activity activity) {
        return activity.shuffleOffDrawable;
    }

    public static boolean isPlayIconShown(final Base_Activity activity) {
        return activity.playIconShown;
    }

    public static StateListDrawable getPlayStateDrawable(final Base_Activity activity) {
        return activity.playStateDrawable;
    }

    /**
     * Builds the shared chrome around the given layout. The layout must contain every id looked up
     * below, since only the toolbar is null-checked before use.
     */
    @Override
    public void setContentView(final int layoutResId) {
        // Volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created before the layout is inflated because applyThemeColors and initEmptyNavHeader
        // read it later in this method.
        this.themeSettings = new ThemePreferences(this);
        final Window window = this.getWindow();
        super.setContentView(layoutResId);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.playerControls = new PlaySettings(this);
        this.settings = new DisplaySettings(this);
        this.appearance = new ArtworkSettings(this);
        if (this.toolbar != null) {
            this.toolbar.setTitleTextColor(Color.WHITE);
            // With transparency setting 1 on KitKat or newer, the status bar becomes translucent
            // and the toolbar is padded down by the status bar height so its content is not drawn
            // beneath it.
            if (this.settings.getStatusNavTransparency() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.toolbar.setPadding(this.toolbar.getPaddingLeft(), this.colorUtils.getStatusBarHeight(), this.toolbar.getPaddingRight(), this.toolbar.getPaddingBottom());
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            this.setSupportActionBar(this.toolbar);
        }
        // Read before applyThemeColors, which branches on it.
        this.playerStyle = this.appearance.getArtworkDisplayMode();
        this.slidingPanel = (SlidingUpPanelLayout) this.findViewById(R.id.sliding_layout);
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerLayout);
        this.navigationView = (NavigationView) this.findViewById(R.id.navigationView);
        this.slidingPanelContainer = (RelativeLayout) this.findViewById(R.id.sliding_panel_container);
        this.playerPanelContainer = (RelativeLayout) this.findViewById(R.id.player_panel_container);
        this.queueContainer = (RelativeLayout) this.findViewById(R.id.relativeLayout_queue_container);
        this.lyricsContainer = (RelativeLayout) this.findViewById(R.id.relativeLayout_lyrics_container);
        this.dragView = (RelativeLayout) this.findViewById(R.id.relativeLayout_dragview);
        this.cardImage = (ImageView) this.findViewById(R.id.imageView_card);
        // Same status-bar inset for the expanded player, which otherwise would sit under the
        // translucent bar.
        if (this.settings.getStatusNavTransparency() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.playerPanelContainer.setPadding(0, this.colorUtils.getStatusBarHeight(), 0, 0);
        }
        this.playButton = (Button) this.findViewById(R.id.button_play);
        this.playButtonSlidingPanel = (Button) this.findViewById(R.id.button_play_sliding_panel);
        this.shuffleButton = (Button) this.findViewById(R.id.button_shuffle);
        this.previousButton = (Button) this.findViewById(R.id.button_previous);
        this.nextButton = (Button) this.findViewById(R.id.button_next);
        this.repeatButton = (Button) this.findViewById(R.id.button_repeat);
        this.queueButton = (Button) this.findViewById(R.id.button_player_music_queue);
        this.threeDotButton = (Button) this.findViewById(R.id.button_player_3dot);
        this.seekBar = (SeekBar) this.findViewById(R.id.seekBar);
        this.lyricsButton = (Button) this.findViewById(R.id.button_lyrics);
        this.thumbsButton = (Button) this.findViewById(R.id.button_thumbs);
        this.panelStateToggleButton = (Button) this.findViewById(R.id.button_panel_state_toggle);
        this.infoButton = (Button) this.findViewById(R.id.button_info);
        this.albumArtImage = (ImageView) this.findViewById(R.id.imageView_album_art);
        // The listener only fires on a later layout pass, by which time the remaining fields below
        // are assigned.
        this.observeAlbumArtLayout();
        this.cardTopShadow = (ImageView) this.findViewById(R.id.card_top_shadow);
        this.albumArtSlidingPanel = (ImageView) this.findViewById(R.id.imageView_album_art_sliding_panel);
        this.slidingSongTitle = (TextView) this.findViewById(R.id.textView_song_title_sliding_panel);
        this.slidingArtistName = (TextView) this.findViewById(R.id.textView_artist_name_sliding_panel);
        this.playerSongTitle = (TextView) this.findViewById(R.id.textView_song_title_player);
        this.playerArtistName = (TextView) this.findViewById(R.id.textView_artist_name_player);
        this.trackProgressText = (TextView) this.findViewById(R.id.textView_track_progress);
        this.trackDurationText = (TextView) this.findViewById(R.id.textView_track_duration);
        this.playerAlbumName = (TextView) this.findViewById(R.id.textView_album_name_player);
        this.sampleBitRateText = (TextView) this.findViewById(R.id.textView_sample_bit_rate_player);
        this.formatText = (TextView) this.findViewById(R.id.textView_format_player);
        this.bitrateText = (TextView) this.findViewById(R.id.textView_bitrate_player);
        this.visualiserView = (VisualiserView) this.findViewById(R.id.audioVisualiserView);
        // The visualiser keeps a reference to this activity.
        this.visualiserView.setActivity(this);
        this.navigationView.setNavigationItemSelectedListener(this);
        // Every button routes to onClick, which branches on the view id.
        this.playButton.setOnClickListener(this);
        this.playButtonSlidingPanel.setOnClickListener(this);
        this.shuffleButton.setOnClickListener(this);
        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.repeatButton.setOnClickListener(this);
        this.queueButton.setOnClickListener(this);
        this.threeDotButton.setOnClickListener(this);
        this.lyricsButton.setOnClickListener(this);
        this.thumbsButton.setOnClickListener(this);
        this.panelStateToggleButton.setOnClickListener(this);
        this.infoButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Global layout listeners run once views are measured, so the helpers can work with real
        // sizes.
        this.seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new BaseLayoutListener(this));
        this.slidingPanel.getViewTreeObserver().addOnGlobalLayoutListener(new PanelLayoutListener(this));
        // Must follow the view lookups and the playerStyle read, since it colours those views and
        // picks drawables by themeMode and playerStyle.
        this.applyThemeColors();
        // The drawer starts with the empty-queue header until loadNavHeaderArt swaps in the full
        // one.
        this.initEmptyNavHeader();
        this.drawerToggle = new DrawerToggle(this, this, this.drawerLayout, this.toolbar, this.deviceToggleStateB, this.deviceToggleStateA);
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        // syncState matches the toolbar's drawer indicator to the drawer's current open or closed
        // state.
        this.drawerToggle.syncState();
        this.slidingPanel.setPanelSlideListener(this);
        // dragView is the drag handle while no overlay fragment is shown. The fragment toggles
        // move it to slidingPanelContainer and back.
        this.slidingPanel.setDragView(this.dragView);
        this.dragView.setClickable(false);
        // Cached for helpers through getOrientation.
        this.orientation = this.getResources().getConfiguration().orientation;
        // When the panel is restored already expanded, the mini bar is hidden to match what
        // onPanelExpanded does.
        if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            this.slidingPanelContainer.setVisibility(View.GONE);
        }
        else {
            this.slidingPanelContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        if (n == 42 && n2 == RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Uri data = intent.getData();
            PersistedUriStore.savePersistedUri(this, data);
            // Keep read and write access to the picked location.
            this.getContentResolver().takePersistableUriPermission(data, 3);
        }
    }

    /**
     * Setting value 11 shows the visualiser at full power and marks it playing when the player
     * state is 1, the same state that makes refreshPlayState show the pause icon. Any other value
     * hides it.
     */
    private void updateVisualiser() {
        if (this.settings.getAudioVisualiser() == 11) {
            this.visualiserView.setPowerSaveMode(false);
            this.visualiserView.setVisible(true);
            if (this.playbackState != null && this.playbackState.getState() == 1) {
                this.visualiserView.setPlaying(true);
            }
        }
        else {
            this.visualiserView.setVisible(false);
        }
    }

    private void observeAlbumArtLayout() {
        // CardSizeListener runs on the album art image's layout passes, when its measured size is
        // known.
        this.albumArtImage.getViewTreeObserver().addOnGlobalLayoutListener(new CardSizeListener(this));
    }

    /**
     * The header container is cleared after inflating and only this layout is re-added, so
     * repeated calls leave a single header instead of stacking them.
     */
    private void initEmptyNavHeader() {
        this.navHeaderLayout = (RelativeLayout) this.navigationView.inflateHeaderView(R.layout.navigation_view_header_empty_queue);
        this.navHeaderImage = (ImageView) this.navHeaderLayout.findViewById(R.id.imageView_navigation_header);
        // The empty header shows the primary colour where the cover would be.
        this.navHeaderImage.setBackgroundColor(themeSettings.getPrimaryColour());
        ((ViewGroup) this.navHeaderLayout.getParent()).removeAllViews();
        this.navigationView.addHeaderView(navHeaderLayout);
    }

    /**
     * Swaps in the full header when needed and fills it with the current artist and title and a
     * cover, using the bitmap if one is given and loading from the album id otherwise. Requires
     * musicService to be set.
     */
    private void loadNavHeaderArt(final Bitmap bitmap) {
        // Glide cannot start a load for a destroyed activity, so it returns before touching the
        // header.
        if (this.isDestroyed()) {
            System.out.println("ACTIVITY IS DESTROYED CANNOT RUN GLIDE");
            return;
        }
        int n;
        // The flag is 0 when the full header is already installed and 1 otherwise, including when
        // no header exists yet. A 1 means a fresh inflate here and a re-add at the end.
        if (this.navHeaderLayout != null && this.navHeaderLayout.getId() == R.id.relativeLayout_nav_header) {
            n = 0;
        }
        else {
            n = 1;
        }
        if (n != 0) {
            this.navHeaderLayout = (RelativeLayout) this.navigationView.inflateHeaderView(R.layout.navigation_view_header);
            this.navHeaderImage = (ImageView) this.navHeaderLayout.findViewById(R.id.imageView_navigation_header);
            this.navHeaderInfoText = (TextView) this.navHeaderLayout.findViewById(R.id.textView_info_navigation_header);
            (this.navHeaderButton = (Button) this.navHeaderLayout.findViewById(R.id.button_navigation_header)).setOnClickListener(this);
        }
        // Text takes the form "Artist | Title".
        this.navHeaderInfoText.setText(this.musicService.getTrackArtist() + " | " + this.musicService.getTrackTitle());
        // With a bitmap, the image waits for its next layout so CoverBitmapListener can size the
        // bitmap to it. Without one, Glide loads the album art URI for the track's album id.
        if (bitmap != null) {
            final ViewTreeObserver viewTreeObserver = this.navHeaderImage.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new CoverBitmapListener(this, bitmap, viewTreeObserver));
        }
        else {
            try {
                // The signature is the file's modified date, so Glide's cache key changes when the
                // track file changes and stale art is not reused. The current player art is the
                // placeholder, with a 750 ms cross-fade.
                Glide.with(this).load(this.colorUtils.getAlbumArtUri(this.musicService.getTrackAlbumId())).signature(new StringSignature(Long.toString(this.musicService.getTrackDateModified()))).placeholder(this.albumArtImage.getDrawable()).crossFade(750).into(new CoverImageTarget(this, this.navHeaderImage));
            }
            catch (FileNotFoundException | OutOfMemoryError fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            }
        }
        // Same clear-and-re-add step as initEmptyNavHeader, done only after a fresh inflate so the
        // full header appears once it is filled.
        if (n != 0) {
            ((ViewGroup) this.navHeaderLayout.getParent()).removeAllViews();
            this.navigationView.addHeaderView(navHeaderLayout);
        }
    }

    /**
     * Shows the toolbar's up/home affordance when an action bar exists.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void applyThemeColors() {
        Drawable dr = null;
        // Both colours start as the primary colour. panelColor is later replaced through
        // setPanelColor.
        statusBarColor = themeSettings.getPrimaryColour();
        panelColor = statusBarColor;
        int accent = themeSettings.getAccentColour();

        if (themeSettings.getPaletteType() == 1) {
            this.setStatusBarColor(UiUtils.darkenColor(themeSettings.getPrimaryColour()));
        }
        // Below Lollipop, the platform's overscroll glow and edge drawables are looked up by name
        // in the android package and tinted with the accent colour. Newer versions go through
        // colorUtils on the drawer layout instead.
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            int glowDrawable = (this.getResources()).getIdentifier("overscroll_glow", "drawable", "android");
            dr = (this.getResources()).getDrawable(glowDrawable);
            if (dr != null) {
                dr.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
            }
            int edgeDrawable = (this.getResources()).getIdentifier("overscroll_edge", "drawable", "android");
            dr = (this.getResources()).getDrawable(edgeDrawable);
            if (dr != null) {
                dr.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
            }
        }
        else {
            colorUtils.applyEdgeGlowColor(this.drawerLayout);
        }
        this.toolbar.setBackgroundColor(this.statusBarColor);

        // Dark mode gives the drawer and mini bar the dark material background. The player bar is
        // coloured only for playerStyle 0, and the player text is made white (-1 is opaque white
        // as an ARGB int) only for playerStyle 1.
        if (this.themeMode == 1) {
            this.navigationView.setBackgroundColor(this.getResources().getColor(
                    R.color.background_material_dark));
            this.slidingPanelContainer.setBackgroundColor(this.getResources().getColor(
                    R.color.background_material_dark));
            if (this.playerStyle == 0) {
                this.playerPanelContainer.setBackgroundColor(this.getResources().getColor(
                        R.color.dark_colorPlayerBar));
            }
            if (this.playerStyle == 1) {
                this.trackDurationText.setTextColor(-1);
                this.playerSongTitle.setTextColor(-1);
                this.playerArtistName.setTextColor(-1);
                this.playerAlbumName.setTextColor(-1);
            }
        }
        else {
            // Light mode mirrors the dark branch with light backgrounds and black player text.
            this.navigationView.setBackgroundColor(this.getResources().getColor(
                    R.color.background_material_light));
            this.slidingPanelContainer.setBackgroundColor(this.getResources().getColor(
                    R.color.background_material_light));
            if (this.playerStyle == 0) {
                this.playerPanelContainer.setBackgroundColor(this.getResources().getColor(
                        R.color.light_colorPlayerBar));
            }
            if (this.playerStyle == 1) {
                this.trackDurationText.setTextColor(Color.BLACK);
                this.playerSongTitle.setTextColor(Color.BLACK);
                this.playerArtistName.setTextColor(Color.BLACK);
                this.playerAlbumName.setTextColor(Color.BLACK);
            }
        }
        // Selecting a TextView is what lets marquee-ellipsized text scroll, so scrolling-text
        // setting 0 turns it on for the four title and artist labels.
        if (settings.getScrollingText() == 0) {
            slidingSongTitle.setSelected(true);
            slidingArtistName.setSelected(true);
            playerSongTitle.setSelected(true);
            playerArtistName.setSelected(true);
        }
        // The card and its top shadow are chosen by theme. The Lollipop overload takes a null
        // theme.
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            if (themeMode == 1) {
                cardImage.setBackground(getResources().getDrawable(R.drawable.dark_player_card));
                cardTopShadow.setBackground(getResources().getDrawable(R.drawable.shadow_above_light));
            } else {
                cardImage.setBackground(getResources().getDrawable(R.drawable.light_player_card));
                cardTopShadow.setBackground(getResources().getDrawable(R.drawable.shadow_above));
            }
        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            if (themeMode == 1) {
                cardImage.setBackground(getResources().getDrawable(R.drawable.dark_player_card, null));
                cardTopShadow.setBackground(getResources().getDrawable(R.drawable.shadow_above_light, null));
            } else {
                cardImage.setBackground(getResources().getDrawable(R.drawable.light_player_card, null));
                cardTopShadow.setBackground(getResources().getDrawable(R.drawable.shadow_above, null));
            }
        }
        // The first entry matches disabled items and the empty set matches everything else. Both
        // get the same colour: white in dark mode, and black (-16777216 is 0xFF000000) in light
        // mode.
        final int[][] states = { { -android.R.attr.state_enabled }, {} };
        int[] textColors;
        int[] iconColors;
        if (this.themeMode == 1) {
            textColors = new int[] { -1, -1 };
            iconColors = new int[] { -1, -1 };
        }
        else {
            textColors = new int[] { -16777216, -16777216 };
            iconColors = new int[] { -16777216, -16777216 };
        }
        final ColorStateList iconList = new ColorStateList(states, iconColors);
        final ColorStateList textList = new ColorStateList(states, textColors);
        this.navigationView.setItemIconTintList(iconList);
        this.navigationView.setItemTextColor(textList);
        // Runs last because it depends on themeMode and sets the play/pause drawables used by the
        // icon setters.
        this.applyPlayerButtonBackgrounds();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyPlayerButtonBackgrounds() {
        final Resources resources = this.getResources();
        if (this.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            if (this.themeMode == 1) {
                this.playButtonSlidingPanel.setBackground(resources.getDrawable(R.drawable.button_dark_play, null));
                this.nextButton.setBackground(resources.getDrawable(R.drawable.button_dark_next, null));
                this.previousButton.setBackground(resources.getDrawable(R.drawable.button_dark_previous, null));
                this.shuffleButton.setBackground(resources.getDrawable(R.drawable.button_dark_shuffle, null));
                this.repeatButton.setBackground(resources.getDrawable(R.drawable.button_dark_repeat_off, null));
                this.threeDotButton.setBackground(resources.getDrawable(R.drawable.button_dark_3dot, null));
                this.queueButton.setBackground(resources.getDrawable(R.drawable.button_dark_queue, null));
                this.playDrawable = resources.getDrawable(R.drawable.button_dark_play, null);
                this.pauseDrawable = resources.getDrawable(R.drawable.button_dark_pause, null);
                this.repeatOffDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_dark_repeat_off, null));
                this.repeatOnDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_dark_repeat_on, null));
                this.repeatOnceDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_dark_repeat_once, null));
                // The wrapped shuffle copy is shown when the shuffle mode becomes 4, and the plain
                // copy below is shown for mode 3.
                this.shuffleOffDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_dark_shuffle, null));
                this.shuffleDrawable = resources.getDrawable(R.drawable.button_dark_shuffle, null);
                this.thumbsButton.setBackground(resources.getDrawable(R.drawable.button_dark_thumb, null));
                this.infoButton.setBackground(resources.getDrawable(R.drawable.button_dark_info, null));
                this.lyricsButton.setBackground(resources.getDrawable(R.drawable.button_dark_lyrics, null));
            } else {
                this.playButtonSlidingPanel.setBackground(resources.getDrawable(R.drawable.button_light_play, null));
                this.nextButton.setBackground(resources.getDrawable(R.drawable.button_light_next, null));
                this.previousButton.setBackground(resources.getDrawable(R.drawable.button_light_previous, null));
                this.shuffleButton.setBackground(resources.getDrawable(R.drawable.button_light_shuffle, null));
                this.repeatButton.setBackground(resources.getDrawable(R.drawable.button_light_repeat_off, null));
                this.threeDotButton.setBackground(resources.getDrawable(R.drawable.button_light_3dot, null));
                this.queueButton.setBackground(resources.getDrawable(R.drawable.button_light_queue, null));
                this.playDrawable = resources.getDrawable(R.drawable.button_light_play, null);
                this.pauseDrawable = resources.getDrawable(R.drawable.button_light_pause, null);
                this.repeatOffDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_light_repeat_off, null));
                this.repeatOnDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_light_repeat_on, null));
                this.repeatOnceDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_light_repeat_once, null));
                this.shuffleOffDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_light_shuffle, null));
                this.shuffleDrawable = resources.getDrawable(R.drawable.button_light_shuffle, null);
                this.thumbsButton.setBackground(resources.getDrawable(R.drawable.button_light_thumb, null));
                this.infoButton.setBackground(resources.getDrawable(R.drawable.button_light_info, null));
                this.lyricsButton.setBackground(resources.getDrawable(R.drawable.button_light_lyrics, null));
            }
        }
        else if (this.themeMode == 1) {
            this.playButtonSlidingPanel.setBackground(resources.getDrawable(R.drawable.button_dark_play));
            this.nextButton.setBackground(resources.getDrawable(R.drawable.button_dark_next));
            this.previousButton.setBackground(resources.getDrawable(R.drawable.button_dark_previous));
            this.shuffleButton.setBackground(resources.getDrawable(R.drawable.button_dark_shuffle));
            this.repeatButton.setBackground(resources.getDrawable(R.drawable.button_dark_repeat_off));
            this.threeDotButton.setBackground(resources.getDrawable(R.drawable.button_dark_3dot));
            this.queueButton.setBackground(resources.getDrawable(R.drawable.button_dark_queue));
            this.playDrawable = resources.getDrawable(R.drawable.button_dark_play);
            this.pauseDrawable = resources.getDrawable(R.drawable.button_dark_pause);
            this.repeatOffDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_dark_repeat_off));
            this.repeatOnDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_dark_repeat_on));
            this.repeatOnceDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_dark_repeat_once));
            this.scrubberControlDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.scrubber_control_selector_material));
            this.scrubberProgressDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.scrubber_progress_horizontal_material));
            this.shuffleOffDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_dark_shuffle));
            this.shuffleDrawable = resources.getDrawable(R.drawable.button_dark_shuffle);
            this.thumbsButton.setBackground(resources.getDrawable(R.drawable.button_dark_thumb));
            this.infoButton.setBackground(resources.getDrawable(R.drawable.button_dark_info));
            this.lyricsButton.setBackground(resources.getDrawable(R.drawable.button_dark_lyrics));
        }
        else {
            this.playButtonSlidingPanel.setBackground(resources.getDrawable(R.drawable.button_light_play));
            this.nextButton.setBackground(resources.getDrawable(R.drawable.button_light_next));
            this.previousButton.setBackground(resources.getDrawable(R.drawable.button_light_previous));
            this.shuffleButton.setBackground(resources.getDrawable(R.drawable.button_light_shuffle));
            this.repeatButton.setBackground(resources.getDrawable(R.drawable.button_light_repeat_off));
            this.threeDotButton.setBackground(resources.getDrawable(R.drawable.button_light_3dot));
            this.queueButton.setBackground(resources.getDrawable(R.drawable.button_light_queue));
            this.playDrawable = resources.getDrawable(R.drawable.button_light_play);
            this.pauseDrawable = resources.getDrawable(R.drawable.button_light_pause);
            this.repeatOffDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_light_repeat_off));
            this.repeatOnDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_light_repeat_on));
            this.repeatOnceDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_light_repeat_once));
            this.scrubberControlDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.scrubber_control_selector_material));
            this.scrubberProgressDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.scrubber_progress_horizontal_material));
            this.shuffleOffDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.button_light_shuffle));
            this.shuffleDrawable = resources.getDrawable(R.drawable.button_light_shuffle);
            this.thumbsButton.setBackground(resources.getDrawable(R.drawable.button_light_thumb));
            this.infoButton.setBackground(resources.getDrawable(R.drawable.button_light_info));
            this.lyricsButton.setBackground(resources.getDrawable(R.drawable.button_light_lyrics));
        }
        // Starts PaletteRunnable with no drawable on a new thread. The play button then gets
        // whatever playStateDrawable holds at this moment.
        this.applyDrawableAsync(null);
        this.playButton.setBackground(this.playStateDrawable);
    }

    private void applyDrawableAsync(final Drawable drawable) {
        // Each call starts its own thread, so overlapping calls run concurrently rather than
        // queueing.
        new Thread(new PaletteRunnable(this, drawable)).start();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void postTrackProgress(final int n, final int n2) {
        // Posts ThemeApplier with both values to the UI thread, so this can be called from
        // background threads.
        this.runOnUiThread(new ThemeApplier(this, n, n2));
    }

    protected void applyTheme() {
        // setTheme only affects views created afterwards, so this has to run before setContentView
        // inflates the layout.
        this.themeMode = new ThemePreferences(this).getTheme();
        if (this.themeMode == 1) {
            this.setTheme(R.style.DarkAppTheme_Base);
        }
        else {
            this.setTheme(R.style.LightAppTheme_Base);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPausedIcons() {
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (this.sdkVersion >= 16) {
            this.playButtonSlidingPanel.setBackground(this.pauseDrawable);
            this.playButton.setBackground(this.pauseStateDrawable);
        }
        else {
            this.playButtonSlidingPanel.setBackgroundDrawable(this.pauseDrawable);
            this.playButton.setBackgroundDrawable(this.pauseStateDrawable);
        }
        this.playIconShown = false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPlayingIcons() {
        if (this.sdkVersion >= 16) {
            this.playButtonSlidingPanel.setBackground(this.playDrawable);
            this.playButton.setBackground(this.playStateDrawable);
        }
        else {
            this.playButtonSlidingPanel.setBackgroundDrawable(this.playDrawable);
            this.playButton.setBackgroundDrawable(this.playStateDrawable);
        }
        this.playIconShown = true;
    }

    /**
     * States 1 and 3 show the pause icons, and every other state shows the play icons. For
     * example, state 3 falls into its case and calls setPausedIcons, leaving playIconShown false.
     * playbackState must already be set.
     */
    private void refreshPlayState() {
        switch (this.playbackState.getState()) {
            default: {
                this.setPlayingIcons();
                return;
            }
            case 1:
            case 3: {
                this.setPausedIcons();
            }
        }
    }

    /**
     * Shows the mode-3 icon and, if the mode is 4, advances the mode once through
     * cycleShuffleMode.
     */
    public void disableShuffle() {
        this.shuffleButton.setBackground(this.shuffleDrawable);
        if (this.playerControls.getShuffleMode() == 4) {
            this.playerControls.cycleShuffleMode();
        }
    }

    /**
     * Shows the mode-4 icon and, if the mode is 3, advances the mode once.
     */
    public void enableShuffle() {
        this.shuffleButton.setBackground(this.shuffleOffDrawable);
        if (this.playerControls.getShuffleMode() == 3) {
            this.playerControls.cycleShuffleMode();
        }
    }

    /**
     * Posting to the pager runs PageSwitcher after any pending layout of the pager. It does
     * nothing before initViewPager has found the pager.
     */
    public void scrollToQueueItem(final int n, final boolean b) {
        if (this.albumArtPager != null) {
            this.albumArtPager.post(new PageSwitcher(this, n, b));
        }
    }

    /**
     * The pager is looked up once, but the adapter is rebuilt on every call.
     */
    private void initViewPager() {
        if (this.albumArtPager == null) {
            this.albumArtPager = (ViewPager) this.findViewById(R.id.pager_album_art);
        }
        this.setupAlbumPager();
    }

    /**
     * Does nothing until the service is connected. The page-change listener is added only once
     * thanks to the null check, so repeated calls do not stack listeners.
     */
    public void setupAlbumPager() {
        if (this.musicService != null) {
            final Queue queue = this.musicService.getQueue();
            // With pager mode 14 no adapter is built, and the queue stops notifying an old adapter
            // instead. Otherwise a new adapter replaces the old one on each call.
            if (this.settings.getSwipeToSkip() == 14) {
                if (queue != null) {
                    queue.clearListener();
                }
            }
            else if (this.albumArtPager != null) {
                this.pagerAdapter = new QueuePagerAdapter(this.getSupportFragmentManager(), this.albumArtPager, this, this.musicService);
                this.albumArtPager.setAdapter(this.pagerAdapter);
                if (this.pageChangeListener == null) {
                    this.pageChangeListener = new BasePageChangeListener(this);
                    this.albumArtPager.addOnPageChangeListener(this.pageChangeListener);
                }
                if (queue != null) {
                    // Syncs the stored position, then moves the pager to it, passing false through
                    // to PageSwitcher.
                    this.queuePosition = queue.getPosition();
                    this.scrollToQueueItem(queue.getPosition(), false);
                }
            }
        }
    }

    /**
     * Logs and returns when the activity is destroyed, the service is missing, or the queue is
     * null or empty. Only a non-empty queue starts BaseArtworkTask on a new thread.
     */
    private void updateMediaInfo() {
        System.out.println("SET MEDIA INFO CALLED");
        if (this.isDestroyed()) {
            System.out.println("ACTIVITY IS DESTROYED CANNOT RUN GLIDE");
            return;
        }
        if (this.musicService == null) {
            System.out.println("MUSIC SERVICE IS NULL CANNOT RUN SET MEDIA INFO");
            return;
        }
        if (this.musicService.getQueue() != null && !this.musicService.getQueue().isEmpty()) {
            new Thread(new BaseArtworkTask(this)).start();
            return;
        }
        System.out.println("QUEUE IS NULL OR EMPTY CANNOT RUN SET MEDIA INFO");
    }

    private void toggleQueueFragment() {
        // Closes lyrics first so only one overlay sits in the panel at a time.
        if (this.lyricsFragmentShown) {
            this.toggleLyricsFragment(null, null, null);
        }
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        final FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.setCustomAnimations(R.anim.animation_fade_in, R.anim.animation_fade_out);
        final Fragment fragmentByTag = supportFragmentManager.findFragmentByTag("Fragment_Queue");
        // Three cases: never added creates and adds the fragment; visible detaches it, keeping it
        // in the manager for a later attach; present but detached reattaches it. While it is
        // shown, the panel drags by slidingPanelContainer and the footer buttons are hidden.
        if (fragmentByTag == null) {
            beginTransaction.add(R.id.relativeLayout_queue_container, new QueueFragment(), "Fragment_Queue");
            // The flag is set at once even though commit applies the transaction later, so the
            // flag leads the fragment's actual state.
            this.queueFragmentShown = true;
            this.slidingPanel.setDragView(this.slidingPanelContainer);
            this.hideFooterButtons();
        }
        else if (fragmentByTag.isVisible()) {
            beginTransaction.detach(fragmentByTag);
            this.queueFragmentShown = false;
            this.slidingPanel.setDragView(this.dragView);
            this.dragView.setClickable(false);
            this.showFooterButtons();
        }
        else {
            beginTransaction.attach(fragmentByTag);
            this.queueFragmentShown = true;
            this.slidingPanel.setDragView(this.slidingPanelContainer);
            this.hideFooterButtons();
        }
        beginTransaction.commit();
    }

    /**
     * The three strings are bundled on every call but only reach a newly created fragment. A
     * visible lyrics fragment is removed rather than detached, so the next open builds a fresh one
     * with the new keys.
     */
    public void toggleLyricsFragment(final String key, final String key2, final String key3) {
        this.lyricsArguments = new Bundle();
        this.lyricsArguments.putString("KEY_LYRICS", key);
        this.lyricsArguments.putString("KEY_PATH", key2);
        this.lyricsArguments.putString("KEY_ALBUMID", key3);
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        final FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.setCustomAnimations(R.anim.animation_fade_in, R.anim.animation_fade_out);
        final Fragment fragmentByTag = supportFragmentManager.findFragmentByTag("Fragment_Lyrics");
        if (fragmentByTag == null) {
            final LyricsFragment obj = new LyricsFragment();
            obj.setArguments(this.lyricsArguments);
            beginTransaction.add(R.id.relativeLayout_lyrics_container, obj, "Fragment_Lyrics");
            this.lyricsFragmentShown = true;
            this.slidingPanel.setDragView(this.slidingPanelContainer);
            this.hideFooterButtons();
        }
        else if (fragmentByTag.isVisible()) {
            beginTransaction.remove(fragmentByTag);
            this.lyricsFragmentShown = false;
            this.slidingPanel.setDragView(this.dragView);
            this.dragView.setClickable(false);
            this.showFooterButtons();
        }
        beginTransaction.commit();
    }

    public void setLyricsFragmentShown(final boolean lyricsFragmentShown) {
        this.lyricsFragmentShown = lyricsFragmentShown;
    }

    public void setQueueFragmentShown(final boolean queueFragmentShown) {
        this.queueFragmentShown = queueFragmentShown;
    }

    /**
     * Fades the info, lyrics and thumbs buttons from alpha 1 to 0 over 500 ms and marks them
     * INVISIBLE, which keeps their layout space while they stop receiving taps.
     */
    private void hideFooterButtons() {
        ViewFader viewFader = new ViewFader();
        viewFader.animateAlpha(this.infoButton, 1.0f, 0.0f, 500L);
        viewFader.animateAlpha(this.lyricsButton, 1.0f, 0.0f, 500L);
        viewFader.animateAlpha(this.thumbsButton, 1.0f, 0.0f, 500L);
        this.infoButton.setVisibility(View.INVISIBLE);
        this.lyricsButton.setVisibility(View.INVISIBLE);
        this.thumbsButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The reverse of hideFooterButtons. Visibility 0 is View.VISIBLE.
     */
    private void showFooterButtons() {
        final ViewFader viewFader = new ViewFader();
        viewFader.animateAlpha(this.infoButton, 0.0f, 1.0f, 500L);
        viewFader.animateAlpha(this.lyricsButton, 0.0f, 1.0f, 500L);
        viewFader.animateAlpha(this.thumbsButton, 0.0f, 1.0f, 500L);
        this.infoButton.setVisibility(0);
        this.lyricsButton.setVisibility(0);
        this.thumbsButton.setVisibility(0);
    }

    /**
     * Lets callers ask the queue list to redraw. It does nothing when the queue fragment was never
     * added.
     */
    public void refreshQueueFragment() {
        final QueueFragment queueFragment = (QueueFragment)this.getSupportFragmentManager().findFragmentByTag("Fragment_Queue");
        if (queueFragment != null) {
            queueFragment.notifyQueueChanged();
        }
    }

    /**
     * Removes the item from the service's queue first, then tells the queue fragment which index
     * went. The fragment must already exist.
     */
    public void removeFromQueue(final int position) {
        this.musicService.getQueue().removeQueueItemAt(position);
        ((QueueFragment)this.getSupportFragmentManager().findFragmentByTag("Fragment_Queue")).onItemRemoved(position);
    }

    public ExecutorService getBackgroundExecutor() {
        return this.secondaryThreadPool;
    }

    /**
     * Callers pass the undarkened colour. It is darkened here and applied to both the status and
     * navigation bars on Lollipop or newer, and ignored on older versions.
     */
    public void setStatusBarColor(final int color) {
        final Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(UiUtils.darkenColor(color));
            window.setNavigationBarColor(UiUtils.darkenColor(color));
        }
    }

    /**
     * Reports every item as handled, whatever super returned.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        return true;
    }

    @Override
    public void onPanelSlide(final View view, final float n) {
        this.slidingPanelContainer.setVisibility(View.VISIBLE);
        this.slidingPanelContainer.setAlpha(1.0f - n);
        this.playerPanelContainer.setAlpha(n);
        this.setStatusBarColor(UiUtils.blendColors(this.statusBarColor, this.panelColor, n));
        if (this.settings.getAudioVisualiser() == 11) {
            this.visualiserView.setPowerSaveMode(false);
        }
    }

    @Override
    public void onPanelExpanded(final View view) {
        // With palette type 1 the status bar takes the panel colour. Lock mode 1
        // (LOCK_MODE_LOCKED_CLOSED) keeps the drawer shut while the player covers the screen, and
        // the mini bar is removed from layout.
        if (this.themeSettings.getPaletteType() == 1) {
            this.setStatusBarColor(this.panelColor);
        }
        this.drawerLayout.setDrawerLockMode(1);
        this.panelCollapsed = false;
        this.slidingPanelContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPanelCollapsed(final View view) {
        if (this.panelCallback != null) {
            this.panelCallback.onPanelCollapse(view);
        }
        else if (this.themeSettings.getPaletteType() == 1) {
            this.setStatusBarColor(this.themeSettings.getPrimaryColour());
        }
        this.drawerLayout.setDrawerLockMode(0);
        this.panelCollapsed = true;
        this.slidingPanelContainer.setVisibility(View.VISIBLE);
        if (this.queueFragmentShown) {
            this.toggleQueueFragment();
        }
        if (this.lyricsFragmentShown) {
            this.toggleLyricsFragment(null, null, null);
        }
        if (this.settings.getAudioVisualiser() == 11) {
            this.visualiserView.setPowerSaveMode(true);
        }
    }

    @Override
    public void onPanelAnchored(final View view) {
    }

    @Override
    public void onPanelHidden(final View view) {
        this.panelCollapsed = false;
        if (this.queueFragmentShown) {
            this.toggleQueueFragment();
        }
        this.initEmptyNavHeader();
        this.drawerLayout.setDrawerLockMode(0);
    }

    @Override
    public void onPositionChanged(final int n, final int n2) {
        // Passes the two values to BaseProgressUpdateTask in reverse order and runs it on the UI
        // thread, since it updates views.
        this.runOnUiThread(new BaseProgressUpdateTask(this, n2, n));
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        final int n2 = 1000 * n;
        if (b) {
            this.musicService.getMediaPlayer().seekTo(n2);
            this.trackProgressText.setText(UiUtils.formatDuration((long)n2));
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(final View view) {
        boolean shuffle = false;
        final Queue queue = this.musicService.getQueue();
        switch (view.getId()) {
            case R.id.button_play: {
                this.musicService.togglePlayPause();
                break;
            }
            case R.id.button_play_sliding_panel: {
                this.musicService.togglePlayPause();
                break;
            }
            case R.id.button_next: {
                // Next and previous both pass 201; previous also passes false to skipToTrack.
                this.musicService.playTrack(201);
                break;
            }
            case R.id.button_previous: {
                this.musicService.skipToTrack(201, false);
                break;
            }
            case R.id.button_repeat: {
                // cycleRepeatMode returns the new mode: 0, 1 and 2 show the off, on and once
                // icons, and any other value leaves the icon unchanged.
                switch (this.playerControls.cycleRepeatMode()) {
                    case 0: {
                        this.repeatButton.setBackground(this.repeatOffDrawable);
                        break;
                    }
                    case 1: {
                        this.repeatButton.setBackground(this.repeatOnDrawable);
                        break;
                    }
                    case 2: {
                        this.repeatButton.setBackground(this.repeatOnceDrawable);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case R.id.button_shuffle: {
                // Mode 4 shows the wrapped icon and turns queue shuffling on. Mode 3, or any other
                // returned mode, leaves it off. The queue list is then refreshed on the UI thread.
                switch (this.playerControls.cycleShuffleMode()) {
                    case 3: {
                        this.shuffleButton.setBackground(this.shuffleDrawable);
                        break;
                    }
                    case 4: {
                        this.shuffleButton.setBackground(this.shuffleOffDrawable);
                        shuffle = true;
                        break;
                    }
                    default:
                        break;
                }
                queue.setShuffle(shuffle);
                this.runOnUiThread(new BaseFragmentRefreshTask(this));
                break;
            }
            case R.id.button_thumbs: {
                // The popup is anchored to the thumbs button for the item at the queue's current
                // position.
                new PopupMenuHelper(this).showThumbsMenu(this.thumbsButton, queue, queue.getPosition(), this.musicService);
                break;
            }
            case R.id.button_info: {
                new Thread(new BaseAlbumLoadTask(this, queue)).start();
                break;
            }
            case R.id.button_lyrics: {
                // The song index is read on the UI thread; the work on it runs on a new thread.
                final int songIndex = queue.getSongIndexAt(queue.getPosition());
                new Thread(new BaseQueueTitleTask(this, queue, songIndex)).start();
                break;
            }
            case R.id.button_player_music_queue: {
                this.toggleQueueFragment();
                break;
            }
            case R.id.button_player_3dot: {
                // The queue's RecyclerView is passed only while the queue fragment is shown;
                // otherwise the menu gets null.
                RecyclerView recyclerView = null;
                if (this.queueFragmentShown) {
                    recyclerView = ((QueueFragment)this.getSupportFragmentManager().findFragmentByTag("Fragment_Queue")).getRecyclerView();
                }
                new PopupMenuHelper(this).showPlayerPanelMenu(this.threeDotButton, this.musicService, this.queueFragmentShown, recyclerView);
                break;
            }
            case R.id.button_panel_state_toggle: {
                // Only a collapsed panel expands. Any other state, such as expanded, anchored or
                // hidden, collapses it.
                if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    break;
                }
                this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
            }
            case R.id.button_navigation_header: {
                this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;
            }
            default:
                break;
        }
    }

    private void checkStoragePermission() {
        // Without write-storage permission the drawer keeps the empty header. Otherwise
        // BaseWaitForQueueTask runs on a new thread.
        if (!PermissionHelper.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.initEmptyNavHeader();
            return;
        }
        new Thread(new BaseWaitForQueueTask(this)).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flag 1 is Context.BIND_AUTO_CREATE. The connection arrives later through
        // onServiceConnected. It is released in onDestroy once a binding has been made.
        if (this.bindService(new Intent(this, Music_Service.class), this, 1)) {
            this.bindRequested = true;
        }
    }

    @Override
    protected void onResume() {
        // Without write-storage permission the whole panel is hidden.
        super.onResume();
        if (!PermissionHelper.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
        // When already connected, for example when returning to this screen, the activity resyncs:
        // it re-checks permission, reloads the player, updates the icons, sets itself as the
        // service listener again, and rebinds the pager to the queue before scrolling to the
        // current item.
        if (this.musicService != null) {
            this.checkStoragePermission();
            this.playbackState = this.musicService.getMediaPlayer();
            this.refreshPlayState();
            this.musicService.setListener(this);
            if (this.pagerAdapter != null) {
                this.pagerAdapter.bindQueue();
                this.pagerAdapter.notifyDataSetChanged();
                final Queue queue = this.musicService.getQueue();
                if (queue != null) {
                    this.scrollToQueueItem(queue.getPosition(), false);
                }
            }
        }
        // Registering here and unregistering in onStop means broadcasts still arrive while the
        // activity is paused but visible.
        this.registerMusicReceiver();
        this.updateVisualiser();
        UiUtils.requestGc();
    }

    private void registerMusicReceiver() {
        // The flag blocks a second registration of the same receiver.
        if (this.receiverRegistered) {
            return;
        }
        // LocalBroadcastManager only delivers broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.musicReceiver, new IntentFilter(Music_Service.serviceBroadcastAction));
        this.receiverRegistered = true;
    }

    private void unregisterMusicReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.musicReceiver);
        this.receiverRegistered = false;
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        // Clears serviceBound so listeners added from now on are not called at once, then tells
        // each non-null listener.
        this.serviceBound = false;
        for (final MusicServiceListener musicServiceListener : this.serviceListeners) {
            if (musicServiceListener != null) {
                musicServiceListener.onServiceDisconnected();
            }
        }
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        System.out.println("service connected base activity");
        this.serviceBound = true;
        // The binder must be the service's ServiceBinder. The service and player are stored before
        // checkStoragePermission and refreshPlayState, which read them.
        this.musicService = ((ServiceBinder)binder).getService();
        this.musicService.setListener(this);
        this.playbackState = this.musicService.getMediaPlayer();
        if (this.musicService.getMediaPlayer().getState() == 1) {
            this.playIconShown = false;
        }
        this.checkStoragePermission();
        this.refreshPlayState();
        this.updateVisualiser();
        // Listeners are told last, once the activity's own state reflects the connection.
        for (final MusicServiceListener musicServiceListener : this.serviceListeners) {
            if (musicServiceListener != null) {
                musicServiceListener.onServiceConnected(this.musicService);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The receiver is removed before super.onStop, and the visualiser enters power-save mode
        // when setting 11 is on.
        this.unregisterMusicReceiver();
        if (this.settings.getAudioVisualiser() == 11) {
            this.visualiserView.setPowerSaveMode(true);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unbinds whenever a binding was made, whether or not a connection was reported.
        if (this.bindRequested) {
            this.unbindService(this);
            this.bindRequested = false;
        }
        super.onDestroy();
        // Asks for garbage collection after teardown, as onResume does after setup.
        UiUtils.requestGc();
    }

    public Music_Service getMusicService() {
        return this.musicService;
    }

    @Override
    public void onBackPressed() {
        if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED && this.queueFragmentShown) {
            this.toggleQueueFragment();
            return;
        }
        if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED && this.lyricsFragmentShown) {
            this.toggleLyricsFragment(null, null, null);
            return;
        }
        if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return;
        }
        if (this.drawerLayout.isDrawerOpen(8388611)) {
            this.drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.navigation_item_settings:
                this.settingsFlag = true;
                this.drawerLayout.closeDrawers();
                break;
            case R.id.navigation_item_musictagger:
                this.musicTaggerFlag = true;
                this.drawerLayout.closeDrawers();
                break;
            case R.id.navigation_item_blacklist:
                this.blacklistFlag = true;
                this.drawerLayout.closeDrawers();
                break;
            case R.id.navigation_item_whitelist:
                this.whitelistFlag = true;
                this.drawerLayout.closeDrawers();
                break;
            case R.id.navigation_item_gapless_albums:
                this.gaplessAlbumsFlag = true;
                this.drawerLayout.closeDrawers();
                break;
            case R.id.navigation_item_equaliser:
                this.equaliserFlag = true;
                this.drawerLayout.closeDrawers();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A non-null callback takes over collapse colouring, and null restores the default
     * primary-colour handling.
     */
    public void setPanelCallback(final PanelCollapseListener panelCallback) {
        this.panelCallback = panelCallback;
    }

    /**
     * A listener added after the connection is called at once with the current service, so late
     * registrants get the same callback as early ones. Null is stored but never called.
     */
    public void addServiceListener(final MusicServiceListener musicServiceListener) {
        this.serviceListeners.add(musicServiceListener);
        if (this.serviceBound && musicServiceListener != null) {
            musicServiceListener.onServiceConnected(this.musicService);
        }
    }

    public void removeServiceListener(final MusicServiceListener musicServiceListener) {
        // ArrayList.remove(Object) drops only the first equal entry, so a listener added twice
        // stays once.
        this.serviceListeners.remove(musicServiceListener);
    }
}
