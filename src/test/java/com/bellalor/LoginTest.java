/*
 * Drives the login screen through Robolectric: an empty form and a rejected password each end in a
 * toast with no activity started, while the two accounts reach MainActivity with different drawer
 * entries and a different first fragment. The drawer helper reads the titles straight from the
 * navdrawer adapter, so each test compares the whole ordered list.
 */
package com.bellalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.bellalor.fragments.DaftarKendaraanFragment;
import com.bellalor.fragments.admin.ListUserFragment;
import com.bellalor.model.NavDrawerItem;
import com.bellalor.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTest {

    /**
     * Collects the titles in adapter order by casting each item to NavDrawerItem, so an item of
     * any other type fails the test with a ClassCastException.
     */
    static List<String> drawer(MainActivity main) {
        ListView list = main.findViewById(R.id.navdrawer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((NavDrawerItem) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity screen = loginScreen();
        // With both fields left empty, the click gives the fill-in toast, which is read straight
        // from ShadowToast.
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Masukkan username dan password", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.login_username)).setText("budi");
        ((EditText) screen.findViewById(R.id.login_password)).setText("salah");
        screen.findViewById(R.id.btn_login).performClick();
        // A wrong password is reported with the connection wording, and the assertNull below shows
        // that the screen stays put.
        toast("Maaf, tidak dapat masuk. Mohon periksa koneksi Anda.");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void userLandsOnTheVehicleList() {
        MainActivity main = login("budi", "budi123");
        // Login state is read back from the static Constants, so these checks also show that the
        // login flow writes the flag, the level and three models there.
        assertTrue(Constants.isLogin());
        assertEquals("2", Constants.getLevel());
        assertEquals(List.of("Daftar Kendaraan", "Laporan Kendaraan", "Logout"), drawer(main));
        // The fragment is found by the shared "FRAGMENT_TAG", so the check applies to whichever
        // fragment was placed under that tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG") instanceof DaftarKendaraanFragment);
        assertEquals(3, Constants.getModel().size());
    }

    @Test
    public void adminLandsOnTheUserList() {
        MainActivity main = login("admin", "admin123");
        assertEquals(List.of("List User", "List Kendaraan", "Laporan Kendaraan", "Pengaturan Profil", "Logout"), drawer(main));
        // The cast inside assertNotNull throws if the admin's first fragment is not a
        // ListUserFragment, so this checks the fragment's type as well as its presence.
        assertNotNull((ListUserFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG"));
    }
}
