/*
 * Keeps every link of the bind page inside the same WebView and refuses pages whose SSL
 * certificate fails.
 */
package com.qihoo.gamecenter.sdk.plugin.weibobind;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BindWebViewClient extends WebViewClient
{
    /**
     * The view argument is not kept.
     */
    BindWebViewClient(WeiBoBindView ac)
    {
        super();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
        SslError error)
    {
        if (null != handler)
        {
            // Cancelling stops the load rather than proceeding past the certificate error.
            handler.cancel();
        }
        else
        {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url)
    {
        view.loadUrl(url);

        // loaded above; false would load it a second time
        return true;
    }
}
