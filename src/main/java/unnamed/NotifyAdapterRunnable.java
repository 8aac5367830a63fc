/*
 * Runs on the UI thread, reloads albumList and notifies whichever adapter is set, checking the
 * list adapter first. If neither is set, only the reload happens.
 */
package unnamed;

class NotifyAdapterRunnable implements Runnable {

    final RefreshAlbumsRunnable refreshTask;

    NotifyAdapterRunnable(RefreshAlbumsRunnable refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public void run() {
        refreshTask.fragment.albumList.reload();
        if (refreshTask.fragment.listAdapter != null)
            refreshTask.fragment.listAdapter.notifyDataSetChanged();
        else if (refreshTask.fragment.gridAdapter != null)
            refreshTask.fragment.gridAdapter.notifyDataSetChanged();
    }
}
