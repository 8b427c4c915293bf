/*
 * Draws a Monday-first month grid of six seven-cell rows that can also show a single row as a
 * week, and reports day taps and month changes to a CalendarWidgetListener. onCreateView inflates
 * the rows and renames each cell's views to tags numbered 1 to 42. manageMonthDaysView then fills
 * in the day numbers for navCalendar's month, and showNavCalendar hides rows or cells and sets the
 * title. A cell index and a date convert through startDayOffset: date = first of month + (index -
 * startDayOffset - 1) days. The selection is held in lastSelectedDayDate and lastSelectedDayView,
 * which the click handler and setDayAppearance keep in step across rebuilds. Event counts come
 * from the listener through getEventsCount, and invoice mode adds a min/max range that limits taps
 * and month steps, plus closure days that change styling.
 */
package link.general.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.BaseDailyCalendarEvent;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.activity.BottomSheetYearMonthPickerDialog;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

/**
 * Implements the year-month picker callback so the bottom sheet opened from the title can move the
 * grid directly.
 */
public class CalendarWidget extends LinearLayout implements BottomSheetYearMonthPickerDialog.OnYearMonthSetListener {
    /**
     * Root returned by inflate with attachToRoot true, which is this widget itself, so tag lookups
     * on view search the whole grid.
     */
    private View view;

    private ImageView leftButton;
    private ImageView rightButton;
    private View weekDayNamesHeader;
    private LinearLayout weeksContainer;

    /**
     * Contains all week LinearLayout objects.
     */
    final View[] weekViews = new View[8];

    /**
     * Shows the month-year or week label; tapping it opens the year-month picker unless
     * isDateTitleClickable is false.
     */
    private TextView dateTitle;
    /**
     * Supplies event counts and receives selection and navigation callbacks; every use checks it
     * for null first.
     */
    private CalendarWidgetListener calendarWidgetListener;

    /**
     * Week rows arrive from the layout with this bare tag; inflateWeeks appends the row number 1
     * to 6 so each row can be found by weekTag + n.
     */
    private final String weekTag = "week_container";

    /**
     * Each cell's container, text and badges carry these prefixes plus the cell's absolute index 1
     * to 42; removing non-digits from a tag recovers that index.
     */
    private final String dayContainerTag = "day_container";
    private final String dayTextTag = "day_text";
    private final String dayBadgeTag = "day_badge";
    private final String dayBadgeLeftTag = "day_badge_left";
    private final String dayBadgeRightTag = "day_badge_right";
    private final String dayBadgeCenterTag = "day_badge_center";

    /**
     * Calendar instance used as today indicator.
     */
    private final Calendar todayCalendar = TotalApp.getCalendar();

    /**
     * Calendar instance used for internal navigation actions.
     */
    private final Calendar navCalendar = TotalApp.getCalendar();

    /**
     * Number of leading cells before the first day of the visible month.
     */
    private int startDayOffset;

    /**
     * Maximum number of weeks allowed for current visible month.
     */
    private int currentMonthMaxWeek;

    /**
     * Current visible week number.
     */
    private int navWeek = -1;

    /**
     * When true disables and hides nav buttons.
     */
    private boolean monthNavDisabled;

    /**
     * Default marking for today date if there is no any marked day.
     */
    private boolean doMarkTodayByDefault = true;

    /**
     * Allow or not show events count badges.
     */
    private boolean doShowEventsCountBadges = true;

    /**
     * Allow future dates display and marking.
     */
    private boolean allowFutureDates = false;

    /**
     * Autoselect week first day after going one week forward or backward.
     */
    private boolean isAutoselectWeekFirstDay = true;

    /**
     * Whether widget operates in invoice mode or no.
     */
    private boolean isInvoiceMode = false;

    /**
     * Whether year-month title is clickable or not.
     */
    private boolean isDateTitleClickable = true;

    /**
     * Parses event dates in yyyy-MM-dd form; the fixed locale makes parsing independent of the
     * device's default locale.
     */
    private static final SimpleDateFormat yyyyMMddSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

    /**
     * Calendar min date. Only for invoices.
     */
    private Calendar invoiceMinDate;

    /**
     * Calendar max date. Only for invoices.
     */
    private Calendar invoiceMaxDate;

    /**
     * List of invoice closure dates as Strings.
     */
    private List<String> invoiceClosureDates = new ArrayList<>();

    /**
     * Callback listener for invoice-related callback when user moves between periods.
     */
    private InvoiceCalendarListener invoiceCalendarListener;

    /**
     * Day text colors, read from theme attributes.
     */
    private int dayHasEventsColor;
    private int dayNoEventsColor;
    private int dayOffColor;

    /**
     * Optional background for the primary badge, applied in inflateWeeks only if it is already
     * set, and in updateMonthDayViews when a primary count has no tint color.
     */
    private Drawable primaryBadgeBackround;

    /**
     * Selected day; setDayAppearance compares each restyled cell against this date to re-mark it,
     * so the selection survives rebuilds while that date is on screen.
     */
    private Date lastSelectedDayDate;
    /**
     * Container of the marked cell; the click handler reads its tag to unmark it, and changeMonth
     * clears it because its index would map to a different date in the new month.
     */
    private View lastSelectedDayView;

