package r3;

/** Crypto stand-in: a constant holding one number. */
public class dq {
    public final int value;

    public dq(int value) {
        this.value = value;
    }
}
