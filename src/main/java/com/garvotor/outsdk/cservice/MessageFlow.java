/*
 * A LinearLayout that shows a support conversation for one question: a reply list fills the space
 * above an input bar that holds an attachment button, a text editor and a send button. reset(info)
 * loads the newest replies, and the list's load-earlier and refresh callbacks fetch more. Each
 * fetch runs getReplies on a worker thread, then merges the result into mMessageQueue and copies
 * it into the mMsgFlow array that the adapter reads. Sending posts the text, then reloads the
 * replies after the newest one shown; a failed send saves the text as a per-question draft that
 * reset restores. setHandler must be called before any fetch or send can report a toast, and
 * mCanBackable is false while the progress overlay is shown.
 */
package com.garvotor.outsdk.cservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.http.youh.HttpServerAgent;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFlow extends LinearLayout implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, AutoLoadListView.OnLoadListener {
	private static final String TAG = MessageFlow.class.getSimpleName();
	/**
	 * Applied through the editor's LengthFilter, so typed or restored text is cut at 1000
	 * characters.
	 */
	private static final int MAX_MESSAGE_LENGTH = 1000;
	private static final int MAX_CACHE_COUNT = 100;

	/**
	 * Snapshot of mMessageQueue rebuilt after every load; the adapter reads it directly, so it
	 * must be filled before the adapter is attached.
	 */
	private QuestionInfo[] mMsgFlow;

	/**
	 * Set by reset; loads and sends read its id, so it must be non-null before refresh,
	 * load-earlier or send run.
	 */
	private QuestionInfo mQuestionInfo;

	/**
	 * Draft text read from CServiceConfig in reset and put back into the editor.
	 */
	private String mEditorCache;

	private AutoLoadListView mListView;

	private QuestionAdaper mAdapter;
	private EditText mMsgEditor;
	private ProgressView mProgressView;
	private Button mAttach;
	/**
	 * Replies in display order: pushToHeader adds older ones, pushToFooter newer ones. The first
	 * header item anchors load-earlier; the last footer item anchors refresh and the reload after
	 * a send.
	 */
	private ConfineQueue<QuestionInfo> mMessageQueue;
	private Activity mContainerAct;
	/**
	 * Written by getReplies from the last parsed reply; -1 unless the server reports more and that
	 * id is below last_id.
	 */
	private int mMinmumPid = -1;
	/**
	 * Path of the picked image; its tag state on mAttach is kept in step by addAttachment and
	 * doDelAttachment.
	 */
	private String mAttachUrl;
	private LoadResource mLoadResource;
	/**
	 * The single load in flight; starting a new load cancels it.
	 */
	private AsyncTask mAsyncTask;
	private Handler mHandler;
	/**
	 * Returned by onBackPressed; false between showProgressView and hideProgressView.
	 */
	private boolean mCanBackable = true;

	/**
	 * The context is cast to Activity, so this view can only be built from an Activity.
	 */
	public MessageFlow(Context context, Intent data) {
		super(context);
		this.mContainerAct = (Activity) context;
		mLoadResource = LoadResource.getInstance(mContainerAct);
		setOrientation(VERTICAL);
		setPadding(0, Utils.dip2px(mContainerAct, 38), 0, 0);
		mMessageQueue = new ConfineQueue<QuestionInfo>(MAX_CACHE_COUNT);
		initUI();
	}

	private void initUI() {
		LayoutParams lLParams = generateDefaultLayoutParams();
		// Weight 1 lets the list take all height left over by the input bar.
		lLParams.weight = 1;
		mListView = new AutoLoadListView(mContainerAct);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		mListView.setDividerHeight(Utils.dip2px(mContainerAct, 15));
		mListView.setOnLoadListener(this);
		mListView.setOnScrollListener(this);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setBackgroundColor(Color.TRANSPARENT);
		addView(mListView, lLParams);

		LinearLayout editorContainer = new LinearLayout(mContainerAct);
		editorContainer.setGravity(Gravity.CENTER);
		editorContainer.setOrientation(LinearLayout.HORIZONTAL);
		mLoadResource.loadViewBackgroundDrawable(editorContainer,
				"input_bottom_bg.9.png");
		editorContainer.setPadding(Utils.dip2px(mContainerAct, 5), Utils
				.dip2px(mContainerAct, 5), Utils.dip2px(mContainerAct, 5),
				Utils.dip2px(mContainerAct, 5));
		addView(editorContainer, generateDefaultLayoutParams());

		mAttach = new Button(mContainerAct);
		// The tag is the button's state: "to_add_attachment" or a null tag opens the image picker,
		// any other tag removes the attachment.
		mAttach.setTag("to_add_attachment");
		mAttach.setText("  ");
		mLoadResource.loadViewBackgroundDrawable(mAttach,
				"input_img_normal.png", "input_img_pressed.png", "");
		mAttach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				if (obj == null || obj.equals("to_add_attachment")) {
					doAddAttachment();
				} else {
					doDelAttachment();
				}
			}
		});

		final Button sendMsg = new Button(mContainerAct);
		sendMsg.setText(OutRes.getString(OutRes.string.cservice_btn_send));
		sendMsg.setTextColor(Color.WHITE);
		// Starts disabled; the TextWatcher below enables it only while the editor holds text.
		sendMsg.setEnabled(false);
		mLoadResource.loadViewBackgroundDrawable(sendMsg,
				"dr_btn_normal.9.png", "dr_btn_press.9.png",
				"dr_btn_disable.9.png");
		sendMsg.setPadding(Utils.dip2px(mContainerAct, 12), 0, Utils.dip2px(
				mContainerAct, 12), 0);
		sendMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSendQuestion();
			}
		});

		mMsgEditor = new EditText(mContainerAct);
		mMsgEditor.setMaxLines(2);
		mMsgEditor.setHint(OutRes.getString(OutRes.string.cservice_editor_hint));
		mMsgEditor.setHintTextColor(0xffcccccc);
		mMsgEditor.setTextSize(13.3f);
		mMsgEditor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				MAX_MESSAGE_LENGTH) });
		mMsgEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = mMsgEditor.getText().toString();
				sendMsg.setEnabled(!TextUtils.isEmpty(temp));
			}
		});

		lLParams = genWrapLayoutParams();
		lLParams.weight = 1;
		lLParams.leftMargin = Utils.dip2px(mContainerAct, 5);
		lLParams.rightMargin = Utils.dip2px(mContainerAct, 5);
		editorContainer.addView(mMsgEditor, lLParams);
		if (Utils.isMDpi(mContainerAct)) {
			mLoadResource.loadViewBackgroundDrawable(mMsgEditor,
					"Mdpi/input_box_.9.png");
		} else {
			mLoadResource.loadViewBackgroundDrawable(mMsgEditor,
					"input_box_.9.png");
		}
		mMsgEditor.setPadding(Utils.dip2px(mContainerAct, 7), Utils.dip2px(
				mContainerAct, 5), Utils.dip2px(mContainerAct, 7), Utils
				.dip2px(mContainerAct, 5));
		editorContainer.addView(sendMsg);
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * An empty array rather than null keeps getCount at zero if the adapter is still attached.
	 */
	public void clear() {
		mMessageQueue.clear();
		mMsgFlow = new QuestionInfo[0];
	}
	
	/**
	 * Dropping mAdapter makes the next load create and attach a fresh adapter. The overlay stays
	 * up until the first load's listener runs.
	 */
	public void reset(QuestionInfo info) {
		mAdapter = null;
		mAttachUrl = null;
		mQuestionInfo = info;
		mMessageQueue.clear();
		if (mQuestionInfo != null) {
			mEditorCache = CServiceConfig.getEditroCache(mContainerAct,
					mQuestionInfo.id);
		}
		if (mMsgEditor != null) {
			mMsgEditor.setText(mEditorCache);
		}
		if (mQuestionInfo != null) {
			showProgressView("数据加载，请稍候...");
			asyncLoadMessage(mQuestionInfo.id, false, 0, new AsyncListener() {

				@Override
				public void onCompelte(int errCode, String message) {
					hideProgressView();
				}
			});
		}
	}

	/**
	 * Stores the path even when empty; only a non-empty path switches the button to its remove
	 * state, with the two backgrounds swapped.
	 */
	public void addAttachment(String picPath) {
		mAttachUrl = picPath;
		if (!TextUtils.isEmpty(mAttachUrl)) {
			mAttach.setTag("to_del_attachment");
			mLoadResource.loadViewBackgroundDrawable(mAttach,
					"input_img_pressed.png", "input_img_normal.png", "");
		}
	}

	/**
	 * earlier=true asks getReplies with dir 1 and puts results at the head; false uses dir 0, puts
	 * them at the footer and scrolls to the last row. replyId is the anchoring reply id, or 0.
	 */
	private void asyncLoadMessage(final int questionId, final boolean earlier,
			final int replyId, final AsyncListener listener) {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest load
		// writes into the queue and list.
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
		mAsyncTask = new AsyncTask<QuestionInfo, Void, List<QuestionInfo>>() {

			@Override
			protected List<QuestionInfo> doInBackground(QuestionInfo... params) {
				return getReplies(questionId, replyId,
						earlier ? 1 : 0, !earlier);
			}

			@Override
			protected void onPostExecute(List<QuestionInfo> res) {
				// res is null when the server reported an error or no posts; it is handed to the
				// queue as is.
				if (earlier) {
					mMessageQueue.pushToHeader(res);
				} else {
					mMessageQueue.pushToFooter(res);
				}
				Object[] result = mMessageQueue.toArray();
				LogUtil.d("message", "Legnth: " + result.length);
				mMsgFlow = new QuestionInfo[result.length];
				for (int i = 0; i < result.length; ++i)
					mMsgFlow[i] = (QuestionInfo) result[i];
				if (mAdapter == null) {
					mAdapter = new QuestionAdaper();
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				if (!earlier) {
					// Posted so the selection runs after the list has taken in the new data.
					mListView.post(new Runnable() {

						@Override
						public void run() {
							int index = mAdapter.getCount() - 1;
							mListView.setSelection(index);
						}
					});
				}
				// Reports the finished load and its direction to the list.
				mListView.onLoadComlete(earlier, true);
				// Cleared so the next load has nothing to cancel.
				mAsyncTask = null;
				if (listener != null) {
					listener.onCompelte(0, "");
				}
			}
		}.execute();
	}

	/**
	 * Runs on the worker thread, so feedback goes through showToast. Returns null for a non-zero
	 * error_code or an empty posts array.
	 */
	private List<QuestionInfo> getReplies(int questionId, int msgId, int dir,
			boolean isRefresh) {
		HttpServerAgent httpDelegate = HttpServerAgentImpl
				.getInstance(mContainerAct);
		final String url = CServiceConfig.getReplyURL(mContainerAct, questionId,
				msgId, dir);
		String res = httpDelegate.doGetHttpResp(url);
		// on a parse error the replies read so far are still returned
		List<QuestionInfo> replies = null;
		try {
			JSONObject jsonObject = new JSONObject(res);
			int err_code = jsonObject.getInt("error_code");
			if (err_code != 0) {
				showToast("获取失败，请稍后重试！");
				return null;
			}

			jsonObject = jsonObject.getJSONObject("content");
			JSONArray jsonArray = jsonObject.getJSONArray("posts");
			int length = jsonArray.length();
			if (length <= 0) {
				showToast(isRefresh ? "没有新的回复" : "没有更早的回复");
				return null;
			}
			int lastPid = jsonObject.getInt("last_id");
			// Only more == 1 counts as true.
			boolean anyMore = (jsonObject.getInt("more") == 1) ? true : false;
			JSONObject feedack;
			for (int i = 0; i < length; ++i) {
				if (replies == null) {
					replies = new ArrayList<QuestionInfo>();
				}
				feedack = jsonArray.getJSONObject(i);
				QuestionInfo item = new QuestionInfo();
				item.id = feedack.getInt("id");
				item.time = feedack.getString("time");
				item.description = feedack.getString("content");
				item.type = feedack.getInt("type");
				item.uri = feedack.getString("atta_url");
				replies.add(item);
				// Each pass overwrites mMinmumPid, so only the last post decides it: three posts
				// ending at id 40, more 1, last_id 50 give 40; with more 0 it becomes -1.
				if (i == length - 1 && anyMore && item.id < lastPid) {
					mMinmumPid = item.id;
				} else {
					mMinmumPid = -1;
				}
			}
			return replies;
		} catch (JSONException e) {
			LogUtil.d(TAG, "json parse exception!\n json: " + res, e);
		} finally {
			LogUtil.d(TAG, "URL: " + url + "\nResult:\n" + res);
		}
		return replies;
	}

	private void showToast(final String msg) {
		// Posted through the handler because callers such as getReplies run off the UI thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContainerAct, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Blocking POST, called only from doInBackground, sent with the current user's cookies and a
	 * millisecond timestamp as t. If UTF-8 encoding throws, entity stays null and is passed on as
	 * is.
	 */
	private String asyncSendMsg(String message, int questionId) {
		final HttpExecutor httpClient = HttpExecutor.newInstance(mContainerAct);
		httpClient.setCookies(CurrentUser.getCookieArray());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", Utils
				.getAppKey(mContainerAct)));
		params.add(new BasicNameValuePair("question", message));
		params.add(new BasicNameValuePair("tid", String.valueOf(questionId)));
		params.add(new BasicNameValuePair("user_id", CurrentUser.getQid()));
		params.add(new BasicNameValuePair("t", String.valueOf(System
				.currentTimeMillis())));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.d(TAG, "encoding exceptiion", e);
		}
		return httpClient.doPost("https://api.example/feedback/add.json", entity);
	}

	/**
	 * Wrap-content params; the editor's copy gets weight 1 so it stretches between the attachment
	 * and send buttons.
	 */
	private LayoutParams genWrapLayoutParams() {
		return new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private void doAddAttachment() {
		// The picked image comes back to the host activity under REQUEST_CODE_FOR_SELECT_IMG.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mContainerAct.startActivityForResult(i, CServiceConfig.REQUEST_CODE_FOR_SELECT_IMG);
	}

	private void doDelAttachment() {
		mAttachUrl = null;
		mAttach.setTag("to_add_attachment");
		mLoadResource.loadViewBackgroundDrawable(mAttach,
				"input_img_normal.png", "input_img_pressed.png", "");
	}

	/**
	 * One overlay is reused. It is taken off any old parent before being added to this view's
	 * parent, because addView throws for a view that still has a parent. Needs this view to sit
	 * inside a ViewGroup.
	 */
	private void showProgressView(String msg) {
		if (mProgressView == null) {
			mProgressView = new ProgressView(mContainerAct);
			mProgressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
		}
		ViewParent vp = mProgressView.getParent();
		if (vp != null && vp instanceof ViewParent) {
			((ViewGroup) vp).removeView(mProgressView);
		}
		((ViewGroup) getParent()).addView(mProgressView);
		mProgressView.setViewTips(msg);
		mProgressView.show();
		mCanBackable = false;
	}

	private void hideProgressView() {
		if (mProgressView != null) {
			mProgressView.hide();
			ViewParent vp = mProgressView.getParent();
			if (vp != null && vp instanceof ViewParent) {
				((ViewGroup) vp).removeView(mProgressView);
			}
		}
		mCanBackable = true;
	}
	
	public boolean onBackPressed(){
		return mCanBackable;
	}

	/**
	 * Returns early only when both text and attachment are empty. refid is the newest reply shown
	 * (0 if none), so the reload after success fetches what came after it.
	 */
	private void doSendQuestion() {
		final String msg = mMsgEditor.getText().toString();
		if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(mAttachUrl)) {
			return;
		}
		int tid = 0;
		Object o = mMessageQueue.getFooterLast();
		if (o != null && o instanceof QuestionInfo) {
			tid = ((QuestionInfo) o).id;
		}
		final int refid = tid;
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				showProgressView(OutRes
						.getString(OutRes.string.cservice_msg_sending));
			}

			@Override
			protected String doInBackground(String... params) {
				// params[0] is the msg passed to execute.
				return asyncSendMsg(params[0], mQuestionInfo.id);
			}

			@Override
			protected void onPostExecute(String result) {
				LogUtil.d(TAG, "json: " + result);
				try {
					// Success needs three checks in turn: outer error_code 0, content.error_code
					// 0, then is_ok 1.
					JSONObject jsonObject = new JSONObject(result);
					int err_code = jsonObject.getInt("error_code");
					if (err_code != 0) {
						showToast(OutRes
								.getString(OutRes.string.cservice_msg_send_failure));

					} else {
						jsonObject = jsonObject.getJSONObject("content");
						int err = jsonObject.getInt("error_code");
						if (err != 0) {
							// For this code the server's own error text is shown instead of the
							// generic failure string.
							if (err == CServiceConfig.TOO_MANY_REPLIES_ERROR) {
								showToast(jsonObject.getString("error"));
							} else {
								showToast(OutRes
										.getString(OutRes.string.cservice_msg_send_failure));
							}
						} else {
							int isOk = jsonObject.getInt("is_ok");
							if (isOk == 1) {
								// The overlay stays up until this reload finishes; only then is
								// the editor emptied.
								asyncLoadMessage(mQuestionInfo.id, false,
										refid, new AsyncListener() {

											@Override
											public void onCompelte(
													int errCode, String message) {
												hideProgressView();
												mMsgEditor.setText("");
											}
										});
								CServiceConfig.clearEditorCache(mContainerAct,
										mQuestionInfo.id);
								// Returning here skips the draft save below. That save runs only
								// after a server error, an is_ok other than 1 or a parse failure,
								// so reset() can restore the unsent text.
								return;
							}
						}
					}
				} catch (JSONException e) {
					LogUtil.d(TAG, "json parse exception!\n json: " + result, e);
				}
				// Reached after any failed check or a parse error.
				hideProgressView();
				CServiceConfig.saveEditorCache(mContainerAct, mQuestionInfo.id,
						msg);
			}
		}.execute(msg);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
		}
		mMsgEditor.clearFocus();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object o = ((Adapter) parent.getAdapter()).getItem(position);
		if (o != null && o instanceof QuestionInfo && mHandler != null) {
			QuestionInfo info = (QuestionInfo) o;
			if (info.hasAttachment) {
				Message msg = Message.obtain();
				msg.what = CServiceConfig.MSG_GO_VIEW_ATTACHMENT;
				msg.obj = info;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Reads mMsgFlow directly, so notifyDataSetChanged must follow each time the array is
	 * replaced.
	 */
	private class QuestionAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return mMsgFlow.length;
		}

		@Override
		public QuestionInfo getItem(int position) {
			return mMsgFlow[position];
		}

		@Override
		public long getItemId(int position) {
			return mMsgFlow[position].hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are cast to RepliedListItemView, which holds because this adapter
			// creates no other row type.
			if (convertView != null) {
				((RepliedListItemView) convertView)
						.bindData(mMsgFlow[position]);
			} else {
				convertView = new RepliedListItemView(mContainerAct)
						.bindData(mMsgFlow[position]);
			}
			return convertView;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onLoadEarlier() {
		int refId = 0;
		Object o = mMessageQueue.getHeaderFirst();
		if (o != null && o instanceof QuestionInfo) {
			refId = ((QuestionInfo) o).id;
		}
		asyncLoadMessage(mQuestionInfo.id, true, refId, null);
	}

	@Override
	public void onRefresh() {
		int refId = 0;
		Object o = mMessageQueue.getFooterLast();
		if (o != null && o instanceof QuestionInfo) {
			refId = ((QuestionInfo) o).id;
		}
		asyncLoadMessage(mQuestionInfo.id, false, refId, null);
	}

	/**
	 * Called at the end of a load's onPostExecute; the only caller passes error code 0 and an
	 * empty message.
	 */
	private interface AsyncListener {
		void onCompelte(int errCode, String message);
	}

}
