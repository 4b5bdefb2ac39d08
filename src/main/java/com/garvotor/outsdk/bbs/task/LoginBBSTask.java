/*
 * Logs in to the forum with a form POST in the background. params[0] is a JSON object, and each
 * non-empty key that has a non-empty string value becomes one UTF-8 form field. The response body
 * is returned to the task's caller, and the cookies the executor holds after the request are
 * stored through BBSHelper so that the other forum tasks and the web view can reuse the session.
 */
package com.garvotor.outsdk.bbs.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginBBSTask extends BaseAsyncTask
{
    private static final String TAG = "LoginBBSTask";

    private HttpExecutor mHttpExecutor;

    public LoginBBSTask(Context context, Intent intent)
    {
        super(context, intent);
        // Each task has its own executor, and its cookies after the post are the ones that get
        // saved.
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    @Override
    protected String doInBackground(String... params)
    {
        UrlEncodedFormEntity reqEntity = null;
        String url = "http://bbs.forum.example/member.php?mod=logging&action=login&loginsubmit=yes&tj=zhushou";
        
        // Fields follow the order that names() reports; for example {"username":"a","password":""}
        // yields only username=a, because empty values are dropped.
        JSONObject retJson = JsonUtil.toJSONObject(params[0]);
        if (retJson != null)
        {
            JSONArray names = retJson.names();
            if (names != null)
            {
                int iLen = names.length();
                if (iLen > 0)
                {
                    List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                    String key = null, value = null;
                    try
                    {
                        for (int i = 0; i < iLen; i++)
                        {
                            key = String.valueOf(names.get(i));
                            if (!TextUtils.isEmpty(key))
                            {
                                value = retJson.optString(key);
                                if (!TextUtils.isEmpty(value))
                                {
                                    LogUtil.d(TAG, "the key = " + key);
                                    paramList.add(new BasicNameValuePair(key, value));
                                }
                            }
                        }

                        // A failure while reading the names or building the entity is only
                        // printed, which leaves reqEntity null for the post.
                        reqEntity = new UrlEncodedFormEntity(paramList, HTTP.UTF_8);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        String retString = mHttpExecutor.doPost(url, reqEntity);

        // Cookies are stored after every post, whatever the response body says.
        BBSHelper.setBBSCookies(mHttpExecutor.getCookies());
        
        return retString;
    }
}
