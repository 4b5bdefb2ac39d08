/*
 * Draws a 38 dp title bar in code. A centred logo-and-title row fills the bar, and a 42 dp back
 * button is overlaid at its start edge, because both are children of this FrameLayout. Images are
 * loaded from LoadResource by file name. The back button runs an OnBackClick listener if one is
 * set and then always finishes the hosting activity. setTitleText works only after the
 * two-argument constructor has built the views.
 */
package com.garvotor.outsdk.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class HeaderView extends FrameLayout
{
    private OnBackClick mBackClick;
    private Activity mContainer;
    private LoadResource mResource;
    private TextView mTitleView;

    /**
     * This constructor only sets up the FrameLayout; mContainer, mResource and mTitleView stay
     * null after it alone, so setTitleText needs the other constructor.
     */
    public HeaderView(Context context)
    {
        super(context);
    }

    public HeaderView(Activity container, Intent intent)
    {
        // The intent is not read here.
        this(container);
        mContainer = container;
        mResource = LoadResource.getInstance(container);
        initView();
    }

    private void initView()
    {
        // LinearLayout params are used because BBSView adds the header to its vertical
        // LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 38)));
        setBackgroundDrawable(mResource.getResourceDrawable("reg_title_bg.9.png"));

        // logo + title
        LinearLayout titleLayout = new LinearLayout(mContainer);
        // The row fills the whole bar, so CENTER gravity keeps the logo and title centred no
        // matter where the back button sits.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleLayout);

        // logo
        ImageView titleIcon = new ImageView(mContainer);
        int size = Utils.dip2px(mContainer, 18);
        // An 18 dp square; the image is set as the background, so it is stretched to that size.
        titleIcon.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        titleIcon.setScaleType(ScaleType.FIT_XY);
        titleIcon.setBackgroundDrawable(mResource.getResourceDrawable("reg_logo.png"));
        titleLayout.addView(titleIcon);

        // title
        mTitleView = new TextView(mContainer);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setGravity(Gravity.CENTER);
        // The size is in dip, so it scales with screen density but not with the user's font scale.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleLayout.addView(mTitleView);

        // back
        LinearLayout backBtn = new LinearLayout(mContainer);
        backBtn.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContainer, 42),
                ViewGroup.LayoutParams.MATCH_PARENT));
        backBtn.setGravity(Gravity.CENTER);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener runs first, and the activity then finishes regardless; the listener
                // cannot stop that.
                if (mBackClick != null)
                {
                    mBackClick.onClick(v);
                }
                mContainer.finish();
            }
        });
        // The last two arguments name the same pressed image.
        mResource.loadViewBackgroundDrawable(backBtn, "reg_title_btn_back_normal.9.png",
                "reg_title_btn_back_press.9.png", "reg_title_btn_back_press.9.png");
        addView(backBtn);

        ImageView backIcon = new ImageView(mContainer);
        backIcon.setScaleType(ScaleType.FIT_CENTER);
        // A 10 by 14 dp arrow, centred inside the 42 dp button.
        backIcon.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContainer, 10), Utils.dip2px(mContainer, 14)));
        backIcon.setImageDrawable(mResource.getResourceDrawable("reg_title_back.png"));
        backBtn.addView(backIcon);
    }

    public void setTitleText(String title)
    {
        mTitleView.setText(title);
    }

    /**
     * Callback for the back button, invoked just before the hosting activity is finished.
     */
    public interface OnBackClick
    {
        void onClick(View v);
    }
}
