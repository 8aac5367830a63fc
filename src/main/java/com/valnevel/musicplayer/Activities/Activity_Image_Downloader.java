/*
 * Shows a two-column grid of image results for an artist search and downloads the image the user
 * taps. The search term comes from the ARTIST_NAME intent extra at start, or from the toolbar
 * search view through listener classes that call back via the static accessors. Each search and
 * each download runs on a new background thread, and a progress dialog is shown first and handed
 * to the task. The result list is shared by reference with the adapter, and both are exposed
 * through getItems and getAdapter.
 */
package com.valnevel.musicplayer.Activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

import unnamed.ProgressDialogs;
import unnamed.ImageClickListener;
import unnamed.ImageDownloadTask;
import unnamed.ImageDownloaderAdapter;
import unnamed.ImageLink;
import unnamed.ArtistSearchTask;
import unnamed.UiUtils;
import unnamed.SearchCloseListener;
import unnamed.SearchQueryListener;
import unnamed.ThemePreferences;

public class Activity_Image_Downloader extends AppCompatActivity implements ImageClickListener {

    private GridLayoutManager layoutManager;
    /**
     * This is the same list instance that onCreate hands to the adapter, so whatever it holds is
     * what the grid shows once the adapter is notified.
     */
    private ArrayList<ImageLink> items = new ArrayList<>();
    private ImageDownloaderAdapter adapter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private int theme;
    private String artistName;

    /**
     * Accessors used by the search listeners and tasks.
     */
    public static String getArtistName(Activity_Image_Downloader downloader) {
        return downloader.artistName;
    }

    public static void searchImages(Activity_Image_Downloader downloader, String searchTerm) {
        downloader.loadImages(searchTerm);
    }

    public ArrayList getItems() {
        return items;
    }

    public ImageDownloaderAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the layout inflates with it.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_downloader);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_image_downloader);
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        // The adapter is built over the items list and reports taps back to onImageClick.
        adapter = new ImageDownloaderAdapter(this, items);
        adapter.setOnImageClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        applyToolbarColor();

        Intent intent = getIntent();
        // When an artist name arrives with the intent, a search starts at once; without one, the
        // grid stays empty until the user searches.
        if (intent != null) {
            artistName = intent.getStringExtra("ARTIST_NAME");
        }
        if (artistName != null) {
            loadImages(artistName);
        }
    }

    @Override
    public void onImageClick(View view, final int position) {
        Resources resources = getResources();
        // The dialog is shown before the thread starts and is passed to the task together with the
        // tapped position.
        final ProgressDialog dialog = ProgressDialogs.createProgressDialog(this, null, resources.getString(R.string.GLOBAL_please_wait), false);
        dialog.show();
        Thread thread = new Thread(new ImageDownloadTask(this, position, dialog, resources));
        thread.start();
    }

    private void loadImages(String searchTerm) {
        final ProgressDialog dialog = ProgressDialogs.createProgressDialog(this, null, getResources().getString(R.string.GLOBAL_please_wait), false);
        dialog.show();
        // Each call starts its own thread, so overlapping searches are not serialised here.
        Thread thread = new Thread(new ArtistSearchTask(this, searchTerm, dialog));
        thread.start();
    }

    private void applyTheme() {
        theme = new ThemePreferences(this).getTheme();
        if (theme == 1) {
            setTheme(R.style.DarkAppTheme_Base);
        } else {
            setTheme(R.style.LightAppTheme_Base);
        }
    }

    /**
     * Applies the primary theme colour to the toolbar and status bar.
     */
    private void applyToolbarColor() {
        ThemePreferences manager = new ThemePreferences(this);
        int accent = manager.getAccentColour();
        int color = manager.getPrimaryColour();
        toolbar.setBackgroundColor(color);
        UiUtils.setSystemBarsColor(getWindow(), color);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_downloader, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_image_downloader_search);
        // The search view's query is filled with the artist name, and passing false means it is
        // not submitted again, since onCreate has already started that search.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.SONGS_menu_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.requestFocus();
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        if (artistName != null) {
            searchView.setQuery(artistName, false);
        }
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnCloseListener(new SearchCloseListener(this));
        return true;
    }

}
