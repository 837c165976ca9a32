package r3;

import java.security.GeneralSecurityException;

/** Crypto stand-in: makes a primitive from a key. */
public interface g52 {
    Object i(v.b_2 source) throws GeneralSecurityException;
}
