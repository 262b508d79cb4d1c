// Stand-in for the routing library (not served here): what a route request reports.
package com.directions.route;

import java.util.ArrayList;

public interface RoutingListener {
    void onRoutingFailure();
    void onRoutingStart();
    void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex);
    void onRoutingCancelled();
}
