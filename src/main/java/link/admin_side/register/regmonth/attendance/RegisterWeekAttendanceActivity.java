/*
 * Shows and edits one child's attendance register a week at a time: a week-view calendar picks a
 * day, and four time fields plus a note hold that day's two sessions. onCreate reads child, month,
 * year and week from the intent and asks the presenter for the month; onGotDataForMonth stores it,
 * marks days with hours and selects a starting day, and onCalendarDateSelected sets currentDay and
 * fills the fields. Edits go to the presenter, and each success callback swaps in the returned
 * Register, re-finds currentDay by date and redraws. Hour changes in a week the parent has
 * accepted show a warning first.
 */
package link.admin_side.register.regmonth.attendance;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.BaseDailyCalendarEvent;
import link.admin_side.register.regmonth.attendance.data.Register;
import link.admin_side.register.regmonth.attendance.data.RegisterDay;
import link.admin_side.register.regmonth.attendance.data.RegisterDayToSave;
import link.admin_side.register.regmonth.attendance.data.RegisterMonth;
import link.admin_side.register.regmonth.attendance.data.RegisterSession;
import link.admin_side.register.regmonth.attendance.data.RegisterWeek;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.models.BaseMonth;
import link.general.models.BaseRelationshipsRoom;
import link.general.robotocalendar.CalendarEventsCount;
import link.general.robotocalendar.CalendarWidget;
import link.general.robotocalendar.CalendarWidgetListener;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Register Week attendance
 */
