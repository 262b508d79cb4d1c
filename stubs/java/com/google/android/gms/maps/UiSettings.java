// Stand-in for Google Maps (Google Play services, not served here): the map's control switches.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButton, zoomControls, rotateGestures = true, compass = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }
}
