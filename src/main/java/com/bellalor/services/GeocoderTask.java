/*
 * Looks up a street address for one coordinate pair off the main thread and hands the text to a
 * callback. The constructor fixes the context and the coordinates. doInBackground asks Geocoder
 * for at most one match and joins its lines, and onPostExecute delivers the result on the UI
 * thread.
 */
package com.bellalor.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.bellalor.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocoderTask extends AsyncTask<String, String, String> {

	private Context context;
	private double latitude, longitude;
	private BasicCallback callback;
	public final String LOG_TAG = "GeocoderTask";

	public GeocoderTask(Context context, double latitude, double longitude, BasicCallback callback) {
		this.context = context;
		this.callback = callback;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected String doInBackground(String... locationName) {
		String addressText = "";
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> addresses = null;
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
			// No geocoding service gives null: no place name, as when the lookup fails.
			if (addresses == null) addressText = "N/A";
			else for(Address a : addresses) {
				// Lines are joined with ", ", so lines "A" and "B" give "A, B"; an empty result
				// list leaves the text empty rather than "N/A".
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++){
					if(i != 0) addressText += ", "; 
					addressText += a.getAddressLine(i);
				}
			}
		}
		catch(IOException ex) {
			// Network or service failures end up here and are reported as "N/A" through onSuccess,
			// the same way as a real address.
			Utils.log(LOG_TAG, "IOException : " + ex.toString());
			addressText = "N/A";
		}
		catch(IndexOutOfBoundsException ioob) {
			Utils.log(LOG_TAG, "IndexOutOfBoundsException : " + ioob.toString());
			addressText = "N/A";
		}
		return addressText;
	}

	@Override
	protected void onPostExecute(String string) {
		callback.onSuccess(string);
	}

	public interface BasicCallback {
		void onSuccess(String string);
		void onError(String errorMessage);
	}
}
