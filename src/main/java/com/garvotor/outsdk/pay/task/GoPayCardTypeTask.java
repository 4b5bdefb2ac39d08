/*
 * Background task that submits a card payment and returns the response text. createParams merges
 * the three card values passed to execute with order and user details from the intent into a
 * sorted map, then turns it into name-value pairs. doInBackground encodes those pairs as a UTF-8
 * form and posts them.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseAsyncTask;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class GoPayCardTypeTask extends BaseAsyncTask {

    private static final String TAG = "GoPayCardTypeTask";

    public GoPayCardTypeTask(Context ctx, Intent intent) {
        super(ctx, intent);
    }

    @Override
    protected String doInBackground(String... params) {
        // execute must be given at least three values, in the order card number, card password,
        // card amount; fewer values throw ArrayIndexOutOfBoundsException.
        ArrayList<NameValuePair> kvs = createParams(params[0], params[1], params[2]);
        UrlEncodedFormEntity entity = null;
        // If the list is empty or UTF-8 encoding fails, entity stays null and doPost still runs
        // with a null body.
        if ((kvs != null) && !kvs.isEmpty()) {
            try {
                entity = new UrlEncodedFormEntity(kvs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return HttpExecutor.newInstance(mContext).doPost("https://openapi.360.cn/internal/mobile_pay.json?", entity);
    }

    private ArrayList<NameValuePair> createParams(String card_no, String card_pwd, String card_amount) {
        // A missing intent extra comes back as null, and TreeMap accepts null values, so such a
        // key is still added with a null value.
        TreeMap<String, String> map = new TreeMap<String, String>();

        map.put("access_token", mIntent.getStringExtra("access_token"));
        map.put("amount", mIntent.getStringExtra("pay_amount"));
        map.put("app_key", Utils.getAppKey(mContext));
        map.put("app_uid", mIntent.getStringExtra("app_user_id"));
        map.put("app_ext1", mIntent.getStringExtra("app_ext_1"));
        map.put("app_ext2", mIntent.getStringExtra("app_ext_2"));
        map.put("app_order_id", mIntent.getStringExtra("app_order_id"));
        map.put("app_uname", mIntent.getStringExtra("app_user_name"));
        map.put("bank_code", mIntent.getStringExtra("bank_code"));
        map.put("card_amount", card_amount);
        map.put("card_number", card_no);
        map.put("card_pwd", card_pwd);
        map.put("notify_uri", mIntent.getStringExtra("notify_uri"));
        // pay_mode, platform_id, sign_type and crypt_type are fixed constants for every card
        // request, whatever the intent holds.
        map.put("pay_mode", "21");
        map.put("platform_id", "2");
        map.put("product_id", mIntent.getStringExtra("product_id"));
        map.put("product_name", mIntent.getStringExtra("product_name"));
        map.put("sign_type", "md5");
        map.put("src", Utils.getUserAgent(mContext));
        map.put("user_id", mIntent.getStringExtra("qihoo_user_id"));
        map.put("crypt_type", "rsa");
        String sign = Utils.getPrivateKey(mContext);
        Utils.getSignedParams(map, sign);

        ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
        // Entries come out of the TreeMap in sorted key order, so the form fields are posted
        // alphabetically by name.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry != null) {
                postParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                // 只记录参数名, 参数值含卡密和令牌
                LogUtil.d(TAG, "Param key = " + entry.getKey());
            }
        }

        return postParams;
    }
}
