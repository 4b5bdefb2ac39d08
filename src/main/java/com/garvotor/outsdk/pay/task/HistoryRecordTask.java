/*
 * Background task that fetches one page of bill history with a signed GET request. The page number
 * is derived from the record count given to the constructor, at 15 records per page.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.TreeMap;

/**
 * 
 * 帐单历史记录
 *
 */
public class HistoryRecordTask extends BaseAsyncTask {

    private static final String TAG = "HistoryRecordTask";

    private final int PAGE_SIZE = 15;

    private int mCount;

    public HistoryRecordTask(Context ctx, int count, Intent intent) {
        super(ctx, intent);
        mCount = count;
    }

    @Override
    protected String doInBackground(String... params) {
        // The page is 1 when the count is 0, otherwise ceiling(count / 15) plus one. A count of 15
        // gives 1 + 1 = 2, and a count of 20 gives 2 + 1 = 3.
        int page = 1;
        int now_page = 0;
        int count = mCount;
        if (count == 0) {
            now_page = page;
        } else {
            if (count % PAGE_SIZE == 0) {
                now_page = count / PAGE_SIZE;
            } else {
                now_page = count / PAGE_SIZE + 1;
            }
            now_page++;
        }

        TreeMap<String, String> map = new TreeMap<String, String>();

        map.put("page", String.valueOf(now_page));
        map.put("page_size", String.valueOf(PAGE_SIZE));
        map.put("app_key", Utils.getAppKey(mContext));
        map.put("user_id", mIntent.getStringExtra("qihoo_user_id"));

        // The Type extra must be present because equals is called on it; the value all leaves out
        // the type filter.
        String type = mIntent.getStringExtra("Type");
        if (!type.equals("all")) {
            map.put("type", type);
        }

        // t carries the current time in milliseconds into the signed query.
        map.put("t", String.valueOf(System.currentTimeMillis()));
        
        LogUtil.d(TAG, "count = " + count);
        LogUtil.d(TAG, "page = " + now_page);
        return httpContentDelegate.doGetHttpResp("https://openapi.360.cn/page/history_list.json" + "?" + Utils.getSignedParams(map,
                Utils.getPrivateKey(mContext)));
    }
}
