/*
 * Builds and parses the JSON envelope used for results, which holds error_code as a string,
 * error_msg, and content.
 */
package com.garvotor.outsdk.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	private static final String TAG = "JsonUtil";
	
	//服务器返回的数据中的错误码
	public static final String RESP_CODE = "error_code";	
	//服务器返回的数据中的错误消息
	public static final String RESP_MSG = "error_msg";
	//服务器返回的数据中的内容部分，JSONObject 或 字符串
	public static final String RESP_CONTENT = "content";	

	
	/**
	 * Content that is not already a JSONObject is turned into a string and parsed. If parsing
	 * fails the original object is stored unchanged, and null becomes an empty string. For
	 * example, the text {"a":1} becomes a nested object, while "ok" stays the string "ok".
	 */
	public static JSONObject toJSONObject(final int errorCode, final String errorMsg, final Object content) {
		final JSONObject result = new JSONObject();
        try {
        	result.put(RESP_CODE, String.valueOf(errorCode));
            result.put(RESP_MSG, errorMsg);
			
			Object tmp = content;
			if (tmp != null && !(tmp instanceof JSONObject)) {
				try {
					JSONObject contentJSON = new JSONObject(String.valueOf(content));
				
					tmp = contentJSON;
				} catch (JSONException e) {
					
				}
			}
			
			result.put(RESP_CONTENT, tmp != null ? tmp : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

		LogUtil.d(TAG, "toJSONObject, result is " + result.toString());
        return result;
	}
	
	/**
	 * toJSONObject never returns null, so this returns the serialized envelope in every case.
	 */
	public static String toJSONString(final int errorCode, final String errorMsg, final Object content) {
		String jsonString = null;
		JSONObject result = toJSONObject(errorCode, errorMsg, content);
		if (result != null) {
			jsonString = result.toString();
		}
		
		return jsonString;
	}
	
	/**
	 * Returns null for empty input or for text that does not parse as a JSON object.
	 */
	public static JSONObject toJSONObject(final String value) {
		JSONObject jsonObject = null;
		if (!TextUtils.isEmpty(value)) {
			try {
				jsonObject = new JSONObject(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return jsonObject;
	}
}
