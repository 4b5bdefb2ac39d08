/*
 * Builds a full-screen feedback page in code. A vertical layout holds a 38dp title bar, with a
 * back button and an empty title, above a WebViewer that fills the rest of the height, and a
 * translucent progress overlay is stacked over both. The public constructor assembles everything
 * and then starts loading a forum url that carries the intent's app_key. The static getters expose
 * the web viewer, activity and progress view to code that holds this view, and both the back-click
 * listener and the web client are given this view.
 */
package com.qihoo.gamecenter.sdk.plugin.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.Utils;
import com.qihoo.gamecenter.sdk.plugin.BackClickListener;
import com.qihoo.gamecenter.sdk.plugin.FeedBackWebClient;
import com.qihoo.gamecenter.sdk.plugin.web.view.WebViewer;

public class FeedBackView extends FrameLayout {

	private WebViewer webViewer;
	private LinearLayout contentLayout;
	private ProgressView progressView;
	private Activity activity;
	private Intent intent;
	private String insdkVersion;
	private LoadResource drawableLoader;

	public static WebViewer getWebViewer(FeedBackView view) {
		return view.webViewer;
	}

	public static Activity getActivity(FeedBackView view) {
		return view.activity;
	}

	public static ProgressView getProgressView(FeedBackView view) {
		return view.progressView;
	}

	public FeedBackView(Activity activity, Intent intent) {
		// Goes through the private constructor only to reach the FrameLayout super constructor;
		// all building happens in the lines below.
		this(activity);
		this.activity = activity;
		this.intent = intent;
		// The version string is passed to WebViewer, which keeps it as its launch url. It is null
		// when the extra is absent.
		insdkVersion = intent.getStringExtra("insdk_version");
		drawableLoader = LoadResource.getInstance(activity);
		contentLayout = new LinearLayout(this.activity);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(contentLayout);

		// title bar container

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(
				this.activity, 38));
		LinearLayout titleBar = new LinearLayout(this.activity);
		// lp carries the 38dp height converted to pixels for the screen density, and the same
		// variable is reassigned for each later child.
		titleBar.setLayoutParams(lp);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundDrawable(drawableLoader.getResourceDrawable("reg_title_bg.9.png"));
		contentLayout.addView(titleBar);

		// icon back container
		LinearLayout iconBackContainer = new LinearLayout(this.activity);
		lp = new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 42), ViewGroup.LayoutParams.MATCH_PARENT);
		iconBackContainer.setLayoutParams(lp);
		iconBackContainer.setGravity(Gravity.CENTER);
		// The whole 42dp-wide container takes the back click, not just the 10 by 14dp arrow inside
		// it.
		iconBackContainer.setOnClickListener(new BackClickListener(this));
		drawableLoader.loadViewBackgroundDrawable(iconBackContainer, "reg_title_btn_back_normal.png", "reg_title_btn_back_press.png", "reg_title_btn_back_press.png");
		titleBar.addView(iconBackContainer);

		ImageView iconBack = new ImageView(this.activity);
		iconBack.setScaleType(ScaleType.FIT_CENTER);
		lp = new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 10), Utils.dip2px(this.activity, 14));
		iconBack.setLayoutParams(lp);
		iconBack.setImageDrawable(drawableLoader.getResourceDrawable("reg_title_back.png"));
		iconBackContainer.addView(iconBack);
		// end icon back container

		// title
		TextView title = new TextView(this.activity);
		// Width 0 with weight 1 makes the title take all the bar width left after the back button.
		lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		title.setLayoutParams(lp);
		title.setPadding(Utils.dip2px(this.activity, 5), 0, 0, 0);
		title.setText("");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleBar.addView(title);
		// end title

		// web viewer
		webViewer = new WebViewer(this.activity,insdkVersion);
		// Height 0 with weight 1 lets the web viewer fill all the height below the 38dp title bar.
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		webViewer.setLayoutParams(lp);
		webViewer.setOnWebViewClient(new FeedBackWebClient(this));

		contentLayout.addView(webViewer);

		// progressbar
		progressView = new ProgressView(this.activity);
		// Alpha 0x50 is 80 out of 255, about 31 percent, so the page stays faintly visible under
		// the overlay.
		progressView.setBackgroundColor(Color.argb(0x50, 0x28, 0x28, 0x28));
		progressView.setViewTips(OutRes.getString(OutRes.string.loading_tip));
		// The overlay starts out visible, its spinner turning. It is added after contentLayout, so
		// it draws on top of it.
		progressView.show();
		this.addView(progressView);

		String app_key = intent.getStringExtra("app_key");
		// A null or empty app_key becomes an empty string, so the formatted url ends in app_key=
		// rather than app_key=null.
		if(TextUtils.isEmpty(app_key)){
			app_key = "";
		}
		String url = String.format("http://openapi.vendor.example/internal/mobile_go?type=forum&app_key=%1$s",
				app_key);
		LogUtil.d("FeedBackView", "Start to load bbs url :" + url);
		// Loading starts during construction, before the view is attached to any window.
		webViewer.startLoad(url);

	}

	private FeedBackView(Context context) {
		super(context);
	}
}
