package com.lantania.apps.tracker;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service for the tests: Robolectric's Geocoder answers no place names.
 * Knows two places and finds those whose address line holds each comma-separated part of the text.
 */
@Implements(Geocoder.class)
public class ShadowPlaceLookup {

    static Address place(String subLocality, String locality, String line, double lat, double lng) {
        Address address = new Address(Locale.US);
        address.setSubLocality(subLocality);
        address.setLocality(locality);
        address.setAdminArea("Maharashtra");
        address.setCountryName("India");
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    private static final Address[] PLACES = {
            place("Shivajinagar", "Pune", "5 FC Road, Shivajinagar, Pune 411004, India", 18.5308, 73.8475),
            place("Bandra West", "Mumbai", "8 Linking Road, Bandra West, Mumbai 400050, India", 19.0600, 72.8360),
    };

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            boolean matches = true;
            for (String part : locationName.toLowerCase().split(",")) {
                matches &= place.getAddressLine(0).toLowerCase().contains(part.trim());
            }
            if (matches && found.size() < maxResults) {
                found.add(place);
            }
        }
        return found;
    }
}
