/*
 * Lets a user edit up to four numbered sessions of one provision day for a child, and returns the
 * edited day to the caller. Intent extras supply the child, date, contracted session sets, the day
 * and the child's rate setup. Four expandable spoilers each hold one session item, and
 * bottom-sheet lists let the user choose a rate or a contracted set. Both kinds of choice arrive
 * in onListItemClicked, which writes into the shared provisionDay and refreshes the matching
 * adapter items. Saving rebuilds each session's total text, drops incomplete sessions and finishes
 * with the day as a RESULT_OK extra.
 */
package link.admin_side.accounts.invoices.manage.add_sessions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import link.admin_side.accounts.invoices.accounts_settings.data.AdditionalSessionsSet
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.DayRateType
import link.admin_side.accounts.invoices.accounts_settings.data.DaySession
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.accounts.invoices.accounts_settings.data.SessionType
import link.admin_side.accounts.invoices.accounts_settings.data.WeekDays
import link.admin_side.accounts.invoices.additionalOverviw.models.InvoicingHeader
import link.admin_side.accounts.invoices.manage.add_sessions.models.AddSessionItem
import link.admin_side.accounts.invoices.manage.add_sessions.models.ContractedSessionSetItem
import link.admin_side.accounts.invoices.manage.data.ProvisionDay
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseSaveFooter
import link.general.utils.DateTimeFormatter
import link.general.utils.TimeHelper

class AddSessionsActivity : BaseOverviewActivity(), BottomSheetClickListener {
    private var child: BaseChild<BaseRoom>? = null
    private lateinit var childSetup: ChildSetup
    private lateinit var provisionDay: ProvisionDay
    private var date = Date()
    /**
     * Backs the contracted-set popup; the position reported by onListItemClicked indexes straight
     * into this list.
     */
    private var contractedSets = ArrayList<AdditionalSessionsSet>()
    /**
     * Rebuilt each time the rates popup opens; onListItemClicked indexes it by position, so it
     * must still match the list that was shown.
     */
    private var weeklyRateTypes = ArrayList<DayRateType>()

    companion object {
        // Passed to BottomListFragment and handed back in onListItemClicked to tell which of the
        // two lists was clicked.
        const val POPUP_TYPE_RATES = 0
        const val POPUP_TYPE_CONTRACTES_SETS = 1
    }

