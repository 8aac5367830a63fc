/*
 * Shows one album: it loads the album's songs from the intent's selection argument, looks up the
 * album's year and artwork, and lists the songs in a RecyclerView whose tap, long-press and
 * overflow callbacks come back to this activity. Helper listener objects are built with this
 * activity and reach its views, layout params, colours and service through the public accessors.
 * As the sliding panel moves, onPanelSlide shifts the artwork and the title block, and selected
 * positions in the adapter drive a contextual action mode. Preference changes either re-apply
 * colours at once or set needsRefresh, so that onResume restarts the activity. In onCreate the
 * theme comes before super.onCreate, the content view before any findViewById, and loadSongs
 * before loadAlbumDetails and the adapter.
 */
package com.valnevel.musicplayer.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.graphics.Palette;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import unnamed.AlbumAdapterRefresher;
import unnamed.AlbumBackClickListener;
import unnamed.AlbumLayoutListener;
import unnamed.AlbumPlayClickListener;
import unnamed.AlbumTopMarginLayoutListener;
import unnamed.AlbumCoverLayoutListener;
import unnamed.AlbumCoverTarget;
import unnamed.AlbumPaletteListener;
import unnamed.AlbumServiceConnection;
import unnamed.AlbumSongsAdapter;
import unnamed.AlbumList;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import unnamed.DisplaySettings;
import com.bumptech.glide.Glide;
import unnamed.AlbumShowHelper;
import unnamed.MusicTaggerLauncher;
import unnamed.PanelCollapseListener;
import unnamed.PanelSlideListener;
import unnamed.PermissionHelper;
import unnamed.PlaySettings;
import unnamed.PlaylistManager;
import unnamed.PopupMenuHelper;
import unnamed.QueueAdder;
import unnamed.ScrollListener;
import unnamed.SongItemClickListener;
import unnamed.SongItemLongClickListener;
import unnamed.SongOverflowClickListener;
import unnamed.StringSignature;
import unnamed.ThemePreferences;
import unnamed.FileCopyUtils;
import unnamed.UiUtils;
import unnamed.ViewFader;
import unnamed.ArtworkSettings;

/**
 * Show all data and operations of this album
 */
public class Activity_Single_Album extends Base_Activity implements PanelSlideListener, SharedPreferences.OnSharedPreferenceChangeListener, ActionMode.Callback, PanelCollapseListener, SongItemClickListener, SongItemLongClickListener, SongOverflowClickListener {

    /**
     * Only written and read through setScrollListener and getScrollListener; nothing else in this
     * class uses it.
     */
    private ScrollListener panelHelper;
    /**
     * Artwork view: onPanelSlide moves its top margin through parallaxParams, and the colour
     * preference handlers feed its current drawable back into palette extraction.
     */
    private ImageView parallaxImage;
    /**
     * Filled by loadSongs and refreshed by reloadSongs and the blacklist action; adapter positions
     * index into it, so position 0 is the first track.
     */
    private Songs songs;
    /**
     * All three stores are registered in onCreate and unregistered in onDestroy, and each routes
     * changes into onSharedPreferenceChanged.
     */
    SharedPreferences primaryPreferences;
    SharedPreferences themePreferences;
    SharedPreferences settingsPreferences;
    private TextView albumTextView;
    /**
     * Overlay tinted with the primary colour; applyAlbumColours starts it at alpha 0 and
     * onPanelSlide sets its alpha to the slide offset.
     */
    private ImageView alphaView;
    private TextView artistTextView;
    private RecyclerView recyclerView;
    private TextView trackCountTextView;
    private TextView yearTextView;
    /**
     * Kept so restart() relaunches with the same extras and so shows the same album again.
     */
    private Intent intent;
    Base_Activity host;
    /**
     * Bound in onStart and unbound in onStop; musicService2 is assigned only through
     * setMusicService.
     */
    private ServiceConnection serviceConnection = new AlbumServiceConnection(this);
    private FloatingActionButton playFab;
    /**
     * Created at field initialisation with this activity; it converts pixels, builds the artwork
     * URI and makes the FAB's pressed selector.
     */
    public UiUtils themeHelper = new UiUtils(this);
    public int orientation2;
    /**
     * Stored by setPanelColour; onPanelCollapse writes it to the status bar only when the palette
     * type is 1.
     */
    int panelColour;
    private ImageView topShadow;
    /**
     * Title block whose top margin onPanelSlide shrinks from originalTopMargin toward 0.
     */
    private RelativeLayout textContainer;
    private ViewGroup.MarginLayoutParams parallaxParams;
    private RelativeLayout.LayoutParams textContainerParams;
    private LinearLayoutManager layoutManager;
    private float topPadding;
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode; updateSelectionTitle checks it
     * for null.
     */
    ActionMode actionMode;
    private AlbumSongsAdapter adapter;
    /**
     * Null until setMusicService is called; tapping a song, the gapless option, the overflow menu
     * and the queue actions all read it.
     */
    private Music_Service musicService2;


