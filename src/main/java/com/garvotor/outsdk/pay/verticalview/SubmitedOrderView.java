/*
 * Builds the full-screen order-submitted page. A top column holds a title, an optional order
 * number row and a tip, and a bottom group holds a continue-recharge button above a back-to-game
 * button. The host must call setPayTplParam before setChangeUi or any click, since both read
 * mPayTpl's current pay type. setChangeUi fills in the order number and records the pay type and
 * amount in preferences. The shared click listener reports the chosen action through
 * StateParamHelper, then either returns to the game (setting the result and finishing the
 * activity) or hands control back to mPayTpl to pay again.
 */
package com.garvotor.outsdk.pay.verticalview;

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
import com.garvotor.outsdk.OutRes.string;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

/**
 * 订单已提交界面顶层视图，包含提示信息、继续充值及返回游戏按钮
 */
public class SubmitedOrderView extends RelativeLayout {

    private static final String TAG = "SubmitedOrderView";
    private Activity mContainer;
    /**
     * Owning payment view, set by setPayTplParam; it supplies the current pay type and the
     * setResult and onContinuePay actions.
     */
    private PayTplView mPayTpl;

    private LoadResource mLoadResource;

    private LinearLayout mPaySuccessLayout;
    private LinearLayout mPayOrderLayout;
    private TextView mPayOrderId;
    private Button mContinuePay;
    private Button mExitPay;
    private StateParamHelper mStateParamHelper;

    public SubmitedOrderView(Activity container, Intent intent) {
        super(container);
        mContainer = container;
        mLoadResource = LoadResource.getInstance(container);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(rllp);

        mPaySuccessLayout = new LinearLayout(mContainer);
        mPaySuccessLayout.setLayoutParams(rllp);
        mPaySuccessLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mPaySuccessLayout);
        // Must follow the creation of mPaySuccessLayout, which addPaySuccessContent fills.
        addPaySuccessContent(mContainer);

        // add continue pay and exit pay game button
        RelativeLayout.LayoutParams bglp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bglp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bglp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The bottom margin is 40dp when Utils.isMDpi reports true and 140dp otherwise.
        bglp.bottomMargin = Utils.isMDpi(mContainer) ? Utils.dip2px(mContainer, 40) : Utils.dip2px(mContainer, 140);
        LinearLayout btnGroupLayout = new LinearLayout(mContainer);
        btnGroupLayout.setLayoutParams(bglp);
        addView(btnGroupLayout);

        LinearLayout glayout = new LinearLayout(mContainer);
        LinearLayout.LayoutParams gllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        glayout.setLayoutParams(gllp);
        glayout.setOrientation(LinearLayout.VERTICAL);
        btnGroupLayout.addView(glayout);

