/*
 * Builds an amount picker for a payment screen: a grid of preset amount cells, three per row, plus
 * an "other amount" row with a numeric EditText for a custom amount. setMoneyOptions rebuilds the
 * grid from a GarvoTorType, restores a saved selection or picks the first option, and shows or
 * hides the custom row. Taps on a cell, typing in the field and refreshMoneyOption all report the
 * chosen amount to registered MoneyChangesListeners. Amounts are held in hundredths of the shown
 * unit, so a stored 1000 is displayed as 10. setPayTplView must be called before setMoneyOptions,
 * touching the field or typing, because those paths call mPayTplView to show or hide the range
 * hint bubble.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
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
import java.util.Iterator;

public class DefineMoneyView extends LinearLayout {

	private static final String TAG = "DefineMoneyView";
	/**
	 * Cells per grid row; createDefineMoney and defineMoneyItem both rely on it for the row count
	 * and row width.
	 */
	private static final int LINE_MAX_PAY_MONEY_ITEM = 3;
	/**
	 * Maximum digits in the custom field; 15 digits times 100 is about 1e17, which still fits in a
	 * long in onTextChanged.
	 */
	private static final int CUSTOM_MONEY_MAX = 15;

	private LinearLayout mOtherMoneyLayout;
	/**
	 * Last selected amount in hundredths; set by cell taps and the automatic selection paths, but
	 * not by a valid custom entry, which only notifies listeners.
	 */
	private long mCurrentMoney = 0;
	/**
	 * Range limits in hundredths, replaced on every setMoneyOptions call; only the custom-amount
	 * watcher checks them.
	 */
	private long mMaxMoney = 100000L;
	private long mMinMoney = 1L;

	private EditText mCustomMoney;
	/**
	 * True only while the last custom entry was below the minimum or above the maximum; cleared by
	 * a cell tap, by clearing the field or by a valid entry.
	 */
	private boolean mIsOutOfRange = false;

	private String mPriceUnit = OutRes.getString(OutRes.string.yuan);

	private ArrayList<MoneyChangesListener> mListeners = new ArrayList<MoneyChangesListener>();
	/**
	 * Every cell created by the grid, in row-major order; index i maps to options[i], and cells
	 * past the option count stay invisible.
	 */
	private ArrayList<TextView> mMoneyOptions = new ArrayList<TextView>();
	private LinearLayout defineMoneyLayout;
	private Activity mContext;
	private LoadResource loadResource;

	private TextViewOnClick mTextViewOnClick = new TextViewOnClick();
	private PayTplView mPayTplView;
	private Drawable mMoneyOptionDrawable;

	@SuppressWarnings("unused")
	private DefineMoneyView(Context context) {
		super(context);
	}

	/**
	 * Stores the Activity before initView, since every view and dip conversion in initView uses
	 * mContext.
	 */
	public DefineMoneyView(Activity context, Intent intent) {
		this(context);
		mContext = context;
		loadResource = LoadResource.getInstance(context);
		initView();
	}

	private void initView() {

		LinearLayout.LayoutParams dmlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dmlp.topMargin = Utils.dip2px(mContext, 10);
		dmlp.bottomMargin = Utils.dip2px(mContext, 10);
		setLayoutParams(dmlp);
		setOrientation(LinearLayout.VERTICAL);

		defineMoneyLayout = new LinearLayout(mContext);
		defineMoneyLayout.setLayoutParams(dmlp);
		defineMoneyLayout.setOrientation(LinearLayout.VERTICAL);

		loadResource.loadViewBackgroundDrawable(defineMoneyLayout,
				"right_s_bg.9.png");
		addView(defineMoneyLayout);

		// This one EditText is created once and moved into each rebuilt custom row by
		// generateOtherMoney.
		mCustomMoney = new EditText(mContext);
		mCustomMoney.setLayoutParams(new LinearLayout.LayoutParams(Utils
				.dip2px(mContext, 200), Utils.dip2px(mContext, 32)));
		mCustomMoney.setHint(OutRes.getString(OutRes.string.input_integer));
		mCustomMoney.setHintTextColor(0xFFCCCCCC);
		mCustomMoney.setInputType(InputType.TYPE_CLASS_NUMBER);

		loadResource.loadViewBackgroundDrawable(mCustomMoney, "", "", "");
		mCustomMoney.setBackgroundColor(0xFFFFFFFF);

		mCustomMoney.setPadding(Utils.dip2px(mContext, 7), 0, 0, 0);
		mCustomMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mCustomMoney.addTextChangedListener(new TextWatcherImpl());
		mCustomMoney.setLongClickable(false);
		mCustomMoney
				.setOnEditorActionListener(new EditorActionListenerImp());
		// Returning false lets the EditText still handle the touch (focus, cursor) after the
		// bubble is hidden.
		mCustomMoney.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mPayTplView.hideBubbleView();
					LogUtil.d(TAG, " CustomMoneyText ----> hideBubbleView()");
				}
				return false;
			}
		});
		InputFilter[] inputFilter = { new InputFilter.LengthFilter(
				CUSTOM_MONEY_MAX) };
		mCustomMoney.setFilters(inputFilter);
	}

	/**
	 * Rows needed are the option count rounded up to a multiple of three: 7 options give 2 + 1 = 3
	 * rows, 9 cells, with the last 2 left invisible. A divider goes before every row except the
	 * first, and one more before the custom-amount row.
	 */
	private void createDefineMoney(int optionLength) {
		// Clearing both the layout and the cell list keeps the list indexes in step with the
		// options passed to the current setMoneyOptions call.
		defineMoneyLayout.removeAllViews();
		mMoneyOptions.clear();
		int defineLine = optionLength / LINE_MAX_PAY_MONEY_ITEM;
		if (optionLength % LINE_MAX_PAY_MONEY_ITEM != 0) {
			defineLine++;
		}
		LinearLayout.LayoutParams dmlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dmlp.weight = 1;
		for (int line = 0; line < defineLine; line++) {
			if (line != 0) {
				View lv = new View(mContext);
				loadResource.loadViewBackgroundDrawable(lv,
						"right_s_line.9.png");
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				defineMoneyLayout.addView(lv, llParams);
			}
			defineMoneyLayout.addView(defineMoneyItem(), dmlp);
		}

		View lv = new View(mContext);
		loadResource.loadViewBackgroundDrawable(lv, "right_s_line.9.png");
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		defineMoneyLayout.addView(lv, llParams);
		defineMoneyLayout.addView(generateOtherMoney(), dmlp);
	}

	/**
	 * Custom row: a label taking a weight of 1 and a container taking a weight of 2, which holds a
	 * 1-pixel vertical divider and then the shared mCustomMoney field.
	 */
	private LinearLayout generateOtherMoney() {
		// 其他金额
		mOtherMoneyLayout = new LinearLayout(mContext);
		mOtherMoneyLayout.setOrientation(HORIZONTAL);

		// 其他金额文字说明布局
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0,
				Utils.dip2px(mContext, 40));
		lParams.weight = 1;
		lParams.gravity = Gravity.CENTER;
		lParams.rightMargin = 1;

		TextView otherMoney = new TextView(mContext);
		otherMoney.setText(OutRes.getString(OutRes.string.other_amount));
		otherMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		otherMoney.setTextColor(0xFF4B4B47);
		otherMoney.setGravity(Gravity.CENTER);
		mOtherMoneyLayout.addView(otherMoney, lParams);

		// 其他金额编辑框布局
		LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(0,
				Utils.dip2px(mContext, 40));
		lParams1.weight = 2;
		lParams1.gravity = Gravity.CENTER;
		LinearLayout editorParent = new LinearLayout(mContext);
		editorParent.setOrientation(HORIZONTAL);
		mOtherMoneyLayout.addView(editorParent, lParams1);

		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		lParams2.weight = 1;
		lParams2.gravity = Gravity.CENTER;

		View lv = new View(mContext);
		loadResource.loadViewBackgroundDrawable(lv, "right_s_line.9.png");
		LinearLayout.LayoutParams lParams3 = new LinearLayout.LayoutParams(1,
				LayoutParams.MATCH_PARENT);
		editorParent.addView(lv, lParams3);

		LinearLayout.LayoutParams lParams4 = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		lParams4.weight = 1;
		lParams4.gravity = Gravity.CENTER;

		ViewParent vp = mCustomMoney.getParent();// 先从原父布局移除，避免重复添加
		// A view with a parent cannot be added to another ViewGroup, so the reused field is
		// detached from the row built by the previous rebuild.
		if (vp != null && vp instanceof ViewGroup) {
			((ViewGroup) vp).removeView(mCustomMoney);
		}
		editorParent.addView(mCustomMoney, lParams4);
		return mOtherMoneyLayout;
	}

	/**
	 * Builds one row of three equal-weight cells; cells after the first get a 1-pixel divider on
	 * their left. Each cell's TextView starts invisible and unselected and is appended to
	 * mMoneyOptions.
	 */
	private LinearLayout defineMoneyItem() {
		LinearLayout.LayoutParams dmlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dmlp.weight = 1f;
		LinearLayout defineMoneyLine = new LinearLayout(mContext);
		defineMoneyLine.setLayoutParams(dmlp);
		defineMoneyLine.setOrientation(HORIZONTAL);
		for (int i = 0; i < LINE_MAX_PAY_MONEY_ITEM; i++) {
			LinearLayout defineMoneyItem = new LinearLayout(mContext);
			defineMoneyItem.setLayoutParams(dmlp);
			defineMoneyLine.addView(defineMoneyItem);
			if (i != 0) {
				View line = new View(mContext);
				loadResource.loadViewBackgroundDrawable(line,
						"right_s_line.9.png");
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						1, LayoutParams.MATCH_PARENT);
				defineMoneyItem.addView(line, llParams);
			}
			TextView payMoney = new TextView(mContext);
			defineMoneyItem.addView(payMoney);
			payMoney.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 40)));
			payMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
			payMoney.setTextColor(0xFF000000);
			payMoney.setGravity(Gravity.CENTER);
			payMoney.setVisibility(View.INVISIBLE);
			payMoney.setBackgroundColor(0xFFFFFFFF);
			mMoneyOptions.add(payMoney);
		}
		return defineMoneyLine;
	}

	/**
	 * 后台返回的充值金额，可能是一个排序数组
	 * 
	 * @param pay
	 */
	public void setMoneyOptions(GarvoTorType pay) {
		// Clears the custom field and the bubble first, so a leftover custom amount cannot carry
		// over into the new option set.
		initRadioPayMoney();
		mIsOutOfRange = false;
		mMaxMoney = pay.getMaxMoney();
		mMinMoney = pay.getMinMoney();

		long qiBAmount = 0;
		String currentPayType = pay.getPayType();
		// For the "360bi" pay type, a preset is only selectable automatically if the balance from
		// mPayTplView covers it, and amounts use the coin unit.
		boolean isQiHooBi = "360bi".equalsIgnoreCase(currentPayType);
		if (isQiHooBi) {
			qiBAmount = mPayTplView.getQiBAmount();
			mPriceUnit = OutRes.getString(OutRes.string.coin);
		} else {
			mPriceUnit = OutRes.getString(OutRes.string.yuan);
		}
		String[] options = pay.getOptions();
		int optionSize = options.length;
		// 如果金额大于3个，则创建两行或者两行以上
		createDefineMoney(optionSize);
		long savedPayMoney = PreferenceUtils.getPayMoney(mContext);
		String savedPayType = PreferenceUtils.getPaySuccessStatus(mContext);
		LogUtil.d(TAG, "setMoneyOptions() ---> " + "savePayType: "
				+ savedPayType + ", savePayMoney=" + savedPayMoney);
		boolean isChecked = false;
		// Each option is parsed to a long, stored as the cell's tag and shown divided by 100:
		// option "1000" shows as "10" plus the unit. A cell is preselected when it equals the
		// saved amount and the saved pay type matches; for "360bi" the balance must cover it too.
		for (int i = 0; i < optionSize; i++) {
			TextView optionView = mMoneyOptions.get(i);
			optionView.setVisibility(View.VISIBLE);
			optionView.setOnClickListener(mTextViewOnClick);

			long optionMoney = Utils.toLong(options[i]);
			optionView.setTag(optionMoney);
			if (isQiHooBi) {
				optionView.setText(optionMoney / 100 + mPriceUnit);
				if (qiBAmount >= optionMoney && savedPayMoney == optionMoney
						&& currentPayType.equalsIgnoreCase(savedPayType)) {// 启用360币的时候。再检验余额
					isChecked = true;
					setDefineMoney(optionMoney);
					setSelectedMoneyView(optionView, true);
				}
			} else {
				optionView.setText(optionMoney / 100 + mPriceUnit);
				if (optionMoney == savedPayMoney
						&& currentPayType.equalsIgnoreCase(savedPayType)) {
					isChecked = true;
					setDefineMoney(optionMoney);
					setSelectedMoneyView(optionView, true);
				}
			}
		}

		LogUtil.d(TAG, "setMoneyOptions() ---> isCheck: " + isChecked);
		// With no saved match, the first cell is selected, except under "360bi" when the balance
		// is below its amount, in which case nothing is selected and mCurrentMoney keeps its old
		// value.
		if (!isChecked) {// 没有找到支付过的
			TextView optionView = mMoneyOptions.get(0);
			long optionMoney = Utils.toLong(String.valueOf(optionView.getTag()));
			boolean percon = !isQiHooBi;
			if (isQiHooBi && qiBAmount >= optionMoney) {
				percon = true;
			}
			if (percon) {
				setDefineMoney(optionMoney);
				setSelectedMoneyView(optionView, true);
			}
		}

		// 处理是否需要显示其他金额
		String payTpl = pay.getTpl();
		if ("card".equalsIgnoreCase(payTpl)) {
			// 隐藏掉其他金额，卡充值不显示其他
			mOtherMoneyLayout.setVisibility(View.GONE);
		} else {
			mOtherMoneyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 该方法需要对其他金额的值进行过滤。此方法只能被充值方法调用
	 * 
	 * @param amount
	 *            360币剩余金额/支付宝导致的余额不足btn
	 * @param isAuto
	 *            决定是否支持程序自动选择
	 */
	public void refreshMoneyOption(long amount, boolean isAuto) {
		// Runs only when isAuto is set and the custom field is empty or not positive, so a typed
		// amount is never overridden.
		LogUtil.d(TAG, "reSelectMoneyItem() ---> amount: " + amount
				+ ", isAuto = " + isAuto + ", currentMoney=" + mCurrentMoney);
		long cMoney = Utils.toLong(String.valueOf(mCustomMoney.getText()));
		if (isAuto && cMoney <= 0) {
			boolean isChecked = false;
			int optionSize = mMoneyOptions.size();
			long savedPayMoney = PreferenceUtils.getPayMoney(mContext);
			String savedPayType = PreferenceUtils.getPaySuccessStatus(mContext);

			// Under a saved "360bi" type, each cell is selected only if it equals the saved amount
			// and amount covers it; every other cell is cleared.
			if ("360bi".equalsIgnoreCase(savedPayType)) {
				for (int i = 0; i < optionSize; i++) {
					TextView optionView = mMoneyOptions.get(i);
					long optionMoney = Utils.toLong(String.valueOf(optionView
							.getTag()));
					boolean percon = amount >= optionMoney
							&& savedPayMoney > 0 && savedPayMoney == optionMoney;
					if (percon) {
						isChecked = true;
						setDefineMoney(optionMoney);
						setSelectedMoneyView(optionView, true);
					} else {
						setSelectedMoneyView(optionView, false);
					}
				}
			}
			// Fallback: the first cell is selected if amount covers it; otherwise the current
			// money is set to 0. For example, with amount 500 and a first option of 1000, the
			// selection ends at 0.
			if (!isChecked) {
				setSelectedMoneyView(null);
				TextView optionView = mMoneyOptions.get(0);
				long optionMoney = Utils.toLong(String.valueOf(optionView
						.getTag()));
				if (amount >= optionMoney) {
					setDefineMoney(optionMoney);
					setSelectedMoneyView(optionView, true);
				} else {
					setDefineMoney(0);
				}
			}
		}
	}

	/**
	 * Used when the custom field becomes empty. The first cell is selected if it has a tag and
	 * either no balance applies (the -1 sentinel) or the balance covers it; otherwise the money
	 * becomes 0. All other cells are cleared.
	 */
	private void setDefaultSelectedMoney() {
		long balance = -1;
		if ("360bi".equalsIgnoreCase(mPayTplView.mCurrentPayType.getPayType())) {
			balance = mPayTplView.getQiBAmount();
		}
		for (int i = 0; i < mMoneyOptions.size(); i++) {
			TextView tmp = mMoneyOptions.get(i);
			if (i == 0) {
				String moneyStr = String.valueOf(tmp.getTag());
				long money = Utils.toLong(moneyStr);
				// String.valueOf of a missing tag gives "null", which marks a cell that
				// setMoneyOptions never filled.
				if (!"null".equals(moneyStr)
						&& (balance == -1 || (balance != -1 && balance >= money))) {
					setDefineMoney(money);
					setSelectedMoneyView(tmp, true);
				} else {
					// 当有可能选择360币支付的时候，选择的是360币充值，并且没有余额，则默认为0
					setDefineMoney(0);
					setSelectedMoneyView(tmp, false);
				}
			} else {
				setSelectedMoneyView(tmp, false);
			}
		}
	}

	private void setDefineMoney(long money) {
		mCurrentMoney = money;
		moneyChanges(money);
	}

	/**
	 * Selected cells use the shared highlight drawable with white text; unselected cells return to
	 * a white background with black text.
	 */
	private void setSelectedMoneyView(TextView text, boolean isSelect) {
		if (isSelect) {
			text.setBackgroundDrawable(getRadioButtonOnDrawable());
			text.setTextColor(0xFFFFFFFF);
		} else {
			text.setBackgroundColor(0xFFFFFFFF);
			text.setTextColor(0xFF000000);
		}
	}

	private void initRadioPayMoney() {
		mCustomMoney.setText("");
		mPayTplView.hideBubbleView();
		LogUtil.d(TAG, " initRadioPayMoney ----> hideBubbleView()");
	}

	/**
	 * Selects only the given cell and clears all the others; passing null clears every cell.
	 */
	private void setSelectedMoneyView(View view) {
		for (TextView radio : mMoneyOptions) {
			if (view != null && radio == view) {
				setSelectedMoneyView(radio, true);
			} else {
				setSelectedMoneyView(radio, false);
			}
		}
	}

	/**
	 * Notifies the listeners in the order they were registered.
	 */
	private void moneyChanges(long money) {
		if (mListeners == null || mListeners.size() == 0)
			return;
		Iterator<MoneyChangesListener> it = mListeners.iterator();
		while (it.hasNext()) {
			MoneyChangesListener lis = it.next();
			lis.moneyChanges(money);
		}
	}

	/**
	 * 金额改变的监听器
	 * 
	 * @param listener
	 */
	public void setMoneyChangesListener(MoneyChangesListener listener) {
		// Ignores null and duplicate registrations, so each listener is called at most once per
		// change.
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * 移除监听器
	 * 
	 * @param listener
	 */
	public void removeMoneyChangesListener(MoneyChangesListener listener) {
		if (listener != null) {
			mListeners.remove(listener);
		}
	}

	/**
	 * 返回其他金额是否超出限制金额。Activity中点击支付动作的时候可以调用
	 * 
	 * @return
	 */
	public boolean isOutOfRange() {
		return mIsOutOfRange;
	}

	// ------------------- custom money text---------------------//
	private class TextViewOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			mIsOutOfRange = false;
			// If the field held text, clearing it runs the watcher's empty branch, which applies
			// the default selection; the lines after it then override it with the tapped cell.
			mCustomMoney.setText("");
			mCurrentMoney = Utils.toLong(String.valueOf(v.getTag()));
			moneyChanges(mCurrentMoney);
			setSelectedMoneyView(v);
		}
	}

	private class EditorActionListenerImp implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			switch (actionId) {
			// Only IME_NULL hides the bubble; returning false leaves the normal editor-action
			// handling in place.
			case EditorInfo.IME_NULL:
				LogUtil.d(TAG, "onEditorAction = IME_NULL ---> hideBubbleView()");
				mPayTplView.hideBubbleView();
				break;

			default:
				break;
			}
			return false;
		}
	}

	public class TextWatcherImpl implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String sMoney = String.valueOf(s);
			LogUtil.d(TAG, " s = " + sMoney + " ,start = " + start
					+ " ,before = " + before + " ,count = " + count);
			// An empty field drops the range error and falls back to the default preset selection.
			if (TextUtils.isEmpty(sMoney)) {
				mIsOutOfRange = false;
				mPayTplView.hideBubbleView();
				setDefaultSelectedMoney();
				return;
			}
			// Typing a custom amount deselects every preset cell.
			setSelectedMoneyView(null);
			try {
				// The typed whole number is scaled to hundredths to match the limits: typing "5"
				// gives 500, and with mMinMoney 1000 the bubble shows the minimum as 10.
				long money = Utils.toLong(sMoney) * 100;
				if (money < mMinMoney) {
					mPayTplView
							.showBubbleView(mCustomMoney,
									OutRes.getString(OutRes.string.min_amount)
											+ (new DecimalFormat(",###")
													.format(mMinMoney / 100)));
					mIsOutOfRange = true;
					return;
				}
				if (money > mMaxMoney) {
					mPayTplView
							.showBubbleView(mCustomMoney,
									OutRes.getString(OutRes.string.max_amount)
											+ (new DecimalFormat(",###")
													.format(mMaxMoney / 100)));
					mIsOutOfRange = true;
					return;
				}

				// A valid custom amount is reported to listeners, but mCurrentMoney is not updated
				// here.
				moneyChanges(money);
				mPayTplView.hideBubbleView();
				mIsOutOfRange = false;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	public void setPayTplView(PayTplView payTplView) {
		this.mPayTplView = payTplView;
	}

	/**
	 * Loaded once on first use and then shared by every selected cell.
	 */
	private Drawable getRadioButtonOnDrawable() {
		if (mMoneyOptionDrawable == null) {
			mMoneyOptionDrawable = loadResource
					.getResourceDrawable("right_selected_bg.9.png");
		}
		return mMoneyOptionDrawable;
	}
}
