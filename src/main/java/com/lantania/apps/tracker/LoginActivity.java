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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lantania.apps.tracker.data.AppConstants;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.ProgressD;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. It skips itself when a saved session exists, checks the app version, and routes
 * users to a screen by the "Type" the server returns.
 */
public class LoginActivity extends FragmentActivity {
	public static LoginActivity loginactivity;
	public static SharedPreferences pref;
	public static final String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	private RelativeLayout appLayout;
	private EditText txtusername, txtpwd;
	private Button btnlogin,btnGoogleLogout;
	private ProgressD progressD;
	private TextView mStatus;
	protected String message = "";
	protected String title = "Message";
	private SharedPreferences.Editor editor;
	private CheckBox chk_rempwd;
	private AlertDialog alertDialog;
	private String struserName = "", strEmail = "", strPassword = "";
	public static Context context;
	private GoogleCloudMessaging gcm;
	private Dialog dialog;
	/**
	 * Guards registerReceiver so the receiver is registered at most once per activity instance.
	 */
	private boolean isRegistered = false;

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
		try {
			// isNetworkAvailable and the dialogs read the static context, so they work only after
			// this assignment.
			context = this;
			loginactivity = this;
			App.setActivity(this);
			txtusername = (EditText) findViewById(R.id.txtusername);
			txtpwd = (EditText) findViewById(R.id.txtpwd);
			chk_rempwd = (CheckBox) findViewById(R.id.chk_rempwd);
			btnlogin = (Button) findViewById(R.id.button1);
			
			progressD = new ProgressD(LoginActivity.this);
			chk_rempwd.setChecked(true);

			// The version check runs only while App.getFlag() is 0.
			if (App.getFlag() == 0) {
				new CheckVersion().execute("");
			}

			pref = App.getContext().getSharedPreferences("MyiSlimRX",
					MODE_PRIVATE);
			editor = pref.edit();
			String username = pref.getString("username", "");
			if (username.length() > 0) {
				txtusername.setText(username);
				txtpwd.requestFocus();
			}
			// Defaults to true, so on first launch the box is checked. RemPwd then finds an empty
			// "Type" and stays on this screen.
			boolean rempwd = pref.getBoolean("rememberMe", true);
			btnlogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!validate()) {
						alertdialog(message, title);
					} else {
						progressD.show();
						String strUsername = txtusername.getText().toString()
								.trim();
						// Both fields are trimmed here, as validate() checks them.
						String strpwd = txtpwd.getText().toString().trim();
						new CheckLogin(strUsername, strpwd)
								.execute("");
					}
				}
			});
			
			
			
			// Runs last so the click listener is set even if this call finishes the activity.
			RemPwd(rempwd);
		} catch (Exception e) {
			Log.e(App.TAG, "Error(LoginActivity.onCreate):" + e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Exit");
			builder.setMessage(R.string.dialog_want_to_exit);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel(); // dismiss alert
						}
					});

			AlertDialog alert = builder.create(); // creating alert
			alert.show(); // show it
		} catch (Exception e) {
			Log.e(App.TAG, "Error(LoginActivity.onBackPressed):" + e.toString());
		}
	}





	/**
	 * The try covers only posting; run() executes later on this thread's looper, outside this try.
	 */
	public void turnGPSOn() {
		try {
			Handler handler = new Handler();
			GpsToggle gpsToggle = new GpsToggle();
			handler.post(gpsToggle);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	class GpsToggle implements Runnable {

		public void run() {
			String providers = Settings.Secure.getString(getContentResolver(),
					android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			// Does nothing when the allowed-providers list already contains "gps". A null setting
			// would throw inside run().
			if (!providers.contains("gps")) {
				// Toggle GPS through the settings app widget provider
				Intent poke = new Intent();
				poke.setClassName("com.android.settings",
						"com.android.settings.widget.SettingsAppWidgetProvider");
				poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
				poke.setData(Uri.parse("3"));
				sendBroadcast(poke);
			}
		}
	}

	/**
	 * Returns null if the fetch throws.
	 */
	public String getVersionInfo() {
		Fetch fetch = new Fetch();
		String tmp = null;
		try {
			tmp = fetch.getVersionInfo();
		} catch (Exception e) {
			Log.e(App.TAG, "Error(LoginActivity.getVersionInfo):"
					+ e.toString());
		}
		return tmp;
	}

	/**
	 * Compares only the first comma-separated field with versionName, as doubles. "1.10" and "1.1"
	 * count as equal, and "2.0" matches "2". Any exception, such as null input or an unparsable
	 * "1.2.3", leaves the result true, so no update prompt appears.
	 */
	public boolean isVersionProper(String tmp) {
		boolean isVersionMatch = true;
		try {
			String[] versionInfo = tmp.split(",");
			if (versionInfo != null) {
				String sVersionNumber = "";
				sVersionNumber = versionInfo[0];
				String MyVersion = "";
				PackageInfo pinfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				MyVersion = pinfo.versionName;

				double dVersionNumber = Double.valueOf(sVersionNumber)
						.doubleValue();

				double mdVersionNumber = Double.valueOf(MyVersion)
						.doubleValue();
				if (dVersionNumber != mdVersionNumber) {
					isVersionMatch = false;
				}
			} else {
				isVersionMatch = false;
			}
		} catch (Exception e) {
			Log.e(App.TAG, "Error(LoginActivity.isVersionProper):"
					+ e.toString());
		}
		return isVersionMatch;
	}

	public void ShowVUpdateDialogBox() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("lantaNia");
			builder.setMessage(R.string.dialog_want_to_update);

			builder.setPositiveButton("Update",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							openPlayStore();
						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel(); // dismiss alert
						}
					});

			AlertDialog alert = builder.create(); // creating alert
			alert.show();
		} catch (Exception e) {
			Log.e(App.TAG, "Error(LoginActivity.ShowVUpdateDialogBox):"
					+ e.toString());
		}
	}

	public void openPlayStore() {
		final String appPackageName = "com.lantania.apps.tracker";
		String url = "https://play.google.com/store/apps/details?id="+appPackageName;
		try {
			try {
				context.getPackageManager().getPackageInfo("com.android.vending", 0);
				url = "market://details?id="+appPackageName;
			} catch (Exception e) {
			}
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets startActivity work from the static context field.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(i);
		} catch (Exception ee) {
			Log.e(App.TAG, "Error(LoginActivity.openPlayStore):"
					+ ee.toString());
		}

	}

	

	/**
	 * Reads the default shared preferences, not the "MyiSlimRX" file. An empty string means no GCM
	 * id is stored.
	 */
	private String getRegistrationId() {
		String registrationId = "";
		try {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(LoginActivity.this);
			registrationId = prefs.getString("KEY", "");
			Log.d(App.TAG, "getRegistrationId : "+registrationId);
		} catch (Exception ex) {
			Log.e(App.TAG, "Error(getRegistrationId):" + ex.toString());
		}
		return registrationId;
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		boolean checkPlayServices = false;
		try {
			int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getBaseContext());
			if (resultCode == ConnectionResult.SUCCESS) {
				checkPlayServices = true;

			} else {
				checkPlayServices = false;
				// Passed to getErrorDialog. The method returns false whenever it shows this
				// dialog.
				int requestCode = 10;// any arbitrary code for an integer
				dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
						this, requestCode);

				dialog.show();
			}
		} catch (Exception e) {
			Log.e(App.TAG, "Error(checkPlayServices):" + e.toString());
		}
		return checkPlayServices;
	}

	/**
	 * Handles each row in turn. Types "P", "SA" and "WLC" save the session and leave this screen;
	 * any other type only shows a toast.
	 */
	public void showLoginData(JSONArray jarray) {
		try {
			String strjoin, strEmail, strFull_Name, strType;
			String username = txtusername.getText().toString().trim();
			// This is staged on the shared editor and written only by a later commit(). With an
			// unrecognised type it stays uncommitted.
			editor.putString("username", username);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj = jarray.getJSONObject(i);

				strjoin = jobj.getString("Join_Id");
				strEmail = jobj.getString("Email_Id");
				strFull_Name = jobj.getString("Full_Name");
				strType = jobj.getString("Type");

				Log.d(App.TAG, "log = " + strjoin);
				// Set for every row, even when the type is rejected below.
				App.user_id = strjoin;

				if (strType.equals("P")) {
					if (chk_rempwd.isChecked()) {
						editor.putBoolean("rememberMe", true);
					} else {

						editor.putBoolean("rememberMe", false);

					}
					// These keys are what RemPwd reads to skip login on the next launch.
					editor.putString("Join_Id", strjoin);
					editor.putString("Email_Id", strEmail);
					editor.putString("Full_Name", strFull_Name);
					editor.putString("Type", strType);

					editor.commit();
					Intent message = new Intent(LoginActivity.this,
							WeightActivity.class);

					message.putExtra("USER_ID", "" + strjoin);
					message.putExtra("Type", "" + strType);
					try {
						if (!isRegistered) {
							IntentFilter filter = new IntentFilter();
							filter.addAction(AppConstants.BROADCAST_ACTION);
							registerReceiver(receiver, filter);

							isRegistered = true;
						}

						// checkPlayServices() runs only when no id is stored, so its error dialog
						// appears only then.
						if (getRegistrationId().equalsIgnoreCase("")
								&& checkPlayServices()) {
							gcm = GoogleCloudMessaging
									.getInstance(LoginActivity.this);
							new RegisterBackground(strjoin).execute("");

						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.d(App.TAG, "error CheckLogin" + e.toString());
					}
					startActivity(message);
					finish();
				} else if (strType.equals("SA")) {
					// Only "SA" and "WLC" users start MyService; "P" users do not.
					startService(new Intent(getBaseContext(), MyService.class));
					if (chk_rempwd.isChecked()) {
						editor.putBoolean("rememberMe", true);
					} else {

						editor.putBoolean("rememberMe", false);

					}
					editor.putString("Join_Id", strjoin);
					editor.putString("Email_Id", strEmail);
					editor.putString("Full_Name", strFull_Name);
					editor.putString("Type", strType);
					editor.commit();
					Intent message = new Intent(LoginActivity.this,
							HomeActivity.class);
					message.putExtra("USER_ID", "" + strjoin);
					message.putExtra("Type", "" + strType);
					startActivity(message);
					finish();
				} else if (strType.equals("WLC")) {
					startService(new Intent(getBaseContext(), MyService.class));
					if (chk_rempwd.isChecked()) {
						editor.putBoolean("rememberMe", true);
					} else {

						editor.putBoolean("rememberMe", false);

					}
					editor.putString("Join_Id", strjoin);
					editor.putString("Email_Id", strEmail);
					editor.putString("Full_Name", strFull_Name);
					editor.putString("Type", strType);
					editor.commit();
					Intent message = new Intent(LoginActivity.this,
							HomeActivity.class);
					message.putExtra("USER_ID", "" + strjoin);
					message.putExtra("Type", "" + strType);
					startActivity(message);
					finish();
				} else {
					Toast.makeText(context,
							"Only Login For Patient/Sales Man User",
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			Log.e(App.TAG, "Error(LoginActivity.showLoginData):"
					+ e.toString());
		}
	}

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
			String response = "";
			try {
				Fetch aFetch = new Fetch();
				response = aFetch.getLogin(username, pwd);
			} catch (Exception e) {
				Log.e(App.TAG,
						"Error(LoginActivity.CheckLogin):" + e.toString());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Dismissed before parsing, so it closes on every outcome.
				progressD.dismiss();
				if (result != null) {
					if (result.length() > 0) {
						// Strip any trailing markup after the JSON payload
						int index = result.indexOf("<!");
						String tmp = result;
						// An index of 0 (a response that starts with "<!") is not stripped.
						// JSONArray then throws, the error is only logged, and no toast appears.
						if (index > 0) {
							tmp = tmp.substring(0, index);
						}

						JSONArray jarray = new JSONArray(tmp);
						// An empty array is treated the same as an empty response: bad
						// credentials.
						if (jarray.length() > 0) {
							showLoginData(jarray);
						} else {

							Toast.makeText(context,
									"Incorrect Username/Password",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, "Incorrect Username/Password",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// Null gives no user feedback, only console output.
					System.out.println("No Data Arrived");
				}
			} catch (Exception ex) {
				Log.d(App.TAG, "error CheckLogin= " + ex.getMessage());
			}

		}
	}

	/**
	 * Checks connectivity first, so with no network that message wins even when fields are empty.
	 * Sets message for alertdialog and returns true only when all checks pass.
	 */
	protected boolean validate() {
		boolean isStatus = false;
		try {
			struserName = txtusername.getText().toString();
			strPassword = txtpwd.getText().toString();

			if (!isNetworkAvailable()) {
				message = "Please Check Internet Connectivity";
			} else if (struserName.trim().equals("")) {
				message = "Enter Valid Name.";
			} else if (strPassword.trim().equals("")) {
				message = "Enter Valid Password.";
			} else {

				isStatus = true;
			}
		} catch (Exception e) {
			message = "Validation Error";
			Log.e(App.TAG, "Error(LoginActivity.validate):" + e.toString());
		}
		return isStatus;
	}

	public void DeviceIDUpdate(String JoinID, String regid) {
		try {
			String IMEI;
			// getDeviceId needs the READ_PHONE_STATE permission and may return null.
			TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = TelephonyMgr.getDeviceId();

			new InsertDeviceID(JoinID, IMEI,regid).execute("");
		} catch (Exception ex) {
			Log.d(App.TAG, "Error(DeviceIDUpdate):" + ex.toString());
		}

	}

	/**
	 * Its result is never used; there is no onPostExecute.
	 */
	private class InsertDeviceID extends AsyncTask<String, Void, String> {
		String JOIN_ID, IMEI,deviceId;

		public InsertDeviceID(String JOIN_ID, String IMEI,String regid) {
			this.JOIN_ID = JOIN_ID;
			this.IMEI = IMEI;
			this.deviceId = regid;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				Fetch aFetch = new Fetch();
				response = aFetch.InsertupdateDeviceID(JOIN_ID, IMEI,deviceId);
			} catch (Exception e) {
				Log.e(App.TAG,
						"Error(LoginActivity.InsertDeviceID):" + e.toString());
			}
			return response;
		}

	}

	/**
	 * doInBackground may return null from getVersionInfo. isVersionProper then returns true, so no
	 * dialog is shown.
	 */
	private class CheckVersion extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String response = "";
			try {
				response = getVersionInfo();
			} catch (Exception e) {
				Log.e(App.TAG,
						"Error(LoginActivity.CheckVersion):" + e.toString());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isVersionProper(result)) {
					ShowVUpdateDialogBox();
				}
			} catch (Exception e) {
				Log.e(App.TAG,
						"Error(LoginActivity.CheckVersion):" + e.toString());
			}
		}
	}

	/**
	 * When flag is true and a saved "Type" is P, SA or WLC, this opens that user's screen and
	 * finishes, bypassing the form. Any other saved type keeps the form shown.
	 */
	protected void RemPwd(boolean flag) {
		try {
			String strjoin = pref.getString("Join_Id", "");
			String strType = pref.getString("Type", "");
			String strEmail = pref.getString("Email_Id", "");
			Log.d(App.TAG, "flag = " + flag);
			Log.d(App.TAG, "strType = " + strType);

			

			if (flag) {

				if (strType.equals("P")) {
					Intent message = new Intent(LoginActivity.this,
							WeightActivity.class);
					message.putExtra("USER_ID", "" + strjoin);
					message.putExtra("Type", "" + strType);
					
					startActivity(message);
					finish();
				} else if (strType.equals("SA")) {
					Intent message = new Intent(LoginActivity.this,
							HomeActivity.class);
					message.putExtra("USER_ID", "" + strjoin);
					message.putExtra("Type", "" + strType);
					startActivity(message);
					finish();
				} else if (strType.equals("WLC")) {
					Intent message = new Intent(LoginActivity.this,
							HomeActivity.class);
					message.putExtra("USER_ID", "" + strjoin);
					message.putExtra("Type", "" + strType);
					startActivity(message);
					finish();
				}
				chk_rempwd.setChecked(true);
			} else {
				
				
				chk_rempwd.setChecked(false);
			}

		} catch (Exception e) {

			Log.e(App.TAG, "Error(LoginActivity.RemPwd):" + e.toString());

		}
	}

	/**
	 * Builds a new dialog on each call. It is kept in a field so the OK handler can dismiss it.
	 */
	protected void alertdialog(String message, String title) {
		try {
			alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
			// Setting Dialog Title
			alertDialog.setTitle(title);
			// Setting Dialog Message
			alertDialog.setMessage(message);
			// Setting OK Button
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();

						}
					});
			// Showing Alert Message
			alertDialog.show();
		} catch (Exception e) {
			Log.e(App.TAG, "Error(LoginActivity.alertdialog):" + e.toString());

		}
	}

	/**
	 * Depends on the static context set in onCreate; calling this earlier throws
	 * NullPointerException.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	

	/**
	 * Register this account/device pair within the server.
	 */

	class RegisterBackground extends AsyncTask<String, String, String> {
		private String JoinID;

		public RegisterBackground(String joinID) {
			this.JoinID = joinID;
		}

		@Override
		protected String doInBackground(String... arg0) {

			String regid = null;

			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				// register() blocks on the network, which is why this runs in doInBackground.
				regid = gcm.register("YOUR_GCM_SENDER_ID");

				Log.d(App.TAG, "regid : " + regid);

				// Called from the background thread; DeviceIDUpdate starts another AsyncTask for
				// the server update.
				DeviceIDUpdate(JoinID, regid);

			} catch (IOException ex) {

				System.out.print("error is" + ex.getMessage());
				Log.d(App.TAG,
						"Error(RegisterBackground):" + ex.getMessage());

			}

			// Null when register() threw IOException.
			return regid;
		}
	}
	/**
	 * Registered for AppConstants.BROADCAST_ACTION after a "P" login. It only logs the intent.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Log.d(App.TAG, "BroadcastReceiver : "
						+ intent);
 			} catch (Exception e) {
				Log.d(App.TAG, "Error(BroadcastReceiver):"
						+ e.toString());
			}
		}
	};
}
