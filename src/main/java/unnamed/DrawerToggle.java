/*
 * Drawer toggle that waits until the drawer has fully closed before navigating. Flags on the
 * activity decide what opens, checked in this order: music tagger, settings, blacklist, whitelist,
 * gapless albums, equaliser. The first set flag wins, and only that flag is cleared. Both opening
 * and closing rebuild the options menu.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valnevel.musicplayer.Activities.Activity_Equaliser;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.Activities.Settings_Activity;

public class DrawerToggle extends ActionBarDrawerToggle {
	/**
	 * This activity supplies the flags and the music service; the toggle itself is bound to
	 * activity_main, which is passed to super.
	 */
	final Base_Activity activity;
	
	public DrawerToggle(Base_Activity activity, Activity activity_main, DrawerLayout drawerLayout,
	                    Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity_main, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = activity;
	}
	
	/**
	 * Called when a drawer has settled in a completely closed state.
	 */
	@Override
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		
		activity.invalidateOptionsMenu(); // Create the options menu
		
		// Built on every close, even when no dialog flag is set.
		AlbumShowHelper albumShowHelper = new AlbumShowHelper(activity);
		
		// Open MusicTagger
		
		if (Base_Activity.getMusicTaggerFlag(activity)) {
			// Only one target opens per close. If two flags were set, the later one in the chain
			// stays set and fires on the next close.
			new MusicTaggerLauncher(activity).openMusicTagger();
			// Clearing the flag stops a later close from reopening the same screen.
			Base_Activity.setMusicTaggerFlag(activity, false);
		}
		// Open Settings
		else if (Base_Activity.getSettingsFlag(activity)) {
			activity.startActivity(new Intent(activity, Settings_Activity.class));
			Base_Activity.setSettingsFlag(activity, false);
		}
		// Open Blacklist
		else if (Base_Activity.getBlacklistFlag(activity)) {
			// The first argument picks the list dialog: 1 for blacklist, 2 for whitelist, 3 for
			// gapless albums, matching the branch comments.
			albumShowHelper.showListProfilingDialog(1,
			                                        activity.musicService);
			Base_Activity.setBlacklistFlag(activity, false);
		}
		// Open Whitelist
		else if (Base_Activity.getWhitelistFlag(activity)) {
			albumShowHelper.showListProfilingDialog(2,
			                                        activity.musicService);
			Base_Activity.setWhitelistFlag(activity, false);
		}
		// Open Gapless Albums
		else if (Base_Activity.getGaplessAlbumsFlag(activity)) {
			albumShowHelper.showListProfilingDialog(3,
			                                        activity.musicService);
			
			Base_Activity.setGaplessAlbumsFlag(activity, false);
		}
		// Open Equaliser
		else if (Base_Activity.getEqualiserFlag(activity)) {
			activity.startActivity(new Intent(activity, Activity_Equaliser.class));
			Base_Activity.setEqualiserFlag(activity, false);
		}
	}
	
	/**
	 * Called when a drawer has settled in a completely open state.
	 */
	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		activity.invalidateOptionsMenu(); // Create the options menu
	}
}
