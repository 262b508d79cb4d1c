/*
 * Lets an admin edit one vehicle record. onCreateView wires the form, then fills it from the
 * fragment arguments: text fields, the model spinner, the marker and digital-IO radios, and the
 * split warranty start and stop times. The four date and time picker buttons share two listeners,
 * which write into the tgl_/time_ fields. onClick checks those fields along with the form, builds
 * a vehicle model object and sends it through the AKendaraan client with request code 1. The
 * client reports back through OnSuccess or OnError with that same code.
 */
package com.bellalor.fragments.admin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bellalor.MainActivity;
import com.bellalor.R;
import com.bellalor.adapter.BaseAdapter;
import com.bellalor.iMyFragment;
import com.bellalor.model.Model;
import com.bellalor.services.IRestClientCallback;
import com.bellalor.services.modul.AKendaraan;
import com.bellalor.utils.Constants;
import com.bellalor.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class EditKendaraanFragment extends Fragment implements iMyFragment, IRestClientCallback, View.OnClickListener {
	/**
	 * Created with this fragment as callback, so results of Update return to OnSuccess and OnError
	 * here.
	 */
	private AKendaraan restClient;
	private Button btn_update_kendaraan, btn_date_start, btn_time_start, btn_date_stop, btn_time_stop;
	private EditText txt_iak_cartoken, txt_iak_nama, txt_iak_notelepon, txt_iak_owner, txt_iak_kecepatan, txt_iak_driver, txt_iak_odometer;
	private Spinner spinner_iak_model;
	private RadioGroup rad_iak_marker, rad_iak_digital_io;
	private RadioButton marker_select, digital_io_select;
	/**
	 * Warranty parts kept separately: dates as "yyyy-MM-dd" and times as "HH:mm:ss". They stay
	 * null until a picker or pickedDateTime sets them, and cekDateTime blocks the update while any
	 * is null or empty.
	 */
	private String tgl_mulai,tgl_selesai,time_mulai,time_selesai;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_edit_kendaraan, container, false);

		restClient = new AKendaraan(this);

		txt_iak_cartoken = (EditText) v.findViewById(R.id.txt_iak_cartoken);
		txt_iak_nama = (EditText) v.findViewById(R.id.txt_iak_nama);
		txt_iak_notelepon = (EditText) v.findViewById(R.id.txt_iak_notelepon);
		txt_iak_owner = (EditText) v.findViewById(R.id.txt_iak_owner);
		txt_iak_kecepatan = (EditText) v.findViewById(R.id.txt_iak_kecepatan);
		txt_iak_driver = (EditText) v.findViewById(R.id.txt_iak_driver);
		txt_iak_odometer = (EditText) v.findViewById(R.id.txt_iak_odometer);

		btn_update_kendaraan = (Button) v.findViewById(R.id.btn_update_kendaraan);
		btn_update_kendaraan.setOnClickListener(this);

		spinner_iak_model = (Spinner) v.findViewById(R.id.spinner_iak_model);
		// The spinner shows each Model's name, but onClick sends the selected Model's id, so
		// positions must line up with Constants.getModel() for selectedModel to preselect
		// correctly.
		spinner_iak_model.setAdapter(new modelAdapter(Constants.getModel()));

		rad_iak_marker = (RadioGroup) v.findViewById(R.id.rad_iak_marker);
		rad_iak_digital_io = (RadioGroup) v.findViewById(R.id.rad_iak_digital_io);

		View.OnClickListener showDatePicker = new View.OnClickListener() {
			// These fields are read once, when the listener is built in onCreateView. Each dialog
			// therefore opens at that moment's date, not at the date last picked.
			Calendar now = Calendar.getInstance();
			int year = now.get(Calendar.YEAR);
			int month = now.get(Calendar.MONTH);
			int day = now.get(Calendar.DAY_OF_MONTH);

			@Override
			public void onClick(final View vv) {

				// One dialog flow serves both date buttons; the clicked view vv, captured as
				// final, decides whether the start or stop field receives the result.
				DatePickerDialog mDatePicker=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
						String bulan = "";
						String tanggal = "";

						// DatePicker months are zero-based
						int bulanAngka = selectedmonth + 1;
						// Zero-pads month and day, so month index 2 and day 5 become "03" and
						// "05", giving "<year>-03-05".
						if (bulanAngka < 10) bulan = "0" + bulanAngka;
						else bulan += bulanAngka;
						if (selectedday < 10) tanggal = "0" + selectedday;
						else tanggal += selectedday;

						// A click from any other view updates nothing, so only the two date
						// buttons may use this listener.
						if (vv.getId() == R.id.btn_date_start) {
							btn_date_start.setText(selectedyear + "-" + bulan + "-" + tanggal);
							tgl_mulai = selectedyear + "-" + bulan + "-" + tanggal;
						} else if (vv.getId() == R.id.btn_date_stop) {
							btn_date_stop.setText(selectedyear + "-" + bulan + "-" + tanggal);
							tgl_selesai = selectedyear + "-" + bulan + "-" + tanggal;
						}
					}
				}, year, month, day);

				mDatePicker.show();
			}
		};

		View.OnClickListener showTimePicker = new View.OnClickListener() {
			Calendar now = Calendar.getInstance();
			int hourNow = now.get(Calendar.HOUR_OF_DAY);
			int minuteNow = now.get(Calendar.MINUTE);

			@Override
			public void onClick(final View vv) {
				// The last argument true opens the picker in 24-hour mode, so selectedHour ranges
				// over 0 to 23.
				TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						String jam = "";
						String menit = "";

						// Zero-pads and appends fixed seconds, so hour 9 and minute 5 become
						// "09:05:00".
						if (selectedHour < 10) jam = "0" + selectedHour;
						else jam += selectedHour;
						if (selectedMinute < 10) menit = "0" + selectedMinute;
						else menit += selectedMinute;

						if (vv.getId() == R.id.btn_time_start) {
							btn_time_start.setText(jam + ":" + menit + ":00");
							time_mulai = jam + ":" + menit + ":00";
						} else if (vv.getId() == R.id.btn_time_stop) {
							btn_time_stop.setText(jam + ":" + menit + ":00");
							time_selesai = jam + ":" + menit + ":00";
						}
					}
				}, hourNow, minuteNow, true);

				mTimePicker.show();
			}
		};

		// The buttons are looked up after the listeners are built. This works because the
		// listeners read these fields only when a dialog returns a result, not when they are
		// created.
		btn_date_start = (Button) v.findViewById(R.id.btn_date_start);
		btn_date_start.setOnClickListener(showDatePicker);
		btn_time_start = (Button) v.findViewById(R.id.btn_time_start);
		btn_time_start.setOnClickListener(showTimePicker);
		btn_date_stop = (Button) v.findViewById(R.id.btn_date_stop);
		btn_date_stop.setOnClickListener(showDatePicker);
		btn_time_stop = (Button) v.findViewById(R.id.btn_time_stop);
		btn_time_stop.setOnClickListener(showTimePicker);

		if (getArguments() != null) {
			txt_iak_cartoken.setText(getArguments().getString("car_token"));
			txt_iak_nama.setText(getArguments().getString("nama"));
			txt_iak_notelepon.setText((getArguments().getString("no_telepon")));
			txt_iak_owner.setText(getArguments().getString("owner_nama"));
			txt_iak_driver.setText(getArguments().getString("nama_driver"));
			txt_iak_odometer.setText(getArguments().getString("odometer"));
			txt_iak_kecepatan.setText(getArguments().getString("batas_kecepatan"));
			// Preselects the spinner position of the Model whose id matches the "model" argument.
			spinner_iak_model.setSelection(selectedModel());
			// A radio is preselected only when the key is present; otherwise the layout's default
			// stays checked.
			if(getArguments().getString("digital_io") != null)
				checkDigitalIO(v, getArguments().getString("digital_io"));
			if(getArguments().getString("marker") != null)
				checkMarker(v, getArguments().getString("marker"));
			// Runs after the buttons are bound, because pickedDateTime writes their labels.
			pickedDateTime(getArguments().getString("masa_garansi_start"), getArguments().getString("masa_garansi_stop"));
		}


		// Also set in onCreate.
		setHasOptionsMenu(true);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_update_kendaraan:
				// getCheckedRadioButtonId returns -1 when nothing is checked. Looking that up
				// yields null, which the condition below rejects.
				marker_select = (RadioButton) rad_iak_marker.findViewById(rad_iak_marker.getCheckedRadioButtonId());
				digital_io_select = (RadioButton) rad_iak_digital_io.findViewById(rad_iak_digital_io.getCheckedRadioButtonId());

				// Requires token, name, phone and speed limit to be filled in, all four warranty
				// parts to be set, and a choice in both radio groups. Owner, driver and odometer
				// may be left empty.
				if (!Utils.isEmpty(txt_iak_cartoken) && !Utils.isEmpty(txt_iak_nama) && !Utils.isEmpty(txt_iak_notelepon)  && !Utils.isEmpty(txt_iak_kecepatan) && cekDateTime()
						&& marker_select != null && digital_io_select != null) {
					String model = ((Model) spinner_iak_model.getAdapter().getItem(spinner_iak_model.getSelectedItemPosition())).getId();
					com.bellalor.model.AKendaraan kendaraan = new com.bellalor.model.AKendaraan();
					kendaraan.setToken(txt_iak_cartoken.getText().toString());
					kendaraan.setModel(model);
					// Marker and digital IO are sent as the checked button's visible label text,
					// not as the keys checkDigitalIO and checkMarker match on.
					kendaraan.setMarker(marker_select.getText().toString());
					kendaraan.setDigital_io(digital_io_select.getText().toString());
					kendaraan.setNama(txt_iak_nama.getText().toString());
					kendaraan.setNo_telepon(txt_iak_notelepon.getText().toString());
					kendaraan.setOwner_nama(txt_iak_owner.getText().toString());
					kendaraan.setNama_driver(txt_iak_driver.getText().toString());
					kendaraan.setOdometer(txt_iak_odometer.getText().toString());
					kendaraan.setBatas_kecepatan(txt_iak_kecepatan.getText().toString());
					// Rejoins the parts in the same "date time" shape that pickedDateTime splits,
					// for example "<date> 09:05:00".
					kendaraan.setMasa_garansi_start(tgl_mulai + " " + time_mulai);
					kendaraan.setMasa_garansi_stop(tgl_selesai + " " + time_selesai);

					// Request code 1 is the only code OnSuccess and OnError react to.
					restClient.Update(1, kendaraan);
				} else
					Utils.showToast(getActivity(),"Lengkapi data");
				break;
		}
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
			Utils.showToast(getActivity(), "Berhasil memperbarui data kendaraan");
		}
	}

	@Override
	public void OnError(int requestCode, String error) {
		if (requestCode == 1) {
			Utils.showToast(getActivity(), "Gagal: " + error);
		}
	}

	@Override
	public Activity GetActivity() {
		return getActivity();
	}

	private boolean cekDateTime() {
		// True only when all four warranty parts are non-null and non-empty.
		return !(tgl_mulai == null || tgl_selesai == null || time_mulai == null || time_selesai == null
				|| tgl_mulai.isEmpty() || tgl_selesai.isEmpty() || time_mulai.isEmpty() || time_selesai.isEmpty());
	}

	/**
	 * Spinner adapter over the Model list. Each row shows the model name in R.id.text1 of
	 * R.layout.spinner_item.
	 */
	class modelAdapter extends BaseAdapter<Model> {
		public modelAdapter(List<Model> objects) {
			super(objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new row only when convertView
			// is null. Inflation goes through MainActivity.getInstance() rather than this
			// fragment's context.
			if (convertView == null) {
				convertView = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
			}

			TextView text = (TextView) convertView.findViewById(R.id.text1);
			text.setText(getItem(position).getNama());

			return convertView;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}
	}

	/**
	 * Fills the date and time parts and their buttons from the stored "yyyy-MM-dd HH:mm:ss" warranty
	 * times, so an edit keeps them unless a picker is used again.
	 */
	private void pickedDateTime(String start, String stop) {
		// Splits on spaces and takes only the first two pieces; a value without a space leaves
		// that side unset and its buttons unchanged.
		if (start != null && start.contains(" ")) {
			String[] parts = start.split(" ");
			tgl_mulai = parts[0];
			time_mulai = parts[1];
			btn_date_start.setText(tgl_mulai);
			btn_time_start.setText(time_mulai);
		}
		if (stop != null && stop.contains(" ")) {
			String[] parts = stop.split(" ");
			tgl_selesai = parts[0];
			time_selesai = parts[1];
			btn_date_stop.setText(tgl_selesai);
			btn_time_stop.setText(time_selesai);
		}
	}

	/**
	 * Any value other than "ac" or "door" checks the no-IO button.
	 */
	private void checkDigitalIO(View v, String digital_io) {

		if (digital_io.equals("ac")) {
			digital_io_select = (RadioButton) v.findViewById(R.id.digital_io_ac);
			digital_io_select.setChecked(true);
		}
		else if (digital_io.equals("door")) {
			digital_io_select = (RadioButton) v.findViewById(R.id.digital_io_door);
			digital_io_select.setChecked(true);
		}
		else{
			digital_io_select = (RadioButton) v.findViewById(R.id.digital_io_noio);
			digital_io_select.setChecked(true);
		}
	}

	/**
	 * Any value other than "arrow" or "default" checks the minicar button.
	 */
	private void checkMarker(View v, String marker) {
		if (marker.equals("arrow")) {
			marker_select = (RadioButton) v.findViewById(R.id.marker_arrow);
			marker_select.setChecked(true);
		}
		else if (marker.equals("default")) {
			marker_select = (RadioButton) v.findViewById(R.id.marker_default);
			marker_select.setChecked(true);
		}
		else {
			marker_select = (RadioButton) v.findViewById(R.id.marker_minicar);
			marker_select.setChecked(true);
		}
	}

	private int selectedModel() {
		String model = getArguments().getString("model");
		Model selected_model = new Model();

		// Scans the whole list, so if several Models share the id, the last match wins. A null
		// "model" argument matches none.
		for (Model mdl : Constants.getModel()) {
			if(mdl.getId().equals(model)) selected_model = mdl;
		}

		return Constants.getModel().indexOf(selected_model);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears whatever items the menu already holds, so only the refresh menu's items are shown
		// while this fragment is active.
		menu.clear();
		inflater.inflate(R.menu.menu_refresh, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is read but not acted on; every selection goes to the default handling.
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
}
