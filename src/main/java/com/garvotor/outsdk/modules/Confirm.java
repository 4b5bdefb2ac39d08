/*
 * Shows a confirmation screen in a host activity. run saves the activity, intent and a
 * LoadResource instance, sets orientation, requests a title-less window with the progress feature,
 * applies a background through DrawableUtil, then reflectively installs a ConfirmControl. On
 * create, that control fills the activity with a ConfirmView built from the shared activity and
 * intent; its pause and back hooks only defer to the base class.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.settings.ConfirmView;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Confirm implements ModuleLayer.ExecutorByUI {
    private final static String TAG = "Confirm";
    private Activity mContainer;
    private Intent mIntent;
    private LoadResource mLoadResource;

    @Override
    public void run(ActivityControlInterface activityIntf, int protocolVer,
            Intent intent) {
        mContainer = (Activity) activityIntf;
        mIntent = intent;
        mLoadResource = LoadResource.getInstance(mContainer);
        // A missing "screen_orientation" extra counts as true; the intent must carry an extras
        // bundle.
        boolean isl = mIntent.getExtras().getBoolean("screen_orientation", true);
        DrawableUtil.setOrientation(isl, mContainer);
        // Android requires requestWindowFeature before any content is added, which is why both
        // requests happen here in run, ahead of the setContentView in onCreateControl.
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer.requestWindowFeature(Window.FEATURE_PROGRESS);
        DrawableUtil.setBackground(true, mLoadResource, mContainer);
        try {
            // Only a method declared on the activity's own class is found; on any reflection
            // failure the stack trace is printed and no ConfirmControl is installed.
            Method method = mContainer.getClass().getDeclaredMethod(
                    "setActivityControl", ActivityControlInterface.class);
            method.invoke(mContainer, new ConfirmControl(activityIntf));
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

    private class ConfirmControl extends BaseActivityControl {
        private ConfirmView mConfirmView;

        public ConfirmControl(ActivityControlInterface activityIntf) {
            super(activityIntf);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            mConfirmView = new ConfirmView(mContainer, mIntent);
            // MATCH_PARENT on both axes makes the confirmation view fill the window.
            mConfirmView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mContainer.setContentView(mConfirmView);
        }

        @Override
        public void onPauseControl() {
            super.onPauseControl();
        }

        @Override
        public void onBackPressedControl() {
            super.onBackPressedControl();
        }
    }

}
