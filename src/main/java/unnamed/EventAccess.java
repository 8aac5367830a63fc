package unnamed;

/**
 * Marks Event's constructor that the event creator may call; no instance is ever made.
 */
public final class EventAccess {
    private EventAccess() {
    }
}
