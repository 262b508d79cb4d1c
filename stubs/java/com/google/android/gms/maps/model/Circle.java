// Stand-in for Google Maps (Google Play services, not served here): a circle on a GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
    private final GoogleMap map;
    private final CircleOptions o;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.o = options;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getCenter() {
        return o.center;
    }

    public double getRadius() {
        return o.radius;
    }

    public int getFillColor() {
        return o.fillColor;
    }
}
