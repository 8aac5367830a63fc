/*
 * Run on the UI thread by notifyQueueChanged so that a whole-queue change redraws every row.
 */
package unnamed;

class QueueRefresher implements Runnable {
    final QueueFragment fragment;

    QueueRefresher(QueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
