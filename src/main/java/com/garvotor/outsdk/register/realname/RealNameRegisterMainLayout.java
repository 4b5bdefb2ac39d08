/*
 * Runs a real-name registration screen inside an Activity: the constructor adds a hidden form view
 * and a non-cancelable progress overlay, and the form talks back through the listener field.
 * register sends the entered name and id to a remote authentication endpoint on an AsyncTask, and
 * onPostExecute parses the JSON reply and then reveals the form, shows a toast, or finishes the
 * Activity. State shared across these steps is mRegSwitcher (from the reply's "switch"),
 * isCheckRegisterSwitcher (set per register call, read in the background task and in setResult)
 * and progressCancelable. The Activity is closed with RESULT_CODE_REGISTER from operationByFlag or
 * RESULT_CODE_REAL_NAME_REGISTER from startGame.
 */
package com.garvotor.outsdk.register.realname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.sdk.protocols.ProtocolConfigs;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameRegisterMainLayout extends FrameLayout {
	private static final String TAG = "RealNameRegisterMainLayout";
	public static final String TO_VIEW_PROTOCAL = "to_view_protocal";
	public static final String TO_NAME_REGISTER = "to_name_register";
	public static final String TO_SHOW_PROGRESS = "to_show_progress";
	public static final String TO_START_GAME = "to_start_game";
	public static final String TO_BACK_BY_TITLEBAR = "to_back_by_titlebar";
	public static final String TO_REAL_NAME_REGISTER = "to_real_name_register";
	/**
	 * Whether back may dismiss the current overlay; set by each showProcess call and reset to true
	 * after each request finishes.
	 */
	private boolean progressCancelable = true;
	/**
	 * Stays false until a reply arrives; then true only when the reply's "switch" equals "1".
	 */
	private boolean mRegSwitcher = false;
	/**
	 * Overwritten by every register call, so a later call changes how the reply to an earlier
	 * request is handled.
	 */
	private boolean isCheckRegisterSwitcher = false;
	private Activity mContainer;
	private ProgressView mProgressView;
	private RealNameRegisterView mRealNameRegisterView;
	private Intent mIntent;
	private RealNameRegisterOperationListener mRealNameRegisterOperationListener = new RealNameRegisterOperationListener() {
		public void register(String inputName, String inputId, boolean checkRealNameRegisterSwitcher) {		
			RealNameRegisterMainLayout.this.isCheckRegisterSwitcher = checkRealNameRegisterSwitcher;
			
			// Hiding the keyboard is best effort: if nothing has focus, getCurrentFocus returns
			// null and the resulting exception is swallowed so the callback still runs. Flag 2 is
			// InputMethodManager.HIDE_NOT_ALWAYS.
			try {
				InputMethodManager imm = (InputMethodManager) RealNameRegisterMainLayout.this.mContainer
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(RealNameRegisterMainLayout.this.mContainer.getCurrentFocus().getWindowToken(), 2);
			} catch (Exception localException) {
			}
			
			// A real registration adds a non-cancelable overlay; a switcher check adds none.
			if(!checkRealNameRegisterSwitcher){
				RealNameRegisterMainLayout.this.showProcess(
						OutRes.getString(OutRes.string.real_name_reg_account_process), false);
			}
			
			RealNameRegisterMainLayout.this.realNameRegister(inputName, inputId);
		}

		public void operationByFlag(String paramString, Object paramObject) {
			try {
				InputMethodManager imm = (InputMethodManager) RealNameRegisterMainLayout.this.mContainer
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(RealNameRegisterMainLayout.this.mContainer.getCurrentFocus().getWindowToken(), 2);
			} catch (Exception localException) {
			}
			if (TO_SHOW_PROGRESS.equals(paramString)) {
				String msg = (String) paramObject;
				// The tip is trimmed and padded with four spaces on each side, and this overlay
				// can be dismissed with back.
				msg = "    " + msg.trim() + "    ";
				RealNameRegisterMainLayout.this.showProcess(msg, true);
			} else if (TO_START_GAME.equals(paramString)) {
				// Expects a list of at least three strings in the order name, password, type; they
				// are returned to the caller under RESULT_CODE_REGISTER.
				List<String> info = ((List<String>) paramObject);
				String outLoginName = info.get(0);
				String outLoginPwd = info.get(1);
				String outLoginType = info.get(2);

				Intent iData = new Intent();
				iData.putExtra("login_name", outLoginName);
				iData.putExtra("login_pwd", outLoginPwd);
				iData.putExtra("login_type", outLoginType);
				RealNameRegisterMainLayout.this.mContainer.setResult(ProtocolConfigs.RESULT_CODE_REGISTER, iData);
				RealNameRegisterMainLayout.this.mContainer.finish();
			} else if (TO_REAL_NAME_REGISTER.equals(paramString)) {
				Intent iData = new Intent();
				List<String> info = ((List<String>) paramObject);
				// A null list is allowed here, and an Intent with no extras is returned under the
				// same code. Flags not matched by any branch only hide the keyboard.
				if (info != null) {
					String outLoginName = info.get(0);
					String outLoginPwd = info.get(1);
					String outLoginType = info.get(2);
					iData.putExtra("login_name", outLoginName);
					iData.putExtra("login_pwd", outLoginPwd);
					iData.putExtra("login_type", outLoginType);
				}
				RealNameRegisterMainLayout.this.mContainer.setResult(ProtocolConfigs.RESULT_CODE_REGISTER, iData);
				RealNameRegisterMainLayout.this.mContainer.finish();
			}
		}

		public boolean isRegSwitcherOn() {
			return RealNameRegisterMainLayout.this.mRegSwitcher;
		}
	};

	private void initUI() {
		this.mRealNameRegisterView = new RealNameRegisterView(this.mContainer);
		this.mRealNameRegisterView.setOperationListener(this.mRealNameRegisterOperationListener);
		addView(this.mRealNameRegisterView);
		// The view stays hidden until setResult decides to show it.
		this.mRealNameRegisterView.setVisibility(View.GONE);
		// Because this overlay is non-cancelable, back is consumed and the overlay stays until the
		// first request completes.
		showProcess(OutRes.getString(OutRes.string.real_name_reg_account_request), false);
	}

	public RealNameRegisterMainLayout(Context paramContext, Intent intent) {
		super(paramContext);
		this.mContainer = ((Activity) paramContext);
		this.mIntent = intent;
		initUI();
	}

	public void showProcess(String paramString, boolean cancelable) {
		this.progressCancelable = cancelable;
		// Each call adds a new overlay and overwrites the field, so hideProgress removes only the
		// most recent one.
		this.mProgressView = new ProgressView(this.mContainer);
		this.mProgressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
		this.mProgressView.setViewTips(paramString);
		this.mProgressView.show();
		addView(this.mProgressView);
	}

	public boolean onBackPressed() {
		// Returns true when back is consumed. With no overlay, hideProgress returns false, so the
		// Activity finishes if the switcher is off and false is returned. With a non-cancelable
		// overlay, hideProgress returns true without removing it.
		boolean isHide = true;
		if (!hideProgress(true)) {
			if (!this.mRegSwitcher) {
				startGame();
			}
			isHide = false;
		}
		return isHide;
	}

	public boolean hideProgress(boolean toCancel) {
		boolean flag = true;
		// With toCancel false the overlay is removed regardless of progressCancelable; the result
		// is false only when removal was attempted and no overlay existed.
		if ((!toCancel) || (this.progressCancelable)) {
			if (this.mProgressView != null) {
				this.mProgressView.hide();
				removeView(this.mProgressView);
				this.mProgressView = null;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	private void realNameRegister(final String name, final String idcard) {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... paramArrayOfVoid) {
				StringBuilder params = new StringBuilder();
				// "1000" is sent when only the register switcher is being checked
				String qid = "1000";
				// Otherwise the id comes from the caller's Intent extra; if that extra is absent
				// the query carries "qid=null".
				if(!isCheckRegisterSwitcher){
					qid = mIntent.getStringExtra("qihoo_user_id");
				}
				LogUtil.d(TAG, "get qid = " + mIntent.getStringExtra("qihoo_user_id"));
				params.append("qid=" + qid);
				// Only the name is URL-encoded; the id is appended as given.
				params.append("&name=" + URLEncoder.encode(name));
				params.append("&id=" + idcard);

				String baseUrl = "https://openapi.360.cn/internal/authentication.json?";
				String url = baseUrl + params.toString();
				LogUtil.d(TAG, "real name register url is " + baseUrl);
				return HttpServerAgentImpl.getInstance(RealNameRegisterMainLayout.this.mContainer).doGetHttpResp(url);
			}

			protected void onPostExecute(String paramString) {
				LogUtil.d(TAG, "real name register result is " + paramString);
				RealNameRegisterMainLayout.this.postRealNameRegisterResult(paramString);
				// The reply is handled before the overlay is removed with toCancel false, so the
				// removal works even for a non-cancelable overlay.
				RealNameRegisterMainLayout.this.hideProgress(false);
				RealNameRegisterMainLayout.this.progressCancelable = true;
			}
		}.execute(new Void[0]);
	}

	private void postRealNameRegisterResult(String data) {
		// An empty or unparsable reply reaches setResult(null), which does nothing: the overlay
		// goes away and the form keeps its current visibility.
		if (!TextUtils.isEmpty(data)) {
			try {
				setResult(new JSONObject(data));
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(null);
			}
		} else {
			setResult(null);
		}
	}

	private void setResult(JSONObject data) {
		if (data != null) {
			try {
				// The reply must hold a "content" string that is itself JSON with a "ret" object;
				// an empty content shows "error_msg" and finishes.
				String contentString = data.getString("content");
				if (TextUtils.isEmpty(contentString.toString())) {
					String errorMsg = data.getString("error_msg");
					ToastUtil.show(getContext(), errorMsg, 0, 80);
					startGame();
				} else {
					JSONObject content = new JSONObject(contentString);
					JSONObject retData = content.getJSONObject("ret");

					mRegSwitcher = retData.getString("switch").equals("1");
					LogUtil.d(TAG, "ret data = " + retData);
					
					String msg = retData.getString("msg");
					LogUtil.d(TAG, "real name register switcher = " + mRegSwitcher + ",isCheckRegisternSwitcher = "
							+ isCheckRegisterSwitcher);
					if (isCheckRegisterSwitcher) {
						boolean isInternalInvoke = this.mIntent.getBooleanExtra("is_internal_invoke", false);
						LogUtil.d(TAG, "setResult, isInternalInvoke = " + isInternalInvoke);
						if(!isInternalInvoke){
							// Not invoked internally: always show the real name register view.
							mRealNameRegisterView.setVisibility(VISIBLE);
						}else{
							// Only a prompt of "1" reveals the form; any other value finishes the
							// Activity.
							String prompt = retData.getString("prompt");
							if(prompt != null && prompt.equals("1")){
								mRealNameRegisterView.setVisibility(VISIBLE);
							}else{
								startGame();
							}
						}
					} else {
						int code = -1;
						// A missing or empty code stays -1. Example: code "999" finishes even when
						// switch is "1"; code "0" with switch "1" shows msg and keeps the form;
						// code "0" with switch "0" finishes.
						if(!TextUtils.isEmpty(retData.optString("code"))){
							code = Integer.parseInt(retData.getString("code"));
						}
						if(code == 999){
							startGame();
						} else {
							if (mRegSwitcher) {
								ToastUtil.show(getContext(), msg, 0, 80);
							} else {
								startGame();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any missing key or parse failure is only logged, and the Activity stays open.
				LogUtil.e(TAG, e.getMessage(), e);
			}
		}
	}

	private void startGame() {
		// The Intent the screen was started with is returned unchanged.
		Intent intent = mIntent;
		this.mContainer.setResult(ProtocolConfigs.RESULT_CODE_REAL_NAME_REGISTER, intent);
		this.mContainer.finish();
	}

	public static abstract interface RealNameRegisterOperationListener {
		public abstract void register(String name, String idcard, boolean checkRealNameRegisterSwitcher);

		public abstract void operationByFlag(String flag, Object data);

		public abstract boolean isRegSwitcherOn();
	}

	public static abstract interface RealNameRegisterListener  {
		public abstract void onResult(boolean hasRegistered, Map<String, String> userInfo);
	}
}
