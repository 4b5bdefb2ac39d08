package com.garvotor.outsdk.RSA;

import android.util.Base64;

import com.garvotor.outsdk.utils.LogUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts card data for the billing service with its RSA public key (PKCS#1 padding, Base64).
 */
public class RSA {
    private static final String TAG = "RSA";
    /** The billing service's public key (X.509, Base64); the stand-in in stubs/Billing holds its pair. */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDERgjOXdslyaDU3EOFsKMEwSTDGU5jSd+PgI36PZs9LF4taMnHeowfUqQgJmQmUDEdwmPzMDi7CYTKq6mXuZ0rY7P0/OWlsk63g+heDa1bZsakd0EAAmcCgNF+mi4uRRLlNJriTuzALzHPrLVYSCMBbiTjpOUvtglEOe/lHcflHQIDAQAB";
    private static RSA sInstance;
    private PublicKey mKey;

    public static synchronized RSA getInstance() {
        if (sInstance == null) {
            sInstance = new RSA();
        }
        return sInstance;
    }

    /** Returns the Base64 cipher text, or null when encryption fails. */
    public String getEncryptChars(String plain) {
        try {
            if (mKey == null) {
                mKey = KeyFactory.getInstance("RSA").generatePublic(
                        new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt failed: " + e);
            return null;
        }
    }
}
