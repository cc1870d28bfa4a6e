/*
 * Tests the weight list screen and the weight entry screen against BackendServer's weight data.
 * open waits until the list has an adapter or a toast appears, since a user without weights gets
 * only the toast. The list tests read rows through the adapter. addsWeight sends an entry and
 * reads it back in a newly opened list. type feeds text one character at a time, so the weight
 * field's input rules act as they would on keys.
 */
package com.lantania.apps.tracker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeightActivityTest extends AppTest {

    private WeightActivity open(Intent intent) throws Exception {
        // Clears toasts first, or a toast from an earlier screen would end the wait below at once.
        ShadowToast.reset();
        WeightActivity activity = Robolectric.buildActivity(WeightActivity.class, intent).setup().get();
        waitFor(() -> ((ListView) activity.findViewById(R.id.listview)).getAdapter() != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        // Locale.US keeps the digits ASCII, matching the dd/MM/yyyy dates the rows show.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
    }

    /** The patient's weights, newest first, under the reduction; the menu's entries. */
    @Test
    public void listsWeightsAndReduction() throws Exception {
        WeightActivity activity = open(loginIntent("patient@example.com"));
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The server sends dates as MM/dd/yyyy, newest first, and the row shows them as
        // dd/MM/yyyy. So the weight from three days ago is row 0.
        assertEquals(daysAgo(3), text(first, R.id.txtdate));
        assertEquals("79.8", text(first, R.id.txtweight));
        assertEquals("82.5", text(list.getAdapter().getView(2, null, list), R.id.txtweight));
        assertEquals("Reduction", text(activity.findViewById(android.R.id.content), R.id.num_txt));
        // weightChange subtracts the first weight from the latest: 79.8 - 82.5 = -2.7. That is
        // sent as LOSS with VAL 2.7 after abs and stripTrailingZeros.
        assertEquals("2.7", text(activity.findViewById(android.R.id.content), R.id.num_txt1));
        assertEquals(activity.getResources().getColor(R.color.bgcolorr),
                ((ColorDrawable) activity.findViewById(R.id.rellayoutReduction).getBackground()).getColor());

        shadowOf(activity).clickMenuItem(R.id.btn_Wentry);
        Intent entry = nextScreen(activity);
        assertEquals(WEntryActivity.class.getName(), entry.getComponent().getClassName());
        // The entry screen gets the logged-in patient's id.
        assertEquals("101", entry.getStringExtra("USER_ID"));

        shadowOf(activity).clickMenuItem(R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SharedPreferences pref = activity.getSharedPreferences("MyiSlimRX", Context.MODE_PRIVATE);
        assertEquals("patient@example.com", pref.getString("username", ""));
        // Logging out keeps the user name for the login form but clears the Join_Id.
        assertEquals("", pref.getString("Join_Id", ""));
    }

    @Test
    public void noWeightsSaysSo() throws Exception {
        open(loginIntent("newpatient@example.com"));
        // A patient with no weights gets this toast and no list.
        assertEquals("No Entry Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reductionSignAndColourFollowTheOutput() throws Exception {
        WeightActivity activity = open(loginIntent("patient@example.com"));
        TextView value = (TextView) activity.findViewById(R.id.num_txt1);
        activity.ReductionData(new JSONObject("{\"OUTPUT\":\"GAIN\",\"VAL\":\"1.5\"}"));
        assertEquals("+1.5", value.getText().toString());
        // A gain is shown with a plus sign, and the add-entry bar turns bgcolorg.
        assertEquals(activity.getResources().getColor(R.color.bgcolorg),
                ((ColorDrawable) activity.findViewById(R.id.linearLayAddentry).getBackground()).getColor());
        activity.ReductionData(new JSONObject("{\"OUTPUT\":\"loss\",\"VAL\":\"0.5\"}"));
        // Lower-case "loss" is not taken as a loss: the value still gets a plus sign.
        assertEquals("+0.5", value.getText().toString());
        // a reply without VAL leaves the header as it was
        activity.ReductionData(new JSONObject("{\"OUTPUT\":\"LOSS\"}"));
        assertEquals("+0.5", value.getText().toString());
    }

    /** A weight with two decimals is stored, the screen closes and the list shows it first. */
    @Test
    public void addsWeight() throws Exception {
        Intent intent = new Intent().putExtra("USER_ID", "101");
        WEntryActivity entry = Robolectric.buildActivity(WEntryActivity.class, intent).setup().get();
        EditText weight = (EditText) entry.findViewById(R.id.txt_add_we_weight);

        entry.findViewById(R.id.btn_add_we_ok).performClick();
        // An empty weight is refused before anything is sent.
        assertEquals("Enter Valid Number.", LoginActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));

        entry.findViewById(R.id.txt_add_we_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The entry date cannot be picked later than the current moment.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        picker.dismiss();

        type(weight, "72.05");
        assertEquals("72.05", weight.getText().toString());
        entry.findViewById(R.id.btn_add_we_ok).performClick();
        // the overlay stays until the server answers, so the entry can't be sent twice
        assertTrue(progressShowing());
        waitFor(entry::isFinishing);
        assertEquals("Entry Updated", ShadowToast.getTextOfLatestToast());
        BackendServer.Weight stored = server.weights.get(server.weights.size() - 1);
        assertEquals("101", stored.user);
        // BigDecimal.equals also compares scale. The server parses W_Weight as a BigDecimal, so
        // the app must send exactly "72.05", not "72.050".
        assertEquals(new BigDecimal("72.05"), stored.weight);

        WeightActivity list = open(new Intent().putExtra("USER_ID", "101"));
        ListView listView = (ListView) list.findViewById(R.id.listview);
        // In the reopened list, the new weight is the first row.
        assertEquals("72.05", text(listView.getAdapter().getView(0, null, listView), R.id.txtweight));
    }

    @Test
    public void weightInputKeepsThreeDigitsAndTwoDecimals() {
        WEntryActivity entry = Robolectric.buildActivity(WEntryActivity.class, new Intent().putExtra("USER_ID", "101")).setup().get();
        EditText weight = (EditText) entry.findViewById(R.id.txt_add_we_weight);
        // a fourth digit is refused and the point offered instead
        type(weight, "1234");
        // The fourth digit is refused and a point is put in its place, giving "123.".
        assertEquals("123.", weight.getText().toString());
        weight.setText("");
        type(weight, "70.509");
        // A third decimal is dropped.
        assertEquals("70.50", weight.getText().toString());
        weight.setText("");
        // no leading zero
        type(weight, "0");
        // A leading zero becomes a bare point.
        assertEquals(".", weight.getText().toString());
    }

    /** Types the text a key at a time. */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Appending to the Editable runs the field's filters and text watchers for each
            // character, as typing would.
            field.getText().append(c);
        }
    }
}
