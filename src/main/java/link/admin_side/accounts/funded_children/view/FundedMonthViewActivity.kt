/*
 * Shows one funded-hours record for a single month: the child's details, a month calendar with a
 * session-count badge per day, and a totals card for the selected day. onCreate reads the record
 * id and date from the intent and pins the calendar to the first day of that month. It then builds
 * the views and asks the presenter for the record. onGotFundedRecord stores the response, fills
 * the child card and turns each day that has sessions into a calendar event. getCalendarEvents and
 * populateDayData both read that shared state, so badges and day totals stay empty until the
 * record arrives.
 */
package link.admin_side.accounts.funded_children.view

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import java.math.BigDecimal
import java.util.Calendar
import java.util.Currency
import java.util.Date
import link.admin_side.accounts.funded_children.FundedChildrenOverviewContract
import link.admin_side.accounts.funded_children.FundedChildrenOverviewPresenter
import link.admin_side.accounts.funded_children.data.FundedChildRecordsResponse
import link.admin_side.accounts.funded_children.data.FundedChildrenResponse
import link.admin_side.accounts.funded_children.data.FundedRecordResponse
import link.admin_side.daily.BaseDailyCalendarEvent
import link.babysdays.R
import link.general.TotalApp
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.CalendarWidgetListener
import link.general.ui.activity.BaseViewActivity
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.LeftAvatarCard
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.ViewCard
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter
import link.general.utils.ImageUtils
import link.general.utils.TimeHelper
import moxy.presenter.InjectPresenter

class FundedMonthViewActivity: BaseViewActivity(), FundedChildrenOverviewContract, CalendarWidgetListener {

    @InjectPresenter
    lateinit var presenter: FundedChildrenOverviewPresenter

    companion object {
        const val EXTRAS_KEY_RECORD_ID = "recordId"
    }

    lateinit var childCard: LeftAvatarCard
    lateinit var calendarView: CalendarWidget
    lateinit var daySpoiler: LeftIconSpoiler
    lateinit var totalsCard: ViewCard
    lateinit var emptyView: InfocellHelperView

    /**
     * Stays 0 when the intent carries no record id.
     */
    var recordId: Long = 0L
    lateinit var date: String

    /**
     * Holds the displayed month; onCreate moves it to day 1, and that date is the one selected
     * once the record loads.
     */
    val calendar = Calendar.getInstance()

    /**
     * Null until onGotFundedRecord runs; populateDayData then finds no day and shows the empty
     * view.
     */
    private var response: FundedRecordResponse? = null

