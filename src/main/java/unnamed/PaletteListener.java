package unnamed;

import android.support.v7.graphics.Palette;

import com.valnevel.musicplayer.Activities.Base_Activity;

/**
 * Receives a generated palette. It posts one swatch colour for both slots, or the fallback pair
 * when that colour is 0.
 */
class PaletteListener implements Palette.PaletteAsyncListener {
	
	final PaletteRunnable paletteTask;
	final int fallbackColor;
	final int fallbackTint;
	
	PaletteListener(PaletteRunnable paletteTask, int fallbackColor, int fallbackTint) {
		this.paletteTask = paletteTask;
		this.fallbackColor = fallbackColor;
		this.fallbackTint = fallbackTint;
	}
	
	@Override
	public void onGenerated(Palette palette) {
		
		// Prefer the muted, then vibrant, then dark vibrant swatch,
		// otherwise use the fallback colours
		if (paletteTask.activity.themeMode == 1) {
			
			// Each getter returns its argument when its swatch is absent, so the innermost 0 means
			// no swatch was found.
			int mutedDark =
					palette.getMutedColor(palette.getVibrantColor(palette.getDarkVibrantColor(0)));
			
			if (mutedDark != 0) {
				Base_Activity.callPostTrackProgress(paletteTask.activity, mutedDark, mutedDark);
			} else {
				Base_Activity.callPostTrackProgress(paletteTask.activity, fallbackColor, fallbackTint);
			}
		} else {
			// Prefer the vibrant, then dark vibrant, then muted swatch,
			// otherwise use the fallback colours
			int vibrantDark =
					palette.getVibrantColor(palette.getDarkVibrantColor(palette.getMutedColor(0)));
			
			if (vibrantDark != 0) {
				Base_Activity.callPostTrackProgress(paletteTask.activity, vibrantDark, vibrantDark);
			} else {
				Base_Activity.callPostTrackProgress(paletteTask.activity, fallbackColor, fallbackTint);
			}
		}
	}
}
