/*
 * Static helpers for the SDK: request signing, string-to-number parsing, network and SIM
 * classification, soft-keyboard control, manifest meta-data lookups, bitmap scaling and free-space
 * checks. Most methods stand alone and take a Context or Activity from the caller. getNetType
 * feeds isMobileWap, and getSignedParams relies on getHash and toHexString. getCompressedBitmap
 * calls getInSampleSize, and the getZoomBitmap overloads chain into each other. The only mutable
 * state is the public static mCurrentBigItemTime, which saveCurrentBigItemTime compares with a
 * value kept in default shared preferences; most checked exceptions are printed and turned into a
 * fallback return value.
 */
package com.garvotor.outsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garvotor.outsdk.SDKVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

public class Utils {

	private static final String						TAG						=	"Utils";
    /**
     * Prefix of the string built by getVersionUA, and therefore the start of getUserAgent's
     * result.
     */
    private static final String UA = "Qhopensdk-";
	
	/**
	 * Fallback returned by getDeviceId and getAppVersionName when the system gives a null or empty
	 * value.
	 */
	private static final String DEFAULT = "default";
	/**
	 * Shared-preferences key that saveCurrentBigItemTime writes and getLastBigItemTime reads.
	 */
	private static final String LAST_BIGGEST_PAYRECORD_ITEM_TIME = "last_biggest_payrecord_item_time";

