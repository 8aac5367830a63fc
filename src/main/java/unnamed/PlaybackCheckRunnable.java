/*
 * Chooses the artist layout off the UI thread: sort order 0 calls updateLayoutForWidth, and any
 * other value calls switchToList.
 */
package unnamed;

class PlaybackCheckRunnable implements Runnable {
final GenreLayoutListener owner;

PlaybackCheckRunnable(GenreLayoutListener owner) {this.owner = owner;}
	@Override
	public void run() {
		if (owner.parent.task.fragment.sortOrder == 0) {
			owner.parent.task.fragment.updateLayoutForWidth();
		}
		else {
			owner.parent.task.fragment.switchToList();}
	}
}
