/*
 * Builds a two-row form for a prepaid card's number and password, each a labeled EditText, and
 * hands both values out only as RSA-encrypted strings. Validation and error hints go through the
 * PayTplView given by setPayTplView. checkCardNoAndPwd shows a bubble on the first failing field,
 * and lifting a finger on either field hides it. setPayTplView therefore has to be called before
 * the user touches a field or validation runs. A visibility listener is told about each
 * setVisibility call, and showIllustration can move an extra view into the password row.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.RSA.RSA;
import com.garvotor.outsdk.pay.interfaces.NoticeScroll;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

/**
 * 填入充值卡号密码
 */
public class InputCardView extends LinearLayout {

	private static final String TAG = "InputCardView";

	/**
	 * Both the card number and the password must be 8 to 20 characters long, inclusive.
	 */
	private static final int MIN_SUPPORT_DIGITS = 8;
	private static final int MAX_SUPPORT_DIGITS = 20;

	private LoadResource loadResource;

	private LinearLayout cardNoLayout, pwdLayout;
	private EditText cardNo, password;
	private Activity mContext;
	private Intent mIntent;
	private PayTplView mPayTplView;

	private NoticeScroll scroll = null;

	/**
	 * RSA加密
	 */
	private RSA rsa = null;

	public InputCardView(Activity context, Intent intent) {
		super(context);
		this.mContext = context;
		this.loadResource = LoadResource.getInstance(context);
		// The RSA instance is fetched once here and then reused by getCardNo and getCardPassword.
		rsa = RSA.getInstance();

		this.mIntent = intent;

		this.setOrientation(LinearLayout.VERTICAL);

		// 卡号部分
		LinearLayout.LayoutParams cdlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cdlp.bottomMargin = Utils.dip2px(context, 3);
		cardNoLayout = new LinearLayout(context);
		cardNoLayout.setLayoutParams(cdlp);
		cardNoLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(cardNoLayout);

		TextView cardTip = new TextView(context);
		cardTip.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		cardTip.setText(OutRes.getString(OutRes.string.card_num));
		cardTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		cardTip.setTextColor(Color.rgb(75, 75, 71));
		cardNoLayout.addView(cardTip);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.dip2px(context, 32f));
		// Weight 1 lets the input box fill the rest of the row after its label, at a fixed 32dp
		// height.
		lp.weight = 1;

