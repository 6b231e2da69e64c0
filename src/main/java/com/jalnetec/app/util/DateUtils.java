/*
 * Turns a UTC epoch-seconds value into short display text for lists and message rows.
 * getDateFormat builds two Calendars in the device's time zone and compares them with sameDay,
 * trying today's time of day first, then "Yesterday", then a dd/MM/yy date. formatTimeWithMarker
 * always gives a 12-hour time.
 */
package com.jalnetec.app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Time of day for today, "Yesterday", else the date; seconds are UTC seconds since the epoch. */
    public static String getDateFormat(double seconds, Context context) {
        Calendar date = Calendar.getInstance();
        // Fractional seconds are kept to the millisecond before truncation, so 1.5 becomes 1500
        // ms.
        date.setTimeInMillis((long) (seconds * 1000));
        Calendar today = Calendar.getInstance();
        if (sameDay(date, today)) {
            String pattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date.getTime());
        }
        // Calendar.add carries into the year, so on 1 January this moves today to 31 December of
        // the previous year and sameDay still matches yesterday.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(date, today)) {
            return "Yesterday";
        }
        return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(date.getTime());
    }

    /** Time of day with its AM/PM marker, e.g. "4:05 PM". */
    public static String formatTimeWithMarker(double seconds) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date((long) (seconds * 1000)));
    }

    /**
     * Year and day-of-year are compared, not elapsed hours, so 23:59 and 00:01 count as different
     * days.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
