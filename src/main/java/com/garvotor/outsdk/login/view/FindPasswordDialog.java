/*
 * Builds, in code, a panel for recovering a lost password. It stacks a tip text, a row with a
 * support mail label and address, and a single button, placed one below another by relative-layout
 * rules that refer to sibling ids taken from LoginId ordinals. A single listener, mOnClick, serves
 * both the button and the address. The button asks LoginUi to switch back to the login input state
 * with the find-password sub-state. The address, clickable only when some app can handle a send
 * intent, records a flag through StateParamHelper and then opens a mail chooser.
 */
package com.garvotor.outsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.Utils;

public class FindPasswordDialog extends RelativeLayout {

	private static final String TAG = FindPasswordDialog.class.getSimpleName();

	private LoadResource loadResource;

	private Activity mContainer;
	private Intent mIntent;
	private LoginUi mLoginUi;

	private RelativeLayout mMainLayout;
	private TextView tomail;
	private Button iknowBtn;

	private StateParamHelper stateParamHelper;

	public FindPasswordDialog(Activity context, Intent intent, LoginUi loginUi) {
		super(context);
		this.mContainer = context;
		this.mIntent = intent;
		this.mLoginUi = loginUi;
		this.loadResource = LoadResource.getInstance(this.mContainer);
		// The helper is only used when the mail address is tapped.
		this.stateParamHelper = StateParamHelper.getInstance(this.mIntent, this.mContainer);
		// Must run last, since building the views needs loadResource and mOnClick to be set
		// already; mOnClick, as a field initializer, is assigned before this constructor body
		// runs.
		this.createUi();
	}

	private void createUi() {

		this.setBackgroundDrawable(this.loadResource.getResourceDrawable("login_bg.9.png"));
		// The width is fixed at 320dp, and the height follows the content.
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer,
				320.0F), LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		this.setGravity(Gravity.CENTER);

