/*
 * Turns media-button key events into a Music_Service start request that carries an integer command
 * under MEDIA_CONTROLLER_KEY. onReceive decides which broadcasts count, and handleKeyEvent maps
 * the key code, so a key with no mapping starts nothing.
 */
package com.valnevel.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.valnevel.musicplayer.Services.Music_Service;

import unnamed.UiUtils;

/**
 * This class receives media button key events and forwards them to Music_Service.
 */
public class MusicControlReceiver extends BroadcastReceiver {

    /**
     * Extra name and command codes the service is started with; RemoteControlClientReceiver
     * declares the same key and values, so both receivers send identical commands.
     */
    private static final String MEDIA_CONTROLLER_KEY = "MEDIA_CONTROLLER_KEY";
    private static final int PLAY_PAUSE = 20;
    private static final int NEXT = 21;
    private static final int PREV = 22;
    private static final int STOP = 23;

    @Override
    public void onReceive(Context context, Intent intent) {

        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            handleKeyEvent(context, keyEvent);
        } else if (!Music_Service.mediaControlsActive && keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
            handleKeyEvent(context, keyEvent);
        }
    }

    public void handleKeyEvent(Context context, KeyEvent keyEvent) {
        // Down and repeat events return here, so each press is forwarded once, on release.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return;
        }

        boolean handled = true;
        Intent startIntent = new Intent(context, Music_Service.class);
        System.out.println("MUSIC CONTROL RECEIVER EVENT KEY: " + keyEvent.getKeyCode());
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                System.out.println("HEADSETHOOK_PLAY_PAUSE");
                // The hook key plays a short tone first, then sends the same PLAY_PAUSE code as
                // the play/pause key.
                UiUtils.playShortTone();
                startIntent.putExtra(MEDIA_CONTROLLER_KEY, PLAY_PAUSE);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                System.out.println("MEDIA_PLAY_PAUSE");
                startIntent.putExtra(MEDIA_CONTROLLER_KEY, PLAY_PAUSE);
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                System.out.println("MEDIA_STOP");
                startIntent.putExtra(MEDIA_CONTROLLER_KEY, STOP);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                System.out.println("MEDIA_NEXT");
                startIntent.putExtra(MEDIA_CONTROLLER_KEY, NEXT);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                System.out.println("MEDIA_PREVIOUS");
                startIntent.putExtra(MEDIA_CONTROLLER_KEY, PREV);
                break;
            // A pause key also sends PLAY_PAUSE, since there is no separate pause code; close
            // likewise sends STOP.
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                System.out.println("MEDIA_PAUSE");
                startIntent.putExtra(MEDIA_CONTROLLER_KEY, PLAY_PAUSE);
                break;
            case KeyEvent.KEYCODE_MEDIA_CLOSE:
                System.out.println("MEDIA_CLOSE");
                startIntent.putExtra(MEDIA_CONTROLLER_KEY, STOP);
                break;
            default:
                handled = false;
                break;
        }
        // Example: releasing the next key puts 21 in the extra and starts the service; an unmapped
        // key such as volume up leaves handled false and sends nothing.
        if (handled) context.startService(startIntent);
    }

}
