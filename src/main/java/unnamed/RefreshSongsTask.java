package unnamed;

class RefreshSongsTask implements Runnable {

        final SongsFragment fragment;

        RefreshSongsTask(SongsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Reloads on the executor thread. The adapter is only notified afterwards, on the UI
            // thread.
            fragment.songs.refresh();
            fragment.getActivity().runOnUiThread(new RefreshAdapterNotifier(this));
        }

    }
