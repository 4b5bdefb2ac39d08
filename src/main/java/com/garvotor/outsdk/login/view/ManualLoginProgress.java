/*
 * A full-screen translucent overlay that shows a progress view with the login-ongoing tip centred
 * in it. show and hide toggle the overlay's visibility and the progress view together, and keep
 * mIsShow in step so callers can query it through isShow.
 */
package com.garvotor.outsdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.Utils;

public class ManualLoginProgress extends RelativeLayout {

	private ProgressView mProgressView;
	private boolean mIsShow;

	public ManualLoginProgress(Context context) {
		super(context);
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Alpha 80 out of 255 dims the screen below while keeping it visible.
		this.setBackgroundColor(Color.argb(80, 40, 40, 40));
		this.setGravity(Gravity.CENTER);
		// Being clickable, the overlay consumes taps so views underneath can't be used while it is
		// shown.
		this.setClickable(true);

		this.mProgressView = new ProgressView(context);
		this.mProgressView.setLayoutParams(new LinearLayout.LayoutParams(
				Utils.dip2px(context, 320.0F), LayoutParams.WRAP_CONTENT));
		this.mProgressView.setViewTips(OutRes.getString(OutRes.string.login_ongoing));

		this.addView(this.mProgressView);
		// Only the flag is reset here; the view's visibility is not changed.
		this.mIsShow = false;
	}

	public boolean isShow() {
		return this.mIsShow;
	}

	public void show() {
		this.mProgressView.show();
		this.setVisibility(VISIBLE);
		this.mIsShow = true;
	}

	public void hide() {
		this.setVisibility(GONE);
		this.mProgressView.hide();
		this.mIsShow = false;
	}

}
