/*
 * Runs audio playback as an Android service. Intents from notification buttons, broadcast
 * receivers, media controllers, file-open requests and phone-state changes are decoded in
 * onStartCommand into play/pause, next, previous or close actions, while bound clients call the
 * public methods directly. The active Queue decides which URIs the MusicPlayer plays, preloads as
 * next and keeps on standby, and the player reports track switches, progress and failures back
 * through the listener interfaces implemented here. Media session, notification, widget and
 * metadata updates are submitted to one single-thread executor so they run in order, while track
 * starts run on their own threads. Audio focus, lock-screen controls, play-count records, scrobble
 * messages and local broadcasts follow each state change, and the queue is cached to storage when
 * the notification closes or a queue is replaced.
 */
package com.valnevel.musicplayer.Services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import com.valnevel.musicplayer.Application;
import com.valnevel.musicplayer.BroadcastReceivers.MusicControlReceiver;
import com.valnevel.musicplayer.BroadcastReceivers.MusicIntentReceiver;
import com.valnevel.musicplayer.BroadcastReceivers.PhoneState;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ArtworkSettings;
import unnamed.AudioFocusSettings;
import unnamed.ClearQueueTask;
import unnamed.PlaybackErrorListener;
import unnamed.DeferredRestartTask;
import unnamed.PlaybackFailureListener;
import com.bumptech.glide.Glide;
import unnamed.MediaButtonCallback;
import unnamed.MetadataUpdateTask;
import unnamed.MusicDatabaseSettings;
import unnamed.MusicPlayer;
import unnamed.PlaybackOptionsListener;
import unnamed.PlaybackStateListener;
import unnamed.PlaybackStoppedListener;
import unnamed.PlaySettings;
import unnamed.PlayerNotification;
import unnamed.PositionListener;
import unnamed.ProgressListener;
import unnamed.QueueCache;
import unnamed.QueueChangedListener;
import unnamed.QueueStartTask;
import unnamed.SaveQueueTask;
import unnamed.ScrobbleBroadcaster;
import unnamed.ServiceBinder;
import unnamed.ServiceInitTask;
import unnamed.ServiceTimeoutSettings;
import unnamed.ServiceTimeoutTask;
import unnamed.StringSignature;
import unnamed.TrackStartedListener;
import unnamed.UiUtils;
import unnamed.UpdateAppWidgetsTask;
import unnamed.UpdateMediaSessionTask;
import unnamed.UpdateNotificationTask;
import unnamed.UserAudioDataHelper;
import unnamed.WaitThenPlayTask;

/**
 * Service that plays and manages music in the background.
 * Also implements the necessary interfaces and listeners for various purposes.
 * <p>
 * To control a song or playlist call one of:<br>
 * <ul>
 * <li>{@linkplain #togglePlayPause()}</li>
 * <li>{@linkplain #playTrack(int)}</li>
 * <li>{@linkplain #skipToTrack(int, boolean)}</li>
 * </ul>
 * <p>
 * To obtain track info or the current queue use<br>
 * <ul>
 * <li>{@linkplain #getQueue()}</li>
 * <li>{@linkplain #getTrackTitle()}</li>
 * <li>{@linkplain #getTrackArtist()}</li>
 * <li>{@linkplain #getTrackAlbum()}</li>
 * <li>{@linkplain #getTrackPath()}</li>
 * <li>{@linkplain #getTrackAlbumId()}</li>
 * <li>{@linkplain #getTrackDuration()}</li>
 * <li>{@linkplain #getTrackDateModified()}</li>
 * </ul>
 * <p>
 * To load an album art correctly call:<br>
 * <ul>
 * <li>{@linkplain #loadAlbumArt(int, int, int)} to load an albumart from any position in the queue</li>
 * <li>{@linkplain #getAlbumArt(int, int)} to load the current albumart</li>
 * </ul>
 */

