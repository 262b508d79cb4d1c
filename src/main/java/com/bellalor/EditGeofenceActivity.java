/*
 * Lets the user reshape a stored geofence on a map and send the result back through a REST client.
 * The geofence record arrives in the launching intent, and its JSON vertex list is parsed into
 * polygonList. Each vertex is drawn as a draggable marker whose snippet and markerHashMap key are
 * its index in that list. Dragging a marker rewrites that vertex and redraws the polygon; tapping
 * one offers to delete it, renumbers the markers and saves at once; the save button serializes the
 * list and sends it. Server replies come back through OnSuccess and OnError, keyed by request
 * code.
 */
package com.bellalor;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonFloat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.bellalor.model.GeofenceItem;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.Geofences;
import com.bellalor.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Edits one geofence polygon: each vertex is a draggable marker, and the edited shape is saved
 * through the Geofences client. Request code 1 means the save button's update and 2 the update
 * after a vertex is deleted, as handled in OnSuccess and OnError.
 */
public class EditGeofenceActivity extends Activity implements iMyFragment, OnMapReadyCallback, GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener, IRestClientCallback {
    private MapView mapView;
    private GoogleMap gMap;
    /**
     * Vertices in drawing order. A vertex's index here is also its marker's snippet and its key in
     * markerHashMap, so all three must be renumbered together whenever a vertex is removed.
     */
    private List<LatLng> polygonList = new ArrayList<>();
    /**
     * Markers keyed by the decimal index string, for example "0", "1", "2".
     */
    private HashMap<String, Marker> markerHashMap = new HashMap<>();
    /**
     * The polygon currently on the map. Each redraw adds a new object, so the old one has to be
     * removed before or while the new one is drawn.
     */
    public Polygon polygonMap;
    ButtonFloat btn_savepolygon;
    Geofences restClient;
    /**
     * Record sent in every update. Only its polygon field changes here; the other fields come from
     * the intent.
     */
    private GeofenceItem geofence = new GeofenceItem();
    public Polyline line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_geofence);
        restClient = new Geofences(this);

        //get parameter intent
        if (getIntent().getExtras().getBundle("data_geofence") != null)
        {
            // The fields are copied so a later update can send the whole record. The polygon is
            // parsed before the map is built, so markers can be placed from polygonList.
            Bundle b = getIntent().getExtras().getBundle("data_geofence");
            geofence.setId(b.getString("id"));
            geofence.setAturan(b.getString("aturan"));
            geofence.setTipe(b.getString("tipe"));
            geofence.setPolygon(b.getString("poligon"));
            geofence.setWarna(b.getString("warna"));

            generatePolygon(geofence.getPolygon());
        }

        final ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        //inisialisasi mapView
        mapView = (MapView) findViewById(R.id.editGeofence);
        // MapView must receive onCreate from the activity before its map is used; the lifecycle
        // methods below forward the other events.
        mapView.onCreate(savedInstanceState);

        if (mapView != null) {
            // getMap returns the map directly, so markers and the polygon are added here rather
            // than in onMapReady.
            gMap = mapView.getMap();
            gMap.setOnMarkerDragListener(this);
            gMap.setOnMarkerClickListener(this);
            gMap.getUiSettings().setMyLocationButtonEnabled(false);
            gMap.setMyLocationEnabled(true);
            gMap.getUiSettings().setZoomControlsEnabled(true);
            //get current location, or a default position when unknown
            final Location location = gMap.getMyLocation();
            LatLng myLocation;
            if (location != null) {
                myLocation = new LatLng(location.getLatitude(),
                        location.getLongitude());
            } else {
                myLocation = new LatLng(-7.2767636, 112.7949036);
            }

            // Each marker's snippet carries its index so the drag and click handlers can find the
            // matching vertex.
            for (int i = 0; i < polygonList.size(); i++){
                markerHashMap.put("" + i, gMap.addMarker(new MarkerOptions()
                        .position(polygonList.get(i))
                        .snippet("" + i)
                        .draggable(true)));
            }

            PolygonOptions rectOptions = new PolygonOptions();
            rectOptions.addAll(polygonList);
            rectOptions.strokeColor(Color.BLUE);
            rectOptions.fillColor(Color.CYAN);
            rectOptions.strokeWidth(7);
            polygonMap = gMap.addPolygon(rectOptions);

            // move google maps camera to current position
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 7));
        }

        btn_savepolygon = (ButtonFloat)findViewById(R.id.btn_savepolygon);
        btn_savepolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds "lat, lng" pairs joined by "#". Vertices (1.5, 2.5) and (3.0, 4.0) give
                // "1.5, 2.5#3.0, 4.0", and an empty list gives an empty string.
                String poligon = "";

                for (int i = 0; i < polygonList.size(); i++){
                    if (i == 0) {
                        poligon += polygonList.get(i).latitude + ", " + polygonList.get(i).longitude;
                    }else{
                        poligon += "#" + polygonList.get(i).latitude + ", " + polygonList.get(i).longitude;
                    }
                }
                geofence.setPolygon(poligon);
                // Request code 1 selects the update messages in OnSuccess and OnError.
                restClient.Update(1,geofence);
            }
        });
    }

    /**
     * Both iMyFragment hooks answer false.
     */
    @Override
    public boolean isAllowBackPressed() {
        return false;
    }

    @Override
    public boolean hideDrawer() {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Removes every marker and polygon from the map it is given.
        googleMap.clear();
    }

    private void generatePolygon(String polygon){
        JSONArray arr_polygon = null;
        try {
            // Expects an array of two-element arrays such as [["1.5","2.5"],["3.0","4.0"]]. Each
            // element is read as a string and parsed, and a JSON error stops the loop, keeping the
            // vertices read so far.
            arr_polygon = new JSONArray(polygon);
            for (int i = 0; i < arr_polygon.length(); i++){
                JSONArray item = arr_polygon.getJSONArray(i);
                double lat = Double.parseDouble(item.getString(0));
                double longitude = Double.parseDouble(item.getString(1));
                polygonList.add(new LatLng(lat, longitude));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MapView events are forwarded before the superclass call on resume and pause, and after it on
     * destroy and low memory.
     */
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
    public void onMarkerDragStart(Marker marker) {
        // The outline disappears while dragging and is redrawn only in onMarkerDragEnd, since
        // onMarkerDrag does nothing.
        polygonMap.remove();
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The snippet index picks the vertex to overwrite, so vertex count and order stay the
        // same. Nothing is sent to the server until the save button is pressed.
        polygonList.set(Integer.parseInt(marker.getSnippet()), marker.getPosition());
        markerHashMap.get(marker.getSnippet()).setPosition(marker.getPosition());
        PolygonOptions rectOptions = new PolygonOptions();
        rectOptions.addAll(polygonList);
        rectOptions.strokeColor(Color.BLUE);
        rectOptions.fillColor(Color.CYAN);
        rectOptions.strokeWidth(7);
        polygonMap = gMap.addPolygon(rectOptions);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Single-element array so the anonymous dialog callback can write to it.
        final int[] status = {0};

        new MaterialDialog.Builder(this)
                .title("Apakah Anda yakin menghapus marker ini?")
                .positiveText("Hapus")
                .negativeText("Batalkan")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The snippet index selects the vertex to remove. Removing it shifts every
                        // later vertex down one place, so deleting index 1 of four turns old
                        // indices 2 and 3 into 1 and 2.
                        polygonList.remove(polygonList.get(Integer.parseInt(marker.getSnippet())));
                        marker.remove();
                        markerHashMap.clear();
                        polygonMap.remove();
                        // Clearing the map drops all markers, and rebuilding them from index 0
                        // gives each snippet and key its new index.
                        gMap.clear();

                        for (int i = 0; i < polygonList.size(); i++){
                            markerHashMap.put("" + i, gMap.addMarker(new MarkerOptions()
                                    .position(polygonList.get(i))
                                    .draggable(true)
                                    .snippet("" + i)));
                        }

                        PolygonOptions rectOptions = new PolygonOptions();
                        rectOptions.addAll(polygonList);
                        rectOptions.strokeColor(Color.BLUE);
                        rectOptions.fillColor(Color.CYAN);
                        rectOptions.strokeWidth(7);
                        polygonMap = gMap.addPolygon(rectOptions);
                        status[0] = 1;

                        // Request code 2 saves the polygon without that vertex; the geofence stays.
                        String poligon = "";
                        // Same "lat, lng#lat, lng" format as the save button.
                        for (int i = 0; i < polygonList.size(); i++)
                            poligon += (i == 0 ? "" : "#") + polygonList.get(i).latitude + ", " + polygonList.get(i).longitude;
                        geofence.setPolygon(poligon);
                        restClient.Update(2, geofence);
                    }
                }).show();
        return status[0] == 1;
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {
        // Request codes other than 1 and 2 show nothing.
        if (requestCode == 1){
            Utils.showToast(this, "Berhasil memperbarui data poligon pada geofence");
        }else if (requestCode == 2){
            Utils.showToast(this, "Berhasil menghapus data poligon pada geofence");
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        // The server's error text goes on its own line below the message.
        if (requestCode == 1){
            Utils.showToast(this, "Gagal memperbarui data poligon pada geofence:\n" + error);
        }else if (requestCode == 2){
            Utils.showToast(this, "Gagal menghapus data poligon pada geofence:\n" + error);
        }
    }

    /**
     * Returns this activity, which is also the callback given to the Geofences client.
     */
    @Override
    public Activity GetActivity() {
        return this;
    }
}
