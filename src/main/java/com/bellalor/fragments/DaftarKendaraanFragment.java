/*
 * Shows a refreshable list of vehicles, loaded either from a cached JSON response or from
 * KendaraanService request code 1, and opens TrackingActivity for a tapped row that has
 * coordinates. getData picks the cache or the network, OnSuccess parses and caches the reply, and
 * populateData rebuilds the adapter, click handler and scroll restore. A Handler-based timer
 * follows the auto-refresh switch and Constants.isEnableReload, calling getData(false) every 60
 * seconds while enabled. The static selectedCarIndex and selectedCarLocation, when set, override
 * one row's location on the next cached load.
 */
package com.bellalor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.bellalor.R;
import com.bellalor.TrackingActivity;
import com.bellalor.adapter.KendaraanAdapter;
import com.bellalor.iMyFragment;
import com.bellalor.model.Kendaraan;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.KendaraanService;
import com.bellalor.utils.Constants;
import com.bellalor.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaftarKendaraanFragment extends Fragment implements iMyFragment, IRestClientCallback {

    public final String LOG_TAG = "DaftarKendaraanFragment";
    /**
     * Index of the cached row whose location is replaced by selectedCarLocation; -1 means none.
     * getData resets it to -1 after every call, whether it used the cache or the network.
     */
    public static int selectedCarIndex = -1;
    public static String selectedCarLocation = "";

    ListView listKendaraan;
    SwipeRefreshLayout swipe_refresh_layout;
    KendaraanAdapter adapter;
    KendaraanService restClient;
    ArrayList<Kendaraan> listItem;
    /**
     * Holds the negated scroll offset recorded when a row opens tracking. Because it is static, it
     * outlives this fragment instance, so populateData can reapply it later; 0 skips the restore.
     */
    private static int listViewLastViewPixel = 0;
    Switch switch_daftar_autorefresh;
    /**
     * Created on the thread that constructs the fragment, and runs the auto-refresh runnables
     * there.
     */
    Handler timerHandler = new Handler();

    public DaftarKendaraanFragment(){

    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the switch can fire its listener, which also calls changeReloadMechanism. The
        // next line repeats the call, which does no harm because changeReloadMechanism first
        // cancels every pending runnable, so at most one timer stays queued.
        switch_daftar_autorefresh.setChecked(Constants.isEnableReload());
        changeReloadMechanism(Constants.isEnableReload());
        getData(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.log(LOG_TAG, "Destroying View..");
        // Stops the refresh chain once the view is gone; onResume or onCreateView starts it again.
        changeReloadMechanism(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daftar_kendaraan, container, false);
        listKendaraan = (ListView)view.findViewById(R.id.listKendaraan);
        restClient = new KendaraanService(this);
        swipe_refresh_layout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe always goes to the network. The spinner is hidden at once, not when the
                // reply arrives.
                getData(false);
                swipe_refresh_layout.setRefreshing(false);
            }
        });
        listItem = new ArrayList<Kendaraan>();
        switch_daftar_autorefresh = (Switch)view.findViewById(R.id.switch_daftar_autorefresh);
        switch_daftar_autorefresh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Constants.setEnableReload(isChecked);
                changeReloadMechanism(isChecked);
            }
        });
        // Runs after the listener is attached, so a change of state here also writes back to
        // Constants and arms the timer.
        switch_daftar_autorefresh.setChecked(Constants.isEnableReload());
        changeReloadMechanism(Constants.isEnableReload());
        getData(true);
        setHasOptionsMenu(true);
        return view;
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
        inflater.inflate(R.menu.menu_daftar_kendaraan, menu);
    }

    /**
     * Keeps each runnable that addToPendingRunnable schedules, so changeReloadMechanism can cancel
     * whichever one is still queued.
     */
    ArrayList<Runnable> pendingTimerRunnable = new ArrayList<>();

    /**
     * Cancels every scheduled refresh, then schedules a new one if yes is true. Calling it twice
     * with true still leaves only one pending tick.
     */
    private void changeReloadMechanism(boolean yes){
        for(int i=0;i<pendingTimerRunnable.size();i++){
            Runnable r = pendingTimerRunnable.get(i);
            timerHandler.removeCallbacks(r);
        }
        if(yes){
            addToPendingRunnable();
        }
    }

    /**
     * Schedules one refresh 60000 ms ahead. When it runs, it reloads from the network and
     * schedules the next one, forming a chain that ends only when changeReloadMechanism removes
     * the pending link.
     */
    private void addToPendingRunnable(){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                getData(false);
                addToPendingRunnable();
            }
        };
        pendingTimerRunnable.add(r);
        timerHandler.postDelayed(r, 60000L);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_daftar_kendaraan_refresh:
                // Always reloads from the network, then returns the superclass result instead of
                // true.
                getData(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With useCache true and a non-empty cache, it parses the cached response synchronously. An
     * empty cache, or useCache false, requests list 1, and the result arrives later in OnSuccess
     * or OnError. A cache that fails to parse is only printed, with no network fallback.
     */
    private void getData(boolean useCache){
        if(useCache){
            String temp = Constants.getDetailKendaraanJSON();
            if(!temp.equals("")){
                try{
                    listItem = new ArrayList<Kendaraan>();
                    JSONArray car_array = new JSONObject(temp).getJSONArray("car_array");
                    for(int i=0;i<car_array.length();i++){
                        Kendaraan kendaraan = Kendaraan.fromJSONData(car_array.getJSONObject(i));
                        // Example: with selectedCarIndex 2, only the third cached vehicle gets
                        // selectedCarLocation, and the others keep their parsed location.
                        if(selectedCarIndex != -1){
                            if(selectedCarIndex == i){
                                kendaraan.setLokasi(selectedCarLocation);
                            }
                        }
                        listItem.add(kendaraan);
                    }
                    populateData(listItem);
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
            else{
                restClient.List(1);
            }
        }
        else{
            restClient.List(1);
        }
        // Reset even when the request went to the network, so an override applies to at most one
        // cached load.
        selectedCarIndex = -1;
    }

    private void populateData(final ArrayList<Kendaraan> kendaraanList){
        // Shares the same list object through the static Constants.allKendaraan.
        Constants.allKendaraan = kendaraanList;
        adapter = new KendaraanAdapter(getActivity(), kendaraanList);
        listKendaraan.setAdapter(adapter);
        listKendaraan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // kendaraanList is the adapter's own list, so positions match the rows even after
                // a later reply fails to parse and leaves listItem partial.
                String carToken = kendaraanList.get(position).getId();
                String koordinat[] = kendaraanList.get(position).getKoordinat().split(",");
                String judul = kendaraanList.get(position).getPlat();
                String delta_update_ago = kendaraanList.get(position).getDeltaUpdateAgo();
                String marker = kendaraanList.get(position).getMarker();
                String lokasi = kendaraanList.get(position).getLokasi();
                // A koordinat of "-" means no position. A value made only of commas splits to an
                // empty array and is treated the same way. Any other value must be "lat,lng" for
                // both parses below to succeed.
                if(koordinat.length == 0){
                    showError("Mohon maaf, data kendaraan tidak memiliki koordinat.");
                }
                else if(!koordinat[0].equals("-")){
                    // save index and top position
                     View c = listKendaraan.getChildAt(0);
                    // Estimates the pixel scroll from the first visible row, assuming every row
                    // has the same height. Example: position 3, height 100 and top -40 give 40 +
                    // 300 = 340, stored as -340.
                    int scrolly = -c.getTop() + listKendaraan.getFirstVisiblePosition()*c.getHeight();
                    listViewLastViewPixel = -1 * scrolly;

                    Intent intent = new Intent(getActivity(), TrackingActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("car_token", carToken);
                    intent.putExtra("latitude", Double.parseDouble(koordinat[0]));
                    intent.putExtra("longitude", Double.parseDouble(koordinat[1]));
                    intent.putExtra("kendaraan", judul);
                    intent.putExtra("lokasi", lokasi);
                    intent.putExtra("delta_update_ago", delta_update_ago);
                    intent.putExtra("marker", marker);
                    startActivity(intent);
                }else{
                    showError("Mohon maaf, data kendaraan tidak memiliki koordinat.");
                }
            }
        });
        // Posted to the UI thread, where it sleeps 700 ms and then reapplies the saved offset to
        // the first visible row. It does nothing while the saved value is 0.
        Runnable r = new Runnable(){
            @Override
            public void run(){
                try{
                    Thread.sleep(700);
                }
                catch (InterruptedException ex){}
                if(listViewLastViewPixel != 0){
                    listKendaraan.setSelectionFromTop(listKendaraan.getFirstVisiblePosition(), listViewLastViewPixel);
                }
            }
        };
        getActivity().runOnUiThread(r);
    }

    @Override
    public boolean isAllowBackPressed() {
        return false;
    }

    @Override
    public boolean hideDrawer() {
        return false;
    }

    /**
     * The raw response is cached once its array parses, so later getData(true) calls reuse it. The
     * Answers event is logged only after the whole array parses.
     */
    @Override
    public void OnSuccess(int requestCode, Object data) {
        if(requestCode == 1){
            try{
                listItem = new ArrayList<Kendaraan>();
                JSONArray car_array = new JSONObject(data.toString()).getJSONArray("car_array");
                for(int i=0;i<car_array.length();i++){
                    listItem.add(Kendaraan.fromJSONData(car_array.getJSONObject(i)));
                }
                Constants.setDetailKendaraanJSON(data.toString());
                populateData(listItem);
                Answers.getInstance().logCustom(new CustomEvent("Refresh List"));
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        // Only the list request uses code 1 here; any other code is ignored.
        if(requestCode == 1){
            // Falls back to the cached list, if there is one, before reporting the failure.
            if (!Constants.getDetailKendaraanJSON().equals("")) getData(true);
            showError("Gagal mengambil data kendaraan. Periksa koneksi internet Anda.");
        }
    }

    @Override
    public Activity GetActivity() {
        return getActivity();
    }

    /**
     * Shows a dialog with a single "Tutup" item; no item handler is attached in this method.
     */
    private void showError(String error){
        String opsiItem[] = {"Tutup"};
        new MaterialDialog.Builder(getActivity())
                .title("Informasi")
                .content(error)
                .items(opsiItem)
                .show();
    }
}
