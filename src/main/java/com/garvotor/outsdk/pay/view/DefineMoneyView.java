/*
 * Builds a payment amount picker: a bordered grid of preset amount cells, four per row, followed
 * by an "other amount" row that holds a numeric box for a custom whole-unit amount. setPayTplView
 * must be called first, because the touch handler, setMoneyOptions and the text watcher all call
 * into mPayTplView. setMoneyOptions rebuilds the grid from a GarvoTorType and restores the last
 * saved amount from preferences; if none matches, it falls back to the first cell. Each preset
 * selection and each valid custom entry is pushed to the registered MoneyChangesListeners. Amounts
 * are held in hundredths of the shown unit: cell tags and the min and max limits use them, and
 * typed values are multiplied by 100 before they are compared.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.MoneyChangesListener;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DefineMoneyView extends LinearLayout {
    private final static String TAG = "DefineMoneyView";
    /**
     * Cells per grid row; createDefineMoney rounds the row count up, so extra cells in a partly
     * filled last row stay invisible.
     */
    private final static int LINE_MAX_PAY_MONEY_ITEM = 4;
    /**
     * Fifteen digits times 100 stays below the long limit (about 1e17 against 9.2e18), so the
     * multiplication in onTextChanged cannot overflow.
     */
    private final static int CUSTOM_MONEY_MAX = 15; // 自定义金额输入框的最大长度

    private LinearLayout defineMoneyLayout;
    private LinearLayout mOtherMoneyLayout;
    /**
     * 自定义充值的金额
     */
    private EditText mCustomMoney;
    private LoadResource loadResource;
    private Activity mContext;
    private Intent mIntent;
    /**
     * 当前选择的金额
     */
    private long mCurrentMoney = 0;
    /**
     * Limits in hundredths of the unit; each setMoneyOptions call replaces them, so these defaults
     * apply only until the first call.
     */
    private long mMinMoney = 1;
    private int mMaxMoney = 100000;
    /**
     * True only while the custom box holds a value outside the limits; option clicks, an empty box
     * and an in-range value reset it.
     */
    private boolean mIsOutOfRange = false;
    private String mPriceUnit = OutRes.getString(OutRes.string.yuan);
    /**
     * Option cells in creation order, row by row, so index 0 is the top-left cell; the list is
     * cleared and refilled on every grid rebuild.
     */
    private ArrayList<TextView> mMoneyOptions = new ArrayList<TextView>();
    private TextViewOnClick mTextOnClick = new TextViewOnClick();
    private ArrayList<MoneyChangesListener> listeners = new ArrayList<MoneyChangesListener>();
    private PayTplView mPayTplView;
    private Drawable mMoneyOptionDrawable;

    /**
     * Shared click handler for every visible option cell; the cell's tag carries its amount.
     */
    private class TextViewOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            mIsOutOfRange = false;
            // Clearing the box can fire the text watcher, whose empty branch reselects the first
            // cell and reports its amount, so the clicked amount is stored and reported after this
            // line, and the final highlight call overrides the watcher's choice.
            mCustomMoney.setText("");
            mCurrentMoney = Utils.toLong(String.valueOf(v.getTag()));

            // 将充值金额变化改变到接口
            moneyChanges(mCurrentMoney);

            // Highlights only the clicked cell and clears all others.
            setSelectedMoneyView(v);
        }
    }

    private DefineMoneyView(Context context) {
        super(context);
    }

    public DefineMoneyView(Activity context, Intent intent) {
        this(context);

        mContext = context;
        mIntent = intent;
        loadResource = LoadResource.getInstance(context);

        // The same params instance is later given to defineMoneyLayout, so the 10 dp top and
        // bottom margins set just below apply to both views.
        LayoutParams dmlp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(dmlp);
        dmlp.topMargin = Utils.dip2px(context, 10);
        dmlp.bottomMargin = Utils.dip2px(context, 10);

        this.setOrientation(LinearLayout.VERTICAL);

        defineMoneyLayout = new LinearLayout(context);
        defineMoneyLayout.setLayoutParams(dmlp);
        defineMoneyLayout.setOrientation(LinearLayout.VERTICAL);
        loadResource.loadViewBackgroundDrawable(defineMoneyLayout,
                "right_s_bg.9.png");
        this.addView(defineMoneyLayout);

        // The box is created once and kept across grid rebuilds; generateOtherMoney moves it into
        // each new other-amount row.
        mCustomMoney = new EditText(context);
        mCustomMoney.setLayoutParams(new LayoutParams(Utils.dip2px(context, 200),
                Utils.dip2px(context, 32)));
        mCustomMoney.setHint(OutRes.getString(OutRes.string.input_integer));
        mCustomMoney.setHintTextColor(0xffcccccc);

        mCustomMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
        loadResource.loadViewBackgroundDrawable(mCustomMoney, "", "", "");
        mCustomMoney.setBackgroundColor(Color.WHITE);
        mCustomMoney.setPadding(Utils.dip2px(context, 7), 0, 0, 0);
        mCustomMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mCustomMoney.addTextChangedListener(new TextWatcherImpl());
        mCustomMoney.setLongClickable(false);

        // Returning false leaves the touch to the EditText's own handling, so focus and cursor
        // still work, while a release also dismisses the range bubble.
        mCustomMoney.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPayTplView.hideBubbleView();
                }
                return false;
            }
        });
        // 设置输入最大长度
        InputFilter[] inputFilter = new InputFilter[] { new InputFilter.LengthFilter(
                CUSTOM_MONEY_MAX) };
        mCustomMoney.setFilters(inputFilter);
    }

    /**
     * 创建所有金额选项
     */
    private void createDefineMoney(int optionLength) {
        // Rebuilds from scratch so that repeated setMoneyOptions calls don't stack rows, and
        // refills the cell list to match the new grid.
        defineMoneyLayout.removeAllViews();
        mMoneyOptions.clear();
        // Row count is the option count divided by four, rounded up: 6 options give 1 full row
        // plus 1 for the remainder, so 2 rows and 8 cells, of which the last 2 stay invisible.
        int defineLine = optionLength / LINE_MAX_PAY_MONEY_ITEM;
        if (optionLength % LINE_MAX_PAY_MONEY_ITEM != 0) {
            defineLine += 1;
        }
        LayoutParams dmlp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        dmlp.weight = 1;
        for (int line = 0; line < defineLine; line++) {
            // A divider goes between rows but not above the first one.
            if (line != 0) {
                View lv = new View(mContext);
                loadResource.loadViewBackgroundDrawable(lv,
                        "right_s_line.9.png");
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                this.defineMoneyLayout.addView(lv, llParams);
            }
            defineMoneyLayout.addView(defineMoneyItem(), dmlp);
        }
        // A last divider separates the option rows from the other-amount row added below.
        View lv = new View(mContext);
        loadResource.loadViewBackgroundDrawable(lv, "right_s_line.9.png");
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.defineMoneyLayout.addView(lv, llParams);
        defineMoneyLayout.addView(generateOtherMoney(), dmlp);
    }

    /**
     * 生成“其他金额”大布局
     */
    private LinearLayout generateOtherMoney() {
        // Kept in a field so setMoneyOptions can hide this row for the "card" template.
        mOtherMoneyLayout = new LinearLayout(mContext);
        mOtherMoneyLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The weights 0.25 and 0.75 give the label one quarter of the row and the input area three
        // quarters.
        LayoutParams lParams = new LayoutParams(0, Utils.dip2px(mContext, 25));
        lParams.weight = 0.25f;
        lParams.gravity = Gravity.CENTER;
        lParams.rightMargin = 1;
        TextView otherMoney = new TextView(mContext);
        otherMoney.setText(OutRes.getString(OutRes.string.other_amount));
        otherMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        otherMoney.setTextColor(0xff4b4b47);
        otherMoney.setGravity(Gravity.CENTER);
        mOtherMoneyLayout.addView(otherMoney, lParams);

        LayoutParams lParams1 = new LayoutParams(0, Utils.dip2px(mContext, 25));
        lParams1.weight = 0.75f;
        lParams1.gravity = Gravity.CENTER;
        LinearLayout editorParent = new LinearLayout(mContext);
        editorParent.setOrientation(LinearLayout.HORIZONTAL);
        mOtherMoneyLayout.addView(editorParent, lParams1);

        LayoutParams lParams2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lParams2.weight = 1f;
        lParams2.gravity = Gravity.CENTER;
        // A vertical divider one pixel wide sits to the left of the input box.
        View lv = new View(mContext);
        loadResource.loadViewBackgroundDrawable(lv, "right_s_line.9.png");
        LinearLayout.LayoutParams lParams3 = new LinearLayout.LayoutParams(
                1, LayoutParams.FILL_PARENT);
        editorParent.addView(lv, lParams3);
        // 自定义金额输入框
        LayoutParams lParams4 = new LayoutParams(0, LayoutParams.FILL_PARENT);
        lParams4.weight = 1;
        lParams4.gravity = Gravity.CENTER;
        // 如果该控件已经有父类，那么在添加到editorParent之前，需要先将其remove
        ViewParent vp = mCustomMoney.getParent();
        if (vp != null) {
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(mCustomMoney);
            }
        }
        editorParent.addView(mCustomMoney, lParams4);
        return mOtherMoneyLayout;
    }

    /**
     * 生成一行金额选项布局
     */
    private LinearLayout defineMoneyItem() {
        // One params object with weight 1 is shared by the row and each of its four cells, so the
        // cells split the row width evenly.
        LayoutParams dmlp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        dmlp.weight = 1;
        LinearLayout defineMoneyLine = new LinearLayout(mContext);
        defineMoneyLine.setLayoutParams(dmlp);
        defineMoneyLine.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LINE_MAX_PAY_MONEY_ITEM; i++) {
            LinearLayout defineMoneyItem = new LinearLayout(mContext);
            defineMoneyItem.setLayoutParams(dmlp);
            defineMoneyLine.addView(defineMoneyItem);
            // Every cell except the first starts with a one-pixel vertical divider on its left.
            if (i != 0) {
                View line = new View(mContext);
                loadResource.loadViewBackgroundDrawable(line,
                        "right_s_line.9.png");
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        1,
                        LayoutParams.FILL_PARENT);
                defineMoneyItem.addView(line, llParams);
            }
            TextView payMoney = new TextView(mContext);
            defineMoneyItem.addView(payMoney);
            payMoney.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, Utils.dip2px(mContext, 25)));
            payMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
            payMoney.setTextColor(0xff000000);
            payMoney.setGravity(Gravity.CENTER);
            // Cells start invisible and still keep their width in the row; setMoneyOptions reveals
            // only as many cells as there are options.
            payMoney.setVisibility(View.INVISIBLE);
            payMoney.setBackgroundColor(Color.WHITE);

            mMoneyOptions.add(payMoney);
        }
        return defineMoneyLine;
    }

    /**
     * 设置充值金额选项和默认选择
     */
    public void setMoneyOptions(GarvoTorType pay) {
        // 重置状态
        initRadioPayMoney();
        mIsOutOfRange = false;
        // Limits come from the pay type and use hundredths, matching the option tags.
        mMaxMoney = pay.getMaxMoney();
        mMinMoney = pay.getMinMoney();
        long qiBAmount = 0;
        boolean isQiHooBi;
        String currentPayType = pay.getPayType();
        // For the "360bi" type the unit changes, and a cell may be preselected only when the
        // balance from mPayTplView covers it.
        isQiHooBi = "360bi".equalsIgnoreCase(currentPayType);
        if (isQiHooBi) {
            qiBAmount = mPayTplView.getQiBAmount();
            mPriceUnit = OutRes.getString(OutRes.string.coin);
        } else {
            mPriceUnit = OutRes.getString(OutRes.string.yuan);
        }
        String[] options = pay.getOptions();
        int optionSize = options.length;
        // The cell list is rebuilt here, so mMoneyOptions.get(i) below is valid for every i below
        // optionSize.
        createDefineMoney(optionSize);
        long savedPayMoney;
        String savedPayType;
        // The last saved amount and pay type decide which cell starts selected.
        savedPayMoney = PreferenceUtils.getPayMoney(mContext);
        savedPayType = PreferenceUtils.getPaySuccessStatus(mContext);
        LogUtil.d(TAG, "setMoneyOptions() ---> savePayType: " + savedPayType
                + ", savePayMoney=" + savedPayMoney);
        boolean isChecked = false;

        TextView optionView;
        long optionMoney;
        for (int i = 0; i < optionSize; i++) {
            optionView = mMoneyOptions.get(i);
            optionView.setVisibility(View.VISIBLE);
            optionView.setOnClickListener(mTextOnClick);
            optionMoney = Utils.toLong(options[i]);
            // The tag holds the amount as a Long; clicks, refreshes and setDefaultSelectedMoney
            // read it back through String.valueOf.
            optionView.setTag(optionMoney);
            if (isQiHooBi) {
                // Shown in whole units: a tag of 1000 displays as 10 followed by mPriceUnit;
                // integer division drops the remainder, so 1050 also shows 10.
                optionView.setText(new StringBuilder().append(optionMoney / 100)
                        .append(mPriceUnit));
                // Preselection needs the balance to cover the cell, the cell to equal the saved
                // amount and the saved type to match; if several cells equal the saved amount,
                // each is highlighted and reported.
                if (qiBAmount >= optionMoney && savedPayMoney == optionMoney) {
                    if (currentPayType.equalsIgnoreCase(savedPayType)) {
                        isChecked = true;
                        setDefineMoney(optionMoney);
                        setSelectedMoneyView(optionView, true);
                    }
                }
            } else {
                optionView.setText(new StringBuilder().append(optionMoney / 100)
                        .append(mPriceUnit));
                if (optionMoney == savedPayMoney) {
                    if (currentPayType.equalsIgnoreCase(savedPayType)) {
                        isChecked = true;
                        setDefineMoney(optionMoney);
                        setSelectedMoneyView(optionView, true);
                    }
                }
            }
        }

        LogUtil.d(TAG, "setMoneyOptions() ---> isChecked: " + isChecked);
        // Falls back to the first cell; this reads index 0, so options must not be empty.
        if (!isChecked) {
            // 没有匹配上次支付的选项时，默认选中第一个
            optionView = mMoneyOptions.get(0);
            optionMoney = Utils.toLong(String.valueOf(optionView.getTag()));

            // With "360bi" and a balance below the first cell, nothing is highlighted and no
            // listener is called, so mCurrentMoney keeps its earlier value.
            if (isQiHooBi) {
                if (qiBAmount >= optionMoney) {
                    setDefineMoney(optionMoney);
                    setSelectedMoneyView(optionView, true);
                }
            } else {
                setDefineMoney(optionMoney);
                setSelectedMoneyView(optionView, true);
            }
        }

        String payTpl = pay.getTpl();
        // The "card" template hides the other-amount row, leaving only the preset cells.
        if ("card".equalsIgnoreCase(payTpl)) {
            mOtherMoneyLayout.setVisibility(View.GONE);
        } else {
            mOtherMoneyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据余额重新选择金额选项
     */
    public void refreshMoneyOption(long amount, boolean isAuto) {
        LogUtil.d(TAG, "reSelectMoneyItem() ---> amount: " + amount
                + ", isAuto = " + isAuto + ", currentMoney=" + mCurrentMoney);
        long savePayMoney;
        String savePayType;
        // Reads the typed whole-unit amount; a positive value means a custom amount is in use, so
        // the selection is left alone.
        long cMoney = Utils.toLong(String.valueOf(mCustomMoney.getText()));
        // 仅在自动刷新且未输入自定义金额时重新选择
        if (isAuto && cMoney <= 0) {
            boolean isChecked = false;
            int optionSize = mMoneyOptions.size();
            TextView optionView;
            long optionMoney;
            savePayMoney = PreferenceUtils.getPayMoney(mContext);
            savePayType = PreferenceUtils.getPaySuccessStatus(mContext);
            // Outside 360bi the loop is skipped. With no match, all highlights are cleared below
            // and only the first option may be reselected.
            if ("360bi".equalsIgnoreCase(savePayType)) {
                for (int i = 0; i < optionSize; i++) {
                    optionView = mMoneyOptions.get(i);
                    optionMoney = Utils.toLong(String.valueOf(optionView
                            .getTag()));

                    // Example: a balance of 5000, a saved amount of 3000 and a cell tagged 3000
                    // give a match; cells above the balance or with other amounts are cleared.
                    if (amount >= optionMoney && savePayMoney > 0
                            && savePayMoney == optionMoney) {
                        isChecked = true;

                        setDefineMoney(optionMoney);
                        setSelectedMoneyView(optionView, true);
                    } else {
                        setSelectedMoneyView(optionView, false);
                    }
                }
            }
            if (!isChecked) {
                // Clears every highlight before the first cell is considered.
                setSelectedMoneyView(null);
                optionView = mMoneyOptions.get(0);
                optionMoney = Utils.toLong(String.valueOf(optionView
                        .getTag()));
                // When the balance is below the first option, nothing is selected and 0 is
                // reported.
                if (amount >= optionMoney) {
                    setDefineMoney(optionMoney);
                    setSelectedMoneyView(optionView, true);
                } else {
                    setDefineMoney(0);
                }
            }
        }
    }

    public void setDefaultSelectedMoney() {
        // -1 means no balance check; only the "360bi" type reads a real balance.
        long balance = -1;
        if ("360bi".equalsIgnoreCase(mPayTplView.mCurrentPayType.getPayType())) {
            balance = mPayTplView.getQiBAmount();
        }
        TextView tmp;
        for (int i = 0; i < mMoneyOptions.size(); i++) {
            tmp = mMoneyOptions.get(i);
            if (i == 0) {
                String moneyStr = String.valueOf(tmp.getTag());
                long money = Utils.toLong(moneyStr);
                // String.valueOf of an unset tag gives "null", so a first cell that got no option
                // reports 0; a balance of 500 against a first cell of 1000 also reports 0 and
                // leaves the cell unhighlighted.
                if ("null".equals(moneyStr)//
                        || balance != -1 && balance < money) {
                    setDefineMoney(0);
                    setSelectedMoneyView(tmp, false);
                }
                else {
                    setDefineMoney(money);
                    setSelectedMoneyView(tmp, true);
                }
            }
            else {
                // All other cells are cleared, so at most the first cell stays highlighted.
                setSelectedMoneyView(tmp, false);
            }
        }
    }

    /**
     * Updates mCurrentMoney and notifies listeners for preset selections; custom entries notify
     * listeners directly and leave mCurrentMoney unchanged.
     */
    private void setDefineMoney(long money) {
        mCurrentMoney = money;
        // 将充值金额变化改变到接口
        moneyChanges(money);
    }

    /**
     * text must be non-null; the selected style uses the shared cached drawable with white text,
     * and the unselected style a white background with black text.
     */
    public void setSelectedMoneyView(TextView text, boolean isSelect) {
        if (isSelect) {
            text.setBackgroundDrawable(getRadioButtonOnDrawable());
            text.setTextColor(0xffffffff);
        } else {
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(0xff000000);
        }
    }

    private Drawable getRadioButtonOnDrawable() {
        // Loaded on first use and reused for every selected cell.
        if (mMoneyOptionDrawable == null) {
            mMoneyOptionDrawable = loadResource
                    .getResourceDrawable("right_selected_bg.9.png");
        }
        return mMoneyOptionDrawable;
    }

    private void initRadioPayMoney() {
        // Clearing the box can run the watcher's empty branch, which reselects the first of the
        // current cells; the bubble is hidden either way.
        mCustomMoney.setText("");
        mPayTplView.hideBubbleView();
    }

    private void setSelectedMoneyView(View view) {
        // Highlights the cell identical to view and clears the rest; passing null clears every
        // cell.
        for (TextView option : mMoneyOptions) {
            if (view != null && option == view) {
                setSelectedMoneyView(option, true);
            } else {
                setSelectedMoneyView(option, false);
            }
        }
    }

    public class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        // 当自定义输入改变时，onTextChanged每输入一个字符都会被调用一次

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            String sMoney = String.valueOf(s);
            LogUtil.d(TAG, " s = " + sMoney + " ,start = " + start
                    + " ,before = " + before + " ,count = " + count);
            // An empty box restores the preset selection through setDefaultSelectedMoney, so
            // listeners get the first cell's amount or 0.
            if (TextUtils.isEmpty(sMoney)) {
                mIsOutOfRange = false;
                mPayTplView.hideBubbleView();

                setDefaultSelectedMoney();
            } else {
                // Typing removes every cell highlight, because the custom amount replaces the
                // preset one.
                setSelectedMoneyView(null);
                try {
                    // Converts whole units to hundredths: "25" becomes 2500 before it is compared
                    // with the limits.
                    long money = Utils.toLong(sMoney) * 100;
                    // Example: with a minimum of 100, typing "0" gives 0, and the bubble shows the
                    // minimum text followed by 100 / 100 = 1; listeners are not notified while the
                    // value is out of range, so they keep the last valid amount.
                    if (money < mMinMoney) {
                        mPayTplView.showBubbleView(
                                mCustomMoney,
                                new StringBuilder().append(
                                        OutRes.getString(OutRes.string.min_amount)).append(
                                        new DecimalFormat(",###").format(mMinMoney / 100))
                                        .toString(), Utils.dip2px(mContext, -6));
                        mIsOutOfRange = true;
                    } else if (money > mMaxMoney) {
                        // Example: with a maximum of 100000, typing "1500" gives 150000, and the
                        // bubble shows 100000 / 100 = 1000, formatted by ",###" as 1,000.
                        mPayTplView.showBubbleView(
                                mCustomMoney,
                                new StringBuilder().append(
                                        OutRes.getString(OutRes.string.max_amount)).append(
                                        new DecimalFormat(",###").format(mMaxMoney / 100))
                                        .toString(), Utils.dip2px(mContext, -6));
                        mIsOutOfRange = true;
                    } else {
                        // Only in-range values reach the listeners.
                        moneyChanges(money);
                        mPayTplView.hideBubbleView();
                        mIsOutOfRange = false;
                    }
                } catch (NumberFormatException e) {
                    // A parse failure is only logged; the flag and the bubble keep their previous
                    // state.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 通知所有监听者充值金额变化
     */
    private void moneyChanges(long money) {
        // Listeners are called in registration order on the caller's thread; a listener must not
        // add or remove listeners during this call, since changing the list inside the for-each
        // loop throws ConcurrentModificationException.
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (MoneyChangesListener lis : listeners) {
            lis.moneyChanges(money);
        }
    }

    public void setMoneyChangesListener(MoneyChangesListener listener) {
        // Null listeners and ones already registered (by equals) are ignored, so each listener is
        // notified once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMoneyChangesListener(MoneyChangesListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public boolean isOutOfRange() {
        // Reflects the last check of the custom box; option clicks and a new setMoneyOptions call
        // reset it to false.
        return mIsOutOfRange;
    }

    public void setPayTplView(PayTplView payTplView) {
        // Must be set before setMoneyOptions runs, before any text change and before the box is
        // touched, because those paths call mPayTplView without a null check.
        mPayTplView = payTplView;
    }
}
