/*
 * Saves a chosen interval to one of three playback settings, picking the setting by comparing the
 * dialog's key with three localized title strings.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.valnevel.musicplayer.R;

class AudioPlaybackSettingsListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper host;
    final String key;
    final Resources resources;
    final PlaySettings settings;
    /**
     * Only element 0 is read, at click time, so the saved interval is whatever that slot holds
     * when the button is pressed, not when the listener was built.
     */
    final int[] values;

    AudioPlaybackSettingsListener(AlbumShowHelper host, String key, Resources resources, PlaySettings settings, int[] values) {
        this.host = host;
        this.key = key;
        this.resources = resources;
        this.settings = settings;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The key is compared with resource strings; a key equal to none of the three titles saves
        // nothing.
        if (key.equals(resources.getString(R.string.AUDIO_PLAYBACK_SETTINGS_fade_title))) {
            settings.setFadePlaybackInterval(values[0]);
        } else if (key.equals(resources.getString(R.string.AUDIO_PLAYBACK_SETTINGS_auto_crossfade_title))) {
            settings.setSystemCrossFadeInterval(values[0]);
        } else if (key.equals(resources.getString(R.string.AUDIO_PLAYBACK_SETTINGS_manual_crossfade_title))) {
            settings.setUserCrossFadeInterval(values[0]);
        }
    }
}
