/*
 * Shows a date picker and a 12-hour time picker and copies the choice into two TextViews.
 * setOnDateTimeChangeListener must supply both views before OK is pressed. onClick shows the date
 * as dd/MM/yyyy, keeps a yyyyMMdd copy in the date view's tag, shows a one-hour range such as
 * "09:30 AM-10:30 AM" in the time view, then dismisses.
 */
package com.lantania.apps.tracker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeDialogBox extends Dialog implements android.view.View.OnClickListener {

    public DatePicker dpicker;
    public TimePicker tpicker;
    private SimpleDateFormat dateFormatter1,dateFormatter;
    private TextView txtTime,txtdate;

    public DateTimeDialogBox(Context context) {
        super(context);
    }

    /**
     * This only stores the two target views; if they are not set before OK is pressed, onClick
     * fails and just logs the error.
     */
    public void setOnDateTimeChangeListener(TextView txtdate,
                                            TextView txtTime ) {
        this.txtdate = txtdate;
        this.txtTime = txtTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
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
            Log.e(App.TAG, "DateTimeDialogBox.onCreate : " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {


        try {
            String StrDay = String.valueOf(dpicker.getDayOfMonth()).toString();

            // getMonth is zero-based, hence the +1.
            String StrMonth = String.valueOf((dpicker.getMonth()+1)).toString();

            String StrYear = String.valueOf(dpicker.getYear()).toString();

            int hourOfDay = tpicker.getCurrentHour();

            // end of the one-hour slot, wrapping past midnight
            int hourOfDay1 = (tpicker.getCurrentHour() + 1) % 24;

            int minute = tpicker.getCurrentMinute();

            boolean isPM = (hourOfDay >= 12);
            String strRetP = null;
            String strRetL = null;
            boolean isPM1 = (hourOfDay1 >= 12);


            // Pads single digits so both parts are always two characters, e.g. month 3 becomes
            // "03".
            if (Integer.parseInt(StrDay) < 10) {
                StrDay = "0" + StrDay;
            }

            if (Integer.parseInt(StrMonth) < 10) {
                StrMonth = "0" + StrMonth;
            }


            // Same 12-hour mapping with a colon separator: 00:15 gives "12:15 AM" and its end hour
            // 1 gives "01:15 AM".
            strRetP = String.format("%02d:%02d %s", (hourOfDay == 12 || hourOfDay == 0) ? 12 : hourOfDay % 12,
                    minute, isPM ? "PM" : "AM");
            strRetL = String.format("%02d:%02d %s", (hourOfDay1 == 12 || hourOfDay1 == 0) ? 12 : hourOfDay1 % 12,
                    minute, isPM1 ? "PM" : "AM");

                Log.d(App.TAG, "Date time Dialog Box::AMPM:" + strRetP + "-" + strRetL);
                txtdate.setText(StrDay + "/" + StrMonth + "/" + StrYear);
                // Year, month and day are concatenated already zero-padded, so these tags compare
                // in date order as plain strings.
                txtdate.setTag(StrYear + StrMonth + StrDay);
                txtTime.setText(strRetP + "-" + strRetL);


            Log.d(App.TAG, "AMPM:" + strRetP + "-" + strRetL);


        } catch (Exception e) {
            Log.e(App.TAG, "DateTimeDialogBox.onClick : " + e.toString());
            e.printStackTrace();
        }

        // Runs after the catch, so the dialog closes whether or not the views were updated.
        dismiss();

    }

}
