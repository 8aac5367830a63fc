package unnamed;

import android.view.View;

/**
 * Callback invoked when the sliding panel is collapsed.
 */

public interface PanelCollapseListener {
	
	void onPanelCollapse(View button);
}
