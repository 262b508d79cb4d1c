// Stand-in for the time range picker library (not served here): a dialog with a start and an end
// time picker that reports both when confirmed.
package me.tittojose.www.timerangepicker_library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.TimePicker;

public class TimeRangePickerDialog extends DialogFragment {
    public interface OnTimeRangeSelectedListener {
        void onTimeRangeSelected(int startHour, int startMin, int endHour, int endMin);
    }

    private OnTimeRangeSelectedListener listener;
    private boolean is24HourMode;
    private TimePicker start, end;

    public static TimeRangePickerDialog newInstance(OnTimeRangeSelectedListener listener, boolean is24HourMode) {
        TimeRangePickerDialog d = new TimeRangePickerDialog();
        d.listener = listener;
        d.is24HourMode = is24HourMode;
        return d;
    }

    public TimePicker getStartPicker() {
        return start;
    }

    public TimePicker getEndPicker() {
        return end;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        start = new TimePicker(getActivity());
        end = new TimePicker(getActivity());
        start.setIs24HourView(is24HourMode);
        end.setIs24HourView(is24HourMode);
        layout.addView(start);
        layout.addView(end);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Pilih rentang waktu")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onTimeRangeSelected(start.getHour(), start.getMinute(), end.getHour(), end.getMinute());
                    }
                })
                .setNegativeButton("Batal", null)
                .create();
    }
}
