package com.valnevel.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnevel.musicplayer.Services.Music_Service;

import unnamed.HeadsetSettings;

/*
    This class receives intents about headset plugging and audio becoming noisy.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

    private static final String BROADCAST_RECEIVER_KEY = "BROADCAST_RECEIVER_KEY";
    private static final int BROADCAST_HEADSET_CONNECTED = 0;

    /**
     * Starts false, so the first headset-plug broadcast this instance receives only sets the flag
     * and never starts playback.
     */
    boolean headsetWasPlugged = false;

    @Override
    public void onReceive(Context ctx, Intent intent) {

        Intent serviceIntent = new Intent(ctx, Music_Service.class);
        HeadsetSettings settings = new HeadsetSettings(ctx);

        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // Only a setting of 0 forwards the noisy-audio broadcast to Music_Service; any other
            // value ignores it.
            if (settings.getPauseOnDisconnect() == 0) {
                serviceIntent.putExtra(BROADCAST_RECEIVER_KEY, 99999999);
                ctx.startService(serviceIntent);
            }//end if

        }//end ACTION_AUDIO
        else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {

            //play music on connect
            if (intent.getIntExtra("state", -1) == 1 &&
                    settings.getPlayOnConnect() == 2 &&
                    headsetWasPlugged) {
                // Sent only when the plug state extra is 1, the play-on-connect setting is 2 and
                // an earlier plug broadcast was seen.
                serviceIntent.putExtra(BROADCAST_RECEIVER_KEY, BROADCAST_HEADSET_CONNECTED);
                ctx.startService(serviceIntent);
            }//end if

            //later on, when plug / unplug, go that if
            else
                headsetWasPlugged = true;
        }//end ACTION_HEADSET

    }//end onReceiver
}//end class MusicIntentReceiver
