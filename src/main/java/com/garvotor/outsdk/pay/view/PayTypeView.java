/*
 * Builds a scrollable vertical list of payment options and tracks which one is selected. The
 * constructor reads an optional whitelist of codes from the launching intent and creates an empty
 * container. generateGarvoTorType then fills that container, appends a fixed recharge-record row
 * and preselects a default. Each row carries its GarvoTorType as its tag. Every selection, by
 * default or by click, goes through onPayTypeChanged, which restyles the old and new rows, records
 * the type in the shared StateParamHelper and notifies registered callbacks in order.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.PayViewID;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.PayTypeItemChangesCallBack;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 支付方式的选择
 *
 */
public class PayTypeView extends LinearLayout {

    private static final String TAG = "PayTypeView";

    /**
     * 每种支付方式的高度
     */
    private static final int PAY_TYPE_ITEM_HEIGHT = 41;

    /**
     * Row currently shown as selected, or null until the first selection after a rebuild; the
     * click listener compares it by identity.
     */
    protected View mCurrentPayType;
    private LinearLayout mPayTypeLayout;
    private Context mContext;
    private LoadResource mLoadResource;

    /**
     * Listeners in registration order; null and duplicates are rejected on add, and there is no
     * way to remove one.
     */
    private ArrayList<PayTypeItemChangesCallBack> mCallBacks = new ArrayList<PayTypeItemChangesCallBack>();

    private StateParamHelper mStateParamHelper;
    /**
     * One shared listener serves every row and tells rows apart by the View passed to onClick.
     */
    private PayTypeItemOnClick mPayTypeItemOnClick = new PayTypeItemOnClick();

    /**
     * Checked with contains() against lower-cased codes, so only lower-case entries can ever
     * match; null (extra absent) or empty turns filtering off.
     */
    private List<String> mPayTypes;

    private PayTypeView(Context context) {
        super(context);
    }

    /**
     * The intent is read directly, so it must be non-null; only the empty container is built here,
     * and rows appear once generateGarvoTorType is called.
     */
    public PayTypeView(Intent data, Context context) {
        this(context);
        mContext = context;
        mLoadResource = LoadResource.getInstance(mContext);
        mStateParamHelper = StateParamHelper.getInstance(data, mContext);
        String[] payTypes = data.getStringArrayExtra("pay_type_definition");
        if (null != payTypes) {
            mPayTypes = Arrays.asList(payTypes);
            LogUtil.d(TAG, "User defined pay type -- > " + Arrays.toString(payTypes));
        }
        initPayTypeView();
    }

    /**
     * @see 初始化视图控件
     */
    private void initPayTypeView() {

        LayoutParams ptlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(ptlp);

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setLayoutParams(ptlp);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setVerticalFadingEdgeEnabled(false);
        this.addView(scrollView);

        mPayTypeLayout = new LinearLayout(mContext);
        mPayTypeLayout.setLayoutParams(ptlp);
        mPayTypeLayout.setOrientation(VERTICAL);
        mPayTypeLayout.setGravity(Gravity.CENTER);
        scrollView.addView(mPayTypeLayout);
    }

