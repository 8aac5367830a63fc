/*
 * Moves an item within a list shown by an adapter and keeps a parallel list of selection flags in
 * step. The move is refused when it would carry the item down past an unselected entry among the
 * first seven positions; otherwise the adapter is told of the move and both lists are rotated the
 * same way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

class PlaylistItemMoveHandler implements QueueItemButtonListener {
    final AlbumShowHelper host;
    final ArrayList selected;
    final ModifyTabsAdapter adapter;
    final ArrayList items;

    PlaylistItemMoveHandler(AlbumShowHelper host, ArrayList selected, ModifyTabsAdapter adapter, ArrayList items) {
        this.host = host;
        this.selected = selected;
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        boolean cancel = false;
        // The loop reads selected up to index 6, so selected must hold at least seven flags. A
        // move is refused if any flag from fromPosition to toPosition is false, e.g. flags [T,T,F]
        // refuse 0 to 2 but allow 0 to 1. Upward moves are never refused, because i is never below
        // fromPosition, which is already above toPosition.
        for (int i = fromPosition; i < 7; i++) {
            if (!(Boolean) selected.get(i) && (toPosition >= i)) {
                cancel = true;
                break;
            }
        }
        if (cancel) {
            return;
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        if (fromPosition > toPosition) {
            // Rotating the span by one places the moved item at toPosition and shifts the rest
            // along, e.g. moving 4 to 1 on [a,b,c,d,e] gives [a,e,b,c,d]; the -1 rotation below
            // does the reverse for downward moves.
            Collections.rotate(items.subList(toPosition, fromPosition + 1), 1);
            Collections.rotate(selected.subList(toPosition, fromPosition + 1), 1);
        } else {
            Collections.rotate(items.subList(fromPosition, toPosition + 1), -1);
            Collections.rotate(selected.subList(fromPosition, toPosition + 1), -1);
        }
    }
}
