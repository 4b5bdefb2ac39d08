/*
 * Shows the bind-phone view as a floating system-alert window over the app and keeps it only while
 * the app is in front. start() attaches the view, starts it, and begins a one-second poll in
 * CheckHandler. Each tick checks the foreground process and the top task, then attaches or
 * detaches the view to match. isRemovedView tracks attachment so the view is never added twice,
 * and the view's finish callback detaches it and ends polling.
 */
package com.garvotor.outsdk.bindphone;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

import com.garvotor.outsdk.bindphone.view.BindPhoneView;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ProtocolConfigs;

import java.lang.ref.WeakReference;
import java.util.List;

public class BindPhoneWindow {
    private static final String TAG = "BindPhoneWindow";
    private BindPhoneView mBindPhoneView;
    private WindowManager mWinMgr;
    private WindowManager.LayoutParams mWinParams;
    /**
     * True while the view is not attached; initBindPhoneView() sets it so that the first addView()
     * can attach.
     */
    private boolean isRemovedView = false;
    private Activity mContainer;
    private CheckHandler mCheckHandler;
    private String mSelfPkgName;
    private ActivityManager mActivityMgr;

    public BindPhoneWindow(Activity container, String qid) {
        mContainer = container;
        mSelfPkgName = container.getPackageName();
        mActivityMgr = (ActivityManager) container.getSystemService(Context.ACTIVITY_SERVICE);
        // The handler binds to the Looper of the constructing thread, so the window must be built
        // on a thread that has one.
        mCheckHandler = new CheckHandler(this);
        initBindPhoneView(qid);
    }

    public void start() {
        addView();
        mBindPhoneView.start();
        mCheckHandler.scheduleNextCheck();
    }

    private void initBindPhoneView(String qid) {
        mWinMgr = (WindowManager) mContainer.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWinParams = new WindowManager.LayoutParams();
        mWinParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mWinParams.gravity = Gravity.CENTER;
        mWinParams.format = PixelFormat.OPAQUE;
        Bundle bundle = new Bundle();
        bundle.putString("qihoo_user_id", qid);
        bundle.putInt("function_code", ProtocolConfigs.FUNC_CODE_BIND_PHONE_NUM);
        // The new Intent carries the user id and the bind function code, so initBindIntent()
        // treats this as a plain bind, not a change of number.
        Intent intent = new Intent(mContainer, mContainer.getClass());
        intent.removeExtra("callback_id");
        intent.putExtras(bundle);
        BindIntent bindIntent = BindIntent.initBindIntent(mContainer, intent);
        mBindPhoneView = new BindPhoneView(mContainer, bindIntent);
        mBindPhoneView.setListener(new BindPhoneView.BindPhoneViewListener() {
            @Override
            public void onFinished(String data) {
                LogUtil.d(TAG, "onFinished=" + data);
                removeView();
                mCheckHandler.stopCheck();
            }
        });
        isRemovedView = true;
    }

    private void addView() {
        LogUtil.d(TAG, "try addView");
        // Returns early when the view is already attached or not yet set up, so repeated poll
        // ticks while our activity is on top add the view only once.
        if (mWinMgr == null || mWinParams == null || mBindPhoneView == null || !isRemovedView) return;
        LogUtil.d(TAG, "addView");
        mWinMgr.addView(mBindPhoneView, mWinParams);
        isRemovedView = false;
    }

    private void removeView() {
        LogUtil.d(TAG, "try removeView");
        // getParent() is non-null only while the view is attached, so a second call removes
        // nothing. The flag is set either way so the next addView() can reattach.
        if (mBindPhoneView != null && mBindPhoneView.getParent() != null) {
            LogUtil.d(TAG, "removeView");
            mWinMgr.removeView(mBindPhoneView);
        }
        isRemovedView = true;
    }

    /**
     * A top activity class name containing the own package name or "com.garvotor." counts as ours.
     * An empty task list removes the view and stops polling.
     */
    private void doCheckNow() {
        LogUtil.d(TAG, "doCheckNow");
        if (!Utils.isProcessForeground()) {
            removeView();
            return;
        }
        // Asks only for the single top task.
        List<ActivityManager.RunningTaskInfo> lst = mActivityMgr.getRunningTasks(1);
        if (lst != null && !lst.isEmpty()) {
            ActivityManager.RunningTaskInfo task = lst.get(0);
            ComponentName cName = task.topActivity;
            String curCls = cName.getClassName();
            LogUtil.d(TAG, cName.getClassName());
            LogUtil.d(TAG, mSelfPkgName);
            if (curCls.contains(mSelfPkgName) || curCls.contains("com.garvotor.")) addView();
            else removeView();
        } else {
            removeView();
            mCheckHandler.stopCheck();
        }
    }

    private static class CheckHandler extends Handler {
        private static final int MSG_ID_CHECK = 100;
        private static final int CHECK_INTERNAL = 1000;
        /**
         * A weak reference, so pending messages do not keep the window alive. Once the window is
         * collected, the next tick returns without rescheduling and the poll ends.
         */
        private WeakReference<BindPhoneWindow> mBindPhoneWinRef;

        public CheckHandler(BindPhoneWindow win) {
            mBindPhoneWinRef = new WeakReference<BindPhoneWindow>(win);
        }

        /**
         * Clearing first keeps at most one check queued, so calling this again only pushes the
         * next check back to 1000 ms from now.
         */
        public void scheduleNextCheck() {
            removeMessages(MSG_ID_CHECK);
            sendEmptyMessageDelayed(MSG_ID_CHECK, CHECK_INTERNAL);
        }

        public void stopCheck() {
            removeMessages(MSG_ID_CHECK);
        }

        @Override
        public void handleMessage(Message msg) {
            BindPhoneWindow win = mBindPhoneWinRef.get();
            if (win == null) return;
            switch (msg.what) {
                case MSG_ID_CHECK:
                    // Scheduled first, so that a check that stops polling removes it.
                    scheduleNextCheck();
                    win.doCheckNow();
                    break;

                default:
                    break;
            }
        }
    }
}
