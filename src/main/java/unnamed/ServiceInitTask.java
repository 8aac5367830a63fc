/*
 * One-time setup that runs only while getQueue() returns null. It registers a headset-plug
 * receiver, creates the repeat settings and the MusicPlayer, registers the service as each of the
 * player's eight listeners, and builds the notification helper. It then hooks preference changes,
 * loads the cached queue and sets ready.
 */
package unnamed;

import android.content.IntentFilter;

import com.valnevel.musicplayer.BroadcastReceivers.MusicIntentReceiver;
import com.valnevel.musicplayer.Services.Music_Service;

public class ServiceInitTask implements Runnable{

    final Music_Service service;

    public ServiceInitTask(Music_Service ctx) {
        service = ctx;
    }

    @Override
    public void run() {
        // If a queue already exists, the whole setup is skipped, so a repeat run does not register
        // the receiver a second time.
        if (service.getQueue() == null) {
            Music_Service.setIntentReceiver(service, new MusicIntentReceiver());
            IntentFilter receiverFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            service.registerReceiver(Music_Service.getIntentReceiver(service), receiverFilter);
            Music_Service.setRepeatState(service, new PlaySettings(service));
            // The player must exist before the setters below, because each one fetches it back
            // from the service.
            Music_Service.setMediaPlayer(service, new MusicPlayer(service));
            Music_Service.getMediaPlayer(service).setPlaybackListener(service);
            Music_Service.getMediaPlayer(service).setCompletionListener(service);
            Music_Service.getMediaPlayer(service).setErrorListener(service);
            Music_Service.getMediaPlayer(service).setProgressListener(service);
            Music_Service.getMediaPlayer(service).setFailureListener(service);
            Music_Service.getMediaPlayer(service).setUnavailableListener(service);
            Music_Service.getMediaPlayer(service).setQueueChangedListener(service);
            Music_Service.getMediaPlayer(service).setTrackStartedListener(service);
            Music_Service.setSettings(service, new PlayerNotification(service));
            Music_Service.setPreferences(service, new PlaySettings(service).getPreferences());
            Music_Service.getPreferences(service).registerOnSharedPreferenceChangeListener(service);
            // The queue is loaded only after the player and its listeners are in place.
            // firstQueueSet is then set to false, which lets SaveQueueTask save, and the static
            // ready flag is set last.
            service.loadQueueFromCache();
            Music_Service.setFirstQueueSet(service, false);
            Music_Service.ready = true;
        }
    }
}
