/*
 * Builds a pop-up panel for picking a card face value from a fixed price table. The constructor
 * sets up a framed box with a title and an empty scroll area. createChoiceCardMoney fills that
 * area with one row per table entry and marks the current value with a checked icon. Tapping a row
 * updates the icons, writes the chosen value back to the linked PayTplView and its current pay
 * type, and then hides the panel.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

public class ChoiceCardMoney extends LinearLayout {
    
    private static final String TAG = "ChoiceCardMoney";
    private Activity            mContainer;
    private ScrollView          mScrollBar;
    private LoadResource        mLoadResource;
    private ChoiceCardMoney        mChoiceCardMoney;
    /**
     * Row TextViews in display order. They are rebuilt on each createChoiceCardMoney call, and the
     * click handler walks them to update the icons.
     */
    private List<TextView>      mGroupBtn     = new ArrayList<TextView>();
    /**
     * Each entry is two values joined by a colon. The part before the colon is shown for the
     * qihucard pay type and the part after it for every other type, so "200:300" shows 200 for
     * qihucard and 300 otherwise.
     */
    private String[]            mPrices       = new String[] { "5:10", "10:20", "30:30", "50:50", "100:100", "200:300",
        "500:500" };
    /**
     * The selected value as a bare number string, without the yuan string appended.
     */
    private String              mCurCardmoney = null;
    private OnClick             choickOnClick = new OnClick();
    private PayTplView     mPayTplView;
    // 操作变化接口
    public PayTplOperationChanges    operationChanges = null;
    
    public ChoiceCardMoney(Activity container, Handler handler, Intent intent) {
        super(container);
        this.mContainer = container;
        mLoadResource = LoadResource.getInstance(mContainer);
        
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setGravity(Gravity.CENTER);
        
        LinearLayout mainLayout = new LinearLayout(mContainer);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContainer, 253.0f), Utils.dip2px(
                mContainer, 270.0f)));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        mLoadResource.loadViewBackgroundDrawable(mainLayout, "select_money_bg.9.png");
        addView(mainLayout);
        
        // title
        LinearLayout.LayoutParams ctlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                Utils.dip2px(mContainer, 31));
        ctlp.gravity = Gravity.CENTER_VERTICAL;
        TextView title = new TextView(mContainer);
        title.setLayoutParams(ctlp);
        title.setText(OutRes.getString(OutRes.string.card_money_choice));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        title.setTextColor(0xffa7842b);
        title.setBackgroundDrawable(mLoadResource.getResourceDrawable("select_money_title.9.png"));
        title.setPadding(Utils.dip2px(mContainer, 22), 0, 0, 0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(title);
        
        RelativeLayout.LayoutParams sblp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        mScrollBar = new ScrollView(mContainer);
        mScrollBar.setLayoutParams(sblp);
        mScrollBar.setClickable(true);
        mScrollBar.setFillViewport(true);
        mainLayout.addView(mScrollBar);
        
        // Kept so that the inner click handler can hide this panel.
        mChoiceCardMoney = this;
    }
    
    /**
     * 
     * 创建面值行
     * @param paytype
     */
    public void createChoiceCardMoney(GarvoTorType paytype) {
        // Clearing both the scroll content and mGroupBtn keeps the row list in step with the rows
        // on screen when the panel is rebuilt.
        mScrollBar.removeAllViews();
        mGroupBtn.clear();
        mCurCardmoney = paytype.getCardMoney();
        // When the pay type has no value, initCardMoney supplies a default, so getCurrentIndex
        // always has a non-null string to compare.
        if (mCurCardmoney == null) {
            initCardMoney();
        }
        LogUtil.d(TAG, "createChoiceCardMoney: mCurCardmoney= " + mCurCardmoney + " paytype="
                + paytype.getPayType());
        boolean isQiHooCard = "qihucard".equalsIgnoreCase(paytype.getPayType());
        int index = getCurrentIndex(isQiHooCard);
        LogUtil.d(TAG, "createChoiceCardMoney: index=" + index);
        
        LinearLayout radioGroup = new LinearLayout(mContainer);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        mScrollBar.addView(radioGroup);
        
        for (int i = 0; i < mPrices.length; i++) {
            String[] tmp = mPrices[i].split(":");
            // Separators go between rows only, so the seven entries give six lines.
            if (i > 0) {
                radioGroup.addView(createLineView());
            }
            // The row text is the column for this pay type plus the yuan string, and only the row
            // at index starts out checked.
            radioGroup.addView(createTextView(new StringBuilder(
                    String.valueOf(isQiHooCard ? tmp[0] : tmp[1]))
                    .append(OutRes.getString(OutRes.string.yuan)).toString(), i == index));
        }
    }
    
    /**
     * 创建线
     * @return
     */
    private View createLineView() {
        View line = new View(mContainer);
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
        line.setBackgroundDrawable(mLoadResource.getResourceDrawable("money_line.9.png"));
        return line;
    }
    
    private TextView createTextView(String text, boolean isSelected) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                Utils.dip2px(mContainer, 40));
        lp.gravity = Gravity.CENTER_VERTICAL;
        TextView view = new TextView(mContainer);
        view.setLayoutParams(lp);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        view.setTextColor(0xff78622a);
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(Utils.dip2px(mContainer, 22), 0, Utils.dip2px(mContainer, 22), 0);
        String s = null;
        s = isSelected ? "single_choice_checked.png" : "single_choice_unchecked.png";
        mLoadResource.loadCompoundTextView(view, null, null, s, null);
        // Every row shares one listener, which tells rows apart by comparing identity against the
        // entries of mGroupBtn.
        view.setOnClickListener(choickOnClick);
        mGroupBtn.add(view);
        return view;
    }
    
    /**
     * 获取当前面值所在的位置，找不到时返回0
     * @param isQiHooBi
     * @return
     */
    private int getCurrentIndex(boolean isQiHooBi) {
        // Returns the position of mCurCardmoney in the column used for this pay type, or 0 when it
        // is absent. For example, mobile_card's default of 10 is found at 0 in the second column,
        // and the default of 0 for other types matches nothing and also yields 0.
        int i;
        for (i = 0; i < mPrices.length; i++) {
            String[] tmp = mPrices[i].split(":");
            String s = isQiHooBi ? tmp[0] : tmp[1];
            if (mCurCardmoney.equals(s)) {
                break;
            }
        }
        return (i < mPrices.length ? i : 0);
    }
    
    public void setPayTplOperationChanges(PayTplOperationChanges operationchanges) {
        // A null argument keeps the listener that is already set.
        if (operationchanges != null) {
            operationChanges = operationchanges;
        }
    }
    
    private class OnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the tapped row gets the checked icon, and all the others are reset to
            // unchecked.
            for (TextView t : mGroupBtn) {
                boolean checked = (t == v);
                mLoadResource.loadCompoundTextView(t, null, null, checked ? "single_choice_checked.png"
                        : "single_choice_unchecked.png", null);
                if (checked && mPayTplView != null) {
                    // The display text, with the suffix, goes to setSelectedValue. The pay type
                    // receives the text stripped by toCardMoney, so 50 plus the yuan string
                    // becomes 50.
                    String textvalue = (String) t.getText();
                    mPayTplView.setSelectedValue(textvalue);
                    mPayTplView.mCurrentPayType.setCardMoney(toCardMoney(textvalue));
                }
            }
            // The panel closes after any tap, even when no PayTplView is linked.
            mChoiceCardMoney.setVisibility(View.GONE);
        }
    }
    
    public void setPayTplView(PayTplView payTplView) {
        mPayTplView = payTplView;
    }
    
    /**
     * 面值字符格式转面值
     * 
     * @param str
     * @return 5元 ==> 5
     */
    public String toCardMoney(String str) {
        if (str == null) {
            return null;
        }
        // Splitting on the yuan string keeps what comes before its first occurrence; a string
        // without it comes back whole.
        String[] tmp = str.split(OutRes.getString(OutRes.string.yuan));
        return (tmp.length > 0 ? tmp[0] : null);
    }
    
    /**
     * 面值转面值格式字符串
     * 
     * @param str
     * @return 5 ==> 5元
     */
    public String toShowMoney(String str) {
        // The inverse of toCardMoney: it appends the yuan string, so 5 becomes 5 followed by that
        // string, and null stays null.
        return (str == null? null : new StringBuilder(String.valueOf(str)).append(OutRes.getString(OutRes.string.yuan))
                .toString());
    }
    
    private void initCardMoney() {
        // Reads the pay type from the linked PayTplView, not from the paytype passed to
        // createChoiceCardMoney.
        String bankCode = this.mPayTplView.mCurrentPayType.getPayType();
        // The default is 10 for mobile_card and 5 for qihucard, each the first entry of its
        // column. Any other type gets 0, which matches no row, so the first row is checked.
        if ("mobile_card".equalsIgnoreCase(bankCode)) {
            mCurCardmoney = "10";
        } else if ("qihucard".equalsIgnoreCase(bankCode)) {
            mCurCardmoney = "5";
        } else {
            mCurCardmoney = "0";
        }
    }
    
}
