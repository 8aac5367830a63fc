package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

/**
 * Tracks the activity's binding to the music service. serviceBound is true only between connect
 * and disconnect.
 */
public class PlaylistServiceConnection implements ServiceConnection {

    final Activity_Single_Playlist activity;

    public PlaylistServiceConnection(Activity_Single_Playlist activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // musicService keeps its last reference after a disconnect. serviceBound is the flag that
        // reflects the binding.
        activity.serviceBound = false;
        System.out.println("service disconnected playlist activity");
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Throws ClassCastException unless the service's binder is a ServiceBinder.
        ServiceBinder binder = (ServiceBinder) iBinder;
        activity.musicService = binder.getService();
        activity.serviceBound = true;
        System.out.println("service connected playlist activity");
    }
}
