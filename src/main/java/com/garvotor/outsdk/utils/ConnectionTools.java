/*
 * Static helpers that read and toggle Wi-Fi and mobile data and read airplane mode. Wi-Fi goes
 * through the public WifiManager. Mobile data goes through reflection via MethodUtil.objectCall:
 * above SDK 8 it calls getMobileDataEnabled and setMobileDataEnabled on ConnectivityManager, and
 * at older levels it uses the telephony object returned by getITelephony. When toggling mobile
 * data throws, the user is sent to a system settings screen chosen by device model or
 * manufacturer.
 */
package com.garvotor.outsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;

public class ConnectionTools {
    private static final String TAG = "ConnectionTools";

    /**
     * Returns the state before the call, not the new one. WifiManager is only called when the
     * current state differs from the requested one, for example enabled=true while Wi-Fi is off.
     */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        boolean oldStatus = isWifiEnabled(context);
        if (oldStatus == !enabled) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wm.setWifiEnabled(enabled);
        }

        return oldStatus;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    public static int getWifiState(Context context) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wm.getWifiState();
    }

    /**
     * Returns true when the reflective toggle threw, and in that case the finally block has
     * already opened a settings screen. False means the call went through or data was already in
     * the requested state.
     */
    public static boolean setGPRSEnabled(Context context, boolean enabled) {
        boolean fail = true;

        try {
            setGprsEnable(context, enabled);

            fail = false;
        } catch (Exception e1) {
            LogUtil.d(TAG, "setGPRSEnabled Exception" + e1.toString());
        } finally {
            if (fail) {
                startSystemSetting(context);
            }
        }

        return fail;
    }

    /**
     * Any reflection failure is logged and reported as false, so false can mean either disabled or
     * unknown.
     */
    public static boolean isGPRSEnabled(Context context) {
        boolean enabled = false;
        try {
            enabled = isGprsEnable(context);
        } catch (Exception e) {
            LogUtil.d(TAG, "isGPRSEnabled Exception" + e.toString());
        }

        return enabled;
    }

    /**
     * Reads the airplane_mode_on system setting and treats only the exact string "1" as on.
     */
    public static boolean isAirMode(Context context) {
        String AIR_MODE_STATUS = "airplane_mode_on";
        String status = Settings.System.getString(context.getContentResolver(),
                AIR_MODE_STATUS);
        if (status.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks the package and activity to open by device model first, then by manufacturer, and
     * otherwise falls back to a phone settings activity. A missing target activity is caught and
     * only printed.
     */
    private static void startSystemSetting(Context ctx) {
        String target[] = new String[2];
        String model = Build.MODEL;
        String vender = Build.MANUFACTURER;

        if (model.equalsIgnoreCase("ME525") || model.equalsIgnoreCase("MB525")) {
            target[0] = "com.motorola.blur.datamanager.app";
            target[1] = "com.motorola.blur.datamanager.app.DataManagerAppPreferenceActivity";
        } else if (vender.equalsIgnoreCase("HTC")) {
            target[0] = "com.android.settings";
            target[1] = "com.android.settings.WirelessSettings";
        } else {
            target[0] = "com.android.phone";
            target[1] = "com.android.phone.Settings";
        }

        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setClassName(target[0], target[1]);
            if (ctx != null) {
                ctx.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void setGprsEnable(Context context, boolean bool) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns early when data already matches the request, which skips a redundant reflective
        // call.
        if (isGprsEnable(cm) == bool) return;

        // Above SDK 8 a single boolean setter is called. At 8 and below, the telephony object is
        // toggled in two steps: first the "default" APN type, then data connectivity.
        if (Build.VERSION.SDK_INT > 8) {
            Class<?>[] arrayClass = new Class<?>[]{Boolean.TYPE};
            Object[] arrayObject = new Object[]{Boolean.valueOf(bool)};
            MethodUtil.objectCall(cm, "setMobileDataEnabled", arrayClass, arrayObject);
        } else {

            Object obj = getTelephony(context);
            if (obj != null) {

                Class<?>[] arrayClass = new Class<?>[]{String.class};
                Object[] arrayObject = new Object[]{"default"};
                if (!bool) {
                    MethodUtil.objectCall(obj, "disableApnType", arrayClass, arrayObject);
                    MethodUtil.objectCall(obj, "disableDataConnectivity", new Class<?>[0], new Object[0]);

                } else {
                    MethodUtil.objectCall(obj, "enableApnType", arrayClass, arrayObject);
                    MethodUtil.objectCall(obj, "enableDataConnectivity", new Class<?>[0], new Object[0]);

                }
            }

            return;
        }
    }

    private static boolean isGprsEnable(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return isGprsEnable(cm);
    }

    private static boolean isGprsEnable(ConnectivityManager cm) throws Exception {
        Class<?>[] arrayClass = new Class<?>[0];
        Object[] arrayObject = new Object[0];
        Boolean isGprsEnable = (Boolean) MethodUtil.objectCall(cm, "getMobileDataEnabled", arrayClass, arrayObject);
        // A null result from the reflective call counts as disabled.
        return (isGprsEnable != null) && isGprsEnable.booleanValue();
    }

    private static Object getTelephony(Context context) throws ClassNotFoundException, SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        TelephonyManager telemgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Passing null for both arrays makes reflection look up and invoke the method with no
        // arguments.
        Object obj = MethodUtil.objectCall(telemgr, "getITelephony", null, null);

        return obj;
    }
}
