/*
 * Edits a stored circle geofence. onCreate reads the "data_geofence" bundle and draws its centre
 * marker and circle. It also fills the name and radius fields and restores the in/out rule. A map
 * click places a marker only when none exists, dragging redraws a 100 m default circle at the drop
 * point, and the refresh button redraws with the typed radius and picked colour. Save packs
 * "lat,lng,radius" into a GeofenceItem with the stored id and calls restClient.Update(1, …), whose
 * result arrives in OnSuccess or OnError.
 */
package com.bellalor;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bellalor.model.GeofenceItem;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.Geofences;
import com.bellalor.utils.Utils;

public class EditRadiusGeofenceActivity extends AppCompatActivity implements IRestClientCallback, OnMapReadyCallback, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener, ColorChooserDialog.ColorCallback {
    Geofences restClient;

    private MapView mapView;
    private GoogleMap gMap;
    /**
     * Current circle centre, used by refresh and save. It is set from the bundle in onCreate or by
     * the first map click, and replaced after each drag.
     */
    Marker marker;

    Button btn_choose_color;
    Button btn_addradiusgeofence;
    Button btn_refresh;
    RadioGroup radType;
    EditText editRadiusNumber;
    EditText editNama;

    String resultAturan = "in";
    /**
     * Holds the stored radius as text; it goes through Integer.parseInt, so it must be a whole
     * number such as "150" ("150.5" would throw).
     */
    String resultRadius = "0";
    /**
     * Stored geofence id, sent back in the update item so the edited record is identified.
     */
    String id = "";
    /**
     * Zero means no colour picked in this session; save refuses to proceed until one is chosen.
     */
    int resultColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_radius_geofence);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        restClient = new Geofences(EditRadiusGeofenceActivity.this);

        // Carries the geofence being edited: id, nama, tipe, aturan, radius, latitude, longitude
        // and warna.
        final Bundle b = getIntent().getExtras().getBundle("data_geofence");

        editRadiusNumber = (EditText)findViewById(R.id.editRadiusNumber);
        editNama = (EditText)findViewById(R.id.editNamaGeofence);

        btn_choose_color = (Button)findViewById(R.id.btn_choose_color);
        btn_choose_color.setOnClickListener(getOnClickListener());

        btn_refresh = (Button)findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(getOnClickListener());

        btn_addradiusgeofence = (Button)findViewById(R.id.btn_addradiusgeofence);
        btn_addradiusgeofence.setOnClickListener(getOnClickListener());

        radType = (RadioGroup)findViewById(R.id.radType);
        radType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void  onCheckedChanged(RadioGroup group, int childId){
                if(childId == R.id.radInType)
                    resultAturan = "in";
                else
                    resultAturan = "out";
            }
        });

        mapView = (MapView)findViewById(R.id.newRadiusGeofenceMap);
        mapView.onCreate(savedInstanceState);
        if (mapView != null) {
            gMap = mapView.getMap();
            gMap.setOnMarkerDragListener(this);
            gMap.setOnMapClickListener(this);
            gMap.getUiSettings().setMyLocationButtonEnabled(true);
            gMap.setMyLocationEnabled(true);
            gMap.getUiSettings().setCompassEnabled(false);
            gMap.getUiSettings().setRotateGesturesEnabled(false);
            gMap.getUiSettings().setZoomControlsEnabled(true);

            Location location = gMap.getMyLocation();
            LatLng myLocation = null;
            if (location != null) {
                myLocation = new LatLng(location.getLatitude(),
                        location.getLongitude());
            } else
                myLocation = new LatLng(b.getDouble("latitude"),b.getDouble("longitude"));

            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 7f));

            if (b != null) {
                id = b.getString("id");
                // Overrides the default "in" with the stored rule; checking the radio button below
                // fires the listener, which sets the same value again.
                resultAturan = b.getString("aturan");
                resultRadius = b.getString("radius");

                LatLng ll = new LatLng(b.getDouble("latitude"), b.getDouble("longitude"));
                marker = gMap.addMarker(new MarkerOptions().position(ll).snippet("set radius").draggable(true));

                // Radius is in metres from the stored text, and the fill comes from the stored
                // six-digit hex warna with '#' prefixed.
                gMap.addCircle(new CircleOptions()
                        .center(new LatLng(b.getDouble("latitude"), b.getDouble("longitude")))
                        .radius(Integer.parseInt(resultRadius))
                        .fillColor(Color.parseColor("#" + b.getString("warna")))
                        .strokeColor(Color.TRANSPARENT)
                        .strokeWidth(2));

                editRadiusNumber.setText(resultRadius);
                editNama.setText(b.getString("nama"));
                if(resultAturan.equals("out"))
                    radType.check(R.id.radOutType);
            }
        }
    }

    @Override
    public void OnSuccess(int type, Object data) {
        if(type == 1) {
            Utils.showToast(EditRadiusGeofenceActivity.this, "Berhasil mengubah geofence circle");
            finish();
        }
    }

    @Override
    public void OnError(int type, String message) {
        if(type == 1) {
            // Shows a fixed failure message; the message text from the service is not included.
            Utils.showToast(EditRadiusGeofenceActivity.this, "Gagal mengubah geofence circle");
        }
    }

    @Override
    public Activity GetActivity() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker mark) {
        // Clears the old circle and marker, then stores the redrawn marker so refresh and save use
        // the drop point. The radius shown resets to 100 m with the default translucent red fill,
        // regardless of the radius field.
        gMap.clear();

        marker = gMap.addMarker(new MarkerOptions().position(mark.getPosition()).snippet("Radius: 100m").draggable(true));
        gMap.addCircle(new CircleOptions()
                .center(mark.getPosition())
                .radius(100)
                .fillColor(0x40ff0000)
                .strokeColor(Color.TRANSPARENT)
                .strokeWidth(2));
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // Only the first click places a centre; later clicks are ignored and the marker is moved
        // by dragging. When the bundle set a marker in onCreate, clicks do nothing.
        if(marker == null) {
            marker = gMap.addMarker(new MarkerOptions().position(latLng).snippet("set radius").draggable(true));

            gMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(100)
                    .fillColor(0x40ff0000)
                    .strokeColor(Color.TRANSPARENT)
                    .strokeWidth(2));
        }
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
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onColorSelection(ColorChooserDialog colorChooserDialog, int color) {
        resultColor = color;
    }

    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.btn_choose_color) {
                    dialogColorPalette();
                }
                else if(v.getId() == R.id.btn_refresh) {
                    if(marker != null) {
                        // Clears the map and redraws the marker and circle at the stored centre,
                        // using the typed radius and picked colour.
                        gMap.clear();

                        gMap.addMarker(new MarkerOptions()
                                .position(marker.getPosition())
                                .snippet(Utils.isEmpty(editRadiusNumber) ? "Radius: 100 meter" : "Radius: "+editRadiusNumber.getText().toString()+" meter" )
                                .draggable(true));
                        gMap.addCircle(new CircleOptions()
                                .center(marker.getPosition())
                                .radius(Utils.isEmpty(editRadiusNumber) ? 100 : Integer.parseInt(editRadiusNumber.getText().toString()))
                                .fillColor(resultColor == 0 ? 0x40ff0000 : resultColor)
                                .strokeColor(Color.TRANSPARENT)
                                .strokeWidth(2));
                    }
                }
                else if(v.getId() == R.id.btn_addradiusgeofence) {
                    // Requires a marker, radius text, a rule and a colour picked this session; the
                    // name field is not checked and may be sent empty.
                    if(marker != null && !Utils.isEmpty(editRadiusNumber)
                            && !resultAturan.isEmpty() && resultColor != 0) {
                        // The coordinate string joins latitude, longitude and radius text with
                        // commas, e.g. "1.5,2.25,250". The colour is masked to six hex digits like
                        // the polygon screen.
                        GeofenceItem item = new GeofenceItem(id, resultAturan,
                                "circle",
                                marker.getPosition().latitude+","+marker.getPosition().longitude+","+editRadiusNumber.getText().toString(),
                                String.format("%06X", (0xFFFFFF & resultColor)),
                                editNama.getText().toString());

                        // Success arrives in OnSuccess with type 1, which shows a toast and closes
                        // the screen.
                        restClient.Update(1, item);
                    }
                    else
                        Utils.showToast(EditRadiusGeofenceActivity.this, "Lengkapi data marker, radius, dan warna");
                }
            }
        };
    }

    void dialogColorPalette() {
        // The dialog opens with the theme's primary colour preselected, and the choice is
        // delivered to onColorSelection.
        int primaryPreselect = DialogUtils.resolveColor(this, R.attr.colorPrimary);
        new ColorChooserDialog.Builder(this, R.string.color_palette)
                .titleSub(R.string.colors)
                .preselect(primaryPreselect)
                .show();
    }
}
