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

    protected static String space(UserEntity u, String field) {
        return post("/appSpaceSize/spaceUserDetails", "sys_account_id", u.getSys_account_id()).getJSONObject("data").getString(field);
    }
}
