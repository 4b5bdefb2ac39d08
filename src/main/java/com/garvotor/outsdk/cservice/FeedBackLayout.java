/*
 * Builds a feedback form with a description box, a contact field and a send button, and hands the
 * entered text to a registered listener. A tap on send checks only the description length; a valid
 * description is passed with the contact text and any stored attachment path to onFeedbackClicked,
 * while an invalid one shows a toast chosen by whether the text is too long or too short.
 * addAttachment records an image path and tries to show it as a preview. notifyPostSuccess and
 * notifyPostFail only show toasts, with success also clearing the description.
 */
package com.garvotor.outsdk.cservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.outsdk.register.view.ITabContent;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;

public class FeedBackLayout extends FrameLayout implements ITabContent, OnClickListener {
	private static final String TAG = "FeedBackLayout";

	/**
	 * Both bounds are inclusive: descriptions of 2 to 1000 characters pass.
	 */
	private static final int CONTENT_MIN_LENGTH = 2;
	private static final int CONTENT_MAX_LENGTH = 1000;

	private Activity mContainer;

	private EditText mFeedbackContent;
	private EditText mContactContent;
	private ImageView mPostImage;
	private Button mPostBtn;

	private String mSnapPath;

	private LoadResource mResource;

	private LinearLayout mFeedbackLayout;

	/**
	 * With no listener set, a valid send does nothing.
	 */
	private onFeedbackClickListener mListener;

	/**
	 * Receives contact, description and attachment path in that order; the path is null until
	 * addAttachment is called.
	 */
	public interface onFeedbackClickListener {
		public void onFeedbackClicked(String contact, String feedbackContent, String snapPath);
	}

	public void setOnFeedbackClickListener(onFeedbackClickListener listener) {
		mListener = listener;
	}

	public FeedBackLayout(Activity container) {
		super(container);
		mContainer = container;
		mResource = LoadResource.getInstance(mContainer);
		initMainView();
	}

	/**
	 * The outer vertical layout holds the scrolling body first and the send button after it, so
	 * the button sits below the form instead of scrolling with it.
	 */
	private void initMainView() {
		mFeedbackLayout = new LinearLayout(mContainer);
		mFeedbackLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		mFeedbackLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mFeedbackLayout);

