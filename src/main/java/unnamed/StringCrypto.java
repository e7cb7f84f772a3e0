/*
 * Turns licence text into Base64 of AES ciphertext and back, using one shared cipher and a key
 * made once when the class loads. If that setup fails, the context stays null, encryption reports
 * itself off, and every encode or decode call ends in the exception it throws on failure.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encoding of the licence file's keys and values.
 */
final class StringCrypto {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	private static final CipherContext context = createContext();

	private StringCrypto() {
	}

	private static CipherContext createContext() {
		try {
			// The key is the first 16 bytes of the SHA-256 digest of a fixed text, so it is a
			// 128-bit AES key and the same on every run.
			final byte[] digest = MessageDigest.getInstance("SHA-256").digest("unnamed.License".getBytes(StandardCharsets.UTF_8));
			return new CipherContext(Cipher.getInstance(ALGORITHM), new SecretKeySpec(digest, 0, 16, "AES"), ALGORITHM);
		} catch (Exception e) {
			AppContext.logError(e, "Unable to set up the licence encoding");
			return null;
		}
	}

	static boolean isEncryptionEnabled() {
		return context != null;
	}

	/**
	 * Synchronized because the one Cipher instance is shared and stateful. Each call re-inits it
	 * before use, so a prior decrypt never leaves it in the wrong mode.
	 */
	static synchronized String encrypt(String text) {
		try {
			context.cipher.init(Cipher.ENCRYPT_MODE, context.key);
			return Base64.getEncoder().encodeToString(context.cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("Unable to encode", e);
		}
	}

	static synchronized String decrypt(String text) {
		try {
			context.cipher.init(Cipher.DECRYPT_MODE, context.key);
			return new String(context.cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Bad Base64, a wrong padding or a null context all end here as
			// IllegalArgumentException.
			throw new IllegalArgumentException("Unable to decode", e);
		}
	}
}
