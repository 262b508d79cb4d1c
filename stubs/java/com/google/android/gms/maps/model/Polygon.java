// Stand-in for Google Maps (Google Play services, not served here): a polygon on a GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    private final PolygonOptions o;

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.o = options;
    }

    public void remove() {
        map.remove(this);
    }

    public List<LatLng> getPoints() {
        return o.points;
    }

    public int getFillColor() {
        return o.fillColor;
    }
}
