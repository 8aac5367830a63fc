package unnamed;

/**
 * Marks the constructors of TabClickListener and TabPageChangeListener that SlidingTabLayout
 * calls. It has no instances: SlidingTabLayout passes null.
 */
public final class TabLayoutAccess {
    private TabLayoutAccess() {
    }
}
