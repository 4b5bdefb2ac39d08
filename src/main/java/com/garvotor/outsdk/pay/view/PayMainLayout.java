/*
 * Assembles the whole payment window as one FrameLayout: a white vertical column with the title
 * bar and a body holding a 100dp navigation strip beside a content area, with four overlays
 * stacked above it. The content area keeps the template view and the record view as siblings and
 * toggles which one is visible. The same Intent and Handler go to every child that takes them, and
 * the public methods mostly flip overlay visibility or forward events to the template and type
 * views. initMainLayout must run before initHelperLayout, since the helpers are wired to the
 * template view it creates.
 */
package com.garvotor.outsdk.pay.view;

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
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.Utils;

/**
 * PayMainLayout 继承自 FrameLayout Desc 这是整个支付窗口的总视图
 * 
 */
public class PayMainLayout extends FrameLayout {
	private final static String TAG = PayMainLayout.class.getSimpleName();

	/**
	 * 容器窗口对象
	 */
	private Activity mContainer;
	/**
	 * 资源文件夹之类对象
	 */
	private LoadResource mResLoader;
	/**
	 * 整个界面主体部分
	 */
	private RelativeLayout mBodyLayout;
	/**
	 * 头视图
	 */
	private PayTitleBarView mHeaderBar;
	/**
	 * 左边支付方式导航
	 */
	private PayTypeView mPayTypeView;
	/**
	 * 支付模板选择视图
	 */
	private PayTplView mPayTplView;
	/**
	 * 支付记录视图
	 */
	private PayRecordView mRecordView;

	private Intent mIntent;

	private Handler mHandler;

	private ProgressView mLoadingView;

	private PayExplainOrErrorView mAlertView;
	/**
	 * 帮助的显示
	 */
	private BubbleView mBubbleView;

	/**
	 * 金额类的显示
	 */
	private ChoiceCardMoney mCardMoneyChoice;

	/**
	 * The Activity is kept as the container that every child receives, and the alert's finish
	 * callback closes it.
	 */
	public PayMainLayout(Activity context, Intent intent, Handler handler) {
		super(context);
		// 初始化各种对象
		mContainer = context;
		mIntent = intent;
		mHandler = handler;
		mResLoader = LoadResource.getInstance(mContainer);
		initMainLayout();
		initHelperLayout();
	}

	/**
	 * 初始化主体布局样式，添加各种子布局，各种视图
	 */
	private void initMainLayout() {
		/*
		 * ********************************************************************
		 * 添加一个根容器线性布局，宽高都是填充父容器的（头部和主要部分）
		 * ********************************************************************
		 */
		LinearLayout mainRootLayout = new LinearLayout(mContainer);
		mainRootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainRootLayout.setOrientation(LinearLayout.VERTICAL);
		mainRootLayout.setBackgroundColor(Color.WHITE);
		this.addView(mainRootLayout);

		/*
		 * ******************************************************************
		 * 再给上面的总的线性添加一个包含支付类型和支付模板的相对布局 (Navigation与PayContent)
		 * ******************************************************************
		 */
		// Add the header bar
		mHeaderBar = new PayTitleBarView(mContainer);
		mHeaderBar.setMainLayout(this);
		mainRootLayout.addView(mHeaderBar);

		// mBodyLayout作为主要body
		mBodyLayout = new RelativeLayout(mContainer);
		mBodyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainRootLayout.addView(mBodyLayout);

		addMainPayTypeView();

		addMainPayContentView();

	}

