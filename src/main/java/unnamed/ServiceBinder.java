/*
 * Binder that holds a Music_Service and returns it from getService to whoever holds the binder.
 */
package unnamed;

import android.os.Binder;

import com.valnevel.musicplayer.Services.Music_Service;

public class ServiceBinder extends Binder{

    final Music_Service service;

    public ServiceBinder(Music_Service ctx) {
        service = ctx;
    }

    public Music_Service getService() {
        return service;
    }
}
