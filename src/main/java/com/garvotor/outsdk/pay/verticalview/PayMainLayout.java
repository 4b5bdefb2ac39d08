/*
 * Builds the whole payment screen as one full-screen FrameLayout of stacked layers and offers the
 * calls that switch those layers on and off. The first child is a vertical column holding the
 * title bar and a body. In that body a 76dp pay-type navigation column sits left of a content
 * area, which holds the template view and a hidden record view. The bubble, loading, alert and
 * amount-choice layers are added after it, so each draws over the layers added before it. The
 * Activity, Intent and Handler given to the constructor are passed on to the child views. The
 * navigation column's visibility is the only record of whether the record view is open.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.PayViewID;
import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.pay.interfaces.PayTypeItemChangesCallBack;
import com.garvotor.outsdk.pay.utils.PayTypeUtils;
import com.garvotor.outsdk.pay.view.PayExplainOrErrorView;
import com.garvotor.outsdk.pay.view.PayRecordView;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.Utils;

/**
 * 1.管理支付的最上层视图
 * 2.提供对最上层视图的操作
 */
public class PayMainLayout extends FrameLayout {
    private static final String TAG = "PayMainLayout";
    /**
     * Holds the pay-type list; only ShowRecord changes its visibility, so its visibility also
     * tells whether the record view is open.
     */
    private LinearLayout mPayTypeNav;

    // 标题
    private PayTitleBarView mHeaderBar;

    // 中间模块
    private RelativeLayout mBodyLayout;
    private PayTypeView mPayTypeView;
    private PayTplView mPayTplView;

    // 辅助视图
    private BubbleView mBubbleView; // 泡泡视图
    private ProgressView mLoadingView; // loading层
    private PayExplainOrErrorView mAlertView; // 弹层视图

    private ChoiceCardMoney mCardMoneyChoice; // 充卡视图
    private PayRecordView mRecordView; // 充值记录视图

    private Activity mActivity;

    private Handler mHandler;
    private Intent mIntent;

    /**
     * Runs the main layout before the helper layers because initHelperLayout hands mPayTplView to
     * the bubble and amount-choice views, and so that the helper layers draw above the main
     * content.
     */
    public PayMainLayout(Activity activity, Intent intent, Handler handler) {
        super(activity);

        mActivity = activity;
        mIntent = intent;
        mHandler = handler;
        initMainLayout();
        initHelperLayout();

    }

    private void initMainLayout() {
        LinearLayout mainRootLayout = new LinearLayout(mActivity);
        mainRootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mainRootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mainRootLayout);

        // 标题
        mHeaderBar = new PayTitleBarView(mActivity);
        mHeaderBar.setDefaultTitle();
        mHeaderBar.setMainLayout(this);
        mainRootLayout.addView(mHeaderBar);

        // 总身体
        mBodyLayout = new RelativeLayout(mActivity);
        mBodyLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mainRootLayout.addView(mBodyLayout);

        // 支付方式
        addPayTypeView();

