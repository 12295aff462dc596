package com.cisco.cia;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts and decrypts strings with an AES key that lives in the device key store. The first
 * argument of encryptString and decryptString names the key store ("AndroidKeyStore"). The text
 * form of a ciphertext is Base64 of the 12-byte IV followed by the AES/GCM output.
 */
public class Security {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "CIATokens";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    /**
     * Creates the key unless the key store holds it already, so strings encrypted earlier stay
     * readable.
     */
    public void createNewKeys() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);

            if (!keyStore.containsAlias(KEY_ALIAS)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                keyGenerator.generateKey();
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "Key creation failed", e);
        }
    }

    /**
     * Returns the ciphertext, or "" when the text cannot be encrypted (no key, null text).
     */
    public String encryptString(String keyStoreName, String plainText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(keyStoreName));
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

            byte[] output = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, output, 0, iv.length);
            System.arraycopy(encrypted, 0, output, iv.length, encrypted.length);
            return Base64.encodeToString(output, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "Encryption failed", e);
            return "";
        }
    }

    /**
     * Returns the plain text, or "" when cipherText is no ciphertext of this key.
     */
    public String decryptString(String keyStoreName, String cipherText) {
        try {
            byte[] input = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(keyStoreName),
                    new GCMParameterSpec(TAG_LENGTH_BITS, input, 0, IV_LENGTH));
            byte[] decrypted = cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "Decryption failed", e);
            return "";
        }
    }

    private Key getKey(String keyStoreName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(keyStoreName);
        keyStore.load(null);
        return keyStore.getKey(KEY_ALIAS, null);
    }
}
