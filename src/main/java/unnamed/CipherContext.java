package unnamed;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * A container class for the chosen cipher configuration.
 */
final class CipherContext {

    /** The cipher object. */
    Cipher cipher;

    /** The cipher key. */
    SecretKey key;

    /** The cipher algorithm description. */
    String algorithm;

    /**
     * Class constructor.
     * @param cipher cipher object.
     * @param key encoding key.
     * @param algorithm cipher algorithm description.
     */


    CipherContext(Cipher cipher, SecretKey key, String algorithm) {
        // Only references are stored; the cipher and key are shared with the caller.
        this.cipher = cipher;
        this.key = key;
        // The algorithm description is stored as given and is not checked against the cipher.
        this.algorithm = algorithm;
    }

} // end of CipherContext.java
