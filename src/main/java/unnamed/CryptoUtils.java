/*
 * Supplies the pieces that message encryption is built from: a SHA-256 salt of the passphrase, a
 * PBKDF2 key from salt and passphrase, random bytes, and single-line Base64 for storing keys and
 * cipher text as strings.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Key material for encrypted messages. The salt comes from the passphrase itself, so both ends of
 * a conversation derive the same AES key from the passphrase they share.
 */
public final class CryptoUtils {

    public static byte[] createSalt(String passphrase) throws GeneralSecurityException {
        // Gives 32 bytes from the passphrase's UTF-8 bytes; the same passphrase always gives the
        // same salt.
        return MessageDigest.getInstance("SHA-256").digest(utf8(passphrase));
    }

    public static byte[] generateRandomBytes(int count) {
        byte[] bytes = new byte[count];
        // A count of 0 gives an empty array.
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /** A 128-bit AES key: PBKDF2 (HMAC-SHA1, 1000 rounds) of the passphrase. */
    public static byte[] deriveKey(byte[] salt, String passphrase) throws GeneralSecurityException {
        // The key length is given in bits, so 128 yields 16 bytes.
        PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt, 1000, 128);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the output on one line; decode uses the same flag.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this is not expected; rethrowing unchecked
            // spares callers a catch.
            throw new IllegalStateException(e);
        }
    }
}
