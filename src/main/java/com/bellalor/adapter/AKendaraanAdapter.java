/*
 * Backs a list view with AKendaraan records: the count and items come straight from the list given
 * to the constructor, and getView fills four text fields of an item_akendaraan row from the record
 * at that position. The adapter keeps the caller's list reference, so each later call reads
 * whatever that list holds at the time.
 */
package com.bellalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalor.R;
import com.bellalor.model.AKendaraan;

import java.util.List;

public class AKendaraanAdapter extends BaseAdapter {
	private Context context;
    private List<AKendaraan> kendaraans;

	public AKendaraanAdapter(Context context, List<AKendaraan> kendaraans) {
		this.context = context;
		this.kendaraans = kendaraans;
	}

	public int getCount() {
		return kendaraans.size();
	}

	public Object getItem(int position) {
		return kendaraans.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the record, when the list
		// changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is given; a reused row keeps its old views,
		// and all four fields are overwritten below.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_akendaraan, null);
		}

		AKendaraan kendaraan = kendaraans.get(position);
		
		TextView iak_token = (TextView) convertView.findViewById(R.id.iak_token);
		TextView iak_nama = (TextView) convertView.findViewById(R.id.iak_nama);
		TextView iak_notelp = (TextView) convertView.findViewById(R.id.iak_notelp);
		TextView iak_owner_nama = (TextView) convertView.findViewById(R.id.iak_owner_nama);

		iak_token.setText(kendaraan.getToken());
		iak_nama.setText(kendaraan.getNama());
		iak_notelp.setText(kendaraan.getNo_telepon());
		iak_owner_nama.setText("Nama Ownner: "+kendaraan.getOwner_nama());
		return convertView;
	}
}
