// Stand-in for Google Maps (Google Play services, not served here): a tile layer on a GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {
    private final GoogleMap map;
    private final TileOverlayOptions o;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.o = options;
    }

    public void remove() {
        map.remove(this);
    }

    public TileProvider getTileProvider() {
        return o.tileProvider;
    }

    public float getZIndex() {
        return o.zIndex;
    }
}
