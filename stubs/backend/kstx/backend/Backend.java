// Stand-in for the app's missing backend server (and Qiniu's upload/image hosts): JDK HTTP server + fastjson, data in memory.
package kstx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class Backend {
    /** Image/media hosts and Qiniu zone2 upload hosts (stubs/hosts): requests to them are file requests. */
    static final Set<String> FILE_HOSTS = new HashSet<>(Arrays.asList("img.example", "images.example", "media.example",
            "media.app.example", "cdn.example", "cdn.family-site.example", "banner-images.example", "img.family-story.example",
            "upload-z2.qiniup.com", "upload-dg.qiniup.com", "upload-fs.qiniup.com", "up-z2.qiniup.com", "up-dg.qiniup.com",
            "up-fs.qiniup.com", "upload-z2.qbox.me", "up-z2.qbox.me"));

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;

    public Backend() {
        AccountRoutes.register(this);
        SettingsRoutes.register(this);
        FileRoutes.register(this);
        PublicRoutes.register(this);
        FamilyRoutes.register(this);
        TreeRoutes.register(this);
        AlbumRoutes.register(this);
        RelativeRoutes.register(this);
        SpaceRoutes.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress(port), 0);
        b.server.createContext("/", b::serve);
        b.server.setExecutor(Executors.newCachedThreadPool());
        b.server.start();
        return b;
    }

    private static Backend shared;

    /** The one server of this JVM, on port 80 (where stubs/hosts sends the image and upload hosts): tests and the start share it. */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) shared = start(80);
        return shared;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sets the path's route; answers the one it replaces. */
    public Route route(String path, Route r) {
        return routes.put(path, r);
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            Req q = new Req(x);
            JSONObject page = store.find("page", "url", "http://" + q.host + q.path);
            if (page != null) {
                // A page of the website outside the app that its web views open.
                String t = page.getString("title");
                send(x, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                        + "</title></head><body><h1>" + t + "</h1><p>" + page.getString("text") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (FILE_HOSTS.contains(q.host)) {
                FileRoutes.serve(this, q, x);
                return;
            }
            Route r = routes.get(q.path);
            if (r == null) {
                send(x, 404, "text/plain", ("no route " + q.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject a;
            synchronized (this) {
                a = r.handle(q);
            }
            send(x, 200, "application/json;charset=UTF-8", json(a));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "application/json;charset=UTF-8", json(Reply.fail("服务器错误")));
        }
    }

    static byte[] json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }

    public static void main(String[] a) throws IOException {
        Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 80);
        System.out.println("backend on port " + b.port());
    }
}
