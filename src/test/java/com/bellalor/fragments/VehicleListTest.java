/*
 * Checks the vehicle list on MainActivity after a user login. It covers row texts and status
 * colours, place names supplied by the AddressBook shadow, the three refresh triggers, the switch
 * that stops the timer, a failed fetch with nothing cached, drawing from the stored reply on
 * resume, and taps that open tracking. The vehicles helper, also used by other test classes, waits
 * until the adapter holds four cars. Tests change server rows through car and row, then read the
 * static Constants.allKendaraan or rows built by getView.
 */
package com.bellalor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellalor.AddressBook;
import com.bellalor.AppTest;
import com.bellalor.MainActivity;
import com.bellalor.R;
import com.bellalor.TrackingActivity;
import com.bellalor.utils.Constants;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@Config(shadows = AddressBook.class)
public class VehicleListTest extends AppTest {

    /**
     * Waits for exactly four cars, the size of this account's data, so a partly filled adapter is
     * never returned.
     */
    public static ListView vehicles(MainActivity main) {
        ListView list = main.findViewById(R.id.listKendaraan);
        waitFor("the vehicle list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the plate and speed texts share the given colour and that the car image was
     * created from the given drawable.
     */
    static void assertStatus(MainActivity main, View row, int color, int car) {
        assertEquals(main.getResources().getColor(color), ((TextView) row.findViewById(R.id.txt_plat)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(color), ((TextView) row.findViewById(R.id.txt_speed)).getCurrentTextColor());
        assertEquals(car, shadowOf(((ImageView) row.findViewById(R.id.img_kendaraan)).getDrawable()).getCreatedFromResId());
    }

    private Map<String, String> car(String token) {
        return row("car", "car_token", token);
    }

    @Test
    public void rowsShowEachStatusAndUnknownPlacesAreGeocoded() {
        MainActivity main = login("budi", "budi123");
        ListView list = vehicles(main);
        // getView with a null convertView builds a new row for that position from the adapter's
        // current data.
        View moving = list.getAdapter().getView(0, null, list);
        assertEquals("L 1234 AB", text(moving, R.id.txt_plat));
        assertEquals("Owner : Budi Santoso", text(moving, R.id.txt_owner));
        assertEquals("Driver : Agus", text(moving, R.id.txt_driver));
        assertEquals("Odometer : 15230", text(moving, R.id.txt_odometer));
        assertEquals("Alarm : -", text(moving, R.id.txt_alarm));
        assertEquals("Kecepatan : 45 km/jam", text(moving, R.id.txt_speed));
        assertEquals("ACC : ON", text(moving, R.id.txt_acc));
        assertEquals("Power : 12.4V", text(moving, R.id.txt_power));
        assertStatus(main, moving, R.color.text_green, R.drawable.car_green);

        View parked = list.getAdapter().getView(1, null, list);
        assertStatus(main, parked, R.color.text_red, R.drawable.car_red);
        assertTrue(text(parked, R.id.txt_lastupdate).endsWith("Durasi : 30 menit yang lalu"));
        assertStatus(main, list.getAdapter().getView(2, null, list), R.color.text_orange, R.drawable.car_yellow);
        // The fourth car has no coordinates, so its row shows the no-signal text instead of an
        // address.
        assertEquals("Lokasi : Belum ada sinyal GPS", text(list.getAdapter().getView(3, null, list), R.id.txt_koordinat));

        // The place name arrives asynchronously from the AddressBook shadow and is written into
        // the row that asked for it.
        waitFor("the place name", () -> text(parked, R.id.txt_koordinat).equals("Lokasi : " + AddressBook.ADDRESS));
        // a row that shows another car when its lookup ends keeps that car's place
        View reused = list.getAdapter().getView(1, null, list);
        // reused first starts the lookup for car 1 and is then rebound to car 0 before that lookup
        // ends. It must keep car 0's stored place instead of taking the late result meant for car
        // 1.
        list.getAdapter().getView(0, reused, list);
        View later = list.getAdapter().getView(1, null, list);
        waitFor("a later lookup", () -> text(later, R.id.txt_koordinat).equals("Lokasi : " + AddressBook.ADDRESS));
        assertEquals("Lokasi : Jl. Arief Rahman Hakim, Surabaya", text(reused, R.id.txt_koordinat));
        // with no geocoding service the place is not available
        AddressBook.none = true;
        View unknown = list.getAdapter().getView(1, null, list);
        waitFor("no place name", () -> text(unknown, R.id.txt_koordinat).equals("Lokasi : N/A"));
        AddressBook.none = false;
        // Each poll refreshes from the menu. The check passes once the looked-up place has been
        // saved through car/save-location and read back into Constants by a reload.
        waitFor("car/save-location and a reload", () -> {
            shadowOf(main).clickMenuItem(R.id.menu_daftar_kendaraan_refresh);
            waitFor("the reload", () -> true);
            return AddressBook.ADDRESS.equals(Constants.allKendaraan.get(1).getLokasi());
        });
    }

    @Test
    public void pullMenuAndTimerAskAgainWhileTheSwitchIsOn() throws Exception {
        MainActivity main = login("budi", "budi123");
        vehicles(main);
        car("c-moving").put("kecepatan", "62");
        // The pull-to-refresh listener is private to SwipeRefreshLayout, so it is read by
        // reflection and called directly instead of simulating a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        waitFor("the pull", () -> Constants.allKendaraan.get(0).getKecepatan() == 62);

        car("c-moving").put("kecepatan", "70");
        shadowOf(main).clickMenuItem(R.id.menu_daftar_kendaraan_refresh);
        waitFor("the menu refresh", () -> Constants.allKendaraan.get(0).getKecepatan() == 70);

        car("c-moving").put("kecepatan", "75");
        // Advancing the looper by 60 seconds fires the list's periodic reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("the 60 s refresh", () -> Constants.allKendaraan.get(0).getKecepatan() == 75);

        ((Switch) main.findViewById(R.id.switch_daftar_autorefresh)).setChecked(false);
        assertTrue(!Constants.isEnableReload());
        car("c-moving").put("kecepatan", "80");
        // With the switch off, 120 seconds of looper time and half a second of real time pass
        // while the speed stays at 75, so no timer reload ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(500);
        waitFor("nothing", () -> true);
        assertEquals(75, Constants.allKendaraan.get(0).getKecepatan());
    }

    @Test
    public void aFailedFetchWithNothingCachedIsAskedAndReportedOnce() throws Exception {
        MainActivity main = login("budi", "budi123");
        vehicles(main);
        // Clearing the stored detail JSON leaves nothing cached, and the changed user token means
        // the next car request is expected to fail.
        Constants.setDetailKendaraanJSON("");
        row("user", "username", "budi").put("token", "u-changed");
        // Counting car requests before the click lets the last check prove exactly one extra
        // request, with no retry after the failure.
        int asked = Collections.frequency(server.served, "car");
        shadowOf(main).clickMenuItem(R.id.menu_daftar_kendaraan_refresh);
        waitFor("the error", () -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                .equals("Gagal mengambil data kendaraan. Periksa koneksi internet Anda."));
        Thread.sleep(500);
        waitFor("nothing more", () -> true);
        assertEquals(asked + 1, Collections.frequency(server.served, "car"));
    }

    @Test
    public void cachedReplyIsDrawnWithTheTrackedCarsPlaceOnce() {
        MainActivity main = login("budi", "budi123");
        vehicles(main);
        car("c-moving").put("kecepatan", "99");
        // These statics set up a return from tracking with the third car chosen. On resume, the
        // list draws from the stored reply, so the new speed of 99 is not seen. The chosen car's
        // place replaces its row's place, and the index is reset to -1.
        DaftarKendaraanFragment.selectedCarIndex = 2;
        DaftarKendaraanFragment.selectedCarLocation = "Pool Rungkut";
        // back from tracking: the list resumes and draws from the stored reply
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pool Rungkut", Constants.allKendaraan.get(2).getLokasi());
        assertEquals(45, Constants.allKendaraan.get(0).getKecepatan());
        assertEquals(-1, DaftarKendaraanFragment.selectedCarIndex);

        // A second resume, with the index now -1, shows the stored place again, so the override
        // applied only once.
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jl. Ahmad Yani, Surabaya", Constants.allKendaraan.get(2).getLokasi());
    }

    @Test
    public void tapOpensTrackingExceptForACarWithoutCoordinates() {
        MainActivity main = login("budi", "budi123");
        ListView list = vehicles(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 3 has no coordinates, so a dialog explains this and no activity is started.
        list.performItemClick(null, 3, 3);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mohon maaf, data kendaraan tidak memiliki koordinat.", dialog.getContentView().getText().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // A tap on the first car starts TrackingActivity with that car's token and coordinates as
        // extras.
        list.performItemClick(null, 0, 0);
        Intent tracking = shadowOf(main).getNextStartedActivity();
        assertEquals(TrackingActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("c-moving", tracking.getStringExtra("car_token"));
        assertEquals(112.7942, tracking.getDoubleExtra("longitude", 0), 1e-9);
    }
}
