/*
 * Builds a phone-binding screen and runs it as a state machine: optionally log in with the current
 * phone number and its password, enter a new number, get an SMS code (caught from an incoming SMS
 * or typed), unbind the old number, then bind the new one. Each step is a BindPhoneUi subclass
 * created once per state id. setUiState stops the old step, stores the id in the BindIntent, then
 * calls onStart to set visibility and doTasks to start work. Server replies come back through
 * CancelableCallback objects that a waiting step cancels when it is left. onFinished ends the
 * flow, handing a JSON string or null to the listener or the hosting activity.
 */
package com.garvotor.outsdk.bindphone.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.AccountUtils;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.bindphone.BindIntent;
import com.garvotor.outsdk.bindphone.BindState;
import com.garvotor.outsdk.task.CancelableCallback;
import com.garvotor.outsdk.task.QucAccountBind;
import com.garvotor.outsdk.task.QucDelAccountBind;
import com.garvotor.outsdk.task.QucLogin;
import com.garvotor.outsdk.task.QucSendSmsCode;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.GarvoTorMd5Util;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.outsdk.view.DrawCodeShorter;
import com.garvotor.outsdk.view.DrawCodeShorterImpl;
import com.garvotor.outsdk.view.ProgressBarView;
import com.garvotor.sdk.protocols.ActivityInitInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DrawCodeShorter by forwarding every layout and drawable helper to mDrawer. The state
 * ids that setUiState and getUiInstance use without qualification, such as UI_INIT and
 * BIND_SUCCESS, come through the BindState interface.
 */
public class BindPhoneView extends RelativeLayout implements BindState,DrawCodeShorter {
	/**
	 * Receives the end result when a listener is set: null when the user cancels through
	 * doUserCancel, or the success JSON from doNotifySuccess. These are the only two callers of
	 * onFinished.
	 */
	public interface BindPhoneViewListener {
		void onFinished(String garvoTorCallbackMap);
	}

	/**
	 * Base for each step. onStart hides every optional section, so a subclass only has to show
	 * what its step needs. The bind-phone note is not in this list and stays visible in every
	 * step. The default onBack leaves the whole flow as a user cancel.
	 */
	private abstract class BindPhoneUi {
		public void onStart() {
			hideUser360Text();
			hideSuggestBindText();
			hideModifyBindText();
			hidePasswordInputLayout();
			hidePhoneNumInputLayout();
			hideAutoSendSmsCodeNote();
			hideSmsCodeInputLayout();
			hideBindNowOrNextStepBtn();
			hideDoItLaterOrCancelModifyBtn();
			mBindPhoneSuccessLayout.setVisibility(GONE);
			mConfirmBtn.setVisibility(GONE);
			mProgressView.hide();
			mProgressBarView.hide();
		}

		/**
		 * Empty by default. Steps that start requests or timers override it to cancel them when
		 * setUiState moves away.
		 */
		public void onStop() {
		};

		/**
		 * doUserCancel reaches onFinished, whose ensureAllRelease already calls onStop on the
		 * current step, so on this path onStop runs twice in a row.
		 */
		public void onBack() {
			doUserCancel();
			onStop();
		}

		/**
		 * Called by setUiState right after onStart, so work started here sees the layout already
		 * set up for the step.
		 */
		public abstract void doTasks();
	}

