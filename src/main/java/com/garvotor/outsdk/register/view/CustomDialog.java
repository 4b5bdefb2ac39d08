/*
 * Builds an alert dialog in code: a vertical root holds a content area above a row of two buttons,
 * white and green, styled with images loaded through LoadResource. The constructor builds the
 * views at once, so the content and button setters may be called before show. onCreate then
 * applies a minimum size and sets the root as the content view. Each button dismisses the dialog
 * before calling its listener.
 */
package com.garvotor.outsdk.register.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class CustomDialog extends AlertDialog {
	/**
	 * Tag values stored on the two buttons, so a shared listener can tell them apart through
	 * v.getTag().
	 */
	public static final int BTN_GREEN = 2;

	public static final int BTN_WHITE = 1;

	private Context mContext;

	private LinearLayout mContentContainer;

	private Button mGreenBtn;

	private LinearLayout mRootView;

	private Button mWhiteBtn;

	public CustomDialog(Context context) {
		super(context);
		this.mContext = context;
		initUI();
	}

	/**
	 * A null contentView is replaced by a centered black 18dp text view. It shows contentString
	 * parsed as HTML, or the confirm_tips string when contentString is null or empty. Each call
	 * appends another child to the content area rather than replacing the earlier one.
	 */
	public void setCustomContent(View contentView, String contentString) {
		if (contentView == null) {
			TextView textView = new TextView(this.mContext);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
			textView.setTextColor(Color.BLACK);
			if (TextUtils.isEmpty(contentString))
				contentString = OutRes
						.getString(OutRes.string.confirm_tips);
			textView.setText(Html.fromHtml(contentString));
			textView.setLineSpacing(10, 1);
			textView.setGravity(Gravity.CENTER);
			contentView = textView;
		}
		mContentContainer.addView(contentView, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Works like setCustomContent but uses 20dp text and shows the SpannableString as given,
	 * without HTML parsing.
	 */
	public void setCustomContext(View contentView, SpannableString contentString) {

		if (contentView == null) {
			TextView textView = new TextView(this.mContext);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20); // 设置文字大小
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);
			if (TextUtils.isEmpty(contentString.toString())) {
				contentString = new SpannableString(
						OutRes.getString(OutRes.string.confirm_tips));
			}
			textView.setText(contentString);
			contentView = textView;
		}
		mContentContainer.addView(contentView, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Null or empty text hides the white button. Otherwise the button shows that text, and a click
	 * dismisses the dialog if it is showing, then calls clickListener if it is not null.
	 */
	public void setWhiteBtnListener(String btnText,
			final OnBtnClickListener clickListener) {
		if (TextUtils.isEmpty(btnText)) {
			mWhiteBtn.setVisibility(View.GONE);
		} else {
			mWhiteBtn.setText(btnText);
			mWhiteBtn.setVisibility(View.VISIBLE);
			mWhiteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShowing())
						dismiss();
					if (clickListener != null)
						clickListener.onClick(v);
				}
			});
		}
	}

	/**
	 * Unlike the white button, the green one is always made visible. Empty text keeps its current
	 * label, which starts as the confirm string.
	 */
	public void setGreenBtnListener(String btnText,
			final OnBtnClickListener clickListener) {
		if (!TextUtils.isEmpty(btnText)) {
			mGreenBtn.setText(btnText);
		}
		mGreenBtn.setVisibility(View.VISIBLE);
		mGreenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing())
					dismiss();
				if (clickListener != null)
					clickListener.onClick(v);
			}
		});
	}

	private void initUI() {
		LoadResource mLoader = LoadResource.getInstance(mContext);
		mRootView = new LinearLayout(mContext);
		mLoader.loadViewBackgroundDrawable(mRootView, "qihoo_pay_dialog_bg.9.png");
		mRootView.setOrientation(LinearLayout.VERTICAL);
		mContentContainer = new LinearLayout(mContext);
		// Zero height with weight 1 lets the content area take all the height left over after the
		// button row.
		LayoutParams lLParams = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0);
		lLParams.weight = 1.0f;
		mRootView.addView(mContentContainer, lLParams);

		LinearLayout btnContainer = new LinearLayout(mContext);
		btnContainer.setOrientation(LinearLayout.HORIZONTAL);
		mRootView.addView(
				btnContainer,
				new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// Both buttons share these params. Zero width with weight 0.5 splits the row evenly.
		// Because a GONE child is skipped in weight layout, the green button fills the row when
		// the white one is hidden. The margins are in pixels.
		LayoutParams lLParams1 = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		lLParams1.weight = 0.5f;
		lLParams1.setMargins(7, 5, 7, 5);
		mWhiteBtn = new Button(mContext);
		mWhiteBtn.setText(OutRes.getString(OutRes.string.cancel));
		// Stays hidden until setWhiteBtnListener is called with non-empty text.
		mWhiteBtn.setVisibility(View.GONE);
		mWhiteBtn.setTextColor(Color.BLACK);
		mWhiteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mWhiteBtn.setTag(BTN_WHITE);
		
		if (Utils.isMDpi(mContext)){
			mLoader.loadViewBackgroundDrawable(mWhiteBtn, "Mdpi/known_btn_normal.9.png", "Mdpi/known_btn_press.9.png", null);
		}else{
			mLoader.loadViewBackgroundDrawable(mWhiteBtn, "known_btn_normal.9.png", "known_btn_press.9.png", null);
		}
		btnContainer.addView(mWhiteBtn, lLParams1);

		mGreenBtn = new Button(mContext);
		mGreenBtn.setText(OutRes.getString(OutRes.string.confirm));
		mGreenBtn.setTextColor(Color.WHITE);
		mGreenBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mGreenBtn.setTag(BTN_GREEN);
		if (Utils.isMDpi(mContext)){
			mLoader.loadViewBackgroundDrawable(mGreenBtn, "Mdpi/dr_btn_normal.9.png", "Mdpi/dr_btn_press.9.png", null);
		}else{
			mLoader.loadViewBackgroundDrawable(mGreenBtn, "dr_btn_normal.9.png", "dr_btn_press.9.png", null);
		}
		btnContainer.addView(mGreenBtn, lLParams1);
	}

	/**
	 * The minimums of 133 by 295 dp are converted to pixels through Utils.dip2px before the root
	 * becomes the content view.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootView.setMinimumHeight(Utils.dip2px(mContext, 133));
		mRootView.setMinimumWidth(Utils.dip2px(mContext, 295));
		setContentView(mRootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	public interface OnBtnClickListener {
		void onClick(View v);
	}
}
