/*
 * Shows the payment result: a success line, account, paid amount, an optional project line and the
 * order number, with a continue button and a back-to-game button near the bottom.
 * setPaySuccessParam must link the template view before setChangeUi or any button click, because
 * both read its current pay type. setChangeUi fills the texts from the success intent and then
 * saves the pay type and amount to preferences. Each button first reports the choice through
 * StateParamHelper. Back-to-game then delivers the result and finishes the activity, while
 * continue hands control back to the template.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.utils.PayUtils;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

public class PaySuccessView extends RelativeLayout {
    private static final String TAG = "PaySuccessView";
    private LoadResource loadResource;
    /**
     * Created at the end of the constructor and used only by the button clicks.
     */
    private StateParamHelper stateParamHelper;

    private Activity mContainer;
    private Intent mIntent;
    private LinearLayout paySuccessLayout;
    private TextView paySuccessTip;
    private TextView userName;
    private TextView payMoney;
    private TextView payProject;
    private TextView payOrderId;

    private Button continuePay;
    private Button exitPay;
    /**
     * Null until setPaySuccessParam runs. A click before then throws. setChangeUi reads it inside
     * its try block, so there a null makes it skip the rest of the update.
     */
    private PayTplView mPayTpl;

    /**
     * One listener serves both buttons and tells them apart by comparing references.
     */
    private ButtonOnClick onClick = new ButtonOnClick();

    public PaySuccessView(Activity container, Intent intent) {
        super(container);
        mContainer = container;
        mIntent = intent;
        loadResource = LoadResource.getInstance(container);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT);
        setLayoutParams(rllp);

        paySuccessLayout = new LinearLayout(mContainer);
        // The same params object sizes both this view and its inner column, so both fill the
        // parent.
        paySuccessLayout.setLayoutParams(rllp);
        paySuccessLayout.setOrientation(LinearLayout.VERTICAL);
        addView(paySuccessLayout);

        addPaySuccessContent(mContainer);

        // 按钮
        RelativeLayout.LayoutParams bglp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
        bglp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The button group is pinned to the bottom edge and centered in the parent.
        bglp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // mdpi 下减小按钮底部留白
        bglp.bottomMargin = Utils.isMDpi(mContainer) ? Utils.dip2px(mContainer, 40) : Utils.dip2px(mContainer, 140);

        LinearLayout btnGroupLayout = new LinearLayout(mContainer);
        btnGroupLayout.setLayoutParams(bglp);
        addView(btnGroupLayout);

        LinearLayout glayout = new LinearLayout(mContainer);
        LinearLayout.LayoutParams gllp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
        glayout.setLayoutParams(gllp);
        glayout.setOrientation(LinearLayout.VERTICAL);
        btnGroupLayout.addView(glayout);

        continuePay = new Button(mContainer);
        LinearLayout.LayoutParams cppy = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            Utils.dip2px(container, 46));
        cppy.bottomMargin = Utils.dip2px(mContainer, 25);
        continuePay.setLayoutParams(cppy);
        continuePay.setText(OutRes.getString(OutRes.string.continue_recharge));
        continuePay.setTextColor(Color.WHITE);
        loadResource.loadViewBackgroundDrawable(continuePay, "qihoo_btn_red_normal.9.png",
            "qihoo_btn_red_pressed.9.png", "qihoo_btn_red_pressed.9.png");
        continuePay.setOnClickListener(onClick);
        glayout.addView(continuePay);

        LinearLayout.LayoutParams eplp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            Utils.dip2px(container, 46));
        eplp.weight = 1.0F;
        exitPay = new Button(mContainer);
        exitPay.setLayoutParams(eplp);
        exitPay.setTextColor(0xff9D892C);
        exitPay.setText(OutRes.getString(OutRes.string.back_to_game));
        loadResource.loadViewBackgroundDrawable(exitPay, "qihoo_button_normal.9.png", "qihoo_button_pressed.9.png",
            "qihoo_button_pressed.9.png");
        exitPay.setOnClickListener(onClick);
        glayout.addView(exitPay);
        // The helper is built from the launch intent, not from the success intent that setChangeUi
        // receives.
        stateParamHelper = StateParamHelper.getInstance(intent, container);
    }

    private void addPaySuccessContent(Context context) {
        LinearLayout paySccessLayoutTip = new LinearLayout(context);
        LinearLayout.LayoutParams pslp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
        paySccessLayoutTip.setLayoutParams(pslp);
        paySccessLayoutTip.setGravity(Gravity.CENTER_VERTICAL);
        paySuccessLayout.addView(paySccessLayoutTip);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
        ll.topMargin = Utils.dip2px(context, 30);
        ll.bottomMargin = Utils.dip2px(context, 10);

        paySuccessTip = new TextView(context);
        paySuccessTip.setLayoutParams(ll);
        paySuccessTip.setTextColor(0xff39ad33);
        paySuccessTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        // Adds 3.4px of extra line spacing and a 1.2 multiplier.
        paySuccessTip.setLineSpacing(3.4f, 1.2f);
        loadResource.loadCompoundTextView(paySuccessTip, "qihoo_pay_sucess.png", null, null, null);
        paySuccessTip.setCompoundDrawablePadding(Utils.dip2px(context, 8));
        paySccessLayoutTip.addView(paySuccessTip);

        // These params are shared by the four detail rows, giving each the same 12dp top and 18dp
        // left margin.
        LinearLayout.LayoutParams tmplp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        tmplp.topMargin = Utils.dip2px(context, 12);
        tmplp.leftMargin = Utils.dip2px(context, 18);

        userName = new TextView(context);
        userName.setLayoutParams(tmplp);
        userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        userName.setTextColor(0xff4b4b47);
        paySuccessLayout.addView(userName);

        payMoney = new TextView(context);
        payMoney.setLayoutParams(tmplp);
        payMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        payMoney.setTextColor(0xff4b4b47);
        paySuccessLayout.addView(payMoney);

        payProject = new TextView(context);
        payProject.setLayoutParams(tmplp);
        payProject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        payProject.setTextColor(0xff4b4b47);
        // Hidden by default; setChangeUi shows this row only when isCard is false.
        payProject.setVisibility(View.GONE);
        paySuccessLayout.addView(payProject);

        payOrderId = new TextView(context);
        payOrderId.setLayoutParams(tmplp);
        payOrderId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        payOrderId.setTextColor(0xff4b4b47);
        paySuccessLayout.addView(payOrderId);
    }

    /**
     * strForCard's digits are read as hundredths of the displayed money. For "2000": card 2000,
     * money "20", and with rate 10 amout is 200. Money keeps the fraction ("1050" shows 10.5), but
     * amout divides as integers before the rate is applied, so "1050" counts as 10. A rate that is
     * missing or ≤ 0 falls back to the current pay type's rate. Any parse or format failure is
     * caught, and the rest of the update, including the preferences, is skipped.
     */
    public void setChangeUi(Intent sucessIntent, String strForCard, String orderId, boolean isCard) {
        try {
            float rate = 0.0f;
            // The rate comes from the launch intent's "rate" extra, not from the success intent,
            // and surrounding spaces are trimmed before parsing.
            String temp = mIntent.getStringExtra("rate");
            if (mIntent != null && temp != null) {
                rate = Float.valueOf(temp.trim());
            }
            // parseInt throws NumberFormatException when no digits are left or the value does not
            // fit in an int. The catch below absorbs it, and nothing on screen changes.
            int card = Integer.parseInt(Utils.retriveDigit(strForCard));
            int amout;

            if (rate > 0.0f) {
                // For example, card 1999 gives 1999 / 100 = 19, and 19 × 2.5 = 47.5, which
                // truncates to an amount of 47.
                amout = (int) ((card / 100) * rate);
                LogUtil.d(TAG, "rate=" + amout + "inputRate=" + rate + "amount=" + card);
            } else {
                // The fallback reads the rate from the template's current pay type, so mPayTpl
                // must already be set.
                amout = (int) ((card / 100) * mPayTpl.mCurrentPayType.getRate());
                LogUtil.d(TAG, "rate=" + amout + "getRate=" + mPayTpl.mCurrentPayType.getRate() + "amount=" + card);
            }

            String money = PayUtils.toYuanText(card);
            paySuccessTip.setText(OutRes.getString(OutRes.string.you_has_exchanged)
                                  + sucessIntent.getStringExtra("product_name"));
            userName.setText(OutRes.getString(OutRes.string.account)
                             + sucessIntent.getStringExtra("app_user_name"));
            if (!isCard) { // 充值项目
                payProject.setText(OutRes.getString(OutRes.string.product_entry) + amout);
                payProject.setVisibility(View.VISIBLE);
            } else {
                payProject.setVisibility(View.GONE);
            }

            // The literal "none" hides the order row; any other value, null included, is shown
            // after the order label.
            if ("none".equals(orderId)) {
                payOrderId.setVisibility(View.GONE);
            } else {
                payOrderId.setVisibility(View.VISIBLE);
                payOrderId.setText(OutRes.getString(OutRes.string.order_num) + orderId);
            }

            String moneyStr = String.format(OutRes.getString(OutRes.string.payment_amount_with_money), money);
            SpannableString moneySpanned = new SpannableString(moneyStr);
            // The resource pattern is filled with the money text, and orange is applied from
            // character index 5 up to, but not including, the last character.
            moneySpanned.setSpan(new ForegroundColorSpan(0xfff06b00), 5, moneyStr.length() - 1, Spanned.SPAN_MARK_MARK);
            payMoney.setText(moneySpanned);

            // 支付成功后设置首选项
            PreferenceUtils.setPaySuccessStatus(mContainer, mPayTpl.mCurrentPayType.getPayType());
            PreferenceUtils.setPayMoney(mContainer, strForCard);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "setChangeUi exception");
        }
    }

    public void setPaySuccessParam(PayTplView payTplView) {
        mPayTpl = payTplView;
    }

    public void isShowContinueBtn(boolean isShow) {
        // Uses GONE rather than INVISIBLE, so the back button moves up into the freed space.
        continuePay.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private class ButtonOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (v == exitPay) {
                // The order is report, then deliver the result, then finish the activity.
                stateParamHelper.stateBackGame(mPayTpl.mCurrentPayType);
                mPayTpl.setResult(mContainer);
                mContainer.finish();
            } else if (v == continuePay) {
                // After reporting the choice, control returns to the template view and the
                // activity stays open.
                stateParamHelper.stateContinuePay(mPayTpl.mCurrentPayType);
                mPayTpl.onContinuePay();
            }

        }
    }

}
