/*
 * Phone state listener that sets the static PhoneState.active flag whenever the call state
 * changes, whatever the new state is.
 */
package unnamed;

import android.telephony.PhoneStateListener;

import com.valnevel.musicplayer.BroadcastReceivers.PhoneState;

public class CallStateListener extends PhoneStateListener
{

    final PhoneState phoneState;

    private CallStateListener(PhoneState phoneState)
    {
        super();
        this.phoneState = phoneState;
    }

    /**
     * The helper argument is neither stored nor used; this constructor only forwards phoneState to
     * the private one.
     */
    public CallStateListener(PhoneState phoneState, PhoneStateHelper helper)
    {
        this(phoneState);
    }

    @Override
    public void onCallStateChanged(int state, String ignored)
    {
        System.out.println("ON CALL STATE CHANGED TO: " + state);
        PhoneState.active = true;
    }
}
