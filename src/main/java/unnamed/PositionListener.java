/*
 * Callback interface that carries a position and a duration as two ints.
 */
package unnamed;

public interface PositionListener {
    void onPositionChanged(int position, int duration);
}
