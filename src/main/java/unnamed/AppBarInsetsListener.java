/*
 * Window-insets callback tied to one AppBarLayout: each dispatch hands the insets to that layout,
 * then reports them as consumed.
 */
package unnamed;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

/**
 * Listener that listens for AppBarLayout insets
 */
public class AppBarInsetsListener implements OnApplyWindowInsetsListener {
	final AppBarLayout layout;
	
	public AppBarInsetsListener(AppBarLayout layout) {
		this.layout = layout;
	}
	@Override
	public WindowInsetsCompat onApplyWindowInsets(View appBarLayoutView, WindowInsetsCompat windowInsetsCompat) {
		AppBarLayout.a(layout,windowInsetsCompat);
		// Returns a copy with the system window insets marked consumed, not the insets that came
		// in.
		return windowInsetsCompat.consumeSystemWindowInsets(); }
}
