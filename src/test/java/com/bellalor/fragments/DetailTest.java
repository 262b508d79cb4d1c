/*
 * Checks the vehicle detail fragment and two helpers that its screen relies on. The first test
 * puts DetailKendaraanFragment into MainActivity with a car token argument and waits for
 * car/single to fill the fields. It then refreshes after changing the row and follows the tracking
 * button's intent into TrackingActivity. The other two tests pin Utils.prettyTime's wording for
 * recent and older times, and the 7200-second threshold of Kendaraan.getWarnaTeks.
 */
package com.bellalor.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bellalor.AppTest;
import com.bellalor.MainActivity;
import com.bellalor.R;
import com.bellalor.TrackingActivity;
import com.bellalor.model.Kendaraan;
import com.bellalor.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DetailTest extends AppTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheCarRefreshesAndOpensTracking() {
        MainActivity main = login("budi", "budi123");
        DetailKendaraanFragment detail = new DetailKendaraanFragment();
        Bundle args = new Bundle();
        args.putString("car_token", "c-moving");
        detail.setArguments(args);
        Utils.NavigateToFragment(main.getSupportFragmentManager(), R.id.frame_container, detail);
        // The title view exists only once the fragment's layout is attached, so the null check
        // must come before its text is read.
        waitFor("car/single", () -> main.findViewById(R.id.txt_judul) != null && text(main, R.id.txt_judul).equals("L 1234 AB"));
        // txt_updateserver is formatted through prettyTime, which renders this row's time as just
        // now.
        assertEquals("just now", text(main, R.id.txt_updateserver));
        assertEquals("-7.2756,112.7942", text(main, R.id.txt_koordinat));
        assertEquals("Jl. Arief Rahman Hakim, Surabaya", text(main, R.id.txt_lokasi));
        assertEquals("45", text(main, R.id.txt_kecepatan));
        assertEquals("12.4V", text(main, R.id.txt_power));
        assertEquals("ON", text(main, R.id.txt_kontak));

        // get(0) is taken to be the moving car's row. Changing its power and refreshing shows that
        // the menu item asks for car/single again instead of reusing the first reply.
        server.table("car").get(0).put("power", "12.9V");
        shadowOf(main).clickMenuItem(R.id.actionmenu_refresh);
        waitFor("the refresh", () -> text(main, R.id.txt_power).equals("12.9V"));

        main.findViewById(R.id.btn_tracking).performClick();
        Intent tracking = shadowOf(main).getNextStartedActivity();
        assertEquals(TrackingActivity.class.getName(), tracking.getComponent().getClassName());
        // The coordinates travel as double extras; the default of 0 makes a missing extra fail the
        // comparison.
        assertEquals(-7.2756, tracking.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(112.7942, tracking.getDoubleExtra("longitude", 0), 1e-9);
        TrackingActivity t = Robolectric.buildActivity(TrackingActivity.class, tracking).setup().get();
        assertEquals("L 1234 AB", ((TextView) t.findViewById(R.id.button_list_kendaraan)).getText().toString());
    }

    @Test
    public void prettyTimeGoesFromAgoToTheDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        // A time one minute ahead still yields just now.
        assertEquals("just now", Utils.prettyTime(f.format(new Date(now + 60000))));
        // The extra 5 seconds put the gap slightly over the unit. The format drops milliseconds,
        // so a gap of exactly 5 minutes could read back as 4 minutes 59 seconds.
        assertEquals("5 minutes ago", Utils.prettyTime(f.format(new Date(now - 5 * 60000 - 5000))));
        assertEquals("3 hours ago", Utils.prettyTime(f.format(new Date(now - 3 * 3600000 - 5000))));
        // 30 hours back falls under yesterday.
        assertEquals("yesterday", Utils.prettyTime(f.format(new Date(now - 30 * 3600000L))));
        // A time well in the past prints as day, short month and year, and text that does not
        // parse as a date comes back unchanged.
        assertEquals("05 Nov 2025", Utils.prettyTime("2025-11-05 08:00:00"));
        assertEquals("kemarin", Utils.prettyTime("kemarin"));
    }

    @Test
    public void statusColourTurnsAt7200Seconds() {
        // As pinned here: with 0 as the first argument, 7200 or less gives red and 7201 gives
        // orange; with 1, the result is green even at 90000.
        assertEquals(R.color.text_red, Kendaraan.getWarnaTeks(0, 7200));
        assertEquals(R.color.text_orange, Kendaraan.getWarnaTeks(0, 7201));
        assertEquals(R.color.text_green, Kendaraan.getWarnaTeks(1, 90000));
    }
}
