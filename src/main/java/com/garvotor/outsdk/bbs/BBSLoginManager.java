/*
 * Logs the forum in for an already logged-in account, using two network steps. doLogin decides
 * from CurrentUser and BBSHelper.isBBSLogin. With an account but no forum cookie, it runs
 * QueryLoginTask, whose callback unwraps the returned "content" and hands it to LoginBBSTask. That
 * task posts the fields as a form to BBS_LOGIN_URL and, on success, stores the response cookies in
 * BBSHelper. Results reach one OnLoginListener, which should be set before doLogin. Success and
 * error paths end with onComplete, while server error codes call onComplete alone.
 */
package com.garvotor.outsdk.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.bbs.task.QueryLoginTask;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSLoginManager {
    
    private static final String TAG = "BBSLoginManager";
    
    private Context mContext;
    private Intent mIntent;
    private OnLoginListener mLoginListener;
    
    public BBSLoginManager(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }
    
    /**
     * Handles three cases: an account without a forum cookie starts the query chain, an account
     * with a cookie reports success at once, and no account reports error at once. The two
     * immediate cases call the listener synchronously on the caller's thread.
     */
    public void doLogin() {
        
        if (CurrentUser.isLogin() && !BBSHelper.isBBSLogin()) {
            QueryLoginTask qLoginTask = new QueryLoginTask(mContext, mIntent);
            qLoginTask.execute(new OnQueryLoginCallBack());
        } else if (CurrentUser.isLogin() && BBSHelper.isBBSLogin()) {
            if (mLoginListener != null) {
                mLoginListener.onSuccess();
                mLoginListener.onComplete();
            }
        } else {
            if (mLoginListener != null) {
                mLoginListener.onError();
                mLoginListener.onComplete();
            }
        }
        
    }
    
    public void setOnLoginListener(OnLoginListener listener) {
        mLoginListener = listener;
    }
    
    public interface OnLoginListener {
        
        public void onSuccess();
        
        public void onError();
        
        public void onComplete();
        
    }
    
    /**
     * Receives the QueryLoginTask response. The do/while(false) block lets each failure branch
     * notify the listener and then leave with break.
     */
    private class OnQueryLoginCallBack extends BaseTaskTermination {

        @Override
        public void callBack(String result, Context context) {
            LogUtil.d(TAG, "QueryLoginTask ----------------> result = " + result);
            
            do {
                JSONObject retJson = JsonUtil.toJSONObject(result);
                if (retJson == null) {
                    if (mLoginListener != null) {
                        mLoginListener.onError();
                        mLoginListener.onComplete();
                    }
                    
                    break;
                }
                
                try {
                    // getInt throws JSONException when error_code is missing or not convertible to
                    // int, which ends in onError. A nonzero code shows the server message and
                    // calls only onComplete, not onError.
                    int errorCode = retJson.getInt("error_code");
                    if (errorCode != 0) {
                        showToast(retJson, mContext);
                        
                        if (mLoginListener != null) {
                            mLoginListener.onComplete();
                        }
                        
                        break;
                    }
                    
                    // optString returns "" when content is absent, and the empty check below turns
                    // that into an error.
                    String content = retJson.optString("content");
                    
                    if (TextUtils.isEmpty(content)) {
                        if (mLoginListener != null) {
                            mLoginListener.onError();
                            mLoginListener.onComplete();
                        }
                        
                        break;
                    }
                    
                    // the payload may come wrapped in parentheses
                    content = content.trim();
                    if (content.startsWith("(") && content.endsWith(")")) {
                        content = content.substring(1, content.length() - 1);
                    }
                    
                    // Input "()" becomes an empty string after unwrapping and ends here as an
                    // error.
                    if (TextUtils.isEmpty(content)) {
                        if (mLoginListener != null) {
                            mLoginListener.onError();
                            mLoginListener.onComplete();
                        }
                        
                        break;
                    }
                    
                    // The unwrapped text is parsed by LoginBBSTask as a JSON object of login form
                    // fields. That task reports the outcome to the listener.
                    LoginBBSTask loginBBSTask = new LoginBBSTask(mContext, mIntent);
                    loginBBSTask.execute(content);
                    
                } catch (JSONException e) {
                    
                    e.printStackTrace();
                    
                    if (mLoginListener != null) {
                        mLoginListener.onError();
                        mLoginListener.onComplete();
                    }
                }
                
            } while (false);
        }
    }
    
    /**
     * Inner, non-static class, so its result handling can reach the manager's mLoginListener and
     * mContext. The intent constructor argument is not used.
     */
    public class LoginBBSTask extends AsyncTask<String, Void, String> {
        
        private static final String TAG = "LoginBBSTask";
        
        private HttpExecutor mHttpExecutor;
        
        public LoginBBSTask(Context context, Intent intent) {
            mHttpExecutor = HttpExecutor.newInstance(context);
        }
        
        @Override
        protected String doInBackground(String... params) {
            // Each top-level key with a non-empty value becomes a form field, in the order names()
            // yields, and empty keys or values are skipped. For example, {"user":"a","pwd":""}
            // posts only user=a. If the input is not a JSON object, has no keys, or building the
            // entity throws, reqEntity stays null and doPost is still called with it.
            UrlEncodedFormEntity reqEntity = null;
            JSONObject retJson = JsonUtil.toJSONObject(params[0]);
            if (retJson != null) {
                JSONArray names = retJson.names();
                if (names != null) {
                    int iLen = names.length();
                    if (iLen > 0) {
                        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                        try {
                            for (int i = 0; i < iLen; i++) {
                                String key = String.valueOf(names.get(i));
                                if (!TextUtils.isEmpty(key)) {
                                    String value = retJson.optString(key);
                                    if (!TextUtils.isEmpty(value)) {
                                        LogUtil.d(TAG, "the key = " + key);
                                        paramList.add(new BasicNameValuePair(key, value));
                                    }
                                }
                            }
                            
                            reqEntity = new UrlEncodedFormEntity(paramList, "UTF-8");
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            
            String result = mHttpExecutor.doPost(BBSHelper.BBS_LOGIN_URL, reqEntity);
            
            return result;
        }
        
        @Override
        protected void onPostExecute(String result) {
            LogUtil.d(TAG, "LoginBBSTask ----------------> result = " + result);
            
            do {
                JSONObject retJson = JsonUtil.toJSONObject(result);
                if (retJson == null) {
                    if (mLoginListener != null) {
                        mLoginListener.onError();
                        mLoginListener.onComplete();
                    }
                    break;
                }
                
                try {
                    // A nonzero error_code toasts error_msg only when it is non-empty, then calls
                    // only onComplete.
                    int errorCode = retJson.getInt("error_code");
                    if (errorCode != 0) {
                        String errorMsg = retJson.optString("error_msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Utils.netErrorToast(mContext, errorCode, errorMsg, false);
                        }
                        
                        if (mLoginListener != null) {
                            mLoginListener.onComplete();
                        }
                        break;
                    }
                    
                    mHttpExecutor.getCookies();
                    // A content of "0" is the success signal, and only then are the executor's
                    // cookies stored.
                    String content = retJson.optString("content");
                    if (!TextUtils.isEmpty(content) && content.equals("0")) {
                        BBSHelper.setBBSCookies(mHttpExecutor.getCookies());
                    }
                    // Success also needs the stored cookies to carry the auth marker checked by
                    // isBBSLogin. Content "0" without the marker, or any other content, reports
                    // onError.
                    if (BBSHelper.isBBSLogin() && content.equals("0")) {
                        if (mLoginListener != null) {
                            mLoginListener.onSuccess();
                            mLoginListener.onComplete();
                        }
                    } else if (mLoginListener != null) {
                        mLoginListener.onError();
                        mLoginListener.onComplete();
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    
                    if (mLoginListener != null) {
                        mLoginListener.onError();
                        mLoginListener.onComplete();
                    }
                }
                
            } while (false);
        }
    }

}
