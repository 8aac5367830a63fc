package unnamed;

import android.app.Activity;

class RefreshAlbumsRunnable implements Runnable {

    final AlbumsFragment fragment;

    RefreshAlbumsRunnable(AlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The reload runs on the UI thread with the notify, so the adapter never binds a list
        // that is half reloaded.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new NotifyAdapterRunnable(this));
    }
}
