package com.garvotor.outsdk.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.CommonConstants;

/**
 * Asks whether to hide the floating settings button. OK broadcasts ACTION_CONFIRM_DIALOG_OK (the
 * SettingsManager then removes the button); both buttons finish the activity.
 */
public class ConfirmView extends LinearLayout implements View.OnClickListener {
    private Activity mContainer;
    private Button mOKBtn;

    public ConfirmView(Activity container, Intent intent) {
        super(container);
        mContainer = container;
        LoadResource loadResource = LoadResource.getInstance(container);
        setGravity(Gravity.CENTER);

        LinearLayout dialog = new LinearLayout(container);
        dialog.setOrientation(VERTICAL);
        dialog.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Utils.dip2px(container, 15);
        loadResource.loadViewBackgroundDrawable(dialog, "qihoo_pup_bg.9.png");
        dialog.setPadding(padding, padding, padding, padding);
        addView(dialog, new LayoutParams(Utils.dip2px(container, 280), LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(container);
        title.setText(OutRes.getString(OutRes.string.settings_close_text));
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dialog.addView(title);

        TextView tips = new TextView(container);
        tips.setText(OutRes.getString(OutRes.string.confirm_tips));
        tips.setTextColor(Color.DKGRAY);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tips.setPadding(0, padding, 0, padding);
        dialog.addView(tips);

        LinearLayout btns = new LinearLayout(container);
        dialog.addView(btns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams btnLp = new LayoutParams(0, Utils.dip2px(container, 40), 1);
        btnLp.setMargins(padding / 3, 0, padding / 3, 0);
        mOKBtn = new Button(container);
        mOKBtn.setText(OutRes.getString(OutRes.string.confirm));
        mOKBtn.setTextColor(Color.WHITE);
        loadResource.loadViewBackgroundDrawable(mOKBtn, "dr_btn_normal.9.png",
                "dr_btn_press.9.png", "dr_btn_press.9.png");
        mOKBtn.setOnClickListener(this);
        btns.addView(mOKBtn, btnLp);
        Button cancelBtn = new Button(container);
        cancelBtn.setText(OutRes.getString(OutRes.string.cancel));
        loadResource.loadViewBackgroundDrawable(cancelBtn, "qihoo_gray_button_normal.9.png",
                "qihoo_gray_button_press.9.png", "qihoo_gray_button_press.9.png");
        cancelBtn.setOnClickListener(this);
        btns.addView(cancelBtn, btnLp);
    }

    @Override
    public void onClick(View v) {
        if (v == mOKBtn) {
            mContainer.sendBroadcast(new Intent(CommonConstants.ACTION_CONFIRM_DIALOG_OK));
        }
        mContainer.finish();
    }
}
