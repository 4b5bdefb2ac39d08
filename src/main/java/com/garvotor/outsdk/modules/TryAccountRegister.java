/*
 * Runs a trial-account registration and login flow inside a host Activity that is handed in as a
 * control container. run() sets up the window and uses reflection to install
 * TryAccountRegisterControl, so the host's lifecycle and activity-result callbacks land in this
 * class. onCreateControl checks the launch extras, builds the UI and creates the AccountAgent. It
 * then walks a chain of bind Actions that either binds an account service, with registration
 * starting in onServiceConnected, or gives up and starts registration at once. Registration
 * (request 102) leads to real-name registration (request 103), whose result supplies the
 * credentials for doLogin. setResult turns the login reply into a callback to the host and
 * finishes the Activity.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvotor.sdk.protocols.ProtocolConfigs;
import com.qihoo.accountcenter.aidl.IAccountService;
import com.qihoo.miop.MessageCenter;
import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.AccountAgent;
import com.garvotor.outsdk.account.AccountConstants;
import com.garvotor.outsdk.account.AccountUtils;
import com.garvotor.outsdk.account.LoginListener;
import com.garvotor.outsdk.account.UserList;
import com.garvotor.outsdk.bindphone.BindPhoneManager;
import com.garvotor.outsdk.login.LoginInfo;
import com.garvotor.outsdk.login.view.AnonymousLoginProgress;
import com.garvotor.outsdk.notice.NoticeManager;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.GarvoTorMd5Util;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.garvotor.sdk.protocols.ActivityInitInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all flow state in fields shared between the host callbacks, the bind actions, the service
 * connection and the login listener, so one instance serves one host Activity.
 */
public class TryAccountRegister implements ModuleLayer.ExecutorByUI {

    private static final String TAG = "TryAccountRegister";
    /**
     * The host Activity; it is also cast to ActivityInitInterface in setActivityResult to deliver
     * the final callback.
     */
    private Activity mContainer;

    /**
     * The launch intent; its extras are copied into every child register intent, and the bind
     * actions add or remove the "bind_target" extra on it.
     */
    private Intent mIntent;

    /**
     * Filled only from the request-103 result, just before doLogin reads them.
     */
    private String mLoginName, mPassword, mLoginType;
    private RelativeLayout mMainLayoutParent;
    /**
     * Hidden until doLogin shows it; while it is visible the back key is ignored.
     */
    private AnonymousLoginProgress mLoginProgress; // 等待登录对话框

    private LoadResource mLoadResource;

    private AccountAgent mAccountAgent;

    private LoginListener mLoginListener;


    /**
     * Start time of run(), used only to log elapsed milliseconds at later steps.
     */
    private long mStartLoginCost;
    private IAccountService mAccountService;
    /**
     * Compared against 50 in BindAppStoreService to decide whether to try that bind.
     */
    private int mAppStoreServiceVer;
    private int mInstalledAccountCenterVer;
    /**
     * Set when doBind starts, so onServiceConnected can log how long the bind took.
     */
    private long mBindServiceCost;
    private ServiceConnection mServiceConnection;
    /**
     * True only after bindService returned true, which lets doUnBind skip connections that were
     * never bound.
     */
    private boolean mIsServiceBound;
    /**
     * Stays null until initUi runs, which happens only when both trial-account extras are present.
     */
    private StateParamHelper mStateParamHelper;

