/*
 * Lists genre names in a RecyclerView and holds the multi-select state that GenreViewHolder edits:
 * one Boolean per position, a running count and a mode flag. Outside selection mode the flag list
 * is empty. A long press fills it, taps toggle entries, and clearSelection empties it again. Only
 * the menu drawable and overlay colour depend on the theme, and both are loaded once in the
 * constructor.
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

public class GenreAdapter extends RecyclerView.Adapter<GenreViewHolder>
{
    /**
     * Indexed by adapter position, and empty whenever selectionMode is false.
     */
    ArrayList<Boolean> selectedItems;
    DisplaySettings settings;
    int selectedCount, themeStyle, overlayColour;
    boolean selectionMode, showEnabled;
    Context context;
    GenreList genreSource;
    LinearLayoutManager layoutManager;
    Drawable menuDrawable;
    GenreClickListener clickListener;
    GenreLongClickListener longClickListener;
    SongMenuListener menuListener;

    public GenreAdapter(Context context, GenreList genreSource, LinearLayoutManager layoutManager)
    {
        this.selectedItems = new ArrayList<>();
        this.selectedCount = 0;
        this.showEnabled = true;
        this.selectionMode = false;

        this.genreSource = genreSource;
        this.context = context;
        this.layoutManager = layoutManager;
        this.settings = new DisplaySettings(context);
        loadThemeResources();
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_genres_fragment,parent, false);
        return new GenreViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position)
    {
        holder.nameView.setText(genreSource.getGenreName(position));

        // Checking isEmpty first lets rows bind during normal browsing without touching the flags.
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
        return genreSource.getCount();
    }

    /**
     * Theme 1 picks the dark menu button and overlay, and any other value picks the light ones.
     * The API-21 two-argument getDrawable runs only behind the version check.
     */
    @TargetApi(21)
    public void loadThemeResources()
    {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        Resources resources = context.getResources();
        themeStyle = new ThemePreferences(context).getTheme();

        //Load specific resources for theme
        if(themeStyle ==1)
        {
            overlayColour = resources.getColor(R.color.dark_ItemOverlay);

            if(sdkVersion>=21)
            {
                menuDrawable = resources.getDrawable(R.drawable.button_dark_3dot, null);
            }
            else
            {
                menuDrawable = resources.getDrawable(R.drawable.button_dark_3dot);
            }
        }
        else
        {
            overlayColour = resources.getColor(R.color.light_ItemOverlay);

            if(sdkVersion>=21)
            {
                menuDrawable = resources.getDrawable(R.drawable.button_light_3dot, null);
            }
            else
            {
                menuDrawable = resources.getDrawable(R.drawable.button_light_3dot);
            }
        }
    }

    /**
     * Clearing the list before deselectAll makes its loop skip, which leaves only the count reset
     * and a full redraw.
     */
    public void clearSelection()
    {
        selectionMode=false;
        selectedItems.clear();
        deselectAll();
    }

    /**
     * Returns the indices of true flags in ascending order, so [true, false, true] yields [0, 2].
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

    public void selectAll()
    {
        // set needs existing entries, so this works only once a long press has filled the list. On
        // an empty list the first set throws IndexOutOfBoundsException.
        for (int i=0; i<genreSource.getCount(); i++) selectedItems.set(i, true);
        // The count is set outright to the item total rather than incremented.
        selectedCount=genreSource.getCount();
        notifyDataSetChanged();
    }

    public void deselectAll()
    {
        // Skipped when the list is empty, because set on an empty list would throw.
        if(!selectedItems.isEmpty())
        {
            for (int i=0; i<genreSource.getCount(); i++) selectedItems.set(i, false);
        }
        selectedCount=0;
        notifyDataSetChanged();
    }

    /**
     * GenreViewHolder calls clickListener and menuListener without null checks, so set both before
     * any tap. If the long-click listener is left unset, long presses do nothing.
     */
    public void setOnItemClickListener(GenreClickListener clickListener)
    {
        this.clickListener=clickListener;
    }

    public void setOnItemLongClickListener(GenreLongClickListener longClickListener)
    {
        this.longClickListener=longClickListener;
    }

    public void setOnMenuClickListener(SongMenuListener menuListener)
    {
        this.menuListener=menuListener;
    }
}
