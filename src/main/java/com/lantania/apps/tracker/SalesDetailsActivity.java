/*
 * Shows one visit record fetched by its id, lets the user change the address, remark, status and
 * follow-up value, and posts the change back. onCreate reads the intent extras, opens every field
 * read-only, fills the status spinner and starts DownloadData, whose reply reaches the views
 * through BindData. The Edit button toggles on its own label: the first press unlocks fields
 * through EditText, and the second runs validate, maps the status through getValue and sends
 * VisitEntryData, which on success locks the fields again and finishes. Both tasks share progressD
 * and context, validate passes its text to alertdialog through the message field, and checkGPS
 * reaches the screen only through the static actionBar.
 */
package com.lantania.apps.tracker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.ProgressD;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields set up in onCreate; the two AsyncTask inner classes reach the
 * views, context and progressD directly.
 */
public class SalesDetailsActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and used afterwards by the date picker, the Toasts in both tasks and
     * the map intent.
     */
    private Context context = null;
    private String user_ID;
    /**
     * Record id from the "CID" extra; the load and the update both send it, so the save targets
     * the record that was shown.
     */
    private String strcid = "";
    private String strend = "";

    /**
     * Shown in each task's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressD progressD;
    private ImageView imgadd;
    private Button btnedit;
    private EditText txt_sal_mob,txt_sal_doctorname,txt_sal_address,txt_sal_org,txt_sal_loc,txt_sal_date,txt_folloup_date;
    private EditText txt_sal_time,txt_sal_cont,txt_sal_remark;
    private TableRow trdate;
    /**
     * dateFormatter gives the readable day, short month name and year shown in the field, and
     * dateFormatter1 gives the eight-digit year-month-day form kept in the field's tag.
     */
    private SimpleDateFormat dateFormatter,dateFormatter1;
    private Spinner spinner1;
    /**
     * Label positions matter, because the selection listener tests the index while getValue and
     * validate match the text.
     */
    List<String> list;

    /**
     * Static so that checkGPS can reach it without an instance; onDestroy sets it back to null.
     */
    private static ActionBar actionBar;
    private AlertDialog alertDialog;
    private LinearLayout appLinLayout1;

    /**
     * Written by validate when it fails and then handed to alertdialog; title is the dialog
     * heading.
     */
    protected String message = "";
    protected String title = "Message";
    /**
     * Built once in onCreate and preset to the current day.
     */
    private DatePickerDialog fromDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_sales_details);


        try {
            // Marks this screen as the current one in the shared App state.
            App.currentAct = 2;

            actionBar = getSupportActionBar();
            // The Up arrow this enables is handled by onSupportNavigateUp.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.txt_sal_vd));

            Intent myIntent = getIntent(); // gets the previously created intent
            // getStringExtra returns null for a missing extra, and that null goes straight into
            // the DownloadData request.
            user_ID = myIntent.getStringExtra("USER_ID");
            strcid = myIntent.getStringExtra("CID");
            strend = myIntent.getStringExtra("CID");
            context = this;

            progressD = new ProgressD(this);
            btnedit= (Button)findViewById(R.id.btn_add_edit);
            imgadd=(ImageView)findViewById(R.id.img_add);
            trdate=(TableRow)findViewById(R.id.trdate);
            spinner1=(Spinner)findViewById(R.id.spinnerstatus);
            // Every input starts disabled, so the screen opens read-only until Edit is pressed.
            spinner1.setEnabled(false);

            txt_sal_mob=(EditText)findViewById(R.id.txt_sal_mob);
            txt_sal_mob.setEnabled(false);
            txt_sal_doctorname=(EditText)findViewById(R.id.txt_sal_docname);
            txt_sal_doctorname.setEnabled(false);
            txt_sal_address=(EditText)findViewById(R.id.txt_sal_address);
            txt_sal_address.setEnabled(false);
            txt_sal_org=(EditText)findViewById(R.id.txt_sal_org);
            txt_sal_org.setEnabled(false);
            txt_sal_loc=(EditText)findViewById(R.id.txt_sal_loc);
            txt_sal_loc.setEnabled(false);
            txt_sal_date=(EditText)findViewById(R.id.txt_sal_date);
            txt_sal_date.setEnabled(false);
            txt_sal_time=(EditText)findViewById(R.id.txt_sal_time);
            txt_sal_time.setEnabled(false);
            txt_sal_cont=(EditText)findViewById(R.id.txt_sal_cont);
            txt_sal_cont.setEnabled(false);
            txt_sal_remark=(EditText)findViewById(R.id.txt_sal_remark);
            txt_sal_remark.setEnabled(false);
            txt_folloup_date=(EditText) findViewById(R.id.txt_folloup_date);
            txt_folloup_date.setEnabled(false);

            // Locale.US keeps the month names and digits the same whatever the device language is.
            dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            dateFormatter1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar newCalendar = Calendar.getInstance();
            // Once the spinner first lays out, it reports position 0, which takes the else branch
            // of the listener below and hides the follow-up row.
            addItemsOnSpinner();
            fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // DatePicker months are zero-based, as Calendar.set expects, so they pass
                    // through unchanged.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    txt_folloup_date.setText(dateFormatter.format(newDate.getTime()));
                    txt_folloup_date.setTag(dateFormatter1.format(newDate.getTime()));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            txt_folloup_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens only while the hint reads "Date", which is set when Payment
                    // Due is chosen; in Quantity mode a click does nothing and the field takes
                    // typed digits.
                    if (txt_folloup_date.getHint().toString().equalsIgnoreCase("Date")) {
                        fromDatePickerDialog.show();
                    }
                }
            });

            // The load starts at once; its reply fills the fields through BindData on the UI
            // thread.
            new DownloadData(user_ID,strcid).execute("");

            imgadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String straddress = txt_sal_address.getText().toString().trim();
                     Fetch fetch = new Fetch();
                    // The trimmed address text goes to Fetch.getgoogleMap, and the string it
                    // returns is handed to LocationMapActivity as the "fetchurl" extra.
                    String fetchurl = fetch.getgoogleMap(straddress);
                    Intent message = new Intent(context, LocationMapActivity.class);
                    message.putExtra("fetchurl", "" + fetchurl);
                    context.startActivity(message);
                }
            });
            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Any status change clears the follow-up value, so a quantity typed earlier is
                    // never sent as a date, or the other way round.
                    txt_folloup_date.setText("");
                    // Indices follow addItemsOnSpinner: 1 and 2 (Kit Supply, Kit Sold) take a
                    // number, 3 (Payment Due) takes a date, and 0 and 4 hide the row.
                    if (i == 1 || i == 2) {
                        txt_folloup_date.setInputType(InputType.TYPE_CLASS_NUMBER);
                        txt_folloup_date.requestFocus(); // Show keyboard
                        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // SHOW_FORCED raises the keyboard without the user first tapping the
                        // field.
                        mgr.showSoftInput(txt_folloup_date, InputMethodManager.SHOW_FORCED);
                        txt_folloup_date.setHint("Quantity");
                        trdate.setVisibility(View.VISIBLE);
                    } else if (i == 3) { // Payment Due
                        // Setting the raw input type to TYPE_NULL keeps the keyboard away, so only
                        // the date picker sets this value.
                        txt_folloup_date.setRawInputType(InputType.TYPE_NULL);
                        // The hint doubles as the mode flag that the click listener and the save
                        // step read back.
                        txt_folloup_date.setHint("Date");
                        trdate.setVisibility(View.VISIBLE);
                    } else {
                        trdate.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            btnedit.setText("Edit");
            btnedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The button label is the mode state: "Edit" means read-only and "Save" means
                    // editing. Changing either text here breaks the toggle.
                    if(btnedit.getText().toString().equals("Edit")){
                        btnedit.setText("Save");
                        EditText();
                    }else {

                        // On failure validate has already put the reason into message.
                        if (validate() == false) {
                            alertdialog(message, title);
                        }
                        else {
                            String straddress = txt_sal_address.getText().toString().trim();
                            String strcont = txt_sal_cont.getText().toString().trim();
                            String strorg = txt_sal_org.getText().toString().trim();
                            String strdoctorname = "";
                            String strloc = txt_sal_loc.getText().toString().trim();
                            String strmob = txt_sal_mob.getText().toString().trim();
                            String strremark = txt_sal_remark.getText().toString().trim();
                            // The placeholder remark text counts as no remark and is sent as
                            // empty.
                            if(strremark.equals("Remark put here.."))
                            {
                                strremark = "";
                            }

                            String strDate = txt_folloup_date.getText().toString().trim();
                            String strDateHint = txt_folloup_date.getHint().toString().trim();

                            // The server gets the numeric code from getValue, not the label.
                            String Strstatus = getValue(spinner1.getSelectedItem().toString());
                            String strNumOfKit = "";

                            // The follow-up field holds either a kit quantity or a due date, depending on its hint
                            if (strDateHint.equalsIgnoreCase("Quantity")) {
                                // For example, with Kit Sold chosen and "5" typed, the hint is
                                // Quantity, so numOfKit becomes "5" and the date goes out empty.
                                strNumOfKit = strDate;
                                strDate = "";
                            } else if(strDateHint.equalsIgnoreCase("Date")) {
                                strNumOfKit = "";
                            } else {
                                // Any other hint, such as a row never shown, sends both the date
                                // and the quantity empty.
                                strDate = "";
                                strNumOfKit = "";
                            }

                            // Arguments are positional strings and must follow the constructor
                            // order exactly; doctor name and email go out empty here. The task
                            // reports the result when the server answers.
                            new VisitEntryData(strcid, strorg, strdoctorname, strcont, "", strmob, strloc, straddress, strremark, Strstatus, strDate, strNumOfKit).execute("");
                        }
                   }
                }
            });

        } catch (Exception ex) {
            // Any failure during setup is only logged, and the screen keeps whatever was wired up
            // before it.
            Log.e(App.TAG, "Error(SalesDetailsActivity.onCreate):" + ex.toString());
        }
    }

    /**
     * Fills the read-only fields from the first record of the reply and prefixes the doctor name
     * with "Meeting with Mr.". getString throws JSONException for a missing key, so fields set
     * before that key keep their values and those after it stay empty. Remark, status and
     * follow-up are not filled from the reply.
     */
    public void BindData(JSONObject jobj) {
        try {
            txt_sal_doctorname.setText("Meeting with Mr."+jobj.getString("DoctorName").toString());
            txt_sal_address.setText(jobj.getString("Address").toString());
            txt_sal_org.setText(jobj.getString("Organization").toString());
            txt_sal_loc.setText(jobj.getString("Location").toString());
            txt_sal_cont.setText(jobj.getString("Contact_No").toString());
            txt_sal_mob.setText(jobj.getString("Mobile").toString());
            txt_sal_date.setText(jobj.getString("Date").toString());
            txt_sal_time.setText(jobj.getString("Time").toString());
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsActivity.BindData):" + e.toString());
        }
    }

    /**
     * Unlocks only the address, remark, status and follow-up inputs and gives them the grey
     * background that marks them editable. The other fields are disabled again with TYPE_NULL, so
     * only the unlocked values can change before saving.
     */
    public void EditText(){

        try {
            txt_sal_address.setEnabled(true);
            txt_sal_address.setInputType(InputType.TYPE_CLASS_TEXT);
            txt_sal_address.setBackgroundColor(getResources().getColor(R.color.bg_Gray));

            txt_sal_remark.setEnabled(true);
            txt_sal_remark.setInputType(InputType.TYPE_CLASS_TEXT);
            txt_sal_remark.setBackgroundColor(getResources().getColor(R.color.bg_Gray));

            spinner1.setEnabled(true);
            spinner1.setBackgroundColor(getResources().getColor(R.color.bg_Gray));

            txt_sal_doctorname.setEnabled(false);
            txt_sal_doctorname.setInputType(InputType.TYPE_NULL);

            txt_sal_org.setEnabled(false);
            txt_sal_org.setInputType(InputType.TYPE_NULL);


            txt_sal_cont.setEnabled(false);
            txt_sal_cont.setInputType(InputType.TYPE_NULL);


            txt_sal_mob.setEnabled(false);
            txt_sal_mob.setInputType(InputType.TYPE_NULL);

            txt_sal_date.setEnabled(false);
            txt_sal_date.setInputType(InputType.TYPE_NULL);


            txt_sal_time.setEnabled(false);
            txt_sal_time.setInputType(InputType.TYPE_NULL);

            txt_folloup_date.setEnabled(true);
            // The spinner listener later overrides this input type with number or none, depending
            // on the status chosen.
            txt_folloup_date.setInputType(InputType.TYPE_CLASS_DATETIME);
            txt_folloup_date.setBackgroundColor(getResources().getColor(R.color.bg_Gray));
        }
        catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsActivity.EditText):" + e.toString());
        }
    }

    /**
     * The order of the add calls fixes the indices that the selection listener tests.
     */
    public void addItemsOnSpinner() {
        try {
            list = new ArrayList<String>();
            list.add(0,"Choose a Status");
            list.add(1, "Kit Supply");
            list.add(2, "Kit Sold");
            list.add(3, "Payment Due");
            list.add(4, "No Action");


            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list);


            dataAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spinner1.setAdapter(dataAdapter);



        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsActivity.addItemsOnSpinner):" + e.toString());
        }
    }

    /**
     * Maps a status label to the code the server receives: Kit Supply gives "11", Kit Sold "12",
     * Payment Due "13" and No Action "14". Any other text, including "Choose a Status", gives "1".
     * A null input throws inside the try, the error is logged and the initial empty string is
     * returned.
     */
    public String getValue(String input) {
        String Strvalu = "";
        try {
            if(input.equals("Kit Supply"))
            {
                Strvalu = "11";
            }
            else if(input.equals("Kit Sold"))
            {
                Strvalu = "12";
            }
            else if(input.equals("Payment Due"))
            {
                Strvalu = "13";
            }
            else if(input.equals("No Action"))
            {
                Strvalu = "14";
            }
            else
            {
                Strvalu = "1";
            }
        } catch (ParseException exception) {
            Log.e(App.TAG, "Error(SalesDetailsActivity.parseException):" + exception.toString());
        } catch (Exception exception) {
            Log.e(App.TAG, "Error(SalesDetailsActivity.getValue):" + exception.toString());
        }
        return Strvalu.toString();
    }

    /**
     * The only check is that a real status, not the placeholder, is selected. On failure, or on
     * any exception, it returns false and leaves a text in message for the dialog.
     */
    protected boolean validate() {
        boolean valid = false;

        try {

            if (spinner1.getSelectedItem().toString().equals("Choose a Status")) {
                message = "Please Choose a Status.";
            } else {
                valid = true;
            }
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsActivity.validate):" + e.toString());
            message = "Validation error";
        }

        return valid;
    }
    /**
     * The parameters hide the fields of the same name; the dialog is kept in alertDialog so that
     * the OK handler can dismiss it.
     */
    protected void alertdialog(String message,String title) {
        try {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();

        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsActivity.alertdialog):" + e.toString());

        }
    }

    /**
     * Makes the address, remark and status read-only again; the follow-up field and the grey
     * backgrounds stay as they are. Its only caller is a successful save, just before the screen
     * finishes.
     */
    public void AfterEditText(){

        try {
            txt_sal_address.setEnabled(false);
            txt_sal_address.setInputType(InputType.TYPE_NULL);

            txt_sal_remark.setEnabled(false);
            txt_sal_remark.setInputType(InputType.TYPE_NULL);

            spinner1.setEnabled(false);

        }
        catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsActivity.AfterEditText):" + e.toString());
        }
    }
    public void getLatLongFromGivenAddress(String youraddress) {

        StringBuilder stringBuilder=null;
        try {
            String uri = "http://maps.google.com/maps/api/geocode/json?address=" +
                    youraddress + "&sensor=false";
            HttpGet httpGet = new HttpGet(uri);
            HttpClient client = new DefaultHttpClient();
            stringBuilder = new StringBuilder();

            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject = new JSONObject(stringBuilder.toString());

            double lng = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            double lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");

            Log.d(App.TAG, "Long:Latitude::" + String.valueOf(lng) + "::" + String.valueOf(lat));



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one.
        finish();
        return true;
    }

    // Releases the static action bar, so this finished screen can be collected.
    @Override
    protected void onDestroy() {
        actionBar = null;
        super.onDestroy();
    }

    /**
     * Static, so it works on the action bar stored by the most recent onCreate; before any
     * onCreate and after onDestroy that is null and the error is only logged.
     */
    public static void checkGPS() {
        try {
            if (HomeActivity.isLocationServiceEnabled())
                actionBar.setSubtitle("");
            else
                actionBar.setSubtitle("Turn ON your GPS");
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsActivity.checkGPS):" + e.toString());
        }
    }

    /**
     * Fetches the record for the user and record id off the UI thread; onPostExecute then runs on
     * the UI thread, where it may touch the views.
     */
    private class DownloadData extends AsyncTask<String, Void, String[]> {

        private String userid = "";
        private String strcid = "";

        public DownloadData(String user_ID,String cid) {
            userid = user_ID;
            strcid = cid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressD.show();
        }

        @Override
        protected void onPostExecute(String[] result) {
            try {
                JSONArray jarray0 = null;
                JSONObject store = null;
                // doInBackground always returns an array, so this is never null; a failed fetch
                // leaves result[0] null, length() then throws, and the catch below dismisses the
                // progress.
                if (result != null) {
                    if (result[0].length() > 0 ) {
                        // Cuts the reply at the first "<!" to drop any markup after the JSON; for
                        // example "[{...}]<!--x-->" becomes "[{...}]". A marker at index 0 is not
                        // cut.
                        int index0 = result[0].indexOf("<!");
                        if (index0 > 0) {
                            result[0] = result[0].substring(0, index0);
                        }
                        jarray0 = new JSONArray(result[0]);
                        if (jarray0.length() > 0) {
                            // Only the first object of the array is shown.
                            store = jarray0.getJSONObject(0);
                            BindData(store);
                        }
                        else
                        {
                            Toast.makeText(context, "No Entry Available", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "Data Not Loaded", Toast.LENGTH_LONG).show();
                    }
                } else {
                    System.out.println("No Data Arrived");
                }
                // The progress is dismissed on the normal path here and on the failure path in the
                // catch.
                progressD.dismiss();
            } catch (Exception e) {
                progressD.dismiss();
                Log.e(App.TAG, "Error(SalesDetailsActivity.DownloadData):" + e.toString());
            }
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] response = new String[1];
            try {
                Fetch aFetch = new Fetch();
                // strcid here is the task's own field, set from the constructor argument.
                response[0] = aFetch.getSingleDisplay(user_ID, strcid);
            } catch (Exception e) {
                Log.e(App.TAG, "Error(SalesDetailsActivity.doInBackground):" + e.toString());
            }
            return response;
        }
    }

    /**
     * Holds the edited values until doInBackground passes them on to
     * Fetch.update_visitplan_enrolled.
     */
    public class VisitEntryData extends AsyncTask<String, Void, String> {
        String cid;
        String contact_no;
        String actdate;
        String mobile;
        String location;
        String remark;
        String status;

        String address;
        String organization;
        String doctorname;
        String email;
        String numOfKit;

        public VisitEntryData(String cid,String organization,String doctorname ,String contact_no,String email,String mobile,
                              String location,String address,String remark,String status, String actdate, String strNumOfKit)
        {
            this.cid = cid;
            this.organization = organization;
            this.doctorname = doctorname;
            this.contact_no = contact_no;
            this.email= email;
            this.mobile = mobile;
            this.location = location;
            this.address = address;
            this.remark = remark;
            this.status = status;
            this.actdate = actdate;
            this.numOfKit = strNumOfKit;
        }

        @Override
        protected void onPreExecute() {
            progressD.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                Fetch aFetch = new Fetch();
                // The position stored in MyService's static latitude and longitude when the
                // request runs is sent along with the edit.
                response = aFetch.update_visitplan_enrolled(cid, organization, doctorname, contact_no,
                        email, mobile, location, address, remark, status, actdate, numOfKit, MyService.latitude, MyService.longitude);
            }catch (Exception e) {
                Log.e(App.TAG,"Error(SalesDetailsActivity.doInBackground):"+e.toString());
            }
            return response;
        }

        // Update the UI
        @Override
        protected void onPostExecute(String result) {
            try {
                // The progress is dismissed first, so every path below, including the catch,
                // closes it.
                progressD.dismiss();
                if (result != null) {
                    if (result.length() > 0) {
                        Log.d(App.TAG,"Result = "+result);
                        int index0 = result.indexOf("<!");
                        if (index0 > 0) {
                            result = result.substring(0, index0);
                        }
                        JSONObject jobj = new JSONObject(result);
                        // Success is judged by a non-empty CID in the reply; a missing key throws,
                        // which is only logged and shows no Toast.
                        String strrtn = jobj.getString("CID").toString();
                        if(strrtn.length()>0) {
                            AfterEditText();
                            Toast.makeText(context, "Successfully updated", Toast.LENGTH_SHORT).show();
                            btnedit.setText("Edit");
                            // The button and fields are reset before the screen closes, after the
                            // Toast has been queued.
                            SalesDetailsActivity.this.finish();
                        }
                        else
                        {
                            Toast.makeText(context,"Data Not Updated",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context,"Entry Not Updated",Toast.LENGTH_LONG).show();
                    }
                } else
                {
                    System.out.println("No Data Arrived");
                }
            }  catch (Exception e) {
                Log.e(App.TAG, "Error(SalesDetailsActivity.VisitEntryData):" + e.toString());
            }
        }
    }

}
