/*
 * Shows one album's songs in a RecyclerView, with title, track number and formatted duration on
 * each row, and tracks a multi-selection over them. The adapter holds the selection list, count
 * and mode flag. SongViewHolder reads and writes these fields directly on clicks and long clicks,
 * and forwards each event to the three listeners set here. loadTheme runs once in the constructor
 * and picks the overlay colour and overflow icon that each holder applies when it is created. The
 * selection list stays empty until the first long click fills it with one false per song.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class AlbumSongsAdapter extends RecyclerView.Adapter {

    /**
     * Song source; its getCount sets both the item count and the length of the selection list once
     * it is filled.
     */
    Songs songs;

    /**
     * Read from ThemePreferences in loadTheme. The value 1 selects the dark resources and white
     * title text, and any other value selects the light resources and black text.
     */
    int theme;
    /**
     * Resolved in loadTheme and set as each row's overlay background by SongViewHolder when the
     * holder is built.
     */
    int overlayColor;
    Context context;
    LinearLayoutManager layoutManager;

    Drawable overflowIcon;

    /**
     * Holds one flag per song position while selection mode is on. Otherwise it is empty, and
     * binding reads an empty list as nothing selected.
     */
    ArrayList<Boolean> selection = new ArrayList<>();
    /**
     * Kept in step by holder clicks, selectAll and deselectAll, and passed to the click listeners
     * so they can show the running count.
     */
    int selectedCount = 0;
    boolean artworkEnabled = true;
    boolean selectionMode = false;
    DisplaySettings settings;

    SongItemClickListener itemClickListener;
    SongItemLongClickListener itemLongClickListener;
    SongOverflowClickListener overflowClickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSongHolder((SongViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongHolder(parent, viewType);
    }

    /**
     * loadTheme has to run here, before any holder exists, because SongViewHolder reads
     * overlayColor and overflowIcon in its constructor.
     */
    public AlbumSongsAdapter(Context context, Songs songs, LinearLayoutManager layoutManager) {
        this.songs = songs;
        this.context = context;
        this.layoutManager = layoutManager;

        this.settings = new DisplaySettings(context);

        loadTheme();
    }


    public SongViewHolder createSongHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_album_songs_list, parent, false);
        return new SongViewHolder(this, itemView);
    }


    public void bindSongHolder(SongViewHolder holder, final int position) {

        // The title colour is set on every bind, so each recycled holder shows the current theme's
        // colour.
        if (theme == 1) {
            holder.titleText.setTextColor(Color.WHITE);
        } else {
            holder.titleText.setTextColor(Color.BLACK);
        }

        holder.titleText.setText(songs.getTitle(position));
        // An exception while setting the track number is printed, and the rest of the row still
        // binds.
        try {
            holder.trackNumberText.setText(songs.getTrackNumber(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.durationText.setText(UiUtils.formatDuration(songs.getDuration(position)));


        // While the list is empty, every overlay is hidden. Once it is filled, the flag at this
        // position decides whether the overlay shows.
        if (!selection.isEmpty()) {
            if (selection.get(position)) {
                holder.overlay.setVisibility(View.VISIBLE);
            } else {
                holder.overlay.setVisibility(View.GONE);
            }
        } else {
            holder.overlay.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return songs.getCount();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void loadTheme() {
        int sdk = Build.VERSION.SDK_INT;
        Resources res = context.getResources();
        theme = new ThemePreferences(context).getTheme();
        if (theme == 1) {
            overlayColor = res.getColor(R.color.dark_ItemOverlay);
            if (sdk >= 21) {
                overflowIcon = res.getDrawable(R.drawable.button_dark_3dot, null);
            } else {
                overflowIcon = res.getDrawable(R.drawable.button_dark_3dot);
            }
        } else {
            overlayColor = res.getColor(R.color.light_ItemOverlay);
            if (sdk >= 21) {
                overflowIcon = res.getDrawable(R.drawable.button_light_3dot, null);
            } else {
                overflowIcon = res.getDrawable(R.drawable.button_light_3dot);
            }
        }
    }


    /**
     * Leaves selection mode and empties the list. deselectAll then skips its loop, sets the count
     * to zero and rebinds every row, which hides all overlays.
     */
    public void clearSelection() {
        selectionMode = false;
        selection.clear();
        deselectAll();
    }

    /**
     * Scans the flags and returns the selected indices in ascending order. For example, flags
     * [false, true, true] give [1, 2]. The result is empty when selection mode is off.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> selectedItems = new ArrayList<>();
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i)) {
                selectedItems.add(i);
            }
        }
        return selectedItems;
    }

    /**
     * Uses set, not add, so it overwrites slots that a long click has already created. The count
     * then equals the song count, and a full rebind shows every overlay.
     */
    public void selectAll() {
        for (int i = 0; i < songs.getCount(); i++) {
            selection.set(i, true);
        }
        selectedCount = songs.getCount();
        notifyDataSetChanged();
    }

    /**
     * The loop runs only when the list has slots. In either case the count drops to zero and all
     * rows are rebound.
     */
    public void deselectAll() {
        if (!selection.isEmpty()) {
            for (int i = 0; i < songs.getCount(); i++) {
                selection.set(i, false);
            }
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }


    public void setItemClickListener(SongItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(SongItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOverflowClickListener(SongOverflowClickListener overflowClickListener) {
        this.overflowClickListener = overflowClickListener;
    }
}
