package com.garvotor.outsdk.utils;

import java.util.Locale;

/**
 * MD5 in lower-case hex; passwords are sent to the passport in this form.
 */
public final class GarvoTorMd5Util {

    private GarvoTorMd5Util() {
    }

    public static String md5LowerCase(String text) {
        return Utils.getHash(text).toLowerCase(Locale.US);
    }
}
