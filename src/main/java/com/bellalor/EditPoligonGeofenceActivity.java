/*
 * Edits a stored polygon geofence on a map. onCreate reads the geofence from the "data_geofence"
 * bundle and parses its JSON vertex list into polygonList. It then places one draggable marker per
 * vertex, whose snippet and markerHashMap key are the vertex index, and draws the polygon.
 * Dragging or deleting a marker changes polygonList and redraws the shape through refresh(). The
 * save button turns the vertices, name, rule and colour into the GeofenceItem and sends
 * restClient.Update with request type 1, whose outcome arrives in OnSuccess or OnError.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.util.DialogUtils;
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

public class EditPoligonGeofenceActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener,IRestClientCallback, ColorChooserDialog.ColorCallback {
    public Polyline line;
    private GeofenceItem geofence = new GeofenceItem();
    /**
     * Vertices in drawing order; a vertex's position in this list is the number stored in its
     * marker's snippet and used as its markerHashMap key.
     */
    private List<LatLng> polygonList = new ArrayList<>();
    /**
     * Keyed by the decimal index string ("0", "1", …) so a marker's snippet can look up its entry
     * directly.
     */
    private HashMap<String, Marker> markerHashMap = new HashMap<>();
    private GoogleMap gMap;
    private MapView mapView;
    /**
     * The polygon currently on the map; each refresh() replaces this reference, so callers must
     * remove the old shape before calling it.
     */
    public Polygon polygonMap;

    ButtonFloat btn_savepolygon;
    EditText editNamaGeofencePoligon;
    Button btn_choose_color;
    Button btn_addradiusgeofence;
    Button btn_refresh;
    RadioGroup radType;
    Geofences restClient;

    /**
     * Either "in" or "out", driven by the radio group listener below and sent as the geofence rule
     * on save.
     */
    String resultAturan = "in";
    String resultRadius = "0";
    /**
     * Zero means no colour has been picked in this session; any picked colour overrides the stored
     * warna for drawing and is required for saving.
     */
    int resultColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_poligongeofence);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        restClient = new Geofences(this);

        // getExtras() is dereferenced directly, so the activity must be started with extras.
        // Without the inner bundle, polygonList stays empty and no markers are placed.
        if(getIntent().getExtras().getBundle("data_geofence") != null) {
            Bundle b = getIntent().getExtras().getBundle("data_geofence");
            geofence.setId(b.getString("id"));
            geofence.setAturan(b.getString("aturan"));
            geofence.setTipe(b.getString("tipe"));
            geofence.setPolygon(b.getString("poligon"));
            geofence.setWarna(b.getString("warna"));
            geofence.setNama(b.getString("nama"));

            // Must run before the marker loop further down, which places markers from polygonList.
            generatePolygon(geofence.getPolygon());
        }

        editNamaGeofencePoligon = (EditText)findViewById(R.id.editNamaGeofencePoligon);
        editNamaGeofencePoligon.setText(geofence.getNama());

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
        // The stored rule is checked and kept: checking "out" fires the listener above.
        if ("out".equals(geofence.getAturan()))
            radType.check(R.id.radOutType);

        mapView = (MapView)findViewById(R.id.editGeofence);
        // The MapView must receive onCreate before getMap() is called on it.
        mapView.onCreate(savedInstanceState);
        if (mapView != null) {
            gMap = mapView.getMap();
            gMap.setOnMarkerDragListener(this);
            gMap.setOnMarkerClickListener(this);
            gMap.getUiSettings().setMyLocationButtonEnabled(true);
            gMap.setMyLocationEnabled(true);
            gMap.getUiSettings().setCompassEnabled(false);
            gMap.getUiSettings().setRotateGesturesEnabled(false);
            gMap.getUiSettings().setZoomControlsEnabled(true);

            // getMyLocation() can be null this early, in which case the camera uses the fixed
            // fallback coordinate instead.
            Location location = gMap.getMyLocation();
            LatLng myLocation = null;
            if (location!=null) {
                myLocation = new LatLng(location.getLatitude(),
                        location.getLongitude());
            } else
                myLocation = new LatLng(-7.2767636,112.7949036);

            // Each marker's snippet holds its index in polygonList
            for(int i = 0; i < polygonList.size(); i++)
                markerHashMap.put(""+i,gMap.addMarker(new MarkerOptions()
                        .position(polygonList.get(i))
                        .snippet(""+i)
                        .draggable(true)));

            PolygonOptions rectOptions = new PolygonOptions();
            rectOptions.addAll(polygonList);
            rectOptions.strokeColor(Color.BLUE);
            // warna is stored as six hex digits without '#', so "00FF00" becomes "#00FF00".
            // parseColor reads that as an opaque colour.
            rectOptions.fillColor(geofence.getWarna().isEmpty() ? Color.CYAN : Color.parseColor("#"+geofence.getWarna()));
            rectOptions.strokeWidth(7);
            polygonMap = gMap.addPolygon(rectOptions);

            // The camera centres on the user's location or the fallback, not on the polygon's
            // vertices.
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 7f));
        }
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
        // Removes every marker and shape from the map it is given.
        googleMap.clear();
    }

    /**
     * Expects a JSON array of [lat, lng] pairs, e.g. [["-7.1","112.5"],["-7.2","112.6"]], read
     * with getString and parseDouble. Bad JSON stops the loop, keeping the points already added,
     * and only JSONException is caught here.
     */
    private void generatePolygon(String polygon) {
        try {
            JSONArray arr_polygon = new JSONArray(polygon);

            for (int i = 0; i < arr_polygon.length(); i++) {
                JSONArray item = arr_polygon.getJSONArray(i);

                double lat = Double.parseDouble(item.getString(0));
                double longitude = Double.parseDouble(item.getString(1));

                polygonList.add(new LatLng(lat, longitude));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Forwards the lifecycle to the MapView: on resume and pause before super, and on destroy
        // and low memory after super.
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
        // The shape is hidden for the whole drag; onMarkerDragEnd redraws it from the updated
        // vertex list.
        polygonMap.remove();
    }

    @Override
    public void onMarkerDrag(Marker marker) {}

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The snippet gives the vertex index; a marker with snippet "2" that is dropped replaces
        // polygonList[2] with its new position.
        polygonList.set(Integer.parseInt(marker.getSnippet()), marker.getPosition());
        markerHashMap.get(marker.getSnippet()).setPosition(marker.getPosition());

        // Draws a fresh polygon; the one removed at drag start is not reused.
        refresh();
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // An array so the dialog callback can write to it. show() does not wait for a button
        // press, so the return at the end reads status[0] before onPositive can set it.
        final int[] status = {0};
        new MaterialDialog.Builder(this)
                .title("Apakah Anda yakin menghapus marker ini?")
                .positiveText("Hapus")
                .negativeText("Batalkan")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Removes by value, not by index: the LatLng at the snippet's index is
                        // looked up and the first equal element is removed. With duplicate
                        // vertices, that is the earliest copy.
                        polygonList.remove(polygonList.get(Integer.parseInt(marker.getSnippet())));
                        marker.remove();

                        // Indices shift after a removal, so every marker is rebuilt with fresh
                        // snippets. Deleting index 1 of four vertices makes the old 2 and 3 into 1
                        // and 2. gMap.clear() also drops the old markers and polygon.
                        markerHashMap.clear();
                        polygonMap.remove();
                        gMap.clear();
                        for(int i = 0; i < polygonList.size(); i++)
                            markerHashMap.put(""+i,gMap.addMarker(new MarkerOptions()
                                    .position(polygonList.get(i))
                                    .draggable(true)
                                    .snippet(""+i)));

                        // Redraws the only polygon on the now-cleared map.
                        refresh();

                        status[0] = 1;
                    }
                })
                .show();

        return (status[0] == 1);
    }

    @Override
    public void OnSuccess(int type, Object data) {
        // type is the request code given to restClient; 1 is the update sent by the save button,
        // and success closes the screen.
        if(type == 1) {
            Utils.showToast(EditPoligonGeofenceActivity.this, "Berhasil memperbarui data poligon pada geofence");
            finish();
        } else if(type == 2) {
            Utils.showToast(EditPoligonGeofenceActivity.this, "Berhasil menghapus data poligon pada geofence");
        }
    }

    @Override
    public void OnError(int type, String message) {
        if(type == 1)
            Utils.showToast(EditPoligonGeofenceActivity.this, "Gagal memperbarui data poligon pada geofence:\n" + message);
        else if(type == 2)
            Utils.showToast(EditPoligonGeofenceActivity.this, "Gagal menghapus data poligon pada geofence:\n" + message);
    }

    @Override
    public Activity GetActivity() {
        return this;
    }

    @Override
    public void onColorSelection(ColorChooserDialog colorChooserDialog, int color) {
        // Only stored in the field; the map shows the new colour after the next refresh, such as
        // the refresh button.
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
                    // Removes the current polygon first so the redraw with a newly picked colour
                    // leaves one shape on the map.
                    polygonMap.remove();
                    refresh();
                }
                else if(v.getId() == R.id.btn_addradiusgeofence) {
                    // A colour must be picked in this session (resultColor != 0). The stored warna
                    // alone does not pass this check, and a picked colour whose int value is 0
                    // counts as none.
                    if (!polygonList.isEmpty() && !Utils.isEmpty(editNamaGeofencePoligon)
                            && !resultAturan.isEmpty() && resultColor != 0) {
                        // Builds "lat, lng" pairs joined by '#': vertices (-7.1, 112.5) and (-7.2,
                        // 112.6) give "-7.1, 112.5#-7.2, 112.6".
                        String poligon = "";
                        for (int i = 0; i < polygonList.size(); i++) {
                            if (i == 0)
                                poligon += polygonList.get(i).latitude+", "+polygonList.get(i).longitude;
                            else
                                poligon += "#" + polygonList.get(i).latitude+", "+polygonList.get(i).longitude;
                        }

                        geofence.setTipe("polygon");
                        geofence.setAturan(resultAturan);
                        // Masks off alpha and keeps RGB as six uppercase hex digits, e.g.
                        // 0xFF3F51B5 becomes "3F51B5". This is the form the drawing code reads
                        // back with "#".
                        geofence.setWarna(String.format("%06X", (0xFFFFFF & resultColor)));
                        geofence.setPolygon(poligon);
                        geofence.setNama(editNamaGeofencePoligon.getText().toString());

                        // The result comes back asynchronously through OnSuccess or OnError with
                        // type 1.
                        restClient.Update(1, geofence);
                    }
                    else
                        Utils.showToast(EditPoligonGeofenceActivity.this, "Lengkapi data marker, nama, dan warna");
                }
            }
        };
    }

    void dialogColorPalette() {
        // The dialog opens with the theme's primary colour preselected, and the choice arrives in
        // onColorSelection.
        int primaryPreselect = DialogUtils.resolveColor(this, R.attr.colorPrimary);
        new ColorChooserDialog.Builder(this, R.string.color_palette)
                .titleSub(R.string.colors)
                .preselect(primaryPreselect)
                .show();
    }

    /**
     * Adds a polygon without removing the previous one. Callers that want a single shape remove it
     * first, as drag start, marker deletion and the refresh button do.
     */
    void refresh() {
        PolygonOptions rectOptions = new PolygonOptions();
        rectOptions.addAll(polygonList);
        rectOptions.strokeColor(Color.BLUE);
        // Fill priority: the colour picked this session, then the stored warna, then cyan when
        // warna is empty.
        rectOptions.fillColor(resultColor != 0 ? resultColor
                : geofence.getWarna().isEmpty() ? Color.CYAN : Color.parseColor("#"+geofence.getWarna()));
        rectOptions.strokeWidth(7);

        polygonMap = gMap.addPolygon(rectOptions);
    }
}
