/*
 * Builds a year's list of Monday-started weeks, groups them by the month of each week's first day
 * and shows one card per month. Choosing a card, or a week from its bottom sheet, opens
 * RegisterCurrentWeekActivity with the month, year and week number. The base fragment's calendar
 * holds the selected year. initView, the arrow buttons and the year picker read or change it,
 * clear the card container and call getWeeksByYear. That method finds the first week start and
 * hands it to setDaysOnWeek, which fills listMonth and calls takeDaysOnWeekToView to batch
 * consecutive weeks into listMonthDay and inflate one card per batch.
 */
package link.admin_side.register.select_week;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.admin_side.register.currentweek.RegisterCurrentWeekActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.view.BaseButton;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;

public class RegisterSelectWeekFragment extends BaseOverviewFragment implements DialogItemClickListener<RegisterMonth> {
    public static final String EXTRAS_KEY_NUM = "num";
    public static final String WEEK_D_EXTRAS = "weekD";

    private View dateLeftBtn;
    private View dateRightBtn;
    private TextView datePickerLabel;

    /**
     * Rebuilt on each setDaysOnWeek call; each entry carries a week's start and end as "day
     * ShortMonth" text plus the year of its end day.
     */
    private List<RegisterMonth> listMonth;
    /**
     * Weeks gathered for the month currently being grouped; takeDaysOnWeekToView hands it to a
     * card and then starts a fresh list, so it is empty between rebuilds.
     */
    private List<RegisterMonth> listMonthDay;

    private InfocellHelperView textHead;
    private LinearLayout layoutForFragmentView;

