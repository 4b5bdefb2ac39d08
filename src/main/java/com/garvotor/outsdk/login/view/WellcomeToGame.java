/*
 * Shows a one-line welcome banner with the given name as a floating window near the top of the
 * screen, then removes it after SHOW_DELAY. The single instance holds the WindowManager, the
 * window params and the current view. Each wellcomeTo call first removes any banner still shown
 * and cancels its pending removal. It then builds a new view, fills mUser360 and adds the window.
 * The delayed mChecker removes the banner later, unless removeFloatingView has already done so and
 * cancelled it.
 */
package com.garvotor.outsdk.login.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

public class WellcomeToGame {
	/**
	 * 3 × 1000 = 3000 ms.
	 */
	private static final long SHOW_DELAY = 3 * 1000;

	private static final String TAG = WellcomeToGame.class.getSimpleName();

	private Context mContext;
	private float mFontSize;
	private View mFloatingView = null;
	private LoadResource mLoadResource;
	private WindowManager mWindowManager;
	private LayoutParams mParams;
	private TextView mUser360;

	/**
	 * Holds the instance built with the first context passed in; later contexts are ignored.
	 */
	private static WellcomeToGame SELF = null;

	/**
	 * Bound to the looper of the thread that creates the instance, so mChecker runs on that
	 * thread.
	 */
	private Handler mHandler = new Handler();
	// hides the welcome view once the show delay has passed
	private Runnable mChecker = new Runnable() {

		@Override
		public void run() {

			if (mFloatingView.isShown()) {
				removeFloatingView();
			}
		}
	};

	/**
	 * Synchronized so that concurrent first calls can't build two instances.
	 */
	public static synchronized WellcomeToGame getInstance(Context context) {

		if (SELF == null) {
			SELF = new WellcomeToGame(context);
		}
		return SELF;
	}

	private WellcomeToGame(Context context) {

		this.mContext = context;
		this.mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		// A TYPE_PHONE window 55dp high and as wide as its content. With NOT_FOCUSABLE and
		// NOT_TOUCH_MODAL, key focus stays with the app and touches outside the banner pass
		// through to the windows behind.
		this.mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dip2px(context,
				55.0F), LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSPARENT);
		this.mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// Offset 20dp down from the top edge.
		this.mParams.y = Utils.dip2px(context, 20.0F);
		this.mLoadResource = LoadResource.getInstance(this.mContext);
		this.mFontSize = 13.0F;
	}

	public void wellcomeTo(String text) {

		// Null or empty text does nothing and leaves any current banner in place.
		if (!TextUtils.isEmpty(text)) {
			// This sets mFloatingView to null, so the check below builds a fresh view on every
			// call.
			removeFloatingView();
			if (this.mFloatingView == null) {
				this.mFloatingView = getFloatingView();
			}

			// Must follow getFloatingView, which assigns mUser360.
			this.mUser360.setText(this.getSpannedWelcome(text));
			this.mWindowManager.addView(this.mFloatingView, this.mParams);

			this.mHandler.postDelayed(this.mChecker, SHOW_DELAY);
		}
	}

	private Spanned getSpannedWelcome(String text) {

		final StringBuilder html = new StringBuilder();
		html.append("<font color='").append("black").append("'>")
				.append(OutRes.getString(OutRes.string.user360)).append("</font>");
		// htmlEncode makes markup characters in the name display literally instead of being parsed
		// by Html.fromHtml.
		html.append("<font color='#019a35'>").append(TextUtils.htmlEncode(text)).append("</font>");
		html.append("<font color='").append("black").append("'>")
				.append(OutRes.getString(OutRes.string.welcome)).append("</font>");

		return Html.fromHtml(html.toString());
	}

	private View getFloatingView() {

		final LinearLayout group = new LinearLayout(this.mContext);
		group.setOrientation(LinearLayout.HORIZONTAL);
		group.setGravity(Gravity.CENTER);

		group.setBackgroundDrawable(this.mLoadResource.getResourceDrawable("login_bg.9.png"));

		final LinearLayout floatingView = new LinearLayout(this.mContext);
		floatingView.setOrientation(LinearLayout.HORIZONTAL);
		floatingView.setGravity(Gravity.CENTER);
		floatingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Reads the params back so the margins can be set on the same object.
		final LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) floatingView.getLayoutParams());
		params.leftMargin = Utils.dip2px(this.mContext, 10);
		params.rightMargin = Utils.dip2px(this.mContext, 10);
		floatingView.setLayoutParams(params);

		group.addView(floatingView);

		floatingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "floatingView clicked!!!");
			}
		});

		this.mUser360 = new TextView(this.mContext);
		this.mUser360.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.mUser360.setGravity(Gravity.CENTER);
		this.mUser360.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.mFontSize);
		// A long name is cut in the middle, which keeps its start and end visible on one line.
		this.mUser360.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		this.mUser360.setSingleLine(true);

		final Drawable drawable = this.mLoadResource.getResourceDrawable_V2("reg_logo.png");
		// The logo is optional; without it, the banner shows text only.
		if (drawable != null) {
			this.mUser360.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			this.mUser360.setCompoundDrawablePadding(Utils.dip2px(this.mContext, 2.0F));
		}
		floatingView.addView(this.mUser360);

		return group;
	}

	private synchronized void removeFloatingView() {

		if (this.mFloatingView != null) {
			this.mWindowManager.removeView(this.mFloatingView);
			// Cancels the pending removal, so an old mChecker can't take down a banner shown
			// later.
			this.mHandler.removeCallbacks(this.mChecker);
			this.mFloatingView = null;
		}
	}

}
