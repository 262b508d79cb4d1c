/*
 * Supplies the rows of a vehicle picker spinner. The closed spinner and its drop-down both go
 * through getCustomView, which shows the plate, the time since the last update and a car icon
 * coloured by speed and deltaUpdate. The ArrayAdapter base gets only an empty String array of
 * matching length, so its count follows the vehicle list while all row content comes from
 * listData.
 */
package com.bellalor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellalor.R;
import com.bellalor.model.Kendaraan;
import com.bellalor.view.CircleImageView;

import java.util.ArrayList;

public class RiwayatSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * This field is static, so each constructor call replaces it and every instance reads the list
     * passed in most recently.
     */
    public static ArrayList<Kendaraan> listData;
    private Activity activity;

    public RiwayatSpinnerAdapter(Activity activity, int txtViewResourceId,
                                 ArrayList<Kendaraan> list_vdata) {
        // The array of nulls sets getCount to the list size; its entries are never displayed,
        // because both view methods are overridden.
        super(activity, txtViewResourceId, new String[list_vdata.size()]);
        this.activity = activity;
        listData = list_vdata;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is never reused; parent with
        // attach false gives the row proper layout params.
        View mySpinner = activity.getLayoutInflater().inflate(
                R.layout.spinner_riwayat, parent, false);

        Kendaraan data = listData.get(position);

        TextView text_title = (TextView) mySpinner.findViewById(R.id.text_title);
        text_title.setText(data.getPlat());

        TextView subSpinner = (TextView) mySpinner.findViewById(R.id.text_subtitle);
        subSpinner.setText(data.getDeltaUpdateAgo());

        CircleImageView left_icon = (CircleImageView) mySpinner
                .findViewById(R.id.image_car);

        int kecepatan = data.getKecepatan();
        int deltaUpdate = data.getDeltaUpdate();

        // Icon rule, as in the vehicle list: moving is green; stopped with deltaUpdate at most 7200
        // is red, otherwise yellow.
        if (kecepatan == 0) {
            if (deltaUpdate <= 7200) {
                left_icon.setImageResource(R.drawable.car_red);
            } else {
                left_icon.setImageResource(R.drawable.car_yellow);
            }
        } else {
            left_icon.setImageResource(R.drawable.car_green);
        }
        return mySpinner;
    }

}
