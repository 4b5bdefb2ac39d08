/*
 * Uploads the local file at params[0] to the forum as a multipart image, using the stored forum
 * cookies. The file suffix sets both the filetype field and the part's content type. The upload
 * response is returned, and null comes back when there is no suffix or the upload throws.
 */
package com.garvotor.outsdk.bbs.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.http.youh.FileInfo;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostImageTask extends BaseAsyncTask
{
    private HttpExecutor mHttpExecutor;

    public PostImageTask(Context context, Intent intent)
    {
        super(context, intent);
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    @Override
    protected String doInBackground(String... params)
    {
        String fileType = Utils.getFileSuffix(params[0]);

        // Example: if Utils.getFileSuffix yields jpg, the field becomes .jpg; an empty suffix
        // skips the upload.
        if (!TextUtils.isEmpty(fileType))
        {
            ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("filetype", "." + fileType));
            postParams.add(new BasicNameValuePair("type", "image"));

            // Filedata is the form field name the file part is sent under.
            FileInfo fileInfo = new FileInfo(params[0], BBSHelper.getImageContenType(fileType), "Filedata");

            // These are the cookies saved by LoginBBSTask, so a login needs to run first.
            mHttpExecutor.setCookies(BBSHelper.getBBSCookies());

            try
            {
                return mHttpExecutor
                        .upload(
                                "http://bbs.forum.example/misc.php?mod=swfupload&action=swfupload&operation=upload&from=mobile&tj=zhushou",
                                postParams, fileInfo);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }
}
