/*
 * Sets the seek bar's margins and padding on the first global layout, from the API level, artwork
 * display mode and orientation. Three exclusive cases apply, all in portrait: API 21 to 22 with
 * mode 0, API 23 and up with mode 0, and API 23 exactly with mode 1; every other combination
 * leaves the seek bar as it is. The listener then removes itself.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

public class BaseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final Base_Activity activity;

    public BaseLayoutListener(Base_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Adjust SeekBar margins and padding in portrait orientation depending on API level and layout mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 21 to 22 the later branches are skipped even when this inner test fails, so
            // mode 1 there changes nothing.
            if (activity.appearance.getArtworkDisplayMode() == 0 && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Resources res = activity.getResources();
                int sidePadding = res.getDimensionPixelOffset(R.dimen.seekbar_left_padding_L);
                int sideMargin = res.getDimensionPixelOffset(R.dimen.seekbar_left_margin_L);
                int topMargin = res.getDimensionPixelOffset(R.dimen.seekbar_top_margin);

                // The seek bar's layout params must be MarginLayoutParams or this cast throws;
                // setMargins edits that object in place.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) Base_Activity.getSeekBar(activity).getLayoutParams();
                layoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);
                Base_Activity.getSeekBar(activity).setPadding(sidePadding, 0, sidePadding, 0);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.appearance.getArtworkDisplayMode() == 0 && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Resources res = activity.getResources();
            int sidePadding = res.getDimensionPixelOffset(R.dimen.seekbar_left_padding_L);
            int sideMargin = res.getDimensionPixelOffset(R.dimen.seekbar_left_margin_L);
            // API 23 and later use the _M top margin instead of the plain one.
            int topMargin = res.getDimensionPixelOffset(R.dimen.seekbar_top_margin_M);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) Base_Activity.getSeekBar(activity).getLayoutParams();
            layoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);
            Base_Activity.getSeekBar(activity).setPadding(sidePadding, 0, sidePadding, 0);
            // requestLayout asks for a new pass so the edited margins are measured.
            Base_Activity.getSeekBar(activity).requestLayout();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M &&
                activity.appearance.getArtworkDisplayMode() == 1 &&
                activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Resources res = activity.getResources();
            int sideMargin = res.getDimensionPixelOffset(R.dimen.seekbar_left_margin_L);
            // Mode 1 moves the space to a bottom margin and leaves padding untouched.
            int bottomMargin = res.getDimensionPixelOffset(R.dimen.seekbar_bottom_margin_M);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) Base_Activity.getSeekBar(activity).getLayoutParams();
            layoutParams.setMargins(sideMargin, 0, sideMargin, bottomMargin);
        }
        // Runs in every case, so later layouts never reapply these values.
        Base_Activity.getSeekBar(activity).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
