/*
 * Builds a vertical payment panel from an Intent's extras. It holds three blocks: an info block
 * with the order amount, product name and user name, then a tips block, then a row for choosing a
 * card denomination. The constructor reads the amount and builds the three blocks in that order,
 * which is also their top-to-bottom order on screen. refreshView is then called with a payment
 * type to show or hide the denomination row, pick its starting value and fill the tips. The
 * denomination lives only as the label text: setSelectedValue writes it in yuan,
 * getSelectedCardValue reads it back multiplied by 100, and a tap on the label asks the
 * operationChanges callback to show the choice.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.garvotor.outsdk.pay.utils.PayUtils;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

public class FixedPayView extends LinearLayout {
    private static final String TAG = "FixedPayView";

    private LoadResource loadResource;
    /**
     * 上下文
     */
    private Activity mContainer;

    /**
     * 引导提示层
     */
    private LinearLayout mCardTips;

    /**
     * 面值提示
     */
    private LinearLayout mCardValuell;

    /**
     * 面值
     */
    private TextView mCardValue = null;

    /**
     * 订单金额
     */
    private long mAmount;

    /**
     * 传过来的Intent
     */
    private Intent mIntent;

    /**
     * Private, so every instance goes through the Activity-and-Intent constructor, which sets the
     * fields that the init methods need.
     */
    private FixedPayView(Context context) {
        super(context);
    }

    public FixedPayView(Activity container, Intent it) {
        super(container);
        // The Activity, the Intent and loadResource are assigned before any init method runs,
        // because initPayInfo, initTips and initCardValue all read them.
        mContainer = container;
        mIntent = it;
        loadResource = LoadResource.getInstance(mContainer);

        // The amount is read once here, before initPayInfo formats it, so later changes to the
        // Intent's extras are not reflected in the panel.
        mAmount = Utils.toLong(mIntent.getStringExtra("amount"));

        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOrientation(LinearLayout.VERTICAL);

        // Order matters: each init method appends its block with addView, so the panel shows pay
        // info first, then tips, then the denomination row.
        initPayInfo();

        initTips();

        initCardValue();
    }

    /**
     * 初始化支付信息
     */
    private void initPayInfo() {

        String sProductName = mIntent.getStringExtra("product_name");
        String sUserName = mIntent.getStringExtra("app_user_name");

        LinearLayout.LayoutParams payInfoLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        payInfoLp.setMargins(0, Utils.dip2px(mContainer, 5), 0, 0);
        LinearLayout payInfo = new LinearLayout(mContainer);
        payInfo.setLayoutParams(payInfoLp);
        // The 9-patch background and the 16dp side padding frame both rows of the info block
        // together.
        loadResource.loadViewBackgroundDrawable(payInfo,
                "qihoo_zhifu_bg.9.png");
        payInfo.setOrientation(LinearLayout.VERTICAL);
        payInfo.setPadding(Utils.dip2px(mContainer, 16), 0,
                Utils.dip2px(mContainer, 16), 0);
        this.addView(payInfo);

        LinearLayout.LayoutParams firstRowLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        firstRowLp.topMargin = Utils.dip2px(mContainer, 5);
        RelativeLayout firstRow = new RelativeLayout(mContainer);
        firstRow.setLayoutParams(firstRowLp);

        payInfo.addView(firstRow);

        LinearLayout.LayoutParams moneyLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView money = new TextView(mContainer);
        money.setLayoutParams(moneyLp);
        // Shown in yuan with any fraction: 1050 fen shows as "10.5", and 99 shows as "0.99".
        money.setText(String.format(
                OutRes.getString(OutRes.string.payment_amount_with_money),
                PayUtils.toYuanText(mAmount)));
        money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.7f);
        money.setTextColor(Color.rgb(239, 66, 13));
        firstRow.addView(money);

        LinearLayout.LayoutParams secondRowlp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secondRowlp.setMargins(0, Utils.dip2px(mContainer, 5), 0,
                Utils.dip2px(mContainer, 10));
        LinearLayout secondRow = new LinearLayout(mContainer);
        secondRow.setLayoutParams(secondRowlp);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        payInfo.addView(secondRow);

        LinearLayout.LayoutParams mProductNamelp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the product name take whatever width the user name leaves, and the middle
        // ellipsis keeps both ends of a long name visible.
        mProductNamelp.weight = 1.0f;
        TextView productName = new TextView(mContainer);
        productName.setLayoutParams(mProductNamelp);
        productName.setText(String.format(
                OutRes.getString(OutRes.string.payment_product_name),
                sProductName));
        productName.setSingleLine();
        productName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        productName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        productName.setTextColor(Color.rgb(75, 75, 71));
        secondRow.addView(productName);

        LinearLayout.LayoutParams unlp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The user name sits 30dp from the product name and is capped at 12 ems, which limits how
        // much of the row it can take from the weighted product name.
        unlp.setMargins(Utils.dip2px(mContainer, 30), 0, 0, 0);
        TextView userName = new TextView(mContainer);
        userName.setLayoutParams(unlp);
        userName.setMaxEms(12);
        userName.setSingleLine();
        userName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        userName.setText(String.format(
                OutRes.getString(OutRes.string.payment_user_name), sUserName));
        userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        userName.setTextColor(Color.rgb(75, 75, 71));
        secondRow.addView(userName);
    }

    /**
     * 初始化提示信息
     */
    private void initTips() {
        LinearLayout.LayoutParams ctlp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The tips block gets 10dp above and below and 8dp on the right, separating it from the
        // info block and the denomination row.
        ctlp.setMargins(0, Utils.dip2px(mContainer, 10),
                Utils.dip2px(mContainer, 8), Utils.dip2px(mContainer, 10));
        mCardTips = new LinearLayout(mContainer);
        mCardTips.setLayoutParams(ctlp);
        mCardTips.setOrientation(LinearLayout.VERTICAL);
        this.addView(mCardTips);

        // 充值说明
        LinearLayout.LayoutParams tipslp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView tipsView = new TextView(mContainer);
        tipsView.setLayoutParams(tipslp);
        // The ID is the enum constant's ordinal, so reordering the PayViewID constants changes the
        // ID this view carries.
        tipsView.setId(PayViewID.PAY_TIPS_ID.ordinal());//标示TextView的ID
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipsView.setTextColor(Color.rgb(75, 75, 71));
        tipsView.setGravity(Gravity.CENTER_VERTICAL);
        // Adds 5dp, converted to pixels, between lines on top of the normal 1x line spacing.
        tipsView.setLineSpacing(Utils.dip2px(mContainer, 5), 1);
        mCardTips.addView(tipsView);

        // 面值图标
        LinearLayout.LayoutParams ciplp = new LinearLayout.LayoutParams(
                Utils.dip2px(mContainer, 80), LayoutParams.WRAP_CONTENT);
        ciplp.gravity = Gravity.RIGHT;

    }

    /**
     * 面值View
     */
    private void initCardValue() {
        // The row is kept in a field so that refreshView can hide or show it and paddingCardValue
        // can pad it later.
        mCardValuell = new LinearLayout(mContainer);
        LinearLayout.LayoutParams pipLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCardValuell.setLayoutParams(pipLp);
        mCardValuell.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(mCardValuell);

        // 面值说明
        LinearLayout.LayoutParams cvdeslp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cvdeslp.gravity = Gravity.CENTER;
        TextView CardValueDes = new TextView(mContainer);
        CardValueDes.setLayoutParams(cvdeslp);
        CardValueDes.setText(OutRes.getString(OutRes.string.denomination_tip));
        CardValueDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        CardValueDes.setTextColor(Color.rgb(75, 75, 71));
        mCardValuell.addView(CardValueDes);

        // 面值设置
        LinearLayout.LayoutParams cvlp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cvlp.gravity = Gravity.CENTER;
        mCardValue = new TextView(mContainer);
        mCardValue.setLayoutParams(cvlp);
        // This is only the starting label; refreshView replaces it through setSelectedValue.
        mCardValue.setText("10\u5143");
        mCardValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mCardValue.setTextColor(Color.rgb(75, 75, 71));
        mCardValue.setGravity(Gravity.CENTER_VERTICAL);
        // Medium-density screens load the drawables from the Mdpi folder, and all other densities
        // load the default ones.
        if (Utils.isMDpi(mContainer)) {
            loadResource.loadViewBackgroundDrawable(mCardValue,
                    "Mdpi/input_select_horizon_normal.9.png",
                    "Mdpi/input_select_horizon_pressed.9.png",
                    "Mdpi/input_select_horizon_pressed.9.png");
        } else {
            loadResource.loadViewBackgroundDrawable(mCardValue,
                    "input_select_horizon_normal.9.png",
                    "input_select_horizon_pressed.9.png",
                    "input_select_horizon_pressed.9.png");
        }

        // Padding is set after the background because setting a 9-patch background applies the
        // drawable's own padding, which this call then overrides.
        mCardValue.setPadding(Utils.dip2px(mContainer, 7), 0, 0, 0);
        mCardValue.setGravity(Gravity.CENTER_VERTICAL);
        mCardValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives null; operationChanges must have been set through
                // setPayTplOperationChanges before the first tap.
                operationChanges.showChoiceMoney(null);
            }
        });
        mCardValuell.addView(mCardValue);
    }

    /**
     * 设置面值View的右内边距
     * 
     * @param right
     */
    public void paddingCardValue(int right) {
        // Sets only the right padding; left, top and bottom are reset to 0.
        mCardValuell.setPadding(0, 0, right, 0);
    }

    /**
     * 重新渲染可配置View、在第一次以及数据更新时，都会调用此方法
     * 
     * @param payType
     */
    public void refreshView(GarvoTorType payType) {

        String bankCode = payType.getPayType();
        LogUtil.d(TAG, "bank code = " + bankCode);
        // Only the two card types, compared ignoring case, use a denomination; any other type sets
        // the label to zero and hides the row.
        if ("mobile_card".equalsIgnoreCase(bankCode)
                || "qihucard".equalsIgnoreCase(bankCode)) {
            // 上次以同一卡类型支付成功时，沿用上次的面值
            long savedPayMoney = PreferenceUtils.getPayMoney(mContext) / 100;
            String savedPayType = PreferenceUtils.getPaySuccessStatus(mContext);
            LogUtil.d(TAG, ">>savedPayType = " + savedPayType
                    + ", savedPayMoney=" + savedPayMoney + ", getCardMoney="
                    + payType.getCardMoney());
            // Falls back to the type's own card money when nothing positive was saved or the last
            // success was a different type; for example, a saved 50 for mobile_card followed by
            // qihucard uses getCardMoney().
            if (savedPayMoney <= 0
                    || !bankCode.equalsIgnoreCase(savedPayType)) {
                setSelectedValue(payType.getCardMoney());
            } else {
                setSelectedValue(String.valueOf(savedPayMoney));
            }

            mCardValuell.setVisibility(View.VISIBLE);
        } else {
            // The label becomes "0" plus the yuan suffix, so stale denominations from a card type
            // do not carry over to other types.
            setSelectedValue("0");
            mCardValuell.setVisibility(View.GONE);
        }
        // Tips are refreshed for every payment type, after the row's visibility has been settled.
        PayUtils.setPayTips(payType, mCardTips);
    }

    /**
     * 通知TPL需要进行相关界面操作进行相关操作
     */
    public PayTplOperationChanges operationChanges = null;

    public void setPayTplOperationChanges(PayTplOperationChanges operationChanges) {
        // A null argument is ignored, so once a callback is set it cannot be cleared through this
        // method.
        if (operationChanges != null) {
            this.operationChanges = operationChanges;
        }
    }


    /**
     * 设置面值
     * 
     * @param value
     */
    public void setSelectedValue(String value) {
        // Null or empty values leave the current label unchanged.
        if (value == null || mCardValue == null || TextUtils.isEmpty(value)) {
            return;
        }
        // The yuan suffix is appended only when missing: "50" gets the suffix, while a value that
        // already contains it is shown as given.
        if (value.indexOf(OutRes.getString(OutRes.string.yuan)) == -1) {
            value = value + OutRes.getString(OutRes.string.yuan);
        }

        mCardValue.setText(value);
    }

    /**
     * 获取选择的面值
     * 
     * @return 面值，单位为分
     */
    public long getSelectedCardValue() {
        // The result stays 0 when the label is empty or parsing throws; the exception is only
        // printed, not rethrown.
        long cardValue = 0;
        try {
            String value = String.valueOf(mCardValue.getText());
            if (!TextUtils.isEmpty(value)) {
                // The label holds yuan, so multiplying by 100 gives fen: a parsed 50 returns 5000.
                cardValue = Utils.toLong(value) * 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "getSelectedValue =" + cardValue);
        return cardValue;
    }

    /**
     * 获取支付金额
     * 
     * @return 金额（单位分）
     */
    public long getPayAmount() {
        // Returned as read from the Intent, in fen, not the yuan shown in the label.
        return mAmount;
    }

}
