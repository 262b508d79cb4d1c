/*
 * Builds a form for creating a user and sends it through an AUser client. onCreateView hides the
 * layout's token row and field, loads three fixed role names into a spinner and attaches a click
 * handler to the submit button. That handler requires all six text fields, fills a
 * com.bellalor.model.AUser object and calls Create with request code 1, passing the password
 * separately. OnSuccess parses the response as JSON and shows its status, and OnError shows the
 * error text.
 */
package com.bellalor.fragments.admin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellalor.R;
import com.bellalor.iMyFragment;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.AUser;
import com.bellalor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserFragment extends Fragment implements iMyFragment, IRestClientCallback {

    private EditText txt_iu_nama, txt_iu_username, txt_iu_password,
            edit_iu_email1, edit_iu_email2, edit_iu_nohp, txt_iu_usertoken;
    private Spinner spinner_iu_hakakses;
    /**
     * Created with this fragment as its callback, so results arrive in OnSuccess and OnError
     * below.
     */
    private AUser restClient;
    private Button btn_update_user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_edit_user, container, false);

        restClient = new AUser(this);

        // The shared layout's token row, label and input are hidden because a new user has no
        // token yet.
        final LinearLayout ln_usertoken = (LinearLayout) view.findViewById(R.id.ln_usertoken);
        ln_usertoken.setVisibility(View.GONE);

        final TextView txt_usertoken = (TextView) view.findViewById(R.id.txt_usertoken);
        txt_usertoken.setVisibility(View.GONE);

        txt_iu_usertoken = (EditText) view.findViewById(R.id.txt_iu_usertoken);
        txt_iu_usertoken.setVisibility(View.GONE);

        txt_iu_nama = (EditText) view.findViewById(R.id.txt_iu_nama);

        txt_iu_username = (EditText) view.findViewById(R.id.txt_iu_username);

        txt_iu_password = (EditText) view.findViewById(R.id.txt_iu_password);

        edit_iu_email1 = (EditText) view.findViewById(R.id.edit_iu_email1);

        edit_iu_email2 = (EditText) view.findViewById(R.id.edit_iu_email2);

        edit_iu_nohp = (EditText) view.findViewById(R.id.edit_iu_nohp);

        btn_update_user = (Button) view.findViewById(R.id.btn_update_user);
        btn_update_user.setText("Tambahkan");

        spinner_iu_hakakses = (Spinner) view.findViewById(R.id.spinner_iu_hakakses);

        // The array order decides the level that is sent: position plus one, so admin is "1", user
        // is "2" and demo is "3".
        String[] hakAkses = {"admin", "user", "demo"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getActivity(),
                android.R.layout.simple_spinner_item, hakAkses);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_iu_hakakses.setAdapter(dataAdapter);

        btn_update_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any empty field of the six stops the request with a toast; nothing is sent.
                if (Utils.isEmpty(txt_iu_nama) || Utils.isEmpty(txt_iu_username)
                        || Utils.isEmpty(txt_iu_password) || Utils.isEmpty(edit_iu_email1) || Utils.isEmpty(edit_iu_email2)
                        ||Utils.isEmpty(edit_iu_nohp)) {
                    Utils.showToast(CreateUserFragment.this.getActivity(), "Data tidak lengkap, isi semua kolom data");
                    return;
                }

                com.bellalor.model.AUser user = new com.bellalor.model.AUser();
                user.setUsername(txt_iu_username.getText().toString());
                user.setNama(txt_iu_nama.getText().toString());
                user.setEmail(edit_iu_email1.getText().toString());
                user.setAlamat(edit_iu_email2.getText().toString());
                user.setNo_telepon(edit_iu_nohp.getText().toString());
                // Converts the spinner position to the one-based level described at the role
                // array.
                user.setLevel(String.valueOf(spinner_iu_hakakses.getSelectedItemPosition() + 1));

                // The password is not set on the model; it goes to Create as its own argument.
                restClient.Create(1, user, txt_iu_password.getText().toString());
            }
        });
        return view;
    }

    @Override
    public boolean isAllowBackPressed() {
        return true;
    }

    @Override
    public boolean hideDrawer() {
        return true;
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {
        switch (requestCode){
            case 1:
                try {
                    // Expects the response text to be a JSON object with a "status" string; "OK"
                    // gives the success toast, and any other value is shown as-is.
                    JSONObject response = new JSONObject(data.toString());
                    if (response.getString("status").equals("OK")){
                        Utils.showToast(this.getActivity(), "User berhasil dibuat");
                    }else{
                        Utils.showToast(this.getActivity(), response.getString("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        switch (requestCode){
            case 1:
                // Only request code 1 is handled; the error text follows a "Gagal: " prefix.
                Utils.showToast(this.getActivity(), "Gagal: " + error);
                break;
            default:
                break;
        }
    }

    @Override
    public Activity GetActivity() {
        return this.getActivity();
    }
}
