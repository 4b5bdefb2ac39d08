/*
 * Row view for a drop-down list of saved user names: a check icon on the left, a delete icon on
 * the right, and the name between them. Rows are built once and refilled through updateUi, which
 * marks the row selected when its name equals the selected name and installs the delete listener.
 * Tapping the delete icon hands that listener the row's current name. All rows share one height,
 * computed lazily in a static field, so list code can read it through getItemHeight before any row
 * exists.
 */
package com.garvotor.outsdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class DropDownItemView extends RelativeLayout {
    private TextView mTextView;

    private ImageView mCheckView;

    private ImageView mDelView;

    /**
     * -1 means the height is not yet computed. The first context passed fixes 40dp in pixels for
     * every later row.
     */
    private static int sItemHeight = -1;

    private String mUserName;

    private DeleteUserListener mDeleteUserListener;

    private LoadResource mLoadResource;

    public static void initItemHeight(Context context) {
        if (sItemHeight < 0) {
            sItemHeight = Utils.dip2px(context, 40);
        }
    }

    public static int getItemHeight(Context context) {
        initItemHeight(context);
        return sItemHeight;
    }

    public DropDownItemView(Context context) {
        super(context);
        initItemHeight(context);
        mLoadResource = LoadResource.getInstance(context);
        // Uses AbsListView params because the row is meant to be placed directly in a list view.
        AbsListView.LayoutParams mllp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, sItemHeight);
        setLayoutParams(mllp);
        setGravity(Gravity.CENTER_VERTICAL);

        int margin = Utils.dip2px(context, 8);
        // 选中时显示, 未选中时隐藏的控件
        RelativeLayout.LayoutParams cvLp = new RelativeLayout.LayoutParams(
                Utils.dip2px(context, 14), Utils.dip2px(context, 12));
        cvLp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        cvLp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        cvLp.leftMargin = margin;
        mCheckView = new ImageView(context);
        // Ids taken from LoginId ordinals are what the RIGHT_OF and LEFT_OF rules below refer to.
        mCheckView.setId(LoginId.CHECK_VIEW_ID.ordinal());
        mCheckView.setLayoutParams(cvLp);
        mCheckView.setScaleType(ImageView.ScaleType.FIT_XY);
        mCheckView.setImageDrawable(mLoadResource.getResourceDrawable("select_o.png"));
        // INVISIBLE rather than GONE keeps the icon's space, so the name stays in the same place
        // whether or not the row is selected.
        mCheckView.setVisibility(View.INVISIBLE);
        addView(mCheckView);

        // 设置删除控件
        RelativeLayout.LayoutParams dvLp = new RelativeLayout.LayoutParams(
                Utils.dip2px(context, 16), Utils.dip2px(context, 18));
        dvLp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        dvLp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        dvLp.rightMargin = margin;
        mDelView = new ImageView(context);
        mDelView.setId(LoginId.DEL_VIEW_ID.ordinal());
        mDelView.setScaleType(ImageView.ScaleType.FIT_XY);
        mDelView.setLayoutParams(dvLp);
        mDelView.setImageDrawable(mLoadResource.getResourceDrawable("del.png"));
        mDelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mDeleteUserListener) {
                    // Reports mUserName as it is at click time, so a reused row reports the name
                    // set by its latest updateUi.
                    mDeleteUserListener.onDeleteUser(mUserName);
                }
            }
        });
        addView(mDelView);

        // 显示用户名的控件
        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF and LEFT_OF hold the name between the check and delete icons.
        tvLp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        tvLp.addRule(RelativeLayout.RIGHT_OF, LoginId.CHECK_VIEW_ID.ordinal());
        tvLp.addRule(RelativeLayout.LEFT_OF, LoginId.DEL_VIEW_ID.ordinal());
        mTextView = new TextView(context);
        mTextView.setLayoutParams(tvLp);
        mTextView.setPadding(margin, 0, margin, 0);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mTextView.setTextColor(0xff51b713);

        // 不可点击
        mTextView.setClickable(false);
        addView(mTextView);
    }

    public void setDeleteUserName(DeleteUserListener impl) {
        // A null argument is ignored, so an earlier listener stays in place.
        if (null != impl) {
            mDeleteUserListener = impl;
        }
    }

    public void updateUi(String userName, String selectedUserName,
            DeleteUserListener deleteUserListener) {
        setDeleteUserName(deleteUserListener);
        mUserName = userName;
        // userName must be non-null because equals is called on it. A null selectedUserName simply
        // gives the unselected look: black text and a hidden check.
        if (userName.equals(selectedUserName)) {
            mTextView.setTextColor(0xff51b713);
            mTextView.setText(userName);

            mCheckView.setVisibility(View.VISIBLE);
        } else {
            mTextView.setText(userName);
            mTextView.setTextColor(Color.BLACK);

            mCheckView.setVisibility(View.INVISIBLE);
        }
    }

    public interface DeleteUserListener {
        void onDeleteUser(String userNam);
    }

}
