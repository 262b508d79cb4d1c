// Stand-in for Google Maps (Google Play services, not served here): a marker on a GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    /**
     * Holds the caller's options object, so marker and options change together; Maps copies the
     * options when a marker is added.
     */
    private final MarkerOptions o;
    private float infoWindowU = 0.5f, infoWindowV;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.o = options;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return o.position;
    }

    public void setPosition(LatLng position) {
        o.position = position;
    }

    public String getTitle() {
        return o.title;
    }

    public String getSnippet() {
        return o.snippet;
    }

    public BitmapDescriptor getIcon() {
        return o.icon;
    }

    public boolean isDraggable() {
        return o.draggable;
    }

    public float getRotation() {
        return o.rotation;
    }

    public float getAlpha() {
        return o.alpha;
    }

    public void setAlpha(float alpha) {
        o.alpha = alpha;
    }

    public void setInfoWindowAnchor(float u, float v) {
        infoWindowU = u;
        infoWindowV = v;
    }
}
