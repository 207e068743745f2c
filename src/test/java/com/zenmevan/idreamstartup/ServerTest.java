package com.zenmevan.idreamstartup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmevan.idreamstartup.activity.LoginActivity;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Base of the tests that drive the app's screens against the stub backend, started in-process and
 * reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;
    protected Store store;
    /** What a network callback threw: on a device that ends the app. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        store = server.store;
        store.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void failOnCrash() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed on another thread", crashes.get(0));
        }
    }

    /** Signs the user with that phone in as LoginActivity does: a session token and xqid stored. */
    protected Store.User loginAs(String phone) {
        Store.User user = store.userByPhone(phone);
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "token", store.login(user));
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "xqid", user.xqid);
        return user;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the backend has answered a request after the first `served` ones and the app's
     * network callbacks have returned (OkHttp names a thread after the call it runs) and no OkHttp
     * thread still runs, which it does while it hands what a callback threw to the crash handler.
     */
    protected void waitForCallbacks(int served) {
        waitUntil("the app's network callbacks", () -> server.served > served && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("OkHttp http")
                        || thread.getName().startsWith("OkHttp") && thread.getState() == Thread.State.RUNNABLE));
    }

    /**
     * Runs the steps while the backend waits under the store's lock, so that its replies come after
     * them (after the user has left, say), then waits for the app's callbacks.
     */
    protected void beforeTheBackendAnswers(Runnable steps) {
        int served = server.served;
        synchronized (store) {
            steps.run();
        }
        waitForCallbacks(served);
    }

    /** Waits for a toast with that text. */
    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Creates, starts and resumes the activity. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the activity started last, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + next);
        }
        return open(cls, next);
    }

    /** Clicks the view and runs the main looper, where ButterKnife re-enables clicks. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Opens LoginActivity, types the phone and password and taps 登录. */
    protected static LoginActivity typeAndLogin(String phone, String psw) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_telephone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_passward)).setText(psw);
        click(login, R.id.tv_login);
        return login;
    }

    protected static void waitForText(Activity activity, int id, String expected) {
        waitUntil(expected, () -> expected.equals(text(activity.getWindow().getDecorView(), id)));
    }

    /** The laid-out rows of the list, each as the texts of those views joined by spaces. */
    protected static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(row.length() > 0 ? " " : "").append(text(list.getChildAt(i), id));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
