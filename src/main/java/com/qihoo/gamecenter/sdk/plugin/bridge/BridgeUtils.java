package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.account.CurrentUser;

/**
 * The bridge executors' start: the cookie the host hands over ("remote_cookie") becomes the
 * current user's, so the plug-in's requests carry it.
 */
final class BridgeUtils {

    private BridgeUtils() {
    }

    static void initCookie(Intent intent) {
        String cookie = intent.getStringExtra("remote_cookie");
        if (!TextUtils.isEmpty(cookie)) {
            CurrentUser.saveCookies(cookie.split(";"));
        }
    }
}
