/*
 * Negative-button handler for the tagger install dialog; it does nothing, so pressing the button
 * only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

        final MusicTaggerLauncher launcher;

        CancelClickListener(MusicTaggerLauncher launcher) {
            this.launcher = launcher;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
