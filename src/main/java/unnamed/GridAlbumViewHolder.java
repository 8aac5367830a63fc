/*
 * Holds the views of one album grid cell and turns its taps into selection changes and calls on
 * GridAlbumsAdapter's listeners. The holder applies the adapter's themed drawables once, at
 * construction. It changes the adapter's selection list, count and mode flag directly, so the
 * adapter and all its holders share one selection state. A long click enters selection mode, and
 * after that a plain tap toggles the cell instead of opening it. A tap on the overflow button goes
 * to the overflow listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class GridAlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final GridAlbumsAdapter adapter;
    TextView nameText;
    TextView songCountText;
    ImageView artImage;
    ImageView cardImage;
    ImageView overlay;
    Button overflowButton;

    public GridAlbumViewHolder(GridAlbumsAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        nameText = (TextView) itemView.findViewById(R.id.textView_view_holder_albums_grid_albums_name);
        artImage = (ImageView) itemView.findViewById(R.id.imageView_view_holder_albums_grid_art);
        cardImage = (ImageView) itemView.findViewById(R.id.imageView_view_holder_albums_grid_card);
        songCountText = (TextView) itemView.findViewById(R.id.textView_view_holder_albums_grid_song_count);
        overflowButton = (Button) itemView.findViewById(R.id.button_view_holder_album_grid_3dot);
        overlay = (ImageView) itemView.findViewById(R.id.imageView_overlay_album_grid);

        overflowButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // These drawables come from the adapter's loadTheme, which its constructor runs before any
        // holder is created.
        overflowButton.setBackground(adapter.overflowIcon);
        overlay.setBackground(adapter.overlayDrawable);
        cardImage.setBackground(adapter.cardBackground);

        // When the setting returns 0, both text views are selected, which a marquee TextView needs
        // in order to scroll.
        if (new DisplaySettings(adapter.context).getScrollingText() == 0) {
            songCountText.setSelected(true);
            nameText.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The cell and its overflow button share this handler, and the view id tells them apart.
        if (v.getId() != R.id.button_view_holder_album_grid_3dot) {
            if (!adapter.selectionMode) {
                adapter.itemClickListener.onGridItemClick(v, getAdapterPosition(), false, 0);
            } else {
                // In selection mode a tap flips this cell's flag and shows or hides its overlay
                // directly, without a rebind. The listener then gets the new count; for example,
                // tapping an unselected cell while 2 are selected reports 3.
                if (adapter.selection.get(getAdapterPosition())) {
                    adapter.selection.set(getAdapterPosition(), false);
                    overlay.setVisibility(View.GONE);
                    adapter.selectedCount--;
                } else {
                    adapter.selection.set(getAdapterPosition(), true);
                    overlay.setVisibility(View.VISIBLE);
                    adapter.selectedCount++;
                }
                adapter.itemClickListener.onGridItemClick(v, getAdapterPosition(), true, adapter.selectedCount);
            }
        } else {
            adapter.overflowClickListener.onGridOverflowClick(overflowButton, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // With no long-click listener set, the long click does nothing but is still consumed,
        // because true is returned.
        if (adapter.longClickListener != null) {
            if (!adapter.selectionMode) {
                // The first long click fills the list with one false per album, so binding and
                // later taps can index it by position.
                for (int i = 0; i < adapter.albums.getCount(); i++) {
                    adapter.selection.add(false);
                }
                adapter.selectionMode = true;
            }
            // The count rises only if this cell was unselected, so a repeated long click on a
            // selected cell leaves it unchanged. The listener sees the new count before the flag
            // itself is set.
            if (!adapter.selection.get(getAdapterPosition())) {
                adapter.selectedCount++;
            }
            adapter.longClickListener.onGridItemLongClick(v, getAdapterPosition(), adapter.selectedCount);
            adapter.selection.set(getAdapterPosition(), true);
            overlay.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }
        return true;
    }
}
