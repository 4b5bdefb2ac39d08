/*
 * Stand-in for the notice server (the notice set for an app key): mobile/get_app_notice.json answers
 * the notice held for app_key, read from notice.json beside this file.
 */
package stubs;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Notice {

    /** app key -> {"title","content"}. */
    private static final Map<String, JSONObject> NOTICES = new ConcurrentHashMap<String, JSONObject>();

    private Notice() {
    }

    static void register() {
        reset();
        StubServer.route("/openapi.360.cn/mobile/get_app_notice.json", call -> {
            String appKey = call.param("app_key");
            if (appKey == null || call.param("sign") == null) {
                call.json("{\"error_code\":4000101,\"error\":\"missing app_key or sign\"}");
                return;
            }
            JSONObject notice = NOTICES.get(appKey);
            JSONObject answer = new JSONObject().put("error_code", 0);
            if (notice != null) {
                answer.put("notice", notice);
            }
            call.json(answer.toString());
        });
    }

    /** Back to the notices of the data file. */
    public static void reset() {
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "notice.json")), "UTF-8"));
            NOTICES.clear();
            for (java.util.Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String key = keys.next();
                NOTICES.put(key, all.getJSONObject(key));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the notice of appKey. */
    public static void remove(String appKey) {
        NOTICES.remove(appKey);
    }
}
