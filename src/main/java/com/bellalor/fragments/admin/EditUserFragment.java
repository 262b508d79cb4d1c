/*
 * Lets an admin edit one user account. onCreateView fills the form from the fragment arguments,
 * maps the numeric "hak_akses" level onto a fixed four-entry access spinner, and attaches a click
 * handler to the update button. The handler sends the edited fields, the level and the password
 * field through the AUser client with request code 1. The JSON reply comes back in OnSuccess,
 * whose "status" decides between the success and failure toast.
 */
package com.bellalor.fragments.admin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bellalor.R;
import com.bellalor.iMyFragment;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.AUser;
import com.bellalor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserFragment extends Fragment implements iMyFragment, IRestClientCallback {

	private AUser restClient;
	private EditText txt_iu_usertoken, txt_iu_nama, txt_iu_username,txt_iu_password, edit_iu_email1, edit_iu_email2, edit_iu_nohp;
	private Button btn_update_user;
	private Spinner spinner_iu_hakakses;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_edit_user, container, false);

		restClient = new AUser(this);

		txt_iu_usertoken = (EditText) view.findViewById(R.id.txt_iu_usertoken);
		txt_iu_nama = (EditText) view.findViewById(R.id.txt_iu_nama);
		txt_iu_username = (EditText) view.findViewById(R.id.txt_iu_username);
		txt_iu_password = (EditText) view.findViewById(R.id.txt_iu_password);
		edit_iu_email1 = (EditText) view.findViewById(R.id.edit_iu_email1);
		edit_iu_email2 = (EditText) view.findViewById(R.id.edit_iu_email2);
		edit_iu_nohp = (EditText) view.findViewById(R.id.edit_iu_nohp);

		if (getArguments() != null) {
			txt_iu_usertoken.setText(getArguments().getString("user_token"));
			txt_iu_nama.setText(getArguments().getString("nama"));
			txt_iu_username.setText((getArguments().getString("username")));
			// The password field always starts empty, whatever the arguments hold; its text is
			// passed to Update as a separate argument rather than set on the user object.
			txt_iu_password.setText("");
			edit_iu_email1.setText(getArguments().getString("email"));
			// The second email field holds the "alamat" value both ways: it is filled from that
			// key here and saved back with setAlamat below.
			edit_iu_email2.setText(getArguments().getString("alamat"));
			edit_iu_nohp.setText(getArguments().getString("no_telepon"));
		}

		spinner_iu_hakakses = (Spinner) view.findViewById(R.id.spinner_iu_hakakses);
		// Order matters: position + 1 is the level sent and stored, so reordering or inserting
		// entries changes every user's level mapping.
		String[] tipeHakAkses = {"admin", "user", "demo", "unknown"};

		ArrayAdapter<String> dataAdapter;

		dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, tipeHakAkses);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_iu_hakakses.setAdapter(dataAdapter);

		// "hak_akses" must be a numeric level from 1 to 4, shown at position level - 1; a
		// non-numeric value throws NumberFormatException.
		if(getArguments() != null && getArguments().getString("hak_akses") != null) {
			Log.d("HAK AKSES", getArguments().getString("hak_akses"));
			spinner_iu_hakakses.setSelection(Integer.parseInt(getArguments().getString("hak_akses")) - 1);
		}

		btn_update_user = (Button) view.findViewById(R.id.btn_update_user);
		btn_update_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the token and username fields are required; the other fields may be sent
				// empty.
				if (!Utils.isEmpty((txt_iu_usertoken)) && !Utils.isEmpty((txt_iu_username))) {
					com.bellalor.model.AUser mUser = new com.bellalor.model.AUser();
					// The token sent comes from the arguments, not the on-screen token field.
					// Editing that field only affects the empty check above, and this line needs
					// arguments to be present.
					mUser.setToken(getArguments().getString("user_token"));
					mUser.setNama(txt_iu_nama.getText().toString());
					mUser.setUsername(txt_iu_username.getText().toString());
					mUser.setEmail(edit_iu_email1.getText().toString());
					mUser.setAlamat(edit_iu_email2.getText().toString());
					mUser.setNo_telepon(edit_iu_nohp.getText().toString());
					// Position 0 is level "1" (admin), position 2 level "3".
					mUser.setLevel(String.valueOf(spinner_iu_hakakses.getSelectedItemPosition() + 1));

					restClient.Update(1, mUser, txt_iu_password.getText().toString());
				} else {
					Utils.showToast(getActivity(), "Isi semua kolom data");
				}
			}
		});

		setHasOptionsMenu(true);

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
		if (requestCode == 1) {
			try {
				// The reply is parsed as JSON from data.toString(). Any "status" other than "OK"
				// is shown to the user as the failure reason. A reply that is not valid JSON or
				// lacks "status" only prints a stack trace and shows no toast.
				JSONObject jObj = new JSONObject(data.toString());
				if(!jObj.getString("status").equals("OK")) Utils.showToast(getActivity(), "Gagal: " + jObj.getString("status"));
				else Utils.showToast(getActivity(), "Berhasil memperbarui data user");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void OnError(int requestCode, String error) {
		if (requestCode == 1) {
			Utils.showToast(getActivity(), "Gagal:" + error);
			Log.e("UPDATE USER", error);
		}
	}

	@Override
	public Activity GetActivity() {
		return getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		// Clears the menu passed in before inflating, so only the refresh menu's items remain.
		inflater.inflate(R.menu.menu_refresh, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is read but ignored; every selection falls through to the default handling.
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
}
