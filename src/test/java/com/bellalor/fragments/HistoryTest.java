/*
 * Drives the history screen that the second drawer entry opens after a user login. pickRange sets
 * a fixed date through the date dialog and a start and end time through the TimeRangePickerDialog.
 * tampil presses the show button and waits until car/history has been served and the loading
 * dialog is gone. The tests then read markers, polylines and tile overlays from riwayatMap.
 * Playback is checked by stepping the main looper by chosen milliseconds, and further tests cover
 * an inverted range, an empty reply, a failed request and the vehicle spinner's status icons.
 */
package com.bellalor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellalor.AddressBook;
import com.bellalor.AppTest;
import com.bellalor.MainActivity;
import com.bellalor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import me.tittojose.www.timerangepicker_library.TimeRangePickerDialog;

@Config(shadows = AddressBook.class)
public class HistoryTest extends AppTest {
    /**
     * Set by open and read by every other helper, so open must run first in each test.
     */
    private MainActivity main;

    private void open() {
        main = login("budi", "budi123");
        // The vehicle list is awaited before the switch, so the history screen opens only after
        // the cars have loaded.
        VehicleListTest.vehicles(main);
        drawerItem(main, 1);
        waitFor("the history screen", () -> main.findViewById(R.id.btn_tampil) != null);
    }

