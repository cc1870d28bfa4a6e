/*
 * Tests the login screen under Robolectric. It covers validation alerts, where each user type is
 * sent next, the remembered login, the version check against the server, push registration, and
 * how Fetch reads a reply. The login helper and the server object come from AppTest. message, at
 * the end, reads an alert's text and is shared with the other test classes.
 */
package com.lantania.apps.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lantania.apps.tracker.data.Fetch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /** A patient logs in after a wrong password, and the next start skips the form. */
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

        // A fresh login screen with no input finishes at once and forwards to the patient screen,
        // which shows the earlier success was kept.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(WeightActivity.class.getName(), nextScreen(again).getComponent().getClassName());
    }

    @Test
    public void eachUserTypeOpensItsScreen() throws Exception {
        LoginActivity sales = login("sales@example.com", "pass123");
        assertEquals(HomeActivity.class.getName(), nextScreen(sales).getComponent().getClassName());
        // getNextStartedService consumes the recorded start, so the second check proves the wlc
        // login started the service again.
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        LoginActivity wlc = login("wlc@example.com", "pass123");
        assertEquals(HomeActivity.class.getName(), nextScreen(wlc).getComponent().getClassName());
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        LoginActivity other = login("admin@example.com", "pass123");
        assertEquals("Only Login For Patient/Sales Man User", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
        // nextScreen returns null when no activity was started, so the admin account stays on this
        // screen.
        assertNull(nextScreen(other));
    }

    /** A server version unlike the app's offers the update, which opens the store page. */
    @Test
    public void newerVersionOffersUpdate() throws Exception {
        // Set before the activity is built, because the version check runs as it starts and
        // completes asynchronously, hence the wait.
        server.version = "2.0";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_want_to_update), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = nextScreen(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lantania.apps.tracker", store.getDataString());
    }

    @Test
    public void versionComparesTheFirstFieldAsNumber() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The text before the first comma is read as a number and compared with the app's version.
        // "1.00" equals it numerically, while a higher "1.1" and a lower "0.9" both fail.
        assertTrue(activity.isVersionProper("1.0,notes"));
        assertTrue(activity.isVersionProper("1.00"));
        assertFalse(activity.isVersionProper("1.1"));
        assertFalse(activity.isVersionProper("0.9,old"));
        // nothing readable: no prompt
        assertTrue(activity.isVersionProper("beta"));
        assertTrue(activity.isVersionProper(""));
        assertTrue(activity.isVersionProper(null));
    }

    /**
     * Without Play Services the check shows its dialog and the login goes on; the
     * registration task sends the ids to the server.
     */
    @Test
    public void patientLoginRegistersForPush() throws Exception {
        LoginActivity login = login("patient@example.com", "pass123");
        // Robolectric supplies no Play Services, so the availability check shows its error dialog,
        // yet the login still forwards to the patient screen.
        AlertDialog playServices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(playServices.isShowing());
        assertTrue(message(playServices).contains("without Google Play services"));
        assertEquals(WeightActivity.class.getName(), nextScreen(login).getComponent().getClassName());

        // The permission and device id are set so the registration task can read the id it sends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // The task is an inner class, created on this login activity and run with one empty string
        // argument.
        login.new RegisterBackground("101").execute("");
        waitFor(() -> server.lastCall("update_Android_IME") != null);
        String[] device = server.devices.get("101");
        // The server keeps a two-entry array per user id. Entry 1 is the device id; entry 0 is
        // only checked to be non-empty.
        assertEquals("356938035643809", device[1]);
        assertTrue(device[0].length() > 0);
    }

    /** Signs and a space in the password reach the server as typed. */
    @Test
    public void passwordWithSignsLogsIn() throws Exception {
        // Plus, space, ampersand and hash change meaning in URL-encoded forms unless escaped, so
        // the stored password uses all four.
        server.userById("201").password = "p+ss &w#rd";
        assertEquals(HomeActivity.class.getName(), nextScreen(login("sales@example.com", "p+ss &w#rd")).getComponent().getClassName());
    }

    /** A reply that arrives in two parts is read whole, by both ways the app fetches. */
    @Test
    public void replyInTwoPartsIsReadWhole() throws Exception {
        byte[] first = "[{\"a\":1},\n".getBytes(), second = "{\"b\":2}]\n".getBytes();
        // Port 0 picks a free port; the socket binds to loopback with a backlog of two, one per
        // fetch below.
        try (ServerSocket socket = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            Thread sender = new Thread(() -> {
                for (int i = 0; i < 2; i++) {
                    try (Socket client = socket.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        // Consumes request headers up to the blank line that ends them, so the
                        // reply is sent only after the whole request arrived.
                        while (!request.readLine().isEmpty()) {
                        }
                        OutputStream out = client.getOutputStream();
                        // Content-Length covers both parts, so a reader that trusts it must wait
                        // for the second.
                        out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: "
                                + (first.length + second.length) + "\r\n\r\n").getBytes());
                        out.write(first);
                        out.flush();
                        // The pause makes the second part arrive on its own; a reader that stopped
                        // at the first available data would return only the first half.
                        Thread.sleep(300);
                        out.write(second);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            sender.start();
            String url = "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
            // Both parts end in a newline but the expected text has none, so each way joins the
            // read lines without separators.
            assertEquals("[{\"a\":1},{\"b\":2}]", new Fetch().getData(url));
            assertEquals("[{\"a\":1},{\"b\":2}]", new Fetch().getStringData(url));
            sender.join();
        }
    }

    @Test
    public void emptyFieldsShowTheirAlert() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.button1).performClick();
        // The name is checked before the password, so an empty form raises the name alert.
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

    /**
     * Reads the message view of an AlertDialog; FeedbackTest and HomeActivityTest call it too.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
