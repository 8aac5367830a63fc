/*
 * Runs on a thread started by GlobalLayoutListener and picks the arrangement from the fragment's
 * layoutMode: 0 calls setupGrid, any other value calls setupList.
 */
package unnamed;

class ArrangeAlbumsRunnable implements Runnable {

    final GlobalLayoutListener listener;

    ArrangeAlbumsRunnable(GlobalLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.layoutReady.loader.fragment.layoutMode == 0)
            listener.layoutReady.loader.fragment.setupGrid();
        else
            listener.layoutReady.loader.fragment.setupList();

    }
}
