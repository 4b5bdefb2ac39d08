/*
 * Builds the payment-success page in code: a vertical column of result lines (a green headline
 * with an icon, then account, amount, an optional item line and the order number) above a
 * bottom-anchored row holding a back-to-game button and a continue-recharge button. The owner must
 * pass the pay template through setPaySuccessParam before calling setChangeUi or letting the user
 * tap a button, because both read its current pay type. setChangeUi fills the lines from the
 * intent and the amount string, then stores the pay type and amount in preferences. Each button
 * reports a state event through StateParamHelper, then either finishes the activity or hands
 * control back to the template.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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

    
    /**
     * Host activity. It is the context for every child view and is the activity finished by the
     * back-to-game button.
     */
    private Activity mContainer;
    
    private TextView userName;
    private TextView payMoney;
    private TextView payProject;
    private TextView payOrderId;
    private TextView paySuccessTip;
    private Button continuePay;
    private Button exitPay;
    private ButtonOnClick onClick = new ButtonOnClick();
    private LinearLayout paySuccessLayout;
    private LinearLayout btnGroupLayout;

    private LoadResource loadResource;
    private StateParamHelper stateParamHelper;
    /**
     * Intent given at construction. setChangeUi reads its optional "rate" extra, separately from
     * the intent passed into that method.
     */
    private Intent mIntent;
    /**
     * Pay template set by setPaySuccessParam. It stays null until then.
     */
    private PayTplView tpl;
    
    /**
     * The order matters: paySuccessLayout must exist before addPaySuccessContent adds rows to it.
     * The button row is added after the content column, so it is drawn over it where the two
     * overlap.
     */
    public PaySuccessView(Activity container,Intent intent) {
        super(container);
        mContainer = container;
        mIntent = intent;
        loadResource = LoadResource.getInstance(container);

        LayoutParams rllp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(rllp);

        paySuccessLayout = new LinearLayout(mContainer);
        paySuccessLayout.setLayoutParams(rllp);
        paySuccessLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(paySuccessLayout);

        addPaySuccessContent(mContainer);

        LayoutParams bglp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Utils.dip2px(mContainer, 40));
        // The button strip is 40dp high, sits at the parent's bottom and is lifted 20dp by the
        // margin below.
        bglp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bglp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bglp.bottomMargin = Utils.dip2px(mContainer, 20);

        btnGroupLayout = new LinearLayout(mContainer);
        btnGroupLayout.setLayoutParams(bglp);

        this.addView(btnGroupLayout);

        // The inner row takes weight 1 inside the strip. Its two buttons, each with weight 1 and
        // 20dp side margins, split the width equally.
        LinearLayout glayout = new LinearLayout(mContainer);

        LinearLayout.LayoutParams gllp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gllp.weight = 1;
        glayout.setLayoutParams(gllp);

        btnGroupLayout.addView(glayout);
        
        LinearLayout.LayoutParams eplp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        eplp.rightMargin = Utils.dip2px(mContainer, 20);
        eplp.leftMargin = Utils.dip2px(mContainer, 20);
        eplp.weight = 1;
        exitPay = new Button(mContainer);
        exitPay.setLayoutParams(eplp);
        exitPay.setTextColor(0xFF9D892C);
        exitPay.setText(OutRes.getString(OutRes.string.back_to_game));

        loadResource.loadViewBackgroundDrawable(exitPay,
                "qihoo_button_normal.9.png", "qihoo_button_pressed.9.png",
                "qihoo_button_pressed.9.png");
        exitPay.setOnClickListener(onClick);
        glayout.addView(exitPay);

        continuePay = new Button(mContainer);
        LinearLayout.LayoutParams cppy = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cppy.leftMargin = Utils.dip2px(mContainer, 20);
        cppy.rightMargin = Utils.dip2px(mContainer, 20);
        cppy.weight = 1;
        continuePay.setLayoutParams(cppy);
        continuePay.setText(OutRes.getString(OutRes.string.continue_recharge));
        continuePay.setTextColor(Color.WHITE);

        loadResource.loadViewBackgroundDrawable(continuePay,
                "qihoo_btn_red_normal.9.png", "qihoo_btn_red_pressed.9.png",
                "qihoo_btn_red_pressed.9.png");

        continuePay.setOnClickListener(onClick);
        glayout.addView(continuePay);
        
        // Obtained last, but the click handler is the only reader, and no click can arrive before
        // construction ends.
        stateParamHelper = StateParamHelper.getInstance(intent, container);
    }

    /**
     * Builds the headline row and the four detail lines, all left empty. setChangeUi supplies the
     * text later.
     */
    private void addPaySuccessContent(Context context) {

        LinearLayout paySccessLayoutTip = new LinearLayout(context);
        LinearLayout.LayoutParams pslp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paySccessLayoutTip.setLayoutParams(pslp);
        paySccessLayoutTip.setGravity(Gravity.CENTER_VERTICAL);
        paySuccessLayout.addView(paySccessLayoutTip);

        // 支付成功的大TIP
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.topMargin = Utils.dip2px(context, 26);
        ll.bottomMargin = Utils.dip2px(context, 12);
        ll.leftMargin = Utils.dip2px(context, 18);
        paySuccessTip = new TextView(context);
        paySuccessTip.setLayoutParams(ll);
        paySuccessTip.setTextColor(0xFF39AD33);
        paySuccessTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.7f);
        paySuccessTip.setLineSpacing(3.4F, 1.2F);
          loadResource.loadCompoundTextView(paySuccessTip,
                "qihoo_pay_sucess.png", null, null, null);
        paySuccessTip.setCompoundDrawablePadding(Utils.dip2px(context, 8));
        paySccessLayoutTip.addView(paySuccessTip);

        // 用户名支付明细
        LinearLayout.LayoutParams tmplp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tmplp.topMargin = Utils.dip2px(context, 8);
        tmplp.leftMargin = Utils.dip2px(context, 56);
        userName = new TextView(context);
        userName.setLayoutParams(tmplp);
        userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        userName.setTextColor(0xFF4B4B47);
        paySuccessLayout.addView(userName);

        // 充值项目说明
        payMoney = new TextView(context);
        payMoney.setLayoutParams(tmplp);
        payMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        payMoney.setTextColor(0xFF4B4B47);
        paySuccessLayout.addView(payMoney);
        
        payProject = new TextView(context);
        payProject.setLayoutParams(tmplp);
        payProject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        payProject.setTextColor(0xFF4B4B47);
        // Hidden by default. setChangeUi shows it only when hasAmount is false.
        payProject.setVisibility(View.GONE);
        paySuccessLayout.addView(payProject);


        payOrderId = new TextView(context);
        payOrderId.setLayoutParams(tmplp);
        payOrderId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        payOrderId.setTextColor(0xFF4B4B47);
        paySuccessLayout.addView(payOrderId);

    }
    
    /**
     * Fills every line from the supplied intent's "product_name" and "app_user_name" extras, the
     * amount string and the order id. Any exception is caught and logged, which can leave the page
     * partly updated and the preferences unwritten.
     */
    public void setChangeUi(Intent intent, String retriveDigits, String orderId,boolean hasAmount) {
        try{
            String strRate = mIntent.getStringExtra("rate");
            float inputRate = 0.0f;
            if(null != mIntent && null != strRate){
                inputRate = Float.valueOf(strRate.trim());
            }
            int rate;
            // The amount string goes through Utils.retriveDigit and then parseInt. A result that
            // is not an integer throws here, before any view is touched.
            int amountInt = Integer.parseInt(Utils.retriveDigit(retriveDigits));
            if(inputRate > 0){
                // amountInt/100 is integer division, so it truncates before the multiply. For
                // example, 1050 with rate 10 gives 10 * 10 = 100, and 199 gives 1 * rate.
                rate = (int) ((amountInt/100) * inputRate);
                LogUtil.d(TAG, "rate="+rate+"inputRate="+inputRate+"amount="+amountInt);
            }else{
                // Used when the launch intent has no positive "rate". The per-pay-type rate comes
                // from the template, so tpl must already be set.
                rate = (int) ((amountInt/100) * tpl.mCurrentPayType.getRate());
                LogUtil.d(TAG, "rate="+rate+"getRate="+tpl.mCurrentPayType.getRate()+"amount="+amountInt);
            }
            String money = PayUtils.toYuanText(amountInt);
            paySuccessTip.setText(OutRes.getString(OutRes.string.you_has_exchanged)
                    + intent.getStringExtra("product_name"));
            userName.setText(OutRes.getString(OutRes.string.account)
                    + intent.getStringExtra("app_user_name"));
            // When the caller says there is no separate amount, the computed rate value is shown
            // on the product-entry line.
            if(!hasAmount){
                payProject.setText(OutRes.getString(OutRes.string.product_entry) + rate);
                payProject.setVisibility(View.VISIBLE);
            }else{
                payProject.setVisibility(View.GONE);
            }
            // The literal "none" marks a missing order id and hides the order line. Any other
            // value, including null, is shown after the label.
            if("none".equals(orderId)){
                payOrderId.setVisibility(View.GONE);
            }else{
                payOrderId.setVisibility(View.VISIBLE);
                payOrderId.setText(OutRes.getString(OutRes.string.order_num)+orderId);
            }
            String text = String.format(OutRes.getString(OutRes.string.payment_amount_with_money),money);
            SpannableString textSpan = new SpannableString(text);
            // The orange span runs from offset 5 up to, but not including, the last character of
            // the formatted text. A formatted string shorter than that makes setSpan throw, which
            // lands in the catch below.
            textSpan.setSpan(new ForegroundColorSpan(0xFFF06B00), 5, text.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            payMoney.setText(textSpan);
            // Both preferences are written only after every view update above has succeeded.
            PreferenceUtils.setPaySuccessStatus(mContainer, tpl.mCurrentPayType.getPayType());
            PreferenceUtils.setPayMoney(mContainer, retriveDigits);
           
        }catch(Exception e){
            e.printStackTrace();
            LogUtil.e(TAG, "setChangeUi exception");
        }
    }
    
    /**
     * Must be called before setChangeUi and before any button tap, since both dereference tpl.
     */
    public void setPaySuccessParam(PayTplView tpl) {
        this.tpl = tpl;
    }
    
    /**
     * When the continue button is gone, the back button keeps weight 1 and takes the whole row.
     */
    public void isShowContinueBtn(boolean isShow) {
        continuePay.setVisibility( isShow ? View.VISIBLE : View.GONE );
    }
    
    /**
     * A single listener serves both buttons and tells them apart by comparing references.
     */
    private class ButtonOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            
            if (v == exitPay) {
                // The state event is recorded first. The template then sets the activity result,
                // and only then is the activity finished.
                stateParamHelper.stateBackGame(tpl.mCurrentPayType);
                tpl.setResult(mContainer);
                mContainer.finish();
            } else if (v == continuePay) {
                // The activity stays open; the template takes over to start another payment.
                stateParamHelper.stateContinuePay(tpl.mCurrentPayType);
                tpl.onContinuePay();
            }
        }

    }
    
}
