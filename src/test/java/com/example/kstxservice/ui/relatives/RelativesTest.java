package com.example.kstxservice.ui.relatives;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.AppTest;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.ui.AddFamilyMemberActivity;
import com.example.kstxservice.ui.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Adding relatives from the tree's "添加亲人": the family's rows in FamilyTree.db as the tree screen keeps them. */
public abstract class RelativesTest extends AppTest {
    static final int PARENTS = 0, SPOUSE = 1, CHILD = 2;
    protected UserEntity user;

    /** FileProvider caches its roots statically; each test has its own external storage directory. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A new user; returns the id of the user's own member row. */
    protected String me() {
        user = loggedInUser();
        return user.getStar();
    }

    protected static FamilyLiteOrm tree() {
        return new FamilyLiteOrm(RuntimeEnvironment.getApplication());
    }

    protected void saveTree() {
        FamilyLiteOrm db = tree();
        db.deleteTable();
        db.save(JSON.parseArray(JSON.toJSONString(backend.store.where("member", "family_tree_id", user.getFamily_tree_id())),
                FamilyMember.class));
        db.closeDB();
    }

    /** The member with parents, spouses and children as FamilyLiteOrm reads them after a refresh of the tree. */
    protected FamilyMember treeAround(String memberId) {
        saveTree();
        FamilyLiteOrm db = tree();
        FamilyMember m = db.getFamilyTreeById(memberId);
        db.closeDB();
        return m;
    }

    /** The tree's "添加亲人" on the member: the row the tree read from FamilyTree.db. */
    protected Intent addTo(String memberId) {
        saveTree();
        FamilyLiteOrm db = tree();
        FamilyMember m = db.getFamilyById(memberId);
        db.closeDB();
        return new Intent(RuntimeEnvironment.getApplication(), AddFamilyMemberActivity.class).putExtra("member", m);
    }

    protected AddFamilyMemberActivity open(String memberId) {
        return start(AddFamilyMemberActivity.class, addTo(memberId));
    }

    /** Shows the tab and waits until its page has read the member's relations. */
    protected static View page(AddFamilyMemberActivity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        final View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
        waitFor(() -> !text(v, R.id.add_btn).startsWith("正在获取"));
        return v;
    }

    protected static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** A relative added by the backend, as another device of the family would. */
    protected String added(String path, String self, String... more) {
        String[] p = {"self_id", self, "family_tree_id", user.getFamily_tree_id(), "account_id", user.getSys_account_id(),
                "livenow", "0"};
        String[] all = new String[p.length + more.length];
        System.arraycopy(p, 0, all, 0, p.length);
        System.arraycopy(more, 0, all, p.length, more.length);
        JSONObject r = post(path, all);
        return r.getJSONObject("data").getString("memberId");
    }

    /** Picks a photo through the popup (camera or album), answers the crop, and waits for the upload. */
    protected static void photo(Activity a, View page, boolean camera) throws Exception {
        page.findViewById(R.id.user_img_rl).performClick();
        popup(camera ? R.id.btn_pop_camera : R.id.btn_pop_album);
        Intent source = nextStarted(a);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        if (camera) {
            png((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            shadowOf(a).receiveResult(source, Activity.RESULT_OK, new Intent());
        } else {
            png(Uri.fromFile(picture));
            shadowOf(a).receiveResult(source, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        Intent crop = nextStarted(a);
        assertNotNull(crop.getData());
        png((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitForMyToast("头像上传成功");
    }

    private static void png(Uri uri) throws Exception {
        // a content:// output is the FileProvider's external-path root
        File f = "file".equals(uri.getScheme()) ? new File(uri.getPath())
                : new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment());
        png(f, Color.rgb(40, 120, 200));
    }

    /** The member's photo is a file that was uploaded to the stand-in. */
    protected static boolean uploaded(JSONObject member) {
        String img = member.getString("user_img");
        return !img.isEmpty() && backend.store.blobs.containsKey(img);
    }

    protected static JSONObject row(String memberId) {
        return backend.store.find("member", "memberId", memberId);
    }
}
