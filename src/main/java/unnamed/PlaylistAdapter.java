/*
 * Feeds a RecyclerView with song rows drawn either from a Playlist or, in songs mode, from a Songs
 * source. Each row shows title, artist | album, duration and optionally album art. The adapter
 * also keeps a multi-select state that SongHolder drives: selection stays empty until a long-press
 * fills it with one false per row and turns on selectionMode, after which taps toggle entries and
 * selectedCount. initTheme prepares the theme-dependent drawables and overlay colour once, and
 * each holder reads them when it is built.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Playlist;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<SongHolder> {

    Playlist playlist;
    Songs songs;

    Context context;

    Drawable menuIcon;
    Drawable dragIcon;

    /**
     * Holds one flag per row once selection starts and is empty otherwise. Bind and deselectAll
     * check for the empty case before indexing.
     */
    ArrayList<Boolean> selection = new ArrayList<>();

    LinearLayoutManager layoutManager;

    int theme;
    int overlayColor;
    /**
     * Number of true entries in selection. The holders, selectAll and deselectAll keep it in step.
     */
    int selectedCount = 0;
    /**
     * Set on every bind, so getLastPosition reports the most recently bound row whichever way the
     * list scrolled.
     */
    int lastPosition = 0;

    boolean selectionMode = false;
    boolean showArt = false;
    /**
     * When true, rows come from songs and playlist stays null.
     */
    boolean songsMode = false;

    public int getLastPosition() {
        return lastPosition;
    }

    OnSongItemClickListener onClickListener;
    OnSongItemLongClickListener onLongClickListener;
    OnSongMenuClickListener menuClickListener;

    public PlaylistAdapter(Context context, Playlist playlist, boolean showAlbumArt,
                           LinearLayoutManager layoutManager) {
        this.playlist = playlist;
        this.context = context;
        this.layoutManager = layoutManager;
        this.showArt = showAlbumArt;

        // Runs last, after context is set, because initTheme reads resources through it and
        // holders created later read its results.
        initTheme();
    }

    public PlaylistAdapter(Context context, Songs songs,
                           LinearLayoutManager layoutManager) {
        this.songs = songs;
        this.context = context;
        this.layoutManager = layoutManager;
        this.songsMode = true;
        // Songs mode has no art argument; its bind branch loads art for every row.
        this.showArt = true;

        initTheme();
    }


    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_playlist_songs_list, parent, false);
        SongHolder holder = new SongHolder(this, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {

        lastPosition = position;

        if(!songsMode) {
            holder.titleView.setText(playlist.getTitle(position));
            holder.albumView.setText((playlist.getArtist(position) + " | " +
                    playlist.getAlbum(position)));
            holder.durationView.setText(UiUtils.formatDuration(playlist.getDuration(position)));
            if (showArt) {
                try {
                    // Glide will not start a load for a destroyed activity, so art is skipped
                    // then. The cast also requires context to be a Base_Activity.
                    if (!((Base_Activity) context).isDestroyed()) {
                        UiUtils iconHelper = new UiUtils(context);
                        Uri i = iconHelper.getAlbumArtUri(playlist.getAlbumId(position));

                        // The modified date is the cache signature, so a changed file loads fresh
                        // art while an unchanged one can come from cache. The image is decoded at
                        // 200 by 200.
                        Glide.with(context).fromUri()
                                .load(i)
                                .signature(new StringSignature(Long.toString(playlist.getDateModified(position))))
                                .override(200, 200)
                                .placeholder(R.drawable.ic_launcher)
                                .crossFade(750)
                                .into(holder.albumArt);
                    }
                } catch (FileNotFoundException e) {
                    // On this exception the art load is skipped and only the trace is printed.
                    e.printStackTrace();
                }
            }
        } else {
            holder.titleView.setText(songs.getTitle(position));
            holder.albumView.setText((songs.getArtist(position) + " | " +
                    songs.getAlbum(position)));
            holder.durationView.setText(UiUtils.formatDuration(songs.getDuration(position)));
            try {
                if (!((Base_Activity) context).isDestroyed()) {
                    UiUtils iconHelper = new UiUtils(context);
                    Uri iconUri = iconHelper.getAlbumArtUri(songs.getAlbumId(position));

                    Glide.with(context).fromUri()
                            .load(iconUri)
                            .signature(new StringSignature(Long.toString(songs.getDateModified(position))))
                            .override(200, 200)
                            .placeholder(R.drawable.ic_launcher)
                            .crossFade(750)
                            .into(holder.albumArt);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Before selection starts, or after clearSelection, every bound row hides its overlay.
        // Otherwise the overlay follows this row's flag, which matters because holders are
        // recycled between positions.
        if(!selection.isEmpty()) {
            if(selection.get(position)) {
                    holder.selectionOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.selectionOverlay.setVisibility(View.GONE);
                }
            } else {
                holder.selectionOverlay.setVisibility(View.GONE);
            }
        }


    @Override
    public int getItemCount() {
        int count = 0;
        // This branches on songsMode, while selectAll and deselectAll branch on playlist being
        // null. Each constructor sets only one source, so both tests agree when a non-null
        // playlist is passed.
        if(songsMode) {
            count = songs.size();
        }   else {
            count  = playlist.size();
        }
        return count;
    }

    /**
     * Theme 1 takes the dark overlay colour and dark menu button, with a white-tinted drag icon.
     * Any other value takes the light ones with a black tint. The API 21 branch passes a null
     * theme to getDrawable; older versions use the one-argument form.
     */
    @TargetApi(21)

    public void initTheme() {

        int sdk = Build.VERSION.SDK_INT;

        Resources resources = context.getResources();

        ThemePreferences themeHelper = new ThemePreferences(context);
        theme = themeHelper.getTheme();

        if (theme == 1) {
            overlayColor = resources.getColor(R.color.dark_ItemOverlay);
            if (sdk >= 21) {
                menuIcon = context.getResources().getDrawable(R.drawable.button_dark_3dot, null);
                // Wrapping the drawable lets setTint work on versions before 21 as well.
                dragIcon = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.ic_drag_queue_grey, null));
            } else {

                menuIcon = context.getResources().getDrawable(R.drawable.button_dark_3dot);
                dragIcon = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.ic_drag_queue_grey));
            }
            DrawableCompat.setTint(dragIcon, Color.WHITE);
        } else {
            overlayColor = resources.getColor(R.color.light_ItemOverlay);
            if (sdk >= 21) {
                menuIcon = context.getResources().getDrawable(R.drawable.button_light_3dot, null);
                dragIcon = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.ic_drag_queue_grey, null));
            } else {
                menuIcon = context.getResources().getDrawable(R.drawable.button_light_3dot);
                dragIcon = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.ic_drag_queue_grey));
            }
            DrawableCompat.setTint(dragIcon, Color.BLACK);
        }
    }


    /**
     * Emptying selection first makes deselectAll skip its loop and just zero the count and redraw,
     * so selection mode ends with no overlays.
     */
    public void clearSelection() {
        selectionMode = false;

        selection.clear();
        deselectAll();
    }

    /**
     * Returns the positions whose flag is true, in ascending order. The list is empty when
     * selection has not started.
     */
    public ArrayList<Integer> getSelectedPositions(){
        ArrayList<Integer> listOfPositions = new ArrayList<>();
        for(int position = 0; position < selection.size(); position++) {
            if(selection.get(position) == true) {
                listOfPositions.add(position);
            }
        }
        return listOfPositions;
    }


    /**
     * selection.set needs the list already filled by a long-press. Called with an empty selection,
     * it throws IndexOutOfBoundsException.
     */
    public void selectAll() {
        if(playlist != null) {
            for (int position = 0; position < playlist.size(); position++) {
                selection.set(position, true);
            }
            selectedCount = playlist.size();
            notifyDataSetChanged();
        }else {
            for (int position = 0; position < songs.size(); position++) {
                selection.set(position, true);
            }
            selectedCount = songs.size();
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike clearSelection, this keeps selection mode on and only resets the flags and count. The
     * redraw makes every overlay hide.
     */
    public void deselectAll() {
        if(!selection.isEmpty()) {
            if (playlist != null) {
                for (int position = 0; position < playlist.size(); position++) {
                    selection.set(position, false);
                }
            } else {
                for (int position = 0; position < songs.size(); position++) {
                    selection.set(position, false);
                }
            }
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Taps use the item and menu listeners directly, so both must be set before rows can be
     * tapped. Long-presses do nothing while the long-click listener is absent.
     */
    public void setItemClickListener(OnSongItemClickListener listener) {
        this.onClickListener = listener;
    }

    public void setItemLongClickListener(OnSongItemLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    public void setMenuClickListener(OnSongMenuClickListener listener) {
        this.menuClickListener = listener;
    }

}
