/*
 * Binding callback for the replay gain dialog. When the service connects, it stores the service in
 * the shared array and then creates and shows the dialog from the builder, so the slider cannot
 * fire before a service is available.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;

import com.valnevel.musicplayer.Services.Music_Service;

class ReplayGainServiceConnection implements ServiceConnection {

    final AlbumShowHelper owner;
    final Music_Service[] services;
    final AppCompatDialog[] dialogs;
    final AlertDialog.Builder builder;

    ReplayGainServiceConnection(AlbumShowHelper owner, Music_Service[] services, AppCompatDialog[] dialogs, AlertDialog.Builder builder) {
        this.owner = owner;
        this.services = services;
        this.dialogs = dialogs;
        this.builder = builder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs. The dialog and the stored service reference are left as they are.
        System.out.println("service disconnected from replay gain dialog");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        System.out.println("service connected to replay gain dialog");
        // The binder is cast to ServiceBinder to reach the service object directly.
        ServiceBinder b = (ServiceBinder) binder;
        // Stored before the dialog is built, so the gain and cancel listeners always find index 0
        // set.
        services[0] = b.getService();
        dialogs[0] = builder.create();
        dialogs[0].show();
    }
}
