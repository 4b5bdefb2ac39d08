/*
 * Plays a game-start animation in a host activity. run stores the activity and intent, applies the
 * orientation flag, requests a title-less window with the progress feature, and reflectively
 * installs a GameStartAnimationControl. That control sets a GameStartAnimationView as the content
 * on create, starts the animation after a resume unless it is already running, destroys the view
 * on stop and ignores back presses; the remaining hooks log and defer to the base class.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.animation.GameAnimationView;
import com.garvotor.outsdk.animation.GameStartAnimationView;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GameStartAnimation implements ModuleLayer.ExecutorByUI {

    private final static String TAG = "SdkUserActivity";
    private Activity mContainer;
    private Intent mIntent;

    @Override
    public void run(ActivityControlInterface activityIntf, int protocolVer, Intent intent) {
        mContainer = (Activity) activityIntf;
        mIntent = intent;
        // A missing "screen_orientation" extra counts as true; the intent must carry an extras
        // bundle.
        boolean isl = mIntent.getExtras().getBoolean("screen_orientation", true);
        DrawableUtil.setOrientation(isl, mContainer);
        // These requests must come before any content is set, so they run here rather than in
        // onCreateControl.
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer.requestWindowFeature(Window.FEATURE_PROGRESS);
        try {
            // getDeclaredMethod sees only methods declared on the activity's own class; if the
            // lookup or call fails, the trace is printed and no control is set.
            Method method = mContainer.getClass().getDeclaredMethod("setActivityControl",
                    ActivityControlInterface.class);
            method.invoke(mContainer, new GameStartAnimationControl(activityIntf));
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

    private class GameStartAnimationControl extends BaseActivityControl {

        private GameAnimationView mAnimationView;

        public GameStartAnimationControl(ActivityControlInterface activityIntf) {
            super(activityIntf);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            LogUtil.d(TAG, "animation onCreate");
            super.onCreateControl(savedInstanceState);
            // The animation view is built and set as content only when run received a non-null
            // intent.
            if (null != mIntent) {
                mAnimationView = new GameStartAnimationView(mContainer);
                mContainer.setContentView(mAnimationView);
            }
        }

        @Override
        public void onPostResumeControl() {
            LogUtil.d(TAG, "animation onPostResume");
            super.onPostResumeControl();
            // Starting only when not already running means a second post-resume does not restart
            // the animation.
            if (!mAnimationView.isAnimationRunning()) {
                mAnimationView.startAnimation();
            }
        }

        @Override
        public void onBackPressedControl() {
            // Back is ignored while the animation is shown.
        }

        @Override
        public void onPauseControl() {
            super.onPauseControl();
            LogUtil.d(TAG, "animation onPause");
        }

        @Override
        public void onStartControl() {
            super.onStartControl();
            LogUtil.d(TAG, "animation onStart");
        }

        @Override
        public void onStopControl() {
            super.onStopControl();
            LogUtil.d(TAG, "animation onStop");
            // The null check covers the case where no view was built on create; the view is
            // destroyed on stop, not on destroy.
            if (null != mAnimationView) {
                mAnimationView.destroy();
            }
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
            LogUtil.d(TAG, "animation onDestroy");

        }

    }

}
