/*
 * Posts a new forum thread in the background. params must hold four strings: forum id, subject,
 * message body and an attachment id that may be empty. They are form-encoded as UTF-8 and POSTed,
 * with the stored forum cookies, to a URL that carries the forum id. The server's response is
 * returned.
 */
package com.garvotor.outsdk.bbs.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class PostTopicTask extends BaseAsyncTask
{
    private static final String TAG = "PostTopicTask";

    private HttpExecutor mHttpExecutor;

    public PostTopicTask(Context context, Intent intent)
    {
        super(context, intent);
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    @Override
    protected String doInBackground(String... params)
    {
        // Indexes 0 to 3 are read here before any check, so fewer than four params throws.
        LogUtil.d(TAG, "ForumId = " + params[0] + ", subject = " + params[1] + ", content = " + params[2]
                + ", AttachId = " + params[3]);

        UrlEncodedFormEntity reqEntity = null;
        String forumId = params[0];

        try
        {
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("subject", params[1]));
            paramList.add(new BasicNameValuePair("message", params[2]));
            // Example: attachment id 123 adds the field attachnew[123][description] with an empty
            // value; an empty id adds nothing.
            if (!TextUtils.isEmpty(params[3]))
            {
                paramList.add(new BasicNameValuePair("attachnew[" + params[3] + "][description]", ""));
            }

            reqEntity = new UrlEncodedFormEntity(paramList, HTTP.UTF_8);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // The cookies saved by LoginBBSTask make the post run under the forum session.
        mHttpExecutor.setCookies(BBSHelper.getBBSCookies());

        // The forum id fills the %1$s slot in the URL.
        return mHttpExecutor
                .doPost(
                        String
                                .format(
                                        "http://bbs.forum.example/forum.php?mod=post&action=newthread&formhash=json&fid=%1$s&topicsubmit=yes&infloat=yes&handlekey=fastnewpost&tj=zhushou",
                                        forumId), reqEntity);
    }
}
