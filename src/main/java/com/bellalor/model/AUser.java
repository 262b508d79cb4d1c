/*
 * Represents a user account as seven string fields, filled either from a JSON object by
 * fromJSONData or from a fixed sample list by getUsers. The full constructor routes every value
 * through the setters, so anything a setter does also applies at construction. Users compare by
 * nama, which getUsers relies on to return its list sorted. getIndicator builds a two-letter tag
 * from the first character of nama.
 */
package com.bellalor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AUser implements Comparable<AUser>{
	String username, nama, token, email, alamat, no_telepon, level;

	public AUser() {
	}

	/**
	 * Parameter order is token, nama, username, which differs from the field declaration order.
	 * Both fromJSONData and getUsers pass values in this order.
	 */
	public AUser(String token, String nama, String username, String email,
			String alamat, String no_telepon, String level) {
		super();
		setToken(token);
		setUsername(username);
		setNama(nama);
		setEmail(email);
		setAlamat(alamat);
		setNo_telepon(no_telepon);
		setLevel(level);
	}

	/**
	 * Reads the keys token, nama, username, email, alamat, no_telepon and level. If any lookup
	 * throws JSONException, the trace is printed and null is returned rather than a partly filled
	 * user.
	 */
	public static AUser fromJSONData(JSONObject data) {
		AUser user;
		try {
			user = new AUser(data.getString("token"), data.getString("nama"),
					data.getString("username"), data.getString("email"),
					data.getString("alamat"), data.getString("no_telepon"),
					data.getString("level"));
		} catch (JSONException e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNama() {
		return nama;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAlamat() {
		return alamat;
	}

	public void setAlamat(String alamat) {
		this.alamat = alamat;
	}

	public String getNo_telepon() {
		return no_telepon;
	}

	public void setNo_telepon(String no_telepon) {
		this.no_telepon = no_telepon;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Same rule as the vehicle tag: nama "Budi" gives "Bb", and a null or empty nama throws.
	 */
	public String getIndicator() {
		return Character.toString(nama.charAt(0))
				+ Character.toString(Character.toLowerCase(nama.charAt(0)));
	}

	/**
	 * Builds a fresh list of 17 sample users on every call, each with an empty token and username.
	 * The first ten are at level demo and the rest at level user. Values fill the constructor
	 * positionally, so the fifth argument lands in alamat.
	 */
	public static List<AUser> getUsers() {
		List<AUser> AUsers = new ArrayList<AUser>();
		AUsers.add(new AUser("", "Nama1", "", "nama1@gmail.com",
				"nama1@yahoo.com", "081111222233", "demo"));
		AUsers.add(new AUser("", "Nama2", "", "nama2@gmail.com",
				"nama2@yahoo.com", "082222222233", "demo"));
		AUsers.add(new AUser("", "Nama3", "", "nama3@gmail.com",
				"nama3@yahoo.com", "083333333333", "demo"));
		AUsers.add(new AUser("", "Nama4", "", "nama4@gmail.com",
				"nama4@yahoo.com", "084444444444", "demo"));
		AUsers.add(new AUser("", "Nama5", "", "nama5@gmail.com",
				"nama5@yahoo.com", "085555555555", "demo"));
		AUsers.add(new AUser("", "Anonim6", "", "anonim6@gmail.com",
				"anonim6@yahoo.com", "086666666666", "demo"));
		AUsers.add(new AUser("", "Anonim7", "", "anonim7@gmail.com",
				"anonim7@yahoo.com", "086666666777", "demo"));
		AUsers.add(new AUser("", "Anonim8", "", "anonim8@gmail.com",
				"anonim8@yahoo.com", "086666666888", "demo"));
		AUsers.add(new AUser("", "Anonim9", "", "anonim9@gmail.com",
				"anonim9@yahoo.com", "086666666999", "demo"));
		AUsers.add(new AUser("", "Anonim10", "", "anonim10@gmail.com",
				"anonim10@yahoo.com", "086666666101010", "demo"));
		AUsers.add(new AUser("", "OiOiOi10", "", "OiOiOi10@gmail.com",
				"OiOiOi10@yahoo.com", "086666666101010", "user"));
		AUsers.add(new AUser("", "OiOiOi4", "", "OiOiOi4@gmail.com",
				"OiOiOi4@yahoo.com", "086666666444", "user"));
		AUsers.add(new AUser("", "Nama6", "", "nama6@gmail.com",
				"nama6@yahoo.com", "086666777788", "user"));
		AUsers.add(new AUser("", "Nama7", "", "nama7@gmail.com",
				"nama7@yahoo.com", "087777777788", "user"));
		AUsers.add(new AUser("", "Nama8", "", "nama8@gmail.com",
				"nama8@yahoo.com", "088888888888", "user"));
		AUsers.add(new AUser("", "Nama9", "", "nama9@gmail.com",
				"nama9@yahoo.com", "089999999999", "user"));
		AUsers.add(new AUser("", "Nama0", "", "nama0@gmail.com",
				"nama0@yahoo.com", "080000000000", "user"));
		// Sorting is lexicographic by nama, not numeric. "Anonim10" comes before "Anonim6" because
		// the character '1' is lower than '6', and all Anonim entries precede the Nama and OiOiOi
		// ones.
		Collections.sort(AUsers);
		return AUsers;
	}

	@Override
	public int compareTo(AUser another) {
		return getNama().compareTo(another.getNama());
	}

}
