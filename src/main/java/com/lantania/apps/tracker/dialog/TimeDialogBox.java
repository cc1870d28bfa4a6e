/*
 * Lets the user pick a start time and writes a short time slot into one TextView.
 * setOnDateTimeChangeListener must supply the flag and the view before OK is pressed. onClick
 * formats the start in 12-hour form, computes the end by adding 15 minutes when the flag is "1"
 * and 30 otherwise, carrying minutes past 60 into the hour, and writes "start-end", e.g. "11:50
 * AM-12:05 PM".
 */
package com.lantania.apps.tracker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeDialogBox extends Dialog implements android.view.View.OnClickListener {

    public TimePicker tpicker;
    private SimpleDateFormat dateFormatter1,dateFormatter;
    private TextView txtTime;
    private String enrolledflag;

    public TimeDialogBox(Context context) {
        super(context);
    }

    public void setOnDateTimeChangeListener(String enrolledflag,
                                            TextView txtTime ) {

        this.enrolledflag = enrolledflag;
        this.txtTime = txtTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.dialog_time);

            Button btn_ok = (Button) findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);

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

            int hourOfDay = tpicker.getCurrentHour();

            // Next hour, used as the end hour only when the added minutes carry past 60.
            int hourOfDay1 = tpicker.getCurrentHour() + 1;

            int minute = tpicker.getCurrentMinute();

            boolean isPM = (hourOfDay >= 12);
            String strRetP = null;
            String strRetL = null;

            int minute1=0;

            // slot length: 15 minutes when enrolled, 30 otherwise
            if(enrolledflag.equalsIgnoreCase("1")) {
                minute1 = tpicker.getCurrentMinute() + 15;
                Log.d(App.TAG,"enrolledflag--"+1);
            }else{
                Log.d(App.TAG,"enrolledflag--else");
                minute1 = tpicker.getCurrentMinute() + 30;
            }


            // End hour starts as the start hour; 11:50 plus 15 gives minute1 65, which becomes 5
            // with EndHours 12.
            int EndHours = hourOfDay;

            if (minute1 >= 60) {
                Log.d(App.TAG,"minute1>60");
                minute1 -= 60;
                EndHours = hourOfDay1;
            }else {
                Log.d(App.TAG,"minute1>60--else");
                EndHours = hourOfDay;
            }

            Log.d(App.TAG,"EndHours--"+EndHours);

            String AM_PM="";

            // Picks AM/PM from the 24-hour end hour; 23:45 plus 30 reaches 24, which drops to 12
            // and is labelled AM, giving "12:15 AM".
            if (EndHours < 12) {
                Log.d(App.TAG,"EndHours < 12");
                AM_PM = "AM";
            } else if (EndHours >= 24) {
                EndHours -=12;
                AM_PM = "AM";
            }else{
                Log.d(App.TAG,"EndHours < 12--else");
                AM_PM = "PM";
            }

            // PM hours 12 to 23 map to 12 and 1 to 11, so 12 becomes 0 and then 12; an AM hour of
            // 0 also shows as 12.
            if (AM_PM.equalsIgnoreCase("PM")) {
                Log.d(App.TAG,"PM");
                EndHours -= 12;
                if (EndHours == 0) {
                    Log.d(App.TAG,"EndHours-PM");
                    EndHours = 12;
                }
            }else {
                Log.d(App.TAG,"AM");
                if (EndHours == 0) {
                    Log.d(App.TAG,"EndHours-AM");
                    EndHours = 12;
                }
            }

            String strEndH = "";

            // End hour and minute are zero-padded by hand to match the %02d fields of the start
            // time.
            if (EndHours < 10) {
                Log.d(App.TAG,"EndHours<10");
                strEndH = "0" + EndHours;
            }else {
                Log.d(App.TAG,"EndHours<10--else");
                strEndH = Integer.toString(EndHours);
            }

            if(minute1 == 60)
            {
                minute1=0;
            }

            String strEndM="";

            if (minute1 < 10) {
                Log.d(App.TAG,"minute1<10");
                strEndM = "0" + minute1;
            } else {
                Log.d(App.TAG,"minute1<10--else");
                strEndM = Integer.toString(minute1);
            }

            strRetL = strEndH + ":" + strEndM + " " + AM_PM;

            // Start time uses the same 12-hour mapping as the end, with hours 0 and 12 shown as
            // 12.
            strRetP = String.format("%02d:%02d %s", (hourOfDay == 12 || hourOfDay == 0) ? 12 : hourOfDay % 12,
                    minute, isPM ? "PM" : "AM");


            Log.d(App.TAG, "Date time Dialog Box::AMPM:" + strRetP + "-" + strRetL);
            // Start and end are joined by a dash and replace the view's whole text.
            txtTime.setText(strRetP + "-" + strRetL);

            Log.d(App.TAG, "AMPM:" + strRetP + "-" + strRetL);


        } catch (Exception e) {
            Log.e(App.TAG, "DateTimeDialogBox.onClick : " + e.toString());
            e.printStackTrace();
        }

        // Reached after the catch, so the dialog closes even if onClick failed, e.g. on a null
        // flag, leaving the text unchanged.
        dismiss();

    }

}
