// Part of the backend stand-in (see Backend.java): the app's Settings paths.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

/** About/help/notice articles, feedback, the logged-in password change and the profile edit. */
final class SettingsRoutes {
    /** The profile fields the app edits (UserInfoActivity); the user's own members in family trees show them too. */
    private static final String[] FIELDS = {"username", "sys_desc"};

    static void register(Backend b) {
        Store s = b.store;
        b.route("/appnotice/about", q -> Reply.ok("获取成功", s.where("article", "kind", "about")));
        b.route("/appnotice/helpCenter", q -> Reply.ok("获取成功", s.where("article", "kind", "help")));
        b.route("/appnotice/notice", q -> Reply.ok("获取成功", s.where("article", "kind", "notice")));
        b.route("/appnotice/userOpinion", q -> {
            if (q.p("content").trim().isEmpty()) return Reply.fail("请填写反馈内容");
            JSONObject f = new JSONObject(true);
            for (String k : new String[]{"phone", "email", "content"}) f.put(k, q.p(k));
            f.put("created_at", AccountRoutes.now());
            s.insert("feedback", "id", f);
            return Reply.ok("反馈成功，感谢您的宝贵意见", null);
        });
        b.route("/applogin/update", q -> {
            JSONObject u = s.find("user", "sys_account_id", q.p("sys_account_id"));
            if (u == null) return Reply.fail("用户不存在，请重新登录");
            if (!q.p("oldPassword").equals(u.getString("password"))) return Reply.fail("原密码错误");
            if (q.p("newPassword").length() < 6) return Reply.fail("新密码不能少于6位");
            u.put("password", q.p("newPassword"));
            u.put("updated_at", AccountRoutes.now());
            return Reply.ok("密码修改成功", null);
        });
        b.route("/appuseredit/useredit", q -> {
            String id = q.p("sys_account_id");
            JSONObject u = s.find("user", "sys_account_id", id);
            if (u == null) return Reply.fail("用户不存在，请重新登录");
            for (String f : FIELDS) if (q.params.containsKey(f)) u.put(f, q.p(f));
            u.put("updated_at", AccountRoutes.now());
            for (JSONObject m : s.where("member", "info_account_id", id))
                for (String f : FIELDS) if (q.params.containsKey(f)) m.put(f, q.p(f));
            return Reply.ok("修改成功", AccountRoutes.view(u));
        });
    }
}
