/*
 * Shows a single-line text bubble above a target view or at a given window point, inside a
 * full-screen layout that starts out invisible. The public constructor builds the bubble once.
 * Each show call sets the text and converts a position into the bubble's left and top margins. It
 * then makes the whole layout visible, and hide makes it invisible again. The bubble's layout
 * params are the only state shared between calls.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

/**
 * 泡泡提示view
 */
public class BubbleView extends LinearLayout {
    private static final String TAG = "BubbleView";
    private LoadResource mResLoader;
    private Activity mContainer;
    private TextView mBubbleTip;//气泡内容

    /**
     * Only reached through the public constructor, which then fills in the loader and the bubble.
     */
    private BubbleView(Context context) {
        super(context);
    }

    /**
     * 泡泡总view
     * @param containerActivity 上下文
     * @param handler 未使用
     * @param receiverIntent 未使用
     */
    public BubbleView(Activity containerActivity, Handler handler, Intent receiverIntent) {
        this(containerActivity);
        mContainer = containerActivity;
        mResLoader = LoadResource.getInstance(mContainer);
        initBubbleView();
    }

    /**
     * 初始化气泡提示view
     */
    private void initBubbleView() {

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.TOP|Gravity.LEFT);
        // Starts INVISIBLE, so isHide reports true until the first show.
        this.setVisibility(View.INVISIBLE);
        LayoutParams BubbleTiplp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mBubbleTip = new TextView(mContainer);
        mBubbleTip.setLayoutParams(BubbleTiplp);
        mBubbleTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mBubbleTip.setTextColor(0xFFC06C00);
        mBubbleTip.setGravity(Gravity.CENTER);
        mBubbleTip.setSingleLine();
        mResLoader.loadViewBackgroundDrawable(mBubbleTip, "bubble_bg_s.9.png");
        this.addView(mBubbleTip);
    }

    /**
     * 是否隐藏
     */
    public boolean isHide() {
        // Both INVISIBLE and GONE count as hidden.
        return this.getVisibility() != View.VISIBLE;
    }

    /**
     * 隐藏泡泡view
     */
    public void hide() {
        if (!isHide()) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 在view上方显示泡泡
     * @param view 泡泡指向的view
     * @param msg 泡泡消息
     */
    public void show(View view, String msg) {
        // For a non-null view the point is moved up by one view height, e.g. y 500 with height 40
        // gives 460.
        int[] location = Utils.getPositionInWindow(view);
        if (view != null) {
            location[1] -= view.getHeight();
        }
        show(location, msg);
    }

    /**
     * 显示泡泡
     * @param location 泡泡显示的位置
     * @param msg 泡泡显示的消息
     */
    public void show(int[] location, String msg) {
        // A null or one-element array falls back to {0, 0}, the top-left corner.
        if (location == null || location.length < 2) {
            location = new int[2];
        }
        mBubbleTip.setText(msg);
        // Half the bubble's current height centres it on the point; before the bubble has been
        // laid out its height is 0, so the first show uses no offset.
        int offset = mBubbleTip.getHeight() / 2;
        LayoutParams params = (LayoutParams) mBubbleTip.getLayoutParams();
        params.leftMargin = location[0];
        // Example: y 460, height 30 and a 2dip nudge of 4px at density 2 give a top margin of 460
        // - 15 + 4 = 449.
        params.topMargin = (location[1] - offset + Utils.dip2px(mContainer, 2));
        mBubbleTip.setLayoutParams(params);
        this.setVisibility(View.VISIBLE);
        LogUtil.d(TAG, "setLoacation= [" + location[0] + ", " + location[1] + "], offset="+offset+", msg = " +msg);
    }

}
