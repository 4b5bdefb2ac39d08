/*
 * Sends one "authorize"="sdk_by_cookie" parameter, together with the token taken from the
 * launching intent, through RequestBuilder.request in mode 2 on a background thread. The returned
 * string becomes the task result.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class ContactsAuthTask extends IntentTask {
    private ArrayList params;
    private String token;

    public ContactsAuthTask(Context context, Intent intent) {
        super(context, intent);
        // The token is read once at construction, so later changes to the intent are not seen.
        this.token = IntentParams.getToken(intent);
        this.params = new ArrayList();
        this.params.add(new BasicNameValuePair("authorize", "sdk_by_cookie"));
    }

    @Override
    protected String fetchAuthorizeResult() {
        return RequestBuilder.request(params, token, 2);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return this.fetchAuthorizeResult();
    }
}
