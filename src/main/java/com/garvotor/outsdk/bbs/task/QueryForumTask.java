/*
 * Fetches the forum description for this app with a GET whose URL carries the key from
 * Utils.getAppKey. No cookies are set, and the raw response is returned; BBSView reads forum_url
 * from it.
 */
package com.garvotor.outsdk.bbs.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.Utils;

public class QueryForumTask extends BaseAsyncTask
{
    private HttpExecutor mHttpExecutor;

    public QueryForumTask(Context context, Intent intent)
    {
        super(context, intent);
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    @Override
    protected String doInBackground(String... params)
    {
        return mHttpExecutor.doGet(String.format("http://openapi.platform.example/mobile/forum.json?app_key=%1$s",
                Utils.getAppKey(mContext)));
    }
}
