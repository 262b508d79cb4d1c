/*
 * Admin screen that lists user accounts fetched from the server and lets the user edit or delete
 * one. The rest client sends its replies to OnSuccess and OnError, which tell them apart by
 * request code: 1 for the list and 2 for a delete. A list reply refills users, sorts it and hands
 * it to populateData, which binds the rows and a click dialog. That dialog opens EditUserFragment
 * or confirms a delete, and a delete answered with OK requests the list again. The menu re-sorts
 * copies of users by name, username or address.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonFloat;
import com.bellalor.R;
import com.bellalor.adapter.UserAdapter;
import com.bellalor.iMyFragment;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.AUser;
import com.bellalor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListUserFragment extends Fragment implements iMyFragment,
		IRestClientCallback {
	private ListView list;
	private TextView empty;
	private UserAdapter adapter;
	/**
	 * Built in onCreateView with this fragment as its callback, so every reply comes back to
	 * OnSuccess or OnError.
	 */
	private AUser restClient;
	private ViewGroup root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(
				R.layout.fragment_list_user, container, false);
		restClient = new AUser(this);
		list = (ListView) root.findViewById(R.id.listUser);
		empty = (TextView) root.findViewById(R.id.empty);
		// The list is requested here, once per view creation, and again after a delete. This
		// fragment has no onResume refresh.
		restClient.List(1);
		// The floating add button swaps frame_container to CreateUserFragment.
		ButtonFloat btn_adduser = (ButtonFloat) root
				.findViewById(R.id.btn_adduser);
		btn_adduser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.NavigateToFragment(getActivity()
						.getSupportFragmentManager(), R.id.frame_container,
						new CreateUserFragment());
			}
		});
		this.setHasOptionsMenu(true);
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first removes items added by others before menu_main is inflated.
		menu.clear();
		inflater.inflate(R.menu.menu_main, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Each menu sort copies users, so the master list keeps its natural order.
		// String.compareTo is case-sensitive, so "Budi" sorts before "ani".
		case R.id.sort_by_name:
			List<com.bellalor.model.AUser> sortedByNamePersons = new ArrayList<com.bellalor.model.AUser>(
					users);
			Collections.sort(sortedByNamePersons,
					new Comparator<com.bellalor.model.AUser>() {
						@Override
						public int compare(com.bellalor.model.AUser p1, com.bellalor.model.AUser p2) {
							return p1.getNama().compareTo(p2.getNama());
						}
					});
			populateData(sortedByNamePersons);
			break;
		// Orders the copy by login username instead of display name.
		case R.id.sort_by_username:
			List<com.bellalor.model.AUser> sortedByUsernamePersons = new ArrayList<com.bellalor.model.AUser>(
					users);
			Collections.sort(sortedByUsernamePersons,
					new Comparator<com.bellalor.model.AUser>() {
						@Override
						public int compare(com.bellalor.model.AUser p1, com.bellalor.model.AUser p2) {
							return p1.getUsername().compareTo(p2.getUsername());
						}
					});
			populateData(sortedByUsernamePersons);
			break;
		// Orders the copy by address text.
		case R.id.sort_by_alamat:
			List<com.bellalor.model.AUser> sortedByAddressPersons = new ArrayList<com.bellalor.model.AUser>(
					users);
			Collections.sort(sortedByAddressPersons,
					new Comparator<com.bellalor.model.AUser>() {
						@Override
						public int compare(com.bellalor.model.AUser p1, com.bellalor.model.AUser p2) {
							return p1.getAlamat().compareTo(p2.getAlamat());
						}
					});
			populateData(sortedByAddressPersons);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Master list, refilled by each list reply and kept in natural sort order.
	 */
	List<com.bellalor.model.AUser> users = new ArrayList<com.bellalor.model.AUser>();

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
				JSONObject response = new JSONObject(data.toString());
				// iterate all data recieved and assign to object
				JSONArray user_array = response.getJSONArray("user_array");
				// Clearing before adding makes a repeated reply replace the list instead of
				// appending to it.
				users.clear();
				for (int i = 0; i < user_array.length(); i++) {
					users.add(com.bellalor.model.AUser.fromJSONData(user_array.getJSONObject(i)));
				}
				// The model's own comparison sets the default order on screen.
				Collections.sort(users);
				populateData(users);
			}
			catch (JSONException e) {
				// A malformed reply goes through OnError with code 1, so it shows the same toast
				// as a failed fetch.
				e.printStackTrace();
				OnError(requestCode, e.getMessage());
			}
		}
		else if (requestCode == 2) {
			JSONObject response;
			try {
				response = new JSONObject(data.toString());
				// Only the exact status "OK" counts as success and refetches the list. Any other
				// status is shown after "Gagal: ".
				if (response.getString("status").equals("OK")) {
					Utils.showToast(getActivity(), "Berhasil menghapus data");
					restClient.List(1);
				}
				else {
					Utils.showToast(getActivity(),
							"Gagal: " + response.getString("status"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void OnError(int requestCode, String error) {
		// Code 1 shows a fixed message and logs the error text. Code 2 also puts the error text in
		// the toast. Other codes are ignored.
		if (requestCode == 1) {
			Utils.showToast(getActivity(), "Gagal mengambil data list user");
			Log.e("ERR LIST USER", error);
		}
		else if (requestCode == 2) {
			Utils.showToast(getActivity(), "Gagal menghapus: " + error);
			Log.e("ERR DEL USER", error);
		}
	}

	@Override
	public Activity GetActivity() {
		return getActivity();
	}

	/**
	 * Clicks index into listUsers, the list passed here, so positions match the order on screen.
	 * An empty list shows the empty view and no rows.
	 */
	private void populateData(final List<com.bellalor.model.AUser> listUsers) {
		// The adapter is rebuilt on every call, so an empty list clears the rows shown before.
		adapter = new UserAdapter(getActivity(), listUsers);
		if(!listUsers.isEmpty()) {
			empty.setVisibility(View.GONE);
			list.setAdapter(adapter);
			// Clicks index into listUsers, which may be users or a sorted copy. Either way
			// position matches the row on screen.
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					String opsiItem[] = new String[]{
			                "Ubah",
			                "Hapus"
			        };
			        new MaterialDialog.Builder(getActivity())
			                .title(listUsers.get(position).getNama())
			                .items(opsiItem)
			                .itemsCallback(new MaterialDialog.ListCallback() {
			                    @Override
			                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
			                        // Option 0 edits the user. Any other option asks before
			                        // deleting.
			                        if(which == 0) {
			                            Bundle args = new Bundle();
			    						// The level is stored under the key "hak_akses". The
			    						// receiving fragment reads values by these keys.
			    						args.putString("user_token", listUsers.get(position).getToken());
			    						args.putString("nama", listUsers.get(position).getNama());
			    						args.putString("username", listUsers.get(position).getUsername());
			    						args.putString("hak_akses", listUsers.get(position).getLevel());
			    						args.putString("email", listUsers.get(position).getEmail());
			    						args.putString("alamat", listUsers.get(position).getAlamat());
			    						args.putString("no_telepon", listUsers.get(position).getNo_telepon());
			    						EditUserFragment newFragment = new EditUserFragment();
			    						newFragment.setArguments(args);
			                            Utils.NavigateToFragment(getActivity()
			                                    .getSupportFragmentManager(), R.id.frame_container,
			                                    newFragment);
			                        } else {
			                        	// Only the positive button sends the delete, and "Batal"
			                        	// just closes the dialog.
			                        	new MaterialDialog.Builder(getActivity())
			                    		.title("Konfirmasi")
			                            .content("Apakah Anda yakin untuk menghapus data ini?")
			                            .positiveText("Setuju")
			                            .negativeText("Batal")
			                            .callback(new MaterialDialog.ButtonCallback() {
			                                @Override
			                                public void onPositive(MaterialDialog dialog) {
			                                    // do delete
			                                    hapusItem(listUsers.get(position).getToken());
			                                }
			                            })
			                            .show();
			                        }
			                    }
			                })
			                .show();
				}
			});
		} else {
			empty.setVisibility(View.VISIBLE);
			list.setAdapter(adapter);
		}
	}

	/**
	 * Request code 2 sends the answer to the delete branch of OnSuccess, and an error goes to the
	 * delete toast in OnError.
	 */
	void hapusItem(String token) {
		restClient.Delete(2, token);
	}
}
