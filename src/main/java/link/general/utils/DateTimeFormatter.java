/*
 * Converts dates between a fixed set of text patterns, epoch milliseconds and Date objects, with
 * every pattern in the UK locale. Most methods parse the input with one shared static format,
 * usually yyyy-MM-dd or yyyy-MM-dd'T'HH:mm:ss read in the device time zone, then format the result
 * with another. Where the output pattern writes a literal th after the day number, getDaySuffix
 * swaps it for st, nd, rd or th. Empty input or a parse error, whose stack trace is printed, gives
 * back the input unchanged, null or 0, depending on the return type. Two factory methods build
 * fresh format instances instead, optionally pinned to UTC.
 */
package link.general.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeFormatter {

    /** Date Formats **/
    public final static SimpleDateFormat initialDateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

    /**
     * Reads and writes in the device time zone; getInitialDateDotsFormat builds an independent
     * copy of the same pattern when UTC is needed.
     */
    public final static SimpleDateFormat initialDateDotsFormat =
            new SimpleDateFormat("dd.MM.yyyy", Locale.UK);


    /**
     * Builds a new instance on every call, so setting its zone never touches any shared static
     * format; isUtc false leaves the device default zone.
     */
    public static SimpleDateFormat getInitialDateDotsFormat(boolean isUtc) {
        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        if(isUtc)
            date.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return date;
    }

    /**
     * The quoted 'th' is always written after the day number, so a day of 22 first comes out as
     * 22th and the callers then replace it to get 22nd.
     */
    private final static SimpleDateFormat dateFormat =
            new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);

    private final static SimpleDateFormat dayDateFormat =
            new SimpleDateFormat("EEE, d'th' MMM yyyy", Locale.UK);

    /**
     * The pattern has no zone field, so parsed text is taken as device-local time.
     */
    private final static SimpleDateFormat initialDateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);

    public final static SimpleDateFormat dateAndTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

    private final static SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm", Locale.UK);

    private final static SimpleDateFormat monthYearFormat =
            new SimpleDateFormat("MMM yyyy", Locale.UK);

    private final static SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("d'th' MMM yyyy '@' HH:mm", Locale.UK);

    /**
     * ZZ writes a numeric offset such as +0100, taken from the device zone when formatting.
     */
    public final static SimpleDateFormat timeZoneDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK);

    /**
     * Builds a new instance each call, like getInitialDateDotsFormat, so the UTC zone stays local
     * to the returned object.
     */
    public static SimpleDateFormat getFullDateWithTZFormat(boolean isUtc) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK);
        if(isUtc)
            date.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return date;
    }

    public final static SimpleDateFormat monthFullYear =
            new SimpleDateFormat("MMMM yyyy", Locale.UK);

    public final static SimpleDateFormat monthShortYear =
            new SimpleDateFormat("MMM yyyy", Locale.UK);

    private final static SimpleDateFormat yearFormat =
            new SimpleDateFormat("yyyy", Locale.UK);

    public final static SimpleDateFormat monthFull =
            new SimpleDateFormat("MMMM", Locale.UK);

    public final static SimpleDateFormat dayMonthFull =
            new SimpleDateFormat("d MMMM", Locale.UK);

    public final static SimpleDateFormat dayMonthShort =
            new SimpleDateFormat("d MMM", Locale.UK);

    private final static SimpleDateFormat dayFormat =
            new SimpleDateFormat("d'th'", Locale.UK);

    private final static SimpleDateFormat daySuffixMonthFormat =
            new SimpleDateFormat("d'th' MMM", Locale.UK);

    /**
     * Colons separate the date parts as well as the time parts here, as in yyyy:MM:dd HH:mm:ss.
     */
    private final static SimpleDateFormat dateTimeFormatColons =
            new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.UK);


    /**
     * Yields midnight in the device zone; null or empty input, or a parse failure, gives null.
     * DateFormat.parse(String) reads from the start and can ignore trailing text, so a
     * yyyy-MM-dd'T'HH:mm:ss string still yields its date part.
     */
    public static Date getDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(date));
                return cal.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Turns yyyy-MM-dd into the day with its suffix, the short month and the year; for example day
     * 3 comes out as 3th and then becomes 3rd. Unparseable input comes back unchanged, and null
     * stays null.
     */
    public static String getDateConverted(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(date));
                date = dateFormat.format(cal.getTime());
                // Takes the day of month from the same Calendar that was formatted, so the suffix
                // always matches the printed day.
                date = date.replace("th", getDaySuffix(cal.get(Calendar.DATE)));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Gives only the day and its suffix, for example 12th, with the same handling of empty and
     * unparseable input as getDateConverted.
     */
    public static String getDayWithSuffixConverted(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(date));
                date = dayFormat.format(cal.getTime());
                date = date.replace("th", getDaySuffix(cal.get(Calendar.DATE)));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Gives the suffixed day followed by the short month name, with no year.
     */
    public static String getDayWithSuffixMonthConverted(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(date));
                date = daySuffixMonthFormat.format(cal.getTime());
                date = date.replace("th", getDaySuffix(cal.get(Calendar.DATE)));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }


    /**
     * A millis value of 0 counts as no value and yields an empty string, so the epoch instant
     * itself is never formatted here.
     */
    public static String getDayDateConverted(long millis) {
        String date = "";
        if (millis != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(millis);
            date = dayDateFormat.format(cal.getTime());
            date = date.replace("th", getDaySuffix(cal.get(Calendar.DATE)));
        }

        return date;
    }


    /**
     * Same zero rule as getDayDateConverted, formatted without the weekday.
     */
    public static String getDateConverted(long millis) {
        String date = "";
        if (millis != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(millis);
            date = dateFormat.format(cal.getTime());
            date = date.replace("th", getDaySuffix(cal.get(Calendar.DATE)));
        }

        return date;
    }

    /**
     * Returns the pattern text with the literal th left as it is, without getDaySuffix; the date
     * must be non-null for Calendar.setTime.
     */
    public static String getDaythMonYearFormat(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return dateFormat.format(cal.getTime());
    }


    /**
     * The 11 to 13 check comes first; otherwise the last digit picks the suffix, for example 21 %
     * 10 = 1 gives st, 23 gives rd and 30 gives th.
     */
    private static String getDaySuffix(final int n) {
        // 11, 12 and 13 end in 1 to 3 but still take th, so 11 becomes 11th rather than 11st.
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }



    /**
     * Reads a device-local yyyy-MM-dd'T'HH:mm:ss string and returns only its HH:mm part; on
     * failure the input comes back unchanged.
     */
    public static String getHhMm(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Date date1 = initialDateTimeFormat.parse(date);

                date = timeFormat.format(date1.getTime());

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }


    /**
     * Returns Calendar's 0-based month, where 0 is January; because failure also returns 0,
     * January cannot be told apart from bad input.
     */
    public static int getCalendarMonth(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Date date1 = initialDateTimeFormat.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date1);
                return cal.get(Calendar.MONTH);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Gives epoch milliseconds for the device-local date-time, or 0 for empty or unparseable
     * input.
     */
    public static long getCalendarDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Date date1 = initialDateTimeFormat.parse(date);

                return date1.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }


    /**
     * Same as getCalendarDate but expects a space between the date and the time instead of T.
     */
    public static long getMillisForDate(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                return dateAndTimeFormat.parse(dateTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }


    /**
     * A value with a time of 09:05 comes out as the suffixed day, short month and year, then @
     * 09:05.
     */
    public static String getDateTimeConverted(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateTimeFormat.parse(date));
                date = dateTimeFormat.format(cal.getTime());
                date = date.replace("th", getDaySuffix(cal.get(Calendar.DATE)));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Has no zero check, so 0 is formatted as the epoch in the device zone.
     */
    public static String getDateTimeConverted(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return dateTimeFormat.format(cal.getTime()).replace("th", getDaySuffix(cal.get(Calendar.DATE)));
    }


    /**
     * Gives the same instant as getCalendarDate but boxed; failure yields 0L, never null.
     */
    public static Long getMillis(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateTimeFormat.parse(date));
                return cal.getTime().getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return 0L;
    }


    /**
     * Gives the millis of local midnight for a yyyy-MM-dd string, or 0L.
     */
    public static Long getMillisForInitialDateFormat(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(date));
                return cal.getTimeInMillis();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return 0L;
    }


    /**
     * Reads the year from a device-local date-time string; 0 for empty or unparseable input.
     */
    public static int getCalendarYear(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Date date1 = initialDateTimeFormat.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date1);
                return cal.get(Calendar.YEAR);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }


    /**
     * Keeps only the short month and the year of a yyyy-MM-dd string.
     */
    public static String getMonthYearDateConverted(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(date));
                date = monthYearFormat.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        return date;
    }

    /**
     * DateFormat.format(Object) accepts a Number as epoch millis, so the long is boxed and
     * formatted directly.
     */
    public static String getMonthYearDateConverted(long millis) {

        return monthYearFormat.format(millis);
    }

    /**
     * Gives the four-digit year in the device zone.
     */
    public static String getYearDateConverted(long millis) {

        return yearFormat.format(millis);
    }

    /**
     * The input must carry a numeric offset such as +0100. The result uses the device zone.
     */
    public static String getDayMonthYearDate(String fullDate) {
        if (!TextUtils.isEmpty(fullDate)) {
            try {
                Calendar cal = Calendar.getInstance();
                // The offset in the text fixes the instant, but the Calendar reads the day in the
                // device zone, so 23:30 at -0100 shows the next day on a device set to UTC.
                cal.setTime(timeZoneDateFormat.parse(fullDate));
                fullDate = dateFormat.format(cal.getTime());
                fullDate = fullDate.replace("th", getDaySuffix(cal.get(Calendar.DATE)));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return fullDate;
    }

    /**
     * Gives null for empty input or when no numeric offset can be parsed.
     */
    public static Date getDateWithTZFormat(String fullDate) {
        if (!TextUtils.isEmpty(fullDate)) {
            try {
                return timeZoneDateFormat.parse(fullDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Yields midnight in the device zone, or null.
     */
    public static Date getDateObjectFromYearMontDayFormat(String fullDate) {
        if (!TextUtils.isEmpty(fullDate)) {
            try {
                return initialDateFormat.parse(fullDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Expects the literal th after the day, as dateFormat writes it; a day written as 22nd does
     * not parse, and the input comes back unchanged. The output is local midnight with the device
     * offset.
     */
    public static String getFullDateWithTZ(String fullDate) {
        if (!TextUtils.isEmpty(fullDate)) {
            try {
                Date date = dateFormat.parse(fullDate);
                fullDate = timeZoneDateFormat.format(date.getTime());

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return fullDate;
    }


    /**
     * Both the dd.MM.yyyy parser and the output format are pinned to UTC, so the result is
     * midnight with offset +0000 and the same day number on any device zone.
     */
    public static String getFullDateWithZeroTZ(String fullDate) {
        if (!TextUtils.isEmpty(fullDate)) {
            try {
                Date date = getInitialDateDotsFormat(true).parse(fullDate);
                fullDate = getFullDateWithTZFormat(true).format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return fullDate;
    }

    /**
     * Formats the current instant with the device's current offset.
     */
    public static String getCurrentFullDateWithTZ() {
        return timeZoneDateFormat.format(new Date().getTime());
    }


    public static String getMonthFullYearDateConverted(long millis) {

        return monthFullYear.format(millis);
    }


    /**
     * Gives null when getDate cannot read the yyyy-MM-dd input.
     */
    public static String getMonthFullYearFormatted(String date) {
        Date currDate = getDate(date);
        if (currDate != null) {
            return getMonthFullYearFormatted(currDate);
        }
        return null;
    }


    /**
     * The month is 0-based; the lenient Calendar rolls a day past the month's end into the next
     * month, and only the resolved month and year are printed.
     */
    public static String getMonthFullYearFormatted(int dayOfMonth, int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        return monthFullYear.format(cal.getTime());
    }

    public static String getMonthFullYearFormatted(Date date) {
        return monthFullYear.format(date);
    }

    public static String getYearMonthDayString(Date date) {
        return initialDateFormat.format(date);
    }

    /**
     * The day is forced to 1 so that the resolved date stays in the requested month whatever
     * today's day is; otherwise a 31 carried over from today could push February into March.
     */
    public static String getMonthShortYearFormatted(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        return monthShortYear.format(cal.getTime());
    }

    public static String getMonthShortYearFormatted(Date date) {
        return monthShortYear.format(date);
    }

    public static String getMonthFullName(Date date) {
        return monthFull.format(date);
    }


    /**
     * Formats a yyyy-MM-dd string as the day number and short month, with no year.
     */
    public static String getDayMonthShortString(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(date));
                date = dayMonthShort.format(cal.getTime());
                date = date.replace("th", getDaySuffix(cal.get(Calendar.DATE)));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }


    /**
     * Gives epoch millis for the colon-separated format, or 0 for empty or unparseable input.
     */
    public static long getMillisForDateTime(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                return dateTimeFormatColons.parse(dateTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

}
