/*
 * Runs on its own thread after a replay-gain preference change. It recomputes the gains of all
 * three slots, makes sure the enhancer exists and is enabled, and reapplies the current gain;
 * gainFromTag is cleared first so setReplayGain accepts the new value.
 */
package unnamed;

class ReloadGainTask implements Runnable {
	final MusicPlayer player;
	
	ReloadGainTask(MusicPlayer p) { player = p; }
	
	@Override
	public void run() {
		player.gainFromTag = false;
		player.standbyGain = player.lookupReplayGain(player.standbyPath);
		player.currentGain = player.lookupReplayGain(player.currentPath);
		player.nextGain = player.lookupReplayGain(player.nextPath);
		if (player.loudnessEnhancer == null) {
			player.initLoudnessEnhancer();
		} else {
			player.loudnessEnhancer.setEnabled(true);
		}
		player.setReplayGain(player.currentGain, true);
	}
}
