package com.lantania.apps.tracker;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.lantania.apps.tracker.data.Fetch;

import org.json.JSONObject;

/**
 * Tracks the salesman while he is logged in: keeps the latest fix in latitude and longitude and
 * posts every fix to the server. Started on an SA or WLC login, stopped on logout.
 */
public class MyService extends Service {

	/**
	 * 0 until the first fix; the feedback screens treat 0 as "no fix".
	 */
	public static double latitude = 0, longitude = 0;
	private LocationManager locationManager;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			new UpdateLocation(latitude, longitude).execute("");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Without the location permission nothing is tracked and the fields stay as they are.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
			}
		} catch (Exception e) {
			Log.e(App.TAG, "Error(MyService.onCreate):" + e.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			locationManager.removeUpdates(listener);
		} catch (Exception e) {
			Log.e(App.TAG, "Error(MyService.onDestroy):" + e.toString());
		}
	}

	/**
	 * Posts one fix with the salesman's Join_Id, e.g. {"salesid":"201","lat":18.52,"lng":73.85}.
	 */
	private class UpdateLocation extends AsyncTask<String, Void, String> {
		private double lat, lng;

		public UpdateLocation(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				SharedPreferences pref = getSharedPreferences("MyiSlimRX", MODE_PRIVATE);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("salesid", pref.getString("Join_Id", ""));
				jsonObject.put("lat", lat);
				jsonObject.put("lng", lng);
				Fetch aFetch = new Fetch();
				response = aFetch.updateLocation(jsonObject.toString());
			} catch (Exception e) {
				Log.e(App.TAG, "Error(MyService.UpdateLocation):" + e.toString());
			}
			return response;
		}
	}
}
