/*
 * Base class for Robolectric screen tests that drive the app against a local backend. Before each
 * test it gets the shared Backend once, sets the kstx.server system property and resets
 * MyApplication's static fields and MyDialog.dialog. Helpers start activities, type and click by
 * id, and run the main looper in waitFor until answers from other threads arrive. Others read
 * MyToast text, call the backend with form-encoded POSTs and create or read the user kept in
 * User.db.
 */
package com.example.kstxservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.MyDialog;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.panel.TopBar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import kstx.backend.Backend;
import kstx.backend.Sms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the backend stand-in on this machine, and the app pointed at it. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static final String SERVER = "http://127.0.0.1:80";
    protected static Backend backend;
    private static int phones;

    @Before
    public void pointAppAtBackend() {
        // The backend is static, so the lock makes it be created only once for all tests in the
        // JVM.
        synchronized (AppTest.class) {
            if (backend == null) {
                try {
                    backend = Backend.shared();
                } catch (java.io.IOException e) {
                    // A backend that fails to start fails the test instead of leaving backend null
                    // for the next one.
                    throw new AssertionError(e);
                }
            }
        }
        System.setProperty("kstx.server", SERVER);
        // A fresh process: the app's static state as it starts.
        MyApplication.familyTreeId = "";
        MyApplication.star = "";
        MyApplication.FamilyTreeRefresh = true;
        MyApplication.FamilyTreeNeedRefresh = true;
        MyDialog.dialog = null;
    }

    /** Runs the main looper until the condition holds, as the app's requests answer on other threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        // The deadline is 15 seconds. Each round runs queued main-looper work, checks the
        // condition and sleeps 30 ms so background threads can go on. An exception from the
        // condition fails the test at once.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(30);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** The text of the app's own toast (MyToast shows a custom view). */
    protected static String lastToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A toast without a custom view, or no toast at all, gives null instead of a
        // NullPointerException.
        if (t == null || t.getView() == null) return null;
        return ((TextView) t.getView().findViewById(com.example.kstxservice.ui.R.id.msg_txt)).getText().toString();
    }

    protected static void waitForMyToast(final String text) {
        // Only the latest toast is compared, so a matching toast that a later one replaced is
        // never seen.
        waitFor(() -> text.equals(lastToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // setup() takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns false when no click listener is set, so a button without a handler
        // fails the test.
        assertTrue(v.performClick());
    }

    /** Taps a tab of MainActivity; the tab switch runs on the main looper. */
    protected static void tab(CompoundButton b) {
        // setChecked fires the tab's change listener, and idle runs the work it posts to the main
        // looper.
        b.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // started activity or null.
        return shadowOf(a).getNextStartedActivity();
    }

    protected static void topRight(Activity a) {
        ((TopBar) a.findViewById(com.example.kstxservice.ui.R.id.topBar)).getRightButton().performClick();
    }

    /** Clicks a button of the popup window shown last. */
    protected static void popup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The position of the first list item that the predicate accepts, or -1. */
    protected static int row(ListView lv, Predicate<Object> p) {
        // Scans the adapter in order and stops at the first accepted item.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (p.test(lv.getAdapter().getItem(i))) return i;
        return -1;
    }

    protected static int waitForRow(ListView lv, Predicate<Object> p) {
        // The list is scanned once more after the wait to get the position that was found.
        waitFor(() -> row(lv, p) >= 0);
        return row(lv, p);
    }

    protected static void clickRow(ListView lv, int i) {
        // getView with a null convertView builds a fresh row, and the position is also passed as
        // the item id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** Writes a small picture of one colour to the file as a PNG; returns the file. */
    protected static File png(File f, int color) throws IOException {
        // The 64x64 size keeps the PNG small while still being a real image that can be decoded.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Calls the backend as the app does, from the test thread. */
    protected static JSONObject post(String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // Parameters alternate name and value. An odd count throws on params[i + 1], and
            // values are URL-encoded, so "a", "b c" becomes a=b+c.
            for (int i = 0; i < params.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            // getInputStream throws for an HTTP error status, which the catch below turns into a
            // test failure.
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) res.write(buf, 0, n);
            }
            return JSON.parseObject(res.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String newPhone() {
        // The counter is static across tests, so every call gets a number not used before. The
        // fourth call ends in 0004.
        return String.format("1380000%04d", ++phones);
    }

    /** A new account made through the server, logged in as LoginActivity does. */
    protected static UserEntity loggedInUser() {
        String phone = newPhone();
        post("/appregister/getVerification", "phone", phone, "codeType", "1");
        post("/appregister/register", "phone", phone, "code", Sms.lastCode(phone), "password", "secret1",
                "sex", "1", "family_code", "");
        JSONObject login = post("/applogin/login", "phone", phone, "password", "secret1");
        // The login answer's data field holds the account JSON, parsed straight into a UserEntity.
        UserEntity user = JSON.parseObject(login.getString("data"), UserEntity.class);
        FamilyLiteOrm db = new FamilyLiteOrm(RuntimeEnvironment.getApplication(), "User.db");
        // Saving the account into User.db before any activity starts makes the app find a
        // logged-in user.
        db.saveObject(user, UserEntity.class);
        db.closeDB();
        MyApplication.FamilyTreeRefresh = true;
        MyApplication.FamilyTreeNeedRefresh = true;
        // The static family tree id and star are set from the new account, and both refresh flags
        // are raised.
        MyApplication.familyTreeId = user.getFamily_tree_id();
        MyApplication.star = user.getStar();
        return user;
    }

    /** The user that User.db holds, or null. */
    protected static UserEntity storedUser() {
        FamilyLiteOrm db = new FamilyLiteOrm(RuntimeEnvironment.getApplication(), "User.db");
        // getUser reads the user row from the same User.db that loggedInUser writes.
        UserEntity user = db.getUser(UserEntity.class);
        db.closeDB();
        return user;
    }
}
