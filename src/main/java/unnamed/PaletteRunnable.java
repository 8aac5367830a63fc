/*
 * Chooses track progress colours for a cover drawable. With palette type 0, or when no bitmap can
 * be extracted, it posts the theme's accent and primary colours straight away. Otherwise it starts
 * asynchronous palette generation and gives a PaletteListener those same two colours as fallbacks,
 * so the colours are posted later by the listener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.valnevel.musicplayer.Activities.Base_Activity;

public class PaletteRunnable implements Runnable {
	
	final Base_Activity activity;
	final Drawable      drawable;
	
	
	public PaletteRunnable(Base_Activity activity, Drawable drawable) {
		this.activity = activity;
		this.drawable = drawable;
	}


	@Override
	public void run() {
		Bitmap bitmap;
		
		// A null result sends control to the fallback branch below.
		bitmap = UiUtils.extractBitmap(drawable);
		
		// With static colours, use the theme's accent and secondary colours
		if (activity.themeSettings.getPaletteType() == 0) {
			int accentFallbackColor = activity.themeSettings.getAccentColour();
			int secondaryFallbackColor = activity.themeSettings.getPrimaryColour();
			Base_Activity.callPostTrackProgress(activity, accentFallbackColor,
			                                    secondaryFallbackColor);
		} else {
			// Stays null when no bitmap was extracted, which skips generation.
			Palette.Builder paletteBuilder = null;
			
			if (bitmap != null) {
				paletteBuilder = Palette.from(bitmap);
			} else {
				int accentFallbackColor = activity.themeSettings.getAccentColour();
				int secondaryFallbackColor = activity.themeSettings.getPrimaryColour();
				Base_Activity.callPostTrackProgress(activity, accentFallbackColor,
				                                    secondaryFallbackColor);
			}
			
			if (paletteBuilder != null) {
				int accentFallbackColor = activity.themeSettings.getAccentColour();
				int secondaryFallbackColor = activity.themeSettings.getPrimaryColour();
				// generate(listener) runs asynchronously; the listener reaches the activity
				// through this object.
				paletteBuilder.generate(new PaletteListener(this, accentFallbackColor,
				                                            secondaryFallbackColor));
			}
		}
	}
}
