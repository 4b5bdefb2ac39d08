/*
 * Builds the help screen as a FrameLayout. A vertical root holds a title bar and three tabs:
 * common questions, feedback form and own questions. A message detail view, an attachment viewer
 * and a progress overlay are stacked above the root when needed. Child views and the title back
 * button reach this class through one Handler, whose messages handleMessage dispatches. Back
 * handling closes the attachment viewer first, then the message detail, and only then finishes the
 * Activity. Sending feedback shows the overlay, runs PostFeedbackTask, and OnFeedbackCallBack
 * parses the nested JSON reply and reports the outcome to the feedback tab.
 */
package com.garvotor.outsdk.cservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvotor.outsdk.cservice.task.PostFeedbackTask;
import com.garvotor.outsdk.register.rapid.CustomTitleBar;
import com.garvotor.outsdk.register.rapid.RegisterTabView;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360客服中心
 * 
 */
public class CServiceMainLayout extends FrameLayout implements Handler.Callback {

	private static final String TAG = "CServiceMainLayout";

	private LinearLayout mRootView;
	private CustomTitleBar mTitleBar;
	private RegisterTabView mTabView;

	private MessageFlow mMsgFlow;
	private Handler mHandler;
	private Intent mIntent;

	private Activity mContainerAct;
	private ViewAttachmentLayout mAttachmentView;
	private FeedBackLayout mFeedback;

	/**
	 * Whether a cancel request may close the current overlay; set again by each showProcess call.
	 */
	private boolean progressCancelable = true;
	private ProgressView mProgressView;
	/**
	 * Routes the title back button through the handler, so it takes the same path as
	 * MSG_GO_TITLEBAR_BACK from any other sender.
	 */
	private CustomTitleBar.OnBackPressedListener mTitleBackListener = new CustomTitleBar.OnBackPressedListener() {

		@Override
		public void onBackPressed() {
			mHandler.sendEmptyMessage(CServiceConfig.MSG_GO_TITLEBAR_BACK);
		}
	};

