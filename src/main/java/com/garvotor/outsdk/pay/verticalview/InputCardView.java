/*
 * Collects a card number and a password in two labeled rows and checks them before they are handed
 * on in encrypted form. Touching either field, or an IME_NULL editor action, hides the bubble
 * shown through the attached PayTplView. checkCardNoAndPwd shows a bubble on the first field that
 * fails. All these paths call mPayTplView, so setPayTplView must be called before the user touches
 * a field or validation runs. The number and password getters return RSA-encrypted text, not the
 * raw input.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.RSA.RSA;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

public class InputCardView extends LinearLayout {
    private final static String TAG = "InputCardView";

    private EditText cardNo;
    private EditText password;
    private LoadResource loadResource;
    private Intent mIntent;

    private LinearLayout cardNoLayout, pwdLayout;
    /**
     * Obtained from RSA.getInstance in the constructor and used by both getters.
     */
    private RSA rsa = null;

    private PayTplView mPayTplView;

    /**
     * Inclusive length bounds, applied to both the card number and the password.
     */
    private static final int MIN_SUPPORT_DIGITS = 8;
    private static final int MAX_SUPPORT_DIGITS = 20;

    public InputCardView(Activity context, Intent intent) {
        super(context);

        mIntent = intent;

        rsa = RSA.getInstance();
        loadResource = LoadResource.getInstance(context);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        // cdlp is shared by both rows and editTextlp by both fields, so changing either object
        // changes both places.
        LinearLayout.LayoutParams cdlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cdlp.topMargin = Utils.dip2px(context, 9);
        cdlp.leftMargin = Utils.dip2px(context, 0);
        cdlp.rightMargin = Utils.dip2px(context, 0);
        cdlp.bottomMargin = Utils.dip2px(context, 9);
        cdlp.gravity = Gravity.CENTER;

        cardNoLayout = new LinearLayout(context);
        cardNoLayout.setLayoutParams(cdlp);
        addView(cardNoLayout);

        LinearLayout.LayoutParams deslp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deslp.gravity = Gravity.CENTER;

        TextView cardTip = new TextView(context);
        cardTip.setLayoutParams(deslp);
        cardTip.setText(OutRes.getString(OutRes.string.card_num));
        cardTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        cardTip.setTextColor(0xff4b4b47);
        cardNoLayout.addView(cardTip);

        LinearLayout.LayoutParams editTextlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 40));
        editTextlp.gravity = Gravity.CENTER;
        cardNo = new EditText(context);
        cardNo.setLayoutParams(editTextlp);
        loadResource.loadViewBackgroundDrawable(cardNo, "qihoo_textbox.9.png");
        cardNo.setHint(OutRes.getString(OutRes.string.reinput_card_num));
        cardNo.setHintTextColor(Color.LTGRAY);
        cardNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        // The card number field starts with a numeric keyboard, and nothing in this class changes
        // it.
        cardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNo.setPadding(Utils.dip2px(context, 7), 0, 0, 0);
        cardNo.setOnEditorActionListener(new EditorActionListenerImp());
        cardNo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mPayTplView.hideBubbleView();
                LogUtil.d(TAG, "cardNo ---- > hideBubbleView()");
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });
        cardNoLayout.addView(cardNo);

        pwdLayout = new LinearLayout(context);
        pwdLayout.setLayoutParams(cdlp);
        addView(pwdLayout);

        TextView pwdTip = new TextView(context);
        pwdTip.setLayoutParams(deslp);
        pwdTip.setText(OutRes.getString(OutRes.string.password));
        pwdTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        pwdTip.setTextColor(0xff4b4b47);
        pwdLayout.addView(pwdTip);

        password = new EditText(context);
        password.setLayoutParams(editTextlp);
        loadResource.loadViewBackgroundDrawable(password, "qihoo_textbox.9.png");
        password.setHint(OutRes.getString(OutRes.string.reinput_card_password));
        password.setHintTextColor(Color.LTGRAY);
        // The password starts as a numeric password field. passwordInputChange switches it between
        // this mode and a text password field.
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        password.setPadding(Utils.dip2px(context, 7), 0, 0, 0);
        password.setOnEditorActionListener(new EditorActionListenerImp());
        password.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mPayTplView.hideBubbleView();
                LogUtil.d(TAG, "card password ---- > hideBubbleView()");
                return false;
            }
        });
        pwdLayout.addView(password);
    }

    /**
     * Passing true restores numeric input. Passing false also allows letters, which isCheckPwd
     * accepts.
     */
    public void passwordInputChange(boolean isNumber) {
        if (isNumber) {
            password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            LogUtil.d(TAG, "passwordInputChange = number");
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            LogUtil.d(TAG, "passwordInputChange = text");

        }
    }

    /**
     * Empties both fields but leaves any bubble as it is.
     */
    public void clearInputCard() {
        cardNo.setText("");
        password.setText("");
    }

    /**
     * Encrypts the current text on each call. An empty field is still passed to the encryptor.
     */
    public String getCardNo() {
        return rsa.getEncryptChars(cardNo.getText().toString());
    }

    public String getCardPassword() {
        return rsa.getEncryptChars(password.getText().toString());
    }

    /**
     * Checks the card number first and the password only when the number passes, so at most one
     * bubble appears. A 12-digit number with a 5-character password puts error_card_password on
     * the password. An empty number gets the reinput prompt instead. True is returned, and the
     * bubble hidden, only when both lengths are 8 to 20 and the password passes isCheckPwd.
     */
    public boolean checkCardNoAndPwd() {
        int cardNoLen = cardNo.getText().length();
        int cardpwdLen = password.getText().length();
        boolean pass = true;
        if ((cardNoLen >= MIN_SUPPORT_DIGITS) && (cardNoLen <= MAX_SUPPORT_DIGITS)) {
            if ((cardpwdLen >= MIN_SUPPORT_DIGITS) && (cardpwdLen <= MAX_SUPPORT_DIGITS) && isCheckPwd(password.getText().toString().toCharArray())) {
                mPayTplView.hideBubbleView();
                LogUtil.d(TAG, "checkCardNoAndPwd() ---> hideBubbleView");
            } else {
                pass = false;
                if (cardpwdLen == 0) {
                    mPayTplView.showBubbleView(password, OutRes.getString(OutRes.string.reinput_card_password));
                } else {
                    mPayTplView.showBubbleView(password, OutRes.getString(OutRes.string.error_card_password));
                }
            }
        } else {
            pass = false;
            if (cardNoLen == 0) {
                mPayTplView.showBubbleView(cardNo, OutRes.getString(OutRes.string.reinput_card_num));
            } else {
                mPayTplView.showBubbleView(cardNo, OutRes.getString(OutRes.string.error_card_num));
            }
        }
        return pass;
    }

    /**
     * Accepts only ASCII digits and letters and stops at the first other character, so "ab12"
     * passes and "ab-1" fails. An empty array passes, but the length check rejects an empty
     * password first.
     */
    public boolean isCheckPwd(char[] chs) {
        boolean result = true;
        for (char ch : chs) {
            if (!((ch >= '0' && ch <= '9') || ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z')) {
                result = false;
                break;
            }
        }
        return result;
    }

    public void setPayTplView(PayTplView payTplView) {
        mPayTplView = payTplView;
    }

    /**
     * Each field gets its own instance. Only IME_NULL hides the bubble, and returning false leaves
     * the action to the default handling.
     */
    private class EditorActionListenerImp implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
            switch (actionId) {
                case EditorInfo.IME_NULL:
                    LogUtil.d(TAG, "onEditorAction = IME_NULL ---> hideBubbleView()");
                    mPayTplView.hideBubbleView();
                    break;
            }
            return false;
        }
    }
}
