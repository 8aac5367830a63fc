/*
 * Drives one row of an editable tab list. Tapping the row flips its checkbox, and each checkbox
 * change is written into the adapter's checkedStates and reorders the adapter's two parallel lists
 * together. Unticking sends the row to the bottom. Ticking moves it up to the place of the first
 * unticked row, which keeps ticked rows ahead of unticked ones. The adapter is then told to
 * redraw.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

import java.util.Collections;

public class ModifyTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    final ModifyTabsAdapter adapter;

    TextView nameView;
    CheckBox checkBox;
    ImageView dragHandle;

    public ModifyTabHolder(ModifyTabsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        nameView = (TextView) itemView.findViewById(R.id.textView_view_holder_modify_tabs);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox_view_holder_modify_tabs);
        dragHandle = (ImageView) itemView.findViewById(R.id.imageView_drag_view_holder_modify_tabs);

        checkBox.setOnCheckedChangeListener(this);
        itemView.setOnClickListener(this);

        init();
    }

    private void init(){
    }

    @Override
    public void onClick(View v) {
        // Only flips the checkbox; the flip triggers onCheckedChanged, which does the reordering.
        if(checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // getAdapterPosition does not change until the adapter is notified, so the repeated calls
        // below keep returning this row's index even after the removals.
        adapter.checkedStates.set(getAdapterPosition(), isChecked);

        if(isChecked == false) {
            String itemName = adapter.tabNames.get(getAdapterPosition());
            Boolean itemChecked = adapter.checkedStates.get(getAdapterPosition());
            //to list bottom
            adapter.tabNames.remove(getAdapterPosition());
            adapter.checkedStates.remove(getAdapterPosition());
            adapter.tabNames.add(itemName);
            adapter.checkedStates.add(itemChecked);

            dragHandle.setVisibility(View.GONE);

            // An exception from the notification, which RecyclerView can raise while it is laying
            // out, is only printed. The lists are already reordered by then.
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {

            dragHandle.setVisibility(View.VISIBLE);

            //item must move to the position of the topmost unchecked item above it
            boolean isUncheckedItemAbove = false;
            int uncheckedItemPosition = 0;
            // Scans from this row up to index 0 and keeps overwriting, so the last hit is the
            // lowest unticked index. This row was just set to true, so it never matches.
            for (int itemPosition = getAdapterPosition(); itemPosition >= 0; itemPosition--){
                if(!adapter.checkedStates.get(itemPosition)) {
                    uncheckedItemPosition = itemPosition;
                    isUncheckedItemAbove = true;
                }
            }

            if(isUncheckedItemAbove) {

                // Rotating the span by 1 moves this row's entry to the unticked index and shifts
                // the rest down one. For example, states [T, F, F, T] with row 3 ticked give the
                // span 1..3 = [F, F, T], which rotates to [T, F, F], so the row lands at 1.
                Collections.rotate(
                        adapter.tabNames.subList(uncheckedItemPosition,
                                getAdapterPosition()+1),1);

                Collections.rotate(
                        adapter.checkedStates.subList(uncheckedItemPosition,
                                getAdapterPosition()+1),1);

                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