    @Override
    public int getLayoutRes() {
        return R.layout.register_week_activity;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.selectWeek_toolbar;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void initView(View mainView) {
        init(mainView);

        try {
            // Shows the year already held by the base fragment's calendar; any exception while
            // building weeks becomes an alert message instead of a crash.
            getWeeksByYear(getCalendar().get(Calendar.YEAR));
        } catch (Exception ex) {
            Crouton.makeText(getActivity(), "" + ex.getMessage(), Style.ALERT).show();
        }

    }

    private void init(View mainView) {
        View datePicker = mainView.findViewById(R.id.base_flexible_header_date_picker);
        dateLeftBtn = datePicker.findViewById(R.id.base_flexible_header_date_picker_left_btn);
        dateRightBtn = datePicker.findViewById(R.id.base_flexible_header_date_picker_right_btn);
        datePickerLabel = datePicker.findViewById(R.id.base_flexible_header_date_picker_label);

        dateLeftBtn.setOnClickListener(v -> onPrevDate());

        dateRightBtn.setOnClickListener(v -> onNextDate());

        datePickerLabel.setOnClickListener(v -> onDatePicker());

        listMonthDay = new ArrayList<>();
        listMonth = new ArrayList<>();//all weeks of the year

        layoutForFragmentView = mainView.findViewById(R.id.layoutForFragmentView);

        textHead = mainView.findViewById(R.id.textViewBody);

        BaseButton startRegister = mainView.findViewById(R.id.button);

        // The shared layout's button is hidden; navigation here goes through the cards.
        startRegister.setVisibility(View.GONE);


        textHead.setText(R.string.selectWeek_infocell_android);

    }

    /**
     * Inflates one month card from a group of weeks that share a start month: the title comes from
     * the first week's month, the subtitle is "week 1" plus its date range, and there is one
     * TitleValuePair per week for the bottom sheet. The list must not be empty, since element 0 is
     * read.
     */
    private void initView(List<RegisterMonth> registerMonth) {
        View weekItemView = getLayoutInflater().inflate(R.layout.register_week_item, null);
        final LeftAvatarCard leftAvatarCard = weekItemView.findViewById(R.id.register_week_item_lac);
        leftAvatarCard.setBorderBackground();
        leftAvatarCard.showCardStatus();
        final String monthName = registerMonth.get(0).getMonthName();
        leftAvatarCard.setLeftImageIcon(R.drawable.ic_selectweek);
        leftAvatarCard.setTitle(monthName);

        RegisterMonth month = registerMonth.get(0);

        // The start date is parsed without a year, so it takes the current year; only the end date
        // carries the week's stored year.
        String weekSubtitle = String.format("%1$s %2$s",
                getString(R.string.selectWeek_item_week_format_android, 1),
                new DateFormat("").getRegisterSelectFormat(getRightCalendar(month.getWeekBegin(), null),
                        getRightCalendar(month.getWeekEnd(), month.getYear())));

        leftAvatarCard.setSubTitle(weekSubtitle);


        final ArrayList<TitleValuePair> list = new ArrayList<>();
        final int listSize = registerMonth.size();
        for (int i = 0; listSize > i; i++) {
            RegisterMonth weekMonth = registerMonth.get(i);
            // Indexes 0 to 5 pick week labels 1 to 6; any later index falls back to the week 1
            // label.
            int stringRes = getStringResForWeek(i);
            list.add(new TitleValuePair(stringRes, new DateFormat("").getRegisterSelectFormat(getRightCalendar(weekMonth.getWeekBegin(), null), getRightCalendar(weekMonth.getWeekEnd(), weekMonth.getYear()))));
        }

        final CardInfo cardInfo = new CardInfo(monthName, list, R.drawable.ic_selectweek);
        // Tapping the card itself always opens week 1 of the month, with the year parsed from the
        // first week's stored year, which is the year of that week's end day.
        leftAvatarCard.setCardListener(v -> {
            Intent intent = new Intent(getActivity(), RegisterCurrentWeekActivity.class);
            intent.putExtra("weekMode", 1);
            intent.putExtra("week", 1);
            intent.putExtra("month", DateUtils.getMonthNum(month.getMonthName()));
            intent.putExtra("year", Integer.parseInt(month.getYear()));
            startActivity(intent);

        });

        // The second button opens the per-week bottom sheet for this month.
        leftAvatarCard.getButton2View().setOnClickListener(v -> onMenuClicked(month, cardInfo, -1));

        layoutForFragmentView.addView(weekItemView);
    }

    /**
     * @param monthSelected inner data model
     * @param cardInfo      data model
     */
    public void onMenuClicked(RegisterMonth monthSelected, CardInfo cardInfo, int iconRes) {
        // One sheet entry per week pair, labelled "week i+1", with week icons for the first five
        // entries and the generic icon after that; the month and card pass through the sheet and
        // come back to onItemClicked.
        final int listSize = cardInfo.getPairs().size();
        ArrayList<BottomSheetDialogItem> names = new ArrayList<>();
        for (int i = 0; listSize > i; i++) {
            names.add(new BottomSheetDialogItem(getIconForWeek(i), getString(R.string.selectWeek_item_week, ((Integer) (i + 1)))));
        }
        BottomSheetFragment.newInstance(names, this, monthSelected, cardInfo).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int iconRes, RegisterMonth payloadOne, CardInfo payloadTwo, int position) {
        // The clicked entry's icon is mapped back to its week number 1 to 5; any other icon, such
        // as the generic one for a sixth entry, leaves week at 0.
        int week = 0;
        switch (iconRes) {
            case R.drawable.ic_calendar_week_1:
                week = 1;
                break;
            case R.drawable.ic_calendar_week_2:
                week = 2;
                break;
            case R.drawable.ic_calendar_week_3:
                week = 3;
                break;
            case R.drawable.ic_calendar_week_4:
                week = 4;
                break;
            case R.drawable.ic_calendar_week_5:
                week = 5;
                break;
        }

        Intent intent = new Intent(getActivity(), RegisterCurrentWeekActivity.class);
        intent.putExtra("weekMode", 1);
        intent.putExtra("week", week);
        intent.putExtra("month", DateUtils.getMonthNum(payloadOne.getMonthName()));
        intent.putExtra("year", Integer.parseInt(payloadOne.getYear()));
        startActivity(intent);

    }

    /**
     * Parses "day ShortMonth" text, e.g. "7 Jan": the part before the first space is the day, and
     * the rest goes through DateUtils.getMonthNum, minus one for Calendar's zero-based months.
     * With a null year the current year stays, and the time of day stays at the current time.
     */
    private Calendar getRightCalendar(String givenDateString, String year) {
        Calendar c = Calendar.getInstance(Locale.UK);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(givenDateString.substring(0, givenDateString.indexOf(" "))));
        c.set(Calendar.MONTH, DateUtils.getMonthNum(givenDateString.substring(givenDateString.indexOf(" ") + 1)) - 1);
        if (year != null) {
            c.set(Calendar.YEAR, Integer.parseInt(year));
        }
        return c;
    }

