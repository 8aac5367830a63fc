/*
 * Binds the queue fragment to the music service. On connection it stores the service and its
 * queue, then builds the adapter, which needs that queue to exist.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class QueueServiceConnection implements ServiceConnection {
    final QueueFragment fragment;

    QueueServiceConnection(QueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fragment.serviceBound = false;
        System.out.println("service disconnected queue fragment");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        System.out.println("service connected queue fragment");
        // The binder must be a ServiceBinder or this cast throws.
        ServiceBinder binder = (ServiceBinder) service;
        fragment.musicService = binder.getService();
        fragment.queue = fragment.musicService.getQueue();
        //setup the adapter
        fragment.setupAdapter();
        // Set last; onStop unbinds only while this flag is true, and a disconnect clears it.
        fragment.serviceBound = true;
    }
}
