/*
 * Hosts the signed-in screen of a vehicle-tracking app: it copies login data from the launching
 * intent into Constants, sends users who are not fully logged in back to LoginActivity, and builds
 * a navigation drawer whose entries depend on the user level. Drawer clicks go through
 * displayView, which swaps fragments into the frame container or starts other activities, so the
 * item order built in onCreate and the switch positions there must match. In the background it
 * registers for a GCM token and posts it through UserService, calls the logout URL on logout, and,
 * when started with a car_token extra, fetches that vehicle and opens TrackingActivity at its
 * coordinates.
 */
package com.bellalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bellalor.adapter.NavDrawerListAdapter;
import com.bellalor.fragments.DaftarKendaraanFragment;
import com.bellalor.fragments.ProfileFragment;
import com.bellalor.fragments.RiwayatFragment;
import com.bellalor.fragments.admin.ListKendaraanFragment;
import com.bellalor.fragments.admin.ListUserFragment;
import com.bellalor.model.Kendaraan;
import com.bellalor.model.NavDrawerItem;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.gcm.QuickStartPreferences;
import com.bellalor.services.modul.UserService;
import com.bellalor.utils.Constants;
import com.bellalor.utils.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IRestClientCallback for UserService, but the success and error callbacks here take no
 * action, so the outcome of the AddToken call is not handled in this class.
 */
public class MainActivity extends AppCompatActivity implements IRestClientCallback {