    private void getWeeksByYear(int year) {
        // UK locale with Monday as the first day, so WEEK_OF_MONTH boundaries fall on Mondays.
        final GregorianCalendar calendar = new GregorianCalendar(Locale.UK);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        datePickerLabel.setText(DateTimeFormatter.getYearDateConverted(calendar.getTimeInMillis()));
        // year2 is the exclusive end: weeks are built until the calendar enters the next year.
        int year2 = year + 1;
        calendar.set(year, Calendar.JANUARY, 0);
        LogApp.debug("SelectWeekTag", "day 0 / " + year);
        LogApp.debug("SelectWeekTag", "WEEK_OF_MONTH before " + calendar.get(Calendar.WEEK_OF_MONTH));
        int day = 0;
        // advance day by day until the first full week of January begins
        do {
            LogApp.debug("SelectWeekTag", "day " + (++day));
            calendar.set(year, Calendar.JANUARY, day);
            LogApp.debug("SelectWeekTag", "WEEK_OF_MONTH " + calendar.get(Calendar.WEEK_OF_MONTH));
        }
        while (calendar.get(Calendar.WEEK_OF_MONTH) <= 1);
        // The loop stops on the first day whose WEEK_OF_MONTH exceeds 1, which is a Monday; if
        // that day is past the 8th, stepping back seven days gives the Monday that begins week 1.
        // Example with 1 January on a Monday: days 1 to 7 are week 1, so the loop stops on the
        // 8th, and 8 - 7 = 1 is not above 1, so the calendar stays on the 8th.
        if (calendar.get(Calendar.DAY_OF_MONTH) - 7 > 1)
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
        LogApp.debug("SelectWeekTag", "DAY_OF_MONTH " + calendar.get(Calendar.DAY_OF_MONTH));
        // When the day is 8, numDay becomes 1, so counting starts at 1 January while the calendar
        // still sits on the 8th. Otherwise numDay equals the calendar's day.
        setDaysOnWeek(calendar, year2, ((calendar.get(Calendar.DAY_OF_MONTH) - 7 == 1) ? (calendar.get(Calendar.DAY_OF_MONTH) - 7) : calendar.get(Calendar.DAY_OF_MONTH)));

    }

