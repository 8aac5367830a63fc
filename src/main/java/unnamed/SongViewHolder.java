/*
 * Holds the views of one song row and turns its taps into selection changes and calls on
 * AlbumSongsAdapter's listeners. The holder applies the adapter's overlay colour and overflow icon
 * once, at construction. It changes the adapter's selection list, count and mode flag directly, so
 * the adapter and all its holders share one selection state. A long click enters selection mode,
 * and after that a plain tap toggles the row instead of opening it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final AlbumSongsAdapter adapter;

    ImageView overlay;

    TextView titleText;
    TextView durationText;
    TextView trackNumberText;

    Button overflowButton;

    public SongViewHolder(AlbumSongsAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        durationText = (TextView) itemView.findViewById(R.id.textView_view_holder_album_songs_list_track_duration);
        titleText = (TextView) itemView.findViewById(R.id.textView_view_holder_album_songs_list_track_name);
        trackNumberText = (TextView) itemView.findViewById(R.id.textView_view_holder_album_songs_list_current_track);
        overflowButton = (Button) itemView.findViewById(R.id.button_view_holder_album_songs_list_3dot);

        overlay = (ImageView) itemView.findViewById(R.id.imageView_overlay_albums_songs_list);

        overflowButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // Both values come from the adapter's loadTheme, which runs in the adapter's constructor
        // before any holder is created.
        overlay.setBackgroundColor(adapter.overlayColor);
        overflowButton.setBackground(adapter.overflowIcon);

        // When the setting returns 0, only the title is selected so that it can marquee-scroll;
        // the duration and track number stay still.
        if (new DisplaySettings(adapter.context).getScrollingText() == 0)
            titleText.setSelected(true);
    }


    @Override
    public void onClick(View v) {
        // The row and its overflow button share this handler, and the view id tells them apart.
        if (v.getId() == R.id.button_view_holder_album_songs_list_3dot) {
            adapter.overflowClickListener.onOverflowClick(overflowButton, getAdapterPosition());
        } else {
            if (!adapter.selectionMode) {
                adapter.itemClickListener.onItemClick(v, getAdapterPosition(), false, 0);
            } else {
                // A tap toggles this row's flag and overlay in place, then reports the new count;
                // for example, selecting a fourth song reports 4.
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

        // Without a long-click listener, the press is consumed but nothing changes.
        if (adapter.itemLongClickListener != null) {
            if (!adapter.selectionMode) {
                // The first long click fills the list with one false per song, so later lookups by
                // position succeed.
                for (int i = 0; i < adapter.songs.getCount(); i++) {
                    adapter.selection.add(false);
                }
                adapter.selectionMode = true;
            }
            // The count rises only for a song that is not yet selected, and the listener receives
            // it before this row's flag is set.
            if (!adapter.selection.get(getAdapterPosition())) {
                adapter.selectedCount++;
            }
            adapter.itemLongClickListener.onItemLongClick(v, getAdapterPosition(), adapter.selectedCount);
            adapter.selection.set(getAdapterPosition(), true);
            overlay.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }
        return true;
    }

}
