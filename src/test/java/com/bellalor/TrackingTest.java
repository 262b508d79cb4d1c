/*
 * Exercises TrackingActivity after a user login and a tap on the first car of the list, with
 * AddressBook installed as a shadow. The track helper builds the activity from the intent the tap
 * started, then waits until the car/single reply has filled the power field, so each test starts
 * from a loaded screen. The tests change rows of the server's car table, then trigger the menu
 * refresh or advance the main looper by 30 seconds. They check the panel, the markers, the
 * clipboard, the car picker and the map-type spinner.
 */
package com.bellalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellalor.fragments.VehicleListTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * AddressBook is installed as a Robolectric shadow for every test in this class.
 */
@Config(shadows = AddressBook.class)
public class TrackingTest extends AppTest {

    /** Logs in as the user, taps the first car of the list and opens what the tap starts. */
    private TrackingActivity track() {
        MainActivity main = login("budi", "budi123");
        ListView list = VehicleListTest.vehicles(main);
        // Runs the main-looper tasks that fall due within 100 ms before the item click is
        // performed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.performItemClick(null, 0, 0);
        // getNextStartedActivity takes the intent that the tap started, so the activity gets the
        // same extras the list passed.
        TrackingActivity t = Robolectric.buildActivity(TrackingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // 12.4V is the power value the test data holds before any change, so seeing it means the
        // first car/single reply has been applied.
        waitFor("car/single", () -> text(t, R.id.track_power).equals("12.4V"));
        return t;
    }

    static String text(TrackingActivity t, int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    static GoogleMap map(TrackingActivity t) {
        return ((MapView) t.findViewById(R.id.map)).getMap();
    }

    /**
     * Returns the car row with this token; the tests put new values into it and then refresh.
     */
    private Map<String, String> car(String token) {
        return row("car", "car_token", token);
    }

    @Test
    public void showsTheCarOnTheMapAndRefreshes() {
        TrackingActivity t = track();
        assertEquals("L 1234 AB", text(t, R.id.track_kendaraan));
        assertEquals("45 km/jam", text(t, R.id.track_kecepatan));
        assertEquals("ON", text(t, R.id.track_kontak));
        assertTrue(text(t, R.id.track_update).endsWith("detik yang lalu"));
        assertEquals(t.getResources().getColor(R.color.text_green), ((TextView) t.findViewById(R.id.track_kendaraan)).getCurrentTextColor());
        // Two markers are expected. The first is the direction arrow, drawn from a drawable
        // resource and rotated to 90 here; the second carries a bitmap icon.
        List<Marker> markers = map(t).get(Marker.class);
        assertEquals(2, markers.size());
        assertEquals(R.drawable.arrow_green, markers.get(0).getIcon().getResourceId());
        assertEquals(90f, markers.get(0).getRotation(), 0);
        assertEquals(-7.2756, markers.get(0).getPosition().latitude, 1e-9);
        assertNotNull(markers.get(1).getIcon().getBitmap());

        // After the menu refresh, speed 0 and angle 180 must switch the arrow to the red drawable
        // and turn it to 180 degrees while the count stays at two, so a refresh replaces the
        // markers instead of adding to them.
        car("c-moving").put("kecepatan", "0");
        car("c-moving").put("sudut", "180");
        shadowOf(t).clickMenuItem(R.id.action_detailrefresh);
        waitFor("the refresh", () -> text(t, R.id.track_kecepatan).equals("0 km/jam"));
        Marker arrow = map(t).get(Marker.class).get(0);
        assertEquals(R.drawable.arrow_red, arrow.getIcon().getResourceId());
        assertEquals(180f, arrow.getRotation(), 0);
        assertEquals(2, map(t).get(Marker.class).size());

        car("c-moving").put("power", "13.0V");
        // Advancing the looper by 30 seconds fires the periodic refresh; the new power value can
        // only appear if that timer sent another request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("the 30 s refresh", () -> text(t, R.id.track_power).equals("13.0V"));

        View panel = t.findViewById(R.id.rl_frame_dialog);
        // The toggle item hides and shows the info panel, so two clicks return it to VISIBLE.
        shadowOf(t).clickMenuItem(R.id.action_toggle);
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(t).clickMenuItem(R.id.action_toggle);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void menuAndTimerAskAgainAfterAFailedFirstReply() {
        MainActivity main = login("budi", "budi123");
        ListView list = VehicleListTest.vehicles(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Removing the car row makes the first car/single reply fail. The test then checks that
        // the menu refresh and the 30-second timer each still send a new request, counted in
        // server.served.
        server.table("car").remove(car("c-moving"));
        list.performItemClick(null, 0, 0);
        TrackingActivity t = Robolectric.buildActivity(TrackingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("car/single", () -> server.served.contains("car/single"));
        // The always-true condition serves only as a pause, so the failed reply's handling can run
        // before the refresh click.
        waitFor("its reply", () -> true);
        shadowOf(t).clickMenuItem(R.id.action_detailrefresh);
        waitFor("the second car/single", () -> Collections.frequency(server.served, "car/single") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("the 30 s refresh", () -> Collections.frequency(server.served, "car/single") == 3);
        // The plate field keeps its value through the failed replies.
        assertEquals("L 1234 AB", text(t, R.id.track_kendaraan));
    }

    @Test
    public void copiesSwitchesCarAndSetsTheMapType() {
        TrackingActivity t = track();
        t.findViewById(R.id.btn_copy_koordinat).performClick();
        ClipboardManager clipboard = (ClipboardManager) t.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button writes the latitude and the longitude, separated by a comma and a space.
        assertEquals("-7.2756, 112.7942", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        t.findViewById(R.id.button_list_kendaraan).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView cars = (ListView) shadowOf(dialog).getView();
        // The picker lists all four cars. Choosing the fourth, which has invalid coordinates, only
        // shows a toast and leaves the shown plate unchanged.
        assertEquals(4, cars.getAdapter().getCount());
        cars.performItemClick(null, 3, 3);
        assertEquals("Maaf, koordinat tidak valid. Mohon pilih kendaraan lainnya.", ShadowToast.getTextOfLatestToast());
        assertEquals("L 1234 AB", text(t, R.id.track_kendaraan));
        // Choosing the second car updates the panel title and the picker button at once. The
        // marker moves only after its own request, hence the waitFor on latitude.
        cars.performItemClick(null, 1, 1);
        assertEquals("L 5678 CD", text(t, R.id.track_kendaraan));
        assertEquals("L 5678 CD", text(t, R.id.button_list_kendaraan));
        waitFor("the other car", () -> map(t).get(Marker.class).get(0).getPosition().latitude == -7.2905);
        t.findViewById(R.id.btn_copy_koordinat).performClick();
        assertEquals("-7.2905, 112.7398", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Spinner type = t.findViewById(R.id.actionbar_spinner);
        // types is indexed by spinner position, so position i must select types[i]. The loop
        // visits positions 1 to 4 and then 0, ending on the normal type.
        int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NONE};
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            type.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(types[i], map(t).getMapType());
            // Only position 4, MAP_TYPE_NONE, adds a tile overlay. Going back to position 0 right
            // after it must remove that overlay again, so the count is 1 there and 0 everywhere
            // else.
            assertEquals(i == 4 ? 1 : 0, map(t).get(TileOverlay.class).size());
        }
    }
}
