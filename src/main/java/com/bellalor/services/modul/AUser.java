/*
 * Sends list, create, update and delete requests for user accounts to the admin-user endpoints,
 * each carrying the session token from Constants. Replies go through JsonHttpResponseHandlerCustom
 * to the stored callback, tagged with the caller's request code.
 */
package com.bellalor.services.modul;

import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.JsonHttpResponseHandlerCustom;
import com.bellalor.services.RestClient;
import com.bellalor.services.ServiceClient;
import com.bellalor.utils.Constants;
import com.loopj.android.http.RequestParams;

public class AUser extends RestClient {

    /**
     * Holds the callback that each request reports to; the base class receives it as well.
     */
    IRestClientCallback client;

    public AUser(IRestClientCallback _client) {
        super(_client);
        client = _client;
    }

    public void List(int requestCode) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        // List uses get; the other three methods post their fields.
        ServiceClient.get("http://api.example/android/web/admin-user/", params, new JsonHttpResponseHandlerCustom(client,"Please wait...", requestCode) {});
    }

    /**
     * The password comes as its own argument rather than from the model. hak_akses is filled from
     * getLevel, email_1 from getEmail and email_2 from getAlamat.
     */
    public void Create(int requestCode, com.bellalor.model.AUser user, String pass) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        params.add("nama", user.getNama());
        params.add("username", user.getUsername());
        params.add("password", pass);
        params.add("hak_akses", user.getLevel());
        params.add("email_1", user.getEmail());
        params.add("email_2", user.getAlamat());
        params.add("no_telepon", user.getNo_telepon());
        ServiceClient.post("http://api.example/android/web/admin-user/create", params, new JsonHttpResponseHandlerCustom(client,"Creating user...", requestCode) {});
    }

    public void Update(int requestCode, com.bellalor.model.AUser user, String pass) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        // Update sends the same fields as Create plus user_token, which names the account to
        // change, so the two field lists must stay in step.
        params.add("user_token", user.getToken());
        params.add("nama", user.getNama());
        params.add("username", user.getUsername());
        params.add("password", pass);
        params.add("hak_akses", user.getLevel());
        params.add("email_1", user.getEmail());
        params.add("email_2", user.getAlamat());
        params.add("no_telepon", user.getNo_telepon());
        ServiceClient.post("http://api.example/android/web/admin-user/update", params, new JsonHttpResponseHandlerCustom(client,"Updating user...", requestCode) {});
    }

    public void Delete(int requestCode, String user_token) {
        RequestParams params = new RequestParams();
        params.add("token", Constants.getToken());
        // Delete needs only the session token and the target account's user_token.
        params.add("user_token", user_token);
        ServiceClient.post("http://api.example/android/web/admin-user/delete", params, new JsonHttpResponseHandlerCustom(client,"Deleting user...", requestCode) {});
    }
}