    //When set, the artwork is shifted less while scrolling
    public boolean compactScroll = false;
    /**
     * Set by preference changes that are not applied live; onResume restarts the activity when it
     * is true.
     */
    boolean needsRefresh = false;
    /**
     * Keeps further long presses from starting a second action mode while one is open; reset in
     * onDestroyActionMode.
     */
    boolean actionModeActive = false;

    //Last modified time of the loaded artwork, so we can detect changes
    long artworkModified = 0;

    /**
     * Resting top margin of the title block, stored through setCoverTop; every onPanelSlide
     * computes the new margin from this value.
     */
    private int originalTopMargin;

    /**
     * Last margin that onPanelSlide wrote.
     */
    int currentTopMargin = 0;

    // Accessors used by the layout, palette, image and service listeners.
    public AlbumSongsAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ScrollListener getScrollListener() {
        return panelHelper;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        panelHelper = scrollListener;
    }

    public Songs getSongs() {
        return songs;
    }

    public void setMusicService(Music_Service musicService) {
        musicService2 = musicService;
    }

    public ImageView getAlbumArtView() {
        return parallaxImage;
    }

    public ViewGroup.MarginLayoutParams getAlbumArtParams() {
        return parallaxParams;
    }

    public void setAlbumArtParams(ViewGroup.MarginLayoutParams params) {
        parallaxParams = params;
    }

    public RelativeLayout getCoverView() {
        return textContainer;
    }

    public RelativeLayout.LayoutParams getCoverParams() {
        return textContainerParams;
    }

    public void setCoverParams(RelativeLayout.LayoutParams params) {
        textContainerParams = params;
    }

    /**
     * getCoverTop and setCoverTop read and write originalTopMargin, the base of the slide
     * calculation.
     */
    public int getCoverTop() {
        return originalTopMargin;
    }

    public void setCoverTop(int coverTop) {
        originalTopMargin = coverTop;
    }

    /**
     * Returns the alpha overlay image view, not a layout.
     */
    public ImageView getRootLayout() {
        return alphaView;
    }

    /**
     * Only stores the colour in panelColour; the toolbar itself is not changed here.
     */
    public void setToolbarColor(int colour) {
        setPanelColour(colour);
    }

    /**
     * Writes the inherited statusBarColor field.
     */
    public void setAccentColor(int colour) {
        setAccentColour(colour);
    }

