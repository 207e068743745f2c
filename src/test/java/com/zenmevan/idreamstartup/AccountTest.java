/*
 * Runs the account screens end to end under Robolectric against the stub backend, whose state the
 * inherited store field exposes. Each test types into fields, clicks, and waits for the toast or
 * finish the screen reports, then checks what the backend recorded. The helpers build on each
 * other: sendCode types a phone, waits for the send toast and reads the issued code from
 * store.smsCodes. settings logs in and walks from the main screen's me tab to SetActivity. The
 * tests cover WeChat sign-in with phone binding, changing and resetting the password with wrong,
 * stale and reused codes, feedback, and switching account.
 */
package com.zenmevan.idreamstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenmevan.idreamstartup.activity.BindPhoneActivity;
import com.zenmevan.idreamstartup.activity.FeedBackActivity;
import com.zenmevan.idreamstartup.activity.ForgetPswActivity;
import com.zenmevan.idreamstartup.activity.LoginActivity;
import com.zenmevan.idreamstartup.activity.SetActivity;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class AccountTest extends ServerTest {

    /**
     * Replaces the text of the view with that id; the cast fails with ClassCastException if the
     * view is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits for a toast with that text, shown after the click. */
    private static void clickForToast(Activity activity, int id, String toast) {
        // Clearing earlier toasts means a matching toast left by a previous click, such as a
        // repeated validation message, cannot end the wait before this click's own result shows.
        ShadowToast.reset();
        click(activity, id);
        waitForToast(toast);
    }

    /** Asks the screen for an SMS code for the phone and returns the code the backend sent. */
    private String sendCode(Activity activity, String phone) {
        type(activity, R.id.et_telephone, phone);
        // The send toast marks the request as answered, so by the next line the store already
        // holds the code for this phone.
        clickForToast(activity, R.id.tv_acquire_verify_code, "发送成功");
        // Element 0 of the store's entry for the phone is the code; the entry is read after each
        // send, so a later send's code is what comes back.
        return (String) store.smsCodes.get(phone)[0];
    }

    /** SetActivity as the user reaches it: 我的 tab, then the 设置 row. */
    private SetActivity settings() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.tv_tab_me);
        // The me tab's rows are only present after the tab click takes effect, so rl_set can be
        // null at first; clicking without this wait would hit a null view.
        waitUntil("me tab", () -> main.findViewById(R.id.rl_set) != null);
        click(main, R.id.rl_set);
        return follow(main, SetActivity.class);
    }

    /**
     * Fills the code and both password fields and returns the same screen; clicking save is left
     * to the caller so each case can expect its own toast.
     */
    private ForgetPswActivity typePasswords(ForgetPswActivity forget, String code, String psw, String again) {
        type(forget, R.id.et_verify_code, code);
        type(forget, R.id.et_input_new_passward, psw);
        type(forget, R.id.et_new_passward_once, again);
        return forget;
    }

    @Test
    public void weChatSignInBindsNewPhone() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tv_wechat_login);
        BindPhoneActivity bind = follow(login, BindPhoneActivity.class);
        // The WeChat login passes BindPhoneActivity a non-empty third_key extra, which the bound
        // user must carry at the end.
        String key = bind.getIntent().getStringExtra("third_key");
        assertFalse(key.isEmpty());

        // Each click with one more field filled reports the next empty field in order: phone,
        // code, password, then confirmation.
        clickForToast(bind, R.id.tv_bind_telephone, "请输入手机号");
        type(bind, R.id.et_telephone, "13900000009");
        clickForToast(bind, R.id.tv_bind_telephone, "验证码不能为空");
        type(bind, R.id.et_verify_code, "1");
        clickForToast(bind, R.id.tv_bind_telephone, "设置登录密码不能为空");
        type(bind, R.id.et_set_passward, "abc123");
        clickForToast(bind, R.id.tv_bind_telephone, "确认登录密码不能为空");
        // None of those validation clicks requested a code, so the code "1" typed above was never
        // checked by the backend.
        assertTrue(store.smsCodes.isEmpty());

        String code = sendCode(bind, "13900000009");
        // After a send the acquire button shows a 60-second countdown and is disabled, so no
        // second request can be made from it meanwhile.
        assertEquals("60秒", text(bind.getWindow().getDecorView(), R.id.tv_acquire_verify_code));
        assertFalse(bind.findViewById(R.id.tv_acquire_verify_code).isEnabled());
        type(bind, R.id.et_verify_code, code);
        type(bind, R.id.et_sure_login_passward, "abc124");
        clickForToast(bind, R.id.tv_bind_telephone, "两次密码输入不一致，请重新输入");
        type(bind, R.id.et_sure_login_passward, "abc123");
        click(bind, R.id.tv_bind_telephone);
        // Binding finishes the screen and starts MainActivity; the token saved in shared
        // preferences resolves in store.tokens to the newly created user.
        waitUntil("bind", bind::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        Store.User user = store.tokens.get((String) SharedPreferencesUtils.get(bind, "token", ""));
        assertEquals("13900000009", user.phone);
        assertEquals(key, user.thirdKey);
        // A new phone gets xqid -1, unlike the seeded account in
        // bindingSeededPhoneKeepsItsAccount, which keeps its 2.
        assertEquals(-1, user.xqid);
        assertEquals("abc123", user.password);
    }

    @Test
    public void changePasswordFromSettings() {
        SetActivity set = settings();
        click(set, R.id.rl_modify_passward);
        ForgetPswActivity forget = follow(set, ForgetPswActivity.class);
        String code = sendCode(forget, "13800000002");

        typePasswords(forget, code, "newpass1", "newpass2");
        // The mismatch is caught before the code matters; with matching passwords the wrong code
        // 12345 is then refused and the screen stays open.
        clickForToast(forget, R.id.tv_save, "两次密码输入不一致，请重新输入");
        typePasswords(forget, "12345", "newpass1", "newpass1");
        clickForToast(forget, R.id.tv_save, "验证码错误");
        assertFalse(forget.isFinishing());
        typePasswords(forget, code, "newpass1", "newpass1");
        clickForToast(forget, R.id.tv_save, "修改成功");
        waitUntil("close", forget::isFinishing);

        // The seeded password 123456 now fails and newpass1 logs in, which shows the backend
        // record changed, not just the screen.
        typeAndLogin("13800000002", "123456");
        waitForToast("账号或密码错误");
        LoginActivity login = typeAndLogin("13800000002", "newpass1");
        waitUntil("login", login::isFinishing);
    }

    @Test
    public void feedbackFromSettings() {
        SetActivity set = settings();
        click(set, R.id.rl_suggestion_back);
        FeedBackActivity feedback = follow(set, FeedBackActivity.class);
        assertEquals("意见反馈", text(feedback.getWindow().getDecorView(), R.id.tv_title));
        // Whitespace-only text counts as empty and is refused.
        type(feedback, R.id.et_advice, "   ");
        clickForToast(feedback, R.id.tv_submit, "建议不能为空");
        type(feedback, R.id.et_advice, "会议室投影仪坏了");
        clickForToast(feedback, R.id.tv_submit, "建议反馈成功");
        assertTrue(feedback.isFinishing());
        // Exactly one entry is stored: its first element is "2" for this account and its second
        // the submitted text.
        assertEquals(1, store.feedbacks.size());
        assertEquals("2", store.feedbacks.get(0)[0]);
        assertEquals("会议室投影仪坏了", store.feedbacks.get(0)[1]);
    }

    @Test
    public void checkAccountOpensLogin() {
        SetActivity set = settings();
        click(set, R.id.rl_check_account);
        // The test passes once follow finds LoginActivity started from the settings screen.
        follow(set, LoginActivity.class);
    }

    @Test
    public void bindingSeededPhoneKeepsItsAccount() {
        Intent intent = new Intent().putExtra("third_key", "wx-key-7");
        BindPhoneActivity bind = open(BindPhoneActivity.class, intent);
        // A ten-digit number gets the send-failed toast and nothing is added to smsCodes.
        type(bind, R.id.et_telephone, "1380000000");
        clickForToast(bind, R.id.tv_acquire_verify_code, "发送失败");
        assertTrue(store.smsCodes.isEmpty());

        String code = sendCode(bind, "13800000007");
        type(bind, R.id.et_verify_code, code);
        type(bind, R.id.et_set_passward, "seven7");
        type(bind, R.id.et_sure_login_passward, "seven7");
        // The user count is taken before binding and must be the same afterwards: binding a
        // registered phone puts the third key and new password on that account instead of creating
        // one.
        int users = store.users.size();
        click(bind, R.id.tv_bind_telephone);
        waitUntil("bind", bind::isFinishing);
        Store.User user = store.userByPhone("13800000007");
        assertEquals(user, store.tokens.get((String) SharedPreferencesUtils.get(bind, "token", "")));
        assertEquals("wx-key-7", user.thirdKey);
        assertEquals("seven7", user.password);
        // The account keeps its seeded xqid of 2.
        assertEquals(2, user.xqid);
        assertEquals(users, store.users.size());
    }

    @Test
    public void resetRefusesUnknownPhoneAndStaleOrUsedCodes() {
        ForgetPswActivity forget = open(ForgetPswActivity.class, null);
        // An unregistered phone still receives a code; only saving is refused.
        sendCode(forget, "13900000009");
        typePasswords(forget, (String) store.smsCodes.get("13900000009")[0], "x1", "x1");
        clickForToast(forget, R.id.tv_save, "该手机号未注册");

        String first = sendCode(forget, "13800000003");
        String second = sendCode(forget, "13800000003");
        // Two sends to one phone may give equal codes, so the replaced first code is only tested
        // when they differ.
        if (!first.equals(second)) {
            typePasswords(forget, first, "x1", "x1");
            clickForToast(forget, R.id.tv_save, "验证码错误");
        }
        // Moving the store clock six minutes ahead makes the second code stale; the refusal leaves
        // the seeded password 123456 in place.
        store.now = store.now.plusMinutes(6);
        typePasswords(forget, second, "x1", "x1");
        clickForToast(forget, R.id.tv_save, "验证码错误");
        assertEquals("123456", store.userByPhone("13800000003").password);

        // With the clock wound back, a fresh code works once; the entry is then removed from
        // smsCodes, so reusing it fails and x1 stays.
        store.now = store.now.minusMinutes(6);
        String third = sendCode(forget, "13800000003");
        typePasswords(forget, third, "x1", "x1");
        clickForToast(forget, R.id.tv_save, "修改成功");
        typePasswords(forget, third, "x2", "x2");
        clickForToast(forget, R.id.tv_save, "验证码错误");
        assertEquals("x1", store.userByPhone("13800000003").password);
        assertNull(store.smsCodes.get("13800000003"));
    }
}
