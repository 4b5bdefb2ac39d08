/*
 * Builds one row of the question list: a title line with the update time on the left and a
 * reply-status label on the right, above a description clipped to two lines. bindData fills the
 * row from a QuestionInfo and returns the view itself, so the adapter can create and bind in one
 * expression. Rebinding a recycled row restyles the status label fully each time.
 */
package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class QuestionListItemView extends LinearLayout {
	private Context mContext;

	private TextView mPubtime;
	private TextView mReplyiedStatus;
	private TextView mDescription;

	private LoadResource mLoadResource;

	public QuestionListItemView(Context context) {
		super(context);
		this.mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		initUI();
		mLoadResource.loadViewBackgroundDrawable(this, "list_bg_normal.9.png",
				"list_bg_H.9.png", "list_bg_normal.9.png");
		setPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 10),
				Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 10));
	}

	private void initUI() {
		mLoadResource = LoadResource.getInstance(mContext);
		mLoadResource.loadViewBackgroundDrawable(this,
				"qihoo_listitem_bg_v.9.png");
		mPubtime = new TextView(mContext);
		mPubtime.setSingleLine();
		mPubtime.setTextColor(Color.LTGRAY);
		mPubtime.setPadding(0, 0, 0, Utils.dip2px(mContext, 10));

		mReplyiedStatus = new TextView(mContext);
		mReplyiedStatus.setSingleLine();
		mReplyiedStatus.setTextSize(12);

		mDescription = new TextView(mContext);
		mDescription.setMaxLines(2);
		mDescription.setEllipsize(TextUtils.TruncateAt.END);
		mDescription.setLineSpacing(20, 1f);
		mDescription.setTextColor(Color.BLACK);
		mDescription.setPadding(0, Utils.dip2px(mContext, 5), 0, 0);
		mLoadResource.loadCompoundTextView(mDescription, "", "", "jian.png", "");

		LinearLayout title = new LinearLayout(mContext);
		title.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(title, generateDefaultLayoutParams());
		this.addView(mDescription, generateDefaultLayoutParams());

		LinearLayout.LayoutParams lLParams = genWrapLayoutParams();
		// Weight 1 lets the time take all spare width, pushing the status label to the right end
		// of the row.
		lLParams.weight = 1;
		title.addView(mPubtime, lLParams);

		lLParams = genWrapLayoutParams();
		title.addView(mReplyiedStatus, lLParams);
	}

	private LinearLayout.LayoutParams genWrapLayoutParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public QuestionListItemView bindData(QuestionInfo info) {
		mPubtime.setText("最后更新：" + info.time);
		// Status 2 gets the highlighted new-reply badge, 3 gets the replied text, and any other
		// value gets the sent text.
		if (info.status == 2) {
			mLoadResource.loadViewBackgroundDrawable(mReplyiedStatus,
					"t_new.9.png");
			mReplyiedStatus.setText(OutRes
					.getString(OutRes.string.cservice_new_replied));
			mReplyiedStatus.setTextColor(Color.WHITE);
		} else {
			// Clearing the background and colour here undoes a badge left by an earlier binding of
			// a recycled row.
			mReplyiedStatus.setBackgroundDrawable(null);
			mReplyiedStatus.setTextColor(Color.LTGRAY);
			if (info.status == 3) {
				mReplyiedStatus.setText(OutRes
						.getString(OutRes.string.cservice_had_reply));
			} else {
				mReplyiedStatus
						.setText(OutRes.getString(OutRes.string.cservice_had_send));
			}
		}
		// Set on every bind after the background changes, so the label keeps 4dp side padding
		// whichever branch ran.
		mReplyiedStatus.setPadding(Utils.dip2px(mContext, 4), 0,
				Utils.dip2px(mContext, 4), 0);
		mDescription.setText(info.description);
		return this;
	}
}
