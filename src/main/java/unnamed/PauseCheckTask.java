package unnamed;

/**
 * Runs on its own thread after a pause event. It waits a moment, so that a pause which playback
 * resumes from at once (a track change) leaves the visualiser shown, then checks on the UI thread.
 */
class PauseCheckTask implements Runnable {

    final PlaybackEventReceiver receiver;

    PauseCheckTask(PlaybackEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return;
        }
        receiver.activity.runOnUiThread(new MiniPlayerHideTask(this));
    }
}
