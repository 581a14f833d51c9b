/*
 * Base for the tree tests. family seeds the backend store with the logged-in user and five more
 * members, plus their parent and spouse links. syncTree then copies the server's tree into the
 * local FamilyLiteOrm table, as the tree tab does. Subclasses call family first, since the id
 * fields and the local table are filled only there; tree reads a member back from that local copy,
 * and card finds a member's view in a FamilyTreeView.
 */
package com.example.kstxservice.ui.tree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.AppTest;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.ui.familytreeatlas.FamilyTreeView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A logged-in user's family of six, as the server holds it, and the tree tab's local copy of it. */
public abstract class TreeTest extends AppTest {
    protected UserEntity user;
    /**
     * Member ids in the backend store; me is the user's own member, taken from the logged-in
     * user's star.
     */
    protected String me, father, wife, child;

    protected void family() {
        user = loggedInUser();
        me = user.getStar();
        // add can link only to members that already exist, so the user's parents and every spouse
        // link are filled in by set once all ids are known.
        father = add("父亲", "1", "", "");
        String mother = add("母亲", "2", "", "");
        wife = add("妻子", "2", "", "");
        child = add("儿子", "1", me, wife);
        add("哥哥", "1", father, mother);
        set(father, "spouse_id", mother);
        set(mother, "spouse_id", father);
        set(wife, "spouse_id", me);
        set(me, "father_id", father);
        set(me, "mother_id", mother);
        set(me, "spouse_id", wife);
        set(me, "username", "我");
        // Runs last so the local copy sees every set above; a later set reaches the local table
        // only after another syncTree.
        syncTree();
    }

    protected String add(String name, String sex, String fatherId, String motherId) {
        JSONObject m = new JSONObject();
        m.put("family_tree_id", user.getFamily_tree_id());
        m.put("username", name);
        m.put("sex", sex);
        m.put("father_id", fatherId);
        m.put("mother_id", motherId);
        // Each member gets its own timeline_id from the store, and the story screens file that
        // member's stories under it.
        m.put("timeline_id", backend.store.newId());
        return backend.store.insert("member", "memberId", m).getString("memberId");
    }

    protected static void set(String memberId, String field, String value) {
        backend.store.find("member", "memberId", memberId).put(field, value);
    }

    /** What FamilyTreeFragment.getData does with the server's answer. */
    protected void syncTree() {
        JSONObject json = post("/appFamilyTree/getFamilyTree", "family_tree_id", user.getFamily_tree_id(),
                "account_id", user.getSys_account_id());
        List<FamilyMember> list = JSON.parseArray(json.getString("data"), FamilyMember.class);
        FamilyLiteOrm db = new FamilyLiteOrm(RuntimeEnvironment.getApplication());
        // The table is emptied before saving, so members from an earlier sync do not stay beside
        // the new list.
        db.deleteTable();
        db.save(list);
        db.closeDB();
    }

    protected static FamilyMember tree(String memberId) {
        FamilyLiteOrm db = new FamilyLiteOrm(RuntimeEnvironment.getApplication());
        // Each call opens and closes its own handle, so it reads whatever the last syncTree saved.
        FamilyMember m = db.getFamilyTreeById(memberId);
        db.closeDB();
        return m;
    }

    /** The tree's card of the member with the name, or null. */
    protected static View card(FamilyTreeView tree, String name) {
        for (int i = 0; i < tree.getChildCount(); i++) {
            ViewGroup c = (ViewGroup) tree.getChildAt(i);
            // Each card is a ViewGroup whose second child is the name TextView; the first match
            // wins, so with two same-named members the earlier card is returned.
            if (name.equals(((TextView) c.getChildAt(1)).getText().toString())) return c;
        }
        return null;
    }
}
