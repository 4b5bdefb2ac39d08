/*
 * Hosts a topic-posting view inside a host activity. run applies the orientation flag and a white
 * background, then installs a PostsControl through reflection. PostsControl fetches the shared
 * StateParamHelper and shows a full-size PostTopicView. It routes the back key and
 * attachment-picker results to that view and saves the state on every pause. mStateParamHelper is
 * set in onCreateControl, so onPauseControl expects creation to have happened first.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.bbs.view.PostTopicView;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PostTopic implements ModuleLayer.ExecutorByUI {
    private Activity mContainer;
    private Intent mIntent;
    private StateParamHelper mStateParamHelper;

    @Override
    public void run(ActivityControlInterface container, int protocolVer,
                    Intent intent) {
        // Throws ClassCastException if the control interface is not an Activity.
        mContainer = (Activity) container;
        mIntent = intent;
        // getBooleanExtra returns the default of true when the extras or the key are missing. It
        // does not throw on a null bundle.
        boolean isLandscape = intent.getBooleanExtra("screen_orientation", true);
        DrawableUtil.setOrientation(isLandscape,mContainer);
        mContainer.getWindow().getDecorView().setBackgroundColor(0xffffffff);

        try {
            // Looked up only on the activity's own class. A failure is printed and leaves the
            // screen without a control.
            Method setActivityControl = mContainer.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
            setActivityControl.invoke(mContainer, new PostsControl(container));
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

    private class PostsControl extends BaseActivityControl {
        private PostTopicView postsView;

        public PostsControl(ActivityControlInterface container) {
            super(container);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            mStateParamHelper= StateParamHelper.getInstance(mIntent,mContainer);
            postsView=new PostTopicView(mContainer,mIntent);
            // Sets the view to fill its parent in both directions before it becomes the content
            // view.
            postsView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
            mContainer.setContentView(postsView);
        }

        @Override
        public void onBackPressedControl() {
            // The base back handling runs only when the view reports that it did not consume the
            // press.
            if(postsView.onBackPressed())
                super.onBackPressedControl();
        }



        @Override
        public void onResumeControl() {
            super.onResumeControl();
        }

        @Override
        public void onPauseControl() {
            super.onPauseControl();
            // State is saved after the base pause, using the helper fetched in onCreateControl.
            mStateParamHelper.saveStateInfo(mContainer);
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
        }

        /**
         * The base result handler is never called, and results with any other request code are
         * dropped.
         */
        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            // request code used when picking an attachment
            if(requestCode == BBSHelper.RESULT_SELECT_IMG_CODE){
                postsView.onSeletedAttachment(resultCode, data);
            }
        }
    }
}
