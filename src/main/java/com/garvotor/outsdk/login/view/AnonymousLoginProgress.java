/*
 * Full-screen overlay that shows a centred box with a logo and a starting message above a spinning
 * image and a login-in-progress label. The constructor builds the whole view tree once: font size
 * first, then the outer box, then the message and progress rows that are added into it. show fills
 * in the message, makes the overlay visible and starts the spin. hide makes it GONE and stops the
 * spin. isShowing reports which of the two ran last, and is false before either.
 */
package com.garvotor.outsdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class AnonymousLoginProgress extends RelativeLayout {
	private final static String TAG = "TryAccountLoginProgress";
	private final static int TEXT_COLOR = 0xff4c4c4c;
	private LoadResource mLoadResource;
	private LinearLayout mWelcomeLayout;
	private TextView mWelcomeText;
	private float mFontSize;
	private boolean mIsShowing;
	private ImageView mRotateImageView;

	public AnonymousLoginProgress(Context context) {
		super(context);
		mLoadResource = LoadResource.getInstance(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layoutParams.addRule(CENTER_HORIZONTAL);
		setLayoutParams(layoutParams);

		// The size is chosen before the layouts are built because both text views read mFontSize
		// when created; medium-density screens get 13.3dip, others 14dip.
		if (Utils.isMDpi(context)) {
			mFontSize = 13.3f;
		} else {
			mFontSize = 14;
		}

		initWelcomeLayout(context);
		mIsShowing = false;
	}

	public void show() {
		mIsShowing = true;
		String fullString = "</font>"
				+ "<font color='black'>"
				+ OutRes.getString(OutRes.string.starting_game)
				+ "</font>";
		// The message is set on each show rather than in the constructor, and its font span
		// colours it black instead of TEXT_COLOR.
		mWelcomeText.setText(Html.fromHtml(fullString));
		setVisibility(View.VISIBLE);
		// 开始动画
		animatedRotate(mRotateImageView);
	}

	public void hide() {
		mIsShowing = false;
		setVisibility(View.GONE);
		// Clearing the animation stops the rotation so the hidden overlay does not keep animating.
		mRotateImageView.clearAnimation();
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	private void initWelcomeLayout(Context context) {
		// The box is 300dp wide, pinned 70dp below the top of the overlay and centred
		// horizontally, and its children stack vertically.
		LayoutParams layoutParams = new LayoutParams(Utils.dip2px(context,
				300f), LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_TOP);
		layoutParams.addRule(CENTER_HORIZONTAL);
		layoutParams.topMargin = Utils.dip2px(context, 70f);

		mWelcomeLayout = new LinearLayout(context);
		mWelcomeLayout.setLayoutParams(layoutParams);
		mWelcomeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mWelcomeLayout.setOrientation(LinearLayout.VERTICAL);
		mLoadResource.loadViewBackgroundDrawable(mWelcomeLayout, "wait_bg.9.png");
		addView(mWelcomeLayout);

		// Both rows are added to mWelcomeLayout, so it must exist first; the message row ends up
		// above the progress row because it is added first.
		initMessageLayout(context);
		initProgressLayout(context);
	}

	private void initMessageLayout(Context context) {
		LinearLayout messageLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = Utils.dip2px(context, 13f);
		layoutParams.bottomMargin = Utils.dip2px(context, 13f);
		messageLayout.setLayoutParams(layoutParams);
		messageLayout.setGravity(Gravity.CENTER);

		mWelcomeText = new TextView(context);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mWelcomeText.setLayoutParams(textLayoutParams);
		mWelcomeText.setGravity(Gravity.CENTER_VERTICAL);
		mWelcomeText.setTextColor(TEXT_COLOR);
		mWelcomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);
		mWelcomeText.setSingleLine();

		Drawable drawable = mLoadResource.getResourceDrawable_V2("reg_logo.png");
		// The logo is optional: without the drawable the text is shown alone, otherwise the logo
		// sits to its left with 2dp padding.
		if (null != drawable) {
			mWelcomeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			mWelcomeText.setCompoundDrawablePadding((int) Utils.dip2px(context,
					2f));
		}
		messageLayout.addView(mWelcomeText);

		mWelcomeLayout.addView(messageLayout);
	}

	private void initProgressLayout(Context context) {
		LinearLayout progressLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = Utils.dip2px(context, 13f);
		progressLayout.setLayoutParams(layoutParams);
		progressLayout.setGravity(Gravity.CENTER);

		// The 25dp image is kept in a field because show and hide start and stop its rotation; it
		// gets its picture only when animatedRotate runs.
		mRotateImageView = new ImageView(context);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				Utils.dip2px(context, 25f), Utils.dip2px(context, 25f));
		imageLayoutParams.rightMargin = Utils.dip2px(context, 8f);
		mRotateImageView.setLayoutParams(imageLayoutParams);
		progressLayout.addView(mRotateImageView);

		TextView welcomeText = new TextView(context);
		LinearLayout.LayoutParams welcomeTextLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		welcomeText.setLayoutParams(welcomeTextLayoutParams);
		welcomeText.setTextColor(TEXT_COLOR);
		welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);
		welcomeText.setText(OutRes.getString(OutRes.string.login_ongoing));
		progressLayout.addView(welcomeText);

		mWelcomeLayout.addView(progressLayout);
	}

	private void animatedRotate(ImageView imageView) {
		mLoadResource.loadViewBackgroundDrawable(imageView, "qihoo_loadingmotion.png");
		// One full turn about the image's centre (0.5 of its own width and height) every 1000ms;
		// the linear interpolator keeps the speed constant, and a repeat count of -1 repeats it
		// until hide clears it.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		imageView.setAnimation(rotateAnimation);
	}
}
