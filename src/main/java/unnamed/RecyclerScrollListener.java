/*
 * Tracks vertical scrolling of a list for its drag handler. Each scroll event is logged, and the
 * scrolled distance is subtracted from the handler's offset.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

class RecyclerScrollListener extends RecyclerView.OnScrollListener {

  final DragHandler owner;

  RecyclerScrollListener(DragHandler owner1) {
    owner = owner1;
  }

  @Override
  public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    DragHandler.log(owner, "Scrolled: " + dx + " " + dy);
    // Scrolling down by 10 pixels lowers the offset by 10, which keeps the offset in step with the
    // moved content.
    owner.offset -= dy;
  }
}
