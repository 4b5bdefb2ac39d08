/*
 * Full-screen overlay shown during automatic login. It holds a centred 300dp card with a welcome
 * line naming the user and a spinning icon beside a progress message, plus a top-right button that
 * moves LoginUi to its login input state. The constructor builds every view once. After that, show
 * fills in the name, makes the overlay visible and starts the spin, and hide hides it and removes
 * the spin. The only outside object it holds is the LoginUi reference used by the switch button.
 */
package com.garvotor.outsdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

/**
 * 登录UI自动登录UI
 * 
 */
public class AutoLoginProgress extends RelativeLayout {

    private static final String TAG = "AutoLoginProgress";

    private TextView mUser360;

    private ImageView mRotateImageView;

    private LinearLayout mWelcomeLayout;

    private LoginUi mLoginUi;

    private LoadResource mLoadResource;

    /**
     * Text size in sp for both the welcome line and the waiting text.
     */
    private float mFontSize;

    private final static int TEXT_COLOR = 0xff4c4c4c;

    public AutoLoginProgress(Context context, LoginUi loginUi) {
        super(context);
        mLoginUi = loginUi;
        mLoadResource = LoadResource.getInstance(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(layoutParams);

        // Must be assigned before initWelcomeLayout, whose helpers read it for their text sizes.
        mFontSize = 13.3f;

        initWelcomeLayout(context);

        initSwitchButton(context);
    }

    /**
     * May be called again; each call replaces the text and installs a new rotation.
     */
    public void show(String user360) {
        mUser360.setText(getSpannedWelcome(user360));
        setVisibility(View.VISIBLE);
        animatedRotate(mRotateImageView);
    }

    public void hide() {
        setVisibility(View.GONE);
        // Removes the infinite rotation that show installed.
        mRotateImageView.clearAnimation();
    }

    private Spanned getSpannedWelcome(String user360) {
        // 用户名作为文本显示, 不能被当作HTML标记解析
        String safeUser360 = user360 == null ? null : TextUtils.htmlEncode(user360);
        // Example: the name a<b is encoded to a&lt;b and shows as a<b in green, between the two
        // localized black pieces. A null name is concatenated as the literal text null.
        String welcomeTxt = "<font color='black'>" + OutRes.getString(OutRes.string.user360)
                + "</font><font color='#019a35'>" + safeUser360 + "</font>"
                + "<font color='black'>" + OutRes.getString(OutRes.string.welcome) + "</font>";
        return Html.fromHtml(welcomeTxt);
    }

    private void initWelcomeLayout(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                Utils.dip2px(context, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the top with a 70dp top margin and centred horizontally.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = Utils.dip2px(context, 70);
        mWelcomeLayout = new LinearLayout(context);
        mWelcomeLayout.setLayoutParams(layoutParams);
        mWelcomeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mWelcomeLayout.setOrientation(LinearLayout.VERTICAL);
        mLoadResource.loadViewBackgroundDrawable(mWelcomeLayout, "wait_bg.9.png");
        addView(mWelcomeLayout);

        // The card is vertical, so this order puts the welcome line above the progress row.
        initMessageLayout(context);

        initProgressLayout(context);
    }

    private void initMessageLayout(Context context) {
        LinearLayout messageLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpMessageLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpMessageLayout.topMargin = Utils.dip2px(context, 13);
        lpMessageLayout.bottomMargin = Utils.dip2px(context, 13);
        lpMessageLayout.leftMargin = Utils.dip2px(context, 13);
        lpMessageLayout.rightMargin = Utils.dip2px(context, 13);
        messageLayout.setLayoutParams(lpMessageLayout);
        messageLayout.setGravity(Gravity.CENTER);

        mUser360 = new TextView(context);
        LinearLayout.LayoutParams lpUser360 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mUser360.setLayoutParams(lpUser360);
        mUser360.setGravity(Gravity.CENTER);
        mUser360.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        // Single line with a middle ellipsis, so a long name keeps its start and end visible.
        mUser360.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mUser360.setSingleLine(true);
        Drawable drawableLeft = mLoadResource.getResourceDrawable_V2("reg_logo.png");

        // The logo is optional; the name is shown without it when the drawable is not found.
        if (drawableLeft != null) {
            mUser360.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            mUser360.setCompoundDrawablePadding(Utils.dip2px(context, 2));
        }

        messageLayout.addView(mUser360);
        mWelcomeLayout.addView(messageLayout);
    }

    private void initProgressLayout(Context context) {
        LinearLayout waiting_layout = new LinearLayout(context);
        LinearLayout.LayoutParams lpWattingLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpWattingLayout.bottomMargin = Utils.dip2px(context, 13);
        waiting_layout.setLayoutParams(lpWattingLayout);
        waiting_layout.setGravity(Gravity.CENTER);

        mRotateImageView = new ImageView(context);
        // A 25dp square spinner, 8dp to the left of the waiting text.
        LinearLayout.LayoutParams lp_wating_img = new LinearLayout.LayoutParams(
                Utils.dip2px(context, 25), Utils.dip2px(context, 25));
        lp_wating_img.rightMargin = Utils.dip2px(context, 8);
        mRotateImageView.setLayoutParams(lp_wating_img);
        waiting_layout.addView(mRotateImageView);

        TextView waitingTxt = new TextView(context);
        LinearLayout.LayoutParams lp_wating_txt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        waitingTxt.setLayoutParams(lp_wating_txt);
        waitingTxt.setTextColor(TEXT_COLOR);
        waitingTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        waitingTxt.setText(OutRes.getString(OutRes.string.login_ongoing));
        waiting_layout.addView(waitingTxt);
        mWelcomeLayout.addView(waiting_layout);
    }

    private void initSwitchButton(Context context) {
        Button mSwitch = new Button(context);
        RelativeLayout.LayoutParams lp_switch = null;
        // MDPI screens get a larger 80x42dp button; other screens get 70x28dp.
        if (Utils.isMDpi(context)) {
            lp_switch = new RelativeLayout.LayoutParams(Utils.dip2px(context, 80),
                    Utils.dip2px(context, 42));
        } else {
            lp_switch = new RelativeLayout.LayoutParams(Utils.dip2px(context, 70),
                    Utils.dip2px(context, 28));
        }
        lp_switch.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp_switch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_switch.alignWithParent = true;
        lp_switch.topMargin = Utils.dip2px(context, 20);
        lp_switch.rightMargin = Utils.dip2px(context, 20);
        mSwitch.setLayoutParams(lp_switch);
        mSwitch.setText(OutRes.getString(OutRes.string.switch_account));
        mSwitch.setTextColor(Color.WHITE);
        mSwitch.setGravity(Gravity.CENTER);
        mSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLoadResource.loadViewBackgroundDrawable(mSwitch, "switch_btn_normal.9.png",
                "switch_btn_press.9.png", "switch_btn_press.9.png");
        mSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 切换账号
                mLoginUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG);
            }
        });
        addView(mSwitch);
    }

    /**
     * 动态旋转
     * */
    private void animatedRotate(ImageView wating) {
        // The background image is reloaded on each show. The rotation pivots at the view's own
        // centre (50%, 50%) and turns 360 degrees every 1000 ms without end; the linear
        // interpolator keeps the speed constant.
        mLoadResource.loadViewBackgroundDrawable(wating, "qihoo_loadingmotion.png");
        RotateAnimation rm = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rm.setRepeatCount(Animation.INFINITE);
        rm.setDuration(1000);
        rm.setInterpolator(new LinearInterpolator());
        wating.setAnimation(rm);
    }
}
