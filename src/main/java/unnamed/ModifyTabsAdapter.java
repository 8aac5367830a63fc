/*
 * Lists tab names, each with a checkbox, for editing. Row i is bound from index i of two parallel
 * lists that the adapter holds by reference, so the caller's own lists see every reorder
 * ModifyTabHolder makes.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class ModifyTabsAdapter extends RecyclerView.Adapter<ModifyTabHolder> {
    Context context;
    /**
     * Parallel to checkedStates: both lists must keep the same length and order. Rows are counted
     * by tabNames but read from both lists.
     */
    ArrayList<String> tabNames;
    ArrayList<Boolean> checkedStates;
    ThemePreferences themeHelper;
    RecyclerView recyclerView;

    public ModifyTabsAdapter(Context context, ArrayList<String> names,ArrayList<Boolean> checkedStates, RecyclerView recyclerView) {
        themeHelper = new ThemePreferences(context);
        this.context = context;
        this.tabNames = names;
        this.recyclerView = recyclerView;
        this.checkedStates = checkedStates;

    }

    @Override
    public ModifyTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_modify_tabs,parent,false);
        // Each holder keeps this adapter so it can reach and reorder the two lists.
        ModifyTabHolder holder = new ModifyTabHolder(this,view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ModifyTabHolder holder, int position) {
        holder.nameView.setText(tabNames.get(position));

        // The holder's listener moves a tab when the user ticks it, so it is off while the row
        // shows its stored state; the drag handle follows that state as the listener sets it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedStates.get(position));
        holder.checkBox.setOnCheckedChangeListener(holder);
        holder.dragHandle.setVisibility(checkedStates.get(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return tabNames.size();
    }


}
