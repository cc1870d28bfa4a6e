/*
 * Drives the home screen's schedule lists. place logs a user in, puts the list fragment for a tab
 * position into the main container and returns the activity. Each test then reads the rows, clicks
 * their buttons and checks what BackendServer stored or last received. Position 0 lists the
 * salesman's enrolled doctors and position 1 his target doctors; a user with no doctors gets one
 * "Data Not Found" row. Row dates come from each doctor's next visit, so the expected dates are
 * built from today with day.
 */
package com.lantania.apps.tracker;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lantania.apps.tracker.placeholder.ToShedulePlaceholder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScheduleListsTest extends AppTest {

    /** Places the list of ToShedulePlaceholder at that position in HomeActivity's main_container. */
    private HomeActivity place(String user, int position) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent(user)).setup().get();
        // commitNow attaches the fragment before place returns, so its views exist for the first
        // row read; a plain commit would wait for the main looper.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, ToShedulePlaceholder.newInstance(position)).commitNow();
        return home;
    }

    private static String day(int fromToday) {
        // This is the same dd/MM/yyyy pattern the schedule replies use for visit dates, so day(3)
        // matches a visit three days ahead.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The enrolled doctors; a date and time picked for one, then the visit assigned. */
    @Test
    public void assignsVisitFromEnrolledList() throws Exception {
        HomeActivity home = place("sales@example.com", 0);
        assertRows(home, R.id.listview, R.id.txtmeeting, "Dr. Mehta", "Dr. Iyer", "Dr. Shah");
        // A doctor with no upcoming visit gets an empty date and time in the reply, and the row
        // shows the "Add" prompts in their place.
        assertRows(home, R.id.listview, R.id.txtSchedate, day(0), day(3), "Add Meeting Date");
        assertRows(home, R.id.listview, R.id.txtSchetime, "10:00 AM-10:15 AM", "09:30 AM-09:45 AM", "Add Meeting Time");

        View shah = rowViews(home, R.id.listview).get(2);
        shah.findViewById(R.id.btn_visit).performClick();
        // The visit button checks the date before anything is sent.
        assertEquals("Enter Schedule Date.", LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));

        shah.findViewById(R.id.Linear).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // DatePicker counts months from zero, hence getMonthValue() - 1. On this row's picker,
        // 13:05 gives a one-hour slot written with dots, as the next assertion expects.
        LocalDate when = LocalDate.now().plusDays(2);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(when.getYear(), when.getMonthValue() - 1, when.getDayOfMonth());
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(13);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(5);
        picker.findViewById(R.id.btn_ok).performClick();
        assertRows(home, R.id.listview, R.id.txtSchetime, "10:00 AM-10:15 AM", "09:30 AM-09:45 AM", "01.05 PM-02.05 PM");

        rowViews(home, R.id.listview).get(2).findViewById(R.id.btn_visit).performClick();
        waitFor(() -> "Entry Updated".equals(ShadowToast.getTextOfLatestToast()));
        // The newest visit is last because the server appends each visit it stores.
        BackendServer.Visit visit = server.visits.get(server.visits.size() - 1);
        assertEquals("C5", visit.doctor);
        assertEquals(when, visit.date);
        assertEquals("01.05 PM-02.05 PM", visit.vtime);
        // The visit button sends status 1.
        assertEquals("1", visit.status);

        // Dr. Mehta's call falls on the visit the salesman already has then
        rowViews(home, R.id.listview).get(0).findViewById(R.id.btn_call).performClick();
        waitFor(() -> "Date and Time already Schedule".equals(ShadowToast.getTextOfLatestToast()));
        // The call button sends status 2 with Enrld=1. The call falls on the slot that row already
        // has, and for that case Sales_assign answers "Yes".
        assertTrue(server.lastCall("Sales_assign").contains("&status=2&Enrld=1"));
    }

    @Test
    public void targetListAndEmptyList() throws Exception {
        HomeActivity home = place("sales@example.com", 1);
        assertRows(home, R.id.listview, R.id.txtmeeting, "Dr. Kulkarni", "Dr. Rao");
        assertRows(home, R.id.listview, R.id.txtSchedate, day(0), day(1));
        rowViews(home, R.id.listview).get(1).findViewById(R.id.btn_mail).performClick();
        waitFor(() -> "Date and Time already Schedule".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the raw query, so the date stays in yyyyMMdd form and the spaces of
        // the slot stay as %20. The mail button sends status 3, with Enrld=0 for a target doctor.
        assertEquals("Sales_assign cid=C3&joind_id=201&actiondate=" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
                + "&visittime=11:00%20AM-11:30%20AM&status=3&Enrld=0", server.lastCall("Sales_assign"));

        HomeActivity empty = place("wlc@example.com", 0);
        // The second user has no doctors, so the list holds only the placeholder row.
        assertRows(empty, R.id.listview, R.id.txt_no_data, "Data Not Found");
    }
}
