/*
 * Background task that fetches the pay guide for one bank with a GET request and returns the raw
 * response text; the bank code is fixed at construction.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.task.BaseAsyncTask;

/**
 * 获取具体 银行的 充值指示
 *
 */
public class GetPayExplainTask extends BaseAsyncTask {

    private String bankCode = "";
    
    public GetPayExplainTask(Context ctx, Intent intent, String bankcode) {
        super(ctx, intent);
        bankCode = bankcode;
    }

    @Override
    protected String doInBackground(String... params) {
        StringBuffer url = new StringBuffer();
        // The bank code is appended without URL encoding, and a null code is appended as the text
        // null.
        url.append("https://openapi.360.cn/page/mobile_pay_guide.json").append("?bank_code=").append(bankCode);
        return httpContentDelegate.doGetHttpResp(url.toString());
    }
}
