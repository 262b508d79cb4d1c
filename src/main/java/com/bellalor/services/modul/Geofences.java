/*
 * Sends list, create, update and delete requests for geofences. Fields are added with
 * RequestParams.put. Only List passes the session token as a parameter; the three write calls
 * append it to the URL's query string and post the geofence fields in the body.
 */
package com.bellalor.services.modul;

import com.bellalor.model.GeofenceItem;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.JsonHttpResponseHandlerCustom;
import com.bellalor.services.RestClient;
import com.bellalor.services.ServiceClient;
import com.bellalor.utils.Constants;
import com.loopj.android.http.RequestParams;

public class Geofences extends RestClient  {

    IRestClientCallback client;

    public Geofences(IRestClientCallback _client) {
        // Requests report to the callback stored here.
        client = _client;
    }

    public void List(int requestCode) {
        RequestParams params = new RequestParams();
        params.put("token", Constants.getToken());
        ServiceClient.get("http://api.example/android/web/geofence/", params, new JsonHttpResponseHandlerCustom(client,"Please wait...", requestCode) {});
    }

    /**
     * Create sends no id; Update sends the same fields plus id to pick the geofence, and Delete
     * sends the id alone.
     */
    public void Create(int requestCode, GeofenceItem item) {
        RequestParams params = new RequestParams();
        params.put("aturan", item.getAturan());
        params.put("tipe",item.getTipe());
        params.put("poligon", item.getPolygon());
        params.put("warna", item.getWarna());
        params.put("nama",item.getNama());
        // The token travels in the URL's query string while the geofence fields go in the posted
        // body.
        ServiceClient.post("http://api.example/android/web/geofence/create?token=" + Constants.getToken(), params, new JsonHttpResponseHandlerCustom(client,"Please wait...", requestCode) {});
    }

    public void Update(int requestCode, GeofenceItem item) {
        RequestParams params = new RequestParams();
        params.put("id", item.getId());
        params.put("aturan", item.getAturan());
        params.put("tipe",item.getTipe());
        params.put("poligon", item.getPolygon());
        params.put("warna", item.getWarna());
        params.put("nama", item.getNama());
        ServiceClient.post("http://api.example/android/web/geofence/update?token=" + Constants.getToken(), params, new JsonHttpResponseHandlerCustom(client,"Please wait..." , requestCode) {});
    }

    public void Delete(int requestCode, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        ServiceClient.post("http://api.example/android/web/geofence/delete?token=" + Constants.getToken(), params, new JsonHttpResponseHandlerCustom(client,"Please wait...", requestCode) {});
    }
}
