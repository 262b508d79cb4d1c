/*
 * Sends one location to the server off the main thread: params hold latitude, longitude and place
 * name, which go on a GET query string, and the reply body comes back as text for onPostExecute.
 */
package com.bellalor.services;

import android.os.AsyncTask;

import com.bellalor.utils.Constants;
import com.bellalor.utils.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SaveLocationTask extends
        AsyncTask<String, String, String> {
    public final String LOG_TAG = "SaveLocationTask";

    @Override
    protected String doInBackground(String... params) {

        String name = params[2];

        try {
            // Encoding keeps spaces or '&' in the name from splitting the query, e.g. "Jl. Merdeka
            // 5" becomes "Jl.+Merdeka+5".
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        String url_with_params = Constants.URL_KENDARAAN_SAVE_LOCATION
                + "?lat=" + params[0] + "&lng="
                + params[1] + "&name=" + name;

        Utils.log(LOG_TAG, "Sending Location");

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(url_with_params)
                .build();
        // Starts empty, so a failed call returns "".
        String hasil = "";
        try {
            Response response = client.newCall(request).execute();
            hasil = response.body().string();

        } catch (IOException e) {

        }
        return hasil;
    }

}
