/*
 * Shows a quit screen inside a host activity. run loads the shared LoadResource, applies the
 * orientation, asks for a window with no title and with a progress feature, sets the background
 * from those resources, and installs a QuitControl through reflection. QuitControl shows a
 * full-size QuitView, and it appends state markers on create and on back press. It saves them on
 * each pause through the shared StateParamHelper, which is set in onCreateControl, so
 * onPauseControl and onBackPressedControl expect creation to have come first.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.quit.view.QuitView;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Quit implements ModuleLayer.ExecutorByUI {
    private static final String TAG = "Quit";
    private Activity mContainer;
    private Intent mIntent;
    private LoadResource mLoadResource;
    private StateParamHelper mStateParamHelper;

    @Override
    public void run(ActivityControlInterface container, int protocolVer,
                    Intent intent) {
        // Throws ClassCastException if the control interface is not an Activity.
        mContainer = (Activity) container;
        mIntent = intent;
        // The resource loader is fetched first because setBackground below needs it.
        mLoadResource=LoadResource.getInstance(mContainer);

        // getExtras() must not be null. A missing key gives true.
        boolean isLandscape = mIntent.getExtras().getBoolean("screen_orientation", true);
        DrawableUtil.setOrientation(isLandscape, mContainer);
        // Both features are requested before any content view is set, which Android requires.
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer.requestWindowFeature(Window.FEATURE_PROGRESS);
        DrawableUtil.setBackground(true,mLoadResource,mContainer);

        try {
            // The lookup covers only the activity's own class. On failure the exception is printed
            // and no QuitControl is installed.
            Method setActivityControl = mContainer.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
            setActivityControl.invoke(mContainer, new QuitControl(container));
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

    private class QuitControl extends BaseActivityControl {
        private QuitView quitView;

        public QuitControl(ActivityControlInterface activityControlInterface) {
            super(activityControlInterface);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);

            quitView=new QuitView(mContainer,mIntent);
            quitView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
            mContainer.setContentView(quitView);

            // The helper is fetched after the view is set, so the "126-" marker is added only once
            // the screen is showing.
            mStateParamHelper= StateParamHelper.getInstance(mIntent,mContainer);
            mStateParamHelper.addStateParam("126-");
        }

        @Override
        public void onPauseControl() {
            // Saves the accumulated markers before the base pause runs.
            mStateParamHelper.saveStateInfo(mContainer);
            super.onPauseControl();
        }

        @Override
        public void onBackPressedControl() {
            // The "130-" marker is appended before the base back handling, so it is recorded on
            // every back press.
            mStateParamHelper.addStateParam("130-");
            super.onBackPressedControl();
        }
    }
}
