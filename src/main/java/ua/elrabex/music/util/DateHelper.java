/*
 * Converts between Date objects and "yyyy-MM-dd" strings, always in GMT, and reads single calendar
 * fields of a Date in a time zone chosen by id.
 */
package ua.elrabex.music.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final int MINUTES_PER_HOUR = 60;

    public static Date stringToDate(String date) throws ParseException {
        // A new SimpleDateFormat is created on each call, so concurrent callers never share a
        // parser. Fixing the time zone to GMT makes a parsed day begin at GMT midnight, which
        // gives the same instant on every device.
        SimpleDateFormat parserSDF = new SimpleDateFormat(DATE_FORMAT);
        parserSDF.setTimeZone(TimeZone.getTimeZone("GMT"));
        return parserSDF.parse(date);
    }

    public static String dateToString(Date date) {
        SimpleDateFormat parserSDF = new SimpleDateFormat(DATE_FORMAT);
        parserSDF.setTimeZone(TimeZone.getTimeZone("GMT"));
        return parserSDF.format(date);
    }

    public static int getYear(Date date, String timeZoneId) {
        return getPartOfDate(date, Calendar.YEAR, timeZoneId);
    }

    public static int getMonth(Date date, String timeZoneId) {
        // Calendar.MONTH is zero-based, so January returns 0 and December returns 11.
        return getPartOfDate(date, Calendar.MONTH, timeZoneId);
    }

    public static int getDayOfMonth(Date date, String timeZoneId) {
        return getPartOfDate(date, Calendar.DAY_OF_MONTH, timeZoneId);
    }

    public static int getHourOfDay(Date date, String timeZoneId) {
        return getPartOfDate(date, Calendar.HOUR_OF_DAY, timeZoneId);
    }

    public static int getMinuteOfHour(Date date, String timeZoneId) {
        return getPartOfDate(date, Calendar.MINUTE, timeZoneId);
    }

    public static int getMinuteOfDay(Date date, String timeZoneId) {
        final Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        c.setTime(date);
        // Turns hour and minute into minutes since midnight; for example, 14:35 gives 14 * 60 + 35
        // = 875.
        return c.get(Calendar.HOUR_OF_DAY) * MINUTES_PER_HOUR + c.get(Calendar.MINUTE);
    }

    public static int getPartOfDate(Date date, int partId, String timeZoneId) {
        // TimeZone.getTimeZone returns GMT for an id it does not recognize, so a misspelled id
        // quietly yields GMT fields.
        final Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        c.setTime(date);
        return c.get(partId);
    }
}
