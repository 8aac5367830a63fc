/*
 * Plays one audible track at a time through three PulseMediaPlayer slots: currentPlayer is heard,
 * while nextPlayer and standbyPlayer are loaded muted ahead of time. Loads and track changes run
 * on a one-thread executor, so they happen in submission order. Volume fades run on a two-thread
 * executor, so a fade-out and a fade-in can overlap during a crossfade. The static playState is
 * shared with the task classes and with the error and completion callbacks, which read it to
 * decide what to do next. Preference edits update cached settings in place, and audio effects and
 * replay gain attach through the current player's audio session.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicPlayer implements
							SharedPreferences.OnSharedPreferenceChangeListener,
							MediaPlayer.OnCompletionListener,
							MediaPlayer.OnErrorListener {

	/**
	 * Shared by every instance and written from executor threads, the main thread and player
	 * callbacks; volatile makes each write visible across them. Values written here are -1 while
	 * the old player is released, 0 once a new one has loaded, 1 after it starts, 2 after a pause,
	 * 3 during a crossfade, 5 after a reset and 13 after an error.
	 */
	public static volatile int playState = 5;
	/**
	 * playbackListener, completionListener, errorListener, failureListener and unavailableListener
	 * are called without a null check, so each must be set before its event can occur;
	 * pauseListener is checked first.
	 */
	PlaybackOptionsListener playbackListener;
	PlaybackStateListener completionListener;
	PlaybackErrorListener errorListener;
	PlaybackFailureListener failureListener;
	PlaybackStoppedListener unavailableListener;
	ProgressListener bufferListener;
	QueueChangedListener seekListener;
	private TrackStartedListener pauseListener;

	/**
	 * Each effect is created only while its field is null, using the session id getAudioSessionId
	 * returns at that moment; the release methods null the field so the next init builds a fresh
	 * one.
	 */
	private Equalizer equalizer;
	private BassBoost bassBoost;
	private Virtualizer virtualizer;
	LoudnessEnhancer loudnessEnhancer;

	/**
	 * currentPlayer is the one heard and the one whose session the effects use; nextPlayer and
	 * standbyPlayer are loaded muted in advance. Any slot may be null.
	 */
	PulseMediaPlayer standbyPlayer;
	PulseMediaPlayer currentPlayer;
	PulseMediaPlayer nextPlayer;

	/**
	 * Absolute file path and replay gain for each player slot; a gain is ReplayGainReader.NO_VALUE
	 * while replay gain is off.
	 */
	String standbyPath; String currentPath; String nextPath;
	int standbyGain; int currentGain; int nextGain;

	/**
	 * Snapshots of the outgoing track taken just before a track change, not live values.
	 */
	private int position; private int duration;
	/**
	 * crossFadeLimit caps the crossfade length TrackCompletionTask uses.
	 */
	int gainIndex; int crossFadeLimit;

	/**
	 * Compared against playState: 1 is written right after currentPlayer.start() and togglePause
	 * pauses from it, 2 is written on pause, and 3 while a crossfade runs.
	 */
	private final int preparingState = 1;
	private final int preparedState = 2;
	private final int startedState = 3;

	private final int tagGainMode = 10;
	/**
	 * replayGainOn is the replayGainType value that turns on gain lookup, setReplayGain and the
	 * loudness enhancer.
	 */
	private final int replayGainOn = 11;
	private final int crossFadeOn = 12;

	/**
	 * playCurrent starts a progress monitor when fadeMode is 3; trackMode becomes 11 when a
	 * crossfade starts and returns to 10 when FadeInTask activates the new track.
	 */
	int fadeMode = 3;
	int trackMode = 10;
	/**
	 * completing, set through setCompleting, turns the next onCompletion into an end-of-queue
	 * report; repeatOne mirrors repeat mode 2; fadedOut records the last FadeDownTask or
	 * FadeUpTask result.
	 */
	boolean completing = false; boolean repeatOne = false; boolean fadedOut = false;
	boolean dirty = false;

	/**
	 * gapless is armed by loadNext and read by onCompletion and TrackCompletionTask; stopping is
	 * raised by stopAll, and whichever fade task notices it first clears it.
	 */
	boolean gapless = false;
	boolean stopping = false;

	/**
	 * stopAll replaces both executors after shutting them down, so these fields cannot be final.
	 */
	private ExecutorService playbackExecutor = Executors.newFixedThreadPool(1);
	private ExecutorService volumeExecutor = Executors.newFixedThreadPool(2);

	/**
	 * Target volume for every fade, in the 0 to 1 range MediaPlayer.setVolume takes; FadeInTask
	 * and VolumeFadeTask split it into 100 steps.
	 */
	float volume = 1.00f;
	boolean gainFromTag = false; // True when the current gain was taken from a tag

	/**
	 * Path of the track that was current before the latest change; it becomes null if no track was
	 * current at that moment.
	 */
	private String lastPath = "";
	private boolean fadeEnabled = false;
	private boolean standbyPrepared = false;
	private boolean resumeFade = false;

	/**
	 * handler runs on the main looper; failure, unavailable and error notifications raised on
	 * worker threads are posted through it.
	 */
	Context context; PlaySettings settings; Handler handler;

	/**
	 * Cached copies of PlaySettings values, read in the constructor and refreshed by
	 * onSharedPreferenceChanged; the interval fields are milliseconds, since they are passed to
	 * fade tasks and Thread.sleep.
	 */
	private int fadePlayback;
	int crossFade;
	int systemCrossFadeInterval; int userCrossFadeInterval;
	int gaplessPlayback;
	private int overrideCrossFade;
	private int fadePlaybackInterval;
	int replayGainType; private int replayGainSource;

	SharedPreferences preferences;
	EqualiserSettings audioSettings;
	
	/**
	 * Reads every setting once, then registers for preference changes so that later edits reach
	 * the cached fields through onSharedPreferenceChanged.
	 */
	public MusicPlayer(Context c) {
		context = c;
		settings = new PlaySettings(context);
		handler = new Handler(context.getMainLooper());

		fadePlayback = settings.getFadePlayback();
		crossFade = settings.getCrossFade();
		systemCrossFadeInterval = settings.getSystemCrossFadeInterval();
		userCrossFadeInterval = settings.getUserCrossFadeInterval();
		gaplessPlayback = settings.getGaplessPlayback();
		overrideCrossFade = settings.getOverrideCrossfade();
		fadePlayback = settings.getFadePlayback();
		fadePlaybackInterval = settings.getFadePlaybackInterval();
		replayGainType = settings.getReplayGain();
		replayGainSource = settings.getReplayGainType();
		repeatOne = (settings.getRepeatMode() == 2);
		
		preferences = settings.getPreferences();
		preferences.registerOnSharedPreferenceChangeListener(this);
		audioSettings = new EqualiserSettings(context);
	}

	/**
	 * Each getter creates its effect on first use; if creation throws, the init method only logs
	 * it, so the getter can return null.
	 */
	public Equalizer getEqualizer() {
		if (equalizer == null) {
			initEqualizer();
		} 
		return equalizer;
	}

	public BassBoost getBassBoost() {
		if (bassBoost == null) {
			initBassBoost();
		}
		return bassBoost;
	}

	public Virtualizer getVirtualizer() {
		if (virtualizer == null) {
			initVirtualizer();
		}
		return virtualizer;
	}
	
	/**
	 * Attaches an equalizer at priority 0 to the current session, applies saved properties through
	 * EqualiserSettings when any are stored, and enables it only if saved as enabled. Any
	 * exception is logged, not thrown.
	 */
	public void initEqualizer() {
		try {
			if (equalizer == null) {
				equalizer = new Equalizer(0, getAudioSessionId());
				String propertyString = audioSettings.getEqualiserProperties();
				if (propertyString != null) {
					System.out.println("EQUALISER PROPETIES FROM UTIL: " + propertyString);
					EqualiserSettings.applyEqualiser(context, equalizer);
				}
				if (audioSettings.isEqualiserEnabled()) {
					equalizer.setEnabled(true);
				} else {
					equalizer.setEnabled(false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Besides freeing the effect, this stores enabled=false for the equalizer in audioSettings.
	 */
	public void releaseEqualizer() {
		if (equalizer != null) {
			equalizer.setEnabled(false);
			equalizer.release();
			audioSettings.setEqualiserEnabled(false);
			equalizer = null;
		}
	}

	@TargetApi(19)
	public void initLoudnessEnhancer() {
		if (Build.VERSION.SDK_INT < 19) {
			System.out.println("REPLAY GAIN NOT SUPPORTED");
			return;
		}
		
		try {
			if (loudnessEnhancer == null) {
				loudnessEnhancer = new LoudnessEnhancer(getAudioSessionId());
				int gain = currentGain;
				if (gain == ReplayGainReader.NO_VALUE) {
					gain = audioSettings.getReplayGainProperties();
					gainFromTag = false;
				}
				loudnessEnhancer.setTargetGain(gain);
				if (replayGainType == replayGainOn) {
					loudnessEnhancer.setEnabled(true);
				} else {
					loudnessEnhancer.setEnabled(false);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@TargetApi(19)
	public void setReplayGain(int gain, boolean isTag) {
		if (Build.VERSION.SDK_INT < 19) {
			System.out.print("REPLAY GAIN NOT SUPPORTED");
			return;
		}
		if (replayGainType != replayGainOn) {
			System.out.println("REPLAY GAIN IS OFF");
			return;
		}
		if (gainFromTag) {
			System.out.println("GAIN ALREADY SET BY TAG: " + currentGain);
			return;
		}
		if (loudnessEnhancer == null) {
			System.out.println("LOUDNESS ENHANCER NOT INITIALISED");
			return;
		}
		
		gainFromTag = isTag;
		if (gain == ReplayGainReader.NO_VALUE) {
			System.out.println("NO TAG SETTING DEFAULT GAIN VALUE");
			gain = audioSettings.getReplayGainProperties();
			gainFromTag = false;
		}
		loudnessEnhancer.setTargetGain(gain);
		System.out.println("SETTING GAIN: " + gain + "mDB");
	}

	public void releaseLoudnessEnhancer() {
		if (loudnessEnhancer != null) {
			loudnessEnhancer.setEnabled(false);
			loudnessEnhancer.release();
			loudnessEnhancer = null;
		}
	}

	/**
	 * Follows the same pattern as the equalizer: one instance while the field is null, a saved
	 * Settings string restored when present, enabled per the saved flag, and exceptions logged.
	 * initVirtualizer below repeats it for the virtualizer.
	 */
	public void initBassBoost() {
		try {
			if (bassBoost == null) {
				bassBoost = new BassBoost(0, getAudioSessionId());
				String propertyString = audioSettings.getBassBoostProperties();
				if (propertyString != null) {
					bassBoost.setProperties(new BassBoost.Settings(
							propertyString));
				}
				if (audioSettings.isBassBoostEnabled()) {
					bassBoost.setEnabled(true);
				} else {
					bassBoost.setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseBassBoost() {
		if (bassBoost != null) {
			bassBoost.setEnabled(false);
			audioSettings.setBassBoostEnabled(false);
			bassBoost.release();
			bassBoost = null;
		}
	}

	public void initVirtualizer() {
		try {
			if (virtualizer == null) {
				virtualizer = new Virtualizer(0, getAudioSessionId());
				String propertyString = audioSettings
						.getVirtualiserProperties();
				if (propertyString != null) {
					virtualizer.setProperties(new Virtualizer.Settings(
							propertyString));
				}
				if (audioSettings.isVirtualiserEnabled()) {
					virtualizer.setEnabled(true);
				} else {
					virtualizer.setEnabled(false);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseVirtualizer() {
		if (virtualizer != null) {
			virtualizer.setEnabled(false);
			audioSettings.setVirtualiserEnabled(false);
			virtualizer.release();
			virtualizer = null;
		}
	}

	/**
	 * The bass boost, equalizer and virtualizer release methods also store enabled=false in
	 * audioSettings; the loudness enhancer release does not.
	 */
	public void releaseAllEffects() {
		releaseLoudnessEnhancer();
		releaseBassBoost();
		releaseEqualizer();
		releaseVirtualizer();
	}

	/**
	 * Applied to all three slots, so a preloaded track starts with the same pitch; setSpeed does
	 * the same for speed. Both do nothing where AudioSupport reports playback params unsupported.
	 */
	public void setPitch(final float val) {
		if (!AudioSupport.isPlaybackParamsSupported()) { return; }
		if (standbyPlayer != null) {
			standbyPlayer.setPitch(val);
		}
		if (currentPlayer != null) {
			currentPlayer.setPitch(val);
		}
		if (nextPlayer != null) {
			nextPlayer.setPitch(val);
		}
	}

	public void setSpeed(final float val) {
		if (!AudioSupport.isPlaybackParamsSupported()) { return; }
		if (standbyPlayer != null) {
			standbyPlayer.setSpeed(val);
		}
		if (currentPlayer != null) {
			currentPlayer.setSpeed(val);
		}
		if (nextPlayer != null) {
			nextPlayer.setSpeed(val);
		}
	}
	
	public void setParamsDisabled(boolean b) { resumeFade = b; }

	/**
	 * async=true queues the load on the playback executor behind earlier loads and track changes;
	 * false runs it on the caller's thread.
	 */
	public void loadStandbyAsync(final Uri uri, boolean async, final boolean prepared) {
		if (async) {
			playbackExecutor.submit(new PlayUriTask(this, uri, prepared));
		} else {
			loadStandby(uri, prepared);
		}
	}

	/**
	 * The standby player starts muted. If load returns null, standbyPlayer becomes null and the
	 * other standby fields keep their old values.
	 */
	void loadStandby(final Uri uri, final boolean prepared) {
		standbyPlayer = new PulseMediaPlayer().load(context, uri);
		if (standbyPlayer != null) {
			standbyPlayer.setOnErrorListener(this);
			standbyPath = new File(uri.getPath()).getAbsolutePath();
			standbyGain = lookupReplayGain(standbyPath);
			standbyPrepared = prepared;
			// Muted so it can stay loaded without being heard until a fade or handover raises its
			// volume.
			standbyPlayer.setVolume(0.0f, 0.0f);
		}
	}

	/**
	 * async=true queues playCurrent on the playback executor; false runs it, including its fade
	 * sleep, on the caller's thread.
	 */
	public void playAsync(final Uri uri, final boolean prepared, boolean async, final int position) {
		if (async) {
			playbackExecutor.submit(new PlayUriWithFadeTask(this, uri, prepared, position));
		} else {
			playCurrent(uri, prepared, position);
		}
	}

	/**
	 * Replaces the audible track with uri, starting at position ms. With a track playing and
	 * crossfade value 10, the new track goes into nextPlayer and is crossfaded in. Otherwise the
	 * old current player is released and a new one is started in its place.
	 */
	void playCurrent(final Uri uri, final boolean prepared, final int position) {

		initEqualizer(); initBassBoost(); initVirtualizer(); initLoudnessEnhancer();
		// Cleared so the setReplayGain calls below accept the new track's gain instead of keeping
		// the previous tag value.
		gainFromTag = false;

		// Remember the outgoing track's position and duration
		try {
			if (currentPlayer != null) {
				this.position = currentPlayer.getCurrentPosition();
				duration = currentPlayer.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastPath = currentPath;

		// The fade runs on the volume executor, so this playback thread sleeps the fade length
		// plus 100 ms to let it finish before the old player is released below. An interrupt, such
		// as stopAll's shutdownNow, abandons the switch and restores the interrupt flag.
		if (playState == preparingState && fadePlayback == 8
				&& crossFade == 9 && prepared) {
			fadeOutTrack(currentPlayer, fadePlaybackInterval, false, false);
			try {
				Thread.sleep(fadePlaybackInterval + 100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}

		if (gaplessPlayback == 6 || crossFade == 10) {
			releasePlayer(standbyPlayer); standbyPlayer = null;
			releasePlayer(nextPlayer); nextPlayer = null;
		}

		/********************************************
		 * If we have a track playing and crossfade is on, swap in the new piece
		 * immediately
		 ********************************************/
		if (playState == preparingState && crossFade == 10) {
			// The new track starts while currentPlayer fades out and is released
			// (finalState=true), and FadeInTask later makes nextPlayer the currentPlayer. If
			// loading fails, the old track keeps playing and the unavailable listener is notified
			// on the main thread.
			nextPlayer = new PulseMediaPlayer().load(context, uri);
			if (nextPlayer != null) {
				playState = startedState;
				trackMode = 11;
				currentPath = new File(uri.getPath()).getAbsolutePath();
				currentGain = lookupReplayGain(currentPath);
				setReplayGain(currentGain, true);				
				fadeOutTrack(currentPlayer, userCrossFadeInterval, true, false);
				nextPlayer.start();
				nextPlayer.seekTo(position);
				fadeInTrack(nextPlayer, userCrossFadeInterval, true);
			} else {
				handler.post(new NotifyUnavailableTask(this));
			}
			/********************************************
			 * Otherwise replace the current player with a new one
			 ********************************************/
		} else {
			// While playState is -1, seekTo, togglePause and TrackCompletionTask leave the player
			// being replaced alone; 0 and then 1 follow once the new one has loaded and started.
			playState = -1;
			releasePlayer(currentPlayer);

			currentPlayer = new PulseMediaPlayer().load(context, uri);
			if (currentPlayer != null) {
				playState = 0;
				currentPath = new File(uri.getPath()).getAbsolutePath();
				currentGain = lookupReplayGain(currentPath);
				setReplayGain(currentGain, true);
				currentPlayer.setOnCompletionListener(this);
				currentPlayer.setOnErrorListener(this);
				currentPlayer.start();
				currentPlayer.seekTo(position);
				playState = preparingState;
			} else {
				// load failed; the failure listeners run on the main thread.
				handler.post(new PlaybackFailureTask(this));
			}
		}

		// Counterpart of the fade-out above: the new track starts muted and FadeInTask raises it
		// over fadePlaybackInterval without changing currentPlayer (activate=false). It is skipped
		// when loading failed.
		if (fadePlayback == 8 && crossFade == 9 && prepared && currentPlayer != null) {
			currentPlayer.setVolume(0.0f, 0.0f);
			fadeInTrack(currentPlayer, fadePlaybackInterval, false);
		}

		// Each call that reaches this point with fadeMode 3 starts another PlaybackProgressMonitor
		// thread.
		if (fadeMode == 3) { startMonitor(); }
	}

	public void loadNextAsync(final Uri uri, boolean async, final boolean prepared) {
		if (async) {
			playbackExecutor.submit(new LoadNextTask(this, uri, prepared));
		} else {
			loadNext(uri, prepared);
		}
	}

	/**
	 * Preloads the following track muted into nextPlayer. When loading fails, nextPlayer becomes
	 * null while nextPath and nextGain keep their earlier values.
	 */
	final void loadNext(final Uri uri, final boolean prepared) {
		nextPlayer = new PulseMediaPlayer().load(context, uri);
		if (nextPlayer != null) {
			nextPlayer.setOnErrorListener(this);
			nextPath = new File(uri.getPath()).getAbsolutePath();
			nextGain = lookupReplayGain(nextPath);
			nextPlayer.setVolume(0.0f, 0.0f);

			// gapless is armed only with gapless value 6 and override value 15.
			// TrackCompletionTask then hands over directly without crossfading when force is true.
			if (gaplessPlayback == 6 && overrideCrossFade == 15) {
				gapless = prepared;
			}

		}
	}

	/**
	 * Reads tags only while replay gain is on; replayGainSource 13 selects the track gain and any
	 * other value the album gain. When replay gain is off it returns NO_VALUE without opening the
	 * file.
	 */
	int lookupReplayGain(final String path) {
		int gain = ReplayGainReader.NO_VALUE;
		if (replayGainType == replayGainOn) {
			ReplayGainReader reader = new ReplayGainReader(path);
			gain = (replayGainSource == 13) ?
					reader.getTrackGain() : reader.getAlbumGain();
		}
		return gain;
	}

	public int getDuration() { return duration; }

	/**
	 * Whole seconds of the snapshot position, truncated: 125900 ms gives 125.
	 */
	public int getPositionSeconds() { return position / 1000; }

	public String getLastPath() {
		String path = lastPath; // read once: playCurrent's thread may set it to null meanwhile
		return (path == null) ? "" : path;
	}

	/**
	 * From state 1 it pauses, using a fade-out that pauses at the end when fadePlayback is 8. From
	 * 2, 0 or 4 it resumes, muted first and faded in when fadePlayback is 8. Other states are
	 * ignored, and currentPlayer must be non-null in either branch.
	 */
	public void togglePause() {
		if (playState == preparingState) {
			playState = preparedState;
			if (fadePlayback == 8) {
				// VolumeFadeTask with pause=true pauses at silence and restores the volume, so
				// playState already reads 2 while the audio is still fading.
				fadeOutTrack(currentPlayer, fadePlaybackInterval, false, true);
			} else {
				currentPlayer.pause();
			}

		} else if (playState == preparedState
				|| playState == 0
				|| playState == 4) {
			playState = preparingState;
			if (fadePlayback == 8) {
				currentPlayer.setVolume(0.0f, 0.0f);
			}
			currentPlayer.start();

			if (fadePlayback == 8) {
				fadeInTrack(currentPlayer, fadePlaybackInterval, false);
			}
			// One-shot: reapplies the stored pitch and speed, kept in hundredths (120 becomes 1.2).
			if (resumeFade) {
				setPitch(audioSettings.getPlaybackPitch()/100.0f);
				setSpeed(audioSettings.getPlaybackSpeed()/100.0f);
				resumeFade = false;
			}
		}
	}

	/**
	 * Takes a snapshot of the outgoing track, then queues TrackCompletionTask on the playback
	 * executor so the handover runs after any pending load; prepared becomes its force flag.
	 */
	public void advanceTrack(final boolean prepared) {
		try {
			if (currentPlayer != null) {
				position = currentPlayer.getCurrentPosition();
				duration = currentPlayer.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastPath = currentPath;
		playbackExecutor.submit(new TrackCompletionTask(this, prepared, this));
	}

	/**
	 * Takes the same snapshot as advanceTrack, but queues PlayNextTrackTask instead.
	 */
	public void switchTrack(final boolean prepared) {
		try {
			if (currentPlayer != null) {
				position = currentPlayer.getCurrentPosition();
				duration = currentPlayer.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastPath = currentPath;
		playbackExecutor.submit(new PlayNextTrackTask(this, prepared, this));
	}

	public int getGainIndex() { return gainIndex; }

	private void startMonitor() {
		new Thread(new PlaybackProgressMonitor(this)).start();
	}

	/**
	 * Returns 0 when no player is current; the effect init methods pass this value on.
	 */
	public int getAudioSessionId() {
		return (currentPlayer == null) ? 0 : currentPlayer.getAudioSessionId();
	}

	public int getState() { return playState; }

	/**
	 * Seeks only in states 0, 1, 2 and 4, skipping players being reloaded, reset or in error; a
	 * rejected seek is only logged.
	 */
	public void seekTo(int progress) {
		try {
			if ((playState == preparingState || playState == preparedState
					|| playState == 0 || playState == 4)
					&& currentPlayer != null) {
				currentPlayer.seekTo(progress);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			System.out.println("SEEK FAILED");
		}
	}

	public void setCompleting(final boolean b) { completing = b; }

	/**
	 * Interruptions are logged and swallowed without restoring the interrupt flag, so fade loops
	 * keep running after shutdownNow and end only at their target or through the stopping flag.
	 */
	void sleepQuietly(final int milliSeconds) {
		try {
			Thread.sleep(milliSeconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	static void sleepQuietly(MusicPlayer player, int milliSeconds) {
		player.sleepQuietly(milliSeconds);
	}

	/**
	 * finalState becomes VolumeFadeTask's release flag and pause its pause flag.
	 */
	void fadeOutTrack(final PulseMediaPlayer mediaPlayer, final int duration, 
			final boolean finalState, final boolean pause) {
		volumeExecutor.submit(new VolumeFadeTask(this, duration, mediaPlayer, pause, finalState));
	}

	void fadeInTrack(final PulseMediaPlayer audioTrack, final int duration, final boolean finalState) {
		volumeExecutor.submit(new FadeInTask(this, duration, audioTrack, finalState, this));
	}

	public void fadeDown() {
		if (currentPlayer != null) {
			volumeExecutor.submit(new FadeDownTask(this));
		}
	}

	public void fadeUp() {
		if (currentPlayer != null) {
			volumeExecutor.submit(new FadeUpTask(this));
		}
	}

	public boolean isFadedOut() { return fadedOut; }

	/**
	 * Null is ignored. An IllegalStateException from any step is logged, and the steps after it
	 * are skipped.
	 */
	void releasePlayer(PulseMediaPlayer mp) {
		if (mp != null) {
			try {
				mp.stop();
				mp.reset();
				mp.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops every player and releases them through resetAll, then raises stopping for any fade
	 * still running and interrupts both executors. New executors replace the shut-down ones so
	 * later async calls still have a thread to run on.
	 */
	public void stopAll() {
		try { if (standbyPlayer != null) { standbyPlayer.stop(); } }
		catch (IllegalStateException e) { e.printStackTrace(); }
		try { if (currentPlayer != null) { currentPlayer.stop(); } }
		catch (IllegalStateException e) { e.printStackTrace(); }
		try { if (nextPlayer != null) { nextPlayer.stop(); } }
		catch (IllegalStateException e) { e.printStackTrace(); }
		resetAll(); stopping = true;
		volumeExecutor.shutdownNow(); playbackExecutor.shutdownNow();
		playState = 5;
		volumeExecutor = Executors.newFixedThreadPool(2);
		playbackExecutor = Executors.newFixedThreadPool(1);
	}

	/**
	 * Each slot is reset and released in its own try, so a failure on one player does not stop the
	 * others from being released; all slots end null and playState ends at 5.
	 */
	public void resetAll() {
		try { if (standbyPlayer != null) {
			standbyPlayer.reset(); standbyPlayer.release(); } }
		catch (IllegalStateException e) { e.printStackTrace(); }

		try { if (currentPlayer != null) {
			currentPlayer.reset(); currentPlayer.release(); } }
		catch (IllegalStateException e) { e.printStackTrace(); }

		try { if (nextPlayer != null) {
			nextPlayer.reset(); nextPlayer.release(); } }
		catch (IllegalStateException e) { e.printStackTrace(); }

		standbyPlayer = null; currentPlayer = null; nextPlayer = null;
		Runtime.getRuntime().gc(); playState = 5;
	}

	/**
	 * Refresh replay gain values in the case the replay gain type was changed
	 */
	private void refreshReplayGain() {
		// Runs on a new thread of its own, not on the playback executor.
		new Thread(new ReloadGainTask(this)).start();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pf, String key) {
		System.out.println("SHARED PREFERENCE CHANGE MADE");
		System.out.println("KEY: " + key);
		try {
			switch (key) {
			case "REPEAT_MODE":
				repeatOne = (pf.getInt(key, 0) == 2);
				break;
			case "GAPLESS_PLAYBACK":
				gaplessPlayback = settings.getGaplessPlayback();
				// With gapless or crossfade on, the listener is asked to preload neighbouring
				// tracks; with both off, the preloaded players are released.
				if (crossFade == 10 || gaplessPlayback == 6) {
					overrideCrossFade = settings.getOverrideCrossfade();
					playbackListener.preloadAdjacentTracks(true);
				} else if (crossFade == 9 && gaplessPlayback == 5) {
					gapless = false;
					releasePlayer(standbyPlayer); standbyPlayer = null;
					releasePlayer(nextPlayer); nextPlayer = null;
				}
				if (gaplessPlayback == 5) {
					gapless = false;
				}
				break;

			case "KEY_OVERRIDE_CROSSFADE":
				overrideCrossFade = settings.getOverrideCrossfade();
				if (overrideCrossFade == 16) {
					gapless = false;
				}
				playbackListener.preloadAdjacentTracks(true);
				break;

			case "FADE_PLAYBACK":
				fadePlayback = settings.getFadePlayback();
				break;

			case "CROSS_FADE":
				crossFade = settings.getCrossFade();
				if (crossFade == 10 || gaplessPlayback == 6) {
					playbackListener.preloadAdjacentTracks(true);
				} else if (crossFade == 9 && gaplessPlayback == 5) {
					releasePlayer(standbyPlayer); standbyPlayer = null;
					releasePlayer(nextPlayer); nextPlayer = null;
				}
				break;

			case "SYSTEM_CROSS_FADE_INTERVAL":
				systemCrossFadeInterval = settings.getSystemCrossFadeInterval();
				break;

			case "USER_CROSS_FADE_INTERVAL":
				userCrossFadeInterval = settings.getUserCrossFadeInterval();
				break;

			case "FADE_PLAYBACK_INTERVAL":
				fadePlaybackInterval = settings.getFadePlaybackInterval();
				break;

			case "KEY_REPLAY_GAIN":
				replayGainType = settings.getReplayGain();
				// Turning replay gain on reloads every slot's gain on a new thread; turning it off
				// only disables the enhancer and keeps it allocated.
				if (replayGainType == replayGainOn) {
					refreshReplayGain();
				} else {
					if (loudnessEnhancer != null) {
						loudnessEnhancer.setEnabled(false);
					}
					System.out.println("REPLAY GAIN OFF");
				}
				break;
				
			case "KEY_REPLAY_GAIN_TYPE":
				replayGainSource = settings.getReplayGainType();
				refreshReplayGain();
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("ON COMPLETION LISTNER CALLED");
		if (gaplessPlayback == 6 && crossFade == 9 && !completing
				|| gaplessPlayback == 6 && crossFade == 10 && !completing && gapless) {

			advanceTrack(true);
		} else if (gaplessPlayback == 5 && crossFade == 9 && !completing) {
			completionListener.onPlaybackChanged(true);
		} else if (completing) {
			playState = preparedState;
			if (pauseListener != null) {
				pauseListener.onQueueEnded();
			}
			completing = false;
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (playState != 13) {
			handler.post(new ErrorNotifyTask(this, what, extra));
		}
		return true;
	}

	/**
	 * @param playbackListener the playbackListener to set
	 */
	public void setPlaybackListener(PlaybackOptionsListener playbackListener) {
		this.playbackListener = playbackListener;
	}

	/**
	 * @param completionListener the completionListener to set
	 */
	public void setCompletionListener(PlaybackStateListener completionListener) {
		this.completionListener = completionListener;
	}

	/**
	 * @param errorListener the errorListener to set
	 */
	public void setErrorListener(PlaybackErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * @param failureListener the failureListener to set
	 */
	public void setFailureListener(PlaybackFailureListener failureListener) {
		this.failureListener = failureListener;
	}

	/**
	 * @param unavailableListener the unavailableListener to set
	 */
	public void setUnavailableListener(PlaybackStoppedListener unavailableListener) {
		this.unavailableListener = unavailableListener;
	}

	/**
	 * @param bufferListener the bufferListener to set
	 */
	public void setProgressListener(ProgressListener bufferListener) {
		this.bufferListener = bufferListener;
	}

	/**
	 * @param seekListener the seekListener to set
	 */
	public void setQueueChangedListener(QueueChangedListener seekListener) {
		this.seekListener = seekListener;
	}

	/**
	 * @param pauseListener the pauseListener to set
	 */
	public void setTrackStartedListener(TrackStartedListener pauseListener) {
		this.pauseListener = pauseListener;
	}

}
