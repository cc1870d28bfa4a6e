package places;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's geocoding service, which can't be had under Robolectric (its own
 * Geocoder waits for a location service that never answers). Registered for every run in
 * robolectric.properties. Reads its places from stubs/geocoder/places.txt at each lookup and
 * finds those whose address line holds each comma-separated part of the text.
 */
@Implements(Geocoder.class)
public class ShadowPlaceLookup {

    public static final String DATA_FILE = "stubs/geocoder/places.txt";

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            boolean matches = true;
            for (String part : locationName.toLowerCase().split(",")) {
                matches &= f[4].toLowerCase().contains(part.trim());
            }
            if (matches && found.size() < maxResults) {
                Address place = new Address(Locale.US);
                place.setSubLocality(f[0]);
                place.setLocality(f[1]);
                place.setAdminArea(f[2]);
                place.setCountryName(f[3]);
                place.setAddressLine(0, f[4]);
                place.setLatitude(Double.parseDouble(f[5]));
                place.setLongitude(Double.parseDouble(f[6]));
                found.add(place);
            }
        }
        return found;
    }
}
