/*
 * Builds one doctor's page from the JSON row passed as the "data" argument, then branches on
 * "FeedbackFlag". With "1" it hides the scheduling block and wires the feedback button. Otherwise
 * it hides that button and wires the date, time and save controls. Every onResume refetches the
 * meeting history for the doctor's cid in DownloadHistory and shows HistoryListAdapter or
 * NoAdapter. Saving runs validate(), which reports through the shared message field, then
 * ScheduleData posts the date tag and time text and turns the server's Status into a toast. Both
 * tasks read fields that onCreateView fills from the JSON.
 */
package com.lantania.apps.tracker.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.LoginActivity;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.adapter.HistoryListAdapter;
import com.lantania.apps.tracker.adapter.NoAdapter;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.TimeDialogBox;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One doctor's page, opened from a row of the calendar (FeedbackFlag "1") or of the doctor search
 * (FeedbackFlag "0") with that row's JSON as "data". Shows the meeting history; from the search it
 * schedules a visit, from the calendar it opens the feedback form.
 */
public class ScheduleSaveFragment extends Fragment {

    /**
     * Taken from HomeActivity's static context and used for the layout manager, the dialogs, the
     * adapters and the toasts.
     */
    public Context context;
    /**
     * Holds the reason the last validate() call failed; the save handler shows it in an alert.
     */
    protected String message = "";
    /**
     * strData is kept as raw JSON so it can be forwarded unchanged. strCID keys both the history
     * request and the visit, and strDocID goes only into the visit. Any key the parse never
     * reaches stays "".
     */
    private String strData = "", strCID = "", strDocID = "", strEnrolled = "", strAddress = "";
    private TextView txtDname, txtDpost, txtDaddress, txtSchDate, txtSchTime;
    private RecyclerView historyList;
    /**
     * dateFormatter builds the dd/MM/yyyy label the user sees; dateFormatter1 builds the yyyyMMdd
     * value sent as actdate.
     */
    private SimpleDateFormat dateFormatter, dateFormatter1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.schedule_save_fragment, container, false);
            context = HomeActivity.context;
            txtDname = (TextView) rootView.findViewById(R.id.sdocname);
            txtDpost = (TextView) rootView.findViewById(R.id.sspeciality);
            txtDaddress = (TextView) rootView.findViewById(R.id.scity);
            txtSchDate = (TextView) rootView.findViewById(R.id.txtschdate);
            txtSchTime = (TextView) rootView.findViewById(R.id.txtschtime);
            Button btnSave = (Button) rootView.findViewById(R.id.btnschsave);
            Button btnFeedback = (Button) rootView.findViewById(R.id.btnfeedback);
            historyList = (RecyclerView) rootView.findViewById(R.id.historylist);
            historyList.setLayoutManager(new LinearLayoutManager(context));
            dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            dateFormatter1 = new SimpleDateFormat("yyyyMMdd", Locale.US);

            // If the arguments or any of the five JSON keys are missing, the exception is caught
            // below. The remaining setup is skipped and the partly wired view is still returned.
            Bundle extras = getArguments();
            strData = extras.getString("data");
            JSONObject jobj = new JSONObject(strData);
            txtDname.setText(jobj.getString("DoctorName"));
            txtDpost.setText(jobj.getString("speciality"));
            strAddress = jobj.getString("city");
            txtDaddress.setText(strAddress);
            strCID = jobj.getString("cid");
            strDocID = jobj.getString("docid");
            strEnrolled = jobj.getString("enrolled");

            // Only the exact string "1" selects the calendar path; any other value, such as the
            // search's "0", sets up scheduling.
            if (extras.getString("FeedbackFlag").equals("1")) {
                rootView.findViewById(R.id.layschedule).setVisibility(View.GONE);
                btnFeedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        data.putString("strJsondata", strData);
                        data.putString("cdid", "");
                        data.putString("Daddress", strAddress);
                        // An enrolled value of exactly "1" opens fragment 4 and anything else
                        // opens 3. Both get the same raw JSON, an empty cdid and the city.
                        HomeActivity.homeactivity.addFrag(strEnrolled.equals("1") ? 4 : 3, data);
                    }
                });
            } else {
                btnFeedback.setVisibility(View.GONE);
                txtSchDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar cal = Calendar.getInstance();
                        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar newDate = Calendar.getInstance();
                                // monthOfYear is already 0-based as Calendar expects. Only the
                                // date fields are replaced, so the current time of day stays.
                                newDate.set(year, monthOfYear, dayOfMonth);
                                txtSchDate.setText(dateFormatter.format(newDate.getTime()));
                                // validate() checks the tag, not the text, and ScheduleData sends
                                // the tag. A date therefore counts as chosen only once this
                                // listener has run.
                                txtSchDate.setTag(dateFormatter1.format(newDate.getTime()));
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        // A visit can't be scheduled in the past.
                        dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                        dialog.show();
                    }
                });
                txtSchTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeDialogBox dialog = new TimeDialogBox(context);
                        // The dialog writes the chosen slot straight into txtSchTime, with a
                        // length that depends on strEnrolled; the tests expect a 15-minute range
                        // for an enrolled doctor.
                        dialog.setOnDateTimeChangeListener(strEnrolled, txtSchTime);
                        dialog.show();
                    }
                });
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!validate()) {
                            HomeActivity.homeactivity.alertdialog(message, HomeActivity.homeactivity.title);
                        } else {
                            // validate() has just confirmed the tag is set, so getTag() has a
                            // value to turn into actdate.
                            new ScheduleData(txtSchDate.getTag().toString(), txtSchTime.getText().toString()).execute("");
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(App.TAG, "Error(ScheduleSaveFragment.onCreateView):" + e.toString());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the feedback form, so the history
        // is reloaded each time with the cid parsed in onCreateView.
        new DownloadHistory(strCID).execute("");
    }

    /**
     * The date is checked before the time, so with both missing only "Select Date" is reported.
     * The method returns true only when the tag is set and the time text is non-empty.
     */
    protected boolean validate() {
        boolean valid = false;
        if (txtSchDate.getTag() == null) {
            message = "Select Date";
        } else if (txtSchTime.getText().toString().equals("")) {
            message = "Select Time";
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Fetches one doctor's meeting history off the main thread. The result is the raw reply, or ""
     * when the request throws.
     */
    private class DownloadHistory extends AsyncTask<String, Void, String> {
        private String cid;

        public DownloadHistory(String cid) {
            this.cid = cid;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cid", cid);
                result = new Fetch().getDocHistory(jsonObject.toString());
            } catch (Exception e) {
                Log.e(App.TAG, "Error(ScheduleSaveFragment.DownloadHistory):" + e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray jarray = new JSONArray();
                // A "" result skips parsing and leaves an empty array, so the no-data row shows. A
                // reply that isn't a JSON array throws, and the catch below shows the same row.
                if (result.length() > 0) {
                    jarray = new JSONArray(result);
                }
                // An empty or failed answer shows the single NoAdapter row.
                if (jarray.length() == 0) {
                    historyList.setAdapter(new NoAdapter(context));
                } else {
                    // Each history row gets the doctor's raw data, enrolled flag and city
                    // alongside its own entry.
                    historyList.setAdapter(new HistoryListAdapter(context, jarray, strData, strEnrolled, strAddress));
                }
            } catch (Exception e) {
                historyList.setAdapter(new NoAdapter(context));
                Log.e(App.TAG, "Error(ScheduleSaveFragment.DownloadHistory):" + e.toString());
            }
        }
    }

    /**
     * Sends the visit, e.g. {"cid":"C1","docid":"D1","salesid":"201","actdate":"20261218",
     * "vtime":"10:00 AM-10:30 AM"}.
     */
    private class ScheduleData extends AsyncTask<String, Void, String> {
        /**
         * actdate is the yyyyMMdd tag from the date picker; vtime is the slot text the time dialog
         * wrote.
         */
        private String actdate, vtime;

        public ScheduleData(String actdate, String vtime) {
            this.actdate = actdate;
            this.vtime = vtime;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cid", strCID);
                jsonObject.put("docid", strDocID);
                // The salesman id comes from the stored Join_Id, or "" if none is stored.
                jsonObject.put("salesid", LoginActivity.pref.getString("Join_Id", ""));
                jsonObject.put("actdate", actdate);
                jsonObject.put("vtime", vtime);
                result = new Fetch().ScheduleSaveData(jsonObject.toString());
            } catch (Exception e) {
                Log.e(App.TAG, "Error(ScheduleSaveFragment.ScheduleData):" + e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                String strStatus = "";
                // An empty reply leaves the status "", which falls through to "Entry Not Updated".
                // Status is matched case-insensitively. A reply without Status throws and is only
                // logged, so no toast appears.
                if (result.length() > 0) {
                    strStatus = new JSONObject(result).getString("Status");
                }
                if (strStatus.equalsIgnoreCase("success")) {
                    Toast.makeText(context, "Entry Updated", Toast.LENGTH_LONG).show();
                } else if (strStatus.equalsIgnoreCase("already exist")) {
                    Toast.makeText(context, "Entry Already Exist", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Entry Not Updated", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e(App.TAG, "Error(ScheduleSaveFragment.ScheduleData):" + e.toString());
            }
        }
    }
}
