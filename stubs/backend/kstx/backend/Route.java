// Part of the backend stand-in (see Backend.java): a path's handler.
package kstx.backend;

import com.alibaba.fastjson.JSONObject;

/** One API path of the backend stand-in. */
public interface Route {
    JSONObject handle(Req q) throws Exception;
}
