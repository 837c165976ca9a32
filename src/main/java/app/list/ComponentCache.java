package app.list;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-app details keyed by package name, emptied on every completed reload. */
public class ComponentCache {
    /**
     * Concurrent maps let loader threads and the UI read and write at once; null keys and values
     * are rejected.
     */
    public static final Map<String, Object> activities = new ConcurrentHashMap<>();
    public static final Map<String, Object> services = new ConcurrentHashMap<>();
    public static final Map<String, Object> receivers = new ConcurrentHashMap<>();
    public static final Map<String, Object> providers = new ConcurrentHashMap<>();
}
