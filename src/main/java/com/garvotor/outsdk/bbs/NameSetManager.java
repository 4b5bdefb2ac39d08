/*
 * Drives a user-name change. doNameSet rejects an empty name and otherwise calls onBefore, then
 * starts a NameSetTask, which sends the name with the current user's cookies through HttpExecutor.
 * onPostExecute unwraps an envelope carrying error_code, then a nested content object carrying
 * errno. On success it saves the name and cookies; for known errno values it shows a toast; for
 * 5018 it starts a QucCheckAccountTask, whose OnCheckAccountCallBack passes suggested names to
 * onNameExist. The outer class and both inner classes share the listener field, reading it only
 * when a callback fires, so it should be set before doNameSet.
 */
package com.garvotor.outsdk.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.task.QucCheckAccountTask;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户名的流程
 *
 * 如果用户名不合法则给出提示，如果已经被注册过则提供替换建议
 *
 */
public class NameSetManager {

    /**
     * Tag used for the debug logs of both request results.
     */
    private static final String TAG = "NameSetManager";

    private Context mContext;
    private Intent mIntent;
    /** 要设置的用户名 */
    private String mUserName;

    public NameSetManager(Context context, Intent params) {
        mContext = context;
        this.mIntent = params;
    }

    /**
     * 设置用户名
     *
     * @param username
     *            新用户名
     */
    public void doNameSet(String username) {
        // A null or empty name never reaches the network; the listener gets onError only, with no
        // onBefore and no onComplete on this path.
        if (TextUtils.isEmpty(username)) {
            if (mNameSetListener != null) {
                mNameSetListener.onError();
            }
        } else {
            // 设置开始请求的回调
            if (null != mNameSetListener) {
                mNameSetListener.onBefore();
            }

            // Each task keeps the name it was started with, for saving on success and for the
            // account check.
            mUserName = username;
            // Each call starts a separate task, and every task reports to the same listener field.
            new NameSetTask(mContext, mIntent).execute(username);
        }
    }

    /** 网络访问监听接口 */
    private OnNameSetListener mNameSetListener;

    /**
     * 设置网络访问监听
     *
     * @param listener
     *            OnNameSetListener
     */
    public void setOnNameSetListener(OnNameSetListener listener) {
        // The field is read at callback time, not captured when a task starts, so replacing it
        // mid-request sends that request's remaining callbacks to the new listener.
        mNameSetListener = listener;
    }

    /**
     * 网络访问监听接口 每当网络访问开始、结束或者发生异常时，相应的回调接口会被执行
     *
     */
    public interface OnNameSetListener {
        /** 设置用户名之前的回调，用于显示Loading View */
        void onBefore();

        /** 用户名设置成功之后的回调 */
        void onSuccess();

        /**
         * 用户名重复之后的回调
         *
         * @param data
         *            推荐用户名列表
         */
        void onNameExist(List<String> data);

        /** 网络访问异常回调，一般解析jason格式出错时会回调这个函数 */
        void onError();

        /** 无论网络请求成功或者失败均会回调这个函数 */
        void onComplete();
    }

    /** 设置用户名 */
    public class NameSetTask extends AsyncTask<String, Void, String> {
        private HttpExecutor mHttpExecutor;
        /** 本次任务要设置的用户名 */
        private String mName;

        /**
         * A new executor per task keeps any cookies received with this request inside the task
         * until onPostExecute saves them.
         */
        public NameSetTask(Context context, Intent intent) {
            mHttpExecutor = HttpExecutor.newInstance(context);
        }

