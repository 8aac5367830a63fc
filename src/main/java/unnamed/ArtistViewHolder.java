/*
 * Binds the views of one artist row and turns taps into list events. The menu button goes to the
 * adapter's menu listener, a plain tap goes to the selection listener, and a long press starts or
 * extends multi-select. Selection state lives on the shared adapter (selectedFlags, selectedCount,
 * selectionMode), so every holder reads and writes the same flags by adapter position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    TextView titleView, countView;
    ImageView artworkView;
    Button menuButton;
    ImageView overlayView;
    final ArtistsListAdapter adapter;

    public ArtistViewHolder(ArtistsListAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        titleView = (TextView)itemView.findViewById(R.id.textView_view_holder_artists_list_title);
        countView = (TextView)itemView.findViewById(R.id.textView_view_holder_artists_list_count);
        artworkView = (ImageView)itemView.findViewById(R.id.imageView_view_holder_artists_list_artwork);
        menuButton = (Button)itemView.findViewById(R.id.button_view_holder_artists_list_3dot);
        overlayView = (ImageView)itemView.findViewById(R.id.imageView_overlay_artist_list);
        
        menuButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        
        // The overlay colour and menu drawable come from the adapter, so all rows share the theme
        // resources it loaded.
        overlayView.setBackgroundColor(adapter.overlayColor);
        menuButton.setBackground(adapter.menuDrawable);

        //if scrolling text is enabled
        DisplaySettings settings = new DisplaySettings(adapter.context);

        // A value of 0 means scrolling is enabled. A TextView runs its marquee only while it is
        // selected.
        if(settings.getScrollingText()==0)
        {
            countView.setSelected(true);
            titleView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.button_view_holder_artists_list_3dot)
        {
            adapter.menuListener.onMenuClick(menuButton, getAdapterPosition());
        }
        else
        {
            // Outside selection mode a tap is a normal open, reported with false and a count of 0.
            if(!adapter.selectionMode)
            {
                adapter.selectionListener.onItemSelected(v, getAdapterPosition(), false, 0);
            }
            else
            {
                // In selection mode a tap toggles this row, and the flag, overlay and count move
                // together. For example, a count of 3 with this row selected becomes 2.
                if (adapter.selectedFlags.get(getAdapterPosition()))
                {
                    adapter.selectedFlags.set(getAdapterPosition(), false);
                    overlayView.setVisibility(View.GONE);
                    adapter.selectedCount--;
                }
                else
                {
                    adapter.selectedFlags.set(getAdapterPosition(), true);
                    overlayView.setVisibility(View.VISIBLE);
                    adapter.selectedCount++;
                }
                adapter.selectionListener.onItemSelected(v, getAdapterPosition(), true, adapter.selectedCount);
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
                // Entering selection mode adds one false flag per artist, so later get and set
                // calls by position stay in range.
                for(int i=0;i<adapter.artists.getCount();i++)
                {
                    adapter.selectedFlags.add(false);
                }
                adapter.selectionMode=true;
            }
            // The count rises only if the row was not already selected. It rises before the
            // listener call, so the listener sees a count that includes this row.
            if(!adapter.selectedFlags.get(getAdapterPosition()))
            {
                adapter.selectedCount++;
            }
            adapter.longClickListener.onItemLongClick(view, getAdapterPosition(), adapter.selectedCount);
            adapter.selectedFlags.set(getAdapterPosition(), true);
            overlayView.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
