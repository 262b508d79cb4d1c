/*
 * Robolectric shadow of Geocoder: getFromLocation returns a one-item list whose address line is
 * ADDRESS and whose coordinates echo the query, or null while the static none flag is set.
 */
package com.bellalor;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Robolectric's Geocoder, given one address: every position resolves to it, or, with none set, to null. */
@Implements(Geocoder.class)
public class AddressBook {
    public static final String ADDRESS = "Jl. Diponegoro 12, Surabaya";
    /**
     * Being static, a value set here stays in force for later calls until changed back.
     */
    public static boolean none;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // maxResults is ignored: one address comes back whatever count is asked.
        if (none) return null;
        Address a = new Address(Locale.getDefault());
        a.setAddressLine(0, ADDRESS);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        List<Address> list = new ArrayList<>();
        list.add(a);
        return list;
    }
}
