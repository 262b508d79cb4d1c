/*
 * Robolectric tests that sign in as the administrator and work the user and vehicle admin screens
 * through listing, sorting, searching, creating, editing and deleting. Each test then checks the
 * toast and the record the test server holds, read back with row(table, column, value). The
 * private helpers all look views up in main, so a test must log in first and reassign main
 * whenever it logs in again. list() waits for a reload before the other helpers read rows, and
 * choose() with confirm() drive the row menu and its delete confirmation.
 */
package com.bellalor.fragments.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellalor.AppTest;
import com.bellalor.MainActivity;
import com.bellalor.R;
import com.bellalor.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdminTest extends AppTest {
    /**
     * Activity from the latest login. Every helper finds its views here, so a stale reference
     * after a second login would read the old screen.
     */
    private MainActivity main;

    /**
     * Waits until the view exists, has an adapter and holds exactly count rows, then looks it up
     * again. Passing the expected count after a delete (2 instead of 3) makes the helper wait for
     * the reload instead of reading the old list.
     */
    private ListView list(int id, int count) {
        waitFor("the list", () -> {
            ListView l = main.findViewById(id);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count;
        });
        return main.findViewById(id);
    }

    /**
     * Builds each row from the adapter with no recycled view and reads the TextView with the given
     * child id. The result follows the adapter's current data order, and the id must name a
     * TextView in the row layout or the cast fails.
     */
    private List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return texts;
    }

    /** Taps a row and picks "Ubah" (0) or "Hapus" (1) in its dialog. */
    private MaterialDialog choose(ListView list, int row, int which) {
        // The row is tapped with no view, using its position as both position and id. The tap is
        // expected to leave a MaterialDialog as the latest dialog.
        list.performItemClick(null, row, row);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // The item view is built from the dialog's own adapter so the click reaches the same
        // handler a real tap would.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        // Runs pending main-thread work so the chosen action (a form or a confirmation dialog)
        // exists before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Presses the positive button of whatever dialog is newest. After choose(..., 1) that is the
     * delete confirmation.
     */
    private void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Sets the text directly, with no key events, so the id must name an EditText.
     */
    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The month is zero-based, as DatePickerDialog takes it, so (2026, 10, 2) is 2 November 2026
     * and the button then reads "2026-11-02".
     */
    private void pickDate(int button, int year, int month, int day) {
        main.findViewById(button).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener update the button text before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hour on the 24-hour clock. (9, 5) shows as "09:05:00" and (17, 30) as "17:30:00".
     */
    private void pickTime(int button, int hour, int minute) {
        main.findViewById(button).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usersAreListedSortedAndDeleted() {
        // Three users are expected, listed first by full name.
        main = login("admin", "admin123");
        ListView users = list(R.id.listUser, 3);
        assertEquals(List.of("Administrator", "Budi Santoso", "Dewi Anggraini"), rows(users, R.id.iu_nama));
        // Row i must show the icon for level i + 1, compared by the drawable's source resource id.
        int[] icons = {R.drawable.user_level_1, R.drawable.user_level_2, R.drawable.user_level_3};
        for (int i = 0; i < 3; i++) {
            ImageView icon = users.getAdapter().getView(i, null, users).findViewById(R.id.img_user);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // By username the order becomes Administrator, Dewi, Budi.
        shadowOf(main).clickMenuItem(R.id.sort_by_username);
        assertEquals(List.of("Administrator", "Dewi Anggraini", "Budi Santoso"), rows(list(R.id.listUser, 3), R.id.iu_nama));
        shadowOf(main).clickMenuItem(R.id.sort_by_alamat);
        assertEquals(List.of("Dewi Anggraini", "Budi Santoso", "Administrator"), rows(list(R.id.listUser, 3), R.id.iu_nama));

        // In address order Dewi Anggraini is row 0, so "Hapus" removes her, and her username is
        // "anggi".
        choose(list(R.id.listUser, 3), 0, 1);
        confirm();
        toast("Berhasil menghapus data");
        assertEquals(null, row("user", "username", "anggi"));
        // The reloaded list is expected back in name order, not address order, with only two rows.
        assertEquals(List.of("Administrator", "Budi Santoso"), rows(list(R.id.listUser, 2), R.id.iu_nama));
    }

    @Test
    public void createdUserLogsInWithItsLevel() {
        main = login("admin", "admin123");
        list(R.id.listUser, 3);
        // Saving an empty form must be refused with a toast before any field is filled.
        main.findViewById(R.id.btn_adduser).performClick();
        waitFor("the form", () -> main.findViewById(R.id.btn_update_user) != null);
        main.findViewById(R.id.btn_update_user).performClick();
        assertEquals("Data tidak lengkap, isi semua kolom data", ShadowToast.getTextOfLatestToast());

        type(R.id.txt_iu_nama, "Eka Putri");
        type(R.id.txt_iu_username, "eka");
        type(R.id.txt_iu_password, "eka12345");
        type(R.id.edit_iu_email1, "eka@bellalor.example");
        // The second email field holds the address: its text is what lands in the alamat column.
        type(R.id.edit_iu_email2, "Jl. Mulyosari 3, Surabaya");
        type(R.id.edit_iu_nohp, "0814444444");
        ((Spinner) main.findViewById(R.id.spinner_iu_hakakses)).setSelection(0);
        main.findViewById(R.id.btn_update_user).performClick();
        toast("User berhasil dibuat");
        Map<String, String> eka = row("user", "username", "eka");
        assertEquals("1", eka.get("level"));
        assertEquals("Jl. Mulyosari 3, Surabaya", eka.get("alamat"));

        drawerItem(main, 4);
        // The new account must log in with its typed password, and the level read at login is the
        // stored "1".
        login("eka", "eka12345");
        assertEquals("1", Constants.getLevel());
    }

    @Test
    public void editedUserKeepsItsPasswordWhenNoneIsTyped() {
        main = login("admin", "admin123");
        // Row 1 in name order is Budi. Choice 0 ("Ubah") opens the edit form filled from his
        // record.
        choose(list(R.id.listUser, 3), 1, 0);
        waitFor("the form", () -> main.findViewById(R.id.txt_iu_usertoken) != null);
        assertEquals("u-budi", text(R.id.txt_iu_usertoken));
        assertEquals("budi", text(R.id.txt_iu_username));
        assertEquals("Jl. Kertajaya 10, Surabaya", text(R.id.edit_iu_email2));
        Spinner level = main.findViewById(R.id.spinner_iu_hakakses);
        // Budi's stored level 2 appears as spinner position 1. Setting position 2 below stores
        // "3".
        assertEquals(1, level.getSelectedItemPosition());

        type(R.id.txt_iu_nama, "Budi S.");
        level.setSelection(2);
        // No password is typed, and the stored one must stay "budi123".
        main.findViewById(R.id.btn_update_user).performClick();
        toast("Berhasil memperbarui data user");
        Map<String, String> budi = row("user", "token", "u-budi");
        assertEquals("Budi S.", budi.get("nama"));
        assertEquals("3", budi.get("level"));
        assertEquals("budi123", budi.get("password"));
    }

    @Test
    public void vehiclesAreSearchedSortedAndDeleted() throws InterruptedException {
        main = login("admin", "admin123");
        drawerItem(main, 1);
        ListView cars = list(R.id.listKendaraanAdmin, 5);
        // the first display asks twice (view and resume): the later reply is drawn before sorting
        waitFor("both list requests", () -> Collections.frequency(server.served, "admin-car") == 2);
        // The sleep gives the second reply time to return. The waitFor with a condition that is
        // already true then gives it the chance to be handled before rows are read.
        Thread.sleep(300);
        waitFor("their replies", () -> true);
        // The first display is ordered by plate.
        assertEquals(List.of("B 1000 XY", "L 1234 AB", "L 3456 GH", "L 5678 CD", "L 9012 EF"), rows(cars, R.id.iak_nama));
        shadowOf(main).clickMenuItem(R.id.sort_by_username);
        // "Nama Ownner" is the label text exactly as the row shows it. Sorting by owner puts
        // Dewi's car last.
        assertEquals("Nama Ownner: Dewi Anggraini", rows(list(R.id.listKendaraanAdmin, 5), R.id.iak_owner_nama).get(4));
        shadowOf(main).clickMenuItem(R.id.sort_by_name);
        assertEquals("B 1000 XY", rows(list(R.id.listKendaraanAdmin, 5), R.id.iak_nama).get(0));

        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ln_search).getVisibility());
        AutoCompleteTextView search = main.findViewById(R.id.ak_et_search);
        search.setText("L 5");
        // "L 5" matches one plate. The test waits for the filtered adapter before opening the
        // drop-down.
        waitFor("the suggestion", () -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        search.setListSelection(0);
        // Completing the selection is expected to open a dialog titled with the chosen plate.
        search.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("L 5678 CD", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // After the name sort, row 0 is "B 1000 XY". It is deleted, and the four left start with
        // "L 1234 AB".
        choose(list(R.id.listKendaraanAdmin, 5), 0, 1);
        confirm();
        toast("Berhasil menghapus data");
        assertEquals(null, row("car", "nama", "B 1000 XY"));
        assertEquals("L 1234 AB", rows(list(R.id.listKendaraanAdmin, 4), R.id.iak_nama).get(0));
    }

    @Test
    public void createdVehicleIsListedAsEntered() {
        main = login("admin", "admin123");
        drawerItem(main, 1);
        list(R.id.listKendaraanAdmin, 5);
        main.findViewById(R.id.btn_addkendaraan).performClick();
        waitFor("the form", () -> main.findViewById(R.id.btn_update_kendaraan) != null);
        // The marker group must already have a button checked when the form opens.
        assertTrue(((RadioGroup) main.findViewById(R.id.rad_iak_marker)).getCheckedRadioButtonId() != -1);
        type(R.id.txt_iak_nama, "W 777 ZZ");
        type(R.id.txt_iak_notelepon, "0851111009");
        // Plate and phone alone are not enough. The form refuses with "Lengkapi data".
        main.findViewById(R.id.btn_update_kendaraan).performClick();
        assertEquals("Lengkapi data", ShadowToast.getTextOfLatestToast());

        type(R.id.txt_iak_kecepatan, "70");
        type(R.id.txt_iak_owner, "Dewi Anggraini");
        type(R.id.txt_iak_driver, "Hadi");
        type(R.id.txt_iak_odometer, "10");
        ((Spinner) main.findViewById(R.id.spinner_iak_model)).setSelection(1);
        ((RadioGroup) main.findViewById(R.id.rad_iak_marker)).check(R.id.marker_minicar);
        ((RadioGroup) main.findViewById(R.id.rad_iak_digital_io)).check(R.id.digital_io_door);
        pickDate(R.id.btn_date_start, 2026, 10, 2);
        pickTime(R.id.btn_time_start, 9, 5);
        // The warranty stops one year after it starts. Date and time are stored joined by a space.
        pickDate(R.id.btn_date_stop, 2027, 10, 2);
        pickTime(R.id.btn_time_stop, 17, 30);
        assertEquals("2026-11-02", ((Button) main.findViewById(R.id.btn_date_start)).getText().toString());
        assertEquals("09:05:00", ((Button) main.findViewById(R.id.btn_time_start)).getText().toString());
        main.findViewById(R.id.btn_update_kendaraan).performClick();
        toast("Berhasil membuat data kendaraan baru");

        Map<String, String> car = row("car", "nama", "W 777 ZZ");
        assertEquals("2", car.get("model"));
        assertEquals("minicar", car.get("marker"));
        assertEquals("door", car.get("digital_io"));
        assertEquals("70", car.get("batas_kecepatan"));
        assertEquals("Dewi Anggraini", car.get("owner_nama"));
        assertEquals("2026-11-02 09:05:00", car.get("masa_garansi_start"));
        assertEquals("2027-11-02 17:30:00", car.get("masa_garansi_stop"));
        // Going back must return to the admin list, now six rows long.
        main.onBackPressed();
        assertTrue(rows(list(R.id.listKendaraanAdmin, 6), R.id.iak_nama).contains("W 777 ZZ"));

        // its owner's vehicle list shows it, with no position yet
        drawerItem(main, 4);
        // "anggi" is Dewi Anggraini's username, the owner typed for the new car, which comes
        // second in her list.
        main = login("anggi", "anggi123");
        ListView own = list(R.id.listKendaraan, 2);
        View added = own.getAdapter().getView(1, null, own);
        assertEquals("W 777 ZZ", ((TextView) added.findViewById(R.id.txt_plat)).getText().toString());
        assertEquals("Lokasi : Belum ada sinyal GPS", ((TextView) added.findViewById(R.id.txt_koordinat)).getText().toString());
    }

    @Test
    public void editedVehicleKeepsWhatWasNotChanged() {
        main = login("admin", "admin123");
        drawerItem(main, 1);
        // Row 3 in name order is "L 5678 CD", whose token is "c-parked".
        choose(list(R.id.listKendaraanAdmin, 5), 3, 0);
        waitFor("the form", () -> main.findViewById(R.id.txt_iak_cartoken) != null);
        assertEquals("c-parked", text(R.id.txt_iak_cartoken));
        assertEquals("60", text(R.id.txt_iak_kecepatan));
        assertEquals(1, ((Spinner) main.findViewById(R.id.spinner_iak_model)).getSelectedItemPosition());
        assertEquals(R.id.marker_default, ((RadioGroup) main.findViewById(R.id.rad_iak_marker)).getCheckedRadioButtonId());
        assertEquals(R.id.digital_io_door, ((RadioGroup) main.findViewById(R.id.rad_iak_digital_io)).getCheckedRadioButtonId());
        assertEquals("2026-02-01", text(R.id.btn_date_start));
        assertEquals("08:00:00", text(R.id.btn_time_stop));

        // The record is copied into a new map so the one expected change can be put into it. Every
        // other column, dates and radio choices included, must survive the form unchanged.
        Map<String, String> before = new java.util.HashMap<>(row("car", "car_token", "c-parked"));
        type(R.id.txt_iak_driver, "Joko");
        main.findViewById(R.id.btn_update_kendaraan).performClick();
        toast("Berhasil memperbarui data kendaraan");
        before.put("nama_driver", "Joko");
        assertEquals(before, row("car", "car_token", "c-parked"));
    }
}
