package com.garvotor.outsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.alipay.GarvoTorMobileSecurePayHelper;
import com.garvotor.outsdk.pay.interfaces.MoneyChangesListener;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.pay.task.GoPayCardTypeTask;
import com.garvotor.outsdk.pay.utils.PayExplainUtils;
import com.garvotor.outsdk.pay.utils.PayUtils;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.QiHooAsyncTask;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ActivityInitInterface;
import com.garvotor.sdk.protocols.ProtocolConfigs;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * What both pay templates (pay.view.PayTplView landscape, pay.verticalview.PayTplView portrait) do:
 * the form for the chosen pay type and amount, the checks, the pay per type, the result views and
 * the result for the game (0 success, 1 fail, -1 cancel, -2 in progress). A template builds its
 * package's views and gives them to addParts; the abstract members reach those views.
 */
public abstract class PayTplBase extends FrameLayout implements MoneyChangesListener {
    private static final String TAG = "PayTpl";
    /** The order page of the pay center (web pay for 360bi, order for the outside pay apps). */
    private static final String ORDER_URL = "https://openapi.360.cn/page/mobile_pay.html";
    /** The quick bank-card pay app (outside program); it answers "pay_result" success/fail/cancel. */
    public static final String QUICK_PAY_ACTION = "com.garvotor.outsdk.action.QUICK_PAY";
    /** Intent extras sent with an order, as order parameter names: param, extra. */
    private static final String[] ORDER_PARAMS = {"access_token", "access_token", "app_ext1", "app_ext_1",
        "app_ext2", "app_ext_2", "app_order_id", "app_order_id", "app_uid", "app_user_id", "app_uname",
        "app_user_name", "notify_uri", "notify_uri", "product_id", "product_id", "product_name",
        "product_name", "user_id", "qihoo_user_id"};

    public GarvoTorType mCurrentPayType;
    protected final Activity mContainer;
    protected Intent mIntent;
    /** The game set the amount ("amount" extra): the fixed-amount view instead of the amount grid. */
    protected final boolean mHasAmount;
    protected TextView mExplainLink;
    protected PayTplOperationChanges mOperationChanges;
    private final StateParamHelper mState;
    private LinearLayout mForm;
    private View mInput, mSuccess, mSubmitted, mAlert;
    private TextView mTip;
    private Button mAction;
    private int mStatus = -1;
    private boolean mResultSent;
    /** The amount of the pay under way, in fen. */
    private long mPayAmount;

    protected PayTplBase(Activity container, Intent intent) {
        super(container);
        mContainer = container;
        mIntent = intent;
        mHasAmount = PayUtils.HasAmount(intent);
        mState = StateParamHelper.getInstance(intent, container);
    }