        @Override
        protected String doInBackground(String... params) {

            // Only the first argument is read, so execute must be given at least one string or
            // params[0] throws.
            mName = params[0];
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("username", params[0]);
            paramsMap.put("method", "UserIntf.modifyUserName");
            // The app key and the params map are handed to getPassortUrl to build the request URL.
            String appKey = Utils.getAppKey(mContext);

            String url = QucIntfUtil.getPassortUrl(paramsMap, appKey);
            // The current user's cookies are set before doGet so the request is sent with them;
            // the executor's cookies are read back and saved in cases 0 and 5019.
            mHttpExecutor.setCookies(CurrentUser.getCookieArray());

            // The returned string reaches onPostExecute on the UI thread as the raw response body.
            return mHttpExecutor.doGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtil.d(TAG, "NameSetTask ----------------> result = " + result);

            /*
             * result的格式为：
             * <p>{"error_code":$ERRORCODE, "error_msg":$ERRORMSG, "content":$JSON}</p>
             * 当error_code为0的时候才说明请求成功了,然后根据content中errno的不同类型进行处理
             *
             */
            JSONObject jsonObj = JsonUtil.toJSONObject(result);
            if (null == jsonObj) {
                // 解析异常回调
                if (mNameSetListener != null) {
                    mNameSetListener.onError();
                    // 设置完成回调
                    mNameSetListener.onComplete();
                }
                return;
            }

            try {
                // getInt throws JSONException when error_code is missing or not numeric; the catch
                // below turns that into onError followed by the final onComplete.
                int errorCode = jsonObj.getInt("error_code");
                if (errorCode != 0) {
                    String strMsg = jsonObj.optString("error_msg");
                    if (!TextUtils.isEmpty(strMsg)) {
                        // The toast appears only when a message is present; a nonzero code without
                        // error_msg still reports onError, just without a toast.
                        Utils.netErrorToast(mContext, errorCode, strMsg, false);
                    }

                    if (mNameSetListener != null) {
                        mNameSetListener.onError();
                        mNameSetListener.onComplete();
                    }
                    return;
                }

                /*
                 * 当errorCode为0的时候，尝试解析content字段
                 */
                String strContent = jsonObj.optString("content");
                // content is read as a string and parsed a second time as its own object.
                jsonObj = JsonUtil.toJSONObject(strContent);
                if (null == jsonObj) {
                    // 解析异常回调
                    if (mNameSetListener != null) {
                        mNameSetListener.onError();

                        // 设置完成回调
                        mNameSetListener.onComplete();
                    }
                    return;
                }

                int errno = jsonObj.getInt("errno");
                // Example: content {"errno":5020} shows the too-short toast, then reaches the
                // final onComplete. An errno not listed here shows nothing and calls neither
                // onError nor onSuccess, only onComplete.
                switch (errno) {
                    // 成功
                    case 0:
                        // 用户名已经修改过 但是可以弹掉修改用户名的框了
                    case 5019:
                        // 保存用户名
                        CurrentUser.setUserName(mName);

                        // 保存cookie
                        CurrentUser.saveCookies(mHttpExecutor.getCookies());

                        // The name and cookies are stored before onSuccess, so listener code
                        // already sees the new state.
                        if (mNameSetListener != null) {
                            mNameSetListener.onSuccess();
                        }
                        break;

                    // 只允许英文字母数字汉字
                    case 200:
                        // Errno 200 and 5022 show the same special-character message.
                        ToastUtil.show2Bottom(
                                mContext,
                                OutRes.getString(OutRes.string.reg_name_with_special));
                        break;

                    // 用户不存在
                    case 219:
                        ToastUtil
                                .show2Bottom(
                                        mContext,
                                        OutRes.getString(OutRes.string.pay_login_not_exist));
                        break;

                    // 用户名不能为空
                    case 5006:
                        ToastUtil
                                .show2Bottom(
                                        mContext,
                                        OutRes.getString(OutRes.string.pay_login_name_can_not_be_empty));
                        break;
                    // token过期
                    case 5016:
                        ToastUtil
                                .show2Bottom(
                                        mContext,
                                        OutRes.getString(OutRes.string.pay_login_expiry));
                        break;

                    // 检查用户名是否存在
                    case 5018:
                        // The suggestions arrive later through OnCheckAccountCallBack. For this
                        // errno, onComplete fires only from hideProgressView when the check ends.
                        new QucCheckAccountTask(mContext, mIntent).execute(
                                new OnCheckAccountCallBack(), mName);
                        return;

                    // 用户名过短
                    case 5020:
                        // The minimum length 2 is formatted into the message; 5021 does the same
                        // with 14 as the maximum.
                        ToastUtil.show2Bottom(mContext, String.format(OutRes
                                .getString(OutRes.string.reg_name_too_short), 2));
                        break;

                    // 用户名过长
                    case 5021:
                        ToastUtil.show2Bottom(mContext, String.format(OutRes
                                        .getString(OutRes.string.reg_name_too_long),
                                14));
                        break;
                    // 用户名格式错误 不能包含特殊字符
                    case 5022:
                        ToastUtil
                                .show2Bottom(
                                        mContext,
                                        OutRes.getString(OutRes.string.reg_name_with_special));
                        break;
                    //用户名不能以360U为开头
                    case 5023:
                        ToastUtil
                                .show2Bottom(
                                        mContext,
                                        OutRes.getString(OutRes.string.reg_name_start_360U));
                        break;
                }


            } catch (JSONException e) {
                // The JSON error skips any toast; control continues to the common onComplete below
                // the try.
                e.printStackTrace();
                if (mNameSetListener != null) {
                    mNameSetListener.onError();
                }
            }

            // 设置完成回调
            if (mNameSetListener != null) {
                // Every path through the switch and the catch reaches this line, except 5018,
                // whose onComplete comes from hideProgressView. The early returns
                // above call onComplete themselves.
                mNameSetListener.onComplete();
            }


        }
    }

    /** 网络请求回调 */
    private class OnCheckAccountCallBack extends BaseTaskTermination {

        @Override
        public void callBack(String response, Context context) {
            super.callBack(response, context);

            LogUtil.d(TAG, "CheckAccountTask ----------------> result = "
                    + response);

            // onNameExist always receives a non-null list, which is empty when there is no
            // content, no data array, or only empty entries. Blank suggestions are dropped, so
            // ["a","","b"] becomes [a, b].
            List<String> dataList = new ArrayList<String>();
            JSONObject rspjsonObj = getNetworkContentJson();
            if (rspjsonObj != null) {
                JSONArray jsArray = rspjsonObj.optJSONArray("data");
                if (jsArray != null) {
                    int iLen = jsArray.length();
                    if (iLen > 0) {
                        for (int i = 0; i < iLen; i++) {
                            String strItem = jsArray.optString(i);
                            if (!TextUtils.isEmpty(strItem)) {
                                dataList.add(strItem);
                            }
                        }
                    }
                }
            }

            if (null != mNameSetListener) {
                mNameSetListener.onNameExist(dataList);
            }
        }

        @Override
        public void hideProgressView() {
            if (null != mNameSetListener) {
                mNameSetListener.onComplete();
            }
        }
    }
}//EOC