	/**
	 * Final step: shows the bound number with the confirm button. Confirm and back both report
	 * success.
	 */
	private class BindSuccess extends BindPhoneUi {
		@Override
		public void onStart() {
			LogUtil.d(TAG, "BindSuccess onStart");
			super.onStart();
			showTitleText();
			// getBindPhoneSuccessText formats the number saved as the new phone. If normalising it
			// gives an empty result, the message is left empty.
			mBindPhoneSuccessText
					.setText(getBindPhoneSuccessText(mBindIntent
							.getNewPhoneNum()));
			mBindPhoneSuccessLayout.setVisibility(VISIBLE);
			mConfirmBtn.setVisibility(VISIBLE);
			// mConfirmBtn is shown only by this step, so this is the only listener it ever gets.
			mConfirmBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doNotifySuccess();
				}
			});
		}

		@Override
		public void doTasks() {
		}

		/**
		 * Back after a successful bind still reports success rather than cancel, so the caller
		 * learns of the bind either way.
		 */
		@Override
		public void onBack() {
			doNotifySuccess();
		}
	}

	/**
	 * Entry step: shows only the title, then doTasks moves on at once to the first interactive
	 * step.
	 */
	private class UiInit extends BindPhoneUi {
		@Override
		public void onStart() {
			LogUtil.d(TAG, "UiInit onStart");
			super.onStart();
			showTitleText();
		}

		@Override
		public void doTasks() {
			// When both a show name and a current phone number are present, the password for the
			// current number is asked first. Any other combination goes straight to new-number
			// entry, in auto or manual form depending on isAutoVerify.
			if (mBindIntent.getShowName() != null) {
				if (mBindIntent.getCurrPhoneNum() != null) {
					setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
				} else {
					setUiStateUserInputNewPhoneNumOrSmsCode();
				}
			} else {
				setUiStateUserInputNewPhoneNumOrSmsCode();
			}
		}

		@Override
		public void onBack() {
			super.onBack();
		}
	}

	/**
	 * New-number entry for auto-verify mode. There is no code field, because
	 * WaitVerifyAndBindNewPhoneNum sends the code and reads it from the incoming SMS.
	 */
	private class UserInputNewPhoneNum extends BindPhoneUi {
		@Override
		public void onStart() {
			LogUtil.d(TAG, "UserInputNewPhoneNum onStart");
			super.onStart();
			showTitleText();
			showUser360Text();
			showSuggestBindText();
			showPhoneNumInputLayout();
			showAutoSendSmsCodeNote();
			showBindNowBtn();
			// The listener is set again on each entry because the same button gets a different
			// listener, or none, in other steps.
			mBindNowOrNextStepBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Old tips are cleared before validation, so only the result of this attempt
					// can be shown. saveInputedPhoneNum sets and shows a new tip on failure.
					setPhoneNumEditTips(null);// 清除之前信息
					hidePhoneNumEditTips();
					setSmsCodeEditTips(null);
					hideSmsCodeEditTips();// 清除之前信息
					boolean isInputPhoneNumOk = saveInputedPhoneNum();
					if (isInputPhoneNumOk) {
						// The stored code is cleared so the waiting step's doTaskAuto takes the
						// send-code branch, instead of going straight to unbind or bind with a
						// stale code.
						mBindIntent.setSmsCode(null);
						setUiState(WAIT_VERIFY_AND_BIND_NEW_PHONE_NUM);
					}
				}
			});
			showDoItLaterOrCancelModifyBtn();
			requestFocus(mPhoneNumEdit, mClearPhoneNum);
		}

		@Override
		public void doTasks() {
		}

		@Override
		public void onBack() {
			super.onBack();
		}
	}

	/**
	 * New-number entry for manual mode. The user asks for a code with mGetCodeBtn and types it in;
	 * the bind button then passes both values to the waiting step.
	 */
	private class UserInputNewPhoneNumAndSmsCode extends BindPhoneUi {
		/**
		 * Held so onStop and onBack can cancel a send-code request that is still in flight.
		 */
		private CancelableCallback mOnResponseSendSmsCode;

		@Override
		public void onStart() {
			LogUtil.d(TAG, "UserInputNewPhoneNumAndSmsCode onStart");
			super.onStart();
			showTitleText();
			showUser360Text();
			showSuggestBindText();
			showPhoneNumInputLayout();
			showSmsCodeInputLayout();// 显示获取验证码
			mGetCodeBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// waitNextSmsCodePermission sets this to 120 and the countdown runnable lowers
					// it about once a second. Taps are therefore ignored for about two minutes,
					// unless a failed reply zeroes the count through resetNextSmsCodePermission.
					if (mRequetSmsCodeLeftSeconds > 0) {
						// 倒数计时中
						return;
					}
					setPhoneNumEditTips(null);// 清除之前信息
					hidePhoneNumEditTips();
					setSmsCodeEditTips(null);
					hideSmsCodeEditTips();// 清除之前信息
					boolean isInputPhoneNumOk = saveInputedPhoneNum();
					// On a bad number the tip is already shown by saveInputedPhoneNum.
					// doSmartFocus then puts the cursor in the phone field, because
					// mPhoneNumEditTipsText is non-null.
					if (isInputPhoneNumOk) {
						doSendSmsCode();
					} else {
						doSmartFocus();
					}
				}
			});
			showBindNowBtn();
			mBindNowOrNextStepBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setPhoneNumEditTips(null);// 清除之前信息
					hidePhoneNumEditTips();
					setSmsCodeEditTips(null);
					hideSmsCodeEditTips();// 清除之前信息
					// The code is checked only once the number passes. At most one tip is set per
					// tap, which lets doSmartFocus tell which field to focus.
					boolean isInputPhoneNumOk = saveInputedPhoneNum();
					if (isInputPhoneNumOk) {
						boolean isInputSmsCodeOk = saveInputedSmsCode();
						if (isInputSmsCodeOk) {
							// The waiting step finds both a number and a code in mBindIntent and
							// goes straight to unbind or bind.
							setUiState(WAIT_VERIFY_AND_BIND_NEW_PHONE_NUM);
							return;
						}
					}
					doSmartFocus();
				}
			});
			showDoItLaterOrCancelModifyBtn();
			doSmartFocus();
		}

		/**
		 * Each branch ends with the field that needs fixing; the first requestFocus call only
		 * passes focus through the other field and syncs its clear icon. The tips are tested for
		 * null, not emptiness, so any tip that has been set decides the target, including one set
		 * by a server reply.
		 */
		private void doSmartFocus() {
			if (mPhoneNumEditTipsText != null) {
				// 手机号有问题，重输手机号
				requestFocus(mSmsCodeEdit, mClearSmsCode);
				requestFocus(mPhoneNumEdit, mClearPhoneNum);
			} else if (mSmsCodeEditTipsText != null) {
				// 验证码有问题，重输验证码
				requestFocus(mPhoneNumEdit, mClearPhoneNum);
				requestFocus(mSmsCodeEdit, mClearSmsCode);
			} else {
				// 默认 输入手机号
				requestFocus(mSmsCodeEdit, mClearSmsCode);
				requestFocus(mPhoneNumEdit, mClearPhoneNum);
			}
		}

		@Override
		public void doTasks() {
		}

		@Override
		public void onBack() {
			cancelAll();
			super.onBack();
		}

		@Override
		public void onStop() {
			cancelAll();
		}

		/**
		 * Shared by onStop and onBack, so a send-code request started here is cancelled whichever
		 * way the step is left.
		 */
		private void cancelAll() {
			if (mOnResponseSendSmsCode != null) {
				mOnResponseSendSmsCode.cancel();
			}
		}

		/**
		 * Normalises the number that saveInputedPhoneNum just stored. If it is empty before or
		 * after getFormalPhoneNum, nothing is sent and the countdown is not started.
		 */
		private void doSendSmsCode() {
			LogUtil.d(TAG, "尝试请求发送校验码");
			String newPhoneNum = mBindIntent.getNewPhoneNum();
			if (!TextUtils.isEmpty(newPhoneNum)) {
				newPhoneNum = AccountUtils.getFormalPhoneNum(newPhoneNum);
				if (!TextUtils.isEmpty(newPhoneNum)) {
					mOnResponseSendSmsCode = doSendSmsCode(newPhoneNum);
					// The countdown starts when the request goes out, not when it succeeds. The
					// reply handler zeroes it again on any failure.
					waitNextSmsCodePermission();
				}
			}
		}

		/**
		 * Sends the code request for this number and returns the callback so the caller can keep
		 * it for cancelling. errno 0 leaves the countdown running. 1401 puts its tip on the code
		 * field, and every other non-zero errno puts it on the phone field. Unknown values are
		 * appended to a generic text: errno 9999 gives the bind_phone_unknown_errno text followed
		 * by 9999.
		 */
		private CancelableCallback doSendSmsCode(String newPhoneNum) {
			LogUtil.d(TAG, "请求发送校验码到：" + newPhoneNum);
			CancelableCallback onReqSendSmsCode = new CancelableCallback() {
				@Override
				public void onGotContent(int localErrCode, String localErrMsg,
						JSONObject remoteContent) {
					boolean isSent = false;
					if (remoteContent != null) {
						LogUtil.d(TAG, "mOnReqSendSmsCode="
								+ remoteContent.toString());
						if (localErrCode == 0) {
							try {
								int errno = remoteContent
										.getInt("errno");
								switch (errno) {
								case 0:
									// 成功
									isSent = true;
									break;
								case 1107:
									// 手机号不能为空
									setPhoneNumEditTips(getString(OutRes.string.phone_num_cannot_empty));
									break;
								case 1100:
									// 手机号无效
									setPhoneNumEditTips(getString(OutRes.string.phone_num_illegal));
									break;
								case 1105:
									// 手机号不存在
									setPhoneNumEditTips(getString(OutRes.string.phone_num_not_exist));
									break;
								case 1106:
									// 这个手机号已经被其它人绑定了，不可以再绑了
									setPhoneNumEditTips(getString(OutRes.string.phone_num_already_bind_other_account));
									break;
								case 1353:
									// 验证错误次数太多，请稍后再试
									setPhoneNumEditTips(getString(OutRes.string.phone_sms_code_too_many_errors));
									break;
								case 1400:
									// 获取短信验证码条件不符合
									setPhoneNumEditTips(getString(OutRes.string.send_sms_code_condition_illegal));
									break;
								case 1401:
									// 发校验码太频繁
									setSmsCodeEditTips(getString(OutRes.string.send_sms_code_interval_too_short));
									break;
								case 1402:
								case 1403:
									// 发送手机验证码达到最大数量
									setPhoneNumEditTips(getString(OutRes.string.send_sms_code_too_many_times_today));
									break;
								case 1450:
									setPhoneNumEditTips(getString(OutRes.string.send_sms_code_err_ip_forbid));
									break;
								case 1451:
									setPhoneNumEditTips(getString(OutRes.string.send_sms_code_err_phone_forbid));
									break;
								default:
									setPhoneNumEditTips(getString(OutRes.string.bind_phone_unknown_errno)
											+ errno);
									break;
								}
								// Both tip bubbles are refreshed because the error may sit in
								// either field. A field whose stored tip is null or empty stays
								// hidden.
								if (!isSent) {
									resetNextSmsCodePermission();
									showSmsCodeEditTips();
									showPhoneNumEditTips();
								}
								// Returning here keeps a parsed reply, success or error, from also
								// running the fallback below.
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// Reached when there is no reply body, a non-zero local error code, or no
					// readable errno. Only the countdown is released, and the phone tip is shown
					// again with whatever text it already held.
					resetNextSmsCodePermission();
					showPhoneNumEditTips();
				}
			};
			new QucSendSmsCode(mContainer, mBindIntent.getIntent()).execute(
					onReqSendSmsCode, new String[] { newPhoneNum, "2" });
			return onReqSendSmsCode;
		}
	}

	/**
	 * Asked when an existing binding is being changed. The user must enter the password that goes
	 * with the current number before a new one can be bound.
	 */
	private class UserInputPasswordOfCurrPhoneNum extends BindPhoneUi {
		@Override
		public void onStart() {
			LogUtil.d(TAG, "UserInputPasswordOfCurrPhoneNum onStart");
			super.onStart();
			showTitleText();
			showUser360Text();
			showModifyBindText();
			// Also shows any pending password tip, such as the text that a failed login reply
			// stored before returning to this step.
			showPasswordInputLayout();
			showNextStepBtn();
			mBindNowOrNextStepBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String password = mPasswordEdit.getText().toString()
							.trim();
					// The trimmed text is only checked for being non-empty here.
					// WaitLoginCurrPhoneNum reads it again from mPasswordEdit and sends it.
					if (!TextUtils.isEmpty(password)) {
						setPasswordEditTips(null);// 清除之前信息
						hidePasswordEditTips();
						setUiState(WAIT_LOGIN_CURR_PHONE_NUM);
					} else {
						setPasswordEditTips(getString(OutRes.string.bind_phone_password_cannot_empty));// 设置当前信息
						showPasswordEditTips();
					}
				}
			});
			showDoItLaterOrCancelModifyBtn();
			requestFocus(mPasswordEdit, mClearPassword);
		}

		@Override
		public void doTasks() {
		}

		@Override
		public void onBack() {
			super.onBack();
		}
	}

	/**
	 * Keeps the password layout on screen under a progress overlay while the login request runs.
	 * doTasks starts the request.
	 */
	private class WaitLoginCurrPhoneNum extends BindPhoneUi {
		private CancelableCallback mOnReqLogin;

		@Override
		public void onStart() {
			LogUtil.d(TAG, "WaitLoginCurrPhoneNum onStart");
			super.onStart();
			Utils.inputMethodHideNotAlways(mContainer);// 隐藏输入法
			showTitleText();
			showUser360Text();
			showModifyBindText();
			showPasswordInputLayout();
			showNextStepBtn();
			// The listener is detached, so taps on the still-visible button do nothing until the
			// reply moves to another step.
			mBindNowOrNextStepBtn.setOnClickListener(null);
			showDoItLaterOrCancelModifyBtn();
			mProgressView
					.setViewTips(getString(OutRes.string.phone_logining));
			mProgressView.show();
		}

		@Override
		public void doTasks() {
			doLogin();
		}

		/**
		 * The username is the current number normalised by getFormalPhoneNum. The trimmed password
		 * is passed through md5LowerCase, and only that result is sent. If the field was emptied
		 * in the meantime, the user is sent back to the password step instead.
		 */
		private void doLogin() {
			String username = AccountUtils.getFormalPhoneNum(mBindIntent
					.getCurrPhoneNum());// 先取旧手机号
			String password = mPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
			} else {
				String md5Pwd = GarvoTorMd5Util.md5LowerCase(password);
				mOnReqLogin = doLogin(username, md5Pwd);
			}
		}

		/**
		 * Back during login cancels the request and returns to the password step rather than
		 * leaving the flow.
		 */
		@Override
		public void onBack() {
			cancelAll();
			setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
		}

		@Override
		public void onStop() {
			cancelAll();
		}

		/**
		 * Nulling after cancel turns a second call into a no-op. onBack triggers one call directly
		 * and another through setUiState's onStop.
		 */
		private void cancelAll() {
			if (mOnReqLogin != null) {
				mOnReqLogin.cancel();
				mOnReqLogin = null;
			}
		}

		/**
		 * errno 0 moves on to new-number entry. Every other errno, known or not, stores a password
		 * tip and returns to the password step, where showPasswordInputLayout displays it. The
		 * local named mOnReqLogin shadows the field; the caller stores the returned value into the
		 * field.
		 */
		private CancelableCallback doLogin(String username, String md5Pwd) {
			CancelableCallback mOnReqLogin = new CancelableCallback() {

				@Override
				public void onGotContent(int localErrCode, String localErrMsg,
						JSONObject remoteContent) {
					if (remoteContent != null) {
						LogUtil.d(TAG, "mOnReqLogin=" + remoteContent.toString());
						if (localErrCode == 0) {
							try {
								int errno = remoteContent
										.getInt("errno");
								switch (errno) {
								case 0:
									// 登录成功
									setPasswordEditTips(null);// 清除当前错误信息
									hidePasswordEditTips();
									// mBindIntent still holds the current number, so the waiting
									// step will unbind it before binding the new one.
									setUiStateUserInputNewPhoneNumOrSmsCode();// 继续
									break;
								case 5009:
									// 用户名或密码错误
									setPasswordEditTips(getString(OutRes.string.bind_phone_wrong_password));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 5006:
									// 用户名不能为空
									setPasswordEditTips(getString(OutRes.string.bind_phone_account_cannot_empty));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 5002:
									// 密码不能为空
									setPasswordEditTips(getString(OutRes.string.bind_phone_password_cannot_empty));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 5008:
									// 账户未登录
									setPasswordEditTips(getString(OutRes.string.bind_phone_account_not_login));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 5007:
									// 手机号不存在，或者用户名密码未绑定(5007)
									setPasswordEditTips(getString(OutRes.string.bind_phone_already_unbind));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 5012:
									// 非法请求
									setPasswordEditTips(getString(OutRes.string.bind_phone_invalid_request));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 4001:
								case 4002:
									// 参数错误
									setPasswordEditTips(getString(OutRes.string.bind_phone_wrong_params));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 5099:
									// 未知错误
									setPasswordEditTips(getString(OutRes.string.bind_phone_unknown));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 5010:
									// 需要显示验证码
									setPasswordEditTips(getString(OutRes.string.bind_phone_show_captcha));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 5011:
									// 验证码错误
									setPasswordEditTips(getString(OutRes.string.bind_phone_wrong_captcha));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								case 5025:
									// 错误次数超过上限
									setPasswordEditTips(getString(OutRes.string.bind_phone_reach_max_wrong_password_limit));
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								default:
									setPasswordEditTips(getString(OutRes.string.bind_phone_unknown_errno)
											+ errno);
									setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
									break;
								}
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// Unreadable or failed replies return to the password step with whatever tip
					// was already stored.
					setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
				}
			};
			LogUtil.d(TAG, "old phone=" + mBindIntent.getCurrPhoneNum());
			new QucLogin(mContainer, mBindIntent.getIntent()).execute(
					mOnReqLogin, new String[] { username, md5Pwd });
			return mOnReqLogin;
		}
	}

	/**
	 * Runs the network chain. Each doTaskAuto call rereads mBindIntent and picks one action, and
	 * every successful reply that changes the intent calls doTaskAuto again. A change of binding
	 * in auto mode goes: send code, catch the SMS, unbind the old number, bind the new one,
	 * BIND_SUCCESS.
	 */
	private class WaitVerifyAndBindNewPhoneNum extends BindPhoneUi {
		/**
		 * One callback per request type, kept so cancelAll can cancel whichever are pending.
		 */
		private CancelableCallback mOnResponseSendSmsCode;
		private CancelableCallback mOnResponseUnbindCurrPhoneNum;
		private CancelableCallback mOnResponseBindNewPhone;
		/**
		 * A non-null mListenTimeOut also marks that the timeout and progress runnables are posted.
		 * ensureStopListenSmsCode sets it back to null once it removes them.
		 */
		private Runnable mListenTimeOut;
		private Runnable mIncrementProgress;
		/**
		 * Guards unregisterReceiver, which Android rejects with IllegalArgumentException for a
		 * receiver that is not registered.
		 */
		private boolean mIsListeningSmsCode = false;
		/**
		 * Reads the raw PDUs from the SMS_RECEIVED broadcast and scans only messages whose text
		 * contains the sms_code_keyword string. The first six-digit run found fills the code
		 * field, stops listening and schedules doTaskAuto.
		 */
		private BroadcastReceiver mSmsCodeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.d(TAG, "监听到短信：" + (intent != null ? intent.getAction() : "null"));
				if (intent.getAction().equals(SMS_RECEIVED)) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						Object[] pdus = (Object[]) bundle.get("pdus");
						SmsMessage[] messages = new SmsMessage[pdus.length];
						for (int i = pdus.length - 1; i >= 0; i--) {
							messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						}
						for (SmsMessage msg : messages) {
							String smsBody = msg.getMessageBody();
							if (TextUtils.isEmpty(smsBody)) {
								smsBody = msg.getDisplayMessageBody();
							}
							if (!TextUtils.isEmpty(smsBody)
									&& smsBody.contains(getString(OutRes.string.sms_code_keyword))) {
								smsBody = smsBody.trim();
								int len = smsBody.length();
								StringBuilder num = new StringBuilder();
								// 从短信中提取6位数字校验码
								for (int i = 0; i <= len; i++) {
									char ch = i < len ? smsBody.charAt(i) : ' ';
									if (Character.isDigit(ch)) {
										num.append(ch);
									} else {
										// A digit run is tested only when the first non-digit
										// after it, or the end of the text, arrives. Only a run of exactly SMS_CODE_LEN
										// digits is taken, and the first such run wins. In "code
										// 123456, valid" the run 123456 ends at the comma and is
										// used; runs of 5 or 7 digits are discarded.
										if (num.length() == SMS_CODE_LEN) {
											// Sets the bar to full, then stops the receiver and
											// timers before anything else, so the timeout cannot
											// fire while the bind starts.
											mProgressBarView.setProgress(MAX_PROGRESS);
											ensureStopListenSmsCode();
											String smsCode = num.toString();
											LogUtil.d(TAG, "提取校验码");
											mSmsCodeEdit.setText(smsCode);
											mBindIntent.setSmsCode(smsCode);
											// doTaskAuto runs 500 ms later on mHandler. By then
											// the code is already in mBindIntent, so it takes the
											// unbind or bind branch.
											mHandler.postDelayed(new Runnable() {
												public void run() {
													doTaskAuto();
												}
											}, 500);
											// Returns at the first accepted code. Later runs, and
											// later messages in the same broadcast, are ignored.
											return;
										}
										// Any non-digit that did not close a six-digit run throws
										// away the digits collected so far.
										num = new StringBuilder();
									}
								}
							}
						}
					}
				}
			}
		};

		/**
		 * Shows the same sections as the entry step, but with the bind button detached. The code
		 * field is hidden in auto mode and shown in manual mode.
		 */
		@Override
		public void onStart() {
			LogUtil.d(TAG, "WaitVerifyAndBindNewPhoneNum onStart");
			super.onStart();
			Utils.inputMethodHideNotAlways(mContainer);// 隐藏输入法
			showTitleText();
			showUser360Text();
			showSuggestBindText();
			showPhoneNumInputLayout();
			showAutoSendSmsCodeNote();
			showSmsCodeEditButAutoVerifyHide();
			showBindNowBtn();
			mBindNowOrNextStepBtn.setOnClickListener(null);// 取消监听事件
			showDoItLaterOrCancelModifyBtn();
		}

		@Override
		public void doTasks() {
			doTaskAuto();
		}

		/**
		 * Checks in this order: no usable new number goes to the entry step; no code sends one; a
		 * recorded current number gets unbound; otherwise the new number is bound.
		 * getIntentNewPhoneNum may already switch to the entry step itself. In that case the
		 * second switch in branch 4 is a no-op, because setUiState ignores a request for the
		 * current step.
		 */
		private void doTaskAuto() {
			String newPhoneNum = getIntentNewPhoneNum();
			String smsCode = getIntentSmsCode();
			String currPhoneNum = getIntentCurrPhoneNum();
			if (newPhoneNum != null) {
				if (smsCode != null) {
					if (currPhoneNum != null) {
						// 1. 解绑旧手机号
						mProgressBarView.hide();
						// The determinate bar is only for waiting on the SMS. Unbind and bind use
						// the overlay with a text note.
						mProgressView.show(getString(OutRes.string.phone_num_unbinding));
						doUnbindCurrPhoneNum();
					} else {
						// 2. 绑定新手机号
						mProgressBarView.hide();
						mProgressView.show(getString(OutRes.string.phone_num_binding));
						doBindNewPhoneNum();
					}
				} else {
					// 3. 发校验码
					showPhoneNumVerifyProgress();
					doSendSmsCode();
				}
			} else {
				// 4. 输入新手机号
				setUiStateUserInputNewPhoneNumOrSmsCode();
			}
		}

		/**
		 * Auto mode shows the bar from 0 so the SMS listener's ticker can fill it. Manual mode
		 * shows the plain overlay.
		 */
		private void showPhoneNumVerifyProgress() {
			String note = getString(OutRes.string.phone_num_verifing);
			if (mBindIntent.isAutoVerify()) {
				mProgress = 0;
				mProgressBarView.setProgress(mProgress);
				mProgressBarView.show(note);
			} else {
				mProgressView.show(note);
			}
		}

		/**
		 * Registers the SMS listener in both modes. In manual mode a successful reply switches
		 * steps, and onStop's cancelAll unregisters the listener again.
		 */
		private void doSendSmsCode() {
			LogUtil.d(TAG, "尝试请求发送校验码");
			String phoneNum = getIntentNewPhoneNum();
			if (phoneNum != null) {
				startListenSmsCode();
				mOnResponseSendSmsCode = doSendSmsCode(phoneNum);
				// Starts the shared countdown of about two minutes used by the manual step's
				// get-code button.
				waitNextSmsCodePermission();
			} else {
				// 出现错误，重建状态
				doTaskAuto();
			}
		}

		/**
		 * Sends the unbind for the current number. If the number no longer normalises, doTaskAuto
		 * picks the next action instead.
		 */
		private void doUnbindCurrPhoneNum() {
			LogUtil.d(TAG, "尝试解绑定老手机号");
			String currPhoneNum = getIntentCurrPhoneNum();
			if (currPhoneNum != null) {
				mOnResponseUnbindCurrPhoneNum = doUnbindCurrPhoneNum(currPhoneNum);
			} else {
				// 出现错误，重建状态
				doTaskAuto();
			}
		}

		/**
		 * Binding is sent only once no current number is recorded, that is after a successful
		 * unbind or when none existed. Otherwise doTaskAuto reroutes, for example to the unbind.
		 */
		private void doBindNewPhoneNum() {
			LogUtil.d(TAG, "尝试绑定新手机号");
			String newPhoneNum = getIntentNewPhoneNum();
			String smsCode = getIntentSmsCode();
			String currPhoneNum = getIntentCurrPhoneNum();
			if (smsCode != null && newPhoneNum != null && currPhoneNum == null) {
				mOnResponseBindNewPhone = doBindNewPhoneNum(newPhoneNum, smsCode);
			} else {
				// 出现错误，重建状态
				doTaskAuto();
			}
		}

		/**
		 * Can be called repeatedly, because the flag and the null check make later calls do
		 * nothing. Removing mIncrementProgress is what stops the bar, since that runnable reposts
		 * itself every 300 ms.
		 */
		private void ensureStopListenSmsCode() {
			if (mIsListeningSmsCode) {
				stopListenSmsCode();
			}
			if (mListenTimeOut != null) {
				mHandler.removeCallbacks(mListenTimeOut);
				mHandler.removeCallbacks(mIncrementProgress);
				mListenTimeOut = null;
			}
		}

		/**
		 * Cancels all three request kinds and stops SMS listening. Each reference is nulled, so a
		 * repeat call does nothing.
		 */
		private void cancelAll() {
			if (mOnResponseSendSmsCode != null) {
				mOnResponseSendSmsCode.cancel();
				mOnResponseSendSmsCode = null;
			}
			if (mOnResponseUnbindCurrPhoneNum != null) {
				mOnResponseUnbindCurrPhoneNum.cancel();
				mOnResponseUnbindCurrPhoneNum = null;
			}
			if (mOnResponseBindNewPhone != null) {
				mOnResponseBindNewPhone.cancel();
				mOnResponseBindNewPhone = null;
			}
			ensureStopListenSmsCode();
		}

		@Override
		public void onStop() {
			cancelAll();
			super.onStop();
		}

		/**
		 * Back here drops to manual entry instead of leaving. It also turns auto-verify off, so
		 * later calls to setUiStateUserInputNewPhoneNumOrSmsCode pick the manual step too.
		 */
		@Override
		public void onBack() {
			cancelAll();
			mBindIntent.setAutoVerify(false);
			setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
		}

		/**
		 * Registers for SMS on the activity and posts two runnables. One is a timeout after 30 000
		 * ms that falls back to manual entry with a prompt; the other is a ticker that adds 1 to
		 * mProgress every 300 ms. 30 000 / 300 gives about 100 ticks, matching MAX_PROGRESS, so
		 * the bar is nearly full when the timeout fires.
		 */
		private void startListenSmsCode() {
			LogUtil.d(TAG, "开始监听短信息");
			mContainer.registerReceiver(mSmsCodeReceiver, new IntentFilter(SMS_RECEIVED));
			mIsListeningSmsCode = true;
			mListenTimeOut = new Runnable() {
				public void run() {
					LogUtil.d(TAG, "监听短信息超时");
					ensureStopListenSmsCode();
					mBindIntent.setAutoVerify(false);
					setSmsCodeEditTips(getString(OutRes.string.pls_input_sms_code));
					setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
				}
			};
			mHandler.postDelayed(mListenTimeOut, MAX_LISTEN_SMS_CODE_INTERVAL);
			mIncrementProgress = new Runnable() {
				public void run() {
					// Shows the current value, then increments it. After
					// showPhoneNumVerifyProgress reset it to 0, the first tick at 300 ms shows 0
					// and the tick at 3 000 ms shows 9.
					mProgressBarView.setProgress(mProgress);
					mProgress++;
					mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
				}
			};
			mHandler.postDelayed(mIncrementProgress, PROGRESS_UPDATE_INTERVAL);
		}

		/**
		 * Only called through ensureStopListenSmsCode, which checks the listening flag first.
		 */
		private void stopListenSmsCode() {
			LogUtil.d(TAG, "停止监听短信息");
			mIsListeningSmsCode = false;
			mContainer.unregisterReceiver(mSmsCodeReceiver);
		}

		/**
		 * errno 0 in auto mode stays on this step and waits for the SMS or the timeout. In manual
		 * mode it switches to the manual step, and leaving this step runs onStop, which stops
		 * listening. Every failure resets the countdown and returns to an entry step. 1400 and
		 * 1401 put their tip on the code field and force the manual step. The rest use the phone
		 * tip and choose the auto or manual step from isAutoVerify.
		 */
		private CancelableCallback doSendSmsCode(String newPhoneNum) {
			LogUtil.d(TAG, "请求发送校验码到：" + newPhoneNum);
			CancelableCallback onResponseSendSmsCode = new CancelableCallback() {

				@Override
				public void onGotContent(int localErrCode, String localErrMsg,
						JSONObject remoteContent) {
					if (remoteContent != null) {
						LogUtil.d(TAG, "mOnReqSendSmsCode="
								+ remoteContent.toString());
						if (localErrCode == 0) {
							try {
								int errno = remoteContent
										.getInt("errno");
								switch (errno) {
								case 0:
									// 成功
									LogUtil.d(TAG, "请求发送校验码成功");
									if (mBindIntent.isAutoVerify()) {
										LogUtil.d(TAG, "自动校验，等待自动拦截校验码");
									} else {
										LogUtil.d(TAG, "手动校验，等待手动输入校验码");
										setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									}
									return;
								case 1107:
									// 手机号不能为空
									setPhoneNumEditTips(getString(OutRes.string.phone_num_cannot_empty));
									resetNextSmsCodePermission();
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1100:
									// 手机号无效
									setPhoneNumEditTips(getString(OutRes.string.phone_num_illegal));
									resetNextSmsCodePermission();
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1105:
									// 手机号不存在
									setPhoneNumEditTips(getString(OutRes.string.phone_num_not_exist));
									resetNextSmsCodePermission();
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1106:
									// 这个手机号已经被其它人绑定了，不可以再绑了
									setPhoneNumEditTips(getString(OutRes.string.phone_num_already_bind_other_account));
									resetNextSmsCodePermission();
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1353:
									// 验证错误次数太多，请稍后再试
									setPhoneNumEditTips(getString(OutRes.string.phone_sms_code_too_many_errors));
									resetNextSmsCodePermission();
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1400:
									// 获取短信验证码条件不符合
									setSmsCodeEditTips(getString(OutRes.string.send_sms_code_condition_illegal));
									resetNextSmsCodePermission();
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								case 1401:
									// 发校验码太频繁
									setSmsCodeEditTips(getString(OutRes.string.send_sms_code_interval_too_short));
									resetNextSmsCodePermission();
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								case 1402:
								case 1403:
									// 发送手机验证码达到最大数量
									setPhoneNumEditTips(getString(OutRes.string.send_sms_code_too_many_times_today));
									resetNextSmsCodePermission();
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1450:
									setPhoneNumEditTips(getString(OutRes.string.send_sms_code_err_ip_forbid));
									resetNextSmsCodePermission();
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1451:
									setPhoneNumEditTips(getString(OutRes.string.send_sms_code_err_phone_forbid));
									resetNextSmsCodePermission();
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								default:
									setPhoneNumEditTips(getString(OutRes.string.bind_phone_unknown_errno)
											+ errno);
									resetNextSmsCodePermission();
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								}
								if (errno != 0) {
									LogUtil.d(TAG, "请求发送校验码失败");
								}
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// Failures without a readable errno also release the countdown and return to
					// entry, keeping any earlier phone tip.
					LogUtil.d(TAG, "请求发送校验码失败");
					resetNextSmsCodePermission();
					setUiStateUserInputNewPhoneNumOrSmsCode();
				}
			};
			new QucSendSmsCode(mContainer, mBindIntent.getIntent())
			.execute(
					onResponseSendSmsCode, new String[] { newPhoneNum, "2" });
			return onResponseSendSmsCode;
		}

		/**
		 * Sends the account id from mBindIntent together with the current number. Every errno
		 * other than 0 stores a code-field tip and returns to the manual step, even in auto mode.
		 */
		private CancelableCallback doUnbindCurrPhoneNum(String currPhoneNum) {
			LogUtil.d(TAG, "请求解绑老手机号");
			// 调用解绑手机
			CancelableCallback onResponseUnbindCurrPhoneNum = new CancelableCallback() {
				@Override
				public void onGotContent(int localErrCode, String localErrMsg,
						JSONObject remoteContent) {
					if (remoteContent != null) {
						LogUtil.d(TAG, "onReqDelAccountBind="
								+ remoteContent.toString());
						if (localErrCode == 0) {
							try {
								int errno = remoteContent.getInt("errno");
								switch (errno) {
								case 0:
									// 成功
									LogUtil.d(TAG, "解绑老手机号成功");
									// Clearing the current number in both mBindIntent and
									// CurrentUser is what lets the following doTaskAuto take the
									// bind branch. The phone is also marked as checked, which
									// handledCurrUserPhone tests.
									mBindIntent.setCurrPhoneNum(null);
									CurrentUser.setUserPhone(null);
									CurrentUser.setCheckedUserPhone(true);
									doTaskAuto();// 重建状态
									return;
								case 307:
									setSmsCodeEditTips(getString(OutRes.string.pls_login_to_continue));
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								case 308:
									setSmsCodeEditTips(getString(OutRes.string.only_phone_account_cannot_modify_bind_quc_err_308));
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								case 1029:
								case 1030:
								case 1033:
								case 1034:
								case 1036:
								case 1041:
								case 1042:
								case 1100:
									// 请重新登录
									setSmsCodeEditTips(getString(OutRes.string.pls_login_to_continue));
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								default:
									setSmsCodeEditTips(getString(OutRes.string.bind_phone_unknown_errno)
											+ errno);
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								}
								if (errno != 0) {
									LogUtil.d(TAG, "解绑老手机号失败");
								}
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					LogUtil.d(TAG, "解绑老手机号失败");
					setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
				}
			};
			new QucDelAccountBind(mContainer, mBindIntent.getIntent()).execute(
					onResponseUnbindCurrPhoneNum, new String[] { mBindIntent.getQihooId(),
					currPhoneNum });
			return onResponseUnbindCurrPhoneNum;
		}

		/**
		 * Sends the account id, the new number and the code. On success the new number is stored
		 * in CurrentUser and BIND_SUCCESS is shown. Number errors return to entry with a phone
		 * tip. Code errors (1350, 1351) and unknown errnos return to the manual step with a code
		 * tip.
		 */
		private CancelableCallback doBindNewPhoneNum(String newPhoneNum,
				String smsCode) {
			LogUtil.d(TAG, "请求绑定新手机号");
			LogUtil.d(TAG, "newPhoneNum=" + newPhoneNum);
			CancelableCallback onResponseBindNewPhoneNum = new CancelableCallback() {

				@Override
				public void onGotContent(int localErrCode, String localErrMsg,
						JSONObject remoteContent) {
					if (remoteContent != null) {
						LogUtil.d(TAG, "mOnReqSendSmsCode="
								+ remoteContent.toString());
						if (localErrCode == 0) {
							try {
								int errno = remoteContent
										.getInt("errno");
								switch (errno) {
								case 0:
									// 成功绑定新手机号
									LogUtil.d(TAG, "绑定新手机号成功");
									CurrentUser.setUserPhone(newPhoneNum);
									CurrentUser.setCheckedUserPhone(true);
									setUiState(BIND_SUCCESS);
									break;
								case 1030:
									// 手机号不能为空
									setPhoneNumEditTips(getString(OutRes.string.phone_num_cannot_empty));
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1100:
									// 手机号无效
									setPhoneNumEditTips(getString(OutRes.string.phone_num_illegal));
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1108:
									// 这个手机被另外一个使用了
									setPhoneNumEditTips(getString(OutRes.string.phone_num_already_bind_other_account));
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1350:
									// 验证码为空
									setSmsCodeEditTips(getString(OutRes.string.sms_code_cannot_empty));
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								case 1351:
									// 验证码错误
									setSmsCodeEditTips(getString(OutRes.string.sms_code_err));
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								case 1353:
									// 已达验证码尝试最大次数，间隔一段时间后再试
									setPhoneNumEditTips(getString(OutRes.string.phone_sms_code_too_many_errors));
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1029:
								case 1041:
								case 1042:
									// 请重新登录
									setPhoneNumEditTips(getString(OutRes.string.pls_login_to_continue));
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								// For errno 1040: if CurrentUser already holds a checked phone,
								// handledCurrUserPhone switches to the password step. Otherwise
								// the user's security info is fetched and the check repeated; the
								// step falls back to manual entry if it still finds no phone or
								// the fetch fails. Until that callback arrives, the step stays on
								// its progress overlay.
								case 1040:
									// 当前帐号的手机号信息未知时，先获取用户安全信息
									if (!handledCurrUserPhone()) {
										CurrentUser.doGetUserSecInfo(mContainer,mBindIntent.getQihooId(),new CurrentUser.GetSecUserInfoListener() {
											@Override
											public void onGotSecUserInfo(String qid) {
												if (!handledCurrUserPhone()) {
													setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
												}
											}
											@Override
											public void onFailed() {
												setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
											}
										});
									}
									break;
								case 1033:
									// 账户类型非法
									setPhoneNumEditTips(getString(OutRes.string.account_type_illegal));
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								case 1034:
									// 手机号长度不正确
									setPhoneNumEditTips(getString(OutRes.string.phone_num_length_illegal));
									setUiStateUserInputNewPhoneNumOrSmsCode();
									break;
								default:
									setSmsCodeEditTips(getString(OutRes.string.bind_phone_unknown_errno)
											+ errno);
									setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
									break;
								}
								if (errno != 0) {
									LogUtil.d(TAG, "绑定新手机号失败");
								}
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					LogUtil.d(TAG, "绑定新手机号失败");
					setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
				}
			};
			new QucAccountBind(mContainer, mBindIntent.getIntent()).execute(
					onResponseBindNewPhoneNum, new String[] { mBindIntent.getQihooId(),
					newPhoneNum, smsCode });
			return onResponseBindNewPhoneNum;
		}

		/**
		 * Acts only once CurrentUser's phone has been checked. It then copies that phone, possibly
		 * null, into mBindIntent. With a non-null phone, the password step is shown with an
		 * already-bound tip and true is returned.
		 */
		private boolean handledCurrUserPhone() {
			if (CurrentUser.isCheckedUserPhone()) {
				mBindIntent.setCurrPhoneNum(CurrentUser.getUserPhone());
				if (mBindIntent.getCurrPhoneNum() != null) {
					setPasswordEditTips(getString(OutRes.string.already_bind_a_phone_num));
					setUiState(USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM);
					return true;
				}
			}
			return false;
		}
	}

	// 相关常量
	private static final String TAG = "BindPhoneView";
	/**
	 * Cap for the phone input filter. PHONE_NUM_MAX_LENGTH - 6 = 14 is also the upper end of the
	 * 11 to 14 character range used in the length checks of getIntentNewPhoneNum and
	 * saveInputedPhoneNum.
	 */
	private static final int PHONE_NUM_MAX_LENGTH = 20;
	private static final int COLOR_TIPS = 0xffe46052;
	private static final int COLOR_BTN_TEXT_GRAY = 0xff666666;
	private static final int COLOR_NOTE_TEXT_GRAY = 0xffb2b2b2;
	private static final int COLOR_HINT_TEXT_GRAY = 0xffcccccc;
	/**
	 * Alpha 0x59 (89 of 255, about 35%) over a dark grey, used as the progress overlay background.
	 */
	private static final int COLOR_PROGRESS_BG = 0x59282828;
	private static final int LAYOUT_HEIGHT_DP = 50;
	/**
	 * Countdown step length. 120 steps of 1050 ms take 126 000 ms, a little over two minutes.
	 */
	private static final long ABOUT_ONE_SECOND = 1050;// 接近1秒数
	/**
	 * Countdown start value, counted in steps of ABOUT_ONE_SECOND rather than exact seconds.
	 */
	private static final int MIN_REQUEST_MSG_CODE_INTERVAL = 120;
	/**
	 * How long, in ms, the SMS receiver stays registered before falling back to manual entry.
	 */
	private static final int MAX_LISTEN_SMS_CODE_INTERVAL = 30 * 1000;
	private static final int PROGRESS_UPDATE_INTERVAL = 300;// 进度条每隔300毫秒更新一次
	/**
	 * Both the bar maximum and the value it jumps to when a code is caught.
	 */
	private static final int MAX_PROGRESS = 100;
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Only a digit run of exactly this length is taken from an SMS.
	 */
	private static final int SMS_CODE_LEN = 6;
	/**
	 * Input cap for the code field. Code length is not checked anywhere else in this view.
	 */
	private static final int SMS_CODE_MAX_LENGTH = 20;
	private TextView mTitleText;// 绑定手机号 /更换手机号
	private TextView mUser360Text;// 欢迎您 用户名
	private TextView mSuggestBindText;// 由于安全问题，我们建议您绑定手机号
	private TextView mModifyBindText;// 更换绑定后，原手机号将无法登录360帐号
	private View mPasswordInputLayout;// 旧手机号登录密码
	private TextView mPasswordEditTips;// 登录密码错误
	private EditText mPasswordEdit;
	private ImageView mClearPassword;// 清除密码
	private View mPhoneNumInputLayout;// 手机号号码
	private TextView mPhoneNumEditTips;// 您的手机号码错误，请重新输
	private EditText mPhoneNumEdit;
	private ImageView mClearPhoneNum;// 清除电话号码信息
	private View mAutoSendSmsCodeNote;// 将下发6位校验码至您的手机
	private View mSmsCodeInputLayout;// 验证码
	private TextView mSmsCodeEditTips;// 验证码不能为空，请重输
	private EditText mSmsCodeEdit;
	private Button mGetCodeBtn;
	private ImageView mClearSmsCode;// 清除验证码信息
	private Button mBindNowOrNextStepBtn;// 立即绑定/下一步
	private Button mDoItLaterOrCancelModifyBtn;// 暂不绑定/取消更改
	private View mBindPhoneSuccessLayout;// 您已成功绑定手机号
	private TextView mBindPhoneSuccessText;// 您已成功绑定手机号
	private Button mConfirmBtn;// 确认
	private ImageView mTopLeftBtnImage;// 返回

	// 状态哈希表
	private SparseArray<BindPhoneUi> mBindPhoneUiMap = new SparseArray<BindPhoneUi>();
	// 当前UI状态
	private BindPhoneUi mBindPhoneUi;
	// 相关变量
	private Activity mContainer;
	/**
	 * Overlay with a text note used for login, unbind and bind. ProgressBarView below is the
	 * determinate bar used while waiting for the SMS.
	 */
	private ProgressView mProgressView;
	private ProgressBarView mProgressBarView;
	/**
	 * Created on the thread that constructs the view and tied to its Looper. The countdown, the
	 * SMS timeout, the progress ticker and the delayed doTaskAuto all post here.
	 */
	private Handler mHandler = new Handler();
	private BindIntent mBindIntent;
	private DrawCodeShorterImpl mDrawer;
	private BindPhoneViewListener mListener;
	/**
	 * Remaining countdown steps before mGetCodeBtn accepts another tap; 0 means a tap is allowed.
	 */
	private int mRequetSmsCodeLeftSeconds = 0;
	/**
	 * Shared by showPhoneNumVerifyProgress, which resets it, and the ticker in startListenSmsCode,
	 * which advances it.
	 */
	private int mProgress;
	/**
	 * Pending tip texts. The set methods only store them and the show methods copy them into the
	 * bubbles. A tip set while its section is hidden therefore appears the next time that section
	 * is shown. null means no tip, which doSmartFocus relies on.
	 */
	private String mPasswordEditTipsText = null;
	private String mPhoneNumEditTipsText = null;
	private String mSmsCodeEditTipsText = null;
	/**
	 * Each run lowers the count by one, shows it on the button and reposts itself after 1050 ms; a
	 * run that finds 0 restores the button and stops. Starting from 120, the run at 1050 ms shows
	 * 119, the run at 126 000 ms shows 0, and the run at 127 050 ms restores the text.
	 */
	private Runnable mWaitNextSmsCodePermission = new Runnable() {
		public void run() {
			if (mRequetSmsCodeLeftSeconds <= 0) {
				mRequetSmsCodeLeftSeconds = 0;
				mGetCodeBtn.setTextColor(Color.BLACK);
				mGetCodeBtn.setText(getString(OutRes.string.get_sms_code));
			} else {
				mRequetSmsCodeLeftSeconds--;
				// A formatting failure is only printed, and the chain still reposts, so the
				// countdown keeps going.
				try {
					String btnText = String
							.format(getString(OutRes.string.after_x_sec_get_new_sms_code),
									mRequetSmsCodeLeftSeconds);
					mGetCodeBtn.setTextColor(COLOR_BTN_TEXT_GRAY);
					mGetCodeBtn.setText(btnText);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.postDelayed(this, ABOUT_ONE_SECOND);
			}
		}
	};

	// 构造函数
	public BindPhoneView(Activity container, BindIntent bindPhoneIntent) {
		// The whole view tree is built here but stays hidden until start().
		super(container);
		mContainer = container;
		mBindIntent = bindPhoneIntent;
		mDrawer = new DrawCodeShorterImpl(container);
		initUi();
		setVisibility(GONE);
	}

	/**  
	  开始执行
	  */
	public void start() {
		// Resumes at whatever state id the BindIntent holds. setUiState writes each new id back,
		// so the intent always names the current step.
		setUiState(mBindIntent.getUiState());
		setVisibility(VISIBLE);
	}

	/**
	 * Returns false before start(), when no step exists yet. Otherwise the current step handles
	 * back and true is returned.
	 */
	public boolean onBack() {
		boolean ret = false;
		if (mBindPhoneUi != null) {
			mBindPhoneUi.onBack();
			ret = true;
		}
		return ret;
	}

	//
	// 初始化跟状态相关的Ui布局
	//

	/**  
	  第一层View容器
	  */
	private void initUi() {
		// Children are added in z-order: title bar, scrolling body, then the two progress overlays
		// last so they are drawn over the body.
		setLayoutParams(rp(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.WHITE);
		RelativeLayout titleLayout = initTitleLayout();
		// The enum ordinal doubles as the view id, so the scroll view can be placed BELOW the
		// title.
		titleLayout.setId(BindPhoneViewId.TITLE_LAYOUT_ID.ordinal());
		addView(titleLayout);// 标题
		ScrollView scrollView = new ScrollView(mContainer);
		RelativeLayout.LayoutParams scrollViewLp = rp(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollViewLp.addRule(RelativeLayout.BELOW,
				BindPhoneViewId.TITLE_LAYOUT_ID.ordinal());
		scrollViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scrollView.setLayoutParams(scrollViewLp);
		scrollView.setVerticalScrollBarEnabled(true);
		// 增加纵向包裹层
		LinearLayout insideLayout = new LinearLayout(mContainer);
		FrameLayout.LayoutParams frameLp = fp(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		insideLayout.setLayoutParams(frameLp);
		insideLayout.setPadding(toPix(20), 0, toPix(20), 0);
		insideLayout.setOrientation(LinearLayout.VERTICAL);
		// 以下是所有过程中可能出现的Ui布局元素
		mUser360Text = initUser360Text();
		insideLayout.addView(mUser360Text);
		mSuggestBindText = initSuggestBindText();
		insideLayout.addView(mSuggestBindText);
		mModifyBindText = initModifyBindText();
		insideLayout.addView(mModifyBindText);
		mPasswordEditTips = initPasswordEditTips();
		// Each tip bubble starts hidden and sits directly above its input row.
		hidePasswordEditTips();
		insideLayout.addView(mPasswordEditTips);
		mPasswordInputLayout = initPasswordInputLayout();
		insideLayout.addView(mPasswordInputLayout);
		mPhoneNumEditTips = initPhoneNumEditTips();
		hidePhoneNumEditTips();
		insideLayout.addView(mPhoneNumEditTips);
		mPhoneNumInputLayout = initPhoneNumInputLayout();
		insideLayout.addView(mPhoneNumInputLayout);
		mAutoSendSmsCodeNote = initSendSmsCodeNote();
		insideLayout.addView(mAutoSendSmsCodeNote);
		mSmsCodeEditTips = initSmsCodeEditTips();
		hideSmsCodeEditTips();
		insideLayout.addView(mSmsCodeEditTips);
		mSmsCodeInputLayout = initSmsCodeInputLayout();
		insideLayout.addView(mSmsCodeInputLayout);
		mBindNowOrNextStepBtn = initBindNowOrNextStepButton();
		insideLayout.addView(mBindNowOrNextStepBtn);// 立即绑定/下一步
		mDoItLaterOrCancelModifyBtn = initDoItLaterOrCancelModifyButton();
		insideLayout.addView(mDoItLaterOrCancelModifyBtn);// 暂不绑定/取消更改
		mBindPhoneSuccessLayout = initBindPhoneSuccessLayout();
		insideLayout.addView(mBindPhoneSuccessLayout);
		// The bind-phone note has no field, so no step ever hides it.
		insideLayout.addView(initBindPhoneNote());
		mConfirmBtn = initConfirmButton();
		insideLayout.addView(mConfirmBtn);
		scrollView.addView(insideLayout);
		addView(scrollView);// 主体部分
		mProgressView = new ProgressView(mContainer);
		mProgressView.setBackgroundColor(COLOR_PROGRESS_BG);
		mProgressView.hide();
		addView(mProgressView);// 进度条
		mProgressBarView = new ProgressBarView(mContainer);
		mProgressBarView.setNoteText(getString(OutRes.string.phone_num_verifing));
		mProgressBarView.setMax(MAX_PROGRESS);
		mProgressBarView.setProgress(0);
		mProgressBarView.hide();
		addView(mProgressBarView);// 进度条
	}

	/**  
	  标题栏目
	  */
	private RelativeLayout initTitleLayout() {
		RelativeLayout titleLayout = new RelativeLayout(mContainer);
		titleLayout.setLayoutParams(lp(LayoutParams.MATCH_PARENT, 38));
		setBg(titleLayout, "reg_title_bg.9.png");
		// logo图片跟Title文字
		LinearLayout titleTextLayout = new LinearLayout(mContainer);
		RelativeLayout.LayoutParams titleTextLayoutLp = rp(
				LayoutParams.WRAP_CONTENT, 34);
		titleTextLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTextLayout.setLayoutParams(titleTextLayoutLp);
		titleTextLayout.setGravity(Gravity.CENTER);
		ImageView logoImageView = new ImageView(mContainer);
		LinearLayout.LayoutParams logolp = lp(18, 18);
		logolp.rightMargin = toPix(8);
		logoImageView.setLayoutParams(logolp);
		logoImageView.setScaleType(ScaleType.FIT_XY);
		setBg(logoImageView, "reg_logo.png");
		titleTextLayout.addView(logoImageView);
		mTitleText = new TextView(mContainer);
		mTitleText.setGravity(Gravity.CENTER);
		mTitleText.setTextColor(Color.WHITE);
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleTextLayout.addView(mTitleText);
		titleLayout.addView(titleTextLayout);
		// 左上角返回按钮
		mTopLeftBtnImage = new ImageView(mContainer);
		RelativeLayout.LayoutParams topLeftLayoutParams = rp(42, 38);
		topLeftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		topLeftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mTopLeftBtnImage.setLayoutParams(topLeftLayoutParams);
		setImg(mTopLeftBtnImage, "reg_title_back.png");
		mTopLeftBtnImage.setScaleType(ScaleType.FIT_CENTER);
		setBg(mTopLeftBtnImage, "reg_title_btn_back_normal.9.png",
				"reg_title_btn_back_press.9.png", null);
		mTopLeftBtnImage.setPadding(toPix(14), toPix(12), toPix(14), toPix(12));
		mTopLeftBtnImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The title's back arrow takes the same path as the view's public onBack.
				onBack();
			}
		});
		titleLayout.addView(mTopLeftBtnImage);
		return titleLayout;
	}

	/**  
	  新手机号归属的360帐号
	  */
	private TextView initUser360Text() {
		TextView text = new TextView(mContainer);
		LinearLayout.LayoutParams lp = lp(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = toPix(30);
		lp.bottomMargin = toPix(12);
		text.setLayoutParams(lp);
		text.setGravity(Gravity.LEFT);
		text.setSingleLine(true);
		text.setEllipsize(TruncateAt.MIDDLE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		return text;
	}

	/**  
	  将用户名设置到html文字中
	  */
	private Spanned getSpannedUser360Text(String userName) {
		// A null name gives an empty Spanned. Otherwise the name is placed into the user360_html
		// format string and parsed as HTML.
		String usersText = "";
		if (userName != null) {
			usersText = String.format(
					getString(OutRes.string.user360_html),
					userName);
		}
		return Html.fromHtml(usersText);
	}

	/**  
	  手机号安全教育提示语
	  */
	private TextView initSuggestBindText() {
		TextView text = new TextView(mContainer);
		LinearLayout.LayoutParams lp = lp(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = toPix(12);
		text.setLayoutParams(lp);
		text.setGravity(Gravity.LEFT);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		text.setTextColor(Color.BLACK);
		return text;
	}

	/**  
	  更改绑定时的提示语
	  */
	private TextView initModifyBindText() {
		TextView text = new TextView(mContainer);
		LinearLayout.LayoutParams lp = lp(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = toPix(12);
		text.setLayoutParams(lp);
		text.setGravity(Gravity.LEFT);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		text.setTextColor(Color.BLACK);
		return text;
	}

	/**  
	  生成相应的提示文字
	  */
	private String getModifyBindText(String phoneNum) {
		// Masks the middle of the normalised number, keeping the first three and last three
		// characters: 12345678901 becomes 123****901. An empty result is returned without
		// formatting.
		String text = AccountUtils.getFormalPhoneNum(phoneNum);
		if (!TextUtils.isEmpty(text)) {
			text = text.substring(0, 3) + "****"
					+ text.substring(text.length() - 3);
			text = String.format(
					getString(OutRes.string.modify_bind_text), text);
		}
		return text;
	}

	/**  
	  密码编辑气泡状
	  */
	private TextView initPasswordEditTips() {
		TextView tips = new TextView(mContainer);
		LinearLayout.LayoutParams lp = lp(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The negative top margin lifts the bubble by toPix(6) plus one 13.3 sp text height, so it
		// overlaps the view above instead of pushing the input row down.
		lp.topMargin = -(toPix(6) + Utils.sp2px(mContainer, 13.3f));
		tips.setLayoutParams(lp);
		tips.setPadding(toPix(8), toPix(3), toPix(8), toPix(3));
		tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
		tips.setTextColor(COLOR_TIPS);
		setBg(tips, "tip_bg.9.png");
		return tips;
	}

	/**  
	  密码输入框
	  */
	private LinearLayout initPasswordInputLayout() {
		LinearLayout layout = new LinearLayout(mContainer);
		LinearLayout.LayoutParams lp = lp(
				LayoutParams.MATCH_PARENT,
				LAYOUT_HEIGHT_DP);
		lp.bottomMargin = toPix(12);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		setBgMdpi(layout, "input_box_.9.png");
		layout.setPadding(toPix(5), toPix(4), toPix(8), toPix(2));
		// 密码提示
		TextView textPassword = new TextView(mContainer);
		textPassword.setLayoutParams(lp(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		textPassword.setTextColor(Color.BLACK);
		textPassword.setText(getString(OutRes.string.login_password_is));
		textPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		layout.addView(textPassword);
		// 密码编辑框
		mPasswordEdit = new EditText(mContainer);
		// Zero width with weight 1 lets the edit box take whatever space the label and the clear
		// icon leave.
		LinearLayout.LayoutParams passwordLp = lp(0, LayoutParams.WRAP_CONTENT);
		passwordLp.weight = 1;
		mPasswordEdit.setLayoutParams(passwordLp);
		mPasswordEdit.setId(BindPhoneViewId.PASSWORD_EDIT_ID.ordinal());
		mPasswordEdit.setPadding(toPix(10), 0, 0, 0);
		mPasswordEdit.setBackgroundColor(Color.TRANSPARENT);
		mPasswordEdit.setTextColor(Color.BLACK);
		mPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		mPasswordEdit.setHintTextColor(COLOR_HINT_TEXT_GRAY);
		mPasswordEdit.setHint(getString(OutRes.string.input_password_hint));
		mPasswordEdit.setSingleLine();
		mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Any edit clears and hides the password tip, so a server error disappears as soon as the
		// user types. The clear icon tracks whether the field is empty.
		mPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					mClearPassword.setVisibility(VISIBLE);
				} else {
					mClearPassword.setVisibility(GONE);
				}
				setPasswordEditTips(null);
				hidePasswordEditTips();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The clear icon is shown only while the field has both focus and text.
		mPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
						mClearPassword.setVisibility(VISIBLE);
					}
				} else {
					mClearPassword.setVisibility(GONE);
				}
			}
		});
		layout.addView(mPasswordEdit);
		// 密码编辑框清除按钮
		mClearPassword = new ImageView(mContainer);
		mClearPassword.setLayoutParams(lp(19, 20));
		setBg(mClearPassword, "del.png");
		mClearPassword.setVisibility(GONE);
		mClearPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which hides the icon again.
				mPasswordEdit.setText("");
			}
		});
		layout.addView(mClearPassword);
		return layout;
	}

	/**  
	  手机号提示气泡文字
	  */
	private TextView initPhoneNumEditTips() {
		TextView tips = new TextView(mContainer);
		LinearLayout.LayoutParams lp = lp(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = -(toPix(6) + Utils.sp2px(mContainer, 13.3f));
		tips.setLayoutParams(lp);
		tips.setPadding(toPix(8), toPix(3), toPix(8), toPix(3));
		tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
		tips.setTextColor(COLOR_TIPS);
		setBg(tips, "tip_bg.9.png");
		return tips;
	}

	/**  
	  手机号输入框
	  */
	private LinearLayout initPhoneNumInputLayout() {
		LinearLayout layout = new LinearLayout(mContainer);
		LinearLayout.LayoutParams lp = lp(
				LayoutParams.MATCH_PARENT,
				LAYOUT_HEIGHT_DP);
		lp.bottomMargin = toPix(12);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		setBgMdpi(layout, "input_box_.9.png");
		layout.setPadding(toPix(5), toPix(4), toPix(8), toPix(2));
		// 手机号提示
		TextView textPhoneNum = new TextView(mContainer);
		textPhoneNum.setLayoutParams(lp(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		textPhoneNum.setTextColor(Color.BLACK);
		textPhoneNum.setText(getString(OutRes.string.phone_num_is));
		textPhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		layout.addView(textPhoneNum);
		// 手机号编辑框
		mPhoneNumEdit = new EditText(mContainer);
		LinearLayout.LayoutParams phoneNumEditLp = lp(0,
				LayoutParams.WRAP_CONTENT);
		phoneNumEditLp.weight = 1;
		mPhoneNumEdit.setLayoutParams(phoneNumEditLp);
		mPhoneNumEdit.setId(BindPhoneViewId.PHONE_NUM_EDIT_ID.ordinal());
		mPhoneNumEdit.setPadding(toPix(10), 0, 0, 0);
		mPhoneNumEdit.setBackgroundColor(Color.TRANSPARENT);
		mPhoneNumEdit.setTextColor(Color.BLACK);
		mPhoneNumEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		mPhoneNumEdit.setHintTextColor(COLOR_HINT_TEXT_GRAY);
		mPhoneNumEdit.setHint(getString(OutRes.string.input_phone_num_hint));
		mPhoneNumEdit.setSingleLine();
		// Phone keypad, with a 20-character cap.
		mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		InputFilter[] mPhoneNumFilters = {
				new InputFilter.LengthFilter(PHONE_NUM_MAX_LENGTH)
		};
		mPhoneNumEdit.setFilters(mPhoneNumFilters);
		mPhoneNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					mClearPhoneNum.setVisibility(GONE);
				} else {
					mClearPhoneNum.setVisibility(VISIBLE);
				}
				setPhoneNumEditTips(null);
				hidePhoneNumEditTips();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mPhoneNumEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(mPhoneNumEdit.getText().toString())) {
						mClearPhoneNum.setVisibility(VISIBLE);
					}
				} else {
					mClearPhoneNum.setVisibility(GONE);
				}
			}
		});
		layout.addView(mPhoneNumEdit);
		// 手机号编辑框清除按钮
		mClearPhoneNum = new ImageView(mContainer);
		mClearPhoneNum.setLayoutParams(lp(19, 20));
		setBg(mClearPhoneNum, "del.png");
		mClearPhoneNum.setVisibility(GONE);
		mClearPhoneNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhoneNumEdit.setText("");
			}
		});
		layout.addView(mClearPhoneNum);
		return layout;
	}

	/**  
	  短信提示
	  */
	private TextView initSendSmsCodeNote() {
		TextView sendMsgNote = new TextView(mContainer);
		LinearLayout.LayoutParams lp = lp(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = toPix(18);
		sendMsgNote.setLayoutParams(lp);
		sendMsgNote.setTextColor(COLOR_NOTE_TEXT_GRAY);
		sendMsgNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		sendMsgNote.setText(getString(OutRes.string.send_sms_code_note));
		return sendMsgNote;
	}

	/**  
	  验证码输入布局
	  */
	private LinearLayout initSmsCodeInputLayout() {
		LinearLayout layout = new LinearLayout(mContainer);
		LinearLayout.LayoutParams msgCodeLayoutLp = lp(
				LayoutParams.MATCH_PARENT,
				LAYOUT_HEIGHT_DP);
		msgCodeLayoutLp.bottomMargin = toPix(12);
		layout.setLayoutParams(msgCodeLayoutLp);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 左边输入布局
		LinearLayout msgCodeInputLayout = new LinearLayout(mContainer);
		LinearLayout.LayoutParams msgCodeInputLayoutLp = lp(0,
				LAYOUT_HEIGHT_DP);
		msgCodeInputLayoutLp.weight = 1;
		msgCodeInputLayout.setLayoutParams(msgCodeInputLayoutLp);
		msgCodeInputLayout.setOrientation(LinearLayout.HORIZONTAL);
		msgCodeInputLayout.setGravity(Gravity.CENTER_VERTICAL);
		setBgMdpi(msgCodeInputLayout, "input_box_.9.png");
		msgCodeInputLayout.setPadding(toPix(5), toPix(4), toPix(8), toPix(2));
		// 验证码提示
		TextView textSmsCode = new TextView(mContainer);
		textSmsCode.setLayoutParams(lp(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		textSmsCode.setTextColor(Color.BLACK);
		textSmsCode.setText(getString(OutRes.string.sms_code_is));
		textSmsCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		msgCodeInputLayout.addView(textSmsCode);
		// 验证码编辑框
		mSmsCodeEdit = new EditText(mContainer);
		LinearLayout.LayoutParams smsCodeEditLp = lp(0,
				LayoutParams.WRAP_CONTENT);
		smsCodeEditLp.weight = 1;
		mSmsCodeEdit.setLayoutParams(smsCodeEditLp);
		mSmsCodeEdit.setId(BindPhoneViewId.SMS_CODE_EDIT_ID.ordinal());
		mSmsCodeEdit.setPadding(toPix(10), 0, 0, 0);
		mSmsCodeEdit.setBackgroundColor(Color.TRANSPARENT);
		mSmsCodeEdit.setTextColor(Color.BLACK);
		mSmsCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		mSmsCodeEdit.setHintTextColor(COLOR_HINT_TEXT_GRAY);
		mSmsCodeEdit.setHint(getString(OutRes.string.input_sms_code_hint));
		mSmsCodeEdit.setSingleLine();
		// The code field also uses the phone keypad.
		mSmsCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		InputFilter[] mSmsCodeFilters = {
				new InputFilter.LengthFilter(SMS_CODE_MAX_LENGTH)
		};
		mSmsCodeEdit.setFilters(mSmsCodeFilters);
		mSmsCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					mClearSmsCode.setVisibility(VISIBLE);
				} else {
					mClearSmsCode.setVisibility(GONE);
				}
				setSmsCodeEditTips(null);
				hideSmsCodeEditTips();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mSmsCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(mSmsCodeEdit.getText().toString())) {
						mClearSmsCode.setVisibility(VISIBLE);
					}
				} else {
					mClearSmsCode.setVisibility(GONE);
				}
			}
		});
		msgCodeInputLayout.addView(mSmsCodeEdit);
		// 验证码编辑框清除按钮
		mClearSmsCode = new ImageView(mContainer);
		mClearSmsCode.setLayoutParams(lp(19, 20));
		setBg(mClearSmsCode, "del.png");
		mClearSmsCode.setVisibility(GONE);
		mClearSmsCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSmsCodeEdit.setText("");
			}
		});
		msgCodeInputLayout.addView(mClearSmsCode);
		layout.addView(msgCodeInputLayout);
		// 获取验证码按钮
		mGetCodeBtn = new Button(mContainer);
		LinearLayout.LayoutParams getCodeLp = lp(0, LAYOUT_HEIGHT_DP);
		// With the input block at weight 1, the get-code button gets 0.6 / 1.6, that is 37.5%, of
		// the row width.
		getCodeLp.weight = 0.6f;
		mGetCodeBtn.setLayoutParams(getCodeLp);
		mGetCodeBtn.setTextColor(Color.BLACK);
		mGetCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		setBg(mGetCodeBtn, "quit_game_btn_normal.9.png",
				"quit_game_btn_press.9.png", null);
		mGetCodeBtn.setText(getString(OutRes.string.get_sms_code));
		layout.addView(mGetCodeBtn);
		return layout;
	}

	/**  
	  验证码气泡
	  */
	private TextView initSmsCodeEditTips() {
		TextView tips = new TextView(mContainer);
		LinearLayout.LayoutParams lp = lp(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = -(toPix(6) + Utils.sp2px(mContainer, 13.3f));
		tips.setLayoutParams(lp);
		tips.setPadding(toPix(8), toPix(3), toPix(8), toPix(3));
		tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
		tips.setTextColor(COLOR_TIPS);
		setBg(tips, "tip_bg.9.png");
		return tips;
	}

	/**
	 * Removing before posting keeps a single countdown chain running. Calling this again restarts
	 * the count from 120.
	 */
	private void waitNextSmsCodePermission() {
		mRequetSmsCodeLeftSeconds = MIN_REQUEST_MSG_CODE_INTERVAL;
		mHandler.removeCallbacks(mWaitNextSmsCodePermission);
		mHandler.postDelayed(mWaitNextSmsCodePermission, ABOUT_ONE_SECOND);
	}

	/**
	 * Does not remove the chain. Its next run sees 0 and restores the button, so the button can
	 * show a count for up to one more step.
	 */
	private void resetNextSmsCodePermission() {
		mRequetSmsCodeLeftSeconds = 0;
	}

	/**
	 * No click listener is set here. Each step that shows this button sets its own listener or
	 * clears it.
	 */
	private Button initBindNowOrNextStepButton() {
		Button btnBindNowOrNextStep = new Button(mContainer);
		LinearLayout.LayoutParams bindNowOrNextStepLp = lp(
				LayoutParams.MATCH_PARENT, LAYOUT_HEIGHT_DP);
		bindNowOrNextStepLp.bottomMargin = toPix(12);
		btnBindNowOrNextStep.setLayoutParams(bindNowOrNextStepLp);
		btnBindNowOrNextStep.setTextColor(Color.WHITE);
		btnBindNowOrNextStep.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		// 设置按钮的背景图片
		setBg(btnBindNowOrNextStep, "dr_btn_normal.9.png",
				"dr_btn_press.9.png", null);

		return btnBindNowOrNextStep;
	}

	/**  
	  暂不绑定按钮
	  */
	private Button initDoItLaterOrCancelModifyButton() {
		Button btnDoItLeterOrCancelModify = new Button(mContainer);
		LinearLayout.LayoutParams doItLaterOrCancelModifyLp = lp(
				LayoutParams.MATCH_PARENT, LAYOUT_HEIGHT_DP);
		doItLaterOrCancelModifyLp.bottomMargin = toPix(12);
		btnDoItLeterOrCancelModify.setLayoutParams(doItLaterOrCancelModifyLp);
		btnDoItLeterOrCancelModify.setTextColor(COLOR_BTN_TEXT_GRAY);
		btnDoItLeterOrCancelModify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		// 设置按钮的背景图片
		setBg(btnDoItLeterOrCancelModify, "quit_game_btn_normal.9.png",
				"quit_game_btn_press.9.png", null);
		// Always cancels the whole flow, whatever step is showing.
		btnDoItLeterOrCancelModify.setOnClickListener(mOnClickUserCancel);
		return btnDoItLeterOrCancelModify;
	}

	private LinearLayout initBindPhoneSuccessLayout() {
		LinearLayout layout = new LinearLayout(mContainer);
		LinearLayout.LayoutParams lp = lp(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = toPix(25);
		lp.bottomMargin = toPix(25);
		layout.setLayoutParams(lp);
		// 成功图标
		ImageView successTick = new ImageView(mContainer);
		LinearLayout.LayoutParams successTickLp = lp(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		successTickLp.rightMargin = toPix(10);
		successTick.setLayoutParams(successTickLp);
		successTick.setPadding(toPix(5), toPix(5), toPix(5), toPix(5));
		// The success tick is hidden when its drawable cannot be loaded.
		Drawable drawable = getDrawable("qihoo_pay_sucess.png");
		if (drawable != null) {
			setBg(successTick, drawable);
		} else {
			successTick.setVisibility(GONE);
		}
		layout.addView(successTick);
		// 文字提示
		mBindPhoneSuccessText = new TextView(mContainer);
		LinearLayout.LayoutParams successTextLp = lp(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		successTextLp.gravity = Gravity.CENTER_VERTICAL;
		mBindPhoneSuccessText.setLayoutParams(successTextLp);
		mBindPhoneSuccessText.setTextColor(Color.BLACK);
		mBindPhoneSuccessText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		layout.addView(mBindPhoneSuccessText);
		return layout;
	}

	/**
	 * Returns the normalised number inside the bind_x_phone_success text. An empty or null result
	 * is returned as is.
	 */
	private String getBindPhoneSuccessText(String phoneNum) {
		String text = AccountUtils.getFormalPhoneNum(phoneNum);
		if (!TextUtils.isEmpty(text)) {
			text = String.format(
					getString(OutRes.string.bind_x_phone_success), text);
		}
		return text;
	}

	private TextView initBindPhoneNote() {
		TextView sendMsgNote = new TextView(mContainer);
		LinearLayout.LayoutParams lp = lp(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = toPix(12);
		sendMsgNote.setLayoutParams(lp);
		sendMsgNote.setTextColor(COLOR_NOTE_TEXT_GRAY);
		sendMsgNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		sendMsgNote.setLineSpacing(0, 1.5f);
		sendMsgNote.setText(getString(OutRes.string.bind_phone_note));
		return sendMsgNote;
	}

	private Button initConfirmButton() {
		Button confirmBtn = new Button(mContainer);
		LinearLayout.LayoutParams btnConfirmLp = lp(
				LayoutParams.MATCH_PARENT, LAYOUT_HEIGHT_DP);
		btnConfirmLp.bottomMargin = toPix(12);
		confirmBtn.setLayoutParams(btnConfirmLp);
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.7f);
		// 设置按钮的背景图片
		setBg(confirmBtn, "dr_btn_normal.9.png", "dr_btn_press.9.png", null);
		confirmBtn.setText(getString(OutRes.string.confirm));
		return confirmBtn;
	}

	/**
	 * Requesting the step already showing does nothing, not even a refresh of its tips. Otherwise
	 * the old step's onStop runs first, so its pending requests are cancelled before the new
	 * step's onStart and doTasks. The id is stored in mBindIntent before onStart.
	 */
	private void setUiState(int uiState) {
		BindPhoneUi bindPhoneUi = getUiInstance(uiState);
		if (mBindPhoneUi != null) {
			if (mBindPhoneUi.equals(bindPhoneUi)) {
				return;
			}
			mBindPhoneUi.onStop();
		}
		mBindPhoneUi = bindPhoneUi;
		mBindIntent.setUiState(uiState);
		mBindPhoneUi.onStart();
		mBindPhoneUi.doTasks();
	}

	/**
	 * Picks the entry step for the current mode: number only for auto-verify, number and code for
	 * manual.
	 */
	private void setUiStateUserInputNewPhoneNumOrSmsCode() {
		if (mBindIntent.isAutoVerify()) {
			setUiState(USER_INPUT_NEW_PHONE_NUM);
		} else {
			setUiState(USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE);
		}
	}

	/**
	 * Looks the step up in mBindPhoneUiMap and creates it on first use. Each state therefore has
	 * one instance, and its fields (callbacks, listening flag) persist across re-entries.
	 */
	private BindPhoneUi getUiInstance(int uiState) {
		BindPhoneUi bindPhoneUi = mBindPhoneUiMap.get(uiState);
		if (bindPhoneUi == null) {
			switch (uiState) {
			case UI_INIT:
				bindPhoneUi = new UiInit();
				break;
			case USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM:
				bindPhoneUi = new UserInputPasswordOfCurrPhoneNum();
				break;
			case WAIT_LOGIN_CURR_PHONE_NUM:
				bindPhoneUi = new WaitLoginCurrPhoneNum();
				break;
			case USER_INPUT_NEW_PHONE_NUM:
				bindPhoneUi = new UserInputNewPhoneNum();
				break;
			case USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE:
				bindPhoneUi = new UserInputNewPhoneNumAndSmsCode();
				break;
			case WAIT_VERIFY_AND_BIND_NEW_PHONE_NUM:
				bindPhoneUi = new WaitVerifyAndBindNewPhoneNum();
				break;
			case BIND_SUCCESS:
				bindPhoneUi = new BindSuccess();
				break;
			}
			if (bindPhoneUi != null) {
				mBindPhoneUiMap.put(uiState, bindPhoneUi);
			}
		}
		return bindPhoneUi;
	}

	/**
	 * Returns null when no current number is recorded or when it does not normalise.
	 */
	private String getIntentCurrPhoneNum() {
		String currPhoneNum = mBindIntent.getCurrPhoneNum();
		if (!TextUtils.isEmpty(currPhoneNum)) {
			currPhoneNum = AccountUtils.getFormalPhoneNum(currPhoneNum);
			if (!TextUtils.isEmpty(currPhoneNum)) {
				return currPhoneNum;
			}
		}
		return null;
	}

	/**
	 * An empty code becomes null, so callers only need to test for null.
	 */
	private String getIntentSmsCode() {
		String smsCode = mBindIntent.getSmsCode();
		if (TextUtils.isEmpty(smsCode)) {
			smsCode = null;
		}
		return smsCode;
	}

	/**
	 * Accepts 11 to 14 characters, then normalises. Empty or unnormalisable input stores a tip and
	 * switches to the entry step. A bad length, such as 10 characters, only shows the phone tip
	 * and returns null, leaving doTaskAuto to switch.
	 */
	private String getIntentNewPhoneNum() {
		String newPhoneNum = mBindIntent.getNewPhoneNum();
		if (!TextUtils.isEmpty(newPhoneNum)) {
			if (newPhoneNum.length() <= PHONE_NUM_MAX_LENGTH - 6
					&& newPhoneNum.length() >= 11) {
				newPhoneNum = AccountUtils.getFormalPhoneNum(newPhoneNum);
				if (!TextUtils.isEmpty(newPhoneNum)) {
					return newPhoneNum;
				} else {
					// 重输新手机号码，天知道传进来的是什么
					setPhoneNumEditTips(getString(OutRes.string.wrong_phone_num_pls_input_again));
					setUiStateUserInputNewPhoneNumOrSmsCode();
				}
			} else {
				setPhoneNumEditTips(getString(OutRes.string.phone_num_length_illegal));
				showPhoneNumEditTips();
			}
		} else {
			setPhoneNumEditTips(getString(OutRes.string.phone_num_cannot_empty));
			setUiStateUserInputNewPhoneNumOrSmsCode();
		}
		return null;
	}

	/**
	 * Stores the trimmed raw text, not the normalised one. It does so only when AccountUtils
	 * accepts the number and it differs from the current number after both are normalised. Each
	 * failure stores and shows a phone tip and returns false.
	 */
	private boolean saveInputedPhoneNum() {
		boolean phoneNumOk = false;
		String inputPhoneNum = mPhoneNumEdit.getText().toString().trim();
		if (TextUtils.isEmpty(inputPhoneNum)) {
			setPhoneNumEditTips(getString(OutRes.string.phone_num_cannot_empty));
			showPhoneNumEditTips();
		} else {
			if (AccountUtils.isPhoneNumValid(inputPhoneNum)) {
				if (AccountUtils.getFormalPhoneNum(inputPhoneNum)
						.equals(AccountUtils.getFormalPhoneNum(mBindIntent
								.getCurrPhoneNum()))) {
					setPhoneNumEditTips(getString(OutRes.string.already_bind_this_phone_num));
					showPhoneNumEditTips();
				} else {
					mBindIntent.setNewPhoneNum(inputPhoneNum);// 保存新手机号
					setPhoneNumEditTips(null);// 清除之前信息
					hidePhoneNumEditTips();
					phoneNumOk = true;
				}
			} else {
				// 非纯数字或长度在11到14位之间：号码格式错误；否则为长度不正确
				if (!AccountUtils.isDigitString(inputPhoneNum)
						|| (inputPhoneNum.length() <= PHONE_NUM_MAX_LENGTH - 6)
						&& (inputPhoneNum.length() >= 11)) {
					setPhoneNumEditTips(getString(OutRes.string.wrong_phone_num_pls_input_again));
					showPhoneNumEditTips();
				} else {
					setPhoneNumEditTips(getString(OutRes.string.phone_num_length_illegal));
					showPhoneNumEditTips();
				}
			}
		}
		return phoneNumOk;
	}

	/**
	 * Any non-empty trimmed text is stored. A wrong code comes back as errno 1350 or 1351 from the
	 * bind request.
	 */
	private boolean saveInputedSmsCode() {
		boolean smsCodeOK = false;
		String smsCode = mSmsCodeEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(smsCode)) {
			mBindIntent.setSmsCode(smsCode);// 保存短信验证码
			setSmsCodeEditTips(null);// 清除提示文字
			hideSmsCodeEditTips(); // 隐藏具体UI布局
			smsCodeOK = true;
		} else {
			setSmsCodeEditTips(getString(OutRes.string.sms_code_cannot_empty));
			showSmsCodeEditTips();
		}
		return smsCodeOK;
	}

	/**
	 * The clear icon is synced here because a field that already has focus gets no focus-change
	 * event to do it.
	 */
	private void requestFocus(EditText editText, ImageView clearImage) {
		editText.requestFocus();
		if (TextUtils.isEmpty(editText.getText().toString())) {
			clearImage.setVisibility(View.GONE);
		} else {
			clearImage.setVisibility(View.VISIBLE);
		}
	}

	//
	// 显示隐藏Ui布局
	//

	private void showTitleText() {
		// The title depends only on isModifyBind.
		if (mBindIntent.isModifyBind()) {
			mTitleText.setText(getString(OutRes.string.modify_bind_phone_title));
		} else {
			mTitleText.setText(getString(OutRes.string.bind_phone_title));
		}
	}

	private void showUser360Text() {// 欢迎您 名字
		if (!TextUtils.isEmpty(mBindIntent.getShowName())) {
			mUser360Text.setText(getSpannedUser360Text(mBindIntent.getShowName()));
			mUser360Text.setVisibility(VISIBLE);
		} else {
			hideUser360Text();
		}
	}

	private void hideUser360Text() {
		mUser360Text.setVisibility(GONE);
	}

	private void showSuggestBindText() {// 安全提示语
		if (mBindIntent.isModifyBind()) {
			mSuggestBindText
					.setText(getString(OutRes.string.suggest_bind_new_phone_text));
		} else {
			mSuggestBindText
					.setText(getString(OutRes.string.suggest_bind_text));
		}
		mSuggestBindText.setVisibility(VISIBLE);
	}

	private void hideSuggestBindText() {
		mSuggestBindText.setVisibility(GONE);
	}

	/**
	 * The text is set only in modify mode. Otherwise the view shows whatever it already held,
	 * which is empty unless it was set earlier.
	 */
	private void showModifyBindText() {// 更换帐号提示语
		if (mBindIntent.isModifyBind()) {
			mModifyBindText.setText(getModifyBindText(mBindIntent
					.getCurrPhoneNum()));
		}
		mModifyBindText.setVisibility(VISIBLE);
	}

	private void hideModifyBindText() {
		mModifyBindText.setVisibility(GONE);
	}

	private void showPasswordInputLayout() {
		mPasswordInputLayout.setVisibility(VISIBLE);
		// Showing an input row also shows its stored tip, and hiding the row hides the tip.
		showPasswordEditTips();
	}

	private void hidePasswordInputLayout() {
		mPasswordInputLayout.setVisibility(GONE);
		hidePasswordEditTips();
	}

	private void showPhoneNumInputLayout() {
		mPhoneNumInputLayout.setVisibility(VISIBLE);
		showPhoneNumEditTips();
	}

	private void hidePhoneNumInputLayout() {
		mPhoneNumInputLayout.setVisibility(GONE);
		hidePhoneNumEditTips();
	}

	/**
	 * The note about the incoming code is shown only in auto-verify mode.
	 */
	private void showAutoSendSmsCodeNote() {
		if (mBindIntent.isAutoVerify()) {
			mAutoSendSmsCodeNote.setVisibility(VISIBLE);
		} else {
			mAutoSendSmsCodeNote.setVisibility(GONE);
		}
	}

	private void hideAutoSendSmsCodeNote() {
		mAutoSendSmsCodeNote.setVisibility(GONE);
	}

	private void showSmsCodeEditButAutoVerifyHide() {
		if (mBindIntent.isAutoVerify()) {
			hideSmsCodeInputLayout();
		} else {
			showSmsCodeInputLayout();
		}
	}

	private void showSmsCodeInputLayout() {
		mSmsCodeInputLayout.setVisibility(VISIBLE);
		showSmsCodeEditTips();
	}

	private void hideSmsCodeInputLayout() {
		mSmsCodeInputLayout.setVisibility(GONE);
		hideSmsCodeEditTips();
	}

	/**
	 * Outside modify mode the button keeps its previous text.
	 */
	private void showNextStepBtn() {
		if (mBindIntent.isModifyBind()) {
			mBindNowOrNextStepBtn.setText(getString(OutRes.string.next_step));
		}
		mBindNowOrNextStepBtn.setVisibility(VISIBLE);
	}

	private void showBindNowBtn() {
		if (mBindIntent.isModifyBind()) {
			mBindNowOrNextStepBtn.setText(getString(OutRes.string.bind_new_phone));
		} else {
			mBindNowOrNextStepBtn.setText(getString(OutRes.string.bind_phone_now));
		}
		mBindNowOrNextStepBtn.setVisibility(VISIBLE);
	}

	private void hideBindNowOrNextStepBtn() {
		mBindNowOrNextStepBtn.setVisibility(GONE);
	}

	private void showDoItLaterOrCancelModifyBtn() {
		if (mBindIntent.isModifyBind()) {
			mDoItLaterOrCancelModifyBtn.setText(getString(OutRes.string.cancel_modify));
		} else {
			mDoItLaterOrCancelModifyBtn.setText(getString(OutRes.string.do_it_later));
		}
		mDoItLaterOrCancelModifyBtn.setVisibility(VISIBLE);
	}

	private void hideDoItLaterOrCancelModifyBtn() {
		mDoItLaterOrCancelModifyBtn.setVisibility(GONE);
	}

	/**
	 * Stores only. Nothing changes on screen until the matching show method runs.
	 */
	private void setPasswordEditTips(String tips) {
		mPasswordEditTipsText = tips;
	}

	private void setPhoneNumEditTips(String tips) {
		mPhoneNumEditTipsText = tips;
	}

	private void setSmsCodeEditTips(String tips) {
		mSmsCodeEditTipsText = tips;
	}

	/**
	 * An empty or null stored tip hides the bubble instead of showing an empty one.
	 */
	private void showPasswordEditTips() {
		LogUtil.d(TAG, "showPasswordEditTips" + mPasswordEditTipsText);
		if (TextUtils.isEmpty(mPasswordEditTipsText)) {
			hidePasswordEditTips();
		} else {
			mPasswordEditTips.setVisibility(VISIBLE);// 显示
			mPasswordEditTips.setText(mPasswordEditTipsText);
		}
	}

	private void hidePasswordEditTips() {
		LogUtil.d(TAG, "hidePasswordEditTips");
		mPasswordEditTips.setVisibility(GONE);
	}

	private void showPhoneNumEditTips() {
		LogUtil.d(TAG, "showPhoneNumEditTips" + mPhoneNumEditTipsText);
		if (TextUtils.isEmpty(mPhoneNumEditTipsText)) {
			hidePhoneNumEditTips();
		} else {
			mPhoneNumEditTips.setVisibility(VISIBLE);// 显示
			mPhoneNumEditTips.setText(mPhoneNumEditTipsText);
		}
	}

	private void hidePhoneNumEditTips() {
		LogUtil.d(TAG, "hidePhoneNumEditTips");
		mPhoneNumEditTips.setVisibility(GONE);
	}

	private void showSmsCodeEditTips() {
		LogUtil.d(TAG, "showSmsCodeEditTips" + mSmsCodeEditTipsText);
		if (TextUtils.isEmpty(mSmsCodeEditTipsText)) {
			hideSmsCodeEditTips();
		} else {
			mSmsCodeEditTips.setVisibility(VISIBLE);// 显示
			mSmsCodeEditTips.setText(mSmsCodeEditTipsText);
		}
	}

	private void hideSmsCodeEditTips() {
		LogUtil.d(TAG, "hideSmsCodeEditTips");
		mSmsCodeEditTips.setVisibility(GONE);
	}

	//
	// 工具
	//

	private String getString(OutRes.string msgId) {
		// Looks texts up through OutRes by key.
		return OutRes.getString(msgId);
	}

	/**
	 * The DrawCodeShorter methods below forward to mDrawer unchanged.
	 */
	@Override
	public RelativeLayout.LayoutParams rp(int widthDp, int heighDp) {
		return mDrawer.rp(widthDp, heighDp);
	}

	@Override
	public LinearLayout.LayoutParams lp(int widthDp, int heighDp) {
		return mDrawer.lp(widthDp, heighDp);
	}

	@Override
	public FrameLayout.LayoutParams fp(int widthDp, int heighDp) {
		return mDrawer.fp(widthDp, heighDp);
	}

	@Override
	public int toPix(int dp) {
		return mDrawer.toPix(dp);
	}

	@Override
	public void setImg(ImageView imageView, String resName) {
		mDrawer.setImg(imageView, resName);
	}

	@Override
	public void setBg(View view, String resName) {
		mDrawer.setBg(view, resName);
	}

	@Override
	public void setBg(View view, String normal, String selected, String disable) {
		mDrawer.setBg(view, normal, selected, disable);
	}

	@Override
	public void setBg(View view, Drawable drawable) {
		mDrawer.setBg(view, drawable);
	}

	@Override
	public void setBgMdpi(View view, String resName) {
		mDrawer.setBgMdpi(view, resName);
	}

	@Override
	public Drawable getDrawable(String resName) {
		return mDrawer.getDrawable(resName);
	}

	//
	// 控制
	//

	private void ensureAllRelease() {
		// Stops the countdown chain and the current step's requests and timers before the result
		// is delivered.
		mHandler.removeCallbacks(mWaitNextSmsCodePermission);
		if (mBindPhoneUi != null) {
			mBindPhoneUi.onStop();
		}
	}

	/**
	 * Shared by the do-it-later and cancel-modify button.
	 */
	private OnClickListener mOnClickUserCancel = new OnClickListener() {
		public void onClick(View v) {
			doUserCancel();
		}
	};

	/**
	 * null tells the listener or activity that the user cancelled.
	 */
	private void doUserCancel() {
		onFinished(null);
	}

	/**
	 * Success is reported as error code 0 with the message success.
	 */
	private void doNotifySuccess() {
		onFinished(toCallbackJsonString(0, "success", null));
	}

	/**
	 * error_msg is left out when it is empty, and content is left out when it is null. (0,
	 * "success", null) gives {"error_code":0,"error_msg":"success"}. A JSONException is only
	 * printed, and the partly built object is returned.
	 */
	private String toCallbackJsonString(int errCode, String errMsg, JSONObject contentObj) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("error_code", errCode);
			if (!TextUtils.isEmpty(errMsg)) {
				obj.put("error_msg", errMsg);
			}
			if (contentObj != null) {
				obj.put("content", contentObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "toCallbackJsonString=" + obj.toString());
		return obj.toString();
	}

	/**
	 * Without a listener, the hosting Activity is cast to ActivityInitInterface, so it must
	 * implement that interface; it receives the data and is then finished. With a listener, only
	 * the listener is called and the Activity stays open.
	 */
	private void onFinished(String data) {// 回调
		ensureAllRelease();
		if (mListener!=null) {
			mListener.onFinished(data);
		}else{
			ActivityInitInterface activity = (ActivityInitInterface) mContainer;
			activity.execCallback(data);
			mContainer.finish();
		}
	}

	/**
	 * If a listener is set before the flow ends, onFinished notifies it instead of finishing the
	 * activity.
	 */
	public void setListener(BindPhoneViewListener listener){
		mListener = listener;
	}
	
}
