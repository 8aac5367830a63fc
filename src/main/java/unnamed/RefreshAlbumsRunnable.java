package unnamed;

class RefreshAlbumsRunnable implements Runnable {

    final AlbumsFragment fragment;

    RefreshAlbumsRunnable(AlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Reloads on the worker thread. Only the notify runs on the UI thread.
        fragment.albumList.reload();
        fragment.getActivity().runOnUiThread(new NotifyAdapterRunnable(this));
    }
}
