package unnamed;

/**
 * Allows complete control over the colors drawn in the tab layout. Set with
 * {@link TabIndicatorView#setCustomTabColorizer(ColorProvider)}.
 */
public interface ColorProvider {

    /**
     * @return an integer color to draw the indicator of the tab at {@code position}.
     */
    int getColor(int position);
}
