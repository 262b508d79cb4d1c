/*
 * Loads the profile for the token stored in Constants into editable fields and lets the user
 * change the password. UserService request 1 is sent when the view is created and returns an
 * "info" object; request 2 sends the old and new passwords. OnSuccess and OnError both branch on
 * these two codes. The checkbox only toggles whether the password inputs are visible, and the
 * button sends nothing unless it is checked and both password fields are filled.
 */
package com.bellalor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalor.R;
import com.bellalor.iMyFragment;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.UserService;
import com.bellalor.utils.Constants;
import com.bellalor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements iMyFragment, IRestClientCallback {

    private EditText txt_nama, txt_alamat, txt_email1, txt_email2, txt_zonawaktu, txt_passlama, txt_passbaru;
    private Button btn_update_profile;
    private TextView lblpasslama, lblpassbaru;
    private LinearLayout lnpasslama, lnpassbaru;
    private CheckBox checkSetPass;
    /**
     * Created with this fragment as its callback, so both requests report back through OnSuccess
     * and OnError.
     */
    private UserService restClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        restClient = new UserService(this);
        txt_nama = (EditText)view.findViewById(R.id.txt_nama);
        txt_alamat = (EditText)view.findViewById(R.id.txt_alamat);
        txt_email1 = (EditText)view.findViewById(R.id.txt_email1);
        txt_email2 = (EditText)view.findViewById(R.id.txt_email2);
        txt_zonawaktu = (EditText)view.findViewById(R.id.txt_zonawaktu);
        txt_passlama = (EditText)view.findViewById(R.id.txt_passlama);
        txt_passbaru = (EditText)view.findViewById(R.id.txt_passbaru);
        lblpasslama = (TextView)view.findViewById(R.id.lblpasslama);
        lblpassbaru = (TextView)view.findViewById(R.id.lblpassbaru);
        lnpasslama = (LinearLayout)view.findViewById(R.id.lnpasslama);
        lnpassbaru = (LinearLayout)view.findViewById(R.id.lnpassbaru);
        checkSetPass = (CheckBox)view.findViewById(R.id.checkSetPass);
        // Shows the labels and rows of both password inputs together, or collapses all four with
        // GONE so they take no space.
        checkSetPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    lblpasslama.setVisibility(View.VISIBLE);
                    lblpassbaru.setVisibility(View.VISIBLE);
                    lnpasslama.setVisibility(View.VISIBLE);
                    lnpassbaru.setVisibility(View.VISIBLE);
                }
                else{
                    lblpasslama.setVisibility(View.GONE);
                    lblpassbaru.setVisibility(View.GONE);
                    lnpasslama.setVisibility(View.GONE);
                    lnpassbaru.setVisibility(View.GONE);
                }
            }
        });

        // Sent before the button listener exists; the reply arrives in OnSuccess with code 1.
        restClient.Profile(1, Constants.getToken());

        btn_update_profile = (Button)view.findViewById(R.id.btn_update_profile);
        btn_update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two passwords are sent. Edits to name, address, emails and time zone
                // are not read by this handler.
                if(checkSetPass.isChecked() && !Utils.isEmpty(txt_passlama) && !Utils.isEmpty(txt_passbaru)){
                    restClient.ChangePassword(2, txt_passlama.getText().toString(), txt_passbaru.getText().toString());
                }
                else{
                    Utils.showToast(getActivity(), "Isi data password untuk melakukan perubahan data");
                }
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
        return false;
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {
        if(requestCode == 1){
            try{
                JSONObject obj = new JSONObject(data.toString()).getJSONObject("info");
                txt_nama.setText(obj.getString("nama"));
                txt_alamat.setText(obj.getString("alamat"));
                txt_email1.setText(obj.getString("alarm_email_1"));
                txt_email2.setText(obj.getString("alarm_email_2"));
                txt_zonawaktu.setText(obj.getString("zona_waktu"));
                // Loading the profile always empties both password fields, so a reload discards
                // any typed passwords.
                txt_passlama.setText("");
                txt_passbaru.setText("");
            }
            catch (JSONException e){
                // A parse failure is only printed, and the fields keep their previous contents.
                e.printStackTrace();
            }
        }
        else if(requestCode == 2){
            try{
                JSONObject response = new JSONObject(data.toString());
                // A status of "OK" means the password changed; any other status is shown as
                // received after "Gagal: ".
                if(response.getString("status").equals("OK")){
                    txt_passlama.setText("");
                    txt_passbaru.setText("");
                    Utils.showToast(getActivity(), "Password berhasil diganti");
                }
                else{
                    Utils.showToast(getActivity(), "Gagal: " + response.getString("status"));
                }
            }
            catch (JSONException e){
                // A reply without a "status" key, or one that is not JSON, is only printed and
                // shows no toast.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        // Code 1 shows a fixed message, while code 2 adds the error text passed in by the service.
        if(requestCode == 1){
            Utils.showToast(getActivity(), "Gagal mengambil data profile");
        }
        else if(requestCode == 2){
            Utils.showToast(getActivity(), "Gagal: " + error);
        }
    }

    @Override
    public Activity GetActivity() {
        return getActivity();
    }
}