    private void pickRange(int startHour, int startMin, int endHour, int endMin) {
        main.findViewById(R.id.btn_tanggal).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 10 is the eleventh month, which the button later
        // shows as 11.
        date.updateDate(2026, 10, 2);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        main.findViewById(R.id.btn_jam).performClick();
        // The picker is shown as a fragment under the tag "timerangepicker", so it can only be
        // fetched once it is attached.
        waitFor("the time range picker", () -> main.getSupportFragmentManager().findFragmentByTag("timerangepicker") != null);
        TimeRangePickerDialog range = (TimeRangePickerDialog) main.getSupportFragmentManager().findFragmentByTag("timerangepicker");
        range.getStartPicker().setHour(startHour);
        range.getStartPicker().setMinute(startMin);
        range.getEndPicker().setHour(endHour);
        range.getEndPicker().setMinute(endMin);
        ((AlertDialog) range.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the positive button posted, so the button labels are up to
        // date when pickRange returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses "tampil" and waits until the request is over and its reply, which the JSON handler
     * parses on a thread of its own, has had time to arrive.
     */
    private void tampil() {
        // Clearing served first means a car/history entry can only come from this press.
        server.served.clear();
        main.findViewById(R.id.btn_tampil).performClick();
        waitFor("car/history", () -> server.served.contains("car/history") && !waiting());
        // The deadline is fixed before waiting begins, so the condition turns true 500 ms after
        // the request ended, however often it is polled.
        long settled = System.currentTimeMillis() + 500;
        waitFor("the reply", () -> System.currentTimeMillis() > settled);
    }

    /** Whether a request's "Mohon Tunggu..." dialog is still up. */
    static boolean waiting() {
        // Counts only a showing MaterialDialog with exactly this content text, so warning or error
        // dialogs do not count as waiting.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof MaterialDialog && ((MaterialDialog) d).getContentView() != null
                    && "Mohon Tunggu...".equals(((MaterialDialog) d).getContentView().getText().toString()))
                return true;
        return false;
    }

    private GoogleMap map() {
        return ((MapView) main.findViewById(R.id.riwayatMap)).getMap();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock, which the playback timer runs on, so playback moves only
     * as far as these steps allow.
     */
    private void step(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void tampilDrawsTheRangeAndStepsAndPlaysThroughIt() {
        open();
        // The 08:00 to 08:30 range is expected to give four points: four markers and one polyline
        // of four points.
        pickRange(8, 0, 8, 30);
        assertEquals("02/11/2026", ((Button) main.findViewById(R.id.btn_tanggal)).getText().toString());
        assertEquals("08:00 - 08:30", ((Button) main.findViewById(R.id.btn_jam)).getText().toString());
        tampil();
        waitFor("the track", () -> map().get(Marker.class).size() == 4);
        List<Marker> markers = map().get(Marker.class);
        assertEquals(4, markers.size());
        // The current point's arrow is red at full alpha and the others are green at 0.4 alpha;
        // next and prev move that highlight.
        assertEquals(R.drawable.arrow_red, markers.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.arrow_green, markers.get(1).getIcon().getResourceId());
        assertEquals(120f, markers.get(1).getRotation(), 0);
        assertEquals(4, map().get(Polyline.class).get(0).getPoints().size());
        assertEquals(View.GONE, main.findViewById(R.id.rl_frame_dialog).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_frame_navigation).getVisibility());
        assertEquals("02 November 2026 08:00:00", text(R.id.track_update));
        assertEquals("0 km/jam", text(R.id.track_kecepatan));
        assertEquals(1f, markers.get(0).getAlpha(), 0);
        assertEquals(0.4f, markers.get(1).getAlpha(), 1e-6);

        main.findViewById(R.id.btn_next).performClick();
        assertEquals("40 km/jam", text(R.id.track_kecepatan));
        assertEquals(1f, markers.get(1).getAlpha(), 0);
        main.findViewById(R.id.btn_prev).performClick();
        assertEquals("0 km/jam", text(R.id.track_kecepatan));

        ((Spinner) main.findViewById(R.id.spinner_durasi_klik)).setSelection(1);
        // With the second duration option chosen, play advances one point every 2000 ms. Nothing
        // changes at 1900, the second point shows at 2000 and the third at 4000, and the second
        // play click then pauses playback.
        main.findViewById(R.id.btn_play).performClick();
        step(1900);
        assertEquals("0 km/jam", text(R.id.track_kecepatan));
        step(100);
        assertEquals("40 km/jam", text(R.id.track_kecepatan));
        step(2000);
        assertEquals("55 km/jam", text(R.id.track_kecepatan));
        main.findViewById(R.id.btn_play).performClick();
        step(6000);
        assertEquals("55 km/jam", text(R.id.track_kecepatan));

        // played to the last point, playback stops there and leaves next and prev to the user
        main.findViewById(R.id.btn_play).performClick();
        // Resuming from the third point, 8000 ms is enough to reach the fourth, whose speed is 0,
        // and playback stops there. After that, prev moves back one point and stays there.
        step(8000);
        assertEquals("0 km/jam", text(R.id.track_kecepatan));
        main.findViewById(R.id.btn_prev).performClick();
        step(10000);
        assertEquals("55 km/jam", text(R.id.track_kecepatan));

        // a second range replaces the track and keeps the chosen map type; an empty one keeps it
        ((Spinner) main.findViewById(R.id.spinner_map_type)).setSelection(4);
        // Idling applies the spinner selection before the toggle and the new range.
        shadowOf(Looper.getMainLooper()).idle();
        // The toggle is clicked before the next pick, since the first track left the range panel
        // hidden.
        shadowOf(main).clickMenuItem(R.id.action_toggle);
        pickRange(8, 10, 8, 20);
        tampil();
        waitFor("the second track", () -> map().get(Marker.class).size() == 2);
        // A single two-point polyline shows that the old track's line was removed, not kept beside
        // the new one.
        assertEquals(List.of(2), map().get(Polyline.class).stream().map(l -> l.getPoints().size()).collect(Collectors.toList()));
        assertEquals(GoogleMap.MAP_TYPE_NONE, map().getMapType());
        assertEquals(1, map().get(TileOverlay.class).size());
        // The range from 09:00 to 10:00 has no points, and the earlier markers and line remain on
        // the map.
        pickRange(9, 0, 10, 0);
        tampil();
        assertEquals(2, map().get(Marker.class).size());
        assertEquals(1, map().get(Polyline.class).size());
    }

    @Test
    public void invertedEmptyAndFailedRanges() {
        open();
        // An inverted range is refused with a warning, and the button keeps the range it showed
        // before, 10:00 - 12:00.
        pickRange(12, 0, 9, 0);
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Waktu awal tidak boleh melebihi waktu akhir", warning.getContentView().getText().toString());
        assertEquals("10:00 - 12:00", ((Button) main.findViewById(R.id.btn_jam)).getText().toString());

        // With that range, tampil draws no markers, keeps the range panel visible and leaves the
        // navigation panel hidden.
        tampil();
        assertEquals(0, map().get(Marker.class).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_frame_dialog).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_frame_navigation).getVisibility());

        // a refused range changes nothing: "tampil" asks for the range that the button shows
        pickRange(8, 0, 8, 30);
        // The second, inverted pick must leave 08:00 - 08:30 on the button, and tampil then loads
        // that range's four points.
        pickRange(8, 30, 8, 0);
        assertEquals("08:00 - 08:30", ((Button) main.findViewById(R.id.btn_jam)).getText().toString());
        tampil();
        waitFor("the track", () -> map().get(Marker.class).size() == 4);

        // Removing the car row makes car/history fail; the error dialog must appear and stay open.
        server.table("car").removeIf(c -> c.get("car_token").equals("c-moving"));
        tampil();
        waitFor("the error", () -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                .equals("Mohon maaf, tidak dapat memuat data riwayat."));
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mohon maaf, tidak dapat memuat data riwayat.", error.getContentView().getText().toString());
        assertTrue(error.isShowing());
    }

    @Test
    public void vehicleSpinnerUsesTheListsStatusRule() {
        open();
        Spinner cars = main.findViewById(R.id.spinner_kendaraan);
        // The expected icons for the first three cars are green, red and yellow, the same statuses
        // as the vehicle list rows.
        int[] icons = {R.drawable.car_green, R.drawable.car_red, R.drawable.car_yellow};
        for (int i = 0; i < 3; i++) {
            // getView with no convertView inflates a fresh row each time.
            View row = cars.getAdapter().getView(i, null, cars);
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.image_car)).getDrawable()).getCreatedFromResId());
        }
    }
}
