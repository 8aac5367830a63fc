/*
 * Handles the delete button of one row in a ProfilingAdapter list of strings. The row's item is
 * removed from the adapter's items, the remaining items are saved as a set to the setting chosen
 * by the adapter's mode, and the list is redrawn.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

import java.util.HashSet;
import java.util.Set;

public class ProfilingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ProfilingAdapter owner;

    TextView nameView;
    Button deleteButton;

    public ProfilingViewHolder(ProfilingAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;

        nameView = (TextView) itemView.findViewById(R.id.textView_view_holder_profiling_name);
        deleteButton = (Button) itemView.findViewById(R.id.button_view_holder_profiling_delete);

       deleteButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        owner.items.remove(getAdapterPosition());
        // The stored value is rebuilt from all remaining items, so duplicates collapse and order
        // is lost. For a mode other than 1 to 3, nothing is saved, though the item is still
        // removed.
        Set<String> set = new HashSet<>();
        set.addAll(owner.items);
        // mode 1: blacklist, 2: whitelist, 3: gapless albums
        if (owner.mode == 1) {
            new DisplaySettings(owner.context).setBlacklist(set);
        } else if (owner.mode == 2) {
            new DisplaySettings(owner.context).setWhiteList(set);
        } else if (owner.mode == 3) {
            new PlaySettings(owner.context).setGaplessAlbumsList(set);
        }
        owner.notifyDataSetChanged();
    }
}
