package unnamed;

import android.app.Activity;

class RefreshAlbumsRunnable implements Runnable {

    final AlbumsFragment fragment;

    RefreshAlbumsRunnable(AlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Reloads on the worker thread. Only the notify runs on the UI thread.
        fragment.albumList.reload();
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new NotifyAdapterRunnable(this));
    }
}
