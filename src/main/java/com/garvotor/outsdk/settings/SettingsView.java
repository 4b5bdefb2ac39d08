/*
 * A floating settings button lives in its own system-alert window, added through WindowManager.
 * Tapping it adds a second window beside it holding a row of forum, screenshot, bind-phone and
 * close entries, and tapping again removes that window. Dragging moves the button window, and on
 * release it snaps to a screen edge; the position is stored in shared preferences so the next
 * attach() restores it. attach() must run before touches do anything, because expand, contract,
 * moveTo and snapToEdge read the window's WindowManager.LayoutParams from getLayoutParams(). The
 * touch, click and long-click handlers share the mMoved, mExpand and isLongClick flags, and menu
 * actions clone the caller's intent to launch a container activity.
 */
package com.garvotor.outsdk.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.IOUtils;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.SDCardUtil;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ProtocolConfigs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The root layout holds only the button frame; the menu row is never a child of this layout and is
 * added to the window manager as a separate view.
 */
public class SettingsView extends LinearLayout implements OnTouchListener,
		OnClickListener, OnLongClickListener {
	public static final String TAG = "SettingsView";
	private LinearLayout mSettingsMenuLayout;
	private LinearLayout mCloseLayout;
	private ImageView mScreenShotBtn;
	private LinearLayout mScreenShotLayout;
	private LinearLayout mBBSLayout;

	private LinearLayout mBindPhoneLayout;

	private ImageView mSettingsHideBtn;

	private ImageView mSettingsBtn;

	/**
	 * Static, so it is shared by all instances and overwritten by each constructor; it is obtained
	 * from the application context.
	 */
	private static WindowManager mWindowManager;
	/**
	 * Raw screen coordinates of the last handled touch point; they are refreshed on every drag
	 * step, so each move adds only the change since the previous event.
	 */
	private int mClickX;
	private int mClickY;
	/**
	 * Set once a drag passes the 20 px threshold and cleared on ACTION_UP; on release it decides
	 * between snapping and toggling the menu.
	 */
	private boolean mMoved = false;
	/**
	 * True while the menu view is added as a window; detach() removes the menu only when this is
	 * set.
	 */
	private boolean mExpand;
	private boolean mAttached;
	/**
	 * Set by onLongClick and cleared on ACTION_DOWN, so the release that ends a long press does
	 * not expand the menu.
	 */
	private boolean isLongClick = false;

	private Drawable mSettingsBackgroundDrawableLeft;
	private Drawable mSettingsBackgroundDrawableRight;

	/**
	 * Both keys default to -1 when nothing is saved, and attach() treats any negative value as no
	 * saved position.
	 */
	private static final String PREF_NAME = "settings_position";
	private static final String PREF_KEY_X = "position_x";
	private static final String PREF_KEY_Y = "position_y";
	/**
	 * Height in dp shared by the button window and the menu window, converted to pixels with
	 * Utils.dip2px.
	 */
	private static final int SETTINGS_HEIGHT = 53;
	/**
	 * Template intent; it is cloned before extras are added, so this copy stays unchanged.
	 */
	private Intent mIntent;

	private LoadResource mLoadResource;
	public static final int SHOW_SETTINGS = 1;
	public static final int HIDE_SETTINGS = 2;

	/**
	 * Called from detach() after both window removals have been attempted, whether or not they
	 * succeeded.
	 */
	public interface OnViewDetachedListener {
		public void onViewDetached();
	}

	private OnViewDetachedListener mListener;

	/**
	 * Builds the views but does not show them; attach() adds the window. The button layout must be
	 * built first because initSettingsMenuLayout measures mSettingsBtn.
	 */
	public SettingsView(Context context, Intent intent,
			OnViewDetachedListener listener) {
		super(context);
		mIntent = intent;
		mListener = listener;
		mWindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mLoadResource = LoadResource.getInstance(context);
		this.setGravity(Gravity.CENTER_VERTICAL);
		initSettingsBtnLayout();
		initSettingsMenuLayout();
	}

	/**
	 * Stacks the settings icon and a hide badge in one frame. The badge stays GONE until a long
	 * press shows it.
	 */
	private void initSettingsBtnLayout() {
		mSettingsBackgroundDrawableRight = mLoadResource
				.getResourceDrawable_V2("settings_bg_right.9.png");
		mSettingsBackgroundDrawableLeft = mLoadResource
				.getResourceDrawable_V2("settings_bg_left.9.png");

		FrameLayout settingsBtnLayout = new FrameLayout(mContext);
		FrameLayout.LayoutParams settingsParam = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		settingsBtnLayout.setLayoutParams(settingsParam);
		mSettingsBtn = new ImageView(mContext);
		int paddings = Utils.dip2px(mContext, 6);
		mSettingsBtn.setPadding(paddings, paddings, paddings, paddings);
		Drawable menuNormalDrawable = mLoadResource
				.getResourceDrawable_V2("settings_icon_normal.png");
		Drawable menuPressedDrawable = mLoadResource
				.getResourceDrawable_V2("settings_icon_pressed.png");
		// The pressed image is passed for both of the last two drawable states.
		mLoadResource.loadViewBackgroundDrawable(mSettingsBtn,
				menuNormalDrawable, menuPressedDrawable, menuPressedDrawable);
		settingsBtnLayout.addView(mSettingsBtn);

		mSettingsHideBtn = new ImageView(mContext);
		Drawable hideBtnNormalDrawable = mLoadResource
				.getResourceDrawable_V2("settings_hide_normal.png");
		Drawable hideBtnPressedDrawable = mLoadResource
				.getResourceDrawable_V2("settings_hide_pressed.png");
		mLoadResource.loadViewBackgroundDrawable(mSettingsHideBtn,
				hideBtnNormalDrawable, hideBtnPressedDrawable,
				hideBtnPressedDrawable);

		// The badge is pinned to the frame's top-right corner, over the icon.
		settingsParam.gravity = Gravity.RIGHT | Gravity.TOP;
		settingsBtnLayout.addView(mSettingsHideBtn, settingsParam);
		mSettingsHideBtn.setVisibility(View.GONE);

		addView(settingsBtnLayout);

		// 设置按钮的点击事件
		mSettingsBtn.setOnClickListener(this);
		// onTouch always returns false, so the icon's own click and long-click detection still run
		// alongside it.
		mSettingsBtn.setOnTouchListener(this);
		mSettingsBtn.setOnLongClickListener(this);
		mSettingsHideBtn.setOnClickListener(this);
	}

	/**
	 * Adds the four entries in a fixed left-to-right order, sharing one params object that gives
	 * each an 8 dp side margin. The menu and icon are measured here so expand() can read their
	 * widths before the menu has ever been attached.
	 */
	private void initSettingsMenuLayout() {
		mSettingsMenuLayout = new LinearLayout(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = Utils.dip2px(mContext, 8);
		params.rightMargin = Utils.dip2px(mContext, 8);
		params.gravity = Gravity.CENTER_VERTICAL;

		initBBSBtn(params);
		initScreenShotBtn(params);
		initBindPhoneBtn(params);
		initCloseBtn(params);
		mSettingsMenuLayout.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		mSettingsBtn.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Each entry is a vertical icon-over-label column. The icon is not clickable and copies its
	 * parent's state, so pressing anywhere on the column shows the pressed image. The click lands
	 * on the column, whose identity onClick compares.
	 */
	private void initBBSBtn(LayoutParams params) {
		mBBSLayout = new LinearLayout(mContext);
		mBBSLayout.setOrientation(LinearLayout.VERTICAL);
		mBBSLayout.setLayoutParams(params);
		mBBSLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView bbsBtn = new ImageView(mContext);
		Drawable bbsNormalDrawable = mLoadResource
				.getResourceDrawable_V2("settings_bbs_normal.png");
		Drawable bbsPressedDrawable = mLoadResource
				.getResourceDrawable_V2("settings_bbs_pressed.png");
		mLoadResource.loadViewBackgroundDrawable(bbsBtn, bbsNormalDrawable,
				bbsPressedDrawable, bbsPressedDrawable);
		bbsBtn.setClickable(false);
		bbsBtn.setFocusable(false);
		bbsBtn.setDuplicateParentStateEnabled(true);
		mBBSLayout.addView(bbsBtn);
		mBBSLayout.setOnClickListener(this);

		TextView bbsTextView = new TextView(mContext);
		bbsTextView.setText(OutRes.getString(OutRes.string.settings_bbs_text));
		bbsTextView.setTextSize(10);
		bbsTextView.setTextColor(Color.WHITE);
		bbsTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mBBSLayout
				.addView(bbsTextView, new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		mSettingsMenuLayout.addView(mBBSLayout);
	}

	/**
	 * Built like the forum entry, but the icon is kept in a field so onClick can disable it while
	 * a screenshot is being saved.
	 */
	private void initScreenShotBtn(LayoutParams params) {
		mScreenShotLayout = new LinearLayout(mContext);
		mScreenShotLayout.setOrientation(LinearLayout.VERTICAL);
		mScreenShotLayout.setLayoutParams(params);
		mScreenShotLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		mScreenShotBtn = new ImageView(mContext);
		Drawable screenShotNormalDrawable = mLoadResource
				.getResourceDrawable_V2("settings_screenshot_normal.png");
		Drawable screenShotPressedDrawable = mLoadResource
				.getResourceDrawable_V2("settings_screenshot_pressed.png");
		mLoadResource.loadViewBackgroundDrawable(mScreenShotBtn,
				screenShotNormalDrawable, screenShotPressedDrawable,
				screenShotPressedDrawable);
		mScreenShotBtn.setClickable(false);
		mScreenShotBtn.setFocusable(false);
		mScreenShotBtn.setDuplicateParentStateEnabled(true);
		mScreenShotLayout.addView(mScreenShotBtn);

		mScreenShotLayout.setOnClickListener(this);

		TextView screenShotTextView = new TextView(mContext);
		screenShotTextView.setText(OutRes
				.getString(OutRes.string.settings_screenshot_text));
		screenShotTextView.setTextSize(10);
		screenShotTextView.setTextColor(Color.WHITE);
		screenShotTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mScreenShotLayout.addView(screenShotTextView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		mSettingsMenuLayout.addView(mScreenShotLayout);
	}

	/**
	 * Same column layout as the other entries; a click on the column reaches onClick as
	 * mBindPhoneLayout.
	 */
	private void initBindPhoneBtn(LayoutParams params) {
		mBindPhoneLayout = new LinearLayout(mContext);
		mBindPhoneLayout.setOrientation(LinearLayout.VERTICAL);
		mBindPhoneLayout.setLayoutParams(params);
		mBindPhoneLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView bindPhoneBtn = new ImageView(mContext);
		Drawable bindPhoneBtnNormalDrawable = mLoadResource
				.getResourceDrawable_V2("settings_bind_phone_normal.png");
		Drawable bindPhoneBtnPressedDrawable = mLoadResource
				.getResourceDrawable_V2("settings_bind_phone_pressed.png");

		mLoadResource.loadViewBackgroundDrawable(bindPhoneBtn,
				bindPhoneBtnNormalDrawable, bindPhoneBtnPressedDrawable,
				bindPhoneBtnPressedDrawable);
		bindPhoneBtn.setClickable(false);
		bindPhoneBtn.setFocusable(false);
		bindPhoneBtn.setDuplicateParentStateEnabled(true);
		mBindPhoneLayout.addView(bindPhoneBtn, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mBindPhoneLayout.setOnClickListener(this);

		TextView bindPhoneTextView = new TextView(mContext);
		bindPhoneTextView.setText(OutRes
				.getString(OutRes.string.settings_bindphone_text));
		bindPhoneTextView.setTextSize(10);
		bindPhoneTextView.setTextColor(Color.WHITE);
		bindPhoneTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mBindPhoneLayout.addView(bindPhoneTextView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mSettingsMenuLayout.addView(mBindPhoneLayout);

	}

	/**
	 * Last entry in the row; its click opens the confirm dialog instead of contracting the menu.
	 */
	private void initCloseBtn(LayoutParams params) {
		mCloseLayout = new LinearLayout(mContext);
		mCloseLayout.setOrientation(LinearLayout.VERTICAL);
		mCloseLayout.setLayoutParams(params);
		mCloseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView closeBtn = new ImageView(mContext);
		Drawable bindPhoneBtnNormalDrawable = mLoadResource
				.getResourceDrawable_V2("settings_close_normal.png");
		Drawable bindPhoneBtnPressedDrawable = mLoadResource
				.getResourceDrawable_V2("settings_close_pressed.png");

		mLoadResource.loadViewBackgroundDrawable(closeBtn,
				bindPhoneBtnNormalDrawable, bindPhoneBtnPressedDrawable,
				bindPhoneBtnPressedDrawable);
		closeBtn.setClickable(false);
		closeBtn.setFocusable(false);
		closeBtn.setDuplicateParentStateEnabled(true);
		mCloseLayout.addView(closeBtn, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mCloseLayout.setOnClickListener(this);

		TextView closeTextView = new TextView(mContext);
		closeTextView
				.setText(OutRes.getString(OutRes.string.settings_close_text));
		closeTextView.setTextSize(10);
		closeTextView.setTextColor(Color.WHITE);
		closeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mCloseLayout.addView(closeTextView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mSettingsMenuLayout.addView(mCloseLayout);

	}

	/**
	 * Taps on the icon are handled here on ACTION_UP, and onClick has no branch for mSettingsBtn.
	 * Returning false lets the view still detect long presses.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		LogUtil.d(TAG, "onTouch, v = " + v + "action = " + action);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mClickX = (int) event.getRawX();
			mClickY = (int) event.getRawY();
			isLongClick = false;
			break;
		case MotionEvent.ACTION_UP:
			// While the hide badge shows, an ordinary tap only hides it. The release after a long
			// press skips this, so the badge that press revealed stays visible.
			if (!isLongClick && mSettingsHideBtn.getVisibility() == View.VISIBLE) {
				mSettingsHideBtn.setVisibility(View.GONE);
				break;
			}
			// A release without dragging toggles the menu. A long press never expands it but will
			// close an open menu.
			if (!mMoved) {
				if (mExpand == false) {
					// 点击后出现设置项
					if (!isLongClick)
						expand();
				} else {
					// 点击后隐藏设置项
					contract();
				}
			} else {
				snapToEdge();
			}
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Small jitter before a drag starts is ignored. Example: DOWN at (100,200), then MOVE
			// at (110,215) is under 20 px on both axes and ignored, while MOVE at (125,215) starts
			// the drag.
			if (!mMoved && (Math.abs(mClickX - event.getRawX()) < 20)
					&& (Math.abs(mClickY - event.getRawY()) < 20)) {
				return false;
			}
			if(mSettingsHideBtn.getVisibility() == View.VISIBLE){
				mSettingsHideBtn.setVisibility(View.GONE);
			}

			// The menu window does not follow the button, so it is closed before the button moves.
			if (mExpand) {
				contract();
			}
			// Adds the finger's movement since the last event to the window origin. Both axes are
			// clamped at 0 only.
			moveTo(event.getRawX() - mClickX, event.getRawY() - mClickY);
			// Resetting the reference point makes the next delta incremental.
			mClickX = (int) event.getRawX();
			mClickY = (int) event.getRawY();
			mMoved = true;
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Snaps only when the button is within half its width of an edge; otherwise x is kept.
	 * Example: screen 1080, button 120 gives x ≤ 60 → 0 and x ≥ 1020 → 960, while x = 500 stays.
	 * The position is saved in every case.
	 */
	private void snapToEdge() {
		WindowManager.LayoutParams layout = (WindowManager.LayoutParams) this
				.getLayoutParams();
		if (layout == null || mSettingsBtn == null) {
			return;
		}
		Display display = mWindowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		LogUtil.d(TAG, "snap to left edge...layout.x = " + layout.x + "layout.width = "+ mSettingsBtn.getMeasuredWidth());
		if (layout.x <= mSettingsBtn.getMeasuredWidth() / 2) {
			// left edge
			layout.x = 0;
			LogUtil.d(TAG, "snap to left edge...");
		} else if (layout.x >= screenWidth - mSettingsBtn.getMeasuredWidth() / 2) {
			// right edge
			layout.x = screenWidth - mSettingsBtn.getMeasuredWidth();
			LogUtil.d(TAG, "snap to right edge...");
		}
		mWindowManager.updateViewLayout(this, layout);
		savePosition(layout.x, layout.y);
	}

	/**
	 * Chooses where the menu fits. Example: screen 1080, button 120, menu 600. At x=200, 880 ≥
	 * 720, so the menu opens right at 320. At x=800, it opens left at 200. At x=400 (case 3),
	 * offset |1080−400−120−600| = 40, the button moves to 360 and the menu to 480. At x=560 (case
	 * 4), offset |560−600| = 40, the button moves to 600 and the menu to 0.
	 */
	private void expand() {
		WindowManager.LayoutParams layout = (WindowManager.LayoutParams) this
				.getLayoutParams();
		if (layout != null) {
			Display display = mWindowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenCenter = screenWidth / 2;
			int menuWidth = mSettingsMenuLayout.getMeasuredWidth();
			int imageViewWidth = mSettingsBtn.getMeasuredWidth();
			Log.d(TAG, "layout.x = " + layout.x + ",layout.y = " + layout.y
					+ ",menuWidth = " + menuWidth + ",imageViewWidth ="
					+ imageViewWidth + ",screenCenter = " + screenCenter);

			// 菜单项的展开 4种情况：
			if (screenWidth - layout.x >= imageViewWidth + menuWidth) {
				// 1.向右拉开
				attachTo(mSettingsMenuLayout, layout.x + imageViewWidth,
						layout.y);
				mSettingsMenuLayout
						.setBackgroundDrawable(mSettingsBackgroundDrawableRight);
			} else if (layout.x >= menuWidth) {
				// 2.向左拉开
				attachTo(mSettingsMenuLayout, layout.x - menuWidth, layout.y);
				mSettingsMenuLayout
						.setBackgroundDrawable(mSettingsBackgroundDrawableLeft);
			} else if (layout.x < screenCenter) {
				// 3.向右拉开，同时向左位移
				int offset = Math.abs(screenWidth - layout.x - imageViewWidth
						- menuWidth);
				// attachTo builds fresh params, so the button window is removed and added again at
				// the shifted origin instead of being updated in place.
				mWindowManager.removeView(this);
				attachTo(this, layout.x - offset, layout.y);
				attachTo(mSettingsMenuLayout, layout.x - offset
						+ imageViewWidth, layout.y);
				mSettingsMenuLayout
						.setBackgroundDrawable(mSettingsBackgroundDrawableRight);
			} else {
				// 4.向左拉开，同时向右位移
				int offset = Math.abs(layout.x - menuWidth);
				mWindowManager.removeView(this);
				attachTo(this, layout.x + offset, layout.y);
				attachTo(mSettingsMenuLayout, 0, layout.y);
				mSettingsMenuLayout
						.setBackgroundDrawable(mSettingsBackgroundDrawableLeft);
			}

			savePosition(layout.x, layout.y);
			mExpand = true;
		}
	}

	/**
	 * The flag is cleared first, so later calls see the menu as closed even if the removal below
	 * throws.
	 */
	private void contract() {
		mExpand = false;
		WindowManager.LayoutParams layout = (WindowManager.LayoutParams) this
				.getLayoutParams();
		if (layout != null) {
			// Removal failures, such as a menu that is not attached, are only logged.
			try {
				mWindowManager.removeViewImmediate(mSettingsMenuLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			savePosition(layout.x, layout.y);
		}
	}

	/**
	 * x and y are deltas. The compound += onto int fields truncates, so 100 + 12.7 gives 112.
	 */
	private void moveTo(float x, float y) {
		LogUtil.d(TAG, "moveTo,x = " + x + ",y = " + y);
		WindowManager.LayoutParams layout = (WindowManager.LayoutParams) this
				.getLayoutParams();
		if (layout != null) {
			layout.x += x;
			layout.y += y;
			LogUtil.d(TAG, "layout,x = " + layout.x + ",y = " + layout.y);
			layout.y = layout.y < 0 ? 0 : layout.y;
			layout.x = layout.x < 0 ? 0 : layout.x;

			mWindowManager.updateViewLayout(this, layout);
		}
	}

	/**
	 * Windows stay added and only visibility changes; the menu view is hidden even when it is not
	 * attached.
	 */
	public void hide() {
		this.setVisibility(View.GONE);
		if (mSettingsMenuLayout != null) {
			mSettingsMenuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes both views visible again without adding any window.
	 */
	public void show() {
		this.setVisibility(View.VISIBLE);
		if (mSettingsMenuLayout != null) {
			mSettingsMenuLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing after a successful attach. mAttached is set only if addView succeeds, so a
	 * failed attempt can be retried.
	 */
	public void attach() {
		if (!mAttached) {
			WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
			/* False 让window客户区以外的触摸事件交给后面的window处理 */
			layout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layout.format = PixelFormat.RGBA_8888;
			// FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
			layout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layout.width = LayoutParams.WRAP_CONTENT;
			layout.height = Utils.dip2px(mContext, SETTINGS_HEIGHT);
			layout.gravity = Gravity.LEFT | Gravity.TOP;
			int x = getSavedPositionX();
			int y = getSavedPositionY();
			// Without a saved position the button starts at the left edge, vertically centred.
			// Example: screen height 1920 and a window height of 159 px give y = 960 − 79 = 881.
			if ((x < 0) || (y < 0)) {
				Display display = mWindowManager.getDefaultDisplay();
				int screenHeight = display.getHeight();
				x = 0;
				y = screenHeight / 2 - layout.height / 2;
			}
			layout.x = x;
			layout.y = y;
			Log.d(TAG, "attach(),x = " + x + ",y = " + y);
			try {
				mWindowManager.addView(this, layout);
				mAttached = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same window type, flags, height and top-left gravity as attach(), at the given
	 * origin. A failed addView is only logged, so callers continue as if it succeeded.
	 */
	public void attachTo(View view, int x, int y) {
		WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
		layout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layout.format = PixelFormat.RGBA_8888;
		layout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layout.width = LayoutParams.WRAP_CONTENT;
		layout.height = Utils.dip2px(mContext, SETTINGS_HEIGHT);
		layout.gravity = Gravity.LEFT | Gravity.TOP;
		layout.x = x;
		layout.y = y;
		Log.d(TAG, "attachTo(),x = " + x + ",y = " + y);
		try {
			mWindowManager.addView(view, layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each removal has its own try, so a failure removing the button still lets the menu be
	 * removed. The listener is then notified and both flags are reset.
	 */
	public void detach() {
		try {
			mWindowManager.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mExpand) {
				mWindowManager.removeView(mSettingsMenuLayout);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "my exception = ", e);
		}

		if (mListener != null) {
			mListener.onViewDetached();
		}
		mExpand = false;
		mAttached = false;
	}

	// 保存状态显示位置
	private int getSavedPositionX() {
		// Returns -1 when nothing has been stored.
		return getPrefs().getInt(PREF_KEY_X, -1);
	}

	private int getSavedPositionY() {
		return getPrefs().getInt(PREF_KEY_Y, -1);
	}

	/**
	 * commit() writes synchronously on the calling thread, which here is the UI thread.
	 */
	private void savePosition(int x, int y) {
		SharedPreferences prefs = getPrefs();
		Editor editor = prefs.edit();
		editor.putInt(PREF_KEY_X, x);
		editor.putInt(PREF_KEY_Y, y);
		editor.commit();
	}

	private SharedPreferences getPrefs() {
		// Private: MODE_WORLD_READABLE throws a SecurityException on API 24 and later.
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Captures the hosting activity's decor view through its drawing cache; the returned bitmap is
	 * the view's cache bitmap.
	 */
	private Bitmap getScreenShotBitmap(Activity context) {
		View view = ((Activity) mContext).getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * Returns the saved file's absolute path, or null when external storage is not mounted, has
	 * less than 1048576 bytes (1 MiB) free, or the write fails. The first two cases also show a
	 * toast. The file name is the current time formatted as yyyyMMddHHmmss plus .png, under
	 * dcim/screenshot on external storage.
	 */
	private String saveScreenShot(Bitmap bm) {
		FileOutputStream fOut = null;
		String result = null;
		if (!SDCardUtil.isSDCardMounted()) {
			ToastUtil.show(mContext,
					OutRes.getString(OutRes.string.settings_sd_card_not_exist),
					Toast.LENGTH_LONG, Gravity.BOTTOM);
			return result;

		}
		if (SDCardUtil.getAvailableStore() < 1048576L) {
			ToastUtil.show(mContext,
					OutRes.getString(OutRes.string.settings_sd_card_is_full),
					Toast.LENGTH_LONG, Gravity.BOTTOM);
			return result;
		}
		File file = new File(Environment.getExternalStorageDirectory(),
				"dcim/screenshot");
		String path = file.getAbsolutePath();
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			fileName += ".png";
			result = path + File.separator + fileName;
			fOut = new FileOutputStream(result);
			if (fOut != null) {
				// PNG is lossless, so Android ignores the quality argument of 90 for this format.
				if (!bm.compress(Bitmap.CompressFormat.PNG, 90, fOut)) {
					throw new IOException("compress failed");
				}
				fOut.flush();
				// Asks the media scanner to pick up the new file.
				MediaScannerConnection.scanFile(mContext,
						new String[] { result }, null, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Clearing the result makes a partial write report failure to the caller.
			result = null;
		} finally {
			IOUtils.closeQuietly(fOut);
		}
		return result;

	}

	/**
	 * Dispatches on the identity of the clicked entry column. Forum, screenshot and bind-phone
	 * close the menu first, while close and the hide badge open the confirm dialog and leave the
	 * menu as it is.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBBSLayout) {
			contract();
			BBSHelper.startWapBBS(mContext, mIntent, null);
		} else if (v == mScreenShotLayout) {
			// 首先contract当前界面
			contract();
			// The screenshot needs an Activity to reach its window, so other context types only
			// get a toast.
			if (mContext instanceof Activity) {
				// 保存screenshot到sdcard
				Bitmap bm = null;
				String filePath = null;
				bm = getScreenShotBitmap((Activity) mContext);
				if (bm != null) {
					mScreenShotBtn.setEnabled(false);
					filePath = saveScreenShot(bm);
					// Re-enabled here, so an early return of the save leaves it usable too.
					mScreenShotBtn.setEnabled(true);
					LogUtil.d(TAG, "screenshot bitmap, w = " + bm.getWidth());
				}

				// 启动论坛，发帖
				BBSHelper.startPosts(mContext, mIntent, "post_new",
						filePath);
			} else {
				ToastUtil.show(mContext, OutRes
						.getString(OutRes.string.settings_context_wrong_tip),
						Toast.LENGTH_LONG, Gravity.BOTTOM);
			}
		} else if (v == mBindPhoneLayout) {
			contract();
			startBindPhoneActivity();
		} else if (v == mCloseLayout) {
			showConfirmDialog();
		} else if (v == mSettingsHideBtn) {
			showConfirmDialog();
		}
	}

	/**
	 * Clones the template intent so its extras stay untouched, then adds a function code that
	 * selects the bind-phone screen and targets the container activity by class name within the
	 * caller's package. A failed launch is only logged.
	 */
	private void startBindPhoneActivity() {
		Intent intent = (Intent) mIntent.clone();
		intent.putExtra("function_code", ProtocolConfigs.FUNC_CODE_BIND_PHONE_NUM);
		intent.setClassName(mContext, "com.garvotor.insdk.activity.ContainerActivity");
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same launch path as startBindPhoneActivity, with the confirm-dialog function code.
	 */
	private void showConfirmDialog() {
		Intent intent = (Intent) mIntent.clone();
		intent.putExtra("function_code", ProtocolConfigs.FUNC_CODE_CONFIRM_DIALOG);
		intent.setClassName(mContext, "com.garvotor.insdk.activity.ContainerActivity");
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning true consumes the long press, so no click follows it. The later ACTION_UP still
	 * runs onTouch, where isLongClick keeps the menu from expanding.
	 */
	@Override
	public boolean onLongClick(View v) {
		isLongClick = true;
		if (mSettingsHideBtn != null) {
			mSettingsHideBtn.setVisibility(View.VISIBLE);
		} else {
			return false;
		}
		return true;
	}
}
