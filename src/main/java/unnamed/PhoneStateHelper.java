package unnamed;

/**
 * Parameter type of CallStateListener's public constructor, which ignores it; callers pass null.
 * It has no instances.
 */
public final class PhoneStateHelper {

    private PhoneStateHelper() {
    }
}
