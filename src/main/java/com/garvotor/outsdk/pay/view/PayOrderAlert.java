/*
 * Shows a dimmed full-screen overlay with a dialog holding one message and one button. The
 * hasOrderId flag picks both the button label and its action: finishing the hosting Activity, or
 * just hiding this overlay. Call setHasOrderId before setTipMsg, because the label is chosen only
 * when the message is set.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * 提供 pay、充值中心订单提示<br>
 * 
 */
public class PayOrderAlert extends LinearLayout {
    /** 上下文对象 */
    private Activity orderInfo;
    /** <code>true</code> 有订单号，点击按钮返回游戏；<code>false</code> 点击按钮关闭提示 */
    private boolean hasOrderId = false;
    /** 工具对象 */
    private LoadResource loadResource;
    private LinearLayout dialogLy;
    private TextView tipContent;
    private Button optionButton;

    public PayOrderAlert(Context context, Intent intent) {
        super(context);
        // Cast so the button can finish the Activity; a non-Activity context throws
        // ClassCastException.
        this.orderInfo = (Activity) context;
        this.loadResource = LoadResource.getInstance(context);

        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);
        // The backdrop has no click listener, so taps outside the dialog do not close it.
        this.setBackgroundColor(0xa0000000);
        this.setGravity(Gravity.CENTER);

        dialogLy = new LinearLayout(context);
        LinearLayout.LayoutParams dialp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The dialog spans the width minus 20dp on each side and grows in height with its message.
        dialp.leftMargin = Utils.dip2px(context, 20);
        dialp.rightMargin = Utils.dip2px(context, 20);
        dialogLy.setLayoutParams(dialp);
        dialogLy.setOrientation(LinearLayout.VERTICAL);
        loadResource.loadViewBackgroundDrawable(dialogLy, "qihoo_pay_dialog_bg.9.png");
        this.addView(dialogLy);

        tipContent = new TextView(context);
        int margin = Utils.dip2px(context, 15);
        LinearLayout.LayoutParams tclp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin is twice the 15dp unit, 30dp, so the message has more space above it than
        // the 15dp below.
        tclp.setMargins(Utils.dip2px(context, 10), margin * 2, Utils.dip2px(context, 10), margin);
        tipContent.setLayoutParams(tclp);
        tipContent.setGravity(Gravity.CENTER);
        tipContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        tipContent.setTextColor(0xff000000);
        dialogLy.addView(tipContent);

        // 确认按钮
        optionButton = new Button(context);
        LinearLayout.LayoutParams btnerrorlp = new LayoutParams(Utils.dip2px(context, 160),
                LayoutParams.WRAP_CONTENT);
        btnerrorlp.topMargin = Utils.dip2px(context, 10);
        btnerrorlp.bottomMargin = Utils.dip2px(context, 15);
        btnerrorlp.gravity = Gravity.CENTER;

        optionButton = new Button(context);
        optionButton.setLayoutParams(btnerrorlp);
        optionButton.setTextColor(0xff000000);
        optionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        // Default label until setTipMsg picks one from hasOrderId.
        optionButton.setText(OutRes.getString(OutRes.string.confirm));
        loadResource.loadViewBackgroundDrawable(optionButton, "qihoo_gray_button_normal.9.png",
                "qihoo_gray_button_press.9.png", "qihoo_gray_button_press.9.png");
        optionButton.setOnClickListener(new OptionButtonOnClick());
        dialogLy.addView(optionButton);
    }

    public void setHasOrderId(boolean hasOrderId) {
        this.hasOrderId = hasOrderId;
    }

    public void setTipMsg(String msg) {
        tipContent.setText(msg);
        // For example, with hasOrderId true the label becomes back_to_game; with false it stays
        // confirm.
        optionButton.setText(hasOrderId ? OutRes.getString(OutRes.string.back_to_game) : OutRes.getString(OutRes.string.confirm));
	}

	private class OptionButtonOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// With an order id, the button closes the whole Activity.
			if (hasOrderId) {
				if (null != orderInfo) {
					orderInfo.finish();
				}
			} else {
				// Without one, it hides the overlay, but only when the overlay is attached to a
				// parent; a detached alert ignores the click.
				if (null != PayOrderAlert.this.getParent()) {
					PayOrderAlert.this.setVisibility(View.GONE);
				}
			}
		}
	}
}
