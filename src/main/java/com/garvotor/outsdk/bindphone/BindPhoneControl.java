/*
 * Runs the phone-binding screen inside an activity. On creation it sets the screen orientation and
 * a white background, wraps the activity's Intent with BindIntent.initBindIntent(), then sets a
 * BindPhoneView as the content and starts it. The other lifecycle hooks log and pass on to the
 * base class, with two exceptions: back presses go to the view first, and pausing saves state
 * through StateParamHelper.
 */
package com.garvotor.outsdk.bindphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.bindphone.view.BindPhoneView;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

public class BindPhoneControl extends BaseActivityControl {
    private static final String TAG = "BindPhoneControl";
    private BindPhoneView mBindPhoneView;
    private Intent mIntent;
    private Activity mContainer;
    private StateParamHelper mStateParamHelper;

    public BindPhoneControl(ActivityControlInterface container, Intent intent) {
        super(container);
        LogUtil.d(TAG, "BindPhoneControl()");
        // The container must be an Activity as well as an ActivityControlInterface, or this cast
        // throws ClassCastException.
        mContainer = (Activity) container;
        mIntent = intent;

        mStateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
    }

    @Override
    public void onCreateControl(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateControl");
        super.onCreateControl(savedInstanceState);
        initUiBase();
        initUi();
    }

    @Override
    public void onStartControl() {
        LogUtil.d(TAG, "onStartControl");
        super.onStartControl();
    }

    @Override
    public void onStopControl() {
        LogUtil.d(TAG, "onStopControl");
        super.onStopControl();
    }

    @Override
    public void onBackPressedControl() {
        LogUtil.d(TAG, "onBackPressedControl");
        // The view gets the first chance; the default back handling runs only when onBack()
        // returns false.
        if (!mBindPhoneView.onBack()) {
            super.onBackPressedControl();
        }
    }

    @Override
    public void onResumeControl() {
        LogUtil.d(TAG, "onResumeControl");
        super.onResumeControl();
    }

    @Override
    public void onPauseControl() {
        LogUtil.d(TAG, "onPauseControl");
        // State is saved on every pause, before the base class handling runs.
        mStateParamHelper.saveStateInfo(mContainer);
        super.onPauseControl();
    }

    @Override
    public void onNewIntentControl(Intent intent) {
        LogUtil.d(TAG, "onNewIntentControl");
        super.onNewIntentControl(intent);
    }

    @Override
    public void onDestroyControl() {
        LogUtil.d(TAG, "onDestroyControl");
        super.onDestroyControl();
    }

    private void initUiBase() {
        // 设置横竖屏
        boolean isLandscape = mIntent.getBooleanExtra("screen_orientation", true);
        DrawableUtil.setOrientation(isLandscape, mContainer);
        LogUtil.d(TAG, "设置横竖屏");

        // 设置Activity背景为白色
        mContainer.getWindow().getDecorView().setBackgroundColor(0xffffffff);
    }

    private void initUi() {
        // initBindIntent() writes its extras into mIntent itself, so the Intent held here carries
        // the bind state from this point on.
        BindIntent bindIntent = BindIntent.initBindIntent(mContainer, mIntent);
        mBindPhoneView = new BindPhoneView(mContainer, bindIntent);
        mContainer.setContentView(mBindPhoneView);
        mBindPhoneView.start();
    }

}
