/*
 * Builds a full-screen order-submitted screen in code: a vertical column with a status header, an
 * optional order-number row and a tip, plus a bottom bar with two buttons. The host must call
 * setPayTplParam before setChangeUi or any button click, because both read the current pay type
 * from that PayTplView. setChangeUi fills in the order number and saves the pay type and amount to
 * preferences. The buttons report the user's choice through StateParamHelper, then either return a
 * result and finish the activity or hand control back to PayTplView to pay again.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

public class SubmitedOrderView extends RelativeLayout {
    private final static String TAG = "SubmitedOrderView";
    
    private Activity mContainer = null; 
    private LoadResource mLoadResource;
    private LinearLayout mPaySuccessLayout, mPayOrderLayout;
    private Button mExitPay, mContinuePay;
    private TextView mPayOrderId;
    private StateParamHelper mStateParamHelper;
    /**
     * Set only through setPayTplParam and null until then, yet both setChangeUi and the click
     * handler dereference it.
     */
    private PayTplView mPayTpl;
    /**
     * One listener serves both buttons and tells them apart by object identity in onClick.
     */
    private ButtonOnClick onClick = new ButtonOnClick();

    public SubmitedOrderView(Activity container, Intent intent) {
        super(container);
        mContainer = container;
        mLoadResource = LoadResource.getInstance(container);
        
        // rllp is reused for the content column, so the root view and the column both fill the
        // parent.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(rllp);
        mPaySuccessLayout = new LinearLayout(mContainer);
        mPaySuccessLayout.setLayoutParams(rllp);
        mPaySuccessLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mPaySuccessLayout);
        
        // Must run after mPaySuccessLayout is created and added, since it appends its rows into
        // that column.
        addPaySuccessContent(mContainer);
        
        // A 40dp-high button bar pinned to the bottom with a 20dp gap; it is added after the
        // column, so it draws on top where the two overlap.
        RelativeLayout.LayoutParams bglp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 40));
        bglp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bglp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bglp.bottomMargin = Utils.dip2px(mContainer, 20);
        LinearLayout btnGroupLayout = new LinearLayout(mContainer);
        btnGroupLayout.setLayoutParams(bglp);
        addView(btnGroupLayout);
        // glayout is horizontal by default, and each button has MATCH_PARENT width with weight 1,
        // so the two split the row evenly inside their 20dp side margins; when the continue button
        // is GONE the exit button takes the whole row.
        LinearLayout glayout = new LinearLayout(mContainer);
        LinearLayout.LayoutParams gllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        gllp.weight = 1;
        glayout.setLayoutParams(gllp);
        btnGroupLayout.addView(glayout);
        LinearLayout.LayoutParams eplp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        eplp.rightMargin = Utils.dip2px(mContainer, 20);
        eplp.leftMargin = Utils.dip2px(mContainer, 20);
        eplp.weight = 1;
        mExitPay = new Button(mContainer);
        mExitPay.setLayoutParams(eplp);
        mExitPay.setTextColor(android.graphics.Color.rgb(0x9d, 0x89, 0x2c));
        mExitPay.setText(OutRes.getString(OutRes.string.back_to_game));
        mLoadResource.loadViewBackgroundDrawable(mExitPay, "qihoo_button_normal.9.png", "qihoo_button_pressed.9.png", "qihoo_button_pressed.9.png");
        mExitPay.setOnClickListener(onClick);
        glayout.addView(mExitPay);
        mContinuePay = new Button(mContainer);
        LinearLayout.LayoutParams cppy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cppy.leftMargin = Utils.dip2px(mContainer, 20);
        cppy.rightMargin = Utils.dip2px(mContainer, 20);
        cppy.weight = 1;
        mContinuePay.setLayoutParams(cppy);
        mContinuePay.setTextColor(android.graphics.Color.WHITE);
        mContinuePay.setText(OutRes.getString(OutRes.string.continue_recharge));
        mLoadResource.loadViewBackgroundDrawable(mContinuePay, "qihoo_btn_red_normal.9.png", "qihoo_btn_red_pressed.9.png", "qihoo_btn_red_pressed.9.png");
        mContinuePay.setOnClickListener(onClick);
        glayout.addView(mContinuePay);
        
        // Fetched from the launching intent and used only by the click handlers, which cannot fire
        // before construction finishes.
        mStateParamHelper = StateParamHelper.getInstance(intent, container);
    }
    
    private void addPaySuccessContent(Context context) {
        LinearLayout paySccessLayoutTip = new LinearLayout(context);
        // Header row: the order-submitted text with a compound icon 10dp from the text, centred
        // vertically in the row.
        LinearLayout.LayoutParams pslp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pslp.topMargin = Utils.dip2px(context, 12);
        paySccessLayoutTip.setLayoutParams(pslp);
        paySccessLayoutTip.setGravity(Gravity.CENTER_VERTICAL);
        mPaySuccessLayout.addView(paySccessLayoutTip);
        
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tmp = new TextView(context);
        tmp.setLayoutParams(ll);
        tmp.setText(OutRes.getString(OutRes.string.order_submitted));
        tmp.setTextColor(android.graphics.Color.BLACK);
        tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mLoadResource.loadCompoundTextView(tmp, "qihoo_info.png", null, null, null);
        tmp.setCompoundDrawablePadding(Utils.dip2px(context, 10));
        paySccessLayoutTip.addView(tmp);
        
        // tmplp is one LayoutParams object shared by mPayOrderLayout, mPayOrderId and ordertip, so
        // changing its margins moves all three together.
        LinearLayout.LayoutParams tmplp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tmplp.topMargin = Utils.dip2px(context, 12);
        mPayOrderLayout = new LinearLayout(context);
        mPayOrderLayout.setLayoutParams(tmplp);
        mPaySuccessLayout.addView(mPayOrderLayout);
        
        // The label sits 40dp from the left and 12dp down; the order id value follows it on the
        // same horizontal row.
        LinearLayout.LayoutParams OrderIdDeslp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        OrderIdDeslp.topMargin = Utils.dip2px(context, 12);
        OrderIdDeslp.leftMargin = Utils.dip2px(context, 40);
        TextView OrderIdDes = new TextView(context);
        OrderIdDes.setLayoutParams(OrderIdDeslp);
        OrderIdDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        OrderIdDes.setTextColor(android.graphics.Color.rgb(0x4b, 0x4b, 0x47));
        OrderIdDes.setText(OutRes.getString(OutRes.string.order_num));
        mPayOrderLayout.addView(OrderIdDes);
        
        mPayOrderId = new TextView(context);
        mPayOrderId.setLayoutParams(tmplp);
        mPayOrderId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mPayOrderId.setTextColor(android.graphics.Color.rgb(0xff, 0x66, 0x00));
        mPayOrderLayout.addView(mPayOrderId);
        
        // The tip goes into the outer column rather than the order row, so it stays visible when
        // the order row is hidden.
        TextView ordertip = new TextView(context);
        ordertip.setLayoutParams(tmplp);
        ordertip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ordertip.setTextColor(android.graphics.Color.rgb(0x4b, 0x4b, 0x47));
        ordertip.setText(OutRes.getString(OutRes.string.order_submitted_tip));
        mPaySuccessLayout.addView(ordertip);
    }
    
    /**
     * An orderId of exactly "none" hides the whole order row, label included; any other value,
     * e.g. "A1001", shows the row with that text. The current pay type and the amount are then
     * saved to preferences. Any exception, such as mPayTpl not yet being set, is logged and
     * swallowed, and the steps after the failing one are skipped.
     */
    public void setChangeUi(final Intent intent, final String amount, final String orderId) {
        try {
            if ("none".equals(orderId)) mPayOrderLayout.setVisibility(View.GONE);
            else {
                mPayOrderLayout.setVisibility(View.VISIBLE);
                mPayOrderId.setText(orderId);
            }
            PreferenceUtils.setPaySuccessStatus(mContainer, mPayTpl.mCurrentPayType.getPayType());
            PreferenceUtils.setPayMoney(mContainer, amount);
        } catch (Exception e) { e.printStackTrace(); LogUtil.e("PaySuccessView", "setChangeUi exception");}
    }
    
    public void setPayTplParam(PayTplView tpl) {
        mPayTpl = tpl;
    }
    
    /**
     * Uses GONE rather than disabling the button, so the exit button can take over the freed
     * space.
     */
    public void isShowContinueBtn(boolean isShow) {
        mContinuePay.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    
    private class ButtonOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Records back-to-game for the current pay type, then sets the result before finishing
            // so the activity hands that result back.
            if (v == mExitPay) {
                mStateParamHelper.orderSubmitedBackGame(mPayTpl.mCurrentPayType);
                mPayTpl.setResult(mContainer);
                mContainer.finish();
            } else if (v == mContinuePay) {
                mStateParamHelper.orderSubmitedContinuePay(mPayTpl.mCurrentPayType);
                mPayTpl.onContinuePay();
            }
        }
    }
    
}
