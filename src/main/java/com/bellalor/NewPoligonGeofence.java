/*
 * Lets the user draw a polygon geofence on a map and submit it through the Geofences REST client.
 * Each map tap appends a vertex to polygonList and adds a draggable marker. That marker's snippet
 * is the vertex index, which is also its key in markerHashMap. Dragging, deleting or refreshing
 * redraws the single polygonMap from polygonList. The radio group sets resultAturan and the colour
 * dialog sets resultColor. The submit button turns these and the typed name into a GeofenceItem,
 * sent with request code 1, the only code OnSuccess and OnError react to.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.gc.materialdesign.views.ButtonFloat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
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

public class NewPoligonGeofence extends AppCompatActivity implements
        OnMapReadyCallback,
        OnMarkerDragListener,
        OnMarkerClickListener,
        IRestClientCallback,
        OnMapClickListener,
        ColorChooserDialog.ColorCallback
{
    /**
     * Set on each map tap to the index of the vertex just added, so the new marker's snippet and
     * map key can be built from it.
     */
    static int vertexIndex = 0;
    ButtonFloat btn_savepolygon;
    Button btn_choose_color, btn_addradiusgeofence, btn_refresh;
    private GoogleMap gMap;
    private MapView mapView;
    Geofences restClient;
    EditText editNamaGeofencePoligon;
    public Polyline line;
    /**
     * The one outline on the map; every redraw removes it first and then stores the newly added
     * polygon, so earlier outlines don't stay behind.
     */
    public Polygon polygonMap;
    RadioGroup radType;
    private GeofenceItem geofence = new GeofenceItem();
    /**
     * Vertices in drawing order; a vertex's index here equals its marker's snippet and its key in
     * markerHashMap, and a deletion renumbers all three together.
     */
    private List<LatLng> polygonList = new ArrayList<>();
    /**
     * Markers keyed by the decimal string of their vertex index, for example "0", "1", "2".
     */
    private HashMap<String, Marker> markerHashMap = new HashMap<>();
    /**
     * Rule sent with the geofence, "in" or "out", kept in step with the radio group.
     */
    String resultAturan = "in";
    String resultRadius = "0";
    /**
     * Chosen fill colour as ARGB; 0 means nothing chosen yet, which draws the polygon in cyan and
     * blocks the submit.
     */
    int resultColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_poligongeofence);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The activity passes itself, as IRestClientCallback, so the REST client can report to
        // OnSuccess and OnError here.
        restClient = new Geofences(this);
        editNamaGeofencePoligon = (EditText)findViewById(R.id.editNamaGeofencePoligon);
        btn_choose_color = (Button)findViewById(R.id.btn_choose_color);
        btn_choose_color.setOnClickListener(getOnClickListener());
        btn_refresh = (Button)findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(getOnClickListener());
        btn_addradiusgeofence = (Button)findViewById(R.id.btn_addradiusgeofence);
        btn_addradiusgeofence.setOnClickListener(getOnClickListener());
        radType = (RadioGroup)findViewById(R.id.radType);
        // Any checked id other than radInType selects "out".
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
        mapView = (MapView) findViewById(R.id.editGeofence);
        // MapView needs the activity lifecycle passed on; onResume, onPause, onDestroy and
        // onLowMemory below pass on the rest.
        mapView.onCreate(savedInstanceState);

        if (mapView != null) {
            // The map is taken straight from the view, and the drag, click and tap listeners are
            // all attached here.
            gMap = mapView.getMap();
            gMap.setOnMarkerDragListener(this);
            gMap.setOnMarkerClickListener(this);
            gMap.setOnMapClickListener(this);
            gMap.getUiSettings().setMyLocationButtonEnabled(true);
            gMap.setMyLocationEnabled(true);
            gMap.getUiSettings().setCompassEnabled(false);
            gMap.getUiSettings().setRotateGesturesEnabled(false);
            gMap.getUiSettings().setZoomControlsEnabled(true);

            LatLng myLocation;
            // getMyLocation can return null when no fix is known yet; a fixed fallback coordinate
            // is then used for the first camera position.
            Location location = gMap.getMyLocation();

            if (location != null)
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            else
                myLocation = new LatLng(-7.2767636, 112.7949036);

            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 7));

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen without saving anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.clear();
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
    public void onMarkerDragStart(Marker marker) {

        // The outline is taken off while a vertex moves; onMarkerDragEnd draws it again from the
        // updated list.
        polygonMap.remove();
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // the marker snippet holds its index in polygonList
        polygonList.set(Integer.parseInt(marker.getSnippet()), marker.getPosition());
        // Keeps the stored marker in markerHashMap at the dropped position, in step with
        // polygonList.
        markerHashMap.get(marker.getSnippet()).setPosition(marker.getPosition());

        // Rebuilds the polygon from every vertex, with a blue 7-pixel stroke.
        PolygonOptions rectOptions = new PolygonOptions();
        rectOptions.addAll(polygonList);
        rectOptions.strokeColor(Color.BLUE);
        // A zero resultColor means no colour has been chosen yet, so cyan is used.
        rectOptions.fillColor((resultColor != 0) ? resultColor : Color.CYAN);
        rectOptions.strokeWidth(7);
        polygonMap = gMap.addPolygon(rectOptions);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // A one-element array lets the anonymous dialog callback write the flag.
        final int[] status = {0};
        new MaterialDialog.Builder(this)
                .title("Apakah Anda yakin menghapus marker ini?")
                .positiveText("Hapus")
                .negativeText("Batalkan")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog){
                        // The marker's snippet gives the index of the vertex to drop from
                        // polygonList.
                        polygonList.remove(polygonList.get(Integer.parseInt(marker.getSnippet())));
                        marker.remove();
                        // All markers and their keys are cleared because every index after the
                        // deleted vertex shifts down by one. For example, deleting vertex 1 of 0,
                        // 1, 2 moves the old vertex 2 to index 1.
                        markerHashMap.clear();
                        polygonMap.remove();
                        gMap.clear();

                        // redraw the remaining markers with fresh indices
                        for(int i=0; i < polygonList.size(); i++) {
                            markerHashMap.put(i+"", gMap.addMarker(new MarkerOptions().position(polygonList.get(i)).draggable(true).snippet(i+"")));
                        }

                        PolygonOptions rectOptions = new PolygonOptions();
                        rectOptions.addAll(polygonList);
                        rectOptions.strokeColor(Color.BLUE);
                        rectOptions.fillColor((resultColor != 0) ? resultColor : Color.CYAN);
                        rectOptions.strokeWidth(7);
                        polygonMap = gMap.addPolygon(rectOptions);
                        status[0] = 1;
                    }
                })
                .show();
        return status[0] == 1;
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {
        // Request code 1 is the create call from the submit button. On success a message is shown
        // and the screen closes.
        if(requestCode == 1) {
            Utils.showToast(this, "Berhasil memperbarui data poligon pada geofence");
            finish();
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        // On a failed create the screen stays open, so the user can retry with the same vertices.
        if(requestCode == 1) {
            Utils.showToast(this, "Gagal memperbarui data poligon pada geofence:\n" + error);
        }
    }

    @Override
    public Activity GetActivity() {
        return this;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The old polygon is removed, then drawn again with the tapped point as the last vertex;
        // the earlier vertices keep their markers.
        if (polygonMap != null) polygonMap.remove();
        // The new vertex goes at the end, so its index is the size minus one; the third tap gives
        // index 2.
        polygonList.add(latLng);
        vertexIndex = polygonList.size() - 1;
        // The snippet and the map key both carry the index, which is how drag and delete find the
        // vertex again.
        markerHashMap.put(vertexIndex+"", gMap.addMarker(new MarkerOptions().position(latLng).snippet(vertexIndex+"").draggable(true)));
        vertexIndex++;
        PolygonOptions rectOptions = new PolygonOptions();
        rectOptions.addAll(polygonList);
        rectOptions.strokeColor(Color.BLUE);
        rectOptions.fillColor((resultColor != 0) ? resultColor : Color.CYAN);
        rectOptions.strokeWidth(7);
        polygonMap = gMap.addPolygon(rectOptions);
    }

    private View.OnClickListener getOnClickListener() {
        return new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.btn_choose_color) {
                    dialogColorPalette();
                } else if(v.getId() == R.id.btn_refresh) {
                    // Refresh replaces the polygon with one drawn from the current vertex list.
                    if (polygonMap != null) polygonMap.remove();
                    PolygonOptions rectOptions = new PolygonOptions();
                    rectOptions.addAll(polygonList);
                    rectOptions.strokeColor(Color.BLUE);
                    rectOptions.fillColor((resultColor != 0) ? resultColor : Color.CYAN);
                    rectOptions.strokeWidth(7);
                    polygonMap = gMap.addPolygon(rectOptions);
                } else if(v.getId() == R.id.btn_addradiusgeofence) {
                    // Submitting needs at least one vertex, a name field that Utils.isEmpty
                    // doesn't report as empty, a rule and a chosen colour; otherwise a toast asks
                    // for the missing data.
                    if(!polygonList.isEmpty() && !Utils.isEmpty(editNamaGeofencePoligon) && !resultAturan.isEmpty() && resultColor != 0) {
                        GeofenceItem geofence = new GeofenceItem();
                        String poligon = "";
                        // Vertices are written as "lat, lng" pairs joined by "#". For example,
                        // (1.0, 2.0) and (3.0, 4.0) give "1.0, 2.0#3.0, 4.0".
                        for(int i=0; i < polygonList.size(); i++) {
                            if(i == 0)
                                poligon += polygonList.get(i).latitude + ", " + polygonList.get(i).longitude;
                            else
                                poligon += "#" + polygonList.get(i).latitude + ", " + polygonList.get(i).longitude;
                        }
                        geofence.setTipe("poligon");
                        geofence.setAturan(resultAturan);
                        // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six
                        // upper-case hex digits, so 0xFF3F51B5 becomes "3F51B5".
                        geofence.setWarna(String.format("%06X", (0xFFFFFF & resultColor)));
                        geofence.setPolygon(poligon);
                        geofence.setNama(editNamaGeofencePoligon.getText().toString());

                        // Request code 1 ties the server reply to the handling in OnSuccess and
                        // OnError.
                        restClient.Create(1, geofence);
                    } else {
                        Utils.showToast(NewPoligonGeofence.this, "Lengkapi data marker, nama, dan warna");
                    }

                }
            }
        };
    }

    void dialogColorPalette() {
        // The palette opens with the theme's primary colour preselected. resultColor only changes
        // once onColorSelection fires.
        @ColorInt int primaryPreselect = DialogUtils.resolveColor(this, R.attr.colorPrimary);

        new ColorChooserDialog.Builder(this, R.string.color_palette)
                .titleSub(R.string.colors)
                .preselect(primaryPreselect)
                .show();
    }

    @Override
    public void onColorSelection(ColorChooserDialog colorChooserDialog, @ColorInt int color) {
        // The new colour is used at the next redraw or submit; the polygon already on the map
        // keeps its old fill until then.
        resultColor = color;
    }
}
