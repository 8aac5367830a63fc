/*
 * Window insets listener for a ScrimInsetsFrameLayout. It copies the system window insets into the
 * Rect obtained through the layout's static accessors, decides whether the layout draws, and
 * schedules a redraw.
 */
package unnamed;

import android.graphics.Rect;
import android.support.design.internal.ScrimInsetsFrameLayout;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

public class ScrimInsetsListener implements OnApplyWindowInsetsListener
{
    final ScrimInsetsFrameLayout layout;

    public ScrimInsetsListener(ScrimInsetsFrameLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
    {
        // Creates the Rect on first use through the two-argument a call, so the set call below
        // never acts on null.
        if (ScrimInsetsFrameLayout.a(layout) == null)
        {
            ScrimInsetsFrameLayout.a(layout, new Rect());
        }

        ScrimInsetsFrameLayout.a(layout).set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
          insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());

        // Rect.isEmpty is true whenever left >= right or top >= bottom, so insets (0, 24, 0, 0)
        // already count as empty and turn drawing off; a null b(layout) also turns it off.
        layout.setWillNotDraw(ScrimInsetsFrameLayout.a(layout).isEmpty() || ScrimInsetsFrameLayout.b(layout) == null);

        ViewCompat.postInvalidateOnAnimation(layout);

        // Returns the insets with their system window part consumed, rather than passing them on
        // unchanged.
        return insets.consumeSystemWindowInsets();
    }
}
