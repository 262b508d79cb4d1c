// Stand-in for Google Maps (Google Play services, not served here): a line on a GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final PolylineOptions o;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.o = options;
    }

    public void remove() {
        map.remove(this);
    }

    public List<LatLng> getPoints() {
        return o.points;
    }

    public int getColor() {
        return o.color;
    }
}
