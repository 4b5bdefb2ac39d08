package com.garvotor.outsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotor.sdk.protocols.CommonConstants;

/**
 * The plug-in's settings, kept in one private preferences file.
 */
public final class PreferenceUtils {

    private static final String OUT_STATE_INFO = "out_state_info";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String PAY_MONEY = "pay_money";
    private static final String PAY_SUCCESS_STATUS = "pay_success_status";
    private static final String PAY_TYPE_LAST_MODIFIED = "pay_type_last_modified";
    private static final String USER_EXPERIENCE = "user_experience";
    private static final String ASK_INSTALL_ACCOUNT_CENTER = "ask_install_account_center";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CommonConstants.SDKNAME_EN, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** false when never set. */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getOutStateInfo(Context context) {
        return getString(context, OUT_STATE_INFO);
    }

    public static void setOutStateInfo(Context context, String info) {
        putString(context, OUT_STATE_INFO, info);
    }

    /** Saved account names, joined by "|". */
    public static String getUserName(Context context) {
        return prefs(context).getString(USER_NAME, "");
    }

    public static void saveUserName(Context context, String names) {
        putString(context, USER_NAME, names);
    }

    /** Saved passwords, joined by "|" in the order of the names. */
    public static String getPassword(Context context) {
        return prefs(context).getString(PASSWORD, "");
    }

    public static void savePassword(Context context, String pwds) {
        putString(context, PASSWORD, pwds);
    }

    /** The last amount paid; 0 when none or not a number. */
    public static long getPayMoney(Context context) {
        return Utils.toLong(prefs(context).getString(PAY_MONEY, "0"));
    }

    public static void setPayMoney(Context context, String money) {
        putString(context, PAY_MONEY, money);
    }

    /** The pay type of the last successful pay. */
    public static String getPaySuccessStatus(Context context) {
        return getString(context, PAY_SUCCESS_STATUS);
    }

    public static void setPaySuccessStatus(Context context, String payType) {
        putString(context, PAY_SUCCESS_STATUS, payType);
    }

    /** 0 when the pay types were never loaded. */
    public static long getPayTypeLastModified(Context context) {
        return prefs(context).getLong(PAY_TYPE_LAST_MODIFIED, 0);
    }

    public static void setPayTypeLastModified(Context context, long lastModified) {
        prefs(context).edit().putLong(PAY_TYPE_LAST_MODIFIED, lastModified).commit();
    }

    public static boolean getUserExperience(Context context) {
        return prefs(context).getBoolean(USER_EXPERIENCE, false);
    }

    public static void setUserExperience(Context context, boolean join) {
        prefs(context).edit().putBoolean(USER_EXPERIENCE, join).commit();
    }

    public static boolean isAskInstallAccountCenter(Context context) {
        return prefs(context).getBoolean(ASK_INSTALL_ACCOUNT_CENTER, true);
    }

    public static boolean isAskInstallAccountCenter(Context context, int versionCode) {
        return prefs(context).getBoolean(ASK_INSTALL_ACCOUNT_CENTER + versionCode, true);
    }

    public static void setIfAskInstallAccountCenter(Context context, boolean ask) {
        prefs(context).edit().putBoolean(ASK_INSTALL_ACCOUNT_CENTER, ask).commit();
    }

    public static void setIfAskInstallAccountCenter(Context context, boolean ask, int versionCode) {
        prefs(context).edit().putBoolean(ASK_INSTALL_ACCOUNT_CENTER + versionCode, ask).commit();
    }
}
