/*
 * Builds and drives a sign-up form for registering an account by user name or email plus password,
 * with an optional image captcha and agreement check boxes. initUI assembles all views in code and
 * wires text watchers, focus listeners and editor actions. Length hints flow from each watcher
 * through MsgHandler into showTips. Leaving the name field for the password field runs
 * checkUserName and a background server check that can turn on the captcha. register validates
 * locally and hands the data to the operation listener with this view as the callback, and
 * onResult maps the server's errno to tips, dialogs or the next step. Tips, captcha state and IME
 * options are shared fields that clearStates resets together.
 */
package com.garvotor.outsdk.register.rapid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.http.youh.HttpServerAgent;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.register.utils.RegisterUtils;
import com.garvotor.outsdk.register.view.CustomCheckBox;
import com.garvotor.outsdk.register.view.CustomDialog;
import com.garvotor.outsdk.register.view.ITabContent;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.task.QucGetCaptcha;
import android.util.Base64;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as one tab's content (ITabContent), receives the registration result (RegisterListener) and
 * learns when the user-experience option changes (CheckBoxStatusChangedListener). All work happens
 * on the UI thread except the account-exist HTTP call in asyncCheckName.
 */
public class RegisterName extends FrameLayout implements RegisterMainLayout.RegisterListener,
		RegisterMainLayout.CheckBoxStatusChangedListener, ITabContent {
	private static final String TAG = "RegisterName";

	// 用名字注册
	private EditText mEditorName, mEditorPwd, mUserCaptchaEditor;
	/**
	 * mCaptchaTipText sits under the captcha image in the clickable refresh column;
	 * mUserExperienceTxt is recoloured by onUserExperienceChecked to mirror the stored preference.
	 */
	private TextView mCaptchaTipText, mUserExperienceTxt;
	private ImageView mNameClearImg, mPwdClearImg, mCaptchaImage;
	private CustomCheckBox mProtocolCheck;
	/**
	 * mRefNameBox and mRefPwdBox are the name and password input rows, used as anchors so tips
	 * appear just above the field they concern; mTipsView is the single tip currently shown, or
	 * null.
	 */
	private View mRefPwdBox, mRefNameBox, mTipsView;

	/**
	 * The hosting Activity; it is used for views, resources, the soft-input mode, intents and
	 * finish().
	 */
	private Activity mContainer;
	/**
	 * Token from the last captcha response; it is sent with the typed captcha only while
	 * mNeedInputCaptcha is true, and clearStates empties it.
	 */
	private String mSystemCaptcha;
	private LinearLayout mRootContainer, mCaptchaLayout;
	/**
	 * Frame that stacks tip overlays on top of mRootContainer; because it sits inside the
	 * ScrollView, tips scroll together with the form.
	 */
	private FrameLayout mTipsLayer;
	/**
	 * Set by each checkUserName call (reset to false first, true only for an email-shaped name);
	 * it picks the "type" sent to the exist check and which login name and type code are forwarded
	 * after success.
	 */
	private boolean mIsEmailReg = false;
	private LoadResource mResource;
	private StateParamHelper mStateParamHelper;
	/**
	 * True once the server asks for a captcha; it makes the captcha required in register, sends
	 * the captcha values and changes the IME action chain. onResult resets it before handling each
	 * response.
	 */
	private boolean mNeedInputCaptcha = false;
	private boolean mLandscape = true;// 是否是横屏
	/**
	 * Receives the register request and navigation requests (agreement pages, real-name step);
	 * every use is null-checked, so without it register stops after validation and success shows a
	 * dialog instead.
	 */
	private RegisterMainLayout.OperationListener mOperationListener;

	/**
	 * what-codes for MsgHandler messages, one per field, so each watcher can cancel only its own
	 * pending length check.
	 */
	private static final int NAME_HANDLER_FLAG = 100;
	private static final int PWD_HANDLER_FLAG = 101;
	/**
	 * Upper bound for email names and the hard input filter on the name field; plain names use the
	 * 2 to 14 range below.
	 */
	private static final int NAME_EMAIL_MAX_LENGTH = 100;
	private static final int NAME_CONTENT_MIN_LENGTH = 2;
	private static final int NAME_CONTENT_MAX_LENGTH = 14;
	/**
	 * Password must be 6 to 20 characters; the max also sets the password field's input filter and
	 * both bounds fill the hint text.
	 */
	private static final int PASSWORD_CONTENT_MIN_LENGTH = 6;
	private static final int PASSWORD_CONTENT_MAX_LENGTH = 20;

	/**
	 * Posts length checks from the text watchers; it holds this view only weakly, see MsgHandler.
	 */
	private Handler mHandler = new MsgHandler(this);

	/**
	 * Called when QucGetCaptcha finishes; the response body comes from getNetworkContent of the
	 * base class rather than resultStr.
	 */
	private BaseTaskTermination mGetCaptchaTaskCallback = new BaseTaskTermination() {
		@Override
		public void callBack(String resultStr, Context context) {
			super.callBack(resultStr, context);
			// The body is expected to be JSON with "sc" (the captcha token) and "bitmap" (Base64
			// image data); an empty body leaves the current image and token untouched.
			String ncStr = getNetworkContent();
			Bitmap bp = null;
			if (!TextUtils.isEmpty(ncStr)) {
				try {
					JSONObject resultJson = new JSONObject(ncStr);
					mSystemCaptcha = resultJson.optString("sc");
					// The token is stored before decoding, so it can be updated even if the image
					// turns out unusable.
					byte[] scBitmap = Base64.decode(
							resultJson.optString("bitmap"), 23);
					bp = BitmapFactory.decodeByteArray(scBitmap, 0,
							scBitmap.length);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// BitmapFactory returns null for undecodable bytes; then the old image stays and
				// no state flag is reported.
				if (bp != null) {
					LogUtil.i(TAG, "size: " + bp.getWidth() + " | "
							+ bp.getHeight());
					mStateParamHelper
							.stateLoginAndRegisterByFlag("120-");
					mCaptchaImage.setImageBitmap(bp);
				}
			}
		}
	};

	/**
	 * The context must be an Activity or the cast below throws ClassCastException.
	 */
	public RegisterName(Context context, boolean landscape) {
		super(context);
		mContainer = (Activity) context;
		mLandscape = landscape;
		LogUtil.d(TAG, "current orintation is " + mLandscape);
		// initialize must run first because initUI loads drawables through mResource and listeners
		// report through mStateParamHelper.
		initialize();
		initUI();
	}

	/**
	 * Optional; without a listener register only validates and onResult falls back to its own
	 * success dialog.
	 */
	public void setOperationListener(RegisterMainLayout.OperationListener opListener) {
		this.mOperationListener = opListener;
	}

	/**
	 * 获取资源加载器和状态参数工具
	 */
	private void initialize() {
		mResource = LoadResource.getInstance(mContainer);
		mStateParamHelper = StateParamHelper.getInstance(
				mContainer.getIntent(), mContainer);
	}

	/**
	 * Builds ScrollView > mTipsLayer > mRootContainer with rows in this order: name, password,
	 * show-password box, hidden captcha row, register button, agreement row. Listeners are
	 * attached while the views are made; the focus listeners for name and password come last.
	 */
	private void initUI() {
		setBackgroundColor(Color.WHITE);
		// 增加一层最简单的ScrolView，放在LinearLayout外层
		ScrollView scrollView = new ScrollView(mContainer);
		// No fading edge or scrollbar, so only the form content is drawn while it scrolls.
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalScrollBarEnabled(false);
		addView(scrollView);
		// Tips are later added as siblings of mRootContainer in this frame, so a tip's top padding
		// measured from a row's getTop lines up with that row.
		mTipsLayer = new FrameLayout(mContainer);

		scrollView.addView(mTipsLayer);

		LinearLayout.LayoutParams mLLParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLLParams.setMargins(0, Utils.dip2px(mContainer, 5), 0,
				Utils.dip2px(mContainer, 5));
		// Side padding of 30dp here matches the 30dp side padding showTips gives each tip, keeping
		// tips aligned with the rows.
		mRootContainer = new LinearLayout(mContainer);
		mRootContainer.setOrientation(LinearLayout.VERTICAL);
		mRootContainer.setPadding(Utils.dip2px(mContainer, 30),
				Utils.dip2px(mContainer, 16), Utils.dip2px(mContainer, 30), 0);
		mTipsLayer.addView(mRootContainer, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Fixed 47dp height with 5dp vertical margins; this one params object is shared by the
		// name and password rows.
		LinearLayout.LayoutParams rowlParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 47));
		rowlParams.setMargins(0, Utils.dip2px(mContainer, 5), 0,
				Utils.dip2px(mContainer, 5));

		LinearLayout rowLayout = new LinearLayout(mContainer);
		// Zero width with weight 1 makes the editor fill the space left between its label and its
		// clear icon.
		LinearLayout.LayoutParams wrap0Y = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		wrap0Y.weight = 1;
		LinearLayout.LayoutParams wrapXY = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The name row is saved as the tip anchor before the local variable is reused for later
		// rows.
		mRefNameBox = rowLayout;
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The input background comes from a different asset folder on medium-density screens; the
		// same choice repeats for the password and captcha rows.
		if (Utils.isMDpi(mContainer)) {
			mResource.loadViewBackgroundDrawable(rowLayout,
					"Mdpi/input_box_.9.png");
		} else {
			mResource.loadViewBackgroundDrawable(rowLayout, "input_box_.9.png");
		}
		rowLayout.setPadding(Utils.dip2px(mContainer, 5),
				Utils.dip2px(mContainer, 4), Utils.dip2px(mContainer, 8),
				Utils.dip2px(mContainer, 2));
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);

		mRootContainer.addView(rowLayout, rowlParams);
		TextView txt = new TextView(mContainer);
		txt.setTextColor(Color.BLACK);
		txt.setText(OutRes.getString(OutRes.string.pay_login_user_name_tip));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		rowLayout.addView(txt, wrapXY);
		mEditorName = new EditText(mContainer);
		mEditorName.setTextColor(Color.BLACK);
		mEditorName.setHintTextColor(Color.LTGRAY);
		mEditorName.setHint(OutRes.getString(OutRes.string.reg_name_hint));
		mEditorName
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mEditorName.setBackgroundColor(Color.TRANSPARENT);
		// The visible-password variation shows text plainly while keyboards commonly treat it as
		// input without word suggestions.
		mEditorName.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mEditorName.setPadding(Utils.dip2px(mContainer, 10), 0, 0, 0);
		mEditorName.setSingleLine();
		rowLayout.addView(mEditorName, wrap0Y);
		mNameClearImg = new ImageView(mContainer);
		mResource.loadImageView(mNameClearImg, "del.png");
		mNameClearImg.setVisibility(View.GONE);
		// Clearing the text fires the watcher with empty text, which also hides this icon and
		// cancels any pending name check.
		mNameClearImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditorName.setText("");
			}
		});
		rowLayout.addView(
				mNameClearImg,
				new LinearLayout.LayoutParams(Utils.dip2px(mContainer, 20),
						Utils.dip2px(mContainer, 20)));
		// Caps typed or pasted names at 100 characters, so longer input is cut before the watcher
		// sees it.
		InputFilter[] filters1 = { new InputFilter.LengthFilter(NAME_EMAIL_MAX_LENGTH) };
		mEditorName.setFilters(filters1);
		// onTextChanged queues a length check and afterTextChanged cancels it right away when the
		// length is acceptable, so the queued message only reaches MsgHandler when the text is out
		// of range. Example: typing "a" queues a check, length 1 is below 2, so the message
		// survives and the too-short tip appears; typing "ab" cancels it and hides the tip.
		mEditorName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Drops the previous pending check so that only the newest text gets judged.
				mHandler.removeMessages(NAME_HANDLER_FLAG);
				if (!TextUtils.isEmpty(s)) {
					Message msg = mHandler.obtainMessage(NAME_HANDLER_FLAG, s);
					mHandler.sendMessage(msg);
					mNameClearImg.setVisibility(View.VISIBLE);
				} else {
					mNameClearImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text, or 2 to 100 characters, counts as fine here: the queued message is
				// removed before the handler can run and any visible tip is cleared.
				if (TextUtils.isEmpty(s)
						|| (s.length() <= NAME_EMAIL_MAX_LENGTH && s.length() >= NAME_CONTENT_MIN_LENGTH)) {
					mHandler.removeMessages(NAME_HANDLER_FLAG);
					hideTips();
				}
			}
		});
		// Second input row for the password, built the same way as the name row.
		rowLayout = new LinearLayout(mContainer);
		mRefPwdBox = rowLayout;
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		if (Utils.isMDpi(mContainer)) {
			mResource.loadViewBackgroundDrawable(rowLayout,
					"Mdpi/input_box_.9.png");
		} else {
			mResource.loadViewBackgroundDrawable(rowLayout, "input_box_.9.png");
		}
		rowLayout.setPadding(Utils.dip2px(mContainer, 5),
				Utils.dip2px(mContainer, 4), Utils.dip2px(mContainer, 8),
				Utils.dip2px(mContainer, 2));
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		mRootContainer.addView(rowLayout, rowlParams);
		txt = new TextView(mContainer);
		txt.setTextColor(Color.BLACK);
		txt.setText(OutRes.getString(OutRes.string.pay_login_user_pwd_tip));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		rowLayout.addView(txt, wrapXY);
		// Starts in hidden-password mode; the show-password box toggles it.
		mEditorPwd = new EditText(mContainer);
		mEditorPwd.setTextColor(Color.BLACK);
		mEditorPwd.setSingleLine();
		mEditorPwd.setHintTextColor(Color.LTGRAY);
		mEditorPwd.setHint(String.format(
				OutRes.getString(OutRes.string.reg_pwd_hint),
				PASSWORD_CONTENT_MIN_LENGTH, PASSWORD_CONTENT_MAX_LENGTH));
		mEditorPwd
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mEditorPwd.setBackgroundColor(Color.TRANSPARENT);
		mEditorPwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEditorPwd.setPadding(Utils.dip2px(mContainer, 10), 0, 0, 0);
		// Pressing the IME action or Enter here may submit; see onEditorActionListener.
		mEditorPwd.setOnEditorActionListener(onEditorActionListener);
		rowLayout.addView(mEditorPwd, wrap0Y);

		mPwdClearImg = new ImageView(mContainer);
		mResource.loadImageView(mPwdClearImg, "del.png");
		mPwdClearImg.setBackgroundColor(Color.WHITE);
		mPwdClearImg.setVisibility(View.GONE);
		mPwdClearImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditorPwd.setText("");
			}
		});
		rowLayout.addView(
				mPwdClearImg,
				new LinearLayout.LayoutParams(Utils.dip2px(mContainer, 20),
						Utils.dip2px(mContainer, 20)));
		// Typing stops at 20 characters, the same maximum checkPassword enforces.
		InputFilter[] filters2 = { new InputFilter.LengthFilter(PASSWORD_CONTENT_MAX_LENGTH) };
		mEditorPwd.setFilters(filters2);
		// Same queue-then-cancel pattern as the name watcher, plus a pass that rewrites the text
		// through RegisterUtils.delDoubleByte.
		mEditorPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only password checks are cancelled, so a pending name check is unaffected.
				mHandler.removeMessages(PWD_HANDLER_FLAG);
				if (!TextUtils.isEmpty(s)) {
					Message msg = mHandler.obtainMessage(PWD_HANDLER_FLAG, s);
					mHandler.sendMessage(msg);
					mPwdClearImg.setVisibility(View.VISIBLE);
				} else {
					mPwdClearImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the queued message only outside 6 to 19 characters. At exactly 20 neither
				// the removal nor hideTips runs; the message then reaches the handler, where both
				// range checks fail, so nothing new appears.
				if (TextUtils.isEmpty(s)
						|| (s.length() < PASSWORD_CONTENT_MAX_LENGTH && s
								.length() >= PASSWORD_CONTENT_MIN_LENGTH)) {
					mHandler.removeMessages(PWD_HANDLER_FLAG);
					hideTips();
				}

				// When the helper returns a replacement Editable, the field is overwritten and the
				// cursor moved to its end.
				if (!TextUtils.isEmpty(s)) {
					Editable proceedDoubleByteStr = RegisterUtils
							.delDoubleByte(s);
					if (proceedDoubleByteStr != null) {
						// setText re-enters this watcher with the new text, so the rewriting
						// repeats until the helper returns null.
						mEditorPwd.setText(proceedDoubleByteStr);
						mEditorPwd.setSelection(proceedDoubleByteStr.length());
					}
				}
			}
		});
		// Toggles password visibility; it starts unchecked to match the hidden input type above.
		CustomCheckBox checkBox = new CustomCheckBox(mContainer);
		checkBox.setText(OutRes.getString(OutRes.string.reg_show_pwd));
		checkBox.setChecked(false, true);
		checkBox.setTextColor(Color.BLACK);
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomCheckBox checkBx = (CustomCheckBox) v;
				LogUtil.i(TAG, "Show Password -> " + checkBx.isChecked());
				// Checked shows the password with the visible variation; unchecked hides it again.
				mEditorPwd
						.setInputType(checkBx.isChecked() ? InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
								: InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Changing the input type can move the cursor, so it is put back at the end of the
				// text.
				CharSequence text = mEditorPwd.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				mStateParamHelper
						.stateLoginAndRegisterByFlag("114-");
			}
		});
		mRootContainer.addView(checkBox, mLLParams);
		// Captcha row stays GONE until the server requests a captcha (asyncCheckName errno 5010 or
		// REG_VERIFY_NEED in onResult); clearStates hides it again.
		mCaptchaLayout = new LinearLayout(mContainer);
		mCaptchaLayout.setOrientation(LinearLayout.HORIZONTAL);
		mRootContainer.addView(mCaptchaLayout, mLLParams);
		mCaptchaLayout.setVisibility(View.GONE);
		rowLayout = new LinearLayout(mContainer);
		if (Utils.isMDpi(mContainer)) {
			mResource.loadViewBackgroundDrawable(rowLayout,
					"Mdpi/input_box_.9.png");
		} else {
			mResource.loadViewBackgroundDrawable(rowLayout, "input_box_.9.png");
		}
		rowLayout.setPadding(Utils.dip2px(mContainer, 5),
				Utils.dip2px(mContainer, 4), Utils.dip2px(mContainer, 5),
				Utils.dip2px(mContainer, 2));
		mCaptchaLayout.addView(rowLayout, wrap0Y);
		txt = new TextView(mContainer);
		txt.setTextColor(Color.BLACK);
		txt.setText(OutRes.getString(OutRes.string.pay_security_code_tip));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		rowLayout.addView(txt, wrapXY);
		// Captcha text field; like the name field it uses the visible-password variation.
		mUserCaptchaEditor = new EditText(mContainer);
		mUserCaptchaEditor.setTextColor(Color.BLACK);
		mUserCaptchaEditor.setSingleLine();
		mUserCaptchaEditor.setHint(OutRes
				.getString(OutRes.string.pay_security_code_hint_tip));
		mUserCaptchaEditor.setEllipsize(TextUtils.TruncateAt.END);
		mUserCaptchaEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				13.3f);
		mUserCaptchaEditor.setBackgroundColor(Color.TRANSPARENT);
		mUserCaptchaEditor.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		// Focusing the captcha field or editing it clears any tip, so the "captcha needed" tip
		// goes away as soon as the user acts on it.
		mUserCaptchaEditor
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							hideTips();
						}
					}
				});
		// The IME action here can submit, but only when the captcha text is not empty.
		mUserCaptchaEditor.setOnEditorActionListener(onEditorActionListener);
		mUserCaptchaEditor.addTextChangedListener(new TextWatcher() {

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
				hideTips();
			}
		});
		rowLayout.addView(mUserCaptchaEditor, wrap0Y);
		// Right-hand column with the captcha image and its tip text; the whole column is the click
		// target for a refresh.
		rowLayout = new LinearLayout(mContainer);
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayout.setGravity(Gravity.CENTER);
		mCaptchaLayout.addView(rowLayout, wrapXY);
		mCaptchaImage = new ImageView(mContainer);
		// A loading image is shown until the first captcha bitmap arrives in
		// mGetCaptchaTaskCallback.
		mResource.loadImageView(mCaptchaImage, "qihoo_loadingmotion.png");
		LinearLayout.LayoutParams vLLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Utils.dip2px(mContainer, 50));
		rowLayout.setPadding(Utils.dip2px(mContainer, 10), 0, 0, 0);
		rowLayout.addView(mCaptchaImage, vLLParams);
		mCaptchaTipText = new TextView(mContainer);
		mCaptchaTipText.setText(OutRes
				.getString(OutRes.string.pay_click_security_code_tip));
		mCaptchaTipText.setGravity(Gravity.CENTER);
		mCaptchaTipText.setTextColor(Color.LTGRAY);
		// Refreshing clears the typed captcha, because it would not match the new image, then
		// requests a new one.
		rowLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStateParamHelper
						.stateLoginAndRegisterByFlag("121-");
				mUserCaptchaEditor.setText("");
				getCaptcha();
			}
		});
		rowLayout.addView(mCaptchaTipText, wrapXY);
		LinearLayout.LayoutParams regParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 47));
		regParams.setMargins(0, Utils.dip2px(mContainer, 5), 0,
				Utils.dip2px(mContainer, 5));
		// The register button goes through the same validation chain as the keyboard submit.
		Button regBtn = new Button(mContainer);
		regBtn.setText(OutRes.getString(OutRes.string.reg_btn));
		regBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		regBtn.setTextColor(Color.WHITE);
		regBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mResource.loadViewBackgroundDrawable(regBtn, "dr_btn_normal.9.png",
				"dr_btn_press.9.png", null);
		regBtn.setPadding(Utils.dip2px(mContainer, 7),
				Utils.dip2px(mContainer, 13), Utils.dip2px(mContainer, 7),
				Utils.dip2px(mContainer, 13));
		mRootContainer.addView(regBtn, regParams);
		// Agreement and user-experience links sit below the button.
		mRootContainer.addView(initProtocalAndExperienceView());
		// 完成之前检查用户输入法选项
		setUserInputImpOptions();
		// Gaining focus forces the soft keyboard up and shows the name clear icon, hidden again if
		// the field is empty; losing focus hides both clear icons.
		mEditorName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Sets the window's soft-input state so the keyboard shows for the name field.
					mContainer.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					Utils.inputMethodShowImplicit(mContainer, mEditorName);
					String name = String.valueOf(mEditorName.getText());
					if (TextUtils.isEmpty(name)) {
						hideTips();
					}
					// The false argument shows the name clear icon and hides the password one.
					hideUserNameClearBtn(false);
					if (TextUtils.isEmpty(mEditorName.getText().toString())) {
						mNameClearImg.setVisibility(View.GONE);
					}
				} else {
					hideAllClearBtn();
				}
			}
		});
		// Moving focus to the password field is when the name is validated and checked against the
		// server.
		mEditorPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String name = mEditorName.getText().toString();
					// Validates the current name at once (tips on failure) and, if it passes,
					// starts the background exist check, which may turn on the captcha.
					asyncCheckName(name);
					// The true argument shows only the password clear icon; it is hidden again
					// below when either field is empty.
					hideUserNameClearBtn(true);
					if (TextUtils.isEmpty(name)
							|| TextUtils
									.isEmpty(mEditorPwd.getText().toString())) {
						mPwdClearImg.setVisibility(View.GONE);
					}
				} else {
					hideAllClearBtn();
				}
			}
		});
	}

	/**
	 * Builds the row with the agreement check box, the agreement link, a thin divider and the
	 * user-experience link, and returns it to initUI.
	 */
	private LinearLayout initProtocalAndExperienceView() {
		LinearLayout.LayoutParams wrapXY = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams mLLParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLLParams.setMargins(0, Utils.dip2px(mContainer, 5), 0,
				Utils.dip2px(mContainer, 5));

		LinearLayout rowLayout = new LinearLayout(mContainer);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Starts checked, so register passes the agreement step unless the user unticks it.
		mProtocolCheck = new CustomCheckBox(mContainer);
		mProtocolCheck.setChecked(true, true);
		mProtocolCheck.setTextColor(Color.BLACK);
		mProtocolCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				13.3f);
		rowLayout.addView(mProtocolCheck, wrapXY);

		TextView protocolTxt = new TextView(mContainer);
		protocolTxt.setText(OutRes.getString(OutRes.string.reg_user_contract));
		// Asks the operation listener to show the agreement page, passing the HTML inline and no
		// callback.
		protocolTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOperationListener != null) {
					mOperationListener.operationByFlag("to_view_protocal",
							"<html xmlns=\"http://www.w3.org/TR/REC-html40\"><head><link rel=File-List href=\"Nova\u7528\u6237\u670d\u52a1\u534f\u8bae.files/filelist.xml\"></head><body lang=ZH-CN link=blue vlink=purple style='tab-interval:21.0pt;text-justify-trim:punctuation'><div class=WordSection1 style='layout-grid:15.6pt'><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u8bf7\u52a1\u5fc5\u8ba4\u771f\u9605\u8bfb\u548c\u7406\u89e3\u672c\u300a\u7528\u6237\u670d\u52a1\u534f\u8bae\u300b\uff08\u4ee5\u4e0b\u7b80\u79f0\u300a\u534f\u8bae\u300b\uff09\u4e2d\u89c4\u5b9a\u7684\u6240\u6709\u6743\u5229\u548c\u9650\u5236\u3002\u9664\u975e\u60a8\u63a5\u53d7\u672c\u300a\u534f\u8bae\u300b\u6761\u6b3e\uff0c\u5426\u5219\u60a8\u65e0\u6743\u6ce8\u518c\u3001\u767b\u5f55\u6216\u4f7f\u7528\u672c\u534f\u8bae\u6240\u6d89\u53ca\u7684\u76f8\u5173\u670d\u52a1\u3002\u60a8\u4e00\u65e6\u6ce8\u518c\u3001\u767b\u5f55\u3001\u4f7f\u7528\u6216\u4ee5\u4efb\u4f55\u65b9\u5f0f\u4f7f\u7528\u672c\u300a\u534f\u8bae\u300b\u6240\u6d89\u53ca\u7684\u76f8\u5173\u670d\u52a1\u7684\u884c\u4e3a\u5c06\u89c6\u4e3a\u5bf9\u672c\u300a\u534f\u8bae\u300b\u7684\u63a5\u53d7\uff0c\u5373\u8868\u793a\u60a8\u540c\u610f\u63a5\u53d7\u672c\u300a\u534f\u8bae\u300b\u5404\u9879\u6761\u6b3e\u7684\u7ea6\u675f\u3002\u5982\u679c\u60a8\u4e0d\u540c\u610f\u672c\u300a\u534f\u8bae\u300b\u4e2d\u7684\u6761\u6b3e\uff0c\u8bf7\u4e0d\u8981\u6ce8\u518c\u3001\u767b\u5f55\u6216\u4f7f\u7528\u672c\u300a\u534f\u8bae\u300b\u76f8\u5173\u670d\u52a1\u3002\u672c\u300a\u534f\u8bae\u300b\u662f\u7528\u6237\u4e0e\u661f\u6cb3\u7f51\u7edc\u6709\u9650\u516c\u53f8\uff08\u4e0b\u79f0\u201c\u661f\u6cb3<span lang=EN-US>Nova</span>\u201d\uff09\u4e4b\u95f4\u7684\u6cd5\u5f8b\u534f\u8bae\u3002<span lang=EN-US><o:p></o:p></span></span></p>"
									+ "<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>1.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u670d\u52a1\u5185\u5bb9</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>1.1</span><span class=GramE><span style='font-size:9.0pt;color:#666666'>\u661f\u6cb3</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'>Nova</span><spanstyle='font-size:9.0pt;color:#666666'>\u4e3a<span lang=EN-US>Nova</span>\u5b89\u5168\u4e2d\u5fc3\u7f51\u7ad9\uff08\u7f51\u5740\uff1a</span><spanlang=EN-US><a href=\"http://www.nova.example/\" target=\"_blank\"><span style='font-size:9.0pt;color:#000099'>www.nova.example</span></a></span><span style='font-size:9.0pt;color:#666666'>\uff0c\u4ee5\u4e0b\u7b80\u79f0\u201c<span lang=EN-US>Nova</span>\u201d\uff09\u7684\u6240\u6709\u8005\u53ca\u7ecf\u8425\u8005\uff0c\u5b8c\u5168\u6309\u7167\u5176\u53d1\u5e03\u7684\u670d\u52a1\u6761\u6b3e\u548c\u64cd\u4f5c\u89c4\u5219\u63d0\u4f9b\u57fa\u4e8e\u4e92\u8054\u7f51\u4ee5\u53ca\u79fb\u52a8\u4e92\u8054\u7f51\u7684\u76f8\u5173\u670d\u52a1\uff08\u4ee5\u4e0b\u7b80\u79f0\u201c\u7f51\u7edc\u670d\u52a1\u201d\uff09<spanlang=EN-US>Nova</span>\u7f51\u7edc\u670d\u52a1\u7684\u5177\u4f53\u5185\u5bb9\u7531<span lang=EN-US>Nova</span>\u6839\u636e\u5b9e\u9645\u60c5\u51b5\u63d0\u4f9b\uff0c\u5305\u62ec\u4f46\u4e0d\u9650\u4e8e\u6211\u7684<spanlang=EN-US>Nova</span>\u7b49\u3002<span class=apple-converted-space><span lang=EN-US>&nbsp;</span></span><spanlang=EN-US><br>1.2</span>\u60a8\u4e00\u65e6\u6ce8\u518c\u6210\u529f\u6210\u4e3a\u7528\u6237\uff0c\u60a8\u5c06\u5f97\u5230\u4e00\u4e2a\u5bc6\u7801\u548c\u8d26\u53f7\uff0c\u60a8\u9700\u8981\u5bf9\u81ea\u5df1\u5728\u5e10\u6237\u4e2d\u7684\u6240\u6709\u6d3b\u52a8\u548c\u4e8b\u4ef6\u8d1f\u5168\u8d23\u3002\u5982\u679c\u7531\u4e8e\u60a8\u7684\u8fc7\u5931\u5bfc\u81f4\u60a8\u7684\u8d26\u53f7\u548c\u5bc6\u7801\u8131\u79bb\u60a8\u7684\u63a7\u5236\uff0c\u5219\u7531\u6b64\u5bfc\u81f4\u7684\u9488\u5bf9\u60a8\u3001<spanlang=EN-US>Nova</span>\u6216\u4efb\u4f55\u7b2c\u4e09\u65b9\u9020\u6210\u7684\u635f\u5bb3\uff0c\u60a8\u5c06\u627f\u62c5\u5168\u90e8\u8d23\u4efb\u3002<span lang=EN-US><br>1.3</span>\u7528\u6237\u7406\u89e3\u5e76\u63a5\u53d7\uff0c\u661f\u6cb3<span lang=EN-US>Nova</span>\u4ec5\u63d0\u4f9b\u76f8\u5173\u7684\u7f51\u7edc\u670d\u52a1\uff0c\u9664\u6b64\u4e4b\u5916\u4e0e\u76f8\u5173\u7f51\u7edc\u670d\u52a1\u6709\u5173\u7684\u8bbe\u5907\uff08\u5982\u4e2a\u4eba\u7535\u8111\u3001\u624b\u673a\u3001\u53ca\u5176\u4ed6\u4e0e\u63a5\u5165\u4e92\u8054\u7f51\u6216\u79fb\u52a8\u4e92\u8054\u7f51\u6709\u5173\u7684\u88c5\u7f6e\uff09\u53ca\u6240\u9700\u7684\u8d39\u7528\uff08\u5982\u4e3a\u63a5\u5165\u4e92\u8054\u7f51\u800c\u652f\u4ed8\u7684\u7535\u8bdd\u8d39\u53ca\u4e0a\u7f51\u8d39\u3001\u4e3a\u4f7f\u7528\u79fb\u52a8\u7f51\u800c\u652f\u4ed8\u7684\u624b\u673a\u8d39\uff09\u5747\u5e94\u7531\u7528\u6237\u81ea\u884c\u8d1f\u62c5\u3002<spanlang=EN-US><o:p></o:p></span></span></p>"
									+ "<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>2.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u7528\u6237\u4f7f\u7528\u89c4\u5219</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>2.1</span><span style='font-size:9.0pt;color:#666666'>\u7528\u6237\u5728\u7533\u8bf7<span class=GramE>\u4f7f\u7528\u661f\u6cb3</span><spanlang=EN-US>Nova</span>\u7f51\u7edc\u670d\u52a1\u65f6\uff0c\u5fc5\u987b<span class=GramE>\u5411\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u63d0\u4f9b\u51c6\u786e\u7684\u4e2a\u4eba\u8d44\u6599\uff0c\u5982\u4e2a\u4eba\u8d44\u6599\u6709\u4efb\u4f55\u53d8\u52a8\uff0c\u5fc5\u987b\u53ca\u65f6\u66f4\u65b0\u3002\u56e0\u7528\u6237\u63d0\u4f9b\u4e2a\u4eba\u8d44\u6599\u4e0d\u51c6\u786e\u3001\u4e0d\u771f\u5b9e\u800c\u5f15\u53d1\u7684\u4e00\u5207\u540e\u679c\u7531\u7528\u6237\u627f\u62c5\u3002<spanlang=EN-US><br>2.2</span>\u7528\u6237\u4e0d\u5e94\u5c06\u5176<span class=GramE>\u8d26\u53f7</span>\u3001\u5bc6\u7801\u8f6c\u8ba9\u3001\u51fa\u501f\u6216\u4ee5\u4efb\u4f55\u8131\u79bb\u7528\u6237\u63a7\u5236\u7684\u5f62\u5f0f\u4ea4\u7531\u4ed6\u4eba\u4f7f\u7528\u3002\u5982\u7528\u6237\u53d1\u73b0\u5176<spanclass=GramE>\u8d26\u53f7</span>\u906d\u4ed6\u4eba\u975e\u6cd5\u4f7f\u7528\uff0c\u5e94\u7acb\u5373<span class=GramE>\u901a\u77e5\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u3002\u56e0\u9ed1\u5ba2\u884c\u4e3a\u6216\u7528\u6237\u7684\u4fdd\u7ba1\u758f\u5ffd\u5bfc\u81f4<spanclass=GramE>\u8d26\u53f7</span>\u3001\u5bc6\u7801\u906d\u4ed6\u4eba\u975e\u6cd5\u4f7f\u7528\uff0c<span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u4e0d\u627f\u62c5\u4efb\u4f55\u8d23\u4efb\u3002<spanlang=EN-US><br>2.3</span>\u7528\u6237\u5e94\u5f53\u4e3a\u81ea\u8eab\u6ce8\u518c<span class=GramE>\u5e10\u6237</span>\u4e0b\u7684\u4e00\u5207\u884c\u4e3a\u8d1f\u8d23\uff0c\u56e0\u7528\u6237\u884c\u4e3a\u800c\u5bfc\u81f4\u7684\u7528\u6237\u81ea\u8eab\u6216\u5176\u4ed6\u4efb\u4f55\u7b2c\u4e09\u65b9\u7684\u4efb\u4f55\u635f\u5931\u6216\u635f\u5bb3\uff0c<spanclass=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u4e0d\u627f\u62c5\u8d23\u4efb\u3002<span lang=EN-US><br>2.4</span>\u7528\u6237\u7406\u89e3\u5e76\u63a5\u53d7\u6211<span class=GramE>\u559c\u6b22\u7f51</span>\u63d0\u4f9b\u7684\u670d\u52a1\u4e2d\u53ef\u80fd\u5305\u62ec\u5e7f\u544a\uff0c\u7528\u6237\u540c\u610f\u5728\u4f7f\u7528\u8fc7\u7a0b\u4e2d<spanclass=GramE>\u663e\u793a\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u548c\u7b2c\u4e09<span class=GramE>\u65b9\u4f9b\u5e94</span>\u5546\u3001\u5408\u4f5c\u4f19\u4f34\u63d0\u4f9b\u7684\u5e7f\u544a\u3002<spanlang=EN-US><br>2.5</span>\u7528\u6237\u5728<span class=GramE>\u4f7f\u7528\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u7f51\u7edc\u670d\u52a1\u8fc7\u7a0b\u4e2d\uff0c\u5fc5\u987b\u9075\u5faa\u4ee5\u4e0b\u539f\u5219\uff1a<spanlang=EN-US><br>2.5.1</span>\u9075\u5b88\u4e2d\u56fd\u6709\u5173\u7684\u6cd5\u5f8b\u548c\u6cd5\u89c4\uff1b<span lang=EN-US><br>2.5.2</span>\u9075\u5b88\u6240\u6709\u4e0e\u7f51\u7edc\u670d\u52a1\u6709\u5173\u7684\u7f51\u7edc\u534f\u8bae\u3001\u89c4\u5b9a\u548c\u7a0b\u5e8f\uff1b<span lang=EN-US><br>2.5.3</span>\u4e0d\u5f97\u4e3a\u4efb\u4f55\u975e\u6cd5\u76ee\u7684\u800c\u4f7f\u7528\u7f51\u7edc\u670d\u52a1\u7cfb\u7edf\uff1b<span lang=EN-US><br>2.5.4</span>\u4e0d\u5f97<span class=GramE>\u5229\u7528\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u7f51\u7edc\u670d\u52a1\u7cfb\u7edf\u8fdb\u884c\u4efb\u4f55\u53ef\u80fd\u5bf9\u4e92\u8054\u7f51\u6216\u79fb\u52a8<spanclass=GramE>\u7f51\u6b63\u5e38</span>\u8fd0\u8f6c\u9020\u6210\u4e0d\u5229\u5f71\u54cd\u7684\u884c\u4e3a\uff1b<span lang=EN-US><br>2.5.5</span>\u4e0d\u5f97<span class=GramE>\u5229\u7528\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u63d0\u4f9b\u7684\u7f51\u7edc\u670d\u52a1\u4e0a\u4f20\u3001\u5c55\u793a\u6216\u4f20\u64ad\u4efb\u4f55\u865a\u5047\u7684\u3001\u9a9a\u6270\u6027\u7684\u3001\u4e2d\u4f24\u4ed6\u4eba\u7684\u3001\u8fb1\u9a82\u6027\u7684\u3001\u6050\u5413\u6027\u7684\u3001\u5eb8\u4fd7\u6deb\u79fd\u7684\u6216\u5176\u4ed6\u4efb\u4f55\u975e\u6cd5\u7684\u4fe1\u606f\u8d44\u6599\uff1b<spanlang=EN-US><br>2.5.6</span>\u4e0d\u5f97<span class=GramE>\u4fb5\u72af\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u548c\u5176\u4ed6\u4efb\u4f55\u7b2c\u4e09\u65b9\u7684\u4e13\u5229\u6743\u3001\u8457\u4f5c\u6743\u3001\u5546\u6807\u6743\u3001\u540d\u8a89\u6743\u6216\u5176\u4ed6\u4efb\u4f55\u5408\u6cd5\u6743\u76ca\uff1b<spanlang=EN-US><br>2.5.7</span>\u4e0d\u5f97<span class=GramE>\u5229\u7528\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u7f51\u7edc\u670d\u52a1\u7cfb\u7edf\u8fdb\u884c\u4efb\u4f55<spanclass=GramE>\u4e0d\u5229\u4e8e\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u7684\u884c\u4e3a\uff1b<span lang=EN-US><br>2.5.8</span>\u5982\u53d1\u73b0\u4efb\u4f55\u975e\u6cd5\u4f7f\u7528\u7528\u6237<span class=GramE>\u8d26\u53f7</span>\u6216<span class=GramE>\u8d26\u53f7</span>\u51fa\u73b0\u5b89\u5168\u6f0f\u6d1e\u7684\u60c5\u51b5\uff0c\u5e94\u7acb\u5373<spanclass=GramE>\u901a\u544a\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u3002<span lang=EN-US><br>2.6</span>\u5982\u7528\u6237\u5728\u4f7f\u7528\u7f51\u7edc\u670d\u52a1\u65f6\u8fdd\u53cd\u4efb\u4f55\u4e0a\u8ff0\u89c4\u5b9a\uff0c<span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u6216\u5176\u6388\u6743\u7684\u4eba\u6709\u6743\u8981\u6c42\u7528\u6237\u6539\u6b63\u6216\u76f4\u63a5\u91c7\u53d6\u4e00\u5207\u5fc5\u8981\u7684\u63aa\u65bd\uff08\u5305\u62ec\u4f46\u4e0d\u9650\u4e8e\u66f4\u6539\u6216\u5220\u9664\u7528\u6237\u6536\u85cf\u7684\u5185\u5bb9\u7b49\u3001\u6682\u505c\u6216\u7ec8\u6b62\u7528\u6237\u4f7f\u7528\u7f51\u7edc\u670d\u52a1\u7684\u6743\u5229\uff09\u4ee5\u51cf\u8f7b\u7528\u6237\u4e0d\u5f53\u884c\u4e3a\u9020\u6210\u7684\u5f71\u54cd\u3002<spanlang=EN-US><o:p></o:p></span></span></p>"
									+ "<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>3.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u670d\u52a1\u53d8\u66f4\u3001\u4e2d\u65ad\u6216\u7ec8\u6b62</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>3.1</span><span style='font-size:9.0pt;color:#666666'>\u9274\u4e8e\u7f51\u7edc\u670d\u52a1\u7684\u7279\u6b8a\u6027\uff0c\u7528\u6237<spanclass=GramE>\u540c\u610f\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u6709\u6743\u6839\u636e\u4e1a\u52a1\u53d1\u5c55\u60c5\u51b5\u968f\u65f6\u53d8\u66f4\u3001\u4e2d\u65ad\u6216\u7ec8\u6b62\u90e8\u5206\u6216\u5168\u90e8\u7684\u7f51\u7edc\u670d\u52a1\u800c\u65e0\u9700\u901a\u77e5\u7528\u6237\uff0c\u4e5f\u65e0\u9700\u5bf9\u4efb\u4f55\u7528\u6237\u6216\u4efb\u4f55\u7b2c\u4e09\u65b9\u627f\u62c5\u4efb\u4f55\u8d23\u4efb\uff1b<spanlang=EN-US><br>3.2</span>\u7528\u6237\u7406\u89e3\uff0c<span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u9700\u8981\u5b9a\u671f\u6216\u4e0d\u5b9a\u671f\u5730\u5bf9\u63d0\u4f9b\u7f51\u7edc\u670d\u52a1\u7684\u5e73\u53f0\uff08\u5982\u4e92\u8054\u7f51\u7f51\u7ad9\u3001\u79fb\u52a8\u7f51\u7edc\u7b49\uff09\u6216\u76f8\u5173\u7684\u8bbe\u5907\u8fdb\u884c\u68c0\u4fee\u6216\u8005\u7ef4\u62a4\uff0c\u5982\u56e0\u6b64\u7c7b\u60c5\u51b5\u800c\u9020\u6210\u7f51\u7edc\u670d\u52a1\u5728\u5408\u7406\u65f6\u95f4\u5185\u7684\u4e2d\u65ad\uff0c<spanclass=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u65e0\u9700\u4e3a\u6b64\u627f\u62c5\u4efb\u4f55\u8d23\u4efb\uff0c<span class=GramE>\u4f46\u661f\u6cb3</span><spanlang=EN-US>Nova</span>\u5e94\u5c3d\u53ef\u80fd\u4e8b\u5148\u8fdb\u884c\u901a\u544a\u3002<span class=apple-converted-space><spanlang=EN-US>&nbsp;</span></span><span lang=EN-US><br>3.3</span>\u5982\u53d1\u751f\u4e0b\u5217\u4efb\u4f55\u4e00\u79cd\u60c5\u5f62\uff0c<span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u6709\u6743\u968f\u65f6\u4e2d\u65ad\u6216\u7ec8\u6b62\u5411\u7528\u6237\u63d0\u4f9b\u672c\u300a\u534f\u8bae\u300b\u9879\u4e0b\u7684\u7f51\u7edc\u670d\u52a1\uff08\u5305\u62ec\u6536\u8d39\u7f51\u7edc\u670d\u52a1\uff09\u800c\u65e0\u9700\u5bf9\u7528\u6237\u6216\u4efb\u4f55\u7b2c\u4e09\u65b9\u627f\u62c5\u4efb\u4f55\u8d23\u4efb\uff1a<spanlang=EN-US><br>3.3.1</span>\u7528\u6237\u63d0\u4f9b\u7684\u4e2a\u4eba\u8d44\u6599\u4e0d\u771f\u5b9e\uff1b<span lang=EN-US><br>3.3.2</span>\u7528\u6237\u8fdd\u53cd\u672c\u300a\u534f\u8bae\u300b\u4e2d\u89c4\u5b9a\u7684\u4f7f\u7528\u89c4\u5219\u3002<span lang=EN-US><o:p></o:p></span></span></p>"
									+ "<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>4.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u77e5\u8bc6\u4ea7\u6743</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>4.1 Nova</span><span style='font-size:9.0pt;color:#666666'>\u63d0\u4f9b\u7684\u7f51\u7edc\u670d\u52a1\u4e2d\u5305\u542b\u7684\u4efb\u4f55\u6587\u672c\u3001\u56fe\u7247\u3001\u56fe\u5f62\u3001\u97f3\u9891\u548c<spanlang=EN-US>/</span>\u6216\u89c6\u9891\u8d44\u6599\u5747\u53d7\u7248\u6743\u3001\u5546\u6807\u548c<span lang=EN-US>/</span>\u6216\u5176\u5b83\u8d22\u4ea7\u6240\u6709\u6743\u6cd5\u5f8b\u7684\u4fdd\u62a4\uff0c\u672a\u7ecf\u76f8\u5173\u6743\u5229\u4eba\u540c\u610f\uff0c\u4e0a\u8ff0\u8d44\u6599\u5747\u4e0d\u5f97\u7528\u4e8e\u4efb\u4f55\u5546\u4e1a\u76ee\u7684\u3002<spanlang=EN-US><br>4.2 Nova</span>\u4e3a\u63d0\u4f9b\u7f51\u7edc\u670d\u52a1\u800c\u4f7f\u7528\u7684\u4efb\u4f55\u8f6f\u4ef6\uff08\u5305\u62ec\u4f46\u4e0d\u9650\u4e8e\u8f6f\u4ef6\u4e2d\u6240\u542b\u7684\u4efb\u4f55<span class=GramE>\u56fe\u8c61</span>\u3001\u7167\u7247\u3001\u52a8\u753b\u3001\u5f55\u50cf\u3001\u5f55\u97f3\u3001\u97f3\u4e50\u3001\u6587\u5b57\u548c\u9644\u52a0\u7a0b\u5e8f\u3001\u968f\u9644\u7684\u5e2e\u52a9\u6750\u6599\uff09\u7684\u4e00\u5207\u6743\u5229\u5747\u5c5e\u4e8e\u8be5\u8f6f\u4ef6\u7684\u8457\u4f5c\u6743\u4eba\uff0c\u672a\u7ecf\u8be5\u8f6f\u4ef6\u7684\u8457\u4f5c\u6743\u4eba\u8bb8\u53ef\uff0c\u7528\u6237\u4e0d\u5f97\u5bf9\u8be5\u8f6f\u4ef6\u8fdb\u884c\u53cd\u5411\u5de5\u7a0b\uff08<spanlang=EN-US>reverse engineer</span>\uff09\u3001\u53cd\u5411\u7f16\u8bd1\uff08<span lang=EN-US>decompile</span>\uff09\u6216\u53cd\u6c47\u7f16\uff08<spanlang=EN-US>disassemble</span>\uff09\u3002<span lang=EN-US><o:p></o:p></span></span></p>"
									+ "<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>5.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u9690\u79c1\u4fdd\u62a4</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>5.1</span><span style='font-size:9.0pt;color:#666666'>\u4fdd\u62a4\u7528\u6237\u9690\u79c1<span class=GramE>\u662f\u661f\u6cb3</span><spanlang=EN-US>Nova</span>\u7684\u4e00\u9879\u57fa\u672c\u653f\u7b56\uff0c<span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u4fdd\u8bc1\u4e0d\u5bf9\u5916\u516c\u5f00\u6216\u5411\u7b2c\u4e09\u65b9\u63d0\u4f9b\u5355\u4e2a\u7528\u6237\u7684\u6ce8\u518c\u8d44\u6599\u53ca\u7528\u6237\u5728\u4f7f\u7528\u7f51\u7edc\u670d\u52a1\u65f6\u5b58\u50a8<spanclass=GramE>\u5728\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u7684\u975e\u516c\u5f00\u5185\u5bb9\uff0c\u4f46\u4e0b\u5217\u60c5\u51b5\u9664\u5916\uff1a<spanlang=EN-US><br>5.1.1</span>\u4e8b\u5148\u83b7\u5f97\u7528\u6237\u7684\u660e\u786e\u6388\u6743\uff1b<span lang=EN-US><br>5.1.2</span>\u6839\u636e\u6709\u5173\u7684\u6cd5\u5f8b\u6cd5\u89c4\u8981\u6c42\uff1b<span lang=EN-US><br>5.1.3</span>\u6309\u7167\u76f8\u5173\u653f\u5e9c\u4e3b\u7ba1\u90e8\u95e8\u7684\u8981\u6c42\uff1b<span lang=EN-US><br>5.1.4</span>\u4e3a\u7ef4\u62a4\u793e\u4f1a\u516c\u4f17\u7684\u5229\u76ca\uff1b<span lang=EN-US><br>5.1.5</span>\u4e3a<span class=GramE>\u7ef4\u62a4\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u7684\u5408\u6cd5\u6743\u76ca\u3002<spanlang=EN-US><br>5.2</span><span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u53ef\u80fd\u4f1a\u4e0e\u7b2c\u4e09\u65b9\u5408\u4f5c\u5411\u7528\u6237\u63d0\u4f9b\u76f8\u5173\u7684\u7f51\u7edc\u670d\u52a1\uff0c\u5728\u6b64\u60c5\u51b5\u4e0b\uff0c\u5982\u8be5\u7b2c\u4e09\u65b9\u540c\u610f\u627f\u62c5<spanclass=GramE>\u4e0e\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u540c\u7b49\u7684\u4fdd\u62a4\u7528\u6237\u9690\u79c1\u7684\u8d23\u4efb\uff0c<spanclass=GramE>\u5219\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u6709\u6743\u5c06\u7528\u6237\u7684\u6ce8\u518c\u8d44\u6599\u7b49\u63d0\u4f9b\u7ed9\u8be5\u7b2c\u4e09\u65b9\u3002<spanclass=apple-converted-space><span lang=EN-US>&nbsp;</span></span><spanlang=EN-US><br>5.3</span>\u5728\u4e0d\u900f\u9732\u5355\u4e2a\u7528\u6237\u9690\u79c1\u8d44\u6599\u7684\u524d\u63d0\u4e0b\uff0c<span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u6709\u6743\u5bf9\u6574\u4e2a\u7528\u6237\u6570\u636e\u5e93\u8fdb\u884c\u5206\u6790\u5e76\u5bf9\u7528\u6237\u6570\u636e\u5e93\u8fdb\u884c\u5546\u4e1a\u4e0a\u7684\u5229\u7528\u3002<spanclass=apple-converted-space><span lang=EN-US>&nbsp;</span></span><spanlang=EN-US><br>5.4</span><span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u5236\u5b9a\u4e86\u4ee5\u4e0b\u56db\u9879\u9690\u79c1\u6743\u4fdd\u62a4\u539f\u5219\uff0c\u6307\u5bfc\u6211\u4eec\u5982\u4f55\u6765\u5904\u7406\u4ea7\u54c1\u4e2d\u6d89\u53ca\u5230\u7528\u6237\u9690\u79c1\u6743\u548c\u7528\u6237\u4fe1\u606f\u7b49\u65b9\u9762\u7684\u95ee\u9898\uff1a<spanlang=EN-US><br></span>\uff08<span lang=EN-US>1</span>\uff09 \u5229\u7528\u6211\u4eec\u6536\u96c6\u7684\u4fe1\u606f\u4e3a\u7528\u6237\u63d0\u4f9b\u6709\u4ef7\u503c\u7684\u4ea7\u54c1\u548c\u670d\u52a1\u3002<span lang=EN-US><br></span>\uff08<span lang=EN-US>2</span>\uff09 \u5f00\u53d1\u7b26\u5408\u9690\u79c1\u6743\u6807\u51c6\u548c\u9690\u79c1\u6743\u60ef\u4f8b\u7684\u4ea7\u54c1\u3002<span lang=EN-US><br></span>\uff08<span lang=EN-US>3</span>\uff09 \u5c06\u4e2a\u4eba\u4fe1\u606f\u7684\u6536\u96c6\u900f\u660e\u5316\uff0c\u5e76\u7531\u6743\u5a01\u7b2c\u4e09\u65b9\u76d1\u7763\u3002<span lang=EN-US><br></span>\uff08<span lang=EN-US>4</span>\uff09 \u5c3d\u6700\u5927\u7684\u52aa\u529b\u4fdd\u62a4\u6211\u4eec\u638c\u63e1\u7684\u4fe1\u606f\u3002<span lang=EN-US><br></span>\u60a8\u53ef<span class=GramE>\u901a\u8fc7\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u5b89\u5168\u4e2d\u5fc3\u7f51\u7ad9\u67e5\u770b\u6211\u4eec\u6709\u5173\u9690\u79c1\u4fdd\u62a4\u7684\u8be6\u7ec6\u5185\u5bb9\uff0c\u7f51\u5740\u4e3a\uff1a</span><spanlang=EN-US><a href=\"http://www.nova.example/privacy/index.html\" target=\"_blank\"><spanstyle='font-size:9.0pt;color:#000099'>http://www.nova.example/privacy/index.html</span></a></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><o:p></o:p></span></p>"
									+ "<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>6.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u514d\u8d23\u58f0\u660e</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>6.1</span><span class=GramE><span style='font-size:9.0pt;color:#666666'>\u661f\u6cb3</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'>Nova</span><span class=GramE><spanstyle='font-size:9.0pt;color:#666666'>\u4e0d</span></span><span style='font-size:9.0pt;color:#666666'>\u62c5\u4fdd\u7f51\u7edc\u670d\u52a1\u4e00\u5b9a\u80fd\u6ee1\u8db3\u7528\u6237\u7684\u8981\u6c42\uff0c\u4e5f<span class=GramE>\u4e0d</span>\u62c5\u4fdd\u7f51\u7edc\u670d\u52a1\u4e0d\u4f1a\u4e2d\u65ad\uff0c\u5bf9\u7f51\u7edc\u670d\u52a1\u7684\u53ca\u65f6\u6027\u3001\u5b89\u5168\u6027\u3001\u51c6\u786e\u6027\u4e5f\u90fd\u4e0d\u4f5c\u62c5\u4fdd\u3002<spanlang=EN-US><br>6.2</span><span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u4e0d\u4fdd\u8bc1\u4e3a\u5411\u7528\u6237\u63d0\u4f9b\u4fbf\u5229\u800c\u8bbe\u7f6e\u7684\u5916\u90e8\u94fe\u63a5\u7684\u51c6\u786e\u6027\u548c\u5b8c\u6574\u6027\uff0c\u540c\u65f6\uff0c\u5bf9\u4e8e\u8be5\u7b49\u5916\u90e8\u94fe\u63a5\u6307\u5411\u7684<spanclass=GramE>\u4e0d\u7531\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u5b9e\u9645\u63a7\u5236\u7684\u4efb\u4f55\u7f51\u9875\u4e0a\u7684\u5185\u5bb9\uff0c<spanclass=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u4e0d\u627f\u62c5\u4efb\u4f55\u8d23\u4efb\u3002<span lang=EN-US><br>6.3</span>\u5bf9\u4e8e\u56e0\u7535\u4fe1\u7cfb\u7edf\u6216\u4e92\u8054\u7f51\u7f51\u7edc\u6545\u969c\u3001\u8ba1\u7b97\u673a\u6545\u969c\u6216\u75c5\u6bd2\u3001\u4fe1\u606f\u635f\u574f\u6216\u4e22\u5931\u3001\u8ba1\u7b97\u673a\u7cfb\u7edf\u95ee\u9898\u6216\u5176\u5b83\u4efb\u4f55\u4e0d\u53ef\u6297\u529b\u539f\u56e0\u800c\u4ea7\u751f\u635f\u5931\uff0c<spanclass=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u4e0d\u627f\u62c5\u4efb\u4f55\u8d23\u4efb\uff0c\u4f46\u5c06\u5c3d\u529b\u51cf\u5c11\u56e0\u6b64\u800c\u7ed9\u7528\u6237\u9020\u6210\u7684\u635f\u5931\u548c\u5f71\u54cd\u3002<spanlang=EN-US><o:p></o:p></span></span></p>"
									+ "<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>7.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u6cd5\u5f8b\u53ca\u4e89\u8bae\u89e3\u51b3</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>7.1</span><span style='font-size:9.0pt;color:#666666'>\u672c\u534f\u8bae\u9002\u7528\u4e2d\u534e\u4eba\u6c11\u5171\u548c\u56fd\u6cd5\u5f8b\u3002<spanlang=EN-US><br>7.2</span>\u56e0\u672c\u534f\u8bae\u5f15\u8d77\u7684\u6216\u4e0e\u672c\u534f\u8bae\u6709\u5173\u7684\u4efb\u4f55\u4e89\u8bae\uff0c\u5404\u65b9\u5e94\u53cb\u597d\u534f\u5546\u89e3\u51b3\uff1b\u534f\u5546\u4e0d\u6210\u7684\uff0c\u4efb\u4f55\u4e00\u65b9\u5747\u53ef\u5c06\u6709\u5173\u4e89\u8bae\u63d0\u4ea4\u81f3\u5317\u4eac\u4ef2\u88c1\u59d4\u5458\u4f1a\u5e76\u6309\u7167\u5176\u5c4a\u65f6\u6709\u6548\u7684\u4ef2\u88c1\u89c4\u5219\u4ef2\u88c1\uff1b\u4ef2\u88c1\u88c1\u51b3\u662f\u7ec8\u5c40\u7684\uff0c\u5bf9\u5404\u65b9\u5747\u6709\u7ea6\u675f\u529b\u3002<spanlang=EN-US><o:p></o:p></span></span></p>"
									+ "<p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>8.</span></strong><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u5176\u4ed6\u6761\u6b3e</span></strong><spanclass=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><spanlang=EN-US style='font-size:9.0pt;color:#666666'><br>8.1</span><span style='font-size:9.0pt;color:#666666'>\u5982\u679c\u672c\u534f\u8bae\u4e2d\u7684\u4efb\u4f55\u6761\u6b3e\u65e0\u8bba\u56e0\u4f55\u79cd\u539f\u56e0\u5b8c\u5168\u6216\u90e8\u5206\u65e0\u6548\u6216\u4e0d\u5177\u6709\u6267\u884c\u529b\uff0c\u6216\u8fdd\u53cd\u4efb\u4f55\u9002\u7528\u7684\u6cd5\u5f8b\uff0c\u5219\u8be5\u6761\u6b3e\u88ab\u89c6\u4e3a\u5220\u9664\uff0c\u4f46\u672c\u534f\u8bae\u7684\u5176\u4f59\u6761\u6b3e\u4ecd\u5e94\u6709<spanclass=GramE>\u6548</span>\u5e76\u4e14\u6709\u7ea6\u675f\u529b\u3002<span lang=EN-US><br>8.2</span><span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u6709\u6743\u968f\u65f6\u6839\u636e\u6709\u5173\u6cd5\u5f8b\u3001\u6cd5\u89c4\u7684\u53d8\u5316\u4ee5\u53ca\u516c\u53f8\u7ecf\u8425\u72b6\u51b5\u548c\u7ecf\u8425\u7b56\u7565\u7684\u8c03\u6574\u7b49\u4fee\u6539\u672c\u534f\u8bae\uff0c\u800c\u65e0\u9700\u53e6\u884c\u5355\u72ec\u901a\u77e5\u7528\u6237\u3002\u4fee\u6539\u540e\u7684\u534f\u8bae\u4f1a\u5728<spanlang=EN-US>Nova</span>\u5b89\u5168\u4e2d\u5fc3\u7f51\u7ad9\uff08</span><span lang=EN-US><a href=\"http://www.nova.example/\"target=\"_blank\"><span style='font-size:9.0pt;color:#000099'>www.nova.example</span></a></span><spanstyle='font-size:9.0pt;color:#666666'>\uff09\u4e0a\u516c\u5e03\u3002\u7528\u6237\u53ef\u968f\u65f6\u901a\u8fc7<span lang=EN-US>Nova</span>\u5b89\u5168\u4e2d\u5fc3\u7f51\u7ad9\u6d4f\u89c8\u6700\u65b0\u670d\u52a1\u534f\u8bae\u6761\u6b3e\u3002\u5f53\u53d1\u751f\u6709\u5173\u4e89\u8bae\u65f6\uff0c\u4ee5\u6700\u65b0\u7684\u534f\u8bae\u6587\u672c\u4e3a\u51c6\u3002\u5982\u679c\u4e0d<spanclass=GramE>\u540c\u610f\u661f\u6cb3<span lang=EN-US>Nova</span>\u5bf9</span>\u672c\u534f\u8bae\u76f8\u5173\u6761\u6b3e\u6240\u505a\u7684\u4fee\u6539\uff0c\u7528\u6237\u6709\u6743\u505c\u6b62\u4f7f\u7528\u7f51\u7edc\u670d\u52a1\u3002\u5982\u679c\u7528\u6237\u7ee7\u7eed\u4f7f\u7528\u7f51\u7edc\u670d\u52a1\uff0c\u5219\u89c6\u4e3a\u7528\u6237<spanclass=GramE>\u63a5\u53d7\u661f\u6cb3<span lang=EN-US>Nova</span>\u5bf9</span>\u672c\u534f\u8bae\u76f8\u5173\u6761\u6b3e\u6240\u505a\u7684\u4fee\u6539\u3002<spanlang=EN-US><br>8.3</span><span class=GramE>\u661f\u6cb3</span><span lang=EN-US>Nova</span>\u5728\u6cd5\u5f8b\u5141\u8bb8\u6700\u5927\u8303\u56f4\u5bf9\u672c\u534f\u8bae\u62e5\u6709\u89e3\u91ca\u6743\u4e0e\u4fee\u6539\u6743\u3002<spanlang=EN-US><o:p></o:p></span></span></p><p class=MsoNormal><span lang=EN-US><o:p>&nbsp;</o:p></span></p></div></body></html>",
							null);
				}
			}
		});
		protocolTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		// The same green is used for the user-experience link when that option is on.
		protocolTxt.setTextColor(Color.parseColor("#32a124"));
		rowLayout.addView(protocolTxt, wrapXY);

		// 2px-wide grey bar with 7dp margins each side, centred vertically between the two links.
		TextView seperator = new TextView(mContext);
		LinearLayout.LayoutParams seperatorParams = new LinearLayout.LayoutParams(2,
				Utils.dip2px(mContainer, 14));
		seperator.setBackgroundColor(Color.parseColor("#999999"));
		seperatorParams.gravity = Gravity.CENTER_VERTICAL;
		seperatorParams.setMargins(Utils.dip2px(mContainer, 7), 0,
				Utils.dip2px(mContainer, 7), 0);
		rowLayout.addView(seperator, seperatorParams);
		mUserExperienceTxt = new TextView(mContainer);
		mUserExperienceTxt
				.setText(OutRes.getString(OutRes.string.reg_user_experience));
		// Opens the user-experience page; unlike the agreement link it passes this view, which
		// implements the check-box status listener, as the third argument.
		mUserExperienceTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOperationListener != null) {
					mOperationListener.operationByFlag("to_view_protocal",
							"<html xmlns=\"http://www.w3.org/TR/REC-html40\"><head><link rel=File-List href=\"Nova\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212.files/filelist.xml\"></head><body lang=ZH-CN link=blue vlink=purple style='tab-interval:21.0pt;text-justify-trim:punctuation'> <div class=WordSection1 style='layout-grid:15.6pt'><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u6b22\u8fce\u60a8\u52a0\u5165\u201cNova\u767b\u5f55\u652f\u4ed8SDK\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d\uff0c\u4e3a\u4e86\u6539\u5584\u4ea7\u54c1\u7684\u7528\u6237\u4f53\u9a8c\uff0cNova\u4f1a\u6839\u636e\u9700\u8981\u5bf9\u4ea7\u54c1\u7684\u5404\u529f\u80fd\u4f7f\u7528\u60c5\u51b5\u8fdb\u884c\u7edf\u8ba1\uff0c\u6211\u4eec\u53ef\u4ee5\u901a\u8fc7\u5206\u6790\u7edf\u8ba1\u6570\u636e\u6301\u7eed\u4e0d\u65ad\u5730\u63d0\u5347\u4ea7\u54c1\u64cd\u4f5c\u4f53\u9a8c\u3001 \u8fd0\u884c\u6027\u80fd\uff0c\u6539\u5584\u529f\u80fd\u8bbe\u8ba1\u7b49\u3002\u5728\u7edf\u8ba1\u65f6\uff0c\u6211\u4eec\u53ea \u5bf9Nova\u4ea7\u54c1\u76f8\u5173\u7684\u5185\u5bb9\u8fdb\u884c\u7edf\u8ba1\uff0c\u7edd\u4e0d\u6d89\u53ca\u7528\u6237\u7684\u4e2a\u4eba\u9690\u79c1\u6570\u636e\u3002</span></p>"
									+ "<strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u4ea7\u54c1\u4f7f\u7528\u6548\u679c\u7edf\u8ba1</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u4e3a\u6700\u5927\u5316\u5730\u6ee1\u8db3\u5927\u591a\u6570\u7528\u6237\u7684\u4e3b\u8981\u9700\u6c42\uff0c\u6211\u4eec\u4f1a\u6301\u7eed\u6539\u5584\u4ea7\u54c1\u529f\u80fd\uff0c\u56e0\u6b64\u6211\u4eec\u9700\u8981\u4e86\u89e3\u4ea7\u54c1\u5728\u4e0d\u540c\u7c7b\u578b\u624b\u673a\u3001\u4e0d\u540c\u7cfb\u7edf\u7248\u672c\u3001\u4e0d\u540c\u7f51\u7edc\u73af\u5883\u4e0b\u7684\u4f7f\u7528\u6548\u679c\u548c\u4ea7\u54c1\u6bcf\u4e2a\u529f\u80fd\u7684\u4f7f\u7528\u91cf\uff0c\u4ee5\u4fbf\u6211\u4eec\u80fd \u591f\u5bf9\u4ea7\u54c1\u8d28\u91cf\u3001\u4ea7\u54c1\u529f\u80fd\u91cd\u8981\u6027\u7b49\u65b9\u9762\u505a\u51fa\u6b63\u786e\u5224\u65ad\uff0c\u8fdb\u800c\u6307\u5bfc\u6211\u4eec\u8c03\u6574\u4ea7\u54c1\u7814\u53d1\u7684\u4f18\u5148\u7ea7\u3002\u5728 \u6b64\u8fc7\u7a0b\u4e2d\uff0c\u9700\u8981\u7528\u6237\u63d0\u4f9b\u624b\u673a\u7684\u56fd\u9645\u79fb\u52a8\u8bbe\u5907\u8eab\u4efd\u7801\uff08IMEI\uff09\u3001\u624b\u673a\u578b\u53f7\u3001\u624b\u673a\u7cfb\u7edf\u7248\u672c\u53f7\u3001\u7cfb \u7edf\u7f16\u53f7\u3001\u7cfb\u7edfID\u53f7\u3001\u5c4f\u5e55\u5206\u8fa8\u7387\u3001\u4e0a\u7f51\u7c7b\u578b\u4ee5\u53ca\u4ea7\u54c1\u5404\u529f\u80fd\u7684\u4f7f\u7528\u6b21\u6570\uff0c\u5176\u5185\u5bb9\u5e76\u4e0d\u4f1a\u6d89\u53ca\u7528\u6237\u4e2a\u4eba\u9690\u79c1\u6570\u636e\u3002 \u4f8b\u5982\u901a\u8fc7\u7edf\u8ba1\uff0c\u53d1\u73b0\u5728\u67d0\u4e00\u7c7b\u578b\u624b\u673a\u4e2d\u7528\u6237\u4f7f \u7528A\u529f\u80fd\u7684\u6b21\u6570\u4e8e\u5c11\u4e8e\u5176\u4ed6\u7c7b\u578b\u624b\u673a\uff0c\u90a3\u4e48\u6211\u4eec\u4f1a\u9488\u5bf9\u8fd9\u4e00\u60c5\u51b5\u8fdb\u884c\u5206\u6790\uff0c\u5feb\u901f\u6539\u8fdbA\u529f\u80fd\u4e0e\u624b\u673a\u7c7b\u578b\u7684\u9002\u914d\uff0c\u8ba9\u7528\u6237\u6709\u66f4\u597d\u7684\u4f7f\u7528\u4f53\u9a8c\u3002</span></p>"
									+ "<strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u8303\u56f4</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u6211\u4eec\u5e0c\u671b\u901a\u8fc7\u5bf9\u8fd9\u4e9b\u4fe1\u606f\u5206\u6790\uff0c\u5c3d\u6700\u5927\u7684\u52aa\u529b\u63d0 \u5347Nova\u767b\u5f55\u652f\u4ed8SDK\u7684\u6613\u7528\u6027\u3001\u7a33\u5b9a\u6027\u3001\u5b9e\u7528\u6027\u3002 \u5177\u4f53\u5305\u62ec\uff1a</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>1) \u63d0\u4f9b\u7ed9\u7528\u6237\u5feb\u901f\uff0c\u7a33\u5b9a\u7684\u767b\u5f55\u3001\u652f\u4ed8\u670d\u52a1\uff1b</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>2) \u4fdd\u8bc1\u7528\u6237\u6210\u529f\u7684\u5b89\u88c5\u3001\u66f4\u65b0\u3001\u4f7f\u7528\u767b\u5f55\u652f\u4ed8SDK\uff1b</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>3) \u63d0\u5347Nova\u767b\u5f55\u652f\u4ed8SDK\u7684\u6613\u7528\u6027\uff0c\u4f7f\u7528\u6237\u64cd\u4f5c\u66f4\u7b80\u4fbf\u6d41\u7545\uff1b</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>4) \u63d0\u4f9bNova\u767b\u5f55\u652f\u4ed8SDK\u5728\u4e0d\u540c\u624b\u673a\u73af\u5883\u4e2d\u7684\u7a33\u5b9a\u6027\u3001\u517c\u5bb9\u6027\u3001\u7f8e\u89c2\u5ea6\u548c\u529f\u80fd\u4f53\u9a8c\u7b49\u3002</span></p>"
									+ "<strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u53c2\u52a0\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u4e0d\u4f1a\u4fb5\u72af\u60a8\u7684\u9690\u79c1</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>Nova\u516c\u53f8\u4e25\u683c\u9075\u5b88\u9075\u7167\u56fd\u5bb6\u6709\u5173\u7684\u6cd5\u5f8b\u6cd5\u89c4\uff0c\u672c\u8ba1\u5212\u5bf9\u76f8\u5173\u6570\u636e\u4fe1\u606f\u7684\u6536\u96c6\u662f\u5b8c\u5168\u533f\u540d\u7684\uff0c\u540c\u65f6\u6211\u4eec\u4e0d\u4f1a\u5c06\u6536\u96c6\u7684\u4fe1\u606f\u4e0e\u5176\u4ed6\u4efb\u4f55\u4e2a\u4eba\u4fe1\u606f\u8fdb\u884c\u5339\u914d\u5b58\u50a8\u3002\u6211\u4eec\u4ec5\u4e3a\u4e86\u63d0\u9ad8\u8f6f\u4ef6\u5bf9\u7528\u6237\u7684\u670d\u52a1\u8d28\u91cf\u548c\u6548\u7387\u800c\u6536\u96c6\u76f8\u5173\u4fe1\u606f\uff0c\u5e76\u5c06\u8fd9\u4e9b\u4fe1\u606f\u7528\u4e8e\u52aa\u529b\u6539\u5584\u8f6f\u4ef6\u4f53\u9a8c\uff0c\u7edd\u4e0d\u4f1a\u636e\u6b64\u5411\u60a8\u63a8\u9001\u4efb\u4f55\u4e0e\u8f6f\u4ef6\u548c\u670d\u52a1\u65e0\u5173\u7684\u4fe1\u606f\u3002\u6211\u4eec\u5c06\u5bf9\u8fd9\u4e9b\u4fe1\u606f\u4e25\u683c\u4fdd\u5bc6\uff0c\u4e0d\u4f1a\u63d0\u4f9b\u7ed9\u4efb\u4f55\u7b2c\u4e09\u65b9\u516c\u53f8\u3002</span></p>"
									+ "<strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u786e\u8ba4\u52a0\u5165\u201cNova\u767b\u5f55\u652f\u4ed8SDK\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u53ef\u4ee5\u5728\u6ce8\u518c\u534f\u8bae\u754c\u9762\u901a\u8fc7\u52fe\u9009\u201c\u52a0\u5165\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d\u9009\u9879\u8c03\u6574\u4e3a\u201c\u5f00\u542f\u201d\uff0c\u8868\u793a\u60a8\u9009\u62e9\u53c2\u4e0e\u4e86Nova\u767b\u5f55\u652f\u4ed8SDK\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u3002</span></p>"
									+ "<strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u9000\u51fa\u8ba1\u5212</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u6839\u636e\u60a8\u7684\u610f\u613f\uff0c\u81ea\u7531\u8bbe\u5b9a\u662f\u5426\u52a0\u5165\u201cNova\u767b\u5f55\u652f\u4ed8SDK\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d\uff0c\u53ef\u4ee5\u5728\u6ce8\u518c\u534f\u8bae\u754c\u9762\u901a\u8fc7\u53d6\u6d88\u52fe\u9009\u201c\u52a0\u5165\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d\u9879\u7684\u9009\u62e9\u8c03\u6574\u4e3a\u201c\u5173\u95ed\u201d\u5373\u53ef\u9000\u51fa\u8ba1\u5212\u3002</span></p><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u6839\u636e\u4ea7\u54c1\u7684\u53d1\u5c55\uff0cNova\u516c\u53f8\u53ef\u80fd\u4f1a\u5bf9Nova\u767b\u5f55\u652f\u4ed8SDK\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u8fdb\u884c\u4fee\u6539\uff0c\u6211\u4eec\u4f1a\u901a\u8fc7\u516c\u544a\u7684\u65b9\u5f0f\u544a\u77e5\uff0c\u4ee5\u4fbf\u53ca\u65f6\u901a\u77e5\u5230\u7528\u6237\u3002\u5982\u679c\u60a8\u9009\u62e9\u7ee7\u7eed\u4f7f\u7528\u6211\u4eec\u7684\u670d\u52a1\uff0c\u5373\u8868\u793a\u60a8\u540c\u610f\u63a5\u53d7\u8fd9\u4e9b\u4fee\u6539\u3002</span></p></div></body></html>",
							RegisterName.this);
				}
			}
		});
		mUserExperienceTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				13.3f);
		// Colours the link from the stored preference right away; initStates does it again each
		// time the tab is shown.
		onUserExperienceChecked(PreferenceUtils.getUserExperience(mContainer));
		rowLayout.addView(mUserExperienceTxt, wrapXY);
		return rowLayout;
	}

	/**
	 * Runs checkUserName synchronously, so an invalid name gets its tip and no request is made; a
	 * valid name is checked on a background thread.
	 */
	private void asyncCheckName(final String name) {
		if (checkUserName(name)) {
			// doInBackground does only the HTTP call; onPostExecute runs on the UI thread, where
			// it may touch views.
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... p) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("account", name);
					// mIsEmailReg was just set by checkUserName, so the type matches the name
					// being checked.
					params.put("type", mIsEmailReg ? "1" : "4");
					params.put("method", "CommonAccount.checkAccountExist");
					String appKey = Utils.getAppKey(mContainer);
					// If no URL can be built the task returns null and onPostExecute only
					// refreshes the IME options.
					String passportUrl = QucIntfUtil.getPassortUrl(params,
							appKey);
					String resub = null;
					// doGetHttpResp may return null or empty; both skip parsing below.
					if (passportUrl != null) {
						HttpServerAgent httpContentDelegate = HttpServerAgentImpl
								.getInstance(mContainer);
						resub = httpContentDelegate
								.doGetHttpResp(passportUrl);
					}
					return resub;
				}

				@Override
				protected void onPostExecute(String result) {
					LogUtil.i(TAG, "Async Check result: ++++++++++++++++ "
							+ result);
					// Only a JSON body with error_code 0 is inspected; other bodies and JSON
					// errors are only logged.
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject resultJson = new JSONObject(result);
							int errorCode = resultJson.optInt("error_code");
							// getJSONObject throws when "content" is missing, which lands in the
							// catch below.
							if (errorCode == 0) {
								JSONObject content = resultJson
										.getJSONObject("content");
								int errno = content.optInt("errno");
								LogUtil.i(TAG, "Async Check: " + errno);
								// 5010 switches on the captcha: flag set, row shown, image
								// requested and a tip placed above the row.
								if (errno == 5010) {// 需要输入验证码
									mNeedInputCaptcha = true;
									mCaptchaLayout.setVisibility(View.VISIBLE);
									getCaptcha();
									showTips(
											OutRes.getString(OutRes.string.reg_verify_need),
											mCaptchaLayout);
								} else if (errno == 225) {
									// errno 225 shows the reg_name_invalid tip above the name row.
									showTips(
											OutRes.getString(OutRes.string.reg_name_invalid),
											mRefNameBox);
								} else if (errno == 1037) {
									// errno 1037 shows the reg_name_used tip; other errno values
									// show nothing.
									showTips(
											OutRes.getString(OutRes.string.reg_name_used),
											mRefNameBox);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 根据mNeedInputCaptcha来判断输入法
					setUserInputImpOptions();
				}
			}.execute();
		}
	}

	/**
	 * Checks run in a fixed order and the first failure's tip wins: empty, shorter than 2, digits
	 * only, starts with "360U" (case-insensitive), email longer than 100, non-email longer than
	 * 14, then RegisterUtils.isValidName. Example: "12345" stops at digits only, "abcdefghijklmno"
	 * (15 characters, not an email) at too long. Returns true only when no tip was shown.
	 */
	private boolean checkUserName(String username) {
		boolean check_flag = false;
		// Reset on every call so an earlier email entry cannot leak into a later plain name.
		mIsEmailReg = false;
		LogUtil.d(TAG, "checkUserName username=" + username);
		LogUtil.d(TAG, "checkUserName username is email="
				+ RegisterUtils.isEmail(username));
		// Each failing branch leaves check_flag false and calls showTips, which replaces any tip
		// already shown.
		if (TextUtils.isEmpty(username)) {
			showTips(OutRes.getString(OutRes.string.reg_name_empty),
					mRefNameBox);
		} else if (username.length() < NAME_CONTENT_MIN_LENGTH) {
			showTips(String.format(
					OutRes.getString(OutRes.string.reg_name_too_short),
					NAME_CONTENT_MIN_LENGTH), mRefNameBox);
		} else if (TextUtils.isDigitsOnly(username)) {
			showTips(OutRes.getString(OutRes.string.reg_name_only_digit),
					mRefNameBox);
		} else if (username.toUpperCase(Locale.getDefault()).startsWith("360U")) {
			// The name is upper-cased in the default locale before the prefix test, so lower-case
			// input is caught too.
			showTips(OutRes.getString(OutRes.string.reg_name_start_360U),
					mRefNameBox);
		} else if (RegisterUtils.isEmail(username)) {
			// Email names are exempt from the 14-character limit and the special-character check;
			// only the 100-character cap applies.
			mIsEmailReg = true;
			if (username.length() > NAME_EMAIL_MAX_LENGTH) {
				showTips(String.format(
						OutRes.getString(OutRes.string.reg_mail_too_long),
						NAME_EMAIL_MAX_LENGTH), mRefNameBox);
			} else {
				check_flag = true;
			}
		} else if (username.length() > NAME_CONTENT_MAX_LENGTH) {
			showTips(String.format(
					OutRes.getString(OutRes.string.reg_name_too_long),
					NAME_CONTENT_MAX_LENGTH), mRefNameBox);
		} else if ((mIsEmailReg || RegisterUtils.isValidName(username))) {
			// mIsEmailReg is always false at this point, since the email branch above takes every
			// email-shaped name, so isValidName alone decides.
			check_flag = true;
		} else {
			showTips(OutRes.getString(OutRes.string.reg_name_with_special),
					mRefNameBox);
		}
		return check_flag;
	}

	/**
	 * Order: empty, shorter than 6, longer than 20, then RegisterUtils.isPoorPwd; the first
	 * failure shows its tip on the password row and returns false.
	 */
	private boolean checkPassword(String password) {
		boolean checkFlag = false;
		LogUtil.d(TAG, "to check password");
		if (TextUtils.isEmpty(password)) {
			showTips(OutRes.getString(OutRes.string.reg_pwd_empty), mRefPwdBox);
		} else if (password.length() < PASSWORD_CONTENT_MIN_LENGTH) {
			showTips(String.format(
					OutRes.getString(OutRes.string.reg_pwd_too_short),
					PASSWORD_CONTENT_MIN_LENGTH), mRefPwdBox);
		} else if (password.length() > PASSWORD_CONTENT_MAX_LENGTH) {
			showTips(String.format(
					OutRes.getString(OutRes.string.reg_pwd_too_long),
					PASSWORD_CONTENT_MAX_LENGTH), mRefPwdBox);
		} else if (RegisterUtils.isPoorPwd(password)) {
			// Passwords that pass the length checks can still be refused by
			// RegisterUtils.isPoorPwd.
			showTips(OutRes.getString(OutRes.string.reg_pwd_poor), mRefPwdBox);
		} else {
			checkFlag = true;
		}
		return checkFlag;
	}

	/**
	 * Submit path for the button and the keyboard. Each step stops at the first problem: name,
	 * password, captcha when required, agreement box; only then is the listener asked to register,
	 * with this view as the callback that later receives onResult.
	 */
	private void register() {
		LogUtil.d(TAG, "------------ register begin ------------------ ");
		mStateParamHelper
				.stateLoginAndRegisterByFlag("111-");
		// The name is re-validated here even if the password-focus check passed, which also
		// refreshes mIsEmailReg.
		String name = mEditorName.getText().toString();
		if (!checkUserName(name)) {
			mEditorName.requestFocus();
		} else {
			String password = mEditorPwd.getText().toString();
			if (!checkPassword(password)) {
				mEditorPwd.requestFocus();
			} else {
				LogUtil.d(TAG, "username and password check ok");
				// An empty captcha only blocks submission while mNeedInputCaptcha is true.
				String userCaptcha = mUserCaptchaEditor.getText().toString();
				// The captcha field gets focus before the tip is placed above the captcha row.
				if (TextUtils.isEmpty(userCaptcha) && mNeedInputCaptcha) {
					mUserCaptchaEditor.requestFocus();
					showTips(
							OutRes.getString(OutRes.string.pay_security_code_hint_tip),
							mCaptchaLayout);
				} else if (!mProtocolCheck.isChecked()) {
					// 选中提示框
					CustomDialog dialog = new CustomDialog(mContainer);
					// The dialog has no title; its body asks the user to approve the agreement.
					dialog.setCustomContent(
							null,
							OutRes.getString(OutRes.string.reg_approve_contract));
					dialog.setWhiteBtnListener(
							OutRes.getString(OutRes.string.reg_cancle),
							new CustomDialog.OnBtnClickListener() {
								@Override
								public void onClick(View v) {
									// The white button leaves the screen by finishing the hosting
									// Activity.
									mContainer.finish();
								}
							});
					dialog.setGreenBtnListener(
							OutRes.getString(OutRes.string.reg_back_check),
							new CustomDialog.OnBtnClickListener() {
								@Override
								public void onClick(View v) {
									// The green button only hides the keyboard and closes, letting
									// the user go back and tick the box.
									Utils.hideKeyBoard(mContext);
								}
							});
					dialog.setCancelable(true);
					dialog.show();
				} else if (mOperationListener != null) {
					// The state flag is reported only when the request is actually handed to the
					// listener.
					mStateParamHelper
							.stateLoginAndRegisterByFlag("112-");
					// When no captcha is required both captcha arguments are empty strings, so a
					// stale mSystemCaptcha is never sent.
					mOperationListener
							.operate(name, password,
									mNeedInputCaptcha ? userCaptcha : "",
									mNeedInputCaptcha ? mSystemCaptcha : "",
									this);
				}
			}
		}
	}

	/**
	 * Shows one red tip at a time, placed just above refView: any current tip is removed, a new
	 * overlay is added to mTipsLayer, and the text is positioned after it has been measured.
	 */
	private void showTips(String tips, final View refView) {
		// Keeps at most one tip on screen; mTipsView always points at the newest overlay.
		if (mTipsView != null) {
			hideTips();
		}
		// Each tip gets its own full-size overlay so it can be positioned by padding and removed
		// in one call.
		final FrameLayout tipView = new FrameLayout(mContainer);
		mTipsLayer.addView(tipView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// refView's top is read now, relative to mRootContainer, which fills mTipsLayer from its
		// origin; before the first layout this is 0.
		final int y = refView.getTop();

		final TextView txt = new TextView(mContainer);
		txt.setText(tips);
		txt.setTextColor(Color.parseColor("#e46052"));
		mResource.loadViewBackgroundDrawable(txt, "tip_bg.9.png");
		txt.setPadding(Utils.dip2px(mContainer, 10),
				Utils.dip2px(mContainer, 3), Utils.dip2px(mContainer, 10),
				Utils.dip2px(mContainer, 3));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);

		tipView.addView(txt, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Kept invisible until its height is known, so it never flashes at the wrong place.
		txt.setVisibility(View.INVISIBLE);

		// 提示框绘制出高度后再定位到参考控件上方
		txt.post(new Runnable() {
			@Override
			public void run() {
				// Top padding y minus the tip's height makes the tip's bottom meet refView's top.
				// Example: a row at 120px and a 40px-tall tip give padding 80, so the tip covers
				// 80 to 120.
				tipView.setPadding(Utils.dip2px(mContainer, 30), y- txt.getHeight(), Utils.dip2px(mContainer, 30), 0);
				txt.setVisibility(View.VISIBLE);
			}
		});

		// Stored even before the posted runnable runs, so hideTips can remove a tip that is not
		// yet visible.
		mTipsView = tipView;
	}

	/**
	 * Safe to call when no tip is shown; it only removes the overlay tracked in mTipsView.
	 */
	private void hideTips() {
		if (mTipsView != null) {
			mTipsLayer.removeView(mTipsView);
			mTipsView = null;
		}
	}

	/**
	 * Each call starts a new captcha request whose result arrives in mGetCaptchaTaskCallback and
	 * replaces both the token and the image.
	 */
	private void getCaptcha() {
		new QucGetCaptcha(mContainer, mContainer.getIntent()).execute(
				mGetCaptchaTaskCallback);
	}

	/**
	 * The tab host shows this FrameLayout itself as the tab's content.
	 */
	@Override
	public View getView() {
		return this;
	}

	/**
	 * Returns the form to its first state: no tip, no captcha requirement or token, default IME
	 * actions, empty fields, no focus, captcha row hidden. onResult also calls it after any
	 * exception.
	 */
	@Override
	public void clearStates() {
		hideTips();
		mSystemCaptcha = "";
		mNeedInputCaptcha = false;
		setUserInputImpOptions();
		// Clearing the fields fires their watchers, which cancel pending length checks and hide
		// the clear icons.
		mEditorPwd.setText("");
		mEditorName.setText("");
		mUserCaptchaEditor.setText("");
		// Focus is cleared after the text, so the focus listeners see empty fields.
		mEditorName.clearFocus();
		mEditorPwd.clearFocus();
		mCaptchaLayout.setVisibility(View.GONE);
	}

	/**
	 * Run when the tab becomes active: focus goes to the name field (triggering its focus listener
	 * and keyboard) and the experience link colour is refreshed.
	 */
	@Override
	public void initStates() {
		mEditorName.requestFocus();
		onUserExperienceChecked(PreferenceUtils.getUserExperience(mContainer));

	}

	/**
	 * Callback for the request started in register. Only an http_error_code of "0" is parsed;
	 * otherwise errno stays -1 and the switch picks its branch from that value. Errors become tips
	 * on the relevant row, success goes to the real-name step or a dialog, and any exception
	 * clears the form and shows a network error dialog.
	 */
	@Override
	public void onResult(boolean success, Map<String, String> result) {
		CustomDialog dialog = null;
		LogUtil.d("RegisterName", "++++++++++++++ register ok result code = "
				+ result.get("http_error_code"));
		try {
			// Reset before handling so the captcha stays required only when a captcha error below
			// sets it again.
			mNeedInputCaptcha = false;
			int errno = -1;
			String errmsg = null;
			JSONObject jsonObject = null;
			// Compares as text with "0"; a missing key gives null and this test is simply false.
			if (String.valueOf(0).equalsIgnoreCase(
					result.get("http_error_code"))) {
				jsonObject = new JSONObject(
						result.get("result"));
				errno = jsonObject.getInt("errno");
				errmsg = jsonObject.getString("errmsg");
			}
			// The RegisterUtils constants must be distinct compile-time constants for this switch
			// to compile.
			switch (errno) {
			case RegisterUtils.REG_OK:
				// getJSONObject/getString throw when any of these keys is missing, which is
				// handled by the catch at the end.
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String username = dataObject.getString("username");
				String qid = dataObject.getString("qid");
				String email = dataObject.getString("loginemail");
				String password = dataObject.getString("password");
				if (mOperationListener != null) {
					List<String> data = new ArrayList<String>();
					// The list order is fixed: login name (email when registering by email, else
					// the user name), password, type code ("6" for email, "1" otherwise), qid.
					data.add(mIsEmailReg ? email : username);
					data.add(password);
					data.add(mIsEmailReg ? "6" : "1");
					data.add(qid);
					mOperationListener.operationByFlag(
							"to_real_name_register", data, null);
				} else {
					// Without a listener the user only sees a success dialog showing the new user
					// name.
					dialog = new CustomDialog(mContainer);
					dialog.setGreenBtnListener(
							OutRes.getString(OutRes.string.confirm),
							null);
					dialog.setCustomContent(
							null,
							String.format(
									OutRes.getString(OutRes.string.reg_success),
									username));
					dialog.setCancelable(false);
					dialog.show();
				}
				break;
			// 注册业务错误码
			case RegisterUtils.REG_FAIL:
				// General failure keeps both fields and shows the tip above the name row.
				showTips(OutRes.getString(OutRes.string.reg_fail), mRefNameBox);
				break;
			// Account problems clear the name, focus it and show the matching tip above the name
			// row; the following name cases repeat this pattern.
			case RegisterUtils.REG_NAME_USED:
				mEditorName.setText("");
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_name_used),
						mRefNameBox);
				break;
			case RegisterUtils.REG_ACCOUNT_TYPE:
				mEditorName.setText("");
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_account_type),
						mRefNameBox);
				break;
			case RegisterUtils.REG_ACCOUNT_LENGTH:
				mEditorName.setText("");
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_account_length),
						mRefNameBox);
				break;
			case RegisterUtils.REG_ACCOUNT_INVALID:
				mEditorName.setText("");
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_account_invalid),
						mRefNameBox);
				break;
			case RegisterUtils.REG_ACCOUNT_USED:
				mEditorName.setText("");
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_account_used),
						mRefNameBox);
				break;
			case RegisterUtils.REG_ACCOUNT_VACANT:
				mEditorName.setText("");
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_account_vacant),
						mRefNameBox);
				break;
			case RegisterUtils.REG_NAME_INVALID:
				mEditorName.setText("");
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_name_invalid),
						mRefNameBox);
				break;
			// Unlike the other name errors, the text is kept so the user can shorten it; the tip
			// uses the 14-character limit.
			case RegisterUtils.REG_NAME_TOO_LONG:
				mEditorName.requestFocus();
				showTips(String.format(
						OutRes.getString(OutRes.string.reg_name_too_long),
						NAME_CONTENT_MAX_LENGTH), mRefNameBox);
				break;
			case RegisterUtils.REG_NAME_VACANT:
				mEditorName.setText("");
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_name_vacant),
						mRefNameBox);
				break;
			case RegisterUtils.REG_MAIL_FORMAT:
				mEditorName.setText("");
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_mail_format),
						mRefNameBox);
				break;
			// Password errors clear only the password field and anchor the tip on the password
			// row.
			case RegisterUtils.REG_PWD_INVALID:
				mEditorPwd.setText("");
				mEditorPwd.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_pwd_invalid),
						mRefPwdBox);
				break;
			case RegisterUtils.REG_PWD_SECURITY:
				mEditorPwd.setText("");
				mEditorPwd.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_pwd_poor),
						mRefPwdBox);
				break;
			// Request and server-side problems keep the input and show their tip above the name
			// row.
			case RegisterUtils.REG_MISSING_PARAMS:
				showTips(OutRes.getString(OutRes.string.reg_missing_params),
						mRefNameBox);
				break;
			case RegisterUtils.REG_REQ_SOURCE:
				showTips(OutRes.getString(OutRes.string.reg_req_source),
						mRefNameBox);
				break;
			case RegisterUtils.REG_ENCRYPTION_INVALID:
				showTips(OutRes.getString(OutRes.string.reg_encryption_invalid),
						mRefNameBox);
				break;
			case RegisterUtils.REG_MID_INVALID:
				showTips(OutRes.getString(OutRes.string.reg_mid_invalid),
						mRefNameBox);
				break;
			case RegisterUtils.REG_INVALID_REQUEST:
				showTips(OutRes.getString(OutRes.string.reg_invalid_request),
						mRefNameBox);
				break;
			case RegisterUtils.REG_SYS_ERR_PLS_TRY_AGAIN:
				showTips(OutRes.getString(OutRes.string.reg_sys_err_pls_try_again),
						mRefNameBox);
				break;
			case RegisterUtils.REG_SYS_UPDATING_PLS_TRY_LATER:
				showTips(OutRes.getString(OutRes.string.reg_sys_updating_pls_try_later),
						mRefNameBox);
				break;
			case RegisterUtils.REG_SYS_MAINTENANCE:
				showTips(OutRes.getString(OutRes.string.reg_sys_maintenance),
						mRefNameBox);
				break;
			// The name is kept and focused while the reg_qid_used tip is shown.
			case RegisterUtils.REG_QID_USED:
				mEditorName.requestFocus();
				showTips(OutRes.getString(OutRes.string.reg_qid_used),
						mRefNameBox);
				break;
			// 验证码业务引入错误码
			case RegisterUtils.REG_VERIFY_NEED:
				// Server asks for a captcha: turn it on, show the row, focus it, fetch an image,
				// then tip above the row.
				mNeedInputCaptcha = true;
				mCaptchaLayout.setVisibility(View.VISIBLE);
				mUserCaptchaEditor.requestFocus();
				getCaptcha();
				showTips(
						OutRes.getString(OutRes.string.reg_verify_need),
						mCaptchaLayout);
				break;
			// Wrong captcha: the old text is cleared and a new image fetched, since the previous
			// one is no longer valid.
			case RegisterUtils.REG_VERIFY_ERROR:
				mNeedInputCaptcha = true;
				mUserCaptchaEditor.setText("");
				mUserCaptchaEditor.requestFocus();
				getCaptcha();
				showTips(
						OutRes.getString(OutRes.string.reg_verify_error),
						mCaptchaLayout);
				break;
			// Unhandled errno values (including the -1 left by a non-"0" HTTP code) are logged and
			// give a network error dialog that is shown after the switch.
			default:
				LogUtil.e(TAG, errno + " | " + errmsg);
				dialog = new CustomDialog(mContainer);
				dialog.setGreenBtnListener(
						OutRes.getString(OutRes.string.confirm), null);
				dialog.setCustomContent(null,
						OutRes.getString(OutRes.string.reg_network_error));
				break;
			}
		} catch (Exception e) {
			// Covers JSON errors and a missing "result", and resets all form state before the
			// error dialog.
			e.printStackTrace();
			clearStates();
			dialog = new CustomDialog(mContainer);
			dialog.setGreenBtnListener(
					OutRes.getString(OutRes.string.confirm), null);
			dialog.setCustomContent(null,
					OutRes.getString(OutRes.string.reg_network_error));
		}
		// Every dialog set up above is made non-cancelable and shown here.
		if (dialog != null) {
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Used by MsgHandler to anchor password tips.
	 */
	public View getRefPwdBox() {
		return mRefPwdBox;
	}

	/**
	 * Used by MsgHandler to anchor name tips.
	 */
	public View getRefNameBox() {
		return mRefNameBox;
	}

	/**
	 * Green when the user-experience option is on, grey when it is off; the null check covers
	 * calls made before the link view exists.
	 */
	@Override
	public void onUserExperienceChecked(boolean isChecked) {
		if (mUserExperienceTxt != null) {
			if (isChecked) {
				mUserExperienceTxt.setTextColor(Color.parseColor("#32a124"));
			} else {
				mUserExperienceTxt.setTextColor(Color.GRAY);
			}
		}

	}

	/**
	 * Chains the keyboard's action key: with a captcha, name and password say Next and the captcha
	 * field says Done; without, the password says Done and the captcha field keeps its last
	 * setting.
	 */
	private void setUserInputImpOptions() {
		if (mNeedInputCaptcha) {
			mEditorName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mEditorPwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mUserCaptchaEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			mEditorName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mEditorPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	/**
	 * Shared by the password and captcha fields so that the Done action or a hardware Enter
	 * submits the form.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView textView, int actionId,
				KeyEvent event) {
			LogUtil.d(TAG, "textView = "
					+ (textView != null ? textView.toString() : "null"));
			LogUtil.d(TAG, "actionId = " + actionId);
			LogUtil.d(
					TAG,
					"event "
							+ (event != null ? "getAction=" + event.getAction()
									+ " getKeyCode=" + event.getKeyCode()
									: "null"));

			// A hardware Enter usually arrives as IME_ACTION_UNSPECIFIED with a KeyEvent, which is
			// why both ids are accepted.
			boolean comsumed = false;
			// 输入法回车键/ KEYCODE_ENTER都会导致触发注册操作
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				// A null event means a soft-keyboard action; with a key event only ACTION_DOWN
				// submits, so one Enter press calls register once.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					// When the captcha row is visible the captcha must be typed first; otherwise a
					// non-empty password is enough to try register.
					if (mCaptchaLayout.getVisibility() == View.VISIBLE) {// 显示验证码时需先输入验证码
						if (!TextUtils.isEmpty(mUserCaptchaEditor.getText()
								.toString())) {
							register();
							LogUtil.d(TAG, "输入验证码按键注册");
						}
					} else {
						if (!TextUtils.isEmpty(mEditorPwd.getText().toString())) {
							register();
							LogUtil.d(TAG, "输入密码按键注册");
						}
					}
				}
				// Both down and up are reported as consumed, so the up half of an Enter press
				// triggers no default action.
				comsumed = true;
			}
			return comsumed;
		}
	};

	/**
	 * Called when either editor loses focus, so no clear icon shows while neither field is being
	 * edited.
	 */
	private void hideAllClearBtn() {
		mNameClearImg.setVisibility(View.GONE);
		mPwdClearImg.setVisibility(View.GONE);
	}

	// true 时只显示密码清除按钮，false 时只显示用户名清除按钮
	private void hideUserNameClearBtn(boolean isUserName) {
		if (isUserName) {
			mNameClearImg.setVisibility(View.GONE);
			mPwdClearImg.setVisibility(View.VISIBLE);
		} else {
			mNameClearImg.setVisibility(View.VISIBLE);
			mPwdClearImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Static with a weak reference, so a queued length check does not keep a detached view alive;
	 * a message arriving after the view is collected is dropped.
	 */
	private static class MsgHandler extends Handler {
		/**
		 * Filled once in the constructor; get() returns null after the view has been collected.
		 */
		private WeakReference<RegisterName> mRef;

		public MsgHandler(RegisterName regist) {
			mRef = new WeakReference<RegisterName>(regist);
		}

		@Override
		public void handleMessage(Message msg) {
			// Nothing is shown when the view is gone.
			RegisterName mRegistRef = mRef.get();
			if (mRegistRef == null) {
				return;
			}
			// Name messages show a tip when the text is longer than 100 or shorter than 2; within
			// that range nothing happens.
			if (msg.what == NAME_HANDLER_FLAG) {
				String name = String.valueOf(msg.obj);
				int oLen = name.length();
				if (oLen > NAME_EMAIL_MAX_LENGTH) {
					mRegistRef.showTips(
							String.format(OutRes
									.getString(OutRes.string.reg_name_too_long),
									NAME_EMAIL_MAX_LENGTH),
							mRegistRef.getRefNameBox());
				} else if (oLen < NAME_CONTENT_MIN_LENGTH) {
					mRegistRef.showTips(String.format(OutRes
							.getString(OutRes.string.reg_name_too_short),
							NAME_CONTENT_MIN_LENGTH), mRegistRef.getRefNameBox());
				}
			} else if (msg.what == PWD_HANDLER_FLAG) {
				// Password messages show a tip above the password row when the length is over 20
				// or under 6.
				String password = String.valueOf(msg.obj);
				int oLen = password.length();
				if (oLen > PASSWORD_CONTENT_MAX_LENGTH) {
					mRegistRef.showTips(
							String.format(OutRes
									.getString(OutRes.string.reg_pwd_too_long),
									PASSWORD_CONTENT_MAX_LENGTH),
							mRegistRef.getRefPwdBox());
				} else if (oLen < PASSWORD_CONTENT_MIN_LENGTH) {
					mRegistRef.showTips(String.format(OutRes
							.getString(OutRes.string.reg_pwd_too_short),
							PASSWORD_CONTENT_MIN_LENGTH), mRegistRef.getRefPwdBox());
				}
			}
		}
	}
}
