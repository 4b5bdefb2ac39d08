package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.PayTplBase;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;

/**
 * The portrait pay template: PayTplBase with this package's views (3 amounts a row). With an amount
 * the fixed view has its own pay-guide link.
 */
public class PayTplView extends PayTplBase {
    private PayTypeTipView mTips;
    private QiBiBalanceView mBalance;
    private DefineMoneyView mDefine;
    private FixedPayView mFixed;
    private InputCardView mInput;
    private PaySuccessView mSuccess;
    private SubmitedOrderView mSubmitted;
    private PayOrderAlert mAlert;
    private BubbleView mBubble;

    public PayTplView(Activity container, Intent intent, Handler handler) {
        super(container, intent);
        mTips = new PayTypeTipView(container, handler, intent);
        mBalance = new QiBiBalanceView(container, intent, mHasAmount);
        mBalance.setVisibility(View.GONE);
        mBalance.setOnQueryListener(new QiBiBalanceView.OnQueryListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onComplete(long amount, boolean isAuto) {
                if (mDefine != null) {
                    mDefine.refreshMoneyOption(amount, isAuto);
                }
            }
        });
        if (mHasAmount) {
            mFixed = new FixedPayView(container, intent);
        } else {
            mDefine = new DefineMoneyView(container, intent);
            mDefine.setPayTplView(this);
            mDefine.setMoneyChangesListener(this);
        }
        mInput = new InputCardView(container, intent);
        mInput.setPayTplView(this);
        mSuccess = new PaySuccessView(container, intent);
        mSuccess.setPaySuccessParam(this);
        mSubmitted = new SubmitedOrderView(container, intent);
        mSubmitted.setPayTplParam(this);
        mAlert = new PayOrderAlert(container, intent);
        addParts(mTips, mBalance, mHasAmount ? mFixed : mDefine, mInput, mSuccess, mSubmitted, mAlert);
        mExplainLink.setVisibility(mHasAmount ? View.GONE : View.VISIBLE);
    }

    public void setBubbleView(BubbleView bubble) {
        mBubble = bubble;
    }

    public void showBubbleView(View anchor, String msg) {
        mBubble.show(anchor, msg);
    }

    @Override
    protected void bubble(View anchor, String msg) {
        showBubbleView(anchor, msg);
    }

    @Override
    public void hideBubbleView() {
        mBubble.hide();
    }

    @Override
    public void setPayTplOperationChanges(PayTplOperationChanges operationChanges) {
        super.setPayTplOperationChanges(operationChanges);
        if (mFixed != null) {
            mFixed.setPayTplOperationChanges(operationChanges);
        }
    }

    @Override
    protected void refreshAmount(GarvoTorType t) {
        if (mFixed != null) {
            mFixed.refreshView(t);
        } else {
            mDefine.setMoneyOptions(t);
        }
    }

    @Override
    protected boolean amountOutOfRange() {
        return mDefine != null && mDefine.isOutOfRange();
    }

    @Override
    protected long cardValue() {
        return mFixed == null ? 0 : mFixed.getSelectedCardValue();
    }

    @Override
    public void setSelectedValue(String faceValue) {
        if (mFixed != null) {
            mFixed.setSelectedValue(faceValue);
        }
    }

    @Override
    protected void setTips(GarvoTorType t, String currencyName, boolean all) {
        if (all) {
            mTips.setPayTips(t, currencyName);
        } else {
            mTips.setExchangeTips(t, currencyName);
        }
    }

    @Override
    protected void showBalance(boolean show) {
        if (show) {
            mBalance.show();
        } else {
            mBalance.hide();
        }
    }

    @Override
    public long getQiBAmount() {
        return mBalance.getAmount();
    }

    @Override
    protected String[] checkCard() {
        return mInput.checkCardNoAndPwd() ? new String[] {mInput.getCardNo(), mInput.getCardPassword()} : null;
    }

    @Override
    protected void resetCard(boolean numberPwd) {
        mInput.clearInputCard();
        mInput.passwordInputChange(numberPwd);
    }

    @Override
    protected void fillSuccess(String amount, String orderId) {
        mSuccess.setChangeUi(mIntent, amount, orderId, isCardTpl());
    }

    @Override
    protected void fillSubmitted(String amount, String orderId) {
        mSubmitted.setChangeUi(mIntent, amount, orderId);
    }

    @Override
    protected void fillAlert(String msg, boolean hasOrderId) {
        mAlert.setHasOrderId(hasOrderId);
        mAlert.setTipMsg(msg);
    }
}
