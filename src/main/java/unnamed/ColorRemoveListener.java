/*
 * Saves the colour held in a one-element array as either the primary or the accent colour, chosen
 * by a flag fixed at construction.
 */
package unnamed;

import android.content.DialogInterface;

class ColorRemoveListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper host;
    final boolean add;
    final ThemePreferences colorSettings;
    final int[] ids;

    ColorRemoveListener(AlbumShowHelper host, boolean add, ThemePreferences colorSettings, int[] ids) {
        this.host = host;
        this.add = add;
        this.colorSettings = colorSettings;
        this.ids = ids;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // add true selects the primary colour and false the accent colour; in both cases ids[0] is
        // read when the click happens.
        if (add) {
            colorSettings.setPrimaryColour(ids[0]);
        } else {
            colorSettings.setAccentColour(ids[0]);
        }
    }
}
