/*
 * Shows a vehicle's recorded track on a map for a chosen date and time range, and lets the user
 * step through its points or play them back automatically. The date picker, the time-range picker
 * and the vehicle spinner fill selectedDate, selectedTime1/selectedTime2 and a position into
 * Constants.allKendaraan. The "tampil" button sends these to KendaraanService with request code 1,
 * and OnSuccess rebuilds the parallel lists markers and riwayat plus a polyline. btn_next and
 * btn_prev move counter through those lists, highlighting one marker and copying its data into the
 * track_ text views, while playback posts Runnables on timerHandler that click btn_next and
 * changeReloadMechanism cancels them.
 */
package com.bellalor.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.bellalor.R;
import com.bellalor.adapter.RiwayatSpinnerAdapter;
import com.bellalor.iMyFragment;
import com.bellalor.model.Kendaraan;
import com.bellalor.model.Riwayat;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.KendaraanService;
import com.bellalor.utils.Constants;
import com.bellalor.utils.CustomUrlTileProvider;
import com.bellalor.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.tittojose.www.timerangepicker_library.TimeRangePickerDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the map-type spinner, the time-range dialog and the REST
 * client, so all results come back through the overrides below.
 */
public class RiwayatFragment extends Fragment implements
        iMyFragment,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        OnMapReadyCallback,
        IRestClientCallback,
        TimeRangePickerDialog.OnTimeRangeSelectedListener

