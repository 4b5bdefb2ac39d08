/*
 * Shows a real-name registration form inside a host activity. run reads the orientation and
 * background flags from the intent extras, sets window features and hands the activity a
 * RealNameRegisterControl through a reflective setActivityControl call. The control builds the
 * view tree when the activity is created and sends back presses to the form first. On pause it
 * saves state, and on destroy it calls the host callback with null and finishes the activity. The
 * layout and state helper fields are assigned only in onCreateControl, so the other callbacks
 * depend on it having run first.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.register.realname.RealNameRegisterMainLayout;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.garvotor.sdk.protocols.ActivityInitInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RealNameRegister implements ModuleLayer.ExecutorByUI {
	private static final String TAG = RealNameRegister.class.getSimpleName();
	private RealNameRegisterMainLayout mRealNameRegisterMainLayout;
	private Activity mContainer;
	private LoadResource mLoadResource;
	private LinearLayout mMainLayout;
	private StateParamHelper stateParamHelper;
    private boolean mIsLandscape;
    private Bundle mBundle;
    private Intent mIntent;

	public void run(ActivityControlInterface container, int protocolVer, Intent intent) {
		mContainer = (Activity) container;
        mLoadResource = LoadResource.getInstance(mContainer);
        mIntent = intent;
		mBundle = mIntent.getExtras();
		mIsLandscape = mBundle.getBoolean("screen_orientation", true);
		DrawableUtil.setOrientation(mIsLandscape, mContainer);
		// Android requires window features to be requested before setContentView, which only
		// happens later in onCreateControl.
		mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		boolean isBgTransparent = mBundle.getBoolean("login_bg_transparent", true);
		DrawableUtil.setBackground(isBgTransparent, mLoadResource, mContainer);
		// The host activity exposes setActivityControl, which is not part of its declared type
		try {
			// getDeclaredMethod finds only methods declared on the runtime class itself, not
			// inherited ones. Each reflective failure is printed and swallowed, which leaves the
			// activity without this control.
			Method method = mContainer.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
			method.invoke(mContainer, new RealNameRegisterControl(container));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	private class RealNameRegisterControl extends BaseActivityControl {
		public RealNameRegisterControl(ActivityControlInterface container) {
			super(container);
		}
		
		@Override
		public void onBackPressedControl() {
			// The form handles the back press itself when it returns true. Only a false result
			// falls through to the default handling.
			if(!mRealNameRegisterMainLayout.onBackPressed())
				super.onBackPressedControl();
		}

		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);

			mMainLayout = new LinearLayout(mContainer);
			mMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mMainLayout.setGravity(Gravity.CENTER);
			mContainer.setContentView(mMainLayout);
			// The form card has a fixed width of 320 passed through Utils.dip2px, and its height
			// wraps its content.
			int width = Utils.dip2px(mContainer, 320);
			int height = LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);

			mRealNameRegisterMainLayout = new RealNameRegisterMainLayout(mContainer,mIntent);
			mRealNameRegisterMainLayout.setLayoutParams(lp);

			// The ScrollView lets the form scroll when it is taller than the visible area, for
			// example once the resized window shrinks for the keyboard.
			ScrollView scrollView = new ScrollView(mContainer);
			FrameLayout.LayoutParams svlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(svlp);
			scrollView.addView(mRealNameRegisterMainLayout);
			mMainLayout.addView(scrollView);
			stateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
			// The keyboard stays hidden at start, and the window resizes rather than being covered
			// when the keyboard opens.
			mContainer.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		}

		public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
		}

		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
			((ActivityInitInterface) mContainer).execCallback(null);
			mContainer.finish();
		}

		@Override
		public void onPauseControl() {
			// State is saved before the base pause handling runs.
			stateParamHelper.saveStateInfo(mContainer);
			super.onPauseControl();
		}

	}
}
