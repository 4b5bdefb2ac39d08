/*
 * Builds the two login URLs: a passport call for password login and an OAuth2 authorize request.
 */
package com.garvotor.outsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.outsdk.login.LoginInfo;
import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.GarvoTorMd5Util;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;

public class LoginUtils {

    private static final String TAG = "LoginUtils";

    /**
     * Returns null when login is null or has no password. The captcha pair is sent only when both
     * parts are non-empty, so a half-filled captcha is left out rather than sent alone.
     * QucIntfUtil turns the parameters and appKey into the final URL.
     */
    public static String getCookieUrl(LoginInfo login, String appKey) {
        String passortUrl = null;
        if (login != null && !TextUtils.isEmpty(login.getPassword())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", login.getUsername());
            params.put("password", login.getPassword());
            params.put("des", "0");
            params.put("is_keep_alive", "0");
            String sc = login.getSystemCaptcha();
            String uc = login.getUserCaptcha();
            LogUtil.d(TAG, "sc=" + sc);
            LogUtil.d(TAG, "uc=" + uc);
            if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
                params.put("sc", sc);
                params.put("uc", uc);
            }
            params.put("method", "UserIntf.login");
            passortUrl = QucIntfUtil.getPassortUrl(params, appKey);
        }
        return passortUrl;
    }

    /**
     * Uses the app key as client_id and sends the device id only as its lowercase MD5 hash under
     * mid. The other values come from Utils and the static LoginInfo.getLoginType, and the fixed
     * query pairs request a code response with a mobile display.
     */
    public static String getAuthUrl(LoginInfo login, Context context) {

        String appKey = Utils.getAppKey(context);
        String appChannel = Utils.getAppChannel(context);
        String imei = Utils.getDeviceId(context);
        String imeiMd5 = GarvoTorMd5Util.md5LowerCase(imei);
        StringBuilder sb = new StringBuilder("https://openapi.360.cn/oauth2/authorize.json?client_id=" + appKey);
        sb.append("&response_type=code");
        sb.append("&redirect_uri=oob");
        sb.append("&state=test_state111");
        sb.append("&scope=basic");
        sb.append("&version=" + Utils.getVersionUA());
        sb.append("&mid=" + imeiMd5);
        sb.append("&DChannel=" + appChannel);
        sb.append("&display=mobile.cli_v1");
        sb.append("&oauth2_login_type=" + LoginInfo.getLoginType());
        return sb.toString();
    }

}
