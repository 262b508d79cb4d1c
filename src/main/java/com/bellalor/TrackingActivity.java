/*
 * Shows one vehicle on a Google map together with its status fields, the device's own position and
 * an optional timed refresh. onCreate fills the panel from the intent extras, sets up the map,
 * listeners and location updates, then asks KendaraanService for the vehicle detail under request
 * code 1. OnSuccess parses that reply into kendaraan, carLocation, sudut and currentColor, updates
 * the texts and the address, and redraws the car marker. The device position arrives both from the
 * map's my-location listener and from LocationManager updates to this activity, and both write
 * currentLocation. drawMarker and moveCamera read this shared state, and a chain of Handler
 * runnables repeats the detail request every 30 s until it is cancelled.
 */
package com.bellalor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.directions.route.Route;
import com.directions.route.RoutingListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.bellalor.adapter.TrackingListAdapter;
import com.bellalor.fragments.DaftarKendaraanFragment;
import com.bellalor.model.Kendaraan;
import com.bellalor.services.GeocoderTask;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.SaveLocationTask;
import com.bellalor.services.modul.KendaraanService;
import com.bellalor.utils.Constants;
import com.bellalor.utils.CustomUrlTileProvider;
import com.bellalor.utils.MapTextOverlay;
import com.bellalor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own REST callback (GetActivity returns this), routing listener, Google API
 * client callback and LocationListener; setLocation registers it for location updates and
 * onDestroy removes it.
 */
