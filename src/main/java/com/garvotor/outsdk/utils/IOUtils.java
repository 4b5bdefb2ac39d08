package com.garvotor.outsdk.utils;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {
    }

    /** Closes c, if not null, and ignores a failure to close. */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            LogUtil.d("IOUtils", e.getMessage());
        }
    }
}