    /**
     * Handles a tap on any day cell: turns the cell's tag into a date, rejects days outside the
     * invoice range and future days, moves the mark from the previous cell to this one, then
     * notifies the listener.
     */
    private View.OnClickListener onDayViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View dayViewContainer) {
            Calendar dayCalendar = TotalApp.getCalendar();
            dayCalendar.setTime(navCalendar.getTime());
            dayCalendar.set(Calendar.DATE, 1);
            // A tag such as day_container16 becomes 16, the absolute cell index that the
            // container's text and badge tags share.
            String tag = ((String) (((ViewGroup) dayViewContainer).getTag())).replaceAll("\\D+",
                    "");
            TextView dayText = (TextView) ((ViewGroup) dayViewContainer).findViewWithTag(
                    dayTextTag + tag);
            // The offset from the 1st is index - startDayOffset - 1: with startDayOffset 2, cell 5
            // gives +2 (the 3rd) and cell 1 gives -2, a day in the previous month.
            dayCalendar.add(Calendar.DAY_OF_YEAR, Integer.valueOf(tag) - startDayOffset - 1);

            // on invoice mode allow only click on available invoice period days
            if (isInvoiceMode && invoiceMinDate != null && invoiceMaxDate != null
                    && (dayCalendar.getTimeInMillis() < invoiceMinDate.getTimeInMillis()
                    || dayCalendar.getTimeInMillis() > invoiceMaxDate.getTimeInMillis())) {
                return;
            }

            // Closure days match by exact string against invoiceClosureDates, so those entries
            // must be in the same form that DateTimeFormatter.getYearMonthDayString produces.
            final boolean isClosureDay = isInvoiceMode && invoiceClosureDates.contains(
                    DateTimeFormatter.getYearMonthDayString(dayCalendar.getTime()));

            // A future date returns here before the previous selection is
            // unmarked. The earlier mark therefore stays in place.
            if (isFutureDate(dayCalendar)) {
                // if future dates are not allowed cancel the event
                return;
            }

            // if there was a previous selected date first unmark it
            if (lastSelectedDayView != null) {
                // The previous date is rebuilt from that cell's index with the same formula
                // against the current navCalendar, so its idle style reflects today, events and
                // closure status correctly.
                ViewGroup lastDayContainerView = (ViewGroup) lastSelectedDayView;
                tag = ((String) lastDayContainerView.getTag()).replaceAll("\\D+", "");
                TextView lastDayTextView = (TextView) lastDayContainerView.findViewWithTag(
                        dayTextTag + tag);
                Calendar lastDate = TotalApp.getCalendar();
                lastDate.setTime(navCalendar.getTime());
                lastDate.set(Calendar.DATE, 1);
                lastDate.add(Calendar.DAY_OF_YEAR, Integer.valueOf(tag) - startDayOffset - 1);

                final boolean isLastClosureDay = isInvoiceMode
                        && invoiceClosureDates.contains(
                        DateTimeFormatter.getYearMonthDayString(lastDate.getTime()));

                unmarkDay(lastDayTextView, hasEvents(lastDate), isTodayDate(lastDate), isLastClosureDay);
            }

            // mark selected (view & date)
            markDay(dayText, hasEvents(dayCalendar), isTodayDate(dayCalendar), isClosureDay);
            // Both fields are updated together so setDayAppearance and the next tap agree on what
            // is selected.
            lastSelectedDayView = dayViewContainer;
            lastSelectedDayDate = dayCalendar.getTime();

            // Without a listener the tap still marks the day; the missing listener is only
            // reported as a printed stack trace, not thrown.
            if (calendarWidgetListener == null) {
                new IllegalStateException(
                        "You must assign a valid RobotoCalendarListener first!").printStackTrace();
            } else {
                calendarWidgetListener.onCalendarDateSelected(CalendarWidget.this,
                        dayCalendar.getTime());
            }
        }
    };

    /**
     * Set by the nav buttons before any other check; while it is true, setDate keeps navWeek as
     * the backward step left it instead of recomputing it.
     */
    private boolean isMovingBackwards = false;

    /**
     * Layout-editor previews return before reading theme colors or inflating, so nothing is
     * inflated there.
     */
    public CalendarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) return;

        getAttributes(context, attrs);

        onCreateView();
    }

    public CalendarWidget(Context context) {
        super(context);

        onCreateView();
    }

    /**
     * Parses a yyyy-MM-dd string through the shared formatter and wraps the result in a calendar
     * from TotalApp.getCalendar.
     */
    public static Calendar getCalendarFromStringDate(String date) {
        Date dateObj = null;
        try {
            dateObj = yyyyMMddSDF.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = TotalApp.getCalendar();
        calendar.setTime(dateObj);
        return calendar;
    }

    /**
     * No setter turns invoice mode off again. The left and right buttons read invoiceMinDate and
     * invoiceMaxDate directly in this mode, so both must be set before navigating.
     */
    public void setInvoiceMode() {
        this.isInvoiceMode = true;
    }

    public void setDateTitleClickable(boolean clickable) {
        this.isDateTitleClickable = clickable;
    }

    public void setInvoiceMaxDate(Calendar maxDate) {
        this.invoiceMaxDate = maxDate;
    }

    public void setInvoiceMinDate(Calendar minDate) {
        this.invoiceMinDate = minDate;
    }

    /**
     * Copies the entries into the widget's own list and replaces any previous set, so later
     * changes to the caller's list have no effect.
     */
    public void setClosureDays(ArrayList<String> closureDates) {
        this.invoiceClosureDates.clear();
        this.invoiceClosureDates.addAll(closureDates);
    }

    /**
     * Only gates whether setEvents, setDailyEvents and updateMonthDayViews draw badges; badges
     * already shown stay until the next redraw.
     */
    public void setDoShowEventsCountBadges(boolean doShow) {
        this.doShowEventsCountBadges = doShow;
    }

    /**
     * Marks today's cell when nothing is selected yet. It marks directly instead of going through
     * the click handler, so the listener is not told about this selection.
     */
    public void markTodayByDefault(boolean mark) {
        this.doMarkTodayByDefault = mark;

        if (this.lastSelectedDayDate == null && mark) {
            this.lastSelectedDayDate = todayCalendar.getTime();
            // Cell index = startDayOffset + day of month, e.g. offset 2 and the 10th give cell 12;
            // this assumes the visible month is today's month.
            int dayTag = startDayOffset + todayCalendar.get(Calendar.DAY_OF_MONTH);
            ViewGroup dayViewContainer = (ViewGroup) view.findViewWithTag(
                    dayContainerTag + (dayTag));
            String tag = (String) dayViewContainer.getTag();
            TextView dayText = (TextView) dayViewContainer.findViewWithTag(
                    dayTextTag + tag.replaceAll("\\D+", ""));

            markDay(dayText, hasEvents(todayCalendar), true);

            lastSelectedDayView = dayViewContainer;
        }
    }

    /**
     * Returns a copy so callers cannot move navCalendar; the copy also uses Monday as the first
     * weekday, matching the grid.
     */
    public Calendar getNavCalendar() {
        Calendar aux = TotalApp.getCalendar();
        aux.setFirstDayOfWeek(Calendar.MONDAY);
        aux.setTimeInMillis(navCalendar.getTimeInMillis());

        return aux;
    }

    public String getDateTitle() {
        return dateTitle.getText().toString();
    }


    /**
     * Reads the day text colors from the current theme.
     *
     * @param context
     * @param attrs
     */
    private void getAttributes(Context context, AttributeSet attrs) {
        this.dayHasEventsColor = (ImageUtils.getThemeColor(this, R.attr._Calendar_day_working_has_events));
        this.dayNoEventsColor = (ImageUtils.getThemeColor(this, R.attr._Calendar_day_working));
        this.dayOffColor = (ImageUtils.getThemeColor(this, R.attr._Calendar_day_weekend));

    }

    /**
     * Builds the widget once: inflates the frame, wires the title and nav buttons, puts
     * navCalendar on the 1st with Monday first, then creates and fills the six rows. inflateWeeks
     * must run before manageMonthDaysView, which looks up cells by their numbered tags.
     */
    public View onCreateView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.calendar_widget_layout, this, true);

        this.leftButton = view.findViewById(R.id.calendar_widget_hav_left_button);
        this.rightButton = view.findViewById(R.id.calendar_widget_hav_right_button);
        this.weekDayNamesHeader = view.findViewById(R.id.calendar_widget_week_days_header);
        this.weeksContainer = view.findViewById(R.id.calendar_widget_weeks_container);


        // Zeroing today's time leaves only its date fields to compare in isTodayDate and
        // isFutureDate.
        this.todayCalendar.setTime(DateUtils.getZeroTimeDate(this.todayCalendar.getTime()));
        this.dateTitle = view.findViewById(R.id.calendar_widget_nav_title);
        // The picker needs a FragmentActivity host, because the context is cast to one to reach
        // its fragment manager.
        dateTitle.setOnClickListener((v) -> {
            if (!isDateTitleClickable) return;
            BottomSheetYearMonthPickerDialog yearMonthPickerDialog = new BottomSheetYearMonthPickerDialog();
            yearMonthPickerDialog.setListener(this);
            yearMonthPickerDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "BottomSheetYearMonthPickerDialog");
        });

        // navCalendar stays on the 1st from here on: changeMonth adds whole months, and setDate
        // and onYearMonthSet reset the day to 1, so getFirstDayIndex always reads the weekday of
        // the 1st.
        this.navCalendar.set(Calendar.DATE, 1);
        this.navCalendar.setFirstDayOfWeek(Calendar.MONDAY);

        initializeEventListeners();

        inflateWeeks(inflater);
        manageMonthDaysView();

        return view;

    }

    @Override
    public void onYearMonthSet(int year, int month) {
        // Choosing the month already shown does nothing, and the listener is not notified.
        if (navCalendar.get(Calendar.MONTH) == month && navCalendar.get(Calendar.YEAR) == year)
            return;
        // The day is set to 1 before the month and year so a lenient calendar cannot roll a late
        // day into the following month.
        navCalendar.set(Calendar.DATE, 1);
        navCalendar.set(Calendar.MONTH, month);
        navCalendar.set(Calendar.YEAR, year);

        manageMonthDaysView();

        if (calendarWidgetListener != null) {
            calendarWidgetListener.onCalendarNavToDate(CalendarWidget.this,
                    navCalendar.getTime());
        } else {
            new IllegalStateException(
                    "You must assign a valid CalendarWidgetListener first!").printStackTrace();
        }
    }

    private void initializeEventListeners() {
        // Left button: in week mode it steps back one row, otherwise one month, then auto-selects
        // a first day and, in invoice mode, reports the new period.
        leftButton.setOnClickListener(v -> {

            // setDate reads this later to decide whether to recompute navWeek.
            isMovingBackwards = true;

            if (monthNavDisabled) return;

            // In week mode, stepping back from week 1 moves to the previous month.
            // manageMonthDaysView then sets navWeek to currentMonthMaxWeek because navWeek is 0.
            // If the month just left starts mid-week, its first row is shared with the new month's
            // last row, so one more step back avoids showing the same week twice.
            if (isWeekViewMode) {
                navWeek--;
                if (navWeek == 0) {
                    // Saved before changeMonth replaces startDayOffset with the new month's value.
                    final int previousStartDayOffset = startDayOffset;
                    changeMonth(-1);
                    // change navWeek value to skip current last week.
                    if (previousStartDayOffset > 0) {
                        navWeek--;
                        // changeMonth has already drawn the last row; this redraws after the extra
                        // step back.
                        showNavCalendar();
                    }
                } else {
                    showNavCalendar();
                }
            } else if (isInvoiceMode) {
                // check for min date and skip if necessary
                Calendar futureMonth = Calendar.getInstance();
                futureMonth.setTime(navCalendar.getTime());
                futureMonth.add(Calendar.MONTH, -1);
                // Example: visible month index 3 and minimum month index 3 in the same year give a
                // previous month index of 2, which is below 3, so the press is ignored. A minimum
                // in an earlier year always lets the step through.
                if ((futureMonth.get(Calendar.YEAR) == invoiceMinDate.get(Calendar.YEAR)
                        && futureMonth.get(Calendar.MONTH) < invoiceMinDate.get(Calendar.MONTH))
                        || futureMonth.get(Calendar.YEAR) < invoiceMinDate.get(Calendar.YEAR)) {
                    return;
                }

                changeMonth(-1);
            } else {
                changeMonth(-1);
            }

            // Runs after every completed step, week steps included, and acts only when
            // isAutoselectWeekFirstDay is set.
            autoselectWeekFirstDay();

            if (isInvoiceMode && invoiceCalendarListener != null) {
                invoiceCalendarListener.onVisiblePeriodChanged(this, navCalendar.getTime());
            }
        });
        // The right button mirrors the left: in week mode it moves one row forward and rolls into
        // the next month past the last row.
        rightButton.setOnClickListener(v -> {

            isMovingBackwards = false;

            if (monthNavDisabled) return;

            if (isWeekViewMode) {
                navWeek++;
                // Past the last row, changeMonth rebuilds the grid and manageMonthDaysView resets
                // navWeek to 1. If the new month starts mid-week, its row 1 repeats the old
                // month's last row, so navWeek moves on to 2.
                if (navWeek > currentMonthMaxWeek) {
                    changeMonth(1);
                    // change navWeek value to skip current last week.
                    if (startDayOffset > 0) {
                        navWeek++;
                    }
                }
                showNavCalendar();
            } else if (isInvoiceMode) {
                // check for max date and skip if necessary
                Calendar futureMonth = Calendar.getInstance();
                futureMonth.setTime(navCalendar.getTime());
                futureMonth.add(Calendar.MONTH, 1);
                // Mirror of the minimum check: a next month after invoiceMaxDate's month, or in a
                // later year, ends the press.
                if ((futureMonth.get(Calendar.YEAR) == invoiceMaxDate.get(Calendar.YEAR)
                        && futureMonth.get(Calendar.MONTH) > invoiceMaxDate.get(Calendar.MONTH))
                        || futureMonth.get(Calendar.YEAR) > invoiceMaxDate.get(Calendar.YEAR)) {
                    return;
                }

                changeMonth(1);
            } else {
                changeMonth(1);
            }

            autoselectWeekFirstDay();

            if (isInvoiceMode && invoiceCalendarListener != null) {
                invoiceCalendarListener.onVisiblePeriodChanged(this, navCalendar.getTime());
            }
        });
    }

    /**
     * Simulates a tap on the first day of the shown period, so selection, marking and the listener
     * call all go through onDayViewClickListener, which can still refuse future or out-of-range
     * days.
     */
    public void autoselectWeekFirstDay() {
        if (isAutoselectWeekFirstDay) {
            if (isWeekViewMode) {
                ViewGroup dayViewContainer = (ViewGroup) view.findViewWithTag(
                        weekTag + navWeek);
                if (dayViewContainer != null) {
                    // The row's first child is its Monday cell, which may belong to the previous
                    // month.
                    ConstraintLayout view = (ConstraintLayout) ((LinearLayout) dayViewContainer).getChildAt(0);
                    if (view != null) {
                        view.performClick();
                    }
                }
            } else {
                // In month mode the leading cells are INVISIBLE, so the first VISIBLE cell in row
                // 1 is the 1st of the month.
                LinearLayout weekLayout = (LinearLayout) weekViews[1];
                if (weekLayout != null) {
                    for (int i = 0; i < 7; i++) {
                        ConstraintLayout dayContainer = (ConstraintLayout) weekLayout.getChildAt(i);
                        if (dayContainer != null && dayContainer.getVisibility() == View.VISIBLE) {
                            dayContainer.performClick();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves by whole months from the 1st, rebuilds the grid and notifies the listener.
     */
    private void changeMonth(int offset) {
        this.lastSelectedDayView = null;

        navCalendar.add(Calendar.MONTH, offset);

        manageMonthDaysView();

        if (calendarWidgetListener != null) {
            calendarWidgetListener.onCalendarNavToDate(CalendarWidget.this,
                    navCalendar.getTime());
        } else {
            new IllegalStateException(
                    "You must assign a valid CalendarWidgetListener first!").printStackTrace();
        }
    }

    /**
     * Public method to navigate Calendar to a specific date.
     *
     * @param date the target date
     */
    public void setDate(Calendar date) {
        // Compared before navCalendar is overwritten; the grid is rebuilt only when the month
        // changes, but in week mode the row is recomputed either way.
        final boolean changeMonth = !isSameMonth(date, this.navCalendar);

        this.navCalendar.setTime(date.getTime());
        this.navCalendar.set(Calendar.DATE, 1);

        if (changeMonth) manageMonthDaysView();

        if (isWeekViewMode) {
            if (!isMovingBackwards) {
                // Row counting starts at 1; if the date DateUtils.getFirstWeekDate returns lies
                // after the 1st, counting starts at row 2 instead.
                this.navWeek = 1;

                Date firstWeekDate = DateUtils.getFirstWeekDate(this.navCalendar.getTime());
                if (firstWeekDate.after(this.navCalendar.getTime())) {
                    this.navWeek = 2;
                }
                if (date.getTime().after(firstWeekDate)) {
                    Calendar firstWeekCal = TotalApp.getCalendar();
                    firstWeekCal.setTime(firstWeekDate);
                    // Adds whole weeks from that date: a first-week day of 5 and a target day of
                    // 19 give (19 - 5) / 7 = 2, so navWeek 2 becomes 4.
                    this.navWeek += ((date.get(Calendar.DAY_OF_MONTH)
                            - firstWeekCal.get(Calendar.DAY_OF_MONTH)) / 7);
                }
            }

            // Week mode redraws even when the month is unchanged, to show the recomputed row.
            showNavCalendar();
        }
    }

    public void setAutoselectWeekFirstDay(boolean autoselect) {
        this.isAutoselectWeekFirstDay = autoselect;
    }

    public void setAllowFutureDates(boolean allowFutureDates) {
        this.allowFutureDates = allowFutureDates;
    }

    /**
     * Week titles count only full Monday-start weeks. When the month starts on a Monday, rows map
     * one to one; otherwise row 1 is partial, so row n is titled week n - 1 and row 1 takes the
     * previous month's last week.
     */
    private void showNavTitle() {
        if (isWeekViewMode) {
            if (getFirstDayIndex() == 1) {
                this.dateTitle.setText(getResources().getString(R.string.calendar_week_num_period, this.navWeek, DateFormat.getMonYear(this.navCalendar)));
            } else if (navWeek > 1) {
                this.dateTitle.setText(getResources().getString(R.string.calendar_week_num_period, this.navWeek - 1, DateFormat.getMonYear(this.navCalendar)));
            } else {
                Calendar customCal = getNavCalendar();
                customCal.setFirstDayOfWeek(Calendar.MONDAY);
                customCal.setMinimalDaysInFirstWeek(7);
                // Steps back to the last day of the previous month; with minimal days in the first
                // week set to 7, its WEEK_OF_MONTH counts only full Monday-start weeks, the same
                // numbering as the navWeek - 1 branch.
                customCal.add(Calendar.DAY_OF_YEAR, -1);

                this.dateTitle.setText(getResources().getString(R.string.calendar_week_num_period, customCal.get(Calendar.WEEK_OF_MONTH), DateFormat.getMonYear(customCal)));
            }

        } else {
            this.dateTitle.setText(DateFormat.getMonFullYearNoComma(this.navCalendar));
        }
    }

    /**
     * Creates and add to container calendar widget weeks first.
     *
     * @param inflater
     */
    private void inflateWeeks(LayoutInflater inflater) {
        // Rows are numbered 1 to 6. Each inflate attaches a fresh row that still carries the bare
        // weekTag, and earlier rows are already renamed, so the lookup finds only the new row.
        // Renaming must therefore finish before the next inflate.
        for (int w = 1; w < 7; w++) {
            View week = inflater.inflate(R.layout.calendar_widget_week, this.weeksContainer, true).findViewWithTag(
                    this.weekTag);
            // rename with index tag
            week.setTag(this.weekTag + String.valueOf(w));
            // save HAVWeek reference without having to parse LinearLayout children again to taggify objects
            this.weekViews[w] = week;

            for (int d = 1; d < 8; d++) {
                // The absolute index runs across rows: row 3, day 2 gives (3 - 1) * 7 + 2 = 16.
                // Row 1 keeps its own numbers and later rows start at 8, so no new tag collides
                // with the layout's 1 to 7 tags still being looked up.
                int absIndex = (w - 1) * 7 + d;
                // taggify week days containers
                week.findViewWithTag(this.dayContainerTag + String.valueOf(d)).setTag(
                        this.dayContainerTag + String.valueOf(absIndex));
                // taggify day text views
                week.findViewWithTag(this.dayTextTag + String.valueOf(d)).setTag(
                        this.dayTextTag + String.valueOf(absIndex));
                // taggify day badges
                week.findViewWithTag(this.dayBadgeTag + String.valueOf(d)).setTag(
                        this.dayBadgeTag + String.valueOf(absIndex));
                // Applies only if the drawable was set before the rows are inflated.
                if (this.primaryBadgeBackround != null) {
                    week.findViewWithTag(this.dayBadgeTag + String.valueOf(absIndex)).setBackgroundDrawable(this.primaryBadgeBackround);
                }
                week.findViewWithTag(this.dayBadgeLeftTag + String.valueOf(d)).setTag(
                        this.dayBadgeLeftTag + String.valueOf(absIndex));
                week.findViewWithTag(this.dayBadgeCenterTag + String.valueOf(d)).setTag(
                        this.dayBadgeCenterTag + String.valueOf(absIndex));
                week.findViewWithTag(this.dayBadgeRightTag + String.valueOf(d)).setTag(
                        this.dayBadgeRightTag + String.valueOf(absIndex));
            }
        }
    }

    /**
     * Empties and hides the four badges of one cell, addressed by absolute index.
     */
    private void clearDayEventBadge(int day) {
        TextView badgeTV = (TextView) view.findViewWithTag(dayBadgeTag + day);
        badgeTV.setText(null);
        badgeTV.setVisibility(View.INVISIBLE);

        badgeTV = (TextView) view.findViewWithTag(dayBadgeLeftTag + day);
        badgeTV.setText(null);
        badgeTV.setVisibility(View.INVISIBLE);
        badgeTV = (TextView) view.findViewWithTag(dayBadgeCenterTag + day);
        badgeTV.setText(null);
        badgeTV.setVisibility(View.INVISIBLE);
        badgeTV = (TextView) view.findViewWithTag(dayBadgeRightTag + day);
        badgeTV.setText(null);
        badgeTV.setVisibility(View.INVISIBLE);
    }

    /**
     * Construct the current view for the targeted month.
     */
    private void manageMonthDaysView() {
        // Works on a copy so navCalendar stays on the 1st while viewCal walks across the cells.
        Calendar viewCal = getNavCalendar(); // custom calendar
        ViewGroup dayViewContainer = null;
        TextView dayText = null;
        String tag;
        int relativeIndex = 1;
        boolean hasSetNavWeek = false;

        viewCal.setTime(DateUtils.getZeroTimeDate(viewCal.getTime()));
        viewCal.set(Calendar.DATE, 1);

        int firstDayIndex = getFirstDayIndex();
        if (firstDayIndex > 1) {
            // Backs up to the Monday that starts row 1: a month whose 1st is a Wednesday has index
            // 3, so viewCal moves back 2 days and cells 1 and 2 hold the previous month's last
            // days.
            viewCal.add(Calendar.DAY_OF_YEAR, 1 - firstDayIndex);
        }

        // Number of previous-month cells before the 1st, used by every date-to-index conversion.
        startDayOffset = getFirstDayIndex() - 1;

        // find end month day index
        int lastDayIndex = navCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // last day + month extra days count from last month (8,9..) + 6 (blank days from next month maybe)
        int daysCount = lastDayIndex + (14 - (lastDayIndex % 7));

        // daysCount is 42 for any month of 28 to 31 days (28 + 14, 29 + 13, 30 + 12, 31 + 11), so
        // every cell of the six rows gets a number.
        for (int index = 1; index <= daysCount; index++) {

            // clear event badges if there is any
            clearDayEventBadge(index);

            // track the week row of the current cell
            if (index > 1 && (index - 1) % 7 == 0) {
                // relativeIndex is the cell's row; it grows at cells 8, 15, 22, 29 and 36.
                relativeIndex++;
            }
            dayViewContainer = (ViewGroup) view.findViewWithTag(
                    this.dayContainerTag + index);
            dayViewContainer.setOnClickListener(this.onDayViewClickListener);
            dayViewContainer.setFocusable(true);
            dayViewContainer.setClickable(true);
            tag = (String) dayViewContainer.getTag();
            dayText = (TextView) dayViewContainer.findViewWithTag(
                    this.dayTextTag + tag.replaceAll("\\D+", ""));
            // Numbers are written for cells outside the month too; showNavCalendar later reads
            // them to decide which last-row days belong to the month.
            dayText.setText(String.valueOf(viewCal.get(Calendar.DATE)));
            resetDayAppearance(viewCal, dayViewContainer, dayText);

            // weekViewMode requires to have all weeks enabled
            if (isWeekViewMode) {
                dayViewContainer.setVisibility(View.VISIBLE);
            } // handle days views alpha
            else {
                if (viewCal.get(Calendar.YEAR) == this.navCalendar.get(Calendar.YEAR)
                        && viewCal.get(Calendar.MONTH) == this.navCalendar.get(
                        Calendar.MONTH)) {
                    // days belonging to selected month will be displayed totally opaque
                    dayViewContainer.setVisibility(View.VISIBLE);
                    // Only while navWeek is still -1 from construction, and only in month mode,
                    // does today's row become the week to show.
                    if (!hasSetNavWeek && (navWeek == -1) && (isTodayDate(viewCal))) {
                        // navWeek.. e.g. 3
                        navWeek = relativeIndex;
                        hasSetNavWeek = true;
                    }
                } else {
                    // days NOT belonging to selected month will be displayed like
                    // "disabled" and not tappable
                    dayViewContainer.setVisibility(View.INVISIBLE);
                }
            }
            viewCal.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Rows needed = ceil((offset + days in month) / 7): offset 2 and 31 days give 33, which is
        // 4 full rows plus 1, making 5.
        int eBaseAux = (getFirstDayIndex() - 1) + navCalendar.getActualMaximum(
                Calendar.DAY_OF_MONTH);
        this.currentMonthMaxWeek = eBaseAux / 7;
        this.currentMonthMaxWeek += (eBaseAux % 7 != 0 ? 1 : 0);

        // NOT any Today date marked as current, set it to first or last week
        if (!hasSetNavWeek) {
            // navWeek arrives here as 0 after the left button steps back from row 1, so the
            // previous month opens on its last row; any other value, including one left from
            // another month, resets to row 1.
            if (navWeek == 0) {
                navWeek = this.currentMonthMaxWeek;
            } else {
                navWeek = 1;
            }
        }

        showNavCalendar();
    }

    /**
     * Dates later in today's year, and dates in any later year, count as future.
     */
    private boolean isFutureDate(Calendar testDate) {
        // When allowFutureDates is true this is always false; otherwise year and day of year are
        // compared, so time of day plays no part.
        return !allowFutureDates
                && (testDate.get(Calendar.YEAR) > todayCalendar.get(Calendar.YEAR)
                || (testDate.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && testDate.get(Calendar.DAY_OF_YEAR) > todayCalendar.get(
                Calendar.DAY_OF_YEAR)));
    }

    private boolean isTodayDate(Calendar testDate) {
        // Compares year and day of year only, so the time of day on either calendar does not
        // matter.
        return testDate.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && testDate.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(
                Calendar.DAY_OF_YEAR);
    }

    /**
     * Same field comparison as isTodayDate, but for a stored Date against a calendar.
     */
    private boolean isSameDate(Date sDate, Calendar testDate) {
        Calendar aux = TotalApp.getCalendar();
        aux.setTime(sDate);
        return aux.get(Calendar.YEAR) == testDate.get(Calendar.YEAR)
                && aux.get(Calendar.DAY_OF_YEAR) == testDate.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isSameMonth(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
    }

    /**
     * Sets the TextView UI as marked style.
     *
     * @param dayText
     * @param hasEvents
     * @param isToday
     */
    void markDay(TextView dayText, boolean hasEvents, boolean isToday) {
        markDay(dayText, hasEvents, isToday, false);
    }

    /**
     * Sets the TextView UI as marked style.
     *
     * @param dayText
     * @param hasEvents
     * @param isToday
     */
    void markDay(TextView dayText, boolean hasEvents, boolean isToday, boolean isClosureDay) {

        // Base style depends on today, events or neither; a closure day then overrides the
        // background and text color but keeps the typeface.
        if (isToday) {
            if (hasEvents) {
                dayText.setBackgroundResource(R.drawable.calendar_widget_bg_today_selected);
                dayText.setTypeface(TotalApp.typefaceSemiBold);
                dayText.setTextColor(dayHasEventsColor);
            } else {
                dayText.setBackgroundResource(R.drawable.calendar_widget_bg_today_selected);
                dayText.setTypeface(TotalApp.typefaceSemiBold);
                dayText.setTextColor(dayHasEventsColor);
            }
        } else if (hasEvents) {
            dayText.setBackgroundResource(R.drawable.calendar_widget_bg_has_events_selected);
            dayText.setTypeface(TotalApp.typefaceSemiBold);
            dayText.setTextColor(dayHasEventsColor);
        } else {
            dayText.setBackgroundResource(R.drawable.calendar_widget_bg_has_no_events_selected);
            dayText.setTypeface(TotalApp.typefaceAverage);
            dayText.setTextColor(dayNoEventsColor);
        }
        if (isClosureDay) {
            dayText.setBackgroundResource(R.drawable.calendar_widget_bg_closure_day_selected);
            dayText.setTextColor(dayHasEventsColor);
        }

    }

    /**
     * Restores the TextView UI to the unmarked style.
     *
     * @param dayTv
     * @param hasEvents
     * @param isToday
     */
    void unmarkDay(TextView dayTv, boolean hasEvents, boolean isToday) {
        unmarkDay(dayTv, hasEvents, isToday, false);
    }

    /**
     * Restores the TextView UI to the unmarked style.
     *
     * @param dayTv
     * @param hasEvents
     * @param isToday
     */
    void unmarkDay(TextView dayTv, boolean hasEvents, boolean isToday, boolean isClosureDay) {

        // Idle counterpart of markDay with the same precedence; a day that is neither today nor
        // has events gets a transparent background.
        if (isToday) {
            if (hasEvents) {
                dayTv.setBackgroundResource(R.drawable.calendar_widget_bg_today_idle);
                dayTv.setTypeface(TotalApp.typefaceSemiBold);
                dayTv.setTextColor(dayHasEventsColor);
            } else {
                dayTv.setBackgroundResource(R.drawable.calendar_widget_bg_today_idle);
                dayTv.setTypeface(TotalApp.typefaceSemiBold);
                dayTv.setTextColor(dayHasEventsColor);
            }
        } else if (hasEvents) {
            dayTv.setBackgroundResource(R.drawable.calendar_widget_bg_has_events_idle);
            dayTv.setTypeface(TotalApp.typefaceSemiBold);
            dayTv.setTextColor(dayHasEventsColor);
        } else {
            dayTv.setBackgroundColor(Color.TRANSPARENT);
            dayTv.setTypeface(TotalApp.typefaceAverage);
            dayTv.setTextColor(dayNoEventsColor);
        }

        if (isClosureDay) {
            dayTv.setBackgroundResource(R.drawable.calendar_widget_bg_closure_day);
            dayTv.setTextColor(dayHasEventsColor);
        }
    }


    /**
     * Returns the position of navCalendar's day within the week (1-based).
     *
     * @return
     */
    private int getFirstDayIndex() {
        // DAY_OF_WEEK numbers Sunday as 1. For a Monday-first calendar this maps Monday to 1 and
        // Sunday to 7, e.g. WEDNESDAY (4) gives 3; a Sunday-first calendar returns the value
        // unchanged.
        final int day = navCalendar.get(Calendar.DAY_OF_WEEK);
        if (navCalendar.getFirstDayOfWeek() == Calendar.SUNDAY) {
            return day;
        } else {
            return day == Calendar.SUNDAY ? 7 : day - 1; // set Monday as first and Sunday as last day
        }
    }

    public void setCalendarWidgetListener(CalendarWidgetListener calendarListener) {
        this.calendarWidgetListener = calendarListener;
    }

    public void setInvoiceCalendarListener(InvoiceCalendarListener listener) {
        this.invoiceCalendarListener = listener;
    }

    /**
     * Styles and badges events that fall in the visible month and skips the rest. Dates come from
     * each event's yyyy-MM-dd string, but counts and colors come from the listener through
     * getEventsCount.
     */
    public void setEvents(List<? extends CalendarEvent> events) {
        clearDaysEventBadges();

        if (events == null || events.isEmpty()) {
            return;
        }

        for (CalendarEvent event : events) {
            // add day offset to get view index

            Calendar calendar = getCalendarFromStringDate(event.getEventDate());
            if (calendar.get(Calendar.YEAR) != navCalendar.get(Calendar.YEAR) || calendar.get(Calendar.MONTH) != navCalendar.get(Calendar.MONTH))
                continue;
            // Cell index = day of month + startDayOffset: the 10th with offset 2 is cell 12.
            int dayIndex = calendar.get(Calendar.DAY_OF_MONTH) + startDayOffset;
            TextView dayText = (TextView) view.findViewWithTag(
                    dayTextTag + dayIndex);
            dayText.setVisibility(View.VISIBLE);
            dayText.setTypeface(TotalApp.typefaceSemiBold);
            CalendarEventsCount count = getEventsCount(calendar);

            // Days the listener reports as empty keep the semibold text set above but get no event
            // styling.
            if (!count.hasAnyEvents())
                continue;

            setDayAppearance(calendar, dayText, true);

            if (!doShowEventsCountBadges)
                continue;
            TextView badgeTV = (TextView) view.findViewWithTag(
                    dayBadgeTag + dayIndex);
            // All four badges start hidden; a primary count shows only the main badge, otherwise
            // each positive side count shows its own badge.
            badgeTV.setVisibility(View.INVISIBLE);

            TextView badgeTVLeft = (TextView) view.findViewWithTag(
                    dayBadgeLeftTag + dayIndex);
            badgeTVLeft.setVisibility(View.INVISIBLE);

            TextView badgeTVCenter = (TextView) view.findViewWithTag(
                    dayBadgeCenterTag + dayIndex);
            badgeTVCenter.setVisibility(View.INVISIBLE);

            TextView badgeTVRight = (TextView) view.findViewWithTag(
                    dayBadgeRightTag + dayIndex);
            badgeTVRight.setVisibility(View.INVISIBLE);
            if (count.hasPrimaryEvents()) {
                // The text is String.valueOf of the count object itself, not of a single field.
                badgeTV.setText(String.valueOf(count));
                badgeTV.setVisibility(View.VISIBLE);
                if (count.primaryEventColor != 0) {
                    Drawable drawable = badgeTV.getBackground();
                    if (drawable != null) {
                        // mutate gives this badge its own drawable state, so the tint does not
                        // spread to other badges sharing the same background.
                        drawable.mutate().setTint(count.primaryEventColor);
                    }
                }
            } else {
                if (count.left > 0) {
                    badgeTVLeft.setText(String.valueOf(count.left));
                    badgeTVLeft.setVisibility(View.VISIBLE);
                } else {
                    badgeTVLeft.setText(null);
                }
                if (count.center > 0) {
                    badgeTVCenter.setText(String.valueOf(count.center));
                    badgeTVCenter.setVisibility(View.VISIBLE);
                } else {
                    badgeTVCenter.setText(null);
                }
                if (count.right > 0) {
                    badgeTVRight.setText(String.valueOf(count.right));
                    badgeTVRight.setVisibility(View.VISIBLE);
                } else {
                    badgeTVRight.setText(null);
                }
            }
        }
    }

    /**
     * Variant for daily events that carry their own date and count: zero-count entries are
     * skipped, and the badge shows event.count directly without asking the listener.
     */
    public void setDailyEvents(List<BaseDailyCalendarEvent> events) {
        clearDaysEventBadges();

        if (events == null || events.isEmpty()) {
            return;
        }

        // One calendar is reused for every event; setTime overwrites it on each pass.
        Calendar eventCal = getNavCalendar();
        for (BaseDailyCalendarEvent event : events) {
            // add day offset to get view index
            if (event.count == 0) continue;

            eventCal.setTime(event.date);
            if (eventCal.get(Calendar.YEAR) != navCalendar.get(Calendar.YEAR)
                    || eventCal.get(Calendar.MONTH) != navCalendar.get(Calendar.MONTH))
                continue;

            int dayIndex = eventCal.get(Calendar.DAY_OF_MONTH) + startDayOffset;
            TextView dayText = view.findViewWithTag(
                    dayTextTag + dayIndex);
            dayText.setVisibility(View.VISIBLE);

            if (doShowEventsCountBadges) {
                TextView badgeTV = view.findViewWithTag(
                        dayBadgeTag + dayIndex);
                badgeTV.setText(String.valueOf(event.count));
                badgeTV.setVisibility(View.VISIBLE);
            }

            setDayAppearance(eventCal, dayText, true);
        }
    }

    /**
     * Restyles one day from scratch: unmarks it, re-marks it if it is the selected date, then sets
     * the cell background. Re-marking also points lastSelectedDayView at this cell, so after a
     * rebuild the next tap unmarks the right view.
     */
    public void setDayAppearance(Calendar evCal, TextView dayText, boolean hasEvents) {
        View dayContainerView = (View) dayText.getParent();
        final boolean isTodayDate = isTodayDate(evCal);
        final boolean isClosureDay = (isInvoiceMode && invoiceClosureDates.contains(
                DateTimeFormatter.getYearMonthDayString(evCal.getTime())));
        unmarkDay(dayText, hasEvents, isTodayDate, isClosureDay);

        // Today keeps the idle today style unless it is also the selected date.
        if (isTodayDate) {
            if (this.lastSelectedDayDate != null && isSameDate(
                    this.lastSelectedDayDate, evCal)) {
                markDay(dayText, hasEvents, true, isClosureDay);
                this.lastSelectedDayView = dayContainerView;
            }
        } else {
            if ((this.lastSelectedDayDate != null) && isSameDate(this.lastSelectedDayDate, evCal)) {
                markDay(dayText, hasEvents, false, isClosureDay);
                this.lastSelectedDayView = dayContainerView;
            } else if (hasEvents) {
                // Days with events and past or present days get the ripple background; future days
                // without events are dimmed with the off color and get no ripple.
                dayContainerView.setBackgroundResource(R.drawable.ripple_effect);
            } else if (isFutureDate(evCal)) {
                dayText.setTextColor(dayOffColor);
                dayContainerView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                dayContainerView.setBackgroundResource(R.drawable.ripple_effect);
            }
        }

        // for invoice mode give days outside min and max date the main background color
        final long layoutDateTimeStamp = evCal.getTimeInMillis();
        // Invoice mode overrides the background last, so days outside the min/max range look the
        // same whichever branch ran above.
        if ((isInvoiceMode) && invoiceMinDate != null && invoiceMaxDate != null && (layoutDateTimeStamp < invoiceMinDate.getTimeInMillis() || layoutDateTimeStamp > invoiceMaxDate.getTimeInMillis())) {
            dayContainerView.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
        }
    }

    /**
     * Baseline style for each cell during manageMonthDaysView, before any event styling; future
     * days are dimmed and lose the ripple.
     */
    private void resetDayAppearance(Calendar evCal, ViewGroup dayContainerView, TextView dayText) {
        dayText.setBackgroundColor(Color.TRANSPARENT);
        dayText.setTypeface(TotalApp.typefaceAverage);

        if (isFutureDate(evCal)) {
            dayText.setTextColor(dayOffColor);
            dayContainerView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            dayText.setTextColor(dayNoEventsColor);
            dayContainerView.setBackgroundResource(R.drawable.ripple_effect);
        }

        // for invoice mode give days outside min and max date the main background color
        final long layoutDateTimeStamp = evCal.getTimeInMillis();
        if ((isInvoiceMode) && invoiceMinDate != null && invoiceMaxDate != null && (layoutDateTimeStamp < invoiceMinDate.getTimeInMillis() || layoutDateTimeStamp > invoiceMaxDate.getTimeInMillis())) {
            dayContainerView.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
        }
    }

    private void clearDaysEventBadges() {
    }

    /**
     * Main internal method used to set nav calendar view.
     */
    private void showNavCalendar() {
        // Applies the current mode to the rows: week mode shows only row navWeek, while month mode
        // shows the rows the month needs and hides cells outside it. Both modes end by updating
        // the title.
        if (this.isWeekViewMode) {
            // hide all week views
            this.weekViews[1].setVisibility(View.GONE);
            this.weekViews[2].setVisibility(View.GONE);
            this.weekViews[3].setVisibility(View.GONE);
            this.weekViews[4].setVisibility(View.GONE);
            this.weekViews[5].setVisibility(View.GONE);
            this.weekViews[6].setVisibility(View.GONE);

            LinearLayout navWeekContainer = (LinearLayout) view.findViewWithTag(
                    this.weekTag + navWeek);
            // navWeek must be between 1 and 6 here, since the row is looked up by weekTag +
            // navWeek.
            navWeekContainer.setVisibility(View.VISIBLE);

            // show the days of the last week (5 or 6)
            if (this.currentMonthMaxWeek == 6) {
                // setWeekView calls only this method, so last-row cells left INVISIBLE by month
                // mode are made visible again here.
                View week6Layout = this.weekViews[6];
                for (int index = 42; index > 35; index--) {
                    week6Layout.findViewWithTag(this.dayContainerTag + index).setVisibility(
                            View.VISIBLE);
                }
            } else if (this.currentMonthMaxWeek == 5) {
                View week5Layout = this.weekViews[5];
                for (int index = 35; index > 28; index--) {
                    week5Layout.findViewWithTag(this.dayContainerTag + index).setVisibility(
                            View.VISIBLE);
                }
            } else {
                // Other month lengths loop from the shown row's first cell, (navWeek - 1) * 7 + 1,
                // e.g. 15 for row 3.
                for (int index = 1; index < 7; index++) {
                    navWeekContainer.findViewWithTag(this.dayContainerTag + ((navWeek - 1) * 7 + index)).setVisibility(
                            View.VISIBLE);
                }
            }
        } else {
            // Rows 5 and 6 appear only when currentMonthMaxWeek reaches them.
            this.weekViews[1].setVisibility(View.VISIBLE);
            this.weekViews[2].setVisibility(View.VISIBLE);
            this.weekViews[3].setVisibility(View.VISIBLE);
            this.weekViews[4].setVisibility(View.VISIBLE);
            // check if 5th week has to be disabled
            this.weekViews[5].setVisibility(
                    this.currentMonthMaxWeek > 4 ? View.VISIBLE : View.GONE);
            // check if 6th week has to be disabled
            this.weekViews[6].setVisibility(
                    this.currentMonthMaxWeek == 6 ? View.VISIBLE : View.GONE);

            LinearLayout week1Layout = (LinearLayout) this.weekViews[1];
            // hide first week days if necessary
            if (startDayOffset > 0) {
                // The loop runs up to startDayOffset, so it hides all startDayOffset leading
                // cells.
                for (int d = 1; d <= startDayOffset; d++) {
                    week1Layout.findViewWithTag(this.dayContainerTag + d).setVisibility(
                            View.INVISIBLE);
                }
            }

            // hide last week days if necessary
            if (this.currentMonthMaxWeek == 6) {
                final LinearLayout week6Layout = (LinearLayout) this.weekViews[6];

                // Row 6 scan: targetValue starts at the row's first number, and a day text is
                // shown only if it is above 28 and not below the highest value seen so far. For a
                // row 30, 31, 1, 2 and so on, 30 and 31 are shown and the rest skipped; if no
                // number passes, the row is hidden.
                boolean hasAnyDayEnabled = false;
                ViewGroup dayContainerView = null;
                TextView dayTextView = null;
                int targetValue = 0;
                int dayValue;
                for (int d = 36; d <= 42; d++) {
                    dayContainerView = (ViewGroup) week6Layout.findViewWithTag(
                            this.dayContainerTag + d);
                    dayTextView = (TextView) dayContainerView.findViewWithTag(this.dayTextTag + d);
                    if (!TextUtils.isEmpty(dayTextView.getText())) {
                        dayValue = Integer.valueOf(dayTextView.getText().toString());
                        if (targetValue == 0) {
                            targetValue = dayValue;
                        }

                        if (dayValue > 28 && dayValue >= targetValue) {
                            targetValue = dayValue;
                            dayTextView.setVisibility(View.VISIBLE);
                            hasAnyDayEnabled = true;
                        }
                    }
                }

                if (!hasAnyDayEnabled) {
                    week6Layout.setVisibility(View.GONE);
                }
            } else if (this.currentMonthMaxWeek == 5) {
                LinearLayout week5Layout = (LinearLayout) this.weekViews[5];
                ViewGroup week5DayContainerView;
                Integer week5DayNum;
                TextView week5DayTextView;
                boolean week5Enabled;

                // Row 5 scan: each day text is hidden, then shown again if its number does not
                // exceed the month's length; the row is hidden when none qualify.
                week5Enabled = false;
                for (int d = 29; d < 36; d++) {
                    week5DayContainerView = (ViewGroup) week5Layout.findViewWithTag(
                            this.dayContainerTag + d);
                    week5DayTextView = (TextView) week5DayContainerView.findViewWithTag(
                            this.dayTextTag + d);

                    week5DayTextView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(week5DayTextView.getText())) {
                        week5DayNum = Integer.valueOf(week5DayTextView.getText().toString());
                        if (week5DayNum <= navCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            // NOTE: has at least one visible day so week is visible
                            week5Enabled = true;
                            week5DayTextView.setVisibility(View.VISIBLE);
                        }
                    }

                }

                if (!week5Enabled) {
                    week5Layout.setVisibility(View.GONE);
                }
            }

        }
        showNavTitle();
    }

    /**
     * Disabling hides and disables both buttons, and their handlers also return early while
     * monthNavDisabled is set.
     */
    public void setMonthNavDisabled(boolean isDisabled) {
        this.monthNavDisabled = isDisabled;
        this.rightButton.setEnabled(!this.monthNavDisabled);
        this.rightButton.setVisibility(isDisabled ? View.GONE : View.VISIBLE);
        this.rightButton.setSoundEffectsEnabled(!this.monthNavDisabled);
        this.leftButton.setEnabled(!this.monthNavDisabled);
        this.leftButton.setSoundEffectsEnabled(!this.monthNavDisabled);
        this.leftButton.setVisibility(isDisabled ? View.GONE : View.VISIBLE);
    }

    /**
     * false means month view; only setWeekView and setMonthView change it.
     */
    private boolean isWeekViewMode;

    /**
     * Redraws only on an actual mode change; the header and rows are shown either way, which
     * undoes setMonthNavigationOnlyMode.
     */
    public void setWeekView() {
        if (!this.isWeekViewMode) {
            this.isWeekViewMode = true;
            showNavCalendar();
        }
        weekDayNamesHeader.setVisibility(VISIBLE);
        weeksContainer.setVisibility(VISIBLE);
    }

    /**
     * Same pattern as setWeekView, for month view.
     */
    public void setMonthView() {
        if (this.isWeekViewMode) {
            this.isWeekViewMode = false;
            showNavCalendar();
        }
        weekDayNamesHeader.setVisibility(VISIBLE);
        weeksContainer.setVisibility(VISIBLE);
    }

    /**
     * Keeps the navigation buttons and title but hides the weekday header and all day rows.
     */
    public void setMonthNavigationOnlyMode() {
        setMonthView();
        weekDayNamesHeader.setVisibility(GONE);
        weeksContainer.setVisibility(GONE);
    }

    /**
     * Counts come only from the listener; without one, every day gets new CalendarEventsCount(0).
     */
    private CalendarEventsCount getEventsCount(Calendar calendar) {
        if (calendarWidgetListener != null) {
            return calendarWidgetListener.getCalendarEvents(this, calendar.getTime());
        }

        return new CalendarEventsCount(0);
    }

    /**
     * Asks the listener for a full count only to test whether any events exist.
     */
    private boolean hasEvents(Calendar day) {
        return getEventsCount(day).hasAnyEvents();
    }

    /**
     * Selects through the normal tap path, so the usual checks and the listener call apply. The
     * index startDayOffset + day of month assumes the date lies in the visible month.
     */
    public void selectDate(Date date) {
        Calendar dateCal = TotalApp.getCalendar();
        dateCal.setTime(date);

        // Looked up on the widget itself, which is the same root as view.
        View dayContainer = findViewWithTag(
                dayContainerTag + (startDayOffset + dateCal.get(Calendar.DAY_OF_MONTH)));

        dayContainer.callOnClick();
    }

    /**
     * Refreshes styling and badges for the current month's cells from listener counts, without
     * changing navWeek, day numbers or row visibility. Unlike setEvents, it asks the listener
     * about every cell, including days of the adjacent months.
     */
    public void updateMonthDayViews() {
        ViewGroup dayContainerView;
        TextView dayTextView;
        Calendar viewCal = getNavCalendar(); // custom calendar
        viewCal.setTime(DateUtils.getZeroTimeDate(viewCal.getTime()));
        viewCal.set(Calendar.DATE, 1);

        int firstDayIndex = getFirstDayIndex();
        if (firstDayIndex > 1) {
            viewCal.add(Calendar.DAY_OF_YEAR, 1 - firstDayIndex);
        }

        int lastDayIndex = this.navCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); // find end month day index
        int daysCount = lastDayIndex + (14 - lastDayIndex % 7); // last day + month extra days count from last month (8,9..) + 6 (blank days from next month maybe)

        for (int index = 1; index <= daysCount; index++) {
            // clear event badges if there is any
            clearDayEventBadge(index);

            // fill month day container
            dayContainerView = (ViewGroup) view.findViewWithTag(dayContainerTag + index);
            dayContainerView.setOnClickListener(this.onDayViewClickListener);
            dayContainerView.setFocusable(true);
            dayContainerView.setClickable(true);

            // Here the cell index is used directly for the text tag, since the tag's digits equal
            // that index.
            dayTextView = (TextView) dayContainerView.findViewWithTag(dayTextTag + index);

            if (this.isWeekViewMode) {
                dayContainerView.setVisibility(View.VISIBLE);
                dayTextView.setVisibility(View.VISIBLE);
            } else {
                // In month mode only in-month cells are made visible; cells outside the month keep
                // whatever visibility they had.
                if (viewCal.get(Calendar.YEAR) == this.navCalendar.get(Calendar.YEAR)
                        && viewCal.get(Calendar.MONTH) == this.navCalendar.get(Calendar.MONTH)) {
                    dayContainerView.setVisibility(View.VISIBLE);
                    dayTextView.setVisibility(View.VISIBLE);
                }
            }

            CalendarEventsCount eventsCount = getEventsCount(viewCal);

            // setDayAppearance also restores the selection mark if this cell holds the selected
            // date.
            setDayAppearance(viewCal, dayTextView, eventsCount.hasAnyEvents());

            // handle badges
            TextView badgeLabel = (TextView) dayContainerView.findViewWithTag(
                    dayBadgeTag + index);
            badgeLabel.setText(null);
            badgeLabel.setVisibility(View.INVISIBLE);

            TextView badgeLeftLabel = (TextView) dayContainerView.findViewWithTag(
                    dayBadgeLeftTag + index);
            badgeLeftLabel.setText(null);
            badgeLeftLabel.setVisibility(View.INVISIBLE);
            TextView badgeCenterLabel = (TextView) dayContainerView.findViewWithTag(
                    dayBadgeCenterTag + index);
            badgeCenterLabel.setText(null);
            badgeCenterLabel.setVisibility(View.INVISIBLE);
            TextView badgeRightLabel = (TextView) dayContainerView.findViewWithTag(
                    dayBadgeRightTag + index);
            badgeRightLabel.setText(null);
            badgeRightLabel.setVisibility(View.INVISIBLE);

            if (doShowEventsCountBadges && eventsCount.hasAnyEvents()) {
                if (eventsCount.hasPrimaryEvents()) {
                    // Unlike setEvents, the main badge shows the primary field rather than the
                    // whole count object.
                    badgeLabel.setText(String.valueOf(eventsCount.primary));
                    if (eventsCount.primaryEventColor != 0) {
                        Drawable drawable = badgeLabel.getBackground();
                        if (drawable != null) {
                            drawable.mutate().setTint(eventsCount.primaryEventColor);
                        }
                    }
                    else if (primaryBadgeBackround != null) {
                        // Without a tint color, the optional primary drawable replaces the badge
                        // background.
                        badgeLabel.setBackgroundDrawable(primaryBadgeBackround);
                    }
                    badgeLabel.setVisibility(View.VISIBLE);
                }
                else {
                    if (eventsCount.left > 0) {
                        badgeLeftLabel.setText(String.valueOf(eventsCount.left));
                        badgeLeftLabel.setVisibility(View.VISIBLE);
                    }
                    if (eventsCount.center > 0) {
                        badgeCenterLabel.setText(String.valueOf(eventsCount.center));
                        badgeCenterLabel.setVisibility(View.VISIBLE);
                    }
                    if (eventsCount.right > 0) {
                        badgeRightLabel.setText(String.valueOf(eventsCount.right));
                        badgeRightLabel.setVisibility(View.VISIBLE);
                    }
                }
            }

            viewCal.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    /**
     * Stored for inflateWeeks and updateMonthDayViews; rows already inflated pick it up only
     * through updateMonthDayViews, for primary counts without a color.
     */
    public void setPrimaryBadgeBackground(Drawable primaryBadgeDrawable) {
        this.primaryBadgeBackround = primaryBadgeDrawable;
    }

}
