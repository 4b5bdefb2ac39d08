package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One signed GET of the relation API for the workers: the intent's extras named in required (each
 * must be set) and optional go in the query, access_token encrypted; the decrypted answer, or an
 * error, goes to callback.
 */
final class RelationCall extends AsyncTask<Void, Void, String> {
    private static final String TAG = "Plugin.RelationCall";
    private final Context context;
    private final Intent intent;
    private final IDispatcherCallback callback;
    private final String path;
    private final String[] required;
    private final String[] optional;

    RelationCall(Context context, Intent intent, IDispatcherCallback callback, String path, String[] required,
            String... optional) {
        this.context = context;
        this.intent = intent;
        this.callback = callback;
        this.path = path;
        this.required = required;
        this.optional = optional;
    }

    private String extra(String name) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(name);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    protected String doInBackground(Void... params) {
        String accessToken = intent.getStringExtra("access_token");
        if (TextUtils.isEmpty(accessToken)) {
            return SdkUtils.errorJson(4001, "user is not login");
        }
        List<NameValuePair> query = new ArrayList<NameValuePair>();
        query.add(new BasicNameValuePair("appid", intent.getStringExtra("app_key")));
        query.add(new BasicNameValuePair("nonce", SdkUtils.generateNonce()));
        for (String name : required) {
            if (TextUtils.isEmpty(extra(name))) {
                return SdkUtils.errorJson(4002, name + " is empty");
            }
            query.add(new BasicNameValuePair(name, extra(name)));
        }
        for (String name : optional) {
            if (extra(name) != null) {
                query.add(new BasicNameValuePair(name, extra(name)));
            }
        }
        List<NameValuePair> token = new ArrayList<NameValuePair>();
        token.add(new BasicNameValuePair("access_token", accessToken));
        String key = SdkUtils.generateDesKey();
        String url = SdkUtils.buildSignedUrl("http://relation.example/" + path + "?", query, token, token, key);
        String result = url == null ? null : SdkUtils.decrypt(
                SdkUtils.content(HttpServerAgentImpl.getInstance(context).doGetHttpResp(url)), key);
        LogUtil.d(TAG, path + " result=" + result);
        return result == null ? SdkUtils.errorJson(400, "http request exception") : result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onFinished(result);
        }
    }
}
