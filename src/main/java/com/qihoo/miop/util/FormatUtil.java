package com.qihoo.miop.util;

import java.nio.ByteBuffer;

/**
 * Reads big-endian numbers out of a frame's bytes.
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    public static short stream2Short(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes).getShort(offset);
    }

    public static int stream2Int(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes).getInt(offset);
    }

    public static long stream2Long(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes).getLong(offset);
    }
}
