/*
 * Sends an edited location for one record to the server off the main thread and, on a success
 * reply, shows the full address in the given TextView. The constructor captures every field and
 * builds a progress dialog. onPreExecute shows the dialog only when showProgress is set.
 * doInBackground packs the fields into JSON and posts it through Fetch.UpdateAddress.
 * onPostExecute reads the reply's Status field and closes the dialog.
 */
package com.lantania.apps.tracker.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.ProgressD;

import org.json.JSONObject;

public class UpdateEnrollTargetLocation extends AsyncTask<String, Void, String> {

	private boolean showProgress;
	private ProgressD progressD;
	public Context context;
	String cid, address, area, city, state, country, fulladdress;
	double lat, lng;

	private TextView txtDaddress;

	public UpdateEnrollTargetLocation(String cid, String address, String area,
			String city, String state, String country, double lat,
			double lng, Context context, TextView txtDaddress, String fulladdress,
			boolean showProgress) {
		this.cid = cid;
		this.address = address;
		this.area = area;
		this.city = city;
		this.state = state;
		this.country = country;
		this.lat = lat;
		this.lng = lng;
		this.context = context;
		this.txtDaddress = txtDaddress;
		this.fulladdress = fulladdress;
		this.showProgress = showProgress;

		// The dialog is built on HomeActivity.homeactivity, not on the context argument, and is
		// created even when showProgress is false, so the dismiss calls in onPostExecute always
		// have an object to act on.
		progressD = new ProgressD(HomeActivity.homeactivity);
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressD.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// Starts empty so that a failure in building or posting the request reaches onPostExecute
		// as an empty string, which takes the "Location Not Updated" branch.
		String response = "";
		try {
			
			Fetch aFetch=new Fetch();
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cid", cid);
			jsonObject.put("address", address);
			jsonObject.put("area", area);
			jsonObject.put("city", city);
			jsonObject.put("state", state);
			jsonObject.put("country", country);
			jsonObject.put("lat", lat);
			jsonObject.put("lng", lng);
			Log.d("UpdateErTargtLocation--", jsonObject.toString());
			response = aFetch.UpdateAddress(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		try {

			Log.d(App.TAG, "onPostExecute:" + result.toString());

			if (result != null) {

				if (result.length() > 0) {
					JSONObject jsource = new JSONObject(result);
					// getString throws when the reply has no Status key, and the catch below then
					// only closes the dialog and logs the message.
					String responce = jsource.getString("Status");
					// The match ignores case, so "Success" also counts; any other status closes
					// the dialog without a message.
					if (responce.equalsIgnoreCase("success")) {
						progressD.dismiss();
						// The label gets fulladdress rather than the separate parts that were
						// sent.
						txtDaddress.setText(fulladdress);
						Toast.makeText(context, "Location Updated",
								Toast.LENGTH_LONG).show();
					} else {
						progressD.dismiss();
					}

				} else {
					progressD.dismiss();
					Toast.makeText(context, "Location Not Updated",
							Toast.LENGTH_LONG).show();
				}

			} else {
				progressD.dismiss();
				System.out.println("No Data Arrived");
			}

		} catch (Exception ex) {

			progressD.dismiss();
			Log.d(App.TAG, "error = " + ex.getMessage());
		}
	}
}
