// Part of the backend stand-in (see Backend.java): the app's Account paths.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/** Register (new family tree, or joining one by an invite code "familyCode-memberId"), login, password reset. */
final class AccountRoutes {
    static final int INVITE_POINTS = 10;

    static void register(Backend b) {
        Store s = b.store;
        b.route("/appregister/getVerification", q -> {
            String phone = q.p("phone"), type = q.p("codeType");
            if (!phone.matches("1\\d{10}")) return Reply.fail("手机号码格式不正确");
            boolean has = s.find("user", "phone", phone) != null;
            if ("1".equals(type) && has) return Reply.fail("该手机号已注册，请直接登录");
            if ("2".equals(type) && !has) return Reply.fail("该手机号尚未注册");
            if (!"1".equals(type) && !"2".equals(type)) return Reply.fail("验证码类型错误");
            Sms.send(phone, type);
            return Reply.ok("验证码已发送，请注意查收", null);
        });
        b.route("/appregister/register", q -> register(s, q));
        b.route("/applogin/login", q -> {
            JSONObject u = s.find("user", "phone", q.p("phone"));
            if (u == null) return Reply.fail("该手机号尚未注册");
            if (!q.p("password").equals(u.getString("password"))) return Reply.fail("密码错误");
            return Reply.ok("登录成功", view(u));
        });
        b.route("/applogin/updatepassword", q -> {
            String phone = q.p("phone");
            JSONObject u = s.find("user", "phone", phone);
            if (u == null) return Reply.fail("该手机号尚未注册");
            if (q.p("password").length() < 6) return Reply.fail("密码不能少于6位");
            if (!Sms.use(phone, "2", q.p("code"))) return Reply.fail("验证码错误");
            u.put("password", q.p("password"));
            u.put("updated_at", now());
            return Reply.ok("密码修改成功", null);
        });
    }

    private static JSONObject register(Store s, Req q) {
        String phone = q.p("phone"), code = q.p("family_code").trim();
        if (!phone.matches("1\\d{10}")) return Reply.fail("手机号码格式不正确");
        if (s.find("user", "phone", phone) != null) return Reply.fail("该手机号已注册，请直接登录");
        if (q.p("password").length() < 6) return Reply.fail("密码不能少于6位");
        JSONObject fam = null, mem = null;
        if (!code.isEmpty()) {
            JSONObject[] invited = FamilyRoutes.invited(s, code);
            if (invited == null) return Reply.fail("邀请码无效，请核对后再试");
            fam = invited[0];
            mem = invited[1];
            if (!empty(mem.getString("info_account_id"))) return Reply.fail("该成员已注册，邀请码已失效");
        }
        if (!Sms.use(phone, "1", q.p("code"))) return Reply.fail("验证码错误");
        JSONObject u = new JSONObject(true);
        u.put("phone", phone);
        u.put("password", q.p("password"));
        u.put("sex", "2".equals(q.p("sex")) ? "2" : "1");
        String name = mem == null || empty(mem.getString("username")) ? phone : mem.getString("username");
        u.put("username", name);
        u.put("nickname", mem == null || empty(mem.getString("nickname")) ? name : mem.getString("nickname"));
        u.put("user_img", mem == null ? "" : mem.getString("user_img"));
        u.put("timeline_id", s.newId());
        u.put("created_at", now());
        u.put("updated_at", now());
        String uid = s.insert("user", "sys_account_id", u).getString("sys_account_id");
        if (mem != null) {
            mem.put("info_account_id", uid);
            mem.put("info_timeline_id", u.getString("timeline_id"));
            JSONObject p = new JSONObject(true);
            p.put("sys_account_id", fam.getString("account_id"));
            p.put("integral", String.valueOf(INVITE_POINTS));
            p.put("type", "invite");
            p.put("description", "邀请亲人注册");
            p.put("from_account_id", uid);
            p.put("created_at", now());
            s.insert("integral", "id", p);
        } else fam = FamilyRoutes.create(s, u, phone + "的家谱", "");
        u.put("family_tree_id", fam.getString("id"));
        u.put("star", mem == null ? fam.getString("star") : mem.getString("memberId"));
        u.put("defaultFamilyCreateUserID", fam.getString("account_id"));
        return Reply.ok("注册成功", view(u));
    }

    /** A member row of the family for the person in p (FamilyMember's JSON names). */
    static JSONObject newMember(Store s, JSONObject fam, JSONObject p) {
        JSONObject m = new JSONObject(true);
        m.put("family_tree_id", fam.getString("id"));
        m.put("family_code", fam.getString("family_code"));
        m.put("createUserId", fam.getString("account_id"));
        m.put("star", fam.getString("star"));
        for (String f : new String[]{"username", "nickname", "sex", "user_img", "birthday", "dday", "birth_place", "sys_desc",
                "father_id", "mother_id", "spouse_id", "info_account_id", "info_timeline_id"})
            m.put(f, p.containsKey(f) ? p.getString(f) : "");
        m.put("timeline_id", s.newId());
        m.put("isInfamily", "true");
        m.put("memberCanDelete", "true");
        return s.insert("member", "memberId", m);
    }

    /** The user row as the app gets it: without the password. */
    static JSONObject view(JSONObject u) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(u));
        v.remove("password");
        return v;
    }

    static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
