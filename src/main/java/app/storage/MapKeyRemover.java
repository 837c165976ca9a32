/*
 * Removes every entry of a string-keyed map whose key matches the given string ignoring case, and
 * reports whether any entry was removed.
 */
package app.storage;

import java.util.Iterator;
import java.util.Map;

public class MapKeyRemover {

    public static <T> boolean removeKeysIgnoreCase(Map<String, T> map, String key) {
        boolean hasRemoved = false;
        for (Iterator<Map.Entry<String, T>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, T> next = it.next();
            // Null entries and null keys are skipped, and a null key argument never matches, so
            // nothing is removed for it.
            if (next != null && next.getKey() != null && next.getKey().equalsIgnoreCase(key)) {
                // Removing through the iterator changes the map without breaking the ongoing loop.
                it.remove();
                hasRemoved = true;
            }
        }
        return hasRemoved;
    }
}
