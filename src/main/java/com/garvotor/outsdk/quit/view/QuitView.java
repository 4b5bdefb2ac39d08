/*
 * Shows an exit confirmation card inside the hosting Activity, with a title bar and close button,
 * a message, a tip text and two buttons. Each of the three actions first records a state string
 * through StateParamHelper and then finishes the Activity. The forum and quit buttons also call
 * onFinish, which passes null to the Activity's execCallback, so the Activity must implement
 * ActivityInitInterface. The card's width follows an orientation flag read from the Intent, and
 * its background image depends on whether the screen is mdpi.
 */
package com.garvotor.outsdk.quit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ActivityInitInterface;

public class QuitView extends FrameLayout {

    public final static int START_BBS_BROWSER_REQUEST_CODE = 1;
    private boolean mIsLandscape;
    private Activity mContainer;
    private LoadResource loadResource;
    private LinearLayout mQuitContainer;
    private Intent mIntent;
    private StateParamHelper mStateParamHelper;

    /**
     * Only chains to the FrameLayout constructor; callers must use the Activity and Intent
     * constructor, which sets the fields and builds the layout.
     */
    private QuitView(Context context) {
        super(context);
    }

    public QuitView(Activity context, Intent intent) {
        this(context);
        mContainer = context;
        mIntent = intent;
        // The Intent must carry an extras bundle, because getExtras() returns null when there is
        // none. A missing screen_orientation key counts as landscape.
        mIsLandscape = mIntent.getExtras().getBoolean("screen_orientation", true);
        loadResource = LoadResource.getInstance(context);
        // Every click handler below records its state string through this helper.
        mStateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
        // Runs last because the layout code reads mIsLandscape, loadResource and the Activity set
        // just above.
        initLayout();
    }