        // add continue pay game button
        mContinuePay = new Button(mContainer);
        LinearLayout.LayoutParams cppy = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(container, 46));
        cppy.bottomMargin = Utils.dip2px(mContainer, 25);
        mContinuePay.setLayoutParams(cppy);
        mContinuePay.setText(OutRes.getString(string.continue_recharge));
        mContinuePay.setTextColor(0xFFFFFFFF);
        mLoadResource.loadViewBackgroundDrawable(mContinuePay, "qihoo_btn_red_normal.9.png", "qihoo_btn_red_pressed.9.png", "qihoo_btn_red_pressed.9.png");
        // onClick is a field initializer, which runs before this constructor body, so it is
        // already non-null here.
        mContinuePay.setOnClickListener(onClick);
        glayout.addView(mContinuePay);

        LinearLayout.LayoutParams eplp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(container, 46));
        eplp.weight = 1;
        mExitPay = new Button(mContainer);
        mExitPay.setLayoutParams(eplp);
        mExitPay.setTextColor(0xFF9D892C);
        mExitPay.setText(OutRes.getString(string.back_to_game));
        mLoadResource.loadViewBackgroundDrawable(mExitPay, "qihoo_button_normal.9.png", "qihoo_button_pressed.9.png", "qihoo_button_pressed.9.png");
        mExitPay.setOnClickListener(onClick);
        glayout.addView(mExitPay);
        // Assigned last; only the click handlers read it, and they cannot run before construction
        // ends.
        mStateParamHelper = StateParamHelper.getInstance(intent, container);
    }

    /**
     * Adds three blocks from top to bottom: the title with its info icon, the order number row
     * (label plus value, which setChangeUi toggles) and the submitted tip.
     */
    private void addPaySuccessContent(Context context) {

        // Set orderSubmited param
        LinearLayout paySccessLayoutTip = new LinearLayout(context);
        LinearLayout.LayoutParams pslp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pslp.topMargin = Utils.dip2px(context, 30);
        paySccessLayoutTip.setLayoutParams(pslp);
        paySccessLayoutTip.setGravity(Gravity.CENTER_VERTICAL);
        mPaySuccessLayout.addView(paySccessLayoutTip);

        // set submited success title
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView tmp = new TextView(context);
        tmp.setLayoutParams(ll);
        tmp.setText(OutRes.getString(string.order_submitted));
        tmp.setTextColor(0xFF000000);
        tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        mLoadResource.loadCompoundTextView(tmp, "qihoo_info.png", null, null, null);
        tmp.setCompoundDrawablePadding(Utils.dip2px(context, 8));
        paySccessLayoutTip.addView(tmp);

        // set submited order id
        LinearLayout.LayoutParams tmplp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tmplp.topMargin = Utils.dip2px(context, 12);
        mPayOrderLayout = new LinearLayout(context);
        mPayOrderLayout.setLayoutParams(tmplp);
        mPaySuccessLayout.addView(mPayOrderLayout);

        // set orderid text desc
        LinearLayout.LayoutParams OrderIdDeslp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        OrderIdDeslp.topMargin = Utils.dip2px(context, 12);
        OrderIdDeslp.leftMargin = Utils.dip2px(context, 35);
        TextView OrderIdDes = new TextView(context);
        OrderIdDes.setLayoutParams(OrderIdDeslp);
        OrderIdDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        OrderIdDes.setTextColor(0xFF4B4B47);
        OrderIdDes.setText(OutRes.getString(string.order_num));
        mPayOrderLayout.addView(OrderIdDes);

        // set orderid
        mPayOrderId = new TextView(context);
        // Reuses the row's layout params, so the value also gets a 12dp top margin.
        mPayOrderId.setLayoutParams(tmplp);
        mPayOrderId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        mPayOrderId.setTextColor(0xFFFF6600);
        mPayOrderLayout.addView(mPayOrderId);

        // set payed tip
        LinearLayout.LayoutParams ordertiplp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ordertiplp.topMargin = Utils.dip2px(context, 30);
        TextView ordertip = new TextView(context);
        ordertip.setLayoutParams(ordertiplp);
        ordertip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        ordertip.setTextColor(0xFF4B4B47);
        ordertip.setText(OutRes.getString(string.order_submitted_tip));
        ordertip.setLineSpacing(3.4f, 1.2f);
        mPaySuccessLayout.addView(ordertip);
    }

    /**
     * An orderid of "none" hides the whole order number row; any other value shows the row with
     * that text. Any exception here, including one from reading mPayTpl, is caught and logged
     * rather than thrown to the caller.
     */
    public void setChangeUi(Intent intent, String amount, String orderid) {
        try {
            if ("none".equals(orderid)) {
                mPayOrderLayout.setVisibility(View.GONE);
            } else {
                mPayOrderLayout.setVisibility(View.VISIBLE);
                mPayOrderId.setText(orderid);
            }
            PreferenceUtils.setPaySuccessStatus(mContainer, mPayTpl.mCurrentPayType.getPayType());
            PreferenceUtils.setPayMoney(mContainer, amount);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("PaySuccessView", "setChangeUi exception");
        }
    }

    public void setPayTplParam(PayTplView tpl) {
        mPayTpl = tpl;
    }

    /**
     * Uses GONE rather than INVISIBLE, so in the vertical group the back-to-game button moves up
     * into the freed space.
     */
    public void isShowContinueBtn(boolean isShow) {
        mContinuePay.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * One listener serves both buttons, which it tells apart by identity.
     */
    private class ButtonOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == mExitPay) {
                // Back to game: record the action, let mPayTpl set the activity result, then close
                // the activity.
                mStateParamHelper.orderSubmitedBackGame(mPayTpl.mCurrentPayType);
                mPayTpl.setResult(mContainer);
                mContainer.finish();
            } else if (v == mContinuePay) {
                // Continue: record the action, then let mPayTpl return to the payment flow; this
                // activity stays open.
                mStateParamHelper.orderSubmitedContinuePay(mPayTpl.mCurrentPayType);
                mPayTpl.onContinuePay();
            }
        }
    }

    private ButtonOnClick onClick = new ButtonOnClick();
}
