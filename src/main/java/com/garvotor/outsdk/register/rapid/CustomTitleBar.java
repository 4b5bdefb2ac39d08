/*
 * Draws a registration title bar with a back button on the left and a centered logo and title. A
 * back click goes to one of three handlers in priority order: the OperationListener if one is set,
 * else the OnBackPressedListener, else finishing the Activity. Setting a non-null
 * OperationListener drops any stored back listener, and a back listener is refused while an
 * OperationListener is set, so at most one of the two is ever held. The default title text can be
 * replaced with setTitle.
 */
package com.garvotor.outsdk.register.rapid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class CustomTitleBar extends FrameLayout {
    public interface OnBackPressedListener {
        public void onBackPressed();
    }

    private Activity mContainer;
    private LoadResource mResource;
    private TextView mTitle;
    private RegisterMainLayout.OperationListener mListener;
    private OnBackPressedListener mBackListener;

    /**
     * This constructor builds no children and leaves mContainer and mTitle unset. Only the Context
     * constructor builds the bar.
     */
    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTitleBar(Context context) {
        super(context);
        // The context must be an Activity, because the cast fails otherwise and the back button's
        // fallback calls finish on it.
        mContainer = (Activity) context;
        // initialize comes first because initUI loads its images through the mResource that
        // initialize sets.
        initialize();
        initUI();
    }

    public void setOperationListener(RegisterMainLayout.OperationListener listener) {
        mListener = listener;
        // Passing null clears the OperationListener but restores no earlier back listener.
        if (mListener != null) {
            mBackListener = null;
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        // The call is ignored while an OperationListener is set, so it must come before
        // setOperationListener or after that is cleared.
        if (mListener == null) {
            mBackListener = listener;
        }
    }

    /**
     * Depends on mTitle, which only the Context constructor creates.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    private void initialize() {
        mResource = LoadResource.getInstance(mContainer);
        mResource.loadViewBackgroundDrawable(this, "reg_title_bg.9.png");
    }

    private void initUI() {
        FrameLayout backBtn = new FrameLayout(mContainer);
        // The back button is a 42dp-wide, full-height frame, and its small arrow is centered
        // inside it.
        addView(backBtn, new LayoutParams(Utils.dip2px(mContainer, 42), LayoutParams.MATCH_PARENT));
        mResource.loadViewBackgroundDrawable(backBtn, "reg_title_btn_back_normal.9.png",
                "reg_title_btn_back_press.9.png", null);
        ImageView backImg = new ImageView(mContainer);
        backImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mResource.loadImageView(backImg, "reg_title_back.png");
        LayoutParams fLLayout = new LayoutParams(Utils.dip2px(mContainer, 10),
                Utils.dip2px(mContainer, 14));
        fLLayout.gravity = Gravity.CENTER;
        backBtn.addView(backImg, fLLayout);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    // The listener receives the flag "to_back_by_titlebar" along with an empty
                    // string and null.
                    mListener.operationByFlag("to_back_by_titlebar", "", null);
                } else if(mBackListener != null) {
                    mBackListener.onBackPressed();
                } else {
                    mContainer.finish();
                }
            }
        });
        LinearLayout titleLayout = new LinearLayout(mContainer);
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleLayout.setGravity(Gravity.CENTER);
        ImageView titleIcon = new ImageView(mContainer);
        int size = Utils.dip2px(mContainer, 18);
        titleIcon.setLayoutParams(new LayoutParams(size, size));
        titleIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        titleIcon.setBackgroundDrawable(mResource
                .getResourceDrawable("reg_logo.png"));
        titleLayout.addView(titleIcon);
        TextView titleTxt = new TextView(mContainer);
        titleTxt.setGravity(Gravity.CENTER);
        titleTxt.setTextColor(Color.WHITE);
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        titleTxt.setText(OutRes.getString(OutRes.string.page_title_reg));
        mTitle = titleTxt;
        titleLayout.addView(titleTxt);
        // The logo and title block is 34dp tall and is centered on both axes of the bar.
        LayoutParams llParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                Utils.dip2px(mContainer, 34));
        llParams.gravity = Gravity.CENTER;
        addView(titleLayout, llParams);
    }
}
