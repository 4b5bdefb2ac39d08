/*
 * Runs a quick-play or trial-play sign-in inside a host activity. run prepares the window and uses
 * reflection to install a control object. That object's onCreateControl builds the progress UI,
 * creates the account agents and tries to bind an external account service. Whether the bind
 * connects or is skipped, the flow reaches getUserList, which loads history names and the stored
 * local and global trial accounts, then walks a chain of Action objects. Each Action either
 * handles its case or passes it to a branch; the one that completes sends a JSON result through
 * the host's execCallback and finishes the activity. The agents, loaded accounts, shared intent
 * and progress view are fields every step reads, so the UI and agents must exist before any Action
 * runs.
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
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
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
import com.garvotor.outsdk.account.TryAccount;
import com.garvotor.outsdk.account.TryAccountAgent;
import com.garvotor.outsdk.account.TryAccountListener;
import com.garvotor.outsdk.account.TryAccountUtil;
import com.garvotor.outsdk.account.UserList;
import com.garvotor.outsdk.account.UserListListener;
import com.garvotor.outsdk.component.ResizeRelativeLayout;
import com.garvotor.outsdk.login.view.AnonymousLoginProgress;
import com.garvotor.outsdk.notice.NoticeManager;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.garvotor.sdk.protocols.ActivityInitInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executor started by the module layer. The type passed to the constructor decides which Action
 * chain getUserList builds and which failure text is reported.
 */
public class QuickPlay implements ModuleLayer.ExecutorByUI {

    private static final String TAG = "QuickPlay";

    /** 快速游戏接口 */
    public static final int TYPE_QUICK_PLAY = 0;

    /** 试玩接口 */
    public static final int TYPE_TRY_PLAY = 1;

    /** 成功回调码 */
    public static final int CALLBACK_OK = 0;

    /** 普通出错码 */
    public static final int CALLBACK_ERR_NORMAL = 1;

    /** 用户放弃操作 */
    public static final int CALLBACK_ERR_USER_CANCEL = 2;

    /** 本模块负责加载资源 */
    private LoadResource mLoadResource;
    
    /** 填充模块显示控件的布局 */
    private ResizeRelativeLayout mMainLayoutParent;

    /** 快速游戏的登陆进度显示进度条 */
    private AnonymousLoginProgress mLoginProgress;

    /** 账号服务 */
    private IAccountService mAccountService;

    /** 账号代理，用来帮助调用账号操作 */
    private AccountAgent mAccountAgent;

    /** 历史用户列表，这里只需要用户名就可以 */
    private UserList mUserList;

    /** 试玩账号的代理对象 */
    private TryAccountAgent mTryAccountAgent;

    /** 这个类型说明是试玩类型还是快速游戏类型 */
    private int mTryPlayType;

    /** 本地保存的试玩帐号 */
    private TryAccount mLocalTryAccount;

    /** 本地保存的全局试玩帐号 */
    private TryAccount mGlobalTryAccount;

    /** 保存外部调用传递过来的Intent */
    private Intent mIntent;

    /** 主Activity */
    private Activity mContainer;

    /** 主Activity是否是横屏 */
    private boolean mIsLandscape;

    /** 账号服务连接对象 */
    private ServiceConnection mServiceConnection;

    /** 计时使用的，开始验证账号的时刻 */
    private long mStartPlayCost;

    /** 计时使用的，连接服务需要的时间 */
    private long mBindServiceCost;

    /** 已经安装的360账号中心的版本号 */
    private int mInstalledAccountCenterVer;

    /** 已安装的应用市场的服务版本 */
    private int mAppStoreServiceVer;

    public QuickPlay(int type) {
        // Any value other than TYPE_TRY_PLAY makes isTryPlay false.
        mTryPlayType = type;
        if (isTryPlay()) {
            LogUtil.d(TAG, "试玩接口");
        } else {
            LogUtil.d(TAG, "快速游戏接口");
        }
    }

    /** 是否是试玩接口 */
    private boolean isTryPlay() {
        return TYPE_TRY_PLAY == mTryPlayType;
    }

