/*
 * Stand-in for the friends and invite service: the invite text (cdn invitetext.json, read from
 * invitetext.json beside this file) and the relation API (relation.example, relation.games.example):
 * friend/getallfriend, friend/get, friend/getuserbytlist, friend/invite, friend/smsinvite,
 * weibo/buddylist, weibo/share, score/submit, message/push. Requests come in the plug-in's transport
 * (SdkUtils): rkey = the request's DES key under this server's RSA key, signid = the encrypted pairs,
 * sign = md5 of the sorted pairs plus the key; answers are Base64 of DES under that key. Users,
 * friends, invites, shares, scores and messages are kept in memory.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Friends {
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALA7VgKhVD+UD8M2Le28b/O366CvEDeDxDAO366TNQUanWvjXJYTTcGHZDBszFv5R850dNy3mtKSXx/LdOxTDA3P0nIC2rqGNEHh5U/HXWJBQWv3LVRcY4O+7yInUKd4TxjPSuydRB3TEyJtuVZK18BPw5rgFfh1jyPq2YC9oJBbAgMBAAECgYBydNcTtjvFXyAtpM6HjM8Y9uat4YUiyQ1uOPrFow3YVsTPAUdsoPTrMEe9u6uuQGSGjdQoVYbUJARr3fP+WKGGcobnmJQXa0MeAa1jJiLUm6HZnD2OKG0OHhSv9TlWNANkxolLSNLu9yqd8yIY/JTq49Bt1XNPyuptumWNaygxoQJBAOE60XG++zOILgu4RfXtmGKehYspTuPiRsvyS5A+DlJGs0rlY58SrIirV/RGmW20ZK4W8YCzJ4bSpA47lDCt1V0CQQDITt0HBJqK1QQxuEfLSj3i1Oix4oSzc47SyATXij3XO82zReNXdWhHxgsC3de+krmfDmYel1nhd5HaJKxiSKkXAkBD/AMYeHNOvL5ZX0gO0ab7ranVtaRQeQ6xpPNWGMUt5JVd+Bu3+mUF4+Jqo5zQVnFFczt2g51cvtwyR52VjAMpAkEAnPvBmZhwDdI4QUctbRM4QSefXpoqagFss6DyuoGrSZ2i7pcdPxPSsD1zr8FxLfgL5a4BNoRjeqKc+hu3xicv7QJBANko3su6URyB/v4I5r7njyejfXXs/sNCoa83PRLkPgVMjiGbD85VhXAxzqLXnb2enr4yjd9eiFlwX+fUybsk+dQ=";

    /** Registered users {qid, nick, phone, face}; those in FRIENDS are the user's friends in the game. */
    public static final List<JSONObject> USERS = new CopyOnWriteArrayList<JSONObject>();
    public static final List<String> FRIENDS = new CopyOnWriteArrayList<String>();
    /** Invites {qid, phone, nick, last_invited_time}, shares (text), scores, messages {qid, content}. */
    public static final List<JSONObject> INVITES = new CopyOnWriteArrayList<JSONObject>();
    public static final List<String> SHARES = new CopyOnWriteArrayList<String>();
    public static final List<Integer> SCORES = new CopyOnWriteArrayList<Integer>();
    public static final List<JSONObject> MESSAGES = new CopyOnWriteArrayList<JSONObject>();

    private interface Api {
        Object answer(Map<String, String> p) throws Exception;
    }

    private Friends() {
    }

    static void register() {
        reset();
        for (String host : new String[] { "/cdn.example", "/cdn.games.example" }) {
            StubServer.route(host + "/html/gamecenter/invitetext.json", c ->
                    c.json(new String(Files.readAllBytes(Paths.get("stubs", "invitetext.json")), "UTF-8")));
        }
        api("friend/getallfriend", p -> {
            JSONArray app = new JSONArray();
            JSONArray other = new JSONArray();
            for (JSONObject user : USERS) {
                (FRIENDS.contains(user.getString("qid")) ? app : other).put(user(user).put("is_friend", 0));
            }
            return new JSONObject().put("appfriends", app).put("otherfriends", other).put("invitedfriends", new JSONArray(INVITES));
        });
        api("friend/get", p -> {
            List<JSONObject> friends = new ArrayList<JSONObject>();
            for (JSONObject user : USERS) {
                if (FRIENDS.contains(user.getString("qid"))) {
                    friends.add(user(user).put("id", user.getString("qid")));
                }
            }
            return page(friends, p);
        });
        api("friend/getuserbytlist", p -> {
            JSONArray tlist = new JSONArray(p.get("tlist"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < tlist.length(); i++) {
                JSONObject user = byKey("phone", tlist.getString(i));
                if (user != null) {
                    found.put(user(user).put("is_friend", FRIENDS.contains(user.getString("qid")) ? 1 : 0));
                }
            }
            return found;
        });
        api("friend/invite", p -> {
            JSONObject user = byKey("qid", p.get("qid"));
            return user == null ? null : invite(user.getString("qid"), user.getString("phone"), user.getString("nick"));
        });
        api("friend/smsinvite", p -> {
            JSONObject user = byKey("phone", p.get("phone"));
            JSONObject invite = invite(user == null ? "" : user.getString("qid"), p.get("phone"), user == null ? "" : user.getString("nick"));
            StubServer.log("sms to " + p.get("phone") + ": " + (p.containsKey("content") ? p.get("content") : "come and play"));
            return invite;
        });
        api("weibo/buddylist", p -> page(Collections.singletonList(new JSONObject().put("id", "wb2001").put("name", "weibo_buddy").put("face", "")), p));
        api("weibo/share", p -> {
            SHARES.add(p.get("content"));
            return new JSONObject().put("id", SHARES.size());
        });
        api("score/submit", p -> {
            int score = Integer.parseInt(p.get("score"));
            SCORES.add(score);
            int rank = 1;
            for (int other : SCORES) {
                rank += other > score ? 1 : 0;
            }
            return new JSONObject().put("score", score).put("rank", rank);
        });
        api("message/push", p -> {
            MESSAGES.add(new JSONObject().put("qid", p.get("qid")).put("content", p.get("content")));
            return new JSONObject().put("id", MESSAGES.size());
        });
    }

    /** Back to three users (1001 Alice, a friend; 1002 Bob and 1003 Carol) and nothing sent. */
    public static void reset() {
        try {
            USERS.clear();
            USERS.add(new JSONObject().put("qid", "1001").put("nick", "Alice").put("phone", "13800000001").put("face", ""));
            USERS.add(new JSONObject().put("qid", "1002").put("nick", "Bob").put("phone", "13800000002").put("face", ""));
            USERS.add(new JSONObject().put("qid", "1003").put("nick", "Carol").put("phone", "13800000003").put("face", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        FRIENDS.clear();
        FRIENDS.add("1001");
        INVITES.clear();
        SHARES.clear();
        SCORES.clear();
        MESSAGES.clear();
    }

    private static JSONObject user(JSONObject user) throws Exception {
        return new JSONObject(user.toString());
    }

    private static JSONObject byKey(String key, String value) throws Exception {
        for (JSONObject user : USERS) {
            if (user.getString(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject invite(String qid, String phone, String nick) throws Exception {
        JSONObject invite = new JSONObject().put("qid", qid).put("phone", phone).put("nick", nick).put("is_friend", 0)
                .put("is_invited", 1).put("last_invited_time", System.currentTimeMillis() / 1000).put("face", "");
        INVITES.add(invite);
        return invite;
    }

    /** list's page from start (1-based) of count entries; all without them. */
    private static JSONArray page(List<JSONObject> list, Map<String, String> p) {
        int start = p.containsKey("start") ? Integer.parseInt(p.get("start")) - 1 : 0;
        int end = p.containsKey("count") ? Math.min(list.size(), start + Integer.parseInt(p.get("count"))) : list.size();
        return new JSONArray(list.subList(Math.min(start, end), end));
    }

    /** A relation API method: opens the request, answers {errno, errmsg, data} encrypted; null data: no such user. */
    private static void api(String method, Api api) {
        for (String host : new String[] { "/relation.example/", "/relation.games.example/" }) {
            StubServer.route(host + method, c -> {
                String key = new String(cipher("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, null)
                        .doFinal(Base64.getDecoder().decode(c.param("rkey"))), "UTF-8");
                Map<String, String> p = new TreeMap<String, String>(c.params());
                p.remove("rkey");
                p.remove("sign");
                String signid = new String(cipher("DES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, key)
                        .doFinal(Base64.getDecoder().decode(p.remove("signid"))), "UTF-8");
                for (String pair : signid.split("&")) {
                    p.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                }
                List<String> pairs = new ArrayList<String>();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    pairs.add(e.getKey() + "=" + e.getValue());
                }
                Collections.sort(pairs);
                JSONObject answer = new JSONObject().put("errno", 0).put("errmsg", "ok");
                Object data;
                if (!SignIn.md5(String.join("&", pairs) + key).equals(c.param("sign"))) {
                    answer.put("errno", 4003).put("errmsg", "bad sign");
                } else if (p.get("access_token") == null || p.get("access_token").isEmpty()) {
                    answer.put("errno", 4001).put("errmsg", "user is not login");
                } else if ((data = api.answer(p)) == null) {
                    answer.put("errno", 4004).put("errmsg", "no such user");
                } else {
                    answer.put("data", data);
                }
                StubServer.log(method + " " + p.keySet() + " -> " + answer);
                c.send(200, "text/plain", Base64.getEncoder().encode(cipher("DES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, key)
                        .doFinal(answer.toString().getBytes("UTF-8"))));
            });
        }
    }

    private static Cipher cipher(String name, int mode, String desKey) throws Exception {
        Cipher cipher = Cipher.getInstance(name);
        cipher.init(mode, desKey != null ? new SecretKeySpec(desKey.getBytes("UTF-8"), "DES")
                : KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        return cipher;
    }
}