    private void initLayout() {
        // This full-screen container only centers the fixed-size card.
        mQuitContainer = new LinearLayout(mContainer);
        mQuitContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mQuitContainer.setGravity(Gravity.CENTER);
        addView(mQuitContainer);

        LinearLayout.LayoutParams rootLp;
        // Only the width changes with orientation: 347dp in landscape and 307dp in portrait. The
        // height is 210dp in both cases.
        if (mIsLandscape) {
            rootLp = new LinearLayout.LayoutParams(
                    Utils.dip2px(mContainer, 347.0F),
                    Utils.dip2px(mContainer, 210.0F));
        } else {
            rootLp = new LinearLayout.LayoutParams(
                    Utils.dip2px(mContainer, 307.0F),
                    Utils.dip2px(mContainer, 210.0F));
        }

        boolean isMdpi = Utils.isMDpi(mContainer);

        LinearLayout quitView = new LinearLayout(mContainer);
        quitView.setLayoutParams(rootLp);
        quitView.setOrientation(LinearLayout.VERTICAL);
        String bgDrawableName = isMdpi ? "Mdpi/quit_alert_bg.9.png"
                : "quit_alert_bg.9.png";
        quitView.setBackgroundDrawable(loadResource.getResourceDrawable(bgDrawableName));
        
        mQuitContainer.addView(quitView);

        RelativeLayout header = new RelativeLayout(mContainer);
        header.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                isMdpi ? 32 : 52));
        header.setGravity(Gravity.CENTER);
        header.setPadding(Utils.dip2px(mContainer, 15.0F), 0, 0, 0);
        quitView.addView(header);

        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is pinned to the left edge and the close button to the right edge, so the two
        // never overlap.
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        TextView titleTxt = new TextView(mContainer);
        titleTxt.setLayoutParams(titleLp);
        titleTxt.setText(OutRes.getString(OutRes.string.quit_alert_title));
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        titleTxt.setTextColor(-12105913);
        titleTxt.setGravity(Gravity.CENTER);
        header.addView(titleTxt);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
                Utils.dip2px(mContainer, 28.0F),
                LayoutParams.MATCH_PARENT);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        LinearLayout closeBtn = new LinearLayout(mContainer);
        closeBtn.setLayoutParams(closeLp);
        closeBtn.setGravity(Gravity.CENTER);
        closeBtn.setOrientation(LinearLayout.HORIZONTAL);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close path records "129-" and finishes without calling onFinish, so the
                // Activity's execCallback is not run when the user leaves this way.
                mStateParamHelper.addStateParam("129-");
                mContainer.finish();
            }
        });
        header.addView(closeBtn);

        ImageView closeIcon = new ImageView(mContainer);
        closeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeIcon.setLayoutParams(new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 12),
                Utils.dip2px(mContainer, 12)));
        closeIcon.setImageDrawable(loadResource
                .getResourceDrawable("quit_alert_close_btn.png"));
        closeBtn.addView(closeIcon);

        TextView textView = new TextView(mContainer);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        textView.setText(OutRes.getString(OutRes.string.quit_alert_txt));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        textView.setTextColor(-12105913);
        textView.setPadding(Utils.dip2px(mContainer, 15.0F), Utils.dip2px(
                mContainer, 25.0F), Utils.dip2px(mContainer,
                15.0F), 0);
        quitView.addView(textView);

        LinearLayout.LayoutParams tipsLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        // The zero height with weight 1 makes the tip text take up whatever space the 210dp card
        // has left after the header, the message and the buttons, which keeps the button row at
        // the bottom.
        tipsLp.weight = 1;

        TextView tipsView = new TextView(mContainer);
        tipsView.setLayoutParams(tipsLp);
        tipsView.setText(OutRes.getString(OutRes.string.quit_alert_tips));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        tipsView.setTextColor(-3355444);
        tipsView.setGravity(Gravity.TOP);
        tipsView.setPadding(Utils.dip2px(mContainer, 15.0F), Utils.dip2px(
                mContainer, 5.0F), Utils.dip2px(mContainer,
                15.0F), 0);
        quitView.addView(tipsView);

        LinearLayout btns = new LinearLayout(mContainer);
        btns.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        btns.setOrientation(LinearLayout.HORIZONTAL);
        btns.setGravity(Gravity.CENTER);
        btns.setPadding(Utils.dip2px(mContainer, 15.0F), 0, Utils.dip2px(
                mContainer, 15.0F), Utils.dip2px(mContainer,
                5.0F));
        quitView.addView(btns);

        // Both buttons have zero width and weight 1, so they split the row evenly. This 5dp right
        // margin and the quit button's 5dp left margin leave a 10dp gap between them.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0,
                Utils.dip2px(mContainer, 40.0F));
        btnLp.rightMargin = Utils.dip2px(mContainer, 5.0F);
        btnLp.weight = 1;

        Button bbsBtn = new Button(mContainer);
        bbsBtn.setLayoutParams(btnLp);
        bbsBtn.setGravity(Gravity.CENTER);
        bbsBtn.setTextColor(Color.WHITE);
        bbsBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        bbsBtn.setText(OutRes.getString(OutRes.string.to_bbs_btn));
        bbsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records "127-", opens the web forum, runs the Activity callback with null, and
                // only then finishes the Activity.
                mStateParamHelper.addStateParam("127-");
                BBSHelper.startWebBBS(mContainer);
                onFinish(mContainer, null);
                mContainer.finish();
            }
        });
        // The pressed image is also passed as the third drawable, so that state looks the same as
        // pressed.
        loadResource.loadViewBackgroundDrawable(bbsBtn,
                "go_bbs_btn_normal.9.png", "go_bbs_btn_press.9.png",
                "go_bbs_btn_press.9.png");
        btns.addView(bbsBtn);

        LinearLayout.LayoutParams btnLp1 = new LinearLayout.LayoutParams(0,
                Utils.dip2px(mContainer, 40.0F));
        btnLp1.leftMargin = Utils.dip2px(mContainer, 5.0F);
        btnLp1.weight = 1;

        Button quitBtn = new Button(mContainer);
        quitBtn.setLayoutParams(btnLp1);
        quitBtn.setGravity(Gravity.CENTER);
        quitBtn.setTextColor(-10066330);
        quitBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        quitBtn.setText(OutRes.getString(OutRes.string.quit_btn));
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the forum button, but with "128-" and without opening the forum.
                mStateParamHelper.addStateParam("128-");
                onFinish(mContainer, null);
                mContainer.finish();
            }
        });
        loadResource.loadViewBackgroundDrawable(quitBtn,
                "quit_game_btn_normal.9.png",
                "quit_game_btn_press.9.png",
                "quit_game_btn_press.9.png");
        btns.addView(quitBtn);
    }

    /**
     * Casts the given Context, so a Context that does not implement ActivityInitInterface throws
     * ClassCastException. The result is passed on unchanged, and both callers here pass null.
     */
    public void onFinish(Context context, String result) {
        ((ActivityInitInterface) context).execCallback(result);
    }

}
