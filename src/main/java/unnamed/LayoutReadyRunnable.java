/*
 * Runs on the UI thread after LoadAlbumsRunnable. It defers arranging to a GlobalLayoutListener
 * until the view is measured, but applies the theme straight away.
 */
package unnamed;

class LayoutReadyRunnable implements Runnable {

    final LoadAlbumsRunnable loader;

    LayoutReadyRunnable(LoadAlbumsRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.fragment.recyclerView != null)
            loader.fragment.recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        loader.fragment.applyTheme();
    }
}
