/*
 * Handles a tap on a colour swatch. It saves the colour as primary or accent according to the
 * adapter's foreground flag, opens the slider dialog for that colour, and then closes the picker.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valnevel.musicplayer.R;

public class ColourViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    ImageView colourView, checkView;
    final ColourPickerAdapter adapter;

    public ColourViewHolder(final ColourPickerAdapter adapter, View view)
    {
        super(view);
        this.adapter=adapter;
        colourView=(ImageView)view.findViewById(R.id.imageView_colour);
        checkView=(ImageView)view.findViewById(R.id.imageView_check);

        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        AlbumShowHelper dialogs = new AlbumShowHelper(adapter.context);

        // The same flag selects both the preference that is written and the boolean passed to the
        // slider dialog.
        if(adapter.foreground)
        {
            adapter.themePreferences.setParentPrimaryColour(adapter.colours[getAdapterPosition()]);
            dialogs.showColourSliderDialog(adapter.colours[getAdapterPosition()], true);
        }
        else
        {
            adapter.themePreferences.setParentAccentColour(adapter.colours[getAdapterPosition()]);
            dialogs.showColourSliderDialog(adapter.colours[getAdapterPosition()], false);
        }

        // The picker is dismissed last, after the colour has been stored.
        adapter.dialog.dismiss();
    }
}
