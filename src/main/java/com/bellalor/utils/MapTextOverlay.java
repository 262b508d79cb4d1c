/*
 * Renders a text string into a bitmap marker icon by drawing it twice at the same spot, first as a
 * thick white stroke and then as a dark fill on top, so the letters carry a light outline.
 */
package com.bellalor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Map labels: a marker icon that is the text itself, dark on a white outline so it reads on any map.
 */
public class MapTextOverlay {

    /**
     * Sizes scale with screen density: at density 2 the text is 28 px and the stroke 6 px, so 12
     * px of margin is added to both the measured text width and the font height, plus one pixel
     * against rounding down.
     */
    public static BitmapDescriptor getTextMarkerBitmap(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.LEFT);
        float stroke = 3 * density;

        int width = (int) Math.ceil(paint.measureText(text) + 2 * stroke) + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent + 2 * stroke) + 1;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The font ascent is negative, so subtracting it puts the baseline low enough that the
        // tallest glyph and its outline start one stroke inside the top edge.
        float x = stroke, y = stroke - fm.ascent;

        // Stroke is drawn before fill so the dark fill covers the inner half of the white outline,
        // leaving only the outer halo visible.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(33, 33, 33));
        canvas.drawText(text, x, y, paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
