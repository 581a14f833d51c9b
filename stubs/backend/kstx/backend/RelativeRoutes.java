// Part of the backend stand-in (see Backend.java): the app's Relative paths.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

/** Adding a parent, a spouse or a child to a family member, linked by father_id, mother_id and spouse_id (comma-separated). */
final class RelativeRoutes {
    private static final String[] FIELDS = {"username", "nickname", "sex", "user_img", "birthday", "dday", "birth_place", "sys_desc"};

    static void register(Backend b) {
        Store s = b.store;
        b.route("/appFamilyMember/getParents", q -> {
            JSONObject fam = s.find("family", "id", q.p("family_tree_id")), self = TreeRoutes.member(s, fam, q.p("self_id"));
            String err = check(s, q, fam, self);
            if (err != null) return Reply.fail(err);
            boolean father = "1".equals(q.p("sex"));
            String slot = father ? "father_id" : "mother_id";
            if (!str(self, slot).isEmpty()) return Reply.fail(father ? "该成员已有父亲" : "该成员已有母亲");
            JSONObject m = create(s, fam, q);
            self.put(slot, id(m));
            JSONObject other = s.find("member", "memberId", str(self, father ? "mother_id" : "father_id"));
            if (other != null) marry(m, other);
            return Reply.ok("添加成功", m);
        });
        b.route("/appFamilyMember/getSpouse", q -> {
            JSONObject fam = s.find("family", "id", q.p("family_tree_id")), self = TreeRoutes.member(s, fam, q.p("self_id"));
            String err = check(s, q, fam, self);
            if (err != null) return Reply.fail(err);
            JSONObject m = create(s, fam, q);
            marry(m, self);
            String slot = "1".equals(m.getString("sex")) ? "father_id" : "mother_id";
            for (String c : q.p("childrenid").split(",")) {
                JSONObject child = s.find("member", "memberId", c);
                if (child != null && (id(self).equals(child.getString("father_id")) || id(self).equals(child.getString("mother_id"))))
                    child.put(slot, id(m));
            }
            return Reply.ok("添加成功", m);
        });
        b.route("/appFamilyMember/getChildren", q -> {
            JSONObject fam = s.find("family", "id", q.p("family_tree_id")), self = TreeRoutes.member(s, fam, q.p("self_id"));
            String err = check(s, q, fam, self);
            if (err != null) return Reply.fail(err);
            JSONObject m = create(s, fam, q);
            boolean selfFather = "1".equals(q.p("memberSex").isEmpty() ? self.getString("sex") : q.p("memberSex"));
            m.put(selfFather ? "father_id" : "mother_id", id(self));
            String other = q.p("spouseid");
            if (!other.isEmpty() && ("," + str(self, "spouse_id") + ",").contains("," + other + ","))
                m.put(selfFather ? "mother_id" : "father_id", other);
            return Reply.ok("添加成功", m);
        });
    }

    /** The member is in the family (self: TreeRoutes.member), the account belongs to it, and the new member has a name. */
    private static String check(Store s, Req q, JSONObject fam, JSONObject self) {
        if (self == null) return "成员不存在";
        if (!TreeRoutes.inFamily(s, fam, q.p("account_id"))) return "无操作权限";
        if (q.p("username").trim().isEmpty()) return "请填写姓名";
        return null;
    }

    private static JSONObject create(Store s, JSONObject fam, Req q) {
        JSONObject p = new JSONObject();
        for (String f : FIELDS) p.put(f, q.p(f));
        if (!"1".equals(q.p("livenow"))) p.put("dday", "");
        return AccountRoutes.newMember(s, fam, p);
    }

    private static void marry(JSONObject a, JSONObject b) {
        link(a, id(b));
        link(b, id(a));
    }

    private static void link(JSONObject m, String id) {
        String sp = str(m, "spouse_id");
        if (!("," + sp + ",").contains("," + id + ",")) m.put("spouse_id", sp.isEmpty() ? id : sp + "," + id);
    }

    private static String id(JSONObject m) {
        return m.getString("memberId");
    }

    private static String str(JSONObject m, String f) {
        String v = m.getString(f);
        return v == null ? "" : v;
    }
}
