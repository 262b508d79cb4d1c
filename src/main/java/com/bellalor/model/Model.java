package com.bellalor.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vehicle model from the model list. Two models are equal when their ids are.
 */
public class Model {
	String id, nama;

	public Model() {
	}

	public Model(String id, String nama) {
		this.id = id;
		this.nama = nama;
	}

	/**
	 * Needs both keys; on a JSONException the trace is printed and null is returned.
	 */
	public static Model fromJSONData(JSONObject data) {
		Model model;
		try {
			model = new Model(data.getString("id"), data.getString("nama"));
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	public String getId() {
		return id;
	}

	public String getNama() {
		return nama;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Model)) return false;
		String otherId = ((Model) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
