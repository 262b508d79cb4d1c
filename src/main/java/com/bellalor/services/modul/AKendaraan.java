/*
 * Sends list, create, update and delete requests for AKendaraan records to the admin-car
 * endpoints. Each method gathers fields into RequestParams along with the session token from
 * Constants and hands them to ServiceClient. A JsonHttpResponseHandlerCustom then reports the
 * reply to the stored callback under the caller's request code, so one callback can tell
 * concurrent requests apart.
 */
package com.bellalor.services.modul;

import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.JsonHttpResponseHandlerCustom;
import com.bellalor.services.RestClient;
import com.bellalor.services.ServiceClient;
import com.bellalor.utils.Constants;
import com.loopj.android.http.RequestParams;

public class AKendaraan extends RestClient {

    /**
     * Requests report to this field; the constructor also passes the same callback to the base
     * class.
     */
    IRestClientCallback client;

    public AKendaraan(IRestClientCallback _client) {
        super(_client);
        client = _client;
    }

    public void List(int requestCode) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        // List reads with get and sends only the session token; the other three methods post. The
        // empty braces make an anonymous subclass with no overrides, so the handler behaves as its
        // base.
        ServiceClient.get("http://api.example/android/web/admin-car/", params, new JsonHttpResponseHandlerCustom(client,"Loading", requestCode) {});
    }

    /**
     * Create and Update send the same field set from the model, and Update adds car_token to pick
     * the existing record, so any new field must be added to both.
     */
    public void Create(int requestCode, com.bellalor.model.AKendaraan kendaraan) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        params.add("nama", kendaraan.getNama());
        params.add("model", kendaraan.getModel());
        params.add("no_telepon", kendaraan.getNo_telepon());
        params.add("masa_garansi_start", kendaraan.getMasa_garansi_start());
        params.add("masa_garansi_stop", kendaraan.getMasa_garansi_stop());
        params.add("batas_kecepatan", kendaraan.getBatas_kecepatan());
        params.add("nama_driver", kendaraan.getNama_driver());
        params.add("odometer", kendaraan.getOdometer());
        params.add("digital_io", kendaraan.getDigital_io());
        params.add("marker", kendaraan.getMarker());
        params.add("owner_nama", kendaraan.getOwner_nama());
        ServiceClient.post("http://api.example/android/web/admin-car/create", params, new JsonHttpResponseHandlerCustom(client,"Membuat kendaraan...", requestCode) {});
    }

    public void Update(int requestCode, com.bellalor.model.AKendaraan kendaraan) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        params.add("car_token", kendaraan.getToken());
        params.add("nama", kendaraan.getNama());
        params.add("model", kendaraan.getModel());
        params.add("no_telepon", kendaraan.getNo_telepon());
        params.add("masa_garansi_start", kendaraan.getMasa_garansi_start());
        params.add("masa_garansi_stop", kendaraan.getMasa_garansi_stop());
        params.add("batas_kecepatan", kendaraan.getBatas_kecepatan());
        params.add("nama_driver", kendaraan.getNama_driver());
        params.add("odometer", kendaraan.getOdometer());
        params.add("digital_io", kendaraan.getDigital_io());
        params.add("marker", kendaraan.getMarker());
        params.add("owner_nama", kendaraan.getOwner_nama());
        ServiceClient.post("http://api.example/android/web/admin-car/update", params, new JsonHttpResponseHandlerCustom(client,"Memperbarui data kendaraan...", requestCode) {});
    }

    /**
     * requestData is used as the request code; only the session token and the car's token are
     * sent.
     */
    public void Delete(int requestData, String car_token) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        params.add("car_token", car_token);
        ServiceClient.post("http://api.example/android/web/admin-car/delete", params, new JsonHttpResponseHandlerCustom(client,"Menghapus data kendaraan", requestData) {});
    }
}
