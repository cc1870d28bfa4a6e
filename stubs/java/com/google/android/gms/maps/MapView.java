/*
 * Stand-in for the maps library (the served play-services-maps has no MapView.getMap, which the app
 * calls): a renderer is not rebuilt here. Only what LocationFragment calls, keeping the state it
 * sets and drawing nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap();
    }

    /**
     * The view draws nothing, so it has nothing to start or release.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Null until onCreate.
     */
    public GoogleMap getMap() {
        return map;
    }
}
