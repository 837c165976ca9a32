package app.list;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-app details keyed by package name, emptied on every completed reload. */
public class SignatureCache {
    /**
     * Concurrent maps for access across threads; nulls are rejected.
     */
    public static final Map<String, Object> signatures = new ConcurrentHashMap<>();
    public static final Map<String, Object> certificates = new ConcurrentHashMap<>();
}
