/*
 * Plays an end-of-game animation in a host activity. run stores the activity and intent, sets
 * orientation, requests a title-less window with the progress feature, then reflectively installs
 * a GameOverAnimationControl. The control sets a GameOverAnimationView as content on create,
 * starts its animation after a resume when it is not already running, destroys the view on stop
 * and swallows back presses; the other hooks only call the base class and log.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.animation.GameAnimationView;
import com.garvotor.outsdk.animation.GameOverAnimationView;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GameOverAnimation implements ModuleLayer.ExecutorByUI {

    private final static String TAG = "GameOverAnimation";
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
        // Both window features are requested here, before onCreateControl sets content, because
        // Android rejects requestWindowFeature once content exists.
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer.requestWindowFeature(Window.FEATURE_PROGRESS);
        try {
            // Only a method declared on the activity's own class is found; a reflection failure is
            // printed and leaves no control installed.
            Method method = mContainer.getClass().getDeclaredMethod("setActivityControl",
                    ActivityControlInterface.class);
            method.invoke(mContainer, new GameOverAnimationControl(activityIntf));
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

    private class GameOverAnimationControl extends BaseActivityControl {

        private GameAnimationView mAnimationView;

        public GameOverAnimationControl(ActivityControlInterface activityIntf) {
            super(activityIntf);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            LogUtil.d(TAG, "onCreateControl");
            // The view is created only when run stored a non-null intent.
            if (null != mIntent) {
                mAnimationView = new GameOverAnimationView(mContainer);
                mContainer.setContentView(mAnimationView);
            }
        }

        @Override
        public void onPostResumeControl() {
            super.onPostResumeControl();
            // The running check keeps a repeated post-resume from restarting an animation already
            // in progress.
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
            LogUtil.d(TAG, "onPauseControl");
        }

        @Override
        public void onResumeControl() {
            super.onResumeControl();
            LogUtil.d(TAG, "onResumeControl");
        }

        @Override
        public void onStopControl() {
            super.onStopControl();
            LogUtil.d(TAG, "onStopControl");
            // Guarded by a null check because onCreateControl builds no view when the intent is
            // null; the view is released on stop rather than on destroy.
            if (null != mAnimationView) {
                mAnimationView.destroy();
            }
        }

        @Override
        public void onStartControl() {
            super.onStartControl();
            LogUtil.d(TAG, "onStartControl");
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
            LogUtil.d(TAG, "onDestroyControl");

        }

    }
}
