package v;

/** Crypto stand-in: a key. */
public class b_2 {
}
