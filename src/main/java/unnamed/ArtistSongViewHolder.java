/*
 * Holds one row of an artist's song list and routes taps and long presses to the
 * ArtistSongsAdapter's listeners. It shares the adapter's selection state (selectedFlags,
 * selectedCount, selectionMode). A long press starts selection mode and marks the row. Taps then
 * toggle rows, and each change is reported with the new count.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class ArtistSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final ArtistSongsAdapter adapter;
    ImageView artwork, overlay;
    TextView duration, title, albumName;
    Button menuButton;

    public ArtistSongViewHolder(ArtistSongsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.artwork = (ImageView) itemView.findViewById(R.id.imageView_view_holder_songs_artist_list);
        this.duration = (TextView) itemView.findViewById(R.id.textView_view_holder_songs_artist_duration);
        this.title = (TextView) itemView.findViewById(R.id.textView_view_holder_songs_artist_list_title);
        this.albumName = (TextView) itemView.findViewById(R.id.textView_view_holder_songs_artist_list_album_name);
        this.menuButton = (Button) itemView.findViewById(R.id.button_view_holder_songs_artist_list_3dot);
        this.overlay = (ImageView) itemView.findViewById(R.id.imageView_overlay_artists_songs_list);

        this.menuButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // The overlay color and overflow drawable come from the adapter's applyTheme, which its
        // constructor runs before any holder exists.
        overlay.setBackgroundColor(adapter.overlayColor);
        menuButton.setBackground(adapter.overflowDrawable);

        // A scrolling-text setting of 0 marks the title and album selected, which marquee text
        // views need in order to scroll.
        DisplaySettings settings = new DisplaySettings(adapter.context);
        if (settings.getScrollingText() == 0){
            this.title.setSelected(true);
            this.albumName.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The row and its overflow button share this listener; only the button's id opens the
        // menu.
        if (v.getId() == R.id.button_view_holder_songs_artist_list_3dot){
            adapter.menuListener.onMenuClick(this.menuButton,getAdapterPosition());
        }else {
            if (!adapter.selectionMode){
                adapter.selectionListener.onItemSelected(v,getAdapterPosition(),false,0);
            }else {
                // Toggle example: with 2 selected, tapping a marked row hides its overlay and
                // reports 1, while tapping an unmarked row shows it and reports 3.
                if (adapter.selectedFlags.get(getAdapterPosition())){
                    adapter.selectedFlags.set(getAdapterPosition(), false);
                    overlay.setVisibility(View.GONE);
                    adapter.selectedCount--;
                }else {
                    adapter.selectedFlags.set(getAdapterPosition(), true);
                    overlay.setVisibility(View.VISIBLE);
                    adapter.selectedCount++;
                }
                adapter.selectionListener.onItemSelected(v,getAdapterPosition(),true,adapter.selectedCount);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.longClickListener != null) {
            // Flags are sized to the song count once, on entering selection mode;
            // exitSelectionMode clears them, so the next entry fills them again.
            if (!adapter.selectionMode){
                for (int i=0; i<adapter.songs.size(); i++){
                    adapter.selectedFlags.add(false);
                }
                adapter.selectionMode = true;
            }

            // The count is raised before notifying the listener, so its count includes this row;
            // an already marked row is not counted again.
            if (!adapter.selectedFlags.get(getAdapterPosition())){
                adapter.selectedCount++;
            }

            adapter.longClickListener.onItemLongClick(v, getAdapterPosition(),adapter.selectedCount);
            adapter.selectedFlags.set(getAdapterPosition(),true);
            overlay.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }

        // Returning true consumes the press, so no click follows it, even when no listener is set.
        return true;
    }
}
