/*
 * Holds the views of one song row and turns taps, long presses and menu taps into changes to
 * SongsAdapter's selection state and calls to its listeners. A long press enters selection mode by
 * filling the adapter's selected list with one entry per song. In selection mode, plain taps
 * toggle a row and its overlay and keep selectedCount in step; outside it, taps are passed on with
 * a count of 0. The theme colour, menu drawable and rating tint are applied once, when the holder
 * is built.
 */
package unnamed;

import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class SongsTabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final SongsAdapter adapter;

    TextView titleView;
    TextView nameView;
    ImageView artView;
    ImageView overlayView;
    Button menuButton;
    RatingBar ratingBar;

    public SongsTabViewHolder(SongsAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        titleView = (TextView) v.findViewById(R.id.textView_view_holder_songs_list_title);
        nameView = (TextView) v.findViewById(R.id.textView_view_holder_songs_name);
        artView = (ImageView) v.findViewById(R.id.imageView_view_holder_songs_list);
        overlayView = (ImageView) v.findViewById(R.id.imageView_overlay);
        menuButton = (Button) v.findViewById(R.id.button_view_holder_songs_list_3dot);
        ratingBar = (RatingBar) v.findViewById(R.id.ratingBar_view_holder_songs);

        menuButton.setOnClickListener(this);

        v.setOnClickListener(this);
        v.setOnLongClickListener(this);

        overlayView.setBackgroundColor(this.adapter.overlayColor);
        menuButton.setBackground(this.adapter.dotDrawable);

        // Ratings move in half-star steps, and the progress layers are tinted with the theme's
        // accent colour.
        ratingBar.setStepSize(0.5f);
        ratingBar.setProgressDrawable(UiUtils.tintLayers((LayerDrawable) ratingBar.getProgressDrawable(), (new ThemePreferences(this.adapter.context)).getAccentColour()));

        // Scrolling-text setting 0 marks both text views as selected, which a TextView needs
        // before it will run a marquee.
        if(this.adapter.settings.getScrollingText() == 0) {
            titleView.setSelected(true);
            nameView.setSelected(true);
        } else {
            titleView.setSelected(false);
            nameView.setSelectAllOnFocus(false);
        }

    }

    /**
     * The menu button is checked first because it shares this listener with the whole row.
     * Otherwise the outcome depends on selection mode: toggling a row that is already selected
     * when the count is 3 leaves 2 and hides the overlay.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_view_holder_songs_list_3dot) {
            this.adapter.menuListener.onSongMenuClicked(v, this.getAdapterPosition());

        } else if (adapter.selectionMode) {
            if(this.adapter.selected.get(this.getAdapterPosition())){
                this.adapter.selected.set(this.getAdapterPosition(), false);
                this.overlayView.setVisibility(View.GONE);
                adapter.selectedCount--;
            } else {
                this.adapter.selected.set(this.getAdapterPosition(), true);
                this.overlayView.setVisibility(View.VISIBLE);
                adapter.selectedCount++;
            }

            this.adapter.selectionListener.onSongClicked(v, this.getAdapterPosition(), true, adapter.selectedCount);

        } else {
            this.adapter.selectionListener.onSongClicked(v, this.getAdapterPosition(), false, 0);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // With no long-press listener, nothing changes, but the event is still consumed.
        if (this.adapter.longClickListener != null) {

            // The first long press sizes selected to the song count with all false, which the
            // later get and set calls rely on.
            if(!adapter.selectionMode) {
                for (int i = 0; i < adapter.songs.size(); i++) {
                    adapter.selected.add(false);
                }
                adapter.selectionMode = true;
            }

            // Counts the row only if it was not already selected, so repeated long presses on one
            // row do not inflate the count.
            if(adapter.selected.get(this.getAdapterPosition())){
            } else {
                adapter.selectedCount++;
            }

            this.adapter.longClickListener.onSongLongClicked(v, this.getAdapterPosition(), adapter.selectedCount);
            this.adapter.selected.set(this.getAdapterPosition(), true);
            this.overlayView.setVisibility(View.VISIBLE);

            UiUtils.vibrate(100);
        }

        // Returning true consumes the long press, so no tap is delivered after it.
        return true;
    }

}
