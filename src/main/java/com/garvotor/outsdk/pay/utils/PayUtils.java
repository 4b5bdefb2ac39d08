/*
 * Helpers for the payment screens: checking an Intent for a positive amount, formatting fen as
 * yuan, filling the tips text for a payment method and building the JSON string reported for a
 * payment result. The methods are static and share no state.
 */
package com.garvotor.outsdk.pay.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.PayViewID;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;

import org.json.JSONObject;

import java.math.BigDecimal;

public class PayUtils {
	private static final String TAG = "PayUtils";
	/**
	 * 判断是否包含大于零的充值金额
	 */
	public static boolean HasAmount(Intent intent) {
		// A missing Intent, or a missing or empty "amount" extra, counts as no amount.
		if (intent == null) return false;

		String amount =  intent.getStringExtra("amount");

		LogUtil.d(TAG, "The amount ----> " + amount);

		if (TextUtils.isEmpty(amount)) {
			return false;
		}

		// trim() lets padded values such as " 100 " parse, and decimals such as "10.5" parse too.
		// Zero or negative amounts count as absent.
		try {
			if (Double.valueOf(amount.trim()) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException e) {
			// Text that is not a number, such as "abc", returns false instead of throwing.
			return false;
		}
	}

	/** An amount in fen as yuan text, keeping any fraction: 1050 gives "10.5", 1000 gives "10". */
	public static String toYuanText(long fen) {
		// Example: 5 gives "0.05", and a negative value keeps its sign, so -150 gives "-1.5".
		return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
	}
	

	/**
	 * Types match case-insensitively, so "ZFB" and "zfb" give the same tip; a type not listed, or
	 * a null type, leaves the tips view blank. The view is looked up with the ordinal of
	 * PAY_TIPS_ID as its id, so the container must hold a TextView with that id.
	 */
	public static void setPayTips(GarvoTorType payType, ViewGroup container) {
		
		String payTips = "";
		String type = payType.getPayType();
		TextView tv = (TextView) container
				.findViewById(PayViewID.PAY_TIPS_ID.ordinal());
		
		if ("zfb".equalsIgnoreCase(type)) {
			payTips = OutRes.getString(OutRes.string.pay_zfb_tips);
		} else if ("mobile_card".equalsIgnoreCase(type)) {
			payTips = OutRes.getString(OutRes.string.pay_mobile_card_tips);
		} else if ("qihucard".equalsIgnoreCase(type)) {
			payTips = OutRes.getString(OutRes.string.pay_qihoo_card_tips);
		} else if ("360bi".equalsIgnoreCase(type)) {
			payTips = OutRes.getString(OutRes.string.pay_qihoo_bi_tips);
		}else if ("jcard".equalsIgnoreCase(type)) {
			payTips = OutRes.getString(OutRes.string.pay_jcard_tips);
		} else if ("mobile_paypalm".equalsIgnoreCase(type)) {
			payTips = OutRes.getString(OutRes.string.pay_quickly_tips);
		} 
		
		tv.setText(payTips);
	}
	
	
	/**
	 * Codes -2, -1, 0 and 1 map to the in-progress, cancel, success and fail messages; any other
	 * code, such as 2, keeps the unknown-error text, and the code itself goes into the JSON with
	 * the message.
	 */
	public static String makePayCallbackJson(int payResult) {
		String errorMsg = OutRes.getString(OutRes.string.unknown_error);
		if (payResult == -2) {
			errorMsg = OutRes.getString(OutRes.string.pay_proceeding);
		} else if (payResult == -1) {
			errorMsg = OutRes.getString(OutRes.string.pay_cancel);
		} else if (payResult == 0) {
			errorMsg = OutRes.getString(OutRes.string.pay_succeed);
		} else if (payResult == 1) {
			errorMsg = OutRes.getString(OutRes.string.pay_fail);
		}
		JSONObject jsonObj = JsonUtil.toJSONObject(payResult, errorMsg, null);
		return jsonObj.toString();
	}
	
	
}
