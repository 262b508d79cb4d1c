/*
 * Launches MainActivity with nobody logged in and follows the intent it starts. The activity must
 * hand off to LoginActivity and finish itself, and a login screen built from that same intent must
 * show both input fields and a button labelled Login.
 */
package com.bellalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void launcherWithNobodyLoggedInOpensTheLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Building from next gives LoginActivity exactly the intent that MainActivity sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.login_username));
        assertNotNull((EditText) login.findViewById(R.id.login_password));
        assertEquals("Login", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
    }
}
