// Part of the backend stand-in (see Backend.java): the app's Tree paths.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A family's members as its viewer sees them, deleting and editing a member, and member stories (timelines). */
final class TreeRoutes {
    private static final String[] MEMBER_EDIT = {"username", "nickname", "sex", "birthday", "dday", "birth_place", "sys_desc"};
    /** The story fields the story screens send (member stories here, my stories in AlbumRoutes). */
    static final String[] STORY_FIELDS = {"timeline_event_title", "timeline_event_desc", "timeline_event_location",
            "timeline_event_time", "timeline_attach_url", "shared_flg"};

    static void register(Backend b) {
        Store s = b.store;
        Route members = q -> {
            JSONObject fam = s.find("family", "id", q.p("family_tree_id"));
            if (fam == null) return Reply.fail("家谱不存在");
            return Reply.ok("获取成功", members(s, fam, q.p("account_id")));
        };
        b.route("/appFamilyTree/getFamilyTree", members);
        b.route("/appFamilyMember/getFamilyMember", members);
        b.route("/appfamilyuser/deleteMember", q -> {
            JSONObject fam = s.find("family", "id", q.p("family_tree_id")), m = member(s, fam, q.p("memberId"));
            if (m == null) return Reply.fail("成员不存在");
            if (!inFamily(s, fam, q.p("sys_account_id"))) return Reply.fail("无操作权限");
            if (!canDelete(fam, m)) return Reply.fail("该成员不能删除");
            String id = m.getString("memberId");
            s.remove("member", "memberId", id);
            for (JSONObject o : s.where("member", "family_tree_id", fam.getString("id"))) {
                if (id.equals(o.getString("father_id"))) o.put("father_id", "");
                if (id.equals(o.getString("mother_id"))) o.put("mother_id", "");
                List<String> sp = new ArrayList<>();
                for (String x : str(o.getString("spouse_id")).split(",")) if (!x.isEmpty() && !x.equals(id)) sp.add(x);
                o.put("spouse_id", String.join(",", sp));
            }
            for (JSONObject st : s.where("story", "timeline_id", m.getString("timeline_id"))) deleteStory(s, st);
            return Reply.ok("删除成功", null);
        });
        b.route("/appuseredit/memberedit", q -> {
            JSONObject fam = s.find("family", "id", q.p("family_tree_id")), m = member(s, fam, q.p("memberId"));
            String uid = q.p("sys_account_id");
            if (m == null) return Reply.fail("成员不存在");
            if (!inFamily(s, fam, uid)) return Reply.fail("无操作权限");
            String acc = str(m.getString("info_account_id"));
            if (!acc.isEmpty() && !acc.equals(uid)) return Reply.fail("该成员已经注册，无法操作");
            if (q.p("username").trim().isEmpty()) return Reply.fail("请填写姓名");
            JSONObject u = acc.isEmpty() ? null : s.find("user", "sys_account_id", acc);
            for (String f : MEMBER_EDIT)
                if (q.params.containsKey(f)) {
                    for (JSONObject o : acc.isEmpty() ? Collections.singletonList(m) : s.where("member", "info_account_id", acc)) o.put(f, q.p(f));
                    if (u != null) u.put(f, q.p(f));
                }
            return Reply.ok("修改成功", null);
        });
        b.route("/appStory/getTimeEvent", q -> {
            List<JSONObject> l = s.where("story", "timeline_id", q.p("timeline_id"));
            l.sort((x, y) -> {
                int c = str(y.getString("timeline_event_time")).compareTo(str(x.getString("timeline_event_time")));
                return c != 0 ? c : Long.compare(y.getLongValue("timeline_event_id"), x.getLongValue("timeline_event_id"));
            });
            return Reply.ok("获取成功", l);
        });
        b.route("/appStory/insertMemberStory", q -> {
            String err = memberStoryRule(s, q, q.p("timeline_id"));
            if (err != null) return Reply.fail(err);
            JSONObject st = new JSONObject(true);
            st.put("timeline_id", q.p("timeline_id"));
            st.put("account_id", q.p("sys_account_id"));
            for (String f : STORY_FIELDS) st.put(f, q.p(f));
            st.put("created_at", AccountRoutes.now());
            s.insert("story", "timeline_event_id", st);
            return Reply.ok("添加成功", st);
        });
        b.route("/appStory/updateMemberStory", q -> {
            JSONObject st = s.find("story", "timeline_event_id", q.p("timeline_event_id"));
            if (st == null || !st.getString("timeline_id").equals(q.p("timeline_id"))) return Reply.fail("故事不存在");
            String err = memberStoryRule(s, q, q.p("timeline_id"));
            if (err != null) return Reply.fail(err);
            for (String f : STORY_FIELDS) st.put(f, q.p(f));
            return Reply.ok("修改成功", st);
        });
        b.route("/appStory/deleteStory", q -> {
            JSONObject st = s.find("story", "timeline_event_id", q.p("timeline_event_id"));
            if (st == null || !st.getString("timeline_id").equals(q.p("timeline_id"))) return Reply.fail("故事不存在");
            String err = "2".equals(q.p("type")) ? memberStoryRule(s, q, st.getString("timeline_id"))
                    : st.getString("account_id").equals(q.p("sys_account_id")) ? null : "无操作权限";
            if (err != null) return Reply.fail(err);
            deleteStory(s, st);
            return Reply.ok("删除成功", null);
        });
    }

