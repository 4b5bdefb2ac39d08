/*
 * Builds a scrollable vertical list of selectable payment-type items and tracks which one is
 * highlighted. generateGarvoTorType rebuilds the list from GarvoTorType objects, filters them by
 * an optional whitelist from the Intent's "pay_type_definition" extra, appends a recharge-record
 * entry and selects a default. Every selection, from a click or from the default, goes through
 * onPayTypeChanged. That method moves the highlight and then reports the type to StateParamHelper
 * and to each registered PayTypeItemChangesCallBack in registration order.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class PayTypeView extends LinearLayout {
    private static final String TAG = "PayTypeView";
    private static final int PAY_TYPE_ITEM_HEIGHT = 41;
    private LinearLayout mPayTypeLayout;
    /**
     * Holds the item view currently highlighted; it is null before the first selection and is
     * reset at each rebuild.
     */
    protected View mCurrentPayType;
    private Context mContext;
    private StateParamHelper mStateParamHelper;
    private List<String> mPayTypes = new ArrayList<String>();    // 用户自定义的支付方式
    private LoadResource mLoadResource;
    private ArrayList<PayTypeItemChangesCallBack> mCallBacks = new ArrayList<PayTypeItemChangesCallBack>();
    private PayTypeItemOnClick mPayTypeItemOnClick = new PayTypeItemOnClick();

    /**
     * Private so that every instance goes through the Intent-taking constructor, which sets the
     * fields that initPayTypeView and the later methods rely on.
     */
    private PayTypeView(Context context) {
        super(context);
    }

    public PayTypeView(Intent intent, Context context) {
        this(context);
        this.mContext = context;
        mLoadResource = LoadResource.getInstance(context);
        mStateParamHelper = StateParamHelper.getInstance(intent, context);

        // 用户定制支付方式
        String[] payTypes = intent.getStringArrayExtra("pay_type_definition");
        if (payTypes != null) {
            // Arrays.asList gives a fixed-size list backed by the extra's array; it is only read
            // afterwards.
            mPayTypes = Arrays.asList(payTypes);
            LogUtil.d(TAG, "User defined pay type -- > " + Arrays.toString(payTypes));
        }
        initPayTypeView();
    }

    private void initPayTypeView() {

        // This one params object is shared by this view, the ScrollView and the inner list, so all
        // three fill their parent.
        LayoutParams ptlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ptlp.leftMargin = 0;
        this.setLayoutParams(ptlp);

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setLayoutParams(ptlp);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setVerticalFadingEdgeEnabled(false);
        addView(scrollView);

        mPayTypeLayout = new LinearLayout(mContext);
        mPayTypeLayout.setLayoutParams(ptlp);
        mPayTypeLayout.setOrientation(LinearLayout.VERTICAL);
        mPayTypeLayout.setGravity(Gravity.CENTER);
        scrollView.addView(mPayTypeLayout);
    }

    private class PayTypeItemOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Utils.hideKeyBoard(mContext);
            // Clicking the item that is already highlighted does nothing, so the callbacks fire
            // only when the selection actually changes.
            if (v != mCurrentPayType) {
                onPayTypeChanged(v);
            }
        }
    }

    private void onPayTypeChanged(View v) {
        GarvoTorType payType = (GarvoTorType) v.getTag();
        LogUtil.d(TAG, "Selected Pay Type --->" + payType.getPayTypeName());
        // The recharge-record entry has an empty pay type. Choosing it leaves the previous
        // highlight in place but still notifies the state helper and the callbacks.
        if (!TextUtils.isEmpty(payType.getPayType())) {
            setPayTypeItemViewBg(mCurrentPayType, false);
            mCurrentPayType = v;
            setPayTypeItemViewBg(v, true);
        }

        goCallBack(payType);
    }

    private void goCallBack(GarvoTorType mCurrentPayType) {
        // The state helper is updated before any listener runs, so listeners see the new pay type
        // already recorded.
        mStateParamHelper.statePayType(mCurrentPayType);
        for (PayTypeItemChangesCallBack callback : mCallBacks) {
            callback.payTypeItemChanges(mCurrentPayType);
        }
    }

    @SuppressWarnings("deprecation")
    private void setPayTypeItemViewBg(View itemView, boolean isCheck) {
        // A null view is accepted because the first selection after a rebuild has no previous item
        // to clear.
        if (itemView != null) {
            TextView payTypeName = (TextView) itemView.findViewById(PayViewID.PAY_TYPE_ITEM_TIP_TEXT_ID.ordinal());

            if (isCheck) {
                mLoadResource.loadViewBackgroundDrawable(itemView, "left_s_bg.9.png");
                payTypeName.setTextColor(Color.WHITE);
            } else {
                // Deselected items get a transparent background and the same brown text that
                // generatePayTypeItem starts with, so they return to their initial look.
                itemView.setBackgroundColor(0x00FFFFFF);
                payTypeName.setTextColor(0xFF9E5200);
            }
        }
    }

    /**
     * Each item is a FrameLayout that stacks a full-size ImageView under a centred label. The
     * label's fixed id is looked up within the item view itself, so repeating the same id across
     * items still finds the right label.
     */
    private View generatePayTypeItem(GarvoTorType pay, LinearLayout.LayoutParams lp) {

        FrameLayout payItem = new FrameLayout(mContext);
        payItem.setPadding(0, Utils.dip2px(mContext, 2), 0, 0);
        payItem.setLayoutParams(lp);
        payItem.setOnClickListener(mPayTypeItemOnClick);
        // The tag carries the item's GarvoTorType, which onPayTypeChanged reads back.
        payItem.setTag(pay);


        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ImageView payTypeBg = new ImageView(mContext);
        payTypeBg.setId(PayViewID.PAY_TYPE_ITEM_VIEW_GB_ID.ordinal());
        payTypeBg.setLayoutParams(flp);
        payTypeBg.setScaleType(ImageView.ScaleType.FIT_XY);
        payItem.addView(payTypeBg);

        TextView payTypeText = new TextView(mContext);
        payTypeText.setId(PayViewID.PAY_TYPE_ITEM_TIP_TEXT_ID.ordinal());
        payTypeText.setText(pay.getPayTypeName());
        payTypeText.setLayoutParams(flp);
        payTypeText.setTextColor(0xFF9E5200);
        payTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        payTypeText.setGravity(Gravity.CENTER);
        payItem.addView(payTypeText);

        LogUtil.d(TAG, "Generate Type Name ---> " + pay.getPayTypeName());

        return payItem;
    }

    public void setPayTypeItemChangesCallBack(PayTypeItemChangesCallBack back) {
        // Null and already-registered callbacks (compared with equals) are ignored, so each
        // listener hears each change once.
        if (back != null) {
            if (!mCallBacks.contains(back)) {
                mCallBacks.add(back);
            }
        }
    }

    public void generateGarvoTorType(List<GarvoTorType> payTypeList) {
        // A null or empty list returns early and leaves the current items and selection as they
        // are.
        if (payTypeList == null || payTypeList.isEmpty()) {
            return;
        }
        // Clearing the reference before removing the old views keeps the first onPayTypeChanged
        // below from restyling a view that is no longer in the list.
        mCurrentPayType = null;
        mPayTypeLayout.removeAllViews();

        String defaultType = PreferenceUtils.getPaySuccessStatus(mContext);
        View defaultPayItem = null;
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Utils.dip2px(mContext, PAY_TYPE_ITEM_HEIGHT));
        for (GarvoTorType payType : payTypeList) {
            if (payType == null) {
                continue;
            }
            // The code is lower-cased before the whitelist lookup, and List.contains compares
            // exactly, so whitelist entries match only when written in lower case. "360bi" is
            // shown even when it is missing from the whitelist.
            String bankCode = payType.getPayType().toLowerCase();

            if (mPayTypes != null && !mPayTypes.isEmpty()) {  // 不为null,且不能为空
                if ("360bi".equalsIgnoreCase(bankCode) || mPayTypes.contains(bankCode)) {
                    // 只有在 定制中包含该支付方式才显示
                } else {
                    continue;  // 不显示，忽略
                }
            }
            View payItem = generatePayTypeItem(payType, itemLp);
            // The first shown item is the fallback default, and any later item whose code equals
            // the saved preference, ignoring case, replaces it, so with duplicates the last match
            // wins. For example, with items zfb and jcard and a saved value of "JCARD", jcard is
            // selected; with an empty saved value, zfb is.
            if (defaultPayItem == null ||
                    (!TextUtils.isEmpty(defaultType) && defaultType.equalsIgnoreCase(bankCode))) {
                defaultPayItem = payItem;
            }
            mPayTypeLayout.addView(payItem);
        }
        // The record entry is added after filtering and after the default is chosen, so it always
        // appears and is never picked as the default.
        GarvoTorType payRecord = new GarvoTorType();   // 支付记录
        payRecord.setPayType("");
        payRecord.setPayTypeName(OutRes.getString(OutRes.string.recharge_record));
        mPayTypeLayout.addView(generatePayTypeItem(payRecord, itemLp));

        // Highlights the default and fires the callbacks once for the initial state; when no pay
        // type passed the filter, nothing is selected.
        if (defaultPayItem != null) {
            onPayTypeChanged(defaultPayItem);
        }
    }

}
