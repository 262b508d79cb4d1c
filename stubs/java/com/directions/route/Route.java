// Stand-in for the routing library (not served here): one route, its length in metres and its points.
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {
    private final int distanceValue;
    private final List<LatLng> points;

    public Route(int distanceValue, List<LatLng> points) {
        this.distanceValue = distanceValue;
        this.points = points;
    }

    public int getDistanceValue() {
        return distanceValue;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
