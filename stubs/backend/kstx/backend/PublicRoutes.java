// Part of the backend stand-in (see Backend.java): the app's Public paths.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The home feed and public content: banners, the account count, what users shared, videos and books, comments, discover. */
final class PublicRoutes {
    /** The app's AES key for /appfile/sgin (FoundFragment). */
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    /** A 1x1 PNG for the image keys that seed rows name. */
    private static final byte[] TINY_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static void register(Backend b) {
        Store s = b.store;
        seedImages(s, "banner", "ad_item_path");
        seedImages(s, "video", "video_cover_path");
        seedImages(s, "book", "upload_thumb_path");
        seedImages(s, "family", "thumbthumb");
        b.route("/appbannerphoto/banner", q -> Reply.ok("获取成功", new ArrayList<>(s.table("banner"))));
        b.route("/appother/registerNum", q -> {
            JSONObject n = new JSONObject();
            n.put("num", String.valueOf(s.table("user").size()));
            return Reply.ok("获取成功", n);
        });
        // Stories, family trees, videos and books: shared_flg "1" is public (story screens: 1 公开, 0 私有).
        b.route("/appStory/selectPublicStory", q -> Reply.ok("获取成功", shared(s, "story", "1", q)));
        b.route("/appfamily/publicfamily", q -> Reply.ok("获取成功", shared(s, "family", "1", q)));
        b.route("/appvideo/publicvideo", q -> Reply.ok("获取成功", shared(s, "video", "1", q)));
        b.route("/appbook/publicbook", q -> Reply.ok("获取成功", shared(s, "book", "1", q)));
        // Albums: the cover screen sends shared_flg "0" for shared, "1" for secret.
        b.route("/appgalary/publicgalary", q -> Reply.ok("获取成功", shared(s, "galary", "0", q)));
        b.route("/appbook/selectBookContent", q -> {
            if (s.find("book", "ebook_id", q.p("ebook_id")) == null) return Reply.fail("书籍不存在");
            return Reply.ok("获取成功", s.where("bookContent", "ebook_id", q.p("ebook_id")));
        });
        b.route("/appComment/selectGalaryComment", q -> {
            List<JSONObject> l = s.where("comment", "galary_id", q.p("galary_id"));
            Collections.reverse(l);
            return Reply.ok("获取成功", l);
        });
        b.route("/appComment/insertComment", q -> {
            JSONObject u = s.find("user", "sys_account_id", q.p("sys_account_id"));
            if (u == null) return Reply.fail("请先登录");
            if (s.find("galary", "galary_id", q.p("galary_id")) == null) return Reply.fail("相册不存在");
            if (q.p("content").trim().isEmpty()) return Reply.fail("评论内容不能为空");
            JSONObject c = new JSONObject(true);
            c.put("galary_id", q.p("galary_id"));
            c.put("sys_account_id", u.getString("sys_account_id"));
            c.put("username", u.getString("username"));
            c.put("user_img", u.getString("user_img"));
            c.put("content", q.p("content"));
            c.put("created_at", AccountRoutes.now());
            return Reply.ok("评论成功", s.insert("comment", "comment_id", c));
        });
        b.route("/appfind/find", q -> {
            JSONObject f = s.find("find", "find_id", q.p("id"));
            return f == null ? Reply.fail("没有任何发现..") : Reply.ok("获取成功", f);
        });
        b.route("/appfile/sgin", q -> {
            try {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                return Reply.ok("签名成功", new String(c.doFinal(Base64.getDecoder().decode(q.p("user"))), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return Reply.fail("签名错误");
            }
        });
    }

    /** The rows of a table whose shared_flg marks them public, newest first, at most limit of them (0: all). */
    private static List<JSONObject> shared(Store s, String table, String flag, Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : s.table(table))
            if (flag.equals(r.getString("shared_flg"))) l.add(r);
        Collections.reverse(l);
        int limit = q.p("limit").matches("\\d+") ? Integer.parseInt(q.p("limit")) : 0;
        return limit > 0 && l.size() > limit ? new ArrayList<>(l.subList(0, limit)) : l;
    }

    private static void seedImages(Store s, String table, String field) {
        for (JSONObject r : s.table(table)) {
            String key = r.getString(field);
            if (key != null && !key.isEmpty()) s.blobs.putIfAbsent(key, TINY_PNG);
        }
    }
}
