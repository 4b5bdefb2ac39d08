/*
 * Shows a 50dp overlay bar at the top of the screen reporting a post result. The success variant
 * has a view button that opens the post URL; the failure variant has a retry button. showAlert
 * builds the icon, text and buttons row on first use and adds it to the WindowManager once. It
 * then reuses that row until hideAlert clears it, switching button visibility, background and icon
 * by type. A Handler runnable hides the bar 5 seconds after the latest show, and showAlert and
 * hideAlert are synchronized on the instance.
 */
package com.garvotor.outsdk.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class PostsAlert {
    /**
     * Supplies the context for the views and is passed to BBSHelper when either button is tapped.
     */
    private Activity mContainer; // 承载上下文
    /**
     * Forwarded unchanged to BBSHelper from both buttons.
     */
    private Intent mIntent;

    private WindowManager mWinManager; // 窗口对象
    private WindowManager.LayoutParams mWinParams; // 窗口显示参数

    private LoadResource mResLoader; // 资源加载类

    // alert view UI
    private ImageView mAlertIcon; // 提示信息icon
    private TextView mAlertText; // 提示信息文本
    private Button mSuccessBtn; // 查看成功按钮
    private Button mFailedBtn; // 重试按钮
    private LinearLayout mAlertView; // 提示信息容器

    private Handler mHandler; // 用于控制显示超时
    private Runnable mChecker; // 显示超时后隐藏提示窗口

    private static final long SHOW_DELAY = 5 * 1000; // 窗口显示时长，5秒

    public PostsAlert(Activity container, Intent intent) {
        mHandler = new Handler();
        mChecker = new Runnable() {
            @Override
            public void run() {
                PostsAlert.this.hideAlert();
            }
        };

        mContainer = container;
        mIntent = intent;

        mResLoader = LoadResource.getInstance(mContainer);
        // The WindowManager is taken from the application context rather than from the activity.
        mWinManager = (WindowManager) mContainer.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mWinParams = new WindowManager.LayoutParams();
        // 窗口高度直接根据dp设定
        mWinParams.height = Utils.dip2px(mContainer, 50);
        // Android requires the SYSTEM_ALERT_WINDOW permission for this window type.
        mWinParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统层级弹出窗口

        // 位置紧靠顶部
        mWinParams.gravity = Gravity.TOP;
        mWinParams.format = PixelFormat.TRANSPARENT; // 透明窗口
        mWinParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // 窗口外的事件交给下层窗口
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不获取窗口焦点
    }

    /**
     * 创建提示信息View
     * 
     * @return 提示信息容器
     */
    private LinearLayout createAlertView() {
        // The row is a 24dp icon, then text taking the remaining width, then both buttons; after
        // showAlert only one button is visible.
        LinearLayout container = new LinearLayout(mContainer);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        mAlertIcon = new ImageView(mContainer);
        int iconSize = Utils.dip2px(mContainer, 24);
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(
                iconSize, iconSize);
        iconLP.leftMargin = Utils.dip2px(mContainer, 12);
        mAlertIcon.setLayoutParams(iconLP);
        mAlertIcon.setScaleType(ScaleType.FIT_XY);
        container.addView(mAlertIcon);

        mAlertText = new TextView(mContainer);
        // Width 0 with weight 1 makes the text take whatever space the fixed-size icon and visible
        // button, with their margins, leave.
        mAlertText.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        mAlertText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mAlertText.setPadding(Utils.dip2px(mContainer, 6), 0,
                Utils.dip2px(mContainer, 6), 0);
        mAlertText.setTextColor(Color.WHITE);
        mAlertText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        container.addView(mAlertText);

        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(
                Utils.dip2px(mContainer, 80), Utils.dip2px(mContainer, 28));
        btnLP.rightMargin = Utils.dip2px(mContainer, 12);

        mSuccessBtn = new Button(mContainer);
        mSuccessBtn.setText(OutRes.getString(OutRes.string.topic_view_btn));
        mSuccessBtn.setTextColor(Color.WHITE);
        mSuccessBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSuccessBtn.setGravity(Gravity.CENTER);
        mSuccessBtn.setLayoutParams(btnLP);
        mSuccessBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the URL set by showSuccessAlert; String.valueOf turns a missing
                // tag into the text "null" instead of a null argument.
                String postUrl = String.valueOf(v.getTag());
                BBSHelper.startWapBBS(mContainer, mIntent, postUrl);
                PostsAlert.this.hideAlert();
            }
        });
        mResLoader.loadViewBackgroundDrawable(mSuccessBtn,
                "btn_post_view_normal.9.png", "btn_post_view_pressed.9.png",
                "btn_post_view_normal.9.png");

        container.addView(mSuccessBtn);

        mFailedBtn = new Button(mContainer);
        mFailedBtn.setText(OutRes.getString(OutRes.string.topic_retry_btn));
        mFailedBtn.setGravity(Gravity.CENTER);
        mFailedBtn.setTextColor(Color.WHITE);
        mFailedBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFailedBtn.setLayoutParams(btnLP);
        mFailedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BBSHelper.startPosts(mContainer, mIntent, "post_retry", null);
                PostsAlert.this.hideAlert();
            }
        });
        mResLoader.loadViewBackgroundDrawable(mFailedBtn,
                "btn_post_try_normal.9.png", "btn_post_try_pressed.9.png",
                "btn_post_try_normal.9.png");
        container.addView(mFailedBtn);

        return container;
    }

    /**
     * 结束提示信息显示
     */
    private synchronized void hideAlert() {
        if (null != mAlertView && mAlertView.isShown()) {
            mWinManager.removeView(mAlertView);
            // Cancelling the timer here stops a scheduled hide from running after a button tap has
            // already closed the bar.
            mHandler.removeCallbacks(mChecker);
            // Clearing the reference makes the next showAlert build and add a fresh view.
            mAlertView = null;
        }
    }

    /**
     * 根据type显示提示信息
     * 
     * @param type
     *            0 发布成功，1发布失败
     */
    private synchronized void showAlert(int type, String message) {
        boolean isNewView = false;
        if (null == mAlertView) {
            mAlertView = createAlertView();
            isNewView = true;
        } else {
            // 每次更换提示信息，就需要重新计时
            mHandler.removeCallbacks(mChecker);
        }

        // For a new view these updates run before addView; for a reused view they change the live
        // window directly.
        mAlertText.setText(message);

        // Any type other than 0 is shown as a failure.
        if (0 == type) {
            mFailedBtn.setVisibility(View.GONE);
            mSuccessBtn.setVisibility(View.VISIBLE);
            mAlertView.setBackgroundDrawable(mResLoader
                    .getResourceDrawable("post_alert_ok.9.png"));
            mAlertIcon.setBackgroundDrawable(mResLoader
                    .getResourceDrawable("post_ok_icon.png"));
        } else {
            mSuccessBtn.setVisibility(View.GONE);
            mFailedBtn.setVisibility(View.VISIBLE);
            mAlertView.setBackgroundDrawable(mResLoader
                    .getResourceDrawable("post_alert_fail.9.png"));
            mAlertIcon.setBackgroundDrawable(mResLoader
                    .getResourceDrawable("post_fail_icon.png"));
        }

        // 已添加到窗口的View不能重复添加
        if (isNewView) {
            mWinManager.addView(mAlertView, mWinParams);
        }

        // 重置消失时间
        mHandler.postDelayed(mChecker, SHOW_DELAY);
    }

    /**
     * 显示成功提示信息
     * 
     * @param message
     *            提示信息
     * @param postUrl
     *            保存帖子链接
     */
    public void showSuccessAlert(String message, String postUrl) {
        showAlert(0, message);
        // showAlert creates mSuccessBtn on the first call, so the tag can only be set after it
        // returns.
        mSuccessBtn.setTag(postUrl);
    }

    /**
     * 显示失败提示信息
     * 
     * @param message
     *            提示信息
     */
    public void showFailedAlert(String message) {
        // A failure alert leaves the success button's previous tag unchanged; that button stays
        // hidden while this variant is shown.
        showAlert(1, message);
    }
}
