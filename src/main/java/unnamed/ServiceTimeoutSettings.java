/*
 * Keeps a service timeout mode and period in the private "FILE_NOTIFICATION_SETTINGS" file, which
 * CallPauseSettings also opens. The keys differ, so the two classes' values sit side by side
 * without clashing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceTimeoutSettings {
    Context context;
    SharedPreferences preferences;

    private final String fileName = "FILE_NOTIFICATION_SETTINGS";
    private final String serviceTimeOutModeKey = "KEY_SERVICE_TIME_OUT_MODE";
    private final String serviceTimeOutKey = "KEY_SERVICE_TIMEOUT_PERIOD";

    public ServiceTimeoutSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setServiceTimeOutMode(int serviceTimeOutMode){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(serviceTimeOutModeKey, serviceTimeOutMode);
        editor.commit();
    }

    public int getServiceTimeOutMode(){
        return preferences.getInt(serviceTimeOutModeKey, 0);
    }

    public void setServiceTimeoutPeriod(int serviceTimeoutPeriod){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(serviceTimeOutKey, serviceTimeoutPeriod);
        editor.commit();
    }

    public int getServiceTimeoutPeriod(){
        // Returns 300000 until setServiceTimeoutPeriod has stored a value; the mode falls back to
        // 0 on its own.
        return preferences.getInt(serviceTimeOutKey, 300000);
    }
}
