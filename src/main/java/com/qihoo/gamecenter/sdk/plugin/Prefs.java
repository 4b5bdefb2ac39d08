package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotor.sdk.protocols.CommonConstants;

/**
 * The plug-in's settings, in the plug-in's preferences file.
 */
final class Prefs {

    private Prefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CommonConstants.SDKNAME_EN, Context.MODE_PRIVATE);
    }

    static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
