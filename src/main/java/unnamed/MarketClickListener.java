/*
 * Positive-button handler for the tagger install dialog; it asks the launcher to open the tagger's
 * store page.
 */
package unnamed;

import android.content.DialogInterface;

class MarketClickListener implements DialogInterface.OnClickListener {

        final MusicTaggerLauncher launcher;

        MarketClickListener(MusicTaggerLauncher launcher) {
            this.launcher = launcher;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            launcher.openMarketPage();
        }
    }
