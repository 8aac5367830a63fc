/*
 * Waits for the recycler view's first layout so its width is known, then starts
 * ArrangeAlbumsRunnable on a new thread. It unregisters itself at once, so it fires only once per
 * registration.
 */
package unnamed;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LayoutReadyRunnable layoutReady;

    GlobalLayoutListener(LayoutReadyRunnable layoutReady) {
        this.layoutReady = layoutReady;
    }

    @Override
    public void onGlobalLayout() {

        new Thread(new ArrangeAlbumsRunnable(this)).start();

        layoutReady.loader.fragment.recyclerView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);

    }
}
