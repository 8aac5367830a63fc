/*
 * Turns the tab-order dialog's state into seven page positions and saves them through
 * DisplaySettings.setFragmentOrder. titles and checked are parallel lists in the order the user
 * arranged. Each title is matched against the seven names in MAIN_ACTIVITY_view_pager_array to
 * find its page, and its list index becomes that page's position. Unchecked pages, and pages whose
 * name matches no title, keep the value 999.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

class ViewPagerOrderListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper host;
    final Resources resources;
    final ArrayList titles;
    final ArrayList checked;
    final DisplaySettings callback;

    ViewPagerOrderListener(AlbumShowHelper host, Resources resources, ArrayList titles, ArrayList checked, DisplaySettings callback) {
        this.host = host;
        this.resources = resources;
        this.titles = titles;
        this.checked = checked;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Slot k of fragmentPositions belongs to fragmentEquivalents[k] and is passed as the k-th
        // argument of setFragmentOrder, so the array needs at least seven entries.
        final String[] fragmentEquivalents = resources.getStringArray(R.array.MAIN_ACTIVITY_view_pager_array);
        final ArrayList<Integer> fragmentPositions = new ArrayList<>();

        //Initialize the fragment positions with default values of 999
        for (int i = 0; i < 7; i++) {
            // 999 is the value a slot keeps when its page is unchecked or its name is missing from
            // titles; with up to seven titles it can't collide with a real position, which runs
            // from 0 to 6.
            fragmentPositions.add(999);
        }
        //Now replace 999 with selected values
        for (int i = 0; i < titles.size(); i++) {
            // The list index i is the stored position, e.g. titles equal to entries 2 then 0, both
            // checked, set slot 2 to 0 and slot 0 to 1, while the other five slots stay 999.
            String value = (String) titles.get(i);
            if (value.equals(fragmentEquivalents[0])) {
                // The cast unboxes, so checked must hold non-null Booleans and be at least as long
                // as titles.
                if ((boolean) checked.get(i)) {
                    fragmentPositions.set(0, i);
                } else {
                    // If a title appears twice, the later index wins, whether it sets a position
                    // or puts back 999.
                    fragmentPositions.set(0, 999);
                }
            } else if (value.equals(fragmentEquivalents[1])) {
                if ((boolean) checked.get(i)) {
                    fragmentPositions.set(1, i);
                } else {
                    fragmentPositions.set(1, 999);
                }
            } else if (value.equals(fragmentEquivalents[2])) {
                if ((boolean) checked.get(i)) {
                    fragmentPositions.set(2, i);
                } else {
                    fragmentPositions.set(2, 999);
                }
            } else if (value.equals(fragmentEquivalents[3])) {
                if ((boolean) checked.get(i)) {
                    fragmentPositions.set(3, i);
                } else {
                    fragmentPositions.set(3, 999);
                }
            } else if (value.equals(fragmentEquivalents[4])) {
                if ((boolean) checked.get(i)) {
                    fragmentPositions.set(4, i);
                } else {
                    fragmentPositions.set(4, 999);
                }
            } else if (value.equals(fragmentEquivalents[5])) {
                if ((boolean) checked.get(i)) {
                    fragmentPositions.set(5, i);
                } else {
                    fragmentPositions.set(5, 999);
                }
            } else if (value.equals(fragmentEquivalents[6])) {
                if ((boolean) checked.get(i)) {
                    fragmentPositions.set(6, i);
                } else {
                    fragmentPositions.set(6, 999);
                }
            }
        }

        // Positions are passed in slot order and unchecked pages leave gaps, e.g. unchecking the
        // title at index 1 leaves positions 0 and 2 in use with 1 unused.
        callback.setFragmentOrder(fragmentPositions.get(0), fragmentPositions.get(1), fragmentPositions.get(2), fragmentPositions.get(3), fragmentPositions.get(4), fragmentPositions.get(5), fragmentPositions.get(6));
    }
}
