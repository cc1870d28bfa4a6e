/*
 * Runs the login screen: it restores the saved user name, and it skips straight to the next screen
 * when a remembered login type is stored. When App.getFlag() returns 0, it also checks the
 * server's version against the installed one. Pressing login validates both fields and runs
 * CheckLogin in the background. CheckLogin trims any trailing HTML from the reply, parses it as a
 * JSON array and hands it to showLoginData. showLoginData saves the user's fields to the
 * "MyiSlimRX" preferences and routes by Type. For a "P" user it also registers a broadcast
 * receiver and, when no registration id is stored, starts push registration, which then uploads
 * the device's IMEI and registration id.
 */
package com.lantania.apps.tracker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lantania.apps.tracker.data.AppConstants;
import com.lantania.apps.tracker.data.Fetch;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityOld extends FragmentActivity {

    /**
     * Static and assigned in onCreate; RemPwd reads it and showLoginData writes to it through
     * editor, so both need onCreate to have run first.
     */
    public static SharedPreferences pref;
    private GoogleCloudMessaging gcm;
    public static final String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    protected String message = "";
    protected String title = "Message";

    private String struserName = "";
    private String strEmail = "";
    private String strPassword = "";
    /**
     * Set only when the receiver is registered in showLoginData, so onDestroy unregisters once and
     * never unregisters a receiver that was not registered, which would throw
     * IllegalArgumentException.
     */
    private boolean isRegistered = false;

    private EditText txtusername, txtpwd;
    private Button btnlogin,btnGoogleLogout;
    private Context context;
    private CheckBox chk_rempwd;
    private AlertDialog alertDialog;

    private ProgressBar mProgressBar;
    private RelativeLayout appLayout;
    private Dialog dialog;
    private SharedPreferences.Editor editor;

    @Override
    protected void onDestroy() {
        if (isRegistered) {
            unregisterReceiver(receiver);
            isRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;

        txtusername = (EditText) findViewById(R.id.txtusername);
        txtpwd = (EditText) findViewById(R.id.txtpwd);
        chk_rempwd = (CheckBox) findViewById(R.id.chk_rempwd);
        btnlogin = (Button) findViewById(R.id.button1);
        mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.GONE);

        // This default is overridden by RemPwd, which sets the checkbox from the stored rememberMe
        // value.
        chk_rempwd.setChecked(true);

        // The version check runs in the background, so the update dialog may appear after the
        // screen is already in use.
        if (App.getFlag() == 0) {
            new CheckVersion().execute("");
        }

        // This must come before the username restore and RemPwd below, since both read from pref,
        // and before any login reply arrives, since showLoginData uses editor.
        pref = getSharedPreferences("MyiSlimRX", Context.MODE_PRIVATE);
        editor = pref.edit();
        txtusername.setText(pref.getString("loginuser", ""));
        // The default is true, so on a fresh install RemPwd gets true but finds no stored Type and
        // leaves the login screen open.
        boolean rememberMe = pref.getBoolean("rememberMe", true);

        btnlogin.setOnClickListener(new View.OnClickListener() { /** Called when user click the button "LOGIN" **/
            @Override
            public void onClick(View v) {
                // On failure, validate has already set message; title keeps its default "Message".
                if (!validate()) {
                    alertdialog(message, title);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Both fields are trimmed here, as validate() checks them.
                    String strUsername = txtusername.getText().toString().trim();
                    String strpwd = txtpwd.getText().toString().trim();

                    // The spinner shown above is hidden again on every path of
                    // CheckLogin.onPostExecute, including parse errors.
                    new CheckLogin(strUsername, strpwd).execute("");
                }
            }
        });

        // Called last, so that with a remembered session the activity starts the next screen and
        // finishes right after its views are set up.
        RemPwd(rememberMe);
    }

    /**
     * Asks for confirmation instead of closing at once; only "Yes" finishes the activity, and "No"
     * just closes the dialog.
     */
    public void onBackPressed() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Exit");
            builder.setMessage(R.string.dialog_want_to_exit);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
    }

    /**
     * Makes a blocking call through Fetch, so it is only called from CheckVersion.doInBackground.
     */
    public String getVersionInfo(){
        Fetch fetch = new Fetch();
        String tmp = fetch.getVersionInfo();
        return tmp;
    }

    /**
     * Takes the first comma-separated field of the server reply and compares it numerically with
     * the installed versionName. For example, reply "1.5,x" and versionName "1.50" both parse to
     * 1.5 and match, while "1.6" against "1.5" returns false. Any exception, such as a null reply
     * or non-numeric text, is swallowed and leaves the result true, so no update prompt appears.
     */
    public boolean isVersionProper(String tmp){
        boolean isVersionMatch = true;
        try{
            String[] versionInfo;
            versionInfo = tmp.split(",");
            if (versionInfo != null) {
                String sVersionNumber = versionInfo[0];
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String msVersionNumber = pinfo.versionName;
                // Because the comparison is numeric, "2" and "2.0" count as equal, while a
                // versionName like "1.2.3" throws NumberFormatException and so counts as a match.
                double dVersionNumber = Double.valueOf(sVersionNumber);
                double mdVersionNumber = Double.valueOf(msVersionNumber);
                if (dVersionNumber != mdVersionNumber){
                    isVersionMatch = false;
                }
            }else{
                isVersionMatch = false;
            }
        }catch (Exception e){

        }
        return isVersionMatch;
    }

    /**
     * "Update" hands off to openPlayStore, and "Cancel" only closes the dialog.
     */
    public void ShowVUpdateDialogBox(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("lantaNia");
        builder.setMessage(R.string.dialog_want_to_update);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStore();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts from the web store page. If the store app's package is installed, it switches to the
     * market: scheme so that app handles the link. The finally block runs after either the try or
     * the catch, so the intent is always launched with whichever URL was chosen.
     */
    public void openPlayStore(){
        String url = "https://play.google.com/store/apps/details?id=com.lantania.apps.tracker";
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=com.lantania.apps.tracker";
        } catch (Exception e) {
            // Market not found
        }finally{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // These flags open the store in a new task instead of this app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            context.startActivity(intent); // invoke applicable app to handle the Intent
        }
    }

    /**
     * Only logs what it receives. It is registered for AppConstants.BROADCAST_ACTION after a "P"
     * login in showLoginData and unregistered in onDestroy.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d(App.TAG, "BroadcastReceiver : " + intent);
            } catch (Exception e) {
                Log.d(App.TAG, "Error(BroadcastReceiver):" + e.toString());
            }
        }
    };

    /**
     * Reads from the default shared preferences under "KEY", a different store from pref. It
     * returns "" when the key is absent or reading fails, and showLoginData treats "" as needing a
     * new registration.
     */
    private String getRegistrationId() {
        String regId = "";
        try {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            regId = prefs.getString("KEY", "");
            Log.d(App.TAG, "getRegistrationId : " + regId);
        } catch (Exception ex) {
            Log.e(App.TAG, "Error(getRegistrationId):" + ex.toString());
        }
        return regId;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Otherwise it shows the Play services error
     * dialog, kept in the dialog field with request code 10, and returns false. Exceptions are
     * logged and also yield false.
     */
    private boolean checkPlayServices() {
        boolean isAvailable = false;
        try {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
            if (status == ConnectionResult.SUCCESS) {
                isAvailable = true;
            } else {
                int requestCode = 10;
                dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
                dialog.show();
            }
        } catch (Exception ex) {
            Log.e(App.TAG, "Error(checkPlayServices):" + ex.toString());
        }

        return isAvailable;
    }

    /**
     * Processes each object of the reply in turn, reading four fields from it. A missing key
     * throws JSONException, which is printed and ends the loop. For types "P", "SA" and "WLC" it
     * stores rememberMe from the checkbox plus the user's fields, commits them and opens the
     * matching screen. Any other type gets a toast, and the user stays on the login screen.
     */
    public void showLoginData(JSONArray jarray) {
        try {
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jobj = jarray.getJSONObject(i);
                String strjoin = jobj.getString("Join_Id");
                String strEmail = jobj.getString("Email_Id");
                String strFull_Name = jobj.getString("Full_Name");
                String strType = jobj.getString("Type");

                // This is only staged; it is written out solely by the commit in one of the three
                // recognised type branches.
                editor.putString("loginuser", txtusername.getText().toString().trim());
                // All three branches store the same keys. "P" differs by opening WeightActivity
                // and setting up the receiver and push registration.
                if (strType.equals("P")) {
                    if (chk_rempwd.isChecked()) {
                        editor.putBoolean("rememberMe", true);
                    }else{
                        editor.putBoolean("rememberMe", false);
                    }
                    editor.putString("Join_Id", strjoin);
                    editor.putString("Email_Id", strEmail);
                    editor.putString("Full_Name", strFull_Name);
                    editor.putString("Type", strType);
                    // commit writes synchronously, so RemPwd on the next launch sees the stored
                    // Type and Join_Id.
                    editor.commit();

                    Intent message = new Intent(this, WeightActivity.class);
                    message.putExtra("USER_ID", "" + strjoin);
                    message.putExtra("Type", "" + strType);

                    // This guard stops the receiver being registered twice if the reply holds more
                    // than one "P" entry.
                    if (isRegistered == false) {
                        final IntentFilter filter = new IntentFilter();
                        filter.addAction(AppConstants.BROADCAST_ACTION);
                        registerReceiver(receiver, filter);
                        isRegistered = true;
                    }
                    // Thanks to short-circuit &&, checkPlayServices and its possible error dialog
                    // run only when no registration id is stored yet.
                    if (getRegistrationId().equalsIgnoreCase("") && checkPlayServices()) {
                        gcm = GoogleCloudMessaging.getInstance(this);
                        new RegisterBackground(strjoin).execute("");
                    }
                    // The next screen starts and this activity finishes without waiting for the
                    // background registration, which keeps running with a reference to this
                    // activity.
                    startActivity(message);
                    finish();
                } else if (strType.equals("SA")) {
                    if (chk_rempwd.isChecked()) {
                        editor.putBoolean("rememberMe", true);
                    }else{
                        editor.putBoolean("rememberMe", false);
                    }
                    editor.putString("Join_Id", strjoin);
                    editor.putString("Email_Id", strEmail);
                    editor.putString("Full_Name", strFull_Name);
                    editor.putString("Type", strType);
                    editor.commit();

                    Intent message = new Intent(this, SalesActivity.class);
                    message.putExtra("USER_ID", "" + strjoin);
                    message.putExtra("Type", "" + strType);
                    startActivity(message);
                    finish();
                } else if (strType.equals("WLC")) {
                    if (chk_rempwd.isChecked()) {
                        editor.putBoolean("rememberMe", true);
                    }else{
                        editor.putBoolean("rememberMe", false);
                    }
                    editor.putString("Join_Id", strjoin);
                    editor.putString("Email_Id", strEmail);
                    editor.putString("Full_Name", strFull_Name);
                    editor.putString("Type", strType);
                    editor.commit();

                    Intent message = new Intent(this, SalesActivity.class);
                    message.putExtra("USER_ID", "" + strjoin);
                    message.putExtra("Type", "" + strType);
                    startActivity(message);
                    finish();
                } else {
                    // The user name staged above is not committed on this path.
                    Toast.makeText(context, "Only Login For Patient/Sales Man User", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets message for alertdialog on failure. The name is checked first, so only one message is
     * shown. Returns true only when both fields hold more than spaces.
     */
    protected boolean validate() {
        boolean flag = false;

        struserName = txtusername.getText().toString();
        strPassword = txtpwd.getText().toString();

        if (struserName.trim().equals("")){

            message = "Enter Valid Name.";
        } else if (strPassword.trim().equals("")){

            message = "Enter Valid Password.";
        } else {

            flag = true;
        }
        return flag;
    }

    /**
     * gcm.register blocks, so it must run off the main thread. On IOException, regid stays null and
     * DeviceIDUpdate is skipped.
     */
    class RegisterBackground extends AsyncTask<String, String, String> {
        /**
         * The join id is captured at construction so the background step can pass it to
         * DeviceIDUpdate along with the new registration id.
         */
        private String JoinID;

        public RegisterBackground(String joinID) {
            this.JoinID = joinID;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String regid = null;
            try {
                // gcm is normally set in showLoginData before this task starts; this covers the
                // case where it is not.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                regid = gcm.register("YOUR_GCM_SENDER_ID");

                Log.d(App.TAG, "regid : " + regid);

                // Reached only after register returns; DeviceIDUpdate reads the IMEI and starts
                // InsertDeviceID to send both ids with the join id.
                DeviceIDUpdate(JoinID, regid);

            } catch (IOException ex) {
                System.out.print("error is" + ex.getMessage());
                Log.d(App.TAG, "Error(RegisterBackground):" + ex.getMessage());
            }
            return regid;
        }
    }

    /**
     * Sends the join id, IMEI and registration id through Fetch.InsertupdateDeviceID off the main
     * thread. With no onPostExecute, the server's reply is not read by anything here.
     */
    private class InsertDeviceID extends AsyncTask<String, Void, String> {
        String JOIN_ID, IMEI, deviceId;

        public InsertDeviceID(String JOIN_ID, String IMEI, String regid) {
            this.JOIN_ID = JOIN_ID;
            this.IMEI = IMEI;
            this.deviceId = regid;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            Fetch aFetch = new Fetch();
            data = aFetch.InsertupdateDeviceID(JOIN_ID, IMEI, deviceId);
            return data;
        }
    }

    /**
     * TelephonyManager.getDeviceId needs the phone-state permission. A SecurityException or any
     * other failure is logged, and the upload is then skipped.
     */
    public void DeviceIDUpdate(String JoinID, String regid) {
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String IMEI = TelephonyMgr.getDeviceId();
            new InsertDeviceID(JoinID, IMEI, regid).execute("");
        } catch (Exception ex) {
            Log.d(App.TAG, "Error(DeviceIDUpdate):" + ex.toString());
        }
    }

    /**
     * When flag is true and the stored Type is "P", "SA" or "WLC", it opens the matching screen
     * with the stored Join_Id and finishes, which skips the login. For example, stored Type "SA"
     * with rememberMe true opens SalesActivity with USER_ID set to the stored join id. A stored
     * Type of "" keeps the login screen. In every case the checkbox ends up matching flag.
     */
    protected void RemPwd(boolean flag) {
        String strjoin = pref.getString("Join_Id", "");
        String strType = pref.getString("Type", "");

        Log.d(App.TAG, "flag = " + flag);
        Log.d(App.TAG, "strType = " + strType);

        if (flag == true) {
            if (strType.equals("P")) {
                Intent message = new Intent(this, WeightActivity.class);
                message.putExtra("USER_ID", "" + strjoin);
                message.putExtra("Type", "" + strType);
                startActivity(message);
                finish();
            } else if (strType.equals("SA")) {
                Intent message = new Intent(this, SalesActivity.class);
                message.putExtra("USER_ID", "" + strjoin);
                message.putExtra("Type", "" + strType);
                startActivity(message);
                finish();
            } else if (strType.equals("WLC")) {
                Intent message = new Intent(this, SalesActivity.class);
                message.putExtra("USER_ID", "" + strjoin);
                message.putExtra("Type", "" + strType);
                startActivity(message);
                finish();
            }
            // This runs even after finish() above; it only syncs the checkbox.
            chk_rempwd.setChecked(true);
        } else {
            chk_rempwd.setChecked(false);
        }
    }

    /**
     * Builds a new dialog on each call and stores it in the alertDialog field, so "OK" dismisses
     * the most recent one. Failures while building or showing it are swallowed.
     */
    protected void alertdialog(String message, String title) {
        try {
            alertDialog = new AlertDialog.Builder(LoginActivityOld.this).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Holds the trimmed credentials and calls Fetch.getLogin on a background thread. The reply is
     * handled on the main thread in onPostExecute.
     */
    private class CheckLogin extends AsyncTask<String, Void, String> {
        String username, pwd;

        public CheckLogin(String username, String pwd) {
            this.username = username;
            this.pwd = pwd;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            Fetch aFetch = new Fetch();
            data = aFetch.getLogin(username, pwd);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // There are three outcomes. A null reply is only logged. An empty string or an
                // empty array shows "Incorrect Username/Password". A non-empty array goes to
                // showLoginData.
                if (result != null) {
                    if (result.length() > 0) {
                        // cut off any trailing HTML appended to the JSON response
                        int index = result.indexOf("<!");
                        // index > 0 leaves a reply that begins with "<!" unchanged. Parsing then
                        // throws, and the catch hides the progress bar.
                        if (index > 0) {
                            result = result.substring(0, index);
                        }
                        JSONArray jarray = new JSONArray(result);
                        if (jarray.length() > 0) {
                            showLoginData(jarray);
                            // The spinner is hidden after showLoginData, which may already have
                            // called finish().
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(context, "Incorrect Username/Password", Toast.LENGTH_LONG).show();
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(context, "Incorrect Username/Password", Toast.LENGTH_LONG).show();
                        mProgressBar.setVisibility(View.GONE);
                    }
                } else {
                    System.out.println("No Data Arrived");
                    mProgressBar.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                mProgressBar.setVisibility(View.GONE);
                Log.d(App.TAG, "error = " + ex.getMessage());
            }
        }
    }

    /**
     * Fetches the version string in the background and compares it on the main thread. The update
     * prompt appears only on a mismatch, and any exception is ignored.
     */
    private class CheckVersion extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            return getVersionInfo();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if(!isVersionProper(result)){
                    ShowVUpdateDialogBox();
                }
            } catch (Exception e) {
            }
        }
    }
}
