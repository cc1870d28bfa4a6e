/*
 * Covers the two visit screens, the plain one and the registration one, and the map page. open
 * first builds a logged-in home screen, then the chosen screen with a salesman id and a visit cid.
 * It waits for the doctor name and keeps the screen in the activity field that text, select and
 * saveRefused read. Each save test enters edit mode with one click, picks a status with select and
 * saves with another click. It then checks the visit record that BackendServer kept.
 */
package com.lantania.apps.tracker;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VisitDetailsTest extends AppTest {

    private AppCompatActivity activity;

    /** Opens the screen as a host does, with the extras it reads, while the salesman is logged in. */
    private <T extends AppCompatActivity> T open(Class<T> screen, String cid) throws Exception {
        Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup();
        // BackendServer's salesman_loc_display gives a visit's details only when the visit's
        // salesid equals the JoinID, so the visit must belong to 201.
        Intent intent = new Intent().putExtra("USER_ID", "201").putExtra("CID", cid);
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        activity = opened;
        // An empty name means the reply has not been shown yet.
        waitFor(() -> text(R.id.txt_sal_docname).length() > 0);
        return opened;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void select(int position) {
        ((Spinner) activity.findViewById(R.id.spinnerstatus)).setSelection(position);
        // Setting the selection does not run the spinner's listener at once. Advancing the main
        // looper 100 ms lets it show or hide the follow-up row before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The visit, then Edit and Save with a kit quantity; the map icon opens the map page. */
    @Test
    public void savesVisitDetails() throws Exception {
        open(SalesDetailsActivity.class, "V1");
        assertEquals("Visit Details", activity.getSupportActionBar().getTitle().toString());
        // The heading puts "Mr." before the doctor name from the reply.
        assertEquals("Meeting with Mr.Dr. Mehta", text(R.id.txt_sal_docname));
        assertEquals("12 MG Road", text(R.id.txt_sal_address));
        assertEquals("City Hospital", text(R.id.txt_sal_org));
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(R.id.txt_sal_date));
        assertEquals("10:00 AM-10:15 AM", text(R.id.txt_sal_time));

        activity.findViewById(R.id.img_add).performClick();
        Intent map = nextScreen(activity);
        assertEquals(LocationMapActivity.class.getName(), map.getComponent().getClassName());
        // The address goes into the map URL as it is, space included.
        assertEquals("http://maps.google.co.in/maps?q=12 MG Road", map.getStringExtra("fetchurl"));

        // The first click only switches to edit mode and relabels the button; the second one
        // saves.
        activity.findViewById(R.id.btn_add_edit).performClick();
        assertEquals("Save", text(R.id.btn_add_edit));
        activity.findViewById(R.id.btn_add_edit).performClick();
        assertEquals("Please Choose a Status.", LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));

        select(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trdate).getVisibility());
        // Status 1 reuses the follow-up field for a quantity.
        assertEquals("Quantity", ((EditText) activity.findViewById(R.id.txt_folloup_date)).getHint().toString());
        ((EditText) activity.findViewById(R.id.txt_folloup_date)).setText("5");
        ((EditText) activity.findViewById(R.id.txt_sal_remark)).setText("Kit A+B & C #2");
        // The remark holds "+", "&" and "#". BackendServer decodes the query, so a bare "+" would
        // become a space and a bare "&" would split the value. The stored remark matches only if
        // the app percent-encodes it.
        activity.findViewById(R.id.btn_add_edit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Successfully updated", ShadowToast.getTextOfLatestToast());
        BackendServer.Visit visit = server.visit("V1");
        assertEquals("Kit A+B & C #2", visit.remark);
        assertEquals("11", visit.status);
        assertEquals("5", visit.kit);
        // The quantity goes to kit and the follow-up stays empty.
        assertEquals("", visit.followup);
    }

    @Test
    public void paymentDueSendsItsDateAndEachStatusItsCode() throws Exception {
        SalesDetailsActivity details = open(SalesDetailsActivity.class, "V4");
        // getValue maps each status label to the code sent as status; even "Choose a Status" has
        // one, 1.
        assertEquals("11", details.getValue("Kit Supply"));
        assertEquals("12", details.getValue("Kit Sold"));
        assertEquals("14", details.getValue("No Action"));
        assertEquals("1", details.getValue("Choose a Status"));

        details.findViewById(R.id.btn_add_edit).performClick();
        select(3);
        EditText date = (EditText) details.findViewById(R.id.txt_folloup_date);
        assertEquals("Date", date.getHint().toString());
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Month 2 is March. This screen shows and sends the date as "05 Mar 2027", not as
        // yyyyMMdd.
        assertEquals("05 Mar 2027", date.getText().toString());
        details.findViewById(R.id.btn_add_edit).performClick();
        waitFor(details::isFinishing);
        assertEquals("13", server.visit("V4").status);
        assertEquals("05 Mar 2027", server.visit("V4").followup);
        assertEquals("", server.visit("V4").kit);
    }

    /** The registration screen's own statuses and a follow-up date; no status keeps it usable. */
    @Test
    public void registersVisitWithFollowUp() throws Exception {
        SalesDetailsRegActivity reg = open(SalesDetailsRegActivity.class, "V3");
        assertEquals("Meeting with Mr.Dr. Rao", text(R.id.txt_sal_docname));
        reg.findViewById(R.id.btn_add_edit).performClick();
        // Two clicks: the first enters edit mode, the second tries to save with no status chosen.
        reg.findViewById(R.id.btn_add_edit).performClick();
        assertEquals("Please Choose a Status.", LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));
        // The refused save leaves no progress overlay, so the screen stays usable.
        assertFalse(progressShowing());

        select(2);
        assertEquals("Followup", ((Spinner) reg.findViewById(R.id.spinnerstatus)).getSelectedItem());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.trdate).getVisibility());
        reg.findViewById(R.id.txt_folloup_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January. Unlike the plain visit screen, this one sends the follow-up as
        // yyyyMMdd.
        picker.updateDate(2027, 0, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reg.findViewById(R.id.btn_add_edit).performClick();
        waitFor(reg::isFinishing);
        assertEquals("3", server.visit("V3").status);
        assertEquals("20270120", server.visit("V3").followup);
    }

    /** A save that the server turns down leaves both visit screens in edit mode, with no success shown. */
    @Test
    public void refusedSaveIsNotShownAsSuccess() throws Exception {
        open(SalesDetailsActivity.class, "V1");
        activity.findViewById(R.id.btn_add_edit).performClick();
        select(1);
        // With the visit gone, the server's updateVisit answers an empty CID, which the screen
        // must treat as refused.
        server.visits.remove(server.visit("V1"));
        saveRefused();
        // Reopening replaces the activity field, so saveRefused then works on the registration
        // screen.
        open(SalesDetailsRegActivity.class, "V3");
        activity.findViewById(R.id.btn_add_edit).performClick();
        select(1);
        server.visits.remove(server.visit("V3"));
        saveRefused();
    }

    private void saveRefused() throws Exception {
        // Clears earlier toasts so that showedToast looks only at this save.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_add_edit).performClick();
        waitFor(() -> "Data Not Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowToast.showedToast("Successfully updated"));
        assertEquals("Save", text(R.id.btn_add_edit));
        assertFalse(activity.isFinishing());
        assertFalse(progressShowing());
    }

    /** On the visit screens, each sets its own subtitle when GPS goes off. */
    @Test
    public void gpsSwitchShowsOnVisitScreens() throws Exception {
        open(SalesDetailsActivity.class, "V1");
        setGps(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Turn ON your GPS", activity.getSupportActionBar().getSubtitle().toString());
        // GPS goes back on before the second screen opens, so the switch-off that follows happens
        // while that screen is open.
        setGps(true);
        open(SalesDetailsRegActivity.class, "V3");
        setGps(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Turn ON your GPS", activity.getSupportActionBar().getSubtitle().toString());
    }

    /** The map page loads its URL; Cancel closes it. */
    @Test
    public void mapPageLoadsUrl() {
        Intent intent = new Intent().putExtra("fetchurl", "http://maps.google.co.in/maps?q=12 MG Road");
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, intent).setup().get();
        // The page loads the URL from fetchurl unchanged.
        assertEquals("http://maps.google.co.in/maps?q=12 MG Road",
                shadowOf((WebView) map.findViewById(R.id.webview1)).getLastLoadedUrl());
        map.findViewById(R.id.btn_add_we_cancel).performClick();
        assertTrue(map.isFinishing());
    }
}
