/*
 * Feeds file-browser entries into a RecyclerView, showing each name with a folder or file icon and
 * hiding the menu button for .m3u and .m3u8 playlists. Multi-select state is kept here as one
 * Boolean per position plus a running count. FolderViewHolder fills and toggles that state, and
 * clearSelection, selectAll and deselectAll reset it, each redrawing the whole list.
 * Theme-specific drawables and the overlay colour are loaded once in the constructor.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder>
{
    FolderClickListener clickListener;
    FolderLongClickListener longClickListener;
    FolderMenuListener menuListener;

    /**
     * Empty outside selection mode. A long press in FolderViewHolder fills it with one entry per
     * item.
     */
    ArrayList<Boolean> selectedItems;
    int selectedCount, themeStyle;
    boolean selectionMode;
    Context context;
    FileBrowser folderContents;
    LinearLayoutManager layoutManager;
    int overlayColour;
    Drawable folderDrawable, fileDrawable, menuDrawable;

    public FolderAdapter(Context context, FileBrowser folderContents, LinearLayoutManager layoutManager)
    {
        this.selectedItems = new ArrayList<>();
        this.selectedCount = 0;
        this.selectionMode = false;

        this.folderContents = folderContents;
        this.context = context;
        this.layoutManager = layoutManager;
        loadThemeResources();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_folders_fragment,parent, false);
        return new FolderViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position)
    {
        holder.pathView.setText(folderContents.getName(position));

        // Names are lower-cased first, so "Mix.M3U" also hides the menu. INVISIBLE keeps the
        // button's space in the row.
        if(folderContents.getName(position).toLowerCase().endsWith(".m3u") || folderContents.getName(position).toLowerCase().endsWith(".m3u8"))
        {
            holder.menuButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.menuButton.setVisibility(View.VISIBLE);
        }

        //folder or file icon
        if(folderContents.isDirectory(position))
        {
            holder.artworkView.setBackground(folderDrawable);
        }
        else
        {
            holder.artworkView.setBackground(fileDrawable);
        }

        // An empty list means selection mode is off, so the overlay is hidden without indexing
        // into the list.
        if(!selectedItems.isEmpty())
        {
            if(selectedItems.get(position))
            {
                holder.overlayView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.overlayView.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        return folderContents.getCount();
    }

    /**
     * TargetApi(21) covers the two-argument getDrawable, which runs only behind the sdkVersion
     * check. Older devices take the one-argument form.
     */
    @TargetApi(21)
    public void loadThemeResources()
    {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        themeStyle = new ThemePreferences(context).getTheme();
        Resources resources = context.getResources();

        //Load specific resources for theme
        if(themeStyle ==1)
        {
            // Theme value 1 selects the white icons and the dark overlay. Every other value takes
            // the light branch below.
            overlayColour = resources.getColor(R.color.dark_ItemOverlay);

            if(sdkVersion>=21)
            {
                menuDrawable = context.getResources().getDrawable(R.drawable.button_dark_3dot, null);
                folderDrawable = context.getResources().getDrawable(R.drawable.ic_folder_white_36dp, null);
                fileDrawable = context.getResources().getDrawable(R.drawable.ic_file_music_white_36dp, null);
            }
            else
            {
                menuDrawable = context.getResources().getDrawable(R.drawable.button_dark_3dot);
                folderDrawable = context.getResources().getDrawable(R.drawable.ic_folder_white_36dp);
                fileDrawable = context.getResources().getDrawable(R.drawable.ic_file_music_white_36dp);
            }
        }
        else
        {
            overlayColour = resources.getColor(R.color.light_ItemOverlay);

            if(sdkVersion>=21)
            {
                menuDrawable = context.getResources().getDrawable(R.drawable.button_light_3dot, null);
                folderDrawable = context.getResources().getDrawable(R.drawable.ic_folder_black_36dp, null);
                fileDrawable = context.getResources().getDrawable(R.drawable.ic_file_music_black_36dp, null);
            }
            else
            {
                menuDrawable = context.getResources().getDrawable(R.drawable.button_light_3dot);
                folderDrawable = context.getResources().getDrawable(R.drawable.ic_folder_black_36dp);
                fileDrawable = context.getResources().getDrawable(R.drawable.ic_file_music_black_36dp);
            }
        }
    }

    /**
     * Order matters here. The list is emptied first, so deselectAll skips its loop and only zeroes
     * the count and redraws.
     */
    public void clearSelection()
    {
        selectionMode=false;
        selectedItems.clear();
        deselectAll();
    }

    /**
     * Collects the indices whose flag is true, so [false, true, true] gives [1, 2]. Outside
     * selection mode the list is empty and this returns an empty result.
     */
    public ArrayList<Integer> getSelectedPositions()
    {
        ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
        for(int i=0; i<selectedItems.size(); i++)
        {
            if(selectedItems.get(i)) selectedPositions.add(i);
        }
        return selectedPositions;
    }

    /**
     * This uses set rather than add, so the flags must already hold one entry per item. That is
     * true only after a long press has entered selection mode; before that, set throws
     * IndexOutOfBoundsException.
     */
    public void selectAll()
    {
        for (int i=0; i<folderContents.getCount(); i++)
        {
            selectedItems.set(i, true);
        }
        selectedCount=folderContents.getCount();
        notifyDataSetChanged();
    }

    public void deselectAll()
    {
        // The guard skips set calls on an empty list, which would otherwise throw.
        if(!selectedItems.isEmpty())
        {
            for (int i=0; i<folderContents.getCount(); i++)
            {
                selectedItems.set(i, false);
            }
        }
        selectedCount=0;
        notifyDataSetChanged();
    }

    /**
     * The holder calls the click and menu listeners without a null check, so both must be set
     * before the user taps. The long-click listener is checked; if it stays unset, long presses do
     * nothing and selection mode never starts.
     */
    public void setOnItemClickListener(FolderClickListener clickListener)
    {
        this.clickListener=clickListener;
    }

    public void setOnItemLongClickListener(FolderLongClickListener longClickListener)
    {
        this.longClickListener=longClickListener;
    }

    public void setOnMenuClickListener(FolderMenuListener menuListener)
    {
        this.menuListener=menuListener;
    }
}
