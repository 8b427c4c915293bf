/*
 * Shows one child's attendance register to a parent, one week at a time and read-only, and lets
 * the parent accept a week's hours once an admin has confirmed them. onCreate takes the child,
 * month and year from a push payload or from intent extras, builds the views, and asks the
 * presenter for that month. The presenter answers through onGotDataForMonth, which stores
 * registerMonth, marks the days that have hours and selects the first day of the week. Selecting a
 * date fills the session, note and status views from registerMonth, and moving the calendar
 * changes month and year and requests that month again. confirmHours sends the selected day's week
 * to the presenter, and onConfirmWeekHoursSuccess stores the returned register and refreshes the
 * accept state.
 */
package link.parent_side.register;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.BaseDailyCalendarEvent;
import link.admin_side.register.regmonth.attendance.RegisterAttendanceContract;
import link.admin_side.register.regmonth.attendance.RegisterAttendancePresenter;
import link.admin_side.register.regmonth.attendance.data.Register;
import link.admin_side.register.regmonth.attendance.data.RegisterDay;
import link.admin_side.register.regmonth.attendance.data.RegisterMonth;
import link.admin_side.register.regmonth.attendance.data.RegisterSession;
import link.admin_side.register.regmonth.attendance.data.RegisterWeek;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;
import link.general.push.PushModel;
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
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class RegisterClockParentActivity extends BaseViewActivity implements RegisterAttendanceContract, CalendarWidgetListener, SignaturesRequiredCheckContract {

    public static int numCountDay = -1;
    private TextView adminConfirmTv;
    private CalendarWidget calendarWidget;
    private Date firstWeekDate;
    private LeftAvatarCard childCard;
    private InfocellHelperView infocellHelper;
    private LeftIconSpoiler weekInfoLas;
    private TextInputField arrivalS1;
    private TextInputField arrivalS2;
    private TextInputField departS1;
    private TextInputField departS2;
    private TextInputField dayNotes;
    private TextView weekTotalTv;
    private long childId;
    /**
     * Holds the month as 1 to 12. onCreate sets it, and onCalendarNavToDate changes it.
     * onGotDataForMonth drops any response whose month and year differ from these fields.
     */
    private int month;
    private int year;
    /**
     * Becomes true once the calendar has been moved to firstWeekDate and that date selected. Every
     * later response redraws the month marks instead.
     */
    private boolean isFirstWeekDateSelectedInCalendarWidget;
    private boolean isSignaturesRequiredRedirect = false;
    /**
     * Holds the keys, built by getMonthsDataKey, of months whose data has arrived. For example,
     * month 4 gives the year digits followed by "04".
     */
    private HashSet<String> monthsData;

    /**
     * Moxy fills this field through the generated binder, using providePresenter to create the
     * instance.
     */
    @InjectPresenter
    RegisterAttendancePresenter presenter;

    @ProvidePresenter
    public RegisterAttendancePresenter providePresenter() {
        return new RegisterAttendancePresenter();
    }

    private RegisterMonth registerMonth;
    private RegisterDay currentDay;
    private TextView parentAcceptTv;
    private Button buttonConfirm;

    public static boolean isEmpty(@Nullable CharSequence str) {
        // Counts the four-character text "null" as empty, as well as null and zero-length input.
        return TextUtils.isEmpty(str) || "null".equals(String.valueOf(str));
    }

    {
        // This instance initializer runs before onCreate, so monthsData is never null when a
        // response arrives.
        monthsData = new HashSet<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already finished the activity, setup stops here, so no views are
        // bound and no request is sent.
        if (this.isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.register_view_parent_clock);
        setTextToActionBar(getString(R.string.attendanceRegister_toolbar));

        // On the push path, the notification whose id is the push message id, parsed as an int, is
        // cancelled. Any option the payload leaves out keeps its default of 0.
        if (pushModel != null) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(Integer.parseInt(pushModel.getMessageId()));
            PushModel.PushModelItem option = pushModel.getOption();
            if (option.getChildId() != null) {
                childId = Long.parseLong(option.getChildId());
            }
            if (option.getMonth() != null) {
                month = Integer.parseInt(option.getMonth());
            }
            if (option.getYear() != null) {
                year = Integer.parseInt(option.getYear());
            }
        } else {
            // On the intent path, missing extras default to 0 or false. A month or year of 0 is
            // replaced by the current date below.
            Intent intent = getIntent();
            childId = intent.getLongExtra("childId", 0L);
            month = intent.getIntExtra("month", 0);
            year = intent.getIntExtra("year", 0);
            isSignaturesRequiredRedirect = intent.getBooleanExtra("isSignaturesRedirect", false);
        }
        if (month == 0) {
            // month is kept 1-based, Calendar.MONTH is 0-based
            month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        if (year == 0) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        // initUI must run before the request, because the response handler uses the views and
        // firstWeekDate.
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
        dayNotes = findViewById(R.id.register_view_clock_note);
        // All five inputs are disabled, so the parent can read times and notes but cannot edit
        // them.
        departS2.getEditText().setEnabled(false);
        departS1.getEditText().setEnabled(false);
        arrivalS2.getEditText().setEnabled(false);
        arrivalS1.getEditText().setEnabled(false);
        dayNotes.getEditText().setEnabled(false);
        buttonConfirm = findViewById(R.id.button);
        // The button is hidden until updateAdminParentStates finds a week that is confirmed but
        // not yet accepted.
        buttonConfirm.setOnClickListener(v -> confirmHours());
        weekTotalTv = findViewById(R.id.register_view_clock_week_total_value);
        adminConfirmTv = findViewById(R.id.register_view_clock_admin_confirm_value);
        parentAcceptTv = findViewById(R.id.register_view_clock_parent_accept_value);

        // Start the week view on the first week that starts in the requested month.
        Calendar navCal = Calendar.getInstance();
        navCal.set(Calendar.YEAR, year);
        navCal.set(Calendar.DAY_OF_MONTH, 1);
        // month - 1 turns the 1-based field into Calendar's 0-based MONTH. With the day set to 1,
        // navCal points at the first day of the requested month.
        navCal.set(Calendar.MONTH, month - 1);
        firstWeekDate = DateUtils.getZeroTimeDate(navCal.getTime());
        firstWeekDate = DateUtils.getFirstWeekDate(firstWeekDate);
        navCal.setTime(firstWeekDate);
        calendarWidget = findViewById(R.id.register_view_clock_calendar);
        calendarWidget.setCalendarWidgetListener(this);
        // The widget is set to allow future dates, hide event-count badges, mark today by default,
        // auto-select the first day of the week and show a week view, before its date is set.
        calendarWidget.setAllowFutureDates(true);
        calendarWidget.setDoShowEventsCountBadges(false);
        calendarWidget.markTodayByDefault(true);
        calendarWidget.setAutoselectWeekFirstDay(true);
        calendarWidget.setWeekView();
        calendarWidget.setDate(navCal);
    }

    private void getRegisterForMonth() {
        // The answer comes back through onGotDataForMonth with the same month and year, so stale
        // answers can be detected there.
        presenter.getRegisterForMonth(childId, month, year);
    }

    @Override
    public void onGotDataForMonth(@Nullable RegisterMonth response, int month, int year) {
        // A null response only clears the session fields and the note. registerMonth keeps its
        // earlier value, and this happens before the month check.
        if (response == null) {
            removeDisplayedWeeksData();
            return;
        }
        // A late response for a month the user has left is ignored, so it does not replace the
        // active month's register or move the calendar back.
        if (month != this.month || year != this.year) {
            return;
        }
        registerMonth = response;
        // The child header is filled only when the response includes a child. The room title is
        // read through relationships and room without null checks.
        BaseChild<BaseRelationshipsRoom> child = response.getChild();
        if (child != null) {
            childCard.loadAvatar(child.getImage());
            childCard.setChildName(child.getFullName());
            childCard.showTableView();
            childCard.getTableView().removeAllViews();
            childCard.setChildDOB(child.getBirthFormatted());
            childCard.setChildAge(child.getAgeFormatted(this));
            childCard.setChildRoom(child.getRelationships().getRoom().getTitle());
            // The month is passed as month - 1 so the formatter gets the 0-based value.
            infocellHelper.setText(getString(R.string.attendanceRegister_infocell_android_2, child.getFullName(), DateTimeFormatter.getMonthShortYearFormatted(month - 1, year)));
        }

        List<RegisterDay> items = response.getRegister().getRelationships().getDays();
        List<BaseDailyCalendarEvent> events = new ArrayList<>();
        // Each day with hours becomes one event with count 1 at its date. Days without hours add
        // no event.
        for (RegisterDay item : items) {
            if (item.hasHours()) {
                events.add(new BaseDailyCalendarEvent(DateTimeFormatter.getDate(item.getDate()), 1));
            }
        }
        calendarWidget.setDailyEvents(events);
        monthsData.add(getMonthsDataKey(year, month));
        // The first week date is selected once, and only when the response is for the month that
        // date falls in.
        if (!isFirstWeekDateSelectedInCalendarWidget) {
            Calendar cal = TotalApp.getCalendar();
            cal.setTime(firstWeekDate);
            // Calendar.MONTH is 0-based, hence the + 1. For example, with month 5 and
            // firstWeekDate in that month, MONTH gives 4, and 4 + 1 matches 5.
            if (cal.get(Calendar.MONTH) + 1 == month) {
                isFirstWeekDateSelectedInCalendarWidget = true;
                calendarWidget.setDate(cal);
                calendarWidget.selectDate(firstWeekDate);
            }
        } else {
            // The 0-based month is passed because updateCalendarMonthMarks writes it straight into
            // Calendar.MONTH.
            updateCalendarMonthMarks(year, month - 1);
        }
        // Called for every non-null response for the active month, so the first day of the week
        // stays selected after marks or data change.
        calendarWidget.autoselectWeekFirstDay();
    }

    @Override
    public void onCalendarDateSelected(CalendarWidget widget, Date date) {
        // The header shows the selected date with a placeholder total. The placeholder stays if no
        // register is loaded, and the day's total replaces it otherwise.
        weekInfoLas.setText(new DateFormat(date).getCurrentDateFormat());
        weekInfoLas.setSubTitle("Total Hours: N/A");
        if (registerMonth == null) {
            return;
        }
        String ymd = DateTimeFormatter.getYearMonthDayString(date);
        final RegisterDay day = registerMonth
                .getRegister()
                .getDayByDate(ymd);

        // For a date with no register day, currentDay becomes null, so confirmHours does nothing.
        // The fields, note and statuses are cleared, the week total shows the N/A text and the
        // accept button is hidden.
        if (day == null) {
            currentDay = null;
            removeDisplayedWeeksData();
            weekTotalTv.setText(getTotalString(null));
            adminConfirmTv.setText(null);
            parentAcceptTv.setText(null);
            buttonConfirm.setVisibility(View.GONE);
            return;
        }
        currentDay = day;
        // If no week matches the day's week number, the week total and the status views keep their
        // previous values.
        RegisterWeek week = registerMonth.getRegister().getWeekByNumber(day.getWeekNumber());
        if (week != null) {
            updateWeekTotalHours(week);
            updateAdminParentStates(week);
        }
        weekInfoLas.setSubTitle(getString(R.string.attendanceRegister_calendar_spoiler_totalHours_android, getTotalString(day.getTotal())));

        updateSessions(day.getSessionFirst(), day.getSessionSecond());

        // An empty or null note clears the notes field instead of leaving the previous day's text.
        if (!TextUtils.isEmpty(day.getNote())) {
            dayNotes.setText(day.getNote());
        } else {
            dayNotes.setText("");
        }
    }

    @Override
    public void onCalendarNavToDate(CalendarWidget widget, Date navDate) {
        // month and year change before the request, so a late answer for the month just left fails
        // the check in onGotDataForMonth.
        Calendar cal = TotalApp.getCalendar();
        cal.setTime(navDate);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        getRegisterForMonth();
    }

    /**
     * Clears the four session fields, their tags and the note. The second-session fields keep
     * their current visibility.
     */
    private void removeDisplayedWeeksData() {
        populateSessionField(arrivalS1, null);
        populateSessionField(departS1, null);
        populateSessionField(arrivalS2, null);
        populateSessionField(departS2, null);
        dayNotes.setText(null);
    }

    @Override
    public void onClearDaySuccess(Register register) {
    }

    private String getTotalString(String total) {
        String totalStr;
        // An empty total or exactly "00:00" shows the N/A text. Any other total is split into
        // hours and minutes, and the hours are reprinted as an int, so "07:30" becomes "7:30".
        // Hours that are not all digits print as 0.
        if (TextUtils.isEmpty(total) || "00:00".equals(total)) {
            totalStr = getString(R.string.n_a);
        } else {
            String[] arrSum = getArrSum(total);
            return String.format("%1$d:%2$s", TextUtils.isDigitsOnly(arrSum[0]) ? Integer.parseInt(arrSum[0]) : 0, arrSum[1]);
        }
        return totalStr;
    }

    @Nullable
    String[] getArrSum(String total) {
        String[] arr;
        String[] arrSum = null;
        // Returns null for null or empty input. Otherwise the text is split on ":" if it has one,
        // and on a space if not, so "7 30" gives ["7", "30"].
        if (total != null && !TextUtils.isEmpty(total)) {
            if (total.contains(":")) {
                arr = total.split(":");
            } else {
                arr = total.split(" ");
            }

            arrSum = arr;
        }
        return arrSum;
    }

    private String getMonthsDataKey(int year, int month) {
        // Locale.UK keeps the digits ASCII, and %02d pads the month to two digits, so each key is
        // the year followed by two month digits.
        return String.format(Locale.UK, "%d%02d", year, month);
    }

    /**
     * Takes a 0-based month. It points the widget's own nav calendar at that year and month and
     * redraws the day views, which then call getCalendarEvents against the newly stored
     * registerMonth.
     */
    private void updateCalendarMonthMarks(int year, int month) {
        Calendar navCal = calendarWidget.getNavCalendar();
        navCal.set(Calendar.YEAR, year);
        navCal.set(Calendar.MONTH, month);
        calendarWidget.setDate(navCal);
        calendarWidget.updateMonthDayViews();
    }

    @Override
    public void onUpdateDaySuccess(Register response) {
    }

    @Override
    public void onImportSessionSuccess(Register response) {
    }

    private void confirmHours() {
        // Focus is cleared first. The request is sent only when a register is loaded and a day is
        // selected, using the stored register's child, month and year together with the selected
        // day's week number.
        clearFocus();
        if (registerMonth != null && registerMonth.getRegister() != null && currentDay != null) {
            Register register = registerMonth.getRegister();
            presenter.confirmWeekHours(register.getChildId(), register.getMonth(), register.getYear(),
                    currentDay.getWeekNumber());
        }
    }

    @Override
    public CalendarEventsCount getCalendarEvents(CalendarWidget widget, Date date) {
        // Returns a count of 1 for a day with hours and 0 otherwise. The count is also 0 before
        // any month has loaded.
        if (registerMonth != null) {
            String ymd = DateTimeFormatter.getYearMonthDayString(date);
            RegisterDay day = registerMonth.getRegister().getDayByDate(ymd);

            int hoursCount = (day != null && day.hasHours()) ? 1 : 0;
            return new CalendarEventsCount(hoursCount);
        }
        return new CalendarEventsCount(0);
    }

    @Override
    public void onUpdateNoteSuccess(Register response) {
        // The "child_register_updated" broadcast goes out before the null check, so listeners are
        // told even when the response is null.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("child_register_updated"));
        if (response != null) {
            registerMonth.setRegister(response);
        }
    }

    private void clearFocus() {
        View focus = this.getWindow().getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    @Override
    public void onConfirmWeekHoursSuccess(Register response) {
        // Only the status views and the button are refreshed from the returned week. The session
        // fields and the week total keep their values.
        if (response != null) {
            registerMonth.setRegister(response);
            RegisterWeek week = response.getWeekByNumber(currentDay.getWeekNumber());
            if (week != null) {
                updateAdminParentStates(week);
            }
        }
    }

    private void updateWeekTotalHours(RegisterWeek week) {
        weekTotalTv.setText(getTotalString(week.getTotal()));
    }

    private void updateAdminParentStates(RegisterWeek week) {
        // Green means confirmed or accepted, and red means not. The accept button shows only for a
        // week that is confirmed and not accepted, so accepting the week hides it again.
        adminConfirmTv.setText(week.isConfirmed() ? R.string.register_attendance_confirmed : R.string.register_attendance_notConfirmed);
        adminConfirmTv.setTextColor(week.isConfirmed() ? getResources().getColor(R.color.status_green) : getResources().getColor(R.color.status_red));
        parentAcceptTv.setText(week.isAccepted() ? R.string.register_attendance_accepted : R.string.register_attendance_notAccepted);
        parentAcceptTv.setTextColor(week.isAccepted() ? getResources().getColor(R.color.status_green) : getResources().getColor(R.color.status_red));

        if (week.isConfirmed() && !week.isAccepted()) {
            buttonConfirm.setVisibility(View.VISIBLE);
            buttonConfirm.setText(R.string.ps_attendanceRegister_calendar_button_acceptHours);
        } else {
            buttonConfirm.setVisibility(View.GONE);
        }
    }

    private void updateSessions(RegisterSession sessionFirst, RegisterSession sessionSecond) {
        // A null first session clears its fields. The second session is shown only if it
        // has a start or an end time.
        if (sessionFirst != null) {
            populateSessionField(arrivalS1, sessionFirst.getStart());
            populateSessionField(departS1, sessionFirst.getEnd());
        } else {
            populateSessionField(arrivalS1, null);
            populateSessionField(departS1, null);
        }
        // A second session whose start and end are both empty counts as absent, and its fields are
        // hidden.
        if (sessionSecond != null && (!TextUtils.isEmpty(sessionSecond.getStart()) || !TextUtils.isEmpty(sessionSecond.getEnd()))) {
            arrivalS2.setVisibility(View.VISIBLE);
            departS2.setVisibility(View.VISIBLE);
            populateSessionField(arrivalS2, sessionSecond.getStart());
            populateSessionField(departS2, sessionSecond.getEnd());
        } else {
            arrivalS2.setVisibility(View.GONE);
            departS2.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSignaturesResult(ChildSignaturesData data) {
    }

    @Override
    public void showSignaturesError(String errorMessage) {
    }

    private void populateSessionField(@NonNull TextInputField field, String time) {
        // The field shows the time as given, while its tag holds a zero-padded "HH:mm" form. For
        // example, "7:5" gives the tag "07:05", and "12:30" stays "12:30". If parsing throws, as
        // it does for text without ":", the text is still set and the tag keeps its previous
        // value.
        if (!TextUtils.isEmpty(time)) {
            field.setText(time);
            try {
                int minStartInd = time.indexOf(":");
                int hour = Integer.parseInt(time.substring(0, minStartInd));
                int min = Integer.parseInt(time.substring(minStartInd + 1));
                if (hour < 10) {
                    if (min < 10) {
                        field.setTag("0" + hour + ":0" + min);
                    } else {
                        field.setTag("0" + hour + ":" + min);
                    }
                } else {
                    if (min < 10) {
                        field.setTag(hour + ":0" + min);
                    } else {
                        field.setTag(hour + ":" + min);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty or null time clears both the text and the tag.
            field.setText(null);
            field.setTag(null);
        }
    }
}
