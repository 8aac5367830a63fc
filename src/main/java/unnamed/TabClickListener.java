/*
 * Switches the pager to the tapped tab by finding the clicked view's index among the layout's tab
 * strip children.
 */
package unnamed;

import android.view.View;

import com.valnevel.musicplayer.CustomViews.SlidingTabLayout;

/**
 * <p>
 * The {@link View.OnClickListener} for handling changes of tab click events.
 * </p>
 */
public class TabClickListener implements View.OnClickListener {

  final SlidingTabLayout tabLayout;

  private TabClickListener(final SlidingTabLayout slidingTabLayout) {
    tabLayout = slidingTabLayout;
  }

  /**
   * The second argument is accepted but never read; construction just delegates to the private
   * constructor.
   */
  public TabClickListener(final SlidingTabLayout slidingTabLayout, final TabLayoutAccess tag){
    this(slidingTabLayout);
  }

  @Override
  public void onClick(View v) {
    // A view that is not in the strip falls through the loop and leaves the page unchanged.
    for (int i = 0; i < SlidingTabLayout.getTabStrip(tabLayout).getChildCount(); i++) {
      if (v == SlidingTabLayout.getTabStrip(tabLayout).getChildAt(i)) {
        SlidingTabLayout.getViewPager(tabLayout).setCurrentItem(i);
        return;
      }
    }
  }
}
