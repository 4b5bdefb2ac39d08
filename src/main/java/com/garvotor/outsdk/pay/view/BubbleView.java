/*
 * Shows a short text tip as a bubble at a chosen window position. The view is a full-screen,
 * initially invisible layer whose only child is the tip TextView. show sets the text, moves the
 * tip through its left and top margins and makes the whole layer visible, and hide makes it
 * invisible again.
 */
package com.garvotor.outsdk.pay.view;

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

public class BubbleView extends LinearLayout {
    
    private static final String TAG = "BubbleView";
    
    private LoadResource     mResLoader;
    private Activity        mContainer;
    private Intent          mIntent;
    private TextView        mBubbleTip;
    
    private BubbleView(Context context) {
        super(context);
    }
    
    /**
     * 构造函数，注入Activity引用和Intent以及Handler，
     * 其中Handler未被使用.
     * 
     * @param container
     * @param handler
     * @param intent
     */
    public BubbleView(Activity container, Handler handler, Intent intent) {
        super(container);
        this.mContainer = container;
        this.mIntent = intent;
        mResLoader = LoadResource.getInstance(mContainer);
        initBubbleView();
    }
    
    /**
     * 初始化泡泡视图托盘
     */
    private void initBubbleView() {
        // Fills the parent and anchors children to the top-left corner, so the tip's margins act
        // as x and y offsets inside this layer.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        setGravity(Gravity.LEFT | Gravity.TOP);
        // 初始化时不可见(INVISIBLE)
        setVisibility(View.INVISIBLE);
        
        // 初始化文言显示
        LayoutParams BubbleTiplp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        BubbleTiplp.leftMargin = BubbleTiplp.rightMargin = Utils.dip2px(mContainer, 3.0f);
        mBubbleTip = new TextView(mContainer);
        mBubbleTip.setLayoutParams(BubbleTiplp);
        mBubbleTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mBubbleTip.setTextColor(0xff766f19);
        mBubbleTip.setGravity(Gravity.CENTER);
        mResLoader.loadViewBackgroundDrawable(mBubbleTip, "bubble_bg_h.9.png");
        
        addView(mBubbleTip);
    }
    
    /**
     * Any state other than VISIBLE counts as hidden, including GONE.
     */
    public boolean isHide() {
        return (getVisibility() != View.VISIBLE);
    }
    
    public void hide() {
        // A layer that is GONE stays GONE rather than being switched to INVISIBLE.
        if (isHide()) {
            return;
        }
        
        setVisibility(View.INVISIBLE);
    }
    
    /**
     * Places the bubble above the given view by raising its window position by the view's height
     * and then adding offsetY, e.g. a view at y 400 that is 50 px tall with offsetY 10 gives y
     * 360.
     */
    public void show(View v, String msg, int offsetY) {
        int[] location = Utils.getPositionInWindow(v);
        if (null != v) {
            location[1] -= v.getHeight();
        }
        location[1] += offsetY;
        show(location, msg);
    }
    
    /**
     * 在指定位置显示一个气泡，刷新tip并重新定位.
     * 
     * @param location
     *            气泡的位置，至少包含x和y
     * @param Msg
     *            要显示的气泡的文言
     */
    public void show(final int[] location, String Msg) {
        // Arrays with fewer than two entries are ignored and leave the visibility unchanged.
        if (location.length < 2) {
            return;
        }
        
        mBubbleTip.setText(Msg);
        
        // Half the tip's current height, used to centre the bubble on y. Before the tip has been
        // laid out its height is 0, so only the 4 dip lift applies.
        int offset = mBubbleTip.getHeight() / 2;
        
        LayoutParams params = (LayoutParams) mBubbleTip.getLayoutParams();
        params.leftMargin = location[0];
        // E.g. y 500 with a 30 px tall tip gives an offset of 15 and a top margin of 485 minus 4
        // dip.
        params.topMargin = location[1] - offset - Utils.dip2px(mContainer, 4.0f);
        mBubbleTip.setLayoutParams(params);
        
        // 最后显示气泡
        setVisibility(View.VISIBLE);
        
        LogUtil.d(TAG,  "setLoacation= " + location[0] + " " + location[1] + " offset=" + offset + " " + Msg);
        
    }
}