    /**
     * Runs the same palette path as the colour preference handlers, so a drawable from the image
     * target recolours the header.
     */
    public void setAlbumArtDrawable(Drawable drawable) {
        applyDrawableAsync(drawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Check theme preferences
        applyTheme();
        //Disable the sliding panel
        this.panelEnabled = false;

        // Theme and panelEnabled are set first so they are already in place while the base
        // onCreate runs.
        super.onCreate(savedInstanceState);

        //Check if we are showing full-size artwork
        //If we are showing the full artwork, show a layout with artwork size setted to fitxy
        if (new ArtworkSettings(this).getArtworkDisplayMode() == 0) {
            setContentView(R.layout.activity_single_album);
        } else {
            setContentView(R.layout.activity_single_album_fitxy);
        }

        // Without write-storage permission the activity finishes at once, and no views, adapter or
        // preference listeners are set up; onDestroy's null check on primaryPreferences covers
        // this path.
        if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            finish();
        } else {

            if (toolbar != null) {
                //Finish activity when back arrow is pressed
                toolbar.setNavigationOnClickListener(new AlbumBackClickListener(this));
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("");
            }

            setupActionBar();

            // Must run before applyAlbumColours later in this method, because it sets
            // orientation2, which that method reads.
            initHeaderViews();

            //Fetch preferences
            primaryPreferences = settings.getPreferences();
            themePreferences = themeSettings.getPrefs();
            settingsPreferences = appearance.getPreferences();

            //Initiate Views
            topShadow = (ImageView) findViewById(R.id.text_container_top_shadow);
            albumTextView = (TextView) findViewById(R.id.textView_single_album_album);
            artistTextView = (TextView) findViewById(R.id.textView_single_album_artist);
            yearTextView = (TextView) findViewById(R.id.textView_single_album_year);

            trackCountTextView = (TextView) findViewById(R.id.textView_single_album_track_count);
            playFab = (FloatingActionButton) findViewById((R.id.button_single_album_fab));
            //Fab listener to play the album
            playFab.setOnClickListener(new AlbumPlayClickListener(this));


            recyclerView = (RecyclerView) findViewById(R.id.recyclerView_single_album);
            //Basic settings for the recycler view
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Without an item animator, notifyItemRemoved after blacklisting takes effect without
            // animation.
            recyclerView.setItemAnimator(null);

            //Get the padding of recycler view so we can use it later

            topPadding = themeHelper.pxToDp((float) recyclerView.getPaddingTop());

            // Fills songs, which loadAlbumDetails() and the adapter both read, so it
            // has to run before them.
            loadSongs();

            //Load album details and artwork
            loadAlbumDetails();
            //Setup Recycler view adapter
            adapter = new AlbumSongsAdapter(this, songs, layoutManager);
            //Set song options click listener
            adapter.setOverflowClickListener(this);
            // Taps, long presses and overflow clicks on rows all come back to the callbacks in
            // this activity.
            adapter.setItemClickListener(this);
            adapter.setItemLongClickListener(this);
            //Add adapter to recycler view
            recyclerView.setAdapter(adapter);


            recyclerView.getViewTreeObserver().

                    addOnGlobalLayoutListener(new AlbumLayoutListener(this)

                    );


            //Apply theme colours
            applyAlbumColours();
            //Add preference changes listener
            primaryPreferences.registerOnSharedPreferenceChangeListener(this);
            // onSharedPreferenceChanged switches only on the key, so a key is handled the same way
            // whichever store it comes from.
            themePreferences.registerOnSharedPreferenceChangeListener(this);
            settingsPreferences.registerOnSharedPreferenceChangeListener(this);

            // Hands this activity, which implements the panel slide and collapse interfaces, to
            // setPanelCallback so onPanelSlide and onPanelCollapse receive panel events.
            host = this;
            host.

                    setPanelCallback(this);



        }

    }

    private void loadSongs() {
        //Load the album's songs from the selection passed in the intent
        intent = getIntent();
        // The extra becomes the only selection argument for the ALBUM_ID column, and results are
        // sorted by track number, case-insensitive and ascending; if the extra is missing, the
        // array holds null.
        String SONGS_SELECTION = intent.getStringExtra("SONGS_SELECTION_ARG");
        songs = new Songs(this, MediaStore.Audio.Media.ALBUM_ID, new String[]{SONGS_SELECTION}, MediaStore.Audio.Media.TRACK + " COLLATE NOCASE ASC");
    }

