/*
 * Runs on the UI thread, posted by setupGrid when the width is too narrow for a grid. It installs
 * a new vertical linear manager, disables item animation and attaches the list adapter with the
 * fragment as its listeners.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;

class LinearLayoutSetupAltRunnable implements Runnable {

    final AlbumsFragment fragment;

    LinearLayoutSetupAltRunnable(AlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.linearLayoutManager = new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false);
        fragment.recyclerView.setLayoutManager(fragment.linearLayoutManager);
        fragment.recyclerView.setItemAnimator(null);
        fragment.listAdapter.setItemLongClickListener(fragment);
        fragment.listAdapter.setItemClickListener(fragment);
        fragment.listAdapter.setOverflowClickListener(fragment);
        fragment.adapter = fragment.listAdapter;
        fragment.recyclerView.setAdapter(fragment.adapter);

    }
}
