/*
 * Converts yyyy-MM-dd strings and millisecond values into a display form of ordinal day, short
 * month and year. It also gives today's date and a date's millis in the stored form. Both
 * formatters are static and shared by every call.
 */
package link.admin_side.setting.risk_assessments;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private final static SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    /**
     * The quoted 'th' is printed as literal text and later swapped for the day's real suffix.
     */
    private final static SimpleDateFormat daythMonYearFormat = new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);


    public static String getCurrentDateFormatted() {
        Date date = new Date();
        return initialDateFormat.format(date);
    }

    /**
     * Empty or unparsable input is returned unchanged rather than converted.
     */
    public static String getDateConverted(String toConvert) {
        String convertedString = toConvert;
        if (!TextUtils.isEmpty(toConvert)) {
            Calendar calendar = Calendar.getInstance();

            try {
                calendar.setTime(initialDateFormat.parse(toConvert));
                convertedString = getDayThMonYearFormat(calendar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return convertedString;
    }

    /**
     * Returns 0 for empty or unparsable input, which callers cannot tell apart from the epoch.
     */
    public static long getDateMillis(String toConvert) {
        if (!TextUtils.isEmpty(toConvert)) {
            Calendar calendar = Calendar.getInstance();

            try {
                calendar.setTime(initialDateFormat.parse(toConvert));
                return calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String getDateConverted(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        return getDayThMonYearFormat(calendar);
    }


    public static String getDayThMonYearFormat(Date cal) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cal);

        return getDayThMonYearFormat(calendar);
    }

    private static String getDayThMonYearFormat(Calendar cal) {
        // Day 22 is first printed as "22th ..." and the replace turns it into "22nd ...".
        String result = daythMonYearFormat.format(cal.getTime());
        // swap the literal "th" placeholder for the correct ordinal suffix
        return result.replace("th", getDayOfMonthSuffix(cal.get(Calendar.DAY_OF_MONTH)));
    }

    private static String getDayOfMonthSuffix(final int n) {
        // Checked before the modulo because 11, 12 and 13 would otherwise get st, nd and rd.
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }
}
