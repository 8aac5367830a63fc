/*
 * Hosts the settings screens as fragments stacked in one container over the main settings
 * fragment, and records the top one's tag in currentFragment. openFragment adds a fragment by tag,
 * and popFragment removes the top one and returns to the main fragment. Up and back pop while a
 * sub-screen is open and leave only from the main fragment. currentFragment survives recreation
 * through the saved instance state. The toolbar and system bars follow the primary colour, which a
 * preference listener updates live between onCreate and onDestroy.
 */
package com.valnevel.musicplayer.Activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.valnevel.musicplayer.R;

import unnamed.ArtworkSettingsFragment;
import unnamed.AudioFocusSettingsFragment;
import unnamed.PlaybackSettingsFragment;
import unnamed.BackupRestoreSettingsFragment;
import unnamed.DisplaySettingsFragment;
import unnamed.HeadsetSettingsFragment;
import unnamed.MainSettingsFragment;
import unnamed.AudioDatabaseSettingsFragment;
import unnamed.NotificationSettingsFragment;
import unnamed.ScrobblingSettingsFragment;
import unnamed.ServiceSettingsFragment;
import unnamed.ThemesSettingsFragment;
import unnamed.DisplaySettings;
import unnamed.ThemePreferences;
import unnamed.UiUtils;

public class Settings_Activity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    Toolbar toolbar;
    /**
     * Static, so the last theme read by applyTheme is shared by every instance.
     */
    public static int theme;
    public String currentFragment = "Fragment_Main";
    SharedPreferences sharedPreferences;
    ThemePreferences themePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and inflation so the views use it.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            DisplaySettings disPrefs = new DisplaySettings(this);
            int trans = disPrefs.getStatusNavTransparency();
            // With transparency mode 1 on KitKat or later, the status bar is made translucent and
            // the toolbar is padded by its height so the toolbar stays below it.
            if (trans == 1 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                toolbar.setPadding(toolbar.getPaddingLeft(), new UiUtils(this).getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On first creation the main fragment is added. On recreation the FragmentManager restores
        // the added fragments itself, so only the top tag is read back, defaulting to the main
        // fragment.
        if (savedInstanceState == null) {
            openFragment("Fragment_Main");
        } else {
            currentFragment = savedInstanceState.getString("currentFragment", "Fragment_Main");
        }

        themePreferences = new ThemePreferences(this);
        sharedPreferences = themePreferences.getPrefs();
        // The listener watches the theme preferences, and onSharedPreferenceChanged reacts only to
        // PRIMARY_COLOUR.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        updateToolbarColor();
    }

    private void updateToolbarColor() {
        int primaryColour = themePreferences.getPrimaryColour();
        int darkenedPrimaryColour = UiUtils.darkenColor(primaryColour);

        toolbar.setBackgroundColor(primaryColour);
        // Status and navigation bar colours need API 21 or later; both use a darker shade of the
        // primary colour.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(darkenedPrimaryColour);
            getWindow().setNavigationBarColor(darkenedPrimaryColour);
        }
    }

    protected void applyTheme() {
        theme = new ThemePreferences(this).getTheme();
        if (theme == 1) {
            setTheme(R.style.DarkAppTheme_Base);
        } else {
            setTheme(R.style.LightAppTheme_Base);
        }
    }

    public void openFragment(String tag) {
        // Fragments are added, not swapped in, so the main fragment stays beneath each sub-screen.
        // An unknown tag commits an empty transaction and leaves currentFragment unchanged.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (tag) {
            case "Fragment_Main":
                transaction.add(R.id.settings_fragment_container, new MainSettingsFragment(), "Fragment_Main");
                currentFragment = "Fragment_Main";
                break;
            case "Fragment_Display":
                transaction.add(R.id.settings_fragment_container, new DisplaySettingsFragment(), "Fragment_Display");
                currentFragment = "Fragment_Display";
                break;
            case "Fragment_Themes":
                transaction.add(R.id.settings_fragment_container, new ThemesSettingsFragment(), "Fragment_Themes");
                currentFragment = "Fragment_Themes";
                break;
            case "Fragment_Artwork":
                transaction.add(R.id.settings_fragment_container, new ArtworkSettingsFragment(), "Fragment_Artwork");
                currentFragment = "Fragment_Artwork";
                break;
            case "Fragment_Scrobbling":
                transaction.add(R.id.settings_fragment_container, new ScrobblingSettingsFragment(), "Fragment_Scrobbling");
                currentFragment = "Fragment_Scrobbling";
                break;
            case "Fragment_Playback":
                transaction.add(R.id.settings_fragment_container, new PlaybackSettingsFragment(), "Fragment_Playback");
                currentFragment = "Fragment_Playback";
                break;
            case "Fragment_Headset":
                transaction.add(R.id.settings_fragment_container, new HeadsetSettingsFragment(), "Fragment_Headset");
                currentFragment = "Fragment_Headset";
                break;
            case "Fragment_AudioFocus":
                transaction.add(R.id.settings_fragment_container, new AudioFocusSettingsFragment(), "Fragment_AudioFocus");
                currentFragment = "Fragment_AudioFocus";
                break;
            case "Fragment_Notification":
                transaction.add(R.id.settings_fragment_container, new NotificationSettingsFragment(), "Fragment_Notification");
                currentFragment = "Fragment_Notification";
                break;
            case "Fragment_Service":
                transaction.add(R.id.settings_fragment_container, new ServiceSettingsFragment(), "Fragment_Service");
                currentFragment = "Fragment_Service";
                break;
            case "Fragment_Database":
                transaction.add(R.id.settings_fragment_container, new AudioDatabaseSettingsFragment(), "Fragment_Database");
                currentFragment = "Fragment_Database";
                break;
            case "Backup_Restore_Database":
                transaction.add(R.id.settings_fragment_container, new BackupRestoreSettingsFragment(), "Backup_Restore_Database");
                currentFragment = "Backup_Restore_Database";
                break;
        }
        transaction.commit();
    }

    public void popFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Removes the fragment tagged by currentFragment if it exists. Callers only invoke this
        // away from the main fragment, since at the main fragment it would remove that fragment
        // itself.
        Fragment fragment = manager.findFragmentByTag(currentFragment);
        if (fragment != null) {
            transaction.remove(fragment);
            currentFragment = "Fragment_Main";
        }
        transaction.commit();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the top tag so onCreate can restore it after recreation.
        outState.putString("currentFragment", currentFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes only from the main fragment; from a sub-screen it returns to the
                // main fragment.
                if (currentFragment.equals("Fragment_Main")) {
                    finish();
                } else {
                    popFragment();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!currentFragment.equals("Fragment_Main")) {
            popFragment();
            // After a successful pop the main fragment is shown again, and its icons are
            // refreshed.
            if (currentFragment.equals("Fragment_Main")) {
                ((MainSettingsFragment) getFragmentManager().findFragmentByTag("Fragment_Main")).refreshIcons();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        if (s.equals("PRIMARY_COLOUR")) {
            updateToolbarColor();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
        UiUtils.requestGc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results are forwarded to the audio-focus and display fragments when they are
        // attached, and each one receives every result whatever its request code.
        AudioFocusSettingsFragment audioFrag = (AudioFocusSettingsFragment) getFragmentManager().findFragmentByTag("Fragment_AudioFocus");
        DisplaySettingsFragment displayFrag = (DisplaySettingsFragment) getFragmentManager().findFragmentByTag("Fragment_Display");
        if (audioFrag != null) {
            audioFrag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (displayFrag != null) {
            displayFrag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
