/*
 * Imports the tapped .m3u or .m3u8 file as a playlist off the UI thread, then posts the boolean
 * result to PlaylistAddResult.
 */
package unnamed;

class PlaylistAddTask implements Runnable {
final FoldersFragment fragment;
final int position;

PlaylistAddTask(FoldersFragment fragment, int position) {
	this.fragment = fragment;
	this.position = position;
}
	@Override
	public void run() {
		boolean result = new PlaylistManager(fragment.getActivity()).importM3u(fragment.folderList.getPath(position));
		fragment.getActivity().runOnUiThread(new PlaylistAddResult(this, result)); }
}
