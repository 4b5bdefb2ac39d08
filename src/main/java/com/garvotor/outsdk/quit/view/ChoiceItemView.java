/*
 * Builds a horizontal row that shows an app's icon and label taken from a ResolveInfo. The
 * constructor creates the empty icon and text views once, and refresh then fills them using the
 * package manager fetched at construction, so one row object can be refilled with different
 * entries.
 */
package com.garvotor.outsdk.quit.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.utils.Utils;

public class ChoiceItemView extends LinearLayout {
    private Context mContext;
    private PackageManager mPackageMgr;
    private ImageView mIconView;
    private TextView mLabelView;

    public ChoiceItemView(Context context) {
        super(context);
        mContext = context;
        mPackageMgr = mContext.getPackageManager();
        initView();
    }

    private void initView() {
        // This single 8dp value sets the row's top and bottom padding and, doubled, the gap before
        // the label, so the label sits 16dp right of the icon.
        int padding = Utils.dip2px(mContext, 8.0F);
        LinearLayout mainLayout = new LinearLayout(mContext);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setPadding(0, padding, 0, padding);
        addView(mainLayout);

        mIconView = new ImageView(mContext);
        mIconView.setScaleType(ImageView.ScaleType.CENTER);
        mIconView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainLayout.addView(mIconView);

        mLabelView = new TextView(mContext);
        mLabelView.setSingleLine(true);
        mLabelView.setTextColor(-13290187);
        mLabelView.setPadding(padding * 2, 0, 0, 0);
        mLabelView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainLayout.addView(mLabelView);

    }

    /**
     * A null argument leaves whatever icon and label were shown before, rather than clearing them.
     */
    public void refresh(ResolveInfo resolve) {
        if (resolve != null) {
            mIconView.setImageDrawable(resolve.loadIcon(mPackageMgr));
            mLabelView.setText(resolve.loadLabel(mPackageMgr));
        }
    }
}
