// Part of the backend stand-in (see Backend.java): the app's Space paths.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** My videos and books, points, space, WeChat orders (billing: never paid here) and the invite ranking. Offer sizes in MB. */
final class SpaceRoutes {
    static final int BASE_SPACE_MB = 1024;
    /** Space offers: id, MB, points (exchange) / yuan (WeChat). */
    static final String[][] EXCHANGES = {{"1", "100", "10"}, {"2", "500", "40"}, {"3", "1024", "80"}};
    static final String[][] OFFERS = {{"11", "1024", "6.00"}, {"12", "5120", "25.00"}, {"13", "10240", "45.00"}};

    static void register(Backend b) {
        Store s = b.store;
        b.route("/appuservideo/uservideo", q -> Reply.ok("获取成功", newest(s.where("video", "account_id", q.p("account_id")))));
        b.route("/appuserbook/userbook", q -> Reply.ok("获取成功", newest(s.where("book", "account_id", q.p("account_id")))));
        b.route("/appIntegarlSize/userIntegral", q -> {
            JSONObject d = new JSONObject();
            d.put("integral", String.valueOf(points(s, q.p("sys_account_id"))));
            return user(s, q) ? Reply.ok("获取成功", d) : Reply.fail("用户不存在");
        });
        b.route("/appIntegarlSize/userIntegralDetails", q -> user(s, q)
                ? Reply.ok("获取成功", newest(s.where("integral", "sys_account_id", q.p("sys_account_id")))) : Reply.fail("用户不存在"));
        b.route("/appIntegarlSize/selectIntegarl", q -> Reply.ok("获取成功", offers(EXCHANGES, "integral")));
        b.route("/appSpaceSize/selectBuySpace", q -> Reply.ok("获取成功", offers(OFFERS, "price")));
        b.route("/appIntegarlSize/integarlExchange", q -> {
            String id = q.p("sys_account_id");
            String[] o = offer(EXCHANGES, q.p("integarlId"));
            if (!user(s, q)) return Reply.fail("用户不存在");
            if (o == null) return Reply.fail("兑换类型不存在");
            if (points(s, id) < Integer.parseInt(o[2])) return Reply.fail("积分不足，兑换失败");
            JSONObject r = new JSONObject(true);
            r.put("sys_account_id", id);
            r.put("integral", "-" + o[2]);
            r.put("type", "exchange");
            r.put("description", "兑换" + label(o[1]) + "空间");
            r.put("space", o[1]);
            r.put("created_at", AccountRoutes.now());
            s.insert("integral", "id", r);
            return Reply.ok("兑换成功", null);
        });
        b.route("/appSpaceSize/spaceUserDetails", q -> user(s, q) ? Reply.ok("获取成功", space(s, q.p("sys_account_id"))) : Reply.fail("用户不存在"));
        b.route("/appWeiXin/number", q -> {
            String[] o = offer(OFFERS, q.p("integarlId"));
            if (!user(s, q)) return Reply.fail("用户不存在");
            if (o == null) return Reply.fail("购买类型不存在");
            JSONObject r = new JSONObject(true);
            r.put("number", "KS" + System.currentTimeMillis() + s.newId());
            r.put("sys_account_id", q.p("sys_account_id"));
            r.put("spaceSize", o[1]);
            r.put("price", o[2]);
            r.put("description", "购买" + label(o[1]) + "空间");
            r.put("status", "0");
            r.put("created_at", AccountRoutes.now());
            s.insert("order", "id", r);
            // No merchant key here, so WeChat's unified order is never placed: no prepay id, no sign.
            JSONObject d = new JSONObject(r);
            d.put("appid", "YOUR_WECHAT_APP_ID");
            d.put("partnerid", "");
            d.put("prepayid", "");
            d.put("noncestr", s.newId());
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.put("package", "Sign=WXPay");
            d.put("sign", "");
            return Reply.ok("下单成功", d);
        });
        b.route("/appWeiXin/selectNumber", q -> {
            JSONObject o = s.find("order", "number", q.p("number"));
            if (o == null) return Reply.fail("订单不存在");
            return "1".equals(o.getString("status")) ? Reply.ok("支付成功", o) : Reply.fail("订单未支付");
        });
        b.route("/appWeiXin/deleteOrder", q -> s.remove("order", "number", q.p("number"))
                ? Reply.ok("删除成功", null) : Reply.fail("订单不存在"));
        b.route("/appWeiXin/selectOrder", q -> Reply.ok("获取成功", newest(s.where("order", "sys_account_id", q.p("sys_account_id")))));
        b.route("/appIntegarl/selectIntegarlSort", q -> user(s, q) ? Reply.ok("获取成功", rank(s, q.p("sys_account_id"))) : Reply.fail("用户不存在"));
    }

