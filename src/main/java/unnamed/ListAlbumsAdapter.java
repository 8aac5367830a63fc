/*
 * Shows an AlbumList as a RecyclerView list of album rows with artwork and "artist | track count"
 * text, and supports a multi-selection over the rows. The constructor's singleColumn flag chooses
 * between two row layouts. A ScrollPositionTracker registered on the RecyclerView lets the
 * optimised-scrolling setting pause artwork loads during scrolls and rebind the visible rows once
 * scrolling stops. ListAlbumViewHolder changes the selection state held here, and it applies the
 * overlay colour and icon that loadTheme picks.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class ListAlbumsAdapter extends RecyclerView.Adapter implements OnScrollStateListener {

    /**
     * Positions index straight into this list; its getCount sets the item count and the length of
     * the selection list.
     */
    AlbumList albums;
    /**
     * Holds one flag per album while selection mode is on and is empty otherwise. The holders fill
     * it on the first long click.
     */
    ArrayList<Boolean> selection = new ArrayList<>();
    ScrollPositionTracker scrollTracker = new ScrollPositionTracker();
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    DisplaySettings settings;

    Drawable overflowIcon;

    int theme;
    /**
     * Resolved in loadTheme and set as each row's overlay background by the holder at
     * construction.
     */
    int overlayColor;

    Context context;
    int selectedCount = 0;
    /**
     * Decides which layout createListHolder inflates. It is fixed at construction, so every holder
     * uses the same layout.
     */
    boolean singleColumn;
    /**
     * Only onScrollStateChanged changes this. While it is false, binding sets the launcher icon
     * instead of starting a Glide load.
     */
    boolean artworkEnabled = true;
    boolean selectionMode = false;

    ListItemLongClickListener longClickListener;
    ListItemClickListener itemClickListener;
    ListOverflowClickListener overflowClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindListHolder((ListAlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createListHolder(parent, viewType);
    }

    /**
     * The scroll tracker is attached to the RecyclerView passed in here. loadTheme must run before
     * holders are built, because they read its results.
     */
    public ListAlbumsAdapter(Context context,
                             AlbumList albums,
                             LinearLayoutManager layoutManager,
                             boolean singleColumn,
                             RecyclerView recyclerView) {

        this.albums = albums;
        this.context = context;
        this.layoutManager = layoutManager;
        this.singleColumn = singleColumn;
        this.recyclerView = recyclerView;

        this.scrollTracker.setOnScrollStateListener(this);
        this.recyclerView.addOnScrollListener(scrollTracker);

        this.settings = new DisplaySettings(context);

        loadTheme();
    }

    public ListAlbumViewHolder createListHolder(ViewGroup parent, int viewType) {

        View itemView;
        // When singleColumn is false, the ordinary list row is inflated; when it is true, the
        // single-column grid layout is used. Both must contain the view ids that
        // ListAlbumViewHolder looks up.
        if (!singleColumn) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_holder_album_list_fragment, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_holder_album_single_column_grid_fragment, parent, false);
        }

        return new ListAlbumViewHolder(this, itemView);
    }


    public void bindListHolder(ListAlbumViewHolder holder, final int position) {

        String albumDetails;
        // Built as artist name, " | ", song count, a space and the ALBUMS_tracks string. For
        // example, an artist A with 7 songs gives "A | 7 " followed by that string.
        albumDetails = albums.getArtistName(position)
                + " | "
                + albums.getNumSongs(position)
                + " "
                + context.getResources().getString(R.string.ALBUMS_tracks);

        // While artwork is paused, the title and count text are set here, since the loader is
        // skipped.
        if (artworkEnabled) {
            AlbumsAdapterArtLoader loader = new AlbumsAdapterArtLoader();
            loader.loadListArt(context, holder, position, albums, albumDetails);
        } else {
            holder.titleText.setText(albums.getAlbumName(position));
            holder.countText.setText(albumDetails);
            holder.artworkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
        }
        // An empty list means selection mode is off, so the overlay is hidden. Otherwise the flag
        // at this position decides.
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

    // With optimised scrolling, artwork is only loaded while the list is idle
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, boolean idle) {
        // Takes effect only when the setting returns 15. Scrolling disables artwork, and idle
        // enables it again.
        if (settings.getOptimisedScrolling() == 15) {
            this.artworkEnabled = idle;
            if (idle) {
                Integer[] changedPos;
                // Only the positions the tracker reports as visible are rebound. Each rebind then
                // starts that row's artwork load.
                changedPos = scrollTracker.getVisiblePositions(recyclerView.getLayoutManager());
                for (Integer pos : changedPos) {
                    notifyItemChanged(pos);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return albums.getCount();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void loadTheme()
    {
        int androidVersion = Build.VERSION.SDK_INT;
        Resources res = context.getResources();
        theme = new ThemePreferences(context).getTheme();
        // Theme 1 picks the dark overlay colour and icon, and any other value picks the light
        // ones. On API 21 and up, getDrawable is called with a null Theme; older versions use the
        // one-argument form.
        if (theme == 1) {
            overlayColor = res.getColor(R.color.dark_ItemOverlay);
            if (androidVersion >= 21) {
                overflowIcon = res.getDrawable(R.drawable.button_dark_3dot, null);
            } else {
                overflowIcon = res.getDrawable(R.drawable.button_dark_3dot);
            }
        } else {
            overlayColor = res.getColor(R.color.light_ItemOverlay);
            if (androidVersion >= 21) {
                overflowIcon = res.getDrawable(R.drawable.button_light_3dot, null);
            } else {
                overflowIcon = res.getDrawable(R.drawable.button_light_3dot);
            }
        }
    }


    /**
     * Leaves selection mode and empties the list. deselectAll then only resets the count and
     * rebinds every row.
     */
    public void clearSelection() {
        selectionMode = false;
        selection.clear();
        deselectAll();
    }

    /**
     * Returns the indices of set flags in ascending order, and an empty list outside selection
     * mode.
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
     * Writes true into the existing slots, sets the count to the album count and rebinds all rows.
     */
    public void selectAll() {
        for (int i = 0; i < albums.getCount(); i++) {
            selection.set(i, true);
        }
        selectedCount = albums.getCount();
        notifyDataSetChanged();
    }

    /**
     * Clears the flags only when the list has slots. The count then becomes zero and every row is
     * rebound.
     */
    public void deselectAll() {
        if (!selection.isEmpty()) {
            for (int i = 0; i < albums.getCount(); i++) {
                selection.set(i, false);
            }
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }


    public void setItemClickListener(ListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ListItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }

    public void setOverflowClickListener(ListOverflowClickListener overflowClickListener) {
        this.overflowClickListener = overflowClickListener;
    }

}
