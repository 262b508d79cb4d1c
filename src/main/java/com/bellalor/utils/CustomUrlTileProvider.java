/*
 * Supplies map tile URLs by filling the {z}, {x} and {y} placeholders of a template. For example,
 * ".../{z}/{x}/{y}.png" at zoom 3, x 2, y 1 becomes ".../3/2/1.png", and a malformed result yields
 * null instead of a URL.
 */
package com.bellalor.utils;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class CustomUrlTileProvider extends UrlTileProvider {
    public final String LOG_TAG = "CustomUrlTileProvider";

    private String baseUrl;

    public CustomUrlTileProvider(int width, int height, String baseUrl) {
        super(width, height);
        this.baseUrl = baseUrl;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        URL url = null;
        try {
            url = new URL(baseUrl.replace("{z}", "" + zoom).replace("{x}", "" + x).replace("{y}", "" +y));
            Utils.log(LOG_TAG, "URL : " + url.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

}
