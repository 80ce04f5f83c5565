package app.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    /**
     * The distinct items of the array; null gives an empty set.
     */
    public static <T> Set<T> toSet(T[] items) {
        Set<T> set = new HashSet<>();
        if (items != null) {
            set.addAll(Arrays.asList(items));
        }
        return set;
    }
}
