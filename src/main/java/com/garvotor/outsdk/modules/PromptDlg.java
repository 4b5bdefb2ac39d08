package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.promptdlg.PromptDlgView;

import java.lang.reflect.Method;

/**
 * Function code 37: the plug-in's prompt (PromptDlgView), which answers "true" or "false" through
 * the container; back answers "false".
 */
public class PromptDlg implements ModuleLayer.ExecutorByUI {
    private Activity mContainer;
    private Intent mIntent;

    @Override
    public void run(ActivityControlInterface activityIntf, int protocolVer, Intent intent) {
        mContainer = (Activity) activityIntf;
        mIntent = intent;
        DrawableUtil.setOrientation(intent.getBooleanExtra("screen_orientation", true), mContainer);
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DrawableUtil.setBackground(true, LoadResource.getInstance(mContainer), mContainer);
        try {
            Method method = mContainer.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
            method.invoke(mContainer, new PromptDlgControl(activityIntf));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PromptDlgControl extends BaseActivityControl {
        private PromptDlgView mPromptView;

        PromptDlgControl(ActivityControlInterface activityIntf) {
            super(activityIntf);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            mPromptView = new PromptDlgView(mContainer, mIntent);
            mContainer.setContentView(mPromptView);
        }

        @Override
        public void onBackPressedControl() {
            mPromptView.answer("false");
        }
    }
}
