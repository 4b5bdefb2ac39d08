/*
 * Stand-in for the sign-in service (passport methods, oauth2 authorize, trial accounts, real-name and
 * anti-addiction checks). Accounts live in memory.
 */
package stubs;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SignIn {

    /** qid -> ID-card number of the user's real-name registration. */
    static final Map<String, String> ID_NUMBERS = new ConcurrentHashMap<String, String>();

    private SignIn() {
    }

    static void register() {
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
    }
}