	/**
	 * <pre>
	 * 	Add载入对应支付方式的navigation
	 * </pre>
	 */
	private void addMainPayTypeView() {
		LinearLayout payNavigation = new LinearLayout(mContainer);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 100), RelativeLayout.LayoutParams.MATCH_PARENT);

		payNavigation.setLayoutParams(lp);

		// The enum ordinal is used as the view id; addMainPayContentView anchors its RIGHT_OF rule
		// to the same ordinal, so the two must change together.
		payNavigation.setId(PayViewID.PAY_NAVIGATION_ID.ordinal());

		mResLoader.loadViewBackgroundDrawable(payNavigation, "left_bg.9.png");
		mBodyLayout.addView(payNavigation);
		// 添加支付渠道视图 PayTypeView
		mPayTypeView = new PayTypeView(mIntent, mContainer);
		payNavigation.addView(mPayTypeView);
	}

	/**
	 * <pre>
	 * 	Add载入支付方式详情与支付记录
	 * </pre>
	 */
	private void addMainPayContentView() {
		LinearLayout payContent = new LinearLayout(mContainer);
		RelativeLayout.LayoutParams pclp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Places the content area to the right of the navigation strip, filling the remaining
		// width.
		pclp.addRule(RelativeLayout.RIGHT_OF,
				PayViewID.PAY_NAVIGATION_ID.ordinal());
		payContent.setLayoutParams(pclp);

		payContent.setId(PayViewID.PAY_CONTENT_ID.ordinal());

		mBodyLayout.addView(payContent);

		// 添加支付方式视图 mPayTplView
		LinearLayout.LayoutParams ptlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		mPayTplView = new PayTplView(mContainer, mIntent, mHandler);
		payContent.addView(mPayTplView, ptlp);

		LinearLayout.LayoutParams ptlp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// 添加支付记录视图 mRecordView
		mRecordView = new PayRecordView(mContainer, mIntent, mHandler);

		mRecordView.setLayoutParams(ptlp1);

		payContent.addView(mRecordView);

		// Records start hidden; ShowRecord swaps them with the template view.
		mRecordView.setVisibility(View.GONE);
	}

	private void initHelperLayout() {
		// 第三部分：气泡式帮助
		mBubbleView = new BubbleView(mContainer, mHandler, mIntent);
		// The bubble is handed to the template view, and bubbleViewHide goes through that view to
		// hide it.
		mPayTplView.setBubbleView(mBubbleView);
		// Views added later draw on top, so the stacking order is bubble, then loading, then
		// alert, with the amount choice as the topmost layer.
		addView(mBubbleView);

		// 第四部分：进度视图动画
		mLoadingView = new ProgressView(mContainer);
		mLoadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.setBackgroundColor(Color.argb(80, 40, 40, 40));
		// Clickable so that, while it is shown, taps are absorbed instead of reaching the form
		// underneath; alpha 80 leaves the content faintly visible.
		mLoadingView.setClickable(true);
		addView(mLoadingView);

		// 第五部分：异常提示框的处理
		mAlertView = new PayExplainOrErrorView(mContainer, mIntent);
		mAlertView
				.setOnExplainFinish(new PayExplainOrErrorView.OnExplainFinish() {

					@Override
					public void onFinish(Activity context) {
						// TextUtils.isEmpty treats a missing extra and an empty string alike, so
						// without an order id, dismissing the alert only hides it.
						if (!TextUtils.isEmpty(mIntent
								.getStringExtra("app_order_id"))) {
							// 有订单号时退出支付界面
							mPayTplView.setResult(context);
							context.finish();
						}
					}
				});
		addView(mAlertView);
		
		// 第六部分：选择金额什么的视图
		mCardMoneyChoice = new ChoiceCardMoney(mContainer, mHandler, mIntent);
		mCardMoneyChoice.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		if (null != mPayTplView) {
			mCardMoneyChoice.setPayTplView(mPayTplView);
		}
		
		// Tapping the dimmed area around the amount choices dismisses them.
		mCardMoneyChoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCardMoneyChoice.setVisibility(View.GONE);
			}
		});
		mCardMoneyChoice.setVisibility(View.GONE);
		mCardMoneyChoice.setBackgroundColor(Color.argb(80, 40, 40, 40));
		addView(mCardMoneyChoice);
	}

	public void setPayTplOperationChanges(
			PayTplOperationChanges operationChanges) {
		mPayTplView.setPayTplOperationChanges(operationChanges);
	}

	/**
	 * 应用来时初始化的方法
	 * 
	 * @param context
	 * @param callBack
	 */
	public void setPayType(Context context, PayTypeItemChangesCallBack callBack) {
		mPayTypeView.setPayTypeItemChangesCallBack(callBack);
		// The callback is registered before the type list is generated from the context and
		// Intent, so it is in place for the new items.
		mPayTypeView.generateGarvoTorType(PayTypeUtils.getGarvoTorTypeList(context, mIntent));
	}

	public void currentPayTypeChanges(GarvoTorType payType, Intent intent) {
		// Closes the amount chooser and the loading overlay first, so no stale overlay covers the
		// newly selected type.
		choicMoneyViewHide();
		hideProgressView();
		// Pay info from the given Intent is applied before the template for the new type is set.
		mPayTplView.setPayInfo(intent);
		mPayTplView.setPayTpl(payType);
	}

	public void ShowRecord(boolean isRecord) {
		if (isRecord) {
			choicMoneyViewHide();
			hideProgressView();
			mPayTplView.setVisibility(View.GONE);
			mRecordView.setVisibility(View.VISIBLE);
			// Reloads the record data each time the record view is shown.
			mRecordView.loadData();
		} else {
			mRecordView.setVisibility(View.GONE);
			mPayTplView.setVisibility(View.VISIBLE);
		}
	}

	public int progressViewVisibility() {
		return mLoadingView.getVisibility();
	}

	public void hideProgressView() {
		mLoadingView.hide();
	}

	public void showProgressView(String tip) {
		mLoadingView.setViewTips(tip);
		mLoadingView.show();
	}

	public int explainVisibility() {
		return mAlertView.getVisibility();
	}
	
	public void explainOrErrorViewHide() {
		mAlertView.setVisibility(View.GONE);
	}

	public void payExplain(boolean isExplain, String title, String content) {
		// In explain mode, the title gains the illustration suffix and content becomes the body.
		if (isExplain) {
			mAlertView.showExplain(title
					+ OutRes.getString(OutRes.string.recharge_illustration),
					content);
		} else {
			// In alert mode, the title argument becomes the message under a fixed recharge-center
			// title and content is ignored. For example, payExplain(false, "Timeout", "x") shows
			// "Timeout" with the OK button, and dismissing it may finish the Activity through the
			// listener set in initHelperLayout.
			mAlertView.showAlert(
					OutRes.getString(OutRes.string.recharge_center), title);
		}
	}

	public void choicMoneyViewShow() {
		// Rebuilds the choices for the template view's current pay type every time the view is
		// shown.
		mCardMoneyChoice.createChoiceCardMoney(mPayTplView.mCurrentPayType);
		mCardMoneyChoice.setVisibility(View.VISIBLE);
	}
	
	public void choicMoneyViewHide() {
		mCardMoneyChoice.setVisibility(View.GONE);
	}
	
	public int ChoiceMoneyVisibility() {
		return mCardMoneyChoice.getVisibility();
	}
	
	public void bubbleViewHide() {
		mPayTplView.hideBubbleView();
	}
	
	public boolean onBackPressed() {
		onFinish();
		// Always reports the back press as consumed, after the template view has been given the
		// result.
		return true;
	}
	
	public void onFinish() {
		mPayTplView.setResult(mContainer);
	}
	
	public void onPayComplete(int requestCode, int resultCode, Intent data) {
		// Only request codes 2 and 1048577 are routed, each to its own template-view handler; any
		// other code is ignored.
		switch (requestCode) {
			case 2://360币支付
				mPayTplView.on360BiPayComplete(data);
				break;
			case 1048577://Paypal移动支付
				mPayTplView.onPaypalmPayComplete(requestCode, resultCode, data);
				break;
			default:
				break;
		}
	}
}
