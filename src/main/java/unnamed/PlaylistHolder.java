/*
 * Handles taps and long-presses on one playlist row for PlaylistsAdapter. A tap on the menu button
 * goes to the menu listener. A tap elsewhere either reports a plain click or, in selection mode,
 * toggles the row's flag, overlay and the adapter's selectedCount before reporting. A long-press
 * starts selection mode if needed and marks the row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    ImageView shadowView;
    TextView nameView;
    Button menuButton;
    ImageView overlayView;

    final PlaylistsAdapter adapter;

    public PlaylistHolder(PlaylistsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        shadowView = (ImageView) itemView.findViewById(R.id.imageView_shadow_playlists);
        nameView = (TextView) itemView.findViewById(R.id.textView_view_holder_playlists_list_name);
        menuButton = (Button) itemView.findViewById(R.id.button_view_holder_playlists_list_3dot);
        overlayView = (ImageView) itemView.findViewById(R.id.imageView_overlay_playlists);

        menuButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // The colour and icon come from the adapter's initTheme and are read once here, so later
        // theme changes reach only holders created afterwards.
        overlayView.setBackgroundColor(adapter.overlayColor);
        menuButton.setBackground(adapter.menuIcon);
        // setting 0 selects the text view so it scrolls as marquee
        if (new DisplaySettings(adapter.context).getScrollingText() == 0) {
            nameView.setSelected(true);
        }


    }

    @Override
    public void onClick(View v) {

        // The same listener serves the row and its menu button, so the view id decides which was
        // tapped.
        if(v.getId() == R.id.button_view_holder_playlists_list_3dot) {
            adapter.menuClickListener.onMenuClick(menuButton, getAdapterPosition());
        } else {
            if(adapter.selectionMode == false) {
                adapter.onClickListener.onItemClick(v, getAdapterPosition(), false, 0);
            } else {
                // The overlay is changed here directly rather than by a redraw, and the listener
                // receives the count after the toggle.
                if (adapter.selection.get(getAdapterPosition()) == true) {
                    adapter.selection.set(getAdapterPosition(), false);
                    overlayView.setVisibility(View.GONE);
                    --adapter.selectedCount;
                } else {
                    adapter.selection.set(getAdapterPosition(), true);
                    overlayView.setVisibility(View.VISIBLE);
                    ++adapter.selectedCount;
                }
                adapter.onClickListener.onItemClick(v,getAdapterPosition(),true, adapter.selectedCount);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(adapter.onLongClickListener != null) {
            if (adapter.selectionMode == false) {
                // On the first long-press, selection gets one false per item, sized from
                // getNameCount or from the other source's getCount.
                int limit = 0;
                if(adapter.playlistsSource != null) {
                    limit = adapter.playlistsSource.getNameCount();
                } else {
                    limit = adapter.songsSource.getCount();
                }
                for (int position = 0; position < limit; position++) {
                    adapter.selection.add(false);
                }
                adapter.selectionMode = true;
            }
            // A row that is already selected is not counted twice. For example, on five rows,
            // long-pressing row 2 leaves all flags false, sets the count to 1 and calls the
            // listener with (v, 2, 1) before flag 2 becomes true.
            if (adapter.selection.get(getAdapterPosition()) == false) {
                ++adapter.selectedCount;
            }
            adapter.onLongClickListener.onItemLongClick(v, getAdapterPosition(), adapter.selectedCount);
            adapter.selection.set(getAdapterPosition(), true);
            overlayView.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }
        // Returning true consumes the press, so no tap follows it, even when no long-click
        // listener is set.
        return true;
    }
}
