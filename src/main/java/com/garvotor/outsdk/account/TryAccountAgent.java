/*
 * Obtains trial accounts and reports every outcome through a TryAccountListener as an error code
 * (0 on success) plus a TryAccount that is never null. The local and try-code paths run
 * GetTryAccountTask with the activity and intent, then read error_code, error_msg and content from
 * the JSON reply. The global paths call register on the account service inside an AsyncTask and
 * parse the returned account string. Accepted accounts are saved through TryAccountUtil under the
 * local or the global slot. setAccountService must be called before any global call, otherwise
 * those calls report ERR_REMOTE_SERVICE_DISCONNECT.
 */
package com.garvotor.outsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.accountcenter.aidl.IAccountService;
import com.garvotor.outsdk.task.GetTryAccountTask;
import com.garvotor.outsdk.task.TaskTermination;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import org.json.JSONObject;

public class TryAccountAgent {
    private static final String TAG = "TryAccountAgent";

    //无法连接到RemoteService
    public static final int ERR_REMOTE_SERVICE_DISCONNECT = -10001;
    //远程调用抛出异常
    public static final int ERR_REMOTE_SERVICE_EXCEPTION = -10003;
    //无法解析服务器返回的错误码
    public static final int ERR_FAILED_PARSE_ERROR_CODE = -10005;
    //无法解析试玩账号
    public static final int ERR_FAILED_PARSE_TRY_ACCOUNT = -10007;
    //参数错误
    public static final int ERR_TRY_ACCOUNT_PARAMS = -10011;

    /**
     * Null until setAccountService is called; isAccountServiceOn only checks this field, and the
     * global tasks read it on their background thread.
     */
    private IAccountService mAccountService;
    private Intent mIntent;
    /**
     * Handed to every GetTryAccountTask, and also used as the Context for preferences, the package
     * name and the app key.
     */
    private Activity mContainer;

    public TryAccountAgent(Activity activity, Intent intent) {
        mContainer = activity;
        mIntent = intent;
    }

    public boolean isAccountServiceOn(){
        return mAccountService != null;
    }

    public void setAccountService(IAccountService accountService) {
        this.mAccountService = accountService;
    }

    /**
     * Returns false and starts nothing when tryCode is null or empty. Otherwise it returns true at
     * once, and the result arrives later through the listener.
     */
    public boolean useLocalTryAccount(String tryCode, final TryAccountListener tryAccountListener) {
        boolean ok = false;
        if (!TextUtils.isEmpty(tryCode)) {
            ok = true;
            new GetTryAccountTask(
                    mContainer,
                    mIntent).execute(new TaskTermination() {
                @Override
                public void callBack(String result, Context context) {
                    LogUtil.d(TAG, "useLocalTryAccount result=" + result);
                    // Stays at this value when result is not JSON or has no integer error_code
                    // (getInt throws), so that case goes to the failure branch and is reported
                    // with this code.
                    int errCode = ERR_FAILED_PARSE_ERROR_CODE;
                    String errMsg = null;
                    JSONObject jsonObject = null;
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        errCode = jsonResult.getInt("error_code");
                        errMsg = jsonResult.optString("error_msg");
                        // optJSONObject yields null instead of throwing, so a reply with
                        // error_code 0 but no content object ends up as
                        // ERR_FAILED_PARSE_TRY_ACCOUNT.
                        jsonObject = jsonResult.optJSONObject("content");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (errCode == 0) {
                        if (jsonObject != null) {
                            TryAccount tryAccount = new TryAccount(jsonObject.toString(), false);
                            if (tryAccount.isEnable()) {
                                // Saved in the local slot through the callback's context;
                                // newLocalTryAccount uses mContainer for the same step.
                                TryAccountUtil.addOrUpdate(context, tryAccount, true);
                                tryAccountListener.onResult(0, tryAccount);
                                return;
                            }
                        }
                        // Reached when the server reports success but the content is missing or
                        // does not give an enabled account.
                        tryAccountListener.onResult(ERR_FAILED_PARSE_TRY_ACCOUNT, new TryAccount());
                    } else {
                        LogUtil.d(TAG, "errCode=" + errCode + " errMsg=" + errMsg);
                        tryAccountListener.onResult(errCode, new TryAccount());
                    }
                }
            }, tryCode);
        }
        return ok;
    }

