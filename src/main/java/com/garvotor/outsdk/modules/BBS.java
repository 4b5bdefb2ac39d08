/*
 * Opens a forum-style page inside a host activity that arrives as an ActivityControlInterface. run
 * stores the activity and intent in fields, applies the orientation flag and a white window
 * background, then reflectively installs a BBSControl on the activity. That inner control reads
 * the shared fields: on create it builds a full-screen BBSView and registers a state parameter,
 * and its back, resume, pause and destroy hooks forward to the view, with state info saved on
 * every pause.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.bbs.view.BBSView;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BBS implements ModuleLayer.ExecutorByUI {
	private final static String TAG = "BBS";

	private Activity mContainer;
	private Intent mIntent;
	private StateParamHelper mStateParamHelper;

	@Override
	public void run(ActivityControlInterface activityIntf, int protocolVer,
			Intent intent) {
		mContainer = (Activity) activityIntf;
		this.mIntent = intent;
		// A missing "screen_orientation" extra counts as true; the intent must carry an extras
		// bundle.
		boolean isl = intent.getExtras().getBoolean("screen_orientation", true);
		DrawableUtil.setOrientation(isl, mContainer);
		mContainer.getWindow().getDecorView()
				.setBackgroundColor(Color.WHITE);
		try {
			// getDeclaredMethod looks only at the activity's own runtime class, so the method must
			// be declared there, not inherited; any reflection failure is only printed and no
			// control is installed.
			Method method = mContainer.getClass().getDeclaredMethod(
					"setActivityControl", ActivityControlInterface.class);
			method.invoke(mContainer, new BBSControl(activityIntf));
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

	private class BBSControl extends BaseActivityControl {
		private BBSView bbsView;

		public BBSControl(ActivityControlInterface activityIntf) {
			super(activityIntf);
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			bbsView = new BBSView(mContainer, mIntent);
			bbsView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mContainer.setContentView(bbsView);

			// mStateParamHelper is assigned here, so onPauseControl depends on onCreateControl
			// having run first.
			mStateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
			mStateParamHelper.addStateParam("131-");
		}

		@Override
		public void onBackPressedControl() {
			// The view handles back first; default back handling runs only when goBack returns
			// false.
			if (!bbsView.goBack()) {
				super.onBackPressedControl();
			}
		}

		@Override
		public void onResumeControl() {
			super.onResumeControl();
			bbsView.onResume();
		}

		@Override
		public void onPauseControl() {
			super.onPauseControl();
			bbsView.onPause();
			mStateParamHelper.saveStateInfo(mContainer);
		}

		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
			bbsView.onDestory();
		}
	}
}
