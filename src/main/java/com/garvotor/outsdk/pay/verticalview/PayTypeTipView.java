/*
 * Shows two lines of hint text for the payment screen. The first is a prompt chosen by payment
 * type. The second states how many units the selected amount converts to. setPayTips builds the
 * prompt and then always calls setExchangeTips, passing its second argument through as the text
 * appended after the converted number. The rate comes first from the "rate" extra of the Intent
 * given to the constructor and otherwise from the GarvoTorType itself.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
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

    public PayTypeTipView(Activity container, Handler mHandler, Intent intent) {
        super(container);
        mContainer = container;
        mIntent = intent;
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        mPayTips = new TextView(mContainer);
        mPayTips.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPayTips.setPadding(0, Utils.dip2px(mContainer, 5), 0, Utils.dip2px(mContainer, 5));
        mPayTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mPayTips.setTextColor(0xFF4B4B47);
        mPayTips.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(mPayTips);

        mExchangeTips = new TextView(mContainer);
        mExchangeTips.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mExchangeTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mExchangeTips.setTextColor(0xFFFF9600);
        mExchangeTips.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(mExchangeTips);
    }

    /**
     * Type codes are compared ignoring case. zfb, 360bi and mobile_paypalm get the recharge-amount
     * prompt. Every other type gets the face-value prompt: mobile_card adds a card-specific tip,
     * jcard is trimmed, and the rest add a generic card tip.
     */
    public void setPayTips(GarvoTorType payType, String faceValue) {
        String msg;
        String payTypeID = payType.getPayType();
        if ("zfb".equalsIgnoreCase(payTypeID) || "360bi".equalsIgnoreCase(payTypeID)
                || "mobile_paypalm".equalsIgnoreCase(payTypeID)) {
            msg = OutRes.getString(OutRes.string.recharge_ammount);
        } else {
            msg = OutRes.getString(OutRes.string.face_value);
            if ("mobile_card".equalsIgnoreCase(payTypeID)) {
                msg = msg + OutRes.getString(OutRes.string.pay_mobile_card_tip);
            } else if ("jcard".equalsIgnoreCase(payTypeID) || "mobile_paypalm".equalsIgnoreCase(payTypeID)) {
                // The last character of the face-value string is replaced with a full-width colon,
                // so that string must be non-empty or substring throws.
                msg = msg.substring(0, msg.length() - 1) + "：";
            } else {
                msg = msg + OutRes.getString(OutRes.string.pay_qihoo_card_tips);
            }
        }
        mPayTips.setText(OutRes.getString(OutRes.string.please_select) + msg);
        LogUtil.d(TAG, "tip msg = " + OutRes.getString(OutRes.string.please_select) + msg);

        setExchangeTips(payType, faceValue);
    }

    public void setExchangeTips(GarvoTorType payType, String currencyName) {
        try {
            String mRate = mIntent.getStringExtra("rate");
            float inputRate = 0;
            // A missing or blank extra leaves the rate at 0, which selects the GarvoTorType rate
            // below. An unparsable value throws NumberFormatException, which the catch at the end
            // absorbs, leaving the exchange text unchanged.
            if (mRate != null && mRate.trim().length() > 0) {
                inputRate = Float.valueOf(mRate.trim());
            }

            // Integer division truncates here: a selected amount of 250 gives 2 and 99 gives 0.
            // Zero or less is raised to 1, so the line never shows zero units.
            long selectCoin = payType.getSelectedAmount() / 100;
            if (selectCoin <= 0) {
                selectCoin = 1;
            }
            long fen = 0;
            if (inputRate > 0) {
                LogUtil.d(TAG, "setExchangeTips() ---> inputRate= " + inputRate);
                // The cast truncates toward zero: 3 units at rate 1.5 gives 4.5, shown as 4.
                fen = (long) (selectCoin * inputRate);
            } else {
                LogUtil.d(TAG, "setExchangeTips() ---> getRate= " + payType.getRate());
                fen = (long) (selectCoin * payType.getRate());
            }
            // Only the connecting phrase differs between 360bi and the other types; the numbers
            // and the appended text are laid out the same way.
            if ("360bi".equalsIgnoreCase(payType.getPayType())) {
                mExchangeTips.setText(String.valueOf(selectCoin) + OutRes.getString(OutRes.string.exchange_from_360_coin) + String.valueOf(fen) + currencyName);
            } else {
                mExchangeTips.setText(String.valueOf(selectCoin) + OutRes.getString(OutRes.string.exchange_from_renminbi) + String.valueOf(fen) + currencyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "setPayMoney exception");
        }
    }
}
