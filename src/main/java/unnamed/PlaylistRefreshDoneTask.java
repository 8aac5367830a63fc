package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

class PlaylistRefreshDoneTask implements Runnable {

    final PlaylistRefreshTask refreshTask;

    PlaylistRefreshDoneTask(PlaylistRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public void run() {
        // Both branches refresh the empty view. Only the "play_order" sort also refreshes the play
        // order views.
        if (!Activity_Single_Playlist.getSortOrder(refreshTask.activity).equals("play_order")) {
            Activity_Single_Playlist.refreshEmptyView(refreshTask.activity);
        } else {
            Activity_Single_Playlist.refreshEmptyView(refreshTask.activity);
            Activity_Single_Playlist.refreshPlayOrderViews(refreshTask.activity);
        }

        Activity_Single_Playlist.getAdapter(refreshTask.activity).notifyDataSetChanged(); //Refresh list
    }
}
