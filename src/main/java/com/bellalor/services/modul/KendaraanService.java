/*
 * Sends the tracking-side vehicle requests: the car list, one car's detail or tracking data, its
 * history between two times, and reading or changing settings. Every call is a get through
 * ServiceClient, and replies reach the stored callback with the caller's request code. Requests
 * that name one car carry its car_token and no session token, while the list and setting reads
 * carry only the session token.
 */
package com.bellalor.services.modul;

import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.JsonHttpResponseHandlerCustom;
import com.bellalor.services.JsonHttpResponseHandlerCustom2;
import com.bellalor.services.RestClient;
import com.bellalor.services.ServiceClient;
import com.bellalor.utils.Constants;
import com.loopj.android.http.RequestParams;

public class KendaraanService extends RestClient {
    IRestClientCallback client;

    public KendaraanService(IRestClientCallback _client) {
        super(_client);
        client = _client;
    }

    public void List(int requestCode) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        ServiceClient.get("http://api.example/android/web/car/", params, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi kendaraan", requestCode) {});
    }

    public void Detail(int requestCode, String car_token) {
        RequestParams params = new RequestParams();
        params.add("car_token", car_token);
        ServiceClient.get("http://api.example/android/web/car/single/", params, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi detail kendaraan", requestCode) {});
    }

    /**
     * Sends exactly what Detail sends, to the same endpoint; only the reply handler differs, using
     * JsonHttpResponseHandlerCustom2.
     */
    public void DoTrack(int requestCode, String car_token) {
        RequestParams params = new RequestParams();
        params.add("car_token", car_token);
        ServiceClient.get("http://api.example/android/web/car/single/", params, new JsonHttpResponseHandlerCustom2(client,"Mendapatkan informasi detail kendaraan", requestCode) {});
    }

    /**
     * time_1 and time_2 are sent unchanged, so the caller must format them as the server expects.
     */
    public void History(int requestCode, String car_token, String time_1, String time_2) {
        RequestParams params = new RequestParams();
        params.add("car_token", car_token);
        params.add("time_1", time_1);
        params.add("time_2", time_2);
        ServiceClient.get("http://api.example/android/web/car/history/", params, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi history kendaraan", requestCode) {});
    }

    public void Setting(int requestCode) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        ServiceClient.get("http://api.example/android/web/car/setting/", params, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi setting kendaraan", requestCode) {});
    }

    /**
     * Each setting argument is a string sent as is under the server's field name: batas becomes
     * batas_kecepatan and digitalio becomes digital_io. The update goes to car-setting/update as a
     * get.
     */
    public void SettingUpdate(int requestCode, String car_token, String batas, String driver, String odometer, String digitalio) {
        RequestParams params = new RequestParams();
        params.add("car_token", car_token);
        params.add("batas_kecepatan", batas);
        params.add("nama_driver", driver);
        params.add("odometer", odometer);
        params.add("digital_io", digitalio);
        ServiceClient.get("http://api.example/android/web/car-setting/update", params, new JsonHttpResponseHandlerCustom(client,"Memperbarui setting kendaraan", requestCode) {});
    }
}