    /**
     * @see 选项的回调注册
     * @param callBack
     */
    public void setPayTypeItemChangesCallBack(PayTypeItemChangesCallBack callBack) {
        // contains() uses equals, so registering the same listener object twice still notifies it
        // once.
        if (null != callBack && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    /**
     * @see 设置支付方式
     * @param payTypeList
     */
    public void generateGarvoTorType(List<GarvoTorType> payTypeList) {

        // Null or empty input returns early and leaves any previous rows and selection in place.
        if (null == payTypeList || payTypeList.isEmpty())
            return;

        // Clearing the selection first stops onPayTypeChanged from restyling a row that
        // removeAllViews is about to detach.
        mCurrentPayType = null;
        mPayTypeLayout.removeAllViews();
        String defaultType = PreferenceUtils.getPaySuccessStatus(mContext); // 上次支付成功的支付方式

        // One LayoutParams instance is shared by all rows; the 41 dp height is converted to pixels
        // for the current density.
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.dip2px(mContext, PAY_TYPE_ITEM_HEIGHT));
        View defaultPayItem = null;
        for (GarvoTorType payType : payTypeList) {
            if (null != payType) {
                String bankCode = payType.getPayType().toLowerCase();
                LogUtil.d(TAG, "current pay type -- > " + bankCode);
                if (null != mPayTypes && !mPayTypes.isEmpty()) {
                    // With a whitelist, a row is shown when its lower-cased code is in the list or
                    // equals the one hard-coded code that always passes.
                    if ("360bi".equalsIgnoreCase(bankCode) || mPayTypes.contains(bankCode)) {
                        View payItem = generatePayTypeItem(payType, itemLp);
                        // Default rule: the first shown row wins unless a later row's code matches
                        // the last successful type, ignoring case. For example, rows a, b, c with
                        // saved "B" select b, and with no saved value select a.
                        if (null == defaultPayItem
                                || (!TextUtils.isEmpty(defaultType) && defaultType.equalsIgnoreCase(bankCode))) {
                            defaultPayItem = payItem;
                        }
                        mPayTypeLayout.addView(payItem);
                    }
                } else {
                    // Without a whitelist, every non-null type gets a row, under the same default
                    // rule.
                    View payItem = generatePayTypeItem(payType, itemLp);
                    if (null == defaultPayItem
                            || (!TextUtils.isEmpty(defaultType) && defaultType.equalsIgnoreCase(bankCode))) {
                        defaultPayItem = payItem;
                    }
                    mPayTypeLayout.addView(payItem);
                }
            }
        }
        // 增加一条充值记录
        GarvoTorType payRecord = new GarvoTorType();
        payRecord.setPayType("");
        payRecord.setPayTypeName(OutRes.getString(OutRes.string.recharge_record));
        // The record row has an empty code, but clicking it still selects it like any payment row
        // and passes that type to the callbacks.
        mPayTypeLayout.addView(generatePayTypeItem(payRecord, itemLp));

        // onPayTypeChanged reads the item's tag; when no pay type passed the filter above, nothing
        // is selected. The record item added just before is never the default.
        if (null != defaultPayItem) {
            onPayTypeChanged(defaultPayItem);
        }
    }

    /**
     * Each row is a FrameLayout that stacks a full-size background image under a centred label,
     * tagged with pay so a selection can read it back.
     */
    private View generatePayTypeItem(GarvoTorType pay, LinearLayout.LayoutParams lp) {

        FrameLayout payItem = new FrameLayout(mContext);
        payItem.setPadding(0, Utils.dip2px(mContext, 2), 0, 0);
        payItem.setLayoutParams(lp);
        payItem.setOnClickListener(mPayTypeItemOnClick);
        payItem.setTag(pay);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        ImageView payTypeBg = new ImageView(mContext);
        payTypeBg.setId(PayViewID.PAY_TYPE_ITEM_VIEW_GB_ID.ordinal());
        payTypeBg.setLayoutParams(flp);
        payTypeBg.setScaleType(ImageView.ScaleType.FIT_XY);
        payItem.addView(payTypeBg);

        TextView payTypeText = new TextView(mContext);
        // Enum ordinals serve as ids and repeat across rows, but setPayTypeItemViewBg searches
        // inside one row only, so each lookup finds that row's own label.
        payTypeText.setId(PayViewID.PAY_TYPE_ITEM_TIP_TEXT_ID.ordinal());
        payTypeText.setText(pay.getPayTypeName());
        payTypeText.setLayoutParams(flp);
        payTypeText.setTextColor(0xFF9E5200);
        payTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
        payTypeText.setGravity(Gravity.CENTER_VERTICAL);
        payTypeText.setPadding(Utils.dip2px(mContext, 5), 0, 0, 0);
        payTypeText.setGravity(Gravity.CENTER);
        payItem.addView(payTypeText);

        return payItem;
    }

    /**
     * The old row is unstyled before mCurrentPayType is replaced; otherwise the reference to it
     * would be lost and it would stay highlighted.
     */
    private void onPayTypeChanged(View v) {
        setPayTypeItemViewBg(mCurrentPayType, false);
        mCurrentPayType = v;
        setPayTypeItemViewBg(mCurrentPayType, true);

        // The tag is the GarvoTorType attached in generatePayTypeItem.
        GarvoTorType payType = (GarvoTorType) mCurrentPayType.getTag();
        LogUtil.d(TAG, "Selected Pay Type --->" + payType.getPayTypeName());
        goCallBack(payType);
    }

    private void goCallBack(GarvoTorType currentPayType) {
        // Shared state is updated before the callbacks run, so listeners reading StateParamHelper
        // already see the new type.
        mStateParamHelper.statePayType(currentPayType);
        for (PayTypeItemChangesCallBack callback : mCallBacks) {
            callback.payTypeItemChanges(currentPayType);
        }
    }

    /**
     * A null row, as on the first selection, does nothing. Selected rows get the nine-patch
     * background and white text; unselected rows get a transparent background and the same text
     * colour used at creation.
     */
    private void setPayTypeItemViewBg(View itemView, boolean isCheck) {
        if (null != itemView) {
            TextView payTypeName = (TextView) itemView.findViewById(PayViewID.PAY_TYPE_ITEM_TIP_TEXT_ID.ordinal());
            if (isCheck) {
                mLoadResource.loadViewBackgroundDrawable(itemView, "left_s_bg.9.png");
                payTypeName.setTextColor(0xFFFFFFFF);
            } else {
                itemView.setBackgroundColor(0x00FFFFFF);
                payTypeName.setTextColor(0xFF9E5200);
            }
        }
    }

    /**
     * @see 支付方式切换监听
     *
     */
    private class PayTypeItemOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Clicking the row that is already selected does nothing, so the state and callbacks
            // fire only on an actual change.
            if (v != mCurrentPayType) {
                onPayTypeChanged(v);
            }
        }
    }
}
