/*
 * Builds a full-screen dimmed overlay holding a fixed-size box with a title row, a scrolling
 * message and an OK button, and keeps it hidden until a show method fills it in. showExplain and
 * showAlert reuse the same views and differ only in a mode flag, button visibility and text
 * gravity. One click listener serves both the overlay and the button: it hides the view and, only
 * in alert mode with a registered OnExplainFinish, passes the hosting Activity to it. The
 * constructor must finish before any show call, because the header and body builders are what
 * assign the title, content and button fields.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class PayExplainOrErrorView extends LinearLayout {
	/**
	 * Cast from the constructor's Context, so a non-Activity context fails with
	 * ClassCastException; this is the Activity handed to OnExplainFinish on dismissal.
	 */
	private Activity mContext;

	private LoadResource mLoadResource;

	private OnExplainFinish mExplainFinish;

	/**
	 * True after showExplain and false after showAlert; the click listener reads it to decide
	 * whether dismissal fires OnExplainFinish.
	 */
	private boolean mIsShowExplain;

	private TextView mTitleView;

	private TextView mContentView;
	private ScrollView mScrollView;
	private Button mOKBtn;
	private LinearLayout mAlertLayout;

	private PayExplainOrErrorOnClick mOnClick = new PayExplainOrErrorOnClick();

	private Intent mIntent;

	private PayExplainOrErrorView(Context context) {
		super(context);
	}

	public PayExplainOrErrorView(Context context, Intent intent) {
		this(context);

		mContext = (Activity) context;
		mIntent = intent;
		mLoadResource = LoadResource.getInstance(context);

		// Runs last because the builders read mContext and mLoadResource, which are set just
		// above.
		initErrorView();
	}

	@SuppressWarnings("deprecation")
	private void initErrorView() {
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		// Alpha 0xa0 gives a translucent black backdrop; the view starts GONE, and the overlay's
		// own click listener hides it when the backdrop is tapped.
		this.setBackgroundColor(0xa0000000);
		this.setGravity(Gravity.CENTER);
		this.setVisibility(View.GONE);
		this.setOnClickListener(mOnClick);

		LinearLayout.LayoutParams errorlp = new LayoutParams(
				Utils.dip2px(mContext, 310),
				Utils.dip2px(mContext, 190));
		mAlertLayout = new LinearLayout(mContext);
		mAlertLayout.setLayoutParams(errorlp);

		mAlertLayout.setOrientation(LinearLayout.VERTICAL);
		// A clickable box consumes taps inside its bounds, so only taps on the dimmed area outside
		// it reach the overlay listener and close it.
		mAlertLayout.setClickable(true);

		// Uses the Mdpi copy of the popup background when Utils.isMDpi reports a medium-density
		// screen.
		if (Utils.isMDpi(mContext)) {
			mLoadResource.loadViewBackgroundDrawable(mAlertLayout,
					"Mdpi/qihoo_popup_bg.9.png");
		} else {
			mLoadResource.loadViewBackgroundDrawable(mAlertLayout,
					"qihoo_popup_bg.9.png");
		}
		mAlertLayout.addView(createHeader());
		mAlertLayout.addView(createBody());

		this.addView(mAlertLayout);
	}

	private View createHeader() {
		LinearLayout.LayoutParams headerLp = null;
		if (Utils.isMDpi(mContext)) {
			headerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					28);
		} else {
			headerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					42);
		}
		LinearLayout header = new LinearLayout(mContext);
		header.setLayoutParams(headerLp);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(Utils.dip2px(mContext, 15), 0,
				Utils.dip2px(mContext, 15), 0);
		header.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams titleLp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mTitleView = new TextView(mContext);
		mTitleView.setSingleLine();
		// Long titles stay on one line and are cut in the middle with an ellipsis.
		mTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		mTitleView.setLayoutParams(titleLp);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		mTitleView.setTextColor(0xffeb6e09);
		mTitleView.setGravity(Gravity.CENTER);
		header.addView(mTitleView);

		return header;
	}

	private View createBody() {
		int bodyPadding = Utils.dip2px(mContext, 18);
		LinearLayout bodyLayout = new LinearLayout(mContext);
		// Height 0 with weight 1 makes the body take whatever height the fixed-size box leaves
		// below the header.
		bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f));
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setPadding(bodyPadding, Utils.dip2px(mContext, 11),
				bodyPadding, Utils.dip2px(mContext, 3));

		// The scroll view also takes the body's remaining height, so the 40dp button keeps its
		// size and long messages scroll instead of pushing it out.
		LinearLayout.LayoutParams errorTiplp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f);
		errorTiplp.bottomMargin = Utils.dip2px(mContext, 7);
		mScrollView = new ScrollView(mContext);
		mScrollView.setLayoutParams(errorTiplp);

		bodyLayout.addView(mScrollView);
		mContentView = new TextView(mContext);
		mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Placeholder text that both show methods replace.
		mContentView.setText(OutRes.getString(OutRes.string.retry_for_recharge));
		mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mContentView.setTextColor(0xff4b4b47);
		// Adds 3.4 px to each line and scales the line spacing by 1.2.
		mContentView.setLineSpacing(3.4f, 1.2f);
		mScrollView.addView(mContentView);

		LinearLayout.LayoutParams btnLp = new LayoutParams(
				Utils.dip2px(mContext, 200), Utils.dip2px(mContext, 40));
		btnLp.topMargin = Utils.dip2px(mContext, 7);
		btnLp.bottomMargin = Utils.dip2px(mContext, 7);
		btnLp.gravity = Gravity.CENTER;
		mOKBtn = new Button(mContext);
		mOKBtn.setLayoutParams(btnLp);
		mOKBtn.setGravity(Gravity.CENTER);
		mOKBtn.setTextColor(0xff857468);
		mOKBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mOKBtn.setText(OutRes.getString(OutRes.string.confirm));
		mOKBtn.setOnClickListener(mOnClick);
		mLoadResource
				.loadViewBackgroundDrawable(mOKBtn, "qihoo_button_normal.9.png",
						"qihoo_button_pressed.9.png",
						"qihoo_button_pressed.9.png");
		bodyLayout.addView(mOKBtn);

		return bodyLayout;
	}

	public void showExplain(String title, String content) {
		mIsShowExplain = true;

		mTitleView.setText(title);

		mContentView.setText(content);
		// Explanations read from the top left and have no button, so tapping the backdrop is the
		// only way to close them.
		mContentView.setGravity(Gravity.TOP | Gravity.LEFT);
		mOKBtn.setVisibility(View.GONE);
		this.setVisibility(View.VISIBLE);
	}

	public void showAlert(String title, String content) {
		// Centers the message text by default.
		this.showAlert(title, content, Gravity.CENTER);
	}
	
	/**
	 * 设置提示框参数
	 * @param width
	 * @param height
	 */
	public void setAlertParams(int width, int height) {
		// Replaces the box's 310x190dp default size with the given pixel values; the new size
		// takes effect at the next layout.
		mAlertLayout.setLayoutParams(new LayoutParams(width, height));
	}

	public void showAlert(String title, String content, int gravity) {
		mIsShowExplain = false;

		mTitleView.setText(title);

		mContentView.setText(content);
		mContentView.setGravity(gravity);
		mOKBtn.setVisibility(View.VISIBLE);
		this.setVisibility(View.VISIBLE);
	}

	private void hidePayExplainOrErrorView() {
		this.setVisibility(View.GONE);
	}

	public void setOnExplainFinish(OnExplainFinish explainFinish) {
		mExplainFinish = explainFinish;
	}

	private class PayExplainOrErrorOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			hidePayExplainOrErrorView();
			// Explanations close silently; alerts also notify the listener, if one was set,
			// passing the hosting Activity.
			if (!mIsShowExplain && null != mExplainFinish) {
				mExplainFinish.onFinish(mContext);
			}
		}

	}

	public interface OnExplainFinish {
		public void onFinish(Activity context);
	}
}
