package com.valnevel.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.UserAudioDataHelper;

/*
    This class receives intents when the device boots or storage is mounted and requests a data sync.
 */
public class MountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("BOOTED OR MOUNTED");
        // Every boot or mount broadcast builds a fresh helper and requests a sync; nothing is kept
        // between broadcasts.
        UserAudioDataHelper syncData = new UserAudioDataHelper(context);
        syncData.syncUserData(true);
    }
}
