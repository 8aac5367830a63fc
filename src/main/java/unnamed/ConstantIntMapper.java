package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;

/**
 * Provides a color for all positions (always returns provided color)
 */
public class ConstantIntMapper implements ColorProvider {
    final Activity_Main_ViewPager pager;
    final int value;

    public ConstantIntMapper(Activity_Main_ViewPager pager, int value) {
        this.pager = pager;
        this.value = value;
    }

    /**
     * index is ignored: every position gets the same value.
     */
    @Override
    public int getColor(int index) {
        return value;
    }
}
