/*
 * Admin screen that lists vehicles fetched from the server and lets the user edit or delete one.
 * The rest client sends its replies to OnSuccess and OnError, which tell them apart by request
 * code: 1 for the list and 2 for a delete. A list reply refills kendaraans, sorts it, shows it
 * through populateData and loads the vehicle names into the search field's suggestions. Row clicks
 * and suggestion picks both lead to itemKendaraanOnClick, while the menu re-sorts copies of the
 * list on screen. The item dialog either opens EditKendaraanFragment with the vehicle's fields or
 * confirms a delete, and a delete answered with OK triggers a fresh list request.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonFloat;
import com.bellalor.R;
import com.bellalor.adapter.AKendaraanAdapter;
import com.bellalor.iMyFragment;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.AKendaraan;
import com.bellalor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListKendaraanFragment extends Fragment implements iMyFragment,
		IRestClientCallback {
	private ImageButton btn_search;
	private LinearLayout ln_search;
	private AutoCompleteTextView ak_et_search;
	private ListView list;
	private TextView empty;
	/**
	 * Built in onCreateView with this fragment as its callback, so the replies to List and Delete
	 * arrive in OnSuccess or OnError.
	 */
	private AKendaraan restClient;
	private AKendaraanAdapter adapter;
	String namaMobil[];
	private boolean isSearchOpened = false;
	private boolean hasSearched = false;
	/**
	 * Master list in its natural sort order. Only OnSuccess reorders it, and the menu sorts work
	 * on copies, so the suggestion lookup always searches this order.
	 */
	List<com.bellalor.model.AKendaraan> kendaraans = new ArrayList<com.bellalor.model.AKendaraan>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_list_kendaraan, container, false);
		restClient = new AKendaraan(this);
		list = (ListView) root
				.findViewById(R.id.listKendaraanAdmin);
		empty = (TextView) root
				.findViewById(R.id.emptyKendaraan);
		ln_search = (LinearLayout) root
				.findViewById(R.id.ln_search);
		ak_et_search = (AutoCompleteTextView) root
				.findViewById(R.id.ak_et_search);
		btn_search = (ImageButton) root
				.findViewById(R.id.ak_btn_search);
		// The button inside the search bar closes it: the bar is hidden and the typed text is
		// cleared, which also drops any open suggestions.
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ln_search.setVisibility(View.GONE);
				ak_et_search.setText("");
			}
		});
		ak_et_search.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the position is within the filtered suggestions, so look up the chosen name
				int index = position;
				String selected = String.valueOf(parent.getItemAtPosition(position));
				// The first exact name match wins, so with duplicate names the dialog always opens
				// the earliest one in kendaraans. If nothing matches, index stays at the suggestion
				// position.
				for (int i = 0; i < kendaraans.size(); i++) {
					if (selected.equals(kendaraans.get(i).getNama())) {
						index = i;
						break;
					}
				}
				itemKendaraanOnClick(kendaraans, index);
			}
		});

		// onResume also calls List(1), so the first display sends two list requests. OnSuccess
		// clears kendaraans before refilling, so the replies don't pile up duplicates.
		restClient.List(1);
		// The floating add button swaps frame_container to CreateKendaraanFragment.
		ButtonFloat btn_addkendaraan = (ButtonFloat) root
				.findViewById(R.id.btn_addkendaraan);
		btn_addkendaraan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.NavigateToFragment(getActivity()
						.getSupportFragmentManager(), R.id.frame_container,
						new CreateKendaraanFragment());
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
		// Clearing first drops items that the activity or earlier fragments put in the menu, so
		// only menu_main's items remain.
		menu.clear();
		inflater.inflate(R.menu.menu_main, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Items are picked by position, so this relies on menu_main's order: the fifth item is
		// hidden and the fourth is retitled "Sort By Owner".
		MenuItem item1 = menu.getItem(4);
		item1.setVisible(false);
		MenuItem item = menu.getItem(3);
		item.setTitle("Sort By Owner");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only shows the search bar; suggestions come from the adapter that OnSuccess set.
		case R.id.action_search:
			ln_search.setVisibility(View.VISIBLE);
			isSearchOpened = true;
			break;
		case R.id.sort_by_name:
			// The sort runs on a copy so kendaraans keeps its order. String.compareTo is
			// case-sensitive, so "Zebra" sorts before "avanza" because 'Z' (90) is below 'a' (97).
			List<com.bellalor.model.AKendaraan> sortedByName = new ArrayList<com.bellalor.model.AKendaraan>(
					kendaraans);
			Collections.sort(sortedByName,
					new Comparator<com.bellalor.model.AKendaraan>() {

						@Override
						public int compare(com.bellalor.model.AKendaraan p1, com.bellalor.model.AKendaraan p2) {
							return p1.getNama().compareTo(p2.getNama());
						}
					});
			populateData(sortedByName);
			break;
		// On this screen the username sort item orders vehicles by owner name, again on a copy.
		case R.id.sort_by_username:
			List<com.bellalor.model.AKendaraan> sortedByOwner = new ArrayList<com.bellalor.model.AKendaraan>(
					kendaraans);
			Collections.sort(sortedByOwner,
					new Comparator<com.bellalor.model.AKendaraan>() {

						@Override
						public int compare(com.bellalor.model.AKendaraan p1, com.bellalor.model.AKendaraan p2) {
							return p1.getOwner_nama().compareTo(
									p2.getOwner_nama());
						}
					});
			populateData(sortedByOwner);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows listKendaraan and binds clicks to that same list, so a click position maps into the
	 * order on screen, sorted or not. An empty list shows the empty view and no rows.
	 */
	private void populateData(final List<com.bellalor.model.AKendaraan> listKendaraan) {
		// A new adapter is made on every call, so an empty reply replaces the old rows instead of
		// leaving them on screen.
		adapter = new AKendaraanAdapter(getActivity(), listKendaraan);
		if (!listKendaraan.isEmpty()) {
			empty.setVisibility(View.GONE);
			list.setAdapter(adapter);
			// The listener is set only when there are rows. In the empty branch an older listener
			// may stay, but the adapter has no rows to click.
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					itemKendaraanOnClick(listKendaraan, position);
				}
			});
		} else {
			empty.setVisibility(View.VISIBLE);
			list.setAdapter(adapter);
		}
	}

	/**
	 * Request code 2 sends the server's answer to the delete branch of OnSuccess.
	 */
	void hapusItem(String token) {
		restClient.Delete(2, token);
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
		// A list reply must be a JSON object holding a "car_array" array, and each element is
		// turned into a model through fromJSONData.
		if (requestCode == 1) {
			try {
				JSONObject response = new JSONObject(data.toString());
				// iterate all data recieved and assign to object
				JSONArray car_array = response.getJSONArray("car_array");
				// add car name (nama) to string array
				List<String> namaMobil = new ArrayList<String>();
				kendaraans.clear();
				for (int i = 0; i < car_array.length(); i++) {
					kendaraans.add(com.bellalor.model.AKendaraan.fromJSONData(car_array
							.getJSONObject(i)));
				}
				// Sort before collecting names so the suggestions follow the same order as kendaraans.
				Collections.sort(kendaraans);
				for (int i = 0; i < kendaraans.size(); i++) {
					namaMobil.add(kendaraans.get(i).getNama());
				}
				// and assign string array to autocomplete
				populateData(kendaraans);
				// This local adapter only feeds the search suggestions. The adapter field keeps
				// the list's adapter from populateData.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(),
						android.R.layout.simple_dropdown_item_1line, namaMobil);
				ak_et_search.setAdapter(adapter);
			}
			catch (JSONException e) {
				// A malformed reply only prints the stack trace. No message is shown and OnError
				// is not called.
				e.printStackTrace();
			}
		}
		else if (requestCode == 2) {
			JSONObject response;
			// Only the status string is checked. A successful delete refetches the list.
			try {
				response = new JSONObject(data.toString());
				// The status must equal "OK" exactly. Any other value, for example "FAILED", is
				// shown as "Gagal: FAILED" and the list is not refetched.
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
	public void onResume() {
		super.onResume();
		// Every resume sends a list request, including the return from the create or edit screen,
		// so changes made there show up.
		restClient.List(1);
	}

	@Override
	public void OnError(int requestCode, String error) {
		// Failures of both request codes are only logged, and the screen keeps whatever it last
		// showed.
		Log.e("ERROR", "requestCode:" + requestCode + " Error:" + error);
	}

	@Override
	public Activity GetActivity() {
		// Hands the host activity to the rest client through IRestClientCallback. It is null while
		// the fragment is detached.
		return getActivity();
	}

	/**
	 * position is an index into listKendaraan, the list the click came from. The dialog is titled
	 * with that vehicle's name and offers the two options below.
	 */
	void itemKendaraanOnClick(final List<com.bellalor.model.AKendaraan> listKendaraan, final int position) {
		String opsiItem[] = new String[]{
                "Ubah",
                "Hapus"
        };
        new MaterialDialog.Builder(getActivity())
                .title(listKendaraan.get(position).getNama())
                .items(opsiItem)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is the option's index: 0 is "Ubah" (edit), and any other value is
                        // "Hapus" (delete).
                        if(which == 0) {
                            Bundle args = new Bundle();
                            // Every field goes in as a string under a fixed key, and the edit
                            // fragment has to read these same keys.
                            args.putString("car_token", listKendaraan.get(position).getToken());
                            args.putString("nama", listKendaraan.get(position).getNama());
                            args.putString("model", listKendaraan.get(position).getModel());
                            args.putString("no_telepon", listKendaraan.get(position).getNo_telepon());
                            args.putString("marker", listKendaraan.get(position).getMarker());
                            args.putString("masa_garansi_start", listKendaraan.get(position).getMasa_garansi_start());
                            args.putString("masa_garansi_stop", listKendaraan.get(position).getMasa_garansi_stop());
                            args.putString("batas_kecepatan", listKendaraan.get(position).getBatas_kecepatan());
                            args.putString("nama_driver", listKendaraan.get(position).getNama_driver());
                            args.putString("digital_io", listKendaraan.get(position).getDigital_io());
                            args.putString("odometer", listKendaraan.get(position).getOdometer());
                            args.putString("owner_nama", listKendaraan.get(position).getOwner_nama());
                            EditKendaraanFragment newFragment = new EditKendaraanFragment();
                            newFragment.setArguments(args);
                            Utils.NavigateToFragment(getActivity()
                                    .getSupportFragmentManager(), R.id.frame_container,
                                    newFragment);
                        } else {
                        	// The delete needs a second confirmation. Only the positive button
                        	// sends the request, and "Batal" just closes the dialog.
                        	new MaterialDialog.Builder(getActivity())
                    		.title("Konfirmasi")
                            .content("Apakah Anda yakin untuk menghapus data ini?")
                            .positiveText("Setuju")
                            .negativeText("Batal")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // do delete
                                    hapusItem(listKendaraan.get(position).getToken());
                                }
                            })
                            .show();
                        }
                    }
                })
                .show();
	}
}
