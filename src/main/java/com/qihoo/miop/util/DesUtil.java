package com.qihoo.miop.util;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) with an 8-byte key.
 */
public final class DesUtil {

    private DesUtil() {
    }

    public static byte[] encryptDES(byte[] data, byte[] key) throws IOException {
        return des(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decryptDES(byte[] data, byte[] key) throws IOException {
        return des(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] des(int mode, byte[] data, byte[] key) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
