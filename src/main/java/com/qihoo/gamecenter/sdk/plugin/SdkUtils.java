package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import com.garvotor.outsdk.BuildConfig;
import com.garvotor.outsdk.utils.GarvoTorMd5Util;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.qihoo.miop.util.DesUtil;
import com.qihoo.miop.util.RSAUtil;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plug-in's helpers: answers, nicks, the phone book and the relation API's transport. A request
 * carries its query in clear, "sign" = md5 of the sorted query and body pairs plus the request's
 * DES key, "signid" = the encrypted pairs under that key, and "rkey" = the key under the relation
 * server's RSA public key; the server answers in Base64 of DES under the same key.
 */
public final class SdkUtils {
    private static final String TAG = "Plugin.SdkUtils";
    private static final String RELATION_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwO1YCoVQ/lA/DNi3tvG/zt+ugrxA3g8QwDt+ukzUFGp1r41yWE03Bh2QwbMxb+UfOdHTct5rSkl8fy3TsUwwNz9JyAtq6hjRB4eVPx11iQUFr9y1UXGODvu8iJ1CneE8Yz0rsnUQd0xMibblWStfAT8Oa4BX4dY8j6tmAvaCQWwIDAQAB";
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private SdkUtils() {
    }

    public static String errorJson(int errno, String errmsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errno", errno);
            json.put("errmsg", errmsg);
        } catch (Exception e) {
            // both keys are plain values
        }
        return json.toString();
    }

    /** The phone book's name for phone, else nick, else phone; keepNick prefers a non-empty nick. */
    public static String resolveNick(Context context, String nick, String qid, String phone, Map map, boolean keepNick) {
        String local = map == null ? null : (String) map.get(phone);
        if (!TextUtils.isEmpty(nick) && (keepNick || TextUtils.isEmpty(local))) {
            return nick;
        }
        return TextUtils.isEmpty(local) ? phone : local;
    }

    /** The friends reply with each nick resolved against the phone book; null stays null. */
    public static String replaceNicks(Context context, String json) {
        try {
            JSONObject result = new JSONObject(json);
            JSONArray data = result.optJSONArray("data");
            Map<String, String> book = phoneBook(context);
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject friend = data.getJSONObject(i);
                String phone = friend.optString("phone");
                friend.put("nick", resolveNick(context, friend.optString("nick"), friend.optString("id"),
                        phone.length() > 11 ? phone.substring(phone.length() - 11) : phone, book, false));
            }
            return result.toString();
        } catch (Exception e) {
            return json;
        }
    }

    /** {"content":[{"name":..,"phone":[..]}]}: the phone book by name, or null without one. */
    public static JSONObject readContacts(Context context) {
        Map<String, JSONArray> names = new LinkedHashMap<String, JSONArray>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { "data1", "display_name" }, null, null, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String phone = cursor.getString(0);
                String name = cursor.getString(1);
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                if (!names.containsKey(name)) {
                    names.put(name, new JSONArray());
                }
                names.get(name).put(phone.replace("-", "").replace(" ", ""));
            }
            JSONArray content = new JSONArray();
            for (Map.Entry<String, JSONArray> entry : names.entrySet()) {
                content.put(new JSONObject().put("name", entry.getKey()).put("phone", entry.getValue()));
            }
            return new JSONObject().put("content", content);
        } catch (Exception e) {
            LogUtil.e(TAG, "readContacts", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getContactContent(Context context) {
        JSONObject contacts = readContacts(context);
        return contacts == null ? errorJson(400, "read contacts failed") : contacts.toString();
    }

    private static Map<String, String> phoneBook(Context context) throws Exception {
        Map<String, String> book = new LinkedHashMap<String, String>();
        JSONObject contacts = readContacts(context);
        JSONArray content = contacts == null ? new JSONArray() : contacts.getJSONArray("content");
        for (int i = 0; i < content.length(); i++) {
            JSONArray phones = content.getJSONObject(i).getJSONArray("phone");
            for (int j = 0; j < phones.length(); j++) {
                String phone = phones.getString(j);
                book.put(phone.length() > 11 ? phone.substring(phone.length() - 11) : phone,
                        content.getJSONObject(i).optString("name"));
            }
        }
        return book;
    }

    /** HttpExecutor's answer {"error_code","error_msg","content"}: its content when it succeeded, else null. */
    public static String content(String answer) {
        JSONObject json = JsonUtil.toJSONObject(answer);
        if (json == null || !"0".equals(json.optString(JsonUtil.RESP_CODE))) {
            return null;
        }
        String content = json.optString(JsonUtil.RESP_CONTENT);
        return TextUtils.isEmpty(content) ? null : content;
    }

    public static void appendLog(String file, String tag, String msg) {
        LogUtil.d(tag, msg);
        if (!BuildConfig.DEBUG) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), file), true);
            writer.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
            writer.close();
        } catch (Exception e) {
            // the log file is only a debug aid
        }
    }

    public static String generateNonce() {
        return random(16);
    }

    public static String generateDesKey() {
        return random(8);
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The GET url: url with the query, rkey, sign and signid. */
    public static String buildSignedUrl(String url, List<NameValuePair> query, List<NameValuePair> body,
            List<NameValuePair> encrypted, String key) {
        List<NameValuePair> signed = signParams(url, query, body, encrypted, key);
        return signed == null ? null : signed.get(0).getValue() + "&signid=" + encode(signed.get(1).getValue());
    }

    /** [url with the query, rkey and sign; signid] for a POST of signid; null when encryption fails. */
    public static List<NameValuePair> signParams(String url, List<NameValuePair> query, List<NameValuePair> body,
            List<NameValuePair> encrypted, String key) {
        try {
            List<String> pairs = new ArrayList<String>();
            StringBuilder sb = new StringBuilder(url);
            for (NameValuePair pair : query) {
                pairs.add(pair.getName() + "=" + pair.getValue());
                sb.append(sb.charAt(sb.length() - 1) == '?' ? "" : "&").append(pair.getName()).append('=')
                        .append(encode(pair.getValue()));
            }
            for (NameValuePair pair : body) {
                pairs.add(pair.getName() + "=" + pair.getValue());
            }
            Collections.sort(pairs);
            StringBuilder secret = new StringBuilder();
            for (NameValuePair pair : encrypted) {
                secret.append(secret.length() == 0 ? "" : "&").append(pair.getName()).append('=')
                        .append(encode(pair.getValue()));
            }
            sb.append("&rkey=").append(encode(Base64.encodeToString(
                    RSAUtil.encrypt(key.getBytes("UTF-8"), RELATION_PUBLIC_KEY), Base64.NO_WRAP)));
            sb.append("&sign=").append(GarvoTorMd5Util.md5LowerCase(TextUtils.join("&", pairs) + key));
            List<NameValuePair> result = new ArrayList<NameValuePair>();
            result.add(new BasicNameValuePair("url", sb.toString()));
            result.add(new BasicNameValuePair("signid", Base64.encodeToString(
                    DesUtil.encryptDES(secret.toString().getBytes("UTF-8"), key.getBytes("UTF-8")), Base64.NO_WRAP)));
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "signParams", e);
            return null;
        }
    }

    /** The relation server's answer decrypted with key; null when it is not one. */
    public static String decrypt(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new String(DesUtil.decryptDES(Base64.decode(text.trim(), Base64.DEFAULT), key.getBytes("UTF-8")), "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt failed: " + text);
            return null;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
