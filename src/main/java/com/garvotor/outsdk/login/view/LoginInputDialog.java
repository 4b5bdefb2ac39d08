/*
 * Builds a login form entirely in code and runs the login flow behind it. The form has name and
 * password boxes, a captcha row that stays hidden until the server asks for it, a
 * remember-password toggle, register and login buttons, and a floating drop-down of saved
 * accounts. The constructor only creates listeners. loadRemoteNames asks AccountAgent for remote
 * names, and its callback calls postInit, which builds a UserList and, 100 ms later, builds the
 * views, fills in the current user, and either logs in automatically or switches LoginUi to the
 * input state. doLogin builds a LoginInfo from the boxes and hands it to AccountAgent, and
 * setResult reads the JSON reply: errno 0 saves the account and finishes the host activity, while
 * any other code shows a message. The remember flag, mIsPwdChange, LoginInfo's login type and the
 * captcha row's visibility are shared state that watchers, click handlers and the result path all
 * read and change.
 */
package com.garvotor.outsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.sdk.protocols.ProtocolConfigs;
import com.qihoo.miop.MessageCenter;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.AccountAgent;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.account.LoginListener;
import com.garvotor.outsdk.account.RemoveUserListener;
import com.garvotor.outsdk.account.UserList;
import com.garvotor.outsdk.account.UserListListener;
import com.garvotor.outsdk.adapter.LoginAdapter;
import com.garvotor.outsdk.bindphone.BindPhoneManager;
import com.garvotor.outsdk.login.LoginInfo;
import com.garvotor.outsdk.notice.NoticeManager;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.task.QucGetCaptcha;
import android.util.Base64;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.GarvoTorMd5Util;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ActivityInitInterface;

import java.util.Hashtable;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All child views are created in initUi, not in the constructor, so most view fields stay null
 * until postInit's delayed runnable has run. setMainLayoutParent must be called before that
 * runnable runs, because the progress overlay and the drop-down are added to that parent.
 */
public class LoginInputDialog extends RelativeLayout {

	/**
	 * setLayoutDrop sizes the list for at most this many rows; with more saved accounts the list
	 * scrolls inside that height.
	 */
	private static final int MAX_COUNT_FOR_DROP_LAYOUT = 3;

	/**
	 * How many characters of a stored password value are put into the password box. While
	 * mIsPwdChange stays false, the full stored value is read again from UserList in
	 * getConvertedPassword, so the shortened text is never sent.
	 */
	private static final int MAX_SHOW_MD5_PASSWORD = 10;
	
	/**
	 * Set to one of the three GET_ constants when the matching input loses focus; requestFocusTo
	 * uses it to give focus back to that input.
	 */
	private int mLastFocus = GET_FOUCS_USER_NAME;
	
	/**
	 * Intent extra written by show (true) and hide (false). While it is true, shouldAutoLogin
	 * returns false, so a form that was on screen is shown again instead of logging in by itself.
	 */
	private final static String LAST_STATE_IS_SHOWING = "last_state_is_showing";

	private static final String TAG = "LoginInputDialog";
	/**
	 * Values for mLastFocus: user name box, password box and captcha box.
	 */
	private static final int GET_FOUCS_USER_NAME = 1;
	private static final int GET_FOUCE_USER_PASSWORD = 2;
	private static final int GET_FOUCE_USER_SECURITY_CODE = 3;
	private LinearLayout mDropDownLayout;
	private RelativeLayout mButtonGroupMainLayout;
	private RelativeLayout mLayoutLoginInputDialog;
	private RelativeLayout mUserNameLayout;
	private ListView mUserListView;
	/**
	 * Open state of the account drop-down; the arrow click flips it and updateDropDownLayout
	 * stores the state it applies.
	 */
	private boolean mIsDropDown = false;

	private TextView mMemoryPwdView;
	/**
	 * Remember-password toggle. doLogin uses it to choose between the progress overlay and the
	 * auto-login state. doLoginSuccess uses it to decide whether the name is stored with the
	 * password hash, "auto" or "none".
	 */
	private boolean mIsMemoryPwd = true;
	private EditText mUserNameText;
	private EditText mPasswordText;
	/**
	 * True once the password box's watcher has seen any change, and false after a stored value was
	 * filled in. getConvertedPassword hashes the box text only when this is true and the box is
	 * not empty.
	 */
	private boolean mIsPwdChange = false;

	private AccountAgent mAccountAgent;
	private LoginAdapter mUserListAdapter;

	private UserList mUserList;

	private Button mLoginBtn;
	private Button mRapidRegisterBtn;

	private ImageView mDropDownView;
	private ImageView mLogoTip;
	private LoginListener mLoginListener;

	private Activity mContainer;
	private Handler mHandler;
	private Intent mIntent;

	private TextView mNameTip;
	private TextView mPwsTip;

	private ImageView mClearNameBtn;

	private ImageView mClearPwdBtn;
	private TextView mCaptchaTipText;
	private RelativeLayout.LayoutParams mClearNameBtnLp;
	private ManualLoginProgress mManualLoginProgress;
	private boolean mIsManualLogin;
	private RelativeLayout mMainLayoutParent;
	/**
	 * Drawables keyed by asset path and filled by getDrawableFromCache. After recyleImageCache
	 * sets this to null, lookups return null and loadViewBackgroundDrawable loads each asset
	 * directly instead.
	 */
	private Hashtable<String, Drawable> mImageCache;
	private RemoveUserListener mRemoveUserListener;
	private EditText mUserCaptchaEditor;
	private LinearLayout mCaptchaLayout;
	private ImageView mCaptchaImage;
	private TextView mClickCaptchaTipText;
	private RelativeLayout mSecurityMainLayout;
	private RelativeLayout mMemPwdsLayout;
	private RelativeLayout mMemPwdsMainLayout;
	private LinearLayout mLogoLayout;
	private TextView mInputTip;
	private TextView mForgetPwdView;

	private LoginUi mLoginUi;
	/**
	 * Start time of the remote name request; it is only used to log how long the request took.
	 */
	private long mLoadRemoteNamesCost;
	private UserListListener mUserListListener;
	/**
	 * Server captcha token from the latest captcha response. getLogin sends it, together with the
	 * typed captcha, only when it is non-empty.
	 */
	private String mSystemCaptcha = null;
	private LoadResource mLoadResource;
	private StateParamHelper mStateParamHelper;

	/**
	 * Handles a finished captcha request. It parses the network body as JSON, keeps "sc" as the
	 * token, and decodes the Base64 "bitmap" field into the image. A missing "sc" throws
	 * JSONException, which is caught, so the previous token and image stay in place.
	 */
	private BaseTaskTermination mGetCaptchaTaskCallBack = new BaseTaskTermination() {
		@Override
		public void callBack(String result, Context context) {
			super.callBack(result, context);

			String networkContent = getNetworkContent();
			Bitmap bp = null;
			if (!TextUtils.isEmpty(networkContent)) {
				try {
					JSONObject resultJson = new JSONObject(networkContent);
					// The token is stored before the image is decoded, so a reply whose bitmap
					// fails to decode still replaces the token.
					mSystemCaptcha = resultJson.getString("sc");
					byte[] scBitmap = Base64.decode(
							resultJson.optString("bitmap"), 23);
					bp = BitmapFactory.decodeByteArray(scBitmap, 0,
							scBitmap.length);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// decodeByteArray returns null for bytes it cannot read, so only an image that
				// decoded replaces the shown one and records the state flag.
				if (bp != null) {
					LogUtil.i(TAG, "size: " + bp.getWidth() + " | "
							+ bp.getHeight());
					mCaptchaImage.setImageBitmap(bp);
                    mStateParamHelper.stateLoginAndRegisterByFlag("118-");
				}
			}
		}
	};

	/**
	 * Stores the collaborators, fixes the width to 320 dp and creates the listeners. No child
	 * views exist yet; they appear only after loadRemoteNames or postInit has run and its delayed
	 * runnable has completed.
	 */
	public LoginInputDialog(Activity context, Intent intent,
			AccountAgent accountAgent, LoginUi loginUi) {
		super(context);

		mHandler = new Handler();
		mImageCache = new Hashtable<String, Drawable>();
		mContainer = context;
		mIntent = intent;
		mAccountAgent = accountAgent;
		mLoginUi = loginUi;
		mLoadResource = LoadResource.getInstance(mContainer);
		mStateParamHelper = StateParamHelper.getInstance(mIntent,
				mContainer);

		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				Utils.dip2px(mContainer, 320), LayoutParams.WRAP_CONTENT);

		setLayoutParams(mainParams);
		initListeners();
	}

	/**
	 * Starts the same activity class again with all current extras, minus callback_id and with
	 * function_code set to register, using request code 102 so the result can be told apart in the
	 * host's onActivityResult.
	 */
	private void startRegister() {
		Intent intent = new Intent(mContainer, mContainer.getClass());

		intent.putExtras(mIntent.getExtras());
		intent.removeExtra("callback_id");
		intent.putExtra("function_code", ProtocolConfigs.FUNC_CODE_REGISTER);

		mContainer.startActivityForResult(intent, 102);
	}

	/**
	 * The overlay is hidden before it is added, so it is not visible until doLogin shows it. It is
	 * added to mMainLayoutParent, which must already be set.
	 */
	private void initManualLoginProgress() {
		mManualLoginProgress = new ManualLoginProgress(mContainer);
		mManualLoginProgress.hide();
		mMainLayoutParent.addView(mManualLoginProgress);
	}

