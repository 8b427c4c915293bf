package link.general.utils;

import java.util.Calendar;

/**
 * Age in whole months of someone born on the given day (month 1..12), as of today.
 */
public class AgeInMonth {

    public static int getAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int months = (today.get(Calendar.YEAR) - year) * 12 + (today.get(Calendar.MONTH) + 1 - month);
        if (today.get(Calendar.DAY_OF_MONTH) < day) {
            months--;
        }
        return Math.max(0, months);
    }
}
