/*
 * Tells whether a list has elements; a null list counts as empty.
 */
package unnamed;

import java.util.List;

public class CollectionUtil {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
