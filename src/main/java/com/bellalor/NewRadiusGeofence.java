/*
 * Lets the user place one circular geofence on a map and submit it through the Geofences REST
 * client. The first map tap places a draggable marker with a 100 m preview circle, and dragging
 * redraws that default preview. The refresh button redraws it with the typed radius and the chosen
 * colour. The radio group sets resultAturan and the colour dialog sets resultColor. The submit
 * button packs position, radius, colour, rule and name into a GeofenceItem sent with request code
 * 1, which OnSuccess and OnError answer.
 */
package com.bellalor;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.ColorInt;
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
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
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

public class NewRadiusGeofence extends AppCompatActivity implements
        IRestClientCallback,
        OnMapReadyCallback,
        OnMarkerDragListener,
        OnMapClickListener,
        ColorChooserDialog.ColorCallback
{
    Button btn_choose_color, btn_addradiusgeofence, btn_refresh;
    private GoogleMap gMap;
    private MapView mapView;
    EditText editNama;
    EditText editRadiusNumber;
    Geofences restClient;
    /**
     * The centre marker; it stays null until the first map tap, and refresh and submit both need
     * it.
     */
    Marker marker;
    RadioGroup radType;
    String resultAturan = "in";
    String resultRadius = "0";
    /**
     * ARGB colour from the dialog; 0 means none chosen, which blocks submit and leaves the preview
     * in the default translucent red.
     */
    int resultColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_radius_geofence);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        restClient = new Geofences(this);
        editRadiusNumber = (EditText)findViewById(R.id.editRadiusNumber);
        editNama = (EditText)findViewById(R.id.editNamaGeofence);
        btn_choose_color = (Button)findViewById(R.id.btn_choose_color);
        btn_choose_color.setOnClickListener(getOnClickListener());
        btn_refresh = (Button)findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(getOnClickListener());
        btn_addradiusgeofence = (Button)findViewById(R.id.btn_addradiusgeofence);
        btn_addradiusgeofence.setOnClickListener(getOnClickListener());
        radType = (RadioGroup)findViewById(R.id.radType);
        radType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radInType) {
                    resultAturan = "in";
                } else {
                    resultAturan = "out";
                }
            }
        });
        mapView = (MapView) findViewById(R.id.newRadiusGeofenceMap);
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

            LatLng myLocation;
            // With no known location fix, the camera starts at a fixed fallback coordinate.
            Location location = gMap.getMyLocation();

            if (location != null)
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            else
                myLocation = new LatLng(-7.2767636, 112.7949036);

            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 7));
        }
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {
        // Request code 1 is the create call; success closes the screen with no message.
        if(requestCode == 1) {
            finish();
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        if(requestCode == 1) {
            Utils.showToast(this, "Gagal membuat geofence circle");
        }
    }

    @Override
    public Activity GetActivity() {
        return this;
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
        // Clearing the map removes the dragged marker and its old circle. A new marker and a 100 m
        // circle in the default colour are drawn at the drop point, ignoring the typed radius and
        // chosen colour until refresh.
        gMap.clear();
        marker = gMap.addMarker(new MarkerOptions().position(mark.getPosition()).snippet("Radius: 100m").draggable(true));

        gMap.addCircle(new CircleOptions()
        .center(mark.getPosition())
        .radius(100)
        .fillColor(0x40FF0000)
        .strokeColor(Color.TRANSPARENT)
        .strokeWidth(2));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only the first tap places the marker; later taps are ignored, and the centre can only be
        // moved by dragging.
        if(marker == null) {
            marker = gMap.addMarker(new MarkerOptions().position(latLng).snippet("set radius").draggable(true));
            gMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(100)
                    .fillColor(0x40FF0000)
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
    public void onColorSelection(ColorChooserDialog colorChooserDialog, @ColorInt int color) {
        resultColor = color;
    }

    private View.OnClickListener getOnClickListener() {
        return new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.btn_choose_color) {
                    dialogColorPalette();
                } else if(v.getId() == R.id.btn_refresh) {
                    // Refresh needs a placed marker. It clears the map and redraws marker and
                    // circle from the current field values.
                    if(marker != null) {
                        gMap.clear();
                        // The snippet shows the typed radius, or 100 when the field is empty.
                        gMap.addMarker(new MarkerOptions().position(marker.getPosition()).snippet(Utils.isEmpty(editRadiusNumber) ? "Radius: 100 meter" : "Radius: " + editRadiusNumber.getText().toString() + " meter" ).draggable(true));

                        gMap.addCircle(new CircleOptions()
                                .center(marker.getPosition())
                                .radius(Utils.isEmpty(editRadiusNumber) ? 100 : Integer.parseInt(editRadiusNumber.getText().toString()))
                                .fillColor(resultColor == 0 ? 0x40FF0000 : resultColor)
                                .strokeColor(Color.TRANSPARENT)
                                .strokeWidth(2));
                    }
                } else if(v.getId() == R.id.btn_addradiusgeofence) {
                    // Submit needs a marker, a radius, a rule and a chosen colour; the name field
                    // isn't checked here.
                    if(marker != null && !Utils.isEmpty(editRadiusNumber) && !resultAturan.isEmpty() && resultColor != 0) {
                        // The area string is "lat,lng,radius" with no spaces, for example
                        // "1.5,2.5,250". The colour is masked to six hex digits without alpha, so
                        // 0xFF3F51B5 gives "3F51B5".
                        GeofenceItem item = new GeofenceItem(resultAturan, "circle", marker.getPosition().latitude + "," + marker.getPosition().longitude + "," + editRadiusNumber.getText().toString(), String.format("%06X", (0xFFFFFF & resultColor)), editNama.getText().toString());
                        Utils.showToast(NewRadiusGeofence.this, item.toString());
                        restClient.Create(1, item);
                    } else {
                        Utils.showToast(NewRadiusGeofence.this, "Lengkapi data marker, radius, dan warna");
                    }
                }
            }
        };
    }

    void dialogColorPalette() {
        // Preselects the theme's primary colour; resultColor changes only when onColorSelection
        // runs.
        @ColorInt int primaryPreselect = DialogUtils.resolveColor(this, R.attr.colorPrimary);

        new ColorChooserDialog.Builder(this, R.string.color_palette)
                .titleSub(R.string.colors)
                .preselect(primaryPreselect)
                .show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without submitting.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
