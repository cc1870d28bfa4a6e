/*
 * Collects a contact entry (name, email, mobile, speciality, location, address, remark, visit date
 * and time, and a map-picked geo location) and posts it as one JSON object from a background task.
 * The submit click runs validate, then starts TargetEntryData: its doInBackground builds the JSON
 * and calls Fetch.InsertTargetList, and its onPostExecute turns the returned Status into a toast.
 * The static AddBusLocation.stopDataList is state shared with the map screen. onResume copies its
 * first entry into the geo field, and the task reads that same entry's latitude and longitude.
 * validate and ValidateLoc report failures through the message field, which alertdialog then
 * shows.
 */
package com.lantania.apps.tracker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.apps.tracker.data.AdressData;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.DateTimeDialogBox;
import com.lantania.apps.tracker.dialog.ProgressD;
import com.lantania.apps.tracker.map.AddBusLocation;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class TargetEntryActivity extends AppCompatActivity {

	private ListView listView = null;
	private Context context = null;
	/**
	 * Holds the text of the most recent failed check. validate and ValidateLoc overwrite it, and
	 * the click handlers pass it to alertdialog straight after a false result.
	 */
	protected String message = "";
	protected String title = "Message";
	/**
	 * dateFormatter gives the dd/MM/yyyy text shown to the user. dateFormatter1 gives the compact
	 * yyyyMMdd form, which is kept as the date view's tag and sent as actdate.
	 */
	private SimpleDateFormat dateFormatter;
	private SimpleDateFormat dateFormatter1;
	private DatePickerDialog fromDatePickerDialog;
	private String strdate = "";
	private TextView txt_tar_date;
	private TextView txt_tar_time;
	private EditText txt_tar_docname;
	private EditText txt_tar_mob;
	private EditText txt_tar_address;
	private EditText txt_tar_email;
	private EditText txt_tar_remark;
	private Button btnsubmit;
	private Button btncancel;
	private String Full_Name;
	private String Mobile_No;
	private String Address;
	private String Email_ID;
	private String Remark;
	private String GeoLoc;
	private String locality;
	private String speciality;
	private String user_ID;
	private EditText txt_tar_spe;
	private EditText txt_tar_loc;
	private EditText txt_geo_loc;
	private ProgressD progressD;
	private AlertDialog alertDialog;
	/**
	 * Static so that the static checkGPS can reach it without an instance. It is assigned in
	 * onCreate and cleared in onDestroy.
	 */
	private static ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_entry_new);
		try {
			App.currentAct = 1;
			// getStringExtra returns null when the USER_ID extra is absent; the value travels
			// unchanged into the task as Sales_ID.
			user_ID = getIntent().getStringExtra("USER_ID");
			context = this;
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			actionBar = getSupportActionBar();
			toolbar.setNavigationIcon(R.drawable.ic_action_backarrow);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			progressD = new ProgressD(this);
			btnsubmit = (Button) findViewById(R.id.btn_add_save);
			btncancel = (Button) findViewById(R.id.btn_add_we_cancel);
			txt_tar_date = (TextView) findViewById(R.id.txt_tar_date);
			txt_tar_address = (EditText) findViewById(R.id.txt_tar_address);
			txt_tar_mob = (EditText) findViewById(R.id.txt_tar_mob);
			txt_tar_remark = (EditText) findViewById(R.id.txt_tar_remark);
			txt_tar_time = (TextView) findViewById(R.id.txt_tar_time);
			txt_tar_docname = (EditText) findViewById(R.id.txt_tar_docname);
			txt_tar_email = (EditText) findViewById(R.id.txt_tar_email);
			txt_tar_loc = (EditText) findViewById(R.id.txt_tar_loc);
			txt_tar_spe = (EditText) findViewById(R.id.txt_tar_spe);
			dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
			dateFormatter1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
			Calendar newCalendar = Calendar.getInstance();
			txt_geo_loc = (EditText) findViewById(R.id.txt_geo_loc);

			txt_geo_loc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The map screen opens only when both location and address are filled.
					// Otherwise message already holds the reason, and the alert shows it.
					if (ValidateLoc()) {
						// Joins address and location with a comma, e.g. address "12 Main St" and
						// location "Riverside" give "12 Main St,Riverside", and hands the result
						// to AddBusLocation as an extra.
						strLocationandAddress = txt_tar_address.getText().toString() + "," + txt_tar_loc.getText().toString();
						Intent intentStop = new Intent(TargetEntryActivity.this, AddBusLocation.class);
						intentStop.putExtra("strLocationandAddress", strLocationandAddress);
						startActivity(intentStop);
					} else {
						alertdialog(message, title);
					}
				}
			});

			fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar newDate = Calendar.getInstance();
					newDate.set(year, monthOfYear, dayOfMonth);
					txt_tar_date.setText(dateFormatter.format(newDate.getTime()));
					txt_tar_date.setTag(dateFormatter1.format(newDate.getTime()));
				}
			}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
			fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			// Today is preset in both the shown text and the tag, so a submit that never opens a
			// dialog still sends a date.
			txt_tar_date.setText(dateFormatter.format(newCalendar.getTime()));
			txt_tar_date.setTag(dateFormatter1.format(newCalendar.getTime()));

			txt_tar_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The date view and the time view open the same dialog, and both views are
					// handed to it so it can write to them.
					DateTimeDialogBox dialog = new DateTimeDialogBox(context);
					dialog.setOnDateTimeChangeListener(txt_tar_date, txt_tar_time);
					dialog.show();
				}
			});

			txt_tar_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateTimeDialogBox dialog = new DateTimeDialogBox(context);
					dialog.setOnDateTimeChangeListener(txt_tar_date, txt_tar_time);
					dialog.show();
				}
			});

			btnsubmit.setOnClickListener(new View.OnClickListener() {
				// Fields of this listener instance; each submit click overwrites them with freshly
				// trimmed values before they are handed to the task.
				String strFullname;
				String strmobile;
				String straddress;
				String stremail;
				String strremark;
				String strloc;
				String strspec;
				String strDate;
				String strTime;
				@Override
				public void onClick(View v) {
					if (!validate()) {
						alertdialog(message, title);
					} else {
						// The progress dialog shown here is dismissed in
						// TargetEntryData.onPostExecute, whatever the outcome.
						progressD.show();
						strFullname = txt_tar_docname.getText().toString().trim();
						strmobile = txt_tar_mob.getText().toString().trim();
						straddress = txt_tar_address.getText().toString().trim();
						stremail = txt_tar_email.getText().toString().trim();
						strremark = txt_tar_remark.getText().toString().trim();
						// The date is read from the tag (yyyyMMdd), not from the dd/MM/yyyy text;
						// the time is taken as displayed.
						strDate = txt_tar_date.getTag().toString().trim();
						strTime = txt_tar_time.getText().toString().trim();
						strloc = txt_tar_loc.getText().toString().trim();
						strspec = txt_tar_spe.getText().toString().trim();
						String strgeoloc = txt_geo_loc.getText().toString().trim();
						// user_ID fills the Sales_ID parameter; spec is passed before loc to match
						// the constructor's parameter order.
						new TargetEntryData(strFullname, strmobile, straddress, stremail, strremark, user_ID, strDate, strTime, strspec, strloc, strgeoloc, true).execute("");
					}
				}
			});

			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			Log.e(App.TAG, "Error(TargetEntryActivity.onCreate):" + e.toString());
			final StringWriter stackTrace = new StringWriter();
			e.printStackTrace(new PrintWriter(stackTrace));
			System.err.println("TargetEntryActivity.onCreate" + stackTrace);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when the user comes back from AddBusLocation, so the geo field then
		// shows the place chosen there.
		setGeoAddress();
	}

	/**
	 * Sets the Geo location address.
	 */
	private void setGeoAddress() {
		try {
			// Only the first list entry is used. A null or empty list leaves the geo field as it
			// was.
			if (AddBusLocation.stopDataList != null && AddBusLocation.stopDataList.size() > 0) {
				AdressData adressData = AddBusLocation.stopDataList.get(0);
				// Builds "subarea, area, state, country", e.g. "Old Town, Central, Kerala, India".
				String address = adressData.getSubarea() + ", " + adressData.getArea() + ", " + adressData.getState() + ", " + adressData.getCountry();
				txt_geo_loc.setText(address);
			}
		} catch (Exception e) {
			Log.e(App.TAG, "Error(TargetEntryActivity.setGeoAddress):" + e.toString());
		}
	}

	/**
	 * Copies every field into the activity's fields, then checks in this order: full name, email
	 * present, email matching EMAIL_REGEX, mobile, speciality, location. The first failure sets
	 * message and returns false. Mobile is optional: an empty value passes, 1 to 9 characters fail
	 * (e.g. "12345" gives "Enter valid Mobile No."), and 10 or more pass. Address and remark are
	 * not checked. A null date tag throws on toString, which is caught and reported as "Validation
	 * Error".
	 */
	protected boolean validate() {
		boolean valid = false;
		try {

			Full_Name = txt_tar_docname.getText().toString().trim();
			Mobile_No = txt_tar_mob.getText().toString().trim();
			Address = txt_tar_address.getText().toString().trim();
			Email_ID = txt_tar_email.getText().toString().trim();
			Remark = txt_tar_remark.getText().toString().trim();
			strdate = txt_tar_date.getTag().toString();
			GeoLoc = txt_geo_loc.getText().toString().trim();
			locality = txt_tar_loc.getText().toString().trim();
			speciality = txt_tar_spe.getText().toString().trim();
			if (Full_Name.equals("")) {
				message = "Enter Full Name.";
			} else if (Email_ID.equals("")) {
				message = "Enter Email ID.";
			} else if (Email_ID.length() > 0 && !Email_ID.matches(EMAIL_REGEX)) {
				message = "Enter a valid e-mail address.";
			} else if (Mobile_No.length() > 0 && Mobile_No.length() < 10) {
				message = "Enter valid Mobile No.";
			} else if (speciality.equals("")) {
				message = "Enter Speciality.";
			} else if (locality.equals("")) {
				message = "Enter location.";
			} else {
				valid = true;
			}
		} catch (Exception e) {
			Log.e(App.TAG, "Error(TargetEntryActivity.validate):" + e.toString());
			message = "Validation Error";
		}
		return valid;
	}

	/**
	 * Checks location before address, so when both are empty the message is "Enter location.". On
	 * an exception the stack trace is printed and false is returned with message left as it was.
	 */
	public boolean ValidateLoc() {
		boolean valid = false;
		try {

			Address = txt_tar_address.getText().toString().trim();
			locality = txt_tar_loc.getText().toString().trim();
			if (locality.equals("")) {
				message = "Enter location.";
			} else if (Address.equals("")) {
				message = "Enter Address.";
			} else {
				valid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return valid;
	}

	/**
	 * Builds a fresh dialog on each call and keeps it in alertDialog so the OK listener can
	 * dismiss that same instance.
	 */
	protected void alertdialog(String message, String title) {
		try {
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					// Nothing will happen on click of this button.
				}
			});
			alertDialog.show();
		} catch (Exception e) {
			Log.e(App.TAG, "Error(TargetEntryActivity.alertdialog):" + e.toString());
		}
	}

	// Method to manage Action Bar items
	@Override
	public boolean onSupportNavigateUp() {
		// The toolbar's up action ends this screen without saving, just like the cancel button.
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
	 * Sets the subtitle to empty when HomeActivity reports location service enabled, and to "Turn
	 * ON your GPS" otherwise. When actionBar is null (before any onCreate or after onDestroy), the
	 * NullPointerException is caught and only logged.
	 */
	public static void checkGPS() {
		try {
			boolean ProviderAvalability = HomeActivity.isLocationServiceEnabled();
			if (ProviderAvalability) {
				actionBar.setSubtitle("");
			} else {
				actionBar.setSubtitle("Turn ON your GPS");
			}
		} catch (Exception e) {
			Log.e(App.TAG, "Error(TargetEntryActivity.checkGPS):" + e.toString());
		}
	}

	public class TargetEntryData extends AsyncTask<String, Void, String> {
		String Full_Name;
		String Mobile_No;

		String Address;
		String Email_ID;
		String Remark;
		String user_id;
		String Sales_ID;
		String ActionDate;
		String Time;
		String loc;

		String spec;

		String geoLoc;
		private boolean showProgress;

		/**
		 * Stores the arguments for doInBackground. Note that spec comes before loc in the
		 * parameter list, while strgeoloc is stored as geoLoc.
		 */
		public TargetEntryData(String Full_Name, String Mobile_No, String Address, String Email_ID, String Remark, String Sales_ID, String ActionDate, String Time, String spec, String loc, String strgeoloc, boolean showProgress) {
			this.Full_Name = Full_Name;
			this.Mobile_No = Mobile_No;

			this.Address = Address;
			this.Email_ID = Email_ID;
			this.Remark = Remark;
			this.Sales_ID = Sales_ID;
			this.ActionDate = ActionDate;
			this.Time = Time;
			this.loc = loc;
			this.spec = spec;
			this.geoLoc = strgeoloc;
			this.showProgress = showProgress;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				Fetch aFetch = new Fetch();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", Full_Name);
				jsonObject.put("vtime", Time);
				jsonObject.put("actdate", ActionDate);
				jsonObject.put("email", Email_ID);
				jsonObject.put("contact", Mobile_No);
				jsonObject.put("speciality", spec);
				jsonObject.put("address", Address);
				jsonObject.put("geo_loc", geoLoc);
				// Coordinates come from the same first stopDataList entry that setGeoAddress
				// displays. With no map pick, lat and lng are both sent as empty strings.
				if (AddBusLocation.stopDataList != null && AddBusLocation.stopDataList.size() != 0) {
					jsonObject.put("lat", AddBusLocation.stopDataList.get(0).getLatitude());
					jsonObject.put("lng", AddBusLocation.stopDataList.get(0).getLongitude());
				} else {
					jsonObject.put("lat", "");
					jsonObject.put("lng", "");
				}

				jsonObject.put("docid", "");
				jsonObject.put("salesid", Sales_ID);
				jsonObject.put("location", loc);
				jsonObject.put("remark", Remark);
				response = aFetch.InsertTargetList(jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressD.dismiss();
				if (result != null) {
					if (result.length() > 0) {
						JSONObject jResult = new JSONObject(result);
						if (jResult.getString("Status").equalsIgnoreCase("fail")) {
							Toast.makeText(context, "Entry Not Updated", Toast.LENGTH_LONG).show();
						} else if (jResult.getString("Status").equalsIgnoreCase("success")) {
							Toast.makeText(context, "Entry Updated", Toast.LENGTH_LONG).show();
						} else if (jResult.getString("Status").equalsIgnoreCase("already exist")) {
							Toast.makeText(context, "Entry Already Exist", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, "Entry Not Updated", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, "Entry Not Updated", Toast.LENGTH_LONG).show();
					}
				} else {
					System.out.println("No Data Arrived");
				}
			} catch (Exception e) {
				progressD.dismiss();
				Log.e(App.TAG, "Error(TargetEntryActivity.TargetEntryData):" + e.toString());
			}
		}
	}

	// Regex for finding out @ and '.' from the entered value.

	public final String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * The address-plus-location string last sent to the map screen, rebuilt on each geo field
	 * click.
	 */
	private String strLocationandAddress = "";

}
