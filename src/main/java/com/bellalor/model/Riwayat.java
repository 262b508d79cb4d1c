package com.bellalor.model;

/**
 * One point of a vehicle's history: its time, place name and coordinates as text.
 */
public class Riwayat {
	String id, update_terakhir, lokasi, latitude, longitude;

	public Riwayat(String id, String update_terakhir, String lokasi, String latitude, String longitude) {
		this.id = id;
		this.update_terakhir = update_terakhir;
		this.lokasi = lokasi;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
