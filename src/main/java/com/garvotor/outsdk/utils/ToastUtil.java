/*
 * Shows short messages in a custom styled toast, reusing one Toast held through a weak reference.
 * The toast is rebuilt when it has been collected or has no view. The show overloads fill in a
 * default duration or gravity, and cancel hides the current toast if it still exists.
 */
package com.garvotor.outsdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.outsdk.res.LoadResource;

import java.lang.ref.WeakReference;

/**
 * 一个用来替代Toast的工具类
 */
public class ToastUtil {
    private final static String TAG = "ToastUtil";
    
	private static WeakReference<Toast> sToast;

	private ToastUtil() {
	}
	
	/**
	 * 在指定位置显示预定义的View
	 */
	public static void show(Context context, String message, int duration, int gravity) {
        LogUtil.d(TAG, "Going to toast: " + message);
	    // A null or empty message is logged and then dropped, so nothing is shown.
	    if (TextUtils.isEmpty(message)) {
    		return;
    	} else {
    		Toast toast;
			if (sToast == null) {
			    toast = null;
			} else {
				toast = sToast.get();
			}
			// Builds a padded TextView with the toast background and stores the new toast so that
			// later calls reuse it.
			if (toast == null || toast.getView() == null) {
    		    int padding = Utils.dip2px(context, 20);
    		    LoadResource res = LoadResource.getInstance(context);
    		    TextView tv = new TextView(context);
    	        tv.setTextColor(Color.parseColor("#FF4B351F"));
    		    tv.setBackgroundDrawable(res.getResourceDrawable("toast_bg.9.png"));
    		    tv.setPadding(padding, padding, padding, padding);
    		    toast = new Toast(context);
    		    toast.setView(tv);
				sToast = new WeakReference<Toast>(toast);
			}
		    int yOffset = 0;

		    // TOP sits 80 dp down from the edge. BOTTOM sits a fifth of the screen height up, for
		    // example 384 px on a display 1920 px tall. Any other gravity gets no offset.
		    if (gravity == Gravity.TOP) {
		        yOffset = Utils.dip2px(context, 80);
		    } else if (gravity == Gravity.BOTTOM) {
		        DisplayMetrics dm = context.getResources().getDisplayMetrics();
		        yOffset = dm.heightPixels / 5;
		    }
			toast.setGravity(gravity, 0, yOffset);
			// The view is cast to TextView because every toast stored here is built with one
			// above.
			if (toast.getView() != null) {
				((TextView) toast.getView()).setText(message);
			}
			toast.setDuration(duration);
			toast.show();
    	}
	}

    public static void show2Bottom(Context context, String message) {
        show2Bottom(context, message, Toast.LENGTH_SHORT);
    }
    
    public static void show2Bottom(Context context, String message, int duration) {
        show(context, message, duration, Gravity.BOTTOM);
    }
    public static void show2Top(Context context, String message) {
        show2Top(context, message, Toast.LENGTH_SHORT);
    }
    
    public static void show2Top(Context context, String message, int duration) {
        show(context, message, duration, Gravity.TOP);
    }
    
    public static void show(Context context, String message, int gravity) {
        show(context, message, Toast.LENGTH_SHORT, gravity);
    }
    
    public static void cancel() {
    	// Does nothing when no toast has been made yet or it has already been collected.
    	if (sToast != null) {
    		Toast toast = sToast.get();
    		if (toast != null) {
    			toast.cancel();
    		}
    	}
    }
}
