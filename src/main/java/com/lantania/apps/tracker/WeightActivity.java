/*
 * Shows a user's weight history in a list with a reduction summary above it, and lets the user add
 * an entry or log out. The user ID arrives as the "USER_ID" intent extra. onCreate and every
 * onPostResume start a DownloadData task, which fetches the weight list and the reduction object
 * off the main thread. Its onPostExecute then fills the list through WeightAdapter and calls
 * ReductionData to label and color the header. Adding an entry opens WEntryActivity with the same
 * ID, so returning to this screen resumes it and reloads the data.
 */
package com.lantania.apps.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.apps.tracker.adapter.WeightAdapter;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.ProgressD;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightActivity extends ActionBarActivity {

    protected String  message = "";
    protected String title = "Message";
    private String struserName = "",user_ID="",strType="";
    private TextView txtpwd;
    private TextView num_txt,num_txt1;
    private RelativeLayout appLayout;
    private Button btnEntry;
    private ProgressD progressD;
    private Activity actWeight;

    /**
     * Runs on every resume, including the first one right after onCreate, so the list refreshes
     * after returning from the entry screen; it relies on onCreate having already set user_ID.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            new DownloadData(user_ID).execute("");
        }
        catch (Exception e) {
            Log.e(App.TAG,"Error(WeightActivity.onPostResume):"+e.toString());
        }
    }

    private ListView listweight;
    private Context context;
    private LinearLayout appLinLayout1;

    /**
     * Uses reflection to set the framework's private sHasPermanentMenuKey flag to false, so
     * devices with a hardware menu key still show the action bar overflow button; if the field is
     * absent, the exception is only logged.
     */
    private void getOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch(Exception e) {
            Log.e(App.TAG,"Error(WeightActivity.getOverflowMenu):"+e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            user_ID = getIntent().getStringExtra("USER_ID");

            if (id == R.id.btn_Wentry){
                WeightEntry(user_ID);
                return true;
            }
            else if(id==R.id.btn_logout)
            {
                // Sets the app-wide flag before logging out; logoutiSlimRx then clears preferences
                // and finishes this activity.
                App.setFlag(1);
                logoutiSlimRx();
                return true;
            }
        }
        catch (Exception e) {
            Log.e(App.TAG, "Error(WeightActivity.onOptionsItemSelected):" + e.toString());
        }
        // Unhandled items, and items whose handling threw, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        try {
            getOverflowMenu();

            // Both fields hold this activity: DownloadData uses context for its toasts and
            // logoutiSlimRx uses actWeight.
            context = this;
            actWeight = this;
            appLayout = (RelativeLayout)findViewById(R.id.rellayoutReduction);
            appLinLayout1 = (LinearLayout)findViewById(R.id.linearLayAddentry);
            num_txt = (TextView) findViewById(R.id.num_txt);
            num_txt1 = (TextView) findViewById(R.id.num_txt1);
            listweight = (ListView) findViewById(R.id.listview);
            btnEntry = (Button) findViewById(R.id.btnEntry);
            progressD = new ProgressD(this);
            // The ID must be read before the first download starts; the button listener below
            // reads the user_ID field at click time rather than capturing this value.
            user_ID = getIntent().getStringExtra("USER_ID");
            new DownloadData(user_ID).execute("");

            btnEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeightEntry(user_ID);
                }
            });
        } catch (Exception ex) {
            Log.e(App.TAG, "Error(WeightActivity.onCreate):" + App.printErrorStack(ex));
        }
    }

    /**
     * Fetches both payloads for one user in the background; the result array holds the weight list
     * JSON at index 0 and the reduction object JSON at index 1.
     */
    private class DownloadData extends AsyncTask<String, Void, String[]> {
        private String userid;

        public DownloadData(String userid) {
            this.userid = userid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressD.show();
        }

        @Override
        protected void onPostExecute(String[] result) {
            try {
                if (result != null) {
                    // Only result[0] is checked for emptiness; a null entry left by a failed fetch
                    // throws here or during parsing and lands in the catch, which still dismisses
                    // the dialog.
                    if (result[0].length() > 0) {
                        // Cut off any trailing HTML appended to the JSON responses
                        int index0 = result[0].indexOf("<!");
                        int index1 = result[1].indexOf("<!");
                        // Only a marker after position 0 is cut, e.g. "[{...}]<!-- x" keeps
                        // "[{...}]"; a response that starts with "<!" is left whole and then fails
                        // to parse.
                        if(index0>0)
                            result[0] = result[0].substring(0,index0);
                        if(index1>0)
                            result[1] = result[1].substring(0,index1);
                        JSONArray jarray0 = new JSONArray(result[0]);
                        JSONObject jobj = new JSONObject(result[1]);
                        // An empty weight array shows a toast and skips both the header and the
                        // adapter, so whatever the list showed before stays in place.
                        if (jarray0.length()>0) {
                            ReductionData(jobj);
                            listweight.setAdapter(new WeightAdapter(WeightActivity.this, jarray0));
                            progressD.dismiss();
                        } else {
                            Toast.makeText(context, "No Entry Available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Data Not Loaded", Toast.LENGTH_LONG).show();
                    }
                } else {
                    System.out.println("No Data Arrived");
                }
                // This also covers the empty and null paths; the catch closes it when parsing
                // throws.
                progressD.dismiss();
                // The list is made visible on every path that does not throw, including the empty
                // and no-data cases.
                listweight.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                progressD.dismiss();
                Log.e(App.TAG, "Error(WeightActivity.DownloadData):" + e.toString());
            }
        }
        Fetch aFetch;
        String[] response;
        @Override
        protected String[] doInBackground(String... params) {
            // A new array is created for each run and returned even when a fetch throws, with the
            // unfilled entries left null.
            response = new String[2];
            try {
                aFetch = new Fetch();
                response[0] = aFetch.getDisplayWeight(userid);
                response[1] = aFetch.getReduction(userid);
                Log.d(App.TAG, "Error(WeightActivity.response[0]):"+response[0].toString());
                Log.d(App.TAG, "Error(WeightActivity.response[1]):"+response[1].toString());
            }
            catch(Exception e) {
                Log.e(App.TAG,"Error(WeightActivity.doInBackground):"+e.toString());
            }
            return response;
        }
    }

    /**
     * Starts WEntryActivity with the ID as a string extra; a null ID is sent as the text "null"
     * because of the string concatenation.
     */
    public void WeightEntry(String UserID){
        try {
            Intent message = new Intent(this, WEntryActivity.class);
            message.putExtra("USER_ID", ""+UserID);
            startActivity(message);
        }catch (Exception e){
            Log.e(App.TAG,"Error(WeightActivity.WeightEntry):"+e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Clears every stored preference, then writes "username" back so the last user name survives
     * the logout. It then opens LoginActivity and finishes this activity so Back does not return
     * here. commit writes synchronously before the switch.
     */
    protected void logoutiSlimRx() {
        try {
            Context context = actWeight.getApplicationContext();

            SharedPreferences pref = context.getSharedPreferences("MyiSlimRX", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            String loginuser = pref.getString("username", "");
            editor.clear();
            editor.putString("username", loginuser);
            editor.commit();

            Intent intent = new Intent(actWeight, LoginActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e(App.TAG, "Error(WeightActivity.logoutiSlimRx):" + e.toString());
        }
    }
    /**
     * Reads "OUTPUT" and "VAL" from the reduction object. Exactly "LOSS" shows VAL unchanged on
     * the bgcolorr background; any other OUTPUT prefixes "+" and uses bgcolorg, e.g. OUTPUT "GAIN"
     * with VAL "1.5" displays "+1.5". A missing key is logged and leaves the header colors as they
     * were.
     */
    public void ReductionData(JSONObject jobj) {
        try {
            String strOUTPUT = jobj.getString("OUTPUT");
            String strVAL = jobj.getString("VAL");
            num_txt.setText(getString(R.string.str_Reduction));
            num_txt1.setTextColor(Color.WHITE);
            if (strOUTPUT.equals("LOSS"))
            {
                num_txt1.setText(strVAL);
                appLayout.setBackgroundColor(getResources().getColor(R.color.bgcolorr));
                appLinLayout1.setBackgroundColor(getResources().getColor(R.color.bgcolorr));
            }
            else
            {
                num_txt1.setText("+"+strVAL);
                appLayout.setBackgroundColor(getResources().getColor(R.color.bgcolorg));
                appLinLayout1.setBackgroundColor(getResources().getColor(R.color.bgcolorg));
            }
        } catch (JSONException e) {
            Log.e(App.TAG, "Error(ReductionData):" + e.toString());
            e.printStackTrace();
        }


    }
}
