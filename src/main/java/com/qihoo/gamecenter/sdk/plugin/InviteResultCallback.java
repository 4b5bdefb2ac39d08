/*
 * Receives the consent answer. "true" records the agreement in preferences, so later runs skip the
 * dialog, and starts FriendListTask. Any other value, including null, sends a 400 "get friend list
 * failed" error to the original callback.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.sdk.protocols.IDispatcherCallback;

final class InviteResultCallback implements IDispatcherCallback {
    final  InviteDialogTask task;

    InviteResultCallback(InviteDialogTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onFinished(String data) {

        String result;
        LogUtil.d(
                "Plugin.getContactsContentWithQid",
                (new StringBuilder("onFinished data = "))
                        .append(data).toString());
        if ("true".equals(data)) {
            // The preference is written only when it is not already "true".
            if (!"true".equals(PreferenceUtils.getString(this.task.owner.context,
                    "usr_agree_access_contacts"))) {
                PreferenceUtils.putString(this.task.owner.context,
                        "usr_agree_access_contacts", "true");
            }
            (new FriendListTask(this)).execute(new Void[0]);
        } else {
            result = SdkUtils.errorJson(400, "get friend list failed");
            LogUtil.d("Plugin.getContactsContentWithQid",
                    (new StringBuilder(
                            "getContactsContentWithQid result is "))
                            .append(result).toString());
            this.task.callback.onFinished(result);
        }

    }

}