    /** Adds the form (tips, balance, amount, card input, action) and the hidden result views. */
    protected void addParts(View tips, View balance, View amount, View input, View success, View submitted,
            View alert) {
        ScrollView scroll = new ScrollView(mContainer);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mForm = new LinearLayout(mContainer);
        mForm.setOrientation(LinearLayout.VERTICAL);
        int pad = Utils.dip2px(mContainer, 10);
        mForm.setPadding(pad, 0, pad, pad);
        mForm.setVisibility(View.GONE);
        scroll.addView(mForm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mForm.addView(tips);
        mForm.addView(balance);
        mForm.addView(amount);
        mForm.addView(input);
        mTip = text(12, 0xFF4B4B47);
        mForm.addView(mTip);
        mAction = new Button(mContainer);
        mAction.setTextColor(Color.WHITE);
        LoadResource.getInstance(mContainer).loadViewBackgroundDrawable(mAction, "qihoo_btn_red_normal.9.png",
                "qihoo_btn_red_pressed.9.png", "qihoo_btn_red_pressed.9.png");
        mAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goPay();
            }
        });
        mForm.addView(mAction, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 40)));
        mExplainLink = text(13.3f, 0xFF0B7CC1);
        mExplainLink.setText(OutRes.getString(OutRes.string.recharge_illustration));
        mExplainLink.setPaintFlags(mExplainLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mExplainLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mState.stateExplain(mCurrentPayType);
                PayExplainUtils.showExplain(mContainer, mIntent, mCurrentPayType, mOperationChanges);
            }
        });
        mForm.addView(mExplainLink);
        mInput = input;
        mSuccess = success;
        mSubmitted = submitted;
        mAlert = alert;
        for (View v : new View[] {success, submitted, alert}) {
            v.setVisibility(View.GONE);
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private TextView text(float size, int color) {
        TextView tv = new TextView(mContainer);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, Utils.dip2px(mContainer, 6), 0, Utils.dip2px(mContainer, 6));
        return tv;
    }

    /** The fixed view (with an amount) shows t, or the amount grid is set up for t. */
    protected abstract void refreshAmount(GarvoTorType t);

    /** The typed amount is out of the type's limits. */
    protected abstract boolean amountOutOfRange();

    /** The chosen card face value in fen (fixed view), or 0. */
    protected abstract long cardValue();

    /** all: the prompt and the exchange line; otherwise the exchange line only. */
    protected abstract void setTips(GarvoTorType t, String currencyName, boolean all);

    protected abstract void showBalance(boolean show);

    public abstract long getQiBAmount();

    /** Checks card number and password (a bubble tells what is wrong); the encrypted pair, or null. */
    protected abstract String[] checkCard();

    /** Empties the card fields; numberPwd: the password keyboard is numeric. */
    protected abstract void resetCard(boolean numberPwd);

    protected abstract void fillSuccess(String amount, String orderId);

    protected abstract void fillSubmitted(String amount, String orderId);

    protected abstract void fillAlert(String msg, boolean hasOrderId);

    protected abstract void bubble(View anchor, String msg);

    public abstract void hideBubbleView();

    /** The face value chosen in ChoiceCardMoney. */
    public abstract void setSelectedValue(String faceValue);

    public void setPayTplOperationChanges(PayTplOperationChanges operationChanges) {
        mOperationChanges = operationChanges;
    }

    public void setPayInfo(Intent intent) {
        mIntent = intent;
    }

    private boolean isCardTpl(GarvoTorType t) {
        return "card".equalsIgnoreCase(t.getTpl()) || "jcard".equalsIgnoreCase(t.getTpl());
    }

    protected boolean isCardTpl() {
        return isCardTpl(mCurrentPayType);
    }

    private String currencyName() {
        String name = mIntent.getStringExtra("product_name");
        return name == null ? "" : name;
    }

    public void setPayTpl(GarvoTorType t) {
        mCurrentPayType = t;
        hideBubbleView();
        mSuccess.setVisibility(View.GONE);
        mSubmitted.setVisibility(View.GONE);
        mAlert.setVisibility(View.GONE);
        mForm.setVisibility(View.VISIBLE);
        boolean card = isCardTpl(t);
        mInput.setVisibility(card ? View.VISIBLE : View.GONE);
        if (card) {
            resetCard("mobile_card".equalsIgnoreCase(t.getPayType()));
        }
        showBalance("360bi".equalsIgnoreCase(t.getPayType()));
        t.setSelectedAmount(mHasAmount ? Utils.toLong(mIntent.getStringExtra("amount")) : 0);
        setTips(t, currencyName(), true);
        refreshAmount(t);
        mTip.setText(t.getTip());
        mTip.setVisibility(TextUtils.isEmpty(t.getTip()) ? View.GONE : View.VISIBLE);
        mAction.setText(t.getActionText());
    }

    @Override
    public void moneyChanges(long money) {
        if (mCurrentPayType != null) {
            mCurrentPayType.setSelectedAmount(money);
            setTips(mCurrentPayType, currencyName(), false);
        }
    }

    /** Checks the input, then starts the pay of the current type. */
    private void goPay() {
        GarvoTorType t = mCurrentPayType;
        String code = t.getPayType();
        mState.stateGoPay(t, true);
        long amount = t.getSelectedAmount();
        if (amountOutOfRange() || amount <= 0) {
            bubble(mAction, OutRes.getString(OutRes.string.wrong_custom_amount));
            return;
        }
        String yuan = String.format(OutRes.getString(OutRes.string.payment_amount_with_money), PayUtils.toYuanText(amount));
        if ("360bi".equalsIgnoreCase(code) && amount > getQiBAmount()) {
            if (mHasAmount) {
                mOperationChanges.payErrorStatus(400, yuan + OutRes.getString(OutRes.string.pay_qihoo_bi_not_enough));
            } else {
                bubble(mAction, OutRes.getString(OutRes.string.qib_balance_not_enough));
            }
            return;
        }
        if ("mobile_paypalm".equalsIgnoreCase(code) && amount > t.getMaxMoney()) {
            mOperationChanges.payErrorStatus(400, yuan + OutRes.getString(OutRes.string.pay_quickly_max_tips));
            return;
        }
        String[] card = null;
        if (isCardTpl(t) && (card = checkCard()) == null) {
            return;
        }
        mState.stateGoPay(t, false);
        mPayAmount = amount;
        if (card != null) {
            long cardAmount = mHasAmount && cardValue() > 0 ? cardValue() : amount;
            mIntent.putExtra("pay_amount", String.valueOf(amount));
            mIntent.putExtra("bank_code", code);
            mOperationChanges.showProgress(null);
            new GoPayCardTypeTask(mContainer, mIntent).execute(new BaseTaskTermination() {
                @Override
                public void hideProgressView() {
                    mOperationChanges.hideProgress();
                }

                @Override
                public void callBack(String result, Context context) {
                    super.callBack(result, context);
                    onCardPayAnswer(getNetworkContentJson());
                }
            }, card[0], card[1], String.valueOf(cardAmount));
        } else if ("360bi".equalsIgnoreCase(code)) {
            Intent web = new Intent(mContainer, mContainer.getClass());
            web.putExtras(mIntent.getExtras());
            web.putExtra("function_code", ProtocolConfigs.FUNC_CODE_QIB_PAY);
            web.putExtra("pay_url", orderUrl(code, amount));
            mContainer.startActivityForResult(web, 2);
        } else if ("mobile_paypalm".equalsIgnoreCase(code)) {
            Intent quick = new Intent(QUICK_PAY_ACTION).putExtra("pay_url", orderUrl(code, amount));
            if (Utils.hasIntentActivities(mContainer, quick)) {
                mContainer.startActivityForResult(quick, 1048577);
            } else {
                mOperationChanges.payErrorStatus(400, OutRes.getString(OutRes.string.unionpay_install_hint));
            }
        } else {
            new QiHooAsyncTask(mContainer, orderUrl(code, amount), new GarvoTorMobileSecurePayHelper(),
                    new BaseTaskTermination() {
                        @Override
                        public void callBack(String result, Context context) {
                            onPayAppAnswer(result == null ? "" : result);
                        }
                    }).execute(mOperationChanges);
        }
    }

    private String orderUrl(String bankCode, long amount) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        for (int i = 0; i < ORDER_PARAMS.length; i += 2) {
            params.put(ORDER_PARAMS[i], mIntent.getStringExtra(ORDER_PARAMS[i + 1]));
        }
        params.put("amount", String.valueOf(amount));
        params.put("app_key", Utils.getAppKey(mContainer));
        params.put("bank_code", bankCode);
        return ORDER_URL + "?" + Utils.getSignedParams(params, Utils.getPrivateKey(mContainer));
    }

    /** The billing answer to a card pay, or null when it could not be reached. */
    private void onCardPayAnswer(JSONObject answer) {
        LogUtil.d(TAG, "card pay answer: " + answer);
        int code = answer == null ? -1 : answer.optInt("error_code", -1);
        String orderId = answer == null ? "none" : answer.optString("order_id", "none");
        if (code == 0) {
            showSuccess(orderId);
        } else if (code == 18 || code == 19) {
            showSubmitted(orderId);
        } else {
            mStatus = 1;
            String msg = answer == null ? null : answer.optString("error_msg", null);
            mOperationChanges.payErrorStatus(code, cardErrorText(code, msg));
        }
    }

    private static String cardErrorText(int code, String msg) {
        switch (code) {
            case 15: return OutRes.getString(OutRes.string.pay_errorcode_15);
            case 16: return OutRes.getString(OutRes.string.pay_errorcode_16);
            case 17: return OutRes.getString(OutRes.string.pay_errorcode_17);
            case 1014: return OutRes.getString(OutRes.string.pay_errorcode_1014);
            case 10119: return OutRes.getString(OutRes.string.pay_errorcode_10119);
            default: return TextUtils.isEmpty(msg) ? OutRes.getString(OutRes.string.pay_fail_info) : msg;
        }
    }

    /** The outside pay app's answer: resultStatus 9000 paid, 8000 in progress, 6001 cancelled. */
    private void onPayAppAnswer(String result) {
        if (result.contains("resultStatus={9000}")) {
            showSuccess("none");
        } else if (result.contains("resultStatus={8000}")) {
            showSubmitted("none");
        } else if (!result.contains("resultStatus={6001}")) {
            showFailed();
        }
    }

    private void showSuccess(String orderId) {
        mStatus = 0;
        fillSuccess(String.valueOf(mPayAmount), orderId);
        mForm.setVisibility(View.GONE);
        mSuccess.setVisibility(View.VISIBLE);
    }

    private void showSubmitted(String orderId) {
        mStatus = -2;
        fillSubmitted(String.valueOf(mPayAmount), orderId);
        mForm.setVisibility(View.GONE);
        mSubmitted.setVisibility(View.VISIBLE);
    }

    /** With an order id the alert's button leaves for the game, so the game is answered first. */
    private void showFailed() {
        mStatus = 1;
        boolean hasOrderId = !TextUtils.isEmpty(mIntent.getStringExtra("app_order_id"));
        if (hasOrderId) {
            setResult(mContainer);
        }
        fillAlert(OutRes.getString(hasOrderId ? OutRes.string.pay_fail_info_order : OutRes.string.pay_fail_info),
                hasOrderId);
        mAlert.setVisibility(View.VISIBLE);
    }

    /** The web pay center's answer (request 2); null when it was left without an answer. */
    public void on360BiPayComplete(Intent data) {
        if (data == null) {
            return;
        }
        if (data.getBooleanExtra("repeat", false)) {
            mStatus = 1;
            mOperationChanges.payErrorStatus(4009909, null);
        } else if (data.getBooleanExtra("status", false)) {
            showSuccess("none");
        } else {
            showFailed();
        }
    }

    /** The quick-pay app's answer (request 1048577): "pay_result" success, fail or cancel. */
    public void onPaypalmPayComplete(int requestCode, int resultCode, Intent data) {
        String result = data == null ? null : data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(result)) {
            showSuccess("none");
        } else if (result != null && !"cancel".equalsIgnoreCase(result)) {
            showFailed();
        }
    }

    public void onContinuePay() {
        setPayTpl(mCurrentPayType);
    }

    /** Answers the game once with the pay's result. */
    public void setResult(Activity activity) {
        if (!mResultSent) {
            mResultSent = true;
            ((ActivityInitInterface) activity).execCallback(PayUtils.makePayCallbackJson(mStatus));
        }
    }
}