    @Override
    public void run(ActivityControlInterface container, int protocolVer, Intent intent) {
        LogUtil.d(TAG, "run() called");
        // Start time for the COST logs printed later in onCreateControl and tryBindAccountService.
        mStartPlayCost = System.currentTimeMillis();

        mIntent = intent;
        mContainer = (Activity) container;
        mLoadResource = LoadResource.getInstance(mContainer);

        LogUtil.d(TAG, "保存数据");

        // A missing extra defaults to landscape.
        mIsLandscape = mIntent.getBooleanExtra("screen_orientation", true);
        DrawableUtil.setOrientation(mIsLandscape, mContainer);

        // Window features must be requested before a content view is set; setContentView first
        // happens later, in initMainLayoutParent, which is reached from onCreateControl.
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        LogUtil.d(TAG, "设置横竖屏");

        // A missing extra defaults to a transparent background.
        boolean isBgTransparent = mIntent.getBooleanExtra("login_bg_transparent", true);
        DrawableUtil.setBackground(isBgTransparent, mLoadResource, mContainer);

        LogUtil.d(TAG, "设置透明");

        // 默认的转移事件控制权
        try {
            // getDeclaredMethod looks only at the container's concrete class, not its
            // superclasses, so setActivityControl must be declared there. The installed
            // QuickPlayControl receives the activity's lifecycle calls, which is where UI setup
            // and binding start. If reflection throws, only the trace is printed and run returns
            // normally without installing a control.
            Method m = mContainer.getClass().getDeclaredMethod("setActivityControl",
                    ActivityControlInterface.class);
            m.invoke(mContainer, new QuickPlayControl((ActivityControlInterface) mContainer));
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

    /** 如果账号服务还未连接，尝试连接 */
    private void tryBindAccountService() {
        // Version of the account service found on the device; BindAppStoreService tries to bind
        // only when it is at least 50.
        mAppStoreServiceVer = AccountUtils.getAppStoreAccountServiceVersion(mContainer);
        LogUtil.d(TAG, "mAppStoreServiceVer=" + mAppStoreServiceVer);

        // Two-step chain: try to bind, and otherwise GiveUpBind continues without a service.
        // getUserList then runs either directly from GiveUpBind or later from onServiceConnected
        // after an accepted bind.
        Action bindAppStoreService = new BindAppStoreService();
        Action giveUpBind = new GiveUpBind();
        bindAppStoreService.addBranch(giveUpBind);

        // 启动
        bindAppStoreService.doAction();

        // The logged cost covers only starting the bind, because the connection completes
        // asynchronously.
        LogUtil.d(TAG, "tryBindAccountService COST=" + (System.currentTimeMillis() - mStartPlayCost));
    }

    /** 初始化UI控件 */
    private void initUi() {
        // The layout must exist before the progress view is added to it. Actions call
        // mLoginProgress.show and hide, so initUi has to finish before any chain runs.
        initMainLayoutParent();
        initQuickPlayProgress();

        // Keeps the soft keyboard hidden at start and lets the window resize when the keyboard
        // opens.
        mContainer.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** 初始化一些代理对象，如：账号代理 */
    private void initAgents() {
        // Both agents share the caller's intent. The connection callbacks in doBind set or clear
        // the service on both agents, so the agents must exist before tryBindAccountService.
        mAccountAgent = new AccountAgent(mContainer, mIntent);
        mTryAccountAgent = new TryAccountAgent(mContainer, mIntent);

        LogUtil.d(TAG, "账号代理");
    }

    /** 初始化主布局控件 */
    private void initMainLayoutParent() {
        // The resize layout fills the window and becomes the activity's whole content view.
        mMainLayoutParent = new ResizeRelativeLayout(mContainer);
        mMainLayoutParent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        mContainer.setContentView(mMainLayoutParent);
    }

    /** 初始化快速游戏的进度条控件 */
    private void initQuickPlayProgress() {
        mLoginProgress = new AnonymousLoginProgress(mContainer);
        // Created hidden. Actions show it while a request is in flight, and onBackPressedControl
        // uses its visibility to block leaving.
        mLoginProgress.hide();
        mMainLayoutParent.addView(mLoginProgress);
    }

    /** 获取历史用户列表 */
    private void getUserList() {
        // The listener decides the path: once the names arrive it loads both stored trial accounts
        // and starts the chain. Only TYPE_QUICK_PLAY picks doQuickPlay; every other type value
        // goes to doTryPlay.
        mAccountAgent.getUserList(new UserListListener() {

            @Override
            public void onGotUserList(String[] userList) {
                initUserList(userList);
                initTryAccount();

                if (mTryPlayType == TYPE_QUICK_PLAY) {
                    doQuickPlay();
                } else {
                    doTryPlay();
                }
            }
        });
    }

    /** 初始化用户名列表 */
    private void initUserList(String[] userList) {
        // Copies the names in reverse order, so [a, b, c] becomes c, b, a. Null or empty input
        // gives an empty list, not a null one.
        LinkedList<String> remoteUserNames = new LinkedList<String>();
        if (userList != null && userList.length > 0) {
            for (int i = userList.length - 1; i >= 0; i--) {
                remoteUserNames.add(userList[i]);
            }
        }

        mUserList = new UserList(mContainer, remoteUserNames);
    }

    /** 初始化试玩账号 */
    private void initTryAccount() {
        // The boolean selects the local (true) or global (false) store, the same pairing the
        // delete, addOrUpdate and query calls use in the Actions.
        mLocalTryAccount = TryAccountUtil.query(mContainer, true);
        LogUtil.d(TAG, "mLocalTryAccount=" + mLocalTryAccount.toJsonString(false));
        mGlobalTryAccount = TryAccountUtil.query(mContainer, false);
        LogUtil.d(TAG, "mGlobalTryAccount=" + mGlobalTryAccount.toJsonString(false));
    }

    /** 进行快速游戏操作 */
    private void doQuickPlay() {
        // Quick-play order: reuse the local trial, then reuse the global trial. With no usable
        // global trial, a user who has history names is sent to the login screen. Otherwise a new
        // global trial is requested from the service, then a new local one, and FailedAction ends
        // the chain.
        Action shouldUseLocalTryAccount = new UseLocalTryAccount();
        Action shouldUseGlobalTryAccount = new UseGlobalTryAccount();
        Action requestGlobalTryAccount = new LostGlobalTryAccount();
        Action shouldViewHistoryLogin = new LoginIfHasHistory();
        Action shouldGetGlobalTryAccount = new CreateGlobalTryAccount();
        Action shouldGetLocalTryAccount = new CreateLocalTryAccount();
        Action failedAction = new FailedAction();
        shouldUseLocalTryAccount.addBranch(shouldUseGlobalTryAccount);
        // addBranch returns the receiver, so index 0 is LoginIfHasHistory and index 1 is
        // LostGlobalTryAccount. Index 1 is reached only through UseGlobalTryAccount's own
        // doBranch(1) calls.
        shouldUseGlobalTryAccount.addBranch(shouldViewHistoryLogin).addBranch(requestGlobalTryAccount);
        requestGlobalTryAccount.addBranch(shouldGetGlobalTryAccount);
        shouldViewHistoryLogin.addBranch(shouldGetGlobalTryAccount);
        shouldGetGlobalTryAccount.addBranch(shouldGetLocalTryAccount);
        shouldGetLocalTryAccount.addBranch(failedAction);

        // 启动
        shouldUseLocalTryAccount.doAction();
    }

    /** 进行试玩操作 */
    private void doTryPlay() {
        // Trial play uses the same chain without LoginIfHasHistory. A missing global trial
        // therefore goes straight to requesting a new one, and the login screen is never offered.
        Action shouldUseLocalTryAccount = new UseLocalTryAccount();
        Action shouldUseGlobalTryAccount = new UseGlobalTryAccount();
        Action requestGlobalTryAccount = new LostGlobalTryAccount();
        Action shouldGetGlobalTryAccount = new CreateGlobalTryAccount();
        Action shouldGetLocalTryAccount = new CreateLocalTryAccount();
        Action failedAction = new FailedAction();
        shouldUseLocalTryAccount.addBranch(shouldUseGlobalTryAccount);
        // Here index 0 is CreateGlobalTryAccount and index 1 is LostGlobalTryAccount.
        shouldUseGlobalTryAccount.addBranch(shouldGetGlobalTryAccount).addBranch(requestGlobalTryAccount);
        requestGlobalTryAccount.addBranch(shouldGetGlobalTryAccount);
        shouldGetGlobalTryAccount.addBranch(shouldGetLocalTryAccount);
        shouldGetLocalTryAccount.addBranch(failedAction);

        // 启动
        shouldUseLocalTryAccount.doAction();
    }

    /** 尝试绑定帐号中心 */
    private boolean doBind(String packageName, String serviceName, String legalServicePublicKey) {
        // Start time for the Bind cost log in onServiceConnected.
        mBindServiceCost = System.currentTimeMillis();

        boolean isBindSuccess = false;
        // On connect, the service is handed to both agents and getUserList starts. On disconnect,
        // it is cleared from both agents and bind_target is dropped.
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mAccountService = null;
                mAccountAgent.setAccountService(null);
                mTryAccountAgent.setAccountService(null);
                mIntent.removeExtra("bind_target");
                LogUtil.d(TAG, "onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.d(TAG, "Bind cost=" + (System.currentTimeMillis() - mBindServiceCost));

                // Wraps the binder in the AIDL proxy so the agents can call the remote service.
                mAccountService = IAccountService.Stub.asInterface(service);
                mAccountAgent.setAccountService(mAccountService);
                mTryAccountAgent.setAccountService(mAccountService);
                LogUtil.d(TAG, "calling uid: " + Binder.getCallingUid());
                LogUtil.d(TAG, "calling pid: " + Binder.getCallingPid());

                LogUtil.d(TAG, "onServiceConnected");

                // 开始登录验证账号
                getUserList();
            }
        };

        // The action plus an explicit component targets exactly packageName/serviceName.
        Intent serviceIntent = new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE");
        ComponentName cn = new ComponentName(packageName, serviceName);
        serviceIntent.setComponent(cn);
        // Binding is attempted only when AccountUtils reports that the target carries the expected
        // public key; otherwise the method returns false without binding.
        if (AccountUtils.foundLegalPublicKey(mContainer, serviceIntent, packageName,
                legalServicePublicKey)) {
            LogUtil.d(TAG, "账号服务签名合法，通过检查");
            // true means only that the bind was accepted; the service itself arrives later in
            // onServiceConnected.
            if (mContainer.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                isBindSuccess = true;
            } else {
                LogUtil.d(TAG, "绑定账号服务失败");
            }
        } else {
            LogUtil.d(TAG, "账号服务签名不合法，放弃绑定");
        }

        if (!isBindSuccess) {
            // Only a connection whose bind was accepted is kept, so a null field tells doUnBind
            // there is nothing to release.
            mServiceConnection = null;
        }

        return isBindSuccess;
    }

    /** 退出的时候要解绑定 */
    private void doUnBind() {
        // Unbinds whenever a bind was accepted, connected or not. bind_target is cleared either
        // way.
        if (mServiceConnection != null) {
            mContainer.unbindService(mServiceConnection);
        }

        mIntent.removeExtra("bind_target");
    }

    /** 如果试玩账号发生了更换，给与Toast提示 */
    private void showToastIfQidChanged(TryAccount tryAccountRequested, TryAccount tryAccount) {
        // Callers pass the account held before a request and the one the request returned.
        if (isTryAccountQidChanged(tryAccountRequested, tryAccount)) {
            String toastMsg = OutRes.getString(OutRes.string.try_account_is_expired);
            ToastUtil.show(mContainer, toastMsg, Toast.LENGTH_LONG, Gravity.BOTTOM);
        }
    }

    /** 检查试玩账号的QID是否发生了变化 */
    private boolean isTryAccountQidChanged(TryAccount tryAccountRequested, TryAccount tryAccount) {
        // Null or disabled on either side gives false. For example, two enabled accounts with qids
        // a and b give true, and so does the expiry toast.
        boolean isChanged = false;
        if (tryAccountRequested != null && tryAccount != null) {
            if (tryAccountRequested.isEnable() && tryAccount.isEnable()) {
                isChanged = !tryAccountRequested.getQid().equals(tryAccount.getQid());
            }
        }
        return isChanged;
    }

    /** 成功通知外部 */
    private void notifyPlaySuccess(TryAccount tryAccount) {
        // The host activity must implement ActivityInitInterface. The callback goes out first,
        // then notices and MessageCenter start for the account's qid, and finish comes last.
        ActivityInitInterface act = (ActivityInitInterface) mContainer;
        // An enabled account named n with qid q gives
        // {"error_code":0,"is_try_account":true,"content":{"name":"n","qid":"q"}}; a disabled one
        // gives only {"error_code":0}.
        act.execCallback(toCallbackJsonString(CALLBACK_OK, null, tryAccount));
        
        String qid = tryAccount.getQid();
        NoticeManager.getInstance(mContainer, mIntent).loadNotice(qid);
        MessageCenter.getInstance(mContainer.getApplicationContext()).start(qid);
        
        mContainer.finish();
    }

    /** 成功通知外部 */
    private void notifyPlaySuccess(String jsonData) {
        // Forwards the login result JSON unchanged. Unlike the TryAccount overload, this path
        // loads no notices and does not start MessageCenter.
        ActivityInitInterface act = (ActivityInitInterface) mContainer;
        act.execCallback(jsonData);

        mContainer.finish();
    }

    /** 失败通知外部 */
    private void notifyPlayFailed(int errCode) {
        // errCode is only logged; the host always receives CALLBACK_ERR_NORMAL with a message
        // chosen by the interface type.
        LogUtil.d(TAG, "notifyPlayFailed=" + errCode);
        String errMsg = null;
        if (isTryPlay()) {
            // 试玩接口，试玩失败
            errMsg = getOutString(OutRes.string.try_play_failed);
        } else {
            // 快速游戏接口，快速游戏失败了
            errMsg = getOutString(OutRes.string.quick_play_failed);
        }

        ActivityInitInterface act = (ActivityInitInterface) mContainer;
        act.execCallback(toCallbackJsonString(CALLBACK_ERR_NORMAL, errMsg));

        mContainer.finish();
    }

    /** 用户放弃快速登陆 */
    private void notifyPlayCancel() {
        ActivityInitInterface act = (ActivityInitInterface) mContainer;
        // Sends {"error_code":2,"error_msg":<cancel text>}.
        act.execCallback(toCallbackJsonString(CALLBACK_ERR_USER_CANCEL,
                getOutString(OutRes.string.user_cancel_login)));

        mContainer.finish();
    }

    /** 返回给外部的JSON格式字符串 */
    private String toCallbackJsonString(int code, String message) {
        // error_msg is added only for non-empty text, so (1, null) gives {"error_code":1}. A
        // JSONException is only printed, and whatever was put before it is still returned.
        JSONObject jo = new JSONObject();
        try {
            jo.put("error_code", code);
            if (!TextUtils.isEmpty(message)) {
                jo.put("error_msg", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "toCallbackJsonString=" + jo.toString());
        return jo.toString();
    }

    /** 返回给外部的JSON格式字符串 */
    private String toCallbackJsonString(int code, String message, TryAccount tryAccount) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("error_code", code);
            if (!TextUtils.isEmpty(message)) {
                jo.put("error_msg", message);
            }

            // A null or disabled account adds nothing beyond error_code and the optional message.
            if (tryAccount != null && tryAccount.isEnable()) {
                jo.put("is_try_account", true);

                JSONObject joTryAccount = new JSONObject();
                joTryAccount.put("name", tryAccount.getName());
                joTryAccount.put("qid", tryAccount.getQid());

                jo.put("content", joTryAccount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "toCallbackJsonString=" + jo.toString());
        return jo.toString();
    }

    /**
     * 负责Activity控制对象
     */
    private class QuickPlayControl extends BaseActivityControl {

        /**
         * Receives the host activity's lifecycle calls once run installs it. Every override except
         * onBackPressedControl always calls super.
         */
        public QuickPlayControl(ActivityControlInterface act) {
            super(act);
        }

        /**
         * 初始化UI、代理对象并绑定服务
         */
        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            // Order matters: the UI and agents must exist before binding, because GiveUpBind
            // starts the Action chain synchronously and a connection starts it later, and the
            // chain uses both.
            super.onCreateControl(savedInstanceState);
            LogUtil.d(TAG, "onCreateControl COST=" + (System.currentTimeMillis() - mStartPlayCost));

            initUi();
            initAgents();

            tryBindAccountService();
        }

        @Override
        public void onResumeControl() {
            super.onResumeControl();
            LogUtil.d(TAG, "onResumeControl");
        }

        @Override
        public void onPauseControl() {
            LogUtil.d(TAG, "onPauseControl");
            super.onPauseControl();
        }

        /**
         * 销毁时解绑账号服务
         */
        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
            LogUtil.d(TAG, "onDestroyControl");
            // Releases the connection made in doBind so it does not outlive the activity.
            doUnBind();
        }

        /**
         * 按返回键的时候
         */
        @Override
        public void onBackPressedControl() {
            // While the progress view is visible a request is running, so back is swallowed
            // instead of passed to super.
            if (mLoginProgress.isShowing()) {
                // 正在登录，正在获取账号，不允许用户退出
            } else {
                super.onBackPressedControl();
            }
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);

            LogUtil.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);

            // 106 is the request code LoginIfHasHistory uses to start the login screen.
            switch (requestCode) {
                case 106: {
                    // 登录模块返回
                    if (data != null) {
                        String jsonString = data.getStringExtra("data");
                        if (!TextUtils.isEmpty(jsonString)) {
                            String authorizationCode = parseAuthorizationCode(jsonString);
                            if (!TextUtils.isEmpty(authorizationCode)) {
                                try {
                                    JSONObject jo = new JSONObject(jsonString);
                                    // Marks the result as a formal account before forwarding it;
                                    // break then leaves the switch, so a cancel is not also sent.
                                    jo.put("is_try_account", false);
                                    notifyPlaySuccess(jo.toString());
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    notifyPlayCancel();
                    break;
                }
            }
        }

        private String parseAuthorizationCode(String jsonString) {
            String authorizationCode = null;
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject jo = new JSONObject(jsonString);
                    // optInt returns 0 when error_code is missing, so a missing code is treated
                    // like success and the code is read from content.
                    int errorCode = jo.optInt("error_code");
                    if (errorCode == 0) {
                        authorizationCode = jo.optJSONObject("content").optString("code");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "parseAuthorizationCode=" + authorizationCode);
            return authorizationCode;
        }
    }

    /**
     * 封装了分支的Action，内部可以保存多个分支。
     * 自己不处理或处理失败时，交给第一个分支处理。
     */
    private abstract class Action {

        /** 分支数组 */
        private List<Action> branches = new LinkedList<Action>();

        /** Action增加分支，并且返回自身 */
        public Action addBranch(Action action) {
            // Branches keep insertion order; index 0 is the one doAction falls back to.
            branches.add(action);
            return this;
        }

        /** Action真正要执行的方法 */
        public void doAction() {
            // handle runs only when shouldHandleByMe is true. true from handle ends this Action
            // even when work continues in a callback; false passes control to branch 0 at once.
            if (shouldHandleByMe() && handle()) {
                // 我来处理了，并且是完成处理了，那就可以直接返回了。
                return;
            }

            // 对于不是我来处理或者我处理后要求传递的给后续Action，将进到这里来
            doBranch(0);
        }

        /**
         * 触发子Action 如果调用一个不存在的index分支，则返回-1
         * 如果存在，就返回该index，然后启动它。
         */
        protected int doBranch(int index) {
            // A missing index, such as 1 on an Action with one branch, is only logged and gives
            // -1; callers here ignore the return value.
            if (index >= 0 && branches.size() > index) {
                Action action = branches.get(index);
                if (action != null) {
                    action.doAction();
                    return index;
                }
            }

            LogUtil.e(TAG, "调用了不存在的Action");
            return -1;
        }

        /** 在操作前进行判断 */
        public abstract boolean shouldHandleByMe();

        /** 处理的内容 */
        public abstract boolean handle();
    }

    /**
     * 在tryBindAccountService中绑定不成功的处理
     */
    private class GiveUpBind extends Action {

        @Override
        public boolean shouldHandleByMe() {
            // Always accepts, so as the sole branch of BindAppStoreService it runs whenever that
            // Action declines or its bind fails.
            return true;
        }

        @Override
        public boolean handle() {
            LogUtil.d(TAG, "无法绑定任何服务");
            // Continues without a connected service; the agents keep whatever service they had,
            // which after construction is none set by this class.
            getUserList();
            return true;
        }
    }

    /**
     * 在tryBindAccountService中绑定手机助手账号服务
     */
    private class BindAppStoreService extends Action {

        @Override
        public boolean shouldHandleByMe() {
            // Binds only when the installed service version is at least 50; a lower or zero
            // version goes straight to GiveUpBind.
            return mAppStoreServiceVer >= 50;
        }

        @Override
        public boolean handle() {
            boolean success = true;

            // 绑定手机助手服务
            String[] bindParams = AccountConstants.getBindParams(1);
            // The array is read as package, service class and expected public key, in the order
            // doBind takes them.
            if (doBind(bindParams[0], bindParams[1], bindParams[2])) {
                // Records on the shared intent that target 1 was bound. The extra is removed again
                // on disconnect or in doUnBind.
                mIntent.putExtra("bind_target", 1);
                LogUtil.d(TAG, "绑定手机助手账号服务成功，等待手机助手账号服务回调");
            } else {
                success = false;
            }

            // false sends the chain to GiveUpBind.
            return success;
        }
    }

    /**
     * 绑定360安全登录器服务，当前不处理
     */
    private class BindAccountCenter extends Action {

        @Override
        public boolean shouldHandleByMe() {
            return false;
        }

        @Override
        public boolean handle() {
            boolean success = true;

            // 绑定360安全登录器
            String[] bindParams = AccountConstants.getBindParams(0);
            if (doBind(bindParams[0], bindParams[1], bindParams[2])) {
                mIntent.putExtra("bind_target", 0);
                LogUtil.d(TAG, "绑定360安全登录器服务成功，等待360安全登录器服务回调");
            } else {
                success = false;
            }

            return success;
        }
    }

    /** 本地使用上次的试玩账号的处理 */
    private class UseLocalTryAccount extends Action {

        @Override
        public boolean shouldHandleByMe() {
            // Needs an enabled stored local trial account; otherwise UseGlobalTryAccount runs.
            return mLocalTryAccount != null && mLocalTryAccount.isEnable();
        }

        @Override
        public boolean handle() {
            LogUtil.d(TAG, "UseLocalTryAccount有用过的本地申请的试玩账号");
            mLoginProgress.show();
            // The agent's return value decides whether the chain stops here, and false falls back
            // to UseGlobalTryAccount. On success the stored local account is replaced by the
            // returned one, after an expiry toast if its qid changed.
            return mTryAccountAgent.useLocalTryAccount(mLocalTryAccount.getTryId(),
                    new TryAccountListener() {

                        @Override
                        public void onResult(int errCode, TryAccount tryAccount) {
                            LogUtil.d(TAG, "UseLocalTryAccount onResult=" + errCode);
                            LogUtil.d(TAG, "tryAccount=" + tryAccount.toJsonString(false));

                            if (errCode == 0) {
                                showToastIfQidChanged(mLocalTryAccount, tryAccount);
                                mLocalTryAccount = tryAccount;
                                notifyPlaySuccess(tryAccount);
                            } else {
                                notifyPlayFailed(errCode);
                            }
                        }
                    });
        }
    }

    /** 使用上次的全局试玩账号的处理 */
    private class UseGlobalTryAccount extends Action {

        @Override
        public boolean shouldHandleByMe() {
            return mGlobalTryAccount != null && mGlobalTryAccount.isEnable();
        }

        @Override
        public boolean handle() {
            // handle always returns true, so this Action never reaches branch 0 through doAction;
            // every continuation is an explicit doBranch call.
            mLoginProgress.show();
            // Without the account service, the global account is refreshed by LostGlobalTryAccount
            // at index 1 instead.
            if (mTryAccountAgent.isAccountServiceOn()) {
                LogUtil.d(TAG, "UseGlobalTryAccount有用过的全局申请的试玩账号，且账号服务可用");
                // 通过账号服务使用全局申请的试玩账号
                mTryAccountAgent.useGlobalTryAccount(mGlobalTryAccount, new TryAccountListener() {

                    @Override
                    public void onResult(int errCode, TryAccount tryAccount) {
                        LogUtil.d(TAG, "UseGlobalTryAccount onResult=" + errCode);
                        LogUtil.d(TAG, "tryAccount=" + tryAccount.toJsonString(false));

                        if (errCode == 0) {
                            showToastIfQidChanged(mGlobalTryAccount, tryAccount);
                            mGlobalTryAccount = tryAccount;

                            // A non-empty account means the trial became a formal account. The
                            // name is added to the history list with password auto, the global
                            // trial is deleted and re-queried, and branch 0 continues:
                            // LoginIfHasHistory for quick play, CreateGlobalTryAccount for trial
                            // play.
                            String account = tryAccount.getAccount();
                            if (TextUtils.isEmpty(account)) {
                                notifyPlaySuccess(tryAccount);
                            } else {
                                // The conversion toast appears only for quick play with a
                                // registered account, and its text is followed by the account
                                // name.
                                if (!isTryPlay() && tryAccount.isRegister()) {
                                    String toastMsg = OutRes
                                            .getString(OutRes.string.try_account_changed_to_formal_account);
                                    toastMsg += account;
                                    ToastUtil.show(mContainer, toastMsg, Toast.LENGTH_LONG,
                                            Gravity.BOTTOM);
                                }

                                if (!mUserList.isUserNameExit(account)) {
                                    mUserList.addUserNameAndPassword(account, "auto");
                                }

                                // 已经使用过了
                                TryAccountUtil.delete(mContainer, false);
                                mGlobalTryAccount = TryAccountUtil.query(mContainer, false);
                                // 根据是否试玩继续往下走
                                doBranch(0);
                            }
                        } else {
                            // Error 99110 ends the flow as a failure; any other error retries
                            // through LostGlobalTryAccount at index 1.
                            if (errCode != 99110) {
                                // 获取账号出现异常。
                                doBranch(1);
                            } else {
                                notifyPlayFailed(errCode);
                            }
                        }
                    }
                });
            } else {
                LogUtil.d(TAG, "UseGlobalTryAccount有用过的全局申请的试玩账号，但账号服务不可用");
                // 没有账号服务，交给自己请求服务器的分支
                doBranch(1);
            }
            return true;
        }
    }

    /**
     * 有历史正式账号时，调用登录模块
     */
    private class LoginIfHasHistory extends Action {

        @Override
        public boolean shouldHandleByMe() {
            // Only for quick play with at least one history name; otherwise branch 0 requests a
            // new global trial.
            return !isTryPlay() && mUserList.hasUserList();
        }

        @Override
        public boolean handle() {
            LogUtil.d(TAG, "LoginIfHasHistory有历史正式账号，调用登录模块");
            // Hides progress because the outcome now arrives through onActivityResultControl
            // rather than an agent listener.
            mLoginProgress.hide();

            // 没有任何可用的试玩账号，但用户有之前的登录记录，则再次打开登录界面
            Intent loginIntent = new Intent(mContainer, mContainer.getClass());
            loginIntent.putExtras(mIntent.getExtras());
            loginIntent.putExtra("function_code", ProtocolConfigs.FUNC_CODE_QUICK_PLAY_LOGIN);
            mContainer.startActivityForResult(loginIntent, 106);
            return true;
        }
    }

    private class LostGlobalTryAccount extends Action {

        @Override
        public boolean shouldHandleByMe() {
            // Requires an enabled global trial; declining passes to CreateGlobalTryAccount.
            return mGlobalTryAccount != null && mGlobalTryAccount.isEnable();
        }

        @Override
        public boolean handle() {
            LogUtil.d(TAG, "LostGlobalTryAccount无法通过账号服务请求全局试玩账号，需要自己请求服务器去获取最新试玩账号信息");

            // 无法通过账号服务申请全局试玩账号，需要自己直接请求服务器。
            mLoginProgress.show();
            // Asks the server directly by try id; a false return falls to CreateGlobalTryAccount.
            return mTryAccountAgent.useTryAccount(mGlobalTryAccount.getTryId(),
                    new TryAccountListener() {

                        @Override
                        public void onResult(int errCode, TryAccount tryAccount) {
                            LogUtil.d(TAG, "LostGlobalTryAccount onResult=" + errCode);
                            LogUtil.d(TAG, "tryAccount=" + tryAccount.toJsonString(false));

                            if (errCode == 0) {
                                showToastIfQidChanged(mGlobalTryAccount, tryAccount);
                                // In trial play, a registered account is dropped and a fresh
                                // global trial is requested via branch 0. An unregistered one with
                                // a different qid is saved as the local account after the global
                                // store is cleared. One with the same qid updates the global
                                // store. Both unregistered cases report success.
                                if (isTryPlay()) {
                                    // 试玩接口
                                    if (tryAccount.isRegister()) {
                                        // 试玩接口，注册过了。
                                        TryAccountUtil.delete(mContainer, false);
                                        mGlobalTryAccount = TryAccountUtil.query(mContainer, false);

                                        LogUtil.d(TAG, "试玩接口：LostGlobalTryAccount全局试玩账号已被注册，删除该账号，新建试玩账号");
                                        doBranch(0);
                                    } else {
                                        if(isTryAccountQidChanged(mGlobalTryAccount, tryAccount)) {
                                            //更换帐号了
                                            TryAccountUtil.delete(mContainer, false);
                                            
                                            // true puts it in the local store, which the re-query
                                            // below reads back into mLocalTryAccount.
                                            TryAccountUtil.addOrUpdate(mContainer, tryAccount, true);
                                            mGlobalTryAccount = TryAccountUtil.query(mContainer, false);
                                            mLocalTryAccount = TryAccountUtil.query(mContainer, true);
                                            
                                            LogUtil.d(TAG, "试玩接口：LostGlobalTryAccount全局试玩账号已过期，保存为本地账号");
                                        } else {
                                            TryAccountUtil.addOrUpdate(mContainer, tryAccount, false);
                                            mGlobalTryAccount = tryAccount;
                                            
                                            LogUtil.d(TAG, "试玩接口：LostGlobalTryAccount全局试玩账号未被注册，继续使用该账号试玩");
                                        }

                                        notifyPlaySuccess(tryAccount);
                                    }
                                } else {
                                    // 快速游戏接口
                                    TryAccountUtil.addOrUpdate(mContainer, tryAccount, false);
                                    mGlobalTryAccount = tryAccount;

                                    if (tryAccount.isRegister()) {
                                        // 快速游戏接口，注册过了。
                                        // 提示用户，继续用现在的账号试玩
                                        String toastMsg = OutRes
                                                .getString(OutRes.string.try_account_is_registered);
                                        ToastUtil.show(mContainer, toastMsg, Toast.LENGTH_LONG,
                                                Gravity.BOTTOM);
                                        LogUtil.d(TAG,
                                                "快速游戏接口：LostGlobalTryAccount全局试玩账号已被注册，提示用户，并继续使用该账号试玩");
                                    } else {
                                        LogUtil.d(TAG, "快速游戏接口：LostGlobalTryAccount全局试玩账号未被注册，继续使用该账号试玩");
                                    }

                                    notifyPlaySuccess(tryAccount);
                                }
                            } else {
                                notifyPlayFailed(errCode);
                            }
                        }
                    });
        }
    }

    private class CreateLocalTryAccount extends Action {

        @Override
        public boolean shouldHandleByMe() {
            // Requires both stored trials to be disabled; if either is still enabled, the chain
            // ends in FailedAction.
            return !mLocalTryAccount.isEnable() && !mGlobalTryAccount.isEnable();
        }

        @Override
        public boolean handle() {
            if (isTryPlay()) {
                LogUtil.d(TAG, "试玩接口：CreateLocalTryAccount没有发现用过的本地和全局试玩账号，没有获取全局试玩账号，本地直接请求服务器获取：本地试玩账号");
            } else {
                LogUtil.d(TAG, "快速游戏接口：CreateLocalTryAccount没有历史正式账号，没有发现用过的本地和全局试玩账号，没有获取全局试玩账号，本地直接请求服务器获取：本地试玩账号");
            }

            mLoginProgress.show();
            // On success the new trial replaces mLocalTryAccount and is reported; an error is
            // reported as a failure.
            mTryAccountAgent.newLocalTryAccount(new TryAccountListener() {

                @Override
                public void onResult(int errCode, TryAccount tryAccount) {
                    LogUtil.d(TAG, "CreateLocalTryAccount onResult=" + errCode);
                    LogUtil.d(TAG, "tryAccount=" + tryAccount.toJsonString(false));

                    if (errCode == 0) {
                        mLocalTryAccount = tryAccount;
                        notifyPlaySuccess(tryAccount);
                    } else {
                        notifyPlayFailed(errCode);
                    }
                }
            });
            // Returns true at once, and the outcome is delivered only through the listener.
            return true;
        }
    }

    /**
     * 通过账号服务申请全局试玩账号
     */
    private class CreateGlobalTryAccount extends Action {

        @Override
        public boolean shouldHandleByMe() {
            // Needs a connected service and no enabled trial of either kind; otherwise
            // CreateLocalTryAccount runs.
            return mTryAccountAgent.isAccountServiceOn() && !mLocalTryAccount.isEnable()
                    && !mGlobalTryAccount.isEnable();
        }

        @Override
        public boolean handle() {
            if (isTryPlay()) {
                LogUtil.d(TAG, "试玩接口：CreateGlobalTryAccount没有发现用过的本地和全局试玩账号，请求账号服务获取：全局试玩账号");
            } else {
                LogUtil.d(TAG, "快速游戏接口：CreateGlobalTryAccount没有历史正式账号，没有发现用过的本地和全局试玩账号，请求账号服务获取：全局试玩账号");
            }

            mLoginProgress.show();
            mTryAccountAgent.newGlobalTryAccount(new TryAccountListener() {

                @Override
                public void onResult(int errCode, TryAccount tryAccount) {
                    LogUtil.d(TAG, "CreateGlobalTryAccount onResult=" + errCode);
                    LogUtil.d(TAG, "tryAccount=" + (tryAccount != null ? tryAccount.toJsonString(false) : null));

                    // Only a non-null, enabled account counts as success. Any other result,
                    // including errCode 0 with a disabled account, falls to CreateLocalTryAccount.
                    if (errCode == 0 && tryAccount != null && tryAccount.isEnable()) {
                        // 申请到了全局试玩账号
                        mGlobalTryAccount = tryAccount;
                        notifyPlaySuccess(tryAccount);
                    } else {
                        // 交给下一个分支处理
                        doBranch(0);
                    }
                }
            });
            return true;
        }
    }

    private class FailedAction extends Action {

        @Override
        public boolean shouldHandleByMe() {
            // Unconditional last link; it reports CALLBACK_ERR_NORMAL with the interface's failure
            // text.
            return true;
        }

        @Override
        public boolean handle() {
            LogUtil.d(TAG, "没有符合条件的Action被执行");
            notifyPlayFailed(CALLBACK_ERR_NORMAL);
            return true;
        }
    }

    private String getOutString(OutRes.string res) {
        // Looks up message text for the callback JSON through OutRes.
        return OutRes.getString(res);
    }
}