    @Override
    public void run(ActivityControlInterface container, int ver, Intent intent) {

        LogUtil.d(TAG, "run() called");

        mStartLoginCost = System.currentTimeMillis();

        this.mIntent = intent;
        // The container must be an Activity; any other implementation makes this cast throw
        // ClassCastException.
        mContainer = (Activity) container;

        mLoadResource = LoadResource.getInstance(mContainer);

        LogUtil.d(TAG, "保存数据");

        // 方向
        boolean screen_orientation = mIntent.getBooleanExtra(
                "screen_orientation", true);
        DrawableUtil.setOrientation(screen_orientation, mContainer);
        // Window features must be requested before setContentView, which runs later in
        // initMainLayout during onCreateControl.
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        LogUtil.d(TAG, "设置横竖屏");

        // 透明
        boolean loginBgTransparent = mIntent.getBooleanExtra(
                "login_bg_transparent", true);
        DrawableUtil.setBackground(loginBgTransparent, mLoadResource, mContainer);

        LogUtil.d(TAG, "设置透明");

        try {
            Class<?> clazz = mContainer.getClass();
            // getDeclaredMethod searches only the container's own class, not its superclasses, so
            // setActivityControl must be declared there.
            Method method = clazz.getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
            BaseActivityControl control = new TryAccountRegisterControl((ActivityControlInterface) mContainer);
            // Installs the control; if any reflection step throws, the trace is printed and the
            // control is not installed, so onCreateControl never drives this flow.
            method.invoke(mContainer, control);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        LogUtil.d(TAG, "转移控制权");
    }

    private boolean isTryAccountNameExist() {
        String tryAccountName = mIntent.getStringExtra("try_account_name");
        // Any non-null value passes, an empty string included.
        return tryAccountName != null;
    }

    private boolean isTryAccountQidExist() {
        String tryAccountQid = mIntent.getStringExtra("try_account_qid");
        return tryAccountQid != null;
    }

    private void tryToConnectAccountService() {
        mAppStoreServiceVer = AccountUtils.getAppStoreAccountServiceVersion(mContainer);
        LogUtil.d(TAG, "mAppStoreServiceVer=" + mAppStoreServiceVer);
        // Order matters: the service bind is tried first and GiveUpBind, which always accepts, is
        // the fallback.
        List<Action> actions = new LinkedList<Action>();
        actions.add(new BindAppStoreService());
        actions.add(new GiveUpBind());
        Iterator<Action> iterator = actions.iterator();
        // 依次尝试，直到某个动作执行成功
        while (iterator.hasNext() && !iterator.next().doAction()) {
        }
        LogUtil.d(TAG, "tryToConnectAccountService COST=" + (System.currentTimeMillis() - mStartLoginCost));
    }

    /**
     * Returns true only when the signature check passes and bindService returns true; registration
     * then waits for onServiceConnected instead of starting here.
     */
    private boolean doBind(String appKey, String serviceClassName, String sign) {
        boolean isBindSuccess = false;
        mBindServiceCost = System.currentTimeMillis();

        // A fresh connection is stored in the field so doUnBind can later release this exact
        // instance.
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mAccountService = null;
                mAccountAgent.setAccountService(null);
                // Clears the bind target so extras copied into later register intents carry no
                // target for a service that has gone away.
                mIntent.removeExtra("bind_target");
                LogUtil.d(TAG, "onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                LogUtil.d(TAG, "Bind cost=" + (System.currentTimeMillis() - mBindServiceCost));
                mAccountService = IAccountService.Stub.asInterface(service);
                mAccountAgent.setAccountService(mAccountService);

                LogUtil.d(TAG, "calling uid: " + Binder.getCallingUid());
                LogUtil.d(TAG, "calling pid: " + Binder.getCallingPid());
                LogUtil.d(TAG, "onServiceConnected");

                // Registration starts here only after a successful bind; the no-bind path starts
                // it from GiveUpBind.
                startRegister();
            }
        };

        // 发现合法的签名
        Intent i = new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE");
        ComponentName c = new ComponentName(appKey, serviceClassName);
        i.setComponent(c);
        // The bind is attempted only when AccountUtils reports a legal public key for this package
        // and sign; otherwise false is returned and the next action runs.
        if (AccountUtils.foundLegalPublicKey(mContainer, i, appKey, sign)) {

            LogUtil.d(TAG, "账号服务签名合法，通过检查");

            // 绑定服务
            if (mContainer.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                isBindSuccess = true;
                mIsServiceBound = true;
            } else {
                LogUtil.d(TAG, "绑定账号服务失败");
            }
        } else {

            LogUtil.d(TAG, "账号服务签名不合法，放弃绑定");
        }

        return isBindSuccess;
    }

    private void doUnBind() {
        // 解除绑定
        if (mIsServiceBound && mServiceConnection != null) {
            mContainer.unbindService(mServiceConnection);
            mIsServiceBound = false;
        }
        mIntent.removeExtra("bind_target");
    }

    // for bindService
    private abstract class Action {
        /**
         * handle() is called only when shouldHandleByMe() accepts; a declining action returns
         * false so the chain moves on.
         */
        public boolean doAction() {
            boolean isExecuted = false;
            isExecuted = shouldHandleByMe() ? handle() : false;
            return isExecuted;
        }

        public abstract boolean shouldHandleByMe();

        public abstract boolean handle();
    }

    private class BindAppStoreService extends Action {

        @Override
        public boolean shouldHandleByMe() {
            // Only service versions of 50 or more are bound; for example 49 declines and 50
            // accepts.
            return mAppStoreServiceVer >= 50;
        }

