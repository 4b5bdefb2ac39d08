/*
 * Asks the passport interface to change the current user's name to params[0]. It builds the
 * request URL from the method name, the new name and the app key, sends a GET carrying the
 * logged-in user's cookies, and returns the raw response.
 */
package com.garvotor.outsdk.bbs.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;

public class NameSetTask extends BaseAsyncTask
{
    private HttpExecutor mHttpExecutor;

    public NameSetTask(Context context, Intent intent)
    {
        super(context, intent);
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    @Override
    protected String doInBackground(String... params)
    {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("username", params[0]);
        paramsMap.put("method", "UserIntf.modifyUserName");
        String appKey = Utils.getAppKey(mContext);
        String passportUrl = QucIntfUtil.getPassortUrl(paramsMap, appKey);
        // The cookies must be attached before doGet for the request to run under the current
        // user's session.
        mHttpExecutor.setCookies(CurrentUser.getCookieArray());
        String result = mHttpExecutor.doGet(passportUrl);

        return result;
    }
}
