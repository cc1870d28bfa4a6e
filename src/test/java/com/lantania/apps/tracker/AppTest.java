package com.lantania.apps.tracker;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.apps.tracker.dialog.ProgressD;
import com.lantania.apps.tracker.fragments.EnrolledFeedbackFragment;
import com.lantania.apps.tracker.fragments.TargetFeedbackFragment;
import com.lantania.apps.tracker.map.AddBusLocation;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in server with its starting data, and with the app's static
 * state as a fresh process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        App.setFlag(0);
        MyService.latitude = 0;
        MyService.longitude = 0;
        TargetFeedbackFragment.Locationflag = false;
        EnrolledFeedbackFragment.Locationflag = false;
        AddBusLocation.stopDataList.clear();
    }

    /**
     * Logs in on the login form as a user does, from no remembered session; returns the login
     * screen, finished when it opened the user's screen.
     */
    protected LoginActivity login(String user, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyiSlimRX", Context.MODE_PRIVATE).edit().clear().commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtusername)).setText(user);
        ((EditText) activity.findViewById(R.id.txtpwd)).setText(password);
        ShadowToast.reset();
        activity.findViewById(R.id.button1).performClick();
        waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /**
     * Logs in and returns the intent of the screen the login opened.
     */
    protected Intent loginIntent(String user) throws Exception {
        return nextScreen(login(user, "pass123"));
    }

    /**
     * The next activity that the given one started, past the system's permission requests.
     */
    protected static Intent nextScreen(android.app.Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Switches the device's GPS and network location on or off. */
    protected static void setGps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** Whether a progress overlay is on the screen. */
    protected static boolean progressShowing() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressD && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The fragment that HomeActivity shows. */
    protected static Fragment shown(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Waits until the list on the screen shows these texts, one a row, and fails with the rows it
     * shows if it doesn't.
     */
    protected static void assertRows(android.app.Activity activity, int listId, int textId, String... expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        List<String> shown = rows(activity, listId, textId);
        while (!shown.equals(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            shown = rows(activity, listId, textId);
        }
        assertEquals(Arrays.asList(expected), shown);
    }

    /**
     * Lays the list out as the screen does and returns its row views; none while it is hidden.
     */
    protected static List<View> rowViews(android.app.Activity activity, int listId) {
        List<View> views = new ArrayList<>();
        View found = activity.findViewById(listId);
        if (found == null || found.getVisibility() != View.VISIBLE) {
            return views;
        }
        ViewGroup list = (ViewGroup) found;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            views.add(list.getChildAt(i));
        }
        return views;
    }

    /** One text of each row. */
    private static List<String> rows(android.app.Activity activity, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(activity, listId)) {
            TextView text = (TextView) row.findViewById(textId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /**
     * Checks the places that the place picker opened by the intent lists and picks the first,
     * while the calling screen waits paused.
     */
    protected static void pickPlace(ActivityController<?> caller, Intent pick, String... listed) throws Exception {
        caller.pause();
        AddBusLocation picker = Robolectric.buildActivity(AddBusLocation.class, pick).setup().get();
        assertRows(picker, R.id.list_places, android.R.id.text1, listed);
        ((ListView) picker.findViewById(R.id.list_places)).performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        caller.resume();
    }

    /**
     * Runs the main looper, where the background tasks post their results, until the condition
     * holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
