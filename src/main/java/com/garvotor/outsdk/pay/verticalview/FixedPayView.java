/*
 * Builds a payment summary screen in code and keeps it in step with the chosen pay type. The
 * constructor reads the amount, product name and user name from the Intent and stacks three
 * blocks: a title block with those values, a tips block ending in a pay-guide link, and a card
 * value row whose label opens the money chooser. refreshView must run with a pay type before the
 * guide link is used, because the link passes mCurrentPayType on. refreshView also decides whether
 * the card value row shows and what it holds. setPayTplOperationChanges supplies the callback that
 * both the link and the value label call into.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.PayViewID;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.pay.utils.PayExplainUtils;
import com.garvotor.outsdk.pay.utils.PayUtils;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

public class FixedPayView extends LinearLayout {
    private final static String TAG = "FixedPayView";

    /**
     * The host Activity. It is the context for every child view and is passed to the explanation
     * screen.
     */
    private Activity mContainer;
    private Intent mIntent;
    private StateParamHelper mStateParamHelper;
    private LoadResource mResLoader;

    /**
     * Holds the "amount" extra in hundredths. It is set once in the constructor and never changed.
     */
    private long mAmount;
    /**
     * Stays null until refreshView is called.
     */
    private GarvoTorType mCurrentPayType;
    private LinearLayout mCardTips, mCardValuell;
    private TextView mCardValue;

    /**
     * Runs when the guide link is tapped. It records the explain state for mCurrentPayType, then
     * opens the explanation with the Activity, Intent and callback. Both fields come from later
     * calls, so before refreshView and setPayTplOperationChanges they are still null when passed
     * on.
     */
    private ClickableSpan payExplainClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View arg0) {
            mStateParamHelper.stateExplain(mCurrentPayType);
            PayExplainUtils.showExplain(mContainer, mIntent, mCurrentPayType, mOperationChanges);
        }
    };

    /**
     * Stays null until setPayTplOperationChanges receives a non-null value. The card value label
     * calls it directly, so it has to be set before that label is clicked.
     */
    private PayTplOperationChanges mOperationChanges = null;

    /**
     * Only sets up the LinearLayout base. The public constructor chains here and then fills in
     * every field and child view.
     */
    private FixedPayView(Context context) {
        super(context);
    };

    /**
     * The "amount" extra is in hundredths; the label shows units with any fraction, while getPayAmount returns
     * the raw value.
     */
    public FixedPayView(Activity context, Intent intent) {
        this(context);

        mContainer = context;
        mIntent = intent;

        // Both helpers come from getInstance calls rather than being created here.
        mResLoader = LoadResource.getInstance(mContainer);
        mStateParamHelper = StateParamHelper.getInstance(intent, mContainer);

        // Stays in hundredths as read. Only the display formatting turns it into units.
        mAmount = Utils.toLong(mIntent.getStringExtra("amount"));
        final String sProductName = mIntent.getStringExtra("product_name");
        final String sUserName = mIntent.getStringExtra("app_user_name");

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOrientation(VERTICAL);

        LinearLayout.LayoutParams titleLayoutlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // mContext is the View's own context, the same Activity handed to super, so these dip
        // conversions match the ones that use mContainer.
        titleLayoutlp.setMargins(0, Utils.dip2px(mContext, 10), 0, 0); 

        LinearLayout titleLayout = new LinearLayout(mContainer);
        titleLayout.setLayoutParams(titleLayoutlp);

        mResLoader.loadViewBackgroundDrawable(titleLayout, "qihoo_zhifu_bg.9.png");
        titleLayout.setOrientation(VERTICAL);
        addView(titleLayout);

        RelativeLayout.LayoutParams firstRowLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        firstRowLp.setMargins(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 10));

        RelativeLayout firstRow = new RelativeLayout(mContainer);
        firstRow.setLayoutParams(firstRowLp);
        titleLayout.addView(firstRow);

        RelativeLayout.LayoutParams moneyLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moneyLp.leftMargin = Utils.dip2px(mContext, 10);
        moneyLp.topMargin = Utils.dip2px(mContext, 5);

        TextView money = new TextView(mContainer);
        money.setLayoutParams(moneyLp);
        // The fraction is kept: an amount of 1050 shows as "10.5", and 1000 as "10".
        money.setText(String.format(OutRes.getString(OutRes.string.payment_amount_with_money), PayUtils.toYuanText(mAmount)));
        money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.7f);
        money.setTextColor(0xffef420d);
        firstRow.addView(money);

        LinearLayout.LayoutParams secondRowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        secondRowLp.setMargins(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 5));

        LinearLayout secondRow = new LinearLayout(mContainer);
        secondRow.setLayoutParams(secondRowLp);
        secondRow.setOrientation(VERTICAL);
        titleLayout.addView(secondRow);

        LinearLayout.LayoutParams productNamelp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        productNamelp.leftMargin = Utils.dip2px(mContext, 5);
        productNamelp.bottomMargin = Utils.dip2px(mContext, 5);

        TextView productName = new TextView(mContainer);
        productName.setLayoutParams(productNamelp);
        productName.setText(String.format(OutRes.getString(OutRes.string.payment_product_name), sProductName));
        productName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        productName.setTextColor(0xff92861a);
        secondRow.addView(productName);

        LinearLayout.LayoutParams unlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unlp.leftMargin = Utils.dip2px(mContext, 5);
        unlp.bottomMargin = Utils.dip2px(mContext, 16);

        TextView userName = new TextView(mContainer);
        userName.setLayoutParams(unlp);
        userName.setText(String.format(OutRes.getString(OutRes.string.payment_user_name), sUserName));
        userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        userName.setTextColor(0xff92861a);
        secondRow.addView(userName);

        /*********** note ************/
        LinearLayout.LayoutParams ctlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ctlp.setMargins(0, Utils.dip2px(mContainer, 10), 0, Utils.dip2px(mContainer, 10));
        mCardTips = new LinearLayout(mContainer);
        mCardTips.setLayoutParams(ctlp);
        mCardTips.setOrientation(VERTICAL);
        addView(mCardTips);

        TextView tipsView = new TextView(mContainer);
        tipsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The id is the ordinal of PayViewID.PAY_TIPS_ID, so it changes if that enum's constants
        // are reordered.
        tipsView.setId(PayViewID.PAY_TIPS_ID.ordinal());
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipsView.setTextColor(0xff4b4b47);
        tipsView.setGravity(Gravity.CENTER_VERTICAL);
        tipsView.setLineSpacing(Utils.dip2px(mContainer, 5), 1.0f);
        mCardTips.addView(tipsView);

        // The pay-guide link for the current pay type.
        String explain = OutRes.getString(OutRes.string.recharge_illustration);
        TextView explainView = new TextView(mContainer);
        explainView.setText(Utils.formatSpannableString(explain, explain, 0xff0b7cc1, payExplainClickSpan));
        // Without LinkMovementMethod, taps on a ClickableSpan inside a TextView are not delivered,
        // and the guide link would not respond.
        explainView.setMovementMethod(LinkMovementMethod.getInstance());
        mCardTips.addView(explainView);

        /*********** card value ************/
        LinearLayout.LayoutParams fdLp = new LinearLayout.LayoutParams(Utils.dip2px(mContainer, 80), LayoutParams.WRAP_CONTENT);
        fdLp.gravity = Gravity.RIGHT;

        LinearLayout.LayoutParams cardvaluelp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCardValuell = new LinearLayout(mContainer);
        mCardValuell.setLayoutParams(cardvaluelp);
        mCardValuell.setOrientation(HORIZONTAL);
        addView(mCardValuell);

        LinearLayout.LayoutParams cvdeslp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cvdeslp.gravity = Gravity.CENTER;
        TextView CardValueDes = new TextView(mContainer);
        CardValueDes.setLayoutParams(cvdeslp);
        CardValueDes.setText(OutRes.getString(OutRes.string.denomination_tip));
        CardValueDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        CardValueDes.setTextColor(0xff4b4b47);
        mCardValuell.addView(CardValueDes);

        LinearLayout.LayoutParams cvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cvlp.gravity = Gravity.CENTER;
        mCardValue = new TextView(mContainer);
        mCardValue.setLayoutParams(cvlp);
        mCardValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mCardValue.setTextColor(0xff4b4b47);
        // Medium-density screens use the Mdpi asset folder. Three drawable names are passed, the
        // normal image first and then the pressed one twice.
        if (Utils.isMDpi(mContainer)) {
            mResLoader.loadViewBackgroundDrawable(mCardValue, "Mdpi/input_select_normal.9.png", "Mdpi/input_select_pressed.9.png",
                    "Mdpi/input_select_pressed.9.png");
        } else {
            mResLoader.loadViewBackgroundDrawable(mCardValue, "input_select_normal.9.png", "input_select_pressed.9.png",
                    "input_select_pressed.9.png");
        }
        mCardValue.setPadding(Utils.dip2px(mContainer, 7), 0, 0, 0);
        mCardValue.setGravity(Gravity.CENTER_VERTICAL);
        mCardValue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the money chooser through the callback, always passing null. It fails if
                // setPayTplOperationChanges has not supplied a callback yet.
                mOperationChanges.showChoiceMoney(null);
            }
        });
        mCardValuell.addView(mCardValue);
    }

    /**
     * Stores the pay type for the guide link, then fills or hides the card value row and rebuilds
     * the tips for that type.
     */
    public void refreshView(GarvoTorType payType) {
        mCurrentPayType = payType;

        String bankCode = payType.getPayType();
        LogUtil.d(TAG, "bank code = " + bankCode);

        // Only these two codes, compared ignoring case, use a card value. Any other code sets the
        // label to "0" and hides the row, so getSelectedCardValue then reads from the hidden
        // label.
        if ("mobile_card".equalsIgnoreCase(bankCode) || "qihucard".equalsIgnoreCase(bankCode)) {

            final String savedPayType = PreferenceUtils.getPaySuccessStatus(mContext);
            // The stored money is in hundredths, and integer division drops the remainder. 5000
            // gives 50, 5050 also gives 50, and 99 gives 0, which falls back to the card money.
            long savedPayMoney = PreferenceUtils.getPayMoney(mContext) / 100L;

            LogUtil.d(TAG, ">>savedPayType = " + savedPayType + ", savedPayAmount=" + savedPayMoney
                    + ", getCardMoney=" + payType.getCardMoney());

            // A saved amount is reused only when it is positive and came from the same pay code. A
            // null saved code fails the equalsIgnoreCase test and also falls back.
            if ((savedPayMoney > 0) && bankCode.equalsIgnoreCase(savedPayType)) {
                setSelectedValue(String.valueOf(savedPayMoney));
            } else {
                setSelectedValue(payType.getCardMoney());
            }

            mCardValuell.setVisibility(View.VISIBLE);
        } else {
            setSelectedValue("0");
            mCardValuell.setVisibility(View.GONE);
        }

        // Runs for every pay type, card-based or not, so the tips always match the current type.
        PayUtils.setPayTips(payType, mCardTips);
    }

    /**
     * A null argument is ignored, so once a callback is set it cannot be cleared, and a later null
     * keeps the earlier callback.
     */
    public void setPayTplOperationChanges(PayTplOperationChanges operation) {
        if (operation != null) {
            mOperationChanges = operation;
        }
    }

    public void setSelectedValue(String value) {
        // Null or empty values leave the label unchanged.
        if (value == null || mCardValue == null || TextUtils.isEmpty(value)) {
            return;
        }

        String v = value;
        // The OutRes yuan string is appended only when the value does not already contain it. So
        // "50" and "50" already followed by that string produce the same label.
        if (value.indexOf(OutRes.getString(OutRes.string.yuan)) == -1) {
            v = value + OutRes.getString(OutRes.string.yuan);
        }

        mCardValue.setText(v);
    }

    /**
     * Turns the label back into hundredths by multiplying the number Utils.toLong reads by 100. A
     * label for 50 yields 5000, undoing the division in refreshView. Any exception from reading or
     * parsing is printed and 0 is returned, which is also the result for an empty label.
     */
    public long getSelectedCardValue() {
        long cardValue = 0;
        try {
            String value = String.valueOf(mCardValue.getText());
            if (!TextUtils.isEmpty(value)) {
                cardValue = Utils.toLong(value) * 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.d(TAG, "getSelectedValue =" + cardValue);

        return cardValue;
    }

    /**
     * Returns the amount extra as parsed, still in hundredths. For example, it returns 1050 while
     * the label shows 10.5.
     */
    public long getPayAmount() {
        return mAmount;
    }
}
