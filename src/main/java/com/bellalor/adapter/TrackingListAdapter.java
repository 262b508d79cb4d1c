/*
 * Shows a compact vehicle list with only the plate and the last update time. Both are tinted with
 * a colour resource that Kendaraan.getWarnaTeks picks from speed and deltaUpdate. Rows are
 * inflated from item_kendaraan_simple once and reused after that.
 */
package com.bellalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalor.R;
import com.bellalor.model.Kendaraan;

import java.util.ArrayList;

public class TrackingListAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<Kendaraan> kendaraanItems;

    public TrackingListAdapter(Context context, ArrayList<Kendaraan> kendaraanItems) {
        this.context = context;
        this.kendaraanItems = kendaraanItems;
    }

	public int getCount() {
		return kendaraanItems.size();
	}

	public Object getItem(int position) {
		return kendaraanItems.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_kendaraan_simple, null);
		}

        Kendaraan data = kendaraanItems.get(position);

		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linearlayout_list_row);
        TextView txtPlat = (TextView) convertView.findViewById(R.id.txt_plat);
        TextView txtLastUpdate = (TextView) convertView.findViewById(R.id.txt_lastupdate);

        int kecepatan = data.getKecepatan();
        int deltaUpdate = data.getDeltaUpdate();

        // getWarnaTeks returns a colour resource id, not a colour. It is resolved to an ARGB value
        // through the parent's context, not the stored one.
        int resourceID = Kendaraan.getWarnaTeks(kecepatan,deltaUpdate);
        int color = parent.getContext().getResources().getColor(resourceID);

        // Both texts get the colour on every call, so a recycled row never keeps the previous
        // vehicle's tint.
        txtPlat.setTextColor(color);
        txtPlat.setText(data.getPlat());

        txtLastUpdate.setTextColor(color);
        txtLastUpdate.setText("Waktu : " + data.getLast_update());
		return convertView;
	}
}
