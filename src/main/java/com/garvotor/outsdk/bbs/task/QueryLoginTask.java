/*
 * Queries the login service for the current session's user info with a GET carrying the current
 * user's cookies, and returns the raw response.
 */
package com.garvotor.outsdk.bbs.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;

public class QueryLoginTask extends BaseAsyncTask
{
    private HttpExecutor mHttpExecutor;

    public QueryLoginTask(Context context, Intent intent)
    {
        super(context, intent);
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    @Override
    protected String doInBackground(String... params)
    {
        // The query depends on these cookies being attached before doGet.
        mHttpExecutor.setCookies(CurrentUser.getCookieArray());
        return mHttpExecutor.doGet("https://login.platform.example/?o=sso&m=info&show_name_flag=1&from=bbsdz");
    }
}