    /** The family's members; isInfamily and memberCanDelete as the viewer account sees them. */
    static List<JSONObject> members(Store s, JSONObject fam, String viewer) {
        boolean in = inFamily(s, fam, viewer);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : s.where("member", "family_tree_id", fam.getString("id"))) {
            JSONObject r = new JSONObject(true);
            r.putAll(m);
            r.put("family_code", fam.getString("family_code"));
            r.put("createUserId", fam.getString("account_id"));
            r.put("star", fam.getString("star"));
            r.put("isInfamily", String.valueOf(in));
            r.put("memberCanDelete", String.valueOf(in && canDelete(fam, m)));
            l.add(r);
        }
        return l;
    }

    /** The account created the family or is one of its registered members. */
    static boolean inFamily(Store s, JSONObject fam, String account) {
        if (fam == null || account.isEmpty()) return false;
        if (account.equals(fam.getString("account_id"))) return true;
        for (JSONObject m : s.where("member", "info_account_id", account))
            if (fam.getString("id").equals(m.getString("family_tree_id"))) return true;
        return false;
    }

    /** Registered members and the family's focus member stay. */
    private static boolean canDelete(JSONObject fam, JSONObject m) {
        return str(m.getString("info_account_id")).isEmpty() && !m.getString("memberId").equals(fam.getString("star"));
    }

    /** The member with the id when it is in the family, else null. */
    static JSONObject member(Store s, JSONObject fam, String id) {
        JSONObject m = s.find("member", "memberId", id);
        return fam == null || m == null || !fam.getString("id").equals(m.getString("family_tree_id")) ? null : m;
    }

    /** Who may write a member's stories: a family member, on a member not registered or registered as themselves. */
    private static String memberStoryRule(Store s, Req q, String timeline) {
        JSONObject fam = s.find("family", "id", q.p("family_tree_id")), m = null;
        for (JSONObject o : s.where("member", "timeline_id", timeline))
            if (fam != null && fam.getString("id").equals(o.getString("family_tree_id"))) m = o;
        if (m == null) return "成员不存在";
        if (!inFamily(s, fam, q.p("sys_account_id"))) return "无操作权限";
        String acc = str(m.getString("info_account_id"));
        if (!acc.isEmpty() && !acc.equals(q.p("sys_account_id"))) return "该成员已经注册，无法操作";
        if (q.params.containsKey("timeline_event_title") && q.p("timeline_event_title").trim().isEmpty()) return "请填写故事名字";
        return null;
    }

    /** Removes the story and the stored photos it lists. */
    private static void deleteStory(Store s, JSONObject st) {
        s.remove("story", "timeline_event_id", st.getString("timeline_event_id"));
        for (String k : str(st.getString("timeline_attach_url")).split(","))
            if (!k.isEmpty()) s.removeFile(k);
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }
}
