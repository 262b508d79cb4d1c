/*
 * Holds one vehicle's registration and settings record as plain strings, built either from a JSON
 * object or field by field. fromJSONData pulls thirteen string values out of the object and passes
 * them to the full constructor. If any lookup fails, it returns null instead of throwing. Speed
 * limit and odometer stay as text, so callers parse them themselves. compareTo sorts by nama and
 * getIndicator derives a two-letter tag from it, so both need nama set and non-empty.
 */
package com.bellalor.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AKendaraan implements Comparable<AKendaraan>{
	/**
	 * Fields are package-private, so classes in the same package can read or change them without
	 * going through the setters.
	 */
	String token, id, nama, model, no_telepon, marker ,masa_garansi_start, masa_garansi_stop, owner_nama, batas_kecepatan, nama_driver, digital_io, odometer;

	/**
	 * The JSON key car_token fills token and the key id fills id. The constructor takes id first,
	 * then token, so swapping those two arguments would swap the stored values.
	 */
	public static AKendaraan fromJSONData(JSONObject data) {
		AKendaraan kendaraan;
		try {
			kendaraan = new AKendaraan(data.getString("id"), data.getString("car_token"),
					data.getString("nama"), data.getString("model"), data.getString("no_telepon"), data.getString("marker"),
					data.getString("masa_garansi_start"), data.getString("masa_garansi_stop"), data.getString("owner_nama"),
					data.getString("batas_kecepatan"), data.getString("nama_driver"), data.getString("digital_io"),
					data.getString("odometer"));
		} catch (JSONException e) {
			// Any JSONException, such as one from a missing key, is only printed, so callers must
			// check for a null result.
			e.printStackTrace();
			kendaraan = null;
		}
		return kendaraan;
	}
	
	public AKendaraan(String id, String token, String nama, String model,
			String no_telepon, String marker, String masa_garansi_start, String masa_garansi_stop,
			String owner_nama, String batas_kecepatan, String nama_driver, String digital_io, String odometer) {
		super();
		this.token = token;
		this.id = id;
		this.nama = nama;
		this.model = model;
		this.no_telepon = no_telepon;
		this.marker = marker;
		this.masa_garansi_start = masa_garansi_start;
		this.masa_garansi_stop = masa_garansi_stop;
		this.owner_nama = owner_nama;
		this.batas_kecepatan = batas_kecepatan;
		this.nama_driver = nama_driver;
		this.digital_io = digital_io;
		this.odometer = odometer;
	}

	/**
	 * Leaves every field null, and getIndicator and compareTo throw until nama is set.
	 */
	public AKendaraan() {
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String o_id) {
		this.id = o_id;
	}
	
	public String getNama() {
		return nama;
	}
	public void setNama(String nama) {
		this.nama = nama;
	}
	public String getNo_telepon() {
		return no_telepon;
	}
	public void setNo_telepon(String no_telepon) {
		this.no_telepon = no_telepon;
	}
	
	public String getOwner_nama() {
		return owner_nama;
	}
	
	public void setOwner_nama(String owner_nama) {
		this.owner_nama = owner_nama;
	}
	
	public String getMasa_garansi_start() {
		return masa_garansi_start;
	}
	
	public void setMasa_garansi_start(String masa_garansi_start) {
		this.masa_garansi_start = masa_garansi_start;
	}
	
	public String getMasa_garansi_stop() {
		return masa_garansi_stop;
	}
	
	public void setMasa_garansi_stop(String masa_garansi_stop) {
		this.masa_garansi_stop = masa_garansi_stop;
	}
	
	public String getBatas_kecepatan() {
		return this.batas_kecepatan;
	}
	
	public void setBatas_kecepatan(String batas_kecepatan) {
		this.batas_kecepatan = batas_kecepatan;
	}
	
	public String getNama_driver() {
		return this.nama_driver;
	}
	
	public void setNama_driver(String nama_driver) {
		this.nama_driver = nama_driver;
	}
	
	public String getOdometer() {
		return this.odometer;
	}
	
	public void setOdometer(String odometer) {
		this.odometer = odometer;
	}
	
	public String getDigital_io() {
		return this.digital_io;
	}
	
	public void setDigital_io(String digital_io) {
		this.digital_io = digital_io;
	}
	
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getMarker() {
		return marker;
	}
	public void setMarker(String marker) {
		this.marker = marker;
	}
	/**
	 * Repeats the first character of nama, once as is and once lower-cased: nama "Avanza" gives
	 * "Aa" and "xenia" gives "xx". An empty nama throws StringIndexOutOfBoundsException.
	 */
	public String getIndicator() {
		return Character.toString(nama.charAt(0)) + Character.toString(Character.toLowerCase(nama.charAt(0)));
	}

	/**
	 * Orders by nama with String.compareTo, which is case-sensitive, so "Zebra" sorts before
	 * "avanza" because upper-case letters have lower code points.
	 */
	@Override
	public int compareTo(AKendaraan another) {
		return getNama().compareTo(another.getNama());
	}
}
