/*
 * On each broadcast, keeps the context and registers a new CallStateListener, built with this
 * receiver, with the telephony manager for call-state changes.
 */
package com.valnevel.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import unnamed.CallStateListener;

public class PhoneState extends BroadcastReceiver {

    public static boolean active = false;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any failure here, such as a device with no telephony service, is printed and the
        // broadcast is otherwise ignored.
        try {
            this.context = context;
            TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CallStateListener callListener = new CallStateListener(this, null);
            teleManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
