package com.garvotor.outsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.accountcenter.aidl.IAccountService;
import com.garvotor.outsdk.login.GoLogin;
import com.garvotor.outsdk.login.LoginInfo;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.task.TaskTermination;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account operations for the login views and modules: through the outside account service while
 * one is bound, otherwise over HTTP (passport login for the Q/T cookies, then the authorize step
 * for the code). Login results reach the listener on the UI thread as
 * {"errno":<Integer>,"data":{"code","state"},"user":{"qid","username","nickname","loginemail"}}.
 */
public class AccountAgent {

    private static final String TAG = "AccountAgent";

    /** Local failure: the cookie step gave no passport answer (or there was no password to send). */
    public static final int ERR_COOKIE_STEP = 99101;

    /** Local failure: the authorize step gave no code. */
    public static final int ERR_NO_AUTH_CODE = 99102;

    /** LoginByServiceTask drops a failed call silently, so a service login is given up after this. */
    private static final long SERVICE_TIMEOUT = 30 * 1000;

    private Activity mContainer;

    private Intent mIntent;

    private IAccountService mAccountService;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AccountAgent(Activity container, Intent intent) {
        mContainer = container;
        mIntent = intent;
    }

    /** null when the service is gone. */
    public void setAccountService(IAccountService service) {
        mAccountService = service;
    }

    public boolean isAccountServiceOn() {
        return mAccountService != null;
    }

    /**
     * Names the service remembers, newest first, given to the listener on the UI thread; null
     * (at once) when no service is bound.
     */
    public void getUserList(final UserListListener listener) {
        final IAccountService service = mAccountService;
        if (service == null) {
            listener.onGotUserList(null);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                String[] names = null;
                try {
                    names = service.getAccounts(mContainer.getPackageName(), Utils.getAppKey(mContainer));
                } catch (Exception e) {
                    LogUtil.e(TAG, "getAccounts failed", e);
                }
                final String[] result = names;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onGotUserList(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the service to forget the account; the listener gets whether it did and the name (on a
     * worker thread when a service is bound).
     */
    public void removeUser(final RemoveUserListener listener, final String userName) {
        final IAccountService service = mAccountService;
        if (service == null) {
            listener.onRemovedUser(false, userName);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean removed = false;
                try {
                    removed = service.removeAccount(mContainer.getPackageName(), Utils.getAppKey(mContainer),
                            userName) == 0;
                } catch (Exception e) {
                    LogUtil.e(TAG, "removeAccount failed", e);
                }
                listener.onRemovedUser(removed, userName);
            }
        }).start();
    }

    /**
     * Logs in through the service when one is bound, unless the account must not be remembered
     * there; an "auto" account (login type 5, password kept by the service) always goes through
     * it. An automatic login is delivered no sooner than LoginReq.MIN_CALLBACK_DELAY.
     */
    public void doLogin(LoginListener listener, LoginInfo login, boolean dontRememberInService,
            boolean isManualLogin) {
        boolean byService = mAccountService != null
                && (!dontRememberInService || "5".equals(LoginInfo.getLoginType()));
        LogUtil.d(TAG, "doLogin byService=" + byService + " manual=" + isManualLogin);
        LoginReq req = byService ? new ServiceLoginReq(login, listener, isManualLogin)
                : new HttpLoginReq(login, listener, isManualLogin);
        req.doLogin();
    }

    private static JSONObject errno(int errno) {
        JSONObject json = new JSONObject();
        try {
            json.put("errno", errno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private class HttpLoginReq extends LoginReq {

        HttpLoginReq(LoginInfo login, LoginListener listener, boolean manualLogin) {
            super(login, listener, manualLogin);
        }

        @Override
        public void doLogin() {
            // Without a password LoginUtils gives no cookie url, and posting to none throws.
            if (TextUtils.isEmpty(mLogin.getPassword())) {
                notifyLoginFail(errno(ERR_COOKIE_STEP));
                return;
            }
            GoLogin.login(mContainer, mIntent, mLogin, new BaseTaskTermination() {

                @Override
                public void callBack(String result, Context context) {
                    super.callBack(result, context);
                    JSONObject body = getNetworkContentJson();
                    if (body == null || !body.has("errno")) {
                        notifyLoginFail(errno(ERR_COOKIE_STEP));
                    } else if (body.optInt("errno", -1) != 0) {
                        notifyLoginFail(errno(body.optInt("errno", -1)));
                    } else {
                        authorize(body.optJSONObject("user"));
                    }
                }
            });
        }

        private void authorize(final JSONObject user) {
            GoLogin.authorization(mContainer, mIntent, mLogin, new BaseTaskTermination() {

                @Override
                public void callBack(String result, Context context) {
                    super.callBack(result, context);
                    JSONObject data = getNetworkContentJson();
                    if (data == null || TextUtils.isEmpty(data.optString("code"))) {
                        notifyLoginFail(errno(ERR_NO_AUTH_CODE));
                        return;
                    }
                    JSONObject json = errno(0);
                    try {
                        json.put("data", data);
                        json.put("user", user != null ? user : new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyLoginSuccess(json);
                }
            });
        }

        @Override
        protected void onFinish() {
        }
    }

    private class ServiceLoginReq extends LoginReq {

        private boolean mAnswered;

        private Runnable mTimeout = new Runnable() {

            @Override
            public void run() {
                answer(null);
            }
        };

        ServiceLoginReq(LoginInfo login, LoginListener listener, boolean manualLogin) {
            super(login, listener, manualLogin);
        }

        @Override
        public void doLogin() {
            mHandler.postDelayed(mTimeout, SERVICE_TIMEOUT);
            GoLogin.loginByService(mContainer, mIntent, mLogin, mAccountService, new TaskTermination() {

                @Override
                public void callBack(String result, Context context) {
                    answer(result);
                }
            });
        }

        /** The first answer (or the timeout) counts; the user's fields are moved up into "user". */
        private void answer(String result) {
            if (mAnswered) {
                return;
            }
            mAnswered = true;
            mHandler.removeCallbacks(mTimeout);
            JSONObject json = null;
            try {
                json = result != null ? new JSONObject(result) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json == null || json.optInt("errno", -1) != 0) {
                notifyLoginFail(json != null ? json : errno(ERR_COOKIE_STEP));
                return;
            }
            JSONObject user = json.optJSONObject("user");
            JSONObject fields = user != null ? (JSONObject) user.remove("fields") : null;
            try {
                for (Iterator<?> keys = fields != null ? fields.keys() : null; keys != null && keys.hasNext();) {
                    String key = (String) keys.next();
                    user.put(key, fields.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyLoginSuccess(json);
        }

        @Override
        protected void onFinish() {
        }
    }
}
