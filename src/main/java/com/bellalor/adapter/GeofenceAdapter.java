/*
 * Shows GeofenceItem records, giving each row id, type and name text plus a round TextDrawable
 * badge that shows the upper-cased rule text over the item's colour. The colour string comes in
 * one of two forms, and getView picks the parser from its first character.
 */
package com.bellalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bellalor.R;
import com.bellalor.model.GeofenceItem;

import java.util.List;

public class GeofenceAdapter extends BaseAdapter {

	private Context context;
	private List<GeofenceItem> listItem;

	public GeofenceAdapter(Context context, List<GeofenceItem> listGeofence) {
		this.context = context;
		this.listItem = listGeofence;
	}

	public int getCount() {
		return listItem.size();
	}

	public Object getItem(int position) {
		return listItem.get(position);
	}

	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_geofence, null);
		}

		GeofenceItem geoItem = listItem.get(position);

		TextView geo_id = (TextView) convertView.findViewById(R.id.geo_id);
		TextView geo_tipe = (TextView) convertView.findViewById(R.id.geo_tipe);
		TextView geo_nama = (TextView) convertView.findViewById(R.id.geo_nama);
		ImageView geo_warna = (ImageView) convertView
				.findViewById(R.id.geo_warna);

		// A leading '-' means the colour is stored as a signed integer
		if (geoItem.getWarna().charAt(0) == '-') {
			// A signed value is read as a decimal int and used directly as the ARGB colour; an
			// empty colour string makes charAt(0) throw first.
			TextDrawable drawable = TextDrawable
					.builder()
					.beginConfig()
					.fontSize(30)
					.endConfig()
					.buildRound(geoItem.getAturan().toUpperCase(),
							Integer.parseInt(geoItem.getWarna()));
			geo_warna.setImageDrawable(drawable);
		} else {
			// Otherwise the string is taken as hex digits: FF0000 becomes "#FF0000" for
			// Color.parseColor, which throws IllegalArgumentException on a malformed value.
			TextDrawable drawable = TextDrawable
					.builder()
					.beginConfig()
					.fontSize(30)
					.endConfig()
					.buildRound(geoItem.getAturan().toUpperCase(),
							Color.parseColor("#" + geoItem.getWarna()));
			geo_warna.setImageDrawable(drawable);

		}

		geo_id.setText(geoItem.getId());
		geo_tipe.setText("Jenis: " + geoItem.getTipe());
		geo_nama.setText(geoItem.getNama());

		return convertView;
	}
}