    private lateinit var currency: String
    /**
     * Built from the record response and read back by getCalendarEvents for each day cell's badge.
     */
    private val events = mutableListOf<BaseDailyCalendarEvent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_month_funded_view)

        recordId = intent.getLongExtra(EXTRAS_KEY_RECORD_ID, 0L)
        // The caller must pass a "date" extra; without it the not-null assertion throws and the
        // screen never opens.
        date = intent.getStringExtra("date")!!
        toolbar.setText(getString(R.string.fundedHours_toolbar_android, DateFormat(date).getMonFullYearNoComma()))

        calendar.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(date)
        // A date such as the 17th becomes the 1st of the same month, so the calendar opens at the
        // start of the record's month.
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        initUI()
        getData()
    }

    private fun initUI() {
        // A null or blank currency code gives an empty prefix. A non-blank code that Currency does
        // not know makes getInstance throw.
        currency = if (!TotalApp.CURRENCY.isNullOrBlank())
            Currency.getInstance(TotalApp.CURRENCY).symbol
        else ""

        childCard = findViewById(R.id.funding_month_child_card)

        calendarView = findViewById(R.id.funding_month_calendar)
        calendarView.setPrimaryBadgeBackground(ImageUtils.getDrawableCompat(calendarView.context, R.drawable.calendar_widget_bg_badge_wet))
        calendarView.setAllowFutureDates(true)
        calendarView.setAutoselectWeekFirstDay(false)
        calendarView.setDateTitleClickable(false)
        // Navigation is off, so the calendar stays on the record's month.
        calendarView.setMonthNavDisabled(true)
        calendarView.setCalendarWidgetListener(this)
        calendarView.setDate(calendar)
        calendarView.updateMonthDayViews()

        daySpoiler = findViewById(R.id.funding_month_day_lis)
        totalsCard = findViewById(R.id.funding_month_totals_card)
        emptyView = findViewById(R.id.funding_month_empty_view)
    }

    private fun getData() {
        presenter.getFundedRecord(recordId)
    }

    override fun onGotFundedRecord(responseObj: FundedRecordResponse) {
        this.response = responseObj
        if (responseObj != null) {

            val child = responseObj.child

            childCard.setTitle(child.getFullName())
            childCard.loadAvatar(child.getImage())
            childCard.setChildDOB(child.getBirthFormatted())
            childCard.setChildAge(child.getAgeFormatted(this))
            childCard.setChildRoom(child.relationships?.room?.title ?: "")

            responseObj.days?.let { days ->
                days.forEach {
                    it.sessions?.let { sessions ->
                        if (sessions.isNotEmpty()) {
                            // The badge counts only sessions with positive minutes. For example,
                            // sessions of 120, 0 and 60 minutes give a count of 2. Days with null
                            // or empty sessions get no event at all.
                            events.add(BaseDailyCalendarEvent(DateTimeFormatter.getDate(it.date), sessions.count { it.minutes > 0 }))
                        }
                    }
                }
            }
            calendarView.setDailyEvents(events)
            calendarView.selectDate(calendar.time)
            calendarView.updateMonthDayViews()
        }

    }

    override fun onCalendarDateSelected(calendarWidget: CalendarWidget, date: Date) {
        // The spoiler header shows the chosen date before its totals are rebuilt below.
        daySpoiler.text = DateTimeFormatter.getDateConverted(date.time)
        populateDayData(date)
    }


    private fun populateDayData(date: Date) {
        totalsCard.clearCard()

        var hasHours = false
        var totalMinutes = 0

        var totalFunding = 0f
        var totalEypp = 0f


        var fundingRate = 0f
        var fundingEyppRate = 0f

        // The day is matched by comparing its date field with the selected date formatted as a
        // string, and the first match wins.
        val day = response?.days?.firstOrNull { DateTimeFormatter.getYearMonthDayString(date) == it.date }

        day?.let {
            it.sessions?.let { sessions ->
                if (sessions.isNotEmpty()) {

                    totalsCard.setVisibility(View.VISIBLE)
                    emptyView.setVisibility(View.GONE)

                    sessions.forEach {
                        // The rates are overwritten on each pass, so the total lines show the last
                        // session's rate. The sums keep adding up: sessions summing 10.5 and 7.25
                        // give totalFunding 17.75.
                        fundingRate = it.rateFunding ?: 0f
                        totalFunding += it.sum ?: 0f
                        totalMinutes += it.minutes

                        fundingEyppRate = it.rateEYPP ?: 0f
                        totalEypp += it.sumEYPP ?: 0f

                        val title = getString(R.string.accountSettings_spoiler_session_android, it.number)
                        totalsCard.addTitleAndValue(title, getString(R.string.fundedChildren_item_sessionsFormat_android, it.hours, currency, it.rateFunding ?: 0f, currency, it.sumFunding ?: 0f))

                        // A session gets its own EYPP line only when its EYPP rate is above zero.
                        if (fundingEyppRate > 0)
                            totalsCard.addTitleAndValue(R.string.fundedChildren_item_eypp, getString(R.string.fundedChildren_item_sessionsFormat_android, it.hours, currency, it.rateEYPP ?: 0f, currency, it.sumEYPP ?: 0f))
                    }
                            // Minutes from all sessions are added first, for example 90 + 45 =
                            // 135, and then formatted by TimeHelper for the total line.
                            totalsCard.addTitleAndValue(R.string.invoices_createInvoice_item_total, getString(R.string.fundedChildren_item_sessionsFormat_android, TimeHelper.getTimeString(totalMinutes), currency, fundingRate, currency, roundValue(totalFunding)))
                            if (totalEypp > 0)
                                totalsCard.addTitleAndValue(R.string.fundedChildren_item_totalEypp, getString(R.string.fundedChildren_item_sessionsFormat_android, TimeHelper.getTimeString(totalMinutes), currency, fundingEyppRate, currency, roundValue(totalEypp)))
                            // This is reached only for a day with a non-empty session list.
                            hasHours = true

                }
            }
        }

        // A null response, an unmatched day, or null or empty sessions all end here and swap the
        // totals card for the empty view.
        if (!hasHours) {
            totalsCard.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Going through the float's string form keeps the float's binary error out of the BigDecimal.
     * HALF_DOWN then rounds an exact tie down: 2.345 becomes 2.34, while 2.346 becomes 2.35.
     */
    fun roundValue(value: Float): Float {
        val decimal = BigDecimal(value.toString())    //convert float to BigDecimal
        return decimal.setScale(2, BigDecimal.ROUND_HALF_DOWN).toFloat()   //round to two decimals using HALF_DOWN mode
    }

    override fun getCalendarEvents(calendarWidget: CalendarWidget, date: Date): CalendarEventsCount {
        // Dates are compared with exact equality, so a cell gets a badge only if its Date equals
        // an event's date; otherwise the count is 0.
        val event = events.find { it.date == date }
        return CalendarEventsCount(event?.count ?: 0, ContextCompat.getColor(this, R.color.badge_blue))
    }

    override fun onCalendarNavToDate(calendarWidget: CalendarWidget, date: Date) {
    }

    /**
     * This screen reacts only to onGotFundedRecord, so the other contract callbacks do nothing.
     */
    override fun onGotFundedChildren(response: FundedChildrenResponse) {
    }

    override fun onStatusChanged() {
    }

    override fun onFundedHoursDeleted() {
    }

    override fun onGotChildRecords(response: FundedChildRecordsResponse) {
    }
}
