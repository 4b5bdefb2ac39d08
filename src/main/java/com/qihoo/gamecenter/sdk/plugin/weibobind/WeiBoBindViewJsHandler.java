/*
 * Bridge object the bind page's script calls when binding ends: it reports "true" to the hosting
 * activity only for the exact string "true", anything else, null included, as "false", then
 * finishes the activity.
 */
package com.qihoo.gamecenter.sdk.plugin.weibobind;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.garvotor.sdk.protocols.ActivityInitInterface;

public class WeiBoBindViewJsHandler
{
    private Activity mContainer = null;

    WeiBoBindViewJsHandler(Activity context)
    {
        super();

        mContainer = context;
    }
    
    protected void NotifyParentRes(String res)
    {
        ActivityInitInterface parent = (ActivityInitInterface) mContainer;
        parent.execCallback(res);
    }

    /**
     * Without this annotation the method is not callable from script on API 17 and above.
     */
    @JavascriptInterface
    public void onBindFinish(String res)
    {
        if ("true".equals(res))
        {
            NotifyParentRes("true");
        }
        else
        {
            NotifyParentRes("false");
        }
        mContainer.finish();
    }
}
