/*
 * Shows a help list of question-and-answer pairs fetched from a server, each answer hidden until
 * its question is tapped. Construction shows a progress overlay and starts a FAQQueryTask whose
 * result reaches FAQQueryCallBack. The callback hides the overlay, parses the reply into the
 * parallel questions and answers lists and, if any question was read, builds the scrolling list.
 * Every item carries a ViewHolder tag, and the single onClick handler flips that holder's expanded
 * flag and the answer's visibility.
 */
package com.garvotor.outsdk.cservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.outsdk.cservice.task.FAQQueryTask;
import com.garvotor.outsdk.register.view.ITabContent;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FAQLayout extends FrameLayout implements ITabContent ,OnClickListener{

	private static final String TAG = "FAQLayout";

	private Activity mContainer;

	/**
	 * Parallel to answers: index i of each list belongs to the same entry, and initUI reads both
	 * by the same index.
	 */
	private ArrayList<String> questions = new ArrayList<String>();

	private ArrayList<String> answers= new ArrayList<String>();
	
	private ProgressView mProgressView;
	
	/**
	 * Set by each showProcess call and read by hideProgress to decide whether a cancel request may
	 * close the overlay.
	 */
	private boolean progressCancelable = true;
	
	private LoadResource mLoadResource;
	
	
	/**
	 * Static, so each new instance's constructor overwrites these pixel sizes for every instance.
	 */
	private static int ITEM_SPACE = 0;
	private static int MARGIN_EDGE = 0;
	private static int MARGIN_TEXT = 0;

	public FAQLayout(Activity container) {
		super(container);
		mContainer = container;
		
		mLoadResource = LoadResource.getInstance(mContainer);
		loadFAQFromServer();
		
		ITEM_SPACE = Utils.dip2px(mContainer, 10);
		MARGIN_EDGE = Utils.dip2px(mContainer, 8);
		MARGIN_TEXT = Utils.dip2px(mContainer, 6);

	}

	private void loadFAQFromServer() {
		showProcess("正在加载内容...", true);
		new FAQQueryTask(mContainer,null).execute(new FAQQueryCallBack(), new String[]{""});
	}

	/**
	 * Stores the cancel rule for hideProgress and lays a translucent dark overlay with the given
	 * tip over this layout.
	 */
	public void showProcess(String process, boolean cancelable) {
		progressCancelable = cancelable;
		mProgressView = new ProgressView(mContainer);
		mProgressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
		mProgressView.setViewTips(process);
		mProgressView.show();
		addView(mProgressView);
	}

	/**
	 * Returns true when a cancel was swallowed or an overlay was removed, and false when no
	 * overlay was showing.
	 */
	public boolean hideProgress(boolean toCancel) {
		// a non-cancelable progress swallows the cancel request
		if (toCancel && !progressCancelable) {
			return true;
		}
		if (mProgressView != null) {
			mProgressView.hide();
			removeView(mProgressView);
			mProgressView = null;
			return true;
		}
		return false;
	}
	
	private class FAQQueryCallBack extends BaseTaskTermination{
		@Override
		public void callBack(String result, Context context) {
			super.callBack(result, context);
			LogUtil.d(TAG, "FAQQueryCallBack, result = " + result);
			
			// Passing false bypasses the cancelable check, so even a non-cancelable overlay is
			// removed once a reply arrives.
			hideProgress(false);

			if (result != null) {
				try {
					JSONObject jRet = new JSONObject(result);

					// The reply wraps a second JSON document as the string "content"; an empty one
					// means failure, and error_msg is shown instead. A missing key throws and
					// lands in the catch below.
					String content = jRet.getString("content");
					if (TextUtils.isEmpty(content.toString())) {
						String error_msg = jRet.getString("error_msg");
						ToastUtil.show(FAQLayout.this.mContext, error_msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
						return;
					}

					JSONObject jContent = new JSONObject(content);
					int error_code = jContent.optInt("error_code");
					// optInt yields 0 when error_code is absent, so a content object with no code
					// is treated as success.
					if (error_code == 0) {
						String faqs_str = jContent.optString("faqs");
						if (!TextUtils.isEmpty(faqs_str)) {
							JSONArray faqs = new JSONArray(faqs_str);

							LogUtil.d(TAG, "faqs.length = " + faqs.length());
							for (int i = 0; i < faqs.length(); i++) {

								JSONObject faq = faqs.getJSONObject(i);

								// getString throws on an entry without content or title; that ends
								// the loop with earlier entries already added, and the list is
								// still built from them.
								String answer = faq.getString("content");
								questions.add(faq.getString("title"));
								answers.add(answer);
							}
						}
					} else {
						String msg = jContent.optString("error");
						if (!TextUtils.isEmpty(msg))
							ToastUtil.show(FAQLayout.this.mContext, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				}
			}
			
			// With a null reply, a parse failure before any entry, or no entries, no list view is
			// added.
			if (!questions.isEmpty())
				initUI();
		}
	}

	@Override
	public void clearStates() {
		
	}

	@Override
	public void initStates() {
		
	}

	@Override
	public View getView() {
		return this;
	}

	private void initUI() {
		ScrollView scrollView = new ScrollView(mContainer);

		LinearLayout children = new LinearLayout(mContainer);
		children.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		children.setLayoutParams(layoutParams);

		scrollView.addView(children);

		for (int i = 0; i < questions.size(); i++) {
			LinearLayout item = new LinearLayout(mContainer);
			ViewHolder holder = new ViewHolder();
			item.setOrientation(LinearLayout.VERTICAL);
			
			// the item and its two texts share this one params object
			LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams0.setMargins(MARGIN_EDGE, ITEM_SPACE, MARGIN_EDGE, ITEM_SPACE);
			item.setLayoutParams(layoutParams0);
			item.setBackgroundDrawable(mLoadResource.getResourceDrawable("faq_list_item_bg_normal.9.png"));
			
			
			// Because the params object is shared, each setMargins call also changes the item's
			// margins; the last values set, with 4dp on top, are the ones in effect for the item
			// and both texts when laid out.
			layoutParams0.setMargins(MARGIN_EDGE, MARGIN_TEXT, MARGIN_EDGE, MARGIN_TEXT);
			
			TextView question = new TextView(mContext);
			question.setGravity(Gravity.CENTER_VERTICAL);
			question.setTextColor(0xFF3588B7);
			question.setText(questions.get(i));
			layoutParams0.setMargins(MARGIN_EDGE, Utils.dip2px(mContainer, 4), MARGIN_EDGE, MARGIN_TEXT);
			

			TextView answer = new TextView(mContext);
			answer.setTextColor(0xFF000000);
			answer.setText(answers.get(i));
			// Answers start hidden; onClick reveals them.
			answer.setVisibility(View.GONE);

			
			item.addView(question, layoutParams0);
			item.addView(answer, layoutParams0);
			
			holder.layout = item;
			holder.expend = false;
			holder.question = question;
			holder.answer = answer;
			holder.position = i;
			// The tag links the tapped item back to its texts and expanded state for onClick.
			item.setTag(holder);

			children.addView(item);

			item.setOnClickListener(this);
		}

		addView(scrollView);
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (!holder.expend) {
			holder.answer.setVisibility(View.VISIBLE);
			holder.layout.setBackgroundDrawable(mLoadResource.getResourceDrawable("faq_list_item_bg_select.9.png"));
		} else {
			holder.answer.setVisibility(View.GONE);
			holder.layout.setBackgroundDrawable(mLoadResource.getResourceDrawable("faq_list_item_bg_normal.9.png"));
		}

		// The flag flips after the views are updated, so the branch above acts on the state from
		// before this tap.
		holder.expend = !holder.expend ? true : false;
		v.setTag(holder);
	}

	public static class ViewHolder {
		int position;
		boolean expend;
		TextView question;
		TextView answer;
		LinearLayout layout;
	}
}
