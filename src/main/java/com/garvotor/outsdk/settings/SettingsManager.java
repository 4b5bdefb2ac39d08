package com.garvotor.outsdk.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.CommonConstants;

/**
 * Keeps the one floating SettingsView. It is removed when the confirm dialog's OK or the end of
 * the game's main activity is broadcast.
 */
public class SettingsManager {
    private static final String TAG = "SettingsManager";
    private static SettingsManager sInstance;
    private SettingsView mSettingsView;
    private Context mAppContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "onReceive " + intent.getAction());
            if (mSettingsView != null) {
                mSettingsView.detach();
            }
        }
    };

    public static synchronized SettingsManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsManager();
        }
        return sInstance;
    }

    public void attachViewToWindow(Context context, Intent intent) {
        if (mSettingsView == null) {
            mSettingsView = new SettingsView(context, intent, new SettingsView.OnViewDetachedListener() {
                @Override
                public void onViewDetached() {
                    mAppContext.unregisterReceiver(mReceiver);
                    mSettingsView = null;
                }
            });
            IntentFilter filter = new IntentFilter(CommonConstants.ACTION_CONFIRM_DIALOG_OK);
            filter.addAction(CommonConstants.ACTION_MATRIX_DESTROYED);
            mAppContext = context.getApplicationContext();
            mAppContext.registerReceiver(mReceiver, filter);
        }
        mSettingsView.attach();
    }
}
