/*
 * Runs the portrait-style payment screen inside a host activity, using the verticalview
 * PayMainLayout. run applies the orientation flag and the soft-input mode, then installs a
 * PayControl through reflection so that the activity's callbacks come here. onCreateControl sets
 * the background and content view, records entry into the screen, and then attaches the shared
 * tplOperationChangesImpl and a new PayTypeCallBack to the layout. All inner classes work on the
 * outer payMainLayout and stateParamHelper, so every callback after onCreateControl expects both
 * to be set. Toast requests from the layout reach mHandler as message code 0.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.pay.interfaces.PayTypeItemChangesCallBack;
import com.garvotor.outsdk.pay.verticalview.PayMainLayout;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PayVertical implements ModuleLayer.ExecutorByUI {
    private static final String TAG = "PayVertical";
    private Activity mContainer;
    private Intent mIntent;

    private PayMainLayout payMainLayout;
    private StateParamHelper stateParamHelper;

    @Override
    public void run(ActivityControlInterface container, int protocolVer,
                    Intent intent) {
        // Throws ClassCastException here if the control interface is not an Activity.
        mContainer = (Activity) container;
        mIntent = intent;
        // getExtras() must not be null. A missing key gives true.
        boolean isLandscape = mIntent.getExtras().getBoolean("screen_orientation", true);
        DrawableUtil.setOrientation(isLandscape, mContainer);
        
        /**
         * 避免虚拟键盘可见时，界面内容被顶到最上面
         */
        mContainer.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            // The method is looked up only on the activity's own class. If it is missing, the
            // exception is printed and no PayControl is installed.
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

            // The decor-view background is set before the content view, so any area the layout
            // leaves uncovered shows this colour.
            mContainer.getWindow().getDecorView().setBackgroundColor(0xfff7f3ed);
            // savedInstanceState is not read here, so a recreated screen starts from the launch
            // intent alone.
            payMainLayout = new PayMainLayout(mContainer, mIntent, mHandler);
            mContainer.setContentView(payMainLayout);
            LogUtil.d(TAG, "new PayMainLayout");
            stateParamHelper = StateParamHelper.getInstance(mIntent,mContainer);
            stateParamHelper.stateEnterPayChongzhi();
            // Listeners are attached only after the layout is on screen and entry has been
            // recorded. Anything the layout reports through them before this point has no
            // receiver.
            payMainLayout.setPayTplOperationChanges(tplOperationChangesImpl);
            payMainLayout.setPayType(mContainer, new PayTypeCallBack());
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);
            // Only request codes 2 and 1048577 are forwarded to onPayComplete. All other codes
            // stop at the base handler.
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
            // Back with any one of the three overlays visible hides all three and returns true, so
            // the base class never sees that key press.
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
            // State is saved before the base pause and needs stateParamHelper from
            // onCreateControl.
            stateParamHelper.saveStateInfo(mContainer);
            super.onPauseControl();
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
        }

        @Override
        public void onBackPressedControl() {
            // Base back handling runs only when the layout reports that it did not consume the
            // press.
            if(payMainLayout.onBackPressed())
                super.onBackPressedControl();
        }
    }

    /**
     * Bound to the looper of the constructing thread. Code 0 toasts msg.obj, which must not be
     * null.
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
     * Only View.VISIBLE counts as shown. INVISIBLE and GONE are both treated as hidden.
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

    /**
     * Created when PayVertical is constructed, so this single instance exists before
     * onCreateControl and is reused if that method runs again.
     */
    private PayTplOperationChangesImpl tplOperationChangesImpl =new PayTplOperationChangesImpl();

    private class PayTplOperationChangesImpl implements PayTplOperationChanges{
        @Override
        public void hideProgress() {
            payMainLayout.hideProgressView();
        }

        @Override
        public void showProgress(String msg) {
            // A null message shows the default waiting-for-recharge text.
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
            // Code 4009909 swaps errorMsg for the fixed repeated-order text and records an
            // invalid-order state. Any other code shows errorMsg.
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
            // The msg argument is ignored.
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
            String payType=garvoTorType.getPayType();
            // An empty type shows the record view and hides the keyboard and the bubble. Any other
            // value, null included, passes the type and the launch intent to the layout.
            if("".equals(payType)){
                payMainLayout.ShowRecord(true);
                Utils.inputMethodHideNotAlways(mContainer);
                payMainLayout.bubbleViewHide();
            }else{
                payMainLayout.ShowRecord(false);
                LogUtil.d(TAG, "current pay type -> " + garvoTorType.toString());
                payMainLayout.currentPayTypeChanges(garvoTorType,mIntent);
            }
        }
    }


}
