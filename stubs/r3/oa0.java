package r3;

/** Crypto stand-in: a constant holding one number. */
public class oa0 {
    public final int value;

    public oa0(int value) {
        this.value = value;
    }
}
