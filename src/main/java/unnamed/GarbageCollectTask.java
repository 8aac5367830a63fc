/*
 * Runnable whose only job is calling System.gc() on its thread.
 */
package unnamed;

final class GarbageCollectTask implements Runnable {

    GarbageCollectTask() {
    }

    @Override
    public void run() {
        System.gc();
    }
}
