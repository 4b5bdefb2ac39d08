/*
 * Stand-in for the sign-in service (passport methods, oauth2 authorize, trial accounts, real-name and
 * anti-addiction checks). Accounts live in memory.
 * Accounts: ACCOUNTS (name -> {md5 password, qid}); one is known at the start: name "demo", password
 * "demo123". Tests and other stand-ins add more with SignIn.addAccount(name, password) and go back to
 * the start with SignIn.resetAccounts(). A successful UserIntf.login sets the Q and T cookies that
 * signedIn(call) reads. Passport methods (login.platform.example/intf.php?method=...) are looked up
 * in METHODS: add one with METHODS.put("CommonAccount.xxx", handler) in register().
 */
package stubs;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SignIn {

    /** name -> {md5 password (lower-case hex), qid}. */
    public static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<String, String[]>();
    /** Q cookie -> name it signs in. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();
    /** Passport methods by name. */
    static final Map<String, StubServer.Handler> METHODS = new ConcurrentHashMap<String, StubServer.Handler>();
    /** true: UserIntf.login answers 5010 (captcha needed) until it gets CAPTCHA with the sc it gave. */
    public static volatile boolean sCaptchaOn;
    public static final String CAPTCHA = "1234";
    private static final String SC = "stubsc";
    private static final java.util.concurrent.atomic.AtomicInteger QIDS = new java.util.concurrent.atomic.AtomicInteger(1000001);
    /** A 1x1 PNG, the captcha image. */
    private static final String CAPTCHA_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    /** Adds (or replaces) an account; returns its qid. */
    public static String addAccount(String name, String password) {
        String qid = String.valueOf(QIDS.getAndIncrement());
        ACCOUNTS.put(name, new String[] { md5(password), qid });
        return qid;
    }

    /** Back to the start: only "demo" / "demo123", nobody signed in, no captcha. */
    public static void resetAccounts() {
        ACCOUNTS.clear();
        PHONES.clear();
        SESSIONS.clear();
        sCaptchaOn = false;
        addAccount("demo", "demo123");
    }

    /** The name the call's Q and T cookies sign in, or null. */
    static String signedIn(Call call) {
        String q = call.cookie("Q");
        return q == null || call.cookie("T") == null ? null : SESSIONS.get(q);
    }

    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String errno(int errno, String msg) {
        return "{\"errno\":" + errno + ",\"errmsg\":\"" + msg + "\"}";
    }

    private static String user(String name) {
        return "{\"qid\":\"" + ACCOUNTS.get(name)[1] + "\",\"username\":\"" + name + "\",\"nickname\":\"" + name
                + "\",\"loginemail\":\"" + (name.contains("@") ? name : "") + "\"}";
    }

    /** UserIntf.login: username, password (md5), sc + uc when a captcha was asked for. */
    private static void login(Call call) throws Exception {
        String name = call.param("username");
        String[] account = name == null ? null : ACCOUNTS.get(name);
        if (name == null || name.isEmpty()) {
            call.json(errno(5006, "user name empty"));
        } else if (sCaptchaOn && !(SC.equals(call.param("sc")) && CAPTCHA.equals(call.param("uc")))) {
            call.json(call.param("uc") == null ? errno(5010, "captcha needed") : errno(5011, "captcha wrong"));
        } else if (account == null) {
            call.json(errno(5007, "no such account"));
        } else if (!account[0].equalsIgnoreCase(call.param("password"))) {
            call.json(errno(5009, "wrong password"));
        } else {
            String q = java.util.UUID.randomUUID().toString().replace("-", "");
            SESSIONS.put(q, name);
            call.header("Set-Cookie", "Q=" + q + "; path=/").header("Set-Cookie", "T=t" + q + "; path=/");
            StubServer.log("signed in " + name);
            call.json("{\"errno\":0,\"errmsg\":\"\",\"user\":" + user(name) + "}");
        }
    }

    /** qid -> ID-card number of the user's real-name registration. */
    static final Map<String, String> ID_NUMBERS = new ConcurrentHashMap<String, String>();
    /** try_id cookie -> {name, qid, is_register} of a trial account. */
    static final Map<String, String[]> TRIALS = new ConcurrentHashMap<String, String[]>();
    private static final java.util.concurrent.atomic.AtomicInteger TRIAL_QIDS = new java.util.concurrent.atomic.AtomicInteger(3000000);

    /** qid -> bound phone (also a login name of the account while bound); phone -> last SMS code sent. */
    public static final Map<String, String> PHONES = new ConcurrentHashMap<String, String>();
    static final Map<String, String> SMS_CODES = new ConcurrentHashMap<String, String>();

    /** The last code sent to phone, as the phone shows it (also in the stub log). */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** Binds phone to the account name (as accountBind does). */
    public static void bindPhone(String name, String phone) {
        PHONES.put(ACCOUNTS.get(name)[1], phone);
        ACCOUNTS.put(phone, ACCOUNTS.get(name));
    }

    /** The signed-in account's qid when it is the call's qid, else null. */
    private static String ownQid(Call call) {
        String name = signedIn(call);
        String[] account = name == null ? null : ACCOUNTS.get(name);
        return account != null && account[1].equals(call.param("qid")) ? account[1] : null;
    }

    /** sendSmsCode, accountBind, delAccountBind (type 2 = phone), modifyUserName, checkAccountExist. */
    private static void phoneAndName() {
        METHODS.put("CommonAccount.sendSmsCode", call -> {
            String phone = call.param("account");
            if (phone == null || phone.isEmpty()) {
                call.json(errno(1107, "phone empty"));
            } else if (!phone.matches("1\\d{10}")) {
                call.json(errno(1100, "phone invalid"));
            } else if ("2".equals(call.param("condition")) && ACCOUNTS.containsKey(phone)) {
                call.json(errno(1106, "phone bound to an account"));
            } else {
                String code = String.format("%06d", new java.util.Random().nextInt(1000000));
                SMS_CODES.put(phone, code);
                StubServer.log("SMS to " + phone + ": 【360安全中心】您的校验码是" + code + "，请勿告诉他人。");
                call.json(errno(0, ""));
            }
        });
        METHODS.put("CommonAccount.accountBind", call -> {
            String qid = ownQid(call), phone = call.param("account"), code = call.param("smscode");
            if (qid == null) {
                call.json(errno(1029, "sign in again"));
            } else if (code == null || code.isEmpty()) {
                call.json(errno(1350, "sms code empty"));
            } else if (phone == null || !code.equals(SMS_CODES.get(phone))) {
                call.json(errno(1351, "sms code wrong"));
            } else if (ACCOUNTS.containsKey(phone)) {
                call.json(errno(1108, "phone bound to another account"));
            } else if (PHONES.containsKey(qid)) {
                call.json(errno(1040, "account has a phone"));
            } else {
                SMS_CODES.remove(phone);
                PHONES.put(qid, phone);
                ACCOUNTS.put(phone, ACCOUNTS.get(signedIn(call)));
                StubServer.log("bound " + phone + " to qid " + qid);
                call.json(errno(0, ""));
            }
        });
        METHODS.put("CommonAccount.delAccountBind", call -> {
            String qid = ownQid(call), phone = call.param("account");
            if (qid == null) {
                call.json(errno(307, "sign in again"));
            } else if (phone == null || !phone.equals(PHONES.get(qid))) {
                call.json(errno(1100, "not the bound phone"));
            } else {
                PHONES.remove(qid);
                ACCOUNTS.remove(phone);
                StubServer.log("unbound " + phone + " from qid " + qid);
                call.json(errno(0, ""));
            }
        });
        // a user name is set once, over a trial-style "360U..." name; 5018 = taken
        METHODS.put("UserIntf.modifyUserName", call -> {
            String name = signedIn(call), wanted = String.valueOf(call.param("username"));
            if (name == null) {
                call.json(errno(5016, "sign in again"));
            } else if (!name.toUpperCase().startsWith("360U")) {
                call.json(errno(5019, "name already set"));
            } else if (wanted.length() < 2) {
                call.json(errno(5020, "name too short"));
            } else if (wanted.length() > 14) {
                call.json(errno(5021, "name too long"));
            } else if (!wanted.matches("[0-9a-zA-Z\\u4e00-\\u9fa5_.]+")) {
                call.json(errno(5022, "name has special characters"));
            } else if (wanted.toUpperCase().startsWith("360U")) {
                call.json(errno(5023, "name starts with 360U"));
            } else if (ACCOUNTS.containsKey(wanted)) {
                call.json(errno(5018, "name taken"));
            } else {
                ACCOUNTS.put(wanted, ACCOUNTS.remove(name));
                SESSIONS.replaceAll((q, n) -> n.equals(name) ? wanted : n);
                StubServer.log("renamed " + name + " to " + wanted);
                call.json(errno(0, ""));
            }
        });
        // 1037 = taken, with free names close to it in "data"
        METHODS.put("CommonAccount.checkAccountExist", call -> {
            String account = String.valueOf(call.param("account"));
            if (!ACCOUNTS.containsKey(account)) {
                call.json(errno(0, ""));
                return;
            }
            org.json.JSONArray free = new org.json.JSONArray();
            for (int i = 1; free.length() < 3; i++) {
                if (!ACCOUNTS.containsKey(account + i)) {
                    free.put(account + i);
                }
            }
            call.json("{\"errno\":1037,\"errmsg\":\"account exists\",\"data\":" + free + "}");
        });
    }

    /**
     * CommonAccount.register and .trialRegister (the trial account's qid becomes the new account's):
     * account, type 1 e-mail / 4 name, password (md5). With sCaptchaOn it asks for the captcha too.
     */
    private static void registration() {
        StubServer.Handler register = call -> {
            String name = String.valueOf(call.param("account")), pwd = call.param("password");
            String tryQid = call.param("qid");
            String[] trial = null;
            for (String[] t : TRIALS.values()) {
                trial = t[1].equals(tryQid) ? t : trial;
            }
            if (sCaptchaOn && !(SC.equals(call.param("sc")) && CAPTCHA.equals(call.param("uc")))) {
                call.json(call.param("uc") == null ? errno(5010, "captcha needed") : errno(5011, "captcha wrong"));
            } else if (name.isEmpty() || pwd == null || pwd.isEmpty()) {
                call.json(errno(101, "missing params"));
            } else if (ACCOUNTS.containsKey(name)) {
                call.json("1".equals(call.param("type")) ? errno(237, "e-mail taken") : errno(213, "name taken"));
            } else if (tryQid != null && (trial == null || "yes".equals(trial[2]))) {
                call.json(errno(1, "no such trial account"));
            } else {
                String qid = addAccount(name, "");
                if (trial != null) {
                    trial[2] = "yes";
                    qid = trial[1];
                }
                ACCOUNTS.put(name, new String[] { pwd.toLowerCase(), qid });
                StubServer.log("registered " + name + " qid=" + qid);
                call.json("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"username\":\"" + name + "\",\"qid\":\"" + qid
                        + "\",\"loginemail\":\"" + (name.contains("@") ? name : "") + "\",\"password\":\"" + pwd + "\"}}");
            }
        };
        METHODS.put("CommonAccount.register", register);
        METHODS.put("CommonAccount.trialRegister", register);
    }

    private SignIn() {
    }

    static void register() {
        resetAccounts();
        METHODS.put("UserIntf.login", SignIn::login);
        phoneAndName();
        registration();
        METHODS.put("UserIntf.getCaptcha", call -> call.header("sc", SC).send(200, "image/png",
                java.util.Base64.getDecoder().decode(CAPTCHA_PNG)));
        METHODS.put("CommonAccount.getUserInfo", call -> {
            String name = signedIn(call);
            call.json(name == null ? errno(1, "not signed in") : "{\"errno\":0,\"data\":" + user(name) + "}");
        });
        METHODS.put("CommonAccount.getSecurityInfo", call -> call.json(signedIn(call) == null
                ? errno(1, "not signed in") : "{\"errno\":0,\"secmobile\":\""
                + PHONES.getOrDefault(String.valueOf(call.param("qid")), "") + "\",\"secemail\":\"\"}"));
        StubServer.route("/login.platform.example/intf.php", call -> {
            StubServer.Handler method = METHODS.get(String.valueOf(call.param("method")));
            if (method == null) {
                call.json(errno(5099, "unknown method"));
            } else {
                method.handle(call);
            }
        });
        // authorize by the Q/T cookies: 302 to oob?code=..&state=..
        StubServer.route("/openapi.360.cn/oauth2/authorize.json", call -> {
            if (signedIn(call) == null) {
                call.json("{\"error_code\":\"4010207\",\"error\":\"not signed in\"}");
                return;
            }
            String code = "c" + java.util.UUID.randomUUID().toString().replace("-", "");
            call.redirect("oob?code=" + code + "&state=" + call.param("state"));
        });
        // anti-addiction: status 0 = no real name, 1 = under 18, 2 = adult, by the registered birth date
        StubServer.route("/openapi.360.cn/user/check_authentication.json", call -> {
            String qid = call.param("qids");
            if (call.param("access_token") == null || call.param("access_token").isEmpty()) {
                call.json("{\"error_code\":\"4010201\",\"error\":\"access token missing\"}");
                return;
            }
            String id = qid == null ? null : ID_NUMBERS.get(qid);
            int status = 0;
            if (id != null) {
                Calendar adult = Calendar.getInstance();
                adult.add(Calendar.YEAR, -18);
                String adultDay = String.format("%1$tY%1$tm%1$td", adult);
                status = id.substring(6, 14).compareTo(adultDay) <= 0 ? 2 : 1;
            }
            call.json("{\"ret\":[{\"qid\":\"" + qid + "\",\"status\":\"" + status + "\"}]}");
        });
        // real name: qid 1000 only asks whether real names are required (yes); code 999 = accepted
        StubServer.route("/openapi.360.cn/internal/authentication.json", call -> {
            String qid = call.param("qid");
            String id = call.param("id");
            String code = "999";
            String msg = "实名认证成功";
            if (qid == null || qid.isEmpty() || "null".equals(qid)) {
                code = "1";
                msg = "账号不存在";
            } else if (call.param("name") == null || call.param("name").isEmpty() || id == null
                    || !id.matches("\\d{17}[\\dXx]")) {
                code = "2";
                msg = "姓名或身份证号码有误";
            } else if (!"1000".equals(qid)) {
                ID_NUMBERS.put(qid, id);
            }
            StubServer.log("real name qid=" + qid + " code=" + code);
            call.json("{\"ret\":{\"switch\":\"1\",\"prompt\":\"1\",\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}}");
        });
        // trial accounts: a new one without a known try_id cookie, else the same one again
        StubServer.route("/openapi.example/internal/get_mobile_trial_qid.json", call -> {
            String tryId = call.cookie("try_id");
            String[] trial = tryId == null ? null : TRIALS.get(tryId);
            if (trial == null) {
                String qid = String.valueOf(TRIAL_QIDS.incrementAndGet());
                tryId = java.util.UUID.randomUUID().toString().replace("-", "");
                trial = new String[] {"360U" + qid, qid, "no"};
                TRIALS.put(tryId, trial);
            }
            StubServer.log("trial " + trial[0] + " qid=" + trial[1] + " is_register=" + trial[2]);
            call.header("Set-Cookie", "try_id=" + tryId + "; path=/");
            call.json("{\"name\":\"" + trial[0] + "\",\"id\":\"" + trial[1] + "\",\"is_register\":\"" + trial[2] + "\"}");
        });
    }
}
