package r3;

/** Crypto stand-in: a key that a primitive is made from. */
public class pz1 extends v.b_2 {
}
