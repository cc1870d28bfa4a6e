/*
 * Stand-in for the maps library (the served play-services-maps has no MapView.getMap, which the app
 * calls): a renderer is not rebuilt here. Only what LocationFragment calls, keeping the state it
 * sets and drawing nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }
}
