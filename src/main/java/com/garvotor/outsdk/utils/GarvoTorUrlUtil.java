/*
 * Percent-encodes a trimmed string as UTF-8 for use in URLs; on any exception, including a null
 * input, it returns an empty string.
 */
package com.garvotor.outsdk.utils;

import java.net.URLEncoder;

public class GarvoTorUrlUtil {
	
	private static final String TAG = "GarvoTorUrlUtil";
	
    public static String encode(String value) {
        String val = "";
        try {
            val = URLEncoder.encode(value.trim(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

}
