/*
 * Shows a one-button order message as a full-screen, semi-transparent layer whose dialog card is
 * centered. The button reads hasOrderId when clicked: with an order id it finishes the hosting
 * activity, otherwise it hides this layer. setTipMsg picks the button label from the same flag, so
 * setHasOrderId has to be called before setTipMsg for the label and the action to match.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

/**
 * 订单提示框视图
 */

public class PayOrderAlert extends LinearLayout {
    /**
     * The hosting activity, cast from the constructor's context. The constructor therefore needs
     * an Activity context, or the cast throws ClassCastException.
     */
    private Activity orderInfo;

    private LinearLayout dialogLy;

    private TextView tipContent;

    private Button optionButton;

    private LoadResource loadResource; // 用于加载图片资源的类
    
    /**
     * Chooses both the button label and what a click does. It stays false until setHasOrderId is
     * called.
     */
    private boolean hasOrderId = false;
    private Intent mIntent;

    public PayOrderAlert(Context context, Intent intent) {
        super(context);
        mIntent = intent;
        orderInfo = (Activity) context;
        loadResource = LoadResource.getInstance(context);
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        // Black backdrop at alpha 0xA0 (160 of 255), so the screen underneath stays dimly visible.
        setBackgroundColor(0xA0000000);
        setGravity(Gravity.CENTER);

        dialogLy = new LinearLayout(context);
        LinearLayout.LayoutParams dialp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
        dialp.leftMargin = Utils.dip2px(context, 20);
        dialp.rightMargin = Utils.dip2px(context, 20);
        dialogLy.setLayoutParams(dialp);
        dialogLy.setOrientation(LinearLayout.VERTICAL);
        // 设置背景
        loadResource.loadViewBackgroundDrawable(dialogLy, "qihoo_pay_dialog_bg.9.png");
        addView(dialogLy);

        tipContent = new TextView(context);
        int margin = Utils.dip2px(context, 15);
        LinearLayout.LayoutParams tclp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
        // Uses 10dp on both sides, 30dp above (twice the margin) and 15dp below the message.
        tclp.setMargins(Utils.dip2px(context, 10), margin * 2, Utils.dip2px(context, 10), margin);
        tipContent.setLayoutParams(tclp);
        tipContent.setGravity(Gravity.CENTER);
        tipContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        tipContent.setTextColor(Color.BLACK);
        dialogLy.addView(tipContent);

        optionButton = new Button(context);
        LinearLayout.LayoutParams btnerrorlp = new LinearLayout.LayoutParams(
            Utils.dip2px(context, 160), LayoutParams.WRAP_CONTENT);
        btnerrorlp.topMargin = Utils.dip2px(context, 10);
        btnerrorlp.bottomMargin = Utils.dip2px(context, 15);
        btnerrorlp.gravity = Gravity.CENTER;

        optionButton = new Button(context);
        optionButton.setLayoutParams(btnerrorlp);
        optionButton.setTextColor(Color.BLACK);
        optionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        // Shows the confirm label until setTipMsg chooses the label from hasOrderId.
        optionButton.setText(OutRes.getString(OutRes.string.confirm));
        loadResource.loadViewBackgroundDrawable(optionButton, "qihoo_gray_button_normal.9.png",
            "qihoo_gray_button_press.9.png", "qihoo_gray_button_press.9.png");
        optionButton.setOnClickListener(new OptionButtonOnClick());
        dialogLy.addView(optionButton);
    }
    
    public void setHasOrderId(boolean isHasOrderId) {
        hasOrderId = isHasOrderId;
    }

    public void setTipMsg(String msg) {
        tipContent.setText(msg);
        // The label is chosen only here. A later setHasOrderId call changes what a click does, but
        // the label stays until setTipMsg runs again.
        optionButton.setText(hasOrderId ? OutRes.getString(OutRes.string.back_to_game) : OutRes.getString(OutRes.string.confirm));
    }

    // 确定按钮：有订单号时关闭页面，否则隐藏提示框
    private class OptionButtonOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (hasOrderId) {
                if (orderInfo != null) {
                    orderInfo.finish();
                }
            } else {
                // Hides the layer only while it is attached to a parent; when detached, the click
                // does nothing.
                if (getParent() != null) {
                    PayOrderAlert.this.setVisibility(View.GONE);
                }
            }
        }
    }
}
