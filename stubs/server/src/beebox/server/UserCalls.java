/*
 * The backend replacement's users: register, log in, passwords reset or changed with an SMS code,
 * feedback, and the app's version check. The SMS code is kept in the "smscodes" table and printed
 * on the console, as no SMS can be sent.
 */
package beebox.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.now;
import static beebox.server.BeeBoxServer.ok;

class UserCalls {

    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(BeeBoxServer s) {
        s.on("userLogin", p -> {
            JSONObject user = s.find("users", "regmobile", p.get("mobile"));
            if (user == null) {
                return fail("该手机号未注册");
            }
            if (!user.getString("password").equals(p.get("password"))) {
                return fail("密码错误");
            }
            return ok("登录成功", login(s, user));
        });
        s.on("userRegister", p -> {
            String mobile = p.get("mobile");
            if (isEmpty(mobile) || isEmpty(p.get("password"))) {
                return fail("请输入手机号和密码");
            }
            if (s.find("users", "regmobile", mobile) != null) {
                return fail("该手机号已注册");
            }
            String inviter = p.get("privatecode");
            if (!isEmpty(inviter) && s.find("users", "privatecode", inviter) == null) {
                return fail("邀请码不存在");
            }
            JSONObject user = new JSONObject(true);
            String id = s.nextId("users");
            user.put("id", id);
            user.put("userno", String.format("BX%06d", Integer.parseInt(id)));
            user.put("regmobile", mobile);
            user.put("password", p.get("password"));
            user.put("nickname", isEmpty(p.get("nickname")) ? mobile : p.get("nickname"));
            user.put("chatid", "bx" + mobile);
            user.put("privatecode", privatecode(s));
            user.put("useravatar", "avatar.png");
            user.put("userType", "普通用户");
            user.put("inviter", inviter == null ? "" : inviter);
            s.table("users").add(user);
            return ok("注册成功", login(s, user));
        });
        s.on("findUserPwd", p -> password(s, s.find("users", "regmobile", p.get("mobile")), p));
        s.on("updateUserPwd", p -> {
            JSONObject user = s.find("users", "id", p.get("userId"));
            return password(s, user != null && user.getString("regmobile").equals(p.get("mobile")) ? user : null, p);
        });
        s.on("addFeedBack", p -> {
            if (s.find("users", "userno", p.get("userNo")) == null) {
                return fail("用户不存在");
            }
            if (p.get("content") == null || p.get("content").trim().isEmpty()) {
                return fail("请输入反馈内容");
            }
            JSONObject feedback = new JSONObject(true);
            feedback.put("id", s.nextId("feedbacks"));
            feedback.put("userno", p.get("userNo"));
            feedback.put("content", p.get("content"));
            feedback.put("createtime", now());
            s.table("feedbacks").add(feedback);
            return ok("感谢您的反馈", null);
        });
        s.on("checkVersion", p -> {
            JSONObject latest = s.db.getJSONObject("version");
            if (latest != null && compare(p.get("versionId"), latest.getString("versionno")) < 0) {
                JSONObject release = (JSONObject) latest.clone();
                release.put("versionurl", s.url(latest.getString("versionurl")));
                return ok("有新版本可以更新", release);
            }
            return ok("已是最新版本", null);
        });
    }

    /**
     * Empty vcode and newPwd: a new code for the user's mobile, kept and "sent". Otherwise the
     * kept code must match; the password is set and the code used up.
     */
    private static JSONObject password(BeeBoxServer s, JSONObject user, Map<String, String> p) {
        if (user == null) {
            return fail("该手机号未注册");
        }
        String mobile = user.getString("regmobile");
        JSONObject sent = s.find("smscodes", "mobile", mobile);
        if (isEmpty(p.get("vcode")) && isEmpty(p.get("newPwd"))) {
            if (sent == null) {
                sent = new JSONObject(true);
                sent.put("mobile", mobile);
                s.table("smscodes").add(sent);
            }
            sent.put("vcode", String.format("%06d", new Random().nextInt(1000000)));
            System.out.println("SMS to " + mobile + ": 您的验证码是 " + sent.getString("vcode"));
            return ok("验证码已发送", null);
        }
        if (sent == null || !sent.getString("vcode").equals(p.get("vcode"))) {
            return fail("验证码错误");
        }
        if (isEmpty(p.get("newPwd"))) {
            return fail("请输入新密码");
        }
        s.table("smscodes").remove(sent);
        user.put("password", p.get("newPwd"));
        return ok("修改成功", null);
    }

    /** The user as the app keeps it after a login: every UserLogin field, no password. */
    private static JSONObject login(BeeBoxServer s, JSONObject user) {
        JSONObject data = new JSONObject(true);
        for (String field : new String[]{"id", "userno", "regmobile", "nickname", "chatid", "privatecode", "userType"}) {
            data.put(field, user.getString(field));
        }
        data.put("useravatar", s.url(user.getString("useravatar")));
        data.put("useravator", s.url(user.getString("useravatar")));
        return data;
    }

    private static String privatecode(BeeBoxServer s) {
        Random random = new Random();
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                b.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            }
            code = b.toString();
        } while (s.find("users", "privatecode", code) != null);
        return code;
    }

    /** Compares versions such as "V3.1.0" number by number. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
