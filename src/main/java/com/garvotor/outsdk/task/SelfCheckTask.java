/*
 * Checks, off the main thread, that the host app declares the permissions, configuration values
 * and activities the SDK expects, and reports one JSON result to the dispatcher callback. run
 * starts an AsyncTask. Its background step reads the requested permissions from the package
 * manager and builds a problem string with each check helper. onPostExecute then logs the JSON and
 * passes it to the callback. checkMissedPermisissons nulls matched entries in the shared
 * permissions array, so it must run before checkNewPermissions, which reports whatever is left.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvotor.outsdk.modules.ModuleLayer.ExecutorNoUI;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfCheckTask implements ExecutorNoUI {

	private static final String TAG = "SelfCheckTask";

	/**
	 * Returns at once, and the result arrives later through callback.onFinished. With a null
	 * callback the result is only logged. protocolVer and intent are not read.
	 */
	@Override
	public void run(final Context context, final int protocolVer,
			final Intent intent, final IDispatcherCallback callback) {
		LogUtil.d(TAG, "begin self check... ");

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				JSONObject result = new JSONObject();
				try {
					// These defaults are written first, so they are what the callback gets when no
					// check finds a problem. If getPackageInfo throws NameNotFoundException, the
					// metadata and activity checks are skipped and these defaults are returned.
					result.put(JsonUtil.RESP_CODE, "0");
					result.put(JsonUtil.RESP_MSG, "permissions OK");

					String ungranted = "";
					String newPermisson = "";

					if (context != null) {
						PackageInfo package_info = context.getPackageManager()
								.getPackageInfo(context.getPackageName(),
										PackageManager.GET_PERMISSIONS);
						if (package_info != null) {

							String[] permissions = package_info.requestedPermissions;
							if (permissions != null) {
								ungranted = checkMissedPermisissons(permissions);

								// Extra permissions are only computed when the host package name
								// equals this exact string. For any other package newPermisson
								// stays empty and its branch below never fires.
								if ("com.test.sdk".equals(context
										.getPackageName())) {
									newPermisson = checkNewPermissions(permissions);
								}

							}
						}
					}

					// Both checks run even when a permission problem was already found, but their
					// text is only reported if every earlier check came back empty.
					String metaData = checkMetaData(context);
					String activity = checkMissedActivity(context);
					// The else-if chain reports only the first problem, in order: missing
					// permissions, extra permissions, metadata, then activities. For example, with
					// INTERNET and APPKEY both missing, only "missing permissons:
					// android.permission.INTERNET " is returned, with code "1".
					if (!TextUtils.isEmpty(ungranted)) {
						result.put(JsonUtil.RESP_CODE, "1");
						result.put(JsonUtil.RESP_MSG, "missing permissons: "
								+ ungranted);

					} else if (!TextUtils.isEmpty(newPermisson)) {
						result.put(JsonUtil.RESP_CODE, "1");
						result.put(JsonUtil.RESP_MSG, "should add permissons: "
								+ newPermisson);

					} else if (!TextUtils.isEmpty(metaData)) {
						result.put(JsonUtil.RESP_CODE, "1");
						result.put(JsonUtil.RESP_MSG, "wrong meta data: "
								+ metaData);

					} else if(!TextUtils.isEmpty(activity)) {
						result.put(JsonUtil.RESP_CODE, "1");
						result.put(JsonUtil.RESP_MSG, "missing activitys: "
								+ activity);

					}



				} catch (JSONException e) {
					e.printStackTrace();

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				return result.toString();
			}

			@Override
			protected void onPostExecute(String result) {
				LogUtil.d(TAG, "self check result is " + result);
				if (callback != null) {
					callback.onFinished(result.toString());
				}
			}

		}.execute();

	}

	/**
	 * Returns each required permission missing from the manifest list, each followed by a space,
	 * or an empty string when all are present. Matching is exact string equality. The input array
	 * is changed in place, and checkNewPermissions depends on that.
	 */
	private String checkMissedPermisissons(String[] currentPermissions) {
		String ungranted = "";

		String[] requiredPermissions = new String[] {
				"android.permission.SEND_SMS",
				"android.permission.RECEIVE_SMS",
				"android.permission.ACCESS_NETWORK_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.SYSTEM_ALERT_WINDOW",
				"android.permission.INTERNET",
				"android.permission.CHANGE_WIFI_STATE",
				"android.permission.CHANGE_NETWORK_STATE",
				"android.permission.READ_PHONE_STATE",
				"android.permission.ACCESS_WIFI_STATE",
				"android.permission.GET_TASKS",
				"android.permission.READ_SMS",
				"android.permission.WAKE_LOCK",
		};

		int len1 = requiredPermissions.length;
		int len2 = currentPermissions.length;
		for (int i = 0; i < len1; i++) {
			boolean isGranted = false;
			for (int j = 0; j < len2; j++) {
				if (requiredPermissions[i].equals(currentPermissions[j])) {
					isGranted = true;
					// matched entries are cleared so checkNewPermissions only reports the rest
					currentPermissions[j] = null;
					break;
				}
			}

			if (!isGranted) {
				ungranted = ungranted.concat(requiredPermissions[i] + " ");
			}
		}

		return ungranted;
	}

	/**
	 * Joins the entries that checkMissedPermisissons did not null out, meaning requested
	 * permissions outside the required list, each followed by a space.
	 */
	private String checkNewPermissions(String[] currentPermissions) {
		String newPermisson = "";
		int len2 = currentPermissions.length;
		for (int j = 0; j < len2; j++) {
			if (currentPermissions[j] != null) {
				newPermisson = newPermisson.concat(currentPermissions[j] + " ");
			}
		}

		return newPermisson;
	}

	/**
	 * Lists the missing configuration values by name, separated by commas, and treats an app id of
	 * zero or below as missing. The last name has no separator after it, so with only APPID and
	 * PRIVATEKEY missing the text is "APPID, PRIVATEKEY".
	 */
	private String checkMetaData(Context context) {

		String metaData = "";

		if (Utils.getAppId(context) <= 0) {
			metaData = metaData.concat("APPID, ");
		}

		if (TextUtils.isEmpty(Utils.getAppKey(context))) {
			metaData = metaData.concat("APPKEY, ");
		}
		if (TextUtils.isEmpty(Utils.getAppChannel(context))) {
			metaData = metaData.concat("CHANNEL, ");
		}
		if (TextUtils.isEmpty(Utils.getPrivateKey(context))) {
			metaData = metaData.concat("PRIVATEKEY");
		}

		return metaData;
	}

	/**
	 * Returns the required activity class names not found in the manifest's activity list,
	 * separated by spaces. If the package lookup fails or no activities are declared,
	 * activityInfos stays null and an empty string is returned, so nothing is reported.
	 */
	private String checkMissedActivity(Context context) {
		String missedActivities = "";

		String[] requiredActivities = new String[]{
				"com.garvotor.insdk.activity.ContainerActivity",
				"com.garvotor.insdk.activity.RemoteContainerActivity",
		};

		PackageManager packageManager = context.getPackageManager();
		ActivityInfo[] activityInfos = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			activityInfos = packageInfo.activities;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (activityInfos != null) {
			int len1 = requiredActivities.length;
			int len2 = activityInfos.length;
			for (int i = 0; i < len1; i++) {
				boolean isRegisted = false;
				for (int j = 0; j < len2; j++) {
					if (requiredActivities[i].equals(activityInfos[j].name)) {
						isRegisted = true;
						break;
					}
				}

				if (!isRegisted) {
					missedActivities = missedActivities.concat(requiredActivities[i] + " ");
				}
			}

			return missedActivities;
		}

		return missedActivities;
	}
}
