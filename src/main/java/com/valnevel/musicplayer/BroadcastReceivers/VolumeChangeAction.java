/*
 * Compares the previous and new stream volume in the broadcast extras and prints a direction; when
 * the two are equal, 0 is printed as down and any higher value as up.
 */
package com.valnevel.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
    This class receives volume change intents and logs whether the volume went up or down.
 */
public class VolumeChangeAction extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("ACTION GLOBAL BUTTON");

        int oldVol = (int)intent.getExtras().get("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE");
        int newVol = (int)intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE");

        // Example: 5 to 7 prints up, 7 to 5 prints down, 0 to 0 prints down and 15 to 15 prints
        // up.
        if(newVol > oldVol) System.out.println("VOLUME UP PRESSED");
        else if(newVol < oldVol) System.out.println("VOLUME DOWN PRESSED");
        else if(oldVol == newVol && newVol == 0) System.out.println("VOLUME DOWN PRESSED");
        else if(oldVol == newVol && newVol > 0) System.out.println("VOLUME UP PRESSED");

    }
}
