package com.qihoo.gamecenter.sdk.plugin.promptdlg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ActivityInitInterface;

/**
 * The plug-in's prompt (function code 37): dlg_title, dlg_text and two buttons, dlg_okbtn_txt and
 * dlg_cancelbtn_txt. A button hands "true" or "false" to the container's execCallback and closes it.
 */
public class PromptDlgView extends LinearLayout {
    private final Activity mContainer;

    public PromptDlgView(Activity container, Intent intent) {
        super(container);
        mContainer = container;
        LoadResource loader = LoadResource.getInstance(container);
        setGravity(Gravity.CENTER);
        LinearLayout dialog = new LinearLayout(container);
        dialog.setOrientation(VERTICAL);
        int pad = Utils.dip2px(container, 16);
        dialog.setPadding(pad, pad, pad, pad);
        loader.loadViewBackgroundDrawable(dialog, "dialog_bg.9.png");
        addView(dialog, new LayoutParams(Utils.dip2px(container, 300), LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(container);
        title.setText(intent.getStringExtra("dlg_title"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        title.setTextColor(-12105913);
        dialog.addView(title);
        TextView text = new TextView(container);
        text.setText(intent.getStringExtra("dlg_text"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        text.setTextColor(-10066330);
        text.setPadding(0, pad, 0, pad);
        dialog.addView(text);

        LinearLayout buttons = new LinearLayout(container);
        dialog.addView(buttons);
        Button ok = button(loader, intent.getStringExtra("dlg_okbtn_txt"), "qihoo_btn_red_normal.9.png",
                "qihoo_btn_red_pressed.9.png", "true");
        ok.setTextColor(Color.WHITE);
        buttons.addView(ok);
        buttons.addView(button(loader, intent.getStringExtra("dlg_cancelbtn_txt"), "qihoo_gray_button_normal.9.png",
                "qihoo_gray_button_press.9.png", "false"));
    }

    private Button button(LoadResource loader, String label, String normal, String pressed, final String answer) {
        Button button = new Button(mContainer);
        button.setText(label);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        LayoutParams lp = new LayoutParams(0, Utils.dip2px(mContainer, 40), 1);
        lp.leftMargin = lp.rightMargin = Utils.dip2px(mContainer, 5);
        button.setLayoutParams(lp);
        loader.loadViewBackgroundDrawable(button, normal, pressed, normal);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(answer);
            }
        });
        return button;
    }

    /** Hands answer to the container and closes it. */
    public void answer(String answer) {
        ((ActivityInitInterface) mContainer).execCallback(answer);
        mContainer.finish();
    }
}
