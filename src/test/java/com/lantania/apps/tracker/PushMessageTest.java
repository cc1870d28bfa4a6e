/*
 * Sends push intents into the app as the system would and checks which become notifications.
 * deliver broadcasts the intent to the app's receiver and takes the service start that receiver
 * records. It then runs onHandleIntent on a built GcmIntentSevice and returns every notification
 * posted so far.
 */
package com.lantania.apps.tracker;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lantania.apps.tracker.data.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent push() {
        // The push receive action, with the package name as category, so the app's receiver
        // accepts the broadcast.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
    }

    /** Delivers the push as the system does: to the manifest's receiver, then to the service. */
    private List<Notification> deliver(Intent push) {
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so the service is built here
        // and its handler called directly.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentSevice.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(GcmIntentSevice.class, work).create().get().onHandleIntent(work);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The message text becomes a notification, and the app is told by broadcast. */
    @Test
    public void messageBecomesNotification() {
        // The spaces around the text are trimmed in the notification.
        List<Notification> shown = deliver(push().putExtra("message", " Visit Dr. Mehta at 10:00 "));
        assertEquals(1, shown.size());
        assertEquals("Visit Dr. Mehta at 10:00", shadowOf(shown.get(0)).getContentText().toString());
        assertEquals(app.getString(R.string.app_name), shadowOf(shown.get(0)).getContentTitle().toString());
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Scans every broadcast sent, not just the last, for the app's notice.
            told |= AppConstants.BROADCAST_ACTION.equals(sent.getAction()) && "notification".equals(sent.getStringExtra("ClickedMenu"));
        }
        assertTrue(told);
    }

    @Test
    public void onlyMessagesWithTextNotify() {
        // Deleted and error types post nothing even with a message, and a push without a message
        // posts nothing. The list accumulates, so each empty result means none of the three
        // notified.
        assertTrue(deliver(push().putExtra("message_type", "deleted_messages").putExtra("message", "gone")).isEmpty());
        assertTrue(deliver(push().putExtra("message_type", "send_error").putExtra("message", "failed")).isEmpty());
        assertTrue(deliver(push().putExtra("from", "server")).isEmpty());
    }
}
