/*
 * Shows two lines of hints under the pay-method choice: a grey prompt saying what to pick, and an
 * orange line stating how much the selected amount exchanges for. setPayTips picks the prompt
 * wording from the pay-type code, then calls setExchangeTips. setExchangeTips computes the
 * exchanged quantity from the selected amount and a rate, where a positive "rate" extra on the
 * intent given at construction takes precedence over the pay type's own rate.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

public class PayTypeTipView extends LinearLayout {
    private static final String TAG = "PayTypeTipView";
    private Activity mContainer;

    private TextView mPayTips;
    private TextView mExchangeTips;
    private Intent mIntent;

    public PayTypeTipView(final Activity c, Handler h, Intent intent) {
        super(c);
        mContainer = c;
        mIntent = intent;
        initView();
    }

    private void initView() {
        LayoutParams llp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(llp);
        this.setOrientation(LinearLayout.VERTICAL);

        mPayTips = new TextView(mContainer);
        LayoutParams pttlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPayTips.setLayoutParams(pttlp);
        mPayTips.setPadding(0, Utils.dip2px(mContainer, 5), 0, Utils.dip2px(mContainer, 5));
        mPayTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mPayTips.setTextColor(0xFF4B4B47);
        mPayTips.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        addView(mPayTips);

        mExchangeTips = new TextView(mContainer);
        LayoutParams ectlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mExchangeTips.setLayoutParams(ectlp);
        mExchangeTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mExchangeTips.setTextColor(0xFFFF9600);
        mExchangeTips.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        addView(mExchangeTips);
    }

    /**
     * Codes zfb, 360bi and mobile_paypalm get the recharge-amount wording. Every other code gets
     * the face-value wording, extended with a mobile-card tip, a generic card tip, or a trailing
     * colon.
     */
    public void setPayTips(GarvoTorType paymode, String name) {
        String payCode = paymode.getPayType();
        String default_pay = "";

        if ("zfb".equalsIgnoreCase(payCode) || 
            "360bi".equalsIgnoreCase(payCode) ||
            "mobile_paypalm".equalsIgnoreCase(payCode)){
            default_pay = OutRes.getString(OutRes.string.recharge_ammount);
        } else {
            default_pay = OutRes.getString(OutRes.string.face_value);
            if ("mobile_card".equalsIgnoreCase(payCode)) {
                default_pay = default_pay + OutRes.getString(OutRes.string.pay_mobile_card_tip);
            } else if ("jcard".equalsIgnoreCase(payCode) || 
                    "mobile_paypalm".equalsIgnoreCase(payCode)){
                // For jcard, the last character of the face-value text is replaced with a
                // full-width colon.
                default_pay = default_pay.substring(0, default_pay.length()-1) + "：";
            } else {
                default_pay = default_pay + OutRes.getString(OutRes.string.pay_qihoo_card_tips);
            }
        }
        // The exchange line is refreshed on every call, so the two lines always describe the same
        // pay type.
        mPayTips.setText(OutRes.getString(OutRes.string.please_select) + default_pay);
        setExchangeTips(paymode,name);
    }
    
    /**
     * Any exception, for example from an unparsable "rate" extra, is caught and logged, and the
     * exchange line keeps its previous text.
     */
    public void setExchangeTips(GarvoTorType paymode, String name) {
        float inputRate = 0.0f;
        try {
            String strRate = mIntent.getStringExtra("rate");
            // A missing or blank rate leaves inputRate at 0, which selects the pay type's rate
            // below.
            if (strRate != null && strRate.trim().length() > 0) {
                inputRate = Float.valueOf(strRate.trim());
            }
            // Integer division by 100 truncates, and any result of zero or less becomes 1. For
            // example, 550 gives 5, and 50 gives 0, then 1.
            long selectAmount = paymode.getSelectedAmount() / 100L;
            selectAmount = (selectAmount > 0 ? selectAmount : 1);
            long money;
            if (inputRate > 0.0f) {
                money = selectAmount;
                LogUtil.d(TAG,"inputRate= "+inputRate);
                // The product is cast to long, which truncates any fraction. For example, 5 at
                // rate 1.5 gives 7.
                money = (long) (money * inputRate);
            } else {
                money = selectAmount;
                LogUtil.d(TAG,"getRate= "+paymode.getRate());
                money = (long) (money * paymode.getRate());
            }
            // Only the 360bi code uses the 360-coin wording. Every other code, including unknown
            // ones, uses the renminbi wording.
            if ("360bi".equalsIgnoreCase(paymode.getPayType())) {
                mExchangeTips.setText(selectAmount + OutRes.getString(OutRes.string.exchange_from_360_coin)
                        + money + name);
            } else {
                mExchangeTips.setText(selectAmount + OutRes.getString(OutRes.string.exchange_from_renminbi)
                        + money + name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "refreshExchangeTips exception");
        }
    }

}