	/**
	 * Uppercase digits, so toHexString and getHash produce uppercase hex; getSignedParams
	 * lowercases the hash itself.
	 */
	private static final char[]	HEX_DIGITS				= new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8',
															'9', 'A', 'B', 'C', 'D', 'E', 'F'};
	
	/**
	 * Public static value read by saveCurrentBigItemTime; no method in this class assigns it, so
	 * its value comes from callers.
	 */
	public static long mCurrentBigItemTime = 0;
	
    /**
     * Compared with TelephonyManager.getSimOperator() in get2GApnConfig and get3GApnConfig; only
     * CHINA_UNICOM_46001 changes their result.
     */
    private final static String CHINA_MOBILE_46000 = "46000";
    private final static String CHINA_MOBILE_46002 = "46002";
    private final static String CHINA_MOBILE_46007 = "46007";
    private final static String CHINA_UNICOM_46001 = "46001";
    private final static String CHINA_TELECOM_46003 = "46003";

	public static int[] getPositionInWindow(View v) {
		// Holds x then y of the view's top-left corner in its window; a null view yields {0, 0}
		// because a new int array starts zeroed.
		int[] location = new int[2];
		if (v != null) {
			v.getLocationInWindow(location);
		}
		return location;
	}

	/**
	 * 按顺序填入参数，获取以字符串表示的服务器签名。 签名规则说明： 1、把request请求所有非空参数根据参数的字典顺序排序;
	 * 2、将排序好的参数的值取出来；
	 * 3、将值为"0"以外的值各自追加"#"后连接在一起形成origParamValues（"a=1"，"b=0"那么就是"1#"）
	 * ,如果值为空字符串，则不参与签名； 4、在origParamValues后面追加上密钥；
	 * 5、对origParamValues进行hash计算(采用md5)；
	 * 
	 * @param params
	 * @return
	 */
	public static String getSignedParams(TreeMap<String, String> params, String signKey) {
		// One pass over the TreeMap's sorted keys builds both the query string and the chain that
		// is hashed. Example with signKey K and params {a=1, b=0, c=""}: c is skipped, the query
		// becomes "a=1&b=0&", the chain becomes "1#K", and the result is "a=1&b=0&sign=" plus the
		// lowercased MD5 hex of "1#K". A null map returns the empty string.
		String urlParams = "";
		if (params != null) {
			Set<String> paramKeys = params.keySet();
			Iterator<String> it = paramKeys.iterator();
			StringBuffer origParamValues = new StringBuffer();
			while (it.hasNext()) {
				String key = it.next();
				String value = params.get(key);
				LogUtil.d(TAG, key + "=" + value);
				// Null values fail this check but also fail the next one, so null and
				// whitespace-only values are both left out of the query and the hash.
				if (value != null && "".equals(value.trim())) {
					continue;
				}
				if (value != null && value.trim().length() > 0) {
					try {
						// Only the query value is URL-encoded; the hashed chain below uses the raw
						// value.
						urlParams = urlParams.concat(key + "=" + URLEncoder.encode(value, "UTF-8") + "&");

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	                /**
	                 * key&value去掉等号，去掉不发送为0的参数
	                 */
	                if (!value.equals("0")) {
	                    // The untrimmed value is compared, so " 0" is still hashed while "0" is
	                    // not.
	                    origParamValues.append(value + "#");
	                }
				}
			}

			LogUtil.d(TAG, "--> sb = " + origParamValues.toString());
			origParamValues.append(signKey);
			try {
				String sign = URLEncoder.encode(Utils.getHash(origParamValues.toString()), "UTF-8");
				// URL-encoding leaves hex digits unchanged, so this step alone turns getHash's
				// uppercase hex into lowercase; the locale does not affect 0-9 and A-F.
				sign = sign.toLowerCase(Locale.getDefault());
				urlParams = urlParams.concat("sign=" + sign);
				// The caller's map gains a "sign" entry, so signing the same map again puts the
				// earlier sign value into both the query and the hash.
				params.put("sign", sign);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return urlParams;
	}

	public static long toLong(String cost) {
		long resultLong = 0;
		try {
			// Empty input and input starting with "." return 0; any parse failure is caught and
			// also yields 0.
			if (!TextUtils.isEmpty(cost) && !cost.startsWith(".")) {
				// Digits after the first dot are dropped, not rounded: "1,234.56" becomes "1,234",
				// then "1234" after comma removal, giving 1234.
				int finedIndex = cost.indexOf(".");
				if (finedIndex > 0) {
					cost = cost.substring(0, finedIndex);
				}
				cost = cost.replaceAll(",", "");
				LogUtil.d(TAG, "--> toLong(String s)： " + cost);
                String introPrice = "";
                // Leftover non-digits such as a currency sign or a minus are stripped by
                // retriveDigit, so "-5" yields 5 and text with no digits yields 0.
                if (TextUtils.isDigitsOnly(cost)) {
                    introPrice = cost;
                } else {
                    introPrice = retriveDigit(cost);
                }
				resultLong = Long.valueOf(introPrice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultLong;
	}

	public static String getHash(String text) {
		// Starts as the input, so if MD5 is unavailable the text is returned unhashed.
		String md5Hex = text;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so equal text hashes equally only
            // under the same charset.
            byte[] bt = text.getBytes();
            md.update(bt);
            byte[] d = md.digest();
            // The 16-byte digest becomes a 32-character uppercase hex string.
            md5Hex = toHexString(d);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
		return md5Hex;
	}

	public static String toHexString(byte[] b) {
		// Each byte yields exactly two characters, high nibble first.
		final StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking before the unsigned shift keeps the sign bits of negative bytes out of the
			// index: byte 0xAB (-85) gives (0xAB & 0xF0) >>> 4 = 10, 'A', then 0xAB & 0x0F = 11,
			// 'B'.
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static int dip2px(Context context, float dipValue) {
		// The cast truncates toward zero: at density 1.5, 15dp is 22.5 px and returns 22.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources()
				.getDisplayMetrics());
	}

	public static int sp2px(Context context, float spValue) {
		// Like dip2px but also scaled by the user's font-size setting, truncated the same way.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
				context.getResources().getDisplayMetrics());
	}

	
	
	public static String retriveDigit(String phoneString) {
		// Keeps only ASCII digits in their order, so "138-0013" gives "1380013".
		StringBuilder sb = new StringBuilder();
		int length = phoneString.length();
		for (int i = 0; i < length; i++) {
			char c = phoneString.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		// Falls back to "0" when no digit is found, so toLong's Long.valueOf always gets a
		// parsable string.
		String phone = "0";
		if (sb.toString().length() > 0) {
			phone = sb.toString();
		}
		return phone;
	}

    public static int getNetType(Context context) {
        // Result codes: -1 for no available network or an unlisted type or subtype, 1 for Wi-Fi, 4
        // or 5 from get2GApnConfig for the first subtype group, and 2 or 3 from get3GApnConfig for
        // the second group, which includes LTE.
        int netType = -1;
        ConnectivityManager mConnectivityManager;
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            int networkType = info.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                int networkSubType = info.getSubtype();
                // System proxy host and port; Proxy reports null and -1 when none is set, and the
                // config helpers treat that as no proxy.
                String apn = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (networkSubType == TelephonyManager.NETWORK_TYPE_1xRTT || networkSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || networkSubType == TelephonyManager.NETWORK_TYPE_GPRS || networkSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    netType = Utils.get2GApnConfig(apn, port, context);
                } else if (networkSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 || networkSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || networkSubType == TelephonyManager.NETWORK_TYPE_HSDPA || networkSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || networkSubType == TelephonyManager.NETWORK_TYPE_HSPA
                        || networkSubType == TelephonyManager.NETWORK_TYPE_UMTS || networkSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || networkSubType == TelephonyManager.NETWORK_TYPE_LTE || networkSubType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || networkSubType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    netType = Utils.get3GApnConfig(apn, port, context);
                }
            }
        }
        return netType;
    }

    private static int get2GApnConfig(final String apn, final int port,
            final Context context) {
        // Defaults to 5, and each operator branch except CHINA_UNICOM_46001 also sets 5. So 4 is
        // returned only with a proxy host, a port other than -1 and that SIM operator.
        int netType = 5;
        TelephonyManager mTelephonyManager;
        mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An empty host or port -1 skips the SIM lookup and keeps the default.
        if (apn != null && !apn.equals("") && port != -1) {
            String iNumberString = mTelephonyManager.getSimOperator();
            if (iNumberString != null && !iNumberString.equals("")) {
                if (iNumberString.equals(CHINA_MOBILE_46000)
                        || iNumberString.equals(CHINA_MOBILE_46002)
                        || iNumberString.equals(CHINA_MOBILE_46007)) {
                    netType = 5;
                } else if (iNumberString.equals(CHINA_UNICOM_46001)) {
                    netType = 4;
                } else if (iNumberString.equals(CHINA_TELECOM_46003)) {
                    netType = 5;
                }
            }
        }
        return netType;
    }

    private static int get3GApnConfig(final String apn, final int port,
            final Context context) {
        // Mirrors get2GApnConfig with the same checks in the same order, using 3 as the default
        // and 2 for CHINA_UNICOM_46001 behind a proxy.
        int netType = 3;
        TelephonyManager mTelephonyManager;
        mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (apn != null && !apn.equals("") && port != -1) {
            String iNumberString = mTelephonyManager.getSimOperator();
            if (iNumberString != null && !iNumberString.equals("")) {
                if (iNumberString.equals(CHINA_MOBILE_46000)
                        || iNumberString.equals(CHINA_MOBILE_46002)
                        ||iNumberString.equals(CHINA_MOBILE_46007)) {
                    netType = 3;
                } else if (iNumberString.equals(CHINA_UNICOM_46001)) {
                    netType = 2;
                } else if (iNumberString.equals(CHINA_TELECOM_46003)) {
                    netType = 3;
                }
            }
        }
        return netType;
    }

    /**
     * 获取版本UA
     *
     * @return versionUA
     */
    public static String getVersionUA() {
        // Concatenated with no separator between the prefix and the version name.
        return UA + SDKVersion.VERSION_NAME;
    }
    
    /**
     * 获取UserAgent字符串
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
    	// Produces "<version UA>;<channel>"; if the channel meta-data is absent, getAppChannel
    	// returns null and concatenation appends the text "null".
    	StringBuilder sb = new StringBuilder();
    	sb.append(getVersionUA());
    	sb.append(";" + getAppChannel(context));
    	return sb.toString();
    }

	/**
	 * 隐藏键盘
	 *
	 * @param context
	 */
	public static void hideKeyBoard(Context context) {
		// The context must be an Activity because of the cast below. Flag 0 hides the keyboard
		// even if it was shown with SHOW_FORCED, and nothing happens when no view has focus.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the input method associated with the context. This doesn't affect
	 * the input/IME mode; the method will only be shown if the IME is otherwise
	 * hidden.
	 *
	 * @param context
	 *            The context whose window should be shown. Must be non-null.
	 * @param v
	 *            The view containing the focus.
	 */
	public static void inputMethodShowImplicit(Context context, View v) {
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Nothing happens when the input method service is unavailable.
		if (inputMgr != null) {
			inputMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Shows the input method associated with the context. This doesn't affect
	 * the input/IME mode; the method will be forced to show for non-touch mode.
	 *
	 * @param context
	 *            The context whose window should be shown. Must be non-null.
	 */
	public static void inputMethodShowForce(Context context, View v) {
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// A keyboard shown with SHOW_FORCED is not closed by inputMethodHideNotAlways, but
		// hideKeyBoard, which passes flag 0, does close it.
		if (inputMgr != null) {
			inputMgr.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Hides the input method of the currently focused view, unless it was
	 * explicitly forced to show.
	 *
	 * @param mActivity
	 *            The activity whose focused view is used. Must be non-null.
	 */
	public static void inputMethodHideNotAlways(Activity mActivity) {
		InputMethodManager inputMgr = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focusView = mActivity.getCurrentFocus();
		if (focusView == null || inputMgr == null) {
			return;
		}
		// A view not attached to a window has no token, so the hide request is skipped rather than
		// sent with null.
		IBinder ib = focusView.getWindowToken();
		if (ib != null) {
			inputMgr.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean isInputMethodActive(Activity mActivity, View v) {
		InputMethodManager inputMgr = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// True only while the input method is serving this view; a missing service counts as
		// inactive.
		return inputMgr != null && inputMgr.isActive(v);
	}

	/**
	 * 判断手机屏幕的密度
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMDpi(Context context) {
		// Reads the Activity's default display, so the context must be an Activity. Only the exact
		// DENSITY_MEDIUM bucket (160 dpi) returns true; ldpi or hdpi screens return false.
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		LogUtil.d(TAG, "MDpi = " + dm.densityDpi);
		if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			return true;
		}
		return false;
	}

	public static boolean isProcessForeground() {
		// From Android 5.0 the running-task list holds only this app's own tasks, so only the
		// importance of this process tells whether the app is still in the foreground.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		// Only IMPORTANCE_FOREGROUND counts, so a process that is visible but not in front, for
		// example behind another app's dialog, returns false.
		return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/**
	 * 判断设备是否有匹配intent的activity。
	 * 
	 * @param context
	 *            上下文
	 * @param intent
	 *            intent
	 * @return boolean 是否存在。
	 */
	public static boolean hasIntentActivities(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// Flags 0 omit MATCH_DEFAULT_ONLY, so activities without CATEGORY_DEFAULT also count, even
		// though an implicit startActivity would not choose them.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		if (list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断设备是否有匹配intent的activity。调用hasIntentActivities(Context context, Intent
	 * intent)
	 * 
	 * @param context
	 *            上下文
	 * @param action
	 *            Intent.ACTION_
	 * @param data
	 *            数据
	 * @return
	 */
	public static boolean hasIntentActivities(Context context, String action, Uri data) {
		Intent intent = new Intent(action, data);
		return hasIntentActivities(context, intent);
	}

	/**
	 * 判断设备是否有匹配intent的activity。调用hasIntentActivities(Context context, Intent
	 * intent)
	 * 
	 * @param context
	 *            上下文
	 * @param action
	 *            Intent.ACTION_
	 * @param type
	 *            类型
	 * @return
	 */
	public static boolean hasIntentActivities(Context context, String action, String type) {
		Intent intent = new Intent(action);
		// setType clears any data on the intent; here there is none, so matching uses only the
		// action and the MIME type.
		intent.setType(type);
		return hasIntentActivities(context, intent);
	}

	public static void saveCurrentBigItemTime(Context context) {
		// Writes only when the in-memory time is positive and larger than the stored one, so
		// through this method the stored value only grows and repeating the same time writes once.
		if (mCurrentBigItemTime > 0 && mCurrentBigItemTime > getLastBigItemTime(context)) {
			SharedPreferences spre = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = spre.edit();
			editor.putLong(LAST_BIGGEST_PAYRECORD_ITEM_TIME, mCurrentBigItemTime);
			// commit() writes synchronously and blocks until the preference file is saved.
			editor.commit();
		}
	}
	
	public static long getLastBigItemTime(Context context) {
		SharedPreferences spre = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 when nothing has been saved yet, so the first positive time passes the comparison in
		// saveCurrentBigItemTime.
		return spre.getLong(LAST_BIGGEST_PAYRECORD_ITEM_TIME, 0);
	}
	
	public static boolean isMobileWap(Context context) {
		boolean isMobileWap = false;
		int netType = getNetType(context);
		/** 4和2是get2GApnConfig/get3GApnConfig对联通代理网络返回的值 */
		if(4 == netType || 2 == netType) {
			// Every other code, including Wi-Fi (1) and no network (-1), gives false.
			isMobileWap = true;
		}
		return isMobileWap;
	}
	
	public static void netErrorToast(Context context, int type, String errormsg, boolean isTipWapError) {
		// Codes 1 to 4 always show the message at the bottom; 5 shows it only when isTipWapError
		// is true; any other code shows nothing.
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
			ToastUtil.show(context, errormsg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
			break;
		case 5:
			if(isTipWapError) {
				ToastUtil.show(context, errormsg, Toast.LENGTH_SHORT, Gravity.BOTTOM);				
			}
			break;
		}
	}
	
	public static SpannableString formatSpannableString(String strClickable, String strDesc, int colorId, ClickableSpan onClick) {
		SpannableString spnServiceClause = null;
		// Returns null when either string is empty or when strClickable does not occur in strDesc.
		if(!TextUtils.isEmpty(strClickable) && !TextUtils.isEmpty(strDesc)) {
			spnServiceClause = new SpannableString(strDesc);
			// Only the first occurrence is styled: in "Agree to terms" with "terms", start is 9
			// and end is 14.
			int start = strDesc.indexOf(strClickable, 0);
			if(start != -1) {
				int end = start + strClickable.length();
				// INCLUSIVE_EXCLUSIVE lets text inserted at start join the span, while text added
				// at end stays outside it.
				spnServiceClause.setSpan(onClick, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// ForegroundColorSpan takes a color value, so colorId must be a resolved ARGB int
				// rather than a resource id.
				spnServiceClause.setSpan(new ForegroundColorSpan(colorId), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				spnServiceClause = null;
			}
		}
		return spnServiceClause;
	}
	
	public static String getDeviceId(Context context) {
		String deviceId = null;
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null) {
			// Needs the phone-state permission; a SecurityException from this call reaches the
			// caller.
			deviceId = telManager.getDeviceId();
		}
		// Null or empty ids become DEFAULT, so this method never returns null.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DEFAULT;
		}
		return deviceId;
	}
	
	public static String getAppVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		String version  = null;
		try {
			// Flags 0 fetch basic package data, which already includes versionName; a missing
			// package is printed and falls through to the fallback below.
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(version)) {
			/** 版本号保底 */
			version = DEFAULT;
		}
		return version;
	}
	
    public static String getPrivateKey(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        String key = "";
        try {
            // GET_META_DATA is needed for metaData to be filled. A key absent from the manifest
            // makes getString return null, while "" comes back only when the package lookup fails.
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            key = ai.metaData.getString("QIHOO_SDK_PRIVATEKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return key;
    }

    public static String getAppChannel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        String channel = "";
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup as getPrivateKey with another key: null for an absent key, "" on a
            // failed package lookup.
            channel = ai.metaData.getString("QIHOO_SDK_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static int getAppId(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        int openSDKAppId = 0;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns 0 for an absent key or a value stored as a string, matching the
            // initial value, so these cases and a failed lookup all give 0.
            openSDKAppId = ai.metaData.getInt("QHOPENSDK_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return openSDKAppId;
    }

    public static String getAppKey(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        String appKey = "";
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Same pattern as getPrivateKey: null for an absent key, "" only when the package
            // lookup fails.
            appKey = ai.metaData.getString("QIHOO_SDK_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appKey;
    }
    
    /**
     * 按字节计算长度，单字节以外的字符按两个字节计算。
     * @param charsNeedCompute
     * @return
     */
    public static int getCharLength(String charsNeedCompute) {
        int imgcount = 0;
        if(!TextUtils.isEmpty(charsNeedCompute)) {
        	// Each char above 0xFF becomes two asterisks, so "ab中" counts as 4; a character
        	// outside the BMP is two Java chars and counts as 4; null or empty input gives 0.
        	charsNeedCompute = charsNeedCompute.replaceAll("[^\\x00-\\xff]", "**");        	
        	imgcount = charsNeedCompute.length();
        }
        return imgcount;
    }
    
	public static String getFileSuffix(String filename) {
		String suffix = null;
		if (!TextUtils.isEmpty(filename)) {
			// Adding 1 turns lastIndexOf's -1 into 0, so dot > 0 means a dot exists. "photo.JPG"
			// gives dot 6 and "jpg"; "noext" and "name." give null; ".bashrc" gives "bashrc".
			int dot = filename.lastIndexOf(".") + 1;
			if (dot > 0 && dot != filename.length()) {
				suffix = filename.substring(dot).toLowerCase();
			}
		}
		return suffix;
	}
	
	public static int getInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) { 
	    final int height = options.outHeight; 
	    final int width = options.outWidth; 
	    int inSampleSize = 1; 
	    LogUtil.d(TAG, "ogl Bitmap height = " + height + ", width = " + width);
	    LogUtil.d(TAG, "req Bitmap height = " + reqHeight + ", width = " + reqWidth);
	    // Stays 1 when the image fits both limits; otherwise the larger rounded ratio wins. For
	    // example, 4000x3000 to 800x600 gives 5, and a height ratio of 2.5 rounds to 3.
	    if (height > reqHeight || width > reqWidth) { 
	  
	        // 计算出实际宽高和目标宽高的比率 
	        final int heightRatio = Math.round((float) height / (float) reqHeight); 
	        final int widthRatio = Math.round((float) width / (float) reqWidth); 
	        // 选择宽和高中较大的比率作为inSampleSize的值
	        inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio; 
	    } 
	    LogUtil.d(TAG, "Compresse SampleSize = " + inSampleSize);
	    return inSampleSize; 
	} 

	
	public static void getDeviceSize(Activity context) {
		//通过WindowManager获取
		Display d1 = context.getWindowManager().getDefaultDisplay();
		// Nothing is returned; the widths from the display and from the resources' metrics are
		// only written side by side to the log.
		int width = d1.getWidth();
		int height = d1.getHeight(); 

		//通过DisplayMetrics来获取屏幕的宽度跟高度
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		LogUtil.d(TAG, "display.getWidth() = " + width + ", DisplayMetrics()widthPixels = " + screenWidth);
	}
	
	public static Bitmap getCompressedBitmap(String filePath,int w,int h){
		//通过BitmapFactory的decodeFile(String filePath)这个来解析图片，生成Bitmap
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// The first decode only fills outWidth and outHeight and returns no bitmap; the flag must
		// be cleared before the second decode, or that decode would also return null.
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(filePath, options); 
		// w is the required width and h the height, matching getInSampleSize's parameter order.
		options.inSampleSize = getInSampleSize(options, w, h);
		options.inJustDecodeBounds = false; 
	    return BitmapFactory.decodeFile(filePath, options);
		
	}
	
	public static Bitmap getZoomBitmap(Bitmap bitmap,int width, int height) {
		if(bitmap == null) {
			return null;
		}
		//读取图片的原始宽高
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		//计算实际宽高跟目标宽高比率
		float scaleWidth = ((float) width) / w;
		float scaleHeight = ((float) height) / h;
		//宽高都按两个比率中较大的那个缩放
		if((scaleWidth - scaleHeight) < 0) {
			scaleWidth = scaleHeight;
		} else {
			scaleHeight = scaleWidth;			
		}
		// Example: 200x100 into 100x100 gives ratios 0.5 and 1.0; both become 1.0, so the output
		// stays 200x100, keeps its aspect ratio and covers the target box.
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// filter=true smooths the scaled pixels; the source bitmap is not recycled here and stays
		// with the caller.
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
			
	public static Bitmap getZoomBitmap(File resFile, int width, int height) {
		Bitmap resizedBitmap = null;
		// A directory or a missing file returns null; if opening the stream fails, is stays null
		// and the stream overload returns null too.
		if(resFile.isFile() && resFile.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(resFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The stream is handed over, and the InputStream overload closes it.
			resizedBitmap = getZoomBitmap(is, width, height);
		}	
		return resizedBitmap;
	}
	
	public static Bitmap getZoomBitmap(InputStream is, int width, int height) {
		Bitmap resizedBitmap = null;
		if(is == null) {
			return null;
		}				
		try {
			// decodeStream returns null for undecodable data, and getZoomBitmap(Bitmap) passes
			// that null on; the finally block closes the stream even if decoding throws.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			resizedBitmap = getZoomBitmap(bitmap, width, height);			 
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resizedBitmap;
	}
	
	/**
	 * 判断SDCard是否有足够的空间
	 * 
	 * @param size
	 *            需要的空间大小
	 * @return 够就yes，不够就no。
	 */
	public static boolean isExternalStorageAvailable(long size) {
		boolean isAvailable = false;
		String externalStorageState = Environment.getExternalStorageState();
		// 优先判断sdcard是否挂载
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			// Strictly greater: exactly size bytes free counts as not enough.
			long freeSpace = getFreeSpace(sdcardDir.getPath());
			if (freeSpace > (size)) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}
	
	/**
	 * 判断InternalStorage是否有足够的空间
	 * 
	 * @param context 上下文
	 * @param size
	 *            需要的空间大小
	 * @return 够就yes，不够就no。
	 */
	public static boolean isInternalStorageAvailable(Context context, long size) {
		// Measures the file system that holds the app's private files directory, using the same
		// strict comparison.
		File sdcardDir = context.getFilesDir();
		long freeSpace = getFreeSpace(sdcardDir.getPath());
		return freeSpace > (size);
	}
	
	/**
	 * 获取文件系统可用空间
	 * 
	 * @param path
	 * @return
	 */
	public static long getFreeSpace(String path) {
		StatFs sf = new StatFs(path);
		long blockSize = sf.getBlockSize(); // 获取系统的block大小
		long availCount = sf.getAvailableBlocks(); // 获取系统可用的block数量
		// Both factors are longs before multiplying, so 4096-byte blocks times 1,000,000 blocks
		// gives 4,096,000,000 without int overflow. Available blocks are those usable by apps and
		// can be fewer than all free blocks.
		return availCount * blockSize;
	}
}
