package r3;

/** Stand-in for an obfuscated interface that declares nothing StorageUtils calls. */
public interface uj2 {
}
