/*
 * Builds, entirely in code, one row of a payment-record list with two parts: a collapsed summary
 * and an expandable detail panel. The summary shows product name, pay status, pay type, amount,
 * currency unit and time; the panel shows the order id and a status note. The constructor builds
 * the whole view tree once and keeps the text views in fields. updateUi then fills those fields
 * from a GarvoTorRecord, so the same row can be rebound to another record. showExpendview and
 * hideExpendview switch the panel, its separator, the arrow image and the row background together,
 * and isExpended reads the state back from the panel's visibility.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.PayViewID;
import com.garvotor.outsdk.pay.GarvoTorRecord;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayRecordListItemView extends LinearLayout {
	private static final String TAG = "PayRecordListItemView";

	private TextView orderTip;
	private TextView orderId;
	private TextView goodsView;
	private TextView rmb;
	private TextView payFun;
	private TextView money;
	private TextView payTime;
	private TextView payStatus;
	/**
	 * Holds the record's status text, shown to the right of the note label inside the detail
	 * panel.
	 */
	private TextView explainView;

	/**
	 * Vertical column holding, in order, the summary row, separator, detail panel and bottom
	 * divider; its background changes with the expanded state.
	 */
	private LinearLayout mainLayout;
	private LinearLayout mainRecordLayout;

	private RelativeLayout goodsStatusRow;
	private RelativeLayout payInfoRow;

	private ImageView arrowView;
	private LinearLayout seperatorLayout;
	/**
	 * Its visibility is the only place the expanded state is kept, and isExpended reads it
	 * directly.
	 */
	private LinearLayout expendLayout;
	private RelativeLayout rlInexpendLayout;

	private LoadResource loadResource;

	/**
	 * Taken from the launching intent in the constructor.
	 */
	private boolean mIsLandscape;
	private Context mContext;

	/**
	 * 初始化item
	 * 
	 * @param context
	 * @param intent
	 */
	public PayRecordListItemView(Context context, Intent intent) {
		// The intent must be non-null, because an extra is read from it without a check.
		super(context);

		mContext = context;

		loadResource = LoadResource.getInstance(context);

		// Falls back to true when the intent has no "screen_orientation" extra.
		mIsLandscape = intent.getBooleanExtra("screen_orientation",
				true);

		// 主布局
		mainLayout = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mainLp.rightMargin = Utils.dip2px(context, 1);
		mainLayout.setLayoutParams(mainLp);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mainLayout);

		// 订单列表
		LinearLayout.LayoutParams prlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		prlp.topMargin = Utils.dip2px(context, 10);
		prlp.bottomMargin = Utils.dip2px(context, 10);
		mainRecordLayout = new LinearLayout(context);
		mainRecordLayout.setLayoutParams(prlp);
		mainLayout.addView(mainRecordLayout);

		// 左右布局
		LinearLayout.LayoutParams leftlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setLayoutParams(leftlp);
		mainRecordLayout.addView(leftLayout);

		LinearLayout.LayoutParams rllp1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		goodsStatusRow = new RelativeLayout(context);
		goodsStatusRow.setLayoutParams(rllp1);
		goodsStatusRow.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.addView(goodsStatusRow);

		// goodsStatusRow must already be created before this call, because the init method adds
		// its children to it. The same applies to initPayInfoRow and initExpendLayout.
		initGoodsStatusRow();

		LinearLayout.LayoutParams rllp2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rllp2.topMargin = Utils.dip2px(context, 5);

		payInfoRow = new RelativeLayout(context);
		payInfoRow.setLayoutParams(rllp2);
		payInfoRow.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.addView(payInfoRow);

		initPayInfoRow();

		// In a horizontal LinearLayout this MATCH_PARENT width fills whatever space the summary
		// column leaves, and the arrow is centred in that space.
		LinearLayout.LayoutParams rightlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		prlp.leftMargin = Utils.dip2px(context, 10);
		prlp.rightMargin = Utils.dip2px(context, 10);
		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setLayoutParams(rightlp);
		mainRecordLayout.addView(rightLayout);

		// 箭头
		LinearLayout.LayoutParams arrowlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowlp.gravity = Gravity.CENTER;
		arrowView = new ImageView(mContext);
		arrowView.setLayoutParams(arrowlp);
		// showExpendview and hideExpendview swap this image between arrow_up.png and
		// arrow_down.png.
		arrowView.setBackgroundDrawable(loadResource.getResourceDrawable("arrow_down.png"));
		rightLayout.addView(arrowView);

		// 分割线
		LinearLayout.LayoutParams seplp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		seplp.leftMargin = Utils.dip2px(context, 10);
		seplp.rightMargin = Utils.dip2px(context, 10);
		seperatorLayout = new LinearLayout(context);
		seperatorLayout.setLayoutParams(seplp);
		mainLayout.addView(seperatorLayout);

		LinearLayout.LayoutParams imalp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		ImageView seperatorView = new ImageView(mContext);
		seperatorView.setLayoutParams(imalp);

		seperatorView.setScaleType(ImageView.ScaleType.FIT_XY);
		Drawable dr = loadResource.getResourceDrawable("seperator_v.png");

		// Tiling and dithering are applied only to bitmap drawables. Any other result, including
		// null, leaves the separator image with no background.
		if (dr instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) dr;
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			dr.setDither(true);
			seperatorView.setBackgroundDrawable(dr);
		}

		seperatorLayout.addView(seperatorView);

		// 扩展界面布局
		LinearLayout.LayoutParams exlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		exlp.topMargin = Utils.dip2px(context, 10);
		exlp.bottomMargin = Utils.dip2px(context, 10);
		expendLayout = new LinearLayout(context);
		expendLayout.setLayoutParams(exlp);
		// No visibility is set here, so the panel starts VISIBLE. A new row therefore reports
		// isExpended() as true until hideExpendview is called.
		mainLayout.addView(expendLayout);

		LinearLayout.LayoutParams exrllp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		exrllp.rightMargin = Utils.dip2px(context, 10);
		rlInexpendLayout = new RelativeLayout(context);
		rlInexpendLayout.setLayoutParams(exrllp);
		rlInexpendLayout.setGravity(Gravity.CENTER_VERTICAL);
		expendLayout.addView(rlInexpendLayout);

		initExpendLayout();

		// 分隔线
		LinearLayout dividerLayout = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		dividerLp.bottomMargin = 1;
		dividerLayout.setLayoutParams(dividerLp);
		dividerLayout.setBackgroundColor(0xffd6d6d6);
		mainLayout.addView(dividerLayout);

		LogUtil.d(TAG, "PayRecordListItemView construction end!");
	}

	/**
	 * 添加goodsStatusRow的条目
	 */
	private void initGoodsStatusRow() {
		// 商品标题
		RelativeLayout.LayoutParams orderTiplp = new RelativeLayout.LayoutParams(
				Utils.dip2px(mContext, 200), LayoutParams.WRAP_CONTENT);

		// A fixed 200 dip width makes a longer product name wrap onto more lines instead of
		// widening the view.
		goodsView = new TextView(mContext);
		goodsView.setLayoutParams(orderTiplp);
		goodsView.setTextColor(0xff4a4847);
		goodsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		goodsStatusRow.addView(goodsView);

		// 付款状态
		RelativeLayout.LayoutParams payStatuslp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligned to the parent's right edge, so the status sits opposite the product name in the
		// same row.
		payStatuslp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		payStatuslp.rightMargin = Utils.dip2px(mContext, 10);

		payStatus = new TextView(mContext);
		// The id lets siblings anchor to this view. explainViewTip in the panel reuses the same
		// id, and the RIGHT_OF rule there resolves to it.
		payStatus.setId(PayViewID.PAY_STATUS_ID.ordinal());
		payStatus.setLayoutParams(payStatuslp);
		payStatus.setTextColor(0xff39ad33);
		payStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		payStatus.setSingleLine(true);
		goodsStatusRow.addView(payStatus);
	}

	/**
	 * 初始化payInfoRow布局
	 */
	private void initPayInfoRow() {
		// 支付方式
		RelativeLayout.LayoutParams payFuntlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		payFun = new TextView(mContext);
		payFun.setId(PayViewID.PAY_FUN_ID.ordinal());
		payFun.setLayoutParams(payFuntlp);
		payFun.setSingleLine(true);
		payFun.setTextColor(0xff4a4847);
		payFun.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		payInfoRow.addView(payFun);

		// 支付金额
		RelativeLayout.LayoutParams moneylp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		moneylp.leftMargin = Utils.dip2px(mContext, 2);
		// RIGHT_OF anchors only to a sibling with this id inside payInfoRow. The chain payFun,
		// then money, then rmb lays the three out left to right.
		moneylp.addRule(RelativeLayout.RIGHT_OF, PayViewID.PAY_FUN_ID.ordinal());

		money = new TextView(mContext);
		money.setId(PayViewID.MONEY_ID.ordinal());
		money.setLayoutParams(moneylp);
		money.setSingleLine(true);
		money.setTextColor(0xffff6600);
		money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		payInfoRow.addView(money);
		
		// 货币单位
		RelativeLayout.LayoutParams rmblp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rmblp.rightMargin = Utils.dip2px(mContext, 2);
		// The currency label follows the amount, so its position shifts with the width of the
		// amount text.
		rmblp.addRule(RelativeLayout.RIGHT_OF, PayViewID.MONEY_ID.ordinal());

		rmb = new TextView(mContext);
		rmb.setId(PayViewID.RMB_ID.ordinal());
		rmb.setLayoutParams(rmblp);
		rmb.setSingleLine(true);
		rmb.setText(OutRes.getString(OutRes.string.yuan));
		rmb.setTextColor(0xff4a4847);
		rmb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		payInfoRow.addView(rmb);

		// 支付时间
		RelativeLayout.LayoutParams payTimelp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pay time is right-aligned in the second row, opposite the pay-type, amount and currency
		// chain.
		payTimelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		payTimelp.rightMargin = Utils.dip2px(mContext, 10);

		payTime = new TextView(mContext);
		payTime.setId(PayViewID.PAY_TIME_ID.ordinal());
		payTime.setLayoutParams(payTimelp);
		payTime.setTextColor(0xffafafaf);
		payTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		payTime.setSingleLine(true);
		payInfoRow.addView(payTime);
	}

	/**
	 * 扩展界面内容
	 */
	private void initExpendLayout() {
		RelativeLayout.LayoutParams orderTiplp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		orderTiplp.leftMargin = Utils.dip2px(mContext, 10);

		orderTip = new TextView(mContext);
		orderTip.setId(PayViewID.ORDER_TIP_ID.ordinal());
		orderTip.setLayoutParams(orderTiplp);
		orderTip.setText(OutRes.getString(OutRes.string.order_account));
		orderTip.setTextColor(0xff4a4847);
		orderTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		rlInexpendLayout.addView(orderTip);

		RelativeLayout.LayoutParams orderIdlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The order id sits right after the "order account" label on the same line.
		orderIdlp.addRule(RelativeLayout.RIGHT_OF, PayViewID.ORDER_TIP_ID.ordinal());

		orderId = new TextView(mContext);
		orderId.setId(PayViewID.ORDER_ID.ordinal());
		orderId.setLayoutParams(orderIdlp);
		orderId.setTextColor(0xff4a4847);
		orderId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		orderId.setSingleLine(true);
		rlInexpendLayout.addView(orderId);

		RelativeLayout.LayoutParams explainTiplp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The note label and the note text are both placed below the order label, forming a second
		// line in the panel.
		explainTiplp.addRule(RelativeLayout.BELOW, PayViewID.ORDER_TIP_ID.ordinal());
		explainTiplp.leftMargin = Utils.dip2px(mContext, 10);
		explainTiplp.topMargin = Utils.dip2px(mContext, 5);

		TextView explainViewTip = new TextView(mContext);
		explainViewTip.setId(PayViewID.PAY_STATUS_ID.ordinal());
		explainViewTip.setLayoutParams(explainTiplp);
		explainViewTip.setTextColor(0xff4a4847);
		explainViewTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		explainViewTip.setText(OutRes.getString(OutRes.string.note_tips));
		rlInexpendLayout.addView(explainViewTip);

		RelativeLayout.LayoutParams explainlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		explainlp.addRule(RelativeLayout.BELOW, PayViewID.ORDER_TIP_ID.ordinal());
		// RIGHT_OF is resolved only among siblings in rlInexpendLayout. So this id refers to
		// explainViewTip here, not to payStatus in goodsStatusRow, which has the same id.
		explainlp.addRule(RelativeLayout.RIGHT_OF, PayViewID.PAY_STATUS_ID.ordinal());
		explainlp.topMargin = Utils.dip2px(mContext, 5);

		explainView = new TextView(mContext);
		explainView.setLayoutParams(explainlp);
		explainView.setTextColor(0xff4a4847);
		explainView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		rlInexpendLayout.addView(explainView);
	}

	/**
	 * 更新itme内容
	 * 
	 * @param record
	 *            数据record
	 */
	public void updateUi(GarvoTorRecord record, long lastBigItemTime) {

		// Each branch sets both text and colour, so a row rebound from a failed record to a
		// successful one does not keep the orange colour.
		if (record.isPaySuccess()) {
			payStatus.setText(OutRes.getString(OutRes.string.pay_succeed)); // 交易成功
			payStatus.setTextColor(0xff39ad33);
		} else {
			payStatus.setText(OutRes.getString(OutRes.string.pay_fail));
			payStatus.setTextColor(0xffff6600);
		}

		// 新于lastBigItemTime的记录标为橙色
		if (record.getCreatedTime() > lastBigItemTime) {
			// With lastBigItemTime 1000, a record created at 1001 turns orange and one created at
			// 1000 stays grey. The else branch resets grey for rows that are reused.
			goodsView.setTextColor(0xffff6600);
			LogUtil.d(TAG, "Color click=" + record.getClickState());
		} else {
			goodsView.setTextColor(0xff4a4847);
			LogUtil.d(TAG, "Black click=" + record.getClickState());
		}

		orderId.setText(record.getId());

		// A new formatter is made on each call. Date treats createdTime as milliseconds since the
		// epoch, and the text uses the device's default time zone and locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String time = dateFormat.format(new Date(record.getCreatedTime()));

		payTime.setText(time);
		// The amount is divided by 100 before display, and the currency label placed after it
		// supplies the unit.
		money.setText(record.getAmount() / 100 + "");
		payFun.setText(record.getPayTypeName());
		goodsView.setText(record.getProductName());

		// The status text must be non-null, because endsWith is called on it right away.
		String status = record.getStatusText();
		// A full-width full stop is added unless the text already ends in "。", "." or a full-width
		// "！". For example, "支付成功" becomes "支付成功。", while text ending in an ASCII "!" still has
		// "。" appended.
		if (!status.endsWith("。") && !status.endsWith(".") && !status.endsWith("！")) {
			status = status + "。";
		}
		explainView.setText(status);

		LogUtil.d(TAG, "updateUi end!, record Id : " + record.getId());
	}

	/**
	 * 展示扩展内容
	 */
	public void showExpendview(GarvoTorRecord record) {
		// The separator is shown together with the panel, so the summary and the details stay
		// visually divided.
		expendLayout.setVisibility(View.VISIBLE);
		seperatorLayout.setVisibility(View.VISIBLE);
		arrowView.setBackgroundDrawable(loadResource.getResourceDrawable("arrow_up.png"));
		// The pressed-style background marks the row as expanded, and hideExpendview replaces it.
		mainLayout
				.setBackgroundDrawable(loadResource.getResourceDrawable("qihoo_listitem_bg_pressed_v.9.png"));
		
		// 展开清除橙色标记
		if(record.getClickState()){
			goodsView.setTextColor(0xff4a4847);		
		}
		
		LogUtil.d(TAG, "showExpendview end!");
	}

	/**
	 * 隐藏扩展内容
	 */
	public void hideExpendview() {
		// GONE, not INVISIBLE, removes the panel and separator from layout, so the row shrinks
		// back to its summary height.
		expendLayout.setVisibility(View.GONE);
		seperatorLayout.setVisibility(View.GONE);
		arrowView.setBackgroundDrawable(loadResource.getResourceDrawable("arrow_down.png"));
		mainLayout.setBackgroundDrawable(loadResource.getResourceDrawable(null));
	}

	public boolean isExpended() {
		// Only VISIBLE counts as expanded; GONE and INVISIBLE both give false.
		return expendLayout.getVisibility() == View.VISIBLE ? true : false;
	}

}
