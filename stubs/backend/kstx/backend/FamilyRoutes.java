// Part of the backend stand-in (see Backend.java): the app's Family paths.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/** The user's families: list, default, edit, delete, create, join with a code "familyCode-memberId". */
final class FamilyRoutes {
    private static final Random rnd = new Random();

    static void register(Backend b) {
        Store s = b.store;
        b.route("/appfamilyuser/familyuser", q -> {
            JSONObject u = s.find("user", "sys_account_id", q.p("sys_account_id"));
            if (u == null) return Reply.fail("用户不存在");
            return Reply.ok("获取成功", families(s, u.getString("sys_account_id")));
        });
        b.route("/appfamilyuser/defultFamilyTree", q -> {
            JSONObject u = s.find("user", "sys_account_id", q.p("sys_account_id"));
            JSONObject fam = s.find("family", "id", q.p("family_tree_id"));
            if (u == null || !TreeRoutes.inFamily(s, fam, u.getString("sys_account_id"))) return Reply.fail("家谱不存在");
            setDefault(s, u, fam);
            return Reply.ok("已设为默认家谱", AccountRoutes.view(u));
        });
        b.route("/appfamilyuser/updateFamilyTree", q -> {
            JSONObject fam = own(s, q);
            if (fam == null) return Reply.fail("只有家谱创建者可以修改");
            if (q.p("title").trim().isEmpty()) return Reply.fail("家谱名称不能为空");
            fam.put("title", q.p("title").trim());
            fam.put("description", q.p("description"));
            return Reply.ok("修改成功", fam);
        });
        b.route("/appfamilyuser/deleteFamilyTree", q -> {
            JSONObject fam = own(s, q), u = s.find("user", "sys_account_id", q.p("sys_account_id"));
            if (fam == null) return Reply.fail("只有家谱创建者可以删除");
            String id = fam.getString("id");
            if (id.equals(u.getString("family_tree_id"))) return Reply.fail("默认家谱不能删除");
            s.remove("family", "id", id);
            s.remove("member", "family_tree_id", id);
            for (JSONObject o : s.where("user", "family_tree_id", id)) {
                List<JSONObject> left = families(s, o.getString("sys_account_id"));
                if (left.isEmpty()) {
                    o.put("family_tree_id", "");
                    o.put("star", "");
                    o.put("defaultFamilyCreateUserID", "");
                } else setDefault(s, o, left.get(0));
            }
            return Reply.ok("删除成功", null);
        });
        b.route("/appCreateFamilyTree/createFamilyTree", q -> {
            JSONObject u = s.find("user", "sys_account_id", q.p("sys_account_id"));
            if (u == null) return Reply.fail("用户不存在");
            if (q.p("title").trim().isEmpty()) return Reply.fail("家谱名称不能为空");
            return Reply.ok("创建成功", create(s, u, q.p("title").trim(), q.p("description")));
        });
        b.route("/appCreateFamilyTree/createFamilyTreeInvite", q -> {
            JSONObject u = s.find("user", "sys_account_id", q.p("sys_account_id"));
            if (u == null) return Reply.fail("用户不存在");
            JSONObject[] invited = invited(s, q.p("family_code").trim());
            if (invited == null) return Reply.fail("家谱编号有误，请核对后再试");
            JSONObject fam = invited[0], mem = invited[1];
            if (TreeRoutes.inFamily(s, fam, u.getString("sys_account_id"))) return Reply.fail("您已是该家谱的成员");
            if (AccountRoutes.empty(mem.getString("info_account_id"))) {
                mem.put("info_account_id", u.getString("sys_account_id"));
                mem.put("info_timeline_id", u.getString("timeline_id"));
            } else join(s, fam, u, q.p("sex"));
            return Reply.ok("加入家谱成功", fam);
        });
    }

    /** Families where the user is a member or the creator, oldest first. */
    static List<JSONObject> families(Store s, String uid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : s.table("family")) {
            boolean in = uid.equals(f.getString("account_id"));
            for (JSONObject m : s.where("member", "family_tree_id", f.getString("id")))
                in |= uid.equals(m.getString("info_account_id"));
            if (in) l.add(f);
        }
        return l;
    }

    /** The family and member {fam, mem} that an invite code "familyCode-memberId" names; null when it names no member of that family. */
    static JSONObject[] invited(Store s, String code) {
        int d = code.lastIndexOf('-');
        JSONObject fam = d > 0 ? s.find("family", "family_code", code.substring(0, d)) : null;
        JSONObject mem = fam == null ? null : s.find("member", "memberId", code.substring(d + 1));
        return mem == null || !fam.getString("id").equals(mem.getString("family_tree_id")) ? null : new JSONObject[]{fam, mem};
    }

    /** A new family created by the user, with the user's own member (not deletable) as its focus. */
    static JSONObject create(Store s, JSONObject u, String title, String description) {
        JSONObject fam = new JSONObject(true);
        fam.put("title", title);
        fam.put("family_code", familyCode(s));
        fam.put("account_id", u.getString("sys_account_id"));
        fam.put("createtime", AccountRoutes.now());
        fam.put("description", description);
        fam.put("thumb", "");
        fam.put("thumbthumb", "");
        s.insert("family", "id", fam);
        JSONObject mem = join(s, fam, u, u.getString("sex"));
        mem.put("memberCanDelete", "false");
        fam.put("star", mem.getString("memberId"));
        mem.put("star", mem.getString("memberId"));
        return fam;
    }

    /** The family of the request when the user of the request created it. */
    private static JSONObject own(Store s, Req q) {
        JSONObject fam = s.find("family", "id", q.p("family_tree_id"));
        return fam != null && q.p("sys_account_id").equals(fam.getString("account_id")) ? fam : null;
    }

    /** The user's default family and its focus: the user's own member there, else the family's. */
    private static void setDefault(Store s, JSONObject u, JSONObject fam) {
        String star = fam.getString("star");
        for (JSONObject m : s.where("member", "family_tree_id", fam.getString("id")))
            if (u.getString("sys_account_id").equals(m.getString("info_account_id"))) star = m.getString("memberId");
        u.put("family_tree_id", fam.getString("id"));
        u.put("star", star);
        u.put("defaultFamilyCreateUserID", fam.getString("account_id"));
    }

    /** A new member of the family for the user (AccountRoutes.newMember), bound to the account. */
    private static JSONObject join(Store s, JSONObject fam, JSONObject u, String sex) {
        JSONObject p = new JSONObject(new LinkedHashMap<>(u));
        p.put("sex", AccountRoutes.empty(sex) ? u.getString("sex") : sex);
        p.put("info_account_id", u.getString("sys_account_id"));
        p.put("info_timeline_id", u.getString("timeline_id"));
        return AccountRoutes.newMember(s, fam, p);
    }

    private static String familyCode(Store s) {
        String c;
        do c = String.valueOf(100000 + rnd.nextInt(900000)); while (s.find("family", "family_code", c) != null);
        return c;
    }
}
