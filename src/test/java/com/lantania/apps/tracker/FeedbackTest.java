/*
 * Drives the visit-feedback flow of the salesman's home screen under Robolectric. A row of the
 * calendar opens the schedule page, its feedback button opens the form for the doctor's kind, and
 * the form's send button posts to the inherited server object. salesHome must run first, because
 * it fills the controller and home fields that every helper reads. Tests set the static MyService
 * coordinates before any send that should pass the location check. Results are read back from the
 * server's stored feedback and doctor records, from toasts and from the latest alert dialog.
 */
package com.lantania.apps.tracker;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantania.apps.tracker.fragments.EnrolledFeedbackFragment;
import com.lantania.apps.tracker.fragments.ScheduleSaveFragment;
import com.lantania.apps.tracker.fragments.TargetFeedbackFragment;
import com.lantania.apps.tracker.map.AddBusLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /**
     * setup() creates, starts and resumes the home screen logged in as the salesman account before
     * the test touches any view.
     */
    private void salesHome() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup();
        home = controller.get();
    }

    /** Opens the doctor's page from a row of the calendar's list. */
    private void openFromCalendar(int listId, int row) throws Exception {
        // The calendar lists fill asynchronously, so this waits until the list holds more rows
        // than the wanted index; opening row 1 needs at least two rows.
        waitFor(() -> rowViews(home, listId).size() > row);
        rowViews(home, listId).get(row).performClick();
        assertTrue(shown(home) instanceof ScheduleSaveFragment);
    }

    /** Opens the feedback form of a visit of today, row 0 Dr. Mehta (enrolled), row 1 Dr. Kulkarni. */
    private Fragment feedbackForm(int row) throws Exception {
        openFromCalendar(R.id.todaydoctlist, row);
        // The fragment that replaces the schedule page depends on the doctor's kind, enrolled or
        // target.
        home.findViewById(R.id.btnfeedback).performClick();
        return shown(home);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void select(int spinnerId, int position) throws Exception {
        ((Spinner) home.findViewById(spinnerId)).setSelection(position);
        // A Spinner reaches its listener through a posted message, so the main looper is advanced
        // 100 ms to deliver it before anything is read or sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String alert() {
        // Returns the newest alert, so each check must follow the click that raised it; if the
        // click raised none, an older dialog is read.
        return LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A history row opens the stored feedback in the form of the doctor's kind. */
    @Test
    public void historyRowOpensStoredFeedback() throws Exception {
        salesHome();
        openFromCalendar(R.id.todaydoctlist, 0);
        // The history list and the updated-by name view load separately, so both are awaited
        // before the single history row is clicked.
        waitFor(() -> rowViews(home, R.id.historylist).size() == 1 && home.findViewById(R.id.updatedbyname) != null);
        rowViews(home, R.id.historylist).get(0).performClick();
        waitFor(() -> shown(home) instanceof EnrolledFeedbackFragment);
        assertEquals("Interested in the kit", text(R.id.editremark));
        assertEquals("10", text(R.id.editqty));
        assertEquals("Enrolled", ((Spinner) home.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("LantaNia", ((Spinner) home.findViewById(R.id.spinner1)).getSelectedItem());
        assertEquals("Cash", ((Spinner) home.findViewById(R.id.spinner2)).getSelectedItem());
        // sent again, the stored record is updated
        MyService.latitude = 18.52;
        MyService.longitude = 73.85;
        ((EditText) home.findViewById(R.id.editqty)).setText("12");
        home.findViewById(R.id.btnEfbsend).performClick();
        waitFor(() -> "Feedback Send Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12", server.feedback("F1").qty);
        // Still two records after the send: the edited quantity replaced F1's value instead of
        // adding a record.
        assertEquals(2, server.feedbacks.size());
        assertTrue(shown(home) instanceof ScheduleSaveFragment);

        home.onBackPressed();
        openFromCalendar(R.id.todaydoctlist, 1);
        waitFor(() -> rowViews(home, R.id.historylist).size() == 1 && home.findViewById(R.id.updatedbyname) != null);
        rowViews(home, R.id.historylist).get(0).performClick();
        waitFor(() -> shown(home) instanceof TargetFeedbackFragment);
        assertEquals("Call again next week", text(R.id.editremark));
        assertEquals("Follow Up", ((Spinner) home.findViewById(R.id.spinner)).getSelectedItem());
        // The expected value is computed from the day the test runs, five days ahead in the
        // compact year-month-day form, so the check holds on any day.
        assertEquals(LocalDate.now().plusDays(5).format(DateTimeFormatter.BASIC_ISO_DATE), text(R.id.txtfollow_up_date));
    }

    /** The target form checks remark, GPS and fix, then sends a follow-up and closes. */
    @Test
    public void sendsTargetFeedback() throws Exception {
        // GPS is off before the home screen starts, so the second send below meets the GPS alert.
        setGps(false);
        salesHome();
        feedbackForm(1);
        home.findViewById(R.id.btnTfbsend).performClick();
        // The checks run in order: remark, then GPS, then coordinates. Each send stops at the
        // first check that fails.
        assertEquals("Enter Remark", alert());
        ((EditText) home.findViewById(R.id.editremark)).setText("Wants samples");
        home.findViewById(R.id.btnTfbsend).performClick();
        assertEquals("Please turn on your GPS", alert());
        setGps(true);
        home.findViewById(R.id.btnTfbsend).performClick();
        assertEquals("Unable to fetch Location.\nSelect Location and Try Again.", alert());

        MyService.latitude = 18.53;
        MyService.longitude = 73.84;
        // Position 2 of the status spinner is the follow-up entry, confirmed on the next line
        // before the date is picked.
        select(R.id.spinner, 2);
        assertEquals("Follow Up", ((Spinner) home.findViewById(R.id.spinner)).getSelectedItem());
        home.findViewById(R.id.txtfollow_up_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so index 0 is the first month. The label shows
        // day/month/year with the month counted from one, while the send carries the compact
        // year-month-day string asserted below.
        picker.updateDate(2027, 0, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's click handling so the label is updated before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("9/1/2027", text(R.id.txtfollow_up_date));

        home.findViewById(R.id.btnTfbsend).performClick();
        waitFor(() -> "Feedback Send Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(home) instanceof ScheduleSaveFragment);
        // Each send appends to server.feedbacks, so the newest record is the last element.
        BackendServer.Feedback sent = server.feedbacks.get(server.feedbacks.size() - 1);
        assertEquals("C2", sent.cid);
        assertEquals("3", sent.status);
        assertEquals("Wants samples", sent.remark);
        assertEquals("20270109", sent.date);
    }

    /** The enrolled form sends status, product, the typed quantity and payment. */
    @Test
    public void sendsEnrolledFeedback() throws Exception {
        salesHome();
        assertTrue(feedbackForm(0) instanceof EnrolledFeedbackFragment);
        home.findViewById(R.id.btnEfbsend).performClick();
        assertEquals("Enter Remark", alert());
        ((EditText) home.findViewById(R.id.editremark)).setText("Ordered for the clinic");
        home.findViewById(R.id.btnEfbsend).performClick();
        // No GPS alert appears here; the form goes straight to the location alert, whose letter
        // case differs from the target form's.
        assertEquals("Unable to fetch location.\nSelect location and try again.", alert());

        MyService.latitude = 18.52;
        MyService.longitude = 73.85;
        // a remark in Marathi reaches the server as typed
        ((EditText) home.findViewById(R.id.editremark)).setText("क्लिनिकसाठी ऑर्डर");
        // Position 2 on each of the three spinners gives status "13", product "2" and payment
        // "Cheque" in the sent record.
        select(R.id.spinner, 2);
        select(R.id.spinner1, 2);
        select(R.id.spinner2, 2);
        ((EditText) home.findViewById(R.id.editqty)).setText("5");
        home.findViewById(R.id.btnEfbsend).performClick();
        waitFor(() -> "Feedback Send Successfully".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.Feedback sent = server.feedbacks.get(server.feedbacks.size() - 1);
        assertEquals("C1", sent.cid);
        assertEquals("13", sent.status);
        assertEquals("2", sent.prodid);
        assertEquals("5", sent.qty);
        assertEquals("Cheque", sent.payment);
        assertEquals("क्लिनिकसाठी ऑर्डर", sent.remark);
    }

    /** The location icon opens the place picker; the picked place reaches the server and the form. */
    @Test
    public void setsDoctorsPlace() throws Exception {
        salesHome();
        feedbackForm(1);
        home.findViewById(R.id.location).performClick();
        // The location icon starts the picker activity and passes the doctor's current city in the
        // strLocationandAddress extra.
        Intent pick = nextScreen(home);
        assertEquals(AddBusLocation.class.getName(), pick.getComponent().getClassName());
        assertEquals("Pune", pick.getStringExtra("strLocationandAddress"));

        // pickPlace gets the controller so the picked result can return to the home activity; the
        // form then shows the first listed place name.
        pickPlace(controller, pick, "Shivajinagar, Pune, Maharashtra, India", "Camp, Pune, Maharashtra, India",
                "Yerawada, Pune, Maharashtra, India", "Pune Cantonment, Pune, Maharashtra, India");
        waitFor(() -> "Location Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Shivajinagar, Pune, Maharashtra, India", text(R.id.faddress));
        BackendServer.Doctor doctor = server.doctor("C2");
        // The server keeps a fuller street address, with city and latitude, than the short place
        // name the form displays.
        assertEquals("5 FC Road, Shivajinagar, Pune 411004, India", doctor.address);
        assertEquals("Pune", doctor.city);
        assertEquals("18.5308", doctor.lat);
    }

    @Test
    public void placePickerNeedsAKnownText() throws Exception {
        // Built alone with an extra holding only a space, which the picker reports as a missing
        // address as soon as it starts.
        AddBusLocation picker = Robolectric.buildActivity(AddBusLocation.class,
                new Intent().putExtra("strLocationandAddress", " ")).setup().get();
        assertEquals("Enter Address", ShadowToast.getTextOfLatestToast());
        ((EditText) picker.findViewById(R.id.txt_search_place)).setText("Nagpur");
        picker.findViewById(R.id.btn_search_place).performClick();
        // The search for an unknown text finishes asynchronously, so its toast is awaited.
        waitFor(() -> "Location Not Found".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) picker.findViewById(R.id.txt_search_place)).setText("linking road");
        picker.findViewById(R.id.btn_search_place).performClick();
        assertRows(picker, R.id.list_places, android.R.id.text1, "Bandra West, Mumbai, Maharashtra, India");
    }

    /** The phone icon calls the doctor, the mail icon offers the mail apps. */
    @Test
    public void callsAndMailsDoctor() throws Exception {
        // Granted before start; without it the call button starts no activity, as the last test
        // shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        salesHome();
        feedbackForm(1);
        home.findViewById(R.id.phncall).performClick();
        Intent call = nextScreen(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500001", call.getDataString());
        home.findViewById(R.id.email).performClick();
        Intent chooser = nextScreen(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, and its first EXTRA_EMAIL entry is
        // the recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("kulkarni@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void noNumberOrAddressOrPermissionNoContact() throws Exception {
        salesHome();
        // Row 0 of tomorrow's list has no history, phone number or mail address.
        openFromCalendar(R.id.tomarrowdoctlist, 0);
        assertRows(home, R.id.historylist, R.id.txt_no_data, "Data Not Found");
        home.findViewById(R.id.btnfeedback).performClick();
        shown(home);
        home.findViewById(R.id.phncall).performClick();
        assertEquals("Mobile Number Not Found", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.email).performClick();
        assertEquals("Email Address Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(home));

        // Calling App.makeCall directly with a number still starts nothing, because CALL_PHONE was
        // not granted in this test.
        App.makeCall(home, "9876500001");
        assertNull(nextScreen(home));
    }
}
