package unnamed;

import java.util.ArrayList;

/**
 * Finds a string's position in a list: -1 when it is not there.
 */
public class ListSearch {
    public static int indexOf(ArrayList<String> list, String value) {
        return list.indexOf(value);
    }
}
