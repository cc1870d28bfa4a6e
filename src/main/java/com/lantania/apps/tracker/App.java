/*
 * Keeps process-wide state in static fields that the whole app shares: the current context, a
 * schedule type, a flag, a boolean with a scroll position, the activity code that
 * GpsLocationReceiver reads, and the fragment back stack that HomeActivity uses. onCreate creates
 * the stack and stores the first context, and HomeActivity later replaces that context with
 * itself. Static helpers request permissions, place calls, open the email and map apps, and render
 * stack traces as text.
 */
package com.lantania.apps.tracker;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;

public class App extends Application {

    private static Context mContext;
    public static String TAG = "DebugLANTANIA";
    private static int Flag = 0;
    private static String scheduleType = "ENR";
    private static boolean Prmbool = true;
    private static int scrollpos = 7;
    /**
     * GpsLocationReceiver notifies one extra activity when this is 1, 2 or 3, and none for any
     * other value.
     */
    public static int currentAct;
    public static String user_id = "";

    public static Stack<BackStackItem> BackStack = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        BackStack = new Stack<>();

    }

    public static void setActivity(LoginActivity act) {
        // Request code 1 tags the result sent to the activity's permission callback; the user may
        // grant any subset of the three.
        ActivityCompat.requestPermissions(act,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE},
                1);

    }

    public static String getSCH() {
        return scheduleType;
    }

    public static void setSCH(String sch) {
        scheduleType = sch;
    }

    public static int getFlag() {
        return Flag;
    }

    public static void setFlag(int i) {
        Flag = i;
    }

    public static boolean getBG() {
        return Prmbool;
    }

    public static int getScrollPosition() {
        return scrollpos;
    }

    public static void setBG(boolean prm, int scrollposition) {
        Prmbool = prm;
        scrollpos = scrollposition;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public static void makeCall(Context context, String mobleNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobleNumber));
            // ACTION_CALL needs CALL_PHONE, so without that permission the method returns
            // silently.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                context.startActivity(callIntent);
            }

    }

    public static void makeEmail(Context context, String EMail) {
        Intent email;
        try {
            email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{EMail});
            email.setType("message/rfc822");
            // Starts the chooser from the context that App has stored, so that context must
            // already be set.
            App.getContext().startActivity(Intent.createChooser(email, "Choose an Email Type:"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getAddressLocation(String Address) {
        Uri gmmIntentUri;
        Intent mapIntent;
        try {
            gmmIntentUri = Uri.parse("https://www.google.com/maps/place/" + Address);
            mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Pins the intent to the Google Maps activity; if that app is absent, startActivity
            // throws and the exception is only printed.
            mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            App.getContext().startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static StringWriter printErrorStack(Exception ex)
    {
        // Callers get the full trace text from the returned writer's toString().
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        return stackTrace;

    }
}
