/*
 * Tests the salesman's location service. Readings fed through Robolectric's LocationManager shadow
 * must update the static MyService.latitude and longitude and be posted to the server with the
 * salesman id. fix builds a reading and simulate delivers it, then runs the main looper so
 * listener work completes before the assertions.
 */
package com.lantania.apps.tracker;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyServiceTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time so the reading is recent when delivered.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void simulate(Location location) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started by the salesman's login, it keeps each fix and posts it; stopped, it listens no more. */
    @Test
    public void tracksSalesman() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("sales@example.com", "pass123");
        Intent started = shadowOf(app).getNextStartedService();
        // Built from the intent the login started, so the service gets the same extras; before any
        // reading the latitude is exactly zero.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        assertEquals(0, MyService.latitude, 0);

        simulate(fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567));
        assertEquals(18.5204, MyService.latitude, 1e-9);
        assertEquals(73.8567, MyService.longitude, 1e-9);
        waitFor(() -> server.salesmanLocations.size() == 1);
        // Each post is stored as strings: salesman id, latitude, longitude.
        assertArrayEquals(new String[]{"201", "18.5204", "73.8567"}, server.salesmanLocations.get(0));

        // A network reading replaces the GPS one; the latest delivery wins whatever its provider.
        simulate(fix(LocationManager.NETWORK_PROVIDER, 18.53, 73.84));
        assertEquals(18.53, MyService.latitude, 1e-9);
        waitFor(() -> server.salesmanLocations.size() == 2);

        service.destroy();
        simulate(fix(LocationManager.GPS_PROVIDER, 19.06, 72.83));
        // After destroy the listener is gone, so a later reading leaves the last value unchanged.
        assertEquals(18.53, MyService.latitude, 1e-9);
    }

    @Test
    public void noLocationPermissionNoTracking() {
        // No permission is granted here, so the service gets no readings and the latitude stays
        // zero.
        Robolectric.buildService(MyService.class).create();
        simulate(fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567));
        assertEquals(0, MyService.latitude, 0);
    }
}
