/*
 * Reports whether value contains any set member as a substring; an empty set gives false.
 */
package unnamed;

import java.util.Set;

public class StringSetUtils {
    public static boolean containsAny(Set<String> set, String value) {
        for (String item : set) {
            if (value.contains(item)) {
                return true;
            }
        }

        return false;
    }
}
