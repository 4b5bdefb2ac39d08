/*
 * Runs a payment screen inside a host activity that it does not own. run reads the orientation
 * flag from the launch intent and applies it, then installs a PayControl on the activity through
 * reflection so that the activity's lifecycle, key and result callbacks come here.
 * PayControl.onCreateControl builds the PayMainLayout and connects it to mHandler for toast
 * messages, to PayTplOperationChangesImpl for the progress and result views, and to
 * PayTypeCallBack for the choice of payment type. The outer fields are shared by all the inner
 * classes. run must therefore come first, and every later callback expects onCreateControl to have
 * set payMainLayout and stateParamHelper.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.pay.interfaces.PayTypeItemChangesCallBack;
import com.garvotor.outsdk.pay.view.PayMainLayout;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Pay implements ModuleLayer.ExecutorByUI {
    private static final String TAG = "Pay";
    private Activity mContainer;
    private Intent mIntent;

    private PayMainLayout payMainLayout;
    private StateParamHelper stateParamHelper;

    @Override
    public void run(ActivityControlInterface container, int protocolVer,
                    Intent intent) {
        // The cast needs the control interface to be implemented by an Activity subclass. Any
        // other implementation throws ClassCastException here, before any try block.
        mContainer = (Activity) container;
        mIntent = intent;
        // getExtras() must not be null, or this throws. A missing "screen_orientation" key gives
        // true.
        boolean isLandscape = mIntent.getExtras().getBoolean("screen_orientation", true);
        DrawableUtil.setOrientation(isLandscape, mContainer);
        try {
            // getDeclaredMethod looks only at the activity's own runtime class, not at its
            // superclasses. If that class does not declare setActivityControl, the exception is
            // printed and run returns with no PayControl installed.
            Method setActivityControl = mContainer.getClass().getDeclaredMethod("setActivityControl",
                    ActivityControlInterface.class);
            setActivityControl.invoke(mContainer, new PayControl(container));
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

    private class PayControl extends BaseActivityControl {

        public PayControl(ActivityControlInterface activityControlInterface) {
            super(activityControlInterface);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            PayTypeCallBack payTypeCallBack = new PayTypeCallBack();
            PayTplOperationChangesImpl tplOperationChangesImpl = new PayTplOperationChangesImpl();
            // Saved-state entries are copied into the launch intent before PayMainLayout reads it,
            // so a recreated activity sees them. Where a saved key matches a launch extra, the
            // saved value replaces it.
            if(savedInstanceState!=null){
                mIntent.putExtras(savedInstanceState);
            }
            // Both listeners are attached before the layout becomes the content view. The state
            // helper is only fetched afterwards, so the layout constructor cannot reach
            // stateParamHelper through these callbacks.
            payMainLayout = new PayMainLayout(mContainer,mIntent,mHandler);
            payMainLayout.setPayTplOperationChanges(tplOperationChangesImpl);
            payMainLayout.setPayType(mContainer, payTypeCallBack);
            mContainer.setContentView(payMainLayout);
            LogUtil.d(TAG, "new PayMainLayout");
            stateParamHelper = StateParamHelper.getInstance(mIntent,mContainer);
            // Records that the user entered this screen. The record is written out later by
            // saveStateInfo in onPauseControl.
            stateParamHelper.stateEnterPayChongzhi();
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);
            LogUtil.d(TAG, "onActivityResult");
            // Only request codes 2 and 1048577 reach onPayComplete. Any other result is handled by
            // the base class alone.
            switch (requestCode) {
                case 2:
                case 1048577:
                    payMainLayout.onPayComplete(requestCode, resultCode, data);
                    break;
            }
        }

        @Override
        public boolean onKeyDownControl(int keyCode, KeyEvent event) {
            boolean iskeyDownFlag;
            // Back pressed while any one of the three overlays is visible hides all three and
            // consumes the key by returning true. For example, with only the progress view
            // showing, the money chooser and explain hide calls still run, and the base key
            // handling is skipped.
            if ((KeyEvent.KEYCODE_BACK == keyCode)
                    && (isShowProgress()
                    || isExplainOrErrorViewVisibility()
                    || isChoiceCardMoneyViewVisibility()
            )) {
                payMainLayout.choicMoneyViewHide();
                payMainLayout.hideProgressView();
                payMainLayout.explainOrErrorViewHide();
                LogUtil.d(TAG, "Key Down!-->");
                iskeyDownFlag=true;
            } else {
                LogUtil.d(TAG, "Key Down!");
                iskeyDownFlag=super.onKeyDownControl(keyCode, event);
            }
            return iskeyDownFlag;
        }

        @Override
        public void onPauseControl() {
            // The state is saved before the base pause runs. This throws if onCreateControl never
            // ran, because stateParamHelper would still be null.
            stateParamHelper.saveStateInfo(mContainer);
            super.onPauseControl();
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
        }

        @Override
        public void onBackPressedControl() {
            // The layout returns true when it has nothing of its own to close, and only then does
            // the default back handling, run by the base class, proceed.
            if(payMainLayout.onBackPressed())
                super.onBackPressedControl();
        }
    }

    /**
     * A Handler made with no Looper argument is bound to the looper of the thread that builds this
     * Pay object. Message code 0 shows msg.obj as a toast, so the obj must not be null.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtil.toast(mContainer, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * These checks compare against View.VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private boolean isShowProgress() {
        return payMainLayout.progressViewVisibility()==View.VISIBLE;
    }

    private boolean isExplainOrErrorViewVisibility(){
        return payMainLayout.explainVisibility()==View.VISIBLE;
    }

    private boolean isChoiceCardMoneyViewVisibility() {
        return payMainLayout.ChoiceMoneyVisibility()==View.VISIBLE;
    }

    private class PayTplOperationChangesImpl implements PayTplOperationChanges{

        @Override
        public void hideProgress() {
            payMainLayout.hideProgressView();
        }

        @Override
        public void showProgress(String msg) {
            // A null message falls back to the default waiting-for-recharge text.
            if (msg == null) {
                payMainLayout.showProgressView(OutRes.getString(OutRes.string.waiting_for_recharge));
            }else{
                payMainLayout.showProgressView(msg);
            }
        }
        
        @Override
        public void payExplain(boolean isSuccess, String msg, String pickupInfo) {
            payMainLayout.payExplain(isSuccess,msg,pickupInfo);
        }

        @Override
        public void payErrorStatus(int statusCode, String errorMsg) {
            // Status 4009909 ignores errorMsg, shows the fixed repeated-order text and records an
            // invalid-order state. Every other code shows errorMsg as the failure text.
            if (4009909 == statusCode) {
                payMainLayout.payExplain(false, OutRes.getString(OutRes.string.pay_fail_repeate_order), null);
                stateParamHelper.statePayInvalidOrder();
            } else if (400 == statusCode) {
                payMainLayout.payExplain(false, errorMsg, null);
            } else {
                payMainLayout.payExplain(false, errorMsg, null);
            }
        }

        @Override
        public void showChoiceMoney(String msg) {
            // The msg argument is not used.
            payMainLayout.choicMoneyViewShow();
        }

        @Override
        public void hideExplain() {
            payMainLayout.explainOrErrorViewHide();
        }
    }

    private class PayTypeCallBack implements PayTypeItemChangesCallBack{

        @Override
        public void payTypeItemChanges(final GarvoTorType garvoTorType) {
            // The soft keyboard is hidden before either branch runs.
            Utils.inputMethodHideNotAlways(mContainer);
            String payType=garvoTorType.getPayType();
            // An empty pay type switches the layout to the record view and hides the bubble. A
            // null type takes the else branch, because "".equals(null) is false.
            if("".equals(payType)){
                payMainLayout.ShowRecord(true);
                payMainLayout.bubbleViewHide();
            }else{
                payMainLayout.ShowRecord(false);
                LogUtil.d(TAG, "current pay type -> " + garvoTorType.toString());
                payMainLayout.currentPayTypeChanges(garvoTorType,mIntent);
            }
        }
    }
}
