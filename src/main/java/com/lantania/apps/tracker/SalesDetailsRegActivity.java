/*
 * Shows one visit record fetched from the server in a read-only form, lets the user switch it to
 * editing, and sends the changed record back. onCreate wires the views and listeners, then starts
 * DownloadData, whose result fills the form through BindData. The Edit button's own label holds
 * the mode: the first press relabels it "Save" and unlocks a few fields through EditText, and a
 * later press runs validate, maps the chosen status with getValue and starts VisitEntryData. On
 * success that task locks the fields again through AfterEditText and closes the screen. The action
 * bar is kept in a static field so the static checkGPS can set its subtitle while the screen
 * exists.
 */
package com.lantania.apps.tracker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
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

public class SalesDetailsRegActivity extends AppCompatActivity {

    /**
     * Form views. onCreate disables all of them so the loaded record is view-only, and EditText
     * later unlocks only address, remark and follow-up date.
     */
    private EditText txt_sal_mob, txt_sal_doctorname, txt_sal_address, txt_sal_org, txt_sal_loc, txt_sal_date, txt_sal_time, txt_sal_cont, txt_sal_remark, txt_folloup_date;
    private AlertDialog alertDialog;
    /**
     * Spinner labels, where the index of each label is the position the spinner listener checks.
     */
    List<String> list;
    private TableRow trdate;
    private LinearLayout appLinLayout1;
    private Spinner spinner1;
    private ProgressD progressD;
    private String user_ID;
    private Context context = null;
    /**
     * Set by validate to the reason a save was refused, then shown by alertdialog under title,
     * which stays "Message".
     */
    protected String message = "";
    protected String title = "Message";
    private Button btnedit;
    /**
     * Record id from the "CID" intent extra, used both to load the record and as the id sent with
     * the update.
     */
    private String strcid = "";
    private ImageView imgadd;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * dateFormatter builds the visible follow-up date text ("dd MMM yyyy"), and dateFormatter1
     * builds the compact "yyyyMMdd" form kept in the field's tag, which is the value Save sends.
     */
    private SimpleDateFormat dateFormatter, dateFormatter1;
    /**
     * Static so the static checkGPS can reach it; it is set in onCreate and cleared in onDestroy.
     */
    private static ActionBar actionBar;
    private ImageView imgedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_reg);
        try {
            App.currentAct = 3;
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.txt_sal_vd));
            //Get passed in Intent
            Intent myIntent = getIntent();
            // getStringExtra yields null for a missing extra, and that null is passed straight on
            // to the download.
            user_ID = myIntent.getStringExtra("USER_ID");
            strcid = myIntent.getStringExtra("CID");
            context = SalesDetailsRegActivity.this;
            progressD = new ProgressD(SalesDetailsRegActivity.this);
            btnedit = (Button) findViewById(R.id.btn_add_edit);
            imgadd = (ImageView) findViewById(R.id.img_add);
            trdate = (TableRow) findViewById(R.id.trdate);
            spinner1 = (Spinner) findViewById(R.id.spinnerstatus);
            // Every input starts disabled so the bound record cannot be changed before Edit is
            // pressed.
            spinner1.setEnabled(false);
            txt_sal_mob = (EditText) findViewById(R.id.txt_sal_mob);
            txt_sal_mob.setEnabled(false);
            txt_sal_doctorname = (EditText) findViewById(R.id.txt_sal_docname);
            txt_sal_doctorname.setEnabled(false);
            txt_sal_address = (EditText) findViewById(R.id.txt_sal_address);
            txt_sal_address.setEnabled(false);
            txt_sal_org = (EditText) findViewById(R.id.txt_sal_org);
            txt_sal_org.setEnabled(false);
            txt_sal_loc = (EditText) findViewById(R.id.txt_sal_loc);
            txt_sal_loc.setEnabled(false);
            txt_sal_date = (EditText) findViewById(R.id.txt_sal_date);
            txt_sal_date.setEnabled(false);
            txt_sal_time = (EditText) findViewById(R.id.txt_sal_time);
            txt_sal_time.setEnabled(false);
            txt_sal_cont = (EditText) findViewById(R.id.txt_sal_cont);
            txt_sal_cont.setEnabled(false);
            txt_sal_remark = (EditText) findViewById(R.id.txt_sal_remark);
            txt_sal_remark.setEnabled(false);
            txt_folloup_date = (EditText) findViewById(R.id.txt_folloup_date);
            txt_folloup_date.setEnabled(false);
            dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            dateFormatter1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar newCalendar = Calendar.getInstance();
            // The adapter must be in place before the selection listener is attached and before
            // the save path reads getSelectedItem.
            addItemsOnSpinner();
            // The picker opens on today's date, and picking a date updates both the shown text and
            // the tag together.
            fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    txt_folloup_date.setText(dateFormatter.format(newDate.getTime()));
                    txt_folloup_date.setTag(dateFormatter1.format(newDate.getTime()));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            // Seeds text and tag with today, so the tag is never null when Save reads it, even if
            // the picker is never opened.
            txt_folloup_date.setText(dateFormatter.format(newCalendar.getTime()));
            txt_folloup_date.setTag(dateFormatter1.format(newCalendar.getTime()));
            txt_folloup_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fromDatePickerDialog.show();
                }
            });
            // The load runs off the UI thread, so the form stays empty until
            // DownloadData.onPostExecute binds the result.
            new DownloadData(user_ID, strcid).execute("");
            imgadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String straddress = txt_sal_address.getText().toString().trim();
                    Fetch fetch = new Fetch();

                    String fetchurl = "";
                    // The trimmed address text is handed to Fetch to build the URL that
                    // LocationMapActivity receives as "fetchurl".
                    fetchurl = fetch.getgoogleMap(straddress);
                    Intent message = new Intent(context, LocationMapActivity.class);
                    // Concatenating with "" turns a null result into the text "null" instead of
                    // passing null.
                    message.putExtra("fetchurl", "" + fetchurl);
                    context.startActivity(message);
                }
            });
            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(
                        AdapterView<?> parent, View view, int position, long id) {
                    // Position 2 is "Followup" in the list built by addItemsOnSpinner, so only
                    // that status shows the follow-up date row. TYPE_NULL keeps the soft keyboard
                    // from typing into the field, so the date comes from the picker.
                    if (position == 2) {
                        trdate.setVisibility(View.VISIBLE);
                        txt_folloup_date.setRawInputType(InputType.TYPE_NULL);
                    } else {
                        // Only the text is cleared; the tag keeps its last value, and the save
                        // path reads the tag.
                        txt_folloup_date.setText("");
                        trdate.setVisibility(View.GONE);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            btnedit.setText("Edit");
            btnedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The button label is the mode flag, so the "Edit" text compared here must
                    // match the text set above and in VisitEntryData.onPostExecute.
                    if (btnedit.getText().toString().equals("Edit")) {
                        btnedit.setText("Save");
                        EditText();
                    } else {
                        if (!validate())
                        //Display Alert Message
                        {
                            // validate has put the refusal reason in message before returning
                            // false.
                            alertdialog(message, title);
                        } else {
                            String straddress = txt_sal_address.getText().toString().trim();
                            String strcont = txt_sal_cont.getText().toString().trim();
                            String strorg = txt_sal_org.getText().toString().trim();
                            String strdate = txt_sal_date.getText().toString().trim();
                            // The doctor name is sent empty, and so is the email argument passed
                            // to VisitEntryData below.
                            String strdoctorname = "";
                            String strloc = txt_sal_loc.getText().toString().trim();
                            String strmob = txt_sal_mob.getText().toString().trim();
                            String strremark = txt_sal_remark.getText().toString().trim();
                            String strtime = txt_sal_time.getText().toString().trim();
                            // The placeholder remark text counts as no remark.
                            if (strremark.equals("Remark put here..")) {
                                strremark = "";
                            }
                            // Reads the "yyyyMMdd" tag rather than the shown text, because the tag
                            // is what the server receives.
                            String strDate = txt_folloup_date.getTag().toString().trim();
                            // The label is turned into a status code, for example "Target" becomes
                            // "4".
                            String Strstatus = getValue(spinner1.getSelectedItem().toString());
                            new VisitEntryData(strcid, strorg, strdoctorname, strcont, "", strmob, strloc, straddress, strremark, Strstatus, strDate).execute("");
                        }
                    }

                }
            });
        } catch (Exception ex) {
            // Any throw above skips the rest of the setup, including the listeners, and is only
            // logged.
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.onCreate):" + ex.toString());
        }

    }

    /**
     * Copies fields of one record object into the form. getString throws for a missing key, so
     * binding stops at that key with earlier fields already filled, and the error is only logged.
     * Remark and status are not taken from the record.
     */
    public void BindData(JSONObject jobj) {
        try {
            // The doctor name is shown behind the fixed "Meeting with Mr." prefix.
            txt_sal_doctorname.setText("Meeting with Mr." + jobj.getString("DoctorName").toString());
            txt_sal_address.setText(jobj.getString("Address").toString());
            txt_sal_org.setText(jobj.getString("Organization").toString());
            txt_sal_loc.setText(jobj.getString("Location").toString());
            txt_sal_cont.setText(jobj.getString("Contact_No").toString());
            txt_sal_mob.setText(jobj.getString("Mobile").toString());
            txt_sal_date.setText(jobj.getString("Date").toString());
            txt_sal_time.setText(jobj.getString("Time").toString());
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.BindData):" + e.toString());
            e.printStackTrace();

        }
    }

    /**
     * Switches the form into edit mode: address, remark, status spinner and follow-up date become
     * usable and get the gray background, while the other fields are kept disabled with TYPE_NULL
     * input so no keyboard opens for them.
     */
    public void EditText() {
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
            txt_folloup_date.setInputType(InputType.TYPE_CLASS_DATETIME);
            txt_folloup_date.setBackgroundColor(getResources().getColor(R.color.bg_Gray));
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.EditText):" + e.toString());
        }
    }

    // add items into spinner dynamically
    public void addItemsOnSpinner() {
        try {
            // Each label must match the strings compared in getValue and validate, and "Followup"
            // must stay at index 2 for the spinner listener.
            list = new ArrayList<String>();
            list.add(0, "Choose a Status");
            list.add(1, "Confirmed");
            list.add(2, "Followup");
            list.add(3, "Target");
            list.add(4, "Rejected");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner1.setAdapter(dataAdapter);
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.addItemsOnSpinner):" + e.toString());
        }
    }

    /**
     * Maps a status label to the code sent to the server: Confirmed 2, Followup 3, Target 4,
     * Rejected 5, and anything else, including the placeholder label, 1. A null input throws
     * inside the try, and then the empty string is returned.
     */
    public String getValue(String input) {

        String Strvalu = "";

        try {
            if (input.equals("Confirmed")) {
                Strvalu = "2";
            } else if (input.equals("Followup")) {
                Strvalu = "3";
            } else if (input.equals("Target")) {
                Strvalu = "4";
            } else if (input.equals("Rejected")) {
                Strvalu = "5";
            } else {
                Strvalu = "1";
            }

        } catch (ParseException parseException) {
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.parseException):" + parseException.toString());
        } catch (Exception exception) {
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.getValue):" + exception.toString());
        }

        return Strvalu.toString();
    }

    /**
     * Rejects only the placeholder status and leaves showing the message to the caller. If the
     * check itself throws, it is logged and the method still returns true.
     */
    protected boolean validate() {
        try {
            if (spinner1.getSelectedItem().toString().equals("Choose a Status")) {
                message = "Please Choose a Status.";
                return false;
            }
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.validate):" + e.toString());

        }

        return true;
    }

    protected void alertdialog(String message, String title) {
        try {
            // A new dialog is built on each call and stored in the field, which the OK listener
            // uses to dismiss it.
            alertDialog = new AlertDialog.Builder(this).create();
            // Setting Dialog Title
            alertDialog.setTitle(title);
            // Setting Dialog Message
            alertDialog.setMessage(message);

            // Setting OK Button
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    alertDialog.dismiss();
                }
            });
            // Showing Alert Message
            alertDialog.show();
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.alertdialog):" + e.toString());

        }
    }


    /**
     * Locks address, remark and spinner again after a successful save. The background colors and
     * the follow-up date field are left as EditText set them.
     */
    public void AfterEditText() {
        try {
            txt_sal_address.setEnabled(false);
            txt_sal_address.setInputType(InputType.TYPE_NULL);
            txt_sal_remark.setEnabled(false);
            txt_sal_remark.setInputType(InputType.TYPE_NULL);
            spinner1.setEnabled(false);
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.AfterEditText):" + e.toString());
        }

    }

    /**
     * Geocodes an address with a blocking HTTP GET on the calling thread and only logs the
     * coordinates, returning nothing.
     */
    public void getLatLongFromGivenAddress(String youraddress) {
        String uri = "http://maps.google.com/maps/api/geocode/json?address=" +
                Uri.encode(youraddress) + "&sensor=false";
        HttpGet httpGet = new HttpGet(uri);
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Each byte read becomes one char in the builder.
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
            // When the request failed, the builder is empty, parsing throws JSONException, and it
            // is caught below.
            jsonObject = new JSONObject(stringBuilder.toString());

            // Reads results[0].geometry.location, and an empty results array throws JSONException
            // as well.
            double lng = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            double lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");

            Log.d(App.TAG, "Long:Latitude::" + String.valueOf(lng) + "::" + String.valueOf(lat));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // close this screen on up navigation
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // Releases the static action bar, so this finished screen can be collected.
    @Override
    protected void onDestroy() {
        actionBar = null;
        super.onDestroy();
    }

    //Check GPS Connection
    public static void checkGPS() {
        try {
            // actionBar is static and set in onCreate, so it is null before this screen has been
            // created and after it is destroyed.
            if (HomeActivity.isLocationServiceEnabled() && actionBar != null) {
                //Clear the GPS subtitle
                actionBar.setSubtitle("");
            } else if (actionBar != null) {
                actionBar.setSubtitle("Turn ON your GPS");
            }
        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesDetailsRegActivity.checkGPS):" + e.toString());
        }
    }

    //Get Single Data from server
    private class DownloadData extends AsyncTask<String, Void, String[]> {
        /**
         * strcid shadows the activity field of the same name, so doInBackground sends the value
         * given to this constructor.
         */
        private String userid, strcid;

        public DownloadData(String userid, String strcid) {
            this.userid = userid;
            this.strcid = strcid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the request starts, and
            // onPostExecute dismisses it before checking the result.
            progressD.show();
        }


        @Override
        protected void onPostExecute(String[] result) {
            try {
                progressD.dismiss();
                if (result != null) {
                    if (result[0].length() > 0) {
                        // Cuts any trailing markup that begins with "<!", so "[{...}]<!-- x -->"
                        // becomes "[{...}]". At index 0 nothing is cut, the array parse then
                        // throws, and the error is logged.
                        int index0 = result[0].indexOf("<!");
                        if (index0 > 0) {
                            result[0] = result[0].substring(0, index0);
                        }
                        // The response must be a JSON array, and only its first element is bound.
                        JSONArray jarray0 = new JSONArray(result[0]);
                        if (jarray0.length() > 0) {
                            JSONObject store = jarray0.getJSONObject(0);
                            BindData(store);
                        } else {
                            Toast.makeText(context, "No Entry Available", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "Data Not Loaded", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null response only prints to standard output, with no message shown to the
                    // user.
                    System.out.println("No Data Arrived");
                }
            } catch (Exception e) {
                Log.e(App.TAG, "Error(SalesDetailsRegActivity.DownloadData):" + e.toString());
            }
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] response = new String[1];
            Fetch aFetch = new Fetch();
            // The Fetch call runs on the worker thread, and its string is wrapped in a one-element
            // array for onPostExecute.
            response[0] = aFetch.getSingleDisplay(user_ID, strcid);
            return response;
        }
    }

    //Update Entry on Server
    public class VisitEntryData extends AsyncTask<String, Void, String> {
        /**
         * Values captured when Save is pressed, so later edits to the form do not change what this
         * task sends.
         */
        String cid, organization, doctorname, contact_no, email, mobile, location, address, remark, status, actdate;

        public VisitEntryData(String cid, String organization, String doctorname, String contact_no, String email, String mobile, String location, String address, String remark, String status, String actdate) {
            this.cid = cid;
            this.organization = organization;
            this.doctorname = doctorname;
            this.contact_no = contact_no;
            this.email = email;
            this.mobile = mobile;
            this.location = location;
            this.address = address;
            this.remark = remark;
            this.status = status;
            this.actdate = actdate;

        }

        @Override
        protected void onPreExecute() {
            progressD.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Fetch aFetch = new Fetch();
            // MyService.latitude and longitude are read when the task runs, not when Save was
            // pressed.
            return aFetch.update_visitplan_master(cid, organization, doctorname, contact_no, email, mobile, location, address, remark, status, actdate, MyService.latitude, MyService.longitude);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressD.dismiss();
                if (result != null) {
                    if (result.length() > 0) {
                        Log.d(App.TAG, "Result = " + result);
                        String jsonstr = "";
                        // Same trimming as in DownloadData: text from "<!" onward is dropped only
                        // when it follows some content.
                        int index0 = result.indexOf("<!");
                        if (index0 > 0) {
                            jsonstr = result.substring(0, index0);
                        } else {
                            jsonstr = result;
                        }
                        // The response must be a single JSON object.
                        JSONObject jobj = new JSONObject(jsonstr);
                        // A missing "CID" key makes getString throw, and the catch below dismisses
                        // the progress dialog and logs the error.
                        String strrtn = jobj.getString("CID").toString();

                        // A non-empty CID returns the form to read-only, shows the toast and closes
                        // the screen.
                        if (strrtn.length() > 0) {
                            AfterEditText();
                            Toast.makeText(context, "Successfully updated", Toast.LENGTH_SHORT).show();
                            btnedit.setText("Edit");
                            finish();
                        } else {
                            Toast.makeText(context, "Data Not Updated", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Entry Not Updated", Toast.LENGTH_LONG).show();
                    }

                } else {
                    System.out.println("No Data Arrived");
                }
            } catch (Exception e) {
                // Dismisses again because the throw may come from the dismissal at the top of the
                // try.
                progressD.dismiss();
                Log.e(App.TAG, "Error(SalesDetailsRegActivity.VisitEntryData):" + e.toString());
            }
        }
    }

}
