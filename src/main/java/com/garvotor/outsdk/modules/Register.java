/*
 * Shows a registration screen in a host activity, optionally backed by a bound account service.
 * run applies the orientation, paints the window white and installs a RegisterControl through a
 * reflective setActivityControl call. When the activity is created, the layout is built first.
 * tryBindAccountService then picks bind parameters from the "bind_target" extra. With no
 * parameters or a failed bind, the layout is shown at once; otherwise it is shown from
 * onServiceConnected. The layout gets the service on connect and loses it on disconnect, and
 * destroy unbinds only if bindService had succeeded.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.FrameLayout;

import com.qihoo.accountcenter.aidl.IAccountService;
import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.account.AccountConstants;
import com.garvotor.outsdk.account.AccountUtils;
import com.garvotor.outsdk.register.rapid.RegisterMainLayout;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Register implements ModuleLayer.ExecutorByUI {
	private static final String TAG = "Register";
	private RegisterMainLayout mRegisterMainLayout;
	private Activity mContainer;
	private IAccountService mAccountService;
	private long mBindServiceCost;
	private ServiceConnection mServiceConnection;
	private boolean mIsBound;
	private StateParamHelper mStateParamHelper;
	private Intent mIntent;
	public void run(ActivityControlInterface container, int protocolVer, Intent intent) {
		mContainer = (Activity) container;
		mIntent = intent;
		// The qid extra is only logged here.
		String qid = mIntent.getStringExtra("try_account_qid");
		LogUtil.d(TAG, "qid=" + qid );
		boolean isLandscape = mIntent.getExtras().getBoolean("screen_orientation", true);
		DrawableUtil.setOrientation(isLandscape, mContainer);
		mContainer.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		// The helper is fetched here so that onPauseControl can save state later.
		mStateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
		// The host activity exposes setActivityControl, which is not part of its declared type
		try {
			Method method = mContainer.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
			method.invoke(mContainer, new RegisterControl(container));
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
	}

	/**
	 * 尝试绑定账号服务
	 */
	private void tryBindAccountService() {
		// A missing extra gives -1. The returned array supplies package name, class name and
		// expected public key, in that order.
		int bindTarget = mIntent.getIntExtra("bind_target", -1);
		LogUtil.d(TAG, "bindTarget="+bindTarget);
		String[] params = AccountConstants.getBindParams(bindTarget);
		if (params != null) {
			// Without a bind in progress no connection callback will come, so the screen is shown
			// immediately.
			if (!doBind(params[0], params[1], params[2])) {
				setContentView();
			}
		} else {
			setContentView();
		}
	}

	/**
	 * 绑定360账号服务
	 * 
	 * @param pkgName
	 * @param clsName
	 */
	private boolean doBind(String pkgName, String clsName, String legalPublicKey) {
		boolean isBindSuccess = false;
		// The start time is kept so onServiceConnected can log the bind cost in milliseconds.
		mBindServiceCost = System.currentTimeMillis();
		// Both callbacks use mRegisterMainLayout, which initUI sets before binding starts.
		mServiceConnection = new ServiceConnection() {

			public void onServiceDisconnected(ComponentName name) {
				mAccountService = null;
				mRegisterMainLayout.setAccountService(null);
				LogUtil.d(TAG, "onServiceDisconnected");
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				LogUtil.d(TAG, "Bind cost=" + (System.currentTimeMillis() - mBindServiceCost));
				mAccountService = IAccountService.Stub.asInterface(service);
				mRegisterMainLayout.setAccountService(mAccountService);
				LogUtil.d(TAG, "calling uid: " + Binder.getCallingUid());
				LogUtil.d(TAG, "calling pid: " + Binder.getCallingPid());
				LogUtil.d(TAG, "onServiceConnected");
				// The content view is set on every connection. If a reconnect occurs, the same
				// layout is set again.
				setContentView();
			}
		};

		Intent service = new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE");
		ComponentName component = new ComponentName(pkgName, clsName);
		service.setComponent(component);
		// Binding is attempted only when AccountUtils.foundLegalPublicKey accepts the target with
		// the expected key. Otherwise the result stays false and the caller shows the screen
		// without a service.
		if (AccountUtils.foundLegalPublicKey(mContainer, service, pkgName, legalPublicKey)) {
			LogUtil.d(TAG, "账号服务签名合法，通过检查");
			if (mContainer.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE)) {
				isBindSuccess = true;
				// mIsBound records a successful bindService so that doUnBind knows to unbind.
				mIsBound = true;
			} else {
				LogUtil.d(TAG, "绑定账号服务失败");
			}
		} else {
			LogUtil.d(TAG, "账号服务签名不合法，放弃绑定");
		}
		return isBindSuccess;
	}

	/**
	 * 解绑服务
	 */
	private void doUnBind() {
		// Unbinding happens whenever bindService succeeded, whether or not the service is
		// currently connected.
		if (mIsBound && mServiceConnection != null) {
			mContainer.unbindService(mServiceConnection);
			// Clearing the flag makes a later doUnBind call do nothing.
			mIsBound = false;
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		mRegisterMainLayout = new RegisterMainLayout(mContainer,mIntent);
	}
	/**
	 * 显示界面
	 */
	private void setContentView() {
		// The layout fills the whole window.
		mContainer.setContentView(mRegisterMainLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private class RegisterControl extends BaseActivityControl {
		public RegisterControl(ActivityControlInterface container) {
			super(container);
		}
		@Override
		public void onBackPressedControl() {
			if (!mRegisterMainLayout.onBackPressed()) {
				super.onBackPressedControl();
			}
		}
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			// initUI must come first, because setContentView and the connection callbacks both use
			// the layout it creates.
			initUI();
			tryBindAccountService();
		}

		@Override
		public void onPauseControl() {
			mStateParamHelper.saveStateInfo(mContainer);
			super.onPauseControl();
		}

		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
			// The service is unbound after the base destroy handling runs.
			doUnBind();
		}
	}
}