    @SuppressLint("NewApi")
    private void initHeaderViews() {

        // Full display size in pixels: the width goes to the title block's layout listener and the
        // height to the artwork's.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // One-element array, so both layout listeners hold the same mutable flag and either can
        // change it.
        Boolean[] executed = {false};

        // Read here because applyAlbumColours() and applyDrawableAsync() branch on it: 1 is portrait
        // and 2 is landscape in Android's Configuration constants.
        orientation2 = getResources().getConfiguration().orientation;

            alphaView = (ImageView) findViewById(R.id.imageView_single_album_alpha_view);
            textContainer = (RelativeLayout) findViewById(R.id.relativeLayout_single_albums_text_container);
            // Fires on every layout pass of the title block; the listener gets this activity, the
            // screen width and the shared flag.
            textContainer.getViewTreeObserver().

                    addOnGlobalLayoutListener(new AlbumTopMarginLayoutListener(this, width, executed)
                    );
            parallaxImage = (ImageView) findViewById(R.id.imageView_single_album_parallax);
            // Same for the artwork view, using the screen height instead of the width.
            parallaxImage.getViewTreeObserver().

                    addOnGlobalLayoutListener(new AlbumCoverLayoutListener(this, height, executed)
                    );
        }


    @SuppressLint("SetTextI18n")
    private void loadAlbumDetails() {

        // Any exception stops the remaining updates here and is only printed.
        try {
            // Starts at 1 rather than 0 so it differs from artworkModified's initial 0 and the
            // first call always loads artwork; for example, with no album row, 1 is not 0, so the
            // artwork loads and artworkModified becomes 1.
            long dateModified = 1;
            AlbumList albums = null;
            // The album row is looked up by the first song's album title, not by id; with no
            // songs, albums stays null and the year and track count are left as they are.
            if (!songs.isEmpty()) {
                albums = new AlbumList(this, MediaStore.Audio.Albums.ALBUM, new String[]{songs.getAlbum(0)}, null);
            }
            //get year
            if (albums !=
                    null

                    ) {
                // An empty year hides the year view; the fallback below can still put the first
                // song's year into its text.
                if (
                        !albums.getYear(0).

                                equals("")) {
                    yearTextView.setVisibility(View.VISIBLE);
                    yearTextView.setText(albums.getYear(0));
                } else

                {
                    yearTextView.setVisibility(View.GONE);
                }

                // Label, one space, then the song count; for example, 12 songs gives the tracks
                // label followed by " 12".
                trackCountTextView.

                        setText(getResources().

                                getString(R.string.ALBUMS_tracks) +

                                " " + songs.size());
                // File.lastModified returns 0 for a missing file, and that is mapped to 1, so a
                // missing file and a null path both give 1 and do not reload the artwork once it
                // has loaded.
                String path = albums.getAlbumArt(0);
                //Use the artwork file's last modified time to detect changes
                if (path != null) {
                    dateModified = new File(path).lastModified();
                    if (dateModified == 0) {
                        dateModified = 1;
                    }
                } else {
                    dateModified = 1;
                }
            }
            //Update UI here
            albumTextView.setText(songs.getAlbum(0));
            //Display album artist or artist
            artistTextView.

                    setText(songs.getAlbumArtist(0) ==
                            null ? songs.getArtist(0) : songs.getAlbumArtist(0)

                    );

            //update year with songs year data
            if (yearTextView.getText().

                    toString().

                    equals("")) {
                // Reached when no album year was set, so the first song's year fills the empty
                // text.
                yearTextView.setText(songs.getYear(0));
            }

            //Skip loading when the activity is already destroyed
            if (!isDestroyed()) {
                //Check if the last modified date changed so we can update the image.
                if (artworkModified != dateModified) {
                    // Artwork reloads only when the modified time has changed since the last load,
                    // so the call from onResume with an unchanged file skips Glide; the request is
                    // keyed by the first song's modified date and scaled to 750 by 750 before it
                    // reaches the custom target.
                    artworkModified = dateModified;
                    //Create a custom target for the parallax image
                    AlbumCoverTarget target = new AlbumCoverTarget(this, parallaxImage);
                    //Load the album art
                    Glide.with(this).load(themeHelper.getAlbumArtUri(songs.getAlbumId(0))).signature(new StringSignature(Long.toString(songs.getDateModified(0)))).override(750, 750).into(target);
                }
            }


        }


        catch(
        Exception e
        )

        {
            e.printStackTrace();
        }
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    private void applyAlbumColours() {

        // Orientation 1 (portrait) makes the toolbar transparent; orientation 2 with palette type
        // 1 hides it until applyDrawableAsync's no-bitmap branch paints it and fades it in.
        if (orientation2 == 1) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        } else if (orientation2 == 2 && themeSettings.getPaletteType() == 1) {
            toolbar.setVisibility(View.INVISIBLE);
        }

        ThemePreferences settings = new

                ThemePreferences(this);
        // The local settings shadows the inherited field, which is why the display options below
        // use this.settings.
        int primary = settings.getPrimaryColour();
        int accent = settings.getAccentColour();
        // Tints the FAB with the accent colour and gives it a darker accent ripple; the background
        // set further down replaces the drawable.
        playFab.

                setBackgroundTintList(new

                        ColorStateList(new int[][]{{UiUtils.darkenColor(accent)}}, new int[]{accent})

                );

        playFab.

                setRippleColor(UiUtils.darkenColor(accent)

                );

        // Only the value 18 shows the play icon and any other value shows shuffle;
        // onSharedPreferenceChanged repeats this check, so the two must change together.
        if (this.settings.

                getDisplayShuffleFab()

                == 18) {
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white_36dp));
        } else {
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_white_36dp));
        }

        // Fully transparent at rest; only the slide offset raises its alpha.
        alphaView.setBackgroundColor(primary);
        alphaView.setAlpha(0);
        // Palette type 0 fills the title block with the primary colour now; any other type hides
        // it until applyDrawableAsync colours it and fades it in.
        if (settings.getPaletteType() == 0) {
            textContainer.setBackgroundColor(primary);
        } else {
            textContainer.setVisibility(View.INVISIBLE);
        }


        // From API 21 the theme-aware getDrawable overload is used; both branches cast to
        // StateListDrawable, so the resource must be a selector.
        if (Build.VERSION.SDK_INT >=

                Build.VERSION_CODES.LOLLIPOP)

        {
            playFab.setBackground(themeHelper.createPressedSelector((StateListDrawable) getResources().getDrawable(R.drawable.button_fab_play, null), accent));
        } else

        {
            playFab.setBackground(themeHelper.createPressedSelector((StateListDrawable) getResources().getDrawable(R.drawable.button_fab_play), accent));
        }


        // themeMode 1 gives the list the dark material background; any other value gives the light
        // one.
        if (themeMode == 1)

        {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.background_material_dark));
        } else

        {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.background_material_light));
        }


        // A TextView marquee scrolls only while the view is selected, so the value 0 turns
        // scrolling on.
        if (this.settings.getScrollingText()

                == 0)

        {
            albumTextView.setSelected(true);
        }

        else

        {
            albumTextView.setSelected(false);
        }

    }

    private void setPanelColour(int colour) {
        panelColour = colour;
    }

    private void setAccentColour(int colour) {
        // The "accent" colour ends up in the inherited statusBarColor field.
        statusBarColor = colour;
    }


    @SuppressLint("NewApi")
    private void applyDrawableAsync(Drawable drawable) {

        Palette.Builder builder = null;
        Bitmap bitmap = null;
        if (drawable != null) {
            // Callers must pass null or a GlideBitmapDrawable, since any other drawable fails this
            // cast with ClassCastException.
            GlideBitmapDrawable cacheDrawable = (GlideBitmapDrawable) drawable;
            bitmap = cacheDrawable.getBitmap();
        }
        // A null drawable or bitmap leaves builder null and falls through to the plain
        // primary-colour branch.
        if (bitmap != null) {
            builder = Palette.from(bitmap);
        }
        int primary = themeSettings.getPrimaryColour();
        if (builder != null) {
            // Palette generation with a listener runs in the background, and AlbumPaletteListener
            // gets the result along with the primary colour.
            builder.generate(new AlbumPaletteListener(this, primary));
        } else {
            // With no artwork bitmap, the overlay and title block use the primary colour and the
            // block fades in over 500 ms.
            alphaView.setBackgroundColor(primary);
            textContainer.setBackgroundColor(primary);
            //Fade in the text container
            ViewFader fader = new ViewFader();
            fader.animateAlpha(textContainer, 0.0f, 1.0f, 500);
            textContainer.setVisibility(View.VISIBLE);
            // In landscape the toolbar may have been hidden by applyAlbumColours, so here it is
            // painted and faded in as well.
            if (orientation2 == 2) {
                toolbar.setBackgroundColor(primary);
                fader.animateAlpha(toolbar, 0.0f, 1.0f, 500);
                toolbar.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setPanelColour(primary);
                setAccentColour(primary);
                // The status bar changes now only while the panel is collapsed; otherwise
                // onPanelCollapse applies panelColour later, and only for palette type 1.
                if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    setStatusBarColor(primary);
                }
            }

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_albums_activity, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search_albums: {
                // Opens the search screen through its action string, with PAGE set to 2.
                Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SEARCH");
                intent.putExtra("PAGE", 2);
                startActivity(intent);
            }
            break;
            case R.id.action_set_as_gapless: {
                try {
                    PlaySettings settings = new PlaySettings(this);
                    // Adds the first song's album title to the gapless set and asks the service to
                    // preload neighbouring tracks; if the service is not yet bound, the
                    // NullPointerException is caught and printed.
                    Set<String> gaplessAlbums = settings.getGaplessAlbumsList();
                    gaplessAlbums.add(songs.getAlbum(0));
                    settings.setGaplessAlbumsList(gaplessAlbums);
                    musicService2.preloadAdjacentTracks(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

        }
        // Both handled items still fall through to the base class, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void updateSelectionTitle(int selectionCount) {
        if (actionMode != null) {
            // Two spaces separate the count from the label; for example, 3 gives "3  " followed by
            // the items-selected string.
            actionMode.setTitle(selectionCount + "  " + getResources().getString(R.string.SONGS_cont_items_selected));
        }
    }

    @Override
    public void onItemClick(View view, int position, boolean isMultiSelectMode,  int selectionCount) {
        if (!isMultiSelectMode) {
            // Outside multi-select mode, a tap queues the whole album starting at the tapped
            // position.
            musicService2.loadQueue(new Queue(songs, position), true);
        }
        else{
            updateSelectionTitle(selectionCount);
        }
    }

    @Override
    public void onItemLongClick(View v, int position, int selectionCount) {
        // Only the first long press starts the action mode; later ones only update the selection
        // count in the title.
        if(!actionModeActive){
            startSupportActionMode(this);
        }
        actionModeActive = true;
        updateSelectionTitle(selectionCount);
    }

    @Override
    public void onOverflowClick(final View v, final int position) {
        // Reuses the artist song-list popup, passing this album's songs and the row position.
        new PopupMenuHelper(this).showArtistSongsListMenu(v, this.musicService2, songs, position, null,this);
    }

    @Override
    public void onPanelSlide(RecyclerView panel, float slideOffset) {
        // The overlay fades in as the top shadow fades out, and their alphas always add up to 1.
        alphaView.setAlpha(slideOffset);
        topShadow.setAlpha(1.0f - slideOffset);

        // Works out to round(slideOffset × originalTopMargin); for example, a margin of 400 at
        // offset 0.25 gives 100, so newMargin is 300, and offset 1 takes the title block to 0.
        int topMargin = Math.round(slideOffset * 100 * (originalTopMargin / 100.0f));
        int newMargin = originalTopMargin - topMargin;


        System.out.println("NEW TOP MARGIN: " + newMargin);
        System.out.println("ORIGINAL TOP MARGIN: " + originalTopMargin);



        // At offset 0 the artwork returns to its place; otherwise it moves up by offset × 100 px
        // in compact mode or offset × 300 px otherwise, so offset 0.5 gives −50 or −150.
        if (slideOffset == 0) {
            parallaxParams.setMargins(0, 0, 0, 0);
            parallaxImage.requestLayout();
        } else {

            int progress;
            if (compactScroll) {
                progress = Math.round(0 - (slideOffset * 100));
            } else {
                progress = Math.round(0 - (slideOffset * 300));
            }
            parallaxParams.setMargins(0, progress, 0, 0);
            parallaxImage.requestLayout();
        }

        textContainerParams.setMargins(0, newMargin, 0, 0);
        textContainer.requestLayout();
        currentTopMargin = newMargin;


    }

    private void restart() {
        // Finishing and starting the saved intent rebuilds the screen for the same album with the
        // current preferences.
        finish();
        startActivity(intent);
    }

    //Reloads the songs and refreshes the list on the main thread
    public void reloadSongs() {
            // The refresh runs on the calling thread; only the adapter update is posted to the
            // main looper.
            songs.refresh();
            Handler mainHandler = new Handler(getMainLooper());
        mainHandler.post(new AlbumAdapterRefresher(this));
    }


    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, Music_Service.class);
        // Starting the service before binding keeps it running after onStop unbinds.
        startService(intent);
        this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts when the theme differs from the one this instance was created with, or when a
        // preference set needsRefresh; the two reloads below still run on this finishing instance.
        if (themeMode != themeSettings.getTheme() || needsRefresh) {
            restart();
        }
        loadAlbumDetails();
        reloadSongs();
    }

    @Override
    public void onStop() {
        // serviceBound is inherited, and unbinding happens only when it reports a live binding.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // primaryPreferences is null only when onCreate finished early; the other two stores are
        // assigned with it, so they are checked together.
        if (primaryPreferences != null) {
            primaryPreferences.unregisterOnSharedPreferenceChangeListener(this);
            themePreferences.unregisterOnSharedPreferenceChangeListener(this);
            settingsPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
        UiUtils.requestGc();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        try {
            // Keys are matched exactly, and a null key throws inside the switch, where the catch
            // below prints it; THEME and ARTWORK_SOURCE do nothing here because the theme is
            // compared in onResume.
            switch (key) {
                case "THEME": {
                }
                break;
                case "STATUS_NAV_TRANSPARENCY": {

                    // Applied later, when onResume restarts the activity.
                    needsRefresh = true;

                }
                break;

                case "PRIMARY_COLOUR": {
                    // Re-colours the base screen and the album header, then, for palette type 1,
                    // runs palette extraction again on the current artwork; a null drawable takes
                    // the primary-colour branch.
                    applyThemeColors();
                    applyAlbumColours();
                    //Re-apply the palette colours from the artwork
                    if (themeSettings.getPaletteType() == 1) {
                        applyDrawableAsync(parallaxImage.getDrawable());
                    }

                }
                break;
                case "ACCENT_COLOUR": {
                    applyThemeColors();
                    applyAlbumColours();
                    //Re-apply the palette colours from the artwork
                    if (themeSettings.getPaletteType() == 1) {
                        applyDrawableAsync(parallaxImage.getDrawable());
                    }
                }

                break;
                case "PALETTE_TYPE": {
                    applyThemeColors();
                    applyAlbumColours();
                    //Re-apply the palette colours from the artwork
                    if (themeSettings.getPaletteType() == 1) {
                        applyDrawableAsync(parallaxImage.getDrawable());
                    }
                }

                break;
                case "ARTWORK_SOURCE": {
                }
                break;
                case "ARTWORK_DISPLAY_MODE": {
                    needsRefresh = true;
                }
                break;
                case "KEY_SCROLLING_TEXT": {
                    applyAlbumColours();
                }
                break;
                case "KEY_SWIPE_TO_SKIP": {
                    needsRefresh = true;
                }
                break;
                case "KEY_DISPLAY_SHUFFLE_FAB": {
                    // Must stay in step with the same check in applyAlbumColours.
                    if (settings.getDisplayShuffleFab() == 18) {
                        playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white_36dp));
                    } else {
                        playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_white_36dp));
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPanelCollapse(View panel) {
        // For other palette types the status bar keeps whatever colour it already has on collapse.
        if (themeSettings.getPaletteType() == 1) {
            setStatusBarColor(panelColour);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {


        // Stored so that taps and the select buttons can update the title later.
        actionMode = mode;

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.contextual_menu_songs, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean update = false;

        //Songs at the selected positions
        Songs selectedSongs = songs.subset(adapter.getSelectedPositions());

        Resources resources = getResources();
        // The selected songs are computed before this switch, even for select all and deselect
        // all; those two return false and leave the mode open.
        switch (item.getItemId()) {
            case R.id.cont_action_select_all_songs_popup: {
                adapter.selectAll();
                // After selecting all, the title shows a fixed label rather than a count.
                actionMode.setTitle(resources.getString(R.string.SONGS_cont_action_title));
                return update;
            }
            case R.id.cont_action_deselect_all_songs_popup: {
                adapter.deselectAll();
                actionMode.setTitle("0  " + resources.getString(R.string.SONGS_cont_items_selected));
                return update;
            }
        }

        // Every other action needs at least one selected row; otherwise only a toast shows and the
        // mode stays open.
        if (adapter.getSelectedPositions().isEmpty()) {
            Toast.makeText(this, resources.getString(R.string.SONGS_cont_select_item), Toast.LENGTH_SHORT).show();
        } else {
            switch (item.getItemId()) {
                case R.id.cont_action_playnext_songs_popup: {
                    // The boolean chooses play-next (true) or append to the end of the queue
                    // (false).
                    QueueAdder.addToQueue(this.musicService2, selectedSongs, true);
                    mode.finish();
                    update = true;
                }
                break;
                case R.id.cont_action_add_to_queue_songs_popup: {
                    QueueAdder.addToQueue(this.musicService2, selectedSongs, false);
                    mode.finish();
                    update = true;
                }
                break;
                case R.id.cont_action_add_to_playlist_songs_popup: {
                    PlaylistManager playlistManager = new PlaylistManager(this);
                    playlistManager.addSongs(selectedSongs);
                    mode.finish();
                    update = true;
                }
                break;
                case R.id.cont_action_rate_songs_popup: {
                    AlbumShowHelper dialogs = new AlbumShowHelper(this);
                    dialogs.showRatingDialogForSongs(selectedSongs);
                    mode.finish();
                    update = true;

                    break;
                }

                case R.id.cont_action_blacklist_songs_popup: {
                    DisplaySettings settings = new DisplaySettings(this);
                    // The file paths of the selected songs go into the blacklist set, and the
                    // album's songs are refreshed before the rows are removed.
                    Set<String> blacklist = settings.getBlacklist();
                    for (int i = 0; i < selectedSongs.size(); i++) {
                        blacklist.add(selectedSongs.getPath(i));
                    }
                    settings.setBlacklist(blacklist);

                    songs.refresh();
                    // Copied before mode.finish, because onDestroyActionMode clears the adapter's
                    // selection.
                    ArrayList<Integer> removedPositions = new ArrayList<>(adapter.getSelectedPositions());
                    // Removing in descending order keeps the remaining indices valid; for selected
                    // rows 2 and 5, row 5 goes first so row 2 has not moved.
                    Collections.sort(removedPositions, Collections.reverseOrder());
                    for (Integer position : removedPositions) {
                        adapter.notifyItemRemoved(position);
                    }

                    Toast.makeText(this, selectedSongs.size() + " " + resources.getString(R.string.POPUP_MENU_toast_items_blacklisted), Toast.LENGTH_SHORT).show();

                    mode.finish();
                    update = true;
                }
                break;
                case R.id.cont_action_edit_tags_songs_popup: {
                    MusicTaggerLauncher launcher = new MusicTaggerLauncher(this);
                    launcher.editSongs(selectedSongs);
                    mode.finish();
                    update = true;
                }
                break;
                case R.id.cont_action_delete_songs_popup: {
                    List<String> filesPaths = new ArrayList<>();
                    for (int i = 0; i < selectedSongs.size(); i++) {
                        filesPaths.add(selectedSongs.getPath(i));
                    }
                    // The deletion takes the selected songs' file paths and shows progress; no
                    // callback is passed.
                    FileCopyUtils.deleteFilesWithProgress(this, filesPaths.toArray(new String[filesPaths.size()]), null);
                    mode.finish();
                    update = true;
                }
                break;
            }
        }
        // True only after an action ran on a non-empty selection.
        return update;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resetting the flag lets the next long press start a new action mode, and clearing the
        // selection removes the row highlights.
        actionModeActive = false;
        actionMode = null;
        adapter.clearSelection();
    }
}
