/*
 * Passes the container activity's lifecycle and back-press events to the WebPayView stored on the
 * owning PayWeb. onCreateControl creates the view and sets it as content, so the other handlers
 * depend on create having run first. Every handler calls the base implementation, and the view
 * call follows it except on back press.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.os.Bundle;

import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.protocols.ActivityControlInterface;
import com.garvotor.outsdk.pay.web.WebPayView;

class PayWebControl extends BaseActivityControl {

    final PayWeb payWeb;

    public PayWebControl(PayWeb payWeb,
            ActivityControlInterface activityInterface) {
        super(activityInterface);
        this.payWeb = payWeb;
    }

    @Override
    public void onBackPressedControl() {
        // Back press reports paySuccess to the view before the base back handling runs.
        payWeb.mWebPayView.paySuccess();
        super.onBackPressedControl();
    }

    @Override
    public void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        payWeb.mWebPayView = new WebPayView(payWeb.mContainer, payWeb.mIntent);
        payWeb.mContainer.setContentView(payWeb.mWebPayView);
    }

    @Override
    public void onDestroyControl() {
        super.onDestroyControl();
        payWeb.mWebPayView.onDestory();
    }

    @Override
    public void onPauseControl() {
        super.onPauseControl();
        payWeb.mWebPayView.onPause();
    }

    @Override
    public void onResumeControl() {
        super.onResumeControl();
        payWeb.mWebPayView.onResume();
    }
}
