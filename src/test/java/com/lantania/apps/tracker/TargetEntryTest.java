/*
 * Exercises the target-doctor entry screen. open builds the activity from an intent and keeps it
 * in a field that type, text and save all use, and fill types a complete valid form. The tests
 * walk the field checks, the date-time and place pickers, the save through BackendServer and the
 * GPS subtitle. save returns the message of the latest alert dialog, so it suits only clicks that
 * a form check refuses.
 */
package com.lantania.apps.tracker;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TargetEntryTest extends AppTest {

    private TargetEntryActivity activity;

    /**
     * Returns the controller because a picked place has to be delivered back through it.
     */
    private ActivityController<TargetEntryActivity> open(Intent intent) {
        ActivityController<TargetEntryActivity> controller = Robolectric.buildActivity(TargetEntryActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String save() {
        activity.findViewById(R.id.btn_add_save).performClick();
        return LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Leaves out only the meeting date and time and the picked place.
     */
    private void fill(String email) {
        type(R.id.txt_tar_docname, "Dr. Patel");
        type(R.id.txt_tar_email, email);
        type(R.id.txt_tar_mob, "9822012345");
        type(R.id.txt_tar_spe, "Neurology");
        type(R.id.txt_tar_address, "Linking Road");
        type(R.id.txt_tar_loc, "Mumbai");
    }

    /** A new target doctor with a meeting time and a picked place; the same e-mail again exists. */
    @Test
    public void entersNewTargetDoctor() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup().get();
        shadowOf(home).clickMenuItem(R.id.btn_target);
        ActivityController<TargetEntryActivity> controller = open(nextScreen(home));
        // An empty form fails on the name first.
        assertEquals("Enter Full Name.", save());
        fill("patel@example.com");

        activity.findViewById(R.id.txt_tar_date).performClick();
        // The date picker counts months from zero, so 2 is March. 23:40 gives a one-hour slot that
        // runs past midnight to 12:40 AM.
        Dialog dateTime = ShadowDialog.getLatestDialog();
        ((DatePicker) dateTime.findViewById(R.id.date_picker)).updateDate(2027, 2, 5);
        ((TimePicker) dateTime.findViewById(R.id.time_picker)).setCurrentHour(23);
        ((TimePicker) dateTime.findViewById(R.id.time_picker)).setCurrentMinute(40);
        dateTime.findViewById(R.id.btn_ok).performClick();
        assertEquals("05/03/2027", text(R.id.txt_tar_date));
        assertEquals("11:40 PM-12:40 AM", text(R.id.txt_tar_time));

        activity.findViewById(R.id.txt_geo_loc).performClick();
        // The picker is opened with the address and the location joined by a comma, in that order.
        Intent pick = nextScreen(activity);
        assertEquals("Linking Road,Mumbai", pick.getStringExtra("strLocationandAddress"));
        pickPlace(controller, pick, "Bandra West, Mumbai, Maharashtra, India");
        assertEquals("Bandra West, Mumbai, Maharashtra, India", text(R.id.txt_geo_loc));

        activity.findViewById(R.id.btn_add_save).performClick();
        waitFor(() -> "Entry Updated".equals(ShadowToast.getTextOfLatestToast()));
        // targetEntry appends the new doctor, so it is the last one.
        BackendServer.Doctor added = server.doctors.get(server.doctors.size() - 1);
        assertEquals("Dr. Patel", added.name);
        // The salesman id comes from the login, not from the form.
        assertEquals("201", added.salesid);
        assertEquals("19.06", added.lat);
        assertEquals("11:40 PM-12:40 AM", server.visits.get(server.visits.size() - 1).vtime);
        // The server parses the sent date as yyyyMMdd, so it stores 5 March 2027.
        assertEquals("2027-03-05", server.visits.get(server.visits.size() - 1).date.toString());

        // The same form again: targetEntry finds the e-mail among its doctors, ignoring case, and
        // answers "already exist".
        activity.findViewById(R.id.btn_add_save).performClick();
        waitFor(() -> "Entry Already Exist".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void formChecksEachFieldInTurn() {
        // Opened straight with a salesman id, without the home screen.
        open(new Intent().putExtra("USER_ID", "201"));
        type(R.id.txt_tar_docname, "Dr. Patel");
        assertEquals("Enter Email ID.", save());
        type(R.id.txt_tar_email, "patel@example");
        assertEquals("Enter a valid e-mail address.", save());
        type(R.id.txt_tar_email, "patel@example.com");
        type(R.id.txt_tar_mob, "98220");
        assertEquals("Enter valid Mobile No.", save());
        // An empty mobile number passes; only a partial one such as the five digits above is
        // refused, so the next check is the speciality.
        type(R.id.txt_tar_mob, "");
        assertEquals("Enter Speciality.", save());
        type(R.id.txt_tar_spe, "Neurology");
        assertEquals("Enter location.", save());

        // the place picker wants the location, then the address
        activity.findViewById(R.id.txt_geo_loc).performClick();
        // Without a location the picker does not open; its alert asks for the location first, then
        // for the address.
        assertEquals("Enter location.", LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));
        type(R.id.txt_tar_loc, "Mumbai");
        activity.findViewById(R.id.txt_geo_loc).performClick();
        assertEquals("Enter Address.", LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void unknownSalesmanIsNotUpdated() throws Exception {
        // No user has id 999, so targetEntry answers "fail" even though the form is complete.
        open(new Intent().putExtra("USER_ID", "999"));
        fill("new@example.com");
        activity.findViewById(R.id.btn_add_save).performClick();
        waitFor(() -> "Entry Not Updated".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The GPS switch sets and clears the subtitle of the open screen. */
    @Test
    public void gpsSwitchShowsOnOpenScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup().get();
        shadowOf(home).clickMenuItem(R.id.btn_target);
        open(nextScreen(home));
        // Idling the main looper lets the app handle the GPS change before the subtitle is read.
        setGps(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Turn ON your GPS", activity.getSupportActionBar().getSubtitle().toString());
        setGps(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Turning GPS back on leaves an empty subtitle, not a null one, so toString() does not
        // fail.
        assertEquals("", activity.getSupportActionBar().getSubtitle().toString());
    }
}