	public void setMainLayoutParent(RelativeLayout mainLayoutParent) {
		this.mMainLayoutParent = mainLayoutParent;
	}

	/**
	 * initManualLoginProgress assigns a new overlay unconditionally, so any value set here is
	 * replaced once initUi runs.
	 */
	public void setManualLoginProgress(
			ManualLoginProgress manualLoginProgress) {
		this.mManualLoginProgress = manualLoginProgress;
	}

	/**
	 * The open drop-down's top margin comes from the arrow's window position when it opened, so
	 * any scroll closes it rather than leaving it misplaced.
	 */
	public void onScrolled() {
		LogUtil.d(TAG, "onScrolled");
		updateDropDownLayout(false);
	}

	/**
	 * Each layout pass closes the drop-down, for the same reason as onScrolled: its position was
	 * fixed from window coordinates at the moment it opened.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		LogUtil.d(TAG, "onLayout");
		updateDropDownLayout(false);
	}

	/**
	 * The list is wrapped in a LinearLayout that is added to mMainLayoutParent, not to this view,
	 * so it floats above the form; setDropDownLayoutParams places it under the arrow. The adapter
	 * gets mDeleteUserNameImpl for its delete buttons. This must run after initUserInputLayout,
	 * because updateDropDownLayout uses mDropDownView and mUserNameLayout.
	 */
	private void initDropDownLayout(Context context) {
		RelativeLayout.LayoutParams ddlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ddlp.leftMargin = Utils.dip2px(mContainer, 8) * 2;
		ddlp.rightMargin = Utils.dip2px(mContainer, 8) * 2;

		mDropDownLayout = new LinearLayout(mContainer);
		mDropDownLayout.setLayoutParams(ddlp);
		mDropDownLayout.setOrientation(LinearLayout.VERTICAL);
		mDropDownLayout.setBackgroundDrawable(mLoadResource
				.getResourceDrawable("drop_down.9.png"));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mUserListView = new ListView(mContainer);
		mUserListView.setLayoutParams(lp);
		mUserListView.setScrollingCacheEnabled(true);
		mUserListView.setFadingEdgeLength(0);
		mUserListView.setCacheColorHint(0);
		mUserListView.setDivider(mLoadResource
				.getResourceDrawable("line.9.png"));
		mUserListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogUtil.d(
								TAG,
								"mUserListView onItemClick "
										+ (view != null ? view.toString()
												: "null"));
						// The stored value for the picked name can be a hash, "auto" or "none".
						// setUserNameTextAndPwdTextByStorePwd chooses how to fill the boxes from
						// it, and the drop-down closes afterwards.
						String name = mUserListAdapter.getItem(position);
						String pwd = mUserList.getStorePwdByName(name);
                        setUserNameTextAndPwdTextByStorePwd(name, pwd);
                        upateMemoryPwdView();
                        updateDropDownLayout(false);
					}

				});

		mDropDownLayout.addView(mUserListView);
		mMainLayoutParent.addView(mDropDownLayout);

		mUserListAdapter = new LoginAdapter(context, mDeleteUserNameImpl);
		mUserListView.setAdapter(mUserListAdapter);
		resetDropDownListByUserManager();
		updateDropDownLayout(false);
	}

	/**
	 * Entry point of the flow. The reply arrives in mUserListListener.onGotUserList, which calls
	 * postInit, and the time recorded here is used only for the cost log.
	 */
	public void loadRemoteNames() {
		mLoadRemoteNamesCost = System.currentTimeMillis();
		mAccountAgent.getUserList(mUserListListener);
	}

	private void initListeners() {
		// Builds the remote name list in reverse array order; for example, ["a","b","c"] becomes
		// c, b, a. A null or empty array gives an empty list, and postInit is called in every
		// case, so the form is built even when no remote names arrive.
		mUserListListener = new UserListListener() {

			@Override
			public void onGotUserList(String[] userList) {
				printLog(userList);
				LinkedList<String> remoteUserNames = new LinkedList<String>();
				if(userList != null && userList.length > 0){
					for (int i = userList.length - 1; i >= 0; i--) {
						remoteUserNames.add(userList[i]);
					}
				}
				postInit(remoteUserNames);
			}
			
			private void printLog(String[] userList) {
				LogUtil.d(TAG, "LoadRemoteNames cost="
						+ (System.currentTimeMillis() - mLoadRemoteNamesCost));
				LogUtil.d(TAG, "userList=");
				if (userList != null) {
					for (String user : userList) {
						if (user != null) {
							LogUtil.d(TAG, user);

						} else {
							LogUtil.d(TAG, "null");
						}
					}
				} else {
					LogUtil.d(TAG, "list null");
				}
			}
		};
		// Acts only while a removal is pending. It clears isDeleting under the same lock that
		// onDeleteUser takes, so one removal runs at a time and a callback with nothing pending is
		// ignored.
		mRemoveUserListener = new RemoveUserListener() {
			
			@Override
			public void onRemovedUser(boolean isRemoteSuccess, String username) {
				LogUtil.d(TAG, "onRemovedUser=" + username + " isRemoteSuccess=" + isRemoteSuccess);
				synchronized (mRemoveUserListener) {
					if (isDeleting) {
						onDeletedUserCallback(isRemoteSuccess, username);
						isDeleting = false;
					}
				}
			}
		};
	}
	
	/**
	 * mHandler was created in the constructor, so the runnable runs on the looper of the thread
	 * that built this view. It builds the UI, fills it from UserList, and then either logs in
	 * without the manual flag or shows the input dialog state.
	 */
	public void postInit(LinkedList<String> remoteUserNames) {
		mUserList = new UserList(mContainer, remoteUserNames);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initUi();
				postInitUiByUserManager();
				// doLogin(false) with remember on switches LoginUi to the auto-login progress
				// state instead of showing the manual overlay.
				boolean shouldAutoLogin = shouldAutoLogin();
				if (shouldAutoLogin) {
					doLogin(false);
				} else {
					mLoginUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG);
				}
			}
		}, 100);
	}
	

	private boolean isFuncCodeSwitchAccount() {
		return mIntent.getIntExtra("function_code", -1) == ProtocolConfigs.FUNC_CODE_SWITCH_ACCOUNT;
	}
	
	/**
	 * Returns false for a switch-account launch or when the form was last showing. Otherwise the
	 * current user's stored value decides: with the account service on, either a hash or "auto"
	 * qualifies; with it off, only a hash does.
	 */
	private boolean shouldAutoLogin() {
		return !(isFuncCodeSwitchAccount() || mIntent.getBooleanExtra(LAST_STATE_IS_SHOWING, false)) && (mAccountAgent.isAccountServiceOn() ? mUserList
				.isCurrUserPwdAutoOrPwdMd5() : mUserList.isCurrUserPwdMd5());
	}

	/**
	 * Any pending login is cancelled first, so its late result is dropped by the listener's
	 * isCancelled check while the form is visible.
	 */
	public void show() {
		doCancel();
		setVisibility(View.VISIBLE);
		mIntent.putExtra(LAST_STATE_IS_SHOWING, true);
	}

	/**
	 * The overlay is hidden here as well, because a login started from the form may still be
	 * running.
	 */
	public void hide() {
		setVisibility(View.GONE);
		if (mManualLoginProgress != null) {
			mManualLoginProgress.hide();
		}
		mIntent.putExtra(LAST_STATE_IS_SHOWING, false);
	}

	/**
	 * Returns false before initUi has created the overlay.
	 */
	public boolean isManualLoginShowProgress() {
		return mManualLoginProgress != null ?
				mManualLoginProgress.isShow() : false;
	}

	/**
	 * Sets the frame background, then builds the inner container and all its sections.
	 */
	private void initUi() {
		setBackgroundDrawable(mLoadResource
				.getResourceDrawable("login_bg.9.png"));
		initLayoutLoginInputDialog(mContainer);
		initLoginInputDialgSubLayouts(mContainer);

	}

	private void initLayoutLoginInputDialog(Context context) {
		mLayoutLoginInputDialog = new RelativeLayout(context);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutLoginInputDialog.setLayoutParams(rllp);
		addView(mLayoutLoginInputDialog);

		mLayoutLoginInputDialog.setOnClickListener(mOnClick);
	}

	/**
	 * The order matters. The RelativeLayout BELOW rules point at ids created earlier: the remember
	 * row goes below the inputs, the captcha row below the remember row, and the buttons below the
	 * captcha row. The drop-down comes last because it needs mDropDownView, mUserList and
	 * mMainLayoutParent. The captcha row starts out hidden, so the IME options are set for the
	 * no-captcha case.
	 */
	private void initLoginInputDialgSubLayouts(Context context) {
		initManualLoginProgress();
		initLogoTip(context);
		initUserInputLayout(context);
		initMemoryPwds(context);
		initSecurityLayout(context);
		initButtonGroup(context);
		initDropDownLayout(context);
		setUserInputImpOptions(false);
	}

	private boolean isSecurityCodeMainLayoutVisibile() {
		return mSecurityMainLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hides the captcha row and, when saved accounts exist, moves the clear-name button 48 dp from
	 * the right and pads the name text 68 dp so both sit beside the arrow. It then fills in the
	 * current user. A stored "none" puts focus and the keyboard on the password box; no current
	 * user puts them on the name box and sets login type "2".
	 */
	private void postInitUiByUserManager() {
		mSecurityMainLayout.setVisibility(View.GONE);

		if (mUserList.hasUserList()) {
			mClearNameBtnLp.rightMargin = Utils.dip2px(mContainer, 48);
			mClearNameBtn.setLayoutParams(mClearNameBtnLp);
			mClearNameBtn.setVisibility(View.VISIBLE);
			mUserNameText.setPadding(Utils.dip2px(mContainer, 10), 0,
					Utils.dip2px(mContainer, 68), 0);
		}

		updateDropDownLayout(false);

		// Reset before filling, because setUserNameTextAndPwdTextByStorePwd only turns the flag
		// off for a stored "none".
		mIsMemoryPwd = true;
		UserList.UserInfo currUserInfo = mUserList.getCurrUserInfo();
		if (currUserInfo != null) {
			String name = currUserInfo.getUserName();
			String pwd = currUserInfo.getPassword();
			setUserNameTextAndPwdTextByStorePwd(name, pwd);
			if ("none".equals(pwd)) {
				mPasswordText.requestFocus();
				Utils.inputMethodShowImplicit(mContainer, mPasswordText);
				mStateParamHelper.stateLoginAndRegisterByFlag("100-");
			} else {
				mStateParamHelper.stateLoginAndRegisterByFlag("101-");
			}
		} else {
			mUserNameText.requestFocus();
			Utils.inputMethodShowImplicit(mContainer, mUserNameText);
			LoginInfo.setLoginType("2");
			mStateParamHelper.stateLoginAndRegisterByFlag("100-");
		}

		upateMemoryPwdView();
	}

	/**
	 * Picks the checked or unchecked box image from mIsMemoryPwd, using the Mdpi variant on
	 * medium-density screens.
	 */
	private void upateMemoryPwdView() {
		if (mIsMemoryPwd) {

			if (Utils.isMDpi(mContainer)) {
				mLoadResource.loadCompoundTextView(mMemoryPwdView,
						"Mdpi/box_on.png", null, null,
						null);
			} else {
				mLoadResource.loadCompoundTextView(mMemoryPwdView,
						"box_on.png", null, null, null);
			}
		} else {
			if (Utils.isMDpi(mContainer)) {
				mLoadResource.loadCompoundTextView(mMemoryPwdView,
						"Mdpi/box_off.png", null,
						null, null);
			} else {
				mLoadResource.loadCompoundTextView(mMemoryPwdView,
						"box_off.png", null, null,
						null);
			}
		}
	}

	/**
	 * Setting the name to empty also empties the password box through the name watcher. The
	 * remember toggle then returns to on.
	 */
	private void clearUserNameTextAndPwdTextView() {
		mUserNameText.setText("");
		mUserNameText.requestFocus();
		Utils.inputMethodShowImplicit(mContainer, mUserNameText);

		mIsMemoryPwd = true;
		upateMemoryPwdView();
	}

	/**
	 * The stored value decides the branch. "none" turns remember off and sets type "2". "auto"
	 * turns remember on and sets type "5", leaving the password box as the name watcher emptied
	 * it. Anything else is treated as a hash. For a hash the order matters: setting the name
	 * clears the password (watcher sets mIsPwdChange true and type "2"), then the first 10
	 * characters go into the box (watcher again sets true and "2"). Only then are mIsPwdChange
	 * reset to false and type "3" set, so the full stored value is sent.
	 */
	private void setUserNameTextAndPwdTextByStorePwd(String username,
			String password) {
		if (mUserNameText != null && mPasswordText != null) {
			LogUtil.d(TAG, "setUserNameTextAndPwdTextByStorePwd=" + username);
			mUserNameText.setText(username);
			mUserNameText.setSelection(username.length());
			if ("none".equals(password)) {
				mIsMemoryPwd = false;
				LoginInfo.setLoginType("2");
			} else if ("auto".equals(password)) {
				mIsMemoryPwd = true;
				LoginInfo.setLoginType("5");
			} else {
				mIsMemoryPwd = true;
				mPasswordText.setText(password.substring(0,
						MAX_SHOW_MD5_PASSWORD));
				mPasswordText
						.setSelection(password.length() < MAX_SHOW_MD5_PASSWORD ? password
								.length() : MAX_SHOW_MD5_PASSWORD);
				mIsPwdChange = false;
				LoginInfo.setLoginType("3");
			}

			// Highlights the filled-in name in the drop-down adapter.
			changeDropDownListSelected(username);
		}
	}

	/**
	 * Used by the public doLogin with a plain password. The name must be set first, because the
	 * name watcher empties the password box; the box is then filled, and mIsPwdChange is true, so
	 * getConvertedPassword hashes it.
	 */
	private void setUserNameTextAndRealPwdText(String username, String password) {
		if (mUserNameText != null && mPasswordText != null) {
			mUserNameText.setText(username);
			mPasswordText.setText(password);
			mIsPwdChange = true;
		}
	}

	/**
	 * Builds the captcha row: a 149 by 44 dp input with its label, and beside it an image with a
	 * tap hint. postInitUiByUserManager hides the row, and setResult shows it again on errno 5010.
	 * Tapping the input area only closes the drop-down; tapping the image area requests a new
	 * captcha through mOnClick.
	 */
	private void initSecurityLayout(Context context) {
		int margin = Utils.dip2px(context, 8);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainParams.addRule(RelativeLayout.BELOW,
				LoginId.MEMORY_PWD_LAYOUT_ID.ordinal());
		mainParams.leftMargin = margin * 2;
		mainParams.rightMargin = margin * 2;
		mainParams.bottomMargin = margin;
		mSecurityMainLayout = new RelativeLayout(context);
		mSecurityMainLayout.setId(LoginId.SECURITY_MAIN_LAYOUT_ID.ordinal());
		mSecurityMainLayout.setLayoutParams(mainParams);
		mLayoutLoginInputDialog.addView(mSecurityMainLayout);

		RelativeLayout captchaLayout = new RelativeLayout(context);
		captchaLayout.setId(LoginId.CAPTCHA_LAYOUT_ID.ordinal());
		captchaLayout.setLayoutParams(new RelativeLayout.LayoutParams(Utils
				.dip2px(context, 149), Utils.dip2px(context, 44)));
		captchaLayout.setGravity(Gravity.CENTER_VERTICAL);

		if (Utils.isMDpi(mContainer)) {
			captchaLayout.setBackgroundDrawable(mLoadResource
					.getResourceDrawable("Mdpi/input_box_.9.png"));
		} else {
			captchaLayout.setBackgroundDrawable(mLoadResource
					.getResourceDrawable("input_box_.9.png"));
		}

		captchaLayout.setOnClickListener(mOnClick);
		mSecurityMainLayout.addView(captchaLayout);

		RelativeLayout.LayoutParams ntLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ntLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mCaptchaTipText = new TextView(context);
		mCaptchaTipText.setId(LoginId.SECURITY_CODE_TIP_ID.ordinal());
		mCaptchaTipText.setLayoutParams(ntLp);
		mCaptchaTipText.setPadding(Utils.dip2px(context, 4), 0, 0, 0);
		mCaptchaTipText.setGravity(Gravity.CENTER_VERTICAL);
		mCaptchaTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mCaptchaTipText.setTextColor(Color.BLACK);
		mCaptchaTipText.setText(OutRes
				.getString(OutRes.string.pay_security_code_tip));
		captchaLayout.addView(mCaptchaTipText);

		RelativeLayout.LayoutParams sctLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sctLp.addRule(RelativeLayout.RIGHT_OF,
				LoginId.SECURITY_CODE_TIP_ID.ordinal());
		sctLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mUserCaptchaEditor = new EditText(context);
		mUserCaptchaEditor.setLayoutParams(sctLp);
		mUserCaptchaEditor.setBackgroundColor(0);
		mUserCaptchaEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mUserCaptchaEditor.setPadding(Utils.dip2px(context, 10), 0,
				Utils.dip2px(context, 4), 0);
		mUserCaptchaEditor.setGravity(Gravity.CENTER_VERTICAL);
		mUserCaptchaEditor.setSingleLine();
		mUserCaptchaEditor.setHintTextColor(Color.LTGRAY);
		mUserCaptchaEditor.setHint(OutRes
				.getString(OutRes.string.pay_security_code_hint_tip));
		mUserCaptchaEditor.setOnKeyListener(mKeyListener);
		mUserCaptchaEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mUserCaptchaEditor.setOnEditorActionListener(mOnEditorActionListener);
		// Captcha entry is cut to 4 characters by the length filter.
		InputFilter[] codefilters = { new InputFilter.LengthFilter(4) };
		mUserCaptchaEditor.setFilters(codefilters);
		captchaLayout.addView(mUserCaptchaEditor);

		RelativeLayout.LayoutParams tLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tLp.addRule(RelativeLayout.RIGHT_OF,
				LoginId.CAPTCHA_LAYOUT_ID.ordinal());
		tLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mCaptchaLayout = new LinearLayout(context);
		mSecurityMainLayout.addView(mCaptchaLayout);
		mCaptchaLayout.setOrientation(LinearLayout.VERTICAL);
		mCaptchaLayout.setGravity(Gravity.CENTER);
		mCaptchaLayout.setLayoutParams(tLp);

		RelativeLayout.LayoutParams sctBLp = new RelativeLayout.LayoutParams(
				Utils.dip2px(context, 94), Utils.dip2px(context, 34));
		sctBLp.leftMargin = Utils.dip2px(context, 4);
		sctBLp.rightMargin = Utils.dip2px(context, 2);

		mCaptchaImage = new ImageView(context);
		mCaptchaImage.setId(LoginId.CAPTCHA_IMAGE_ID.ordinal());
		mCaptchaImage.setLayoutParams(sctBLp);
		mCaptchaLayout.addView(mCaptchaImage);

		RelativeLayout.LayoutParams cstLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mClickCaptchaTipText = new TextView(context);
		mClickCaptchaTipText.setLayoutParams(cstLp);
		mClickCaptchaTipText.setPadding(Utils.dip2px(context, 4), 0, 0, 0);
		mClickCaptchaTipText.setGravity(Gravity.CENTER);
		mClickCaptchaTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mClickCaptchaTipText.setTextColor(-3684155);
		mClickCaptchaTipText.setText(OutRes
				.getString(OutRes.string.pay_click_security_code_tip));
		mCaptchaLayout.setOnClickListener(mOnClick);
		mCaptchaLayout.addView(mClickCaptchaTipText);

		// Records the captcha box as last focused when it loses focus, so requestFocusTo can
		// return to it.
		mUserCaptchaEditor
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							mLastFocus = GET_FOUCE_USER_SECURITY_CODE;
						}
					}
				});
	}

	/**
	 * The button row sits below the captcha row, with 16 dp side margins.
	 */
	private void initButtonGroup(Context context) {
		int margin = Utils.dip2px(context, 8) * 2;
		RelativeLayout.LayoutParams bgMLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bgMLp.addRule(RelativeLayout.BELOW,
				LoginId.SECURITY_MAIN_LAYOUT_ID.ordinal());
		bgMLp.leftMargin = margin;
		bgMLp.rightMargin = margin;

		mButtonGroupMainLayout = new RelativeLayout(context);
		mButtonGroupMainLayout.setLayoutParams(bgMLp);
		mButtonGroupMainLayout.setGravity(Gravity.CENTER_VERTICAL);
		mButtonGroupMainLayout.addView(createReginsterAndLoginBtnView());
		mLayoutLoginInputDialog.addView(mButtonGroupMainLayout);
	}

	/**
	 * Two equal-weight buttons, 47 dp high and separated by 4 dp on each side: register on the
	 * left and login on the right, both routed to mOnClick.
	 */
	private LinearLayout createReginsterAndLoginBtnView() {
		LinearLayout.LayoutParams bglp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bglp.weight = 1;

		LinearLayout bgl = new LinearLayout(mContainer);
		bgl.setLayoutParams(bglp);

		int buttonHeight = Utils.dip2px(mContainer, 47);

		LinearLayout.LayoutParams qrlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		qrlp.weight = 1;
		qrlp.rightMargin = Utils.dip2px(mContainer, 4);
		qrlp.bottomMargin = Utils.dip2px(mContainer, 8) * 2;
		mRapidRegisterBtn = new Button(mContainer);

		mRapidRegisterBtn.setLayoutParams(qrlp);
		mRapidRegisterBtn.setText(OutRes
				.getString(OutRes.string.pay_qr_register_txt));
		mRapidRegisterBtn.setOnClickListener(mOnClick);
		mRapidRegisterBtn.setTextColor(Color.WHITE);

		if (Utils.isMDpi(mContainer)) {
			loadViewBackgroundDrawable(mRapidRegisterBtn,
					"Mdpi/zc_btn_normal.9.png",
					"Mdpi/zc_btn_press.9.png",
					"Mdpi/zc_btn_press.9.png");
		} else {
			loadViewBackgroundDrawable(mRapidRegisterBtn,
					"zc_btn_normal.9.png",
					"zc_btn_press.9.png",
					"zc_btn_press.9.png");
		}
		bgl.addView(mRapidRegisterBtn);

		LinearLayout.LayoutParams lnlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		lnlp.weight = 1;
		lnlp.leftMargin = Utils.dip2px(mContainer, 4);
		lnlp.bottomMargin = Utils.dip2px(mContainer, 8) * 2;

		mLoginBtn = new Button(mContainer);
		mLoginBtn.setLayoutParams(lnlp);
		mLoginBtn
				.setText(OutRes.getString(OutRes.string.pay_login_txt));
		mLoginBtn.setOnClickListener(mOnClick);
		mLoginBtn.setTextColor(Color.WHITE);

		if (Utils.isMDpi(mContainer)) {
			loadViewBackgroundDrawable(mLoginBtn,
					"Mdpi/dr_btn_normal.9.png",
					"Mdpi/dr_btn_press.9.png",
					"Mdpi/dr_btn_press.9.png");
		} else {
			loadViewBackgroundDrawable(mLoginBtn,
					"dr_btn_normal.9.png",
					"dr_btn_press.9.png",
					"dr_btn_press.9.png");
		}

		bgl.addView(mLoginBtn);
		return bgl;
	}

	/**
	 * Row below the inputs: the remember-password toggle on the left and the forgot-password link
	 * on the right, both routed to mOnClick.
	 */
	private void initMemoryPwds(Context context) {
		int margin = Utils.dip2px(context, 8);
		RelativeLayout.LayoutParams memLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		memLp.addRule(RelativeLayout.BELOW,
				LoginId.MAIN_INPUT_LAYOUT_ID.ordinal());
		memLp.leftMargin = margin * 2;
		memLp.rightMargin = margin * 2;
		memLp.bottomMargin = margin;
		mMemPwdsMainLayout = new RelativeLayout(context);
		mMemPwdsMainLayout.setId(LoginId.MEMORY_PWD_LAYOUT_ID.ordinal());
		mMemPwdsMainLayout.setLayoutParams(memLp);
		mLayoutLoginInputDialog.addView(mMemPwdsMainLayout);

		mMemPwdsLayout = new RelativeLayout(context);
		mMemPwdsLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mMemPwdsMainLayout.addView(mMemPwdsLayout);

		RelativeLayout.LayoutParams memPdLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		memPdLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		mMemoryPwdView = new TextView(context);
		mMemoryPwdView.setLayoutParams(memPdLp);
		mMemoryPwdView.setCompoundDrawablePadding(margin);
		mMemoryPwdView.setOnClickListener(mOnClick);
		mMemoryPwdView.setText(OutRes
				.getString(OutRes.string.pay_login_memory_pwd));
		mMemoryPwdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mMemoryPwdView.setTextColor(Color.BLACK);
		mMemPwdsLayout.addView(mMemoryPwdView);

		RelativeLayout.LayoutParams forgetPdLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		forgetPdLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		forgetPdLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		mForgetPwdView = new TextView(context);
		mForgetPwdView.setLayoutParams(forgetPdLp);
		mForgetPwdView.setOnClickListener(mOnClick);
		mForgetPwdView.setText(OutRes
				.getString(OutRes.string.pay_login_forget_pwd));
		mForgetPwdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mForgetPwdView.setTextColor(-11756061);
		mForgetPwdView.setOnClickListener(mOnClick);
		mMemPwdsLayout.addView(mForgetPwdView);
	}

	/**
	 * Centred logo image, 135 by 23 dp, with 12 dp above and below.
	 */
	private void initLogoTip(Context context) {
		mLogoLayout = new LinearLayout(context);
		mLogoLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLogoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLayoutLoginInputDialog.addView(mLogoLayout);

		int margin = Utils.dip2px(context, 12);
		LinearLayout.LayoutParams logoTipLp = new LinearLayout.LayoutParams(
				Utils.dip2px(context, 135), Utils.dip2px(context, 23));
		logoTipLp.topMargin = margin;
		logoTipLp.bottomMargin = margin;

		mLogoTip = new ImageView(context);
		mLogoTip.setLayoutParams(logoTipLp);
		mLogoTip.setScaleType(ImageView.ScaleType.FIT_XY);
		mLogoTip.setImageDrawable(mLoadResource
				.getResourceDrawable("login_logo.png"));
		mLogoLayout.addView(mLogoTip);
	}

	/**
	 * The error tip sits above the inputs and starts INVISIBLE rather than GONE, so it keeps its
	 * space and the boxes do not move when a message appears. Below it come the name row (label,
	 * text, drop-down arrow, clear button) and the password row, each 44 dp high.
	 */
	private void initUserInputLayout(Context context) {
		int margin = Utils.dip2px(context, 8);
		RelativeLayout.LayoutParams unLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		unLp.leftMargin = margin;
		unLp.rightMargin = margin;
		unLp.topMargin = Utils.dip2px(context, 28);
		unLp.bottomMargin = margin;
		mUserNameLayout = new RelativeLayout(context);
		mUserNameLayout.setId(LoginId.MAIN_INPUT_LAYOUT_ID.ordinal());
		mUserNameLayout.setLayoutParams(unLp);
		mLayoutLoginInputDialog.addView(mUserNameLayout);
		RelativeLayout.LayoutParams inTipLy = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		inTipLy.leftMargin = margin;

		mInputTip = new TextView(context);
		mInputTip.setBackgroundDrawable(mLoadResource
				.getResourceDrawable("tip_bg.9.png"));
		mInputTip.setId(LoginId.INPUT_TIP_ID.ordinal());
		mInputTip.setPadding(4, 0, 4, 0);
		mInputTip.setLayoutParams(inTipLy);
		mInputTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		mInputTip.setTextColor(-1408142);
		mInputTip.setText(OutRes
				.getString(OutRes.string.pay_login_name_or_pwd_error));
		mInputTip.setGravity(Gravity.CENTER);
		mInputTip.setVisibility(View.INVISIBLE);
		mUserNameLayout.addView(mInputTip);

		RelativeLayout.LayoutParams InLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.dip2px(context, 44));
		InLp.leftMargin = margin;
		InLp.rightMargin = margin;
		InLp.addRule(RelativeLayout.BELOW, LoginId.INPUT_TIP_ID.ordinal());
		final RelativeLayout inputNameLayout = new RelativeLayout(context);
		inputNameLayout.setId(LoginId.INPUT_NAME_LAYOUT_ID.ordinal());
		inputNameLayout.setLayoutParams(InLp);
		inputNameLayout.setGravity(Gravity.CENTER_VERTICAL);
		if (Utils.isMDpi(mContainer)) {
			inputNameLayout.setBackgroundDrawable(mLoadResource
					.getResourceDrawable("Mdpi/input_box_.9.png"));
		} else {
			inputNameLayout.setBackgroundDrawable(mLoadResource
					.getResourceDrawable("input_box_.9.png"));
		}

		mUserNameLayout.addView(inputNameLayout);

		RelativeLayout.LayoutParams ntLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ntLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mNameTip = new TextView(context);
		mNameTip.setId(LoginId.INPUT_NAME_TIP_ID.ordinal());
		mNameTip.setLayoutParams(ntLp);
		mNameTip.setPadding(Utils.dip2px(context, 4), 0, 0, 0);
		mNameTip.setGravity(Gravity.CENTER_VERTICAL);
		mNameTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mNameTip.setTextColor(Color.BLACK);
		mNameTip.setText(OutRes
				.getString(OutRes.string.pay_login_user_name_tip));

		inputNameLayout.addView(mNameTip);
		RelativeLayout.LayoutParams untLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		untLp.addRule(RelativeLayout.RIGHT_OF,
				LoginId.INPUT_NAME_TIP_ID.ordinal());
		untLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mUserNameText = new EditText(context);
		mUserNameText.setId(LoginId.INPUT_NAME_TXT_ID.ordinal());
		mUserNameText.setLayoutParams(untLp);
		mUserNameText.setBackgroundColor(0);
		mUserNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mUserNameText.setPadding(Utils.dip2px(mContainer, 10), 0,
				Utils.dip2px(context, 33), 0);
		mUserNameText.setGravity(Gravity.CENTER_VERTICAL);
		mUserNameText.setSingleLine();
		mUserNameText.setHintTextColor(Color.LTGRAY);
		mUserNameText.setHint(OutRes
				.getString(OutRes.string.pay_login_user_name_hint_tip));
		mUserNameText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// beforeTextChanged keeps the old text, and onTextChanged empties the password box when
		// the old or new text is empty or the two differ. For example, "ab" to "abc" clears it;
		// only setting the same non-empty text again leaves it. Each change also closes the
		// drop-down and clears its highlight, and afterTextChanged hides the error tip.
		mUserNameText.addTextChangedListener(new TextWatcher() {
			private String mBeforeStr;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(mBeforeStr) || TextUtils.isEmpty(s) || !mBeforeStr.equals(s.toString())) {
					mPasswordText.setText("");
				}

				if (!TextUtils.isEmpty(s)) {
					// The clear button is shown only while the name box has focus, so text set
					// from code while another view is focused does not show it.
					if (mUserNameText.isFocused()) {
						mClearNameBtn.setVisibility(View.VISIBLE);
					}
				} else {
					mClearNameBtn.setVisibility(View.GONE);
				}

				updateDropDownLayout(false);
				changeDropDownListSelected(null);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mBeforeStr = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				hideErrorTip();
			}

		});
		// Asks for the soft keyboard on the name box as soon as the form is built.
		Utils.inputMethodShowImplicit(context, mUserNameText);
		mUserNameText.setOnKeyListener(mKeyListener);
		inputNameLayout.addView(mUserNameText);

		// The arrow is 38 dp wide and aligned to the right edge of the name text, which is why the
		// text reserves extra right padding when saved accounts exist.
		RelativeLayout.LayoutParams ddLp = new RelativeLayout.LayoutParams(
				Utils.dip2px(context, 38), LayoutParams.MATCH_PARENT);
		ddLp.addRule(RelativeLayout.ALIGN_RIGHT,
				LoginId.INPUT_NAME_TXT_ID.ordinal());
		ddLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		if (Utils.isMDpi(mContainer)) {
			ddLp.rightMargin = Utils.dip2px(context, 2);
			ddLp.bottomMargin = Utils.dip2px(context, 2);
		}

		mDropDownView = new ImageView(context);
		mDropDownView.setId(LoginId.DROP_DOWN_VIEW_ID.ordinal());
		mDropDownView.setLayoutParams(ddLp);
		mDropDownView.setClickable(true);
		mDropDownView.setOnClickListener(mOnClick);
		inputNameLayout.addView(mDropDownView);

		updateDropDownLayout(false);
		// Kept in a field so postInitUiByUserManager and updateUiAfterDelete can move the button:
		// 12 dp from the right with no saved accounts, 48 dp with them.
		mClearNameBtnLp = new RelativeLayout.LayoutParams(
				Utils.dip2px(mContainer, 18), Utils.dip2px(mContainer, 18));
		mClearNameBtnLp.addRule(RelativeLayout.ALIGN_RIGHT,
				LoginId.INPUT_NAME_TXT_ID.ordinal());
		mClearNameBtnLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mClearNameBtnLp.rightMargin = Utils.dip2px(mContainer, 12);

		mClearNameBtn = new ImageView(mContainer);
		mLoadResource.loadImageView(mClearNameBtn, "del.png");
		mClearNameBtn.setVisibility(View.GONE);
		mClearNameBtn.setLayoutParams(mClearNameBtnLp);
		// Emptying the name also empties the password box through the name watcher.
		mClearNameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserNameText.setText("");
				hideErrorTip();
			}
		});
		inputNameLayout.addView(mClearNameBtn);

		RelativeLayout.LayoutParams pwLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.dip2px(context, 44));
		pwLp.leftMargin = margin;
		pwLp.rightMargin = margin;
		pwLp.topMargin = margin;
		pwLp.bottomMargin = margin;
		pwLp.addRule(RelativeLayout.BELOW,
				LoginId.INPUT_NAME_LAYOUT_ID.ordinal());
		final RelativeLayout inputPwLayout = new RelativeLayout(context);
		inputPwLayout.setLayoutParams(pwLp);
		inputPwLayout.setGravity(Gravity.CENTER_VERTICAL);
		if (Utils.isMDpi(mContainer)) {
			inputPwLayout.setBackgroundDrawable(mLoadResource
					.getResourceDrawable("Mdpi/input_box_.9.png"));
		} else {
			inputPwLayout.setBackgroundDrawable(mLoadResource
					.getResourceDrawable("input_box_.9.png"));
		}

		mUserNameLayout.addView(inputPwLayout);
		RelativeLayout.LayoutParams pwsLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwsLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mPwsTip = new TextView(context);
		mPwsTip.setId(LoginId.INPUT_PWS_LAYOUT_ID.ordinal());
		mPwsTip.setLayoutParams(pwsLp);
		mPwsTip.setPadding(Utils.dip2px(context, 4), 0, 0, 0);
		mPwsTip.setGravity(Gravity.CENTER_VERTICAL);
		mPwsTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mPwsTip.setTextColor(Color.BLACK);
		mPwsTip.setText(OutRes
				.getString(OutRes.string.pay_login_user_pwd_tip));
		inputPwLayout.addView(mPwsTip);

		RelativeLayout.LayoutParams pwstLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pwstLp.addRule(RelativeLayout.RIGHT_OF,
				LoginId.INPUT_PWS_LAYOUT_ID.ordinal());
		pwstLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mPasswordText = new EditText(context);
		mPasswordText.setLayoutParams(pwstLp);
		mPasswordText.setBackgroundColor(0);
		mPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		mPasswordText.setGravity(Gravity.CENTER_VERTICAL);
		mPasswordText.setSingleLine();
		mPasswordText.setHintTextColor(Color.LTGRAY);
		mPasswordText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mPasswordText.setHint(OutRes
				.getString(OutRes.string.pay_login_user_pwd_hint_tip));
		mPasswordText.setOnKeyListener(mKeyListener);
		mPasswordText.setPadding(Utils.dip2px(mContainer, 10), 0,
				Utils.dip2px(mContainer, 33), 0);
		mPasswordText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mPasswordText.setOnEditorActionListener(mOnEditorActionListener);
		// Every change, including text set from code, sets login type "2" and marks the password
		// as changed. Code that fills in a stored value must therefore reset both afterwards, as
		// setUserNameTextAndPwdTextByStorePwd does.
		mPasswordText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LoginInfo.setLoginType("2");
				if (!TextUtils.isEmpty(s)) {
					if (mPasswordText.isFocused()) {
						mClearPwdBtn.setVisibility(View.VISIBLE);
					}
				} else {
					mClearPwdBtn.setVisibility(View.GONE);
				}

				mIsPwdChange = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The tip is cleared only once a name exists, so the empty-name message shown on
				// password focus stays until a name is typed.
				String name = getLoginName();
				if (!TextUtils.isEmpty(name)) {
					hideErrorTip();
				}
			}
		});
		inputPwLayout.addView(mPasswordText);

		RelativeLayout.LayoutParams cpbLp = new RelativeLayout.LayoutParams(
				Utils.dip2px(mContainer, 18), Utils.dip2px(mContainer, 18));
		cpbLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cpbLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cpbLp.rightMargin = Utils.dip2px(mContainer, 12);

		mClearPwdBtn = new ImageView(context);
		mClearPwdBtn.setLayoutParams(cpbLp);
		mClearPwdBtn.setImageDrawable(mLoadResource
				.getResourceDrawable("del.png"));
		mClearPwdBtn.setOnClickListener(mOnClick);
		mClearPwdBtn.setVisibility(View.GONE);
		inputPwLayout.addView(mClearPwdBtn);

		mUserNameText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							updateDropDownLayout(false);
							hideErrorTip();
						} else {
							mLastFocus = GET_FOUCS_USER_NAME;
						}

						userNameFocusChange(hasFocus);
					}
				});

		// Giving the password box focus while the name is empty shows the empty-name message at
		// once.
		mPasswordText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							String name = getLoginName();
							if (TextUtils.isEmpty(name)) {
								showErrorMsg(OutRes.string.pay_username_or_password_null);
							} else {
								hideErrorTip();
							}
						} else {
							mLastFocus = GET_FOUCE_USER_PASSWORD;
						}
						userPasswordFocusChange(hasFocus);
					}
				});
	}

	/**
	 * Does nothing before the adapter exists. With zero accounts it hides both the arrow and the
	 * list whatever the argument is. Otherwise it applies the requested open state, sizes the list
	 * from the account count when opening, and swaps the arrow image.
	 */
	private void updateDropDownLayout(boolean isDropDown) {

		if (mUserListAdapter != null) {

			if (mUserListAdapter.getCount() == 0) {
				mDropDownView.setVisibility(View.GONE);
				setDropDownLayoutVisible(false);
			} else {
				mDropDownView.setVisibility(View.VISIBLE);

				mIsDropDown = isDropDown;
				setDropDownLayoutVisible(isDropDown);
				if (isDropDown) {
					setLayoutDrop(mContainer, mUserListAdapter.getCount());
				}
				switchDropDownBG(isDropDown);
			}

		}
	}

	private void setDropDownLayoutVisible(boolean isVisible) {
		if (isVisible) {
			setDropDownLayoutParams();
			mDropDownLayout.setVisibility(View.VISIBLE);
		} else {
			mDropDownLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses a unit u of 8 dp in pixels. Width is the name section's width minus 2u, and the top
	 * margin is the arrow's window y plus u. For example, with u = 16 px, a 600 px section and the
	 * arrow at y = 300, that gives width 568 and topMargin 316.
	 */
	private void setDropDownLayoutParams() {
		int unit = Utils.dip2px(mContainer, 8);
		int width = mUserNameLayout.getWidth() - unit * 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		final int[] location = new int[2];

		mDropDownView.getLocationInWindow(location);

		params.topMargin = location[1] + unit;
		LogUtil.d(TAG, "setDropDownLayoutVisible params.topMargin="
				+ params.topMargin);
		params.leftMargin = unit * 2;
		params.rightMargin = unit * 2;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mDropDownLayout.setLayoutParams(params);
	}

	/**
	 * Each state drawable is looked up in the cache and loaded directly on a miss. The view's
	 * background changes only when all three drawables are non-null.
	 */
	private void loadViewBackgroundDrawable(View view, String normal,
			String selected, String disable) {
		Drawable normalDrawable = getDrawableFromCache(normal);
		if(normalDrawable == null) {
			normalDrawable = mLoadResource.getResourceDrawable(normal);
		}
		Drawable selectedDrawable = getDrawableFromCache(selected);
		if(selectedDrawable == null) {
			selectedDrawable = mLoadResource.getResourceDrawable(selected);
		}
		Drawable disableDrawable = getDrawableFromCache(disable);
		if(disableDrawable == null) {
			disableDrawable = mLoadResource.getResourceDrawable(selected);
		}
		if (normalDrawable != null && selectedDrawable != null
				&& disableDrawable != null) {
			mLoadResource.loadViewBackgroundDrawable(view, normalDrawable,
					selectedDrawable, disableDrawable);
		}
	}

	/**
	 * Loads a drawable on the first request for a key and keeps it for later calls; returns null
	 * once recyleImageCache has released the table.
	 */
	private Drawable getDrawableFromCache(String key) {
		Drawable drawable = null;
		if(mImageCache != null) {
			drawable = mImageCache.get(key);
			if(drawable == null) {
				drawable = mLoadResource.getResourceDrawable(key);
				if(drawable != null) {
					mImageCache.put(key, drawable);
				}
			}
		}
		return drawable;
	}

	/**
	 * Recycles every cached bitmap and drops the table. A recycled bitmap cannot be drawn, so this
	 * may only run once views using these backgrounds are no longer shown.
	 */
	protected void recyleImageCache() {
		if(mImageCache != null) {
			for(Object key : mImageCache.keySet()) {
				Drawable drawable = mImageCache.get(key);
				if(drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if(bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
			mImageCache.clear();
			mImageCache = null;
		}
	}

	/**
	 * Open-state arrow images are the file names with a trailing underscore; closed-state images
	 * have none.
	 */
	private void switchDropDownBG(boolean isDropDown) {

		if (Utils.isMDpi(mContainer)) {
			if (isDropDown) {
				loadViewBackgroundDrawable(mDropDownView,
						"Mdpi/dropdown_btn_normal_.png",
						"Mdpi/dropdown_btn_press_.png",
						"Mdpi/dropdown_btn_press_.png");
			} else {
				loadViewBackgroundDrawable(mDropDownView,
						"Mdpi/dropdown_btn_normal.png",
						"Mdpi/dropdown_btn_press.png",
						"Mdpi/dropdown_btn_press.png");
			}
		} else {
			if (isDropDown) {
				loadViewBackgroundDrawable(mDropDownView,
						"dropdown_btn_normal_.png",
						"dropdown_btn_press_.png",
						"dropdown_btn_press_.png");
			} else {

				loadViewBackgroundDrawable(mDropDownView,
						"dropdown_btn_normal.png",
						"dropdown_btn_press.png",
						"dropdown_btn_press.png");
			}
		}
	}
	
	/**
	 * Trimmed, so "  bob " is sent, checked and stored as "bob".
	 */
	public String getLoginName(){
		return mUserNameText.getText().toString().trim();
	}

	/**
	 * A typed password is sent as the lowercase hex MD5 of the box text. Otherwise the value
	 * stored for the trimmed name is returned, which can be a hash, "auto" or "none".
	 */
	private String getConvertedPassword() {
		String pwd;
		// setText on the name empties the box and marks it changed; an empty box keeps the stored value
		if (mIsPwdChange && mPasswordText.length() > 0) {
			pwd = GarvoTorMd5Util.md5LowerCase(mPasswordText.getText()
					.toString());
		} else {
			String user = getLoginName();

			pwd = mUserList.getStorePwdByName(user);
		}
		return pwd;
	}

	/**
	 * Returned untrimmed; getLogin sends it only when a server token is present.
	 */
	private String getUserCaptcha() {
		return mUserCaptchaEditor.getText().toString();
	}

	/**
	 * Lets callers log in with a plain password and an explicit login type; the type set here
	 * stays in place because doLogin only overrides it in the automatic, remembered case.
	 */
	public void doLogin(String username, String password, String loginType, boolean isManualLogin) {
		setUserNameTextAndRealPwdText(username, password);
		LoginInfo.setLoginType(loginType);
		doLogin(isManualLogin);
	}
	
	/**
	 * The cancelled listener still hides the overlay when its result arrives, but skips every
	 * state change.
	 */
	public void doCancel() {
		if (mLoginListener != null) {
			mLoginListener.setCancelled();
		}
	}

	/**
	 * Clears the cookie and hides the keyboard. A manual login, or remember off, shows the
	 * overlay; otherwise LoginUi switches to the auto-login state and the type becomes "5".
	 * LoginInfo is built before the previous listener is cancelled. The new listener ignores a
	 * cancelled result but always hides the overlay. Afterwards the login type and network type
	 * are recorded with the state helper.
	 */
	private void doLogin(boolean isManualLogin) {
		CurrentUser.clearCookie();
		Utils.inputMethodHideNotAlways(mContainer);
		mIsManualLogin = isManualLogin;
		if(mIsManualLogin || !mIsMemoryPwd) {
			mManualLoginProgress.show();
		} else {
			mLoginUi.changeTo(LoginUi.STATE_AUTO_LOGIN_PROGRESS);
			LoginInfo.setLoginType("5");
		}

		LoginInfo login = getLogin();
		doCancel();
		mLoginListener = new LoginListener() {
			@Override
			public void onLoginResult(JSONObject jsonObj) {
				if (!isCancelled()) {
					if (setResult(jsonObj)) {
						mLoginUi.changeTo(LoginUi.STATE_ALL_HIDE);
					} else {
						// On a mobile WAP connection a failed login also shows a toast with the
						// WAP tip before the form returns.
						if (Utils.isMobileWap(LoginInputDialog.this.mContext)) {
							Utils.netErrorToast(LoginInputDialog.this.mContext,
									5,
									OutRes.getString(OutRes.string.apn_wap_tips),
									true);
						}
						mLoginUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG);
					}
				}
				mManualLoginProgress.hide();
			}
		};
		// True when the password is not remembered or LoginInfo reports a "none" password; it is
		// passed to AccountAgent as the third argument.
		boolean z = (!mIsMemoryPwd || login.isPwdNone());
		mAccountAgent.doLogin(mLoginListener, login, z, isManualLogin);
        mStateParamHelper.loginStateMerge(LoginInfo.getLoginType());
        mStateParamHelper.stateNetwork(Utils.getNetType(mContainer));
	}

	/**
	 * Both captcha fields are set only when a server token exists, so a login before any captcha
	 * request carries neither.
	 */
	private LoginInfo getLogin() {
		String name = getLoginName();
		String pwd = getConvertedPassword();
		String sc = mSystemCaptcha;
		String uc = getUserCaptcha();
		LoginInfo login = new LoginInfo();

		login.setUsername(name);
		login.setPassword(pwd);

		if (!TextUtils.isEmpty(sc)) {
			login.setSystemCaptcha(sc);
			login.setUserCaptcha(uc);
		}

		return login;
	}

	/**
	 * Returns true at the first of = % < > ' " & ^ found; for example, "a=b" is true and "ab" is
	 * false.
	 */
	private boolean isSpecialCharacter(String charchter) {
		boolean z = false;
		char[] chars = charchter.toCharArray();

		for (char ch : chars) {
			if (ch == '=' || ch == '%' || ch == '<' || ch == '>' || ch == '\''
					|| ch == '\"' || ch == '&' || ch == '^') {
				z = true;
				break;
			}

		}
		return z;
	}

	/**
	 * Acts only while LoginUi reports state 2. Any click other than the arrow closes the drop-down
	 * first. The login button checks in this order: name or password empty or "none" shows a
	 * message; a special character in the name shows another; an empty captcha while the row is
	 * visible shows a third; otherwise a manual login starts.
	 */
	private OnClickListener mOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mLoginUi.getState() == 2) {

				if (mDropDownView != v) {
					updateDropDownLayout(false);
				}

				if (mDropDownView == v) {
					mStateParamHelper.stateLoginAndRegisterByFlag("104-");
					mIsDropDown = !mIsDropDown;
					updateDropDownLayout(mIsDropDown);
				} else if (mMemoryPwdView == v) {
					mStateParamHelper.stateLoginAndRegisterByFlag("105-");
					mIsMemoryPwd = !mIsMemoryPwd;
					upateMemoryPwdView();
				} else if (mForgetPwdView == v) {
					mStateParamHelper.stateLoginAndRegisterByFlag("106-");
					mLoginUi.changeTo(LoginUi.STATE_FIND_PASSWORD_DIALOG);
				} else if (mCaptchaLayout == v) {
					mStateParamHelper.stateLoginAndRegisterByFlag("119-");
					new QucGetCaptcha(mContainer, mIntent)
							.execute(mGetCaptchaTaskCallBack, new String[0]);
				} else if (mLayoutLoginInputDialog == v) {
					updateDropDownLayout(false);
				} else if (mClearPwdBtn == v) {
					mPasswordText.setText("");
				} else if (mRapidRegisterBtn == v) {
					LogUtil.d(TAG, "rapidRegisterBtn");

					mStateParamHelper.stateLoginAndRegisterByFlag("108-");
					startRegister();
				} else if (mLoginBtn == v) {
					String userName = getLoginName();
					String pwd = getConvertedPassword();
					mStateParamHelper.stateLoginAndRegisterByFlag("102-");

					// "none" comes back from getConvertedPassword when the name was saved without
					// a password and nothing was typed.
					if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd) || pwd.equals("none")) {
						mInputTip.setVisibility(View.VISIBLE);
						mInputTip.setText(OutRes.getString(OutRes.string.pay_username_or_password_null));
					} else {
						hideErrorTip();
						if (isSpecialCharacter(userName)) {
							showErrorMsg(OutRes.string.reg_name_with_special);
						} else {
							if(isSecurityCodeMainLayoutVisibile()) {
								String vc = getUserCaptcha();
								if(vc == null || vc.length() == 0) {
									showErrorMsg(OutRes.string.security_code_tip);
									return;
								}
							}
							doLogin(true);
							mStateParamHelper.stateLoginAndRegisterByFlag("103-");
						}
					}
				}
			}
		}
	};

	/**
	 * Done, or an enter key press arriving as IME_NULL with ACTION_DOWN or no event, logs in when
	 * the captcha row is visible and filled, or when it is hidden and a password was typed. Both
	 * action kinds are consumed even when no login starts, so the default editor handling does not
	 * run for them.
	 */
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			LogUtil.d(TAG, "actionId = " + actionId);
			if ((actionId == EditorInfo.IME_ACTION_DONE)
					|| (actionId == EditorInfo.IME_NULL)) {
				if ((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (isSecurityCodeMainLayoutVisibile()) {
						if (!TextUtils.isEmpty(getUserCaptcha())) {
							LogUtil.d(TAG, "输入验证码按键登录");
							doLogin(true);
						}
					} else if (!TextUtils.isEmpty(mPasswordText.getText().toString())) {
						LogUtil.d(TAG, "输入密码按键登录");
						doLogin(true);
					}
				}
				flag = true;
			}
			return flag;
		}
	};
	/**
	 * Any key in these boxes closes the drop-down; returning false lets the key still reach the
	 * field.
	 */
	private View.OnKeyListener mKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			updateDropDownLayout(false);
			return false;
		}
	};

	/**
	 * INVISIBLE, not GONE, keeps the tip's space in the layout.
	 */
	private void hideErrorTip() {
		mInputTip.setVisibility(View.INVISIBLE);
	}

	private void showErrorMsg(OutRes.string outResId) {
		showErrorMsg(OutRes.getString(outResId));
	}
	
	private void showErrorMsg(String msg) {
		mInputTip.setVisibility(View.VISIBLE);
		mInputTip.setText(msg);
	}

	private void getNewCaptcha() {
		// 获取一张新的验证码
		new QucGetCaptcha(mContainer, mIntent).execute(
				mGetCaptchaTaskCallBack, new String[0]);
	}

	/**
	 * Stores the value getConvertedPassword returns, which is the stored value itself when the
	 * password was not retyped.
	 */
	private void saveUserNameAndPwdMd5() {
		String userName = getLoginName();
		String pwdMd5 = getConvertedPassword();
		mUserList.addUserNameAndPassword(userName, pwdMd5);
	}

	private void saveUserNameAndPwdAuto() {
		String userName = getLoginName();
		mUserList.addUserNameAndPassword(userName, "auto");
	}

	private void saveUserNameAndPwdNone() {
		String userName = getLoginName();
		mUserList.addUserNameAndPassword(userName, "none");
	}

	/**
	 * Refreshes the adapter with UserList's names and marks the current user; nothing changes when
	 * UserList returns no array.
	 */
	private void resetDropDownListByUserManager() {
		String[] userListArray = mUserList.getListArray();
		if (userListArray != null) {
			mUserList.getCurrUserInfo();
			LogUtil.d(
					TAG,
					"initDropDownListData = "
							+ mUserList.getCurrUserInfo().getUserName());
			mUserListAdapter.setData(userListArray, mUserList.getCurrUserInfo()
					.getUserName());
		}
	}

	private void changeDropDownListSelected(String selectedUserName) {
		mUserListAdapter.setSelected(selectedUserName);
	}

	/**
	 * Guarded by mRemoveUserListener's monitor; true from the removal request until its callback
	 * arrives.
	 */
	private boolean isDeleting = false;

	/**
	 * Later delete taps are ignored while a removal is pending, so only one
	 * AccountAgent.removeUser call is in flight.
	 */
	private DropDownItemView.DeleteUserListener mDeleteUserNameImpl = new DropDownItemView.DeleteUserListener() {

		@Override
		public void onDeleteUser(String userName) {
			synchronized (mRemoveUserListener) {
				if(!isDeleting) {
					isDeleting = true;
					mAccountAgent.removeUser(mRemoveUserListener, userName);
				}
				
			}
		}
	};

	/**
	 * Updates UserList, passing whether the remote removal succeeded, before the UI reads
	 * hasUserList.
	 */
	private void onDeletedUserCallback(boolean isRemoteSuccess,
			String userName) {
		mUserList.deleteUser(isRemoteSuccess, userName);

		updateUiAfterDelete(userName);
	}

	/**
	 * Runs through runOnUiThread so the views change on the main thread whichever thread delivers
	 * the callback. If the deleted name is the one shown, the boxes are cleared. With no accounts
	 * left, the narrow padding and the 12 dp clear-button position come back. The row is removed
	 * and the list resized and closed.
	 */
	private void updateUiAfterDelete(final String userName) {
		mContainer.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (userName.equals(getLoginName().toString())) {
					clearUserNameTextAndPwdTextView();
				}

				if (!mUserList.hasUserList()) {
					mUserNameText.setPadding(Utils.dip2px(mContainer, 10), 0,
							Utils.dip2px(mContainer, 33), 0);
					mClearNameBtnLp.rightMargin = Utils.dip2px(mContainer, 12);
					mClearNameBtn.setLayoutParams(mClearNameBtnLp);
				}

				mUserListAdapter.delete(userName);
				setLayoutDrop(mContainer, mUserListAdapter.getCount());
				updateDropDownLayout(false);
			}
		});

	}

	/**
	 * Height is (item + divider) × min(count, 3) + divider. For example, item 50, divider 1 and
	 * five accounts gives 51 × 3 + 1 = 154. A count of zero leaves the list's layout params
	 * unchanged.
	 */
	private void setLayoutDrop(Context context, int count) {

		if (count > MAX_COUNT_FOR_DROP_LAYOUT) {
			count = MAX_COUNT_FOR_DROP_LAYOUT;
		}
		if (count > 0) {
			int itemHeight = DropDownItemView.getItemHeight(context);
			int dividerHeight = mUserListView.getDividerHeight();
			LogUtil.d(TAG, "itemHeight=" + itemHeight);
			LogUtil.d(TAG, "dividerHeight=" + dividerHeight);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (itemHeight + dividerHeight)
							* count + dividerHeight);
			mUserListView.setLayoutParams(lp);
		}
	}

	/**
	 * Removes "errno" from the reply, so the object is changed in place. On 0, a non-empty "qid"
	 * in "user" updates the bound user, notices and the message center; login type "1" or "6" is
	 * passed on as a flag. The reply then carries "error_code" and "content" in place of "errno"
	 * and "data" before doLoginSuccess. For example, {"errno":0,"user":{…},"data":{…}} becomes
	 * {"error_code":0,"content":{…}}. Other codes each show a message, and the method returns true
	 * only for 0.
	 */
	private boolean setResult(JSONObject data) {
		LogUtil.d(TAG, "return data = " + (data != null ? data.toString() : "null"));
		boolean loginSuccess = false;
		if (data != null) {
			try {
				int error = (Integer) data.remove("errno");
                if(error == 0) {
					JSONObject userInfo = (JSONObject) data.remove("user");
					if(userInfo != null) {
						String userId = userInfo.optString("qid");
						if(!TextUtils.isEmpty(userId)) {
							String loginType = LoginInfo.getLoginType();
							LogUtil.d(TAG, "loginType=" + loginType);
							boolean z = loginType.equals("1") || loginType.equals("6");
							String loginName = getLoginName();
							String userName = userInfo.optString("username");
							String nickName = userInfo.optString("nickname");
							String loginEmail = userInfo.optString("loginemail");
							new BindPhoneManager(mContainer).updateCurrentUser(loginName, userName, nickName, loginEmail, userId, z);
							NoticeManager.getInstance(mContainer, mIntent).loadNotice(userId);
							MessageCenter.getInstance(mContainer.getApplicationContext())
									.start(userId);
						}
					}
					data.put("error_code", error);
					data.put("content", data.remove("data"));
					doLoginSuccess(data);
					loginSuccess = true;
                } else if (error == 5006) {
                    showErrorMsg(OutRes.string.pay_login_name_can_not_be_empty);
                } else if (error == 5007) {
                    showErrorMsg(OutRes.string.pay_login_name_or_pwd_error);
                } else if (error == 5008) {
                    showErrorMsg(OutRes.string.pay_login_account_invalid);
                } else if (error == 5009) {
                    showErrorMsg(OutRes.string.pay_login_name_or_pwd_error);
                } else if (error == 5010) {
                    showErrorMsg(OutRes.string.pay_security_code_hint_tip);
                    // The captcha row is shown and the IME options are switched so that Done moves
                    // to the captcha box.
                    mSecurityMainLayout.setVisibility(View.VISIBLE);
                    setUserInputImpOptions(true);
                } else if (error == 5011) {
                    showErrorMsg(OutRes.string.pay_security_code_error);
                } else if (error == 5012) {
                    showErrorMsg(OutRes.string.pay_login_fail);
                } else if (error == 5025) {
                    showErrorMsg(OutRes.string.pay_login_too_times);
                } else if (error == 5099) {
                    showErrorMsg(OutRes.string.pay_login_fail);
                } else if (error == AccountAgent.ERR_COOKIE_STEP) {
                    showErrorMsg(OutRes.string.pay_login_fail);
                } else if (error == AccountAgent.ERR_NO_AUTH_CODE) {
                    showErrorMsg(OutRes.string.pay_login_fail);
                } else if (error == 4010206) {//账号或密码错误
                    showErrorMsg(OutRes.string.pay_login_name_or_pwd_error);
                } else if (error == 4010207) {
                    showErrorMsg(OutRes.string.pay_login_expiry);
                } else {
                    showErrorMsg(OutRes.string.pay_login_name_or_pwd_error);
                }
				
				// This includes the 5010 case, since the row was made visible just above, so the
				// first time it appears it already loads an image.
				if(error != 0 && mSecurityMainLayout.getVisibility() == View.VISIBLE) {
					getNewCaptcha();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showErrorMsg(OutRes.string.pay_login_fail);
		}
		return loginSuccess;
	}
	
	/**
	 * Remember off stores "none". A manual login stores the hash. An automatic login stores the
	 * hash if the current user's stored value was one, and "auto" otherwise. The list is then
	 * refreshed, the result is delivered (which finishes the activity), and the welcome is shown
	 * only for a manual login.
	 */
	private void doLoginSuccess(JSONObject data) throws JSONException {
		if (mIsMemoryPwd) {
				if(mIsManualLogin) {
					saveUserNameAndPwdMd5();
				} else {
					if(mUserList.isCurrUserPwdMd5()) {
						saveUserNameAndPwdMd5();
					} else {
						saveUserNameAndPwdAuto();
					}
				}
		} else {
			saveUserNameAndPwdNone();
		}
		
		resetDropDownListByUserManager();
		setActivityResult(data);
		if(mIsManualLogin) {
			wellcomeToGame(getLoginName());
		}
	}
	
	private boolean isFuncCodeQuickPlayLogin() {
		return mIntent.getIntExtra("function_code", -1) == ProtocolConfigs.FUNC_CODE_QUICK_PLAY_LOGIN;
	}
	
	/**
	 * A quick-play launch returns the data as a "data" extra on the activity's own intent. Any
	 * other launch casts the activity to ActivityInitInterface and runs its callback with the data
	 * string. Both paths finish the activity.
	 */
	private void setActivityResult(JSONObject data) throws JSONException {
			if (isFuncCodeQuickPlayLogin()) {
				Intent intent = mContainer.getIntent();
				intent.putExtra("data", data.toString());
				mContainer.setResult(ProtocolConfigs.RESULT_CODE_QUICK_PLAY_LOGIN, intent);
			} else {
				ActivityInitInterface activity = (ActivityInitInterface) mContainer;
				LogUtil.d(TAG, "setFinish , data is " + data.toString());
				activity.execCallback(data.toString());
			}
			mContainer.finish();

	}

	private void wellcomeToGame(String username) {
		if (username != null) {
			WellcomeToGame.getInstance(mContainer).wellcomeTo(username);
		}
	}

	/**
	 * With the captcha row shown, the password box moves to the next field and Done sits on the
	 * captcha box; without it, Done is on the password box.
	 */
	private void setUserInputImpOptions(boolean isCaptchaVisible) {
		if(isCaptchaVisible) {
			mUserNameText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mPasswordText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mUserCaptchaEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			mUserNameText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mPasswordText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	private void hideAllClearTextBtn() {
		mClearNameBtn.setVisibility(View.GONE);
		mClearPwdBtn.setVisibility(View.GONE);
	}

	/**
	 * Shows the clear button of one box and hides the other: true shows the password button, false
	 * shows the name button.
	 */
	private void hideClearTextBtn(boolean isHideUserNameClearBtn) {
		if (isHideUserNameClearBtn) {
			mClearNameBtn.setVisibility(View.GONE);
			mClearPwdBtn.setVisibility(View.VISIBLE);
		} else {
			mClearNameBtn.setVisibility(View.VISIBLE);
			mClearPwdBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Right padding keeps the text clear of the buttons. It is 68 dp when focused with saved
	 * accounts, 33 dp when focused without them, 48 dp unfocused with them and 18 dp unfocused
	 * without them. An empty name hides its clear button even when focused.
	 */
	private void userNameFocusChange(boolean focus) {
		if (focus) {
			hideClearTextBtn(false);
			if (mUserList.hasUserList()) {
				mUserNameText.setPadding(
						Utils.dip2px(mContainer, 10),
						0,
						Utils.dip2px(mContainer,
								68), 0);
			} else {
				mUserNameText.setPadding(
						Utils.dip2px(mContainer, 10),
						0,
						Utils.dip2px(mContainer,
								33), 0);
			}

			if (TextUtils.isEmpty(getLoginName().toString())) {
				mClearNameBtn.setVisibility(View.GONE);
			}

		} else {
			hideAllClearTextBtn();
			if (mUserList.hasUserList()) {
				mUserNameText.setPadding(
						Utils.dip2px(mContainer, 10),
						0,
						Utils.dip2px(mContainer,
								48), 0);
			} else {
				mUserNameText.setPadding(
						Utils.dip2px(mContainer, 10),
						0,
						Utils.dip2px(mContainer,
								18), 0);
			}
		}
	}

	/**
	 * The password box reserves 33 dp on the right while focused for its clear button, shown only
	 * if text exists, and 18 dp once focus leaves.
	 */
	private void userPasswordFocusChange(boolean focus) {
		if (focus) {
			hideClearTextBtn(true);
			mPasswordText.setPadding(Utils.dip2px(mContainer, 10), 0,
					Utils.dip2px(mContainer, 33), 0);
			if (TextUtils.isEmpty(mPasswordText.getText().toString())) {
				mClearPwdBtn.setVisibility(View.GONE);
			} else {
				mClearPwdBtn.setVisibility(View.VISIBLE);
			}
		} else {
			hideAllClearTextBtn();
			mPasswordText.setPadding(Utils.dip2px(mContainer, 10), 0,
					Utils.dip2px(mContainer, 18), 0);
		}
	}
	
	/**
	 * Returns focus to the input recorded in mLastFocus, skipping the request when that input
	 * already has focus; any other value is only logged.
	 */
	public void requestFocusTo() {
		switch (mLastFocus) {
		case GET_FOUCS_USER_NAME:
			if(!mUserNameText.isFocused()) {
				mUserNameText.requestFocus();
			}
			break;
		case GET_FOUCE_USER_PASSWORD:
			if(!mPasswordText.isFocused()) {
				mPasswordText.requestFocus();
			}
			break;
		case GET_FOUCE_USER_SECURITY_CODE:
			if(!mUserCaptchaEditor.isFocused()) {
				mUserCaptchaEditor.requestFocus();
			}
			break;
		default:
			LogUtil.w(TAG, "Got wrong last focus num: " + mLastFocus);
			break;
		}
		LogUtil.d(TAG, "foucs in --> " + mLastFocus);
	}
}
