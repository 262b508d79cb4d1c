// Stand-in for Google Maps (Google Play services, not served here): a source of map tiles.
package com.google.android.gms.maps.model;

public interface TileProvider {
}
