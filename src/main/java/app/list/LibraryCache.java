package app.list;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-app details keyed by package name, emptied on every completed reload. */
public class LibraryCache {
    /**
     * Concurrent map for access across threads; null keys and values are rejected.
     */
    public static final Map<String, Object> libraries = new ConcurrentHashMap<>();
}
