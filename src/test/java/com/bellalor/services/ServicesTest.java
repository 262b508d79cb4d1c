/*
 * Tests service classes called directly, without a screen, through Caller, which records each
 * reply with its request code. One test covers logout and the stored profile, and another the
 * internet check. Two more cover the vehicle setting, update and track calls, and how
 * JsonHttpResponseHandlerCustom routes replies by their status field. Each test logs in first so
 * the services have a session and an activity.
 */
package com.bellalor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bellalor.AppTest;
import com.bellalor.MainActivity;
import com.bellalor.services.modul.KendaraanService;
import com.bellalor.services.modul.UserService;
import com.bellalor.utils.Constants;
import com.bellalor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Calls no screen makes yet, and how replies are routed to the caller. */
public class ServicesTest extends AppTest {

    /** Records what reaches a caller, as "ok <code>" or "error <code> <message>". */
    public static class Caller implements IRestClientCallback {
        /**
         * One entry per reply, in arrival order. Tests wait on its size.
         */
        public final List<String> got = new ArrayList<>();
        /**
         * Only successes add here, so data's index counts successes, not entries in got.
         */
        public final List<Object> data = new ArrayList<>();
        /**
         * Handed back through GetActivity. The tests pass the logged-in MainActivity.
         */
        private final Activity activity;

        public Caller(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void OnSuccess(int requestCode, Object content) {
            got.add("ok " + requestCode);
            data.add(content);
        }

        @Override
        public void OnError(int requestCode, String message) {
            got.add("error " + requestCode + " " + message);
        }

        @Override
        public Activity GetActivity() {
            return activity;
        }
    }

    @Test
    public void logoutCallAndStoredProfile() {
        MainActivity main = login("budi", "budi123");
        assertEquals("Budi Santoso", Constants.getProfile().getNama());
        // Login stores the profile, including the second alarm email.
        assertEquals("armada@bellalor.example", Constants.getProfile().getAlarm_email_2());
        waitFor("gcm/add-token", () -> !server.table("gcm").isEmpty());

        Caller caller = new Caller(main);
        // Request code 5, with the token registered at login. Afterwards the server's gcm table
        // must be empty.
        new UserService(caller).Logout(5, Constants.gcmToken);
        waitFor("the reply", () -> !caller.got.isEmpty());
        assertEquals(List.of("ok 5"), caller.got);
        assertEquals(0, server.table("gcm").size());
    }

    @Test
    public void internetCheckAsksTheApiHost() {
        MainActivity main = login("budi", "budi123");
        server.served.clear();
        assertTrue(Utils.hasActiveInternetConnection(main));
        // The check must make exactly one request, to the "model" endpoint.
        assertEquals(List.of("model"), server.served);
    }

    @Test
    public void vehicleSettingAndTrackCalls() throws Exception {
        MainActivity main = login("budi", "budi123");
        Caller caller = new Caller(main);
        KendaraanService service = new KendaraanService(caller);
        service.Setting(1);
        waitFor("car/setting", () -> caller.got.size() == 1);
        // The setting reply holds four entries. The first has speed limit "80".
        JSONArray settings = ((JSONObject) caller.data.get(0)).getJSONArray("setting_array");
        assertEquals(4, settings.length());
        assertEquals("80", settings.getJSONObject(0).getString("batas_kecepatan"));

        // "90" lands in batas_kecepatan and "Joko" in nama_driver of the first car row.
        service.SettingUpdate(2, "c-moving", "90", "Joko", "15300", "door");
        waitFor("car-setting/update", () -> caller.got.size() == 2);
        assertEquals("90", server.table("car").get(0).get("batas_kecepatan"));
        assertEquals("Joko", server.table("car").get(0).get("nama_driver"));

        service.DoTrack(3, "c-parked");
        waitFor("car/single", () -> caller.got.size() == 3);
        // Codes arrive in request order because each call waits for its reply before the next
        // starts.
        assertEquals(List.of("ok 1", "ok 2", "ok 3"), caller.got);
        assertEquals("L 5678 CD", ((JSONObject) caller.data.get(2)).getJSONObject("car").getString("nama"));
    }

    @Test
    public void repliesAreRoutedByStatus() throws Exception {
        MainActivity main = login("budi", "budi123");
        Caller caller = new Caller(main);
        // Request code 3. Every outcome below is reported with it.
        JsonHttpResponseHandlerCustom handler = new JsonHttpResponseHandlerCustom(caller, "", 3);
        // The handler is called on the test thread, so got fills at once without waiting. Status
        // "OK" counts as success, status "ERROR" passes on the "error" text, a missing status
        // gives the conversion message, and a failure reports "Server error" with its code.
        handler.onSuccess(200, null, new JSONObject("{\"status\":\"OK\",\"token\":\"t\"}"));
        handler.onSuccess(200, null, new JSONObject("{\"status\":\"ERROR\",\"error\":\"Token tidak dikenal\"}"));
        handler.onSuccess(200, null, new JSONObject("{\"token\":\"t\"}"));
        handler.onFailure(502, null, new Exception(), (JSONObject) null);
        assertEquals(List.of("ok 3", "error 3 Token tidak dikenal", "error 3 Konversi data dari server bermasalah",
                "error 3 Server error 502"), caller.got);
    }
}