public class Music_Service extends Service
        implements PlaybackStateListener, PlaybackFailureListener, PlaybackErrorListener,
        TrackStartedListener, PlaybackStoppedListener, QueueChangedListener, ProgressListener,
        PlaybackOptionsListener, SharedPreferences.OnSharedPreferenceChangeListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Static, so one listener is shared by every service instance and survives releaseResources;
     * onProgressChanged forwards each progress tick to it and onQueueEnded resets it to 0 of 0.
     */
    private static PositionListener listener;

    /**
     * Evaluated once when the class loads, so Application.getContext() must already return a
     * context at that point; broadcastEvent uses it as the action of every local broadcast.
     */
    public static final String serviceBroadcastAction = Application.getContext().getPackageName() + ".SERVICE_BROADCAST";
    /**
     * Public static flags that can be read without a binding; mediaControlsActive is set true at
     * the end of registerMediaControls and false in unregisterMediaControls.
     */
    public static boolean ready = false, mediaControlsActive = false;
    private SharedPreferences preferences;
    private PlayerNotification settings;
    private MediaSessionCompat.Callback mediaSessionCallback;
    private MediaControllerCompat.TransportControls transportControls;
    private MusicPlayer mediaPlayer;
    private RemoteControlClient remoteControlClient;
    private AudioManager audioManager;
    /**
     * Read by onSharedPreferenceChanged; assigned through setRepeatState by the tasks and cleared
     * in releaseResources.
     */
    private PlaySettings repeatState;
    private Queue queue;
    /**
     * A java.util.Timer cannot schedule again after cancel, so scheduleTimer replaces it with a
     * new instance each time.
     */
    private Timer timer;
    private MusicIntentReceiver intentReceiver;
    private MediaSessionCompat mediaSession;
    private IBinder binder = new ServiceBinder(this);
    /**
     * focusLossState holds the last AudioManager focus-loss constant seen by onAudioFocusChange,
     * or 0 when no loss is pending; those constants are negative, so 0 cannot collide with them.
     * retryCount and playCount are read and changed by the background tasks through the static
     * accessors below.
     */
    private int focusLossState = 0, retryCount = 0, playCount = 0;
    /**
     * busy gates playTrack and skipToTrack, which start a new play thread only while it is false.
     * hasAudioFocus lets requestAudioFocus skip a second request.
     */
    private boolean busy = false, hasAudioFocus = false;
    /**
     * While firstQueueSet is true, loadQueue sends no NEW_QUEUE_SET broadcast; releaseResources
     * sets it back to true. suppressSeek makes the next handlePrevious skip the restart-from-zero
     * rule.
     */
    private boolean firstQueueSet = true, suppressSeek = false;
    /**
     * Tracks whether startForeground is in effect; onUnbind stops the service only when this is
     * false, so a foreground service outlives its clients.
     */
    private boolean foreground = false;
    /**
     * One thread, so every submitted task runs alone and in submission order: init, media session,
     * notification, widget, metadata, save and clear tasks cannot overlap, and a later update
     * cannot finish before an earlier one.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);


    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("ON CREATE SERVICE");
        // Initialization is asynchronous. onCreate returns before ServiceInitTask runs, so fields
        // such as mediaPlayer may still be null when the first onStartCommand arrives.
        initialize();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("ON START COMMAND SERVICE");
        // With START_STICKY the system may restart the service with a null intent; such a restart
        // does nothing here.
        if (intent != null) {
            // Re-submits the init task whenever a core field is null, for example after
            // releaseResources. The task is only queued, so the action below can still see null
            // fields.
            if (mediaPlayer == null || preferences == null || settings == null || audioManager == null) {
                initialize();
            }
            // Each lookup's default is the sentinel tested next, so the first key present in the
            // intent decides the action. Example: an intent carrying only
            // BROADCAST_RECEIVER_KEY=20 reads 99 from the first key and 20 from the second, skips
            // the remaining lookups and runs case 20. If no key is present, the chain ends at 95,
            // which falls to default.
            int intentType = intent.getIntExtra("EXPANDED_NOTIFICATION_KEY", 99);
            if (intentType == 99) {
                intentType = intent.getIntExtra("BROADCAST_RECEIVER_KEY", 98);
            }
            if (intentType == 98) {
                intentType = intent.getIntExtra("MEDIA_CONTROLLER_KEY", 97);
            }
            if (intentType == 97) {
                intentType = intent.getIntExtra("FILE_PATH_INTENT", 96);
            }
            if (intentType == 96) {
                intentType = intent.getIntExtra("PHONE_STATE_BROADCAST_KEY", 95);
            }
            // Cases 0 to 2 require a loaded queue. Cases 20 to 22 call through without that check;
            // on those paths playTrack and skipToTrack do nothing more than start a
            // WaitThenPlayTask thread.
            switch (intentType) {
                case 0:
                    if (queue != null) {
                        togglePlayPause();
                    }
                    break;


                case 1:
                    if (queue != null) {
                        // 201 is passed through playTrack to WaitThenPlayTask as its int argument;
                        // the track change itself happens on that thread, not in this call.
                        playTrack(201);
                    }
                    break;


                case 2:
                    if (queue != null) {
                        // false clears suppressSeek, whereas case 22 passes true.
                        skipToTrack(201, false);
                    }
                    break;


                //close
                case 3:
                    if (mediaPlayer == null) {
                        break;
                    }
                    // The two checks run in sequence, so the second sees the state left by
                    // togglePause. closeNotification then runs whenever mediaPlayer is non-null.
                    if (mediaPlayer.getState() == 1) {
                        mediaPlayer.togglePause();
                    }
                    if (mediaPlayer.getState() == 3) {
                        mediaPlayer.stopAll();
                    }
                    closeNotification();
                    break;


                case 20:
                    togglePlayPause();
                    break;


                case 21:
                    playTrack(201);
                    break;


                case 22:
                    skipToTrack(201, true);
                    break;


                case 30:
                    // Cases 30 and 31 toggle only when the player is in state 1 or 2 respectively,
                    // so repeating the same intent does not flip playback back.
                    if (mediaPlayer != null && mediaPlayer.getState() == 1) {
                        togglePlayPause();
                    }
                    break;


                case 31:
                    if (mediaPlayer != null && mediaPlayer.getState() == 2) {
                        togglePlayPause();
                    }
                    break;


                // play a file sent by its path
                case 76546:
                    try {
                        // The path is looked up in Songs by the _data column. A path with no match
                        // yields an empty result and only a toast.
                        String file = intent.getStringExtra("INTENT_SENT_PLAY");
                        Songs songs = new Songs(this, "_data", new String[]{file}, null);
                        if (songs.isEmpty()) {
                            Toast.makeText(this, getResources().getString(R.string.MUSIC_SERVICE_toast_error_playing), Toast.LENGTH_SHORT).show();
                        } else {
                            // A new queue positioned at index 0 replaces the current one and
                            // starts playback. Any exception from the lookup or the load is
                            // reported with the same toast.
                            Queue tempQueue = new Queue(songs, 0);
                            loadQueue(tempQueue, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.MUSIC_SERVICE_toast_error_playing), Toast.LENGTH_SHORT).show();
                    }
                    break;


                case 99999999:
                    // This reads the static MusicPlayer.playState, not the instance.
                    if (MusicPlayer.playState == 1) {
                        // togglePlayPause already submits its own media session update; this call
                        // with false queues a second one after it.
                        togglePlayPause();
                        applyPlayState(false);
                    }
                    break;


                default:
                    break;
            }

        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent that the check above ignores.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("UNBINDING FROM SERVICE");
        // In foreground mode the service keeps running while unbound; otherwise losing the last
        // client stops it.
        if (!foreground) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }


    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only state 1 pauses, resets and releases effects here; in other states the player is
        // left as it is before the references are dropped.
        if (mediaPlayer != null && mediaPlayer.getState() == 1) {
            mediaPlayer.togglePause();
            mediaPlayer.resetAll();
            mediaPlayer.releaseAllEffects();
        }
        cancelTimer();
        // shutdown lets queued tasks finish but accepts no new ones, so a submit after this point
        // throws RejectedExecutionException.
        executor.shutdown();
        unregisterMediaControls();
        stopForegroundMode();
        unregisterReceiver(intentReceiver);
        // Runs last because the calls above still read audioManager and intentReceiver, which this
        // clears.
        releaseResources();
        System.out.println("DESTROYING SERVICE");
    }


    /**
     * Lets code that holds only the service object, such as the tasks, use it as a Context.
     */
    public Context getContext() {
        return Music_Service.this;
    }


    private void initialize() {
        // Runs on the executor thread, so it waits behind any pending tasks and completes after
        // this method returns.
        executor.submit(new ServiceInitTask(this));
    }


    private void stopForegroundMode() {
        // remove notification
        Music_Service.this.stopForeground(true);
        // Passing true removes the notification along with foreground mode; clearing the flag lets
        // onUnbind stop the service again.
        foreground = false;
    }


    public void showForegroundNotification(int id, Notification notification) {
        // start foreground service
        Music_Service.this.startForeground(id, notification);
        // After this, onUnbind no longer stops the service when clients unbind.
        foreground = true;
    }


    /**
     * Order matters. The timer and media controls go first, the playback position is stored in the
     * queue before the queue is cached, and then the player is reset. The broadcast needs a queue
     * because broadcastEvent reads it, and stopSelf ends the service last.
     */
    public void closeNotification() {
        cancelTimer();
        unregisterMediaControls();
        stopForegroundMode();
        // remember the playback position
        if (mediaPlayer != null && queue != null) {
            // The getGainIndex value is stored as the pending position, which togglePlayPause and
            // handlePrevious later pass to playQueueItem so playback resumes from it.
            queue.setPendingPosition(mediaPlayer.getGainIndex());
        }
        saveQueueToCache();
        mediaPlayer.resetAll();
        mediaPlayer.releaseAllEffects();
        updateNotification();
        if (queue != null) {
            broadcastEvent("SERVICE_EVENT", "NOTIFICATION_CLOSED");
        }
        stopSelf();
    }


    /**
     * Dropping these references makes the null check in onStartCommand re-run initialization, and
     * firstQueueSet returns to true. remoteControlClient and mediaSession are not cleared here.
     */
    private void releaseResources() {
        repeatState = null;
        mediaPlayer = null;
        settings = null;
        preferences = null;
        audioManager = null;
        firstQueueSet = true;
        queue = null;
        intentReceiver = null;
    }


    /**
     * Does nothing when a queue is already loaded. A restored queue gets this service as context
     * and a new PlaySettings before loadQueue installs it without starting playback. A missing
     * cache or a read failure leaves queue null.
     */
    public void loadQueueFromCache() {
        try {
            if (queue == null) {
                System.out.println("READING QUEUE FROM CACHE");
                try {
                    // load restored queue
                    Queue restoredQueue = QueueCache.loadQueue(Music_Service.this, "QUEUE_CACHE");
                    if (restoredQueue != null) {
                        restoredQueue.updateContext(Music_Service.this);
                        restoredQueue.setSettings(new PlaySettings(Music_Service.this));
                        loadQueue(restoredQueue, false);
                        broadcastEvent("SERVICE_EVENT", "QUEUE_LOADED");
                    }
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes under the same QUEUE_CACHE key that loadQueueFromCache reads. With no queue nothing
     * is written, and the previous cache stays in place.
     */
    public void saveQueueToCache() {
        try {
            if (queue != null) {
                QueueCache.saveQueue(Music_Service.this, queue, "QUEUE_CACHE");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only timeout mode 0 schedules; any other mode leaves an existing timer running. Cancelling
     * first keeps at most one ServiceTimeoutTask pending, and it fires after the configured
     * period.
     */
    private void scheduleTimer() {
        ServiceTimeoutSettings timeoutSettings = new ServiceTimeoutSettings(this);
        if (timeoutSettings.getServiceTimeOutMode() == 0) {
            cancelTimer();
            timer = new Timer();
            timer.schedule(new ServiceTimeoutTask(this, null), timeoutSettings.getServiceTimeoutPeriod());
        }
    }


    /**
     * The field keeps the cancelled instance, but scheduleTimer never reuses it.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }


    // Play/Pause toggle
    public void togglePlayPause() {
        // Toggles first and then branches on the state the player reports afterwards. States 2, 4
        // and 0 take the paused path and start the timeout. State 1 takes the playing path and
        // takes audio focus. State 5 restarts the current queue item at its pending position, and
        // state 13 only shows a toast. Every branch ends with a widget update, and nothing happens
        // without a player.
        if (mediaPlayer != null) {
            mediaPlayer.togglePause();
            switch (mediaPlayer.getState()) {
                case 2:
                case 4:
                case 0:
                    // start a new timer
                    broadcastEvent("SERVICE_EVENT", "TRACK_PAUSE");
                    applyPlayState(false);
                    updatePlaybackState();
                    scheduleTimer();
                    break;
                case 1:
                    applyPlayState(true);
                    requestAudioFocus();
                    cancelTimer();
                    broadcastEvent("SERVICE_EVENT", "TRACK_PLAY");
                    break;
                case 5:
                    // Uses the queue's pending position, as stored by closeNotification, so
                    // playback resumes where it stopped.
                    playQueueItem(queue.getPosition(), true, queue.getPendingPosition());
                    break;
                case 13:
                    Toast.makeText(this, getResources().getString(R.string.FOLDERS_error_playing_file), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            updateNotification();
        }
    }


    /**
     * Each call starts a new plain thread instead of using the executor, so track starts do not
     * wait behind queued UI tasks.
     */
    private void playTrackInBackground(int ms) {
        new Thread(new WaitThenPlayTask(this, ms)).start();
    }


    /**
     * The argument is forwarded unchanged to WaitThenPlayTask. When busy, no thread starts and
     * retryCount returns to 0. playCount is incremented either way and read by the tasks through
     * getPlayCount.
     */
    public void playTrack(int resId) {
        if (!busy) {
            playTrackInBackground(resId);
        } else {
            retryCount = 0;
        }
        playCount++;
    }


    /**
     * Stores suppressSeek before starting the thread, so handlePrevious sees it the next time it
     * runs. Otherwise this mirrors playTrack, except that playCount is decremented.
     */
    public void skipToTrack(int next, boolean suppress) {
        suppressSeek = suppress;
        if (!busy) {
            playTrackInBackground(next);
        } else {
            retryCount = 0;
        }
        playCount--;
    }

    // skip to next

    public void handlePlayerState() {
        // Moves forward. State 2 first requests focus. In states 5, 13 and 3 the queue itself
        // advances and the new item plays from 0. In every other state the player is asked to
        // advance on its own, and the queue is not moved here.
        int state = mediaPlayer.getState();
        System.out.println("PLAYERSTATE: " + state);
        if (state == 2) {
            requestAudioFocus();
        }
        if (state == 5 || state == 13 || state == 3) {
            queue.moveToNext();
            playQueueItemAt(queue.getPosition(), true);
        } else {
            mediaPlayer.advanceTrack(false);
        }
    }


    // skip to previous, or restart the track if it has played for more than 10 seconds
    public void handlePrevious() {
        int state = mediaPlayer.getState();
        // 10e3 is 10000, compared against getGainIndex. Example: 12500 restarts the track with
        // seekTo(0) and leaves suppressSeek untouched, while 8000 moves back. State 3 or a set
        // suppressSeek always takes the move-back branch.
        if (mediaPlayer.getGainIndex() > 10e3 && state != 3 && !suppressSeek) {
            mediaPlayer.seekTo(0);
        } else {
            if (state == 2) {
                requestAudioFocus();
            }
            if (state == 5 || state == 13 || state == 3) {
                queue.moveToPrevious();
                // Plays the previous item from the queue's pending position, not from 0.
                playQueueItem(queue.getPosition(), true, queue.getPendingPosition());
            } else {
                mediaPlayer.switchTrack(false);
            }
            // Cleared only on the move-back branch, so after a restart the flag stays set for the
            // next call.
            suppressSeek = false;
        }
    }


    // starts playback of the current queue
    public void startQueuePlayback() {
        // Starts the queue's current item at its pending position. It then preloads the next item,
        // gapless if the queue says so, and the previous item as standby.
        if (mediaPlayer.getState() == 3) {
            mediaPlayer.stopAll();
        }
        mediaPlayer.setCompleting(queue.isAtEnd());
        boolean stopped = mediaPlayer.getState() == 5; // read before playAsync's thread changes it
        mediaPlayer.playAsync(queue.getCurrentUri(), true, true, queue.getPendingPosition());
        mediaPlayer.loadNextAsync(queue.getNextUri(), true, queue.isNextGapless(true));
        mediaPlayer.loadStandbyAsync(queue.getPreviousUri(), true, queue.isPreviousSameAlbum());
        // requestAudioFocus ends in updateUi on both of its paths, so each branch refreshes
        // metadata once.
        if (stopped) {
            requestAudioFocus();
        } else {
            updateUi();
        }
        cancelTimer();
        broadcastEvent("SERVICE_EVENT", "TRACK_PLAY");
        applyPlayState(true);
        // Queues the notification task after the media session task from applyPlayState; the
        // single executor keeps that order.
        updateMediaInfo();
    }


    // switches track to the given position, starts playback if enabled

    private void playQueueItem(int pos, boolean bufferRest, int gainIndex) {
        // Same steps as startQueuePlayback, but for a chosen position and start offset.
        // setPositionIfValid may leave the position unchanged, and the rest then uses whatever
        // position the queue holds.
        if (mediaPlayer.getState() == 3) {
            mediaPlayer.stopAll();
        }
        queue.setPositionIfValid(pos);
        mediaPlayer.setCompleting(queue.isAtEnd());
        // With bufferRest false nothing starts playing and nothing is broadcast; only the
        // neighbours around the new position are preloaded.
        if (bufferRest) {
            boolean stopped = mediaPlayer.getState() == 5; // read before playAsync's thread changes it
            mediaPlayer.playAsync(queue.getCurrentUri(), true, true, gainIndex);
            if (stopped) {
                requestAudioFocus();
            } else {
                updateUi();
            }
            cancelTimer();
        }
        mediaPlayer.loadNextAsync(queue.getNextUri(), true, queue.isNextGapless(true));
        mediaPlayer.loadStandbyAsync(queue.getPreviousUri(), true, queue.isPreviousSameAlbum());
        if (bufferRest) {
            broadcastEvent("SERVICE_EVENT", "TRACK_PLAY");
            // SET_SONG is broadcast only from this method, directly after TRACK_PLAY.
            broadcastEvent("SERVICE_EVENT", "SET_SONG");
            applyPlayState(true);
            updateMediaInfo();
        }
    }


    // switches track to the given position, starts playback if enabled
    public void playQueueItemAt(int pos, boolean bufferRest) {
        // Starts at offset 0, unlike the pending-position calls used for resuming.
        playQueueItem(pos, bufferRest, 0);
    }


    public void loadQueue(Queue tempQueue, boolean startPlayback) {
        // While the player is in state 3 the new queue is ignored entirely. Otherwise the swap
        // happens at once, the playback restart is posted to the main thread, and the old queue is
        // saved on the executor so the save cannot overlap other tasks.
        if (mediaPlayer.getState() != 3) {
            Queue tempLastQueue = queue;
            queue = tempQueue;
            if (!firstQueueSet) {
                broadcastEvent("SERVICE_EVENT", "NEW_QUEUE_SET");
            }
            Handler handler = new Handler(getMainLooper());
            // DeferredRestartTask runs after this method returns, on the main looper, and receives
            // whether to start playback.
            handler.post(new DeferredRestartTask(this, startPlayback));
            if (tempLastQueue != null) {
                executor.submit(new SaveQueueTask(this, tempLastQueue));
            }
        }
    }


    public void refreshQueue() {
        // Queued like every other task, so it runs after any pending save of a replaced queue.
        executor.submit(new ClearQueueTask(this));
    }


    // --------------------------------Track Information--------------------------------------

    public Queue getQueue() {
        // May be null before initialization, after releaseResources, or when no queue was
        // restored. The track getters below use queue without a check, so they need a loaded
        // queue.
        return queue;
    }


    public String getTrackTitle() {
        return queue.getCurrentTitle();
    }


    public String getTrackArtist() {
        return queue.getCurrentArtist();
    }


    public String getTrackAlbum() {
        return queue.getCurrentAlbum();
    }


    public String getTrackPath() {
        return queue.getCurrentPath();
    }


    public long getTrackAlbumId() {
        return queue.getCurrentAlbumId();
    }


    public int getTrackDuration() {
        // Narrows the queue's duration to int; broadcastEvent divides it by 1000 for scrobbles.
        return (int) queue.getCurrentDuration();
    }


    public long getTrackDateModified() {
        return queue.getCurrentDateModified();
    }


    /**
     * Null until a player is stored through setMediaPlayer, and again after releaseResources.
     */
    public MusicPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    // Field access for the service's tasks, which run outside this class.

    public static MusicPlayer getMediaPlayer(final Music_Service service) {
        // These accessors give the tasks read and write access to private state without
        // synchronization, while the callers run on the executor thread, the play threads and the
        // main thread.
        return service.mediaPlayer;
    }

    public static MusicIntentReceiver getIntentReceiver(final Music_Service service) {
        return service.intentReceiver;
    }

    public static MediaSessionCompat getMediaSession(final Music_Service service) {
        return service.mediaSession;
    }

    public static RemoteControlClient getRemoteControlClient(final Music_Service service) {
        return service.remoteControlClient;
    }

    public static SharedPreferences getPreferences(final Music_Service service) {
        return service.preferences;
    }

    public static PlayerNotification getSettings(final Music_Service service) {
        return service.settings;
    }

    public static Timer getTimer(final Music_Service service) {
        return service.timer;
    }

    public static int getPlayCount(final Music_Service service) {
        return service.playCount;
    }

    public static int getRetryCount(final Music_Service service) {
        return service.retryCount;
    }

    public static boolean isBusy(final Music_Service service) {
        return service.busy;
    }

    public static boolean isFirstQueueSet(final Music_Service service) {
        return service.firstQueueSet;
    }

    public static void setIntentReceiver(final Music_Service service, final MusicIntentReceiver intentReceiver) {
        service.intentReceiver = intentReceiver;
    }

    public static void setMediaPlayer(final Music_Service service, final MusicPlayer mediaPlayer) {
        service.mediaPlayer = mediaPlayer;
    }

    public static void setRepeatState(final Music_Service service, final PlaySettings repeatState) {
        service.repeatState = repeatState;
    }

    public static void setQueue(final Music_Service service, final Queue queue) {
        service.queue = queue;
    }

    public static void setPreferences(final Music_Service service, final SharedPreferences preferences) {
        service.preferences = preferences;
    }

    public static void setSettings(final Music_Service service, final PlayerNotification settings) {
        service.settings = settings;
    }

    public static void setTimer(final Music_Service service, final Timer timer) {
        service.timer = timer;
    }

    public static void setPlayCount(final Music_Service service, final int playCount) {
        service.playCount = playCount;
    }

    public static void setRetryCount(final Music_Service service, final int retryCount) {
        service.retryCount = retryCount;
    }

    /**
     * busy is the flag tested by playTrack and skipToTrack before they start a play thread.
     */
    public static void setBusy(final Music_Service service, final boolean busy) {
        service.busy = busy;
    }

    public static void setFirstQueueSet(final Music_Service service, final boolean firstQueueSet) {
        service.firstQueueSet = firstQueueSet;
    }

    public static void setSuppressSeek(final Music_Service service, final boolean suppressSeek) {
        service.suppressSeek = suppressSeek;
    }

    public static void incrementPlayCount(final Music_Service service) {
        service.playCount++;
    }

    public static void incrementRetryCount(final Music_Service service) {
        service.retryCount++;
    }


    // --------------------------------Track Information--------------------------------------


    private void recordPlayCount(String path) {
        // Reads the stored play count for the path, adds one and writes it back. Example: a row
        // holding 4 becomes 5, stored with the current time. With no row or an unreadable database
        // the count starts from 0, so 1 is written: by update if a row matches, otherwise by
        // insert.
        int playCount = 0;
        SQLiteDatabase userData;
        UserAudioDataHelper userDataHelper = new UserAudioDataHelper(this);
        try {
            userData = userDataHelper.getReadableDatabase();
        } catch (SQLException e) {
            userData = null;
            e.printStackTrace();
        }
        if (userData != null) {
            // read the stored play count
            String query = "File_Path =?";
            String[] columns = {"Play_Count"};
            String[] args = {path};
            Cursor mCursor = userData.query("USER_AUDIO_DATA_TABLE", columns, query, args,
                    null, null, null);
            // If several rows match, the value from the last row read is kept.
            while (mCursor != null && mCursor.moveToNext()) {
                playCount = mCursor.getInt(0);
            }
            // The read connection and the cursor are closed before the helper writes.
            userData.close();
            if (mCursor != null) {
                mCursor.close();
            }
        }
        // increment playcount
        playCount++;
        // update play count and last played time, insert a new row if none exists
        boolean update = userDataHelper.updateUserData(path, String.valueOf(playCount), String.valueOf(System.currentTimeMillis()));
        // A false result means no row was updated, so a new row is inserted with 0 as its last
        // field.
        if (!update) {
            userDataHelper.insertUserData(path, String.valueOf(playCount), String.valueOf(System.currentTimeMillis()), "0");
            System.out.println("SAVED PLAY COUNT AND LAST PLAYED  INSERTING NEW DATA: " + path);
        } else {
            System.out.println("UPDATED PLAY COUNT AND TIME SUCCESFULLY");
        }
    }


    /**
     * Sends the local broadcast first, then derives scrobble and play-count data. That second part
     * reads queue and mediaPlayer unconditionally, so both must be set whenever this is called.
     * lastPosition is the index before the current one, which after a move forward is the track
     * just left.
     */
    public void broadcastEvent(String key, String event) {
        Intent broadcast = new Intent(serviceBroadcastAction);
        broadcast.putExtra(key, event);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        // register scrobbles
        int lastPosition = queue.getPreviousIndex(queue.getPosition());
        long minDurationRequired = new MusicDatabaseSettings(this).getPlayCountRegisterTime();
        // getDuration is divided down to seconds to match getPositionSeconds. Example: a duration
        // of 240000 gives 240, so a position of 230 or more, or one at least the configured
        // register time, counts the previous track as played.
        long totalDuration = mediaPlayer.getDuration() / 1000;
        long currentPosition = mediaPlayer.getPositionSeconds();
        switch (event) {
            case "TRACK_PLAY":
                // count the play if the last track was played long enough
                if (!mediaPlayer.getLastPath().equals(getTrackPath()) && (currentPosition >= (totalDuration - 10) || currentPosition >= minDurationRequired)) {
                    recordPlayCount(mediaPlayer.getLastPath());
                }
                // If a stored scrobble track has a different title, it is reported with code 3; if
                // it has the same title, with code 1. With none stored, the queue item before the
                // current position is reported with code 3. Every path then reports the current
                // track with code 0, with durations divided by 1000.
                if (ScrobbleBroadcaster.track != null && !ScrobbleBroadcaster.track.equals(getTrackTitle())) {
                    ScrobbleBroadcaster.notifyPlayState(this, 3, ScrobbleBroadcaster.artist, ScrobbleBroadcaster.album,
                            ScrobbleBroadcaster.track, ScrobbleBroadcaster.duration);
                } else if (ScrobbleBroadcaster.track != null && ScrobbleBroadcaster.track.equals(getTrackTitle())) {
                    ScrobbleBroadcaster.notifyPlayState(this, 1, ScrobbleBroadcaster.artist, ScrobbleBroadcaster.album, ScrobbleBroadcaster.track,
                            ScrobbleBroadcaster.duration);
                } else {
                    ScrobbleBroadcaster.notifyPlayState(this, 3, queue.getArtistAt(lastPosition),
                            queue.getAlbumAt(lastPosition), queue.getTitleAt(lastPosition), (int) queue.getDurationAt(lastPosition) / 1000);
                }
                ScrobbleBroadcaster.notifyPlayState(this, 0, getTrackArtist(), getTrackAlbum(), getTrackTitle(),
                        getTrackDuration() / 1000);
                break;


            case "TRACK_PAUSE":
                ScrobbleBroadcaster.notifyPlayState(this, 2, getTrackArtist(), getTrackAlbum(), getTrackTitle(),
                        getTrackDuration() / 1000);
                break;


            case "TRACK_CHANGE":
                // count the play if the last track was played long enough
                if (currentPosition >= (totalDuration - 10) || currentPosition >= minDurationRequired) {
                    recordPlayCount(mediaPlayer.getLastPath());
                }
                ScrobbleBroadcaster.notifyPlayState(this, 3, queue.getArtistAt(lastPosition),
                        queue.getAlbumAt(lastPosition), queue.getTitleAt(lastPosition), (int) queue.getDurationAt(lastPosition) / 1000);
                ScrobbleBroadcaster.notifyPlayState(this, 0, getTrackArtist(), getTrackAlbum(), getTrackTitle(),
                        getTrackDuration() / 1000);
                break;


            case "QUEUE_END":
                ScrobbleBroadcaster.notifyPlayState(this, 3, getTrackArtist(), getTrackAlbum(), getTrackTitle(),
                        getTrackDuration() / 1000);
                break;


            case "QUEUE_CLEARED":
                // QUEUE_CLEARED and NOTIFICATION_CLOSED report the current track with code 3 only
                // while the player is in state 1.
                if (mediaPlayer.getState() == 1) {
                    ScrobbleBroadcaster.notifyPlayState(this, 3, getTrackArtist(),
                            getTrackAlbum(), getTrackTitle(), getTrackDuration() / 1000);
                }
                break;


            case "NOTIFICATION_CLOSED":
                if (mediaPlayer.getState() == 1) {
                    ScrobbleBroadcaster.notifyPlayState(this, 3, getTrackArtist(),
                            getTrackAlbum(), getTrackTitle(), getTrackDuration() / 1000);
                }
                break;
        }
    }


    private void applyPlayState(boolean nextOverPrevious) {
        // Only queues UpdateMediaSessionTask with the flag; it runs after every task already
        // submitted.
        executor.submit(new UpdateMediaSessionTask(this, nextOverPrevious));
    }


    private void updateMediaInfo() {
        // Queues UpdateNotificationTask; startQueuePlayback, playQueueItem and the switch
        // callbacks call this after applyPlayState.
        executor.submit(new UpdateNotificationTask(this));
    }


    public void updateNotification() {
        // Queues UpdateAppWidgetsTask; togglePlayPause and closeNotification call this after each
        // change.
        executor.submit(new UpdateAppWidgetsTask(this));
    }


    @Override
    public void onAudioFocusChange(int focus) {
        // When AudioFocusSettings reports 1, the service only records whether it holds focus and
        // never pauses, ducks or resumes on focus changes.
        AudioFocusSettings audioFocusSettings = new AudioFocusSettings(this);
        if (audioFocusSettings.getAudioFocus() == 1) {
            hasAudioFocus = focus == AudioManager.AUDIOFOCUS_GAIN;
        } else {
            switch (focus) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    System.out.println("AUDIOFOCUS GAIN");
                    // A gain does nothing unless a loss was recorded earlier.
                    if (focusLossState != 0) {
                        // PhoneState still active wait for call to end
                        if (PhoneState.active && audioFocusSettings.getPauseOnCallEnd() == 4) {
                            PhoneState.active = false;
                            focusLossState = 0;
                            hasAudioFocus = true;
                        } else {
                            // Volume is raised again only when the loss being ended was a duck.
                            if (mediaPlayer.isFadedOut() && focusLossState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                                mediaPlayer.fadeUp();
                            }
                            int state = mediaPlayer.getState();
                            // Only a transient loss resumes playback. After a permanent loss the
                            // media session is updated, but the player stays paused.
                            if (state == 2 || state == 4 || state == 0) {
                                if (focusLossState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                                    applyPlayState(true);
                                    togglePlayPause();
                                } else {
                                    applyPlayState(false);
                                }
                            }
                            PhoneState.active = false;
                            hasAudioFocus = true;
                            focusLossState = 0;
                        }
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    System.out.println("AUDIOFOCUS LOSS");
                    // Pauses only from state 1 and records the loss so a later gain can act on it.
                    // Outside state 1 no loss is recorded, so a later gain is ignored.
                    if (mediaPlayer.getState() == 1) {
                        applyPlayState(true);
                        togglePlayPause();
                        focusLossState = AudioManager.AUDIOFOCUS_LOSS;
                        hasAudioFocus = false;
                    } else {
                        applyPlayState(false);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    System.out.println("AUDIOFOCUS LOSS TRANSIENT");
                    // Playback keeps running only when a call is active and the pause-on-call
                    // setting is 3. Otherwise state 1 pauses, and the loss is recorded so a gain
                    // can resume it.
                    boolean pauseOnCall = !PhoneState.active || audioFocusSettings.getPauseOnCall() != 3;
                    if (pauseOnCall && mediaPlayer.getState() == 1) {
                        applyPlayState(false);
                        togglePlayPause();
                        focusLossState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                        hasAudioFocus = false;
                    } else {
                        applyPlayState(true);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    System.out.println("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // when can duck it is necessary to lower the volume to a minimum instead of pausing playback
                    if (!mediaPlayer.isFadedOut()) {
                        mediaPlayer.fadeDown();
                        focusLossState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
                        hasAudioFocus = false;
                    }
                    break;
            }
        }
    }


    private void requestAudioFocus() {
        // When focus is already held, only the UI is refreshed. Otherwise audioManager is fetched
        // here, which registerMediaControls needs for the pre-Lollipop client. Media controls are
        // registered whether or not focus is granted.
        if (hasAudioFocus) {
            updateUi();
            System.out.println("ALREADY HAVE AUDIOFOCUS");
        } else {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            ComponentName token = new ComponentName(getPackageName(), MusicControlReceiver.class.getName());
            // Request audio focus for playback
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            registerMediaControls(token);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                System.out.println("AUDIO FOCUS GRANTED");
                hasAudioFocus = true;
            } else {
                System.out.println("COULD NOT GET AUDIO FOCUS");
                hasAudioFocus = false;
            }
        }
    }


    private void unregisterMediaControls() {
        // Abandons focus and unregisters the button receiver and the remote client only when
        // audioManager exists. The session is released, but the field keeps the released object.
        // hasAudioFocus is cleared so the next requestAudioFocus asks again.
        mediaControlsActive = false;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), MusicControlReceiver.class.getName()));
            audioManager.unregisterRemoteControlClient(remoteControlClient);
        }
        System.out.println("MEDIA CONTROLS UNREGISTERED");
        if (mediaSession != null) {
            mediaSession.release();
        }
        System.out.println("ABANDON AUDIO FOCUS");
        hasAudioFocus = false;
    }


    private void createMediaCallback() {
        mediaSessionCallback = new MediaButtonCallback(this);
    }


    private void registerMediaControls(ComponentName mediaButton) {
        // create intent for broadcastReceiver
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // The button intent targets MusicControlReceiver through the given component, and it is
        // wrapped in a broadcast PendingIntent with request code 10 and no flags.
        intent.setComponent(mediaButton);
        // Create the pending events
        PendingIntent mbrIntent = PendingIntent.getBroadcast(getApplicationContext(), 10, intent, 0);
        // create media session for lockscreen controls
        if (mediaSession != null) {
            // Any previous session is released first, so only the newest session stays active.
            mediaSession.release();
        }
        mediaSession = new MediaSessionCompat(this, "MusicPlayerSession", mediaButton, mbrIntent);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // set the receiver for media buttons
        mediaSession.setMediaButtonReceiver(mbrIntent);
        mediaSession.setActive(true);
        // From Lollipop on, button events reach MediaButtonCallback through the session. On older
        // releases the session's RemoteControlClient is registered with audioManager, which
        // requestAudioFocus sets just before calling here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // create callback to receive media button events
            createMediaCallback();
            mediaSession.setCallback(mediaSessionCallback);
            transportControls = mediaSession.getController().getTransportControls();
        } else {
            // initialize the remote control client
            remoteControlClient = (RemoteControlClient) mediaSession.getRemoteControlClient();
            // register the client
            audioManager.registerRemoteControlClient(remoteControlClient);
            // Flags for transport control
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        }
        System.out.println("MEDIA CONTROLS REGISTERED");
        mediaControlsActive = true;
        // Ends with a metadata refresh, which requestAudioFocus relies on when focus was not yet
        // held.
        updateUi();
    }


    public void updatePlaybackState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int state = PlaybackStateCompat.STATE_PAUSED;
            // States 1 and -1 count as playing, and every other state is reported as paused. The
            // position comes from getGainIndex, with speed 1.
            if (mediaPlayer.getState() == 1 || mediaPlayer.getState() == -1) {
                state = PlaybackStateCompat.STATE_PLAYING;
            }
            PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                    PlaybackStateCompat.ACTION_PLAY_PAUSE |
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS).setState(state, mediaPlayer.getGainIndex(), 1).build();
            // Skipped when no session exists yet, and on older releases when no remote client has
            // been registered.
            if (mediaSession != null) {
                mediaSession.setPlaybackState(playbackState);
            }
        } else {
            int playbackstate = RemoteControlClient.PLAYSTATE_PAUSED;
            if (mediaPlayer.getState() == 1 || mediaPlayer.getState() == -1) {
                playbackstate = RemoteControlClient.PLAYSTATE_PLAYING;
            }
            if (remoteControlClient != null) {
                remoteControlClient.setPlaybackState(playbackstate);
            }
        }
    }


    private void updateUi() {
        // Queued on the single executor behind any earlier updates.
        executor.submit(new MetadataUpdateTask(this));
    }


    public void startBackgroundThread() {
        // Runs QueueStartTask on a new thread, outside the executor queue.
        new Thread(new QueueStartTask(this)).start();
    }


    public Bitmap loadAlbumArt(int maxWidth, int maxHeight, int offset) {
        // Returns art for the queue item at offset, scaled into maxWidth by maxHeight, or null.
        // Glide's get() blocks the calling thread until decoding finishes.
        Bitmap albumart = null;
        System.gc();
        byte[] artBytes = new byte[0];
        // Any artwork source other than 3 uses the picture embedded in the file at that queue
        // position; source 3 loads artwork by album id instead.
        if (new ArtworkSettings(this).getArtworkSource() != 3) {
            try {
                if (queue != null) {
                    try {
                        MediaMetadataRetriever albumHandler = new MediaMetadataRetriever();
                        try {
                            albumHandler.setDataSource(queue.getPathAt(offset));
                            // getEmbeddedPicture returns null when the file has no picture, and
                            // the retriever is released in every case.
                            artBytes = albumHandler.getEmbeddedPicture();
                        } finally {
                            albumHandler.release();
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        e.printStackTrace();
                        System.gc();
                    }
                }
                albumart = Glide.with(this).
                        load(artBytes).
                        asBitmap().into(maxWidth, maxHeight).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            Uri folderArt;
            try {
                // The folder art URI is built from getAlbumIdAt(offset). The signature from
                // getDateModifiedAt(offset) changes the cache key whenever that value changes.
                folderArt = new UiUtils(this).getAlbumArtUri(queue.getAlbumIdAt(offset));
                albumart = Glide.with(this).
                        load(folderArt).
                        asBitmap().signature(new StringSignature(Long.toString(queue.getDateModifiedAt(offset)))).into(maxWidth, maxHeight).get();
            } catch (InterruptedException | ExecutionException | FileNotFoundException e) {
                // no artwork available, albumart stays null
            }
        }
        if (albumart != null) {
            try {
                // The result is copied into an immutable bitmap, using ARGB_8888 when the decoded
                // bitmap reports no config. If the copy runs out of memory, the uncopied bitmap is
                // returned.
                Bitmap.Config config = albumart.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_8888;
                }
                albumart = albumart.copy(config, false);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return albumart;
    }


    public Bitmap getAlbumArt(int maxWidth, int maxHeight) {
        // Uses the queue's current position as offset, so it needs a non-null queue; loadAlbumArt
        // checks for a queue only on its embedded-art path.
        return loadAlbumArt(maxWidth, maxHeight, queue.getPosition());
    }


    public void setListener(PositionListener li) {
        // Stores into the static field, so setting it from one client replaces any listener set
        // earlier.
        listener = li;
    }


    @Override
    public void onSwitchedToNext(boolean fallback) {
        // Moves the queue forward, recomputes whether it is at its end and preloads the new
        // neighbours. TRACK_CHANGE is broadcast last, so broadcastEvent's previous index points at
        // the track just left.
        queue.moveToNext();
        mediaPlayer.setCompleting(queue.isAtEnd());
        mediaPlayer.loadNextAsync(queue.getNextUri(), true, queue.isNextGapless(true));
        mediaPlayer.loadStandbyAsync(queue.getPreviousUri(), true, queue.isPreviousSameAlbum());
        applyPlayState(true);
        updateUi();
        updateMediaInfo();
        broadcastEvent("SERVICE_EVENT", "TRACK_CHANGE");
    }


    /**
     * This mirrors onSwitchedToNext but moves back, and it loads standby before next.
     */
    @Override
    public void onSwitchedToPrevious(boolean fallback) {
        queue.moveToPrevious();
        mediaPlayer.setCompleting(queue.isAtEnd());
        mediaPlayer.loadStandbyAsync(queue.getPreviousUri(), true, queue.isPreviousSameAlbum());
        mediaPlayer.loadNextAsync(queue.getNextUri(), true, queue.isNextGapless(true));
        applyPlayState(true);
        updateUi();
        updateMediaInfo();
        broadcastEvent("SERVICE_EVENT", "TRACK_CHANGE");
    }


    @Override
    public void preloadAdjacentTracks(boolean unused) {
        // Does nothing for a missing or empty queue; the boolean argument is not read.
        if (queue != null && !queue.isEmpty()) {
            mediaPlayer.setCompleting(queue.isAtEnd());
            mediaPlayer.loadStandbyAsync(queue.getPreviousUri(), true, queue.isPreviousSameAlbum());
            mediaPlayer.loadNextAsync(queue.getNextUri(), true, queue.isNextGapless(true));
        }
    }


    @Override
    public void onPlaybackChanged(boolean next) {
        // Unlike onSwitchedToNext, this starts the new current item with playAsync from 0 instead
        // of only preloading, and it does not queue a notification update.
        if (next) {
            queue.moveToNext();
            mediaPlayer.setCompleting(queue.isAtEnd());
            mediaPlayer.playAsync(queue.getCurrentUri(), false, true, 0);
        } else {
            queue.moveToPrevious();
            mediaPlayer.setCompleting(queue.isAtEnd());
            mediaPlayer.playAsync(queue.getCurrentUri(), false, true, 0);
        }
        broadcastEvent("SERVICE_EVENT", "TRACK_CHANGE");
        applyPlayState(true);
        updateUi();
    }


    @Override
    public void onQueueEnded() {
        // Preloads around the final position, zeroes the progress listener and starts the idle
        // timeout before reporting QUEUE_END.
        preloadAdjacentTracks(true);
        if (listener != null) {
            listener.onPositionChanged(0, 0);
        }
        scheduleTimer();
        broadcastEvent("SERVICE_EVENT", "QUEUE_END");
    }


    @Override
    public void onError(int what, int extra) {
        // onError, onFailure, onPlaybackStopped and onStandbyPlayerMissing share one response:
        // pause when in state 1, then show the same error toast. what and extra are not read.
        System.out.println("ERROR OCCURED IN PULSMEDIAPLAYER");
        if (mediaPlayer.getState() == 1) {
            togglePlayPause();
        }
        Toast.makeText(Music_Service.this, getResources().getString(R.string.MUSIC_SERVICE_toast_error_playing),
                Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only REPEAT_MODE is handled. Completion is set only when repeat mode is 0 and the
        // current item is the last one. Example: with 5 items at position 4 it is set; at position
        // 3, or in any other repeat mode, it is cleared.
        switch (key) {
            case "REPEAT_MODE":
                if (repeatState.getRepeatMode() == 0 && queue.getPosition() == queue.getSize() - 1) {
                    mediaPlayer.setCompleting(true);
                } else {
                    mediaPlayer.setCompleting(false);
                }
                break;
        }
    }


    @Override
    public void onProgressChanged(int progress, int max) {
        // Called for each progress update; nothing happens until a listener has been registered
        // through setListener.
        if (listener != null) {
            listener.onPositionChanged(progress, max);
        }
    }


    @Override
    public void onFailure() {
        // if player is running stop it
        if (mediaPlayer.getState() == 1) {
            togglePlayPause();
        }
        Toast.makeText(Music_Service.this, getResources().getString(R.string.MUSIC_SERVICE_toast_error_playing),
                Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onPlaybackStopped() {
        // if player is running stop it
        if (mediaPlayer.getState() == 1) {
            togglePlayPause();
        }
        Toast.makeText(Music_Service.this, getResources().getString(R.string.MUSIC_SERVICE_toast_error_playing),
                Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStandbyPlayerMissing() {
        // if player is running stop it
        if (mediaPlayer.getState() == 1) {
            togglePlayPause();
        }
        Toast.makeText(Music_Service.this, getResources().getString(R.string.MUSIC_SERVICE_toast_error_playing),
                Toast.LENGTH_SHORT).show();
    }


}
