package com.lantania.apps.tracker;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantania.apps.tracker.fragments.EnrolledFeedbackFragment;
import com.lantania.apps.tracker.fragments.TargetFeedbackFragment;
import com.lantania.apps.tracker.map.AddBusLocation;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.BackendServer;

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
     * Logs in on the login form as a user does; returns the login screen, finished when it opened
     * the user's screen.
     */
    protected LoginActivity login(String user, String password) throws Exception {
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
