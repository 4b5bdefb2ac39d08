package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.feedback.view.FeedBackView;

import java.lang.reflect.Method;

/**
 * Function code 7 (ProtocolConfigs.FUNC_CODE_FEEDBACK): the feedback page, FeedBackView.
 */
public class FeedBack implements ModuleLayer.ExecutorByUI {
    private Activity mContainer;
    private Intent mIntent;

    @Override
    public void run(ActivityControlInterface activityIntf, int protocolVer, Intent intent) {
        mContainer = (Activity) activityIntf;
        mIntent = intent;
        DrawableUtil.setOrientation(intent.getBooleanExtra("screen_orientation", true), mContainer);
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            Method method = mContainer.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
            method.invoke(mContainer, new FeedBackControl(activityIntf));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class FeedBackControl extends BaseActivityControl {

        FeedBackControl(ActivityControlInterface activityIntf) {
            super(activityIntf);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            mContainer.setContentView(new FeedBackView(mContainer, mIntent));
        }
    }
}
