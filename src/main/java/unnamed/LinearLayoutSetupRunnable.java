/*
 * Runs on the UI thread, posted by setupList. It installs a new vertical linear manager, disables
 * item animation, and wires the fragment as the list adapter's click, long-click and overflow
 * listener. The list adapter is then recorded as the fragment's current adapter and attached.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;

class LinearLayoutSetupRunnable implements Runnable {

    final AlbumsFragment fragment;

    LinearLayoutSetupRunnable(AlbumsFragment fragment) {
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
