package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garvotor.sdk.protocols.ProtocolConfigs;
import com.qihoo.accountcenter.aidl.IAccountService;
import com.qihoo.gamecenter.sdk.plugin.OnResizeListener;
import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.account.AccountAgent;
import com.garvotor.outsdk.account.AccountConstants;
import com.garvotor.outsdk.account.AccountUtils;
import com.garvotor.outsdk.component.ResizeRelativeLayout;
import com.garvotor.outsdk.login.view.AskInstallDialog;
import com.garvotor.outsdk.login.view.AutoLoginProgress;
import com.garvotor.outsdk.login.view.FindPasswordDialog;
import com.garvotor.outsdk.login.view.LoginInputDialog;
import com.garvotor.outsdk.login.view.LoginUi;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.garvotor.sdk.protocols.ActivityInitInterface;

import java.lang.reflect.Method;

/**
 * Login (code 1), switch account (14, never logs in by itself) and the quick-play login (16, started
 * by QuickPlay for result 106). Shows one of its views at a time: the login form, the automatic
 * login progress, the find-password help or the prompt to update the account-center app.
 */
public class Login implements ModuleLayer.ExecutorByUI, LoginUi {

    private static final String TAG = "Login";

    /** The ask-install prompt; LoginUi has its sub-states but no state constant. */
    private static final int STATE_ASK_INSTALL_DIALOG = 1;

    private Activity mContainer;

    private Intent mIntent;

    private LoadResource mLoadResource;

    private ResizeRelativeLayout mMainLayoutParent;

    private LoginInputDialog mLoginInputDialog;

    private AutoLoginProgress mAutoLoginProgress;

    private FindPasswordDialog mFindPasswordDialog;

    private AskInstallDialog mAskInstallDialog;

    private AccountAgent mAccountAgent;

    private IAccountService mAccountService;

    private ServiceConnection mServiceConnection;

    private StateParamHelper mStateParamHelper;

    private int mState = STATE_ALL_HIDE;

    private int mAssetsAccountCenterVer;

    /** Set once the account list is asked for, so a reconnecting service doesn't build the form twice. */
    private boolean mLoginStarted;

