/*
 * Tests the album screens: adding photos, the full eight-photo grid, a failing upload, the text
 * limit, editing, deleting and searching. album seeds a gallery and its items straight into the
 * backend and opens it, and galaryId ties the later store checks to that album. Child screens are
 * started from the intent the album launched, and their result is fed back with receiveResult so
 * the album reloads. pages reads the pager's titles only once every page has a view.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kstxservice.entity.AlbumEntity;
import com.example.kstxservice.internets.MyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumPhotoTest extends MineTest {
    private String galaryId;

    /** My album, opened from my albums as a user does. */
    private AlbumActivity album(String... titles) {
        // Each call creates a new album and overwrites galaryId, so each test calls album once.
        galaryId = createGalary(user, "cover", "全家", "0");
        for (String t : titles)
            post("/appusergalary/insertGalaryItem", "sys_account_id", user.getSys_account_id(), "galary_id", galaryId,
                    "galary_item_content", "key-" + t, "galary_item_title", t, "photo_time", "2018-02-16");
        return openAlbum(titles.length);
    }

    /** The title lines of the pages, in page order, once the pager holds every page. */
    private static List<String> pages(AlbumActivity a) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.img_vp);
        List<String> l = new ArrayList<>();
        // Only pages the pager has already built as child views are read, which can be fewer than
        // the adapter holds.
        for (int i = 0; i < vp.getChildCount(); i++) l.add(((TextView) vp.getChildAt(i).findViewById(R.id.title_tv)).getText().toString());
        // Children are not kept in page order; sorting restores it because each title begins with
        // its page index, such as 1/2 before 2/2.
        l.sort(null);
        // An empty list stands for not all pages built yet, so a caller waiting for size 2 keeps
        // waiting until every adapter page has a view.
        return vp.getAdapter().getCount() == l.size() ? l : new ArrayList<>();
    }

    /**
     * Opens the top-right menu, presses the given entry and returns the activity started for a
     * result, or null if none was started.
     */
    private static IntentForResult operate(AlbumActivity a, int button) {
        topRight(a);
        popup(button);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void twoPhotosAddedShowInTheAlbumWithTheirText() throws Exception {
        final AlbumActivity a = album();
        // A new album has no items, so the screen shows its empty hint before anything is added.
        waitForMyToast("画册无内容，点击右上角 操作 添加画册内容");
        IntentForResult open = operate(a, R.id.add);
        final AddPhotoActivity p = start(AddPhotoActivity.class, open.intent);
        type(p, R.id.desc, "全家福");
        addTile(p.imgAddGridViewAdapter, p.myGridView);
        pick(p, 2);
        // The list holds the two photos plus the add tile, so three entries; a non-empty second
        // entry means the second photo has loaded.
        waitFor(() -> p.list.size() == 3 && !p.list.get(1).isEmpty());
        topRight(p);
        waitFor(p::isFinishing);
        assertEquals("添加成功", lastToast());
        // Both uploads were stored under this album.
        assertEquals(2, backend.store.where("galaryItem", "galary_id", galaryId).size());

        shadowOf(a).receiveResult(open.intent, shadowOf(p).getResultCode(), null);
        waitFor(() -> pages(a).size() == 2);
        // The one description typed applies to both pages, numbered 1/2 and 2/2.
        assertEquals("[1/2  全家福, 2/2  全家福]", pages(a).toString());
    }

    @Test
    public void eightPhotosFillTheGridAndTheLastIsAPicture() throws Exception {
        IntentForResult open = operate(album(), R.id.add);
        final AddPhotoActivity p = start(AddPhotoActivity.class, open.intent);
        addTile(p.imgAddGridViewAdapter, p.myGridView);
        pick(p, 8);
        // With eight photos the list has exactly eight entries and no add tile, so the last cell
        // is a photo showing its delete mark.
        waitFor(() -> p.list.size() == 8 && !p.list.get(7).isEmpty());
        View last = p.imgAddGridViewAdapter.getView(7, null, p.myGridView);
        assertEquals(View.VISIBLE, last.findViewById(R.id.delelte).getVisibility());
    }

    @Test
    public void aPhotoThatFailsToUploadLeavesTheOthersAndClosesTheUploadDialog() throws Exception {
        final AddPhotoActivity p = start(AddPhotoActivity.class, operate(album(), R.id.add).intent);
        addTile(p.imgAddGridViewAdapter, p.myGridView);
        // A zero-byte file stands for a photo that cannot be uploaded.
        File empty = new File(p.getCacheDir(), "empty.png");
        empty.createNewFile();
        // The clip holds one real red PNG and the empty file, delivered together as the picker's
        // result.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png(new File(p.getCacheDir(), "one.png"), Color.RED)));
        clip.addItem(new ClipData.Item(Uri.fromFile(empty)));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // Only the good photo counts: one picked, the list holding it plus the add tile, and the
        // upload dialog closed afterwards.
        waitFor(() -> p.photoPickNum == 1 && p.list.size() == 2 && !p.list.get(0).isEmpty());
        assertFalse(p.sDialog.isShowing());
    }

    @Test
    public void aTextPastedPastTheLimitIsCutTo230Characters() {
        AddPhotoActivity p = start(AddPhotoActivity.class, operate(album(), R.id.add).intent);
        EditText desc = (EditText) p.findViewById(R.id.desc);
        // 200 characters plus a 50-character paste would make 250; the limit of 230 keeps only 30
        // of the pasted ones and puts the cursor at 230.
        desc.setText("家".repeat(200));
        pasteAtEnd(desc, "春".repeat(50));
        assertEquals("家".repeat(200) + "春".repeat(30), desc.getText().toString());
        assertEquals(230, desc.getSelectionStart());
        assertEquals("只能输入230个字", lastToast());
    }

    @Test
    public void aPhotosTextEditAndAPhotoDeleteStick() {
        final AlbumActivity a = album("春节", "中秋");
        // Edit acts on the page shown, which is the first, so the form opens with its title.
        IntentForResult open = operate(a, R.id.edit);
        EditPhotoContentActivity e = start(EditPhotoContentActivity.class, open.intent);
        assertEquals("春节", ((EditText) e.findViewById(R.id.description_et)).getText().toString());
        type(e, R.id.description_et, "春节团圆");
        topRight(e);
        waitFor(e::isFinishing);
        assertEquals("修改成功", lastToast());
        shadowOf(a).receiveResult(open.intent, shadowOf(e).getResultCode(), null);
        // The edited title shows on page one while page two keeps its own.
        waitFor(() -> pages(a).toString().equals("[1/2  春节团圆, 2/2  中秋]"));

        topRight(a);
        // Delete also acts on the shown first page, so only the second item remains.
        popup(R.id.delete);
        MyDialog.dialog.findViewById(R.id.set_bt).performClick();
        waitFor(() -> pages(a).toString().equals("[1/1  中秋]"));
        assertEquals("中秋", backend.store.where("galaryItem", "galary_id", galaryId).get(0).getString("galary_item_title"));
    }

    @Test
    public void aSearchFindsAPhotoByItsTitleAndEditOrDeleteActOnThePhotoShown() {
        final AlbumActivity a = album("春节", "中秋", "国庆");
        // The pager then holds only the matching item.
        search(a, "中秋");
        waitFor(() -> pages(a).toString().equals("[1/1  中秋]"));

        Intent edit = operate(a, R.id.edit).intent;
        assertEquals("中秋", ((AlbumEntity) edit.getParcelableExtra("AlbumEntity")).getGalary_item_title());
        topRight(a);
        popup(R.id.delete);
        MyDialog.dialog.findViewById(R.id.set_bt).performClick();
        // Deleting the shown match leaves the album's other two items.
        waitFor(() -> pages(a).size() == 2);
        assertEquals("[1/2  春节, 2/2  国庆]", pages(a).toString());
        assertEquals(2, backend.store.where("galaryItem", "galary_id", galaryId).size());
        // No item with that title remains in this album; other tests' albums are not checked.
        assertTrue(backend.store.where("galaryItem", "galary_item_title", "中秋").stream().noneMatch(i -> galaryId.equals(i.getString("galary_id"))));

        search(a, "端午");
        waitFor(() -> pages(a).isEmpty());
        topRight(a);
        popup(R.id.edit);
        // An empty search result leaves nothing to edit, so the edit entry gives a toast instead
        // of opening a form.
        assertEquals("请先添加画册内容", lastToast());
    }

    private void search(final AlbumActivity a, String words) {
        topRight(a);
        popup(R.id.search_img);
        // The fragment appears only after the menu click is handled, so its tag is polled before
        // its view is used.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("SearchFragment") != null);
        // The search box is taken as a LinearLayout whose first child is the text field and whose
        // second is the search button.
        LinearLayout box = (LinearLayout) a.getSupportFragmentManager().findFragmentByTag("SearchFragment").getView();
        ((EditText) box.getChildAt(0)).setText(words);
        box.getChildAt(1).performClick();
    }
}
