/*
 * Hosts the forum page. A header and a WebViewer are stacked vertically, and a translucent loading
 * overlay sits above them in this FrameLayout. The constructor builds the views and then starts a
 * forum login. When the login completes either way, the page_url extra is loaded directly; if that
 * extra is absent, QueryForumTask fetches a forum_url, and OnQueryForumCallBack passes it to
 * sendRequest. Page loads toggle the overlay, and the owning activity must forward pause, resume,
 * destroy and back presses to the matching methods.
 */
package com.garvotor.outsdk.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.bbs.BBSLoginManager;
import com.garvotor.outsdk.bbs.task.QueryForumTask;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.web.view.WebViewer;

import org.json.JSONObject;

public class BBSView extends FrameLayout
{
    private static final String TAG = "BBSView";
    private Activity mContainer;
    private Intent mIntent;
    private LinearLayout mBBSView;
    private WebViewer mWebViewer;
    private ProgressView mLoading;
    private String mReqUrl;

    private BBSView(Context context)
    {
        super(context);
    }

    public BBSView(Activity container, Intent intent)
    {
        this(container);
        mContainer = container;
        mIntent = intent;
        mReqUrl = intent.getStringExtra("page_url");

        // The order matters: the login callbacks and sendRequest use mWebViewer and mLoading, so
        // both are built before loadBBS starts.
        initMainView();
        initLoading();
        loadBBS();
    }

    /**
     * 初始化主视图：标题栏与web view
     */
    private void initMainView()
    {
        mBBSView = new LinearLayout(mContainer);
        mBBSView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mBBSView.setOrientation(LinearLayout.VERTICAL);
        addView(mBBSView);

        HeaderView headerView = new HeaderView(mContainer, mIntent);
        headerView.setTitleText(OutRes.getString(OutRes.string.bbs_header_title));
        mBBSView.addView(headerView);

        mWebViewer = new WebViewer(mContainer);
        // A height of 0 with weight 1 makes the web view fill whatever height the header leaves.
        mWebViewer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        mWebViewer.setOnWebViewClient(new WebViewer.OnWebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtil.d(TAG, "shouldOverrideUrlLoading ----------------> " + url);
                // Returning false lets the web view load every link itself.
                return false;
            }

            // Each page start shows the overlay and each finish hides it, so links followed inside
            // the page also show loading.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                mLoading.show();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                mLoading.hide();
            }
        });
        mBBSView.addView(mWebViewer);
    }

    /**
     * 初始化进度条
     */
    private void initLoading()
    {
        mLoading = new ProgressView(mContainer);
        // Alpha 80 of 255 keeps the page partly visible under the overlay. The overlay is shown at
        // once because the login and the forum query run before any page starts.
        mLoading.setBackgroundColor(Color.argb(80, 40, 40, 40));
        mLoading.setViewTips(OutRes.getString(OutRes.string.loading_tip));
        mLoading.show();
        // It is added after mBBSView so that it draws on top.
        addView(mLoading);
    }

    private void loadBBS()
    {
        BBSLoginManager mBBSLoginManager = new BBSLoginManager(mContainer, mIntent);
        mBBSLoginManager.setOnLoginListener(new BBSLoginManager.OnLoginListener()
        {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onError()
            {
            }

            // The URL is loaded in onComplete, not onSuccess, so the page still opens when the
            // login fails.
            @Override
            public void onComplete()
            {
                if (mWebViewer != null)
                {
                    if (TextUtils.isEmpty(mReqUrl))
                    {
                        // With no page_url, the server is asked for the forum URL, and the
                        // callback continues in sendRequest.
                        new QueryForumTask(mContainer, mIntent).execute(new OnQueryForumCallBack(), new String[0]);
                    }
                    else
                    {
                        sendRequest(mReqUrl);
                    }

                }
            }
        });
        mBBSLoginManager.doLogin();
    }

    /**
     * 请求地址
     */
    private void sendRequest(String forumUrl)
    {
        if (mWebViewer != null && mLoading != null)
        {
            // An empty URL, including one from a failed forum query, hides the overlay and shows
            // the viewer's failure view.
            if (TextUtils.isEmpty(forumUrl))
            {
                mLoading.hide();
                mWebViewer.loadFailedView();

            }
            else
            {
                String requestUrl;
                // The tj parameter is appended with ? when there is no query yet and with &
                // otherwise; for example, forum.php?fid=2 gets &tj=zhushou appended.
                if (forumUrl.indexOf("?") == -1)
                {
                    requestUrl = forumUrl + "?tj=zhushou";
                }
                else
                {
                    requestUrl = forumUrl + "&tj=zhushou";
                }
                // The forum cookies from the login go into the web view before loading, so the
                // page opens under that session.
                mWebViewer.setCookies(BBSHelper.getBBSCookies());

                mWebViewer.loadUrl(requestUrl);
            }
        }
    }

    public boolean goBack()
    {
        // The result is whatever WebViewer.goBack reports.
        return mWebViewer.goBack();
    }

    /**
     * 销毁web view
     */
    public void onDestory()
    {
        mWebViewer.destory();
    }

    /**
     * 暂停web view
     */
    public void onPause()
    {
        mWebViewer.pause();
    }

    /***
     * 恢复web view
     */
    public void onResume()
    {
        mWebViewer.resume();
    }

    private class OnQueryForumCallBack extends BaseTaskTermination
    {
        @Override
        public void callBack(String result, Context context)
        {
            LogUtil.d(TAG, "QueryForumTask ----------------> result = " + result);

            String forumUrl = null;
            // The response nests JSON inside a string: content is parsed again and forum_url is
            // read from it. A missing level leaves forumUrl null or empty, which sendRequest turns
            // into the failure view.
            JSONObject retJson = JsonUtil.toJSONObject(result);
            if (retJson != null)
            {
                String content = retJson.optString("content");
                retJson = JsonUtil.toJSONObject(content);
                if (retJson != null)
                {
                    forumUrl = retJson.optString("forum_url");
                }
            }
            sendRequest(forumUrl);
        }
    }
}