		initBody();
	}

	private void initBody() {
		ScrollView bodyView = new ScrollView(mContainer);
		// Height 0 with weight 1 lets the scroll view take the vertical space the send button
		// leaves.
		LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);
		bodyView.setLayoutParams(bodyLp);

		mFeedbackLayout.addView(bodyView);

		LinearLayout bodyLayout = new LinearLayout(mContainer);
		LinearLayout.LayoutParams bodyLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout.setLayoutParams(bodyLayoutLp);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		// 25dp side padding on the form, matching the 25dp side margins given to the send button.
		bodyLayout.setPadding(Utils.dip2px(mContainer, 25), 0, Utils.dip2px(mContainer, 25), 0);

		bodyView.addView(bodyLayout);

		// Only the description label uses these params; the other blocks get their own params
		// objects.
		LinearLayout.LayoutParams inputLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLP.topMargin = Utils.dip2px(mContainer, 4);
		int iptPading = Utils.dip2px(mContainer, 8);

		TextView feedbackInfo = new TextView(mContainer);
		feedbackInfo.setLayoutParams(inputLP);
		feedbackInfo.setText("您的问题描述:");
		feedbackInfo.setTextColor(Color.BLACK);
		feedbackInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		bodyLayout.addView(feedbackInfo);

		LinearLayout.LayoutParams inputLP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLP1.topMargin = Utils.dip2px(mContainer, 4);

		LinearLayout contetLayout = new LinearLayout(mContainer);
		contetLayout.setLayoutParams(inputLP1);
		contetLayout.setOrientation(LinearLayout.VERTICAL);
		// Keeps the description box at least 110dp tall even when it holds little text.
		contetLayout.setMinimumHeight(Utils.dip2px(mContainer, 110));
		contetLayout.setBackgroundDrawable(mResource.getResourceDrawable("post_input_bg.9.png"));
		bodyLayout.addView(contetLayout);

		mFeedbackContent = new EditText(mContainer);
		mFeedbackContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFeedbackContent.setBackgroundColor(Color.TRANSPARENT);
		mFeedbackContent.setHintTextColor(Color.LTGRAY);
		mFeedbackContent.setHint("游戏中遇到什么困难，我们来帮您解决~");
		mFeedbackContent.setLineSpacing(3.4f, 1f);
		mFeedbackContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mFeedbackContent.setPadding(iptPading, iptPading, iptPading, iptPading);

		contetLayout.addView(mFeedbackContent);

		LinearLayout.LayoutParams inputLP11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout contactTitleLayout = new LinearLayout(mContainer);
		contactTitleLayout.setLayoutParams(inputLP11);

		// Shared by the title text and its row, placing both at bottom-left; the row gets no top
		// margin, unlike the input blocks.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;

		TextView contactTitle = new TextView(mContainer);
		contactTitle.setTextColor(Color.BLACK);
		contactTitle.setText("您的联系方式:");
		contactTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		contactTitleLayout.addView(contactTitle, params);

		bodyLayout.addView(contactTitleLayout, params);

		LinearLayout.LayoutParams inputLP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLP2.topMargin = Utils.dip2px(mContainer, 4);

		LinearLayout contactLayout = new LinearLayout(mContainer);
		contactLayout.setLayoutParams(inputLP2);
		contactLayout.setOrientation(LinearLayout.VERTICAL);
		contactLayout.setBackgroundDrawable(mResource.getResourceDrawable("post_input_bg.9.png"));
		bodyLayout.addView(contactLayout);

		mContactContent = new EditText(mContainer);
		mContactContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mContactContent.setBackgroundColor(Color.TRANSPARENT);
		mContactContent.setHintTextColor(Color.LTGRAY);
		mContactContent.setHint("QQ、手机、固话、飞信、邮箱、MSN、旺旺");
		mContactContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		contactLayout.addView(mContactContent);

		LinearLayout.LayoutParams postBtnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.dip2px(mContainer, 47));
		postBtnLp.setMargins(Utils.dip2px(mContainer, 25), Utils.dip2px(mContainer, 13), Utils.dip2px(mContainer, 25), Utils.dip2px(mContainer, 10));
		mPostBtn = new Button(mContainer);
		mPostBtn.setLayoutParams(postBtnLp);
		mPostBtn.setTextColor(Color.WHITE);
		mPostBtn.setText("发送");
		mPostBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		// The button's background comes from three named drawables loaded through LoadResource.
		mResource.loadViewBackgroundDrawable(mPostBtn, "dr_btn_normal.9.png", "dr_btn_press.9.png", "qihoo_button_orange_disabled.9.png");

		mFeedbackLayout.addView(mPostBtn);

		mPostBtn.setOnClickListener(this);
	}

	/**
	 * The path is stored even when it is empty or fails to decode, so it is still passed to the
	 * listener on send.
	 */
	public void addAttachment(String picturePath) {
		mSnapPath = picturePath;
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(picturePath)) {
			try {
				// decodeFile returns null for a file it cannot decode; the catch covers other
				// failures, and either way no preview is set.
				bitmap = BitmapFactory.decodeFile(picturePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A preview appears only when a bitmap was decoded and mPostImage exists.
		if (bitmap != null && mPostImage != null) {
			mPostImage.setImageBitmap(bitmap);
		}
	}

	private void selectPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The chosen image comes back through the Activity's result callback under this request
		// code, not to this view.
		mContainer.startActivityForResult(intent, CServiceConfig.REQUEST_CODE_FEEDBACK_FOR_SELECT_IMG);
	}

	/**
	 * Example: "a" is too short, "ab" passes, and 1001 characters fail.
	 */
	private boolean isContentValid(String content) {
		if (content == null || content.length() < CONTENT_MIN_LENGTH || content.length() > CONTENT_MAX_LENGTH) {
			return false;
		}
		return true;
	}

	/**
	 * Clears only the description; the contact text and stored attachment path are kept.
	 */
	public void notifyPostSuccess() {
		if (mFeedbackContent != null) {
			mFeedbackContent.setText("");
		}

		ToastUtil.show(mContext, "提交成功，我们将尽快处理您的反馈!", Toast.LENGTH_SHORT, Gravity.BOTTOM);
	}

	public void notifyPostFail() {
		ToastUtil.show(mContext, "提交失败!", Toast.LENGTH_SHORT, Gravity.BOTTOM);
	}

	public void resetAllViews() {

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

	@Override
	public void onClick(View v) {
		if (v == mPostBtn) {
			String content = mFeedbackContent.getText().toString();
			if (!isContentValid(content)) {
				// For an invalid description the toast depends only on length: over 1000 gets the
				// too-long message, and anything else, including empty text, gets the too-short
				// one.
				ToastUtil.show(mContext, content.length() > CONTENT_MAX_LENGTH ? "描述太长了，请不要超过" + CONTENT_MAX_LENGTH + "个字！" : "描述太简单了，再多说两句吧！", Toast.LENGTH_SHORT, Gravity.BOTTOM);
			} else {
				// The contact field is not checked and may be empty.
				String contact = mContactContent.getText().toString();

				if (mListener != null) {
					mListener.onFeedbackClicked(contact, content, mSnapPath);
				}
			}
		}
	}
}
