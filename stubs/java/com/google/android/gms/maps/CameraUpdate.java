/*
 * Stand-in for the maps library (the served play-services-maps has no MapView.getMap, which the app
 * calls): a renderer is not rebuilt here. Only what LocationFragment calls, keeping the state it
 * sets and drawing nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    /** null keeps the zoom the map has. */
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
