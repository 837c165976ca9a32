package app.list;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-app details keyed by package name, emptied on every completed reload. */
public class HashCache {
    /**
     * Concurrent maps allow access from several threads at once; null keys and values are
     * rejected.
     */
    public static final Map<String, Object> md5 = new ConcurrentHashMap<>();
    public static final Map<String, Object> sha1 = new ConcurrentHashMap<>();
    public static final Map<String, Object> sha256 = new ConcurrentHashMap<>();
    public static final Map<String, Object> crc32 = new ConcurrentHashMap<>();
}
