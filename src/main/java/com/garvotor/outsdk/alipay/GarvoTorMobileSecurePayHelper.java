package com.garvotor.outsdk.alipay;

import com.garvotor.outsdk.utils.LogUtil;

/**
 * Stand-in for the outside secure-pay app that takes the order and pays it. That app is not part of
 * this plug-in, so every order comes back unpaid, in the app's answer format
 * (resultStatus 9000 paid, 6001 cancelled, anything else not paid).
 */
public class GarvoTorMobileSecurePayHelper {
    private static final String TAG = "GarvoTorMobileSecurePayHelper";
    public static final String UNPAID = "resultStatus={4000};memo={};result={}";

    /** Hands the order at url to the outside app and returns its answer; runs off the UI thread. */
    public String getAlipayOrderStr(String url) {
        LogUtil.d(TAG, "no secure-pay app, order left unpaid");
        return UNPAID;
    }
}
