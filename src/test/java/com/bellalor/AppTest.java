package com.bellalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import trackerapi.TrackerServer;

/**
 * Runs the app in Robolectric against the stand-in tracker API, which each test starts afresh from its
 * seed on 127.0.0.1:80 (the hosts file given to the JVM points the app's host names there).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TrackerServer server;

    @Before
    public void startServer() throws IOException {
        server = new TrackerServer(80, TrackerServer.SEED).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds: replies and AsyncTasks come from real threads. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first row of a server table whose key holds value, or null. */
    protected Map<String, String> row(String table, String key, String value) {
        for (Map<String, String> r : server.table(table)) if (value.equals(r.get(key))) return r;
        return null;
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a row of MainActivity's navigation drawer. */
    public static void drawerItem(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.navdrawer)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app as its icon does; with nobody logged in it moves on to the login screen. */
    protected static LoginActivity loginScreen() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Types into the login screen and waits for the login chain to open MainActivity, then shows it. */
    protected static MainActivity login(LoginActivity screen, String username, String password) {
        ((EditText) screen.findViewById(R.id.login_username)).setText(username);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        waitFor("the login chain", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static MainActivity login(String username, String password) {
        return login(loginScreen(), username, password);
    }
}
