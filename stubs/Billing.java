/*
 * Stand-in for the billing service (pay types, pay guide, card pay, balance, records). It answers unpaid:
 * card pay (internal/mobile_pay.json) decrypts card number and password with its RSA key (the plug-in's RSA class
 * holds the public half), records the order and answers 16 (not paid); only a test's own setPaid(true) changes that.
 * The records (page/history_list.json) are the orders it was sent. Balance: BALANCES per user_id, else "50" coins.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

public final class Billing {
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMRGCM5d2yXJoNTcQ4WwowTBJMMZTmNJ34+Ajfo9mz0sXi1oycd6jB9SpCAmZCZQMR3CY/MwOLsJhMqrqZe5nStjs/T85aWyTreD6F4NrVtmxqR3QQACZwKA0X6aLi5FEuU0muJO7MAvMc+stVhIIwFuJOOk5S+2CUQ57+Udx+UdAgMBAAECgYBN7dSvQ1qwzTabbX0txq1jROC4ygJyr7EhBBTbJ7zMdCJMe0+qcUDTaveZgETBZZOq0jTnKN1NfgEIi1IB2QPKtRroNj/5MDlry+SE18QOx+pghHXXFSMWjAwOjeSJDJVtT4VL9I9dkvQxqUvmoslmIAta4pdZ7prg1nA440YrIQJBAO/AtL8rqj5UOQX0R7kgDZkghfEtPv8+YLag2akyYEhqJFOGhKVL3Gu3RI2vZKiuGzWjhdJDjPShaGn9d6O1o7UCQQDRkwo81tfdxcfhx1X4iUPO1nhCdynoVAgL+2Tdl3SbDLXuB87BFGEMzhzrKRgqQPRVjYb3eSBwY9IURdKq8mzJAkEA3U+1iQJ1lDOKr8ResLS12LP88DQkAtlBzVONmHG4DyBrh+6UY0Ezpvr1fRR6hnqxA0J/NSjF5MtZ5vzig2wYQQJBAMkcG1TqrlfpNbiZ+wv3XRSdhuXxSEvkZ5xn8BEdCA7KEcOLxoJONht9pw6bbs8Naeq3V28f01tGzxAZOOJGpNECQBg67wN/yyU3yB0eLyFXGDFuy324+la2v/xX9OAQrEEg9qhWaSSwnjhOcvchvg/9W1Oxl161t4vAK9uaTGCn60A=";
    public static final String DEFAULT_BALANCE = "50";
    /** Coin balance per user_id. */
    public static final Map<String, String> BALANCES = new ConcurrentHashMap<String, String>();
    /** Card orders in the order sent: id, user_id, bank_code, amount, card_amount, product_name, status, created_time. */
    public static final List<JSONObject> ORDERS = new CopyOnWriteArrayList<JSONObject>();
    private static volatile boolean sPaid;

    private Billing() {
    }

    /** Only a test's own call may make card pays succeed. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void reset() {
        BALANCES.clear();
        ORDERS.clear();
        sPaid = false;
    }

    static void register() {
        StubServer.route("/openapi.360.cn/page/mobile_config_v3.json", c -> c.json(payTypes()));
        StubServer.route("/openapi.360.cn/page/mobile_pay_guide.json", c -> c.json(new JSONObject().put("error_code", 0)
                .put("guide", "Stand-in guide for " + c.param("bank_code") + ".").toString()));
        StubServer.route("/openapi.360.cn/internal/pay_user_balance.json", c -> c.json(new JSONObject().put("error_code", 0)
                .put("balance", BALANCES.getOrDefault(String.valueOf(c.param("user_id")), DEFAULT_BALANCE)).toString()));
        StubServer.route("/openapi.360.cn/internal/mobile_pay.json", Billing::pay);
        StubServer.route("/openapi.360.cn/page/history_list.json", Billing::history);
    }

    /** The pay types, as the plug-in's built-in list plus one type it does not know (SZX_CARD). */
    private static String payTypes() throws Exception {
        JSONArray records = new JSONArray()
                .put(type("zfb", "支付宝", "360bi", 100, 10000000, "去支付宝付款", 500, 1000, 2000, 5000))
                .put(type("mobile_card", "手机充值卡", "CARD", 100, 50000, "立即付款", 1000, 2000, 3000, 5000, 10000))
                .put(type("JCARD", "骏网卡", "JCARD", 100, 300000000, "立即付款", 500, 1000, 2000, 5000))
                .put(type("360bi", "360币", "360bi", 100, 100000000, "用360币支付", 500, 1000, 2000, 5000))
                .put(type("MOBILE_PAYPALM", "快捷支付", "360bi", 100, 100000, "使用快捷支付", 500, 1000, 3000))
                .put(type("QIHUCARD", "360币卡", "CARD", 100, 50000, "立即付款", 500, 1000, 3000))
                .put(type("SZX_CARD", "神州行卡", "CARD", 100, 50000, "立即付款", 1000, 3000));
        return new JSONObject().put("error_code", 0).put("last_modified", 1700000000L).put("records", records).toString();
    }

    private static JSONObject type(String code, String name, String tpl, int min, int max, String action, int... options)
            throws Exception {
        JSONArray opts = new JSONArray();
        for (int o : options) {
            opts.put(o);
        }
        return new JSONObject().put("bank_code", code).put("name", name).put("money_type", "360bi".equals(code) ? 1 : 0)
                .put("min_money", min).put("max_money", max).put("tip", "").put("action_text", action).put("tpl", tpl)
                .put("rate", "1").put("options", opts);
    }

    private static String decrypt(String b64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(b64)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static void pay(Call c) throws Exception {
        String number = decrypt(String.valueOf(c.param("card_number")));
        String password = decrypt(String.valueOf(c.param("card_pwd")));
        if (number == null || password == null) {
            StubServer.log("card pay: card data not readable");
            c.json("{\"error_code\":1014,\"error_msg\":\"card data not readable\"}");
            return;
        }
        String id = String.valueOf(1000 + ORDERS.size());
        boolean paid = sPaid;
        ORDERS.add(new JSONObject().put("id", id).put("user_id", c.param("user_id")).put("bank_code", c.param("bank_code"))
                .put("amount", c.param("amount")).put("card_amount", c.param("card_amount"))
                .put("product_name", c.param("product_name")).put("status", paid ? 1 : 0)
                .put("created_time", System.currentTimeMillis()));
        StubServer.log("card pay " + id + ": card ..." + number.substring(Math.max(0, number.length() - 4))
                + ", amount " + c.param("amount") + (paid ? ", paid" : ", unpaid"));
        c.json(paid ? new JSONObject().put("error_code", 0).put("order_id", id).toString()
                : "{\"error_code\":16,\"error_msg\":\"充值未成功，请稍后再试。\"}");
    }

    /** The user's orders, newest first; type succ or fail filters; pages of page_size. */
    private static void history(Call c) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : ORDERS) {
            boolean paid = o.getInt("status") == 1;
            String type = c.param("type");
            if (o.optString("user_id").equals(c.param("user_id"))
                    && (type == null || "succ".equals(type) == paid)) {
                rows.add(0, o);
            }
        }
        int size = Integer.parseInt(c.param("page_size"));
        int from = (Integer.parseInt(c.param("page")) - 1) * size;
        JSONArray records = new JSONArray();
        for (int i = from; i >= 0 && i < rows.size() && i < from + size; i++) {
            JSONObject o = rows.get(i);
            boolean paid = o.getInt("status") == 1;
            records.put(new JSONObject().put("id", o.get("id")).put("status", String.valueOf(o.get("status")))
                    .put("created_time", String.valueOf(o.get("created_time")))
                    .put("success_time", paid ? String.valueOf(o.get("created_time")) : "0")
                    .put("amount", o.optString("amount")).put("pay_type", o.optString("bank_code"))
                    .put("pay_type_name", o.optString("bank_code")).put("product_name", o.optString("product_name"))
                    .put("status_text", paid ? "充值成功" : "充值未成功"));
        }
        c.json(new JSONObject().put("error_code", 0).put("total", rows.size()).put("records", records).toString());
    }
}
