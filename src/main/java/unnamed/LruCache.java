package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A class for implementing a memory cache with a constrained size that evicts the least recently
 * used items first when its size is exceeded.
 *
 * @param <T> The type of the keys used to identify cached items.
 * @param <Y> The type of the values used in the cache.
 */
public class LruCache<T, Y> {
    /**
     * The third argument true gives access order: get and put move an entry to the end. The first
     * entry iterated is therefore the least recently used.
     */
    private final LinkedHashMap<T, Y> map = new LinkedHashMap<T, Y>(100, 0.75f, true);
    private final int maxSize;
    /**
     * The limit evict trims to. It starts equal to maxSize.
     */
    private int currentMaxSize;
    /**
     * Sum of getSize over stored values. getSize must return the same value for an item while it
     * is cached, or this sum drifts.
     */
    private int currentSize = 0;

    /**
     * Constructor for LruCache.
     *
     * @param size The maximum combined size of all of the items that can co-exist in the cache before
     *             items start getting evicted.
     */
    public LruCache(int size) {
        maxSize = size;
        currentMaxSize = size;
    }

    /**
     * Returns the size of a particular item. Subclasses can override; the default is 1.
     *
     * @param item The item to calculate the size of.
     */
    protected int getSize(Y item) {
        return 1;
    }

    /**
     * A callback called whenever an item is evicted from the cache. Subclasses can override.
     *
     * @param key  The key of the evicted item.
     * @param item The evicted item.
     */
    protected void onItemEvicted(T key, Y item) {
        // optional override
    }

    /**
     * Returns the current size of the cache.
     */
    public int getCurrentSize() {
        return currentSize;
    }

    /**
     * Returns the item in the cache marked by the specified key. If the item is present in the cache
     * its "freshness" will be extended (it will be the last item to be evicted). Returns null if the
     * item is not in the cache.
     *
     * @param key The key identifying the desired item.
     */
    public Y get(T key) {
        return map.get(key);
    }

    /**
     * Puts the item in the cache. Evicts older items if the size constraints have been reached.
     * Returns the previous value associated with the same key, if present.
     *
     * @param key  The key identifying the item to cache.
     * @param item The item to cache.
     */
    public Y put(T key, Y item) {
        // An item at least as large as the limit is never stored. It is reported as evicted and
        // null is returned, and any existing entry for the key stays.
        final int itemSize = getSize(item);
        if (itemSize >= currentMaxSize) {
            onItemEvicted(key, item);
            return null;
        }

        final Y result = map.put(key, item);
        // Null items add nothing. A replaced value's size is subtracted before evicting, so
        // swapping a size-3 item for a size-5 one grows the total by 2.
        if (item != null) {
            currentSize += getSize(item);
        }
        if (result != null) {
            currentSize -= getSize(result);
        }

        evict();

        return result;
    }

    /**
     * Removes the item at the given key. Returns the removed item or null if no item was removed.
     *
     * @param key The key identifying the item to remove.
     */
    public Y remove(T key) {
        final Y value = map.remove(key);
        if (value != null) {
            // Removal does not call onItemEvicted; only trimming does.
            currentSize -= getSize(value);
        }

        return value;
    }

    /**
     * Clears all items in the cache.
     */
    public void clear() {
        trimToSize(0);
    }

    /**
     * Removes the eldest items in the cache until the current size of the cache is no larger than
     * the given value.
     */
    protected void trimToSize(int size) {
        Map.Entry<T, Y> last;
        // Evicts from the head, the least recently used entry, until the total fits. Entries whose
        // size is 0 stay even when trimming to 0.
        while (currentSize > size) {
            last = map.entrySet().iterator().next();
            final Y toRemove = last.getValue();
            currentSize -= getSize(toRemove);
            final T key = last.getKey();
            map.remove(key);
            // The entry is removed before the callback runs, so the callback sees the cache
            // without it.
            onItemEvicted(key, toRemove);
        }
    }

    private void evict() {
        trimToSize(currentMaxSize);
    }
}
