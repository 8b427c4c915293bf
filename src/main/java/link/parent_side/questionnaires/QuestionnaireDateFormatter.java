/*
 * Turns questionnaire date strings in "yyyy-MM-dd" form into display text such as "22nd Mar …",
 * and "yyyy-MM-dd'T'HH:mm:ss" strings into "HH:mm". Both methods share the static formatters, and
 * getDateConverted also uses one static Calendar. Empty input, or input that fails to parse, is
 * returned as it came in.
 */
package link.parent_side.questionnaires;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QuestionnaireDateFormatter {

    private static final SimpleDateFormat initialDateFormat;

    static {
        initialDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    }

    private static final SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);
    }

    private static final SimpleDateFormat initialDateTimeFormat;

    static {
        initialDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
    }

    private static final SimpleDateFormat timeFormat;

    static {
        timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
    }

    private static final Calendar calendar;

    static {
        calendar = Calendar.getInstance();
    }

    /**
     * The pattern puts a literal "th" after the day number. Once the day is read back from the
     * Calendar, that placeholder is swapped for the correct suffix, so 2 becomes "2nd" and 23
     * becomes "23rd".
     */
    public static String getDateConverted(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                calendar.setTime(initialDateFormat.parse(date));
                date = dateFormat.format(calendar.getTime());
                date = date.replace("th", getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    private static String getDayOfMonthSuffix(int n) {
        // 11, 12 and 13 take "th" even though they end in 1, 2 or 3. Without this check, 12 would
        // come out as "12nd".
        if (n >= 11 && n <= 13) {
            return "th";
        }
        // For other days the last digit decides: 21 % 10 = 1 gives "st", and 30 % 10 = 0 falls to
        // the default "th".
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
     * Keeps only hours and minutes of a "yyyy-MM-dd'T'HH:mm:ss" value, on the 24-hour clock.
     * Unparsable input comes back unchanged.
     */
    public static String getTimeConverted(String time) {
        if (!TextUtils.isEmpty(time)) {
            try {
                Date convertedDate = initialDateTimeFormat.parse(time);
                // The epoch millisecond long is passed on its own; DateFormat.format accepts a
                // Number as well as a Date.
                time = timeFormat.format(convertedDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }
}
