/*
 * Builds the pay screen's top bar in code: a full-width 9-patch background, a centered 88x20dp
 * logo and a left-aligned back button. Tapping back calls onFinish on the PayMainLayout set
 * through setMainLayout and then finishes the host activity, so setMainLayout must be called
 * before the bar is used.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.PayViewID;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class PayTitleBarView extends FrameLayout {
	private Activity mContainer;
	private PayMainLayout mPayMainLayout;

	/**
	 * Private, so code outside this class must use the Activity constructor, which also builds the
	 * children.
	 */
	private PayTitleBarView(Context context) {
		super(context);
	}

	public PayTitleBarView(Activity c) {
		super(c);
		LayoutParams fllp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(fllp);

		mContainer = c;
		LoadResource loadRes = LoadResource.getInstance(mContainer);
		loadRes.loadViewBackgroundDrawable(this,
				"title.9.png");

		LayoutParams ttlp = new FrameLayout.LayoutParams(Utils.dip2px(
				mContainer, 88), Utils.dip2px(mContainer, 20));
		ttlp.gravity = Gravity.CENTER;

		TextView tlogo = new TextView(mContainer);
		loadRes.loadViewBackgroundDrawable(tlogo,
				"title_logo.png");
		// The logo is a TextView whose image comes from its background. Its text is only a single
		// space.
		tlogo.setText(" ");

		this.addView(tlogo, ttlp);

		LayoutParams cblp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cblp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		cblp.topMargin = (int) Utils.dip2px(mContainer, 5);
		cblp.leftMargin = (int) Utils.dip2px(mContainer, 5);
		cblp.bottomMargin = (int) Utils.dip2px(mContainer, 5);
		cblp.rightMargin = (int) Utils.dip2px(mContainer, 8);

		Button closeBtn = new Button(mContainer);

		loadRes.loadViewBackgroundDrawable(closeBtn,
				"btn_back_normal.9.png",
				"btn_back_pressed.9.png",
				"btn_back_pressed.9.png");

		// The id is the ordinal of the PayViewID enum constant, so reordering that enum changes
		// the id.
		closeBtn.setId(PayViewID.TITLENAME_ID.ordinal());
		closeBtn.setPadding(Utils.dip2px(mContainer, 8),
				Utils.dip2px(mContainer, 3), Utils.dip2px(mContainer, 8),
				Utils.dip2px(mContainer, 4));
		closeBtn.setLayoutParams(cblp);
		closeBtn.setGravity(Gravity.CENTER);
		// The label is padded with two spaces on each side, in addition to the button's own
		// padding.
		closeBtn.setText("  "+OutRes.getString(OutRes.string.go_back)+"  ");
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The main layout is notified before the activity finishes.
				mPayMainLayout.onFinish();
				mContainer.finish();
			}
		});
		this.addView(closeBtn);
	}

	public void setMainLayout(PayMainLayout view) {
		mPayMainLayout = view;
	}
}
