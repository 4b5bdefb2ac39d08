/*
 * Stand-in for the forum (single sign-on, forum login, forum url, image upload, new threads, topic pages).
 * SSO info hands the signed-in user's Q/T cookies to the forum login, which sets dRp1_2132_auth.
 * Uploaded images and posted topics live in memory; topic pages are plain HTML built from them.
 */
package stubs;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Forum {
    static final String FID = "2";
    static final String BASE = "http://bbs.forum.example/";
    /** Posted topics in order: subject, message, tid. */
    public static final List<String[]> POSTS = new ArrayList<String[]>();
    /** Uploaded images by aid. */
    public static final Map<String, byte[]> IMAGES = new HashMap<String, byte[]>();
    private static final Map<String, String> SESSIONS = new HashMap<String, String>();
    private static int sNextId = 1;

    private Forum() {
    }

    public static synchronized void reset() {
        POSTS.clear();
        IMAGES.clear();
        SESSIONS.clear();
    }

    static void register() {
        StubServer.route("/login.platform.example/", c -> {
            String q = c.cookie("Q"), t = c.cookie("T");
            JSONObject info = new JSONObject();
            if ("sso".equals(c.param("o")) && q != null && t != null) {
                info.put("q", q).put("t", t).put("from", c.param("from"));
            }
            c.json("(" + info + ")");
        });
        StubServer.route("/bbs.forum.example/member.php", c -> {
            String q = c.param("q"), t = c.param("t");
            if (q == null || t == null) {
                c.send(200, "text/plain", "-1".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String auth = "a" + Integer.toHexString((q + t).hashCode()) + nextId();
            synchronized (Forum.class) {
                SESSIONS.put(auth, q);
            }
            StubServer.log("forum login, auth " + auth);
            c.header("Set-Cookie", "dRp1_2132_auth=" + auth + "; path=/");
            c.send(200, "text/plain", "0".getBytes(StandardCharsets.UTF_8));
        });
        StubServer.route("/openapi.platform.example/mobile/forum.json", c ->
                c.json(new JSONObject().put("forum_url", BASE + "forum.php?mod=forumdisplay&fid=" + FID)
                        .put("forum_id", FID).toString()));
        StubServer.route("/bbs.forum.example/misc.php", Forum::upload);
        StubServer.route("/bbs.forum.example/forum.php", Forum::forum);
        StubServer.route("/bbs.forum.example/data/attachment/", c -> {
            String name = c.path().substring(c.path().lastIndexOf('/') + 1);
            byte[] img = IMAGES.get(name.replaceAll("\\..*", ""));
            c.send(img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
        });
    }

    private static synchronized int nextId() {
        return sNextId++;
    }

    private static synchronized boolean signedIn(Call c) {
        String auth = c.cookie("dRp1_2132_auth");
        return auth != null && SESSIONS.containsKey(auth);
    }

    /** Multipart with a "Filedata" file part: keeps the bytes, answers imgurl and aid. */
    private static void upload(Call c) throws Exception {
        byte[] image = c.part("Filedata");
        if (!signedIn(c) || image == null) {
            c.send(200, "text/plain", "-1".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String aid = String.valueOf(nextId());
        synchronized (Forum.class) {
            IMAGES.put(aid, image);
        }
        StubServer.log("forum image " + aid + ", " + image.length + " bytes");
        c.json(new JSONObject().put("imgurl", BASE + "data/attachment/forum/" + aid + ".jpg").put("aid", aid).toString());
    }

    /** newthread (signed in, known fid, subject and message) answers the post's url; viewthread and forumdisplay are pages. */
    private static void forum(Call c) throws Exception {
        if ("newthread".equals(c.param("action"))) {
            String subject = c.param("subject"), message = c.param("message");
            if (!signedIn(c) || !FID.equals(c.param("fid")) || isEmpty(subject) || isEmpty(message)) {
                c.send(200, "text/plain", "not_loggedin_or_empty".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String tid = String.valueOf(nextId());
            synchronized (Forum.class) {
                POSTS.add(new String[] {subject, message, tid});
            }
            StubServer.log("forum new thread " + tid + ": " + subject);
            c.json(new JSONObject().put("data", BASE + "forum.php?mod=viewthread&tid=" + tid).toString());
            return;
        }
        StringBuilder html = new StringBuilder("<html><body>");
        boolean found = "forumdisplay".equals(c.param("mod"));
        synchronized (Forum.class) {
            for (String[] post : POSTS) {
                if ("viewthread".equals(c.param("mod")) && post[2].equals(c.param("tid"))) {
                    found = true;
                    html.append("<h1>").append(post[0]).append("</h1><p>").append(post[1]
                            .replaceAll("\\[attach\\](\\d+)\\[/attach\\]", "<img src=\"" + BASE + "data/attachment/forum/$1.jpg\"/>"))
                            .append("</p>");
                } else if ("forumdisplay".equals(c.param("mod"))) {
                    html.append("<a href=\"").append(BASE).append("forum.php?mod=viewthread&tid=").append(post[2])
                            .append("\">").append(post[0]).append("</a><br/>");
                }
            }
        }
        byte[] page = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        c.send(found ? 200 : 404, "text/html; charset=utf-8", page);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
