/*
 * Window helpers for activities: one sets a transparent or image background, and the other locks
 * the screen orientation.
 */
package com.garvotor.outsdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.garvotor.outsdk.res.LoadResource;

public class DrawableUtil {

	private static final String TAG = "DrawableUtil";
	
	/**
	 * 设置界面的背景颜色 
	 * @param isTransparent
	 * @param mLoadResource
	 * @param activity
	 */
	public static void setBackground(
			final boolean isTransparent, final LoadResource mLoadResource, Activity activity) {
		// mLoadResource is only read when isTransparent is false. In that case the image comes
		// from game_login_bg.png, and if loading fails the window keeps its current background and
		// only a log line is written.
		if (isTransparent) {
			activity.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		} else {
			Drawable bgDrawable = mLoadResource.getResourceDrawable("game_login_bg.png");
			if (bgDrawable != null) {
				activity.getWindow().setBackgroundDrawable(
						bgDrawable);
			}else {
				LogUtil.d(TAG, "load bg failed : " + "game_login_bg.png");
			}
		}	
	}
	 
	
	/**
	 * From Gingerbread on, the sensor variants let the screen turn between both landscape or both
	 * portrait directions. Earlier levels get the single fixed orientation.
	 */
	public static void setOrientation(final boolean isLandscape, Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
	}
}
