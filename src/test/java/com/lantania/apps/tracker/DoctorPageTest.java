/*
 * Drives the salesman's home screen through the doctor search, a doctor's page and the calendar
 * against BackendServer. It checks both the rows each list shows and what the server recorded: the
 * search request, the saved visit and the duplicate reply. Each test starts from the state
 * AppTest's setup restores, so location is 0 unless a test sets it.
 */
package com.lantania.apps.tracker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lantania.apps.tracker.fragments.ScheduleSaveFragment;
import com.lantania.apps.tracker.fragments.TargetFeedbackFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorPageTest extends AppTest {

    /**
     * Logs in as the sales user and starts HomeActivity with the intent that login produced, so
     * the screen runs in that session.
     */
    private HomeActivity salesHome() throws Exception {
        return Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup().get();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Near the device first, then by the name typed; nothing found shows the no-data row. */
    @Test
    public void findsDoctorsNearbyAndByName() throws Exception {
        // A fix set before the screen opens is what the search sends; the check below expects the
        // latitude as the string "18.5204".
        MyService.latitude = 18.5204;
        MyService.longitude = 73.8567;
        HomeActivity home = salesHome();
        shadowOf(home).clickMenuItem(R.id.btn_toschedule);
        assertRows(home, R.id.doctlist, R.id.docname, "Dr. Mehta", "Dr. Kulkarni", "Dr. Shah", "Dr. Iyer", "Dr. Rao");
        assertTrue(server.lastCall("EnrolledTargetDoctor_search").contains("\"lat\":\"18.5204\""));

        EditText search = (EditText) home.findViewById(R.id.editsearchby);
        search.setText("rao");
        // Lowercase "rao" still leaves one row, so the name filter matches without regard to case
        // for this data.
        assertRows(home, R.id.doctlist, R.id.docname, "Dr. Rao");
        assertRows(home, R.id.doctlist, R.id.statustype, "Target");
        search.setText("Dr. Zed");
        // With no match the list switches to NoAdapter's single row.
        assertRows(home, R.id.doctlist, R.id.txt_no_data, "Data Not Found");
    }

    /** The doctor of the tapped row, the meeting history, and a visit scheduled. */
    @Test
    public void schedulesVisitFromDoctorPage() throws Exception {
        HomeActivity home = salesHome();
        shadowOf(home).clickMenuItem(R.id.btn_toschedule);
        // With no fix, latitude and longitude stay 0, and the order differs from the nearby search
        // above.
        assertRows(home, R.id.doctlist, R.id.docname, "Dr. Mehta", "Dr. Kulkarni", "Dr. Rao", "Dr. Iyer", "Dr. Shah");
        // rowViews measures and lays the list out first, because an unlaid RecyclerView has no
        // child rows to click.
        rowViews(home, R.id.doctlist).get(0).performClick();
        assertTrue(shown(home) instanceof ScheduleSaveFragment);
        assertEquals("Dr. Mehta", text(home, R.id.sdocname));
        assertEquals("Cardiology", text(home, R.id.sspeciality));
        assertEquals("Pune", text(home, R.id.scity));
        // The history arrives from DownloadHistory after onResume; assertRows keeps running the
        // looper until it shows.
        assertRows(home, R.id.historylist, R.id.updatedbyname, "Updated By Rahul Sharma");
        assertRows(home, R.id.historylist, R.id.status, "Completed");

        home.findViewById(R.id.btnschsave).performClick();
        // Nothing is chosen yet, and validate() checks the date before the time.
        assertEquals("Select Date", LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        home.findViewById(R.id.txtschdate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The minimum date is no later than now, so tomorrow below is allowed.
        assertTrue(datePicker.getDatePicker().getMinDate() <= System.currentTimeMillis());
        datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener run, which sets the tag that validate() checks.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btnschsave).performClick();
        assertEquals("Select Time", LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));

        home.findViewById(R.id.txtschtime).performClick();
        Dialog timeDialog = ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) timeDialog.findViewById(R.id.time_picker);
        // 16:50 on the picker is written in 12-hour form as "04:50 PM".
        time.setCurrentHour(16);
        time.setCurrentMinute(50);
        timeDialog.findViewById(R.id.btn_ok).performClick();
        // an enrolled doctor gets a 15-minute slot
        assertEquals("04:50 PM-05:05 PM", text(home, R.id.txtschtime));

        home.findViewById(R.id.btnschsave).performClick();
        waitFor(() -> "Entry Updated".equals(ShadowToast.getTextOfLatestToast()));
        // The latest visit the server recorded is the one this save sent.
        BackendServer.Visit visit = server.visits.get(server.visits.size() - 1);
        assertEquals("C1", visit.doctor);
        assertEquals("201", visit.salesid);
        // The yyyyMMdd tag sent as actdate must match the date the server parsed.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(tomorrow.getTime()),
                visit.date.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        assertEquals("04:50 PM-05:05 PM", visit.vtime);

        // Saving the same slot again gets the "already exist" status, which maps to this toast.
        home.findViewById(R.id.btnschsave).performClick();
        waitFor(() -> "Entry Already Exist".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the calendar, the doctor's page opens the feedback form for the visit. */
    @Test
    public void calendarRowOpensFeedbackForm() throws Exception {
        HomeActivity home = salesHome();
        // Calendar rows are on the home screen without any menu tap; the second row is tapped.
        assertRows(home, R.id.todaydoctlist, R.id.docname, "Dr. Mehta", "Dr. Kulkarni");
        rowViews(home, R.id.todaydoctlist).get(1).performClick();
        assertTrue(shown(home) instanceof ScheduleSaveFragment);
        // A calendar row opens the page with FeedbackFlag "1", so the feedback button is shown.
        // The form's name and address labels confirm that the page's data and city were passed on.
        home.findViewById(R.id.btnfeedback).performClick();
        assertTrue(shown(home) instanceof TargetFeedbackFragment);
        assertEquals("Dr. Kulkarni", text(home, R.id.fdocname));
        assertEquals("Pune", text(home, R.id.faddress));
    }
}