		cardNo = new EditText(context);
		loadResource.loadViewBackgroundDrawable(cardNo, "qihoo_textbox.9.png");
		cardNo.setHint(OutRes.getString(OutRes.string.reinput_card_num));
		cardNo.setHintTextColor(Color.LTGRAY);
		cardNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		cardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardNo.setPadding(Utils.dip2px(context, 7), 0, 0, 0);
		cardNo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// On finger up, the scroll listener is notified first if one is set; only the
					// card number field does this.
					if (scroll != null) {
						scroll.onScroll();
					}
					mPayTplView.hideBubbleView();
					break;
				}
				// Returning false leaves the event to the EditText, so it still takes focus and
				// places the cursor.
				return false;
			}

		});
		cardNoLayout.addView(cardNo, lp);

		// 密码部分
		pwdLayout = new LinearLayout(context);
		pwdLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(pwdLayout);

		TextView pwdTip = new TextView(context);
		pwdTip.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		pwdTip.setText(OutRes.getString(OutRes.string.password));
		pwdTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		pwdTip.setTextColor(Color.rgb(75, 75, 71));
		pwdLayout.addView(pwdTip);

		password = new EditText(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.dip2px(context, 32f));
		lp1.weight = 1;
		loadResource
				.loadViewBackgroundDrawable(password, "qihoo_textbox.9.png");
		password
				.setHint(OutRes.getString(OutRes.string.reinput_card_password));
		password.setHintTextColor(Color.LTGRAY);
		// The number class with the password variation gives a numeric keyboard and masks the
		// typed text.
		password.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		password.setPadding(Utils.dip2px(context, 7), 0, 0, 0);
		password.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					mPayTplView.hideBubbleView();
					break;
				}
				return false;
			}
		});

		pwdLayout.addView(password, lp1);

	}

	/**
	 * 设置滚动监听器
	 * 
	 * @param scroll
	 */
	public void setNoticScroll(NoticeScroll scroll) {
		this.scroll = scroll;
	}

	/**
	 * 密码输入框输入类型切换
	 * 
	 * @param isNum
	 *            是否为数字键盘
	 */
	public void passwordInputChange(boolean isNum) {
		if (isNum) {
			password.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		} else {
			// Switches to a text keyboard that still masks input; isCheckPwd accepts letters as
			// well as digits, so passwords typed on either keyboard can pass.
			password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * 清空输入框的卡号、密码
	 */
	public void clearInputCard() {
		this.cardNo.setText("");
		this.password.setText("");
	}

	/**
	 * 获取加密卡号
	 * 
	 * @return
	 */
	public String getCardNo() {
		// Encrypts the raw field text with no validation of its own; length and character checks
		// live only in checkCardNoAndPwd.
		return rsa.getEncryptChars(this.cardNo.getText().toString());
	}

	/**
	 * 获取加密密码
	 * 
	 * @return
	 */
	public String getCardPassword() {
		return rsa.getEncryptChars(this.password.getText().toString());
	}

	/**
	 * 卡号密码校验
	 * 
	 * @return 全部通过返回true
	 */
	public boolean checkCardNoAndPwd() {
		boolean result = true;

		int cardNoLen = this.cardNo.getText().length();
		int cardpwdLen = this.password.getText().length();

		// The card number is checked first, and the password only when the number passes, so at
		// most one bubble shows: a 5-digit number gets error_card_num, an empty one the reinput
		// prompt.
		if (cardNoLen < MIN_SUPPORT_DIGITS || cardNoLen > MAX_SUPPORT_DIGITS) {
			result = false;
			if (cardNoLen == 0) {
				mPayTplView.showBubbleView(cardNo,
						OutRes.getString(OutRes.string.reinput_card_num), 0);
			} else {
				mPayTplView.showBubbleView(cardNo,
						OutRes.getString(OutRes.string.error_card_num), 0);
			}
		} else if (cardpwdLen < MIN_SUPPORT_DIGITS
				|| cardpwdLen > MAX_SUPPORT_DIGITS
				|| !isCheckPwd(this.password.getText().toString().toCharArray())) {
			result = false;
			if (cardpwdLen == 0) {
				mPayTplView.showBubbleView(password,
						OutRes.getString(OutRes.string.reinput_card_password), 0);
			} else {
				mPayTplView.showBubbleView(password,
						OutRes.getString(OutRes.string.error_card_password), 0);
			}
		} else {
			// All checks passed, so any bubble left from an earlier failed check is removed.
			mPayTplView.hideBubbleView();
		}

		return result;
	}

	/**
	 * 密码只允许数字和英文字母
	 */
	public boolean isCheckPwd(char[] ch) {
		boolean flag = true;
		// Accepts only ASCII 48–57, 65–90 and 97–122, that is '0'–'9', 'A'–'Z' and 'a'–'z'; an
		// empty array returns true, leaving the length rule to the caller.
		for (int i = 0; i < ch.length; i++) {
			if ((ch[i] < 48 || ch[i] > 57) && (ch[i] < 65 || ch[i] > 90)
					&& (ch[i] < 97 || ch[i] > 122)) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	public void setPayTplView(PayTplView tpl) {
		mPayTplView = tpl;
	}

	public interface OnVisibleListener {
		public void onVisibleChange(int visible);
	}

	private OnVisibleListener mVisibleListener;

	public void setVisibleListenr(OnVisibleListener listener) {
		mVisibleListener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		// The listener is told before super applies the change, so getVisibility still returns the
		// old value inside the callback.
		if (mVisibleListener != null) {
			mVisibleListener.onVisibleChange(visibility);
		}
		super.setVisibility(visibility);
	}

	public void showIllustration(View view) {
		ViewParent vp = view.getParent();
		// A view can have only one parent, and addView throws if it already has one, so the view
		// is detached first.
		if (vp != null && vp instanceof ViewGroup) {
			((ViewGroup) vp).removeView(view);
		}
		// The view is appended after the password box, at the end of the password row.
		pwdLayout.addView(view, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void paddingByIllustration(int size) {
		// Sets only the right padding of the card number row and resets its other sides to 0; the
		// password row is left untouched.
		cardNoLayout.setPadding(0, 0, size, 0);
	}
}
