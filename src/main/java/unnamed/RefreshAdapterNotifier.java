/*
 * UI-thread step after RefreshSongsTask reloads the songs; it tells the adapter that the whole
 * data set changed.
 */
package unnamed;

class RefreshAdapterNotifier implements Runnable {

        final RefreshSongsTask task;

        RefreshAdapterNotifier(RefreshSongsTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.fragment.adapter.notifyDataSetChanged();
        }
    }
