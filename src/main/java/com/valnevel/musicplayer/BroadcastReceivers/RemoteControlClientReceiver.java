/*
 * Maps key codes from MEDIA_BUTTON broadcasts to the integer commands Music_Service is started
 * with and ignores every other action. Unlike MusicControlReceiver, it handles the play key, has
 * no case for the headset hook or play/pause key, and sends on the down event rather than on
 * release.
 */
package com.valnevel.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.valnevel.musicplayer.Services.Music_Service;

/**
 * This class receives media button intents from RemoteControlClient.
 */
public class RemoteControlClientReceiver extends BroadcastReceiver {

    /**
     * Same extra name and values as MusicControlReceiver, so the service sees one command set
     * whichever receiver sent it.
     */
    private static final String MEDIA_CONTROLLER_KEY = "MEDIA_CONTROLLER_KEY";
    private static final int PLAY_PAUSE = 20;
    private static final int NEXT = 21;
    private static final int PREV = 22;
    private static final int STOP = 23;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            Intent startIntent = new Intent(context, Music_Service.class);
            boolean handled = true;
            // Only the down event of a press is forwarded, so each press starts the service once.
            switch (keyEvent.getKeyCode()) {
                // Play and pause both send PLAY_PAUSE, so the service gets the same code for
                // either key.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    System.out.println("MEDIA_PLAY");
                    startIntent.putExtra(MEDIA_CONTROLLER_KEY, PLAY_PAUSE);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    System.out.println("MEDIA_PAUSE");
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
                case KeyEvent.KEYCODE_MEDIA_CLOSE:
                    System.out.println("MEDIA_CLOSE");
                    startIntent.putExtra(MEDIA_CONTROLLER_KEY, STOP);
                    break;
                // Any other key, including play/pause and the headset hook, leaves handled false.
                default:
                    handled = false;
                    break;
            }
            // Example: a next-key down event starts the service with 21 in the extra; the matching
            // up event, or an unmapped key, starts nothing.
            if (handled && keyEvent.getAction() == KeyEvent.ACTION_DOWN) context.startService(startIntent);
        }
    }

}
