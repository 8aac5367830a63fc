/*
 * Shows a list of strings, each with a delete button whose close icon is white under theme 1 and
 * black otherwise. The theme is read once in the constructor through loadThemeStyle and used at
 * every bind.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class ProfilingAdapter extends RecyclerView.Adapter<ProfilingViewHolder>
{
    Context context;
    ThemePreferences themePreferences;
    ArrayList<String> items;
    int themeStyle, mode;

    public ProfilingAdapter(Context context, ArrayList<String> items, int mode)
    {
        this.mode = mode;
        this.items = items;
        this.context = context;
        this.themePreferences = new ThemePreferences(context);
        loadThemeStyle();
    }

    @Override
    public ProfilingViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_list_profiling,parent, false);
        return new ProfilingViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(ProfilingViewHolder holder, int position)
    {
        holder.nameView.setText(items.get(position));

        // Theme 1 gets the white icon and any other value gets the black one. The drawable is
        // fetched again on every bind.
        if(themeStyle==1) holder.deleteButton.setBackground(context.getResources().getDrawable(R.drawable.ic_close_white_36dp));
        else holder.deleteButton.setBackground(context.getResources().getDrawable(R.drawable.ic_close_black_36dp));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Re-reads the theme from preferences. Rows pick up a change only when they are next bound.
     */
    public void loadThemeStyle()
    {
        themeStyle=new ThemePreferences(context).getTheme();
    }
}
