// Part of the backend stand-in (see Backend.java): the app's File paths.
package kstx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Qiniu upload tokens and the file store: form upload (POST / on an upload host) and GET /<key> on the image hosts. */
final class FileRoutes {
    static final String ACCESS_KEY = "kstx-access", SECRET_KEY = "kstx-secret", BUCKET = "kstx";

    static void register(Backend b) {
        b.route("/appsavephoto/getQiNiuToken", q -> Reply.ok("获取成功", token(q.p("sys_account_id"))));
        b.route("/appsavephoto/deleteFileQiNiu", q -> {
            String key = q.p("fileName");
            b.store.blobs.remove(key);
            return b.store.remove("file", "key", key) ? Reply.ok("删除成功", null) : Reply.fail("文件不存在");
        });
    }

    /** An upload token as Qiniu makes it: accessKey:sign:policy, policy = url-safe base64 of {scope, deadline[, endUser]}. */
    static String token(String owner) throws Exception {
        JSONObject p = new JSONObject(true);
        p.put("scope", BUCKET);
        p.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        if (!owner.isEmpty()) p.put("endUser", owner);
        String policy = b64(p.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(sign(policy)) + ":" + policy;
    }

    /** The token's policy when it is ours and still valid, else null. */
    static JSONObject policy(String token) throws Exception {
        String[] t = token.split(":");
        if (t.length != 3 || !ACCESS_KEY.equals(t[0]) || !t[1].equals(b64(sign(t[2])))) return null;
        JSONObject p = JSON.parseObject(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8));
        return p.getLongValue("deadline") > System.currentTimeMillis() / 1000 ? p : null;
    }

    static void serve(Backend b, Req q, HttpExchange x) throws Exception {
        if ("POST".equals(q.method)) {
            JSONObject p = policy(q.p("token")), r = new JSONObject(true);
            byte[] data = q.files.get("file");
            int code = p == null ? 401 : data == null ? 400 : 200;
            if (code == 200) {
                String hash = etag(data), key = q.p("key").isEmpty() ? hash : q.p("key");
                JSONObject f = new JSONObject(true);
                f.put("key", key);
                f.put("hash", hash);
                f.put("size", data.length);
                f.put("owner", p.getString("endUser") == null ? "" : p.getString("endUser"));
                f.put("created_at", AccountRoutes.now());
                synchronized (b) {
                    // A file uploaded to a key already in use replaces the stored one in this
                    // stub. Qiniu, given a token whose scope names only the bucket (as this one's
                    // does), keeps the old file and rejects an upload of different content to that
                    // key.
                    b.store.remove("file", "key", key);
                    b.store.insert("file", "id", f);
                    b.store.blobs.put(key, data);
                }
                r.put("hash", hash);
                r.put("key", key);
                r.put("fsize", data.length);
            } else {
                r.put("error", p == null ? "bad token" : "file is empty");
            }
            x.getResponseHeaders().set("X-Reqid", b.store.newId());
            Backend.send(x, code, "application/json", Backend.json(r));
            return;
        }
        byte[] data = b.store.blobs.get(q.path.substring(1));
        // A found file always comes back as application/octet-stream in this stub, whereas Qiniu
        // answers with the MIME type it recorded for the file at upload.
        if (data == null) Backend.send(x, 404, "application/json", "{\"error\":\"Document not found\"}".getBytes(StandardCharsets.UTF_8));
        else Backend.send(x, 200, "application/octet-stream", data);
    }

    /** Qiniu's etag: url-safe base64 of 0x16+sha1(data), or 0x96+sha1(sha1 of each 4 MB block). */
    static String etag(byte[] data) throws Exception {
        int block = 4 << 20;
        MessageDigest all = MessageDigest.getInstance("SHA-1");
        if (data.length <= block) return b64(cat((byte) 0x16, all.digest(data)));
        for (int i = 0; i < data.length; i += block)
            all.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
        return b64(cat((byte) 0x96, all.digest()));
    }

    private static byte[] cat(byte head, byte[] rest) {
        byte[] r = new byte[rest.length + 1];
        r[0] = head;
        System.arraycopy(rest, 0, r, 1, rest.length);
        return r;
    }

    private static byte[] sign(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }
}
