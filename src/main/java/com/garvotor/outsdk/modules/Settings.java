/*
 * Runs the settings module without an activity of its own by passing the context and intent to the
 * shared SettingsManager, which attaches its view.
 */
package com.garvotor.outsdk.modules;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.settings.SettingsManager;
import com.garvotor.sdk.protocols.IDispatcherCallback;

public class Settings implements ModuleLayer.ExecutorNoUI {
	public void run(Context container, int protocolVer, Intent param, IDispatcherCallback callback) {
		SettingsManager sm = SettingsManager.getInstance();
		sm.attachViewToWindow(container, param);
	}
}
