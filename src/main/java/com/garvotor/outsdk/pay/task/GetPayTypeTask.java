/*
 * Background task that requests the payment-method configuration with a signed GET query and
 * returns the raw response text. The query holds the app key, the current time, a user id from the
 * intent and an optional stored last-modified value.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

import java.util.TreeMap;

public class GetPayTypeTask extends BaseAsyncTask {

    private static final String TAG = "GetPayTypeTask";
    
    public GetPayTypeTask(Context ctx, Intent intent) {
        super(ctx, intent);
    }

    @Override
    public String doInBackground(String... params) {
        // A TreeMap iterates its keys in sorted order, so getSignedParams receives app_key,
        // last_modified, t, user_id in that order.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("app_key", Utils.getAppKey(mContext));
        map.put("t", String.valueOf(System.currentTimeMillis()));
        map.put("user_id", mIntent.getStringExtra("qihoo_user_id"));
        // A stored value of 0 leaves the last_modified parameter out of the query.
        if (PreferenceUtils.getPayTypeLastModified(mContext) != 0) {
            map.put("last_modified", String.valueOf(PreferenceUtils.getPayTypeLastModified(mContext)));
        }
        String sign = Utils.getPrivateKey(mContext);
        String  url = "https://openapi.360.cn/page/mobile_config_v3.json" + "?" + Utils.getSignedParams(map, sign);
        LogUtil.d(TAG, "url = " + url);

        return httpContentDelegate.doGetHttpResp(url);
    }
}
