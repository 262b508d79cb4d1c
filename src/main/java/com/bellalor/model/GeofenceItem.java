/*
 * Describes one named geofence area, with its rule, type, polygon text and colour kept as strings.
 * fromJSONData reads the polygon from the key poligon and returns null when any key lookup throws.
 * Items sort by id, so an item built with the id-less constructor needs setId before it is
 * compared.
 */
package com.bellalor.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceItem implements Comparable<GeofenceItem>{
	String aturan,tipe,polygon, warna, nama;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Declared after its accessors but an ordinary field. It stays null when the five-argument
	 * constructor is used.
	 */
	String id;

	public static GeofenceItem fromJSONData(JSONObject data) {
		GeofenceItem geofenceItem;
		try {
			geofenceItem = new GeofenceItem(data.getString("id"), data.getString("aturan"), data.getString("tipe"),
					data.getString("poligon"), data.getString("warna"), data.getString("nama"));
		} catch (JSONException e) {
			e.printStackTrace();
			geofenceItem = null;
		}
		return geofenceItem;
	}
	public GeofenceItem() {
	}
	public GeofenceItem( String id, String aturan,
			String tipe, String polygon, String warna, String nama) {
		super();
		this.nama = nama;
		this.id = id;
		this.aturan = aturan;
		this.tipe = tipe;
		this.polygon = polygon;
		this.warna = warna;

	}
	
	public GeofenceItem( String aturan,
			String tipe, String polygon, String warna, String nama) {
		super();
		this.aturan = aturan;
		this.tipe = tipe;
		this.polygon = polygon;
		this.warna = warna;
		this.nama = nama;
	}
	
	public String getAturan() {
		return aturan;
	}
	public void setAturan(String aturan) {
		this.aturan = aturan;
	}
	public String getTipe() {
		return tipe;
	}
	public void setTipe(String tipe) {
		this.tipe = tipe;
	}
	public String getPolygon() {
		return polygon;
	}
	public void setPolygon(String polygon) {
		this.polygon = polygon;
	}
	public String getWarna() {
		return warna;
	}
	public void setWarna(String warna) {
		this.warna = warna;
	}
	
	public String getNama() {
		return nama;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	/**
	 * Compares ids as strings, so "10" sorts before "9". A null id on either item throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(GeofenceItem another) {
		return getId().compareTo(another.getId());

	}

	@Override
	public String toString() {
		// The output leaves out nama.
		return "GeofenceItem{" +
				"id='" + id + '\'' +
				", aturan='" + aturan + '\'' +
				", tipe='" + tipe + '\'' +
				", polygon='" + polygon + '\'' +
				", warna='" + warna + '\'' +
				'}';
	}
}