    @Override
    public void run(ActivityControlInterface container, int protocolVer, Intent intent) {
        LogUtil.d(TAG, "run() called");
        mIntent = intent;
        mContainer = (Activity) container;
        mLoadResource = LoadResource.getInstance(mContainer);

        DrawableUtil.setOrientation(mIntent.getBooleanExtra("screen_orientation", true), mContainer);
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        DrawableUtil.setBackground(mIntent.getBooleanExtra("login_bg_transparent", true), mLoadResource,
                mContainer);

        try {
            Method m = mContainer.getClass().getDeclaredMethod("setActivityControl",
                    ActivityControlInterface.class);
            m.invoke(mContainer, new LoginControl((ActivityControlInterface) mContainer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUi() {
        mMainLayoutParent = new ResizeRelativeLayout(mContainer);
        mMainLayoutParent.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mMainLayoutParent.setOnResizeListener(new OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                mLoginInputDialog.onScrolled();
            }
        });
        mContainer.setContentView(mMainLayoutParent);
        mStateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
        mAccountAgent = new AccountAgent(mContainer, mIntent);

        // The form adds its progress overlay and drop-down list to this parent once the names are in.
        mLoginInputDialog = new LoginInputDialog(mContainer, mIntent, mAccountAgent, this);
        mLoginInputDialog.setMainLayoutParent(mMainLayoutParent);
        addCentred(mLoginInputDialog);

        mAutoLoginProgress = new AutoLoginProgress(mContainer, this);
        mAutoLoginProgress.hide();
        mMainLayoutParent.addView(mAutoLoginProgress);

        mFindPasswordDialog = new FindPasswordDialog(mContainer, mIntent, this);
        addCentred(mFindPasswordDialog);

        mContainer.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void addCentred(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 320),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setVisibility(View.GONE);
        mMainLayoutParent.addView(view, lp);
    }

    /**
     * Offers to update an installed account-center app older than the one in the assets (unless
     * the user declined that version). A first install is not offered: no flow binds that app.
     */
    private boolean askInstallIfOlder() {
        mAssetsAccountCenterVer = AccountUtils.getAssetsAccountCenterVerCode(mContainer);
        int installedVer = AccountUtils.getInstalledAccountCenterVersion(mContainer);
        LogUtil.d(TAG, "account center assets=" + mAssetsAccountCenterVer + " installed=" + installedVer);
        if (installedVer < 0 || mAssetsAccountCenterVer <= installedVer
                || !PreferenceUtils.isAskInstallAccountCenter(mContainer, mAssetsAccountCenterVer)) {
            return false;
        }
        mAskInstallDialog = new AskInstallDialog(mContainer, mIntent.getStringExtra("insdk_version"), mIntent, this);
        mAskInstallDialog.setOnUpateCancel(new AskInstallDialog.OnUpateCancel() {

            @Override
            public void onCancel() {
                startLogin();
            }
        });
        addCentred(mAskInstallDialog);
        changeTo(STATE_ASK_INSTALL_DIALOG, SUB_ASK_INSTALL_DIALOG_STATE_UPDATE_INSTALL);
        return true;
    }

    /** Binds the account service when a legal one is installed, then loads the account list. */
    private void startLogin() {
        if (mLoginStarted) {
            return;
        }
        mLoginStarted = true;
        if (AccountUtils.getAppStoreAccountServiceVersion(mContainer) >= 50) {
            String[] bindParams = AccountConstants.getBindParams(1);
            if (doBind(bindParams[0], bindParams[1], bindParams[2])) {
                mIntent.putExtra("bind_target", 1);
                return;
            }
            mServiceConnection = null;
        }
        LogUtil.d(TAG, "no account service, going on without it");
        mLoginInputDialog.loadRemoteNames();
    }

    private boolean doBind(String packageName, String serviceName, String legalServicePublicKey) {
        mServiceConnection = new ServiceConnection() {
            private boolean mConnectedOnce;

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mAccountService = null;
                mAccountAgent.setAccountService(null);
                mIntent.removeExtra("bind_target");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mAccountService = IAccountService.Stub.asInterface(service);
                mAccountAgent.setAccountService(mAccountService);
                if (!mConnectedOnce) {
                    mConnectedOnce = true;
                    mLoginInputDialog.loadRemoteNames();
                }
            }
        };
        Intent serviceIntent = new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE");
        serviceIntent.setComponent(new ComponentName(packageName, serviceName));
        return AccountUtils.foundLegalPublicKey(mContainer, serviceIntent, packageName, legalServicePublicKey)
                && mContainer.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void doUnBind() {
        if (mServiceConnection != null) {
            mContainer.unbindService(mServiceConnection);
        }
        mIntent.removeExtra("bind_target");
    }

    @Override
    public void changeTo(int state) {
        changeTo(state, 0);
    }

    @Override
    public void changeTo(int state, int subState) {
        LogUtil.d(TAG, "changeTo " + state + "/" + subState);
        mState = state;
        mLoginInputDialog.hide();
        mAutoLoginProgress.hide();
        mFindPasswordDialog.setVisibility(View.GONE);
        if (mAskInstallDialog != null) {
            mAskInstallDialog.setVisibility(View.GONE);
        }
        switch (state) {
            case STATE_ASK_INSTALL_DIALOG:
                if (subState == SUB_ASK_INSTALL_DIALOG_STATE_FIRST_INSTALL) {
                    mAskInstallDialog.setTextOfFirstInstall();
                } else {
                    mAskInstallDialog.setTextOfUpdateInstall();
                    mAskInstallDialog.setUpdateVersionCode(mAssetsAccountCenterVer);
                }
                mAskInstallDialog.setVisibility(View.VISIBLE);
                break;
            case STATE_LOGIN_INPUT_DIALOG:
                // show() also cancels a login still running (e.g. "switch account" during auto login)
                mLoginInputDialog.show();
                // focus moves only on the way back from the help: a focused name box hides the error tip
                if (subState == SUB_LOGIN_INPUT_DIALOG_STATE_FROM_FIND_PWD) {
                    mLoginInputDialog.requestFocusTo();
                }
                break;
            case STATE_FIND_PASSWORD_DIALOG:
                mFindPasswordDialog.setVisibility(View.VISIBLE);
                break;
            case STATE_AUTO_LOGIN_PROGRESS:
                mAutoLoginProgress.show(mLoginInputDialog.getLoginName());
                break;
            default:
                break;
        }
    }

    @Override
    public int getState() {
        return mState;
    }

    /** Asks for real-name registration after a registration, as TryAccountRegister does. */
    private void startRealNameRegister(Intent data) {
        Intent intent = new Intent(mContainer, mContainer.getClass());
        intent.putExtras(mIntent.getExtras());
        intent.putExtras(data.getExtras());
        intent.putExtra("is_internal_invoke", true);
        intent.removeExtra("callback_id");
        intent.putExtra("function_code", ProtocolConfigs.FUNC_CODE_REAL_NAME_REGISTER);
        mContainer.startActivityForResult(intent, 103);
    }

    /** Leaves without a login: code 16 answers QuickPlay with a cancel, the others the game with null. */
    private void cancel() {
        if (mIntent.getIntExtra("function_code", -1) == ProtocolConfigs.FUNC_CODE_QUICK_PLAY_LOGIN) {
            mContainer.setResult(Activity.RESULT_CANCELED);
        } else {
            ((ActivityInitInterface) mContainer).execCallback(null);
        }
        mContainer.finish();
    }

    private class LoginControl extends BaseActivityControl {

        public LoginControl(ActivityControlInterface container) {
            super(container);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            initUi();
            if (!askInstallIfOlder()) {
                startLogin();
            }
        }

        @Override
        public void onResumeControl() {
            super.onResumeControl();
            // back from the package installer: go on to log in
            if (mState == STATE_ASK_INSTALL_DIALOG && mAskInstallDialog.isAskedThisTime()) {
                startLogin();
            }
        }

        @Override
        public void onPauseControl() {
            if (mStateParamHelper != null) {
                mStateParamHelper.saveStateInfo(mContainer);
            }
            super.onPauseControl();
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
            doUnBind();
        }

        @Override
        public void onBackPressedControl() {
            if (mLoginInputDialog.isManualLoginShowProgress()) {
                return; // a typed login is on its way
            }
            if (mState == STATE_AUTO_LOGIN_PROGRESS) {
                changeTo(STATE_LOGIN_INPUT_DIALOG);
            } else if (mState == STATE_FIND_PASSWORD_DIALOG) {
                changeTo(STATE_LOGIN_INPUT_DIALOG, SUB_LOGIN_INPUT_DIALOG_STATE_FROM_FIND_PWD);
            } else if (mState == STATE_ASK_INSTALL_DIALOG) {
                startLogin();
            } else {
                cancel();
            }
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);
            LogUtil.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);
            if (requestCode == 102 && resultCode == 102 && data != null) {
                startRealNameRegister(data);
            } else if (requestCode == 103 && data != null && data.hasExtra("login_name")) {
                mLoginInputDialog.doLogin(data.getStringExtra("login_name"), data.getStringExtra("login_pwd"),
                        data.getStringExtra("login_type"), true);
            }
        }
    }
}