    public final String LOG_TAG = "MainActivity";
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle toggle;
    private ListView mDrawerList;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Request code handed to the Play services error dialog; nothing in this class reads a result
     * for it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    UserService restClient;
    /**
     * Created lazily on the background thread of getRegId and reused by later calls.
     */
    GoogleCloudMessaging gcm;
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    /**
     * Set in onCreate and returned by getInstance, so callers get the most recently created
     * activity, or null before any onCreate has run.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void OnSuccess(int id_action, Object response) {

    }

    @Override
    public void OnError(int id_action, String errormsg) {

    }

    @Override
    public Activity GetActivity() {
        return MainActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        setContentView(R.layout.activity_main);
        instance = this;
        restClient = new UserService(this);
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Utils.log(LOG_TAG, "Register Complete.");
            }

        };
        // Login data arrives in a "datalogin" bundle. It must be stored in Constants before the
        // check below, or a fresh login would be sent straight back to LoginActivity.
        if (getIntent().getBundleExtra("datalogin") != null) {
            Bundle b = getIntent().getBundleExtra("datalogin");
            Constants.setToken(b.getString("token"));
            Constants.setModel(b.getString("model"));
            Constants.setProfile(b.getString("profile"));
            Constants.setLevel(b.getString("level"));
            Constants.setLogin();
        }

        // A partial login, set by the "Tidak" logout choice, also counts as logged out here, so
        // the user has to pass LoginActivity again. The return stops the rest of setup for the
        // finishing activity.
        if (!Constants.isLogin() || Constants.isPartialLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Tracker GPS");

        //Drawer Layout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //Drawer List
        mDrawerList = (ListView) findViewById(R.id.navdrawer);
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
        };
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // Labels are picked by index in the lists below; the order they are added there, not this
        // array order, gives the drawer positions.
        String[] values = new String[]{
                "Daftar Kendaraan",
                "Laporan Kendaraan",
                "Pengaturan Profil",
                "List User",
                "List Kendaraan",
                "Logout"
        };


        navDrawerItems = new ArrayList<>();
        // Level "1" gets five entries: 0 List User, 1 List Kendaraan, 2 Laporan Kendaraan, 3
        // Pengaturan Profil, 4 Logout. Any other level gets three: 0 Daftar Kendaraan, 1 Laporan
        // Kendaraan, 2 Logout. displayView uses the same positions, so adding or reordering an
        // item here needs the matching switch case there.
        if (Constants.getLevel().equals("1")) {
            //nav drawer icons from resources
            navDrawerItems.add(new NavDrawerItem(values[3], R.drawable.icon_riwayat));
            navDrawerItems.add(new NavDrawerItem(values[4], R.drawable.icon_riwayat));
            navDrawerItems.add(new NavDrawerItem(values[1], R.drawable.icon_geofence));
            navDrawerItems.add(new NavDrawerItem(values[2], R.drawable.icon_user));
        }
        else {
            navDrawerItems.add(new NavDrawerItem(values[0], R.drawable.icon_list));
            navDrawerItems.add(new NavDrawerItem(values[1], R.drawable.icon_riwayat));
        }
        // Logout is appended last for both levels, giving it position 4 or 2.
        navDrawerItems.add(new NavDrawerItem(values[5], R.drawable.icon_logout));
        //setting the nav drawer list adapter
        NavDrawerListAdapter adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // Position 0 is shown only on first creation; after a recreation the fragment manager
        // restores the fragment that was shown.
        if (savedInstanceState == null) {
            displayView(0);
        }

        //Register for a GCM token
        getRegId();

        // A car_token extra opens that vehicle's tracking view once its details have been fetched.
        if (getIntent().hasExtra("car_token")) {
            String car_token = getIntent().getStringExtra("car_token");
            new NotificationActionTask(car_token).execute();
        }
    }

    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Memilih tampilan sesuai user yang login
            displayView(i);
        }
    }

    /**
     * Diggunakan untuk menampilkan view / fragment berdasarkan
     * posisi item yang dipilih oleh user di dalam NavigationDrawer
     */
    private void displayView(int position) {
        Fragment fragment = null;
        // Position meanings depend on the level, as set up in onCreate; for example, position 1
        // opens ListKendaraanFragment for level "1" and RiwayatFragment for any other level.
        if (Constants.getLevel().equals("1")) {
            switch (position) {
                case 0:
                    fragment = new ListUserFragment();
                    break;
                case 1:
                    fragment = new ListKendaraanFragment();
                    break;
                case 2:
                    // For level "1" the report entry opens a separate activity instead of a
                    // fragment.
                    startActivity(new Intent(this, GeofenceActivity.class));
                    break;
                case 3:
                    fragment = new ProfileFragment();
                    break;
                case 4:
                    // Level "1" logs out at once with no confirmation dialog: a server logout
                    // request, cleared Constants, then LoginActivity.
                    new LogoutTask().execute();
                    Constants.clearAll();
                    startActivity(new Intent(this, LoginActivity.class));
                    MainActivity.this.finish();
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    // Fragments are created only while Constants still reports a login.
                    if (Constants.isLogin()) {
                        fragment = new DaftarKendaraanFragment();
                    }
                    break;
                case 1:
                    if (Constants.isLogin()) {
                        fragment = new RiwayatFragment();
                    }
                    break;
                case 2:
                    showLogoutDialog();
                    break;
            }
        }

        // Only a created fragment marks the drawer item checked and closes the drawer.
        if (fragment != null) {
            Utils.NavigateToFragment(getSupportFragmentManager(), R.id.frame_container, fragment);
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            // error in creating fragment
            Utils.log(LOG_TAG, "Error in creating fragment");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer open or closed.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                } else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so registration-complete broadcasts are
        // logged only while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickStartPreferences.REGISTRATION_COMPLETE));
        // Looks up the fragment under the tag "FRAGMENT_TAG"; if none is found, the activity
        // finishes.
        iMyFragment fragment = (iMyFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        if (fragment == null) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is left to the system only when the tagged fragment allows it;
        // otherwise, or when there is no such fragment, the activity finishes.
        iMyFragment fragment = (iMyFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        if (fragment != null && fragment.isAllowBackPressed()) {
            super.onBackPressed();
        } else {
            finish();
        }

    }

    /**
     * Returns true only when Play services are available. A resolvable problem shows the Play
     * services error dialog, an unresolvable one finishes the activity, and both return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Utils.log(LOG_TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    public void getRegId(){
        // Registration blocks, so it runs off the main thread. The token goes into
        // Constants.gcmToken, where LogoutTask later reads it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays empty unless an IOException is caught, so an empty result means a token
                // was stored.
                String msg = "";
                try {

                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    Constants.gcmToken = gcm.register(PROJECT_NUMBER);
                    Utils.log(LOG_TAG, "Token Acquired.");

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // A failed registration has no token to send.
                if (!msg.isEmpty()) {
                    Utils.log(LOG_TAG, msg);
                    return;
                }
                int versionCode = 2;
                // Sends the stored token through UserService, which was built with this activity
                // as its callback.
                restClient.AddToken(1, Constants.gcmToken, versionCode);
            }
        }.execute(null, null, null);
    }

    public void showLogoutDialog() {
        // With a saved username, the user chooses between a full logout, a partial one that keeps
        // the stored Constants, and cancelling; without one, the logout is always full.
        if (!Constants.getUsername().equals("")) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Logout");
            alertDialog.setMessage("Anda yakin ingin logout sepenuhnya ? \nKlik Ya jika ingin logout secara penuh.\nKlik Tidak jika ingin memasukkan password ketika login\nKlik Batal untuk batal logout.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ya", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    new LogoutTask().execute();
                    Constants.clearAll();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                    MainActivity.this.finish();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Tidak", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Constants are not cleared here; the partial-login flag makes onCreate send
                    // the user back to LoginActivity until they log in again.
                    Constants.setPartialLogin(true);
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                    MainActivity.this.finish();
                }
            });
            // Cancel only closes the dialog.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // batal
                }
            });
            alertDialog.show();
        } else {
            new LogoutTask().execute();
            Constants.clearAll();
            startActivity(new Intent(getApplication(), LoginActivity.class));
            MainActivity.this.finish();
        }
    }

    /**
     * Calls the logout URL with the URL-encoded GCM token. The response body, or an empty string
     * after an IOException, is logged and returned.
     */
    public class LogoutTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String hasil = "";
            String token = Constants.gcmToken;
            try {
                // If UTF-8 encoding threw, the raw token would be sent; Java platforms are
                // required to support UTF-8.
                token = URLEncoder.encode(token, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            String url = Constants.URL_GCM_LOGOUT + "?token="+token;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                hasil = response.body().string();
            } catch (IOException e) {
            }
            Utils.log(LOG_TAG, "Hasil : "+hasil);
            return hasil;
        }
    }

    /**
     * Fetches one vehicle by car token and, when it has coordinates, opens TrackingActivity on it;
     * failures are shown as toasts.
     */
    public class NotificationActionTask extends AsyncTask<String, String, String> {

        public String token;

        public NotificationActionTask(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The token is encoded before it is appended as the car_token query parameter.
                token = URLEncoder.encode(token, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
            String url = Constants.URL_KENDARAAN_DETAIL + "?car_token="+token;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            String hasil = "";
            try {
                Response response = client.newCall(request).execute();
                // After an IOException the result stays empty, which makes the JSON parse in
                // onPostExecute throw and show the failure toast.
                hasil = response.body().string();

            } catch (IOException e) {

            }
            Utils.log(LOG_TAG, "Hasil : "+hasil);
            return hasil;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject jObject = new JSONObject(s);
                // Expects the vehicle under a "car" key; a missing key throws JSONException and
                // shows the failure toast.
                JSONObject car = jObject.getJSONObject("car");
                Kendaraan kendaraan = Kendaraan.fromJSONData(car);
                String carToken = kendaraan.getId();
                // Coordinates come as "latitude,longitude"; for example, "-6.2,106.8" gives
                // latitude -6.2 and longitude 106.8 below.
                String[] koordinat = kendaraan.getKoordinat().split(",");
                String judul = kendaraan.getPlat();
                String delta_update_ago = kendaraan.getDeltaUpdateAgo();
                String marker = kendaraan.getMarker();
                String lokasi = kendaraan.getLokasi();
                if (koordinat.length == 0) {
                    Utils.showToast(getApplication(), "Mohon maaf, data kendaraan tidak memiliki koordinat.");
                } else {
                    // A first part of "-" marks a vehicle with no known position.
                    if (!koordinat[0].equals("-")) {
                        Intent intent = new Intent(getApplication(), TrackingActivity.class);
                        intent.putExtra("car_token", carToken);
                        intent.putExtra("latitude", Double.parseDouble(koordinat[0]));
                        intent.putExtra("longitude", Double.parseDouble(koordinat[1]));
                        intent.putExtra("kendaraan", judul);
                        intent.putExtra("lokasi", lokasi);
                        intent.putExtra("delta_update_ago", delta_update_ago);
                        intent.putExtra("marker", marker);
                        startActivity(intent);
                    } else {
                        Utils.showToast(getApplication(), "Mohon maaf, data kendaraan tidak memiliki koordinat.");
                    }
                }
            } catch (JSONException e) {
                Utils.showToast(getApplication(), "Gagal mengambil data kendaraan");
            }

        }
    }


}
