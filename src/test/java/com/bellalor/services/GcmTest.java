/*
 * Robolectric tests of push handling. push() broadcasts a GCM receive intent, checks that the
 * receiver starts GcmMessageHandler, runs that service by hand and waits for the notification
 * posted under the numeric id. open() replays a notification's content intent into a fresh
 * MainActivity and returns the TrackingActivity intent it starts. The tests also check that login
 * registers the token, and that after a partial logout an old notification leads only to the login
 * screen.
 */
package com.bellalor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bellalor.AppTest;
import com.bellalor.LoginActivity;
import com.bellalor.MainActivity;
import com.bellalor.R;
import com.bellalor.TrackingActivity;
import com.bellalor.fragments.DaftarKendaraanFragment;
import com.bellalor.fragments.VehicleListTest;
import com.bellalor.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class GcmTest extends AppTest {

    /** Hands a push to the receiver, as GCM does, and runs the handler that it starts. */
    private Notification push(MainActivity main, String id, String carToken) {
        // The id must be a numeric string: it is parsed below to find the notification.
        main.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Peringatan " + carToken)
                .putExtra("notification_id", id)
                .putExtra("token", carToken));
        waitFor("the receiver", () -> true);
        // The receiver is expected to start the handler as a service rather than post the
        // notification itself.
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), work.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built and started here with
        // flags 0 and start id 1.
        Robolectric.buildService(GcmMessageHandler.class, work).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Distinct ids such as "7" and "8" keep both notifications, so the older one can still be
        // opened afterwards.
        waitFor("the notification", () -> shadowOf(nm).getNotification(Integer.parseInt(id)) != null);
        return shadowOf(nm).getNotification(Integer.parseInt(id));
    }

    /** Opens a notification and returns the tracking intent that MainActivity starts for it. */
    private static Intent open(Notification n) {
        // The saved intent is the one wrapped by the notification's PendingIntent, as a tap would
        // deliver it.
        MainActivity fromPush = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        waitFor("tracking to open", () -> {
            // Peeking leaves earlier or unrelated starts in place until the tracking start
            // appears, then the helper consumes it.
            Intent i = shadowOf(fromPush).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(TrackingActivity.class.getName());
        });
        return shadowOf(fromPush).getNextStartedActivity();
    }

    @Test
    public void tokenIsRegisteredAndEachPushOpensTrackingOfItsCar() {
        MainActivity main = login("budi", "budi123");
        VehicleListTest.vehicles(main);
        // The first row of the gcm table must hold Budi's user token and the app's GCM token.
        waitFor("gcm/add-token", () -> !server.table("gcm").isEmpty());
        Map<String, String> registered = server.table("gcm").get(0);
        assertEquals("u-budi", registered.get("user"));
        assertEquals(Constants.gcmToken, registered.get("token_gcm"));

        Notification older = push(main, "7", "c-moving");
        assertEquals("Peringatan c-moving", shadowOf(older).getContentText().toString());
        Notification newer = push(main, "8", "c-stale");

        Intent tracking = open(older);
        assertEquals("c-moving", tracking.getStringExtra("car_token"));
        // Latitude of c-moving, compared with a tolerance of 1e-9.
        assertEquals(-7.2756, tracking.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("L 1234 AB", tracking.getStringExtra("kendaraan"));

        // the user's third car: its plate on the vehicle button, and no list row to patch
        tracking = open(newer);
        assertFalse(tracking.hasExtra("index"));
        TrackingActivity t = Robolectric.buildActivity(TrackingActivity.class, tracking).setup().get();
        assertEquals("L 9012 EF", ((TextView) t.findViewById(R.id.button_list_kendaraan)).getText().toString());
        // The static list selection is expected to stay at -1 while tracking a car with no list
        // row.
        assertEquals(-1, DaftarKendaraanFragment.selectedCarIndex);
    }

    @Test
    public void afterALogoutAnOldNotificationOnlyAsksForTheLogin() {
        MainActivity main = login("budi", "budi123");
        waitFor("gcm/add-token", () -> !server.table("gcm").isEmpty());
        // The notification is posted while logged in, so it exists before the logout.
        Notification n = push(main, "7", "c-moving");
        drawerItem(main, 2);
        // Drawer item 2 asks with an alert, and its negative button gives a partial logout, as the
        // wait below confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the partial logout", () -> Constants.isPartialLogin());
        while (shadowOf(main).getNextStartedActivity() != null) ;

        // Clears the request log so only requests made after the logout count.
        server.served.clear();
        MainActivity fromPush = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(fromPush).getNextStartedActivity().getComponent().getClassName());
        // Waits a full second of wall time so a delayed tracking start or request would have shown
        // up.
        long settled = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(fromPush).getNextStartedActivity());
        assertFalse(server.served.contains("gcm/add-token"));
        assertFalse(server.served.contains("car/single"));
    }
}
