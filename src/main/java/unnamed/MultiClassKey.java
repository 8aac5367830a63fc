package unnamed;

/**
 * A class for creating a key out of two classes.
 */
public class MultiClassKey {
    /**
     * Mutable so one instance can be refilled with set for lookups. A key must not change while
     * stored in a hash-based map.
     */
    private Class<?> first;
    private Class<?> second;

    /**
     * Creates an empty key; set the classes using {@link #set(Class, Class)}.
     */
    public MultiClassKey() {
    }

    public MultiClassKey(Class<?> first, Class<?> second) {
        set(first, second);
    }

    public void set(Class<?> first, Class<?> second) {
        this.first = first;
        this.second = second;
    }

    @Override public String toString() {
        return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiClassKey that = (MultiClassKey) o;

        // Both classes must be set first; equals and hashCode dereference them and throw on null.
        return first.equals(that.first) && second.equals(that.second);
    }

    @Override public int hashCode() {
        return 31 * first.hashCode() + second.hashCode();
    }
}
