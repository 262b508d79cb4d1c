/*
 * Holds a user's profile settings as strings: name, address, two alarm email fields and a time
 * zone. fromJSONData copies the five same-named JSON keys into the constructor. When any lookup
 * throws JSONException, it prints the trace and returns null, so callers must handle that null.
 */
package com.bellalor.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	String nama, alamat, alarm_email_1, alarm_email_2 , zona_waktu;
	
	public static User fromJSONData(JSONObject data) {
		User user;
		try {
			user = new User(data.getString("nama"), data.getString("alamat"),
					data.getString("alarm_email_1"), data.getString("alarm_email_2"),
					data.getString("zona_waktu"));
		} catch (JSONException e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	public User( String nama,
			String alamat, String alarm_email_1, String alarm_email_2,
			String zona_waktu) {
		super();
		this.nama = nama;
		this.alamat = alamat;
		this.alarm_email_1 = alarm_email_1;
		this.alarm_email_2 = alarm_email_2;
		this.zona_waktu = zona_waktu;
	}

	/**
	 * Leaves every field null until the setters are called.
	 */
	public User() {
	}

	public String getNama() {
		return nama;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	public String getAlamat() {
		return alamat;
	}

	public void setAlamat(String alamat) {
		this.alamat = alamat;
	}

	public String getAlarm_email_1() {
		return alarm_email_1;
	}

	public void setAlarm_email_1(String alarm_email_1) {
		this.alarm_email_1 = alarm_email_1;
	}

	public String getAlarm_email_2() {
		return alarm_email_2;
	}

	public void setAlarm_email_2(String alarm_email_2) {
		this.alarm_email_2 = alarm_email_2;
	}

	public String getZona_waktu() {
		return zona_waktu;
	}

	public void setZona_waktu(String zona_waktu) {
		this.zona_waktu = zona_waktu;
	}
}
