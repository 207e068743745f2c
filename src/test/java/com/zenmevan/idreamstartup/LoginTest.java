package com.zenmevan.idreamstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenmevan.idreamstartup.activity.LoginActivity;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * Covers logging in through LoginActivity and what the main screen shows afterwards, checking both
 * the screens and store.tokens. The session is read back from the shared-preference keys token and
 * xqid. The last test opens the main screen and leaves it before the profile reply arrives, so
 * late callbacks are exercised.
 */
public class LoginTest extends ServerTest {

    @Test
    public void loginWithSeededAccountOpensMainAndStoresSession() {
        LoginActivity login = typeAndLogin("13800000001", "123456");
        waitUntil("login", login::isFinishing);
        follow(login, MainActivity.class);
        String token = (String) SharedPreferencesUtils.get(login, "token", "");
        assertEquals("13800000001", store.tokens.get(token).phone);
        // The seeded account's xqid, 1, is saved alongside the token; -1 is only the default used
        // when the key is missing.
        assertEquals(1, SharedPreferencesUtils.get(login, "xqid", -1));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = typeAndLogin("13800000001", "654321");
        // The backend's message appears as a toast, the screen stays open and no other screen is
        // started.
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsToastAndSendNothing() {
        // Validation happens before any request, so the latest toast is read without waiting;
        // store.tokens staying empty shows no login reached the backend.
        typeAndLogin("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        LoginActivity login = typeAndLogin("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(store.tokens.isEmpty());
    }

    @Test
    public void profileTabShowsUserFromServer() {
        Store.User user = loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.tv_tab_me);
        // The name view can exist before the reply fills it, so the wait is for its text to equal
        // the stored user's realname.
        waitUntil("profile", () -> main.findViewById(R.id.tv_name) != null && user.realname.equals(text(main.getWindow().getDecorView(), R.id.tv_name)));
        assertEquals("UI设计师", text(main.getWindow().getDecorView(), R.id.tv_work));
        assertEquals("梦想科技", text(main.getWindow().getDecorView(), R.id.tv_company_name));
    }

    @Test
    public void leavingBeforeTheProfileArrivesDoesNotCrash() {
        loginAs("13800000002");
        int served = server.served;
        // setup() creates, starts and resumes the screen; served is read first so waitForCallbacks
        // covers the requests setup starts.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitForCallbacks(served);
        // The tab click sends the profile request, and the screen is destroyed before the backend
        // answers it.
        beforeTheBackendAnswers(() -> {
            click(main.get(), R.id.tv_tab_me);
            main.pause().stop().destroy();
        });
    }
}
