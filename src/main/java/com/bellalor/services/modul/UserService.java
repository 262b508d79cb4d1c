/*
 * Sends account-level requests: login, profile, password change, the model list, and registering
 * or dropping a push token. Each method builds its parameters, hands them to ServiceClient, and
 * gets the reply back through JsonHttpResponseHandlerCustom with the caller's request code.
 */
package com.bellalor.services.modul;

import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.JsonHttpResponseHandlerCustom;
import com.bellalor.services.RestClient;
import com.bellalor.services.ServiceClient;
import com.bellalor.utils.Constants;
import com.loopj.android.http.RequestParams;

public class UserService extends RestClient {

    IRestClientCallback client;

    public UserService(IRestClientCallback _client) {
        super(_client);
        client = _client;
    }

    /**
     * Login sends only the credentials, using get, and no session token.
     */
    public void Login(int requestCode, String username, String password) {
        RequestParams params = new RequestParams();
        params.add("username", username);
        params.add("password", password);
        ServiceClient.get("http://api.example/android/web/auth/", params, new JsonHttpResponseHandlerCustom(client,"Loading", requestCode) {});
    }

    /**
     * Profile uses the token passed in rather than the one held in Constants.
     */
    public void Profile(int requestCode, String token) {
        RequestParams params = new RequestParams();
        params.add("token", token);
        ServiceClient.get("http://api.example/android/web/profile/", params, new JsonHttpResponseHandlerCustom(client,"Mendapatkan informasi user", requestCode) {});
    }

    /**
     * ChangePassword posts both passwords together with the session token; the other calls in this
     * class use get.
     */
    public void ChangePassword(int requestCode, String passlama, String passbaru) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        params.add("old-password", passlama);
        params.add("new-password", passbaru);
        ServiceClient.post("http://api.example/android/web/profile/change-password/", params, new JsonHttpResponseHandlerCustom(client,"Loading", requestCode) {});
    }


    public void ListModel(int requestCode) {
        // No parameters are sent, so null is passed and the request goes out with no query string.
        ServiceClient.get("http://api.example/android/web/model/", null, new JsonHttpResponseHandlerCustom(client,"Loading", requestCode) {});
    }

    public void AddToken(int requestCode, String tokenGcm, int versionCode) {
        RequestParams params = new RequestParams();
        params.add("token_gcm", tokenGcm);
        params.add("token", Constants.getToken());
        // Parameters are strings, so the version code is turned into text; for example, 12 becomes
        // "12".
        params.add("version", ""+versionCode);
        ServiceClient.get("http://api.example/android/web/gcm/add-token", params, new JsonHttpResponseHandlerCustom(client,"Loading", requestCode) {});
    }

    public void Logout(int requestCode, String tokenGcm) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        ServiceClient.get("http://api.example/android/web/gcm/logout", params, new JsonHttpResponseHandlerCustom(client,"Loading", requestCode) {});
    }
}
