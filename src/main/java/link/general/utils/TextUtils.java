package link.general.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.util.List;

/**
 * Text helpers of the app, beside the platform's android.text.TextUtils.
 */
public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return android.text.TextUtils.isEmpty(text);
    }

    public static boolean isDigitsOnly(CharSequence text) {
        return android.text.TextUtils.isDigitsOnly(text);
    }

    /**
     * Line breaks of a text resource become HTML breaks, so they survive Html.fromHtml.
     */
    public static String replaceParagraphCharacter(String text) {
        return text == null ? "" : text.replace("\n", "<br>");
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /**
     * The names of the fields left empty, one per line, for the "not all fields completed" alert.
     */
    public static String getDataToAlert(List<String> fields) {
        StringBuilder builder = new StringBuilder();
        for (String field : fields) {
            builder.append("\n").append(field);
        }
        return builder.toString();
    }

    public static String getEmptySpaces(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }

    /**
     * "HH:mm:ss" (or a date-time ending in it) shortened to "HH:mm".
     */
    public static String getShortTime(String time) {
        if (time == null) {
            return "";
        }
        String value = time.contains(" ") ? time.substring(time.lastIndexOf(' ') + 1) : time;
        return value.length() > 5 ? value.substring(0, 5) : value;
    }
}
