/*
 * Holds a vehicle's latest tracking snapshot: position, location text, speed, heading, power and
 * contact state, last-update timing, owner, driver and alarm. fromJSONData maps server keys to
 * constructor arguments, and logs and returns null when any lookup fails. Speed and update age are
 * stored as text and only parsed when read through getKecepatan and getDeltaUpdate. Their int
 * results can feed the static getWarnaTeks, which picks a text colour resource.
 */
package com.bellalor.model;

import com.bellalor.R;
import com.bellalor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Kendaraan {
	/**
	 * img_kendaraan is not set by either constructor and only changes through its setter.
	 */
	String id,img_kendaraan, plat, koordinat, lokasi, last_update, kecepatan, sudut, power, kontak, delta_update, delta_update_ago , owner, driver, odometer, marker,
			alarm;

	public static Kendaraan fromJSONData(JSONObject data) {
		Kendaraan kendaraan;
		try {
			// The key car_token becomes id, nama becomes plat, update_terakhir_long becomes
			// last_update and owner_nama becomes owner.
			kendaraan = new Kendaraan(data.getString("car_token"), data.getString("nama"),
					data.getString("koordinat"), data.getString("lokasi"),
					data.getString("update_terakhir_long"), data.getString("kecepatan"), data.getString("sudut"),
					data.getString("power"), data.getString("kontak"), data.getString("delta_update"),
					data.getString("delta_update_ago"), data.getString("owner_nama"),
					data.getString("nama_driver"), data.getString("odometer"),
					data.getString("marker"),
					data.getString("alarm"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Besides printing the trace, the failure is also sent to Utils.log under the tag
			// Kendaraan before null is returned.
			Utils.log("Kendaraan", e.toString());
			kendaraan = null;
		}
		return kendaraan;
	}

	public Kendaraan(String id, String plat, String koordinat, String lokasi,
					 String last_update, String kecepatan, String sudut, String power,
					 String kontak, String delta_update, String delta_update_ago,
					 String owner, String driver, String odometer, String marker, String alarm) {
		setId(id);
		setPlat(plat);
		setKoordinat(koordinat);
		this.lokasi = lokasi;
		this.last_update = last_update;
		this.kecepatan = kecepatan	;
		this.sudut = sudut;
		this.power = power;
		this.kontak = kontak;
		this.delta_update = delta_update;
		this.delta_update_ago = delta_update_ago;
		this.owner = owner;
		this.driver = driver;
		this.odometer = odometer;
		this.marker = marker;
		this.alarm = alarm;
	}

	public Kendaraan() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_kendaraan() {
		return img_kendaraan;
	}
	
	public void setImg_kendaraan(String img_kendaraan) {
		this.img_kendaraan = img_kendaraan;
	}
	
	public String getPlat() {
		return plat;
	}

	public void setPlat(String plat) {
		this.plat = plat;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	public String getKoordinat() {
		return koordinat;
	}
	
	public String getDeltaUpdateAgo() {
		return delta_update_ago;
	}

	public void setKoordinat(String koordinat) {
		this.koordinat = koordinat;
	}

	public String getLokasi() {
		return lokasi;
	}

	public void setLokasi(String lokasi) {
		this.lokasi = lokasi;
	}

	/**
	 * Parses as a float and truncates toward zero, so "45.9" gives 45 and "-0.5" gives 0.
	 * Non-numeric or null text throws.
	 */
	public int getKecepatan() {
		return (int) Float.parseFloat(kecepatan);
	}

	/**
	 * Needs an integer string: "90" gives 90, while "90.0" throws NumberFormatException.
	 */
	public int getDeltaUpdate() {
		return Integer.parseInt(delta_update);
	}

	public String getSudut() {
		return sudut;
	}

	public String getPower() {
		return power;
	}

	public String getKontak() {
		return kontak;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public String getDriver() {
		return driver;
	}
	
	public String getOdometer() {
		return odometer;
	}
	
	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}
	
	public String getMarker(){
		return marker;
	}

	// Stopped for up to two hours: red; stopped longer: orange; moving: green.
	public static int getWarnaTeks(int kecepatan, int agoSec) {
		if (kecepatan == 0) {
			// The limit is 7200 seconds: a stopped vehicle last seen 7200 s ago stays red, and at
			// 7201 s it turns orange. Any non-zero speed, negative included, is green.
			if (agoSec <= (2 * 60) * 60)
				return R.color.text_red;
			else
				return R.color.text_orange;
		} else
			return R.color.text_green;
	}

	/**
	 * Variant without the age check, so a stopped vehicle is always red here.
	 */
	public static int getWarnaTeks(int kecepatan) {
		if (kecepatan == 0) {
			return R.color.text_red;
		} else
			return R.color.text_green;
	}
}
