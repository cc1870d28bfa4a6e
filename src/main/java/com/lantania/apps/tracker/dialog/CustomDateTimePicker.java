/*
 * Lets the user pick a date and a 12-hour time and writes them into one JSON record shown in a
 * list. setOnDateTimeChangeListener must hand over the array, the record's position and the
 * adapter before OK is pressed. onCreate binds the pickers and button; onClick builds a dd/MM/yyyy
 * date and a one-hour range, stores both under keys chosen by App.getSCH(), refreshes the adapter
 * and closes the dialog.
 */
package com.lantania.apps.tracker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDateTimePicker extends Dialog implements android.view.View.OnClickListener {

    public DatePicker dpicker;

    public TimePicker tpicker;
    /**
     * onClick edits the object at position in place, so the caller sees the change through its own
     * reference to this array.
     */
    private JSONArray jsonArray;
    private int position;
    private BaseAdapter adapter;
    private SimpleDateFormat dateFormatter1,dateFormatter;

    public CustomDateTimePicker(Context context) {
        super(context);
    }

    public void setOnDateTimeChangeListener(JSONArray jsonArray, int position,BaseAdapter adapter) {
        this.jsonArray = jsonArray;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The no-title feature has to be requested before setContentView; any failure in this
            // setup is only logged.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.dialog_date_time);

            Button btn_ok = (Button) findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            dpicker = (DatePicker) findViewById(R.id.date_picker);
            tpicker = (TimePicker) findViewById(R.id.time_picker);
            tpicker.setIs24HourView(false);
            dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            dateFormatter1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
        } catch (Exception e) {
            Log.e(App.TAG, "CustomDateTimePicker.onCreate : " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {


        try {
            String StrDay = String.valueOf(dpicker.getDayOfMonth()).toString();

            // DatePicker months are zero-based, so January (0) becomes "1".
            String StrMonth = String.valueOf((dpicker.getMonth()+1)).toString();

            String StrYear = String.valueOf(dpicker.getYear()).toString();

            int hourOfDay = tpicker.getCurrentHour();

            // end of the one-hour slot, wrapping past midnight
            int hourOfDay1 = (tpicker.getCurrentHour()+1) % 24;

            int minute = tpicker.getCurrentMinute();

            boolean isPM = (hourOfDay >= 12);
            String strRetP = null;
            String strRetL = null;
            boolean isPM1 = (hourOfDay1 >= 12);


            // Zero-pads day and month, e.g. 7 becomes "07".
            if(Integer.parseInt(StrDay)<10)
            {
                StrDay="0"+StrDay;
            }

            if(Integer.parseInt(StrMonth)<10)
            {
                StrMonth="0"+StrMonth;
            }


            // Converts to 12-hour form with a dot separator: hour 0 gives "12.xx AM", 12 gives
            // "12.xx PM"; for 23:05 the end hour wraps to 0, giving "11.05 PM-12.05 AM".
            strRetP = String.format("%02d.%02d %s", (hourOfDay == 12 || hourOfDay == 0) ? 12 : hourOfDay % 12, minute, isPM ? "PM" : "AM");
            strRetL = String.format("%02d.%02d %s", (hourOfDay1 == 12 || hourOfDay1 == 0) ? 12 : hourOfDay1 % 12, minute, isPM1 ? "PM" : "AM");

            JSONObject jobj = jsonArray.getJSONObject(position);
            // ENR and TRG records use different key spellings; for any other value nothing is
            // stored, but the adapter is still notified.
            if ("ENR".equals(App.getSCH())){
                jobj.put("Actiondate", StrDay + "/" + StrMonth + "/" + StrYear);
                jobj.put("VisitTime", strRetP + "-" + strRetL);
            } else if ("TRG".equals(App.getSCH())) {
                jobj.put("ActionDate", StrDay + "/" + StrMonth + "/" + StrYear);
                jobj.put("Visit_Time", strRetP + "-" + strRetL);
            }
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            Log.e(App.TAG, "CustomDateTimePicker.onClick : " + e.toString());
        }

        // Reached after the catch, so the dialog closes even when the JSON update fails.
        dismiss();

    }

}
