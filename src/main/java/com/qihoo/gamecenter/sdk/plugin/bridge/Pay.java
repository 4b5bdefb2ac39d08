/*
 * Runs a payment screen inside a host activity. run stores the host and intent, applies
 * orientation from the "screen_orientation" extra, and installs a PayControl by reflection so the
 * host forwards its lifecycle, key and result events here. PayControl.onCreateControl builds the
 * payMainLayout and stateParamHelper that the later hooks, the visibility checks and both callback
 * classes use. These fields stay null until that hook runs. The Handler lets the layout show
 * toasts.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.ActivityExecutor;
import com.qihoo.gamecenter.sdk.plugin.ApiUtil;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.plugin.Logger;
import com.qihoo.gamecenter.sdk.protocols.ActivityControlInterface;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.pay.interfaces.PayTypeItemChangesCallBack;
import com.garvotor.outsdk.pay.view.PayMainLayout;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Pay implements ActivityExecutor {

	private static final String TAG = "Pay";
	PayMainLayout payMainLayout;
	StateParamHelper stateParamHelper;
	Activity mContainer;
	Intent mIntent;
	
	@Override
	public void run(ActivityControlInterface mContainerInterface,
			int requestCode, Intent mIntent) {
	    mContainer = (Activity)mContainerInterface;
	    this.mIntent = mIntent;
		// getExtras() returns null for an intent without extras, so the intent must carry a
		// bundle. A missing flag defaults to true.
		DrawableUtil.setOrientation(mIntent.getExtras().getBoolean("screen_orientation", true),mContainer);
		
		// getDeclaredMethod only finds a setActivityControl declared on the host's own class, not
		// an inherited one. Any reflection failure is only printed, and the host then has no
		// PayControl.
		try {
			Method m = mContainer.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
			m.invoke(mContainer,new PayControl(mContainerInterface));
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
	 * This Handler is handed to PayMainLayout. A message with what 0 shows msg.obj's text as a
	 * toast, and any other what is ignored.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 0:
				Logger.toast(mContainer, msg.obj.toString());
				break;
			}
		};
	};
	
	/**
	 * These are the hooks the host calls once run has installed this controller. Each one runs the
	 * superclass behaviour and adds the payment steps.
	 */
	class PayControl extends BaseActivityControl{
		
		public PayControl(ActivityControlInterface mContainer) {
			super(mContainer);
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
			Logger.log(TAG, "onActivityResult");
			// Only request codes 1048577 and 2 reach the layout as pay completion. Other results
			// get only the superclass handling.
			switch (requestCode) {
			case 1048577:
			case 2:
				payMainLayout.onPayComplete(requestCode, resultCode, data);
				break;
			}
		}
		
		@Override
		public void onBackPressedControl() {
			// The layout decides whether back may close the screen. When it returns false, the
			// default back handling is skipped.
			if (payMainLayout.onBackPressed()) {
				super.onBackPressedControl();
			}
		}
		
		@Override
		public void onCreateControl( Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			
			PayTypeCallBack payTypeCallBack = new PayTypeCallBack(Pay.this);
			PayTplOperationChangesImpl impl = new PayTplOperationChangesImpl(Pay.this);
			
			// Restored state is merged into the stored intent before the layout reads it, so a
			// recreated screen starts from the saved values.
			if(savedInstanceState!=null)
				mIntent.putExtras(savedInstanceState);
			payMainLayout = new PayMainLayout(mContainer, mIntent, mHandler);
			payMainLayout.setPayType(mContainer, payTypeCallBack);
			payMainLayout.setPayTplOperationChanges(impl);
			mContainer.setContentView(payMainLayout);
			Logger.log(TAG, "new PayMainLayout");
			
			// The state helper is created here. onPauseControl and payErrorStatus dereference it,
			// so they assume this hook has already run.
			stateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
			stateParamHelper.stateEnterPayChongzhi();
		}
		
		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
		}
		
		@Override
		public boolean onKeyDownControl(int keyCode, KeyEvent event) {
			// While a progress, explain/error or money-choice view is visible, back hides all
			// three at once and returns true, so the superclass never sees that key press.
			if (KeyEvent.KEYCODE_BACK == keyCode && (isShowProgress() || isExplainOrErrorViewVisibility() || isChoiceCardMoneyViewVisibility())) {
					payMainLayout.choicMoneyViewHide();
					payMainLayout.hideProgressView();
					payMainLayout.explainOrErrorViewHide();
					Logger.log(TAG, "Key Down!-->");
					return true;
			}
			Logger.log(TAG, "Key Down!");
			return super.onKeyDownControl(keyCode, event);
		}
		
		@Override
		public void onPauseControl() {
			// State is saved before the superclass pause handling runs.
			stateParamHelper.saveStateInfo(mContainer);
			super.onPauseControl();
		}
	}

	/**
	 * These checks read payMainLayout, so they are valid only after onCreateControl.
	 */
	final boolean isShowProgress() {
		return payMainLayout.progressViewVisibility() == View.VISIBLE;
	}
	
	final boolean isExplainOrErrorViewVisibility() {
		return payMainLayout.explainVisibility() == View.VISIBLE;
	}
	
	final boolean isChoiceCardMoneyViewVisibility() {
		return payMainLayout.ChoiceMoneyVisibility() == View.VISIBLE;
	}
	
	class PayTypeCallBack implements PayTypeItemChangesCallBack{
		
		final Pay pay;
		
		PayTypeCallBack(Pay pay) {
			this.pay = pay;
		}
		
        /**
         * 支付类型变更哦。。。
         */
		@Override
		public void payTypeItemChanges(GarvoTorType garvoTorType) {
			ApiUtil.hideInputMethod(mContainer);
			// The keyboard is hidden on every change. An empty pay type shows the record view and
			// hides the bubble. Any other type hides the record view and lets the layout switch to
			// that type using the launch intent.
			if("".equals(garvoTorType.getPayType())){
				pay.payMainLayout.ShowRecord(true);
		        pay.payMainLayout.bubbleViewHide();
			}else{
				pay.payMainLayout.ShowRecord(false);
				Logger.log(TAG, "current pay type -> "+garvoTorType.toString());
				pay.payMainLayout.currentPayTypeChanges(garvoTorType,pay.mIntent);
			}

		}
		
	}

	class PayTplOperationChangesImpl implements PayTplOperationChanges{

		final Pay pay;
		
		PayTplOperationChangesImpl(Pay pay) {
			this.pay = pay;
		}
		
		@Override
		public void hideExplain() {
			pay.payMainLayout.explainOrErrorViewHide();
		}

		@Override
		public void hideProgress() {
			pay.payMainLayout.hideProgressView();
		}

		@Override
		public void payErrorStatus(int status, String message) {
			// Status 4009909 replaces the given message with the repeated-order string and records
			// the invalid-order state. Every other status shows its own message as a failure.
			if (4009909 == status) {
				pay.payMainLayout.payExplain(false,
						OutRes.getString(OutRes.string.pay_fail_repeate_order), null);
				pay.stateParamHelper.statePayInvalidOrder();
			} else {
				pay.payMainLayout.payExplain(false, message, null);
			}
			
		}

		@Override
		public void payExplain(boolean isSuccess, String tip,
				String detail) {
			pay.payMainLayout.payExplain(isSuccess, tip, detail);
			
		}

		@Override
		public void showChoiceMoney(String currentPayType) {
			// currentPayType is ignored, so the money-choice view opens the same way for any type.
			pay.payMainLayout.choicMoneyViewShow();
		}

		@Override
		public void showProgress(String string) {
			// A null text falls back to the waiting-for-recharge string.
			if (string == null) {
				pay.payMainLayout.showProgressView(OutRes.getString(OutRes.string.waiting_for_recharge));
			} else {
				pay.payMainLayout.showProgressView(string);
			}
			
		}
		
	}

}
