/*
 * Keeps one local and one global trial account as JSON strings in preferences under two fixed
 * keys, where an empty string means no account. query rebuilds a TryAccount from whatever string
 * is stored, and callers test isEnable on the result. The class also builds the trial registration
 * URL from an app key and pulls a try_id element out of Set-Cookie headers.
 */
package com.garvotor.outsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;

import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class TryAccountUtil {
    private static final String TAG = "TryAccountUtil";

    private static final String LOCAL_TRY_ACCOUNT = "localtryaccount";
    private static final String GLOBAL_TRY_ACCOUNT = "globaltryaccount";

    private static final String TRY_URL_FORMAT = "https://openapi.example/internal/get_mobile_trial_qid.json?client_id=%s&src=mobile.sdk_v1";


    /**
     * Returns null when appKey is null or empty; otherwise the key fills the single %s in
     * TRY_URL_FORMAT.
     */
    public static String getTryUrl(String appKey){
        String tryUrl = null;
        if(!TextUtils.isEmpty(appKey)){
            try{
                tryUrl = String.format(TRY_URL_FORMAT,appKey);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "getTryUrl=" + tryUrl);
        return tryUrl;
    }

    /**
     * A null or disabled account clears the slot instead of being stored.
     */
    public static void addOrUpdate(Context context,TryAccount tryAccount,boolean local) {
        String key = local ? LOCAL_TRY_ACCOUNT :GLOBAL_TRY_ACCOUNT;
        if(tryAccount == null || !tryAccount.isEnable()){
            PreferenceUtils.putString(context,key,"");
        }else{
            LogUtil.d(TAG, "addOrUpdate=" + tryAccount.toJsonString(false));
            PreferenceUtils.putString(context,key,tryAccount.toJsonString(false));
        }
    }

    public static void delete(Context context,boolean local){
        String key = local ? LOCAL_TRY_ACCOUNT :GLOBAL_TRY_ACCOUNT;
        PreferenceUtils.putString(context,key,"");
    }

    /**
     * Checks both slots on its own, so an account with this qid is removed from either slot or
     * from both.
     */
    public static void delete(Context context, String qid) {
        delete(context, true, qid);
        delete(context, false, qid);
    }

    private static void delete(Context context, boolean local, String qid) {
        if (!TextUtils.isEmpty(qid)) {
            TryAccount tryAccount = query(context, local);
            // Only an enabled stored account is compared; a slot that is already empty is left
            // untouched. An empty qid skips both checks.
            if (tryAccount.isEnable()) {
                // Reads the preference again instead of reusing tryAccount, so the compared qid is
                // the one stored at this moment.
                if (qid.equals(query(context, local).getQid())) {
                    LogUtil.d(TAG, "delete by qid =" + tryAccount.toJsonString(false));
                    delete(context, local);
                }
            }
        }
    }

    public static TryAccount query(Context context,boolean local){
        String key = local ? LOCAL_TRY_ACCOUNT :GLOBAL_TRY_ACCOUNT;
        String result = PreferenceUtils.getString(context,key);
        LogUtil.d(TAG, "query=" + result);
        // Built even from an empty string; callers must check isEnable on the result.
        return new TryAccount(result,false);
    }

    /**
     * Scans the cookies from last to first, and each cookie's ';'-separated parts from last to
     * first. It returns the first part that contains "try_id", trimmed, as the whole element and
     * not just its value. Example: ["a=1", "x=2; try_id=7; path=/"] gives "try_id=7". Returns null
     * when no part matches or the array is null.
     */
    public static String parseTryId(String[] cookieArray) {
        String tryId = null;
        if (cookieArray != null) {
            for (int i = cookieArray.length - 1; i >= 0; i--) {
                String cookie = cookieArray[i];
                if (!TextUtils.isEmpty(cookie)) {
                    if (cookie.contains("try_id")) {
                        String[] elementArray = cookie.split(";");
                        if (elementArray != null) {
                            for (int j = elementArray.length - 1; j >= 0; j--) {
                                String element = elementArray[j];
                                if (!TextUtils.isEmpty(element)) {
                                    if (element.contains("try_id")) {
                                        tryId = element;
                                        LogUtil.d(TAG, "parseTryId=" + tryId);
                                        break;
                                    }
                                }
                            }
                        }
                        if (tryId != null) {
                            break;
                        }
                    }
                }
            }
        }
        if (tryId != null) {
            tryId = tryId.trim();
        }
        return tryId;
    }


    /**
     * Makes one slot per Set-Cookie header; empty values leave null slots, which parseTryId skips.
     * The result is null only when getHeaders returns null.
     */
    public static String[] getCookie(HttpResponse httpResponse) {
        String[] cookie = null;
        Header[] headers = httpResponse.getHeaders("set-cookie");
        if (headers != null) {
            cookie = new String[headers.length];
            for (int i = 0, len = headers.length; i < len; i++) {
                String value = headers[i].getValue();
                LogUtil.d("TryAccountUtil", "HttpResponse set-cookie: " + value);
                if (!TextUtils.isEmpty(value)) {
                    cookie[i] = value;
                }
            }
        }
        LogUtil.d("TryAccountUtil", "getCookie(HttpResponse response) -- >Http Cookie:" + (cookie == null ? "none" : Arrays.toString(cookie)));

        return cookie;
    }
}
