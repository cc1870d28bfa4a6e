/*
 * Shows one scheduled visit's contact details, lets the user pick a status, remark and optional
 * follow-up date, and posts that feedback to the server. onCreateView fills the views from JSON
 * passed in the arguments and wires every click handler. When the fragment is reopened for
 * feedback already given, it also restores the previous status, remark and date. The spinner, date
 * picker and send button all share the fields strTargetFbtatus, strFollowUpDate, strRemark and
 * strCDID. The nested TargetFeedbackData task reads those fields when the user sends. onResume
 * separately pushes a location picked in AddBusLocation back to the server and onto the address
 * label.
 */
package com.lantania.apps.tracker.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.MyService;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.asynctask.UpdateEnrollTargetLocation;
import com.lantania.apps.tracker.data.AdressData;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.map.AddBusLocation;
import com.wang.avi.AVLoadingIndicatorView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class TargetFeedbackFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Static, so it is shared by every instance; onResume calls setGeoAddress only while it is
     * true.
     */
    public static boolean Locationflag = false;
    JSONObject jobj;
    String strdata = "";
    /**
     * Status id currently chosen, taken from statusIdList; "3" is the Follow Up entry that enables
     * the date field.
     */
    public String strTargetFbtatus = "";
    public String strFeedbackflag = "";
    String strRemark = "";
    protected String message = "";
    TextView txtDname, txtDpost, txtDaddress, txtScheduledate, txtScheduletime;
    String strMobno = "", strEmail = "", strDoc_Id = "";
    public ImageView imgLocation, imgPhn, imgEmail;
    private ArrayAdapter<String> adapter; // new arrayadapter
    private MaterialSpinner spinner;// spinner reference
    /**
     * Parallel lists: the label at index i is sent as the id at the same index, so "Follow Up"
     * maps to "3".
     */
    private ArrayList<String> statusList, statusIdList; // contain our array
    private String strCID = "";
    private AVLoadingIndicatorView mProgressBar;
    public Context context;
    public EditText editTremark;
    public Button btnTfbSend;
    /**
     * Follow-up date in the compact year-month-day form built by onDateSet; it is emptied whenever
     * a non-follow-up status is selected.
     */
    public String strFollowUpDate = "";
    JSONObject Feedbackdetailsjobj = null;
    public TextView txtFollow_Up_Date;
    /**
     * Id of earlier feedback being edited, or empty for new feedback; it is sent as "cdid" with
     * the request.
     */
    private String strCDID="";

    public TargetFeedbackFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;

        try {
            rootView = inflater.inflate(R.layout.target_feedback_fragment, container, false);

            context = HomeActivity.context;

            txtDname = (TextView) rootView.findViewById(R.id.fdocname);
            txtDpost = (TextView) rootView.findViewById(R.id.fpost);
            txtDaddress = (TextView) rootView.findViewById(R.id.faddress);
            txtScheduledate = (TextView) rootView.findViewById(R.id.fscheduledate);
            txtScheduletime = (TextView) rootView.findViewById(R.id.fscheduletime);
            editTremark = (EditText) rootView.findViewById(R.id.editremark);
            btnTfbSend = (Button) rootView.findViewById(R.id.btnTfbsend);
            imgPhn = (ImageView) rootView.findViewById(R.id.phncall);
            imgEmail = (ImageView) rootView.findViewById(R.id.email);
            imgLocation = (ImageView) rootView.findViewById(R.id.location);
            txtFollow_Up_Date = (TextView) rootView.findViewById(R.id.txtfollow_up_date);

            mProgressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.avloadingIndicatorView);

            // The arguments must carry "strJsondata", "cdid" and "Daddress", plus
            // "feedbackdetails" when "cdid" is non-empty; a missing key or bad JSON jumps to the
            // catch and leaves the view partly filled.
            Bundle extras = getArguments();

            String JsonDocdata = extras.getString("strJsondata");

            jobj = new JSONObject(JsonDocdata);

            String strcdidflag = extras.getString("cdid");
            String strAddress = extras.getString("Daddress");

            txtDname.setText(jobj.getString("DoctorName"));
            txtDpost.setText(jobj.getString("speciality"));

            // An address stored by setGeoAddress in HomeActivity takes priority over the one
            // passed in the arguments.
            if (HomeActivity.homeactivity.strFulladdress.equalsIgnoreCase("")) {
                txtDaddress.setText(strAddress);
            } else {
                txtDaddress.setText(HomeActivity.homeactivity.strFulladdress);
            }

            txtScheduledate.setText(jobj.getString("actdate"));
            txtScheduletime.setText(jobj.getString("vtime"));
            strDoc_Id = jobj.getString("docid");//doc number
            strCID = jobj.getString("cid");
            strFeedbackflag = jobj.getString("enrolled");
            strMobno = jobj.getString("contact");
            strEmail = jobj.getString("email");

            statusList = new ArrayList<String>();
            statusIdList = new ArrayList<String>();

            statusList.add("Enrolled");
            statusList.add("Follow Up");
            statusList.add("Not Interested");

            statusIdList.add("15");
            statusIdList.add("3");
            statusIdList.add("17");

            spinner = (MaterialSpinner) rootView.findViewById(R.id.spinner);
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, statusList);

            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);

            spinner.setAdapter(adapter);

            //d/k kutla feedback already dilay
            if (!strcdidflag.equalsIgnoreCase("")) {
                String JsonFeedbackDetails = extras.getString("feedbackdetails");

                Feedbackdetailsjobj = new JSONObject(JsonFeedbackDetails);

                strTargetFbtatus = Feedbackdetailsjobj.getString("status");
                strRemark = Feedbackdetailsjobj.getString("remark");
                strFollowUpDate = Feedbackdetailsjobj.getString("actdate");

                if (strTargetFbtatus.equalsIgnoreCase("3")) {

                    txtFollow_Up_Date.setVisibility(View.VISIBLE);
                    txtFollow_Up_Date.setText(strFollowUpDate);
                } else {

                    txtFollow_Up_Date.setVisibility(View.GONE);
                    txtFollow_Up_Date.setText("");
                }

                editTremark.setText(strRemark);

                Log.d(App.TAG, "" + statusIdList.indexOf(strTargetFbtatus) + "after pl1--" + statusIdList.indexOf(strTargetFbtatus) + "1");

                // The selection is one past the id's index, so a stored status "3" (index 1)
                // selects position 2.
                spinner.setSelection(statusIdList.indexOf(strTargetFbtatus) + 1);

                strCDID = strcdidflag;

            } else {
                strCDID = "";
            }

            //TARGET  Type data

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selected position is used directly as an index into statusIdList to look
                    // up the status id.
                    if (statusList != null && (position >= 0)) {

                        strTargetFbtatus = statusIdList.get(position);

                        Log.d("strTargetFbtatus", strTargetFbtatus);
                    }

                    // Only the follow-up status shows the date field; any other choice hides it
                    // and clears the stored date, so no stale date is sent.
                    if (strTargetFbtatus.equalsIgnoreCase("3")) {
                        txtFollow_Up_Date.setVisibility(View.VISIBLE);
                        txtFollow_Up_Date.setHint("Select date");
                    } else {
                        txtFollow_Up_Date.setVisibility(View.GONE);
                        strFollowUpDate = "";
                        txtFollow_Up_Date.setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    strTargetFbtatus = "";
                }
            });

            txtFollow_Up_Date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The picker opens only for the follow-up status, starting at today's date;
                    // the result arrives in onDateSet.
                    if (strTargetFbtatus.equalsIgnoreCase("3")) {
                        Calendar cal = Calendar.getInstance();
                        DatePickerDialog dialog = new DatePickerDialog(
                                context, TargetFeedbackFragment.this, cal
                                .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH));
                        dialog.show();
                    }
                }
            });

            btnTfbSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // validate runs first because it copies the remark text into strRemark, which
                    // is then passed to the task; on failure its message is shown instead.
                    if (!validate()) {
                        HomeActivity.homeactivity.alertdialog(message, HomeActivity.homeactivity.title);
                    } else {
                        new TargetFeedbackData(strCID, strRemark, strTargetFbtatus,true).execute("");
                    }
                }
            });

            imgPhn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!strMobno.equalsIgnoreCase("")) {
                        App.makeCall(context, strMobno);
                    } else
                        Toast.makeText(context, "Mobile Number Not Found", Toast.LENGTH_LONG).show();
                }
            });

            imgEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!strEmail.equalsIgnoreCase("")) {
                        App.makeEmail(context, strEmail);
                    } else
                        Toast.makeText(context, "Email Address Not Found", Toast.LENGTH_LONG).show();
                }
            });

            imgLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String strLocation = txtDaddress.getText().toString();
                    Intent intent;
                    // A "-" placeholder address is replaced by a single space before being handed
                    // to the location picker.
                    if (strLocation.equalsIgnoreCase("-")) {

                        strLocation = " ";

                        intent = new Intent(getActivity(), AddBusLocation.class);
                        intent.putExtra("strLocationandAddress", strLocation);
                        startActivity(intent);

                    } else {
                        intent = new Intent(getActivity(), AddBusLocation.class);
                        intent.putExtra("strLocationandAddress", strLocation);
                        startActivity(intent);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    // update the location when returning with a picked location
    @Override
    public void onResume() {
        super.onResume();
        if (Locationflag == true) {
            setGeoAddress();
        }
    }

    /**
     * Takes the first picked entry from AddBusLocation.stopDataList and uses its street address,
     * or its subarea when the address is empty. It builds a comma-joined full address into
     * HomeActivity and starts UpdateEnrollTargetLocation to save the address and show it in
     * txtDaddress.
     */
    private void setGeoAddress() {
        try {
            if (AddBusLocation.stopDataList != null && AddBusLocation.stopDataList.size() > 0) {
                AdressData adressData = AddBusLocation.stopDataList.get(0);
                // address set karnyasathi
                String addressLocation;

                if (adressData.getaddress().equalsIgnoreCase("")) {
                    addressLocation = adressData.getSubarea();
                } else {
                    addressLocation = adressData.getaddress();
                }
                HomeActivity.homeactivity.strFulladdress = adressData.getSubarea() + ", " + adressData.getArea() + ", " + adressData.getState() + ", " + adressData.getCountry();

                String strCID = this.strCID;
                String subarea = adressData.getSubarea();
                String area = adressData.getArea();
                String state = adressData.getState();
                String country = adressData.getCountry();
                double latitude = adressData.getLatitude();
                double longitude = adressData.getLongitude();
                Context context = this.context;
                TextView txtDaddress = this.txtDaddress;
                String straddress = HomeActivity.homeactivity.strFulladdress;

                new UpdateEnrollTargetLocation(strCID, addressLocation, subarea, area, state, country, latitude, longitude, context, txtDaddress, straddress,true).execute("");

                // Emptying the list stops the next onResume from sending the same location again.
                AddBusLocation.stopDataList.clear();
            }
        } catch (Exception e) {
            Log.e(App.TAG, "Error(TargetFeedbackFragment.setGeoAddress):" + e.toString());
        }
    }

    /**
     * Checks in order that a remark is entered, GPS is on, and MyService has non-zero coordinates.
     * The first failing check stores its text in message and returns false.
     */
    protected boolean validate() {

        boolean valid = false;

        try {

            strRemark = editTremark.getText().toString();

            if (strRemark.length() == 0) {
                message = "Enter Remark";

                return valid;
            }
            if (!HomeActivity.homeactivity.isLocationServiceEnabled()) {
                message = "Please turn on your GPS";
                return valid;
            }
            // A zero latitude or longitude is treated as no fix yet.
            if (MyService.latitude == 0 || MyService.longitude == 0) {
                message = "Unable to fetch Location.\nSelect Location and Try Again.";
                return valid;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth) {
        try {
            // The label shows day/month/year unpadded, while strFollowUpDate gets padded parts:
            // month index 2 and day 5 give the label "5/3/" plus the year, and the stored value is
            // the year followed by "0305".
            txtFollow_Up_Date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            String smon = "" + (monthOfYear + 1);
            String sday = "" + (dayOfMonth);

            if ((monthOfYear + 1) < 10) {
                smon = "0" + (monthOfYear + 1);
            }

            if (dayOfMonth < 10) {
                sday = "0" + dayOfMonth;
            }

            strFollowUpDate = year + "" + smon + "" + sday;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the feedback. Cid, remark and status are copied at construction, but the follow-up
     * date, cdid and coordinates are read from fields when the request is built.
     */
    public class TargetFeedbackData extends AsyncTask<String, Void, String> {

        String CID, Remark, Status;

        private boolean showProgress;

        public TargetFeedbackData(String CID, String remark, String status,boolean showProgress) {
            this.CID = CID;
            this.Remark = remark;
            this.Status = status;
            this.showProgress=showProgress;
        }

        @Override
        protected void onPreExecute() {

            if (showProgress){
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";

            try {

                Fetch aFetch = new Fetch();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cid", CID);
                jsonObject.put("remark", Remark);
                jsonObject.put("status", Status);
                // Product, quantity and payment are sent empty from this screen.
                jsonObject.put("prodid", "");
                jsonObject.put("qty", "");
                jsonObject.put("payment", "");
                jsonObject.put("lat", MyService.latitude);
                jsonObject.put("lng", MyService.longitude);
                jsonObject.put("date", strFollowUpDate);
                jsonObject.put("cdid", strCDID);

                Log.d("DownloadData--", jsonObject.toString());
                result = aFetch.TargetEnrolledFeedbackData(jsonObject.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {

            try {

                Log.d(App.TAG, "onPostExecute:" + result.toString());

                if (result != null) {

                    if (result.length() > 0) {

                        JSONObject jResult = new JSONObject(result);

                        // On "success" the screen closes through the activity's back handling;
                        // "fail" only shows a toast and keeps the form for another try.
                        if (jResult.getString("Status").equalsIgnoreCase("success")) {

                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(context, "Feedback Send Successfully", Toast.LENGTH_LONG).show();
                            getActivity().onBackPressed();

                        } else if (jResult.getString("Status").equalsIgnoreCase("fail")) {

                            mProgressBar.setVisibility(View.GONE);

                            Toast.makeText(context, "Failed To Send Feedback", Toast.LENGTH_LONG).show();

                        }

                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
                    }

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    System.out.println("No Data Arrived");
                }

            } catch (Exception ex) {
                mProgressBar.setVisibility(View.GONE);
                Log.d(App.TAG, "error = " + ex.getMessage());
            }
        }
    }
}
