/*
 * Builds a centred panel with a title and a scrolling single-choice list of face values, then lets
 * the user pick one. createChoiceCardMoney rebuilds the rows from mPrices, taking the left or
 * right half of each pair by pay type, and checks the row that matches the pay type's card money.
 * A click re-marks every row and passes the chosen label to PayTplView. It also stores the label,
 * without its suffix, as the current pay type's card money, then hides the panel. setPayTplView
 * must be called before createChoiceCardMoney whenever the pay type has no card money yet, because
 * the default comes from mPayTplView.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成选取面值view
 */
public class ChoiceCardMoney extends LinearLayout {
    private static final String TAG = "ChoiceCardMoney";
    private Activity mContainer;
    private ChoiceCardMoney mChoiceCardMoney;
    private LoadResource mLoadResource;
    private ScrollView mScrollBar;
    /**
     * Holds one entry per row of the list currently shown, in display order; it is cleared on
     * every rebuild.
     */
    private List<TextView> mGroupBtn = new ArrayList<TextView>();
    // 每项为 360币面值:其他卡面值
    private String[] mPrices = { "5:10", "10:20", "30:30", "50:50", "100:100", "200:300", "500:500" };
    private OnClick choickOnClick = new OnClick();
    private String mCurCardmoney;
    private PayTplView mPayTplView;
    public PayTplOperationChanges operationChanges = null;

    public ChoiceCardMoney(Activity softContainer, Handler handler, Intent receiverIntent) {
        super(softContainer);
        mContainer = softContainer;
        mLoadResource = LoadResource.getInstance(mContainer);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.CENTER);
        LinearLayout mainLayout = new LinearLayout(mContainer);
        mainLayout.setLayoutParams(new LayoutParams(Utils.dip2px(mContainer, 253), Utils.dip2px(mContainer, 300)));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        mLoadResource.loadViewBackgroundDrawable(mainLayout, "select_money_bg.9.png");
        this.addView(mainLayout);

