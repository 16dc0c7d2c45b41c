/*
 * The backend replacement's users: register, log in, and the app's version check.
 */
package beebox.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

import static beebox.server.BeeBoxServer.fail;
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
