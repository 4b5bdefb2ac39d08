/*
 * Keeps one push connection for the current qid while the app is visible and passes each received
 * message body to the registered observers. start stores the qid and starts the background thread
 * once; the thread connects a MiopClient when isOnTaskTop holds, reads and acknowledges messages
 * until the qid changes or the app leaves the foreground, then closes the client and sleeps with a
 * doubling delay capped at 300 seconds. It exits when the weakly held context is collected.
 */
package com.qihoo.miop;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo.miop.message.Message;
import com.qihoo.miop.message.MessageData;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MessageCenter {
	private static final String DEFAULT_CHANNEL_URL = "message.openapi.vendor.example";
	private static final int KEEP_ALIVE_TIME_SEC = 300;
	private static final String TAG = "MessageCenter";
	private static MessageCenter sSelf;
	private ArrayList<MessageObserver> mObserverList;
	private WeakReference<Context> mContextRef;
	public interface MessageObserver {
		public void update(String message);
	}

	private Thread mMessageThread;
	private String mQid;
	private String mLastQid;
	private int mSleepSecond = 1; /* seconds; the sleep waits mSleepSecond << 10 ms */

	private MessageCenter(Context context) {
		mContextRef = new WeakReference<Context>(context);
		mObserverList = new ArrayList<MessageObserver>();
		mMessageThread = new Thread(new Runnable() {

			@Override
			public void run() {
				final String appId = String.valueOf(Utils
						.getAppId(mContextRef.get()));
				while (true) {
					final Context context = mContextRef.get();
					if (context == null) {
						LogUtil.i(TAG, "context is null, exit message thread");
						break;
					}

					if (isOnTaskTop()) {
						MiopClient client = null;
						// The lock pairs reading mQid with recording mLastQid, so a start that
						// changes the qid is seen by the loop test below.
						synchronized (MessageCenter.this) {
							// mQid is already set here, since only start starts this thread and it
							// sets mQid first.
							client = new MiopClient(mQid.concat("@msdk"),
									KEEP_ALIVE_TIME_SEC, (short) 3, appId);
							mLastQid = mQid;
						}
						try {
							LogUtil.i(TAG, "start a new heart beat loop for qid: "
									+ mQid);
							client.connect();
							// A successful connect resets the backoff, so after a disconnect the
							// next check comes about 1 s later.
							mSleepSecond = 1;
							// Calling start with a new qid ends this loop after the current
							// receive returns, and the outer loop reconnects with the new qid.
							while (mQid.equals(mLastQid) && isOnTaskTop()) {
								Message message = client.receiveMessage();
								List<MessageData> data = message
										.getMessageDatas();
								for (int messageCount = 0; messageCount < data
										.size(); ++messageCount) {
									String msg = data.get(messageCount)
											.getBody();
									LogUtil.d(TAG, "got message: " + msg);
									notifyObserver(msg);
								}
								client.sendAckMessage();
								LogUtil.d(TAG, "Heart beat sended");
							}
							LogUtil.i(TAG, "heart beat loop exit");
						} catch (UnknownHostException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (Exception e2) {
							e2.printStackTrace();
						} finally {
							try {
								client.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Worked steps: 256 sleeps 262144 ms and doubles to 512, which is capped to
					// 300 next time, giving 307200 ms; the stored value then doubles to 600 and is
					// capped again.
					mSleepSecond = (mSleepSecond > KEEP_ALIVE_TIME_SEC) ? KEEP_ALIVE_TIME_SEC
							: mSleepSecond;
					LogUtil.i(TAG, "sleep " + mSleepSecond
							+ " seconds before next check");
					try {
						Thread.sleep(mSleepSecond << 10);
					} catch (InterruptedException e) {
						// An interrupt only cuts the current sleep short; the loop continues.
						e.printStackTrace();
					}
					mSleepSecond = mSleepSecond << 1;
				}
			}
		});
	}

	/**
	 * The first caller's context is kept; contexts passed later are ignored.
	 */
	public static synchronized MessageCenter getInstance(Context context) {
		if (sSelf == null) {
			sSelf = new MessageCenter(context);
		}
		return sSelf;
	}

	public void addObserver(MessageObserver ob) {
		synchronized (MessageCenter.this) {
			mObserverList.add(ob);
		}
	}

	public void removeObserver(MessageObserver ob) {
		synchronized (MessageCenter.this) {
			mObserverList.remove(ob);
		}
	}

	private void notifyObserver(String message) {
		// Observers run on the message thread while the lock is held, so add, remove and start
		// wait until every update returns.
		synchronized (MessageCenter.this) {
			int size = mObserverList.size();
			for (int i = 0; i < size; ++i) {
				mObserverList.get(i).update(message);
			}
		}
	}

	public void sendMessage(String from, String tos, String data,
			boolean isDurable) {
		// Posts over port 80 as protocol version 3, on the caller's thread; failures are printed
		// and not reported back.
		SenderClient client = new SenderClient(from, DEFAULT_CHANNEL_URL, "80");
		client.setVersion(3);
		try {
			client.Post(tos, data, isDurable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isOnTaskTop() {
		boolean isTop = false;
		Context context = mContextRef.get();
		if (context != null) {
			ActivityManager tasksManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = tasksManager.getRunningTasks(1);
			if (tasks.isEmpty()) { // since API 21 only the app's own tasks, maybe none
				return false;
			}
			ActivityManager.RunningTaskInfo rti = tasks.get(0);
			String topPkgName = rti.topActivity.getPackageName();
			LogUtil.d(TAG, "top package: " + topPkgName);

			KeyguardManager keyguard = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			boolean isKeyguarded = keyguard.inKeyguardRestrictedInputMode();
			LogUtil.d(TAG, "is in keyguard mode? " + isKeyguarded);
			// All three must hold: our package is on top, input is not locked by the keyguard, and
			// Utils reports the process as foreground.
			isTop = context.getPackageName().equals(topPkgName)
					&& !isKeyguarded && Utils.isProcessForeground();
		}

		return isTop;
	}

	public void start(String qid) {
		if (!TextUtils.isEmpty(qid)) {
			synchronized (MessageCenter.this) {
				mQid = qid;
			}
			if (mMessageThread.getState() == Thread.State.NEW) { // a thread runs once
				mMessageThread.start();
			}
		} else {
			LogUtil.w(TAG, "qid is empty, can not build push connection");
		}
	}
}
