/*
 * Base for one login attempt. A subclass runs doLogin and reports through notifyLoginSuccess or
 * notifyLoginFail; both end in notifyLogin and then onFinish. Automatic logins hold a success back
 * until at least MIN_CALLBACK_DELAY ms after construction, while failures and manual logins are
 * delivered at once. The Handler binds to the constructing thread's Looper, so construction needs
 * a thread that has one.
 */
package com.garvotor.outsdk.account;

import android.os.Handler;

import com.garvotor.outsdk.login.LoginInfo;
import com.garvotor.outsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginReq {

    private static final String TAG = "LoginReq";

    protected LoginInfo mLogin;

    private LoginListener mLoginListener;

    private long mStartLoginTime;

    public static final long MIN_CALLBACK_DELAY = 3000;

    private Handler mHandler = new Handler();

    /**
     * A start time of -1 marks a manual login; notifyLoginSuccess delays only when the start time
     * is positive.
     */
    public LoginReq(LoginInfo login, LoginListener loginListener, boolean manualLogin) {
        if (manualLogin) {
            mStartLoginTime = -1;
        } else {
            mStartLoginTime = System.currentTimeMillis();
        }
        mLogin = login;
        mLoginListener = loginListener;
    }

    public abstract void doLogin();

    protected void notifyLoginSuccess(final JSONObject jsonData) {
        if (mStartLoginTime > 0) {
            long pastedTime = System.currentTimeMillis() - mStartLoginTime;
            LogUtil.d(TAG, "pastedTime=" + pastedTime);
            // A success after 1200 ms waits another 1800 ms. A clock that moved backwards
            // (pastedTime < 0) delivers at once.
            long leftTime = MIN_CALLBACK_DELAY - pastedTime;
            if (pastedTime < 0 || leftTime <= 0) {
                notifyLogin(jsonData);
                return;
            }
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyLogin(jsonData);
                }
            }, leftTime);
            LogUtil.d(TAG, "lefttime=" + leftTime);
        } else {
            notifyLogin(jsonData);
        }
    }

    /**
     * Adds errno -1 when the reply lacks one, so a non-null failure reply always carries an errno.
     * A null reply is passed on as null.
     */
    protected void notifyLoginFail(JSONObject jsonData) {
        if (jsonData != null && !jsonData.has("errno")) {
            try {
                jsonData.put("errno", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyLogin(jsonData);
    }

    /**
     * onFinish runs even when the listener is null or cancelled, so cleanup does not depend on
     * delivery.
     */
    protected void notifyLogin(final JSONObject jsonData) {
        if (mLoginListener != null && !mLoginListener.isCancelled()) {
            LogUtil.d(TAG, "notifyLogin=" + (jsonData != null ? jsonData.toString() : "null"));
            mLoginListener.onLoginResult(jsonData);
        }
        onFinish();
    }

    protected abstract void onFinish();
}
