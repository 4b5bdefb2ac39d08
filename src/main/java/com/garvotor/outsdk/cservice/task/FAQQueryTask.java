/*
 * Fetches the FAQ list in the background with one GET to a fixed JSON endpoint and returns the raw
 * response body string as the task result.
 */
package com.garvotor.outsdk.cservice.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;

public class FAQQueryTask extends BaseAsyncTask {

    private HttpExecutor mHttpExecutor;

    public FAQQueryTask(Context context, Intent data) {
        super(context, data);
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    @Override
    protected String doInBackground(String... arg0) {

        return mHttpExecutor.doGet("https://openapi.360.cn/feedback/faq.json");
    }

}