        // 支付模板
        addPayContentView();

    }

    /**
     * 添加支付方式
     */
    private void addPayTypeView() {
        // 关于支付导航的设置
        RelativeLayout.LayoutParams pNlp = new RelativeLayout.LayoutParams(Utils.dip2px(mActivity, 76),
                LayoutParams.FILL_PARENT);
        pNlp.leftMargin = 0;
        mPayTypeNav = new LinearLayout(mActivity);
        mPayTypeNav.setLayoutParams(pNlp);
        // The id comes from the enum ordinal so that the content area can anchor itself to this
        // column with RIGHT_OF.
        mPayTypeNav.setId(PayViewID.PAY_NAVIGATION_ID.ordinal()); // id 为 PAY_NAVIGATION_ID

        mBodyLayout.addView(mPayTypeNav);
        // 支付方式view
        mPayTypeView = new PayTypeView(mIntent, mActivity);
        mPayTypeNav.addView(mPayTypeView);
    }

    /**
     * 添加内容view
     */
    private void addPayContentView() {
        // 关于支付模块内容区域的设置
        LinearLayout payContent = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams pclp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // Places the content area to the right of the navigation column, so the column must be in
        // the same RelativeLayout with its id already set.
        pclp.addRule(RelativeLayout.RIGHT_OF, PayViewID.PAY_NAVIGATION_ID.ordinal());
        payContent.setLayoutParams(pclp);
        payContent.setId(PayViewID.PAY_CONTENT_ID.ordinal()); // id 为 PAY_CONTENT_ID
        mBodyLayout.addView(payContent);
        // These params are shared by the template view and the record view; both fill the content
        // area, and ShowRecord keeps only one of them visible.
        LinearLayout.LayoutParams ptlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        mPayTplView = new PayTplView(mActivity, mIntent, mHandler);
        payContent.addView(mPayTplView, ptlp);

        // 充值记录层
        mRecordView = new PayRecordView(mActivity, mIntent, mHandler);
        mRecordView.setLayoutParams(ptlp);
        // The record view starts hidden; ShowRecord(true) shows it.
        mRecordView.setVisibility(GONE);
        payContent.addView(mRecordView);

    }

    /**
     * 初始化辅助视图
     */
    private void initHelperLayout() {
        // 泡泡层
        mBubbleView = new BubbleView(mActivity, mHandler, mIntent);
        // Added first among the overlays, so the loading, alert and amount-choice layers all draw
        // above the bubble.
        addView(mBubbleView);
        mPayTplView.setBubbleView(mBubbleView);

        // progress层
        mLoadingView = new ProgressView(mActivity);
        // Alpha 80 of 255 gives a translucent dark gray backdrop over the screen beneath.
        mLoadingView.setBackgroundColor(Color.argb(80, 40, 40, 40));
        addView(mLoadingView);

        // 弹层
        mAlertView = new PayExplainOrErrorView(mActivity, mIntent);
        // When the explanation closes, the result is delivered and the activity finished only if
        // the intent carries a non-empty app_order_id; otherwise the callback does nothing.
        mAlertView.setOnExplainFinish(new PayExplainOrErrorView.OnExplainFinish() {
            @Override
            public void onFinish(Activity context) {
                String strAppOrderId = mIntent.getStringExtra("app_order_id");
                boolean bGetOrderId = !TextUtils.isEmpty(strAppOrderId);
                if (bGetOrderId) { // 存在订单号时回调结果并关闭页面
                    mPayTplView.setResult(context);
                    context.finish();
                }
            }
        });
        addView(mAlertView);

        // 充值信息选择层
        mCardMoneyChoice = new ChoiceCardMoney(mActivity, mHandler, mIntent);
        mCardMoneyChoice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // initMainLayout has already created mPayTplView by the time this runs, so the chooser is
        // always linked to the template view.
        if (mPayTplView != null) {
            mCardMoneyChoice.setPayTplView(mPayTplView);
        }
        // A tap on the chooser's own backdrop, outside any child that handles clicks, closes the
        // layer.
        mCardMoneyChoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCardMoneyChoice.setVisibility(View.GONE);
            }
        });
        // Starts hidden; choicMoneyViewShow rebuilds its content and shows it.
        mCardMoneyChoice.setVisibility(View.GONE);
        mCardMoneyChoice.setBackgroundColor(Color.argb(80, 40, 40, 40));
        addView(mCardMoneyChoice);
    }

    /**
     * 设置支付方式
     */
    public void setPayType(Context context, PayTypeItemChangesCallBack callBack) {
        // The callback is registered before the pay-type items are generated from the list that
        // PayTypeUtils builds out of the launch intent.
        mPayTypeView.setPayTypeItemChangesCallBack(callBack);
        mPayTypeView.generateGarvoTorType(PayTypeUtils.getGarvoTorTypeList(context, mIntent));
    }

    /**
     * 注册PayTplOperationChanges，以获取当前各种支付的信息
     */
    public void setPayTplOperationChanges(PayTplOperationChanges operationChanges) {
        mPayTplView.setPayTplOperationChanges(operationChanges);
    }

    /**
     * 当用户点击支持方式改变的时候，切换到与用户支付方式对应的信息
     */
    public void currentPayTypeChanges(GarvoTorType type, Intent intent) {
        // Closes the amount chooser and the loader first so no overlay from the previous pay type
        // stays on screen, then gives the template the new intent before switching its type.
        choicMoneyViewHide();
        hideProgressView();
        mPayTplView.setPayInfo(intent);
        mPayTplView.setPayTpl(type);
    }

    // 切换显示充值记录
    public void ShowRecord(boolean isRecordShow) {
        // Opening the records hides both overlays, the template and the navigation column, changes
        // the title and reloads the data on every opening. Closing only swaps the views and title
        // back.
        if (isRecordShow) {
            choicMoneyViewHide();
            hideProgressView();
            mPayTplView.setVisibility(View.GONE);
            mPayTypeNav.setVisibility(View.GONE);
            mHeaderBar.setPayRecordTitle();
            mRecordView.setVisibility(View.VISIBLE);
            mRecordView.loadData();
        } else {
            mRecordView.setVisibility(View.GONE);
            mPayTplView.setVisibility(View.VISIBLE);
            mPayTypeNav.setVisibility(View.VISIBLE);
            mHeaderBar.setDefaultTitle();
        }
    }

    // 是否正在显示支付方式导航
    public boolean isNavigationViewVisible() {
        return mPayTypeNav.getVisibility() == View.VISIBLE;
    }

    /**
     * 获取progress层的状态
     */
    public int progressViewVisibility() {
        return mLoadingView.getVisibility();
    }

    public void hideProgressView() {
        // The loader's visibility, as read by progressViewVisibility, is left to the ProgressView
        // hide and show calls.
        mLoadingView.hide();
    }

    public void showProgressView(String msg) {
        // The tip text is set before the layer is shown, so the new message appears together with
        // the layer.
        mLoadingView.setViewTips(msg);
        mLoadingView.show();
    }

    // 获取弹层的状态
    public int explainVisibility() {
        return mAlertView.getVisibility();
    }

    public void explainOrErrorViewHide() {
        mAlertView.setVisibility(View.GONE);
    }

    // bTest 为 true 时显示充值说明
    // 否则显示提示信息
    public void payExplain(boolean bTest, String title, String subtitle) {
        if (bTest) {
            // In this branch the title is joined with the explanation text; in the other branch
            // subtitle is ignored and title becomes the message under a fixed heading.
            mAlertView.showExplain(title + OutRes.getString(OutRes.string.recharge_illustration),
                subtitle);
        } else {
            mAlertView.showAlert(OutRes.getString(OutRes.string.recharge_center), title);
        }

    }

    // 显示充值金额选择层
    public void choicMoneyViewShow() {
        // The chooser's content is rebuilt from the template's current pay type each time, before
        // the layer is made visible.
        mCardMoneyChoice.createChoiceCardMoney(mPayTplView.mCurrentPayType);
        mCardMoneyChoice.setVisibility(View.VISIBLE);
    }

    // 隐藏充值金额选择层
    public void choicMoneyViewHide() {
        mCardMoneyChoice.setVisibility(View.GONE);
    }

    /**
     * 获取充值金额选择层的状态
     */
    public int ChoiceMoneyVisibility() {
        return mCardMoneyChoice.getVisibility();
    }

    // 隐藏气泡
    public void bubbleViewHide() {
        mPayTplView.hideBubbleView();
        LogUtil.d(TAG, "mPayTplView.hideBubbleView()");
    }

    /**
     * 如果正在显示充值记录，则返回支付页；否则回传结果并返回 true
     */
    public boolean onBackPressed() {
        // Returns false after leaving the record view, so the caller keeps the screen. Returns
        // true only after the result has been delivered, and it does not finish the activity
        // itself.
        boolean bConsume = false;
        if (!isNavigationViewVisible()) {
            ShowRecord(false);
        } else {
            onFinish();
            bConsume = true;
        }
        return bConsume;
    }

    public void onFinish() {
        // Hands the result to the template view, which sets it on the hosting activity.
        mPayTplView.setResult(mActivity);
    }

    public void onPayComplete(int requestCode, int resultCode, Intent data) {
        // Routes each request code to its handler on the template view and ignores any other code.
        // Only the first handler receives requestCode and resultCode.
        switch (requestCode) {
        case 1048577:
            mPayTplView.onPaypalmPayComplete(requestCode, resultCode, data);
            break;
        case 2:
            mPayTplView.on360BiPayComplete(data);
            break;
        default:
            break;
        }
    }

}
