/*
 * Builds a payment title bar with a centred label and a back button on the left. The centred label
 * is either a logo-and-title heading or a record title. setPayRecordTitle and setDefaultTitle
 * toggle which of the two centred labels is visible, so they never overlap even though both are
 * centred in the parent. The back button acts on the PayMainLayout given to setMainLayout, which
 * has to be set before the first click because the click listener uses it without a null check.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.PayViewID;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class PayTitleBarView extends RelativeLayout {
    private RelativeLayout.LayoutParams ttlp = null;
    private RelativeLayout.LayoutParams cblp = null;

    private Activity mContainer;
    private PayMainLayout mPayMainLayout = null;

    private TextView recordBackBtn;
    private TextView titleName;
    private TextView recordTitle;

    public PayTitleBarView(Activity container) {
        super(container);
        mContainer = container;
        LoadResource loadRes = LoadResource.getInstance(mContainer);

        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The nine-patch background stretches across the full width set just above while its
        // marked edges keep their size.
        loadRes.loadViewBackgroundDrawable(this, "vertical_title_bg.9.png");

        ttlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ttlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        titleName = new TextView(mContainer);
        titleName.setId(PayViewID.TITLENAME_ID.ordinal());
        titleName.setLayoutParams(ttlp);
        titleName.setGravity(Gravity.CENTER);
        Drawable drawable = loadRes.getResourceDrawable_V2("reg_logo.png");
        // If the logo drawable cannot be loaded, the title shows text only and no compound padding
        // is applied.
        if (drawable != null) {
            titleName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            titleName.setCompoundDrawablePadding(Utils.dip2px(mContainer, 10));
        }
        titleName.setTextColor(Color.WHITE);
        titleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleName.setText(OutRes.getString(OutRes.string.recharge_center));
        addView(titleName);

        LayoutParams rtlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rtlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        recordTitle = new TextView(mContainer);
        recordTitle.setTextColor(Color.WHITE);
        recordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        recordTitle.setText(OutRes.getString(OutRes.string.recharge_record));
        recordTitle.setLayoutParams(rtlp);
        addView(recordTitle);

        cblp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 43), Utils.dip2px(mContainer, 36));
        cblp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        cblp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams rbblp = new RelativeLayout.LayoutParams(
                Utils.dip2px(mContainer, 50), Utils.dip2px(mContainer, 30));
        rbblp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rbblp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rbblp.leftMargin = Utils.dip2px(mContainer, 6);

        recordBackBtn = new TextView(mContainer);
        recordBackBtn.setTextColor(Color.WHITE);
        recordBackBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        recordBackBtn.setText(OutRes.getString(OutRes.string.go_back));
        recordBackBtn.setLayoutParams(rbblp);
        recordBackBtn.setGravity(Gravity.CENTER);
        // Separate normal and pressed images give the button visible press feedback.
        loadRes.loadViewBackgroundDrawable(recordBackBtn, "back_btn_normal.9.png", "back_btn_pressed.9.png", null);
        recordBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the navigation view is hidden, the press only calls ShowRecord(false) and
                // the activity stays open. Otherwise onFinish runs on the main layout before the
                // hosting activity is finished, so the layout can react while the activity still
                // exists.
                if (!mPayMainLayout.isNavigationViewVisible()) {
                    mPayMainLayout.ShowRecord(false);
                } else {
                    mPayMainLayout.onFinish();
                    mContainer.finish();
                }
            }
        });
        addView(recordBackBtn);
    }

    public void setMainLayout(PayMainLayout view) {
        mPayMainLayout = view;
    }

    /**
     * In record mode the record title takes the centre slot in place of the logo title.
     */
    public void setPayRecordTitle() {
        recordTitle.setVisibility(VISIBLE);
        recordBackBtn.setVisibility(VISIBLE);
        titleName.setVisibility(GONE);
    }

    public void setDefaultTitle() {
        recordTitle.setVisibility(GONE);
        // The back button is visible in both modes, so the click handler's check, not its
        // visibility, decides whether a press leaves the record screen or closes the activity.
        recordBackBtn.setVisibility(VISIBLE);
        titleName.setVisibility(VISIBLE);
    }

}
