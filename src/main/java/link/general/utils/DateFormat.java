/*
 * Holds one point in time as a UK-locale Calendar plus separate year, month, day, hour, minute and
 * second fields, and renders it through SimpleDateFormat patterns, many of which carry an English
 * ordinal suffix for the day. An instance can be built from text, a Date, a Calendar or an hour
 * and minute. The text path turns zero day or month parts into 01, tries day-first and year-first
 * layouts, then falls back through a chain of Joda-Time patterns, reporting failures to
 * Crashlytics. Every constructor ends in initFormats, which bakes the day's suffix into the
 * instance patterns; it runs only from constructors, so those patterns keep the construction-time
 * suffix even when later methods overwrite day. Static helpers format calendars, clean up time
 * text and build range labels without needing an instance.
 */
package link.general.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import link.general.LogApp;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public class DateFormat {


    /**
     * Full month name, a comma, then the four-digit year.
     */
    public static String DAILY_FULL_SELECT = "MMMM',' yyyy";
    private static final String DAILY_FULL_SELECT_NO_COMMA = "MMMM yyyy";
    public static final String DAILY_SELECT = "MMM',' yyyy";

    public  static final String JUST_YEAR = "yyyy";
    public static final String DMY = "dd.MM.yyyy";

    private static final String MON_YEAR = "MMM yyyy";
    private static final String MON = "MMM";
    private static final String MON_FULL = "MMMM";
    private static final String FORMAT_TIME_12h = "h:mmaa";
    private static final String FORMAT_TIME_24h = "HH:mm";

    /**
     * Shared formatters built once with Locale.UK, so month names come out in English whatever the
     * device locale is.
     */
    private static final SimpleDateFormat SDF_MON_YEAR = new SimpleDateFormat(MON_YEAR, Locale.UK);
    private static final SimpleDateFormat SDF_MON_FULL_YEAR = new SimpleDateFormat(DAILY_FULL_SELECT, Locale.UK);
    private static final SimpleDateFormat SDF_MON_FULL_YEAR_NO_COMMA = new SimpleDateFormat(DAILY_FULL_SELECT_NO_COMMA, Locale.UK);
    private static final SimpleDateFormat SDF_MON = new SimpleDateFormat(MON, Locale.UK);
    private static final SimpleDateFormat SDF_MON_FULL = new SimpleDateFormat(MON_FULL, Locale.UK);

    /**
     * Starts at the instant of construction in the default time zone; each constructor then
     * overwrites its fields.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.UK);

    /**
     * Pattern strings filled by initFormats from the day field; they are null until it runs.
     */
    private String EPOCH_DAYth_MONTH_YEAR;
    private String EPOCH_DAYth_MONTH_YEAR_TIME_12H;
    private String DAYth_MON_YEAR;
    private String DAYth_MON_YEAR_TIME_12H;
    private String DAYth_MON_YEAR_TIME_24H;
    private String BIRTHDAYS_FORMAT ;

    /**
     * Defaults that the string constructor keeps when no pattern parses; hours, minutes and
     * seconds are never read from text, so parsed text always gets 10:00:00.
     */
    private int year = 1900;
    private int month = 1;
    private int day = 1;
    private int hours = 10;
    private int minutes = 0;
    private int seconds = 0;


    public DateFormat(String date) {

        // If DateUtils.isValidDate rejects the text, all parsing is skipped: the calendar keeps
        // the current instant while the fields keep their defaults.
        if (DateUtils.isValidDate(date)) {

            // Replace zero day/month parts with 01
            if ( date.contains(".00.") ) {
                date = date.replace(".00.", ".01.");
            }

            if ( date.contains(".0.") ) {
                date = date.replace(".0.", ".01.");
            }

            if ( date.contains("-0-") ) {
                date = date.replace("-0-", "-01-");
            }

            if ( date.contains("-00-") ) {
                date = date.replace("-00-", "-01-");
            }

            // A day-first value with a zero day, such as 00.05 followed by the year, gets 01 as
            // its day.
            if ( date.startsWith("00") ) {
                date = "01"+date.substring(2);
            }

            String time = "";
            // Anything past ten characters is taken as time and held back; the date part keeps
            // ten characters, so the separator before the time goes with the time.
            if ( date.length() > 10 ) {
                // For a ten-character date followed by " 14:30", time becomes " 14:30", leading
                // space included. It is only rejoined in the fallback chain below.
                time = date.substring(10);
                date = date.substring(0,10);
            }



            boolean dateFound = false;
            // The unescaped dots in the regex match any character, so slash or dash separators
            // pass too. The next line rebuilds the text with dots from positions 0-2, 3-5 and 6
            // onward, so 13/05/yyyy becomes 13.05.yyyy.
            if ( date.matches("\\d{2}.?\\d{2}.?\\d{4}")){

                date = date.substring(0,2) + "." + date.substring(3,5) + "." + date.substring(6);
                try {
                    LocalDate localDate = DateTimeFormat.forPattern("dd.MM.yyyy").parseLocalDate(date);
                    year = localDate.getYear();
                    month = localDate.getMonthOfYear();
                    day = localDate.getDayOfMonth();
                    dateFound = true;
                } catch (Exception e) {
                }

                // Day-first failed, so the text is retried as month-first: 05.13.yyyy fails as
                // dd.MM because 13 is no month, then reads as day 13 of May.
                if ( ! dateFound ) {
                    FirebaseCrashlytics.getInstance().setCustomKey("Invalid Date", date);
                    FirebaseCrashlytics.getInstance().log("Invalid / non-parsellable date");
                    try {
                        LocalDate localDate = DateTimeFormat.forPattern("MM.dd.yyyy").parseLocalDate(date);
                        year = localDate.getYear();
                        month = localDate.getMonthOfYear();
                        day = localDate.getDayOfMonth();
                        dateFound = true;
                    } catch (Exception e) {
                    }
                }



            }
            // Resetting dateFound makes the year-first outcome alone decide whether the fallback
            // chain below runs.
            if (  date.matches("\\d{4}.?\\d{2}.?\\d{2}") ){
                date = date.substring(0,4) + "." + date.substring(5,7) + "." + date.substring(8);
                dateFound = false;
                try {
                    LocalDate localDate = DateTimeFormat.forPattern("yyyy.MM.dd").parseLocalDate(date);
                    year = localDate.getYear();
                    month = localDate.getMonthOfYear();
                    day = localDate.getDayOfMonth();
                    dateFound = true;
                } catch (Exception e) {
                }

                // A year-first value whose middle part cannot be a month, such as yyyy.25.03, is
                // read with day and month swapped: day 25 of March.
                if ( ! dateFound ) {
                    FirebaseCrashlytics.getInstance().setCustomKey("Invalid Date", date);
                    FirebaseCrashlytics.getInstance().log("Invalid / non-parsellable date");
                    try {
                        LocalDate localDate = DateTimeFormat.forPattern("yyyy.dd.MM").parseLocalDate(date);
                        year = localDate.getYear();
                        month = localDate.getMonthOfYear();
                        day = localDate.getDayOfMonth();
                        dateFound = true;
                        LogApp.debug("DateFormat", "Got invalid yyyy.dd.MM date!");
                    } catch (Exception e) {
                    }
                }
            }

            // Fall back to trying other known patterns on the full input
            if ( ! dateFound ) {
                // The held-back time text is rejoined, so these patterns see the whole input as
                // given after the zero rewrites.
                String tDate = date + time;
                FirebaseCrashlytics.getInstance().setCustomKey("Invalid Date", tDate);
                FirebaseCrashlytics.getInstance().log("Invalid / non-parsellable date");
                LogApp.debug("DateFormat", "Got NO valid date for " + tDate);
                // Patterns are tried in order and the first that parses wins. A failed parse
                // throws before any field is assigned, so if all six fail the fields keep their
                // defaults and only a Crashlytics log line records it.
                try {
                    LocalDate localDate = DateTimeFormat.forPattern("dd.MM.yyyy").parseLocalDate(tDate);
                    year = localDate.getYear();
                    month = localDate.getMonthOfYear();
                    day = localDate.getDayOfMonth();
                } catch (Exception e) {
                    try {
                        LocalDate localDate = DateTimeFormat.forPattern("yyyy.MM.dd").parseLocalDate(tDate);
                        year = localDate.getYear();
                        month = localDate.getMonthOfYear();
                        day = localDate.getDayOfMonth();
                    } catch (Exception e2) {
                        try {
                            LocalDate localDate = DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(tDate);
                            year = localDate.getYear();
                            month = localDate.getMonthOfYear();
                            day = localDate.getDayOfMonth();
                        } catch (Exception e3) {
                            try {
                                LocalDate localDate = DateTimeFormat.forPattern("dd-MM-yyyy").parseLocalDate(tDate);
                                year = localDate.getYear();
                                month = localDate.getMonthOfYear();
                                day = localDate.getDayOfMonth();
                            } catch (Exception e6) {
                                try {
                                    LocalDate localDate = DateTimeFormat.forPattern("yyyy/MM/dd").parseLocalDate(tDate);
                                    year = localDate.getYear();
                                    month = localDate.getMonthOfYear();
                                    day = localDate.getDayOfMonth();
                                } catch (Exception ee6) {
                                    try {
                                        LocalDate localDate = DateTimeFormat.forPattern("dd/MM/yyyy").parseLocalDate(tDate);
                                        year = localDate.getYear();
                                        month = localDate.getMonthOfYear();
                                        day = localDate.getDayOfMonth();
                                    } catch (Exception e10) {
                                        FirebaseCrashlytics.getInstance().log("Invalid / non-parsellable date");
                                    }
                                }
                            }
                        }
                    }
                }
            }



            // MONTH is zero-based, hence month - 1. Milliseconds are never set here, so they keep
            // the value from when the calendar was created.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DATE, day);
            calendar.set(Calendar.HOUR_OF_DAY, hours);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);


        }
        // Runs outside the validity check, so rejected text still gets patterns, built for the
        // default day 1.
        initFormats();
    }

    /**
     * A date written in the given pattern; a date the pattern does not fit is read as the
     * one-argument constructor reads it.
     */
    public DateFormat(String date, String format) {
        this(parseWithFormat(date, format));
    }

    /**
     * Parses strictly, so a day of 32 fails rather than rolling over. SimpleDateFormat may stop
     * before the end of the text, so a trailing time after a date-only pattern is ignored. The
     * parsed Date then goes to the Date constructor, which takes its hours from it: midnight when
     * the pattern has no time.
     */
    private static Date parseWithFormat(String date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
            sdf.setLenient(false);
            Date parsed = sdf.parse(date);
            if (parsed != null) {
                return parsed;
            }
        } catch (Exception ignore) {
            // read below as any other date text
        }
        // On failure a throwaway instance parses the text the one-argument way, and only its
        // calendar instant is kept.
        return new DateFormat(date).calendar.getTime();
    }

    /**
     * Fields are read back from the calendar after setting the instant, so they follow the default
     * time zone.
     */
    public DateFormat(Date datex) {
        calendar.setTimeInMillis(datex.getTime());
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        seconds = calendar.get(Calendar.SECOND);
        initFormats();
    }

    /**
     * The given time on today's date; the day-based patterns take today's day suffix.
     */
    public DateFormat(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        // Year and month keep their defaults 1900 and 1 while the calendar holds today's date, so
        // getYear and getMonth do not match getMillis here.
        day = calendar.get(Calendar.DATE);
        initFormats();
    }


    /**
     * Fields come from the input calendar in its own time zone, while this object's calendar holds
     * the same instant in the default zone.
     */
    public DateFormat(Calendar calendarInput) {
        calendar.setTime(calendarInput.getTime());
        year = calendarInput.get(Calendar.YEAR);
        month = calendarInput.get(Calendar.MONTH) + 1;
        day = calendarInput.get(Calendar.DATE);
        hours = calendarInput.get(Calendar.HOUR_OF_DAY);
        minutes = calendarInput.get(Calendar.MINUTE);
        seconds = calendarInput.get(Calendar.SECOND);
        initFormats();
    }

    /**
     * Reads fixed positions: day from 0-2, month from 3-5, year from 6-10, whatever the separators
     * are. Shorter text throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException. The time of day stays at the current time.
     */
    public static Calendar getCalendarFromDate(String calDate) {

        int year = Integer.parseInt(calDate.substring(6, 10));
        int month = Integer.parseInt(calDate.substring(3, 5));
        int day = Integer.parseInt(calDate.substring(0, 2));
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        return calendar;

    }

    public static String getTimeFormat(String hours, String minutes) {
        // Non-numeric or empty text becomes 0 rather than failing (isDigitsOnly alone is true for
        // an empty string).
        int iHours = !hours.trim().isEmpty() && TextUtils.isDigitsOnly(hours.trim()) ? Integer.parseInt(hours.trim()) : 0;
        int iMinutes = !minutes.trim().isEmpty() && TextUtils.isDigitsOnly(minutes.trim()) ? Integer.parseInt(minutes.trim()) : 0;
        return getTimeFormat(iHours, iMinutes);
    }

    /**
     * The calendar is lenient, so out-of-range values roll over: hours 25 and minutes 5 give
     * "01:05", and 9 and 5 give "09:05".
     */
    public static String getTimeFormat(int hours, int minutes) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME_24h, Locale.UK);
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        return sdf.format(calendar.getTime());
    }

    /**
     * 11, 12 and 13 take "th"; otherwise the last digit decides, so 21 gives "st", 22 gives "nd",
     * 23 gives "rd" and 30 gives "th".
     */
    public static String getDayOfMonthSuffix(final int n) {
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

    public static String getMonYear(Calendar calendar) {
        return SDF_MON_YEAR.format(calendar.getTime());
    }

    public static String getMonFullYear(Calendar calendar) {
        return SDF_MON_FULL_YEAR.format(calendar.getTime());
    }

    public static String getMonFullYearNoComma(Calendar calendar) {
        return SDF_MON_FULL_YEAR_NO_COMMA.format(calendar.getTime());
    }

    public String getMonFullYearNoComma( ) {
        return SDF_MON_FULL_YEAR_NO_COMMA.format(calendar.getTime());
    }

    public String getDayMonthYearFormattedDate() {
        return new SimpleDateFormat(DMY, Locale.UK).format(calendar.getTime());
    }

    /**
     * Splits the range at its first '-' and uses the value FormatUtils.getNumbers returns for each
     * half as the index between the day digits and the month text. A half with no usable day
     * digits makes parseInt throw.
     */
    public static String getRegisterFormat(String dateRange, String year) {
        String firstDate = dateRange.substring(0, dateRange.indexOf("-"));
        String secondDate = dateRange.substring(dateRange.indexOf("-") + 1);
        String firstDay = firstDate.substring(0, FormatUtils.getNumbers(firstDate));
        String secondDay = secondDate.substring(0, FormatUtils.getNumbers(secondDate));
        int startDay = Integer.parseInt(firstDay);
        int endDay = Integer.parseInt(secondDay);
        String startMonth = firstDate.substring(FormatUtils.getNumbers(firstDate));
        String endMonth = secondDate.substring(FormatUtils.getNumbers(secondDate));
        String startSuffix = getDayOfMonthSuffix(startDay);
        String endSuffix = getDayOfMonthSuffix(endDay);
        // When the start day is lower, only the end month is shown: days 3 and 5 in Mar give "3rd
        // to 5th Mar" and then the year. Otherwise both months are shown, with two spaces before
        // "to": 28 Feb and 2 Mar give "28th Feb  to 2nd Mar" and the year.
        if (startDay < endDay) {
            return startDay + startSuffix + " to " + endDay + endSuffix + " " + endMonth + " " + year;
        } else {
            return startDay + startSuffix + " " + startMonth + "  to " + endDay + endSuffix + " " + endMonth + " " + year;
        }
    }

    /**
     * Each suffix is quoted because its letters would otherwise be pattern letters: d and s would
     * print day and seconds, and t or r would make SimpleDateFormat throw
     * IllegalArgumentException.
     */
    private void initFormats() {
        DAYth_MON_YEAR = "d'" + getDayOfMonthSuffix(day) + "' MMM yyyy";
        // The 12-hour tail is an hour without leading zero, two-digit minutes and the AM/PM marker
        // with no space, after a literal "@".
        DAYth_MON_YEAR_TIME_12H = DAYth_MON_YEAR + " '@' " + FORMAT_TIME_12h;
        DAYth_MON_YEAR_TIME_24H = DAYth_MON_YEAR + " '@' " + FORMAT_TIME_24h;
        BIRTHDAYS_FORMAT = "EE',' d'" + getDayOfMonthSuffix(day) + "' MMM";
        EPOCH_DAYth_MONTH_YEAR = "EEEE, d'" + getDayOfMonthSuffix(day) + "' MMMM yyyy";
        EPOCH_DAYth_MONTH_YEAR_TIME_12H = "EEEE, d'" + getDayOfMonthSuffix(day) + "' MMMM yyyy '@' " + FORMAT_TIME_12h;

    }

    /**
     * Updates the fields and the calendar together; seconds are untouched. Blank or non-digit text
     * becomes 0. It returns this so calls can be chained.
     */
    public DateFormat setTime(String hours, String minutes) {
        this.hours = !hours.trim().isEmpty() && TextUtils.isDigitsOnly(hours.trim()) ? Integer.parseInt(hours.trim()) : 0;
        this.minutes = !minutes.trim().isEmpty() && TextUtils.isDigitsOnly(minutes.trim()) ? Integer.parseInt(minutes.trim()) : 0;

        calendar.set(Calendar.HOUR_OF_DAY, this.hours);
        calendar.set(Calendar.MINUTE, this.minutes);
        return this;
    }

    /**
     * Uses the day field, so after a range method has run it shows that method's start day: 21
     * gives "21st".
     */
    public String getDayWithSuffix() {
        return day + getDayOfMonthSuffix(day);
    }


    /**
     * Overwrites the day field with the start day. Each end gets the suffix of its own day, so the
     * 3rd of Mar to the 5th of Apr gives "3rd Mar to 5th Apr" and the end year.
     */
    public String getDailyChecklistFormat(Calendar startCalendar, Calendar endCalendar) {
        int second;
        day = startCalendar.get(Calendar.DAY_OF_MONTH);
        second = endCalendar.get(Calendar.DAY_OF_MONTH);
        LogApp.debug("dateFormat", "day " + day);
        String s = "d'" + getDayOfMonthSuffix(day) + "' MMM 'to '";
        SimpleDateFormat sdf = new SimpleDateFormat(s, Locale.UK);
        String date = sdf.format(startCalendar.getTime());

        LogApp.debug("dateFormat", "date " + date);
        String e = "d'" + getDayOfMonthSuffix(second) + "' MMM yyyy";
        sdf = new SimpleDateFormat(e, Locale.UK);
        date += sdf.format(endCalendar.getTime());
        return date;
    }

    /**
     * Same as getDailyChecklistFormat, but the ends are joined by "- " instead of "to ".
     */
    public String getRegisterSelectFormat(Calendar startCalendar, Calendar endCalendar) {
        int second;
        day = startCalendar.get(Calendar.DAY_OF_MONTH);
        second = endCalendar.get(Calendar.DAY_OF_MONTH);
        LogApp.debug("dateFormat", "day " + day);
        String s = "d'" + getDayOfMonthSuffix(day) + "' MMM '- '";
        SimpleDateFormat sdf = new SimpleDateFormat(s, Locale.UK);
        String date = sdf.format(startCalendar.getTime());

        LogApp.debug("dateFormat", "date " + date);
        String e = "d'" + getDayOfMonthSuffix(second) + "' MMM yyyy";
        sdf = new SimpleDateFormat(e, Locale.UK);
        date += sdf.format(endCalendar.getTime());
        return date;
    }

    public String getNextStepsFormat(Calendar startCalendar, Calendar endCalendar) {

        int second;
        day = startCalendar.get(Calendar.DAY_OF_MONTH);
        second = endCalendar.get(Calendar.DAY_OF_MONTH);
        LogApp.debug("dateFormat", "day " + day);
        String s = "d'" + getDayOfMonthSuffix(day) + "' MMM '- '";
        SimpleDateFormat sdf = new SimpleDateFormat(s, Locale.UK);
        String date = sdf.format(startCalendar.getTime());

        LogApp.debug("dateFormat", "date " + date);
        String e = "d'" + getDayOfMonthSuffix(second) + "' MMM yyyy";
        sdf = new SimpleDateFormat(e, Locale.UK);
        date += sdf.format(endCalendar.getTime());
        return date;
    }

    /**
     * Like getRegisterSelectFormat, but the end carries no year.
     */
    public String getILPFormat(Calendar startCalendar, Calendar endCalendar) {

        int second;
        day = startCalendar.get(Calendar.DAY_OF_MONTH);
        second = endCalendar.get(Calendar.DAY_OF_MONTH);
        LogApp.debug("dateFormat", "day " + day);
        String s = "d'" + getDayOfMonthSuffix(day) + "' MMM '- '";
        SimpleDateFormat sdf = new SimpleDateFormat(s, Locale.UK);
        String date = sdf.format(startCalendar.getTime());

        LogApp.debug("dateFormat", "date " + date);
        String e = "d'" + getDayOfMonthSuffix(second) + "' MMM";
        sdf = new SimpleDateFormat(e, Locale.UK);
        date += sdf.format(endCalendar.getTime());
        return date;
    }

    /**
     * No suffixes. The quoted " - " follows a space in the pattern, so the 3rd of Mar to the 5th
     * of Apr gives "3 Mar  - 5 Apr" with two spaces before the dash. The day field is overwritten
     * here as well.
     */
    public String getNextStepsFormat_2(Calendar startCalendar, Calendar endCalendar) {

        day = startCalendar.get(Calendar.DAY_OF_MONTH);
        String date = new SimpleDateFormat("d MMM ' - '", Locale.UK).format(startCalendar.getTime());
        date += new SimpleDateFormat("d MMM", Locale.UK).format(endCalendar.getTime());
        return date;
    }

    /**
     * Formats the hours and minutes fields, not the calendar. An instance parsed from text
     * therefore gives "10:00" unless setTime was called.
     */
    public String getTimeFormat(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME_24h, Locale.UK);
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        return sdf.format(calendar.getTime());
    }

    public String getTimeFormat(Calendar cal) {
        return new SimpleDateFormat(FORMAT_TIME_24h, Locale.UK).format(cal.getTime());
    }

    /**
     * Formats this object's calendar, not the current time, with the suffix pattern from
     * construction, such as "5th Mar" and the year.
     */
    public String getCurrentDateFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat(DAYth_MON_YEAR, Locale.UK);
        LogApp.debug("assign", "getCurrentDateFormat " + day + " / " + month + " / " + year);
        LogApp.debug("assign", "format " + sdf.format(calendar.getTime()));
        return sdf.format(calendar.getTime());
    }

    public String getMonthShortYearFormat() {
        return SDF_MON_YEAR.format(calendar.getTime());
    }

    public String getMonthShortFormat() {
        return SDF_MON.format(calendar.getTime());
    }

    public String getMonthFullFormat() {
        return SDF_MON_FULL.format(calendar.getTime());
    }

    public String getDateTime12hFormatted() {
        return new SimpleDateFormat(DAYth_MON_YEAR_TIME_12H, Locale.UK).format(calendar.getTime());
    }

    public String getDateTime24hFormatted() {
        return new SimpleDateFormat(DAYth_MON_YEAR_TIME_24H, Locale.UK).format(calendar.getTime());
    }

    public String getFullDateFormatted() {
        return new SimpleDateFormat(EPOCH_DAYth_MONTH_YEAR, Locale.UK).format(calendar.getTime());
    }

    public String getFullDateTime12hFormatted() {
        return new SimpleDateFormat(EPOCH_DAYth_MONTH_YEAR_TIME_12H, Locale.UK).format(calendar.getTime());
    }

    public String getTime12hFormatted() {
        return new SimpleDateFormat(FORMAT_TIME_12h, Locale.UK).format(calendar.getTime());
    }

    public String getFormatted(String format) {
        return new SimpleDateFormat(format, Locale.UK).format(calendar.getTime());
    }

    /**
     * Ignores this object's state and formats the moment of the call.
     */
    public String getCurrentFormat(String format) {
        return new SimpleDateFormat(format, Locale.UK).format(Calendar.getInstance(Locale.UK).getTime());
    }

    public String getCurrentCalendarFormat(Calendar currentCalendar, String format) {
        return new SimpleDateFormat(format, Locale.UK).format(currentCalendar.getTime());
    }

    public String getCurrentDateFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.UK).format(date);
    }


    /**
     * Compares the one-based month field with the zero-based current Calendar.MONTH. With the
     * current month April (3), a stored month of 4 or more gives this year and 3 or less gives
     * next year. The choice is written into the year field, so getYear changes after this call.
     */
    public String getBirthdaysDateFormat() {
        if (month > Calendar.getInstance().get(Calendar.MONTH)) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        }
        // The pattern is an abbreviated weekday, a comma, the day with its suffix and an
        // abbreviated month. The date is rebuilt on a fresh calendar from the fields.
        SimpleDateFormat sdf = new SimpleDateFormat(BIRTHDAYS_FORMAT, Locale.UK);
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        return sdf.format(calendar.getTime());
    }

    /**
     * Formats the stored calendar with the day-suffix pattern; the year shown comes from the
     * calendar.
     */
    public String getDepartedDateFormat(int year) {
        SimpleDateFormat sdf = new SimpleDateFormat(DAYth_MON_YEAR, Locale.UK);
        LogApp.debug("dateFormat", "year " + this.year + " month " + month + " day " + day);
        return sdf.format(calendar.getTime());
    }

    public int getYear() {
        return year;

    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Week numbering follows the week rules of the UK-locale calendar.
     */
    public int getWeek() {
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }


    public int getSeconds() {
        return seconds;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    /**
     * For text input this includes the milliseconds left from when the calendar was created.
     */
    public long getMillis() {
        return calendar.getTimeInMillis();
    }

}
