/*
 * Turns a yyyy-MM-dd date string into a UK display form with an ordinal day, such as "3rd Mar
 * 2021", by parsing into one shared static Calendar and then replacing the pattern's literal "th"
 * with the day's proper suffix.
 */
package link.parent_side.termly_reports;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatter {

    private static final SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * Null, empty or unparseable input comes back unchanged; for example "2021-03-22" formats as
     * "22th Mar 2021", then becomes "22nd Mar 2021".
     */
    public static String getDateConverted(String initialDate) {
        if (!TextUtils.isEmpty(initialDate)) {
            try {
                calendar.setTime(initialDateFormat.parse(initialDate));
                initialDate = dateFormat.format(calendar.getTime());
                // The pattern always writes "th"; swap it for the day's real suffix
                initialDate = initialDate.replace("th", getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
            } catch(ParseException e) {
                e.printStackTrace();
            }
        }

        return initialDate;
    }

    private static String getDayOfMonthSuffix(final int n) {
        // 11, 12 and 13 take "th" although their last digit is 1, 2 or 3, so 12 gives "12th".
        if(n >= 11 && n <= 13) {
            return "th";
        }

        switch(n % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";

            default: return "th";
        }
    }
}