        LinearLayout.LayoutParams ctlp = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 38));
        ctlp.gravity = Gravity.CENTER_VERTICAL;
        TextView title = new TextView(mContainer);
        title.setLayoutParams(ctlp);
        title.setText(OutRes.getString(OutRes.string.card_money_choice));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(0xFFA7842B);
        title.setBackgroundDrawable(mLoadResource.getResourceDrawable("select_money_title.9.png"));
        title.setPadding(Utils.dip2px(mContainer, 22), 0, 0, 0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(title);

        RelativeLayout.LayoutParams sblp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mScrollBar = new ScrollView(mContainer);
        mScrollBar.setLayoutParams(sblp);
        mScrollBar.setClickable(true);
        mScrollBar.setFillViewport(true);
        mainLayout.addView(mScrollBar);

        // Kept so the inner click listener can hide this panel.
        mChoiceCardMoney = this;
    }

    /**
     * 生成view
     * @param payTpy  通道类型
     */
    public void createChoiceCardMoney(GarvoTorType payTpy) {
        // A ScrollView accepts only one direct child, so the old list must be removed before a new
        // one is added; clearing mGroupBtn keeps the click handler from touching stale rows.
        mScrollBar.removeAllViews();
        mGroupBtn.clear();
        mCurCardmoney = payTpy.getCardMoney();
        // When the pay type has no card money, a default is chosen, so mCurCardmoney is non-null
        // from here on.
        if (null == mCurCardmoney) {
            initCardMoney();
        }
        LogUtil.d(TAG, "createChoiceCardMoney: mCurCardmoney= " + mCurCardmoney + " payType=" + payTpy.getPayType());
        boolean is360bi = "qihucard".equalsIgnoreCase(payTpy.getPayType());
        int index = getCurrentIndex(is360bi);
        LogUtil.d(TAG, "createChoiceCardMoney: index=" + index);
        LinearLayout radioGroup = new LinearLayout(mContainer);
        radioGroup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        mScrollBar.addView(radioGroup);

        // A separator goes before every row except the first, so the 7 prices give 6 lines; for
        // example "200:300" is labelled 200 for the qihucard pay type and 300 for any other.
        for (int i = 0; i < mPrices.length; i++) {
            String[] tmp = mPrices[i].split(":");
            if (i > 0) {
                radioGroup.addView(createLineView());
            }
            radioGroup.addView(createTextView(is360bi ? tmp[0] + OutRes.getString(OutRes.string.yuan) : tmp[1] + OutRes.getString(OutRes.string.yuan), i == index));
        }

    }
    private View createLineView() {
        View line = new View(mContainer);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundDrawable(mLoadResource.getResourceDrawable("money_line.9.png"));
        return line;
    }

    /**
     * Every row created is also registered in mGroupBtn and shares the single click listener.
     */
    private TextView createTextView(String title, boolean selected) {
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 47));
        lp.gravity = Gravity.CENTER_VERTICAL;
        TextView tv = new TextView(mContainer);
        tv.setLayoutParams(lp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv.setTextColor(0xFF78622A);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // -1 is 0xFFFFFFFF, opaque white.
        tv.setBackgroundColor(-1);
        tv.setPadding(Utils.dip2px(mContainer, 22), 0, Utils.dip2px(mContainer, 22), 0);

        String checkid = selected ? "single_choice_checked.png" : "single_choice_unchecked.png";
        mLoadResource.loadCompoundTextView(tv, null, null, checkid, null);
        tv.setOnClickListener(choickOnClick);
        mGroupBtn.add(tv);
        return tv;
    }
    public void setPayTplOperationChanges(PayTplOperationChanges operationChanges){
        // A null argument is ignored and keeps the previous listener.
        if (operationChanges != null) {
            this.operationChanges = operationChanges;
        }
    }
    public void setPayTplView(PayTplView parentView) {
        mPayTplView = parentView;
    }

    /**
     * Strips the currency suffix from a row label, e.g. "30" plus the suffix gives "30". It
     * returns null for null input or when splitting leaves no parts.
     */
    public String toCardMoney(String money) {
        String cardMoney = null;
        if (null != money) {
            String[] tmp = money.split(OutRes.getString(OutRes.string.yuan));
            if (tmp.length > 0) {
                cardMoney = tmp[0];
            }
        }
        return cardMoney;
    }

    /**
     * Reverses toCardMoney for non-null input; null stays null.
     */
    public String toShowMoney(String money) {
        return null == money ? null : money + OutRes.getString(OutRes.string.yuan);
    }

    private class OnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            boolean selected = false;
            // Every row is revisited, so exactly the clicked row ends up checked and the rest
            // unchecked.
            for (TextView key : mGroupBtn) {
                selected = key == v;
                mLoadResource.loadCompoundTextView(key, null, null,
                        selected ? "single_choice_checked.png" : "single_choice_unchecked.png", null);
                if (selected && null != mPayTplView) {
                    // The cast holds because each row's text was set from a String label.
                    String val = (String) key.getText();
                    mPayTplView.setSelectedValue(val);
                    mPayTplView.mCurrentPayType.setCardMoney(toCardMoney(val));
                }
            }
            // The panel hides after any click, even when no PayTplView is attached.
            mChoiceCardMoney.setVisibility(View.GONE);
        }
    }

    /**
     * Compares against the same column used for the labels, e.g. "20" for a non-qihucard type
     * matches index 1. When nothing matches, including the default "0", row 0 is checked.
     */
    private int getCurrentIndex(boolean is360bi) {
        for (int i = 0; i < mPrices.length; i++) {
            String[] tmp = mPrices[i].split(":");
            String val = is360bi ? tmp[0] : tmp[1];
            if (mCurCardmoney.equals(val)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Defaults are 10 for mobile_card, 5 for qihucard and "0" otherwise; "0" matches no price.
     */
    private void initCardMoney() {
        String payType = mPayTplView.mCurrentPayType.getPayType();

        if ("mobile_card".equalsIgnoreCase(payType)) {
            mCurCardmoney = "10";
        } else if ("qihucard".equalsIgnoreCase(payType)) {
            mCurCardmoney = "5";
        } else {
            mCurCardmoney = "0";
        }
    }
}
