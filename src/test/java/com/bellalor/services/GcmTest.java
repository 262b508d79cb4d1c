package com.bellalor.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bellalor.AppTest;
import com.bellalor.MainActivity;
import com.bellalor.TrackingActivity;
import com.bellalor.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class GcmTest extends AppTest {

    @Test
    public void tokenIsRegisteredAndAPushOpensTrackingOfItsCar() {
        MainActivity main = login("budi", "budi123");
        waitFor("gcm/add-token", () -> !server.table("gcm").isEmpty());
        Map<String, String> registered = server.table("gcm").get(0);
        assertEquals("u-budi", registered.get("user"));
        assertEquals(Constants.gcmToken, registered.get("token_gcm"));

        main.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "L 1234 AB melebihi batas kecepatan")
                .putExtra("notification_id", "7")
                .putExtra("token", "c-moving"));
        waitFor("the receiver", () -> true);
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), work.getComponent().getClassName());

        Robolectric.buildService(GcmMessageHandler.class, work).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(nm).getNotification(7) != null);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("L 1234 AB melebihi batas kecepatan", shadowOf(n).getContentText().toString());

        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("c-moving", open.getStringExtra("car_token"));
        MainActivity fromPush = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        waitFor("tracking to open", () -> {
            Intent i = shadowOf(fromPush).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(TrackingActivity.class.getName());
        });
        Intent tracking = shadowOf(fromPush).getNextStartedActivity();
        assertEquals("c-moving", tracking.getStringExtra("car_token"));
        assertEquals(-7.2756, tracking.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("L 1234 AB", tracking.getStringExtra("kendaraan"));
    }
}
