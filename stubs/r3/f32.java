package r3;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

/** Crypto stand-in: gives an engine for a transformation. */
public interface f32 {
    Object c(String transformation, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
