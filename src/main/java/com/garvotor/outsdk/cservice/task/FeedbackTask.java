/*
 * Uploads one local image to the fixed feedback endpoint as a multipart part named "Filedata", and
 * returns the executor's response string as the task result.
 */
package com.garvotor.outsdk.cservice.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.http.youh.FileInfo;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;

public class FeedbackTask extends BaseAsyncTask {

    private HttpExecutor mHttpExecutor;

    public FeedbackTask(Context context, Intent data) {
        super(context, data);
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    @Override
    protected String doInBackground(String... params) {

        // params[0] must be the file path, and the MIME type is fixed to "image/png" whatever the
        // file holds.
        FileInfo fileInfo = new FileInfo(params[0], "image/png", "Filedata");
        return mHttpExecutor.upload("https://openapi.360.cn/feedback/add?", fileInfo);
    }

}
