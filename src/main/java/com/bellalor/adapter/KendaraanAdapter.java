/*
 * Renders the full vehicle list: each row shows plate, last update, location, ignition, power,
 * speed, owner, driver, odometer and alarm, with a car icon and a text colour chosen from speed
 * and deltaUpdate. When a vehicle has no cached location name, getView starts a GeocoderTask on
 * its coordinates. The task's callback writes the place name into the row only if the row still
 * shows that vehicle, and passes any name other than N/A to SaveLocationTask. Every call reads the
 * list given to the constructor directly.
 */
package com.bellalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalor.R;
import com.bellalor.model.Kendaraan;
import com.bellalor.services.GeocoderTask;
import com.bellalor.services.SaveLocationTask;
import com.bellalor.view.CircleImageView;

import java.util.ArrayList;

public class KendaraanAdapter extends BaseAdapter {
    public final String LOG_TAG = "KendaraanAdapter";
    private Context context;
    private ArrayList<Kendaraan> kendaraanItems;

    public KendaraanAdapter(Context context, ArrayList<Kendaraan> kendaraanItems) {
        this.context = context;
        this.kendaraanItems = kendaraanItems;
    }

    @Override
    public int getCount() {
        return kendaraanItems.size();
    }

    @Override
    public Object getItem(int position) {
        return kendaraanItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is given; everything below overwrites the row's text
        // and colours, so a reused row shows nothing from its previous vehicle.
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_kendaraan, null);
        }

        CircleImageView imgIcon = (CircleImageView) convertView
                .findViewById(R.id.img_kendaraan);
        TextView txtPlat = (TextView) convertView
                .findViewById(R.id.txt_plat);
        TextView txtLastUpdate = (TextView) convertView
                .findViewById(R.id.txt_lastupdate);
        TextView txtKoordinat = (TextView) convertView
                .findViewById(R.id.txt_koordinat);
        TextView txtAcc = (TextView) convertView.findViewById(R.id.txt_acc);
        TextView txtPower = (TextView) convertView.findViewById(R.id.txt_power);
        TextView txtSpeed = (TextView) convertView.findViewById(R.id.txt_speed);
        TextView txtOwner = (TextView) convertView.findViewById(R.id.txt_owner);
        TextView txtDriver = (TextView) convertView.findViewById(R.id.txt_driver);
        TextView txtOdometer = (TextView) convertView.findViewById(R.id.txt_odometer);
        TextView txtAlarm = (TextView) convertView.findViewById(R.id.txt_alarm);

        // These four texts are set before the colour branch, which then tints all ten text fields
        // so that no field keeps a recycled row's colour.
        txtOwner.setText("Owner : " + kendaraanItems.get(position).getOwner());
        txtDriver.setText("Driver : " + kendaraanItems.get(position).getDriver());
        txtOdometer.setText("Odometer : " + kendaraanItems.get(position).getOdometer());
        txtAlarm.setText("Alarm : " + kendaraanItems.get(position).getAlarm());

        int kecepatan = kendaraanItems.get(position).getKecepatan();
        int deltaUpdate = kendaraanItems.get(position).getDeltaUpdate();

        // A nonzero speed gives green. At speed 0, a deltaUpdate up to 7200 gives red and anything
        // above gives yellow. For example, speed 0 with deltaUpdate 7200 is red and with 7201 is
        // yellow.
        if (kecepatan == 0) {
            if (deltaUpdate <= 7200) {
                imgIcon.setImageResource(R.drawable.car_red);
                txtPlat.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                txtLastUpdate.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                txtKoordinat.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                txtAcc.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                txtPower.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                txtSpeed.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                txtOwner.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                txtDriver.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                txtOdometer.setTextColor(context.getResources().getColor(
                        R.color.text_red));
                txtAlarm.setTextColor(context.getResources().getColor(
                        R.color.text_red));
            } else {
                imgIcon.setImageResource(R.drawable.car_yellow);
                txtPlat.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
                txtLastUpdate.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
                txtKoordinat.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
                txtAcc.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
                txtPower.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
                txtSpeed.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
                txtOwner.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
                txtDriver.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
                txtOdometer.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
                txtAlarm.setTextColor(context.getResources().getColor(
                        R.color.text_orange));
            }
            // Only stopped vehicles get the second "Durasi" line; the green branch sets one-line
            // text, which replaces any duration left from a recycled row.
            txtLastUpdate.setText("Waktu : "
                    + kendaraanItems.get(position).getLast_update()
                    + "\nDurasi : "
                    + kendaraanItems.get(position).getDeltaUpdateAgo());

        } else {
            imgIcon.setImageResource(R.drawable.car_green);
            txtPlat.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            txtLastUpdate.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            txtKoordinat.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            txtAcc.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            txtPower.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            txtSpeed.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            txtOwner.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            txtDriver.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            txtOdometer.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            txtAlarm.setTextColor(context.getResources().getColor(
                    R.color.text_green));

            txtLastUpdate.setText("Waktu : "
                    + kendaraanItems.get(position).getLast_update());
        }

        // The location text is set before any lookup, so a row whose name is "-" shows "Lokasi :
        // -" until the callback replaces it.
        String lokasi = kendaraanItems.get(position).getLokasi();
        txtKoordinat.setText("Lokasi : " + lokasi);
        // The tag names the vehicle the row shows now, so a lookup for a vehicle that a recycled
        // row no longer shows leaves the text alone.
        final Kendaraan shown = kendaraanItems.get(position);
        txtKoordinat.setTag(shown);

        // No cached location name: resolve it from the coordinates
        if (lokasi.equals("-")) {
            // Coordinates are expected as "lat,lng"; for example "-6.2,106.8" splits into -6.2 and
            // 106.8. A value without a comma makes parts[1] throw ArrayIndexOutOfBoundsException,
            // and non-numeric text makes parseDouble throw NumberFormatException, both before any
            // task starts.
            final String[] parts = kendaraanItems.get(position).getKoordinat().split(",");

            // The lookup runs asynchronously, and its callback writes into this row's TextView
            // when it finishes, if the row still shows this vehicle.
            GeocoderTask getGeocodeTask = new GeocoderTask(
                    convertView.getContext(),
                    Double.parseDouble(parts[0]),
                    Double.parseDouble(parts[1]),
                    new GeocoderTask.BasicCallback() {

                        @Override
                        public void onSuccess(String lokasi) {

                            // This is an identity check against the tag set above: if the row was
                            // recycled for another vehicle, the tag is a different object and the
                            // text stays as it is. The save below still runs, since the name
                            // belongs to these coordinates whatever the row now shows.
                            if (txtKoordinat.getTag() == shown)
                                txtKoordinat.setText("Lokasi : " + lokasi);
                            if (!lokasi.equals("N/A")) {
                                // The raw coordinate strings from the split go along with the
                                // name, so they match the stored "lat,lng" text exactly.
                                new SaveLocationTask().execute(
                                        parts[0],
                                        parts[1],
                                        lokasi);
                            }
                        }

                        // Errors are dropped, so the row keeps "Lokasi : -".
                        @Override
                        public void onError(String error) {

                        }
                    });
            // A new task starts each time getView runs for such a row, including when scrolling
            // brings it back, because nothing here records a lookup that is already running.
            getGeocodeTask.execute();
        }

        // The remaining fields come last; speed shows the raw integer followed by km/jam.
        txtPlat.setText(kendaraanItems.get(position).getPlat());
        txtAcc.setText("ACC : " + kendaraanItems.get(position).getKontak());
        txtPower.setText("Power : " + kendaraanItems.get(position).getPower());
        txtSpeed.setText("Kecepatan : "
                + kendaraanItems.get(position).getKecepatan() + " km/jam");

        // Magenta with zero alpha, i.e. fully transparent
        convertView.setBackgroundColor(0x00FF00FF);
        return convertView;
    }
}
