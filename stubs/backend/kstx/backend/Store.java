// Part of the backend stand-in (see Backend.java): its in-memory tables.
package kstx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

/** In-memory tables of JSON rows, seeded from the classpath resource /seed.json (ids there stay below 1000). */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Stored file bytes by key (rows about them are in table "file"). */
    public final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    private long next = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) return;
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
            JSONObject seed = JSON.parseObject(new String(o.toByteArray(), StandardCharsets.UTF_8));
            for (String t : seed.keySet()) table(t).addAll(seed.getJSONArray(t).toJavaList(JSONObject.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JSONObject insert(String table, String idField, JSONObject row) {
        String id = row.getString(idField);
        if (id == null || id.isEmpty()) row.put(idField, newId());
        table(table).add(row);
        return row;
    }

    public synchronized JSONObject find(String table, String field, String value) {
        for (JSONObject r : table(table)) if (value != null && value.equals(r.getString(field))) return r;
        return null;
    }

    public synchronized List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : table(table)) if (value != null && value.equals(r.getString(field))) l.add(r);
        return l;
    }

    public synchronized boolean remove(String table, String field, String value) {
        return table(table).removeIf(r -> value != null && value.equals(r.getString(field)));
    }

    /** Removes a stored file's row and, when it had one, its bytes. */
    public synchronized void removeFile(String key) {
        if (remove("file", "key", key)) blobs.remove(key);
    }

    public synchronized String newId() {
        return String.valueOf(++next);
    }
}
