/*
 * Runs one database action, chosen by preference key, on a worker thread through
 * UserAudioDataHelper. It then posts a DatabaseActionResultRunnable to the UI thread, saying
 * whether to report and whether the action worked.
 */
package unnamed;

import android.app.ProgressDialog;

class DatabaseActionTask implements Runnable {

    final AudioDatabaseSettingsFragment fragment;
    final String action;
    final ProgressDialog dialog;

    DatabaseActionTask(AudioDatabaseSettingsFragment fragment, String action, ProgressDialog dialog) {
        this.fragment = fragment;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Only backup, restore and clear produce a real success value. The other actions keep
        // false but also turn showResult off, so no failure toast appears.
        boolean success = false;
        boolean showResult = true;
        // Built on the worker thread from the fragment's activity, so the fragment must still be
        // attached when the thread runs.
        UserAudioDataHelper userAudioDataHelper = new UserAudioDataHelper(fragment.getActivity());
        switch (action) {
            case "mostPlayedReset":
                userAudioDataHelper.updateWhere("Play_Count", "0", "0");
                showResult = false;
                break;
            case "lastPlayedReset":
                userAudioDataHelper.updateWhere("Last_Played", "0", "0");
                showResult = false;
                break;
            case "backupDatabase":
                success = UserAudioDataHelper.exportDatabase();
                break;
            case "restoreDatabase":
                success = UserAudioDataHelper.importDatabase();
                break;
            case "clearDatabase":
                success = UserAudioDataHelper.deleteDatabase();
                break;
            case "refreshDatabase":
                userAudioDataHelper.syncUserData(false);
                showResult = false;
                break;
            // An unknown key does no work but still posts the result runnable, so the progress
            // dialog is still closed.
            default:
                showResult = false;
                break;
        }
        // Posted to the UI thread because the dialog and toasts are UI objects that must not be
        // touched from this thread.
        fragment.getActivity().runOnUiThread(new DatabaseActionResultRunnable(this, showResult, success));
    }

}