        @Override
        public boolean handle() {
            boolean isExecuted = true;
            // The array is read as package name, service class name and sign, in the order doBind
            // takes them.
            String[] tmp = AccountConstants.getBindParams(1);
            if (doBind(tmp[0], tmp[1], tmp[2])) {
                // Records target 1 on the launch intent, so startRegister copies it into the
                // register intent.
                mIntent.putExtra("bind_target", 1);
                LogUtil.d(TAG, "绑定手机助手账号服务成功，等待手机助手账号服务回调");
            } else {
                isExecuted = false;
            }
            return isExecuted;
        }
    }

    private class BindAccountCenter extends Action {

        @Override
        public boolean shouldHandleByMe() {
            return false;
        }

        @Override
        public boolean handle() {
            boolean isExecuted = true;
            String[] tmp = AccountConstants.getBindParams(0);
            if (doBind(tmp[0], tmp[1], tmp[2])) {
                mIntent.putExtra("bind_target", 0);
                LogUtil.d(TAG, "绑定360安全登录器服务成功，等待360安全登录器服务回调");
            } else {
                isExecuted = false;
            }
            return isExecuted;
        }
    }

    /**
     * Always accepts and always returns true, so as the last action it ends the chain and starts
     * registration without any service.
     */
    private class GiveUpBind extends Action {

        @Override
        public boolean shouldHandleByMe() {
            return true;
        }

        @Override
        public boolean handle() {
            LogUtil.d(TAG, "无法绑定任何服务。");
            startRegister();
            return true;
        }
    }

    /**
     * Builds the content view before the helper is created, so mStateParamHelper is non-null from
     * here on.
     */
    private void initUi() {
        initMainLayout();
        initLoginProgress();
        mStateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
    }

    private void initMainLayout() {
        // 新Activity的父布局
        mMainLayoutParent = new RelativeLayout(mContainer);
        // 父布局的参数
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 添加父布局
        mMainLayoutParent.setLayoutParams(params);
        mContainer.setContentView(mMainLayoutParent);
    }

    private void initLoginProgress() {
        mLoginProgress = new AnonymousLoginProgress(mContainer);
        // Added hidden so it only appears once doLogin submits credentials.
        mLoginProgress.hide();
        mMainLayoutParent.addView(mLoginProgress);
    }

    /**
     * Relaunches the host's own Activity class in register mode with the launch extras; the result
     * comes back as request 102 in onActivityResultControl.
     */
    private void startRegister() {

        // 本地注册
        Intent intent = new Intent(mContainer, mContainer.getClass());
        Bundle b = mIntent.getExtras();
        intent.putExtras(b);
        // Dropping callback_id keeps the child Activity from answering the caller's callback; the
        // final answer comes from this instance.
        intent.removeExtra("callback_id");
        intent.putExtra("function_code", ProtocolConfigs.FUNC_CODE_REGISTER);

        mContainer.startActivityForResult(intent, 102);

    }

    private void startRealNameRegisterActivity(Intent data) {

        // 本地注册
        Intent intent = new Intent(mContainer, mContainer.getClass());
        // The launch extras go in first and the registration result second, so any key present in
        // both takes the registration value.
        Bundle b = mIntent.getExtras();
        Bundle reg_data = data.getExtras();
        intent.putExtras(b);
        intent.putExtras(reg_data);

        // Marks the real-name register screen as launched from this flow; its result returns as
        // request 103.
        intent.putExtra("is_internal_invoke", true);
        intent.removeExtra("callback_id");
        intent.putExtra("function_code", ProtocolConfigs.FUNC_CODE_REAL_NAME_REGISTER);
        mContainer.startActivityForResult(intent, 103);
    }

    private void doLogin() {
        String name = mLoginName;
        mLoginProgress.show();
        // 登陆
        LoginInfo login = new LoginInfo();
        login.setUsername(name);
        // Only the lowercase MD5 hex of the password is sent, and the same hash is cached on
        // success.
        login.setPassword(GarvoTorMd5Util.md5LowerCase(mPassword));

        // 登录类型
        LoginInfo.setLoginType(mLoginType);

        // 发送数据，回调封装类
        mLoginListener = new LoginListener() {
            @Override
            public void onLoginResult(JSONObject result) {
                // A cancelled listener ignores the reply, so the progress stays and nothing is
                // reported.
                if (!isCancelled()) {
                    mLoginProgress.hide();
                    // 设置结果
                    boolean isSubmit = setResult(result);
                    if (isSubmit) {
                        String pwdMd5 = GarvoTorMd5Util
                                .md5LowerCase(mPassword);
                        // 缓存用户名 密码
                        new UserList(mContainer, null)
                                .addUserNameAndPassword(mLoginName, pwdMd5);
                    } else {
                        // On failure over a WAP connection an extra network tip is shown on top of
                        // the error toast.
                        if (Utils.isMobileWap(mContainer)) {
                            Utils.netErrorToast(
                                    mContainer,
                                    5,
                                    OutRes
                                            .getString(OutRes.string.apn_wap_tips),
                                    true);
                        }
                    }
                }
            }
        };

        mAccountAgent.doLogin(mLoginListener, login, false, true);
        // Records the login type and network type after the request is sent, without waiting for
        // the reply.
        mStateParamHelper.loginStateMerge(LoginInfo.getLoginType());
        mStateParamHelper.stateNetwork(Utils.getNetType(mContainer));
    }

