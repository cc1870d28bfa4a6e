/*
 * Shows a single location on an embedded Google map, centred on it with a marker. onCreateView
 * inflates the layout, checks that Google Play services are available and then sets up the
 * MapView, the map, the location layer and the marker. The map is only usable if the MapView
 * receives the fragment's lifecycle calls, so onResume, onPause and onDestroy pass them on
 * whenever mapView was set. showBusLocation redraws the marker from a JSON object with "lat" and
 * "lang" keys and needs map to have been set by onCreateView first.
 */
package com.lantania.apps.tracker.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends Fragment {
    MapView mapView;
    GoogleMap map;
    /**
     * Kept as strings and parsed to doubles only when the marker is placed in onCreateView.
     */
    private String latitude, longitude, locationName;
    public Context context;

    public LocationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        try {
            rootView = inflater.inflate(R.layout.frag_doc_location, container, false);
            // Copied from the static HomeActivity.context, so it is only as current as the value
            // that activity last stored there.
            context = HomeActivity.context;

            // Gets the MapView from the XML layout and creates it
            MapsInitializer.initialize(getActivity());
            int isStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
            // Only SUCCESS builds the map; each other status only shows a short toast, and the
            // layout is still returned without a working map.
            switch (isStatus) {
                case ConnectionResult.SUCCESS:
                    mapView = (MapView) rootView.findViewById(R.id.map);
                    mapView.onCreate(savedInstanceState);
                    if (mapView != null)
                    {
                        map = mapView.getMap();
                        // The map's own my-location button is hidden, although the blue location
                        // dot is switched on further down.
                        map.getUiSettings().setMyLocationButtonEnabled(false);

                        // If neither fine nor coarse location permission is granted, the method
                        // returns null here, so the fragment shows no view at all rather than a
                        // map without the location layer.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return null;
                        }
                        map.setMyLocationEnabled(true);

                        // Double.parseDouble throws on a null or non-numeric field; the outer
                        // catch logs it and the inflated layout is still returned, with no marker.
                        LatLng latlang = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlang, 15);
                        // Clears earlier markers so only this one location is drawn.
                        map.clear();
                        map.addMarker(new MarkerOptions().position(latlang).title(locationName).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location)));
                        // The first move centres the camera at zoom 15. The second only centres it
                        // again and keeps that zoom.
                        map.moveCamera(cameraUpdate);
                        map.moveCamera(CameraUpdateFactory.newLatLng(latlang));

                    }
                    break;
                case ConnectionResult.SERVICE_MISSING:
                    Toast.makeText(getActivity(), "SERVICE MISSING", Toast.LENGTH_SHORT).show();
                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    Toast.makeText(getActivity(), "UPDATE REQUIRED", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // For any other status, the numeric status code is shown as text, for example
                    // "9". The availability check runs a second time to get it.
                    Toast.makeText(getActivity(), GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) + "", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover the case where onCreateView never reached the SUCCESS branch, so
        // no MapView was created.
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment itself and destroyed before super.onDestroy,
        // the reverse of the resume order.
        if (mapView != null)
            mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mapView != null)
            mapView.onDestroy();
        super.onDestroy();
    }

    private void showBusLocation(JSONObject jsonObject) {
        try {
            double latitude = 0, longitude = 0;
            // If "lat" or "lang" is missing or not a number, the error is only printed and the
            // coordinates stay at 0, so the marker is drawn at 0,0 instead of being skipped.
            if (!(jsonObject.toString().equals(""))) {
                try {
                    latitude = Double.parseDouble(jsonObject.getString("lat"));
                    longitude = Double.parseDouble(jsonObject.getString("lang"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LatLng latlang = new LatLng(latitude, longitude);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlang, 15);
                // This throws if map is still null, for example when Play services were
                // unavailable; the outer catch then logs it and nothing is drawn.
                map.clear();
                map.addMarker(new MarkerOptions().position(latlang).title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location)));
                map.moveCamera(cameraUpdate);
                map.moveCamera(CameraUpdateFactory.newLatLng(latlang));
            }
        } catch (Exception e) {
            Log.e(App.TAG, "Error(GetAllMessage):" + e.toString());
        }
    }
}
