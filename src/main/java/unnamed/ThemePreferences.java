/*
 * Holds theme settings in a private SharedPreferences file, together with 19 palette colours read
 * from resources at construction. Setters write one key with apply, so later reads see the value
 * at once while the disk write finishes in the background. Several colour getters fall back to
 * palette fields, so loadPalette must have run before them, which the constructor ensures. The
 * preferences handle is static and shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnevel.musicplayer.R;

//file contains object in which main theme preferences reside
public class ThemePreferences {

    Context context = null;
    private final String prefsName = "THEME_SETTINGS";
    public int paletteRed;
    public int palettePink;
    public int palettePurple;
    public int paletteDeepPurple;
    public int paletteIndigo;
    public int paletteBlue;
    public int paletteLightBlue;
    public int paletteCyan;
    public int paletteTeal;
    public int paletteGreen;
    public int paletteLightGreen;
    public int paletteLime;
    public int paletteYellow;
    public int paletteAmber;
    public int paletteOrange;
    public int paletteDeepOrange;
    public int paletteBrown;
    public int paletteGrey;
    public int paletteBlueGrey;
    /**
     * Static, so each construction reassigns the single handle that every instance reads; getPrefs
     * hands it out to callers.
     */
    private static SharedPreferences prefs;

    public ThemePreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Must run before any getter whose default is a palette colour; until then those int
        // fields are 0.
        loadPalette();
    }

    public void setTheme(int theme) {
        // Reopens the same preferences file before editing, which also resets the shared static
        // handle.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("THEME", theme);
        editor.apply();
    }

    public int getTheme() {
        // The theme is 1 when unset, and getThemeMode returns the same value.
        return prefs.getInt("THEME", 1);
    }

    public int getThemeMode() {
        return getTheme();
    }

    public void setParentPrimaryColour(int colour) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PARENT_PRIMARY_COLOUR", colour);
        editor.apply();
    }

    public int getParentPrimaryColour() {
        // An unset parent primary colour falls back to the blue-grey palette entry.
        return prefs.getInt("PARENT_PRIMARY_COLOUR", paletteBlueGrey);
    }

    public void setPrimaryColour(int colour) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PRIMARY_COLOUR", colour);
        editor.apply();
    }

    public int getPrimaryColour() {
        // This default is a fixed colour int rather than a palette field, so it does not follow
        // the resource palette.
        return prefs.getInt("PRIMARY_COLOUR", -13355980);
    }

    public void setParentAccentColour(int colour) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PARENT_ACCENT_COLOUR", colour);
        editor.apply();
    }

    public int getParentAccentColour() {
        // Both the parent accent and the accent fall back to the light-blue palette entry.
        return prefs.getInt("PARENT_ACCENT_COLOUR", paletteLightBlue);
    }

    public void setAccentColour(int colour) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ACCENT_COLOUR", colour);
        editor.apply();
    }

    public int getAccentColour() {
        return prefs.getInt("ACCENT_COLOUR", paletteLightBlue);
    }

    public void setPaletteType(int type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PALETTE_TYPE", type);
        editor.apply();
    }

    public int getPaletteType() {
        // The palette type is 1 when unset.
        return prefs.getInt("PALETTE_TYPE", 1);
    }

    public SharedPreferences getPrefs() {
        // Returns the static handle, so edits made through it are seen by every instance.
        return prefs;
    }

    //returns the palette colours as an array
    public Integer[] getPalette() {
        // The order is fixed: red at index 0, light blue at index 6 and blue grey at index 18. The
        // values are boxed copies taken at call time.
        return new Integer[]{
                paletteRed,
                palettePink,
                palettePurple,
                paletteDeepPurple,
                paletteIndigo,
                paletteBlue,
                paletteLightBlue,
                paletteCyan,
                paletteTeal,
                paletteGreen,
                paletteLightGreen,
                paletteLime,
                paletteYellow,
                paletteAmber,
                paletteOrange,
                paletteDeepOrange,
                paletteBrown,
                paletteGrey,
                paletteBlueGrey};
    }

    /**
     * Runs from the constructor. The fields are public, so later changes to them show up in
     * getPalette and in the fallback getters.
     */
    private void loadPalette() {
        paletteRed = context.getResources().getColor(R.color.user_palette_red);
        palettePink = context.getResources().getColor(R.color.user_palette_pink);
        palettePurple = context.getResources().getColor(R.color.user_palette_purple);
        paletteDeepPurple = context.getResources().getColor(R.color.user_palette_deep_purple);
        paletteIndigo = context.getResources().getColor(R.color.user_palette_indigo);
        paletteBlue = context.getResources().getColor(R.color.user_palette_blue);
        paletteLightBlue = context.getResources().getColor(R.color.user_palette_light_blue);
        paletteCyan = context.getResources().getColor(R.color.user_palette_cyan);
        paletteTeal = context.getResources().getColor(R.color.user_palette_teal);
        paletteGreen = context.getResources().getColor(R.color.user_palette_green);
        paletteLightGreen = context.getResources().getColor(R.color.user_palette_light_green);
        paletteLime = context.getResources().getColor(R.color.user_palette_lime);
        paletteYellow = context.getResources().getColor(R.color.user_palette_yellow);
        paletteAmber = context.getResources().getColor(R.color.user_palette_amber);
        paletteOrange = context.getResources().getColor(R.color.user_palette_orange);
        paletteDeepOrange = context.getResources().getColor(R.color.user_palette_deep_orange);
        paletteBrown = context.getResources().getColor(R.color.user_palette_brown);
        paletteGrey = context.getResources().getColor(R.color.user_palette_grey);
        paletteBlueGrey = context.getResources().getColor(R.color.user_palette_blue_grey);
    }
}