public class TrackingActivity extends AppCompatActivity implements OnMapReadyCallback, IRestClientCallback, RoutingListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    public final String LOG_TAG = "TrackingActivity";

    /**
     * Stays null until the first detail reply or a pick from the list dialog; carToken and
     * drawMarker depend on it being set.
     */
    Kendaraan kendaraan = null;
    KendaraanService restClient;
    /**
     * Mirrors the visibility of rl_frame_dialog and starts true, so the first toggle from the menu
     * hides the panel.
     */
    private boolean dialogVisible = true;

    private LinearLayout rl_frame_dialog;
    private TextView track_kendaraan;
    private TextView track_update;
    private TextView track_koordinat;
    private TextView track_lokasi;
    private TextView track_lokasiku;
    private TextView track_jarak;
    private TextView track_kecepatan;
    private TextView track_power;
    private TextView track_kontak;
    private Spinner spinnerMapType;
    private Switch switch_autorefresh;
    private Switch switch_autofokus;
    private Switch switch_googledir;
    private Button btn_copy_koordinat;
    private Button button_list_kendaraan;

    MaterialDialog dialog;
    private GoogleMap gMap;
    private MapView mapView;

    private double _lat;
    private double _long;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread and may touch views.
     */
    private Handler timerHandler = new Handler();

    /**
     * Every runnable ever posted for auto refresh is kept here so that changeReloadMechanism can
     * cancel whichever one is still pending.
     */
    private ArrayList<Runnable> pendingTimerRunnable = new ArrayList<>();

    LocationManager locationManager;
    /**
     * Both flags are read once in onCreate and are not refreshed when the user changes the
     * providers later.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;

    /**
     * Chosen by setLocation through getBestProvider with enabledOnly true, so it is null when
     * every provider is switched off.
     */
    String provider = null;

    /**
     * Set from the intent extras in onCreate and replaced only by a parsed detail reply in
     * OnSuccess.
     */
    LatLng carLocation = null;
    LatLng currentLocation = null;
    /**
     * Rotation in degrees for the car arrow and its info window anchor; falls back to 0 when the
     * server value is not a number.
     */
    float sudut = 0;

    String markerType = "default";

    /**
     * A colour resource id; while it is text_default, drawMarker uses the plain map pin without
     * rotation.
     */
    int currentColor = R.color.text_default;

    // untuk menyimpan overlay
    TileOverlay navigasiTileOverlay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);

        rl_frame_dialog = (LinearLayout) findViewById(R.id.rl_frame_dialog);
        switch_autorefresh = (Switch) findViewById(R.id.switch_autorefresh);
        switch_autofokus = (Switch) findViewById(R.id.switch_autofokus);
        switch_googledir = (Switch) findViewById(R.id.switch_googledir);

        // The "index" extra is the list row that opened tracking, whose place name the list patches
        // on its return. A push or the detail passes none, and -1 makes the list patch no row.
        DaftarKendaraanFragment.selectedCarIndex = this.getIntent().getIntExtra("index", -1);

        track_kendaraan = (TextView) findViewById(R.id.track_kendaraan);
        // The same "kendaraan" extra also labels button_list_kendaraan further down.
        track_kendaraan.setText(this.getIntent().getStringExtra("kendaraan"));

        track_update = (TextView) findViewById(R.id.track_update);
        track_update.setText(this.getIntent().getStringExtra("delta_update_ago"));

        track_koordinat = (TextView) findViewById(R.id.track_koordinat);
        // Bundle.getDouble returns 0.0 for an absent key, so an intent without coordinates shows
        // "0.0, 0.0" here and places carLocation at that point.
        track_koordinat.setText(this.getIntent().getExtras().getDouble("latitude") + ", " +
                this.getIntent().getExtras().getDouble("longitude"));

        track_lokasi = (TextView) findViewById(R.id.track_lokasi);
        track_lokasi.setText(this.getIntent().getStringExtra("lokasi"));

        track_lokasiku = (TextView) findViewById(R.id.track_lokasiku);

        track_jarak = (TextView) findViewById(R.id.track_jarak);

        track_kecepatan = (TextView) findViewById(R.id.track_kecepatan);

        track_kontak = (TextView) findViewById(R.id.track_kontak);

        track_power = (TextView) findViewById(R.id.track_power);
        btn_copy_koordinat = (Button) findViewById(R.id.btn_copy_koordinat);
        button_list_kendaraan = (Button) findViewById(R.id.button_list_kendaraan);

        button_list_kendaraan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new ListView and dialog are built on every click, with the adapter over
                // Constants.allKendaraan, so the clicked position is an index into that same list,
                // as reloadActivity expects.
                dialog_kendaraan_list_view = new ListView(getApplication());
                dialog_kendaraan_list_view.setAdapter(new TrackingListAdapter(getApplication(),
                        Constants.allKendaraan));

                dialog_kendaraan_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        reloadActivity(position);
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(TrackingActivity.this);
                builder.setCancelable(true);
                // A null listener still closes the dialog, because AlertDialog dismisses itself on
                // any button press.
                builder.setPositiveButton("Tutup", null);

                builder.setView(dialog_kendaraan_list_view);
                listKendaraanDialog = builder.create();

                listKendaraanDialog.show();
            }
        });
        // Clearing the transformation method turns off the button's all-caps styling, so the plate
        // is shown exactly as given.
        button_list_kendaraan.setTransformationMethod(null);
        button_list_kendaraan.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        button_list_kendaraan.setText(this.getIntent().getStringExtra("kendaraan"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        restClient = new KendaraanService(this);
        carLocation = new LatLng(this.getIntent().getExtras().getDouble("latitude"), this.getIntent().getExtras().getDouble("longitude"));

        // On any result other than SUCCESS an error dialog is shown with request code 10 and the
        // map is never set up.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        } else {
            mapView = (MapView) findViewById(R.id.map);
            // MapView needs its lifecycle forwarded by hand; onResume, onPause, onDestroy and
            // onLowMemory below forward the rest.
            mapView.onCreate(savedInstanceState);

            // Gets to GoogleMap from the MapView and does initialization stuff
            if (mapView != null) {
                // polylines is created only on this path; onRoutingSuccess reads it.
                polylines = new ArrayList<Polyline>();

                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApiIfAvailable(Places.GEO_DATA_API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();

                // Initialising the maps library before the first BitmapDescriptorFactory call lets
                // the marker icons below be created.
                MapsInitializer.initialize(this);
                mGoogleApiClient.connect();
                gMap = mapView.getMap();

                gMap.getUiSettings().setZoomControlsEnabled(true);
                gMap.getUiSettings().setMyLocationButtonEnabled(false);
                gMap.getUiSettings().setRotateGesturesEnabled(false);

                // aktifkan my location
                gMap.setMyLocationEnabled(true);

                // The map may have no fix yet at this point, in which case currentLocation stays
                // null until a location callback arrives.
                if (gMap.getMyLocation() != null)
                    currentLocation = new LatLng(gMap.getMyLocation().getLatitude(), gMap.getMyLocation().getLongitude());

                // Each fix replaces the device arrow and its "Lokasi Saya" label. Both old markers
                // are removed first, so only one pair is on the map at a time.
                gMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        if (location != null) {
                            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

                            if (myMarker != null)
                                myMarker.remove();

                            if (myMarkerDescription != null)
                                myMarkerDescription.remove();

                            MarkerOptions options = new MarkerOptions();
                            options.position(currentLocation);

                            // Green only when a speed is reported and is above 0; a reported 0 or
                            // no speed at all gives red.
                            if (location.hasSpeed()) {
                                if (location.getSpeed() > 0)
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_green));
                                else
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_red));
                            } else {
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_red));
                            }

                            if (location.hasBearing()) {
                                options.rotation(location.getBearing());
                            }

                            // A centre anchor makes the bearing rotation turn the arrow about the
                            // fix itself.
                            options.anchor(0.5f, 0.5f);
                            myMarker = gMap.addMarker(options);
                            myMarkerDescription = gMap.addMarker(new MarkerOptions()
                                    .position(currentLocation)
                                    .icon(MapTextOverlay.getTextMarkerBitmap(TrackingActivity.this,
                                            "Lokasi Saya")));

                            if (currentLocation != null && carLocation != null) {
                                generateRoute(currentLocation, carLocation);
                            }
                        }
                    }
                });
            }
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The prompt only opens settings and does not block; setLocation below runs straight away
        // either way.
        if (!gps_enabled && !network_enabled) {
            String message = "Untuk dapat melakukan tracking, service GPS harus dinyalakan. Apakah anda ingin menyalakan service GPS ?";
            turnOnGPS(message);
        }

        // moveCamera(false) acts only if the auto-focus switch is already on, and then jumps to
        // the car at zoom 12 without animation.
        setLocation();
        moveCamera(false);

        // The listener is attached before setChecked, so a change of state already starts the
        // chain. The explicit call after it is still harmless, because changeReloadMechanism
        // cancels every pending runnable before posting one, leaving a single chain.
        switch_autorefresh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Constants.setEnableReload(isChecked);
                changeReloadMechanism(isChecked);
            }
        });

        switch_autorefresh.setChecked(Constants.isEnableReload());
        changeReloadMechanism(Constants.isEnableReload());

        btn_copy_koordinat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the shown "lat, long" text exactly as displayed, not the raw doubles.
                String data = track_koordinat.getText().toString();
                copyToClipboard(getApplication(), data);
                Utils.showToast(getApplication(), "Data berhasil disalin ke clipboard.");
            }
        });

        spinnerMapType = (Spinner) findViewById(R.id.actionbar_spinner);
        // Spinner positions 0 to 4 are mapped to map types by index, so the order of the
        // google_map_type array must follow the switch below.
        String[] google_map_type = getResources().getStringArray(R.array.google_map_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_map_item, google_map_type);
        spinnerMapType.setAdapter(adapter);
        spinnerMapType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Without Google Play services there is no map to set.
                if (gMap == null) return;

                // remove previous overlay
                if (navigasiTileOverlay != null)
                    navigasiTileOverlay.remove();

                // Positions outside 0 to 4 change nothing, apart from removing any existing
                // overlay.
                switch (position) {
                    case 0:
                        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case 1:
                        gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    case 2:
                        gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case 3:
                        gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;
                    case 4:
                        // With MAP_TYPE_NONE no base map is drawn, so the custom 256×256 tile
                        // overlay at zIndex 3 is the only background; it is stored so the next
                        // selection can remove it.
                        gMap.setMapType(GoogleMap.MAP_TYPE_NONE);

                        // ini untuk menambah overlay
                        CustomUrlTileProvider mTileProvider = new CustomUrlTileProvider(256,256,"http://tiles.navigasi.net/tiles/{z}/{x}/{y}.png");
                        navigasiTileOverlay = gMap.addTileOverlay(new TileOverlayOptions()
                                .tileProvider(mTileProvider)
                                .zIndex(3));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        markerType = this.getIntent().getStringExtra("marker");
        // Request code 1 is the only one OnSuccess parses; kendaraan is still null here, so the
        // intent's "car_token" is used.
        restClient.Detail(1, this.getIntent().getStringExtra("car_token"));

        // Logs one "Tracking" custom event through Answers each time the screen is created.
        Answers.getInstance().logCustom(new CustomEvent("Tracking"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemid = item.getItemId();
        if (itemid == android.R.id.home) {
            this.finish();
        } else if (itemid == R.id.action_detailrefresh) {
            restClient.Detail(1, carToken());
        } else if (itemid == R.id.action_toggle) {
            rl_frame_dialog.setVisibility(dialogVisible ? View.GONE : View.VISIBLE);
            dialogVisible = !dialogVisible;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (gMap.getMyLocation() != null)
            currentLocation = new LatLng(gMap.getMyLocation().getLatitude(), gMap.getMyLocation().getLongitude());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map view is paused before the superclass, the reverse of onResume.
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gMap != null) gMap.setOnMyLocationChangeListener(null);
        if (mapView != null) mapView.onDestroy();
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();

        changeReloadMechanism(false);

        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        int res = this.checkCallingOrSelfPermission(permission);
        if (res == PackageManager.PERMISSION_GRANTED) {
            Utils.log(LOG_TAG, "Destroying Activity - Remove Update");

            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {

        if (requestCode == 1) {

            try {
                JSONObject car = new JSONObject(data.toString()).getJSONObject("car");
                kendaraan = Kendaraan.fromJSONData(car);

                // "koordinat" is a "lat,long" string; for example "-6.2,106.8" gives koordinat[0]
                // = "-6.2" and koordinat[1] = "106.8".
                String[] koordinat = car.getString("koordinat").split(",");

                try {
                    // Only this parse has a fallback: a non-numeric "sudut" becomes 0 instead of
                    // aborting the reply.
                    sudut = Float.parseFloat(car.getString("sudut"));
                } catch (NumberFormatException e) {
                    sudut = 0F;
                }

                markerType = car.getString("marker");

                track_kontak.setText(car.getString("kontak"));
                track_power.setText(car.getString("power"));
                track_kecepatan.setText(car.getString("kecepatan") + " km/jam");
                track_update.setText(car.getString("delta_update_ago"));

                // Speed is parsed as a float and truncated, so "42.7" becomes 42 before it is
                // passed to getWarnaTeks along with delta_update.
                int kecepatan = (int) Float.parseFloat(car.getString("kecepatan"));
                int delta_update = Integer.parseInt(car.getString("delta_update"));

                currentColor = Kendaraan.getWarnaTeks(kecepatan, delta_update);

                // set text status mobil
                setAllTextColor(currentColor);

                carLocation = new LatLng(Double.parseDouble(koordinat[0]), Double.parseDouble(koordinat[1]));
                track_koordinat.setText(carLocation.latitude + ", " + carLocation.longitude);

                if (carLocation != null && currentLocation != null)
                    generateRoute(currentLocation, carLocation);

                // GeocoderTask resolves the address in the background. Its callback writes
                // track_lokasi and leaves the address in
                // DaftarKendaraanFragment.selectedCarLocation for the list to place in the row at
                // selectedCarIndex.
                if (carLocation != null)
                    new GeocoderTask(this.getApplication(), carLocation.latitude, carLocation.longitude, new GeocoderTask.BasicCallback() {
                        @Override
                        public void onSuccess(String address) {
                            track_lokasi.setText(address);

                            // "-" and "N/A" stand for no address. Only real addresses are passed
                            // on to SaveLocationTask.
                            if (!address.equals("-") && !address.equals("N/A"))
                                new SaveLocationTask().execute("" + carLocation.latitude, "" + carLocation.longitude, address);

                            // untuk marker digunakan sekali dari adapter utama
                            DaftarKendaraanFragment.selectedCarLocation = address;
                        }

                        @Override
                        public void onError(String s) {
                        }
                    }).execute();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs even when parsing failed, drawing with the previous carLocation,
            // markerType and kendaraan; with no kendaraan parsed yet there is nothing to draw.
            if (kendaraan != null) drawMarker();
        }
        // Animates to fit both points, or to the car alone while the device position is unknown,
        // whenever auto-focus is on.
        moveCamera(true);
    }

    @Override
    public void OnError(int requestCode, String error) {
    }

    @Override
    public Activity GetActivity() {
        return this;
    }

    /**
     * Route lines currently on the map, replaced as a set by onRoutingSuccess.
     */
    private ArrayList<Polyline> polylines;

    /**
     * Switches the shown vehicle without restarting the activity. The marker is redrawn with the
     * new plate at the current carLocation, and the position moves once the detail reply for the
     * new id sets carLocation.
     */
    private void reloadActivity(int position) {

        Kendaraan data = Constants.allKendaraan.get(position);
        // A vehicle with no position has "-" before the first comma, for example "-,-", and is
        // rejected with a toast while the dialog stays open.
        if (!data.getKoordinat().split(",")[0].equals("-")) {

            DaftarKendaraanFragment.selectedCarIndex = position;
            kendaraan = data;

            // listKendaraanDialog exists here because this method is reached only from an item
            // click inside that dialog.
            listKendaraanDialog.dismiss();

            markerType = data.getMarker();
            drawMarker();

            track_kendaraan.setText(data.getPlat());
            button_list_kendaraan.setText(data.getPlat());
            restClient.Detail(1, data.getId());
        } else {

            Utils.showToast(getApplication(), "Maaf, koordinat tidak valid. Mohon pilih kendaraan lainnya.");
        }
    }

    private void generateRoute(LatLng current, LatLng destination) {
        if (isUseDirection()) {
            if (current != null && destination != null) {
                // pembuatan rute tidak dijalankan
            }
        }
    }

    /**
     * Built only when Play services are available, hence the null check in onDestroy.
     */
    protected GoogleApiClient mGoogleApiClient;

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onRoutingFailure() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onRoutingStart() {
    }

    @Override
    public void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex) {
        ArrayList<Polyline> temp = new ArrayList<Polyline>();

        if (polylines.size() > 0) {
            for (Polyline poly : polylines) {
                temp.add(poly);
            }
        }
        // saat generate di remove, jadi buat array baru aja ya

        polylines = new ArrayList<Polyline>();

        if (route.size() > 0) {

            // Sorting a copy leaves the caller's list untouched; after an ascending sort by
            // distance, index 0 is the shortest route.
            ArrayList<Route> sortedByDistance = new ArrayList<>(route);
            Collections.sort(sortedByDistance, new Comparator<Route>() {
                @Override
                public int compare(Route p1, Route p2) {
                    return Integer.valueOf(p1.getDistanceValue()).compareTo(Integer.valueOf(p2.getDistanceValue()));
                }
            });

            PolylineOptions polyOptions = new PolylineOptions();
            polyOptions.color(Color.BLUE);
            polyOptions.width(5);
            polyOptions.addAll(sortedByDistance.get(0).getPoints());

            Polyline poly = gMap.addPolyline(polyOptions);
            polylines.add(poly);

            // getDistanceValue is in metres, so 12345 becomes 12.345 km.
            double jarak = sortedByDistance.get(0).getDistanceValue() / 1000d;
            track_jarak.setText(jarak + " km");
        }

        if (temp.size() > 0) {
            for (Polyline poly : temp) {
                poly.remove();
            }
        }

        // Afterwards the car marker is redrawn and the camera refitted to include the route ends.
        drawMarker();
        moveCamera(true);
    }

    @Override
    public void onRoutingCancelled() {
        dialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tracking, menu);
        return true;
    }

    Dialog listKendaraanDialog;
    private ListView dialog_kendaraan_list_view;

    /**
     * This local LocationManager shadows the field, but both come from the same system service.
     * Without fine-location permission, no fix is read and no updates are registered.
     */
    private void setLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, true);

        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        int res = this.checkCallingOrSelfPermission(permission);
        if (res == PackageManager.PERMISSION_GRANTED) {
            // With every provider switched off there is none to ask.
            Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
            if (location != null) {
                if (carLocation != null) {
                    generateRoute(new LatLng(location.getLatitude(), location.getLongitude()), carLocation);
                }
            }
            // getAllProviders also lists disabled providers, so this registers even when network
            // location is off. Updates start once the user turns it on, with the 0 minimum
            // distance meaning every fix is delivered.
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this);
                // every distance update
            }

            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                // GPS is polled every 3000 ms against 5000 ms for the network, so both feed
                // onLocationChanged when both are on.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, this);
            }
        }
    }

    /**
     * "Iya" opens the system location settings and "Tidak" only closes the dialog; nothing here
     * waits for the user's choice.
     */
    private void turnOnGPS(String content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Setting GPS")
                .content(content)
                .positiveText("Iya")
                .negativeText("Tidak")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        TrackingActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                    }
                });

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {

        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

        if (currentLocation != null && carLocation != null) {
            generateRoute(currentLocation, carLocation);
        } else {
            moveCamera(true);
        }

        refreshMyLocation();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Both switches are read at call time, so toggling them takes effect on the next location or
     * reply without any listener.
     */
    private boolean isAutoFocus() {
        return switch_autofokus.isChecked();
    }

    private boolean isUseDirection() {
        return switch_googledir.isChecked();
    }

    /**
     * With animation and a device position, the camera fits both points with 250 px padding;
     * without a device position it centres on the car at the current zoom. Without animation it
     * jumps to the car at zoom 12.
     */
    private void moveCamera(boolean withAnimation) {

        // Nothing moves unless the auto-focus switch is on and there is a map.
        if (isAutoFocus() && gMap != null) {
            // Implementasi dari autofocus (menganimasikan kedua lokasi)
            if (withAnimation) {
                if (currentLocation == null) {
                    gMap.animateCamera(CameraUpdateFactory.newLatLng(carLocation));
                } else {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(carLocation);
                    builder.include(currentLocation);
                    LatLngBounds bounds = builder.build();

                    int padding = 250; // offset from edges of the map in pixels

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    gMap.animateCamera(cu);
                }
            } else {
                // tanpa animasi, langsung ke lokasi kendaraan

                if (gMap != null && carLocation != null) {
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLocation, 12));
                }
            }
        }
    }

    /**
     * The removal loop covers every runnable ever queued, so calling this with true twice in a row
     * still leaves exactly one pending runnable, and calling it with false stops the chain.
     */
    private void changeReloadMechanism(boolean yes) {
        for (int i = 0; i < pendingTimerRunnable.size(); i++) {
            Runnable r = pendingTimerRunnable.get(i);
            timerHandler.removeCallbacks(r);
        }

        if (yes) addToPendingRunnable();
    }

    /**
     * Each run fetches the detail again and posts a new runnable 30000 ms later, so the chain
     * keeps going until changeReloadMechanism removes it. Every runnable stays in
     * pendingTimerRunnable, so the list grows by one every 30 s. Before any detail reply the car is
     * the one this screen was opened for.
     */
    private void addToPendingRunnable() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                restClient.Detail(1, carToken());

                addToPendingRunnable();
            }
        };

        pendingTimerRunnable.add(r);
        // The first refresh fires 30 s after the chain starts, not immediately.
        timerHandler.postDelayed(r, 30000L);
    }

    /**
     * The car shown: the one of the last detail reply or of the list, or, before either, the one
     * this screen was opened for.
     */
    private String carToken() {
        return kendaraan != null ? kendaraan.getId() : getIntent().getStringExtra("car_token");
    }

    /**
     * The car pair and the device pair of arrow and text label are each replaced as a whole by
     * drawMarker and by the my-location listener.
     */
    Marker carMarker;
    Marker carMarkerDescription;
    Marker myMarker;
    Marker myMarkerDescription;

    /**
     * Replaces the car arrow and its plate label. Both markers are removed first, so exactly one
     * pair stays on the map. Needs carLocation and kendaraan set, and draws nothing without a map.
     */
    private void drawMarker() {
        if (gMap == null) return;

        if (carMarker != null)
            carMarker.remove();

        if (carMarkerDescription != null)
            carMarkerDescription.remove();

        MarkerOptions options = new MarkerOptions();
        options.position(carLocation);

        // green, red and orange map to the green, red and yellow arrows. Another non-default
        // colour keeps the default icon but is still rotated and centre-anchored.
        if (currentColor != R.color.text_default) {
            if (currentColor == R.color.text_green)
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_green));
            else if (currentColor == R.color.text_red)
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_red));
            else if (currentColor == R.color.text_orange)
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_yellow));

            options.rotation(sudut);
            options.anchor(0.5f, 0.5f);
        }

        carMarker = gMap.addMarker(options);

        float x, y;

        // The anchor is a point on a circle of radius 0.5 around the icon centre: sudut 0 gives
        // (0.5, 0), sudut 90 gives (0, 0.5) and sudut 180 gives (0.5, 1).
        if (currentColor != R.color.text_default) {
            // info window mengikuti ujung panah sesuai sudut
            x = (float) (Math.sin(((-sudut) * Math.PI) / 180) * 0.5 + 0.5);
            y = (float) -(Math.cos(((-sudut) * Math.PI) / 180) * 0.5 - 0.5);
            carMarker.setInfoWindowAnchor(x, y);
        }

        // The label marker shares the arrow's position and needs kendaraan to be non-null for its
        // plate text.
        carMarkerDescription = gMap.addMarker(new MarkerOptions()
                .position(carLocation)
                .icon(MapTextOverlay.getTextMarkerBitmap(TrackingActivity.this, kendaraan.getPlat())));
    }

    /**
     * Needs currentLocation set; it is called only from onLocationChanged after that field has
     * been written. A geocoding error leaves the previous text.
     */
    private void refreshMyLocation() {
        new GeocoderTask(this.getApplication(), currentLocation.latitude, currentLocation.longitude, new GeocoderTask.BasicCallback() {
            @Override
            public void onSuccess(String address) {
                track_lokasiku.setText(address);
            }

            @Override
            public void onError(String s) {
            }
        }).execute();
    }

    /**
     * Below API 11 the older text clipboard is used; otherwise a plain-text ClipData labelled from
     * R.string.message is set. Any exception is swallowed and reported as false.
     */
    public boolean copyToClipboard(Context context, String text) {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText(context.getResources().getString(R.string.message),
                                text);
                clipboard.setPrimaryClip(clip);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * color must be a colour resource id; it is resolved again for each of the nine text views,
     * and button_list_kendaraan keeps its own colour.
     */
    private void setAllTextColor(int color) {
        track_kendaraan.setTextColor(getApplication().getResources().getColor(color));
        track_koordinat.setTextColor(getApplication().getResources().getColor(color));
        track_lokasi.setTextColor(getApplication().getResources().getColor(color));
        track_lokasiku.setTextColor(getApplication().getResources().getColor(color));
        track_jarak.setTextColor(getApplication().getResources().getColor(color));
        track_kecepatan.setTextColor(getApplication().getResources().getColor(color));
        track_power.setTextColor(getApplication().getResources().getColor(color));
        track_kontak.setTextColor(getApplication().getResources().getColor(color));
        track_update.setTextColor(getApplication().getResources().getColor(color));
    }
}
