package com.example.kstxservice.ui.space;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.AppTest;
import com.example.kstxservice.entity.UserEntity;

import kstx.backend.Sms;

/** Base of the space/points tests: invitees registered through the server, the server's view of a user's space. */
public abstract class SpaceTest extends AppTest {

    /** A relative added to the user's family registers with its invite code; returns the new account's id. */
    protected static String invitee(String familyTreeId) {
        JSONObject fam = backend.store.find("family", "id", familyTreeId), m = new JSONObject();
        m.put("family_tree_id", familyTreeId);
        m.put("username", "亲人");
        m.put("info_account_id", "");
        backend.store.insert("member", "memberId", m);
        String phone = newPhone();
        post("/appregister/getVerification", "phone", phone, "codeType", "1");
        return post("/appregister/register", "phone", phone, "code", Sms.lastCode(phone), "password", "secret1", "sex", "1",
                "family_code", fam.getString("family_code") + "-" + m.getString("memberId")).getJSONObject("data").getString("sys_account_id");
    }

    /** A file the user stored (as the upload stand-in records it), and the row of the table that points at it (video/book, made by the PC upload), or none for album photos. */
    protected static JSONObject stored(UserEntity u, String table, int bytes, String... fields) {
        JSONObject f = new JSONObject(), r = new JSONObject();
        f.put("key", backend.store.newId());
        f.put("size", bytes);
        f.put("owner", u.getSys_account_id());
        backend.store.insert("file", "id", f);
        if (table == null) return f;
        r.put("account_id", u.getSys_account_id());
        r.put("upload_file_path", f.getString("key"));
        for (int i = 0; i < fields.length; i += 2) r.put(fields[i], fields[i + 1]);
        return backend.store.insert(table, "book".equals(table) ? "ebook_id" : "video_id", r);
    }

    protected static String space(UserEntity u, String field) {
        return post("/appSpaceSize/spaceUserDetails", "sys_account_id", u.getSys_account_id()).getJSONObject("data").getString(field);
    }
}
