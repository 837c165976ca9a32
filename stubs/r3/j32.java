package r3;

/** Crypto stand-in: the primitive made from a key. */
public class j32 {
    public final pz1 key;

    public j32(pz1 key) {
        this.key = key;
    }
}
