/*
 * Shows one vehicle's details, fetched by KendaraanService request code 1 for the car_token
 * argument, and lets the user open TrackingActivity from the shown coordinates. Both onCreateView
 * and the refresh menu item issue the request, and OnSuccess fills the fields from the "car"
 * object. A parse failure is routed to OnError, so a bad reply and a failed request show the same
 * toast. car_token stays null until a non-empty argument arrives, and the tracking button checks
 * for that.
 */
package com.bellalor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalor.R;
import com.bellalor.TrackingActivity;
import com.bellalor.iMyFragment;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.KendaraanService;
import com.bellalor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailKendaraanFragment extends Fragment implements iMyFragment, IRestClientCallback {

    public final String LOG_TAG = "DetailKendaraanFragment";
    private String car_token;
    /**
     * Created with this fragment as its callback, so replies come back through OnSuccess and
     * OnError.
     */
    private KendaraanService restClient;
    private Button btn_tracking;

    private TextView txt_judul;
    private EditText txt_updateserver, txt_koordinat, txt_lokasi, txt_kecepatan, txt_power, txt_kontak;

    public DetailKendaraanFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_kendaraan, container, false);

        restClient = new KendaraanService(this);
        txt_judul = (TextView)view.findViewById(R.id.txt_judul);
        txt_updateserver = (EditText)view.findViewById(R.id.txt_updateserver);
        txt_koordinat = (EditText)view.findViewById(R.id.txt_koordinat);
        txt_lokasi = (EditText)view.findViewById(R.id.txt_lokasi);
        txt_kecepatan = (EditText)view.findViewById(R.id.txt_kecepatan);
        txt_power = (EditText)view.findViewById(R.id.txt_power);
        txt_kontak = (EditText)view.findViewById(R.id.txt_kontak);

        // Needs an arguments bundle holding "car_token". An empty token skips the request, leaving
        // the fields blank and car_token null.
        if(!getArguments().getString("car_token").isEmpty()){
            car_token = getArguments().getString("car_token");
            restClient.Detail(1, car_token);
        }

        btn_tracking = (Button)view.findViewById(R.id.btn_tracking);
        btn_tracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinate field must hold "lat,lng". Only the title and coordinates are
                // passed on: no list row opened tracking, so no index, and no location extras.
                if(car_token != null && !Utils.isEmpty(txt_koordinat)){
                    Intent intent = new Intent(getActivity(), TrackingActivity.class);
                    intent.putExtra("car_token", car_token);
                    String koordinat[] = txt_koordinat.getText().toString().split(",");
                    intent.putExtra("latitude", Double.parseDouble(koordinat[0]));
                    intent.putExtra("longitude", Double.parseDouble(koordinat[1]));
                    intent.putExtra("kendaraan", txt_judul.getText().toString());
                    startActivity(intent);
                }
                else{
                    // Shown both when no token was given and when the coordinate field is still
                    // empty.
                    Utils.showToast(getActivity(), "Data tidak ditemukan");
                }
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // Clears whatever menu the host added, then uses the shared menu_main instead of a
        // detail-specific one.
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides items 1 to 4 by position, so the menu needs at least five items. Item 0 and any
        // item from index 5 on stay visible, and this depends on the item order in menu_main.
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);
        menu.getItem(3).setVisible(false);
        menu.getItem(4).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.actionmenu_refresh:
                // Repeats the check from onCreateView against the arguments, not the field, so a
                // refresh with an empty token does nothing.
                if(!getArguments().getString("car_token").isEmpty()){
                    car_token = getArguments().getString("car_token");
                    restClient.Detail(1, car_token);
                }
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {
        if(requestCode == 1){
            try{
                // Every value is read with getString, so a missing key throws JSONException.
                // Fields set before that key keep their new text, and later ones keep their old
                // text.
                JSONObject obj = new JSONObject(data.toString()).getJSONObject("car");
                txt_judul.setText(obj.getString("nama"));
                // Only update_terakhir is reformatted through Utils.prettyTime; the other values
                // are shown as received.
                txt_updateserver.setText(Utils.prettyTime(obj.getString("update_terakhir")));
                txt_koordinat.setText(obj.getString("koordinat"));
                txt_lokasi.setText(obj.getString("lokasi"));
                txt_kecepatan.setText(obj.getString("kecepatan"));
                txt_power.setText(obj.getString("power"));
                txt_kontak.setText(obj.getString("kontak"));
            }
            catch (JSONException e){
                e.printStackTrace();
                // Reuses request code 1 so the toast in OnError covers parse failures too.
                OnError(requestCode, e.getMessage());
            }
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        if(requestCode == 1){
            Utils.showToast(getActivity(), "Gagal mengambil data detail kendaraan");
        }
    }

    @Override
    public Activity GetActivity() {
        return getActivity();
    }
}
