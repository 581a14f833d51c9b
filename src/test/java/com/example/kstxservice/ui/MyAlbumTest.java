/*
 * Drives the my-albums screens against the test backend. Each test starts the album list or an
 * edit screen, acts as a user would, then checks the toast and the stored galary, galaryItem, file
 * and blob entries. Results from an edit screen reach the list only when a test forwards them with
 * receiveResult, and the list then reloads. Albums made with shared_flg "0" appear in the
 * public-album feed and those with "1" do not, which isPublic checks. Calls made as a second user
 * go straight to the server to show that they are refused.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.internets.MyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyAlbumTest extends MineTest {

    private static ListView list(MyPhotoHistoryActivity m) {
        return (ListView) m.findViewById(R.id.my_photo_history);
    }

    private static String title(MyPhotoHistoryActivity m) {
        // Reads the first album's title. rows() removes any header adapter, so index 0 is the
        // first album.
        return ((TextView) rows(list(m)).getView(0, null, list(m)).findViewById(R.id.item_title)).getText().toString();
    }

    private static boolean isPublic(String galaryId) {
        // Looks for the id inside quotes, so an id that only appears as part of a longer id does
        // not count as public.
        return post("/appgalary/publicgalary").getString("data").contains("\"" + galaryId + "\"");
    }

    /** Long-presses the first album and picks an entry of its menu. */
    private static void menu(MyPhotoHistoryActivity m, int item) {
        // The first album is clicked at position 1, matching the header that rows() strips. Dialog
        // item 0 opens the edit screen and item 1 asks to delete.
        list(m).getOnItemLongClickListener().onItemLongClick(list(m), null, 1, 0);
        ((ListView) MyDialog.dialog.findViewById(R.id.list_view)).performItemClick(null, item, 0);
    }

    /**
     * Pastes far past the description's limit on an edit screen, picks a new picture and saves; the
     * old picture stays stored until the save.
     */
    private static void pasteAndReplaceThePicture(Activity a, int limit, String oldKey) throws Exception {
        EditText desc = (EditText) a.findViewById(R.id.description_et);
        // The 2000 pasted characters go far past a limit of 500 or 230. The field keeps text only
        // up to the limit, toasts that limit and leaves the caret there; for example, 3 typed
        // characters plus 497 pasted ones make 500.
        pasteAtEnd(desc, "字".repeat(2000));
        assertEquals("只能输入" + limit + "个字", lastToast());
        assertEquals(limit, desc.getSelectionStart());
        click(a, R.id.myphoto_img_rl);
        pick(a, 1);
        waitForMyToast("头像上传成功");
        // The old key must still be stored after the new picture has uploaded, because the callers
        // then see it removed only after the save.
        assertTrue(backend.store.blobs.containsKey(oldKey));
        topRight(a);
        waitFor(a::isFinishing);
    }

    @Test
    public void anAlbumCreatedWithACoverShowsInMyAlbums() throws Exception {
        final MyPhotoHistoryActivity m = start(MyPhotoHistoryActivity.class, null);
        // The empty list shows the create-an-album prompt, and waiting for it shows that the first
        // load has finished.
        waitFor(() -> "还没有相册，点击 创建相册".equals(((TextView) m.findViewById(R.id.mes_text)).getText().toString()));
        click(m, R.id.create_new);
        IntentForResult open = shadowOf(m).getNextStartedActivityForResult();
        final EditMyPhotoCoverActivity c = start(EditMyPhotoCoverActivity.class, open.intent);
        type(c, R.id.my_photo_name_et, "老照片");
        type(c, R.id.description_et, "祖父母年轻时");
        click(c, R.id.myphoto_img_rl);
        pick(c, 1);
        waitForMyToast("头像上传成功");
        topRight(c);
        waitFor(c::isFinishing);
        assertEquals("创建成功", lastToast());
        JSONObject g = backend.store.find("galary", "galary_title", "老照片");
        // The key the screen uploaded becomes the album's cover and also has a file row.
        assertEquals(c.newImg, g.getString("upload_file_path"));
        assertNotNull(backend.store.find("file", "key", c.newImg));
        // In this backend, shared_flg "0" is what puts the album into the public feed.
        assertEquals("0", g.getString("shared_flg"));
        assertTrue(isPublic(g.getString("galary_id")));

        // Hands the edit screen's result back to my albums, which reloads and shows the new album.
        shadowOf(m).receiveResult(open.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        waitFor(() -> rows(list(m)).getCount() == 1);
        assertEquals("老照片", title(m));
    }

    @Test
    public void aCoverEditAndAnAlbumDeleteStick() {
        // Created through the server with cover key cover1, so the list has exactly one album to
        // edit.
        String id = createGalary(user, "cover1", "毕业照", "0");
        final MyPhotoHistoryActivity m = start(MyPhotoHistoryActivity.class, null);
        waitFor(() -> rows(list(m)).getCount() == 1);
        menu(m, 0);
        IntentForResult open = shadowOf(m).getNextStartedActivityForResult();
        EditMyPhotoCoverActivity c = start(EditMyPhotoCoverActivity.class, open.intent);
        assertEquals("毕业照", ((TextView) c.findViewById(R.id.my_photo_name_et)).getText().toString());
        type(c, R.id.my_photo_name_et, "大学毕业照");
        // Tapping secret makes the album private, so it drops out of the public feed.
        c.findViewById(R.id.secret).performClick();
        topRight(c);
        waitFor(c::isFinishing);
        assertEquals("修改成功", lastToast());
        JSONObject g = backend.store.find("galary", "galary_id", id);
        assertEquals("大学毕业照", g.getString("galary_title"));
        // No new picture was picked, so the cover key is unchanged.
        assertEquals("cover1", g.getString("upload_file_path"));
        assertFalse(isPublic(id));
        // Only the result code is forwarded; the list refetches and shows the new title.
        shadowOf(m).receiveResult(open.intent, shadowOf(c).getResultCode(), null);
        waitFor(() -> "大学毕业照".equals(title(m)));

        menu(m, 1);
        // set_bt confirms the delete in the dialog.
        MyDialog.dialog.findViewById(R.id.set_bt).performClick();
        waitFor(() -> rows(list(m)).getCount() == 0);
        assertEquals("删除成功", lastToast());
        assertNull(backend.store.find("galary", "galary_id", id));
    }

    @Test
    public void aCoverIsNeededAndOnlyTheOwnerChangesAnAlbum() {
        // Started with no intent, the screen creates a new album. Saving with a title but no
        // picture toasts for a picture, and the screen stays open.
        EditMyPhotoCoverActivity c = start(EditMyPhotoCoverActivity.class, null);
        type(c, R.id.my_photo_name_et, "无封面");
        topRight(c);
        assertEquals("请上传图片", lastToast());
        assertFalse(c.isFinishing());

        String id = createGalary(user, "cover2", "家", "1");
        assertFalse(isPublic(id));
        // For a second logged-in user, each call on this album returns the album-does-not-exist
        // message, and their own album list is empty.
        String other = loggedInUser().getSys_account_id();
        assertEquals("相册不存在", post("/appusergalary/deleteGalary", "galary_id", id, "sys_account_id", other).getString("message"));
        assertEquals("相册不存在", post("/appusergalary/insertGalaryItem", "galary_id", id, "sys_account_id", other,
                "galary_item_content", "x").getString("message"));
        assertEquals(0, post("/appusergalary/usergalary", "sys_account_id", other).getJSONArray("data").size());
        // The refused delete left the album in place.
        assertNotNull(backend.store.find("galary", "galary_id", id));
    }

    @Test
    public void aLongPastedDescriptionAndANewCoverKeepTheOldCoverUntilSaved() throws Exception {
        String id = createGalary(user, "cover3", "旧照", "0");
        // Stores a blob under the cover key so that its later removal can be seen.
        backend.store.blobs.put("cover3", new byte[] {1});
        final MyPhotoHistoryActivity m = start(MyPhotoHistoryActivity.class, null);
        waitFor(() -> rows(list(m)).getCount() == 1);
        menu(m, 0);
        EditMyPhotoCoverActivity c = start(EditMyPhotoCoverActivity.class, shadowOf(m).getNextStartedActivityForResult().intent);
        type(c, R.id.description_et, "祖父母");
        // The existing text is 3 characters, so only 497 pasted characters are kept and the
        // description ends up at the 500 limit.
        pasteAndReplaceThePicture(c, 500, "cover3");
        JSONObject g = backend.store.find("galary", "galary_id", id);
        assertEquals(c.newImg, g.getString("upload_file_path"));
        assertEquals("祖父母" + "字".repeat(497), g.getString("galary_desc"));
        // The old cover blob is removed only after the save and not at once, hence the wait.
        waitFor(() -> !backend.store.blobs.containsKey("cover3"));
    }

    @Test
    public void aLongPastedPhotoTextAndANewPhotoKeepTheOldPhotoUntilSaved() throws Exception {
        String id = createGalary(user, "cover4", "全家", "0");
        // Adds one photo keyed photo4 with a two-character title, so the pager in openAlbum holds
        // one page.
        post("/appusergalary/insertGalaryItem", "sys_account_id", user.getSys_account_id(), "galary_id", id,
                "galary_item_content", "photo4", "galary_item_title", "春节", "photo_time", "2018-02-16");
        backend.store.blobs.put("photo4", new byte[] {1});
        AlbumActivity a = openAlbum(1);
        topRight(a);
        // The top-right button opens a popup whose edit entry starts the photo text screen.
        popup(R.id.edit);
        EditPhotoContentActivity e = start(EditPhotoContentActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        // With a limit of 230, the two characters of the existing title plus 228 pasted ones fill
        // the field.
        pasteAndReplaceThePicture(e, 230, "photo4");
        JSONObject i = backend.store.find("galaryItem", "galary_id", id);
        assertEquals(e.newImg, i.getString("galary_item_content"));
        assertEquals("春节" + "字".repeat(228), i.getString("galary_item_title"));
        waitFor(() -> !backend.store.blobs.containsKey("photo4"));
    }
}