public class RegisterWeekAttendanceActivity extends BaseViewActivity
        implements RegisterAttendanceContract, CalendarWidgetListener {

    @InjectPresenter
    RegisterAttendancePresenter presenter;

    /**
     * Keys of months whose data has arrived, one per year and month, built by getMonthsDataKey; as
     * a set it keeps a single entry however often a month reloads.
     */
    private HashSet<String> monthsData = new HashSet<>();
    /**
     * False until the first load has selected a starting day; after that, later loads of the shown
     * month only refresh the calendar marks instead of moving the selection.
     */
    private boolean isFdofwocmSelectedInCalendarWidget;
    /**
     * Start of the first week of the requested month with its time zeroed; used as the starting
     * day when no usable week number was passed.
     */
    private Date firstWeekDate;

    /**
     * Values from the intent, each 0 when absent. month is 1-based, so January is 1. month and
     * year follow calendar navigation. weekNumber 0 means no particular week is asked for.
     */
    private long childId;
    private int month;
    private int year;
    private int weekNumber;

    private LeftAvatarCard childCard;
    private LeftIconSpoiler weekInfoLas;
    private CalendarWidget calendarWidget;

    private TextInputField arrivalS1;
    private TextInputField arrivalS2;
    private TextInputField departS1;
    private TextInputField departS2;
    private Button importHoursBtn;
    private Button removeHoursBtn;
    private TextInputField dayNotes;

    private InfocellHelperView infocellHelper;
    private TextView weekTotalTv;
    private TextView adminConfirmTv;
    private TextView parentAcceptTv;

    private Button buttonConfirm;
    /**
     * 当前被选中数据数据单元
     */
    private RegisterDay currentDay;
    /**
     * Last month data received, whose register is replaced by each success callback; null until
     * the first load, so code reading it either checks it or runs only once currentDay is set,
     * which happens only after a load.
     */
    private RegisterMonth registerMonth;

    /**
     * Treats null, an empty sequence and also the literal text "null" as empty.
     */
    public static boolean isEmpty(CharSequence sequence) {
        return TextUtils.isEmpty(sequence) || "null".equals(String.valueOf(sequence));
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // super.onCreate may already have started finishing the activity; setup is skipped then.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.register_view_clock);
        setTextToActionBar(getString(R.string.attendanceRegister_toolbar));

        Intent intent = getIntent();
        childId = intent.getLongExtra("childId", 0);
        month = intent.getIntExtra("month", 0);
        year = intent.getIntExtra("year", 0);
        weekNumber = intent.getIntExtra("week", 0);

        // The intent values are read first because initUI builds the calendar's starting week from
        // month and year.
        initUI();
        getRegisterForMonth();
    }

    private void initUI() {
        childCard = findViewById(R.id.register_view_clock_lac);
        infocellHelper = findViewById(R.id.register_view_clock_helper);
        addInfoCellHelper(infocellHelper);
        weekInfoLas = findViewById(R.id.register_view_day_las);
        arrivalS1 = findViewById(R.id.register_view_clock_arrival_s1);
        arrivalS2 = findViewById(R.id.register_view_clock_arrival_s2);
        departS1 = findViewById(R.id.register_view_clock_depart_s1);
        departS2 = findViewById(R.id.register_view_clock_depart_s2);

        // Each time field opens a picker instead of the keyboard; focus is cleared first so a
        // focused note field loses focus and its focus-lost listener saves the note.
        arrivalS1.setPickerMode(field -> {
            clearFocus();
            showTimeDialog(arrivalS1);
        });
        arrivalS2.setPickerMode(field -> {
            clearFocus();
            showTimeDialog(arrivalS2);
        });
        departS1.setPickerMode(field -> {
            clearFocus();
            showTimeDialog(departS1);
        });
        departS2.setPickerMode(field -> {
            clearFocus();
            showTimeDialog(departS2);
        });

        dayNotes = findViewById(R.id.register_view_clock_note);
        // Losing focus saves the note even when its text is unchanged, unlike the Done action
        // below, which saves only when it differs from currentDay's note.
        dayNotes.setFocusLostListener(textInputField -> updateNote());
        // Raw text input with unlimited lines and no horizontal scrolling lets the note wrap over
        // several lines while the keyboard still offers a Done key.
        dayNotes.getEditText().setRawInputType(InputType.TYPE_CLASS_TEXT);
        dayNotes.getEditText().setHorizontallyScrolling(false);
        dayNotes.getEditText().setMaxLines(Integer.MAX_VALUE);
        dayNotes.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        dayNotes.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (currentDay != null) {
                    if (!TextUtils.equals(dayNotes.getText(), currentDay.getNote())) {
                        updateNote();
                    }
                }

                // Done is consumed either way, so the editor does not also run its default action.
                return true;
            }
            return false;
        });

        importHoursBtn = findViewById(R.id.register_view_clock_import_hours);
        importHoursBtn.setOnClickListener(v -> onImportHoursClicked());

        removeHoursBtn = findViewById(R.id.register_view_clock_remove_hours);
        removeHoursBtn.setOnClickListener(v -> onClearHoursClicked());

        buttonConfirm = findViewById(R.id.button);
        buttonConfirm.setOnClickListener(v -> confirmHours());
        weekTotalTv = findViewById(R.id.register_view_clock_week_total_value);
        adminConfirmTv = findViewById(R.id.register_view_clock_admin_confirm_value);
        parentAcceptTv = findViewById(R.id.register_view_clock_parent_accept_value);

        // Builds the first day of the requested month; Calendar months are zero-based, hence month
        // - 1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        firstWeekDate = DateUtils.getZeroTimeDate(calendar.getTime());
        // The widget opens on the first week that starts in the requested month.
        firstWeekDate = DateUtils.getFirstWeekDate(firstWeekDate);
        calendar.setTime(firstWeekDate);

        calendarWidget = findViewById(R.id.register_view_clock_calendar);
        calendarWidget.setCalendarWidgetListener(this);
        calendarWidget.setAllowFutureDates(true);
        calendarWidget.setDoShowEventsCountBadges(false);
        calendarWidget.markTodayByDefault(true);
        // Week view with future dates allowed and no count badges; setDate then shows the week of
        // firstWeekDate.
        calendarWidget.setWeekView();
        calendarWidget.setDate(calendar);
    }

    private void getRegisterForMonth() {
        // The reply arrives in onGotDataForMonth with the month and year that were asked for,
        // which is how a reply for a month no longer shown is recognised.
        presenter.getRegisterForMonth(childId, month, year);
    }

    @Override
    public void onGotDataForMonth(final RegisterMonth registerMonth, final int month, final int year) {
        RegisterDay day;

        // No data for the month: the time and note fields are blanked, while registerMonth and
        // currentDay keep their earlier values.
        if (registerMonth == null
                || registerMonth.getRegister() == null) {
            removeDisplayedWeeksData();
            return;
        }

        // A reply for a month other than the one now shown, for example one the user navigated
        // away from before it arrived, is dropped.
        if (month != this.month || year != this.year) {
            return;
        }

        this.registerMonth = registerMonth;

        final BaseChild<BaseRelationshipsRoom> child = registerMonth.getChild();
        if (child != null) {
            childCard.loadAvatar(child.getImage());
            childCard.setChildName(child.getFullName());
            childCard.showTableView();
            childCard.getTableView().removeAllViews();
            childCard.setChildDOB(child.getBirthFormatted());
            childCard.setChildAge(child.getAgeFormatted(this));
            childCard.setChildRoom(child.getRelationships().getRoom().getTitle());
            // The header text takes a zero-based month, hence month - 1.
            infocellHelper.setText(getString(R.string.attendanceRegister_infocell_android_2, child.getFullName(), DateTimeFormatter.getMonthShortYearFormatted(month - 1, year)));
        }

        final BaseMonth baseMonth = registerMonth.getMonth();

        final List<RegisterDay> daysList = registerMonth.getRegister().getRelationships().getDays();
        List<BaseDailyCalendarEvent> dailyCalendarEventList = new ArrayList<>();
        // Only days with hours get a calendar event, each with a count of 1.
        for (int i = 0; i < daysList.size(); i++) {
            day = daysList.get(i);
            if (day.hasHours()) {
                dailyCalendarEventList.add(new BaseDailyCalendarEvent(DateTimeFormatter.getDate(day.getDate()), 1));
            }
        }
        calendarWidget.setDailyEvents(dailyCalendarEventList);

        // Key is the four-digit year followed by the month padded to two digits, so month 4 ends
        // in 04.
        monthsData.add(getMonthsDataKey(year, month));
        // First load only: start on the requested week's start date when weekNumber is positive
        // and the month knows that week, otherwise on firstWeekDate.
        if (!isFdofwocmSelectedInCalendarWidget) {
            Calendar calendar = TotalApp.getCalendar();
            Date date = firstWeekDate;
            if (weekNumber > 0 && baseMonth != null) {
                if (baseMonth.getWeekByNumber(weekNumber) != null) {
                    date = baseMonth.getWeekByNumber(weekNumber).getStartDate();
                }
            }
            calendar.setTime(date);
            // The starting date is selected only if it falls in the requested month; otherwise the
            // flag stays false and a later load tries again. Calendar.MONTH is zero-based, hence +
            // 1.
            if (calendar.get(Calendar.MONTH) + 1 == month) {
                isFdofwocmSelectedInCalendarWidget = true;
                calendarWidget.setDate(calendar);
                calendarWidget.selectDate(date);
            }
        } else {
            // Later loads of the shown month redraw the day marks; updateCalendarMonthMarks takes
            // a zero-based month.
            if (RegisterWeekAttendanceActivity.this.month == month) {
                updateCalendarMonthMarks(year, month - 1);
            }
        }
    }

    @Override
    public void onCalendarDateSelected(final CalendarWidget widget, final Date date) {
        // Saves the note of the day being left if it was edited, before currentDay is replaced.
        if (currentDay != null) {
            if (!TextUtils.equals(dayNotes.getText(), currentDay.getNote())) {
                updateNote();
            }
        }

        DateFormat dateFormat = new DateFormat(date);
        weekInfoLas.setText(dateFormat.getCurrentDateFormat());
        // Placeholder subtitle, which stays when no month data has loaded yet.
        weekInfoLas.setSubTitle("Total Hours: " + "N/A");
        if (registerMonth == null) {
            return;
        }

        Register register = registerMonth.getRegister();

        // Days are looked up by their year-month-day string.
        RegisterDay registerDay = register.getDayByDate(DateTimeFormatter.getYearMonthDayString(date));
        // For a date with no register day, no day stays selected and the fields are blanked.
        if (registerDay == null) {
            currentDay = null;
            removeDisplayedWeeksData();
            return;
        }

        currentDay = registerDay;

        // Week totals and confirm/accept states come from the week holding the selected day, when
        // the register has it.
        RegisterWeek registerWeek = register.getWeekByNumber(registerDay.getWeekNumber());
        if (registerWeek != null) {
            updateWeekTotalHours(registerWeek);
            updateAdminParentStates(registerWeek);
        }

        weekInfoLas.setSubTitle(getString(R.string.attendanceRegister_calendar_spoiler_totalHours_android, getTotalString(registerDay.getTotal())));

        // Fields are blanked before filling because updateSessions skips a null session and would
        // otherwise leave the previous day's times in place.
        removeDisplayedWeeksData();
        updateSessions(registerDay.getSessionFirst(), registerDay.getSessionSecond());
        if (!TextUtils.isEmpty(registerDay.getNote())) {
            dayNotes.setText(registerDay.getNote());
        } else {
            dayNotes.setText("");
        }
    }

    @Override
    public void onCalendarNavToDate(final CalendarWidget widget, final Date date) {
        // The new month and year become current, so a late reply for the month left behind is
        // dropped in onGotDataForMonth.
        Calendar calendar = TotalApp.getCalendar();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        getRegisterForMonth();
    }

    /**
     * Blanks the four time fields, text and tag, and the note; the stored register is not touched.
     */
    private void removeDisplayedWeeksData() {
        populateSessionField(arrivalS1, null);
        populateSessionField(departS1, null);
        populateSessionField(arrivalS2, null);
        populateSessionField(departS2, null);
        dayNotes.setText(null);
    }

    /**
     * Empty or "00:00" shows the not-available text. Otherwise the hour is reprinted without
     * leading zeros and the minutes kept as they are, so "07:30" becomes "7:30"; a hour part with
     * non-digits becomes 0.
     */
    private String getTotalString(String total) {
        if (TextUtils.isEmpty(total) || "00:00".equals(total)) {
            return getString(R.string.n_a);
        }

        String[] arrSum = getArrSum(total);
        int h = !TextUtils.isDigitsOnly(arrSum[0]) ? 0 : Integer.parseInt(arrSum[0]);
        return String.format("%1$d:%2$s", h, arrSum[1]);
    }

    /**
     * Splits a total on ':' or, when there is none, on spaces, so "7 30" also gives ["7", "30"];
     * null or empty gives null.
     */
    String[] getArrSum(final String time) {
        if (time == null || TextUtils.isEmpty(time)) {
            return null;
        }

        if (time.contains(":")) {
            return time.split(":");
        }

        return time.split(" ");
    }

    private String getMonthsDataKey(final int year, final int month) {
        // Locale.UK keeps the digits in plain ASCII whatever the device language.
        return String.format(Locale.UK, "%d%02d", year, month);
    }

    /**
     * monthToUpdate is zero-based, as Calendar.MONTH expects.
     */
    private void updateCalendarMonthMarks(final int yearToUpdate, final int monthToUpdate) {
        Calendar monthCalendar = calendarWidget.getNavCalendar();
        monthCalendar.set(Calendar.YEAR, yearToUpdate);
        monthCalendar.set(Calendar.MONTH, monthToUpdate);
        calendarWidget.setDate(monthCalendar);
        calendarWidget.updateMonthDayViews();
    }

    /**
     * Focus is cleared first so a pending note is saved. The week confirmed is the one holding the
     * selected day, and the child, month and year come from the register rather than from the
     * intent.
     */
    private void confirmHours() {
        clearFocus();
        if (registerMonth != null && registerMonth.getRegister() != null && currentDay != null) {
            final Register register = registerMonth.getRegister();
            presenter.confirmWeekHours(register.getChildId(), register.getMonth(),
                    register.getYear(), currentDay.getWeekNumber());
        }
    }

    /**
     * Day marks: 1 for a day of the loaded register that has hours, 0 for any other day or before
     * any month has loaded.
     */
    @Override
    public CalendarEventsCount getCalendarEvents(final CalendarWidget widget, final Date date) {
        if (registerMonth != null) {
            String dateStr = DateTimeFormatter.getYearMonthDayString(date);
            RegisterDay day = registerMonth.getRegister().getDayByDate(dateStr);
            boolean hasHours = day != null && day.hasHours();
            return new CalendarEventsCount(hasHours ? 1 : 0);
        }

        return new CalendarEventsCount(0);
    }

    /**
     * Does nothing until a day is selected. For a week the parent has accepted, a warning appears
     * first and its OK button still opens the picker.
     */
    private void showTimeDialog(TextInputField field) {
        if (currentDay == null) {
            return;
        }
        RegisterWeek registerWeek = registerMonth.getRegister().getWeekByNumber(currentDay.getWeekNumber());
        if (registerWeek != null && registerWeek.isAccepted()) {
            showAcceptedByParentDialog(field);
        } else {
            showTimePicker(field);
        }
    }

    private void showTimePicker(TextInputField field) {
        // The picker starts at the current time in 24-hour mode.
        Calendar calendar = TotalApp.getCalendar();
        TimePickerDialog dialog = new TimePickerDialog(this, R.style.DatePickerDialogStyle, (view, hourOfDay, minute) -> {
            field.setText(new DateFormat(hourOfDay, minute).getTimeFormat(RegisterWeekAttendanceActivity.this));
            // Apart from the display text, the tag keeps a zero-padded 24-hour value for saving:
            // hour 9, minute 5 gives "09:05", and hour 14, minute 30 gives "14:30".
            if (hourOfDay < 10) {
                if (minute < 10) {
                    field.setTag(new StringBuilder(5).append("0").append(hourOfDay)
                            .append(":0").append(minute).toString());
                } else {
                    field.setTag(new StringBuilder(5).append("0").append(hourOfDay)
                            .append(":").append(minute).toString());
                }
            } else {
                if (minute < 10) {
                    field.setTag(new StringBuilder(5).append(hourOfDay).append(":0").append(minute).toString());
                } else {
                    field.setTag(new StringBuilder(5).append(hourOfDay).append(":").append(minute).toString());
                }
            }
            // Each pick saves the whole day at once.
            updateDay();
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        // Clear empties the field and its tag and saves, so that time is sent as an empty string.
        dialog.setButton(TimePickerDialog.BUTTON_NEUTRAL, getString(R.string.btn_clear), (dialog1, which) -> {
            field.setText("");
            field.setTag(null);
            updateDay();
        });
        dialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), (dialog1, which) -> {
        });
        dialog.show();
    }

    /**
     * Sends both sessions and the note as the fields hold them now; a field without a tag is sent
     * as an empty string. Only reached from the picker, which opens only when currentDay is set.
     */
    private void updateDay() {
        String s1arrival = arrivalS1.getTag() != null ? arrivalS1.getTag().toString() : "";
        String s1depart = departS1.getTag() != null ? departS1.getTag().toString() : "";
        String s2arrival = arrivalS2.getTag() != null ? arrivalS2.getTag().toString() : "";
        String s2depart = departS2.getTag() != null ? departS2.getTag().toString() : "";
        String note = dayNotes.getText() != null ? dayNotes.getText().toString() : "";
        ArrayList<RegisterSession> sessions = new ArrayList<>();
        // Sessions are numbered 1 and 2; the fourth argument is left null.
        sessions.add(new RegisterSession(1, s1arrival, s1depart, null));
        sessions.add(new RegisterSession(2, s2arrival, s2depart, null));
        presenter.saveDayData(new RegisterDayToSave(childId, currentDay.getDate(), note, sessions));
    }

    private void updateNote() {
        // No day selected yet, nothing to save the note for
        if (currentDay == null) {
            return;
        }
        // The three-argument form carries only the note, with no session times.
        presenter.saveNote(new RegisterDayToSave(childId, currentDay.getDate(),
                dayNotes.getText() != null ? dayNotes.getText().toString() : null));
    }

    @Override
    public void onUpdateNoteSuccess(final Register register) {
        // Other screens are told through a local broadcast even when no register came back; the
        // stored register is swapped only when one did.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("child_register_updated"));
        if (register != null) {
            registerMonth.setRegister(register);
        }
    }

    private void clearFocus() {
        // If the note field held focus, clearing it fires that field's focus-lost listener, which
        // saves the note.
        View currentFocus = getWindow().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
    }

    /**
     * The warning for an accepted week gets no field, so its OK button only closes it and nothing
     * is imported.
     */
    private void onImportHoursClicked() {
        clearFocus();
        if (currentDay == null) {
            return;
        }

        RegisterWeek registerWeek = registerMonth.getRegister().getWeekByNumber(currentDay.getWeekNumber());
        if (registerWeek != null && registerWeek.isAccepted()) {
            showAcceptedByParentDialog(null);
        } else {
            // The child id comes from the loaded month data, not from the intent.
            presenter.importSession(registerMonth.getChild().getId(), currentDay.getDate());
        }
    }

    private void onClearHoursClicked() {
        clearFocus();
        if (currentDay == null) {
            return;
        }
        // As with import, an accepted week gets a warning whose OK button clears nothing.
        RegisterWeek registerWeek = registerMonth.getRegister().getWeekByNumber(currentDay.getWeekNumber());
        if (registerWeek != null && registerWeek.isAccepted()) {
            showAcceptedByParentDialog(null);
        } else {
            presenter.clearDayData(registerMonth.getChild().getId(), currentDay.getDate());
        }
    }

    /**
     * Back and outside touches cannot close it, so the user must choose OK or Cancel. With a
     * field, OK goes on to the time picker; with null, OK only closes the dialog.
     */
    private void showAcceptedByParentDialog(TextInputField field) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_ok), (dialog1, which) -> {
                    if (field != null) {
                        showTimePicker(field);
                    }
                }).setNegativeButton(getString(R.string.btn_cancel), (dialog1, which) -> dialog1.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.attendanceRegister_parent_confirmed_hours_alert_message, registerMonth.getChild().getFirstName()));
        alert.setCanceledOnTouchOutside(false);
        if (alert.getWindow() != null) {
            alert.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;
        }
        alert.show();
    }

    @Override
    public void onUpdateDaySuccess(final Register register) {
        // The returned register replaces the stored one, and currentDay is looked up again by date
        // so it points into the new data; it comes back null when that day is no longer present.
        if (register != null) {
            registerMonth.setRegister(register);
            updateDays(register);
            currentDay = register.getDayByDate(currentDay.getDate());
            if (currentDay != null) {
                // The raw total is shown here, not the getTotalString form used when a day is
                // selected.
                weekInfoLas.setSubTitle(getString(R.string.attendanceRegister_calendar_spoiler_totalHours_android, currentDay.getTotal()));
                // Each session is set by its own call; a null session leaves its two fields
                // untouched.
                updateSessions(currentDay.getSessionFirst(), null);
                updateSessions(null, currentDay.getSessionSecond());
                RegisterWeek registerWeek = register.getWeekByNumber(currentDay.getWeekNumber());
                if (registerWeek != null) {
                    updateWeekTotalHours(registerWeek);
                    updateAdminParentStates(registerWeek);
                }
            }
            // Broadcast so other screens can reload the register.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("child_register_updated"));
        } else {
            // A null register is treated as a failed save.
            showError("Error");
        }
    }

    @Override
    public void onImportSessionSuccess(final Register register) {
        // Same refresh as onUpdateDaySuccess, for the day whose hours were imported.
        if (register != null) {
            registerMonth.setRegister(register);
            updateDays(register);
            currentDay = register.getDayByDate(currentDay.getDate());
            if (currentDay != null) {
                weekInfoLas.setSubTitle(getString(R.string.attendanceRegister_calendar_spoiler_totalHours_android, currentDay.getTotal()));
                updateSessions(currentDay.getSessionFirst(), null);
                updateSessions(null, currentDay.getSessionSecond());
                RegisterWeek registerWeek = register.getWeekByNumber(currentDay.getWeekNumber());
                if (registerWeek != null) {
                    updateWeekTotalHours(registerWeek);
                    updateAdminParentStates(registerWeek);
                }
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("child_register_updated"));
        } else {
            showError("Error");
        }
    }

    @Override
    public void onClearDaySuccess(final Register register) {
        // Same refresh as onUpdateDaySuccess, except that the time fields are blanked before the
        // remaining sessions are filled.
        if (register != null) {
            registerMonth.setRegister(register);
            updateDays(register);
            currentDay = register.getDayByDate(currentDay.getDate());
            if (currentDay != null) {
                weekInfoLas.setSubTitle(getString(R.string.attendanceRegister_calendar_spoiler_totalHours_android, currentDay.getTotal()));
                // A missing session here has its fields blanked.
                populateSessionField(arrivalS1, null);
                populateSessionField(departS1, null);
                populateSessionField(arrivalS2, null);
                populateSessionField(departS2, null);
                updateSessions(currentDay.getSessionFirst(), currentDay.getSessionSecond());
                RegisterWeek registerWeek = register.getWeekByNumber(currentDay.getWeekNumber());
                if (registerWeek != null) {
                    updateWeekTotalHours(registerWeek);
                    updateAdminParentStates(registerWeek);
                }
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("child_register_updated"));
        } else {
            showError("Error");
        }
    }

    @Override
    public void onConfirmWeekHoursSuccess(final Register register) {
        // Only the confirm and accept labels and the confirm button change; a null register is
        // ignored without an error.
        if (register != null) {
            registerMonth.setRegister(register);
            RegisterWeek registerWeek = register.getWeekByNumber(currentDay.getWeekNumber());
            if (registerWeek != null) {
                updateAdminParentStates(registerWeek);
            }
        }
    }

    private void updateWeekTotalHours(RegisterWeek registerWeek) {
        // The week total goes through getTotalString, so an empty or "00:00" total shows the
        // not-available text.
        weekTotalTv.setText(getTotalString(registerWeek.getTotal()));
    }

    /**
     * Green for confirmed or accepted, red otherwise. The confirm button is hidden once the week
     * is confirmed, so confirming is offered only while the week is unconfirmed.
     */
    private void updateAdminParentStates(RegisterWeek registerWeek) {
        adminConfirmTv.setText(registerWeek.isConfirmed() ? R.string.register_attendance_confirmed
                : R.string.register_attendance_notConfirmed);
        adminConfirmTv.setTextColor(registerWeek.isConfirmed() ? getResources().getColor(R.color.status_green) : getResources().getColor(R.color.status_red));
        parentAcceptTv.setText(registerWeek.isAccepted() ? R.string.register_attendance_accepted
                : R.string.register_attendance_notAccepted);
        parentAcceptTv.setTextColor(registerWeek.isAccepted() ? getResources().getColor(R.color.status_green) : getResources().getColor(R.color.status_red));

        buttonConfirm.setVisibility(registerWeek.isConfirmed() ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the calendar marks from the given register, in the same way as onGotDataForMonth.
     */
    private void updateDays(Register register) {
        final List<RegisterDay> daysList = register.getRelationships().getDays();
        List<BaseDailyCalendarEvent> dailyCalendarEventList = new ArrayList<>();
        for (int i = 0; i < daysList.size(); i++) {
            RegisterDay day = daysList.get(i);
            if (day.hasHours()) {
                dailyCalendarEventList.add(new BaseDailyCalendarEvent(DateTimeFormatter.getDate(day.getDate()), 1));
            }
        }
        calendarWidget.setDailyEvents(dailyCalendarEventList);
    }

    /**
     * A null session leaves its two fields as they are, which is why callers blank the fields
     * first when they need every field cleared.
     */
    private void updateSessions(RegisterSession session1, RegisterSession session2) {
        if (session1 != null) {
            populateSessionField(arrivalS1, session1.getStart());
            populateSessionField(departS1, session1.getEnd());
        }
        if (session2 != null) {
            populateSessionField(arrivalS2, session2.getStart());
            populateSessionField(departS2, session2.getEnd());
        }
    }

    /**
     * Shows the time as given and stores a zero-padded tag for saving, so "9:5" is shown as is and
     * tagged "09:05"; empty or null blanks both text and tag.
     */
    private void populateSessionField(TextInputField field, String time) {
        if (!TextUtils.isEmpty(time)) {
            field.setText(time);
            try {
                // Without a ':' indexOf gives -1 and substring throws; the exception is printed,
                // the text stays shown and the tag keeps its earlier value.
                int delimiterPos = time.indexOf(":");
                int hours = Integer.parseInt(time.substring(0, delimiterPos));
                int minutes = Integer.parseInt(time.substring(delimiterPos + 1));
                if (hours < 10) {
                    if (minutes < 10) {
                        field.setTag(new StringBuilder(5).append("0").append(hours)
                                .append(":0").append(minutes).toString());
                    } else {
                        field.setTag(new StringBuilder(5).append("0").append(hours)
                                .append(":").append(minutes).toString());
                    }
                } else {
                    if (minutes < 10) {
                        field.setTag(new StringBuilder(5).append(hours)
                                .append(":0").append(minutes).toString());
                    } else {
                        field.setTag(new StringBuilder(5).append(hours)
                                .append(":").append(minutes).toString());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            field.setText(null);
            field.setTag(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Saves a changed note on back, but only when the field is not empty, so a note cleared to
        // nothing is not saved here.
        if (currentDay != null
                && !TextUtils.isEmpty(dayNotes.getText())
                && !TextUtils.equals(dayNotes.getText(), currentDay.getNote())) {
            updateNote();
        }

        super.onBackPressed();
    }

    /**
     * The binder's providePresenter calls this to create the presenter.
     */
    @ProvidePresenter
    public RegisterAttendancePresenter providePresenter() {
        return new RegisterAttendancePresenter();
    }
}