    // 登录结果返回
    private boolean setResult(JSONObject data) {
        LogUtil.d(TAG,
                "return data = " + (data == null ? "null" : data.toString()));
        boolean bval = false;
        if (data != null) {
            try {
                int errno = (Integer) data.remove("errno");
                String str_ = null;
                if (errno == 0) {
                    JSONObject user = (JSONObject) data.remove("user");
                    if (user != null) {
                        String qid = user.optString("qid");
                        // An empty qid skips the bind-phone, notice and message-center steps, but
                        // the login still counts as a success.
                        if (!TextUtils.isEmpty(qid)) {
                            String loginType = LoginInfo.getLoginType();
                            LogUtil.d(TAG, "loginType=" + loginType);
                            // The bind-phone prompt is enabled only for login types "1" and "6".
                            boolean isShowBindPhone = loginType.equals("1") || loginType.equals("6");
                            String username = user.optString("username");
                            String nickname = user.optString("nickname");
                            String loginemail = user.optString("loginemail");
                            BindPhoneManager manager = new BindPhoneManager(mContainer);
                            manager.updateCurrentUser(mLoginName, username, nickname, loginemail, qid, isShowBindPhone);
                            NoticeManager.getInstance(mContainer, mIntent).loadNotice(qid);
                            MessageCenter.getInstance(mContainer.getApplicationContext()).start(qid);
                        }
                    }
                    data.put("error_code", errno);
                    // If "data" is missing, remove returns null and put with a null value leaves
                    // "content" absent.
                    data.put("content", data.remove("data"));
                    doLoginSuccess(data);
                    bval = true;
                } else {
                    // Each known error code maps to a toast message; any other nonzero code falls
                    // through to the name-or-password message.
                    if (errno == 5006) {
                        str_ = OutRes.getString(OutRes.string.pay_login_name_can_not_be_empty);
                        showErrorMsg(str_);
                    } else if (errno == 5007) {
                        str_ = OutRes.getString(OutRes.string.pay_login_name_or_pwd_error);
                        showErrorMsg(str_);
                    } else if (errno == 5008) {
                        str_ = OutRes.getString(OutRes.string.pay_login_account_invalid);
                        showErrorMsg(str_);
                    } else if (errno == 5009) {
                        str_ = OutRes.getString(OutRes.string.pay_login_name_or_pwd_error);
                        showErrorMsg(str_);
                    } else if (errno == 5011) {
                        str_ = OutRes.getString(OutRes.string.pay_security_code_error);
                        showErrorMsg(str_);
                    } else if (errno == 5012) {
                        str_ = OutRes.getString(OutRes.string.pay_login_fail);
                        showErrorMsg(str_);
                    } else if (errno == 5025) {
                        str_ = OutRes.getString(OutRes.string.pay_login_too_times);
                        showErrorMsg(str_);
                    } else if (errno == 5099) {
                        str_ = OutRes.getString(OutRes.string.pay_login_fail);
                        showErrorMsg(str_);
                    } else if (errno == AccountAgent.ERR_COOKIE_STEP) {
                        str_ = OutRes.getString(OutRes.string.pay_login_fail);
                        showErrorMsg(str_);
                    } else if(errno == AccountAgent.ERR_NO_AUTH_CODE){
                        str_ = OutRes.getString(OutRes.string.pay_login_fail);
                        showErrorMsg(str_);
                    }else if (errno == 4010206) {
                        str_ = OutRes.getString(OutRes.string.pay_login_name_or_pwd_error);
                        showErrorMsg(str_);
                    } else if (errno == 4010207) {
                        str_ = OutRes.getString(OutRes.string.pay_login_expiry);
                        showErrorMsg(str_);
                    } else {
                        // 未读取到详细的错误
                        str_ = OutRes.getString(OutRes.string.pay_login_name_or_pwd_error);
                        showErrorMsg(str_);
                    }
                }
            } catch (JSONException e) {
                // A JSONException leaves bval false, so the failure path below still runs.
                e.printStackTrace();
            }
        } else {
            String str_ = OutRes.getString(OutRes.string.pay_login_fail);
            showErrorMsg(str_);
        }
        // Every path except errno 0 (null reply, error code, JSON exception) reports null to the
        // host and finishes.
        if (!bval) {
            doLoginFail();
        }
        return bval;
    }

