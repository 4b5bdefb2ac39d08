package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The phone book's numbers that the relation server knows as users ({phone, qid, nick}), kept in
 * the plug-in's settings.
 */
final class ContactsCache {
    private static final String TAG = "Plugin.ContactsCache";
    private static final String KEY = "contact_cache";
    /** Set once the cache holds the server's answer; InviteListTask reads it. */
    private static final String LOADED = "load_contact_cache";

    private ContactsCache() {
    }

    static List<JSONObject> load(Context context) {
        try {
            JSONArray users = new JSONArray(PreferenceUtils.getString(context, KEY));
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < users.length(); i++) {
                list.add(users.getJSONObject(i));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    static void sync(Context context, String appKey, String accessToken, Map contacts) {
        if (contacts == null || contacts.isEmpty() || TextUtils.isEmpty(accessToken)) {
            return;
        }
        String key = SdkUtils.generateDesKey();
        List<NameValuePair> query = new ArrayList<NameValuePair>();
        query.add(new BasicNameValuePair("appid", appKey));
        query.add(new BasicNameValuePair("nonce", SdkUtils.generateNonce()));
        List<NameValuePair> body = new ArrayList<NameValuePair>();
        body.add(new BasicNameValuePair("tlist", new JSONArray(contacts.keySet()).toString()));
        body.add(new BasicNameValuePair("access_token", accessToken));
        List<NameValuePair> signed = SdkUtils.signParams("http://relation.example/friend/getuserbytlist?", query, body, body, key);
        if (signed == null) {
            return;
        }
        ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("signid", signed.get(1).getValue()));
        String result = SdkUtils.decrypt(SdkUtils.content(HttpServerAgentImpl.getInstance(context).doGetLoginInfo(
                form, signed.get(0).getValue(), HttpServerAgentImpl.MODEL_NORMAL)), key);
        try {
            JSONArray users = new JSONObject(result).getJSONArray("data");
            JSONArray cache = new JSONArray();
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (!TextUtils.isEmpty(user.optString("qid"))) {
                    cache.put(new JSONObject().put("phone", user.getString("phone")).put("qid", user.getString("qid"))
                            .put("nick", user.optString("nick")));
                }
            }
            PreferenceUtils.putString(context, KEY, cache.toString());
            PreferenceUtils.putBoolean(context, LOADED, true);
        } catch (Exception e) {
            LogUtil.d(TAG, "sync failed: " + result);
        }
    }
}
