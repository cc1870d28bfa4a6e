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
     * Null until onCreate.
     */
    public GoogleMap getMap() {
        return map;
    }
}