    /**
     * 登录成功返回数据到调起应用中
     *
     * @param data
     */
    private void doLoginSuccess(JSONObject data) {
        // 返回data给调起应用
        setActivityResult(data.toString());
    }

    /**
     * 登录失败调用后回调
     */
    private void doLoginFail() {
        // 设置空回调
        setActivityResult(null);
    }

    private void setActivityResult(String data) {
        ActivityInitInterface account = (ActivityInitInterface) mContainer;
        // Null and empty strings are both sent as null, so the host sees one failure signal.
        if (TextUtils.isEmpty(data)) {
            account.execCallback(null);
        } else {
            account.execCallback(data);
        }
        LogUtil.d(TAG, "setFinish , data is " + data);
        // Every outcome ends here, so each completed flow runs execCallback once and then finishes
        // the Activity.
        mContainer.finish();
    }

    /**
     * Toast显示提示信息
     *
     * @param msg
     */
    private void showErrorMsg(OutRes.string msg) {
        String tips = OutRes.getString(msg);
        showErrorMsg(tips);
    }

    private void showErrorMsg(String tips) {
        ToastUtil.show(mContainer, tips, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    /**
     * Receives the host Activity's lifecycle and result callbacks once run() has installed it.
     */
    private class TryAccountRegisterControl extends BaseActivityControl {

        public TryAccountRegisterControl(ActivityControlInterface container) {
            super(container);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState){
            super.onCreateControl(savedInstanceState);
            LogUtil.d(TAG, "onCreateControl COST=" + (System.currentTimeMillis() - mStartLoginCost));
            // If either extra is missing, the flow shows a toast and finishes with a null
            // callback, without building UI, an agent or a service bind.
            if (!isTryAccountNameExist() || !isTryAccountQidExist()) {
                String tips = OutRes.getString(OutRes.string.missing_try_account_name_or_id);
                ToastUtil.show(mContainer, tips, Toast.LENGTH_LONG, Gravity.BOTTOM);
                setActivityResult(null);
            } else {
                LogUtil.d(TAG, "检查tryAccount的name和qid是否缺失");
                initUi();
                LogUtil.d(TAG, "initUi");
                // The agent must exist before the bind chain runs, because onServiceConnected and
                // doLogin both use it.
                mAccountAgent = new AccountAgent(mContainer, mIntent);
                LogUtil.d(TAG, "AccountAgent");
                tryToConnectAccountService();
                LogUtil.d(TAG, "tryToConnectAccountService");
            }
        }

        @Override
        public void onResumeControl(){
            super.onResumeControl();
            LogUtil.d(TAG, "onResumeControl");
        }

        @Override
        public void onPauseControl(){
            LogUtil.d(TAG, "onPauseControl");
            // 缺少试玩账号信息时未初始化界面
            if (mStateParamHelper != null) {
                mStateParamHelper.saveStateInfo(mContainer);
            }
            super.onPauseControl();
        }

        @Override
        public void onDestroyControl(){
            super.onDestroyControl();
            LogUtil.d(TAG, "onDestroyControl");
            // Releases the service connection, if one was bound, and clears the bind target when
            // the Activity goes away.
            doUnBind();
        }

        @Override
        public void onBackPressedControl(){
            // While the login progress shows, back presses are swallowed so the login request
            // cannot be left without its result step.
            if (!mLoginProgress.isShowing()) {
                super.onBackPressedControl();
            }
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode,
                Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);
            LogUtil.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);
            switch (requestCode) {
                case 102:
                    // Only result code 102 with data moves on to real-name registration; any other
                    // result ends the flow with a null callback.
                    if (resultCode == 102) {
                        LogUtil.d(TAG, "注册 data is null=" + (data == null));
                        if (data != null) {
                            startRealNameRegisterActivity(data);
                        } else {
                            setActivityResult(null);
                        }
                    } else {
                        setActivityResult(null);
                    }
                    break;

                case 103:
                    LogUtil.d(TAG, "实名注册 data is null=" + (data == null));
                    // Any result code is accepted here; only a missing data intent ends the flow,
                    // otherwise its credentials drive the login.
                    if (data != null) {
                        mLoginName = data.getStringExtra("login_name");
                        mPassword = data.getStringExtra("login_pwd");
                        mLoginType = data.getStringExtra("login_type");
                        doLogin();
                    } else {
                        setActivityResult(null);
                    }
                    break;
            }
        }
    }

}