    /**
     * Walks the year week by week, with numDay as the DAY_OF_YEAR of the week's first day. Each
     * pass records the start text, then the end at numDay + 6 with its year, then moves on by
     * seven. The loop ends once the calendar has moved into the limit year, through either a
     * week's end or its next start, so the last week may end in that year. Example: numDay 1 gives
     * 1–7 Jan, 8–14 Jan, and so on.
     */
    private void setDaysOnWeek(GregorianCalendar gregorianCalendar, int year, int numDay) {
        if (listMonth != null) {//must clear all objects from here
            listMonth = null;
        }

        listMonth = new ArrayList<>();
        while (gregorianCalendar.get(Calendar.YEAR) < year)
        {
            // Only the first pass can see a start day above numDay + 6, in the numDay = 1 case
            // from getWeeksByYear; taking seven off labels that week from 1 January.
            RegisterMonth month = new RegisterMonth(gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH),
                    String.valueOf((gregorianCalendar.get(Calendar.DAY_OF_MONTH) > (numDay + 6) ? (gregorianCalendar.get(Calendar.DAY_OF_MONTH) - 7) : gregorianCalendar.get(Calendar.DAY_OF_MONTH))) + " " +
                            gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH));
            // Moves the calendar to the week's last day; this can cross into the next year, which
            // then shows in the stored year.
            gregorianCalendar.set(Calendar.DAY_OF_YEAR, numDay + 6);
            LogApp.debug("SelectWeekTag", "gregorianCalendar " + gregorianCalendar.get(Calendar.YEAR));
            month.setWeekEnd(String.valueOf(gregorianCalendar.get(Calendar.DAY_OF_MONTH)) + " " + gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH));
            month.setYear(String.valueOf(gregorianCalendar.get(Calendar.YEAR)));
            listMonth.add(month);
            numDay = numDay + 7;
            gregorianCalendar.set(Calendar.DAY_OF_YEAR, numDay);//always must do set day of the year
        }
        takeDaysOnWeekToView();
    }

    private void takeDaysOnWeekToView() {
        for (int i = 0; listMonth.size() > i; i++) {
            // A week closes the current group when it is the last one or the next week starts in
            // another month; the group is then drawn as one card.
            if (!(i < listMonth.size() - 1) || !listMonth.get(i).getMonthName().equals(listMonth.get(i + 1).getMonthName())) {//actual monthName vs next monthName
                listMonthDay.add(listMonth.get(i));
                initView(listMonthDay);

                listMonthDay = new ArrayList<>();//init new category for weeks
            } else
                listMonthDay.add(listMonth.get(i));
        }
    }

    @Override
    public void showYearPicker() {
        final int current = getCalendar().get(Calendar.YEAR);
        showYearPicker(current - 3, current + 5);//3 years back and 5 onward
    }

    @Override
    public void onYearMonthSet(int year, int year2) {
        // Cards are appended by initView, so the old ones go first; the shared calendar takes the
        // chosen year so the arrows continue from it.
        layoutForFragmentView.removeAllViews();
        getCalendar().set(Calendar.YEAR, year);
        getWeeksByYear(year);

    }

    @Override
    public void onToolBarInfoButtonClick() {
        // The info cell is shown only while the host, cast to MainMenuAdminActivity, reports the
        // info option selected; with no activity it is hidden.
        final boolean infoOptionSelected = getActivity() != null && ((MainMenuAdminActivity) getActivity()).getInfoOptionSelected();
        textHead.setVisibility(infoOptionSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDatePicker() {
        showYearPicker();
    }

    @Override
    public void onPrevDate() {
        // Clearing comes before rebuilding, as with the year picker; the year step is kept in the
        // base calendar.
        layoutForFragmentView.removeAllViews();
        getCalendar().add(Calendar.YEAR, -1);
        getWeeksByYear(getCalendar().get(Calendar.YEAR));
    }

    @Override
    public void onNextDate() {
        layoutForFragmentView.removeAllViews();

        getCalendar().add(Calendar.YEAR, 1);
        getWeeksByYear(getCalendar().get(Calendar.YEAR));
    }

    /**
     * drawable icons
     */
    private int getIconForWeek(int num) {
        // Positions 0 to 4 map to week icons 1 to 5, which onItemClicked maps back to week
        // numbers; other positions get the generic icon.
        switch (num) {
            case 0:
                return R.drawable.ic_calendar_week_1;
            case 1:
                return R.drawable.ic_calendar_week_2;
            case 2:
                return R.drawable.ic_calendar_week_3;
            case 3:
                return R.drawable.ic_calendar_week_4;
            case 4:
                return R.drawable.ic_calendar_week_5;
        }
        return R.drawable.ic_selectweek;
    }

    private int getStringResForWeek(int num) {
        switch (num) {
            case 0:
                return R.string.overview_item_week1;
            case 1:
                return R.string.overview_item_week2;
            case 2:
                return R.string.overview_item_week3;
            case 3:
                return R.string.overview_item_week4;
            case 4:
                return R.string.overview_item_week5;
            case 5:
                return R.string.overview_item_week6;
        }
        return R.string.overview_item_week1;
    }

}