    /**
     * Clears the stored local account before the request, so a failed request leaves the local
     * slot empty. It passes an empty try code, which useLocalTryAccount would refuse.
     */
    public void newLocalTryAccount(final TryAccountListener tryAccountListener) {
        TryAccountUtil.delete(mContainer, true);
        new GetTryAccountTask(
                mContainer,
                mIntent).execute(new TaskTermination() {
            @Override
            public void callBack(String result, Context context) {
                LogUtil.d(TAG, "newLocalTryAccount result=" + result);
                int errCode = ERR_FAILED_PARSE_ERROR_CODE;
                String errMsg = null;
                JSONObject jsonObject = null;
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    errCode = jsonResult.getInt("error_code");
                    errMsg = jsonResult.optString("error_msg");
                    jsonObject = jsonResult.optJSONObject("content");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (errCode == 0) {
                    if (jsonObject != null) {
                        TryAccount tryAccount = new TryAccount(jsonObject.toString(), false);
                        if (tryAccount.isEnable()) {
                            TryAccountUtil.addOrUpdate(mContainer, tryAccount, true);
                            tryAccountListener.onResult(0, tryAccount);
                            return;
                        }
                    }
                    tryAccountListener.onResult(ERR_FAILED_PARSE_TRY_ACCOUNT, new TryAccount());
                } else {
                    LogUtil.d(TAG, "errCode=" + errCode + " errMsg=" + errMsg);
                    tryAccountListener.onResult(errCode, new TryAccount());
                }
            }
        }, "");
    }

