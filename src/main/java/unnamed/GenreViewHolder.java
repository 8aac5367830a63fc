/*
 * Turns taps on one genre row into adapter events. The menu button goes to the menu listener, and
 * a tap opens the genre or, in selection mode, toggles it. A long press starts or extends
 * selection. All selection state belongs to GenreAdapter and is addressed by adapter position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class GenreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    TextView nameView;
    Button menuButton;
    ImageView overlayView;
    final GenreAdapter adapter;

    public GenreViewHolder(GenreAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter=adapter;
        nameView = (TextView)itemView.findViewById(R.id.textView_view_holder_genres_list_name);
        menuButton = (Button)itemView.findViewById(R.id.button_view_holder_genres_list_3dot);
        overlayView = (ImageView)itemView.findViewById(R.id.imageView_overlay_genres_list);
        
        menuButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // Theme resources come from the adapter, so all rows share one drawable and one overlay
        // colour.
        menuButton.setBackground(adapter.menuDrawable);
        overlayView.setBackgroundColor(adapter.overlayColour);

        //if scrolling text is enabled
        DisplaySettings settings = new DisplaySettings(adapter.context);
        if(settings.getScrollingText()==0) nameView.setSelected(true); //set textView to selected to enable scrolling
    }

    @Override
    public void onClick(View v)
    {
        // The row and the menu button share this handler, and the view id picks which was tapped.
        if(v.getId()==R.id.button_view_holder_genres_list_3dot)
        {
            adapter.menuListener.onMenuClick(menuButton, getAdapterPosition());
        }
        else
        {
            if(!adapter.selectionMode)
            {
                // Normal mode reports false and a count of 0, because nothing is selected.
                adapter.clickListener.onItemClick(v, getAdapterPosition(), false, 0);
            }
            else
            {
                // Flips the flag and keeps the overlay and count in step. With 3 selected and this
                // row unselected, the count becomes 4.
                if (adapter.selectedItems.get(getAdapterPosition()))
                {
                    adapter.selectedItems.set(getAdapterPosition(), false);
                    overlayView.setVisibility(View.GONE);
                    adapter.selectedCount--;
                }
                else
                {
                    adapter.selectedItems.set(getAdapterPosition(), true);
                    overlayView.setVisibility(View.VISIBLE);
                    adapter.selectedCount++;
                }
                adapter.clickListener.onItemClick(v, getAdapterPosition(), true, adapter.selectedCount);
            }
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        if(adapter.longClickListener!=null)
        {
            if(!adapter.selectionMode)
            {
                // Only the first long press fills the flags, one false per genre, and then
                // switches the mode on.
                for(int i = 0; i< adapter.genreSource.getCount(); i++) adapter.selectedItems.add(false);
                adapter.selectionMode=true;
            }
            // The count is raised before the listener runs, so it already includes this row.
            // Pressing an already-selected row again leaves the count as it is.
            if(!adapter.selectedItems.get(getAdapterPosition())) adapter.selectedCount++;

            adapter.longClickListener.onItemLongClick(view, getAdapterPosition(), adapter.selectedCount);

            adapter.selectedItems.set(getAdapterPosition(), true);
            overlayView.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }
        // Returning true, even when no listener is set, keeps the long press from also firing a
        // click.
        return true;
    }
}
