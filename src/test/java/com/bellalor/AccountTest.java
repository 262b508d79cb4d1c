/*
 * Drives logout and profile flows through MainActivity's drawer and dialogs, checking the login
 * state in Constants, the activity started next and rows of the server's gcm table. In the logout
 * dialog the positive button logs out fully and removes the token, the negative one keeps the
 * username for a password-only login, and the neutral one cancels. The admin logs out from drawer
 * row 4, and the profile test proves a password change by logging in again with the new password.
 */
package com.bellalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bellalor.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Logging out (full, partial, cancelled, admin) and the profile screen. */
public class AccountTest extends AppTest {

    /**
     * Null means the server holds no GCM token row for that user.
     */
    private Map<String, String> gcmTokenOf(String user) {
        return row("gcm", "user", user);
    }

    /**
     * Opens the logout dialog from drawer row 2, checks its title, presses one button, then idles
     * the looper once through waitFor, whose condition is always true.
     */
    private static void logoutDialogButton(MainActivity main, int which) {
        drawerItem(main, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logout", shadowOf(dialog).getTitle().toString());
        dialog.getButton(which).performClick();
        waitFor("the dialog's answer", () -> true);
    }

    @Test
    public void yesLogsOutFullyAndDropsTheGcmToken() {
        MainActivity main = login("budi", "budi123");
        // Waiting for registration first means the later disappearance of the row really shows
        // gcm/logout removed it.
        waitFor("the GCM token on the server", () -> gcmTokenOf("u-budi") != null);

        logoutDialogButton(main, AlertDialog.BUTTON_POSITIVE);
        waitFor("gcm/logout", () -> gcmTokenOf("u-budi") == null);
        assertFalse(Constants.isLogin());
        assertEquals("", Constants.getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void noKeepsTheUsernameAndAsksOnlyThePassword() {
        MainActivity main = login("budi", "budi123");
        logoutDialogButton(main, AlertDialog.BUTTON_NEGATIVE);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The intent carries over the kept username: the new login screen shows it in a disabled
        // field, so only the password can be typed.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText username = screen.findViewById(R.id.login_username);
        assertEquals("budi", username.getText().toString());
        assertFalse(username.isEnabled());

        ((EditText) screen.findViewById(R.id.login_password)).setText("budi123");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor("the login chain", () -> shadowOf(screen).peekNextStartedActivity() != null);
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // After the password-only login the partial-login flag is cleared and the new MainActivity
        // stays open.
        assertFalse(Constants.isPartialLogin());
        assertFalse(back.isFinishing());
    }

    @Test
    public void cancelStaysLoggedIn() {
        MainActivity main = login("budi", "budi123");
        logoutDialogButton(main, AlertDialog.BUTTON_NEUTRAL);
        // Cancelling starts no activity and leaves the login flag set.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(Constants.isLogin());
        assertFalse(main.isFinishing());
    }

    @Test
    public void adminLogsOutFromTheLastDrawerItem() {
        MainActivity main = login("admin", "admin123");
        waitFor("the GCM token on the server", () -> gcmTokenOf("u-admin") != null);
        drawerItem(main, 4);
        waitFor("gcm/logout", () -> gcmTokenOf("u-admin") == null);
        assertFalse(Constants.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileFillsAndChangesThePassword() {
        MainActivity main = login("admin", "admin123");
        drawerItem(main, 3);
        EditText nama = main.findViewById(R.id.txt_nama);
        waitFor("the profile", () -> nama.getText().length() > 0);
        assertEquals("Administrator", nama.getText().toString());
        assertEquals("Asia/Jakarta", ((EditText) main.findViewById(R.id.txt_zonawaktu)).getText().toString());

        View lama = main.findViewById(R.id.lnpasslama);
        // The old-password field stays hidden until the set-password box is ticked.
        assertEquals(View.GONE, lama.getVisibility());
        main.findViewById(R.id.checkSetPass).performClick();
        assertEquals(View.VISIBLE, lama.getVisibility());

        View save = main.findViewById(R.id.btn_update_profile);
        // With the password fields empty, saving only shows a toast asking for them.
        save.performClick();
        assertEquals("Isi data password untuk melakukan perubahan data", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.txt_passlama)).setText("keliru");
        ((EditText) main.findViewById(R.id.txt_passbaru)).setText("rahasia9");
        save.performClick();
        // A wrong old password is refused with the server's message; the right one then succeeds.
        toast("Gagal: Password lama salah");

        ((EditText) main.findViewById(R.id.txt_passlama)).setText("admin123");
        save.performClick();
        toast("Password berhasil diganti");

        // Logging out and back in with the new password, and reading level "1", shows the change
        // reached the server.
        drawerItem(main, 4);
        MainActivity again = login("admin", "rahasia9");
        assertEquals("1", Constants.getLevel());
        assertFalse(again.isFinishing());
    }
}
