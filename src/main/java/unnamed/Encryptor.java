/*
 * Turns an outgoing body into cipher text when the current contact has a stored passphrase key,
 * and returns it unchanged otherwise. contactKey names the contact's preferences file. keys()
 * checks that file for a key, and encrypt decodes the key and IV from Base64 before using AES/CBC
 * with PKCS5 padding.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsarix.sms.NinjaApplication;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts sent message bodies with the key and IV EncryptionKeyGenerator stored for the contact
 * written to. The body becomes "?NJP" and the Base64 of its AES/CBC cipher text.
 */
public final class Encryptor {
    /** The contact being written to, whose keys are in "ninja_contact_" + contactKey; set by the send path. */
    public static volatile String contactKey;

    /** That contact's key file, or null when it has no passphrase key. */
    static SharedPreferences keys(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ninja_contact_" + contactKey, Context.MODE_PRIVATE);
        // Returning null makes encrypt hand the body back unchanged.
        return prefs.getString("passKey", "").length() > 0 ? prefs : null;
    }

    public static String encrypt(String body) {
        SharedPreferences keys = keys(NinjaApplication.getInstance());
        if (keys == null) {
            return body;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(CryptoUtils.decode(keys.getString("passKey", "")), "AES"),
                    new IvParameterSpec(CryptoUtils.decode(keys.getString("passIv", ""))));
            // Example: "hi" is 2 UTF-8 bytes, padded to one 16-byte block, which is 24 Base64
            // chars, so the result is 28 chars long.
            return "?NJP" + CryptoUtils.encode(cipher.doFinal(CryptoUtils.utf8(body)));
        } catch (GeneralSecurityException e) {
            // If the cipher rejects the key or IV, the send fails instead of passing the body
            // through.
            throw new IllegalStateException(e);
        }
    }
}
