/*
 * Shows an AlbumList as a RecyclerView grid of album cards, each with artwork and "artist | track
 * count" text, and supports a multi-selection over the cards. The adapter registers a
 * ScrollPositionTracker on the RecyclerView. When the optimised-scrolling setting is on, it stops
 * loading artwork during scrolls and rebinds the visible cards once scrolling stops. Binding hands
 * text and artwork to AlbumsAdapterArtLoader, or sets the text and the launcher icon directly
 * while artwork is paused. GridAlbumViewHolder changes the selection state held here, and it
 * applies the drawables that loadTheme chooses.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class GridAlbumsAdapter extends RecyclerView.Adapter implements OnScrollStateListener {

    /**
     * Adapter positions index straight into this list; its getCount sets the item count and the
     * length of the selection list.
     */
    AlbumList albums;

    /**
     * Holds one flag per album while selection mode is on and is empty otherwise. The holders fill
     * it on the first long click.
     */
    ArrayList<Boolean> selection = new ArrayList<>();
    /**
     * Reports scroll-state changes back to onScrollStateChanged, through the listener registered
     * in the constructor.
     */
    ScrollPositionTracker scrollTracker = new ScrollPositionTracker();
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    DisplaySettings settings;

    Drawable overflowIcon;
    Drawable cardBackground;
    Drawable overlayDrawable;

    int theme;

    Context context;
    int selectedCount = 0;
    /**
     * Only onScrollStateChanged changes this. While it is false, binding sets the launcher icon
     * instead of starting a Glide load.
     */
    boolean artworkEnabled = true;
    boolean selectionMode = false;

    GridItemLongClickListener longClickListener;
    GridItemClickListener itemClickListener;
    GridOverflowClickListener overflowClickListener;

    /**
     * The scroll tracker is attached to the RecyclerView passed in here, so the adapter should be
     * shown in that same view. loadTheme fills the drawables that every holder reads in its
     * constructor.
     */
    public GridAlbumsAdapter(Context context, AlbumList albums, GridLayoutManager layoutManager, RecyclerView recyclerView) {

        this.albums = albums;
        this.context = context;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;

        this.scrollTracker.setOnScrollStateListener(this);
        this.recyclerView.addOnScrollListener(scrollTracker);

        this.settings = new DisplaySettings(context);

        loadTheme();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGridHolder((GridAlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGridHolder(parent, viewType);
    }

    public GridAlbumViewHolder createGridHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_album_grid_fragment, parent, false);

        return new GridAlbumViewHolder(this, itemView);
    }


    public void bindGridHolder(GridAlbumViewHolder holder, final int position) {

        // Built as artist name, " | ", song count, a space and the ALBUMS_tracks string. For
        // example, an artist A with 12 songs gives "A | 12 " followed by that string.
        String albumDetails;
        albumDetails = albums.getArtistName(position)
                + " | "
                + albums.getNumSongs(position)
                + " "
                + context.getResources().getString(R.string.ALBUMS_tracks);

        // When artwork is paused, the text still has to be set here, because the loader sets it
        // only when it runs.
        if (artworkEnabled) {
            AlbumsAdapterArtLoader loader = new AlbumsAdapterArtLoader();
            loader.loadGridArt(context, holder, position, albums, albumDetails);
        } else {
            holder.nameText.setText(albums.getAlbumName(position));
            holder.songCountText.setText(albumDetails);
            holder.artImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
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
        // This only takes effect when the setting returns 15. Scrolling sets artworkEnabled to
        // false, and idle sets it back to true.
        if (settings.getOptimisedScrolling() == 15) {
            this.artworkEnabled = idle;
            if (idle) {
                Integer[] changedPos;
                // Only the positions the tracker reports as visible are rebound. Each
                // notifyItemChanged triggers a bind that now starts the artwork load.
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
        theme = new ThemePreferences(context).getTheme();
        Resources res = context.getResources();
        // Theme 1 picks the dark overflow icon, card and overlay, and any other value picks the
        // light ones. On API 21 and up, the getDrawable overload that takes a Theme is called with
        // null; older versions use the one-argument form.
        if (theme == 1) {
            if (androidVersion >= 21) {
                overflowIcon = res.getDrawable(R.drawable.button_dark_3dot, null);
                cardBackground = res.getDrawable(R.drawable.dark_card, null);
                overlayDrawable = res.getDrawable(R.drawable.overlay_dark_long_press, null);
            } else {
                overflowIcon = res.getDrawable(R.drawable.button_dark_3dot);
                cardBackground = res.getDrawable(R.drawable.dark_card);
                overlayDrawable = res.getDrawable(R.drawable.overlay_dark_long_press);
            }
        } else {
            if (androidVersion >= 21) {
                overflowIcon = res.getDrawable(R.drawable.button_light_3dot, null);
                cardBackground = res.getDrawable(R.drawable.light_card, null);
                overlayDrawable = res.getDrawable(R.drawable.overlay_light_long_press, null);
            } else {
                overflowIcon = this.context.getResources().getDrawable(R.drawable.button_light_3dot);
                cardBackground = this.context.getResources().getDrawable(R.drawable.light_card);
                overlayDrawable = res.getDrawable(R.drawable.overlay_light_long_press);
            }
        }
    }


    /**
     * Leaves selection mode and empties the list. deselectAll then finds the list empty, so it
     * only resets the count and rebinds every cell.
     */
    public void clearSelection() {
        selectionMode = false;
        selection.clear();
        deselectAll();
    }

    /**
     * Returns the indices of set flags in ascending order; for example, [true, false, true] gives
     * [0, 2]. The result is empty when selection mode is off.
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
     * Writes true into slots that already exist, then sets the count to the album count and
     * rebinds all cells so every overlay shows.
     */
    public void selectAll() {
        for (int i = 0; i < albums.getCount(); i++) {
            selection.set(i, true);
        }
        selectedCount = albums.getCount();
        notifyDataSetChanged();
    }

    /**
     * Clears the flags only when the list has slots. In either case the count becomes zero and
     * every cell is rebound.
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


    public void setItemClickListener(GridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(GridItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }

    public void setOverflowClickListener(GridOverflowClickListener overflowClickListener) {
        this.overflowClickListener = overflowClickListener;
    }

}