		this.initLayout(this.mContainer);
	}

	private void initLayout(Context context) {

		// Twice the pixel value of 8dp, used on all four sides of the inner layout.
		final int margin = Utils.dip2px(context, 8) * 2;
		final RelativeLayout.LayoutParams fpMLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		fpMLp.leftMargin = margin;
		fpMLp.rightMargin = margin;
		fpMLp.topMargin = margin;
		fpMLp.bottomMargin = margin;
		this.mMainLayout = new RelativeLayout(context);
		this.mMainLayout.setLayoutParams(fpMLp);
		this.addView(this.mMainLayout);
		// The order matters only for drawing; placement comes from the BELOW rules, which look up
		// the ids set on these siblings.
		this.mMainLayout.addView(this.createTipsLayout(context));
		this.mMainLayout.addView(this.createEmailLayout(context));
		this.mMainLayout.addView(this.createButtonLayout(context));
	}

	private TextView createTipsLayout(Context context) {

		final TextView findPwdTip = new TextView(context);
		final LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		findPwdTip.setLayoutParams(lp);
		// The ordinal is 4, because it is the fifth constant; the email row uses BELOW with this
		// same value.
		findPwdTip.setId(LoginId.FIND_PWD_TIP_VIEW_ID.ordinal());
		findPwdTip.setGravity(Gravity.CENTER_VERTICAL);
		findPwdTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		findPwdTip.setTextColor(-9539986);
		// Stays null when no activity can open the link, and the check at 107 then falls back to
		// the plain tip.
		SpannableString text = null;

		// the link part is only made clickable when something can open it
		if(Utils.hasIntentActivities(mContainer, Intent.ACTION_VIEW, Uri.parse("http://i.360.cn"))){
				text = Utils.formatSpannableString("i.360.cn",
				OutRes.getString(OutRes.string.pay_find_password_tip), -10116394,
				new ClickableSpan() {

					@Override
					public void onClick(View widget) {

						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://i.360.cn"));
						// NEW_TASK lets the browser start as its own task, outside the SDK's
						// activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContainer.startActivity(intent);
					}
				});

		}
		// This also covers an empty result from formatSpannableString, so the tip is never left
		// blank.
		if (TextUtils.isEmpty(text)) {
			findPwdTip.setText(OutRes.getString(OutRes.string.pay_find_password_tip));
		} else {
			findPwdTip.setText(text);
			// Without LinkMovementMethod, the ClickableSpan would never receive taps.
			findPwdTip.setMovementMethod(LinkMovementMethod.getInstance());
		}

		return findPwdTip;
	}

	private LinearLayout createEmailLayout(Context context) {

		final RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Places the row under the tip, whose id is ordinal 4.
		mlp.addRule(RelativeLayout.BELOW, LoginId.FIND_PWD_TIP_VIEW_ID.ordinal());
		mlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mlp.topMargin = Utils.dip2px(context, 16);

		final LinearLayout emailLayout = new LinearLayout(context);
		emailLayout.setId(LoginId.E_MAIL_TO_TIP_ID.ordinal());
		emailLayout.setLayoutParams(mlp);
		emailLayout.setOrientation(LinearLayout.HORIZONTAL);

		final TextView mail = new TextView(context);
		final LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mail.setLayoutParams(ll);
		mail.setPadding(Utils.dip2px(context, 4), 0, 0, 0);
		mail.setGravity(Gravity.CENTER);
		mail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mail.setTextColor(-9539986);
		mail.setText(OutRes.getString(OutRes.string.kefu_email_tips));
		emailLayout.addView(mail);

		this.tomail = new TextView(context);
		final LinearLayout.LayoutParams em = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.tomail.setLayoutParams(em);
		this.tomail.setPadding(Utils.dip2px(context, 4), 0, 0, 0);
		this.tomail.setGravity(Gravity.CENTER);
		this.tomail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		this.tomail.setText(OutRes.getString(OutRes.string.kefu_email));

		// Checked once, when the panel is built. If no app matches, the address is shown in plain
		// colour with no listener, so tapping it does nothing.
		final boolean isIntentAvailable = Utils.hasIntentActivities(this.mContainer, Intent.ACTION_SEND, "plain/text");
		if (isIntentAvailable) {
			this.tomail.setTextColor(-10116394);
			this.tomail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			this.tomail.getPaint().setAntiAlias(true);
			this.tomail.setOnClickListener(this.mOnClick);
		} else {
			this.tomail.setTextColor(-9539986);
		}

		emailLayout.addView(this.tomail);
		return emailLayout;
	}

	private LinearLayout createButtonLayout(Context context) {
		final RelativeLayout.LayoutParams btnlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		btnlp.addRule(RelativeLayout.BELOW, LoginId.E_MAIL_TO_TIP_ID.ordinal());
		// Four times the pixel value of 8dp, which separates the button from the email row.
		btnlp.topMargin = Utils.dip2px(context, 8.0F) * 4;

		final LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setLayoutParams(btnlp);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);

		this.iknowBtn = new Button(context);
		this.iknowBtn.setId(LoginId.I_KNOW_VIEW_ID.ordinal());
		this.iknowBtn.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(context, 170.0F),
				Utils.dip2px(mContainer, 47.0F)));
		this.iknowBtn.setGravity(Gravity.CENTER);
		this.iknowBtn.setTextColor(-6184543);
		this.iknowBtn.setText(OutRes.getString(OutRes.string.pay_iknow_btn));
		this.iknowBtn.setOnClickListener(this.mOnClick);
		this.loadResource.loadViewBackgroundDrawable(this.iknowBtn, "known_btn_normal.9.png","known_btn_press.9.png","known_btn_press.9.png");
		btnLayout.addView(this.iknowBtn);
		return btnLayout;
	}

	/**
	 * Shared by the button and the address; the click target is told apart by reference equality
	 * with the stored fields.
	 */
	private OnClickListener mOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (FindPasswordDialog.this.iknowBtn == v) {
				FindPasswordDialog.this.mLoginUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG,
						LoginUi.SUB_LOGIN_INPUT_DIALOG_STATE_FROM_FIND_PWD);
			} else if (FindPasswordDialog.this.tomail == v) {

				// Records the flag before the chooser opens, so it is logged even if the user
				// cancels.
				FindPasswordDialog.this.stateParamHelper.stateLoginAndRegisterByFlag("107-");

				// Builds the mailto address from the same string resource shown in tomail.
				final Uri uri = Uri.parse("mailto:" + OutRes.getString(OutRes.string.kefu_email));
				final Intent it = new Intent(Intent.ACTION_SENDTO);
				it.setType("plain/text");
				it.setData(uri);
				FindPasswordDialog.this.mContainer.startActivity(Intent.createChooser(it,
						OutRes.getString(OutRes.string.mail_choice_title)));
			}
		}
	};
}
