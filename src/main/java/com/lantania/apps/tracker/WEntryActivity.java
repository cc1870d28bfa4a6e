/*
 * Records a weight for a chosen date and posts it with the user id. The date field opens a picker
 * limited to today or earlier and keeps a yyyyMMdd tag beside the dd/MM/yyyy text. A TextWatcher
 * on the weight field undoes edits that break the number pattern. Submit runs validate, then
 * WeightEntryData, which calls Fetch.postWeightEntry off the main thread and closes the screen
 * only when the server answers "1".
 */
package com.lantania.apps.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.ProgressD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class WEntryActivity extends Activity {

	private ListView listView = null;
	private Context context = null;
	protected String message = "";
	protected String title = "Message";
	private SimpleDateFormat dateFormatter;
	private SimpleDateFormat dateFormatter1;
	private DatePickerDialog fromDatePickerDialog;
	private String strweight = "";
	private String strdate = "";
	private EditText txt_add_we_date;
	private Button btnsubmit;
	private Button btncancel;
	private EditText txt_add_we_weight;
	private String user_ID;
	private ProgressD progressD;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_entry);
		try {

			user_ID = getIntent().getStringExtra("USER_ID");
			context = this;
			progressD = new ProgressD(this);
			btnsubmit = (Button) findViewById(R.id.btn_add_we_ok);
			btncancel = (Button) findViewById(R.id.btn_add_we_cancel);
			txt_add_we_date = (EditText) findViewById(R.id.txt_add_we_date);
			txt_add_we_weight = (EditText) findViewById(R.id.txt_add_we_weight);
			// TYPE_NULL keeps the soft keyboard from opening, so the date changes only through the
			// picker.
			txt_add_we_date.setInputType(InputType.TYPE_NULL);
			dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
			dateFormatter1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
			Calendar newCalendar = Calendar.getInstance();
			fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar newDate = Calendar.getInstance();
					newDate.set(year, monthOfYear, dayOfMonth);
					txt_add_we_date.setText(dateFormatter.format(newDate.getTime()));
					txt_add_we_date.setTag(dateFormatter1.format(newDate.getTime()));
				}
			}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
			// Days after the current moment cannot be picked.
			fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			txt_add_we_date.setText(dateFormatter.format(newCalendar.getTime()));
			txt_add_we_date.setTag(dateFormatter1.format(newCalendar.getTime()));

			txt_add_we_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fromDatePickerDialog.show();
				}
			});

			btnsubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!validate()) {
						alertdialog(message, title);
					} else {
						progressD.show();
						String strWeight = txt_add_we_weight.getText().toString().trim();
						// The tag, not the shown text, is sent, so the server receives the date as
						// yyyyMMdd.
						String strDate = txt_add_we_date.getTag().toString().trim();

						new WeightEntryData(user_ID, strDate, strWeight).execute("");
					}
				}
			});

			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Against the pattern, "72.5", "123.45" and ".5" are accepted. "1234" (four digits),
			// "072" (leading zero) and "1.234" (three decimals) are rejected.
			txt_add_we_weight.addTextChangedListener(new TextWatcher() {
				// up to three digits, optionally followed by up to two decimals
				private final Pattern sPattern = Pattern.compile("^([1-9][0-9]{0,2})?(\\.[0-9]{0,2}?)?$");
				// The last text that passed the pattern. It is captured in beforeTextChanged and
				// written back when an edit fails.
				private CharSequence mText;
				private String strpre = "";
				private String strpre1 = "";

				@Override
				public void afterTextChanged(Editable s) {
					// Trace: the field holds "123" and "4" is typed. beforeTextChanged saw the
					// valid "123", so mText is "123". Here "1234" fails, and setText puts "123"
					// back. That setText re-enters this watcher with a valid string, so the
					// restore does not repeat.
					if (!isValid(s)) {
						txt_add_we_weight.setText(mText);
					} else {
						// else we update holding var with the valid value
						mText = strpre;
					}
					// The cursor goes to the end after every change, including a restore, so the
					// next keystroke appends.
					int pos = txt_add_we_weight.getText().length();
					txt_add_we_weight.setSelection(pos);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// before anything gets changed we check if it has a valid state
					if (!isValid(s)) {
						// if it is invalid we set current value to be the old, stored one
						s = strpre;
					}
					mText = s;
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				// checks the text against the pattern and prepares a fallback value when it does not match
				private boolean isValid(CharSequence s) {
					boolean matches = false;
					if (sPattern.matcher(s).matches()) {
						// condition that determines if we should keep this changed state
						matches = true;
					} else {
						// this holds the value before the update gets implemented
						strpre1 = txt_add_we_weight.getText().toString();
						// this is the current holding string, where we shorten the current string by the last symbol
						strpre = strpre1.substring(0, strpre1.length() - 1);
						// A "." is appended only when the field has none, e.g. "1234" becomes
						// "123." while "1.234" becomes "1.23". beforeTextChanged then uses that
						// value as the stored text.
						if (!txt_add_we_weight.getText().toString().contains(".")) {
							strpre = strpre + ".";
						}
					}
					return matches;
				}
			});

		} catch (Exception e) {
			Log.e(App.TAG, "Error(WEntryActivity.onCreate):" + e.toString());
		}
	}

	protected boolean validate() {
		boolean valid = false;
		try {
			// The raw, untrimmed text is checked.
			strweight = txt_add_we_weight.getText().toString();
			strdate = txt_add_we_date.getTag().toString();
			// Only emptiness and a lone decimal point are checked here; the format of the weight is
			// enforced as it is typed.
			if (strweight.equals("") || strweight.equals(".")) {
				message = "Enter Valid Number.";
			} else if (strdate.equals("")) {
				message = "Enter Valid Date.";
			} else {
				valid = true;
			}
		} catch (Exception e) {
			Log.e(App.TAG, "Error(WEntryActivity.validate):" + e.toString());
			message = "Validation Error";
		}
		return valid;
	}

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
			Log.e(App.TAG, "Error(WEntryActivity.alertdialog):" + e.toString());
		}
	}

	public class WeightEntryData extends AsyncTask<String, Void, String> {
		String W_Date;
		String W_Weight;
		String user_id;

		public WeightEntryData(String user_id, String W_Date, String W_Weight) {
			this.W_Date = W_Date;
			this.W_Weight = W_Weight;
			this.user_id = user_id;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String response;
			Fetch aFetch = new Fetch();
			response = aFetch.postWeightEntry(user_id, W_Date, W_Weight);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a reply that trims to "1" counts as success, e.g. "1\n". That shows "Entry
			// Updated" and closes the screen. Any other reply, empty or not (e.g. "0"), shows
			// "Entry Not Updated" and leaves the form open for another try. A null reply is only
			// printed, after the progress dialog has been dismissed.
			try {
				progressD.dismiss();
				if (result != null) {
					if (result.length() > 0) {
						if (result.trim().equals("1")) {
							Toast.makeText(context, "Entry Updated", Toast.LENGTH_LONG).show();
							finish();
						} else {
							Toast.makeText(context, "Entry Not Updated", Toast.LENGTH_LONG).show();
							progressD.dismiss();
						}
					} else {
						Toast.makeText(context, "Entry Not Updated", Toast.LENGTH_LONG).show();
						progressD.dismiss();
					}
				} else {
					System.out.println("No Data Arrived");
				}
			} catch (Exception e) {
				Log.e(App.TAG, "Error(WEntryActivity.WeightEntryData):" + e.toString());
			}
		}
	}
}
