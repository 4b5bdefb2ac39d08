package com.qihoo.miop.util;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS1 padding) with the message service's public key. The service's own key is not in the
 * tree: this is a stand-in key (1024 bits, X.509), to be replaced by the service's.
 */
public final class RSAUtil {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTCCyY7aS2slLvJ6g6vy66k+qCUSnribFnHBLLokklD6PAJwES3ZJaCPRiGL0jyopgKLmHkqM2zXJt19HwM3r9lM7G4Xs7ja3n3FszIulF5aRvMq3jpZDdmu+pxWTuWWv5WqHewzUadC/07h0KIuqIxFOP3A6IEwI8ajcyZ7CY3wIDAQAB";

    private RSAUtil() {
    }

    public static byte[] encrypt(byte[] data) throws IOException {
        return encrypt(data, PUBLIC_KEY);
    }

    /** data under publicKey (Base64 of X.509). */
    public static byte[] encrypt(byte[] data, String publicKey) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
