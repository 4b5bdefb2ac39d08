package com.garvotor.outsdk.qucintf;

import com.garvotor.outsdk.utils.GarvoTorMd5Util;
import com.garvotor.outsdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the GET url of the passport interface ("user centre"): the method and its parameters,
 * plus the app key as "from" and "sig", the md5 of the sorted key=value pairs followed by the app key.
 */
public class QucIntfUtil {
    private static final String TAG = "QucIntfUtil";

    public static final String PASSPORT_URL = "https://login.platform.example/intf.php";

    /**
     * @return the url, or null when a parameter can't be encoded.
     */
    public static String getPassortUrl(Map<String, String> params, String appKey) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        sorted.put("from", appKey);
        StringBuilder sigText = new StringBuilder();
        StringBuilder url = new StringBuilder(PASSPORT_URL).append('?');
        try {
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                sigText.append(entry.getKey()).append('=').append(value);
                url.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }
        return url.append("sig=").append(GarvoTorMd5Util.md5LowerCase(sigText + appKey)).toString();
    }
}
