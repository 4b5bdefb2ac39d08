/*
 * Shows the user's submitted questions in a self-loading list inside a tab. initStates or a pull
 * to refresh fetches the newest page, and onLoadEarlier fetches older ones. Each request runs
 * getQuestionList on a background AsyncTask; onPostExecute then merges the result into
 * mQuestionQueue, copies it into the mQuestions array that QuestionAdapter reads and tells the
 * list the load is done. Only one load task is kept, because a new request cancels the previous
 * one. Toasts and item clicks go through the Handler given to setHandler, so it should be set
 * before the tab starts loading.
 */
package com.garvotor.outsdk.cservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvotor.outsdk.http.youh.HttpServerAgent;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.register.view.ITabContent;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionsLayout extends FrameLayout implements ITabContent,
		AdapterView.OnItemClickListener, AutoLoadListView.OnLoadListener {
	private static final String TAG = MyQuestionsLayout.class.getSimpleName();

	/**
	 * Passed to the ConfineQueue constructor in initUI as its size argument.
	 */
	private static final int MAX_CACHE_COUNT = 50;

	private AutoLoadListView mListView;
	private QuestionAdapter mAdapter;
	/**
	 * Snapshot of mQuestionQueue, rebuilt after every load; the adapter reads only this array,
	 * which is always set before the adapter is created.
	 */
	private QuestionInfo[] mQuestions;
	/**
	 * Starts at -1 and becomes 0 once a refresh parses at least one question, so initStates shows
	 * the spinner only until the first non-empty refresh.
	 */
	private int mNewestId = -1;

	private Activity mContainerAct;

	private Handler mHandler;

	private ConfineQueue<QuestionInfo> mQuestionQueue;
	/**
	 * The running load, or null; kept so that a later request can cancel it.
	 */
	private AsyncTask<Void, Void, List<QuestionInfo>> mAsyncLoadTask;

	private ProgressBar mProgressBar;

	public MyQuestionsLayout(Activity context, Intent intent) {
		super(context);
		mContainerAct = context;
		initUI();
	}

	private void initUI() {
		mQuestionQueue = new ConfineQueue<QuestionInfo>(MAX_CACHE_COUNT);
		mListView = new AutoLoadListView(mContainerAct);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDividerHeight(Utils.dip2px(mContainerAct, 15));
		mListView.setOnLoadListener(this);
		mListView.setIsInversion(false);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setCacheColorHint(0);
		mListView.setBackgroundColor(Color.TRANSPARENT);
		mListView.setPadding(Utils.dip2px(mContainerAct, 20), 0,
				Utils.dip2px(mContainerAct, 20), 0);
		addView(mListView);
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * refresh selects which end of the queue receives the result and which direction is requested;
	 * showToast only controls the empty-result message, not the error one.
	 */
	private void asyncLoadQuestion(final boolean refresh, final int questionId,
			final boolean showToast, final AsyncListener listener) {
		if (mAsyncLoadTask != null) {
			mAsyncLoadTask.cancel(true);
			mAsyncLoadTask = null;
			// The cancelled task's listener never runs; a new listener hides the bar itself.
			if (listener == null) {
				hideProgressView();
			}
		}
		mAsyncLoadTask = new AsyncTask<Void, Void, List<QuestionInfo>>() {

			@Override
			protected List<QuestionInfo> doInBackground(Void... params) {
				// dir is 0 for a refresh and 1 for loading earlier items. questionId is the
				// reference id, 0 on refresh.
				// The queue is only touched on the UI thread, in onPostExecute.
				return getQuestionList(questionId, refresh ? 0
						: 1, refresh, showToast);
			}

			@Override
			protected void onPostExecute(List<QuestionInfo> res) {
				// A refresh that returns nothing keeps the current list; only a non-empty result
				// replaces the queue.
				if (refresh) {
					if (res != null && !res.isEmpty()) {
						mQuestionQueue.clear();
					}
					mQuestionQueue.pushToHeader(res);
				} else {
					mQuestionQueue.pushToFooter(res);
				}
				// The snapshot gives the adapter a fixed array instead of the live queue.
				Object[] items = mQuestionQueue.toArray();
				mQuestions = new QuestionInfo[items.length];
				for (int i = 0; i < items.length; i++) {
					mQuestions[i] = (QuestionInfo) items[i];
				}
				if (mAdapter == null) {
					mAdapter = new QuestionAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				mListView.onLoadComlete(!refresh, false);
				// Cleared on completion, so the next request finds nothing to cancel.
				mAsyncLoadTask = null;
				if (listener != null) {
					listener.onComplete(0, "");
				}
			};
		}.execute();
	}

	/**
	 * Runs on the background thread. Returns null on a server error, on an empty list or when the
	 * body is not valid JSON; if parsing fails partway, the items read so far are still returned.
	 * Example: error_code 1 shows the retry toast and yields null.
	 */
	private List<QuestionInfo> getQuestionList(int id, int dir,
			boolean isRefresh, boolean showToast) {
		List<QuestionInfo> res = null;
		HttpServerAgent httpDelegate = HttpServerAgentImpl
				.getInstance(mContainerAct);
		String url = CServiceConfig.getQuestionURL(mContainerAct, id, dir);
		String json = httpDelegate.doGetHttpResp(url);
		LogUtil.d(TAG, "\njson: " + json);
		try {
			JSONObject jObject = new JSONObject(json);
			int err_code = jObject.getInt("error_code");
			if (err_code == 0) {
				JSONObject contentJO = jObject.getJSONObject("content");
				JSONArray array = contentJO.getJSONArray("threads");
				int len = array.length();
				// An empty page returns null either way; the flag only decides whether the user is
				// told there is nothing newer or older.
				if (len <= 0 && showToast) {
					showToast(isRefresh ? "没有新的问题了" : "没有更早的问题了");
					return res;
				}
				for (int i = 0; i < len; i++) {
					if (res == null) {
						res = new ArrayList<QuestionInfo>();
					}
					JSONObject obJSONObject = array.getJSONObject(i);
					QuestionInfo q = new QuestionInfo();
					q.id = obJSONObject.getInt("id");
					q.time = obJSONObject.getString("time");
					q.description = obJSONObject.getString("content");
					q.status = obJSONObject.getInt("status");
					res.add(q);
					if (i == 0 && isRefresh) {
						mNewestId = 0;
					}
				}
			} else {
				// Shown whatever showToast is, so mHandler is needed on this path too.
				showToast("获取失败，请稍后重试！");
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "json parse exception!" + "\njson: " + json, e);
		} finally {
			LogUtil.d(TAG, "URL: " + url + "\nResult:\n" + json);
		}
		return res;
	}

	/**
	 * Called from the background thread; posting to mHandler moves the Toast onto the handler's
	 * thread.
	 */
	private void showToast(final String msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContainerAct, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A reused bar is detached from any parent first, because adding a view that already has a
	 * parent throws.
	 */
	private void showProgressView() {
		if (mProgressBar == null) {
			mProgressBar = new ProgressBar(mContainerAct);
		} else {
			ViewParent vp = mProgressBar.getParent();
			if (vp != null && vp instanceof ViewGroup) {
				((ViewGroup) vp).removeView(mProgressBar);
			}
		}

		LayoutParams fLParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fLParams.gravity = Gravity.CENTER;
		addView(mProgressBar, fLParams);
	}

	private void hideProgressView() {
		if (mProgressBar != null) {
			ViewParent vp = mProgressBar.getParent();
			if (vp != null && vp instanceof ViewGroup) {
				((ViewGroup) vp).removeView(mProgressBar);
			}
		}
	}

	@Override
	public void clearStates() {
		hideProgressView();
	}

	@Override
	public void initStates() {
		if (mNewestId < 0) {
			showProgressView();
		}
		// Reference id 0 with refresh asks for the newest page; the listener hides the spinner
		// shown above.
		asyncLoadQuestion(true, 0, false,
				new AsyncListener() {

					@Override
					public void onComplete(int rescode, String result) {
						hideProgressView();
					}
				});
	}

	@Override
	public View getView() {
		return MyQuestionsLayout.this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object o = ((Adapter) parent.getAdapter()).getItem(position);
		// Only QuestionInfo items are forwarded, and the detail screen receives the object itself
		// as msg.obj.
		if (o != null && o instanceof QuestionInfo && mHandler != null) {
			Message msg = Message.obtain();
			msg.what = CServiceConfig.MSG_GO_QUESTION_DETAIL;
			msg.obj = o;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onLoadEarlier() {
		// Older items are requested relative to the last question in the queue; with an empty
		// queue the reference id stays 0.
		int refId = 0;
		Object o = mQuestionQueue.getFooterLast();
		if (o != null && o instanceof QuestionInfo) {
			refId = ((QuestionInfo) o).id;
		}
		asyncLoadQuestion(false, refId, true, null);

	}

	@Override
	public void onRefresh() {
		asyncLoadQuestion(true, 0, true, null);
	}

	private class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mQuestions.length;
		}

		@Override
		public QuestionInfo getItem(int position) {
			return mQuestions[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids come from the object's hashCode, which QuestionInfo does not override.
			return mQuestions[position].hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are always QuestionListItemView, the only row type this adapter
			// creates.
			if (convertView != null) {
				((QuestionListItemView) convertView)
						.bindData(mQuestions[position]);
			} else {
				convertView = new QuestionListItemView(mContainerAct)
						.bindData(mQuestions[position]);
			}
			return convertView;
		}
	}

	private interface AsyncListener {
		void onComplete(int rescode, String result);
	}
}
