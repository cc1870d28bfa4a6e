/*
 * Shows each target entry of a JSON array as a row with its name, address, scheduled date and
 * time, and three action buttons. getView inflates a fresh row for each position and stores that
 * position as a tag on the buttons and the date text, so the click handlers can find their JSON
 * object again. A tap on the date block opens a CustomDateTimePicker that is given the array, the
 * position and this adapter. A tap on call, visit or mail first runs validate. If validate fails,
 * it leaves a reason in the shared message field for alertdialog; if it passes, a TargetData task
 * sends the entry with that button's action code. TargetData reports the reply in a toast on the
 * UI thread.
 */
package com.lantania.apps.tracker.adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.net.ParseException;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.LoginActivity;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.CustomDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetAdapter extends BaseAdapter implements ListAdapter {

    Calendar newCalendar = Calendar.getInstance();
    /**
     * message is written by validate and read by the click handler right after it, so each alert
     * shows the reason from the latest failed check; title stays "Message".
     */
    protected String message = "", title = "Message";
    private String user_ID = "";
    /**
     * The same array reference is handed to the date picker; it may be null, in which case
     * getCount reports no rows.
     */
    private final JSONArray jsonArray;
    private Context context;
    private AlertDialog alertDialog;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat dateFormatter1;


    public TargetAdapter(Context context, JSONArray jsonArray, String userid) {
        this.jsonArray = jsonArray;
        this.context = context;
        this.user_ID = userid;

    }

    public int getCount() {
        // A null array counts as empty, so the list shows nothing instead of failing.
        return jsonArray == null ? 0 : jsonArray.length();
    }

    public JSONObject getItem(int position) {
        // optJSONObject returns null for an index out of range or a slot that is not an object,
        // rather than throwing.
        return jsonArray == null ? null : jsonArray.optJSONObject(position);
    }

    public long getItemId(int position) {
        // Ids come from the "id" key; optLong gives 0 when the key is missing or not numeric.
        return getItem(position).optLong("id");
    }

    /**
     * Every call inflates a new list_enrolled row and does not reuse convertView, so no state from
     * an earlier row carries into this one.
     */
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.list_enrolled, parent, false);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        dateFormatter1 = new SimpleDateFormat("yyyyMMdd", Locale.US);

        final TextView txtSchetime = (TextView) row.findViewById(R.id.txtSchetime);
        final TextView txtSchedate = (TextView) row.findViewById(R.id.txtSchedate);

        final Button btn_call = (Button) row.findViewById(R.id.btn_call);
        final Button btn_visit = (Button) row.findViewById(R.id.btn_visit);
        final Button btn_mail = (Button) row.findViewById(R.id.btn_mail);

        // Each click handler below parses this position tag back into an index into jsonArray; the
        // buttons hold no other link to their row.
        btn_visit.setTag(position);
        btn_call.setTag(position);
        btn_mail.setTag(position);
        txtSchedate.setTag(position);
        App.setSCH("TRG");

        try {
            final RelativeLayout rowdata = (RelativeLayout) row.findViewById(R.id.datarow);
            final LinearLayout layout = (LinearLayout) row.findViewById(R.id.imgrow);
            final LinearLayout Linear = (LinearLayout) row.findViewById(R.id.Linear);
            // Tapping the date block opens the picker for this row; the index comes from the tag
            // on the date text found under the clicked view, not from the captured position.
            Linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView txtSchedate = (TextView) v.findViewById(R.id.txtSchedate);
                    CustomDateTimePicker dialog =new CustomDateTimePicker(context);
                    dialog.setOnDateTimeChangeListener(jsonArray,Integer.parseInt(txtSchedate.getTag().toString()),TargetAdapter.this);
                    dialog.show();

                }
            });
            rowdata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView txt_enrolled = (TextView) v.findViewById(R.id.txtcid);
                }
            });

            // Call button: sends this row with action code "2" and enrolled "0", but only after
            // validate accepts both the date and the time.
            btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pos = v.getTag().toString();
                    JSONObject json_data = null;

                    try {
                        // validate throws JSONException for a row without ActionDate or
                        // Visit_Time; that lands in the catch below, so neither an alert nor a
                        // request follows.
                        if (!validate(pos)) {
                            alertdialog(message, title);
                        } else {
                            final TextView txt_enrolled = (TextView) v.findViewById(R.id.txtcid);
                            int p = Integer.parseInt(pos);
                            json_data = jsonArray.getJSONObject(p);
                            String strCID = json_data.getString("TMID").toString();
                            String strPRMID = LoginActivity.pref.getString("Join_Id", "");
                            // The date is split on "/" and its parts are joined in reverse order,
                            // so "a/b/c" becomes "cba", and a dd/MM/yyyy value becomes yyyyMMdd.
                            // When the split yields fewer than two parts, sDT stays empty.
                            String[] strV = json_data.getString("ActionDate").toString().split("/");
                            String sDT = "";
                            if (strV.length >= 2) {
                                sDT = String.valueOf(strV[2] + strV[1] + strV[0]);
                            }
                            String strtime = json_data.getString("Visit_Time").toString();
                            // execute runs doInBackground off the UI thread; the "" argument is
                            // not read there.
                            new TargetData(strCID, strPRMID, sDT, strtime, "2", "0").execute("");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Mail button: same flow as the call button, with action code "3".
            btn_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pos = v.getTag().toString();
                    JSONObject json_data = null;

                    try {
                        if (!validate(pos)) {
                            alertdialog(message, title);
                        } else {
                            final TextView txt_enrolled = (TextView) v.findViewById(R.id.txtcid);
                            int p = Integer.parseInt(pos);
                            json_data = jsonArray.getJSONObject(p);
                            String strCID = json_data.getString("TMID").toString();
                            String strPRMID = LoginActivity.pref.getString("Join_Id", "");
                            String[] strV = json_data.getString("ActionDate").toString().split("/");
                            String sDT = "";
                            if (strV.length >= 2) {
                                sDT = String.valueOf(strV[2] + strV[1] + strV[0]);
                            }
                            String strtime = json_data.getString("Visit_Time").toString();
                            new TargetData(strCID, strPRMID, sDT, strtime, "3", "0").execute("");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Visit button: same validation and date reordering as the other two buttons, with
            // action code "1" and extra debug logging of the row.
            btn_visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pos = v.getTag().toString();
                    JSONObject json_data = null;
                    try {

                        if (!validate(pos)) {
                            alertdialog(message, title);
                        } else {
                            final TextView txt_enrolled = (TextView) v.findViewById(R.id.txtcid);
                            int p = Integer.parseInt(pos);
                            json_data = jsonArray.getJSONObject(p);
                            Log.d(App.TAG, "btn_visit:" + p);
                            Log.d(App.TAG, "btn_visit:" + json_data.toString());
                            String strCID = json_data.getString("TMID").toString();
                            String strPRMID = LoginActivity.pref.getString("Join_Id", "");
                            String strdate = json_data.getString("ActionDate").toString();
                            String strtime = json_data.getString("Visit_Time").toString();
                            String[] strV = strdate.split("/");
                            String sDT = "";
                            if (strV.length >= 2) {
                                sDT = String.valueOf(strV[2] + strV[1] + strV[0]);
                            }
                            Log.d(App.TAG, "btn_visit--2:" + strCID + strPRMID + sDT + strtime);
                            new TargetData(strCID, strPRMID, sDT, strtime, "1", "0").execute("");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView txtmeeting = (TextView) row.findViewById(R.id.txtmeeting);
            TextView txtAddress = (TextView) row.findViewById(R.id.txtAddress);
            TextView txtcid = (TextView) row.findViewById(R.id.txtcid);

            // Every field is read with getString, which throws on a missing key; the catch at the
            // end logs it and returns the row partly filled.
            JSONObject json_data = getItem(position);
            String strCID = json_data.getString("TMID").toString();

            txtcid.setText(strCID);
            txtmeeting.setText("" + json_data.getString("VisiterName").toString());
            txtAddress.setText(json_data.getString("Address").toString());

            String strDt = json_data.getString("ActionDate");
            // An empty date or time is shown as prompt text; validate also rejects that prompt
            // text, so a row still showing it cannot be sent.
            if (strDt.equals("")) {
                strDt = "Add Meeting Date";
            }
            txtSchedate.setText(strDt);
            // The underline flag is OR-ed into the existing paint flags, so flags already set stay
            // set.
            txtSchedate.setPaintFlags(txtSchedate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


            String strTime = json_data.getString("Visit_Time");
            if (strTime.equals("")) {
                strTime = "Add Meeting Time";
            }
            txtSchetime.setText(strTime);
            txtSchetime.setPaintFlags(txtSchetime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        } catch (Exception e) {
            Log.d(App.TAG, "Error(TargetAdapter):" + e.toString());
        }
        return row;
    }

    /**
     * Looks up the row at pos and checks the date before the time, so a row missing both reports
     * only the date. It returns true only when neither value is empty or equal to its prompt text;
     * otherwise it leaves the reason in message. A non-numeric pos throws NumberFormatException,
     * and a bad index or missing key throws JSONException.
     */
    protected boolean validate(String pos) throws JSONException {
        boolean ret = false;
        JSONObject json_data = null;
        int p = Integer.parseInt(pos);
        json_data = jsonArray.getJSONObject(p);
        String strdate = json_data.getString("ActionDate").toString();
        String strtime = json_data.getString("Visit_Time").toString();
        if (strdate.equals("")) {
            message = "Enter Schedule Date.";
        } else if (strdate.equals("Add Meeting Date")) {
            message = "Enter Schedule Date.";
        } else if (strtime.equals("")) {
            message = "Enter Schedule Time.";
        } else if (strtime.equals("Add Meeting Time")) {
            message = "Enter Schedule Time.";
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Builds a new dialog on each call and keeps it in alertDialog so the OK button can dismiss
     * it; if building or showing it throws, the exception is swallowed and no alert appears.
     */
    protected void alertdialog(String m, String t) {
        try {
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(t);
            alertDialog.setMessage(m);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception ignored) {
        }

    }

    /**
     * One-shot background task that sends one entry's id, join id, date, time, action code and
     * enrolled flag through Fetch.AssignEnrolledData, then shows a toast for the reply using the
     * adapter's context.
     */
    public class TargetData extends AsyncTask<String, Void, String> {
        String CID = null, join_id = null, S_Date = null, S_Time = null, Status, enrolled = "0";

        public TargetData(String CID, String join_id, String S_Date, String S_Time, String Status, String enrolled) {
            this.S_Date = S_Date;
            this.S_Time = S_Time;
            this.join_id = join_id;
            this.CID = CID;
            this.Status = Status;
            this.enrolled = enrolled;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            Fetch aFetch = new Fetch();
            // Runs on the background thread; the returned string goes to onPostExecute unchanged.
            return aFetch.AssignEnrolledData(CID, join_id, S_Date, S_Time, Status, enrolled);

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                Log.d(App.TAG, "onPostExecute:" + result.toString());
                if (result != null) {
                    if (result.length() > 0) {
                        // These are substring tests on the trimmed reply, and "1" is tested first,
                        // so any reply that contains a 1 counts as updated even if it also
                        // contains "Yes".
                        if (result.trim().contains("1")) {
                            Toast.makeText(context, "Entry Updated", Toast.LENGTH_LONG).show();
                        } else if (result.trim().contains("Yes")) {
                            Toast.makeText(context, "Date and Time already Schedule", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Entry Not Updated", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // An empty reply counts as not updated, while a null one only prints a
                        // line and shows no toast.
                        Toast.makeText(context, "Entry Not Updated", Toast.LENGTH_LONG).show();
                    }
                } else {
                    System.out.println("No Data Arrived");
                }
            } catch (Exception ex) {
                // Anything thrown while handling the reply is logged here, and the toast is
                // skipped.
                Log.d(App.TAG, "error = " + ex.getMessage());
            }

        }
    }

    /**
     * Rewrites a MM/dd/yyyy string as dd/MM/yyyy by swapping month and day, and returns "Meeting
     * Date" if parsing fails. The java.text.ParseException thrown by parse is caught by the
     * generic Exception clause, since the first clause names android.net.ParseException.
     */
    String convertDate(String inputDate) {
        String date = inputDate;
        String date1 = "Meeting Date";
        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");

        try {
            Date oneWayTripDate = input.parse(date);
            date1 = output.format(oneWayTripDate);

        } catch (ParseException pe) {
        } catch (Exception e) {
        }
        return date1.toString();
    }

}