    /**
     * When true, no save footer or contracted-set picker is added, and each session item receives
     * the flag too.
     */
    private var isParent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntent(intent)
        initUI()
    }

    /**
     * Casts are unchecked; a missing extra for a non-null field makes the cast throw. This must
     * run before initUI, which reads the lateinit fields.
     */
    private fun parseIntent(intent: Intent) {
        child = intent.getSerializableExtra("child") as BaseChild<BaseRoom>
        date = intent.getSerializableExtra("date") as Date
        contractedSets = intent.getSerializableExtra("contractedSessionSet") as ArrayList<AdditionalSessionsSet>
        provisionDay = intent.getSerializableExtra("provisionDay") as ProvisionDay
        childSetup = intent.getSerializableExtra("childSetup") as ChildSetup
        isParent = intent.getBooleanExtra("isParent", false)
    }

    private fun initUI() {
        initToolbar()
        initAdapter()
        populateAdapter()
    }

    private fun initToolbar() {
        toolbar.setText(DateTimeFormatter.getDateConverted(date.time))
        toolbar.hideSearchButton()
    }

    private fun populateAdapter() {
        val childItems = ArrayList<AbstractFlexibleItem<*>>()
        setListHeader(InvoicingHeader(this, this, getCalendar(), child, false))

        if (!isParent) {
            setListFooter(BaseSaveFooter(getString(R.string.btn_save), this, false))
            childItems.add(ContractedSessionSetItem("ContractedSessionItems", onContractedSetClicked, isParent))
        }

        // For each slot 1 to 4, an existing session with that number is reused, otherwise a new
        // one is appended to provisionDay.sessions. Afterwards every number 1 to 4 has a session,
        // and the save path prunes the unused ones.
        for (i in 1..4) {
            val spoiler = BaseExpandableSpoilerItem("Session$i", getString(R.string.invoices_createInvoice_addSessions_spoiler, i), R.drawable.ic_clock)

            // Create an empty regular session for every slot the day doesn't have yet
            var session = provisionDay.sessions?.find { it.number == i }
            if (session == null) {
                // The new session is regular, numbered i, has a two-entry list of nulls and a
                // fresh UUID.
                session = DaySession(SessionType.regular.name, 0L, i, arrayListOf<String?>(null, null), null, 0L, null, UUID.randomUUID())
                if (provisionDay.sessions == null) {provisionDay.sessions = ArrayList()}
                provisionDay.sessions!!.add(session)
            }

            spoiler.addSubItem(AddSessionItem("SessionItem$i", session, childSetup, showRatesPopup, isParent))
            childItems.add(spoiler)
        }
        updateAdapter(childItems)
    }

    override fun onFooterButtonClick() {
        // Focus is cleared first so that a field still being edited loses focus before the day is
        // read. The totals are then rebuilt, after which incomplete sessions are dropped.
        currentFocus?.clearFocus()
        manageSessionsTotalTime()
        validateSessions()
        val data = Intent().putExtra("provisionDay", provisionDay)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Formats minutes as hours:minutes with unpadded hours, e.g. 135 gives 135 % 60 = 15 and
     * "2:15", 65 gives "1:05", 120 gives "2:00" and 0 gives "00:00".
     */
    private fun manageSessionsTotalTime() {
        provisionDay.sessions?.forEach { session ->
            val totalMinuts = session.minutes
            session.total =
                    if (totalMinuts == 0) "00:00"
                    else {
                        val minuts = totalMinuts % 60
                        if (minuts == 0) "${totalMinuts/60}:00" else "${totalMinuts/60}:${minuts.toString().padStart(2, '0')}"
                    }
        }
    }

    // Sessions without time or without a rate are not kept
    private fun validateSessions() {
        // Sessions are collected first and removed afterwards, because removing inside forEach
        // would throw ConcurrentModificationException.
        val deletableSessions = ArrayList<DaySession>()
        provisionDay.sessions?.forEach { session ->
            if (session.minutes == 0 || session.rateType == null) deletableSessions.add(session)
        }
        provisionDay.sessions?.removeAll(deletableSessions)
    }

    /**
     * Passed to every AddSessionItem. It builds the rate list in this order: one N/A entry with a
     * null type, hourly entries with ids 1 to 5, fixed or half/full-day entries depending on
     * childSetup.rateType, before/after-school and funded entries when those flags are true, then
     * one entry per rate session. For example, a fixed-rate child with funding on gets 1 + 5 + 1 +
     * 1 = 8 entries. All entries share one UUID and carry the session number that the click
     * handler uses. A null day falls back to monday, and a day string that names no WeekDays
     * constant makes valueOf throw.
     */
    private val showRatesPopup = { provisionSetId: String, day: String?, sessionNumber: Int, contractedSessionSetId: Long? ->
        val weekDay = WeekDays.valueOf(provisionDay.day ?: "monday")
        val uuid = UUID.randomUUID()
        weeklyRateTypes.clear()

        weeklyRateTypes.add(DayRateType(null, 0, getString(R.string.n_a), provisionSetId, day, sessionNumber, contractedSessionSetId, weekDay, uuid))

        for (i in 1..5) weeklyRateTypes.add(DayRateType(RateType.hourly.name, i.toLong(), getString(RateType.hourly.helperRes, i), provisionSetId, day, sessionNumber, contractedSessionSetId, weekDay, uuid))

        if (RateType.fixed.name == childSetup.rateType) weeklyRateTypes.add(DayRateType(RateType.fixed.name, 0, getString(RateType.fixed.helperRes), provisionSetId, day, sessionNumber, contractedSessionSetId, weekDay, uuid))
        if (RateType.half_full_day.name == childSetup.rateType) {
            weeklyRateTypes.add(DayRateType(RateType.half_day.name, 0, getString(RateType.half_day.helperRes), provisionSetId, day, sessionNumber, contractedSessionSetId, weekDay, uuid))
            weeklyRateTypes.add(DayRateType(RateType.full_day.name, 0, getString(RateType.full_day.helperRes), provisionSetId, day, sessionNumber, contractedSessionSetId, weekDay, uuid))
        }
        if (childSetup.rateBeforeAfterSchoolStatus == true) {
            weeklyRateTypes.add(DayRateType(RateType.before_school.name, 0, getString(RateType.before_school.helperRes), provisionSetId, day, sessionNumber, contractedSessionSetId, weekDay, uuid))
            weeklyRateTypes.add(DayRateType(RateType.after_school.name, 0, getString(RateType.after_school.helperRes), provisionSetId, day, sessionNumber, contractedSessionSetId, weekDay, uuid))
        }
        if (childSetup.fundedStatus == true) weeklyRateTypes.add(DayRateType(RateType.funded.name, 0, getString(RateType.funded.helperRes), provisionSetId, day, sessionNumber, contractedSessionSetId, weekDay, uuid))

        if (childSetup.rateSessionsStatus == true)
            childSetup.rateSessions.forEach { session -> weeklyRateTypes.add(DayRateType(RateType.session.name, session.id, session.name ?: getString(R.string.n_a), provisionSetId, day, sessionNumber, contractedSessionSetId, weekDay, uuid)) }

        BottomListFragment.newInstance(weeklyRateTypes, this, null, POPUP_TYPE_RATES).show(supportFragmentManager, "BottomListFragment")
    }

    /**
     * Shows the contracted sets. The choice is handled in the POPUP_TYPE_CONTRACTES_SETS branch.
     */
    val onContractedSetClicked = {
        BottomListFragment.newInstance(contractedSets, this, null, POPUP_TYPE_CONTRACTES_SETS).show(supportFragmentManager, "BottomListFragment")
    }

    override fun onListItemClicked(position: Int, popupType: Int) {
        when(popupType) {
            POPUP_TYPE_RATES -> {
                // Picking the N/A entry stores a null rate type, so validateSessions will drop
                // that session on save.
                val rateType = weeklyRateTypes[position]
                provisionDay.sessions?.find { item -> item.number == rateType.sessionNumber }?.run {
                    this.rateType = rateType.type
                    this.rateId = rateType.id
                }
                // Only the item showing the changed session number is redrawn.
                flexibleAdapter.currentItems.find { item -> item is AddSessionItem && item.daySession.number == rateType.sessionNumber }?.run {
                    flexibleAdapter.updateItem(this)
                }
            }
            POPUP_TYPE_CONTRACTES_SETS -> {
                // Despite the name, this holds the whole chosen set, not an id.
                val providedSetId = contractedSets[position]

                flexibleAdapter.currentItems.find { item -> item is ContractedSessionSetItem }?.run {
                    (this as ContractedSessionSetItem).selectedSet = providedSetId
                    flexibleAdapter.updateItem(this)
                }

                // If the set has no entry for this weekday, this is null and every session below
                // is cleared.
                val weekDayProvision = providedSetId.days.find { day -> day.day == provisionDay.day }

                // The non-null assertion relies on populateAdapter having created the list. Each
                // session copies the set's session with the same number, or is cleared when the
                // set has none.
                provisionDay.sessions!!.forEach { session ->
                    val sessionSet = weekDayProvision?.sessions?.find { sessionInSet -> sessionInSet.number == session.number }

                    if (sessionSet == null) session.clear()
                    else {
                        var rateId: Long?
                        var rateType: String?

                        if (sessionSet.rateType != null) {
                            rateType = sessionSet.rateType
                            rateId = sessionSet.rateId
                        } else {
                            // No rate in the set: pick the default one for the child's rate setup
                            if (RateType.fixed.name == childSetup.rateType) {
                                rateType = RateType.fixed.name
                                rateId = 0
                            } else if (RateType.half_full_day.name == childSetup.rateType) {
                                // Chooses by length; for example, if getMinutes returns 300, a
                                // 240-minute session becomes half_day and a 360-minute one becomes
                                // full_day.
                                val upTo = TimeHelper.getMinutes(childSetup.rateHalfFullDayUpToOpen)
                                rateType = if (sessionSet.minutes <= upTo) RateType.half_day.name else RateType.full_day.name
                                rateId = 0
                            } else if (childSetup.rateBeforeAfterSchoolStatus == true) {
                                rateType = RateType.before_school.name
                                rateId = 0
                            } else {
                                rateType = RateType.hourly.name
                                // Id 1 matches the first hourly entry built in showRatesPopup.
                                rateId = 1
                            }
                        }

                        session.type = sessionSet.type
                        session.setId = sessionSet.setId
                        // A new two-entry list is built instead of sharing the set's list; the
                        // set's timeRange needs at least two entries or this throws
                        // IndexOutOfBoundsException.
                        session.timeRange = arrayListOf(sessionSet.timeRange[0], sessionSet.timeRange[1])
                        session.total = sessionSet.total
                        session.rateType = rateType
                        session.rateId = rateId
                    }
                }

                // Every session item is refreshed, since any session may have been filled or
                // cleared.
                flexibleAdapter.currentItems.filterIsInstance<AddSessionItem>().forEach { addSessionItem ->
                    flexibleAdapter.updateItem(addSessionItem)
                }
            }
        }
    }
}
