/*
 * Stand-in for the customer-service server (FAQ, feedback, my questions, conversations):
 * feedback/faq.json answers faq.json beside this file; feedback/add takes a question, form-encoded
 * or multipart with a "Filedata" picture;
 * feedback/my_list.json lists a user's questions; feedback/detail.json a question's conversation;
 * feedback/add.json (on api.example, as the plug-in sends it) a follow-up. Questions and replies
 * are kept in memory.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CustomerService {

    /** Status of a question as the list shows it. */
    public static final int SENT = 1, NEW_REPLY = 2, REPLIED = 3;
    /** Follow-ups in a row without a staff reply before the server refuses more. */
    static final int MAX_FOLLOW_UPS = 5;
    static final int PAGE = 10;

    static final class Post {
        final int id = ++sLastId;
        final int type;
        final String content;
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

        Post(int type, String content) {
            this.type = type;
            this.content = content;
        }
    }

    static final class Question {
        final int id = ++sLastId;
        final String appKey, userId, contact;
        final List<Post> posts = new ArrayList<Post>();
        int status = SENT;
        byte[] picture;

        Question(String appKey, String userId, String contact) {
            this.appKey = appKey;
            this.userId = userId;
            this.contact = contact;
        }
    }

    private static final List<Question> QUESTIONS = new ArrayList<Question>();
    private static int sLastId;

    private CustomerService() {
    }

    static void register() {
        StubServer.route("/openapi.360.cn/feedback/faq.json", call -> call.json("{\"error_code\":0,\"faqs\":"
                + new String(Files.readAllBytes(Paths.get("stubs", "faq.json")), "UTF-8") + "}"));
        StubServer.route("/openapi.360.cn/feedback/add", call -> {
            String question = call.param("question");
            if (empty(call.param("app_key")) || empty(call.param("user_id")) || empty(question)) {
                call.json("{\"error_code\":4000102,\"error\":\"app_key, user_id and question are required\"}");
                return;
            }
            synchronized (QUESTIONS) {
                Question q = new Question(call.param("app_key"), call.param("user_id"), call.param("contact"));
                q.posts.add(new Post(1, question));
                q.picture = call.part("Filedata");
                QUESTIONS.add(q);
            }
            call.json("{\"error_code\":0,\"is_ok\":1}");
        });
        StubServer.route("/openapi.360.cn/feedback/my_list.json", call -> {
            int ref = intParam(call, "id");
            boolean older = intParam(call, "dir") == 1;
            JSONArray threads = new JSONArray();
            synchronized (QUESTIONS) {
                for (int i = QUESTIONS.size() - 1; i >= 0 && threads.length() < PAGE; i--) {
                    Question q = QUESTIONS.get(i);
                    if (q.userId.equals(call.param("user_id")) && q.appKey.equals(call.param("app_key"))
                            && (older ? q.id < ref : q.id > ref)) {
                        Post last = q.posts.get(q.posts.size() - 1);
                        threads.put(new JSONObject().put("id", q.id).put("time", last.time)
                                .put("content", q.posts.get(0).content).put("status", q.status));
                    }
                }
            }
            call.json(new JSONObject().put("error_code", 0).put("threads", threads).toString());
        });
        StubServer.route("/openapi.360.cn/feedback/detail.json", call -> {
            Question q = find(intParam(call, "id"));
            if (q == null) {
                call.json("{\"error_code\":4000103,\"error\":\"no such question\"}");
                return;
            }
            int pid = intParam(call, "pid");
            boolean older = intParam(call, "dir") == 1;
            JSONArray posts = new JSONArray();
            int more = 0;
            synchronized (QUESTIONS) {
                List<Post> page = new ArrayList<Post>();
                for (Post p : q.posts) {
                    if (older ? p.id < pid : p.id > pid) {
                        page.add(p);
                    }
                }
                // the newest PAGE of them, oldest first
                int from = Math.max(0, page.size() - PAGE);
                more = from < page.size() && page.get(from).id > q.posts.get(0).id ? 1 : 0;
                for (Post p : page.subList(from, page.size())) {
                    posts.put(new JSONObject().put("id", p.id).put("time", p.time).put("content", p.content)
                            .put("type", p.type).put("atta_url", ""));
                }
                if (q.status == NEW_REPLY) {
                    q.status = REPLIED;
                }
            }
            call.json(new JSONObject().put("error_code", 0).put("posts", posts)
                    .put("last_id", q.posts.get(q.posts.size() - 1).id).put("more", more).toString());
        });
        StubServer.route("/api.example/feedback/add.json", call -> {
            Question q = find(intParam(call, "tid"));
            if (q == null || empty(call.param("question")) || !q.userId.equals(call.param("user_id"))) {
                call.json("{\"error_code\":4000103,\"error\":\"no such question\"}");
                return;
            }
            synchronized (QUESTIONS) {
                int inRow = 0;
                for (int i = q.posts.size() - 1; i >= 0 && q.posts.get(i).type == 1; i--) {
                    inRow++;
                }
                if (inRow >= MAX_FOLLOW_UPS) {
                    call.json("{\"error_code\":4009801,\"error\":\"Please wait for our reply before writing again.\"}");
                    return;
                }
                q.posts.add(new Post(1, call.param("question")));
                q.status = SENT;
            }
            call.json("{\"error_code\":0,\"is_ok\":1}");
        });
    }

    /** A staff reply to the question with that id (as the service desk would write it). */
    public static void reply(int questionId, String text) {
        synchronized (QUESTIONS) {
            Question q = find(questionId);
            q.posts.add(new Post(2, text));
            q.status = NEW_REPLY;
        }
    }

    /** The id of the newest question, or 0. */
    public static int lastQuestionId() {
        synchronized (QUESTIONS) {
            return QUESTIONS.isEmpty() ? 0 : QUESTIONS.get(QUESTIONS.size() - 1).id;
        }
    }

    /** The picture sent with the newest question, or null. */
    public static byte[] lastPicture() {
        synchronized (QUESTIONS) {
            return QUESTIONS.isEmpty() ? null : QUESTIONS.get(QUESTIONS.size() - 1).picture;
        }
    }

    public static void reset() {
        synchronized (QUESTIONS) {
            QUESTIONS.clear();
        }
    }

    private static Question find(int id) {
        synchronized (QUESTIONS) {
            for (Question q : QUESTIONS) {
                if (q.id == id) {
                    return q;
                }
            }
            return null;
        }
    }

    private static int intParam(Call call, String name) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
