/*
 * Holds one artist grid cell's views and turns taps and long presses into calls on the owning
 * ArtistsGridAdapter's listeners and selection state. The selection state lives on the adapter:
 * selectedFlags, selectedCount and selectionMode are read and written here, so the adapter's
 * rebinds and these handlers always see the same values. A long press enters selection mode and
 * marks the cell. Later taps toggle cells until the adapter leaves selection mode, and each change
 * is reported with the new count.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class ArtistGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Owning adapter; it supplies the themed drawables, the listeners and the shared selection
     * state.
     */
    final ArtistsGridAdapter adapter;
    TextView artistName, songCount;
    ImageView artwork,cardBackground, overlay;
    Button menuButton;

    public ArtistGridViewHolder(ArtistsGridAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.artistName = (TextView) itemView.findViewById(R.id.textView_view_holder_artists_grid_artists_name);
        this.artwork = (ImageView) itemView.findViewById(R.id.imageView_view_holder_artists_grid_art);
        this.cardBackground = (ImageView) itemView.findViewById(R.id.imageView_view_holder_artists_grid_card);
        this.songCount = (TextView) itemView.findViewById(R.id.textView_view_holder_artists_grid_song_count);
        this.menuButton = (Button) itemView.findViewById(R.id.button_view_holder_artist_grid_3dot);
        this.overlay = (ImageView) itemView.findViewById(R.id.imageView_overlay_artist_grid);

        this.menuButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // These drawables come from the adapter's applyTheme, which its constructor runs before
        // any holder can be created.
        this.menuButton.setBackground(adapter.buttonDrawable);
        this.overlay.setBackground(adapter.overlayDrawable);
        this.cardBackground.setBackground(adapter.cardDrawable);

        // A scrolling-text setting of 0 marks both text views selected, which marquee-style text
        // views need before they will scroll long text.
        DisplaySettings settings = new DisplaySettings(adapter.context);
        if (settings.getScrollingText() == 0){
            this.songCount.setSelected(true);
            this.artistName.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The overflow button and the whole cell share this listener, so the view id tells them
        // apart; the button only opens the menu and never changes selection.
        if (v.getId() == R.id.button_view_holder_artist_grid_3dot){
            adapter.menuListener.onGridMenuClick(this.menuButton,getAdapterPosition());
        }else {
            // Outside selection mode a tap is passed on as a plain selection, with mode false and
            // count 0.
            if (!adapter.selectionMode){
                adapter.selectionListener.onGridItemSelected(v,getAdapterPosition(),false,0);
            }else {
                // In selection mode a tap toggles this position: with 3 selected, tapping a marked
                // cell hides its overlay and reports 2, while tapping an unmarked one reports 4.
                if (adapter.selectedFlags.get(getAdapterPosition())){
                    adapter.selectedFlags.set(getAdapterPosition(), false);
                    overlay.setVisibility(View.GONE);
                    adapter.selectedCount--;
                }else {
                    adapter.selectedFlags.set(getAdapterPosition(), true);
                    overlay.setVisibility(View.VISIBLE);
                    adapter.selectedCount++;
                }
                adapter.selectionListener.onGridItemSelected(v,getAdapterPosition(),true,adapter.selectedCount);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a long-click listener the press is still consumed, but nothing changes.
        if (adapter.longClickListener != null) {
            if (!adapter.selectionMode){
                // On entering selection mode the flag list gets one false entry per artist, so
                // later get and set calls by position stay in range.
                for (int i=0; i<adapter.artists.getCount(); i++){
                    adapter.selectedFlags.add(false);
                }
                adapter.selectionMode = true;
            }

            // The count is raised before the listener runs, so the reported count includes this
            // cell; a cell that was already marked is not counted twice.
            if (!adapter.selectedFlags.get(getAdapterPosition())){
                adapter.selectedCount++;
            }

            adapter.longClickListener.onGridItemLongClick(v, getAdapterPosition(),adapter.selectedCount);
            adapter.selectedFlags.set(getAdapterPosition(),true);
            overlay.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }

        // Returning true marks the long press as consumed, so no click is dispatched for it.
        return true;
    }
}
