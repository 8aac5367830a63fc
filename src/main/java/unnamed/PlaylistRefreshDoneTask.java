package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

class PlaylistRefreshDoneTask implements Runnable {

    final PlaylistRefreshTask refreshTask;

    PlaylistRefreshDoneTask(PlaylistRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public void run() {
        // Both branches detach the drag handler. Only the "play_order" sort attaches it again
        // through callAttachDragHandler, which also needs an unlocked, non-list playlist.
        if (!Activity_Single_Playlist.getSortOrder(refreshTask.activity).equals("play_order")) {
            Activity_Single_Playlist.callDetachDragHandler(refreshTask.activity);
        } else {
            Activity_Single_Playlist.callDetachDragHandler(refreshTask.activity);
            Activity_Single_Playlist.callAttachDragHandler(refreshTask.activity);
        }

        Activity_Single_Playlist.getAdapter(refreshTask.activity).notifyDataSetChanged(); //Refresh list
    }
}
