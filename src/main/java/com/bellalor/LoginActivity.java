/*
 * Signs a user in through a chain of three requests on one UserService client. Login (code 1)
 * returns a token; Profile (code 2) is called with that token; ListModel (code 3) follows. Each
 * step starts only after the previous one succeeds, so a failure stops the chain. A shared bundle
 * collects the token, profile, level and model data, and the last step passes it to MainActivity
 * as the "datalogin" extra before this screen finishes.
 */
package com.bellalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.UserService;
import com.bellalor.utils.Constants;
import com.bellalor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements IRestClientCallback {
    /**
     * Set to the newest instance on each onCreate. getInstance returns null before any has been
     * created.
     */
    private static LoginActivity instance;
    public final String LOG_TAG = "LoginActivity";
    private EditText login_username, login_password;
    private UserService restClientLogin;
    /**
     * Filled step by step as the chain runs. It is recreated in onCreate, so a new screen starts
     * empty.
     */
    private Bundle bundle;
    private Button btn_login;

    public static LoginActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        instance = this;
        bundle = new Bundle();
        restClientLogin = new UserService(this);
        login_username = (EditText) findViewById(R.id.login_username);
        login_password = (EditText) findViewById(R.id.login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isEmpty(login_username) || Utils.isEmpty(login_password))
                    Utils.showToast(LoginActivity.this, "Masukkan username dan password");
                else restClientLogin.Login(1, login_username.getText().toString(), login_password.getText().toString());
            }
        });
        // In a partial login with a stored non-empty username, the name is prefilled and locked,
        // so only the password can be entered.
        if (Constants.isPartialLogin() && !Constants.getUsername().equals("")) {
            login_username.setText(Constants.getUsername());
            login_username.setEnabled(false);
        }
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {
        if (requestCode == 1) {
            Utils.showToast(this, "Login berhasil");
            try {
                JSONObject res = new JSONObject(data.toString());
                bundle.putString("token", res.getString("token"));
                restClientLogin.Profile(2, res.getString("token"));
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure goes to OnError with the same code, so the user sees that step's
                // failure message.
                OnError(requestCode, e.getMessage());
            }
        } else if (requestCode == 2) {
            Utils.log(LOG_TAG, "User Profile : " + data.toString());
            try {
                JSONObject res = new JSONObject(data.toString());
                // "info" is a JSON object; getString stores it as JSON text, while "level" is read
                // from inside it.
                bundle.putString("profile", res.getString("info"));
                bundle.putString("level", res.getJSONObject("info").getString("level"));
                restClientLogin.ListModel(3);
            } catch (JSONException e) {
                e.printStackTrace();
                OnError(requestCode, e.getMessage());
            }
        } else if (requestCode == 3) {
            // The username and partial-login flag are updated only once all three steps succeed.
            Constants.setUsername(login_username.getText().toString());
            Constants.setPartialLogin(false);
            bundle.putString("model", data.toString());
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("datalogin", bundle);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        if (requestCode == 1){
            Utils.log(LOG_TAG, "Error Login.");
            Utils.showToast(this, "Maaf, tidak dapat masuk. Mohon periksa koneksi Anda.");
        } else if (requestCode == 2) {
            Utils.showToast(this, "Gagal mendapatkan informasi user");
        } else {
            Utils.showToast(this, "Gagal mendapatkan informasi model");
        }
    }

    @Override
    public Activity GetActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the whole process is ended.
        System.exit(0);
    }
}