	public CServiceMainLayout(Activity context, Intent intent) {
		super(context);
		mIntent = intent;
		// A Handler built this way uses the looper of the constructing thread, so handleMessage
		// runs on that thread.
		mHandler = new Handler(this);
		mContainerAct = context;
		initUI();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case CServiceConfig.MSG_GO_QUESTION_DETAIL:
				showMsgDetail((QuestionInfo) msg.obj);
				break;
			case CServiceConfig.MSG_GO_TITLEBAR_BACK:
				if (!handleBackPressed()) {
					mContainerAct.finish();
				}
				break;
			case CServiceConfig.MSG_GO_VIEW_ATTACHMENT:
				handleViewAttachment((QuestionInfo) msg.obj);
				break;
			default:
				break;
		}
		// Returns true for every message, including unknown ones, so the Handler's own
		// handleMessage is never called.
		return true;
	}

	/**
	 * 初始化根布局的控件
	 */
	private void initUI() {
		mRootView = new LinearLayout(mContainerAct);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		// The root is added first, so views added later by addView stack above it.
		this.addView(mRootView);

		// 头部控件
		mTitleBar = new CustomTitleBar(mContainerAct);
		mTitleBar.setTitle(" 360客服中心");
		mTitleBar.setOnBackPressedListener(mTitleBackListener);
		mRootView
				.addView(mTitleBar, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) Utils.dip2px(
								mContainerAct, 38)));

		mTabView = new RegisterTabView(mContainerAct);
		LinearLayout.LayoutParams lLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// Height 0 with weight 1 lets the tabs take all the height the 38dp title bar leaves.
		lLParams.weight = 1;
		mRootView.addView(mTabView, lLParams);

		RegisterTabView.TabHolder[] tabs = new RegisterTabView.TabHolder[3];
		// tab(1):常见问题
		tabs[0] = mTabView.new TabHolder();
		tabs[0].title = "常见问题";
		tabs[0].drawables = new String[] { "tab_left_normal.9.png",
				"tab_left_pressed.9.png" };
		FAQLayout faq = new FAQLayout(mContainerAct);
		tabs[0].content = faq;

		// tab(2):意见反馈
		tabs[1] = mTabView.new TabHolder();
		tabs[1].title = "意见反馈";
		tabs[1].drawables = new String[] { "tab_zhong_normal.9.png",
				"tab_zhong_pressed.9.png" };
		mFeedback = new FeedBackLayout(mContainerAct);
		mFeedback
				.setOnFeedbackClickListener(new FeedBackLayout.onFeedbackClickListener() {

					@Override
					public void onFeedbackClicked(String contactWay,
							String content, String snapPath) {
						feedback(contactWay, content, snapPath);
					}
				});
		tabs[1].content = mFeedback;

		// tab(3):我的问题
		tabs[2] = mTabView.new TabHolder();
		tabs[2].title = "我的问题";
		tabs[2].drawables = new String[] {
				"tab_right_normal.9.png", "tab_right_pressed.9.png" };
		MyQuestionsLayout myQuestion = new MyQuestionsLayout(mContainerAct,
				mIntent);
		// Giving this tab the handler lets it send messages to handleMessage.
		myQuestion.setHandler(mHandler);
		tabs[2].content = myQuestion;

		mTabView.setTabs(tabs, 0);
	}

	/**
	 * 显示消息详情
	 * 
	 * @param info
	 */
	private void showMsgDetail(QuestionInfo info) {
		mTitleBar.setTitle(" 我的意见");
		// Clears the current tab's state while it is hidden; hideMsgDetail restores it with
		// initStates.
		mTabView.getCurretnHolder().content.clearStates();

		// The detail view is created once and reused; later calls only make it visible and bring
		// it above the root.
		if (mMsgFlow == null) {
			mMsgFlow = new MessageFlow(mContainerAct,
					mIntent);
			mMsgFlow.setHandler(mHandler);
			this.addView(mMsgFlow, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			mMsgFlow.setVisibility(View.VISIBLE);
			this.bringChildToFront(mMsgFlow);
		}
		mMsgFlow.reset(info);
		mTabView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏消息详情
	 * 
	 * @return
	 */
	private boolean hideMsgDetail() {
		if (mMsgFlow != null) {
			if (mMsgFlow.getVisibility() == View.VISIBLE) {
				// MessageFlow decides first: if its onBackPressed returns false, the detail stays
				// as it is and false is returned.
				if (mMsgFlow.onBackPressed()) {
					this.bringChildToFront(mRootView);
					mMsgFlow.clearFocus();
					mMsgFlow.clear();
					mMsgFlow.setVisibility(View.INVISIBLE);
					mTabView.setVisibility(View.VISIBLE);
					mTitleBar.setTitle(" 360客服中心");
					mTabView.getCurretnHolder().content.initStates();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 对接 回复界面发送图片，按钮被选中后的回调
	 * 
	 * @param picPath
	 */
	public void onSeletedAttachment(String picPath) {
		if (mMsgFlow != null) {
			mMsgFlow.addAttachment(picPath);
		}
	}

	/**
	 * 反馈界面，意见反馈-发送图片时的回调
	 * 
	 * @param picPath
	 */
	public void onFeedbackAttachmentSelected(String picPath) {
		if (mFeedback != null) {
			mFeedback.addAttachment(picPath);
		}
	}

	/**
	 * 对接系统 onBackPressed
	 * 
	 * @return
	 */
	public boolean handleBackPressed() {
		// Returns false only when neither the attachment viewer nor the message detail was closed.
		if (mAttachmentView != null) {
			hideAttachmentView();
		} else if (!hideMsgDetail()) {
			return false;
		}
		return true;
	}

	/**
	 * 隐藏消息详情中附件的查看界面
	 */
	private void hideAttachmentView() {
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is removed only after the 300 ms fade-out ends, and the field is nulled
				// then, so back presses during the fade still see the viewer as open.
				CServiceMainLayout.this.removeView(mAttachmentView);
				mAttachmentView = null;
			}
		});
		mAttachmentView.startAnimation(anim);
	}

	/**
	 * 处理查看问题附件的事件，显示附件界面
	 * 
	 * @param info
	 */
	private void handleViewAttachment(QuestionInfo info) {
		mAttachmentView = new ViewAttachmentLayout(mContainerAct);
		mAttachmentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAttachmentView();
			}
		});
		FrameLayout.LayoutParams lLParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A top margin of 38dp matches the title bar's height, so the viewer leaves the title bar
		// uncovered.
		lLParams.topMargin = (int) Utils.dip2px(mContainerAct, 38);
		this.addView(mAttachmentView, lLParams);
		mAttachmentView.setImage(info.uri);
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		mAttachmentView.startAnimation(anim);
	}

	/**
	 * 发送意见反馈
	 * 
	 * @param contactWay
	 * @param content
	 * @param imgPath
	 */
	private void feedback(String contactWay, String content, String imgPath) {
		// Not cancelable, so hideProgress(true) leaves this overlay until the task's callback
		// calls hideProgress(false).
		showProcess("正在发送...", false);
		new PostFeedbackTask(mContainerAct, mIntent)
				.execute(new OnFeedbackCallBack(), new String[] {
						contactWay, content, imgPath });
	}

	public void showProcess(String msg, boolean cancelabel) {
		progressCancelable = cancelabel;
		mProgressView = new ProgressView(mContainerAct);
		mProgressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
		mProgressView.setViewTips(msg);
		mProgressView.show();
		// Added last, so the overlay sits above all other children.
		addView(mProgressView);
	}

	public boolean hideProgress(boolean isCancel) {
		// A cancel is honoured only when progressCancelable is set, and a refused cancel still
		// returns true. A non-cancel always hides and returns false only when no overlay exists.
		if (isCancel ? progressCancelable : true) {
			if (mProgressView != null) {
				mProgressView.hide();
				removeView(mProgressView);
				mProgressView = null;
				return true;
			}
			return false;
		}
		return true;
	}

	private class OnFeedbackCallBack extends BaseTaskTermination {

		@Override
		public void callBack(String result, Context context) {
			super.callBack(result, context);
			LogUtil.d(TAG, "OnFeedbackCallBack ----------------> result = "
					+ result);
			// The overlay is hidden before parsing, so it closes for every result, null included.
			hideProgress(false);
			if (result != null) {
				try {
					// The reply nests JSON inside the content string; e.g. content holding
					// {"error_code":0,"is_ok":"1"} ends in notifyPostSuccess.
					JSONObject data = new JSONObject(result);
					String msg = data.getString("content");
					// Empty content means the request failed, and error_msg is shown as a toast.
					if (TextUtils.isEmpty(msg.toString())) {
						msg = data.getString("error_msg");
						ToastUtil.show(mContext, msg, Toast.LENGTH_SHORT,
								Gravity.BOTTOM);
					} else {
						data = new JSONObject(msg);
						// optInt gives 0 when error_code is absent, so a reply without it takes
						// the success branch.
						int code = data.optInt("error_code");
						if (code == 0) {
							msg = data.optString("is_ok");
							// Any is_ok other than "1", including a missing one (optString gives
							// ""), is reported as a failure.
							if (msg.equals("1")) {
								mFeedback.notifyPostSuccess();
							} else {
								mFeedback.notifyPostFail();
							}
						} else {
							// For a nonzero code only a toast is shown, and only if error is
							// non-empty; the feedback tab is not notified.
							msg = data.optString("error");
							if (!TextUtils.isEmpty(msg)) {
								ToastUtil.show(mContext, msg,
										Toast.LENGTH_SHORT, Gravity.BOTTOM);
							}
						}
					}
				} catch (Exception e) {
					// getString throws when content or error_msg is missing, and such parse errors
					// land here as a failed post.
					mFeedback.notifyPostFail();
					LogUtil.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

	private class OnPostImageCallBack extends BaseTaskTermination {

		@Override
		public void callBack(String result, Context context) {
			LogUtil.d(TAG, "PostImageTask ----------------> result = " + result);
			String imgUrl = null;
			JSONObject retJson = JsonUtil.toJSONObject(result);
			if (retJson != null) {
				try {
					// getInt throws when error_code is missing; any failure here leaves imgUrl
					// null.
					int errCode = retJson.getInt("error_code");
					if (errCode == CServiceConfig.REQUEST_SUCCESS) {
						result = retJson.optString("content");
						retJson = JsonUtil.toJSONObject(result);
						if (retJson != null) {
							imgUrl = retJson.optString("imgurl");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Sends feedback with empty contact and content and only the image URL, which is null
			// if parsing failed.
			feedback("", "", imgUrl);
			LogUtil.d(TAG, "PostImageTask ----------------> 上传图片地址："
					+ imgUrl);
		}
	}
}
