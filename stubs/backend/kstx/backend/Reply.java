// Part of the backend stand-in (see Backend.java): the JSON answers.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

/** The envelope every API path answers: {"result","message","data"}. */
public class Reply {
    public static JSONObject ok(String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("result", true);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    public static JSONObject fail(String message) {
        JSONObject o = ok(message, null);
        o.put("result", false);
        return o;
    }
}