    /**
     * The argument check runs on the background thread. A null or disabled account is therefore
     * reported through the listener as ERR_TRY_ACCOUNT_PARAMS, and nothing is returned to the
     * caller.
     */
    public void useGlobalTryAccount(final TryAccount tryAccount, final TryAccountListener tryAccountListener) {
        new AsyncTask<Void, Void, Integer>() {
            private TryAccount mTryAccount;

            @Override
            protected Integer doInBackground(Void... params) {
                int errCode;
                // Preset to an empty account so that onPostExecute always passes a non-null
                // account, even when the call fails.
                mTryAccount = new TryAccount();
                if (tryAccount == null || !tryAccount.isEnable()) {
                    errCode = ERR_TRY_ACCOUNT_PARAMS;
                } else if (isAccountServiceOn()) {
                    String pkgName = mContainer.getPackageName();
                    String signKey = null;
                    String appKey = Utils.getAppKey(mContainer);
                    // Output array filled in by register. Only result[1] is parsed as the account
                    // JSON; result[0] is only logged.
                    String result[] = new String[2];
                    // Null when the app key is empty, and passed to register as it is.
                    String regUrl = TryAccountUtil.getTryUrl(appKey);


                    try {
                        LogUtil.d(TAG, "pkgName=" + pkgName);
                        LogUtil.d(TAG, "appKey=" + appKey);
                        LogUtil.d(TAG, "tryAccount.getName()=" + (tryAccount != null ? tryAccount.getName() : "null"));
                        LogUtil.d(TAG, "regUrl=" + regUrl);

                        // Registers under the existing account's name. Any non-zero code from the
                        // service goes to the listener unchanged.
                        errCode = mAccountService.register(pkgName, signKey, appKey, 0, tryAccount.getName(), regUrl, result);

                        LogUtil.d(TAG, "result[0]=" + (result[0] != null ? result[0] : "null"));
                        LogUtil.d(TAG, "result[1]=" + (result[1] != null ? result[1] : "null"));

                        if (errCode == 0) {
                            if (result[1] == null) {
                                errCode = ERR_FAILED_PARSE_TRY_ACCOUNT;
                            } else {
                                // Uses the three-argument constructor, unlike the JSON replies on
                                // the local paths.
                                TryAccount refreshTryAccount = new TryAccount(result[1], false, true);
                                if (refreshTryAccount.isEnable()) {
                                    // Saved in the global slot only when enabled; on every failure
                                    // mTryAccount stays the empty preset.
                                    TryAccountUtil.addOrUpdate(mContainer, refreshTryAccount, false);
                                    this.mTryAccount = refreshTryAccount;
                                } else {
                                    errCode = ERR_FAILED_PARSE_TRY_ACCOUNT;
                                }
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        errCode = ERR_REMOTE_SERVICE_EXCEPTION;
                    }
                } else {
                    errCode = ERR_REMOTE_SERVICE_DISCONNECT;
                }
                return errCode;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // Runs on the main thread with the code returned by doInBackground.
                tryAccountListener.onResult(integer, mTryAccount);
            }
        }.execute();

    }

    /**
     * Same request and parsing as useLocalTryAccount, but the account is only handed to the
     * listener and is never saved.
     */
    public boolean useTryAccount(String tryCode, final TryAccountListener tryAccountListener) {
        boolean ok = false;
        if (!TextUtils.isEmpty(tryCode)) {
            ok = true;
            new GetTryAccountTask(
                    mContainer,
                    mIntent).execute(new TaskTermination() {
                @Override
                public void callBack(String result, Context context) {
                    LogUtil.d(TAG, "getTryAccount result=" + result);
                    int errCode = ERR_FAILED_PARSE_ERROR_CODE;
                    String errMsg = null;
                    JSONObject jsonObject = null;
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        errCode = jsonResult.getInt("error_code");
                        errMsg = jsonResult.optString("error_msg");
                        jsonObject = jsonResult.optJSONObject("content");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (errCode == 0) {
                        if (jsonObject != null) {
                            TryAccount tryAccount = new TryAccount(jsonObject.toString(), false);
                            if (tryAccount.isEnable()) {
                                tryAccountListener.onResult(0, tryAccount);
                                return;
                            }
                        }
                        tryAccountListener.onResult(ERR_FAILED_PARSE_TRY_ACCOUNT, new TryAccount());
                    } else {
                        LogUtil.d(TAG, "errCode=" + errCode + " errMsg=" + errMsg);
                        tryAccountListener.onResult(errCode, new TryAccount());
                    }

                }
            }, tryCode);
        }
        return ok;
    }

    public void newGlobalTryAccount(final TryAccountListener tryAccountListener) {
        // Clears the global slot before the service is checked, so the slot is emptied even when
        // the result is ERR_REMOTE_SERVICE_DISCONNECT.
        TryAccountUtil.delete(mContainer, false);
        new AsyncTask<Void, Void, Integer>() {
            private TryAccount mTryAccount;

            @Override
            protected Integer doInBackground(Void... params) {
                int errCode;
                mTryAccount = new TryAccount();

                if (isAccountServiceOn()) {
                    String pkgName = mContainer.getPackageName();
                    String signKey = null;
                    String appKey = Utils.getAppKey(mContainer);
                    String result[] = new String[2];
                    String regUrl = TryAccountUtil.getTryUrl(appKey);
                    try {
                        // Passes a null name, unlike useGlobalTryAccount, which passes the
                        // existing account's name.
                        errCode = mAccountService.register(pkgName, signKey, appKey, 0, null, regUrl, result);
                        LogUtil.d(TAG, "result[0]=" + (result[0] != null ? result[0] : "null"));
                        LogUtil.d(TAG, "result[1]=" + (result[1] != null ? result[1] : "null"));
                        if (errCode == 0) {
                            if (result[1] == null) {
                                errCode = ERR_FAILED_PARSE_TRY_ACCOUNT;
                            } else {
                                TryAccount tryAccount = new TryAccount(result[1], false, true);
                                if (tryAccount.isEnable()) {
                                    TryAccountUtil.addOrUpdate(mContainer, tryAccount, false);
                                    mTryAccount = tryAccount;
                                } else {
                                    errCode = ERR_FAILED_PARSE_TRY_ACCOUNT;
                                }
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        errCode = ERR_REMOTE_SERVICE_EXCEPTION;
                    }
                } else {
                    errCode = ERR_REMOTE_SERVICE_DISCONNECT;
                }
                return errCode;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                tryAccountListener.onResult(integer, mTryAccount);
            }
        }.execute();
    }

}
