/*
 * Shows colour swatches in a dialog, tinting one circle per entry and ticking the one equal to the
 * stored colour. The foreground flag decides whether the primary or the accent preference is the
 * current colour. In ColourViewHolder the same flag decides which preference a tap writes.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.R;

public class ColourPickerAdapter extends RecyclerView.Adapter<ColourViewHolder>
{
    boolean foreground;
    int selectedColour;
    Context context;
    Integer[] colours;
    ThemePreferences themePreferences;
    AppCompatDialog dialog;

    public ColourPickerAdapter(Context context, Integer[] colours, AppCompatDialog dialog, boolean foreground)
    {
        themePreferences = new ThemePreferences(context);
        this.context=context;
        this.colours = colours;
        this.dialog=dialog;
        this.foreground=foreground;

        if(foreground) selectedColour=themePreferences.getParentPrimaryColour();
        else selectedColour=themePreferences.getParentAccentColour();
    }

    @Override
    public ColourViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_colour_picker_alert_dialog,parent, false);
        return new ColourViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(ColourViewHolder holder, int position)
    {
        // Each bind wraps a fresh circle drawable and tints it with the colour at this position.
        Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.circle_background));
        DrawableCompat.setTint(drawable, colours[position]);
        holder.colourView.setBackground(drawable);

        // The Integer entry is unboxed here, so this compares colour values rather than object
        // identity.
        if(selectedColour==colours[position])
        {
            holder.checkView.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the check view's layout space while it is hidden.
            holder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return colours.length;
    }
}
