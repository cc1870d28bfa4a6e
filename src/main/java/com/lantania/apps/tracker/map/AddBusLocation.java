/*
 * Opening the screen runs a geocoder search with the passed text, and each button press runs
 * another. Results arrive in onPostExecute, which fills the places list and a matching list of
 * labels for the ListView. Tapping a row replaces stopDataList's contents with that place, raises
 * Locationflag in both feedback fragments and finishes. stopDataList and the flags are static, so
 * they outlive this activity and carry the choice back to whichever screen resumes next.
 */
package com.lantania.apps.tracker.map;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.data.AdressData;
import com.lantania.apps.tracker.fragments.EnrolledFeedbackFragment;
import com.lantania.apps.tracker.fragments.TargetFeedbackFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Place picker. Looks the "strLocationandAddress" text up, lists the places found and leaves the
 * picked one as the only entry of stopDataList, which the calling screen reads when it resumes.
 */
public class AddBusLocation extends Activity {

	/**
	 * Static so the pick survives finish(). After a tap it holds exactly one entry; it is cleared
	 * only here and by whoever reads it.
	 */
	public static ArrayList<AdressData> stopDataList = new ArrayList<AdressData>();
	/**
	 * Index-aligned with the labels handed to the ListView, so a row's position picks the matching
	 * place.
	 */
	private ArrayList<AdressData> places = new ArrayList<AdressData>();
	private EditText txtSearch;
	private ListView listPlaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bus_location);
		try {
			txtSearch = (EditText) findViewById(R.id.txt_search_place);
			Button btnSearch = (Button) findViewById(R.id.btn_search_place);
			listPlaces = (ListView) findViewById(R.id.list_places);

			txtSearch.setText(getIntent().getStringExtra("strLocationandAddress"));
			btnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchPlaces();
				}
			});
			listPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					stopDataList.clear();
					stopDataList.add(places.get(position));
					// Both feedback screens update the doctor's place on their next resume.
					TargetFeedbackFragment.Locationflag = true;
					EnrolledFeedbackFragment.Locationflag = true;
					finish();
				}
			});
			// The first search runs at once with the passed text. An empty or whitespace-only
			// query shows "Enter Address" instead of searching.
			searchPlaces();
		} catch (Exception e) {
			Log.e(App.TAG, "Error(AddBusLocation.onCreate):" + e.toString());
		}
	}

	private void searchPlaces() {
		// Trimmed so a query of only spaces counts as empty.
		String strText = txtSearch.getText().toString().trim();
		if (strText.equals("")) {
			Toast.makeText(this, "Enter Address", Toast.LENGTH_LONG).show();
		} else {
			new SearchPlaces(strText).execute("");
		}
	}

	/**
	 * Geocoder lookups may block on the network, so they run off the main thread.
	 */
	private class SearchPlaces extends AsyncTask<String, Void, List<Address>> {
		private String strText;

		public SearchPlaces(String strText) {
			this.strText = strText;
		}

		@Override
		protected List<Address> doInBackground(String... params) {
			List<Address> addresses = null;
			try {
				// Asks for at most 10 matches. If the lookup throws, for example with no geocoding
				// backend or a network error, null is returned and handled as no results.
				addresses = new Geocoder(AddBusLocation.this, Locale.getDefault()).getFromLocationName(strText, 10);
			} catch (Exception e) {
				Log.e(App.TAG, "Error(AddBusLocation.SearchPlaces):" + e.toString());
			}
			return addresses;
		}

		@Override
		protected void onPostExecute(List<Address> addresses) {
			// Cleared before refilling so rows from an earlier search can't be picked by position.
			places.clear();
			ArrayList<String> labels = new ArrayList<String>();
			if (addresses != null) {
				for (int i = 0; i < addresses.size(); i++) {
					Address address = addresses.get(i);
					// The id counts from 1 in result order. Missing address parts become ""
					// through text().
					AdressData adressData = new AdressData("" + (i + 1), text(address.getLocality()),
							text(address.getSubLocality()), text(address.getAdminArea()), text(address.getCountryName()),
							text(address.getAddressLine(0)), address.getLatitude(), address.getLongitude());
					places.add(adressData);
					labels.add(adressData.getSubarea() + ", " + adressData.getArea() + ", " + adressData.getState() + ", " + adressData.getCountry());
				}
			}
			// The adapter is replaced even when no labels exist, so the previous search's rows
			// disappear.
			listPlaces.setAdapter(new ArrayAdapter<String>(AddBusLocation.this, android.R.layout.simple_list_item_1, labels));
			if (places.size() == 0) {
				Toast.makeText(AddBusLocation.this, "Location Not Found", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Turns null into "" so the labels never show the word null.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}
}
