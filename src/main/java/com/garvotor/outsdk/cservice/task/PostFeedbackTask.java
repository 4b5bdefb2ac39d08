/*
 * Sends a feedback entry to the feedback endpoint with the current user's cookies: the app key,
 * the current user id, the contact and the question text. One field list serves both request
 * paths. With no picture path the fields go as a URL-encoded form POST. With a picture they go
 * with the picture as a multipart upload. The task result is the response string from whichever
 * request ran.
 */
package com.garvotor.outsdk.cservice.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.http.youh.FileInfo;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PostFeedbackTask extends BaseAsyncTask {

    private Context mContext;
    private HttpExecutor mHttpExecutor;
    private static final String TAG = "PostFeedbackTask";
    private static final String FEEDBACK_URL = "https://openapi.360.cn/feedback/add?";

    public PostFeedbackTask(Context context, Intent data) {
        super(context, data);
        mContext = context;
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    /**
     * params[0] is the contact, params[1] the question and params[2] the path of a picture or
     * empty; all must be present or indexing throws. A picture goes with the fields as the
     * "Filedata" part of a multipart post.
     */
    @Override
    protected String doInBackground(String... params) {

        UrlEncodedFormEntity reqEntity = null;
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        try {
            // The id is read when the task runs, not when it is built, so it reflects whoever is
            // current at that moment.
            String qid = CurrentUser.getQid();
           
            paramsList.add(new BasicNameValuePair("app_key", Utils.getAppKey(mContext)));
            paramsList.add(new BasicNameValuePair("user_id", qid));
            paramsList.add(new BasicNameValuePair("contact", params[0]));
            paramsList.add(new BasicNameValuePair("question", params[1]));
            LogUtil.d(TAG, "qid = " + qid + ",contact info = " + params[0] + ",question = "
                    + params[1]);
            // This encoded entity is only used by the no-picture path, and the upload path reuses
            // paramsList directly.
            reqEntity = new UrlEncodedFormEntity(paramsList, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Cookies are set before the branch so that whichever request follows sends the current
        // user's cookies.
        mHttpExecutor.setCookies(CurrentUser.getCookieArray());
        // A null or empty path selects the plain form POST below.
        if (!TextUtils.isEmpty(params[2])) {
            return mHttpExecutor.upload(FEEDBACK_URL, paramsList,
                    new FileInfo(params[2], "image/png", "Filedata"));
        }
        String resp = mHttpExecutor.doPost(FEEDBACK_URL, reqEntity);
        return resp;
    }
}
