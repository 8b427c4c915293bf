package link.general.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import link.babysdays.R;
import link.admin_side.progress.next_steps_new.data.NextStepEditModel;
import link.general.ui.TextInputField;
import link.general.ui.view.InputCard;

/**
 * Date helpers. The server speaks ISO dates ("yyyy-MM-dd", with " HH:mm:ss" for date-times);
 * screens keep the picked date as "dd.MM.yyyy" in a field's tag and show it through DateFormat.
 * The pickers below follow that: text = shown format, tag = "dd.MM.yyyy".
 */
public class DateUtils {

    public static final SimpleDateFormat FORMAT_DASHED = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    public static final SimpleDateFormat FORMAT_DASHED_W_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

    private static final String DOTS = "dd.MM.yyyy";
    private static final String DASHES = "yyyy-MM-dd";
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "dd.MM.yyyy", "dd-MM-yyyy", "yyyy/MM/dd",
            "dd/MM/yyyy HH:mm"};

    public static final String CHANGE_DATE_NOTIFY = "change_date_notify";

    // region Parsing and formatting

    /**
     * The date a server or field value stands for, or null when it holds none.
     */
    private static Date parse(String value) {
        if (!isValidDate(value)) {
            return null;
        }
        String text = value.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
            format.setLenient(false);
            try {
                Date date = format.parse(text);
                if (date != null) {
                    return date;
                }
            } catch (ParseException ignore) {
                // try the next pattern
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.UK).format(date);
    }

    /**
     * False for null, blank and all-zero dates ("0000-00-00", "00.00.0000").
     */
    public static boolean isValidDate(String date) {
        if (date == null || date.trim().isEmpty()) {
            return false;
        }
        String digits = date.replaceAll("[^0-9]", "");
        return !digits.isEmpty() && !digits.matches("0+");
    }

    /**
     * Any server or field date as "dd.MM.yyyy"; "" when there is none.
     */
    public static String getRightDate(String date) {
        Date parsed = parse(date);
        return parsed != null ? format(parsed, DOTS) : "";
    }

    public static String getRightDateFromCalendar(Calendar calendar) {
        return format(calendar.getTime(), DOTS);
    }

    /**
     * "dd.MM.yyyy" as "yyyy-MM-dd".
     */
    public static String getDateWithDashes(String date) {
        Date parsed = parse(date);
        return parsed != null ? format(parsed, DASHES) : date;
    }

    public static String changeDotsToDashes(String date) {
        return getDateWithDashes(date);
    }

    public static String getStringISOFromDotsDate(String date) {
        return getDateWithDashes(date);
    }

    /**
     * An ISO date or date-time as "dd.MM.yyyy".
     */
    public static String getDateFromISO(String date) {
        return getRightDate(date);
    }

    public static Date getDateObjectFromISO(String date) {
        return parse(date);
    }

    /**
     * The week that starts on the given ISO date: its first day, or its last day when isEnd.
     */
    public static Calendar getCalendarObjectFromISO(String date, boolean isEnd) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        Date parsed = parse(date);
        if (parsed != null) {
            calendar.setTime(parsed);
        }
        if (isEnd) {
            calendar.add(Calendar.DAY_OF_MONTH, 6);
        }
        return calendar;
    }

    public static String getCurrDate() {
        return format(new Date(), DOTS);
    }

    public static String getCurrDateWithDashes() {
        return format(new Date(), DASHES);
    }

    public static String getCurrTime() {
        return format(new Date(), "HH:mm");
    }

    public static String getCurrTimeSec() {
        return format(new Date(), "HH:mm:ss");
    }

    /**
     * The calendar's month set to the given year and day, shown as e.g. "12 March 2024".
     */
    public static String getCurrDateName(Calendar calendar, int year, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return format(calendar.getTime(), "d MMMM yyyy");
    }

    /**
     * Full month name for a month number 1..12.
     */
    public static String getMonth(int month) {
        String[] months = new DateFormatSymbols(Locale.UK).getMonths();
        return month >= 1 && month <= 12 ? months[month - 1] : "";
    }

    /**
     * Month number 1..12 of a full or short month name; 0 when it is none.
     */
    public static int getMonthNum(String monthName) {
        if (monthName == null) {
            return 0;
        }
        String name = monthName.trim();
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.UK);
        String[] months = symbols.getMonths();
        String[] shortMonths = symbols.getShortMonths();
        String[] englishShortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths(); // "Sep" where the UK has "Sept"
        for (int i = 0; i < 12; i++) {
            if (months[i].equalsIgnoreCase(name) || shortMonths[i].equalsIgnoreCase(name)
                    || englishShortMonths[i].equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Like getMonthNum, as two digits ("03").
     */
    public static String getMonthNumNS(String monthName) {
        return String.format(Locale.UK, "%02d", getMonthNum(monthName));
    }

    /**
     * Short month names in a text replaced by full ones ("Mar 2024" becomes "March 2024").
     */
    public static String getMonthFullReplace(String text) {
        if (text == null) {
            return "";
        }
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.UK);
        String[] months = symbols.getMonths();
        String[] shortMonths = symbols.getShortMonths();
        String[] englishShortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths(); // "Sep" where the UK has "Sept"
        String result = text;
        for (int i = 0; i < 12; i++) {
            result = result.replaceAll("\\b" + shortMonths[i] + "\\b", months[i]);
            result = result.replaceAll("\\b" + englishShortMonths[i] + "\\b", months[i]);
        }
        return result;
    }

    public static Date getZeroTimeDate(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The Monday of the date's week.
     */
    public static Date getFirstWeekDate(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(date);
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTime();
    }

    public static boolean isSameYMD(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the date (or date-time) lies before now.
     */
    public static boolean isDateExpired(String date) {
        Date parsed = parse(date);
        return parsed != null && parsed.before(new Date());
    }

    // endregion

    // region Ages

    /**
     * Whole months between two dates.
     */
    private static int monthsBetween(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        Calendar end = Calendar.getInstance();
        end.setTime(to);
        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        if (end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        return months;
    }

    /**
     * Age in whole months today; 0 without a birth date.
     */
    public static int getAge(String birth) {
        Date parsed = parse(birth);
        return parsed != null ? Math.max(0, monthsBetween(parsed, new Date())) : 0;
    }

    public static String getStringAge(String birth) {
        return String.valueOf(getAge(birth));
    }

    /**
     * The date in epoch milliseconds, for sorting by age (a later birth, a younger child, gives
     * more) and for a date picker's time.
     */
    public static long getAgeInMillis(String birth) {
        Date parsed = parse(birth);
        return parsed != null ? parsed.getTime() : 0L;
    }

    public static String getAgeFormatted(Context context, String birth) {
        if (!isValidDate(birth)) {
            return "";
        }
        int months = getAge(birth);
        return months + " " + context.getResources().getQuantityString(R.plurals.Months_type, months);
    }

    public static String getBirthFormatted(String birth) {
        if (!isValidDate(birth)) {
            return "";
        }
        return new DateFormat(birth).getCurrentDateFormat();
    }

    /**
     * Whole months from the first "dd.MM.yyyy" date to the second.
     */
    public static String getDiffInMonths(String from, String to) {
        Date start = parse(from);
        Date end = parse(to);
        if (start == null || end == null) {
            return "0";
        }
        return String.valueOf(monthsBetween(start, end));
    }

    /**
     * The child's age on the given date, e.g. "14 months".
     */
    public static String getDateDiff(Context context, String birth, String date) {
        int months = Integer.parseInt(getDiffInMonths(birth, date));
        months = Math.max(0, months);
        return months + " " + context.getResources().getQuantityString(R.plurals.Months_type, months);
    }

    // endregion

    // region Pickers

    private static Calendar calendarOf(Object tag) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        Date parsed = tag != null ? parse(tag.toString()) : null;
        if (parsed != null) {
            calendar.setTime(parsed);
        }
        return calendar;
    }

    private static Calendar calendarOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.set(year, month, day);
        return calendar;
    }

    /**
     * Keeps the date in the tag, in the form the field's tag holds ("yyyy-MM-dd" where the screen
     * keeps that form, "dd.MM.yyyy" otherwise), then shows it: text watchers read the tag.
     */
    public static void fillDateField(Calendar calendar, TextView editText) {
        String right = getRightDateFromCalendar(calendar);
        Object held = editText.getTag();
        editText.setTag(held != null && held.toString().matches("\\d{4}-\\d{2}-\\d{2}") ? format(calendar.getTime(), DASHES) : right);
        editText.setText(new DateFormat(right).getCurrentDateFormat());
    }

    private static DatePickerDialog datePicker(Context context, Calendar start, DatePickerDialog.OnDateSetListener listener) {
        return new DatePickerDialog(context, listener, start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
    }

    private static void pickIntoField(Context context, TextView editText, Long minDate, Long maxDate, Runnable onPicked) {
        Calendar start = calendarOf(editText.getTag());
        DatePickerDialog dialog = datePicker(context, start, (DatePicker view, int year, int month, int day) -> {
            fillDateField(calendarOf(year, month, day), editText);
            if (onPicked != null) {
                onPicked.run();
            }
        });
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        dialog.show();
    }

    public static void showDateDialogFormat(Context context, TextView editText) {
        pickIntoField(context, editText, null, null, null);
    }

    /**
     * As above, and tells the screen which item got the date ("change_date_notify" with its uuid
     * and the "dd.MM.yyyy" date).
     */
    public static void showDateDialogFormat(Context context, TextView editText, String uuid) {
        pickIntoField(context, editText, null, null, () -> LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(CHANGE_DATE_NOTIFY)
                        .putExtra("uuid", uuid)
                        .putExtra("dateString", String.valueOf(editText.getTag()))));
    }

    /**
     * As above, and the picked date goes to the next step being edited.
     */
    public static void showDateDialogFormat(Context context, TextView editText, NextStepEditModel model) {
        pickIntoField(context, editText, null, null, () -> model.setDate(String.valueOf(editText.getTag())));
    }

    /**
     * A picker whose date goes only to the callback (OK); Clear and Cancel are reported too.
     */
    public static void showDateDialogFormat(Context context, DateCallback2 callback, boolean isFutureOnly, boolean isClearable) {
        Calendar start = Calendar.getInstance(Locale.UK);
        showCallback2Dialog(context, callback, start, isFutureOnly, isClearable);
    }

    public static void showDateDialogCallbackFuture(Context context, DateCallback2 callback, int year, int month, int day, boolean isFutureOnly) {
        showCallback2Dialog(context, callback, calendarOf(year, month, day), isFutureOnly, true);
    }

    private static void showCallback2Dialog(Context context, DateCallback2 callback, Calendar start, boolean isFutureOnly, boolean isClearable) {
        DatePickerDialog dialog = datePicker(context, start, null);
        if (isFutureOnly) {
            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.application_alert_action_ok), (d, which) -> {
            DatePicker picker = dialog.getDatePicker();
            callback.setOk(getRightDateFromCalendar(calendarOf(picker.getYear(), picker.getMonth(), picker.getDayOfMonth())));
        });
        if (isClearable) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.helper_clear), (d, which) -> callback.setClear());
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.application_item_cancel), (d, which) -> callback.setCancel());
        dialog.show();
    }

    /**
     * As showDateDialogFormat, then runs the callback once the field's tag holds the new date as
     * "yyyy-MM-dd", the form its callers keep (an expense's or invoice's date).
     */
    public static void showDateDialogFormatWithCallback(Context context, TextView editText, Function0<Unit> callback) {
        pickIntoField(context, editText, null, null, () -> {
            editText.setTag(getDateWithDashes(String.valueOf(editText.getTag())));
            callback.invoke();
        });
    }

    /**
     * Dates from the past only.
     */
    public static void showMinMaxDateDialogFormat(Context context, TextView editText) {
        pickIntoField(context, editText, null, System.currentTimeMillis(), null);
    }

    /**
     * A day up to today for the diary; the screen hears of it through "change_date_notify"
     * (year, 0-based month, day).
     */
    public static void showDateDialogFormatWithMaxToday(Activity activity) {
        DatePickerDialog dialog = datePicker(activity, Calendar.getInstance(Locale.UK), (view, year, month, day) ->
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(CHANGE_DATE_NOTIFY)
                        .putExtra("year", year)
                        .putExtra("month", month)
                        .putExtra("day", day)));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public static void showDateDialog(Context context, TextView editText) {
        pickIntoField(context, editText, null, null, null);
    }

    public static void showDateDialog(Context context, TextView editText, int year, int month, int day) {
        editText.setTag(getRightDateFromCalendar(calendarOf(year, month, day)));
        pickIntoField(context, editText, null, null, null);
    }

    public static void showNewDateDialog(Context context, TextView editText) {
        pickIntoField(context, editText, null, null, null);
    }

    public static void showNewDateDialog(Context context, TextInputField field) {
        field.getEditField().setTag(field.getTag());
        pickIntoField(context, field.getEditField(), null, null, () -> field.setTag(field.getEditField().getTag()));
    }

    /**
     * Date of birth of a staff member: not in the future.
     */
    public static void showDateDialogAdmin(Context context, TextView editText) {
        pickIntoField(context, editText, null, System.currentTimeMillis(), null);
    }

    /**
     * The risk form keeps its dates as "yyyy-MM-dd": a dashed tag first, so that fillDateField
     * keeps that form in a field with no date yet too.
     */
    public static void showDateDialogRisks(Context context, TextView editText) {
        datePicker(context, calendarOf(editText.getTag()), (view, year, month, day) -> {
            editText.setTag(getCurrDateWithDashes());
            fillDateField(calendarOf(year, month, day), editText);
        }).show();
    }

    /**
     * A date, then (when withTime) a time; each goes to the callback, the date as "dd.MM.yyyy",
     * the time as "HH:mm".
     */
    public static void showDateDialogCallback(Context context, DateCallback callback, boolean withTime) {
        datePicker(context, Calendar.getInstance(Locale.UK), (view, year, month, day) -> {
            callback.setDate(getRightDateFromCalendar(calendarOf(year, month, day)));
            if (withTime) {
                Calendar now = Calendar.getInstance(Locale.UK);
                new TimePickerDialog(context, (timeView, hours, minutes) ->
                        callback.setTime(String.format(Locale.UK, "%02d:%02d", hours, minutes)),
                        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        }).show();
    }

    /**
     * A contract date: shown in the card or field, and written to the contract JSON under the
     * view's contract property, in the given format ("yyyy-MM-dd" when none is given).
     */
    public static void showContractsDateDialog(Context context, View view, JsonObject json, SimpleDateFormat format) {
        Object propertyTag = view.getTag(R.id.contract_property);
        String property = propertyTag != null ? propertyTag.toString() : (view.getTag() instanceof String ? (String) view.getTag() : null);
        Calendar start = Calendar.getInstance(Locale.UK);
        if (property != null && json.has(property)) {
            JsonElement element = json.get(property);
            Date stored = element.isJsonNull() ? null : parse(element.getAsString());
            if (stored != null) {
                start.setTime(stored);
            }
        }
        SimpleDateFormat jsonFormat = format != null ? format : FORMAT_DASHED;
        datePicker(context, start, (picker, year, month, day) -> {
            Calendar picked = calendarOf(year, month, day);
            String shown = new DateFormat(getRightDateFromCalendar(picked)).getCurrentDateFormat();
            if (view instanceof TextView) {
                ((TextView) view).setText(shown);
            } else if (view instanceof InputCard) {
                ((InputCard) view).setText(shown);
            }
            if (property != null && !property.trim().isEmpty()) {
                json.addProperty(property, jsonFormat.format(picked.getTime()));
            }
        }).show();
    }

    private static void pickTime(Context context, TextView editText, boolean withClear) {
        Calendar now = Calendar.getInstance(Locale.UK);
        Object tag = editText.getTag();
        if (tag != null && tag.toString().matches("\\d{1,2}:\\d{2}.*")) {
            String[] parts = tag.toString().split(":");
            now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            now.set(Calendar.MINUTE, Integer.parseInt(parts[1].substring(0, 2)));
        }
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hours, minutes) -> {
            String time = String.format(Locale.UK, "%02d:%02d", hours, minutes);
            editText.setText(time);
            editText.setTag(time);
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        if (withClear) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.helper_clear), (d, which) -> {
                editText.setText("");
                editText.setTag(null);
            });
        }
        dialog.show();
    }

    public static void showNewTimeDialog(Context context, TextView editText) {
        pickTime(context, editText, false);
    }

    public static void showTimeDialog(Context context, TextView editText) {
        pickTime(context, editText, false);
    }

    /**
     * Time picker with Clear beside OK and Cancel.
     */
    public static void showNewTimeDialogThreeButtons(Context context, TextView editText) {
        pickTime(context, editText, true);
    }

    // endregion
}
