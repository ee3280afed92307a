/*
 * Launches the log-in screen under Robolectric with native graphics. It checks the username,
 * password and log-in views, checks that there is no window action bar, and saves a PNG of the
 * screen. When the system property login holds user:password, it grants the permissions, fills in
 * both fields and taps log in. It then waits until a started activity is recorded and checks that
 * it is MainActivity. Finally it builds MainActivity from that same intent and saves a second PNG.
 */
package com.bridanex.ztfbos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bridanex.ztfbos.main.MainActivity;
import com.bridanex.ztfbos.ui.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start on the Robolectric host: the backend stand-in runs, the launcher (log-in screen) opens and
 * target/screenshots/login.png shows it; with -Dlogin=user:password it logs in and writes home.png of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Because the backend is a JUnit rule, it is applied around each test method in this class.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Running the main looper's pending work lets anything the screen posted during setup
        // finish before the views are checked and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(login.findViewById(R.id.et_username));
        assertNotNull(login.findViewById(R.id.et_password));
        assertNotNull(login.findViewById(R.id.btn_login));
        assertNull("no window action bar above the screen's own toolbar", login.getSupportActionBar());
        screenshot(login, "login.png");

        // Without the property the test ends after the log-in screenshot and still passes.
        String credentials = System.getProperty("login");
        if (credentials == null || credentials.isEmpty()) {
            return;
        }
        // A limit of 2 keeps any further colons in the password, so "user:a:b" gives the password
        // "a:b".
        String[] parts = credentials.split(":", 2);
        // the person at the handheld grants what the app asks for at its first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        ((EditText) login.findViewById(R.id.et_username)).setText(parts[0]);
        ((EditText) login.findViewById(R.id.et_password)).setText(parts[1]);
        login.findViewById(R.id.btn_login).performClick();
        // Peeking does not consume the recorded start, so getNextStartedActivity below still
        // returns it.
        Idle.until("the home screen is started", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Passing the recorded intent hands the home screen whatever extras the log-in put on it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(home, "home.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the layout that setup performed, and the bitmap matches the decor
        // view pixel for pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test's working directory. The result of mkdirs is
        // not checked.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
