package com.garvotor.sdk.protocols;

import android.content.Context;
import android.content.Intent;

/**
 * What the host calls on the plug-in: screens through startOutSDK, jobs without a screen through execute.
 */
public interface OutDispatcherInterface {
    void startOutSDK(ActivityControlInterface container, int protocolVer, int functionCode, Intent intent);

    void execute(Context context, int protocolVer, int functionCode, Intent intent, IDispatcherCallback callback);
}
