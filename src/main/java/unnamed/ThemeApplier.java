/*
 * Applies one colour set across the player controls. It tints the repeat, shuffle-off and scrubber
 * drawables, rebuilds the play and pause selectors, and colours the progress text, seek bar and
 * visualiser. It then re-picks the play, repeat and shuffle button backgrounds so they show the
 * newly tinted drawables. Before Lollipop it uses drawable tints and selectors loaded from
 * resources; from Lollipop on it uses tint lists and also sets status bar or panel colours from
 * altColor or color, depending on palette type. It changes views, so it belongs on the UI thread.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class ThemeApplier implements Runnable {
	
	final Base_Activity activity;
	final int color;
	final int altColor;
	
	/**
	 * Initialises a ThemeApplier task to update UI colours
	 * @param color The primary UI color
	 * @param altColor The secondary UI color (if applicable)
	 */
	public ThemeApplier(Base_Activity activity, int color, int altColor) {
		this.activity = activity;
		this.color = color;
		this.altColor = altColor;
	}
	
	@Override
	public void run() {
		// These shared drawables are tinted before the repeat switch below, so the button shows
		// the new colour once its background is set.
		DrawableCompat.setTint(Base_Activity.getRepeatOnDrawable(activity), color);
		DrawableCompat.setTint(Base_Activity.getRepeatOnceDrawable(activity), color);
		
		if (activity.settings.getAudioVisualiser() == 11) {
			Base_Activity.getVisualiserView(activity).setColor(color);
		}
		
		
		// Before API 21 the seek bar has no tint-list setters, so tinted drawables are set on it
		// directly.
		if (Base_Activity.getSdkVersion(activity) < Build.VERSION_CODES.LOLLIPOP) {
			// Set seek bar colour to accent and play-pause button
			DrawableCompat.setTint(Base_Activity.getScrubberControlDrawable(activity), color);
			DrawableCompat.setTint(Base_Activity.getScrubberProgressDrawable(activity), color);
			Base_Activity.getSeekBar(activity).setProgressDrawable(Base_Activity.getScrubberProgressDrawable(activity));
			Base_Activity.getSeekBar(activity).setThumb(Base_Activity.getScrubberControlDrawable(activity));
			// createPressedSelector takes the stock selector and the colour. The results are
			// stored on the activity and read back in the play-button step below.
			Base_Activity.setPlayStateDrawable(activity, Base_Activity.getColorUtils(activity).createPressedSelector((StateListDrawable) activity.getResources()
					.getDrawable(
							R.drawable.button_fab_play),
					color));
			Base_Activity.setPauseStateDrawable(activity, Base_Activity.getColorUtils(activity).createPressedSelector((StateListDrawable) activity.getResources()
					.getDrawable(
							R.drawable.button_fab_pause),
					color));
			
			// Set the track progress text to the accent
			Base_Activity.getTrackProgressText(activity).setTextColor(color);
		} else {
			// Set the track progress text and play-pause colours
			// to the accent colour
			
			Base_Activity.getTrackProgressText(activity).setTextColor(color);
			// activity.getDrawable(int) exists only from API 21, which this branch guarantees.
			Base_Activity.setPlayStateDrawable(activity, Base_Activity.getColorUtils(activity).createPressedSelector((StateListDrawable) activity.getDrawable(
					R.drawable.button_fab_play), color));
			Base_Activity.setPauseStateDrawable(activity, Base_Activity.getColorUtils(activity).createPressedSelector((StateListDrawable) activity.getDrawable(
					R.drawable.button_fab_pause),
					color));
			
			// Status bar colour follows the static or dynamic colour mode
			if (activity.themeSettings.getPaletteType() == 0) {
				// With a static palette (type 0), the status bar uses a darkened altColor, which
				// PaletteRunnable sets to the theme's primary colour.
				activity.setStatusBarColor(UiUtils.darkenColor(altColor));
			} else {
				// With a dynamic palette, the panel gets a darkened color. The status bar is set
				// only while the panel is expanded, and uses the activity's statusBarColor field.
				Base_Activity.setPanelColor(activity, UiUtils.darkenColor(color));
				
				if (activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
					activity.setStatusBarColor(activity.statusBarColor);
				}
			}
			
			// Set seek bar colour to accent
			int[][] states = new int[][] {new int[] {-android.R.attr.state_enabled}, // disabled
			                              new int[] {} // default
			};
			
			// Both states map to the same darkened colour, so a disabled seek bar looks like an
			// enabled one.
			int[] progressBaseColor =
					new int[] {UiUtils.darkenColor(color), UiUtils.darkenColor(color)};
			
			// The track background is transparent in both states, so only the progress and thumb
			// are drawn.
			int[] backgroundColor =
					new int[] {activity.getResources().getColor(R.color.transparent),
							activity.getResources().getColor(R.color.transparent)};
			
			ColorStateList backgroundList = new ColorStateList(states, backgroundColor);
			ColorStateList progressList = new ColorStateList(states, progressBaseColor);
			
			Base_Activity.getSeekBar(activity).setProgressTintList(progressList);
			Base_Activity.getSeekBar(activity).setThumbTintList(progressList);
			Base_Activity.getSeekBar(activity).setProgressBackgroundTintList(backgroundList);
		}
		
		// Tinted after the version branches and before the shuffle switch can show it.
		DrawableCompat.setTint(Base_Activity.getShuffleOffDrawable(activity), color);
		
		// Update play-pause button according to shown state
		if (Base_Activity.isPlayIconShown(activity)) {
			// The main button gets the coloured selector. The sliding-panel button gets the plain
			// play drawable, which this method does not recolour.
			Base_Activity.getPlayButton(activity).setBackground(Base_Activity.getPlayStateDrawable(activity));
			Base_Activity.getPlayButtonSlidingPanel(activity).setBackground(Base_Activity.getPlayDrawable(activity));
		} else {
			Base_Activity.getPlayButton(activity).setBackground(Base_Activity.getPauseStateDrawable(activity));
			Base_Activity.getPlayButtonSlidingPanel(activity).setBackground(Base_Activity.getPauseDrawable(activity));
		}
		
		// Update repeat button
		switch (activity.playerControls.getRepeatMode()) {
			// Repeat modes 0, 1 and 2 map to the off, on and once drawables. Any other value
			// leaves the button as it is.
			case 0:
				Base_Activity.getRepeatButton(activity).setBackground(Base_Activity.getRepeatOffDrawable(activity));
				break;
			case 1:
				Base_Activity.getRepeatButton(activity).setBackground(Base_Activity.getRepeatOnDrawable(activity));
				break;
			case 2:
				Base_Activity.getRepeatButton(activity).setBackground(Base_Activity.getRepeatOnceDrawable(activity));
		}
		
		// Update shuffle button
		switch (activity.playerControls.getShuffleMode()) {
			// Shuffle modes 3 and 4 pick the shuffle and shuffle-off drawables. Other values leave
			// the background unchanged.
			case 3:
				Base_Activity.getShuffleButton(activity).setBackground(Base_Activity.getShuffleDrawable(activity));
				break;
			case 4:
				Base_Activity.getShuffleButton(activity).setBackground(Base_Activity.getShuffleOffDrawable(activity));
		}
	}
}
