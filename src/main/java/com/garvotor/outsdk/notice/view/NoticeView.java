/*
 * Builds the notice panel in code: a translucent full-size backdrop with a fixed-size box in the
 * middle. The box holds a single-line title header, a scrolling content text and a confirm button.
 * The view starts hidden; showWithButton or showWithoutButton fill in the text and make it
 * visible. Taps on the backdrop or the button go through one shared click handler, which hides the
 * view and then notifies the registered NoticeListener so the owner can remove the window.
 */
package com.garvotor.outsdk.notice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class NoticeView extends LinearLayout {

    private Activity mContext;
    private Intent mIntent;
    private TextView mTitleView;
    private TextView mContentView;
    private ScrollView mScrollView;
    private Button mOKBtn;
    /**
     * A single click handler instance serves both the backdrop and the OK button.
     */
    private NoticeOnClick mOnClick = new NoticeOnClick();
    private NoticeListener mlisntener;
    private LinearLayout mNoticeLayout;

    private LoadResource mLoadResource;

    private NoticeView(Context context) {
        super(context);
    }

    public NoticeView(Context context, Intent intent) {
        this(context);
        // The cast means the context passed in must be an Activity, or construction fails with a
        // ClassCastException.
        mContext = (Activity) context;
        mIntent = intent;
        mLoadResource = LoadResource.getInstance(context);
        initErrorView();
    }

    private void initErrorView() {
        // FILL_PARENT in both directions lets the translucent backdrop cover the whole window.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xa0000000);
        setGravity(Gravity.CENTER);

        // Stays hidden until showView makes it visible.
        setVisibility(View.GONE);
        // A tap anywhere on the backdrop closes the notice.
        setOnClickListener(mOnClick);

        // notice layout
        mNoticeLayout = new LinearLayout(mContext);
        mNoticeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                Utils.dip2px(mContext, 310), Utils.dip2px(mContext, 260)));
        mNoticeLayout.setOrientation(LinearLayout.VERTICAL);
        // Marking the inner box clickable makes it consume taps, so touches inside the panel do
        // not reach the backdrop listener and close it.
        mNoticeLayout.setClickable(true);
        // 设置背景图片
        if (Utils.isMDpi(mContext)) {
            mLoadResource
                    .loadViewBackgroundDrawable(mNoticeLayout, "Mdpi/qihoo_notice_bg.9.png");
        } else {
            mLoadResource.loadViewBackgroundDrawable(mNoticeLayout,
                    "qihoo_notice_bg.9.png");
        }
        // Header first, then body, stacked vertically inside the box.
        mNoticeLayout.addView(createHeader());
        mNoticeLayout.addView(createBody());
        addView(mNoticeLayout);
    }

    /**
     * 创建error页面的header部分
     */
    private View createHeader() {
        LinearLayout.LayoutParams headerLp;
        if (Utils.isMDpi(mContext)) {
            // Header height is given in raw pixels, not dip: 39 on medium density and 60
            // otherwise.
            headerLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 39);
        } else {
            headerLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 60);
        }
        LinearLayout header = new LinearLayout(mContext);
        header.setLayoutParams(headerLp);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(Utils.dip2px(mContext, 15), 0, Utils.dip2px(mContext, 15), 0);
        header.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        mTitleView = new TextView(mContext);
        mTitleView.setSingleLine();
        // Long titles stay on one line and are cut in the middle.
        mTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTitleView.setLayoutParams(titleLp);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        mTitleView.setTextColor(0xffeb6e09);
        mTitleView.setGravity(Gravity.CENTER);
        header.addView(mTitleView);

        return header;
    }

    /**
     * 创建error页面的body部分
     */
    private View createBody() {
        int bodyPadding = Utils.dip2px(mContext, 18);

        LinearLayout bodyLayout = new LinearLayout(mContext);
        // Height 0 with weight 1 gives the body whatever is left of the box after the header, e.g.
        // the 260 dip box height minus the header.
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setPadding(bodyPadding,
                Utils.dip2px(mContext, 11), bodyPadding, Utils.dip2px(mContext, 3));

        LinearLayout.LayoutParams errorTiplp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 0, 1f);
        errorTiplp.bottomMargin = Utils.dip2px(mContext, 7);
        mScrollView = new ScrollView(mContext);
        mScrollView.setLayoutParams(errorTiplp);
        bodyLayout.addView(mScrollView);

        mContentView = new TextView(mContext);
        mContentView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        // Placeholder text until showView replaces it.
        mContentView.setText(OutRes.getString(OutRes.string.retry_for_recharge));
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mContentView.setTextColor(0xff4b4b47);
        // Adds 3.4 pixels of extra spacing and multiplies the line height by 1.2.
        mContentView.setLineSpacing(3.4f, 1.2f);
        mContentView.setGravity(Gravity.CENTER);
        mScrollView.addView(mContentView);

        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                Utils.dip2px(mContext, 200),
                Utils.dip2px(mContext, 40));
        btnLp.topMargin = Utils.dip2px(mContext, 7);
        btnLp.bottomMargin = Utils.dip2px(mContext, 7);
        btnLp.gravity = Gravity.CENTER;
        mOKBtn = new Button(mContext);
        mOKBtn.setLayoutParams(btnLp);
        mOKBtn.setGravity(Gravity.CENTER);
        mOKBtn.setTextColor(0xff857468);
        mOKBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mOKBtn.setText(OutRes.getString(OutRes.string.confirm));
        mOKBtn.setOnClickListener(mOnClick);
        // Three drawable names: the normal asset, then the pressed asset given twice.
        mLoadResource.loadViewBackgroundDrawable(mOKBtn, "qihoo_button_normal.9.png",
                "qihoo_button_pressed.9.png", "qihoo_button_pressed.9.png");
        bodyLayout.addView(mOKBtn);
        return bodyLayout;
    }
    
    private void hideView() {
        setVisibility(GONE);
    }

    private void showView(String title, String content) {
        mTitleView.setText(title);
        mContentView.setText(content);
        setVisibility(VISIBLE);
    }

    /**
     * With the button hidden, the notice can only be closed by tapping the backdrop.
     */
    public void showWithoutButton(String title, String content) {
        mOKBtn.setVisibility(View.GONE);
        showView(title, content);
    }

    /**
     * Replaces the default 310 by 260 dip box size; width and height are taken as raw pixels.
     */
    public void setNoticeParams(int width, int height) {
        mNoticeLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /**
     * Sets the gravity of the content text only, not of the panel.
     */
    public void setNoticeGravity(int gravity) {
        mContentView.setGravity(gravity);
    }

    public void showWithButton(String title, String content) {
        mOKBtn.setVisibility(View.VISIBLE);
        showView(title, content);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setNoticeListener(NoticeListener lisntener) {
        this.mlisntener = lisntener;
    }

    private class NoticeOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The view is hidden before the listener is notified, so the panel disappears even
            // when no listener is set.
            hideView(); // 隐藏错误界面
            if (null != NoticeView.this.mlisntener) {
                NoticeView.this.mlisntener.onClose(NoticeView.this.mContext);
            }
        }
    }

    /**
     * onClose receives the activity the view was built with.
     */
    public static interface NoticeListener {
        public void onClose(Activity activity);
    }
}