{
    public final String LOG_TAG = "RiwayatFragment";
    /**
     * Created in onCreateView with this fragment as callback, so History results arrive in
     * OnSuccess or OnError.
     */
    KendaraanService restClient;
    //Variabel bantu
    private Calendar now= Calendar.getInstance();
    /**
     * year, month and day start at today and are overwritten by each date the user picks, so the
     * date picker reopens on the last chosen date; month is zero-based as in Calendar.
     */
    private int year= now.get(Calendar.YEAR);
    private int month=now.get(Calendar.MONTH);
    private int day=now.get(Calendar.DAY_OF_MONTH);
    /**
     * Filled in onCreateView and by the date picker as year-month-day, and joined with the time
     * strings into the History request bounds.
     */
    private String selectedDate = "";
    /**
     * Used as the default range until the user accepts a range in the time-range picker.
     */
    private String selectedTime1 = "10:00";
    private String selectedTime2 = "12:00";
    /**
     * Tracks whether rl_frame_dialog is shown; both OnSuccess and the toggle menu item flip it
     * together with that view's visibility.
     */
    private boolean dialogVisible = true;
    private LinearLayout rl_frame_dialog;
    private LinearLayout rl_frame_navigation;
    private LinearLayout rl_frame_minimizable;
    /**
     * Index of the current point in riwayat and markers; it is set to -1 just before btn_next is
     * clicked so that the click lands on point 0.
     */
    private int counter = 0;
    /**
     * riwayat and markers are filled in the same loop in OnSuccess, so index i in one always
     * belongs to index i in the other.
     */
    private ArrayList<Kendaraan> riwayat = new ArrayList<Kendaraan>();
    //DATA RIWAYAT
    private TextView track_kendaraan;
    private TextView track_update;
    private TextView track_koordinat;
    private TextView track_lokasi;
    private TextView track_odometer;
    private TextView track_kecepatan;
    private TextView track_kontak;
    private TextView track_power;
    //CONTROL
    private Spinner spinner_kendaraan;
    private Spinner spinner_durasi_klik;
    private Spinner spinner_map_type;

    //BUTTON
    private Button btn_tanggal;
    private Button btn_jam;
    private Button btn_tampil;
    private Button btn_next;
    private Button btn_play;
    private Button btn_prev;
    private Button btn_minimize;

    private MapView mapView;
    private GoogleMap gMap;
    public static final String TIMERANGEPICKER_TAG = "timerangepicker";
    /**
     * One marker per history point, kept so the previous track can be removed and the current
     * point's alpha changed.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    private Polyline polyline;
    private Handler timerHandler = new Handler();
    /**
     * Every Runnable ever posted for playback, so changeReloadMechanism can cancel whichever is
     * still waiting.
     */
    private ArrayList<Runnable> pendingTimerRunnable = new ArrayList<>();
    /**
     * Set only by btn_play and by btn_next on reaching the last point; the playback Runnable reads
     * it after its delay to decide whether to post the next step.
     */
    private boolean isPlay = false;
    /**
     * Delays in milliseconds, indexed by the position of spinner_durasi_klik, filled at the end of
     * onCreateView.
     */
    private ArrayList<Integer> durasiArray = new ArrayList<Integer>();

    /**
     * Kept so the custom tile layer can be removed when another map type is chosen.
     */
    TileOverlay navigasiTileOverlay = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_riwayat, container, false);
        // Initializes the maps library before any map objects, such as marker icons from
        // BitmapDescriptorFactory, are created.
        MapsInitializer.initialize(this.getActivity());
        restClient = new KendaraanService(this);
        // Calendar months are zero-based, so one is added; month index 0 gives "1".
        selectedDate = year + "-" + (month+1) + "-" + day;

        mapView = (MapView) view.findViewById(R.id.riwayatMap);
        // MapView needs its lifecycle calls forwarded. The same applies to onResume, onPause,
        // onDestroy and onLowMemory below.
        mapView.onCreate(savedInstanceState);

        if (mapView != null) {
            // if no error
            gMap = mapView.getMap();

            // My-location is drawn, but its button is hidden, so the camera moves only through the
            // code below.
            gMap.setMyLocationEnabled(true);
            if (gMap.getUiSettings() != null) {
                gMap.getUiSettings().setMyLocationButtonEnabled(false);
                gMap.getUiSettings().setZoomControlsEnabled(true);
            }

            LatLng myLocation;
            // Right after the map is created no fix is usually known and this returns null, so the
            // fixed fallback point is used instead.
            Location location = gMap.getMyLocation();

            if (location != null) {
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                myLocation = new LatLng(-7.2767636, 112.7949036);
            }
            // Zoom level 14 is also used when a loaded track is shown in OnSuccess.
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 14f));
        }

        btn_tanggal = (Button) view.findViewById(R.id.btn_tanggal);
        btn_tanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        // Zero-padding gives a fixed-width date, e.g. day 5 of month index 2 in
                        // 2024 becomes "2024-03-05" for the request and "05/03/2024" on the
                        // button.
                        String currentDate = to2Digit(d);
                        String currentMonth = to2Digit(m + 1);
                        selectedDate = y + "-" + currentMonth + "-" + currentDate;
                        btn_tanggal.setText(currentDate + "/" + currentMonth + "/" + y);
                        year = y;
                        month = m;
                        day = d;
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
        // Shows today's date in the same dd/MM/yyyy form the picker writes.
        btn_tanggal.setText(to2Digit(day) + "/" + to2Digit((month + 1)) + "/" + year);

        btn_jam = (Button) view.findViewById(R.id.btn_jam);
        btn_jam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment itself is passed as listener, so the chosen range arrives in
                // onTimeRangeSelected.
                TimeRangePickerDialog timePickerDialog = TimeRangePickerDialog.newInstance(RiwayatFragment.this, true);

                timePickerDialog.show(getActivity().getSupportFragmentManager(), TIMERANGEPICKER_TAG);

            }
        });

        btn_tampil = (Button) view.findViewById(R.id.btn_tampil);
        btn_tampil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Builds bounds such as "2024-03-05 10:00:00" and "2024-03-05 12:00:00" from the
                // stored date and the accepted time range.
                String param1 = selectedDate + " " + selectedTime1 + ":00";
                String param2 = selectedDate + " " + selectedTime2 + ":00";
                // The vehicle spinner's adapter is built on Constants.allKendaraan, so the
                // selected position indexes that same list.
                int position = spinner_kendaraan.getSelectedItemPosition();
                String token = Constants.allKendaraan.get(position).getId();
                // Request code 1 is the only code OnSuccess handles.
                restClient.History(1, token, param1, param2);
            }
        });

        btn_prev = (Button) view.findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Steps back one point and stops at the first; on point 0 the counter stays 0.
                counter--;
                if (counter <= 0) {
                    counter = 0;
                }

                // Only the two neighbours are dimmed back to 0.4, which suffices because every
                // step moves by one and only the current marker is at full alpha.
                if ((counter - 1) >= 0)
                    markers.get(counter - 1).setAlpha(0.4f);
                if ((counter + 1) <= (riwayat.size() - 1))
                    markers.get(counter + 1).setAlpha(0.4f);

                markers.get(counter).setAlpha(1);

                Kendaraan data = riwayat.get(counter);
                String[] koordinat = data.getKoordinat().split(",");
                // koordinat holds "lat,lng" in one string, split into two doubles.
                LatLng currLocation = new LatLng(Double.parseDouble(koordinat[0]), Double.parseDouble(koordinat[1]));
                // The camera is centred 200 px below the point, so the marker sits above the
                // middle of the screen and clear of the panels below.
                animateLatLng(currLocation, 0, 200);

                track_kendaraan.setText(data.getPlat());
                track_update.setText(data.getLast_update());
                track_koordinat.setText(data.getKoordinat());
                track_lokasi.setText(data.getLokasi());
                track_odometer.setText(data.getOdometer());
                track_kecepatan.setText(data.getKecepatan() + " km/jam");
                track_kontak.setText(data.getKontak());
                track_power.setText(data.getPower());

                // The text colour is chosen from the point's kecepatan value through
                // Kendaraan.getWarnaTeks.
                setAllTextColor(Kendaraan.getWarnaTeks(data.getKecepatan()));
            }
        });
        btn_next = (Button) view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reaching the end clamps counter to the last point and also stops playback, which
                // is how automatic playback ends.
                counter++;
                if (counter >= riwayat.size()) {
                    counter = riwayat.size()-1;
                    changeReloadMechanism(false);
                    btn_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_play, 0, 0, 0);
                    isPlay = false;
                }

                // If markers has fewer entries than counter needs, the index error is caught and
                // counter restarts at 0.
                try {
                    if ((counter - 1) >= 0)
                        markers.get(counter - 1).setAlpha(0.4f);
                    if ((counter + 1) <= (riwayat.size() - 1))
                        markers.get(counter + 1).setAlpha(0.4f);

                    markers.get(counter).setAlpha(1);
                } catch (IndexOutOfBoundsException ex) {
                    counter=0;
                }

                Kendaraan data = riwayat.get(counter);
                String[] koordinat = data.getKoordinat().split(",");
                LatLng currLocation = new LatLng(Double.parseDouble(koordinat[0]), Double.parseDouble(koordinat[1]));
                //BUAT REAL TIME ANIMATION
                animateLatLng(currLocation, 0, 200);

                track_kendaraan.setText(data.getPlat());
                track_update.setText(data.getLast_update());
                track_koordinat.setText(data.getKoordinat());
                track_lokasi.setText(data.getLokasi());
                track_odometer.setText(data.getOdometer());
                track_kecepatan.setText(data.getKecepatan() + " km/jam");
                track_kontak.setText(data.getKontak());
                track_power.setText(data.getPower());

                setAllTextColor(Kendaraan.getWarnaTeks(data.getKecepatan()));
            }
        });

        btn_play = (Button) view.findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting always restarts from point 0: counter is set to -1, the click shows
                // point 0, and the timer chain shows the rest.
                if (!isPlay) {
                    counter = -1;
                    btn_next.performClick();

                    // The step is posted with a delay, so isPlay is already true by the time the
                    // Runnable checks it, even though it is flipped only at the end of this
                    // method.
                    changeReloadMechanism(true);

                    btn_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_pause, 0, 0, 0);
                } else {
                    // Pausing cancels the waiting step; the next play starts again from point 0
                    // rather than where it stopped.
                    changeReloadMechanism(false);
                    btn_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_play, 0, 0, 0);
                }

                isPlay = !isPlay;
            }
        });
        btn_minimize = (Button) view.findViewById(R.id.btn_minimize);
        btn_minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows or hides the minimizable panel; playback and the map are not touched.
                rl_frame_minimizable.setVisibility((rl_frame_minimizable.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
            }
        });

        //RIWAYAT TEXT VIEW

        track_kendaraan = (TextView) view.findViewById(R.id.track_kendaraan);
        track_update = (TextView) view.findViewById(R.id.track_update);
        track_koordinat = (TextView) view.findViewById(R.id.track_koordinat);
        track_lokasi = (TextView) view.findViewById(R.id.track_lokasi);
        track_odometer = (TextView) view.findViewById(R.id.track_odometer);
        track_kecepatan = (TextView) view.findViewById(R.id.track_kecepatan);
        track_kontak = (TextView) view.findViewById(R.id.track_kontak);
        track_power = (TextView) view.findViewById(R.id.track_power);

        spinner_durasi_klik = (Spinner) view.findViewById(R.id.spinner_durasi_klik);

        spinner_map_type = (Spinner) view.findViewById(R.id.spinner_map_type);
        // Only this spinner is registered with the fragment as listener, so onItemSelected always
        // receives map-type positions.
        spinner_map_type.setOnItemSelectedListener(this);

        spinner_kendaraan = (Spinner) view.findViewById(R.id.spinner_kendaraan);
        // Without the shared vehicle list the spinner gets no adapter and has no selection.
        if(Constants.allKendaraan!=null)
            spinner_kendaraan.setAdapter(new RiwayatSpinnerAdapter(getActivity(), R.layout.spinner_riwayat, Constants.allKendaraan));

        rl_frame_dialog = (LinearLayout) view.findViewById(R.id.rl_frame_dialog);
        rl_frame_navigation = (LinearLayout) view.findViewById(R.id.rl_frame_navigation);
        rl_frame_minimizable = (LinearLayout) view.findViewById(R.id.rl_frame_minimizable);
        // The search panel starts visible and the step panel hidden; OnSuccess swaps them once a
        // non-empty track loads.
        rl_frame_dialog.setVisibility(View.VISIBLE);
        rl_frame_navigation.setVisibility(View.GONE);

        // Order must match the entries of spinner_durasi_klik: position 0 is 1000 ms and position
        // 4 is 10000 ms.
        durasiArray.add(1000);
        durasiArray.add(2000);
        durasiArray.add(3000);
        durasiArray.add(4000);
        durasiArray.add(10000);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any earlier custom tile layer is removed first, so it does not stay over a built-in map
        // type.
        if (navigasiTileOverlay != null) {
            navigasiTileOverlay.remove();
        }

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
            // Position 4 hides the built-in tiles and draws 256 by 256 px tiles from a URL
            // template; zIndex -1 places them below other overlays.
            case 4:
                gMap.setMapType(GoogleMap.MAP_TYPE_NONE);

                CustomUrlTileProvider mTileProvider = new CustomUrlTileProvider(256, 256, "http://tiles.navigasi.net/tiles/{z}/{x}/{y}.png");
                navigasiTileOverlay = gMap.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(mTileProvider).zIndex(-1));
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onTimeRangeSelected(int startHour, int startMin, int endHour, int endMin) {
        // Hours and minutes are padded so the strings fit the "HH:mm" form the request expects,
        // e.g. 9 and 5 give "09:05".
        String startTime = to2Digit(startHour) + ":" + to2Digit(startMin);
        String endTime = to2Digit(endHour) + ":" + to2Digit(endMin);
        // Encodes each time as HHMM for comparison, e.g. 9:30 becomes 930 and 13:05 becomes 1305;
        // equal times are accepted.
        int startNumber = startHour * 100 + startMin;
        int endNumber = endHour * 100 + endMin;

        if (startNumber > endNumber) {
            String[] opsiItem = {"Tutup"};

            // The dialog only informs, and the previous range stays in force.
            new MaterialDialog.Builder(getActivity())
                    .title("Peringatan")
                    .content("Waktu awal tidak boleh melebihi waktu akhir")
                    .items(opsiItem)
                    .show();
        } else {
            // Only an accepted range is stored, so "tampil" asks for the range the button shows.
            selectedTime1 = startTime;
            selectedTime2 = endTime;
            btn_jam.setText(startTime + " - " + endTime);
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        // Any failed request, whatever its code, shows the same load-error dialog.
        showError();
    }

    @Override
    public Activity GetActivity() {
        // Lets the REST client reach the hosting Activity through the callback interface.
        return getActivity();
    }

    @Override
    public void OnSuccess(int requestCode, Object resultObj) {
        if (requestCode == 1) {
            // Both counter and the lists are reset only when the response holds at least one
            // point; an empty history_array changes nothing and shows no dialog.
            counter = 0;
            try {
                ArrayList<Riwayat> listItem = new ArrayList<Riwayat>();
                List<LatLng> listTitik = new ArrayList<LatLng>();
                Utils.log(LOG_TAG, "Hasil : " + resultObj.toString());
                JSONObject object = new JSONObject(resultObj.toString());
                JSONArray jsonArray = object.getJSONArray("history_array");
                if (jsonArray.length() > 0) {
                    // Logs one custom analytics event per non-empty history result.
                    Answers.getInstance().logCustom(new CustomEvent("History"));
                    //RESET: the previous track's markers and line leave the map
                    for (Marker m : markers) m.remove();
                    if (polyline != null) polyline.remove();
                    markers = new ArrayList<Marker>();
                    riwayat = new ArrayList<Kendaraan>();
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String[] koordinat = obj.getString("koordinat").split(",");
                        LatLng currLocation = new LatLng(Double.parseDouble(koordinat[0]), Double.parseDouble(koordinat[1]));
                        // Each point is reverse-geocoded on the thread running this callback, one
                        // request per point; a failure raises IOException, which the catch below
                        // turns into the error dialog.
                        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                        List<Address> addresses = geocoder.getFromLocation(currLocation.latitude, currLocation.longitude, 1);
                        String cityName = "";
                        if (addresses.size() > 0) {
                            cityName = addresses.get(0).getAddressLine(0);
                        }
                        // The id is the index joined with "1" as text, e.g. point 0 gives "01" and
                        // point 12 gives "121".
                        listItem.add(new Riwayat(i + "1",
                                obj.getString("update_terakhir"),
                                cityName,
                                koordinat[0],
                                koordinat[1]
                                ));
                        int kecepatan = obj.getInt("kecepatan");
                        int sudut = obj.getInt("sudut");
                        // Marker icon and rotation come from the point's kecepatan and sudut
                        // values.
                        MarkerOptions opt = getMarkerOptions("", kecepatan, sudut);
                        opt.position(currLocation);

                        //KARENA PAKE ARROW
                        opt.alpha(0.4f);

                        markers.add(gMap.addMarker(opt));
                        listTitik.add(currLocation);

                        // Kendaraan takes its values by position, so the order of these arguments
                        // must match its constructor; the numbers are turned into strings with +
                        // "".
                        Kendaraan dataKendaraan = new Kendaraan(
                                "TOKEN",
                                obj.getString("nama"),
                                obj.getString("koordinat"),
                                obj.getString("lokasi"),
                                obj.getString("update_terakhir_long"),
                                obj.getInt("kecepatan") + "",
                                obj.getInt("sudut") + "",
                                obj.getString("power"),
                                obj.getString("kontak"),
                                "",
                                "",
                                "-",
                                "-",
                                obj.getInt("odometer") + "",
                                "", obj.getString("alarm"));
                        riwayat.add(dataKendaraan);
                    }

                    // The camera moves to the last point of the track, the newest in the order the
                    // server sends.
                    LatLng lastLoc = new LatLng(
                            Double.parseDouble(listItem.get(jsonArray.length() - 1).getLatitude()),
                            Double.parseDouble(listItem.get(jsonArray.length() - 1).getLongitude())
                    );
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLoc, 14f));

                    // One black line, 7 px wide, joins all points in received order.
                    polyline = gMap.addPolyline(new PolylineOptions()
                            .addAll(listTitik)
                            .width(7)
                            .color(Color.BLACK));

                    // Flipping dialogVisible from its starting true hides the search panel so the
                    // map and the step panel have room.
                    rl_frame_dialog.setVisibility((dialogVisible) ? View.GONE : View.VISIBLE);
                    dialogVisible = !dialogVisible;

                    rl_frame_navigation.setVisibility(View.VISIBLE);

                    // Same trick as btn_play: -1 and one click show point 0 with its marker
                    // highlighted.
                    counter = -1;
                    btn_next.performClick();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.log(LOG_TAG, "JSONException : " + e);
                showError();
            } catch (IOException e) {
                e.printStackTrace();
                Utils.log(LOG_TAG, "IOException : " + e);
                showError();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                Utils.log(LOG_TAG, LOG_TAG + " : " + e);
                showError();
            }
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        return true;
    }

    @Override
    public boolean hideDrawer() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first so only the items of menu_riwayat remain while this fragment
        // is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_riwayat, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_toggle:
                // The toggle brings the search panel back, hides the step panel and cancels any
                // waiting playback step.
                rl_frame_dialog.setVisibility((dialogVisible) ? View.GONE : View.VISIBLE);
                dialogVisible = !dialogVisible;

                rl_frame_navigation.setVisibility(View.GONE);
                changeReloadMechanism(false);
                break;
            default:
                // Returning false lets other handlers process items this fragment does not know.
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Adds a titled marker at the fixed fallback point used in onCreateView.
        googleMap.addMarker(new MarkerOptions().position(new LatLng(-7.2767636, 112.7949036)).title("Marker"));
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Cancels waiting playback steps so no Runnable clicks btn_next after the fragment is
        // destroyed.
        changeReloadMechanism(false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private String to2Digit(int number) {
        // Pads only single digits: 7 gives "07", 12 stays "12".
        return (number < 10) ? "0" + number : number + "";
    }

    /**
     * Shared by OnError and every exception caught in OnSuccess, so all load failures look the
     * same to the user.
     */
    private void showError() {
        String[] opsiItem = {"Tutup"};

        new MaterialDialog.Builder(getActivity())
                .title("Informasi")
                .content("Mohon maaf, tidak dapat memuat data riwayat.")
                .items(opsiItem)
                .show();
    }

    private MarkerOptions getMarkerOptions(String markerType, int kecepatan, int sudut) {
        // Rotation is in degrees, taken from sudut; the icon is red when kecepatan is exactly 0
        // and green otherwise.
        MarkerOptions opt = new MarkerOptions().rotation(sudut);
        if (kecepatan == 0) {
            opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_red));
        } else {
            opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_green));
        }

        opt.rotation(sudut);
        // Anchoring at the centre makes the arrow turn about the point itself instead of its
        // bottom edge.
        opt.anchor(0.5f, 0.5f);

        return opt;
    }

    /**
     * Converts the point to screen pixels, shifts it and converts back, e.g. a point at screen
     * (540, 800) with offset (0, 200) centres the camera on (540, 1000), leaving the point 200 px
     * above the centre.
     */
    private void animateLatLng(LatLng latlng, int offsetX, int offsetY) {
        Point pointInScreen = gMap.getProjection().
                toScreenLocation(latlng);
        Point newPoint = new Point();
        newPoint.x = pointInScreen.x + offsetX;
        newPoint.y = pointInScreen.y + offsetY;
        LatLng newCenterLatLng = gMap.getProjection().
                fromScreenLocation(newPoint);
        gMap.animateCamera(CameraUpdateFactory.newLatLng(newCenterLatLng));

    }

    /**
     * Always cancels first, so calling this with true restarts playback with exactly one waiting
     * step.
     */
    private void changeReloadMechanism(boolean yes) {
        Utils.log(LOG_TAG, "Remove all pending runnables");
        for (int i = 0; i < pendingTimerRunnable.size(); i++) {
            Runnable r = pendingTimerRunnable.get(i);
            timerHandler.removeCallbacks(r);
        }

        if (yes) {
            Utils.log(LOG_TAG, "Add To Pending");
            addToPendingRunnable();
        }
    }

    /**
     * Playback is a chain in which each step advances one point and, until the last point stops
     * playback, posts the next. The delay is read from the spinner on every post, so a new duration
     * applies from the next step.
     */
    private void addToPendingRunnable() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                btn_next.performClick();
                if (isPlay) addToPendingRunnable();
            }
        };
        pendingTimerRunnable.add(r);
        // The delay is looked up by the spinner position, e.g. position 2 waits 3000 ms before the
        // next step.
        timerHandler.postDelayed(r, durasiArray.get(spinner_durasi_klik.getSelectedItemPosition()));
    }

    /**
     * resId is a colour resource id, resolved through the Activity's resources for each text view.
     */
    private void setAllTextColor(int resId) {
        track_kendaraan.setTextColor(getActivity().getResources().getColor(resId));
        track_koordinat.setTextColor(getActivity().getResources().getColor(resId));
        track_lokasi.setTextColor(getActivity().getResources().getColor(resId));
        track_kecepatan.setTextColor(getActivity().getResources().getColor(resId));
        track_power.setTextColor(getActivity().getResources().getColor(resId));
        track_kontak.setTextColor(getActivity().getResources().getColor(resId));
        track_update.setTextColor(getActivity().getResources().getColor(resId));
    }
}
