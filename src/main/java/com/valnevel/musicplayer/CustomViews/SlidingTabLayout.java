/*
 * Builds one bold, upper-case TextView per pager page inside a TabIndicatorView that fills this
 * horizontally scrolling row. setViewPager does most of the work: it clears the old titles, moves
 * the tab page-change listener from the old pager to the new one, then rebuilds the titles from
 * the adapter's page titles. titleViews and the strip's children are filled in the same order, so
 * index i in either is page i. Title colours come from the accent colour in ThemePreferences, with
 * only the current page highlighted. scrollToTab moves the row so the tab it is given sits near
 * the left edge.
 */
package com.valnevel.musicplayer.CustomViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorProvider;
import unnamed.TabClickListener;
import unnamed.TabIndicatorView;
import unnamed.TabPageChangeListener;
import unnamed.ThemePreferences;

/**
 * The row of page titles over a ViewPager. It scrolls with the pager, a tap on a title opens its
 * page, and the strip underneath marks the current page. The selected title is drawn in the accent
 * colour and the others light gray.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_PADDING_DIPS = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;

    /**
     * The tab titles, indexed like the pager's pages.
     */
    public final List<TextView> titleViews = new ArrayList<>();
    private final TabIndicatorView tabStrip;
    /**
     * Pixels, not dips: computed once in the constructor from TITLE_OFFSET_DIPS.
     */
    private final int titleOffset;
    private boolean distributeEvenly;
    private boolean tabTextShadow;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager.OnPageChangeListener tabPageListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The strip is stretched to at least the view's width, so weighted tabs (distributeEvenly)
        // have a width to share.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Truncated to int: at density 1.5 this is 36 px, at 2.0 it is 48 px.
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabIndicatorView(context);
        // The strip is the scroll view's only direct child; HorizontalScrollView accepts just one.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public static TabIndicatorView getTabStrip(SlidingTabLayout layout) {
        return layout.tabStrip;
    }

    public static ViewPager getViewPager(SlidingTabLayout layout) {
        return layout.viewPager;
    }

    public static ViewPager.OnPageChangeListener getPageChangeListener(SlidingTabLayout layout) {
        return layout.pageChangeListener;
    }

    public void setCustomTabColorizer(ColorProvider colorProvider) {
        tabStrip.setCustomTabColorizer(colorProvider);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * With true the tabs share the width equally; set it before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Gives the titles a dark shadow, for tabs drawn over a picture.
     */
    public void setTabTextShadow(boolean tabTextShadow) {
        this.tabTextShadow = tabTextShadow;
        for (TextView title : titleViews) {
            applyShadow(title);
        }
    }

    /**
     * The pager's own page events reach this listener after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        titleViews.clear();
        // The old pager must stop driving these tabs once another pager, or none, is set.
        if (this.viewPager != null && tabPageListener != null) {
            this.viewPager.removeOnPageChangeListener(tabPageListener);
        }
        this.viewPager = viewPager;
        // A null pager leaves an empty row with no listener attached.
        if (viewPager != null) {
            tabPageListener = new TabPageChangeListener(this, null);
            viewPager.addOnPageChangeListener(tabPageListener);
            populateTabStrip();
        }
    }

    /**
     * Colours the titles again from the stored accent colour.
     */
    public void setSelectedTabTextColour() {
        int accent = new ThemePreferences(getContext()).getAccentColour();
        // Without a pager, index 0 counts as selected.
        int selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        // Example: three titles with page 1 current gives title 1 the accent colour and titles 0
        // and 2 light gray.
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setTextColor(i == selected ? accent : Color.LTGRAY);
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter the row stays empty, since setViewPager already cleared the strip and
        // titleViews.
        if (adapter == null) {
            return;
        }
        // One listener instance is shared by every title.
        View.OnClickListener tabClickListener = new TabClickListener(this, null);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = createTabView(getContext());
            CharSequence pageTitle = adapter.getPageTitle(i);
            // A page with no title gets an empty tab.
            title.setText(pageTitle == null ? "" : pageTitle);
            title.setOnClickListener(tabClickListener);
            // Width 0 with weight 1 splits the strip's width equally among the tabs. The cast
            // below relies on createTabView having set LinearLayout params. The flag is read only
            // here, so changing it later does not resize existing tabs.
            if (distributeEvenly) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            tabStrip.addView(title);
            titleViews.add(title);
            // Only the current page's title is marked selected; its colour is set separately by
            // setSelectedTabTextColour below.
            if (i == viewPager.getCurrentItem()) {
                title.setSelected(true);
            }
        }
        setSelectedTabTextColour();
    }

    private TextView createTabView(Context context) {
        TextView title = new TextView(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setAllCaps(true);
        TypedValue background = new TypedValue();
        // Looks up the theme's touch-feedback background; resolving references gives a resource id
        // that can be set directly.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
        title.setBackgroundResource(background.resourceId);
        // 16 dips on every side, e.g. 32 px at density 2.0.
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        // New titles follow the current shadow setting, so setTabTextShadow can be called before
        // or after setViewPager.
        applyShadow(title);
        return title;
    }

    private void applyShadow(TextView title) {
        // A radius of 4 with a 1 px downward offset draws the shadow. A radius of 0 turns the
        // shadow layer off.
        if (tabTextShadow) {
            title.setShadowLayer(4f, 0f, 1f, Color.BLACK);
        } else {
            title.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once attached, the row is scrolled to the current page with no offset.
        if (viewPager != null) {
            scrollToTab(this, viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls the row so the tab at tabIndex, moved on by positionOffset pixels, sits one title
     * offset from the left edge (the first tab stays at the edge).
     */
    public static void scrollToTab(SlidingTabLayout layout, int tabIndex, int positionOffset) {
        int tabCount = layout.tabStrip.getChildCount();
        // An index outside the strip, including any index on an empty strip, leaves the scroll
        // unchanged.
        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }
        // Example: tab 3 with left edge 600 px, offset 0 and titleOffset 48 gives scrollX 552. Tab
        // 0 with offset 0 skips the subtraction and scrolls to its own left edge, 0.
        int targetScrollX = layout.tabStrip.getChildAt(tabIndex).getLeft() + positionOffset;
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= layout.titleOffset;
        }
        layout.scrollTo(targetScrollX, 0);
    }
}
