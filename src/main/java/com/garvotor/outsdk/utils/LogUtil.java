package com.garvotor.outsdk.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.garvotor.outsdk.BuildConfig;

/**
 * Logs and debug toasts, shown only in a debug build. A null message is logged as "null".
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void toast(Context context, String msg) {
        if (BuildConfig.DEBUG) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
