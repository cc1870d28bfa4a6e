/*
 * Shows one enrolled contact passed in through the fragment arguments, lets the user record
 * feedback on it, and sends that feedback to the server. onCreateView fills the screen from the
 * "strJsondata" JSON and, when "cdid" is non-empty, preloads an earlier answer from
 * "feedbackdetails". Three spinner listeners keep the chosen status id, product id and payment
 * label in fields. The send button runs validate() and then starts EnrolledFeedbackData, which
 * posts those fields with the current location from MyService and closes the screen on success. On
 * resume, if the static Locationflag is set, setGeoAddress takes the first place picked in
 * AddBusLocation and hands it to UpdateEnrollTargetLocation.
 */
package com.lantania.apps.tracker.fragments;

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

import org.json.JSONObject;

/**
 * Fragment holding the feedback form; all state lives in fields that the listeners, validate() and
 * the inner task read and write.
 */
public class EnrolledFeedbackFragment extends Fragment {
    public Context context;
    public ImageView imgPhn, imgEmail,imgLocation;
    public Button btnSendFb;
    public TextView txtDname, txtDpost, txtDaddress, txtScheduledate, txtScheduletime;
    public EditText editremark,editqty;
    private AVLoadingIndicatorView mProgressBar;
    String strdata = "";
    /**
     * Selected status id from statusIdList, for example "15" for Enrolled, not the label text.
     */
    public String strDrstatus = "";
    /**
     * Selected product id from ordertypeIdList, for example "2" for the second entry.
     */
    public String strOrderType = "";
    /**
     * Holds the payment label itself ("Cash" or "Cheque"), because payment has no id list.
     */
    public String strPayType = "";
    /**
     * Refreshed from the two text boxes by validate() just before sending.
     */
    String strRemark = "",strQty = "";
    /**
     * Filled by validate() with the text of the first check that failed, then shown in the alert
     * dialog.
     */
    protected String message = "";
    public String strFeedbackflag = "";
    /**
     * An empty value makes the matching icon show a "Not Found" toast instead of starting a call
     * or an email.
     */
    String strMobno = "", strEmail = "";
    /**
     * strCID is the contact id from the JSON. strCDID is the "cdid" argument, which stays empty
     * when no earlier feedback exists, and it is sent as "cdid".
     */
    private String strCID = "",strCDID="";
    /**
     * Each id list lines up by index with the label list of the same spinner.
     */
    private ArrayList<String> statusIdList,ordertypeIdList,paymentIdList;
    private ArrayList<String> statusList,ordertypeList,paymentList;
    private ArrayAdapter<String> adapterstatus,adapterorder,adapterpayment;
    private MaterialSpinner spinnerstatus,spinnerorder,spinnerpayment;
    JSONObject Feedbackdetailsjobj = null;
    /**
     * Static flag checked in onResume. While it is true, every resume tries to pick up a location
     * chosen in AddBusLocation.
     */
    public static boolean Locationflag = false;
    String strFulladdress ="";
    JSONObject jobj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null, and is returned as null, if inflating the layout throws.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.enrolled_feedback_fragment, container, false);
            // Uses the static HomeActivity context for toasts and for the App call and email
            // helpers.
            context = HomeActivity.context;
            txtDname = (TextView) rootView.findViewById(R.id.fdocname);
            txtDpost = (TextView) rootView.findViewById(R.id.fpost);
            txtDaddress = (TextView) rootView.findViewById(R.id.faddress);
            txtScheduledate = (TextView) rootView.findViewById(R.id.fscheduledate);
            txtScheduletime = (TextView) rootView.findViewById(R.id.fscheduletime);
            editremark = (EditText) rootView.findViewById(R.id.editremark);
            editqty = (EditText) rootView.findViewById(R.id.editqty);
            btnSendFb = (Button) rootView.findViewById(R.id.btnEfbsend);
            imgPhn = (ImageView) rootView.findViewById(R.id.phncall);
            imgEmail = (ImageView) rootView.findViewById(R.id.email);
            imgLocation = (ImageView) rootView.findViewById(R.id.location);
            mProgressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.avloadingIndicatorView);
            spinnerstatus = (MaterialSpinner) rootView.findViewById(R.id.spinner);
            spinnerorder = (MaterialSpinner) rootView.findViewById(R.id.spinner1);
            spinnerpayment = (MaterialSpinner) rootView.findViewById(R.id.spinner2);

            // Everything below sits in one try block, so a missing argument or JSON key stops the
            // rest of the setup. The view is then returned with the remaining widgets unwired.
            Bundle extras = getArguments();
            String JsonDocdata = extras.getString("strJsondata");
            // JSONObject.getString throws when a key is absent, so the contact JSON must carry
            // DoctorName, speciality, actdate, vtime, cid, enrolled, contact and email.
            jobj = new JSONObject(JsonDocdata);
            String strcdidflag = extras.getString("cdid");
            String strAddress = extras.getString("Daddress");

            txtDname.setText((jobj.getString("DoctorName")));
            txtDpost.setText(jobj.getString("speciality"));
            txtDaddress.setText(strAddress);

            txtScheduledate.setText(jobj.getString("actdate"));
            txtScheduletime.setText(jobj.getString("vtime"));
            strCID = jobj.getString("cid");
            strFeedbackflag = jobj.getString("enrolled");
            strMobno = jobj.getString("contact");
            strEmail = jobj.getString("email");

            // Status ids are kept in the same order as statusList: Enrolled→"15", Paying→"13",
            // Activated→"16".
            statusIdList = new ArrayList<String >();
            statusIdList.add("15");
            statusIdList.add("13");
            statusIdList.add("16");

            statusList = new ArrayList<String >();
            statusList.add("Enrolled");
            statusList.add("Paying");
            statusList.add("Activated");
            adapterstatus = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, statusList);
            adapterstatus.setDropDownViewResource(R.layout.simple_spinner_dropdown);
            spinnerstatus.setAdapter(adapterstatus);

            ordertypeIdList = new ArrayList<String >();
            ordertypeIdList.add("1");
            ordertypeIdList.add("2");
            ordertypeIdList.add("3");
            ordertypeList = new ArrayList<String >();
            ordertypeList.add("LantaNia");
            ordertypeList.add("UBQH-R");
            ordertypeList.add("Protisol");
            adapterorder = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, ordertypeList);
            adapterorder.setDropDownViewResource(R.layout.simple_spinner_dropdown);
            spinnerorder.setAdapter(adapterorder);

            paymentList = new ArrayList<String >();
            paymentList.add("Cash");
            paymentList.add("Cheque");
            adapterpayment = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, paymentList);
            adapterpayment.setDropDownViewResource(R.layout.simple_spinner_dropdown);
            spinnerpayment.setAdapter(adapterpayment);

            // A non-empty cdid means earlier feedback exists, so its values are loaded into the
            // form. A null cdid throws here and skips the rest of the setup.
            if (!strcdidflag.equalsIgnoreCase("")) {
                String JsonFeedbackDetails = extras.getString("feedbackdetails");
                Feedbackdetailsjobj = new JSONObject(JsonFeedbackDetails);
                strDrstatus = Feedbackdetailsjobj.getString("status");
                strRemark = Feedbackdetailsjobj.getString("remark");
                strOrderType = Feedbackdetailsjobj.getString("prodid");
                strPayType = Feedbackdetailsjobj.getString("payment");
                strQty = Feedbackdetailsjobj.getString("qty");

                editremark.setText(strRemark);
                // The selection is the list index plus one. A stored status "13" is index 1, so
                // position 2 is selected. An unknown id gives indexOf -1, so position 0 is
                // selected.
                spinnerstatus.setSelection(statusIdList.indexOf(strDrstatus)+1);
                spinnerorder.setSelection(ordertypeIdList.indexOf(strOrderType)+1);
                // Payment is matched on its label, because that is what gets stored. "Cheque" is
                // index 1, so position 2 is selected.
                spinnerpayment.setSelection(paymentList.indexOf(strPayType)+1);
                editqty.setText(strQty);
                strCDID = strcdidflag;
            }else{
                strCDID = "";
            }

            spinnerstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Maps the position back to an id through statusIdList. Negative positions are
                    // skipped, so the previous id stays in place.
                    if (statusList != null && i >= 0) {
                        strDrstatus = statusIdList.get(i);
                        Log.d("strDrstatus", strDrstatus);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    strDrstatus = "";
                }
            });

            spinnerorder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (ordertypeList != null && i >= 0) {
                        strOrderType = ordertypeIdList.get(i);
                        Log.d("strOrderType", strOrderType);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    strOrderType = "";
                }
            });

            spinnerpayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (paymentList != null && i >= 0) {
                        strPayType = paymentList.get(i);
                        Log.d("Paytype", strPayType);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    strPayType = "";
                }
            });

            btnSendFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // validate() fills message with the first failed check and refreshes strRemark
                    // and strQty from their text boxes.
                    if (!validate()) {
                        HomeActivity.homeactivity.alertdialog(message, HomeActivity.homeactivity.title);
                    } else {
                        // Passes the current field values into the task. strCDID is not among
                        // them; the task reads it from the fragment when it runs.
                        new EnrolledFeedbackData(strCID, strRemark, strDrstatus, strOrderType, strQty, strPayType, true).execute("");
                    }
                }
            });

            imgPhn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an empty string counts as missing; any other text is passed to
                    // App.makeCall as it is.
                    if (!strMobno.equalsIgnoreCase("")) {
                        App.makeCall(context, strMobno);
                    } else {
                        Toast.makeText(context, "Mobile Number Not Found", Toast.LENGTH_LONG).show();
                    }
                }
            });

            imgEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!strEmail.equalsIgnoreCase("")) {
                        App.makeEmail(context, strEmail);
                    } else {
                        Toast.makeText(context, "Email Address Not Found", Toast.LENGTH_LONG).show();
                    }
                }
            });

            imgLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strLocation = txtDaddress.getText().toString();
                    // A placeholder address of "-" is sent to AddBusLocation as a single space.
                    // Any other text is sent unchanged, and both paths open the same screen.
                    if(strLocation.equalsIgnoreCase("-")){
                        strLocation = " ";
                        Intent intent = new Intent(getActivity(), AddBusLocation.class);
                        intent.putExtra("strLocationandAddress", strLocation);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), AddBusLocation.class);
                        intent.putExtra("strLocationandAddress", strLocation);
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            // Any setup failure is only printed, and whatever was built so far is shown.
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Background task that posts one feedback record. Its fields shadow the fragment's fields of
     * the same names, so it sends the values captured when the button was clicked.
     */
    public class EnrolledFeedbackData extends AsyncTask<String, Void, String> {
        String strCID, strRemark,strDrstatus,strOrderType,strQty,strPayType;
        /**
         * When true, the progress indicator is shown before the request starts.
         */
        private boolean showProgress;

        public EnrolledFeedbackData(String strCID, String strRemark, String strDrstatus, String strOrderType,String strQty,String strPayType,boolean showProgress) {
            this.strCID = strCID;
            this.strRemark = strRemark;
            this.strDrstatus = strDrstatus;
            this.strOrderType = strOrderType;
            this.strQty = strQty;
            this.strPayType = strPayType;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Fetch aFetch = new Fetch();
            JSONObject jsonObject;
            String response = "";
            try {
                jsonObject = new JSONObject();
                // Request keys: cid, remark, status (an id), prodid (an id), qty, payment (a
                // label), lat and lng, an empty date, and cdid.
                jsonObject.put("cid", strCID);
                jsonObject.put("remark", strRemark);
                jsonObject.put("status", strDrstatus);
                jsonObject.put("prodid", strOrderType);
                jsonObject.put("qty", strQty);
                jsonObject.put("payment", strPayType);
                // Coordinates are the static MyService values at the moment the background thread
                // runs, which may differ from those validate() checked.
                jsonObject.put("lat", MyService.latitude);
                jsonObject.put("lng",MyService.longitude);
                jsonObject.put("date","");
                jsonObject.put("cdid",strCDID);
                Log.d("DownloadData--", jsonObject.toString());
                // If building or sending the request throws, response stays "", and onPostExecute
                // takes the "Error" branch.
                response = aFetch.TargetEnrolledFeedbackData(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Log.d(App.TAG,"onPostExecute:"+result.toString());
                if (result != null) {
                    if (result.length() > 0) {
                        JSONObject jResult = new JSONObject(result);
                        // The reply must be a JSON object with a "Status" key. "success" (any
                        // letter case) shows a toast and leaves the screen through the activity's
                        // back handling.
                        if (jResult.getString("Status").equalsIgnoreCase("success")) {
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(context, "Feedback Send Successfully", Toast.LENGTH_LONG).show();
                            getActivity().onBackPressed();
                        } else if (jResult.getString("Status").equalsIgnoreCase("fail")) {
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(context, "Failed To Send Feedback", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // An empty response, for example from a failed request, ends with an
                        // "Error" toast.
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
                    }
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    System.out.println("No Data Arrived");
                }
            } catch (Exception ex) {
                Log.d(App.TAG, "error = " + ex.getMessage());
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Returning from AddBusLocation calls onResume, so a newly picked place is applied only
        // while the flag is true.
        if(Locationflag == true){
            setGeoAddress();
        }
    }

    /**
     * Applies the first AdressData left in AddBusLocation.stopDataList to this contact, and does
     * nothing when the list is null or empty.
     */
    private void setGeoAddress(){
        try{
            if(AddBusLocation.stopDataList != null && AddBusLocation.stopDataList.size() > 0){
                AdressData adressData = AddBusLocation.stopDataList.get(0);
                String addressLocation;
                // The street address falls back to the subarea when the address is empty.
                if(adressData.getaddress().equalsIgnoreCase("")){
                     addressLocation = adressData.getSubarea();
                }else{
                     addressLocation = adressData.getaddress();
                }
                // Joins four parts with commas. Subarea "Ward 5", area "North", state "S", country
                // "C" gives "Ward 5, North, S, C".
                strFulladdress = adressData.getSubarea()+", "+adressData.getArea()+", "+adressData.getState()+", "+adressData.getCountry();
                // Sends the contact id, both address forms, all address parts and the coordinates,
                // together with txtDaddress and the joined address, to UpdateEnrollTargetLocation.
                new UpdateEnrollTargetLocation(strCID,addressLocation,adressData.getSubarea(),adressData.getArea(),adressData.getState(),adressData.getCountry(),adressData.getLatitude(),adressData.getLongitude(), context,txtDaddress,strFulladdress, true).execute("");
                // Clearing the list makes a later resume skip the same entry, since the size check
                // above then fails.
                AddBusLocation.stopDataList.clear();
            }
        }catch(Exception e){
            Log.e(App.TAG, "Error(EnrolledFeedbackFragment.setGeoAddress):" + e.toString());
        }
    }
    //====================Check the validation of form===================================
    protected boolean validate() {
        // Checks run in order and stop at the first failure: remark present, GPS on, coordinates
        // known. Quantity is read but never checked.
        boolean valid = false;
        try {
            // Reads the text boxes here, so the send button uses the text as it is at click time.
            strRemark = editremark.getText().toString();
            strQty = editqty.getText().toString();
            if (strRemark.length() == 0) {
                valid = false;
                message = "Enter Remark";

            }else if(!HomeActivity.isLocationServiceEnabled()){
                valid = false;
                message = "Please turn on your GPS";
            }else if(MyService.latitude==0.0 || MyService.longitude==0.0){
                valid = false;
                message = "Unable to fetch location.\nSelect location and try again.";
            } else {
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If any check throws, the form counts as valid and the feedback is sent anyway.
            valid = true;
        }
        return valid;

    }
}
