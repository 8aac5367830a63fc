/*
 * Runnable posted to the UI handler that closes the scan's progress dialog if it is still showing.
 */
package unnamed;

class DismissDialogTask implements Runnable {
    final FileScanTask task;

    DismissDialogTask(FileScanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }
}
