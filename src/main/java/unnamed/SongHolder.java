/*
 * Handles taps and long-presses on one song row of PlaylistAdapter, and sets up the row's look
 * once, when the holder is built. A tap on the menu button goes to the menu listener. A tap
 * elsewhere reports a plain click or, in selection mode, toggles the row's flag, overlay and
 * selectedCount before reporting. A long-press fills the selection list on first use, turns on
 * selection mode and marks the row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class SongHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


    ImageView albumArt;
    ImageView dragHandle;
    TextView durationView;
    TextView titleView;
    TextView albumView;
    ImageView selectionOverlay;
    Button menuButton;

    final PlaylistAdapter adapter;

    public SongHolder(PlaylistAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        albumArt = (ImageView) itemView.findViewById(R.id.imageView_view_holder_songs_playlist_list);
        dragHandle = (ImageView) itemView.findViewById(R.id.imageView_view_holder_songs_playlist_list_drag_view);
        durationView = (TextView) itemView.findViewById(R.id.textView_view_holder_songs_playlist_duration);
        titleView = (TextView) itemView.findViewById(R.id.textView_view_holder_songs_playlist_list_title);
        albumView = (TextView) itemView.findViewById(R.id.textView_view_holder_songs_playlist_list_album_name);
        selectionOverlay = (ImageView) itemView.findViewById(R.id.imageView_overlay_playlist);
        menuButton = (Button) itemView.findViewById(R.id.button_view_holder_songs_playlist_list_3dot);

        menuButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // The colour and drawables come from the adapter's initTheme, and each holder keeps what
        // it reads here.
        selectionOverlay.setBackgroundColor(adapter.overlayColor);
        menuButton.setBackground(adapter.menuIcon);
        // setting 0 selects the text views so they scroll as marquee
        if (new DisplaySettings(adapter.context).getScrollingText() == 0) {
            titleView.setSelected(true);
            albumView.setSelected(true);
        }
        dragHandle.setBackground(adapter.dragIcon);
        menuButton.setBackground(adapter.menuIcon);

        // Rows that show art hide the drag handle with INVISIBLE, so it still takes its space.
        // They also set the art width from 60 dp through UiUtils.dpToPx. Other rows keep the
        // layout's own sizes.
        if (adapter.songsMode || adapter.showArt) {
            dragHandle.setVisibility(View.INVISIBLE);
            albumArt.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lp = albumArt.getLayoutParams();
            lp.width = (int) UiUtils.dpToPx(adapter.context, 60.0F);
            albumArt.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {

        // One listener serves both the row and its menu button, so the view id tells them apart.
        if(v.getId() == R.id.button_view_holder_songs_playlist_list_3dot) {
            adapter.menuClickListener.onMenuClick(menuButton, getAdapterPosition());
        } else {
            if(adapter.selectionMode == false) {
                adapter.onClickListener.onItemClick(v, getAdapterPosition(), false, 0);
            } else {
                // The overlay and count change directly, without a redraw. The listener receives
                // the count after this toggle; for example, 3 becomes 2 when a selected row is
                // tapped.
                if (adapter.selection.get(getAdapterPosition()) == true) {
                    adapter.selection.set(getAdapterPosition(), false);
                        selectionOverlay.setVisibility(View.GONE);
                    --adapter.selectedCount;
                } else {
                    adapter.selection.set(getAdapterPosition(), true);
                    selectionOverlay.setVisibility(View.VISIBLE);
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
                int limit = 0;
                // On the first long-press, selection gets one false per song, sized from the
                // playlist or, in songs mode, from songs.
                if(adapter.playlist != null) {
                    limit = adapter.playlist.size();
                } else {
                    limit = adapter.songs.size();
                }
                for (int position = 0; position < limit; position++) {
                    adapter.selection.add(false);
                }
                adapter.selectionMode = true;
            }
            // Counting only unselected rows keeps a repeated long-press from counting a row twice.
            // The listener is told the new count before the flag is set.
            if (adapter.selection.get(getAdapterPosition()) == false) {
                ++adapter.selectedCount;
            }
            adapter.onLongClickListener.onItemLongClick(v, getAdapterPosition(), adapter.selectedCount);
            adapter.selection.set(getAdapterPosition(), true);
            selectionOverlay.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }
        // Returning true consumes the press, so no tap follows, even when no long-click listener
        // is set.
        return true;
    }
}
