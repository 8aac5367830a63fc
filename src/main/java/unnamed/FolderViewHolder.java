/*
 * Wires one folder-browser row to its adapter, sending the menu button, plain taps and long
 * presses to different adapter listeners. The Boolean flags and count it edits belong to
 * FolderAdapter. A long press must fill those flags before plain taps in selection mode can read
 * them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    final FolderAdapter adapter;
    TextView pathView;
    ImageView artworkView;
    Button menuButton;
    ImageView overlayView;

    public FolderViewHolder(FolderAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter=adapter;
        artworkView = (ImageView)itemView.findViewById(R.id.imageView_view_holder_folders_file_image);
        pathView = (TextView)itemView.findViewById(R.id.textView_view_holder_folders_path);
        menuButton = (Button)itemView.findViewById(R.id.button_view_holder_folders_3dot);
        overlayView = (ImageView)itemView.findViewById(R.id.imageView_overlay_folders);
        
        menuButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        
        // The overlay colour and menu drawable are the theme resources FolderAdapter loaded at
        // construction.
        overlayView.setBackgroundColor(adapter.overlayColour);
        menuButton.setBackground(adapter.menuDrawable);

        //if scrolling text is enabled
        DisplaySettings settings = new DisplaySettings(adapter.context);

        // A scrolling setting of 0 means enabled. Marquee text scrolls only while the TextView is
        // selected.
        if(settings.getScrollingText()==0)
        {
            pathView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The menu button and the row share this listener, so the view id tells them apart.
        if(v.getId()==R.id.button_view_holder_folders_3dot)
        {
            adapter.menuListener.onMenuClick(menuButton, getAdapterPosition());
        }
        else
        {
            if(!adapter.selectionMode)
            {
                adapter.clickListener.onItemClick(v, getAdapterPosition(), false, 0);
            }
            else
            {
                // Toggling keeps the flag, overlay and selectedCount in step. With 2 rows
                // selected, tapping a selected row reports 1.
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
                // The first long press appends one false flag per entry. Later long presses skip
                // this and reuse the existing flags.
                for(int i=0;i<adapter.folderContents.getCount();i++)
                {
                    adapter.selectedItems.add(false);
                }
                adapter.selectionMode=true;
            }
            // A long press on an already-selected row leaves the count unchanged. The flag is set
            // only after the listener has run.
            if(!adapter.selectedItems.get(getAdapterPosition()))
            {
                adapter.selectedCount++;
            }
            adapter.longClickListener.onItemLongClick(view, getAdapterPosition(), adapter.selectedCount);
            adapter.selectedItems.set(getAdapterPosition(), true);
            overlayView.setVisibility(View.VISIBLE);
            UiUtils.vibrate(100);
        }
        // Returning true consumes the press even when no long-click listener is set.
        return true;
    }
}
