/*
 * Keeps a sliding tab layout in step with its pager. Scroll progress moves the strip's indicator
 * and scrolls the tab row. Selection updates each tab's selected state and title color. Each event
 * is then forwarded to the layout's own page change listener when one is set. The last scroll
 * state is stored so that onPageSelected can tell an idle pager from one still scrolling.
 */
package unnamed;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valnevel.musicplayer.Application;
import com.valnevel.musicplayer.CustomViews.SlidingTabLayout;

/**
 * <p>The {@link ViewPager.OnPageChangeListener} for handling internal page
 * change events.</p>
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
  private int pageScrollState;

  final SlidingTabLayout tabLayout;

  private TabPageChangeListener(final SlidingTabLayout slidingTabLayout) {
    tabLayout = slidingTabLayout;
  }

  public TabPageChangeListener(final SlidingTabLayout slidingTabLayout, final TabLayoutAccess tag) {
    this(slidingTabLayout);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    int tabStripChildCount = SlidingTabLayout.getTabStrip(tabLayout).getChildCount();
    // Positions outside the strip are ignored, which also keeps getChildAt below from running on
    // an empty strip.
    if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
      return;
    }

    SlidingTabLayout.getTabStrip(tabLayout).setScrollPosition(position, positionOffset);

    View selectedTitle = SlidingTabLayout.getTabStrip(tabLayout).getChildAt(position);
    // The offset scales with the current tab's width. For example, 0.5 of the way across a 200
    // pixel tab gives 100 extra pixels of scroll.
    int extraOffset = (selectedTitle != null)
        ? (int) (positionOffset * selectedTitle.getWidth())
        : 0;
    SlidingTabLayout.scrollToTab(tabLayout, position, extraOffset);

    if (SlidingTabLayout.getPageChangeListener(tabLayout) != null) {
      SlidingTabLayout.getPageChangeListener(tabLayout).onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    pageScrollState = state;

    if (SlidingTabLayout.getPageChangeListener(tabLayout) != null) {
      SlidingTabLayout.getPageChangeListener(tabLayout).onPageScrollStateChanged(state);
    }
  }

  @Override
  public void onPageSelected(int position) {
    // The indicator snaps here only when the pager is idle. While a scroll is in progress,
    // onPageScrolled already moves it.
    if (pageScrollState == ViewPager.SCROLL_STATE_IDLE) {
      SlidingTabLayout.getTabStrip(tabLayout).setScrollPosition(position, 0f);
      SlidingTabLayout.scrollToTab(tabLayout, position, 0);
    }

    for (int i = 0; i < SlidingTabLayout.getTabStrip(tabLayout).getChildCount(); i++) {
      SlidingTabLayout.getTabStrip(tabLayout).getChildAt(i).setSelected(position == i);
    }

    if (SlidingTabLayout.getPageChangeListener(tabLayout) != null) {
      SlidingTabLayout.getPageChangeListener(tabLayout).onPageSelected(position);
    }

    // The selected title takes the accent color, read fresh from theme preferences on each call,
    // and all other titles turn light gray. Index i of titleViews is treated as page i.
    for (int i = 0; i < tabLayout.titleViews.size(); i++) {
      TextView tempTextView = tabLayout.titleViews.get(i);
      if (i == position) {
        tempTextView.setTextColor(new ThemePreferences(Application.getContext()).getAccentColour());
      } else {
        tempTextView.setTextColor(Color.LTGRAY);
      }
    }


  }
}
