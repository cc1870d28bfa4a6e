/*
 * Checks the slot text that TimeDialogBox writes into a TextView. slot binds a fresh dialog to the
 * enrolled flag and that view, sets its time picker directly and presses OK.
 */
package com.lantania.apps.tracker;

import android.widget.TextView;

import com.lantania.apps.tracker.dialog.TimeDialogBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class TimeSlotTest extends AppTest {

    private static String slot(String enrolled, int hour, int minute) {
        TextView shown = new TextView(RuntimeEnvironment.getApplication());
        TimeDialogBox dialog = new TimeDialogBox(RuntimeEnvironment.getApplication());
        dialog.setOnDateTimeChangeListener(enrolled, shown);
        dialog.show();
        dialog.tpicker.setCurrentHour(hour);
        dialog.tpicker.setCurrentMinute(minute);
        dialog.findViewById(R.id.btn_ok).performClick();
        return shown.getText().toString();
    }

    /** A visit slot is 15 minutes with an enrolled doctor, 30 with a target, across noon and midnight. */
    @Test
    public void slotLengthFollowsTheDoctor() {
        assertEquals("09:00 AM-09:15 AM", slot("1", 9, 0));
        assertEquals("09:00 AM-09:30 AM", slot("0", 9, 0));
        // Slots roll over the clock: 11:50 plus 15 minutes gives 12:05 PM, 23:45 plus 30 gives
        // 12:15 AM, and hour 0 is written as 12 AM.
        assertEquals("11:50 AM-12:05 PM", slot("1", 11, 50));
        assertEquals("12:40 PM-01:10 PM", slot("0", 12, 40));
        assertEquals("11:45 PM-12:15 AM", slot("0", 23, 45));
        assertEquals("12:10 AM-12:25 AM", slot("1", 0, 10));
    }
}
