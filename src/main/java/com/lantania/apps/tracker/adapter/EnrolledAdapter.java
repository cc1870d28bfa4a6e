/*
 * Lists enrolled records from a JSON array and lets the user set a meeting date and time, or
 * record a call, mail or visit, for each row. getView builds each row, tags the buttons and date
 * field with the row position, and wires click handlers that look the record up by that position.
 * Before sending, validate checks the row's "Actiondate" and "VisitTime"; on failure it leaves
 * text in the shared message field, which alertdialog then shows. On success an EnrolledData task
 * sends the IDs, reordered date, time and a status string to Fetch.AssignEnrolledData and reports
 * the reply as a toast.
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

public class EnrolledAdapter extends BaseAdapter implements ListAdapter {
    private final JSONArray jsonArray;
    private DatePickerDialog fromDatePickerDialog;
    private Context context;
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat dateFormatter1;
    private AlertDialog alertDialog;
    private String user_ID = "";
    Calendar newCalendar = Calendar.getInstance();
    protected String  message = "";
    protected String title = "Message";

    public EnrolledAdapter(Context context, JSONArray jsonArray, String user_ID) {
        this.jsonArray = jsonArray;
        this.context = context;
        this.user_ID = user_ID;
    }

    @Override
    public int getCount() {
        // A null array is treated as empty, and getItem returns null for it.
        return jsonArray == null ? 0 : jsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return jsonArray == null ? null : jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Assumes an object exists at the position; optLong gives 0 when "id" is absent or not
        // numeric.
        return getItem(position).optLong("id");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so the listeners
        // below always attach to fresh views.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_enrolled, parent, false);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        dateFormatter1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
        final TextView txtSchetime = (TextView) view.findViewById(R.id.txtSchetime);
        final TextView txtSchedate = (TextView) view.findViewById(R.id.txtSchedate);
        final Button btn_call = (Button) view.findViewById(R.id.btn_call);
        final Button btn_visit = (Button) view.findViewById(R.id.btn_visit);
        final Button btn_mail = (Button) view.findViewById(R.id.btn_mail);
        // The position tags are how every click handler finds its record; they are read back with
        // Integer.parseInt.
        btn_visit.setTag(position);
        btn_call.setTag(position);
        btn_mail.setTag(position);
        txtSchedate.setTag(position);
        // Sets the app-wide value to "ENR" each time a row is built.
        App.setSCH("ENR");
        try {
            RelativeLayout rowdata = (RelativeLayout) view.findViewById(R.id.datarow);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.imgrow);
            LinearLayout Linear = (LinearLayout) view.findViewById(R.id.Linear);

            Linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date field is found inside the clicked container; its tag gives the
                    // position handed to the picker together with the array and this adapter.
                    final TextView txtSchedate = (TextView) v.findViewById(R.id.txtSchedate);
                    CustomDateTimePicker dialog = new CustomDateTimePicker(context);
                    dialog.setOnDateTimeChangeListener(jsonArray, Integer.parseInt(txtSchedate.getTag().toString()), EnrolledAdapter.this);
                    dialog.show();
                }
            });
            rowdata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView view = (TextView) v.findViewById(R.id.txtcid);
                }
            });

            btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = v.getTag().toString();
                    try {
                        if(!validate(tag))
                            alertdialog(message,title);
                        else{
                            TextView view = (TextView) v.findViewById(R.id.txtcid);
                            int pos = Integer.parseInt(tag);
                            JSONObject json_data = jsonArray.getJSONObject(pos);
                            String strCID = json_data.getString("Join_Id").toString();
                            // The second ID comes from LoginActivity's shared preferences, not
                            // from the row, and is "" when absent.
                            String strPRMID = LoginActivity.pref.getString("Join_Id", "");
                            // Splits the date on "/" and joins the parts in reverse order with no
                            // separators, so "a/b/c" becomes "cba"; fewer than three parts sends
                            // an empty date.
                            String[] strV = json_data.getString("Actiondate").toString().split("/");
                            String sDT = "";
                            if(strV.length>=3) {
                                sDT = String.valueOf(strV[2] + strV[1] + strV[0]);
                            }
                            String  strtime = json_data.getString("VisitTime").toString();
                            // Sends status "2"; the mail and visit handlers below are identical
                            // apart from sending "3" and "1", and all three pass "1" as the last
                            // argument.
                            new EnrolledData(strCID, strPRMID, sDT, strtime,"2","1").execute("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = v.getTag().toString();
                    try {
                        if(!validate(tag))
                            alertdialog(message,title);
                        else{

                            TextView view = (TextView) v.findViewById(R.id.txtcid);
                            int pos = Integer.parseInt(tag);
                            JSONObject json_data = jsonArray.getJSONObject(pos);
                            String strCID = json_data.getString("Join_Id").toString();
                            String strPRMID = LoginActivity.pref.getString("Join_Id", "");
                            String[] strV = json_data.getString("Actiondate").toString().split("/");
                            String sDT = "";
                            if(strV.length>=3) {
                                sDT = String.valueOf(strV[2] + strV[1] + strV[0]);
                            }
                            String  strtime = json_data.getString("VisitTime").toString();
                            new EnrolledData(strCID, strPRMID, sDT, strtime,"3","1").execute("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            btn_visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = v.getTag().toString();
                    try {
                        if(!validate(tag))
                            alertdialog(message,title);
                        else{
                            TextView view = (TextView) v.findViewById(R.id.txtcid);
                            int pos = Integer.parseInt(tag);
                            JSONObject json_data = jsonArray.getJSONObject(pos);
                            String strCID = json_data.getString("Join_Id").toString();
                            String strPRMID = LoginActivity.pref.getString("Join_Id", "");
                            String strdate = json_data.getString("Actiondate").toString();
                            String  strtime = json_data.getString("VisitTime").toString();
                            String[] strV = strdate.split("/");
                            String sDT = "";
                            if(strV.length>=3) {
                                sDT = String.valueOf(strV[2] + strV[1]+ strV[0]);
                            }
                            new EnrolledData(strCID, strPRMID, sDT, strtime,"1","1").execute("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            TextView txtmeeting = (TextView) view.findViewById(R.id.txtmeeting);
            TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            TextView txtcid = (TextView) view.findViewById(R.id.txtcid);
            JSONObject json_data = getItem(position);
            // getString throws for a missing key; the catch below then leaves the rest of the row
            // unfilled while fields set earlier stay.
            txtcid.setText(json_data.getString("Join_Id").toString());
            txtmeeting.setText(""+json_data.getString("Full_Name").toString());
            txtAddress.setText(json_data.getString("Address").toString()+"  "+json_data.getString("Pin_Code").toString());
            String strDt = json_data.getString("Actiondate");
            // The if guards only the placeholder assignment; the braced block after it always
            // runs, so the date text is set and underlined whether or not it was empty.
            if(strDt.equals(""))
                strDt = "Add Meeting Date";
            {
                txtSchedate.setText(strDt);
                txtSchedate.setPaintFlags(txtSchedate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            String strTime = json_data.getString("VisitTime");
            // These placeholder texts are the same ones validate rejects, so a row still showing
            // them cannot be sent.
            if(strTime.equals(""))
                strTime = "Add Meeting Time";
            txtSchetime.setText(strTime);
            txtSchetime.setPaintFlags(txtSchetime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        } catch (Exception e) {
            Log.d(App.TAG, "Error(EnrolledAdapter):" + e.toString());
        }

        return view;
    }

    /**
     * Returns true only when both date and time are non-empty and not placeholders. The date is
     * checked first, so a row missing both reports "Enter Schedule Date.". The message field is
     * set only on failure. A non-numeric tag throws NumberFormatException and a missing key throws
     * JSONException to the caller.
     */
    protected boolean validate(String position) throws JSONException {
        boolean isValid = false;
        int pos = Integer.parseInt(position);
        JSONObject json_data = jsonArray.getJSONObject(pos);
        String strdate = json_data.getString("Actiondate").toString();
        String  strtime = json_data.getString("VisitTime").toString();
        if(strdate.equals(""))
        {
            message = "Enter Schedule Date.";
        }
        else if(strdate.equals("Add Meeting Date"))
        {
            message = "Enter Schedule Date.";
        }
        else if(strtime.equals(""))
        {
            message = "Enter Schedule Time.";
        }
        else if(strtime.equals("Add Meeting Time"))
        {
            message = "Enter Schedule Time.";
        }
        else
            isValid = true;
        return isValid;
    }

    /**
     * The dialog is kept in a field so the OK listener can dismiss it; each call replaces the
     * previous reference, and any error while building or showing it is ignored.
     */
    protected void alertdialog(String message1, String title) {
        try {
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message1);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Parses month-first text and formats it day-first, which swaps the first two fields; on any
     * failure it returns "Meeting Date". The first catch is for android.net.ParseException, so a
     * java.text.ParseException from parse reaches the general catch.
     */
    String convertDate(String inputDate) {
        String outputDate = "Meeting Date";
        SimpleDateFormat df_input = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat df_output = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = df_input.parse(inputDate);
            outputDate = df_output.format(date);

        } catch (ParseException e) {

        } catch (Exception e) {

        }
        return outputDate.toString();
    }

    /**
     * Runs one AssignEnrolledData request with the six constructor values, passed in the order
     * CID, join_id, S_Date, S_Time, Status, enrolled.
     */
    public class EnrolledData extends AsyncTask<String,Void,String>{
        String CID,join_id,S_Date,S_Time,Status,enrolled;

        public EnrolledData(String CID,String join_id,String S_Date,String S_Time,String Status,String enrolled){
            this.S_Date=S_Date;
            this.S_Time=S_Time;
            this.join_id=join_id;
            this.CID=CID;
            this.Status=Status;
            this.enrolled=enrolled;
        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            Fetch aFetch = new Fetch();
            return aFetch.AssignEnrolledData(CID,join_id,S_Date,S_Time,Status,enrolled);
        }

        @Override
        protected void onPostExecute(String result) {
            try
            {
                Log.d(App.TAG, "onPostExecute:"+result);

                if(result!=null){
                    if(result.length()>0){
                        // The checks are substring tests on the trimmed reply, made in this order,
                        // so a reply containing "1" counts as updated even if it also contains
                        // "Yes"; a reply with neither shows "Entry Not Updated".
                        if(result.trim().contains("1")){
                            Toast.makeText(context,"Entry Updated",Toast.LENGTH_LONG).show();
                        }
                        else if(result.trim().contains("Yes")){
                            Toast.makeText(context,"Date and Time already Schedule",Toast.LENGTH_LONG).show();
                        }
                        else
                            Toast.makeText(context,"Entry Not Updated",Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(context,"Entry Not Updated",Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // A null reply shows no toast and is only printed to standard output.
                    System.out.println("No Data Arrived");
                }
            }catch(Exception ex){
                Log.d(App.TAG,"error = "+ ex.getMessage());
            }
        }
    }
}
