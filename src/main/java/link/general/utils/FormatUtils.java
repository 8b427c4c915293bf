package link.general.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/**
 * Number, size and input-format helpers.
 */
public class FormatUtils {

    /**
     * The number at the start of a text such as "4.5 oz" ("4.5"); "0" when there is none.
     */
    public static String getFloatNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return "0";
        }
        String number = text.trim().replace(',', '.').replaceAll("^([0-9]*\\.?[0-9]*).*$", "$1");
        return number.isEmpty() || number.equals(".") ? "0" : number;
    }

    /**
     * How many digits a text starts with ("12Mar" gives 2).
     */
    public static int getNumbers(String text) {
        int count = 0;
        while (count < text.length() && Character.isDigit(text.charAt(count))) {
            count++;
        }
        return count;
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone.trim()).matches();
    }

    /**
     * A size in bytes as text, e.g. "1.5 GB".
     */
    public static String convertToStringRepresentation(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " " + units[0] : String.format(Locale.UK, "%.1f %s", value, units[unit]);
    }
}
