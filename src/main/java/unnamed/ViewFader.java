/*
 * Runs a one-off alpha fade on a view over a given duration.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class ViewFader
{

    public void animateAlpha(View view, float startingAlpha, float endingAlpha, long duration)
    {
        // No fill-after is set, so once the animation ends the view draws with its own alpha
        // again; its alpha property never changes.
        AlphaAnimation animation = new AlphaAnimation(startingAlpha, endingAlpha);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

}
