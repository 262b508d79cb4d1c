/*
 * Builds a form for entering a new record and sends it to the server through an AKendaraan client.
 * onCreateView inflates the layout, hides its token row, fills the model spinner and wires date
 * and time pickers that store their picks in four string fields. Tapping the add button checks the
 * required inputs, copies every input into a com.bellalor.model.AKendaraan object and calls Create
 * with request code 1. The client reports back through OnSuccess or OnError, which show a toast
 * only for that code.
 */
package com.bellalor.fragments.admin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class CreateKendaraanFragment extends Fragment implements iMyFragment, IRestClientCallback, View.OnClickListener {

    /**
     * Built with this fragment as its callback, so results of Create come back to OnSuccess and
     * OnError.
     */
    private AKendaraan restClient;
    private EditText txt_iak_nama, txt_iak_notelepon, txt_iak_owner, txt_iak_driver, txt_iak_kecepatan, txt_iak_odometer;
    private Button btn_update_kendaraan, btn_time_start, btn_date_start, btn_time_stop, btn_date_stop;
    private RadioGroup rad_iak_marker, rad_iak_digital_io;
    private Spinner spinner_iak_model;
    private RadioButton marker_select, digital_io_select;
    /**
     * Stay null until the matching picker dialog is confirmed; cekDateTime refuses to submit while
     * any of the four is null or empty.
     */
    private String time_mulai, time_selesai, tgl_mulai, tgl_selesai;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_edit_kendaraan, container, false);

        restClient = new AKendaraan(this);

        // The layout has a token row that only applies to an existing record, so the create screen
        // hides both the row and its label.
        final LinearLayout ln_cartoken = (LinearLayout) view.findViewById(R.id.ln_cartoken);
        ln_cartoken.setVisibility(View.GONE);

        final TextView txt_cartoken = (TextView) view.findViewById(R.id.txt_cartoken);
        txt_cartoken.setVisibility(View.GONE);

        txt_iak_nama = (EditText) view.findViewById(R.id.txt_iak_nama);
        txt_iak_notelepon = (EditText) view.findViewById(R.id.txt_iak_notelepon);
        txt_iak_owner = (EditText) view.findViewById(R.id.txt_iak_owner);
        txt_iak_kecepatan = (EditText) view.findViewById(R.id.txt_iak_kecepatan);
        txt_iak_driver = (EditText) view.findViewById(R.id.txt_iak_driver);
        txt_iak_odometer = (EditText) view.findViewById(R.id.txt_iak_odometer);

        btn_update_kendaraan = (Button) view.findViewById(R.id.btn_update_kendaraan);
        btn_update_kendaraan.setOnClickListener(this);
        // Relabels the shared submit button; its clicks go to this fragment's onClick.
        btn_update_kendaraan.setText("Tambahkan");

        spinner_iak_model = (Spinner) view.findViewById(R.id.spinner_iak_model);
        spinner_iak_model.setAdapter(new modelAdapter(Constants.getModel()));

        rad_iak_marker = (RadioGroup) view.findViewById(R.id.rad_iak_marker);
        rad_iak_digital_io = (RadioGroup) view.findViewById(R.id.rad_iak_digital_io);

        // Shared by both date buttons, which the clicked view tells apart. The year, month and day
        // fields are read once, when the listener is built, so every dialog opens on the day the
        // view was created, not the day of the click.
        View.OnClickListener showDatePicker = new View.OnClickListener() {
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);
            @Override
            public void onClick(final View vv) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(CreateKendaraanFragment.this.getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        String bulan = "";
                        String tanggal = "";

                        // the picker's month is zero-based
                        if (monthOfYear + 1<10){
                            bulan = "0"+(monthOfYear + 1);
                        }else{
                            bulan = bulan + (monthOfYear + 1);
                        }

                        // Same padding for the day: 5 becomes "05", 15 stays "15".
                        if (dayOfMonth<10){
                            tanggal = "0"+dayOfMonth;
                        }else {
                            tanggal = tanggal + dayOfMonth;
                        }

                        // The button's label and the stored field get the same yyyy-MM-dd text.
                        if (vv.getId()==R.id.btn_date_start){
                            btn_date_start.setText(year+"-"+bulan+"-"+tanggal);
                            tgl_mulai = year+"-"+bulan+"-"+tanggal;
                        }
                        else if (vv.getId()==R.id.btn_date_stop){
                            btn_date_stop.setText(year+"-"+bulan+"-"+tanggal);
                            tgl_selesai = year+"-"+bulan+"-"+tanggal;
                        }
                    }
                }, year, month, day);
                datePickerDialog.show();

            }
        };

        // Serves both time buttons the same way. The dialog uses the 24-hour clock and starts at
        // the hour and minute read when the listener was built.
        View.OnClickListener showTimePicker = new View.OnClickListener() {
            Calendar now = Calendar.getInstance();
            int hourNow = now.get(Calendar.HOUR_OF_DAY);
            int minuteNow = now.get(Calendar.MINUTE);
            @Override
            public void onClick(final View vv) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(CreateKendaraanFragment.this.getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String jam = "";
                        String menit = "";

                        // Pads hour and minute and appends zero seconds, so hour 7, minute 5 gives
                        // "07:05:00".
                        if (hourOfDay<10){
                            jam = "0"+hourOfDay;
                        }else{
                            jam = jam + hourOfDay;
                        }

                        if (minute<10){
                            menit = "0"+minute;
                        }else {
                            menit = menit + minute;
                        }

                        if (vv.getId()==R.id.btn_time_start) {
                            btn_time_start.setText(jam+":"+menit+":00");
                            time_mulai = jam+":"+menit+":00";
                        }

                        else if (vv.getId()==R.id.btn_time_stop) {
                            btn_time_stop.setText(jam+":"+menit+":00");
                            time_selesai = jam+":"+menit+":00";
                        }
                    }
                }, hourNow, minuteNow, true);
                timePickerDialog.show();
            }
        };

        // The buttons are looked up after the listeners exist, which works because the listeners
        // read these fields only when a dialog is confirmed.
        btn_date_start = (Button) view.findViewById(R.id.btn_date_start);
        btn_date_start.setOnClickListener(showDatePicker);

        btn_time_start = (Button) view.findViewById(R.id.btn_time_start);
        btn_time_start.setOnClickListener(showTimePicker);

        btn_date_stop = (Button) view.findViewById(R.id.btn_date_stop);
        btn_date_stop.setOnClickListener(showDatePicker);

        btn_time_stop = (Button) view.findViewById(R.id.btn_time_stop);
        btn_time_stop.setOnClickListener(showTimePicker);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_update_kendaraan:
                // Reads the checked button of each radio group at tap time, so the current
                // selection is what gets sent.
                marker_select = (RadioButton)rad_iak_marker.findViewById(rad_iak_marker.getCheckedRadioButtonId());
                digital_io_select = (RadioButton)rad_iak_digital_io.findViewById(rad_iak_digital_io.getCheckedRadioButtonId());

                // Only name, phone, speed limit and the four picker values are required; owner,
                // driver and odometer may be empty.
                if (Utils.isEmpty(txt_iak_nama) || Utils.isEmpty(txt_iak_notelepon)
                        || Utils.isEmpty(txt_iak_kecepatan) || !cekDateTime()) {
                    Utils.showToast(this.getActivity(), "Lengkapi data");
                    return;
                }

                // Sends the id of the selected Model, not its displayed name.
                String model = ((Model)spinner_iak_model.getAdapter().getItem(spinner_iak_model.getSelectedItemPosition())).getId();

                com.bellalor.model.AKendaraan kendaraan = new com.bellalor.model.AKendaraan();
                kendaraan.setModel(model);
                kendaraan.setMarker(marker_select.getText().toString());
                kendaraan.setDigital_io(digital_io_select.getText().toString());
                kendaraan.setNama(txt_iak_nama.getText().toString());
                kendaraan.setNo_telepon(txt_iak_notelepon.getText().toString());
                kendaraan.setOwner_nama(txt_iak_owner.getText().toString());
                kendaraan.setNama_driver(txt_iak_driver.getText().toString());
                kendaraan.setOdometer(txt_iak_odometer.getText().toString());
                kendaraan.setBatas_kecepatan(txt_iak_kecepatan.getText().toString());
                // Joins the picked date and time with a space, for example a date string followed
                // by " 07:05:00".
                kendaraan.setMasa_garansi_start(tgl_mulai+" "+time_mulai);
                kendaraan.setMasa_garansi_stop(tgl_selesai+" "+time_selesai);

                // Request code 1 is the only code that OnSuccess and OnError handle.
                restClient.Create(1, kendaraan);
                break;
            default:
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
        switch (requestCode){
            case 1:
                Utils.showToast(this.getActivity(), "Berhasil membuat data kendaraan baru");
                break;
            default:
                break;
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        switch (requestCode){
            case 1:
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

    /**
     * Spinner adapter that shows each Model's name in a spinner_item row and reuses a recycled row
     * when one is given.
     */
    class modelAdapter extends BaseAdapter<Model> {

        public modelAdapter(List<Model> objects) {
            super(objects);
        }

        public View getView(int position, View view, ViewGroup parent) {

            if (view == null) {
                view = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
            }

            ((TextView) view.findViewById(R.id.text1)).setText(getItem(position).getNama());

            return view;
        }

        /**
         * Delegates to BaseAdapter, so the item count is the size of the list passed in.
         */
        public int getCount() {
            return super.getCount();
        }
    }

    /**
     * True only when both dates and both times have been picked, meaning each of the four is
     * neither null nor empty.
     */
    private boolean cekDateTime(){
        if (tgl_mulai == null || tgl_selesai == null || time_mulai == null || time_selesai == null
                || tgl_mulai.isEmpty()||tgl_selesai.isEmpty()||time_mulai.isEmpty()||time_selesai.isEmpty()){
            return false;
        }
        return true;
    }
}
