package unnamed;

/**
 * Told by DragHandler when a dragged row is dropped: the row that started at fromPosition now
 * belongs at toPosition.
 */
public interface QueueItemButtonListener {
    void moveItem(int fromPosition, int toPosition);
}
