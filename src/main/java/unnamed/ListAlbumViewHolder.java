/*
 * Holds the views of one album row in the list layout and turns its taps into selection changes
 * and calls on ListAlbumsAdapter's listeners. The holder applies the adapter's overlay colour and
 * overflow icon once, at construction. It changes the adapter's selection list, count and mode
 * flag directly, so the adapter and all its holders share one selection state. A long click enters
 * selection mode, and after that a plain tap toggles the row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class ListAlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final ListAlbumsAdapter adapter;
    ImageView artworkImage;
    ImageView overlay;
    TextView titleText;
    TextView countText;
    Button overflowButton;


    public ListAlbumViewHolder(ListAlbumsAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        titleText = (TextView) itemView.findViewById(R.id.textView_view_holder_albums_list_title);
        countText = (TextView) itemView.findViewById(R.id.textView_view_holder_albums_list_count);
        artworkImage = (ImageView) itemView.findViewById(R.id.imageView_view_holder_albums_list_artwork);
        overflowButton = (Button) itemView.findViewById(R.id.button_view_holder_albums_list_3dot);
        overlay = (ImageView) itemView.findViewById(R.id.imageView_overlay_album_list);

        overflowButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // Both values come from the adapter's loadTheme, which its constructor runs before any
        // holder is created.
        overlay.setBackgroundColor(adapter.overlayColor);
        overflowButton.setBackground(adapter.overflowIcon);

        // When the setting returns 0, both text views are selected, which a marquee TextView needs
        // in order to scroll.
        if (new DisplaySettings(adapter.context).getScrollingText() == 0) {
            countText.setSelected(true);
            titleText.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The row and its overflow button share this handler, and the view id tells them apart.
        if (v.getId() == R.id.button_view_holder_albums_list_3dot) {
            adapter.overflowClickListener.onOverflowClick(overflowButton, getAdapterPosition());
        } else {
            if (!adapter.selectionMode) {
                adapter.itemClickListener.onItemClick(v, getAdapterPosition(), false, 0);
            } else {
                // A tap toggles this row's flag and overlay directly, then reports the new count;
                // for example, deselecting one of 3 selected rows reports 2.
                if (adapter.selection.get(getAdapterPosition())) {
                    adapter.selection.set(getAdapterPosition(), false);
                    overlay.setVisibility(View.GONE);
                    adapter.selectedCount--;
                } else {
                    adapter.selection.set(getAdapterPosition(), true);
                    overlay.setVisibility(View.VISIBLE);
                    adapter.selectedCount++;
                }
                adapter.itemClickListener.onItemClick(v, getAdapterPosition(), true, adapter.selectedCount);
            }

        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Without a long-click listener, nothing happens, but the event is still consumed.
        if (adapter.longClickListener != null) {
            if (!adapter.selectionMode) {
                // The first long click fills the list with one false per album so that later index
                // lookups by position succeed.
                for (int i = 0; i < adapter.albums.getCount(); i++) {
                    adapter.selection.add(false);
                }
                adapter.selectionMode = true;
            }
            // The count rises only for a row that is not yet selected, and the listener receives
            // it before this row's flag is set.
            if (!adapter.selection.get(getAdapterPosition())) {
                adapter.selectedCount++;
            }
            adapter.longClickListener.onItemLongClick(v, getAdapterPosition(), adapter.selectedCount);
            adapter.selection.set(getAdapterPosition(), true);
            overlay.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }
        return true;
    }
}
