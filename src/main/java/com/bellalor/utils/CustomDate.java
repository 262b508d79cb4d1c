package com.bellalor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date text for times too far back for a relative "ago" label.
 */
public class CustomDate {

    /**
     * The date part of a "yyyy-MM-dd HH:mm:ss" text, written as e.g. "05 Jan 2016"; unparsable text
     * is returned unchanged.
     */
    public static String getDate(String dateText) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(Constants.DATETIME_FORMAT, Locale.US);
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(in.parse(dateText));
        } catch (ParseException e) {
            return dateText;
        }
    }
}
