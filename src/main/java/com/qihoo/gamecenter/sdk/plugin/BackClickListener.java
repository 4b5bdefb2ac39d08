package com.qihoo.gamecenter.sdk.plugin;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.feedback.view.FeedBackView;

/**
 * The feedback page's back arrow: closes the page.
 */
public final class BackClickListener implements View.OnClickListener {
    private final FeedBackView view;

    public BackClickListener(FeedBackView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        FeedBackView.getActivity(view).finish();
    }
}
