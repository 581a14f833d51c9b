/*
 * Drives registration, login, password reset and request failures through the real activities, and
 * reads the code a request produced from the backend's SMS record for that phone. askCode must run
 * before fillPasswords because the typed code is the one the backend recorded. The failure test
 * repoints the server system property at an unreachable port and then at a wrong path prefix
 * before each login, and finally removes the active network.
 */
package com.example.kstxservice.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.kstxservice.AppTest;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.MyDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import kstx.backend.Sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * The code is read only after the toast shows, so the request has already reached the backend
     * when lastCode is asked.
     */
    private static String askCode(android.app.Activity a, String phone, String toast) {
        type(a, R.id.phone, phone);
        click(a, R.id.verification_code);
        waitForMyToast(toast);
        return Sms.lastCode(phone);
    }

    private static void fillPasswords(android.app.Activity a, String code, String password) {
        type(a, R.id.code_et, code);
        type(a, R.id.password, password);
        type(a, R.id.password2, password);
    }

    private static void login(String phone, String password) {
        LoginActivity a = start(LoginActivity.class, null);
        type(a, R.id.phone, phone);
        type(a, R.id.password, password);
        click(a, R.id.login);
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        String phone = newPhone();
        RegisterActivity a = start(RegisterActivity.class, null);
        // askCode is evaluated as an argument before fillPasswords runs, so the code is requested
        // before any password is typed.
        fillPasswords(a, askCode(a, phone, "验证码已发送，请注意查收"), "secret1");
        ((CheckBox) a.findViewById(R.id.agreement)).setChecked(true);
        click(a, R.id.register);
        // MyDialog keeps the last dialog built in a static field; right after the register click
        // that is the confirm dialog this click opened.
        AlertDialog confirm = MyDialog.dialog;
        assertTrue(((TextView) confirm.findViewById(R.id.msg_txt)).getText().toString().contains("男"));
        confirm.findViewById(R.id.set_bt).performClick();
        waitFor(a::isFinishing);
        assertEquals("注册成功", lastToast());
        UserEntity stored = storedUser();
        assertEquals(phone, stored.getPhone());
        assertFalse(stored.getFamily_tree_id().isEmpty());

        new FamilyLiteOrm(a, "User.db").saveObject(null, UserEntity.class);
        login(phone, "secret1");
        waitForMyToast("登录成功");
        stored = storedUser();
        assertEquals(phone, stored.getPhone());
        // The family id saved with the user and the application-wide one must agree after login.
        assertEquals(stored.getFamily_tree_id(), MyApplication.familyTreeId);
    }

    @Test
    public void formsAnswerWrongInputBeforeAndAfterTheServer() {
        RegisterActivity r = start(RegisterActivity.class, null);
        type(r, R.id.phone, "12345");
        click(r, R.id.register);
        assertEquals("手机号码格式不正确！", lastToast());
        String phone = newPhone();
        askCode(r, phone, "验证码已发送，请注意查收");
        // Picks whichever of two codes differs from the one sent: if the backend sent 0000 it
        // types 1111, otherwise 0000, so the code is wrong in every case.
        fillPasswords(r, "0000".equals(Sms.lastCode(phone)) ? "1111" : "0000", "secret1");
        click(r, R.id.register);
        // The agreement box is still unchecked here, so the click stops at the terms toast and
        // opens no dialog.
        assertEquals("请仔细阅读《我的家史馆服务条款》，并确认", lastToast());
        ((CheckBox) r.findViewById(R.id.agreement)).setChecked(true);
        click(r, R.id.register);
        MyDialog.dialog.findViewById(R.id.set_bt).performClick();
        waitForMyToast("验证码错误");
        // After a wrong code the form stays open for another try.
        assertFalse(r.isFinishing());

        String known = loggedInUser().getPhone();
        // An empty password is refused on the form itself, so the toast is read at once without
        // waiting for a reply.
        login(known, "");
        assertEquals("登录密码不能为空！", lastToast());
        login(known, "wrong-password");
        waitForMyToast("密码错误");
    }

    @Test
    public void resetPasswordWithAFreshCode() {
        String phone = loggedInUser().getPhone();
        ForgetPwdActivity a = start(ForgetPwdActivity.class, null);
        fillPasswords(a, askCode(a, phone, "验证码已发送，请注意查收"), "newpass9");
        click(a, R.id.find_pwd);
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // Checked straight against the backend's login route: the old password must now fail and
        // the new one succeed.
        assertFalse(post("/applogin/login", "phone", phone, "password", "secret1").getBoolean("result"));
        assertTrue(post("/applogin/login", "phone", phone, "password", "newpass9").getBoolean("result"));
    }

    @Test
    public void requestErrorsAreToldToTheUser() {
        // Nothing is expected to answer on this loopback port, so the request fails to connect.
        System.setProperty("kstx.server", "http://127.0.0.1:9");
        login(newPhone(), "secret1");
        waitForMyToast("连接服务器失败..");

        // A live server whose path prefix matches no route gives an answer the app reports as a
        // failed login, not as a connection failure.
        System.setProperty("kstx.server", SERVER + "/no-such-prefix");
        login(newPhone(), "secret1");
        waitForMyToast("登录失败");

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login shows a settings dialog instead of sending; the static
        // dialog is cleared first so the check reads a dialog made by this login.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyDialog.dialog = null;
        login(newPhone(), "secret1");
        assertEquals("网络错误,是否设置？", ((TextView) MyDialog.dialog.findViewById(R.id.msg_txt)).getText().toString());
        // None of the three failed logins stored a user.
        assertNull(storedUser());
    }
}
