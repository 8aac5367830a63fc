/*
 * Rebuilds the playlist screen on the UI thread once PlaylistLoadTask has loaded songs. With the
 * drag and swipe helpers detached, it builds a new PlaylistAdapter over playlistSongs or
 * smartlistSongs with the activity as click, long-click and menu listener, reattaches the helpers,
 * installs the adapter at the old scroll position, registers the activity on three preference
 * stores and refreshes the playlist view.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

class PlaylistLoadDoneTask implements Runnable {

    final PlaylistLoadTask loadTask;

    PlaylistLoadDoneTask(PlaylistLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        Activity_Single_Playlist.callDetachDragHandler(loadTask.activity);
        Activity_Single_Playlist.callDetachSwipeListener(loadTask.activity);

        // The old adapter's last position, or 0 on first load, restores scrolling on the new list.
        int position = 0;
        if (Activity_Single_Playlist.getSongsAdapter(loadTask.activity) != null) {
            position = Activity_Single_Playlist.getSongsAdapter(loadTask.activity).getLastPosition();
        }
        // Swipe is allowed only for a regular playlist that is locked or not sorted by
        // "play_order"; e.g. an unlocked playlist in play order gives false, the same playlist
        // sorted another way gives true, and a smartlist always gives false.
        boolean canSwipe = !loadTask.activity.isListType && (loadTask.activity.lockManager.isLocked(loadTask.activity.playlistId) || !Activity_Single_Playlist.getSortOrder(loadTask.activity).equals("play_order"));
        Activity_Single_Playlist.callAttachDragHandler(loadTask.activity);

        if (!loadTask.activity.isListType) {
            Activity_Single_Playlist.setSongsAdapter(loadTask.activity, new PlaylistAdapter(loadTask.activity, loadTask.activity.playlistSongs, canSwipe, Activity_Single_Playlist.getPlaylistMode(loadTask.activity)));
        } else {
            // Smartlists use the constructor without a swipe flag.
            Activity_Single_Playlist.setSongsAdapter(loadTask.activity, new PlaylistAdapter(loadTask.activity, loadTask.activity.smartlistSongs, Activity_Single_Playlist.getPlaylistMode(loadTask.activity)));
        }

        Activity_Single_Playlist.getSongsAdapter(loadTask.activity).setItemClickListener(loadTask.activity);
        Activity_Single_Playlist.getSongsAdapter(loadTask.activity).setItemLongClickListener(loadTask.activity);
        Activity_Single_Playlist.getSongsAdapter(loadTask.activity).setMenuClickListener(loadTask.activity);

        // The swipe listener is attached only after the adapter and its listeners are set.
        Activity_Single_Playlist.callAttachSwipeListener(loadTask.activity);
        Activity_Single_Playlist.setAdapter(loadTask.activity, Activity_Single_Playlist.getSongsAdapter(loadTask.activity));
        Activity_Single_Playlist.getRecyclerView(loadTask.activity).setAdapter(Activity_Single_Playlist.getAdapter(loadTask.activity));
        Activity_Single_Playlist.getRecyclerView(loadTask.activity).scrollToPosition(position);

        //Register preference listeners
        loadTask.activity.settingsPreferences = loadTask.activity.settings.getPreferences();
        loadTask.activity.themePreferences = loadTask.activity.themeSettings.getPrefs();
        loadTask.activity.appearancePreferences = loadTask.activity.appearance.getPreferences();
        loadTask.activity.settingsPreferences.registerOnSharedPreferenceChangeListener(loadTask.activity);
        loadTask.activity.themePreferences.registerOnSharedPreferenceChangeListener(loadTask.activity);
        loadTask.activity.appearancePreferences.registerOnSharedPreferenceChangeListener(loadTask.activity);

        Activity_Single_Playlist.getPlaylistView(loadTask.activity).refresh();
    }
}
