/*
 * Checks the salesman's home screen under Robolectric: the calendar tabs and their visit lists as
 * loaded from the inherited server object, and the today-list adapter's row colours. It also
 * checks the side menu's targets, logout, and back navigation through App.BackStack. Each test
 * builds its own HomeActivity from loginIntent.
 */
package com.lantania.apps.tracker;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantania.apps.tracker.adapter.TodayDoctorListAdapter;
import com.lantania.apps.tracker.data.AppConstants;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.fragments.MyCalenderFragment;
import com.lantania.apps.tracker.fragments.ToScheduleFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    /** The GPS prompt, then each tab of My Calendar lists its visits. */
    @Test
    public void calendarListsVisitsByTab() throws Exception {
        // GPS is off before setup, so onCreate raises a plain dialog asking for GPS. The test
        // reads it through ShadowDialog, not the alert shadow.
        setGps(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup().get();
        assertEquals("Please Turn on Your GPS",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        assertRows(home, R.id.todaydoctlist, R.id.docname, "Dr. Mehta", "Dr. Kulkarni");
        assertRows(home, R.id.todaydoctlist, R.id.statustype, "Enrolled", "Target");
        assertRows(home, R.id.tomarrowdoctlist, R.id.docname, "Dr. Rao");
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals("Week", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        assertRows(home, R.id.weekdoctlist, R.id.docname, "Dr. Rao", "Dr. Iyer");
        tabs.getTabAt(3).select();
        assertRows(home, R.id.pastweekdoctlist, R.id.docname, "Dr. Kulkarni");
        // The last calendar request, sent for the past-week tab, carries flag 7 and the salesman
        // id as JSON text.
        assertTrue(server.lastCall("mycalender").contains("\"flag\":\"7\",\"salesid\":\"201\""));

        // pull to refresh asks the server again
        server.calls.clear();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.pastweekdoctlist).getParent();
        // SwipeRefreshLayout keeps its refresh listener in a private field with no getter.
        // Reflection reads it so onRefresh can be called as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> server.lastCall("mycalender") != null);
    }

    /** A visit whose hour has one digit is listed like the others. */
    @Test
    public void todayListsVisitWithOneDigitHour() throws Exception {
        // Changed before the activity starts, so the first load already returns the one-digit
        // hour, which stays first in the list.
        server.visit("V1").vtime = "9:30 AM-9:45 AM";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup().get();
        assertRows(home, R.id.todaydoctlist, R.id.time, "9:30 AM-9:45 AM", "03:00 PM-03:30 PM");
    }

    /** A highlighted row's view, bound again to another row, shows that row in the normal colours. */
    @Test
    public void reboundHighlightedRowLosesHighlight() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup().get();
        assertRows(home, R.id.todaydoctlist, R.id.docname, "Dr. Mehta", "Dr. Kulkarni");
        // Fetches the same today visits directly with flag 1, so a second adapter can be bound by
        // hand outside the list view.
        JSONArray visits = new JSONArray(Fetch.getPOST(AppConstants.URL_ISLIM_ALL_DOC_DISPLAY, "{\"flag\":\"1\",\"salesid\":\"201\"}"));
        TodayDoctorListAdapter adapter = new TodayDoctorListAdapter(home, visits, 0, "201");
        TodayDoctorListAdapter.ViewHolder row = adapter.onCreateViewHolder((ViewGroup) home.findViewById(R.id.todaydoctlist), 0);
        // Row 0 binds highlighted, drawing the doctor name in white.
        adapter.onBindViewHolder(row, 0);
        int white = home.getResources().getColor(R.color.white);
        assertEquals(white, ((TextView) row.mView.findViewById(R.id.docname)).getCurrentTextColor());
        // Rebinding the same holder to row 1 must reset every coloured view. The post view's
        // colour serves as the normal colour to compare against.
        adapter.onBindViewHolder(row, 1);
        for (int id : new int[]{R.id.docname, R.id.address, R.id.time}) {
            assertEquals(((TextView) row.mView.findViewById(R.id.post)).getCurrentTextColor(),
                    ((TextView) row.mView.findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void secondCalendarPagerRunsInMainContainer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup().get();
        // Puts a SalesActivity fragment in the main container; its own calendar pager must find
        // its tabs and lists there, labelled as the app spells them.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new SalesActivity()).commitNow();
        assertEquals("Tomarrow", ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
        assertRows(home, R.id.todaydoctlist, R.id.docname, "Dr. Mehta", "Dr. Kulkarni");
    }

    @Test
    public void emptyCalendarShowsNoDataRow() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent("wlc@example.com")).setup().get();
        // An account with no visits gets one row showing the no-data text.
        assertRows(home, R.id.todaydoctlist, R.id.txt_no_data, "Data Not Found");
    }

    @Test
    public void menuOpensEachPartAndLogsOut() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup().get();
        shadowOf(home).clickMenuItem(R.id.btn_toschedule);
        assertTrue(shown(home) instanceof ToScheduleFragment);
        shadowOf(home).clickMenuItem(R.id.btn_mycal);
        assertTrue(shown(home) instanceof MyCalenderFragment);

        shadowOf(home).clickMenuItem(R.id.btn_target);
        // Unlike the two fragment entries, the target entry starts an activity carrying the
        // salesman id.
        Intent target = nextScreen(home);
        assertEquals(TargetEntryActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("201", target.getStringExtra("USER_ID"));

        shadowOf(home).clickMenuItem(R.id.btn_logout);
        android.app.AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.msg_want_to_exit), LoginActivityTest.message(exit));
        exit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the positive button's handler finish before its effects are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The default is also empty, so this passes whether the key was cleared or removed.
        assertEquals("", home.getSharedPreferences("MyiSlimRX", Context.MODE_PRIVATE).getString("Join_Id", ""));
    }

    @Test
    public void backWalksTheScreensThenAsksToExit() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginIntent("sales@example.com")).setup().get();
        shadowOf(home).clickMenuItem(R.id.btn_toschedule);
        shadowOf(home).clickMenuItem(R.id.btn_toschedule);
        // Opening the same entry twice leaves two entries on App.BackStack.
        assertEquals(2, App.BackStack.size());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // One back press pops one entry and shows the calendar again without asking to exit.
        assertTrue(shown(home) instanceof MyCalenderFragment);
        assertEquals(1, App.BackStack.size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        // With one entry left, back raises the exit question instead.
        home.onBackPressed();
        assertEquals(home.getString(R.string.msg_want_to_exit), LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
