/*
 * Creates and stores per-contact encryption material in the background behind a non-cancelable
 * progress dialog. The first execute argument is the passphrase. A null or empty one marks the
 * contact's preferences as an empty key with blank fields; otherwise a salt, a random IV sized to
 * the AES block and a derived key are encoded and saved. Values go to a private preferences file
 * named from the preference's contact key, and the dialog is closed when the work ends.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.dialog.EncryptionEditTextPreference;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class EncryptionKeyGenerator extends AsyncTask {
    private EncryptionEditTextPreference preference;
    private ProgressDialog progressDialog;

    public EncryptionKeyGenerator(EncryptionEditTextPreference preference) {
        this.preference = preference;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The varargs array is cast to String[], so execute must be given String arguments.
        return this.generateAndStoreKeys((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object v) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
        this.progressDialog = ProgressDialog.show(this.preference.getContext(), "", this.preference.getContext().getString(R.string.generating_keys), true, false);
    }

    private Void generateAndStoreKeys(String... passphrases) {
        if (passphrases != null) {
            // At least one argument is required, since only the first one is read.
            String passphrase = passphrases[0];
            Context context = this.preference.getContext();
            // Each contact key gets its own preferences file.
            SharedPreferences prefs = context.getSharedPreferences("ninja_contact_" + this.preference.contactKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Null and "" both count as an empty passphrase.
            boolean isEmptyPassphrase = passphrase == null || passphrase.length() <= 0;
            if (isEmptyPassphrase) {
                editor.putBoolean("isEmptyKey", true);
                editor.putString("passIv", "");
                editor.putString("passSalt", "");
                editor.putString("passKey", "");
            } else {
                try {
                    long startTime = System.currentTimeMillis();
                    // The cipher is used here only to learn the block size for the IV.
                    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    byte[] salt = CryptoUtils.createSalt(passphrase);
                    // The IV is one block long, which is 16 bytes for AES.
                    byte[] ivBytes = CryptoUtils.generateRandomBytes(c.getBlockSize());
                    byte[] key = CryptoUtils.deriveKey(salt,passphrase);
                    String saltStr = CryptoUtils.encode(salt);
                    String iv = CryptoUtils.encode(ivBytes);
                    String keyStr = CryptoUtils.encode(key);
                    long elapsedTime =  System.currentTimeMillis()-startTime;
                    // The flag and the three strings are put together; if a
                    // GeneralSecurityException is thrown earlier, none are put and the values
                    // already stored remain.
                    editor.putBoolean("isEmptyKey", false);
                    editor.putString("passIv", iv);
                    editor.putString("passSalt", saltStr);
                    editor.putString("passKey", keyStr);
                }catch(GeneralSecurityException e){

                }
            }
            // commit writes synchronously, which suits this background thread.
            editor.commit();
        }
        return null;
    }
}
