/*
 * Reloads the fragment's songs on the executor thread, then passes the adapter update to the UI
 * thread through RefreshAdapterNotifier.
 */
package unnamed;

import android.app.Activity;

class RefreshSongsTask implements Runnable {

        final SongsFragment fragment;

        RefreshSongsTask(SongsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.songs.refresh();
            Activity activity = fragment.getActivity();
            // Once the fragment is detached, getActivity returns null; the songs are still
            // reloaded, but no UI update is posted.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new RefreshAdapterNotifier(this));
        }

    }
