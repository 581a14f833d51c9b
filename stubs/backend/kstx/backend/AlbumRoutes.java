// Part of the backend stand-in (see Backend.java): the app's Album paths.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/** My stories (the account's own timeline), my albums and their photos, and the points for a share. */
final class AlbumRoutes {
    static final int SHARE_POINTS = 2;

    static void register(Backend b) {
        Store s = b.store;
        b.route("/appStory/insertUserStory", q -> {
            JSONObject u = s.find("user", "sys_account_id", q.p("sys_account_id"));
            if (u == null || !u.getString("timeline_id").equals(q.p("timeline_id"))) return Reply.fail("无操作权限");
            if (q.p("timeline_event_title").trim().isEmpty()) return Reply.fail("请填写故事名字");
            JSONObject st = new JSONObject(true);
            st.put("timeline_id", q.p("timeline_id"));
            st.put("account_id", q.p("sys_account_id"));
            for (String f : TreeRoutes.STORY_FIELDS) st.put(f, q.p(f));
            st.put("created_at", AccountRoutes.now());
            return Reply.ok("添加成功", s.insert("story", "timeline_event_id", st));
        });
        b.route("/appStory/updateAccountStory", q -> {
            JSONObject st = s.find("story", "timeline_event_id", q.p("timeline_event_id"));
            if (st == null || !st.getString("timeline_id").equals(q.p("timeline_id"))) return Reply.fail("故事不存在");
            if (!st.getString("account_id").equals(q.p("sys_account_id"))) return Reply.fail("无操作权限");
            if (q.p("timeline_event_title").trim().isEmpty()) return Reply.fail("请填写故事名字");
            for (String f : TreeRoutes.STORY_FIELDS) st.put(f, q.p(f));
            return Reply.ok("修改成功", st);
        });
        b.route("/appgalary/galary", q -> s.find("galary", "galary_id", q.p("galary_id")) == null ? Reply.fail("相册不存在")
                : Reply.ok("获取成功", s.where("galaryItem", "galary_id", q.p("galary_id"))));
        b.route("/appusergalary/usergalary", q -> {
            List<JSONObject> l = s.where("galary", "sys_account_id", q.p("sys_account_id"));
            for (JSONObject g : l) g.put("num", String.valueOf(s.where("galaryItem", "galary_id", g.getString("galary_id")).size()));
            Collections.reverse(l);
            return Reply.ok("获取成功", l);
        });
        b.route("/appusergalary/createGalary", q -> {
            if (s.find("user", "sys_account_id", q.p("sys_account_id")) == null) return Reply.fail("请先登录");
            if (q.p("upload_file_path").isEmpty()) return Reply.fail("请上传图片");
            if (q.p("galary_title").trim().isEmpty()) return Reply.fail("请填写相册名称");
            JSONObject g = new JSONObject(true);
            g.put("galary_title", q.p("galary_title"));
            g.put("galary_desc", q.p("galary_desc"));
            g.put("upload_file_path", q.p("upload_file_path"));
            g.put("shared_flg", q.p("shared_flg"));
            g.put("upload_thumb_path", q.p("upload_file_path"));
            g.put("created_at", AccountRoutes.now());
            g.put("updated_at", AccountRoutes.now());
            g.put("skim_num", "0");
            g.put("num", "0");
            g.put("sys_account_id", q.p("sys_account_id"));
            return Reply.ok("创建成功", s.insert("galary", "galary_id", g));
        });
        b.route("/appusergalary/updateGalary", q -> {
            JSONObject g = mine(s, q);
            if (g == null) return Reply.fail("相册不存在");
            if (q.p("galary_title").trim().isEmpty()) return Reply.fail("请填写相册名称");
            // A new cover comes as "old,new"; "" keeps the cover.
            String[] path = q.p("upload_file_path").split(",");
            if (!path[path.length - 1].isEmpty()) {
                g.put("upload_file_path", path[path.length - 1]);
                g.put("upload_thumb_path", path[path.length - 1]);
            }
            g.put("galary_title", q.p("galary_title"));
            g.put("galary_desc", q.p("galary_desc"));
            g.put("shared_flg", q.p("shared_flg"));
            g.put("updated_at", AccountRoutes.now());
            return Reply.ok("修改成功", g);
        });
        b.route("/appusergalary/deleteGalary", q -> {
            JSONObject g = mine(s, q);
            if (g == null) return Reply.fail("相册不存在");
            List<JSONObject> items = s.where("galaryItem", "galary_id", g.getString("galary_id"));
            s.remove("galaryItem", "galary_id", g.getString("galary_id"));
            s.remove("galary", "galary_id", g.getString("galary_id"));
            for (JSONObject i : items) deleteFile(s, i.getString("galary_item_content"));
            deleteFile(s, g.getString("upload_file_path"));
            return Reply.ok("删除成功", null);
        });
        b.route("/appusergalary/insertGalaryItem", q -> {
            if (mine(s, q) == null) return Reply.fail("相册不存在");
            if (q.p("galary_item_content").isEmpty()) return Reply.fail("请添加图片");
            for (String key : q.p("galary_item_content").split(",")) {
                JSONObject i = new JSONObject(true);
                i.put("galary_item_title", q.p("galary_item_title"));
                i.put("galary_item_content", key);
                i.put("galary_item_create_time", AccountRoutes.now());
                i.put("photo_time", q.p("photo_time"));
                i.put("galary_id", q.p("galary_id"));
                i.put("sys_account_id", q.p("sys_account_id"));
                s.insert("galaryItem", "galary_item_id", i);
            }
            return Reply.ok("添加成功", null);
        });
        b.route("/appusergalary/updateGalaryItem", q -> {
            JSONObject i = s.find("galaryItem", "galary_item_id", q.p("galary_item_id"));
            if (i == null) return Reply.fail("画册内容不存在");
            String[] content = q.p("galary_item_content").split(",");
            if (!content[content.length - 1].isEmpty()) i.put("galary_item_content", content[content.length - 1]);
            i.put("galary_item_title", q.p("galary_item_title"));
            i.put("photo_time", q.p("photo_time"));
            return Reply.ok("修改成功", i);
        });
        b.route("/appusergalary/deleteGalaryItem", q -> {
            JSONObject i = s.find("galaryItem", "galary_item_id", q.p("galary_item_id"));
            if (i == null) return Reply.fail("画册内容不存在");
            s.remove("galaryItem", "galary_item_id", i.getString("galary_item_id"));
            deleteFile(s, i.getString("galary_item_content"));
            return Reply.ok("删除成功", null);
        });
        b.route("/appIntegarl/shareInsertIntegarl", q -> {
            String id = q.p("sys_account_id"), type = q.p("type"), event = q.p("event_id");
            if (s.find("user", "sys_account_id", id) == null) return Reply.fail("请先登录");
            JSONObject shared = "1".equals(type) ? s.find("galary", "galary_id", event)
                    : "2".equals(type) ? s.find("story", "timeline_event_id", event) : null;
            if (shared == null) return Reply.fail("分享内容不存在");
            for (JSONObject r : s.where("integral", "sys_account_id", id))
                if ("share".equals(r.getString("type")) && type.equals(r.getString("share_type")) && event.equals(r.getString("event_id")))
                    return Reply.fail("该内容已获得过分享积分");
            JSONObject p = new JSONObject(true);
            p.put("sys_account_id", id);
            p.put("integral", String.valueOf(SHARE_POINTS));
            p.put("type", "share");
            p.put("description", "1".equals(type) ? "分享相册" : "分享故事");
            p.put("event_id", event);
            p.put("share_type", type);
            p.put("created_at", AccountRoutes.now());
            s.insert("integral", "id", p);
            return Reply.ok("分享成功，获得" + SHARE_POINTS + "积分", null);
        });
    }

    /** The album named by galary_id when it belongs to sys_account_id. */
    private static JSONObject mine(Store s, Req q) {
        JSONObject g = s.find("galary", "galary_id", q.p("galary_id"));
        return g != null && g.getString("sys_account_id").equals(q.p("sys_account_id")) ? g : null;
    }

    /** Removes a stored photo that no album or album page uses any more. */
    private static void deleteFile(Store s, String key) {
        if (key == null || s.find("galaryItem", "galary_item_content", key) != null || s.find("galary", "upload_file_path", key) != null) return;
        s.removeFile(key);
    }
}
