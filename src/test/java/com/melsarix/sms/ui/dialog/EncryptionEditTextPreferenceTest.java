/*
 * Checks that a passphrase entered in the contact encryption preference becomes a salt, key and IV
 * stored in that contact's own preference file, and that Encryptor then encrypts outgoing bodies
 * with them. ContactPreferencesActivity is built for contact "7" and destroyed in tearDown. The
 * save completes after onDialogClosed returns, so the test polls the stored preferences before
 * checking values, then decrypts a sent body independently with standard AES.
 */
package com.melsarix.sms.ui.dialog;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.ContactPreferencesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.Analytics;
import unnamed.CryptoUtils;
import unnamed.Encryptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EncryptionEditTextPreferenceTest {
    private ActivityController<ContactPreferencesActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void passphraseStoresKeysThatEncryptSentBodies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(ContactPreferencesActivity.class,
                new Intent(app, ContactPreferencesActivity.class).putExtra("contactId", "7")).setup();
        EncryptionEditTextPreference pref = (EncryptionEditTextPreference)
                controller.get().findPreference("contact_passphrase");
        // The per-contact file name is built from the same contact id that the activity is given
        // as an extra.
        SharedPreferences keys = app.getSharedPreferences("ninja_contact_7", Context.MODE_PRIVATE);
        // Encryptor reads the contact from this static, so encrypt uses contact 7's keys.
        Encryptor.contactKey = "7";
        assertFalse(Analytics.isEncryptionEnabled(app));
        // Before any passphrase exists, encrypt returns the body unchanged.
        assertEquals("hello", Encryptor.encrypt("hello"));

        pref.getEditText().setText("open sesame");
        // Acts as if OK was pressed. The keys appear only once the save work has run, so the test
        // waits for passKey.
        pref.onDialogClosed(true);
        Host.until(() -> keys.contains("passKey"));
        // The expected values are recomputed with CryptoUtils. The stored salt equals createSalt
        // of the passphrase, so it depends only on that passphrase.
        byte[] salt = CryptoUtils.createSalt("open sesame");
        assertEquals(CryptoUtils.encode(salt), keys.getString("passSalt", null));
        assertEquals(CryptoUtils.encode(CryptoUtils.deriveKey(salt, "open sesame")), keys.getString("passKey", null));
        // A 16-byte IV, the AES block size CBC needs.
        assertEquals(16, CryptoUtils.decode(keys.getString("passIv", null)).length);

        assertTrue(Analytics.isEncryptionEnabled(app));
        String sent = Encryptor.encrypt("hello");
        assertTrue(sent.startsWith("?NJP"));
        // Stripping the four-character prefix leaves the encoded ciphertext, which must decrypt
        // under the stored key and IV back to the original body.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtils.decode(keys.getString("passKey", null)), "AES"),
                new IvParameterSpec(CryptoUtils.decode(keys.getString("passIv", null))));
        assertEquals("hello", new String(cipher.doFinal(CryptoUtils.decode(sent.substring(4))), "UTF-8"));

        // An empty passphrase sets isEmptyKey and turns encryption off again.
        pref.getEditText().setText("");
        pref.onDialogClosed(true);
        Host.until(() -> keys.getBoolean("isEmptyKey", false));
        assertFalse(Analytics.isEncryptionEnabled(app));
    }
}
