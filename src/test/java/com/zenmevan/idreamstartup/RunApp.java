/*
 * Signs in through the real login screen and inspects the first screen it leads to, reusing
 * ServerTest's stub backend and helpers. The run method types into LoginActivity and clicks login,
 * waits for LoginActivity to finish, then opens the intent it started, checking that it is
 * MainActivity. After a fixed pause that lets MainActivity's requests answer, it prints the
 * screen's texts and renders it to a PNG.
 */
package com.zenmevan.idreamstartup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmevan.idreamstartup.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (not a test; run it with `mvn test -Dtest=RunApp`): launches the
 * launcher activity against the stub backend, logs in with a seeded account as a user would,
 * prints the visible texts of the screen it reaches and saves it as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends ServerTest {

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // open passes LoginActivity.class itself, so the launch intent only supplies its action
        // and categories.
        LoginActivity login = open(LoginActivity.class, launch);
        ((EditText) login.findViewById(R.id.et_telephone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_passward)).setText("123456");
        click(login, R.id.tv_login);
        // waitUntil idles the main looper, so the login reply's callback can run and finish
        // LoginActivity; follow then fails unless that callback started MainActivity.
        waitUntil("login", login::isFinishing);
        MainActivity main = follow(login, MainActivity.class);
        long end = System.currentTimeMillis() + 3000;
        // The condition only turns true once three seconds have passed, so the looper is idled all
        // that time; 3000 ms stays under waitUntil's 10000 ms limit, so this never fails.
        waitUntil("the screen to load", () -> System.currentTimeMillis() > end);
        System.out.println("Screen " + main.getClass().getSimpleName() + ":");
        printTexts(main.getWindow().getDecorView());
        System.out.println("Saved " + save(main, new File("target/screen.png")));
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so returning here prunes the
        // whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static File save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
