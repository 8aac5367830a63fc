package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

/**
 * Tracks the activity's binding to the music service. isBound is true only between connect
 * and disconnect.
 */
public class PlaylistServiceConnection implements ServiceConnection {

    final Activity_Single_Playlist activity;

    public PlaylistServiceConnection(Activity_Single_Playlist activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // musicService3 keeps its last reference after a disconnect. isBound is the flag that
        // reflects the binding.
        activity.isBound = false;
        System.out.println("service disconnected playlist activity");
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Throws ClassCastException unless the service's binder is a ServiceBinder.
        ServiceBinder binder = (ServiceBinder) iBinder;
        activity.musicService3 = binder.getService();
        activity.isBound = true;
        System.out.println("service connected playlist activity");
    }
}