    private static boolean user(Store s, Req q) {
        return s.find("user", "sys_account_id", q.p("sys_account_id")) != null;
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    static int points(Store s, String id) {
        int n = 0;
        for (JSONObject r : s.where("integral", "sys_account_id", id)) n += r.getIntValue("integral");
        return n;
    }

    private static List<JSONObject> offers(String[][] t, String priceField) {
        List<JSONObject> l = new ArrayList<>();
        for (String[] o : t) {
            JSONObject r = new JSONObject(true);
            r.put("integarlId", o[0]);
            r.put("spaceSize", o[1]);
            r.put(priceField, o[2]);
            l.add(r);
        }
        return l;
    }

    private static String[] offer(String[][] t, String id) {
        for (String[] o : t) if (o[0].equals(id)) return o;
        return null;
    }

    private static String label(String mb) {
        int m = Integer.parseInt(mb);
        return m >= 1024 ? m / 1024 + "GB" : m + "MB";
    }

    /** Used space from the user's stored files: videos and books by the file their row points at, the rest of what they own is albums. */
    private static JSONObject space(Store s, String id) {
        Set<String> keys = new HashSet<>();
        long video = fileBytes(s, s.where("video", "account_id", id), keys), book = fileBytes(s, s.where("book", "account_id", id), keys), galary = 0;
        for (JSONObject f : s.where("file", "owner", id)) if (!keys.contains(f.getString("key"))) galary += f.getLongValue("size");
        double total = BASE_SPACE_MB;
        for (JSONObject r : s.where("integral", "sys_account_id", id)) total += r.getDoubleValue("space");
        for (JSONObject o : s.where("order", "sys_account_id", id)) if ("1".equals(o.getString("status"))) total += o.getDoubleValue("spaceSize");
        JSONObject d = new JSONObject(true);
        d.put("totalSpaceSize", mb(total * 1048576));
        d.put("userSize", mb(total * 1048576 - galary - book - video));
        d.put("galarySize", mb(galary));
        d.put("bookSize", mb(book));
        d.put("videoSize", mb(video));
        return d;
    }

    private static long fileBytes(Store s, List<JSONObject> rows, Set<String> keys) {
        long n = 0;
        for (JSONObject r : rows) {
            JSONObject f = s.find("file", "key", r.getString("upload_file_path"));
            if (f != null && keys.add(f.getString("key"))) n += f.getLongValue("size");
        }
        return n;
    }

    /** As the app shows sizes (StrUtil.getFianlSizeFromMB2): MB below 1 GB, else GB. */
    private static String mb(double bytes) {
        double m = bytes / 1048576;
        return m < 1024 ? String.format("%.2fMB", m) : String.format("%.2fGB", m / 1024);
    }

    /** Invitees come from the invite point rows (AccountRoutes): first level are mine, second level are my invitees'. */
    private static JSONObject rank(Store s, String id) {
        Map<String, Integer> count = new HashMap<>();
        for (JSONObject r : s.where("integral", "type", "invite")) count.merge(r.getString("sys_account_id"), 1, Integer::sum);
        List<JSONObject> l = new ArrayList<>();
        for (Map.Entry<String, Integer> e : count.entrySet()) {
            JSONObject u = s.find("user", "sys_account_id", e.getKey()), r = new JSONObject(true);
            r.put("sys_account_id", e.getKey());
            r.put("username", u == null ? "" : u.getString("username"));
            r.put("inviteNum", String.valueOf(e.getValue()));
            l.add(r);
        }
        l.sort((x, y) -> y.getIntValue("inviteNum") - x.getIntValue("inviteNum"));
        int two = 0;
        for (JSONObject r : s.where("integral", "type", "invite"))
            if (id.equals(r.getString("sys_account_id"))) two += count.getOrDefault(r.getString("from_account_id"), 0);
        JSONObject d = new JSONObject(true);
        d.put("pdResult", l.size() > 10 ? l.subList(0, 10) : l);
        d.put("oneInvite", String.valueOf(count.getOrDefault(id, 0)));
        d.put("twoInvite", String.valueOf(two));
        return d;
    }
}
