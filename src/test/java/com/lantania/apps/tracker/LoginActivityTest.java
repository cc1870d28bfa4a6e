package com.lantania.apps.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /** J1: a patient logs in after a wrong password, and the next start skips the form. */
    @Test
    public void patientLogsInAndIsRemembered() throws Exception {
        LoginActivity failed = login("patient@example.com", "wrong");
        assertEquals("Incorrect Username/Password", ShadowToast.getTextOfLatestToast());
        assertFalse(failed.isFinishing());
        // the version check ran before the login and found the app's own version
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        LoginActivity login = login("patient@example.com", "pass123");
        Intent next = nextScreen(login);
        assertEquals(WeightActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("USER_ID"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(WeightActivity.class.getName(), nextScreen(again).getComponent().getClassName());
    }

    @Test
    public void eachUserTypeOpensItsScreen() throws Exception {
        LoginActivity sales = login("sales@example.com", "pass123");
        assertEquals(HomeActivity.class.getName(), nextScreen(sales).getComponent().getClassName());
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        forgetSession();
        LoginActivity wlc = login("wlc@example.com", "pass123");
        assertEquals(HomeActivity.class.getName(), nextScreen(wlc).getComponent().getClassName());
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        forgetSession();
        LoginActivity other = login("admin@example.com", "pass123");
        assertEquals("Only Login For Patient/Sales Man User", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
        assertNull(nextScreen(other));
    }

    @Test
    public void emptyFieldsShowTheirAlert() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.button1).performClick();
        assertEquals("Enter Valid Name.", message(ShadowAlertDialog.getLatestAlertDialog()));

        ((EditText) activity.findViewById(R.id.txtusername)).setText("patient@example.com");
        activity.findViewById(R.id.button1).performClick();
        assertEquals("Enter Valid Password.", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void backAsksBeforeExit() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_want_to_exit), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** As a logout leaves the session: remembered no more. */
    private static void forgetSession() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyiSlimRX", Context.MODE_PRIVATE).edit().clear().commit();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
