package unnamed;

/**
 * Lowers mp volume from 1.0 toward 0 in steps of 0.01 over roughly interval ms, then pauses,
 * releases or performs a pending stop.
 */
class VolumeFadeTask implements Runnable{
    final MusicPlayer player;
    final int interval;
    final PulseMediaPlayer mp;
    final boolean pause;
    final boolean reset;

    VolumeFadeTask(MusicPlayer ep, int i, PulseMediaPlayer p, boolean pause, boolean reset) {
        player = ep;
        interval = i;
        mp = p;
        this.pause = pause;
        this.reset = reset;
    }

    @Override
    public void run() {
        try {
            float vml = 1.0f;
            float vsm = vml;
            float factor = 1.0f/100.0f;
            int fn = (interval);
            // For example, an interval of 3000 gives 30 ms per step. Intervals under 100 give no
            // delay at all.
            int delay = fn/100;
            while (vml > 0.0f && !player.stopping) {
                mp.setVolume(vml, vml);
                vml = vml - factor;
                MusicPlayer.sleepQuietly(player,delay);
            }
            // stopping cuts the ramp short. The player is then released through MusicPlayer,
            // everything is reset and the flag is cleared.
            if (player.stopping) {
                player.stopping = false;
                MusicPlayer.releasePlayer(player, mp);
                player.resetAll();
                Runtime.getRuntime().gc();
                return;
            }
            else {
                if (pause) {
                    mp.pause();
                }
                // Full volume is restored after the pause so a later start is not silent.
                mp.setVolume(vsm, vsm);
                if (reset) {
                    mp.reset();
                    mp.release();
                    System.gc();
                    return;
                }
                return;
            }
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            // The failure path repeats the release and stop handling but skips the pause and the
            // volume restore.
            if (reset && !player.stopping) {
                mp.reset();
                mp.release();
            }
            if (player.stopping) {
                player.stopping = false;
                MusicPlayer.releasePlayer(player, mp);
                player.resetAll();
                Runtime.getRuntime().gc();
                return;
            }
        }
    }
}
