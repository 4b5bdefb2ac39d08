/*
 * Shows a web-based payment page inside a host activity. run applies the orientation, asks for a
 * window with no title and with a progress feature, and installs a PayWebControl through
 * reflection. PayWebControl builds a WebPayView from the launch intent as the content view. It
 * then passes the activity's resume, pause, back and destroy events on to that view, so every
 * callback after onCreateControl expects mWebPayView to be set.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.pay.web.WebPayView;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PayWeb implements ModuleLayer.ExecutorByUI {
    private static final String TAG = "PayWeb";
    private Activity mContainer;
    private Intent mIntent;


    private WebPayView mWebPayView;

    @Override
    public void run(ActivityControlInterface container, int protocolVer,
                    Intent intent) {
        LogUtil.d(TAG, "Enter run: protocolVer=" + protocolVer);

        // Throws ClassCastException if the control interface is not an Activity.
        mContainer = (Activity) container;
        mIntent = intent;
        // getExtras() must not be null. A missing key gives true.
        boolean isLandscape = mIntent.getExtras().getBoolean("screen_orientation", true);

        // Window features have to be requested before any content is set. Here they come before
        // the setContentView call in onCreateControl.
        DrawableUtil.setOrientation(isLandscape,mContainer);
        // 隐藏标题
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 显示进度条
        mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        try {
            // The lookup covers only the activity's own class. On failure the exception is printed
            // and no control is installed.
            Method setActivityControl = mContainer.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
            setActivityControl.invoke(mContainer, new PayWebControl(container));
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

    private class PayWebControl extends BaseActivityControl {

        public PayWebControl(ActivityControlInterface activityControlInterface) {
            super(activityControlInterface);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            mWebPayView = new WebPayView(mContainer,mIntent);
            mContainer.setContentView(mWebPayView);
        }

        @Override
        public void onBackPressedControl() {
            // paySuccess is called on every back press, before the base back handling, whatever
            // state the page is in.
            mWebPayView.paySuccess();
            super.onBackPressedControl();
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
            // The view is released after the base destroy has run.
            mWebPayView.onDestory();
        }

        @Override
        public void onResumeControl() {
            super.onResumeControl();
            // The view resumes after the base class, and pauses after it in onPauseControl.
            mWebPayView.onResume();
        }

        @Override
        public void onPauseControl() {
            super.onPauseControl();
            mWebPayView.onPause();
        }
    }
}
