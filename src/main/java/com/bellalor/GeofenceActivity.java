/*
 * Lists the user's geofences and lets them add, edit or delete one. Requests go through a
 * Geofences client that reports back to OnSuccess and OnError, tagged with the request code given
 * at call time: 1 fetches the list and 2 deletes an item. A successful delete triggers a fresh
 * list request. Each list response is parsed, sorted and handed to populateData, which rebuilds
 * the adapter and the item-click dialogs. The list is reloaded on create, on every resume and from
 * any menu item other than Home.
 */
package com.bellalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonFloat;
import com.bellalor.adapter.GeofenceAdapter;
import com.bellalor.model.GeofenceItem;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.Geofences;
import com.bellalor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceActivity extends AppCompatActivity implements IRestClientCallback {

    /**
     * The code passed to List and Delete is what OnSuccess and OnError switch on, so new calls
     * must use a code those methods handle.
     */
    private Geofences restClient;
    private GeofenceAdapter adapter;
    private ListView listGeofence;
    private ButtonFloat btn_addgeofence;
    private TextView emptyGeofence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        restClient = new Geofences(this);
        listGeofence = (ListView) findViewById(R.id.listGeofence);
        emptyGeofence = (TextView) findViewById(R.id.emptyGeofence);
        btn_addgeofence = (ButtonFloat) findViewById(R.id.btn_addgeofence);
        btn_addgeofence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked index decides the screen: index 0 ("Polygon") opens
                // NewPoligonGeofence, and any other index opens NewRadiusGeofence.
                final String[] opsiItem = {"Polygon", "Radius"};
                new MaterialDialog.Builder(GeofenceActivity.this)
                        .title("Pilih tipe geofence")
                        .items(opsiItem)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                if (which == 0)
                                    startActivity(new Intent(GeofenceActivity.this, NewPoligonGeofence.class));
                                else
                                    startActivity(new Intent(GeofenceActivity.this, NewRadiusGeofence.class));
                            }
                        }).show();
            }
        });
        restClient.List(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs whenever the screen returns to the foreground, such as after an add or edit screen
        // closes. On first start it follows the request already made in onCreate.
        restClient.List(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_geofence, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here: Home closes, anything else reloads the list.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) this.finish();
        else {
            restClient.List(1);
        }

        // The superclass result is returned for every item, including Home after finish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {
        if (requestCode == 1) {
            try {
                JSONObject res = new JSONObject(data.toString());
                // A response without "geofence_array" throws here and is only logged, so the list
                // on screen stays as it was.
                final JSONArray geofence_array = res.getJSONArray("geofence_array");

                List<GeofenceItem> geofences = new ArrayList<GeofenceItem>();
                for (int i = 0; i < geofence_array.length(); i++) geofences.add(GeofenceItem.fromJSONData(geofence_array.getJSONObject(i)));
                // Sorting uses GeofenceItem's natural ordering, so the displayed order depends on
                // its compareTo and not on the server's order.
                Collections.sort(geofences);
                populateData(geofences);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2) {
            try {
                JSONObject res = new JSONObject(data.toString());
                // Only an exact "OK" status counts as success and reloads the list. Any other
                // status text is shown to the user as is.
                if (res.getString("status").equals("OK")) {
                    Utils.showToast(this, "Berhasil menghapus data");
                    restClient.List(1);
                } else Utils.showToast(this, "Gagal: " + res.getString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        // Any code other than 1 or 2 produces no message.
        if (requestCode == 1)
            Utils.showToast(this, "Gagal mengambil data geofence: " + error);
        else if (requestCode == 2)
            Utils.showToast(this, "Gagal menghapus data geofence: " + error);
    }

    @Override
    public Activity GetActivity() {
        return this;
    }

    /**
     * Only a non-empty list hides the empty label and installs the new adapter and click handler.
     * An empty result shows the label and an empty list.
     */
    private void populateData(final List<GeofenceItem> listItem) {
        // The adapter is rebuilt even for an empty list, so the ListView is cleared rather than
        // keeping rows from the last load.
        adapter = new GeofenceAdapter(this, listItem);
        if (!listItem.isEmpty()) {
            emptyGeofence.setVisibility(View.GONE);
            listGeofence.setAdapter(adapter);
            listGeofence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Index 0 of this dialog edits the item, and any other index asks to confirm a
                    // delete.
                    final String[] opsiItem = {"Ubah", "Hapus"};
                    new MaterialDialog.Builder(GeofenceActivity.this)
                            .title(listItem.get(position).getNama())
                            .items(opsiItem)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    if (which == 0) {
                                        Bundle b = new Bundle();
                                        // The edit screens read these fields from the
                                        // "data_geofence" bundle. The keys must match what those
                                        // activities expect.
                                        b.putString("id", listItem.get(position).getId());
                                        b.putString("nama", listItem.get(position).getNama());
                                        b.putString("warna", listItem.get(position).getWarna());
                                        b.putString("tipe", listItem.get(position).getTipe());
                                        b.putString("aturan", listItem.get(position).getAturan());
                                        Intent intent;
                                        if (listItem.get(position).getTipe().equals("circle")) {
                                            // Circle geofences are stored as "[lat,lng,radius]"
                                            String[] str = listItem.get(position).getPolygon().replace("[", "").replace("]", "").split(",");
                                            b.putDouble("latitude", Double.parseDouble(str[0]));
                                            b.putDouble("longitude", Double.parseDouble(str[1]));
                                            b.putString("radius", str[2]);
                                            intent = new Intent(GeofenceActivity.this, EditRadiusGeofenceActivity.class);
                                        } else {
                                            // Non-circle types pass the polygon text through
                                            // unparsed.
                                            b.putString("poligon", listItem.get(position).getPolygon());
                                            intent = new Intent(GeofenceActivity.this, EditPoligonGeofenceActivity.class);
                                        }
                                        intent.putExtra("data_geofence", b);
                                        startActivity(intent);
                                    } else {
                                        new MaterialDialog.Builder(GeofenceActivity.this)
                                                .title("Konfirmasi")
                                                .content("Apakah Anda yakin untuk menghapus data ini?")
                                                .positiveText("Setuju")
                                                .negativeText("Batal")
                                                .callback(new MaterialDialog.ButtonCallback() {
                                                    @Override
                                                    public void onPositive(MaterialDialog dialog) {
                                                        // position and listItem are those captured when this
                                                        // populateData call ran, so the id comes from the
                                                        // list that was on screen when tapped.
                                                        hapusItem(listItem.get(position).getId());
                                                    }
                                                }).show();
                                    }
                                }
                            }).show();
                }
            });
        } else {
            emptyGeofence.setVisibility(View.VISIBLE);
            listGeofence.setAdapter(adapter);
        }
    }

    private void hapusItem(String id) {
        // Code 2 routes the reply to the delete branch of OnSuccess, which reloads the list on
        // success.
        restClient.Delete(2, id);
    }

}
