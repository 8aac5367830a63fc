/*
 * Wraps reconcileUserData so that syncUserData can run it on a new thread.
 */
package unnamed;

class ReconcileRunnable implements Runnable {

    final UserAudioDataHelper helper;

    ReconcileRunnable(UserAudioDataHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.reconcileUserData();
    }
}
