/*
 * Runs the vertical payment screen inside a host activity. run stores the host and intent, applies
 * orientation from "screen_orientation", sets the soft-keyboard mode, and installs a PayControl by
 * reflection so the host forwards its lifecycle, key and result events. PayControl.onCreateControl
 * builds the layout and state helper shared by the later hooks, visibility checks and callbacks,
 * and attaches the pay-type and template callbacks last. PromptDlgControl is a separate controller
 * that shows a PromptDlgView and, on back, reports "false" to the host and finishes it.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.plugin.ActivityExecutor;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.plugin.promptdlg.PromptDlgView;
import com.qihoo.gamecenter.sdk.protocols.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.protocols.ActivityInitInterface;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.pay.interfaces.PayTypeItemChangesCallBack;
import com.garvotor.outsdk.pay.verticalview.PayMainLayout;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PayVertical implements ActivityExecutor {

	private static final String TAG = "PayVertical";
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
		
		// The window resizes for the soft keyboard instead of panning, and the keyboard starts
		// hidden.
		mContainer.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// getDeclaredMethod only finds a setActivityControl declared on the host's own class. Any
		// reflection failure is only printed, and the host then has no PayControl.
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
	 * This Handler is handed to the layout. A message with what 0 shows msg.obj's text as a toast,
	 * and other codes are ignored.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 0:
				LogUtil.toast(mContainer, msg.obj.toString());
				break;
			}
		};
	};
	
	class PayControl extends BaseActivityControl{
		
		public PayControl(ActivityControlInterface mContainer) {
			super(mContainer);
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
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
			// default handling is skipped.
			if (payMainLayout.onBackPressed()) {
				super.onBackPressedControl();
			}
		}
		
		@Override
		public void onCreateControl( Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);

			// Color.rgb sets alpha to 255, so the decor is painted an opaque (247, 243, 237)
			// behind the content.
			mContainer.getWindow().getDecorView()
					.setBackgroundColor(Color.rgb(247, 243, 237));
			
			// savedInstanceState is not merged into mIntent here, so a recreated screen builds its
			// layout from the intent as first delivered.
			payMainLayout = new PayMainLayout(mContainer, mIntent, mHandler);
			mContainer.setContentView(payMainLayout);
			LogUtil.d(TAG, "new PayMainLayout");
			
			// onPauseControl and payErrorStatus dereference stateParamHelper, so they assume this
			// hook has run.
			stateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
			stateParamHelper.stateEnterPayChongzhi();
			
			// The callbacks are attached only after the layout and state helper exist, because
			// both callback classes reach those fields through the outer instance.
			payMainLayout.setPayType(mContainer, new PayTypeCallBack(PayVertical.this));
			payMainLayout.setPayTplOperationChanges(new PayTplOperationChangesImpl(PayVertical.this));
		}
		
		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
		}
		
		@Override
		public boolean onKeyDownControl(int keyCode, KeyEvent event) {
			// While a progress, explain/error or money-choice view is visible, back hides all
			// three and returns true, so the superclass never sees that key press.
			if (KeyEvent.KEYCODE_BACK == keyCode && (isShowProgress() || isExplainOrErrorViewVisibility() || isChoiceCardMoneyViewVisibility())) {
					payMainLayout.choicMoneyViewHide();
					payMainLayout.hideProgressView();
					payMainLayout.explainOrErrorViewHide();
					LogUtil.d(TAG, "Key Down!-->");
					return true;
			}
			LogUtil.d(TAG, "Key Down!");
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
		
		final PayVertical vertical;
		
		PayTypeCallBack(PayVertical vertical) {
			this.vertical = vertical;
		}
		
        /**
         * 支付类型变更哦。。。
         */
		@Override
		public void payTypeItemChanges(GarvoTorType garvoTorType) {
			// Only an empty pay type calls Utils.inputMethodHideNotAlways. It also shows the
			// record view and hides the bubble. Any other type hides the record view and lets the
			// layout switch to that type using the launch intent.
			if("".equals(garvoTorType.getPayType())){
				vertical.payMainLayout.ShowRecord(true);
   			    Utils.inputMethodHideNotAlways(mContainer);
		        vertical.payMainLayout.bubbleViewHide();
			}else{
				vertical.payMainLayout.ShowRecord(false);
				LogUtil.d(TAG, "current pay type -> "+garvoTorType.toString());
				vertical.payMainLayout.currentPayTypeChanges(garvoTorType,vertical.mIntent);
			}
			
		}
		
	}

	class PayTplOperationChangesImpl implements PayTplOperationChanges{

		final PayVertical vertical;
		
		PayTplOperationChangesImpl(PayVertical vertical) {
			this.vertical = vertical;
		}
		
		@Override
		public void hideExplain() {
			vertical.payMainLayout.explainOrErrorViewHide();
		}

		@Override
		public void hideProgress() {
			vertical.payMainLayout.hideProgressView();
		}

		@Override
		public void payErrorStatus(int status, String message) {
		    // Status 4009909 replaces the given message with the repeated-order string and records
		    // the invalid-order state. Every other status shows its own message as a failure.
		    if (4009909 == status) {
				vertical.payMainLayout.payExplain(false,
						OutRes.getString(OutRes.string.pay_fail_repeate_order), null);
				vertical.stateParamHelper.statePayInvalidOrder();
			} else {
				vertical.payMainLayout.payExplain(false, message, null);
			}
		}

		@Override
		public void payExplain(boolean isSuccess, String tip,
				String detail) {
			vertical.payMainLayout.payExplain(isSuccess, tip, detail);
			
		}

		@Override
		public void showChoiceMoney(String currentPayType) {
			// currentPayType is ignored, so the money-choice view opens the same way for any type.
			vertical.payMainLayout.choicMoneyViewShow();
		}

		@Override
		public void showProgress(String string) {
			// A null text falls back to the waiting-for-recharge string.
			if (string == null) {
				vertical.payMainLayout.showProgressView(OutRes.getString(OutRes.string.waiting_for_recharge));
			} else {
				vertical.payMainLayout.showProgressView(string);
			}
			
		}
		
	}

	/**
	 * This controller fills the host with a PromptDlgView. It uses PayVertical.this to reach the
	 * outer fields because local names and parameters called mContainer shadow the field.
	 */
	class PromptDlgControl extends BaseActivityControl {

		private PromptDlgView mPromptView;

		public PromptDlgControl(ActivityControlInterface mContainer) {
			super(mContainer);
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
		}

		@Override
		public void onBackPressedControl() {
			// After the default back handling, the host must also implement ActivityInitInterface.
			// It receives "false" through execCallback and is then finished, so the callback fires
			// before the activity closes.
			super.onBackPressedControl();
			ActivityInitInterface mContainer = (ActivityInitInterface) PayVertical.this.mContainer;
			mContainer.execCallback("false");
			PayVertical.this.mContainer.finish();
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);

			// The prompt view is built from the outer host and the intent stored by run. It
			// replaces whatever content the host had.
			mPromptView = new PromptDlgView(PayVertical.this.mContainer, PayVertical.this.mIntent);

			PayVertical.this.mContainer.setContentView(mPromptView);
		}

		@Override
		public void onPauseControl() {
			super.onPauseControl();
		}
	}

}
