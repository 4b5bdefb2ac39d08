/*
 * Builds and sends the signed GET request that fetches a notice. The constructor reads the app
 * key, private key and device id once. doInBackground gathers the intent extras into a sorted map
 * and adds a hashed device id and a millisecond timestamp. It then signs the map with the private
 * key and returns the body that the HTTP executor fetches.
 */
package com.garvotor.outsdk.notice.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.GarvoTorMd5Util;
import com.garvotor.outsdk.utils.Utils;

import java.util.TreeMap;

public class NoticeTask extends BaseAsyncTask{
    private static final String TAG="NoticeTask";
    /**
     * The signed query string is appended directly after the trailing question mark.
     */
    private static final String NOTICE_URL="https://openapi.360.cn/mobile/get_app_notice.json?";
    public static final String EX_NOTICE_ID = "ex_notice_id";
    public static final String EX_NOTICE_TYPE = "type_id";
    public static final String EX_USER_ID = "user_id";
    
    private String mAppKey;
    private String mPrivKey;
    private String mDeviceId;
    private HttpExecutor mHttpExecutor;

    public NoticeTask(Context ctx, Intent intent) {
        super(ctx, intent);
        mAppKey = Utils.getAppKey(mContext);
        mPrivKey = Utils.getPrivateKey(mContext);
        mDeviceId = Utils.getDeviceId(mContext);
        mHttpExecutor = HttpExecutor.newInstance(ctx);
    }

    @Override
    public String doInBackground(String... params) {
        // TreeMap keeps its keys sorted, so the signing helper receives the parameters in a fixed
        // order whatever the insertion order.
        TreeMap<String,String> map=new TreeMap<String,String>();
        map.put("app_key", mAppKey);
        // Extras that are not set on the intent go into the map as null values.
        map.put(EX_NOTICE_ID, mIntent.getStringExtra(EX_NOTICE_ID));
        map.put(EX_NOTICE_TYPE, mIntent.getStringExtra(EX_NOTICE_TYPE));
        map.put(EX_USER_ID, mIntent.getStringExtra(EX_USER_ID));
        // The device id is sent only as its lowercase MD5 digest.
        map.put("mid", GarvoTorMd5Util.md5LowerCase(mDeviceId));
        // The current time in milliseconds makes each request's parameters differ.
        map.put("t", String.valueOf(System.currentTimeMillis()));
        final String url = NOTICE_URL + Utils.getSignedParams(map, mPrivKey);
        LogUtil.d(TAG, "url = " + url);
        return mHttpExecutor.doGet(url);
    }

}
