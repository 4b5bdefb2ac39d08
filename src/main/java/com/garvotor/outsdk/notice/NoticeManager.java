/*
 * Fetches a notice from the server for a host activity and shows it as an overlay window, removing
 * it when the user dismisses it or the host leaves the foreground. getInstance builds the manager
 * and its view. loadNotice starts a NoticeTask whose callback parses the JSON and calls
 * showNotice, which attaches the view to the WindowManager and queues the first check on the
 * handler. Each check in onHide either reposts itself one interval later or calls hideNotice,
 * which detaches the view and cancels any pending check.
 */
package com.garvotor.outsdk.notice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.garvotor.outsdk.notice.task.NoticeTask;
import com.garvotor.outsdk.notice.view.NoticeView;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class NoticeManager {

    private static final String TAG = "NoticeView";
    
    /**
     * Delay before each foreground check; while the host stays on top, every check reposts the
     * message with this delay.
     */
    private static final int NOTICE_CHECK_INTERNAL = 1000;//ms
    private static final int MSG_NOTICE_CHECKER = 100;
    
    private Activity mContainer;
    private Intent mIntent;
    private NoticeView mNoticeView;
    
    private WindowManager mWinManager;
    private WindowManager.LayoutParams mWinParams;
    
    private ActivityManager mActivityManager;
    private String mMyPkgName;
    private Handler mHander;
    
    /**
     * Holds the manager only weakly, so a queued delayed message does not keep the manager, and
     * the activity it references, strongly reachable.
     */
    private static class MyHandler extends Handler{
        private WeakReference<NoticeManager> mNotice;
        
        public MyHandler(NoticeManager notice){
            mNotice = new WeakReference<NoticeManager>(notice);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the manager has been collected, the message is ignored and the check loop ends.
            NoticeManager notice = mNotice.get();
            if (notice != null) {
                switch (msg.what) {
                    case MSG_NOTICE_CHECKER:
                        notice.onHide();
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Runs once per check message, so it only runs after showNotice has queued the first one.
     */
    private void onHide() {
        // If the whole process is in the background, the overlay is hidden at once without
        // querying the running tasks.
        if (!Utils.isProcessForeground()) {
            hideNotice();
            return;
        }
        // Only the most recent task is requested; its top activity alone decides whether the
        // overlay stays.
        List<ActivityManager.RunningTaskInfo> runningTasks = 
                mActivityManager.getRunningTasks(1);
        if (null != runningTasks && !runningTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
            ComponentName component = taskInfo.topActivity;
            String activityClassName = component.getClassName();
            
            LogUtil.d(TAG, component.getClassName());
            LogUtil.d(TAG, this.mMyPkgName);
            
            // The match is a substring test on the class name. With package "a.b", a top class
            // "a.b.MainActivity" keeps the overlay and queues another check; a class containing
            // neither the host package nor the fixed prefix hides it.
            if (activityClassName.contains(mMyPkgName) || activityClassName.contains("com.garvotor.")) {
                // top activity belongs to the host app or the SDK, check again later
                mHander.sendEmptyMessageDelayed(MSG_NOTICE_CHECKER, NOTICE_CHECK_INTERNAL);
            } else {
                // top activity belongs to another app
                hideNotice();
            }
        } else {
            // With no task information, the overlay is hidden rather than left without further
            // checks.
            hideNotice();
        }
    }

    /**
     * NoticeManager的入口方法
     * @param container
     * @param intent
     */
    private NoticeManager(Activity container, Intent intent) {
        this.mContainer = container;
        this.mIntent = intent;
        mMyPkgName = container.getPackageName();
        // Resolved once here and reused by every onHide check.
        mActivityManager = (ActivityManager) container.getSystemService(Context.ACTIVITY_SERVICE);
        // The no-argument Handler constructor binds to the current thread's Looper, so the manager
        // must be built on a thread that has one, such as the main thread.
        mHander = new MyHandler(this);
        initNoticeView();
    }
    
    /**
     * 初始化Notice控件
     */
    private void initNoticeView() {
        // The view is added through the application context's window manager with a system-alert
        // type, so it is a standalone window rather than part of the activity's own view tree.
        mWinManager = (WindowManager) mContainer.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        mWinParams = new LayoutParams();
        mWinParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        mWinParams.gravity = Gravity.CENTER;
        mWinParams.format = PixelFormat.TRANSPARENT;

        // The view is built hidden and stays so until showNotice calls showWithButton.
        mNoticeView = new NoticeView(mContainer, mIntent);
        // Aligns the notice body text to the top-left, replacing the view's centred default.
        mNoticeView.setNoticeGravity(Gravity.LEFT | Gravity.TOP);
        mNoticeView.setNoticeListener(new NoticeView.NoticeListener() {

            // The view's button and its dimmed backdrop both end here, so closing the panel also
            // detaches the window.
            @Override
            public void onClose(Activity activity) {
                hideNotice();
            }
        });
    }

    private void hideNotice() {
        LogUtil.d(TAG, " --> hideNotice()");
        // A non-null parent means the view is still attached, so repeated calls, such as a close
        // followed by a check, do no harm.
        if (null != mNoticeView && null != mNoticeView.getParent()) {
            mWinManager.removeView(mNoticeView);
        }
        // Cancels the check loop, so no onHide runs after the notice is gone.
        if (mHander.hasMessages(MSG_NOTICE_CHECKER)) {
            mHander.removeMessages(MSG_NOTICE_CHECKER);
        }
    }

    /**
     * Title and content must both be non-empty; otherwise nothing is shown and no check is queued.
     */
    private void showNotice(String noticeTitle, String noticeContent) {
        if (!TextUtils.isEmpty(noticeTitle) && !TextUtils.isEmpty(noticeContent)) {
            mNoticeView.showWithButton(noticeTitle, noticeContent);
            // The view is made visible before it is attached, and the first foreground check
            // follows one interval later.
            mWinManager.addView(mNoticeView, mWinParams);
            mHander.sendEmptyMessageDelayed(MSG_NOTICE_CHECKER, NOTICE_CHECK_INTERNAL);
        }
    }

    /**
     * 创建NoticeManager实例
     * @param container
     * @param intent
     */
    public static NoticeManager getInstance(Activity container, Intent intent) {
        // Creates a new manager on every call; no instance is cached.
        return new NoticeManager(container, intent);
    }

    public void loadNotice(String userId) {
        // Request parameters are written into the container activity's own intent, which
        // NoticeTask then reads its extras from.
        Intent intent = mContainer.getIntent();
        intent.putExtra(NoticeTask.EX_NOTICE_TYPE, "1");
        // A null or empty user id leaves whatever user id extra the intent already carries.
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra(NoticeTask.EX_USER_ID, userId);
        }
        new NoticeTask(mContainer, intent).execute(new BaseTaskTermination() {
            @Override
            public void callBack(String result, Context ctx) {                
                super.callBack(result, ctx);
                LogUtil.d(TAG, " --> NoticeTask.callBack(Context ctx) -- > result = " + result);
                // The parsed response is taken from the termination base class rather than from
                // result, which is only logged.
                JSONObject resJson = getNetworkContentJson();
                if (null != resJson) {
                    int errorCode = resJson.optInt("error_code");
                    // optInt returns 0 for a missing key, so a response without error_code is
                    // treated like a successful one.
                    if (errorCode == 0) {
                        resJson = resJson.optJSONObject("notice");
                        if (null != resJson) {
                            // optString yields an empty string for a missing key, which showNotice
                            // then rejects.
                            String noticeTitle = resJson.optString("title");
                            String noticeContent = resJson.optString("content");
                            showNotice(noticeTitle, noticeContent);
                        }
                    }
                }
            }
            
            
        });
    }
}
