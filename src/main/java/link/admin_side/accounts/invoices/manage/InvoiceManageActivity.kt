/*
 * Holds the server answer in invoiceData and edits it in place: session and meal days come back
 * from AddSessionsActivity and AddMealsActivity, charges and credits come from the voucher dialog,
 * and a contracted session set can rebuild every provision day of the period. After each edit,
 * recalculateInvoice recomputes the invoice's sums from invoiceData and refreshes the rows that
 * show them, usually followed by a full rebuild of the list. Saving takes two steps: the number is
 * checked with the presenter, then onNumberAvailable sends the invoice with the edited days,
 * charges and credits, and onSuccess finishes with RESULT_OK.
 */
package link.admin_side.accounts.invoices.manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.math.BigDecimal
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.TreeMap
import java.util.UUID

import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.expenses.data.PhotoAddedModel
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.DaySession
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.accounts.invoices.additionalOverviw.models.InvoicingHeader
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceInfo
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.manage.add_meals.AddMealsActivity
import link.admin_side.accounts.invoices.manage.add_sessions.AddSessionsActivity
import link.admin_side.accounts.invoices.manage.data.InvoiceToSave
import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.admin_side.accounts.invoices.manage.data.InvoicingData
import link.admin_side.accounts.invoices.manage.data.MealDay
import link.admin_side.accounts.invoices.manage.data.MealPrice
import link.admin_side.accounts.invoices.manage.data.ProvisionDay
import link.admin_side.accounts.invoices.manage.models.CompleteInvoiceItem
import link.admin_side.accounts.invoices.manage.models.HourlyRateCalculationItem
import link.admin_side.accounts.invoices.manage.models.HourlyRateCalendarItem
import link.admin_side.accounts.invoices.manage.models.InvoiceInfoItem
import link.admin_side.accounts.invoices.manage.models.MealsCalendarItem
import link.admin_side.accounts.invoices.manage.models.PaymentOptionsItem
import link.admin_side.accounts.invoices.manage.models.RecalculationItem
import link.admin_side.accounts.invoices.manage.models.SingleButtonItem
import link.admin_side.accounts.invoices.manage.models.SingleExpensesItem
import link.admin_side.accounts.invoices.manage.models.SingleMealItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.InvoiceCalendarListener
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetVoucherInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseSaveFooter
import link.general.utils.DateTimeFormatter
import link.general.utils.TimeHelper
import link.general.utils.showSuccessSave

import moxy.presenter.InjectPresenter

/**
 * Creates or edits one invoice of a child: the sessions of each day, the meals, the additional
 * charges and credits, its number and dates, and its completion and payment. Extras: "id" (the
 * invoice, absent for a new one), "childId", "invoiceType" and "invoiceInfo" (its period and week).
 * RESULT_OK once saved.
 */
class InvoiceManageActivity : BaseOverviewActivity(), InvoiceManageContract,
    BottomSheetClickListener, InvoiceCalendarListener,
    BottomSheetVoucherInputDialog.VoucherDialogListener,
    DialogItemClickListener<AdditionalExpensesItem> {

    /**
     * The symbol of the configured ISO currency, or an empty string when none is set; every amount
     * on the screen is prefixed with it.
     */
    private lateinit var currency: String

    @InjectPresenter
    lateinit var managePresenter: InvoiceManagePresenter

    /**
     * Null for a new invoice; it decides both the toolbar title and which presenter call getData
     * makes.
     */
    private var invoiceId: Long? = null
    private var childId: Long = 0L
    private var invoiceInfo: InvoiceInfo? = null

    /**
     * The working copy that every edit changes and that onNumberAvailable saves; until it arrives,
     * the list is empty and most actions do nothing.
     */
    private var invoiceData: InvoicesManageResponse? = null
    /**
     * The same object as invoiceData.invoice, so the sums written by recalculateInvoice are
     * visible through either field.
     */
    private var invoice: Invoice? = null
    private var child: BaseChild<BaseRoomResponse<BaseRoom>>? = null

    /**
     * Today until invoiceInfo or the loaded invoice's dateRange replaces it; it bounds the days
     * rebuilt in onListItemClicked.
     */
    var periodStart: Date = Calendar.getInstance().time
    var periodEnd: Date = Calendar.getInstance().time
    /**
     * Set by manageToolbar and used as the format argument of the invoice spoiler title.
     */
    var periodTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currency = if (TotalApp.CURRENCY.isNullOrBlank()) "" else Currency.getInstance(TotalApp.CURRENCY).symbol
        // An absent "id" extra gives null here, which marks a new invoice.
        invoiceId = intent.getSerializableExtra("id") as Long?
        childId = intent.getLongExtra("childId", 0L)
        invoiceInfo = intent.getSerializableExtra("invoiceInfo") as InvoiceInfo?
        invoiceInfo?.periodStart?.let { periodStart = it }
        invoiceInfo?.periodEnd?.let { periodEnd = it }

        toolbar.setText(if (invoiceId != null) R.string.invoices_editInvoice_toolbar else R.string.invoices_createInvoice_toolbar)
        setListHeader(InvoicingHeader(this, this, calendar, null, false))
        initAdapter()
        getData()
    }

    private fun getData() {
        val id = invoiceId
        if (id != null) {
            // An existing invoice is fetched by id together with the week number from invoiceInfo,
            // which is null when there is no invoiceInfo.
            managePresenter.getInvoiceById(id, invoiceInfo?.weekNumber)
        } else {
            // A new invoice is asked for by child and the start day of its period.
            managePresenter.getNewInvoice(childId, DateTimeFormatter.getYearMonthDayString(periodStart))
        }
    }

    /**
     * With null data nothing is replaced, and the list is rebuilt from the state already held.
     */
    override fun showInvoiceResult(data: InvoicesManageResponse?) {
        if (data != null) {
            child = data.child
            child?.roomTitle = (data.child?.relationships?.room as BaseRoom?)?.title
            getListHeader()?.let { header ->
                (header as InvoicingHeader).child = child
                flexibleAdapter.updateItem(header)
            }

            invoiceData = data
            invoice = data.invoice
            // The invoice's own dates override those from invoiceInfo; index 0 is the start and 1
            // is the end.
            data.invoice?.dateRange?.let { datesRange ->
                periodStart = DateTimeFormatter.getDate(datesRange[0])
                periodEnd = DateTimeFormatter.getDate(datesRange[1])
            }
            // Order matters: periodTitle must be set before the list uses it, and the sums must be
            // recalculated before the rows are built.
            manageToolbar()
            recalculateInvoice()
            manageFooter()
        }
        updateAdapter(createFlexibleList())
    }

    private fun manageToolbar() {
        invoice?.let { invoice ->
            periodTitle = when (invoice.type) {
                InvoiceType.monthly.name -> DateTimeFormatter.getMonthFullYearFormatted(periodStart)
                InvoiceType.weekly.name -> DateTimeFormatter.dayMonthShort.format(periodStart) + " - " +
                        DateTimeFormatter.dayMonthShort.format(periodEnd)
                InvoiceType.termly.name -> DateTimeFormatter.getDateConverted(periodStart.time) + " - " +
                        DateTimeFormatter.getDateConverted(periodEnd.time)
                else -> ""
            }
        }
    }

    /**
     * Old footers are removed first, so repeated calls never stack several Save buttons.
     */
    override fun manageFooter() {
        flexibleAdapter.removeAllScrollableFooters()
        if (invoice != null) {
            flexibleAdapter.addScrollableFooter(BaseSaveFooter(getString(R.string.btn_save), this, false))
        }
    }

    /**
     * Returns an empty list until both invoiceData and its invoice are present.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        return ArrayList<AbstractFlexibleItem<*>>().apply {
            invoiceData?.let { response ->
                invoice?.let { invoice ->

                    add(RecalculationItem("RecalculationItem", onRecalculateClick, onUpdateClick))

                    add(BaseExpandableSpoilerItem(
                        "HourlyRateSpoiler",
                        getString(R.string.invoices_createInvoice_spoiler_rateCalculation),
                        R.drawable.ic_register
                    ).apply {
                        addSubItem(HourlyRateCalculationItem("HourlyRateItem", response, currency, onContractedHoursClicked))
                        addSubItem(
                            HourlyRateCalendarItem(
                                "HourlyRateCalendarItem", this@InvoiceManageActivity, response, invoice,
                                hourlyRateCalendarListener, this@InvoiceManageActivity
                            )
                        )
                    })

                    add(BaseExpandableSpoilerItem(
                        "MealInfoSpoiler",
                        getString(R.string.invoices_createInvoice_spoiler_mealInfo),
                        R.drawable.ic_foodmenu
                    ).apply {
                        // One price row per MealType, each reading all meal days and prices.
                        MealType.values().forEach { mealType ->
                            addSubItem(
                                SingleMealItem(
                                    "MealsItem_${mealType.apiKey}", response.mealDays, response.mealPrices,
                                    mealType, currency, showMealPriceDialog
                                )
                            )
                        }
                        addSubItem(
                            MealsCalendarItem(
                                "MealsInfoItem", this@InvoiceManageActivity, response, invoice,
                                mealsInfoCalendarListener, this@InvoiceManageActivity
                            )
                        )
                    })

                    val formatStart = DateTimeFormatter.getDateConverted(periodStart.time)
                    val formatEnd = DateTimeFormatter.getDateConverted(periodEnd.time)
                    // The spoiler title string is formatted with periodTitle, such as the month
                    // name of a monthly invoice.
                    add(
                        createExpandableItem(
                            "MonthInvoiceSpoiler",
                            R.string.invoices_createInvoice_spoiler_invoiceMonth_android,
                            R.drawable.ic_invoicing,
                            InvoiceInfoItem(
                                "MonthInfoItem", response, invoice, formatStart, formatEnd, currency,
                                child?.firstName ?: ""
                            ),
                            periodTitle
                        )
                    )

                    add(BaseExpandableSpoilerItem(
                        "SectionCharges",
                        getString(R.string.invoices_createInvoice_spoiler_additionalCharges),
                        R.drawable.ic_additional_expenses
                    ).apply {
                        // A placeholder row keeps the section from being empty when there are no
                        // charges.
                        if (response.additionalCharges.isNullOrEmpty()) {
                            // Sub-item ids are prefixed with the spoiler's id, so charge and
                            // credit rows with the same index keep distinct ids.
                            addSubItem(BaseEmptyItem("${id}_AdditionalChargeItem_0", getString(R.string.empty_list_no_records_common), true))
                        } else {
                            response.additionalCharges!!.forEachIndexed { index, item ->
                                addSubItem(createAdditionalItem("${id}_AdditionalChargeItem_$index", invoice, item, true))
                            }
                        }
                        // The button's flag (true for charges, false for credits) is passed to
                        // onAddExpensesClicked.
                        addSubItem(SingleButtonItem("${id}_AddCharge", getString(R.string.invoices_createInvoice_button_addCharge), true, onAddExpensesClicked))
                    })

                    add(BaseExpandableSpoilerItem(
                        "SectionCredits",
                        getString(R.string.invoices_createInvoice_spoiler_invoiceCredits),
                        R.drawable.ic_additional_expenses
                    ).apply {
                        if (response.credits.isNullOrEmpty()) {
                            addSubItem(BaseEmptyItem("${id}_InvoiceCreditsItem_0", getString(R.string.empty_list_no_records_common), true))
                        } else {
                            response.credits!!.forEachIndexed { index, item ->
                                addSubItem(createAdditionalItem("${id}_InvoiceCreditsItem_$index", invoice, item, false))
                            }
                        }
                        addSubItem(SingleButtonItem("${id}_AddCredit", getString(R.string.invoices_createInvoice_button_addCredit), false, onAddExpensesClicked))
                    })

                    // Payment options need the child setup, so without one the row is left out.
                    response.setup?.let { setup ->
                        add(PaymentOptionsItem("PaymentOptionsItem", setup, invoice, currency))
                    }

                    add(
                        createExpandableItem(
                            "CompleteInvoiceSpoiler",
                            R.string.invoices_createInvoice_spoiler_completeInvoice,
                            R.drawable.ic_invoicing,
                            CompleteInvoiceItem("CompleteInvoiceItem_0", invoice)
                        )
                    )
                }
            }
        }
    }

    /**
     * Without formatArg, the plain string is used with no formatting.
     */
    private fun createExpandableItem(
        id: String, @StringRes text: Int, @DrawableRes icon: Int,
        subItem: AbstractFlexibleItem<*>?, formatArg: String? = null
    ): BaseExpandableSpoilerItem {
        return BaseExpandableSpoilerItem(
            id,
            if (formatArg != null) getString(text, formatArg) else getString(text),
            icon
        ).apply {
            subItem?.let { addSubItem(it) }
        }
    }

    private fun createAdditionalItem(
        id: String, invoice: Invoice?, expensesItem: AdditionalExpensesItem, isCharges: Boolean
    ): SingleExpensesItem {
        return SingleExpensesItem(
            id, invoice, expensesItem, isCharges, currency,
            onExpensesEditBtnClick, onDelBtnClick, onExpensesMenuBtnClicked
        )
    }

    /**
     * An item not found among the charges by uuid is treated as a credit.
     */
    private fun isCharge(item: AdditionalExpensesItem): Boolean =
        invoiceData?.additionalCharges?.any { it.uuid == item.uuid } == true

    private val onRecalculateClick: () -> Unit = {
        recalculateInvoice()
        updateAdapter(createFlexibleList())
    }

    private val onUpdateClick: () -> Unit = {
        getData()
    }

    /**
     * The chosen set comes back in onListItemClicked.
     */
    private val onContractedHoursClicked: () -> Unit = {
        invoiceData?.contractedSessionsSets?.let { sets ->
            BottomListFragment.newInstance(sets, this, null, POPUP_TYPE_CONTRACTED_SETS)
                .show(supportFragmentManager, "BottomListFragment")
        }
    }

    /**
     * Every field is null, including the uuid, so onAdditionalItemReady sees a new item and
     * appends it.
     */
    private val onAddExpensesClicked: (Boolean) -> Unit = { isCharges ->
        BottomSheetVoucherInputDialog.newInstance(
            null, null, null, null, isCharges, currency, this,
            if (isCharges) R.drawable.ic_additional_charges else R.drawable.ic_voucher
        ).show(supportFragmentManager, "BottomSheetVoucherInputDialog")
    }

    /**
     * The uuid is passed so that onAdditionalItemReady can find the item and update it in place.
     */
    private val onExpensesEditBtnClick: (AdditionalExpensesItem, CardInfo) -> Unit = { item, _ ->
        val isCharges = isCharge(item)
        BottomSheetVoucherInputDialog.newInstance(
            item.name, item.type, item.amount, item.uuid, isCharges, currency, this,
            if (isCharges) R.drawable.ic_additional_charges else R.drawable.ic_voucher
        ).show(supportFragmentManager, "BottomSheetVoucherInputDialog")
    }

    /**
     * The item is removed from both lists by uuid, whichever one holds it, and the sums are
     * recalculated.
     */
    private val onDelBtnClick: (AdditionalExpensesItem, CardInfo) -> Unit = { item, _ ->
        invoiceData?.let { data ->
            data.additionalCharges = data.additionalCharges?.filter { it.uuid != item.uuid }
            data.credits = data.credits?.filter { it.uuid != item.uuid }
        }
        recalculateInvoice()
        updateAdapter(createFlexibleList())
    }

    private val onExpensesMenuBtnClicked: (AdditionalExpensesItem, CardInfo) -> Unit = { item, cardInfo ->
        BottomSheetFragment.newInstance(
            arrayListOf(BottomSheetDialogItem.edit, BottomSheetDialogItem.delete), this, item, cardInfo
        ).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item: AdditionalExpensesItem?, cardInfo: CardInfo?, position: Int) {
        // Both the item and its card must be present, since the edit and delete lambdas take both.
        if (item == null || cardInfo == null) return
        when (id) {
            BottomSheetDialogItem.edit.id -> onExpensesEditBtnClick(item, cardInfo)
            BottomSheetDialogItem.delete.id -> onDelBtnClick(item, cardInfo)
        }
    }

    override fun onAdditionalItemReady(
        name: String?, type: String?, amount: Float?, uuid: UUID?, isCharges: Boolean,
        date: String?, uploadedPhotos: ArrayList<PhotoAddedModel>?
    ) {
        invoiceData?.let { data ->
            val items = ArrayList<AdditionalExpensesItem>(if (isCharges) data.additionalCharges.orEmpty() else data.credits.orEmpty())
            // A null uuid never matches, so a new item is always appended.
            val found = items.firstOrNull { uuid != null && it.uuid == uuid }
            if (found != null) {
                found.name = name
                found.type = type
                found.amount = amount
            } else {
                items.add(AdditionalExpensesItem(name = name, amount = amount, type = type))
            }
            if (isCharges) data.additionalCharges = items else data.credits = items
        }
        recalculateInvoice()
        updateAdapter(createFlexibleList())
    }

    /**
     * Builds a plain BaseChild from the loaded child for the child screens' extras; with no child
     * loaded, an empty BaseChild is sent.
     */
    private fun childForExtras(): BaseChild<Any> = BaseChild<Any>().apply {
        this@InvoiceManageActivity.child?.let { child ->
            id = child.id
            firstName = child.firstName
            lastName = child.lastName
            image = child.image
            birth = child.birth
            roomTitle = (child.relationships?.room as? BaseRoom)?.title
            relationships = child.relationships?.room
        }
    }

    /**
     * invoiceData must already be loaded, or the !! throws; a date with no provision day gets a
     * new empty one named with its lowercase English day name, such as "monday".
     */
    private val hourlyRateCalendarListener = { calendarDate: Date ->
        val calendarDateFormatted = DateTimeFormatter.getYearMonthDayString(calendarDate)
        val provisionDay = invoiceData!!.provisionDays?.firstOrNull { calendarDateFormatted == it.date }
            ?: ProvisionDay(
                date = calendarDateFormatted,
                day = Calendar.getInstance().apply {
                    // The day name is taken from the formatted date, parsed back to millis, so it
                    // matches the date string stored in the day.
                    timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(calendarDateFormatted)
                }.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.UK)
                    ?.toLowerCase(java.util.Locale.ROOT),
                closureDateId = null,
                sessions = arrayListOf()
            )
        val intent = Intent(this, AddSessionsActivity::class.java)
        intent.putExtra(EXTRAS_KEY_IS_PARENT, false)
        intent.putExtra(EXTRAS_KEY_PROVISION_DAY, provisionDay as Serializable)
        intent.putExtra(EXTRAS_KEY_CONTRACTED_SET, invoiceData!!.contractedSessionsSets as Serializable?)
        intent.putExtra("child", childForExtras() as Serializable)
        intent.putExtra(DATE_EXTRA, calendarDate as Serializable)
        intent.putExtra(EXTRAS_KEY_CHILD_SETUP, invoiceData?.setup as ChildSetup?)
        startActivityForResult(intent, ADD_SESSION_CODE)
    }

    /**
     * Does nothing until invoiceData is loaded; a date with no meal day gets a new one with no
     * meals.
     */
    private val mealsInfoCalendarListener: (Date) -> Unit = { calendarDate: Date ->
        invoiceData?.let { invoiceData ->
            val dateFormatted = DateTimeFormatter.getYearMonthDayString(calendarDate)
            val mealDay = invoiceData.mealDays?.firstOrNull { dateFormatted == it.date }
                ?: MealDay(
                    dateFormatted,
                    Calendar.getInstance().apply { time = calendarDate }
                        .getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.UK)
                        ?.toLowerCase(java.util.Locale.ROOT),
                    arrayListOf()
                )
            val intent = Intent(this, AddMealsActivity::class.java)
            intent.putExtra("child", childForExtras() as Serializable)
            intent.putExtra(AddMealsActivity.EXTRAS_KEY_MEAL_DAY, mealDay)
            intent.putExtra(DATE_EXTRA, calendarDate as Serializable)
            startActivityForResult(intent, ADD_MEAL_CODE)
        }
    }

    /**
     * Appends a row with the meal's name and price, e.g. currency "£" and 2.5 give "£2.50", and
     * opens the sheet with no actions, only to show the card's pairs.
     */
    private val showMealPriceDialog = { mealType: MealType, value: Float, cardInfo: CardInfo ->
        cardInfo.pairs = (cardInfo.pairs + TitleValuePair(mealType.stringRes, String.format("%s%.2f", currency, value))).toMutableList()
        BottomSheetFragment.newInstance(ArrayList(), this, null, cardInfo)
            .show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or one with no data leaves everything as it was.
        if (resultCode != Activity.RESULT_OK || data == null) return
        invoiceData?.let { invoiceData ->
            when (requestCode) {
                ADD_SESSION_CODE -> (data.getSerializableExtra(EXTRAS_KEY_PROVISION_DAY) as ProvisionDay?)?.let { day ->
                    val days = ArrayList(invoiceData.provisionDays.orEmpty().filter { it.date != day.date })
                    if (!day.sessions.isNullOrEmpty()) days.add(day)
                    // Days are kept sorted by their date strings.
                    days.sortBy { it.date }
                    invoiceData.provisionDays = days
                }
                ADD_MEAL_CODE -> (data.getSerializableExtra(AddMealsActivity.EXTRAS_KEY_MEAL_DAY) as MealDay?)?.let { day ->
                    val days = ArrayList(invoiceData.mealDays.orEmpty().filter { it.date != day.date })
                    // Unlike provision days, a returned meal day is kept even if it holds no
                    // meals.
                    days.add(day)
                    days.sortBy { it.date }
                    invoiceData.mealDays = days
                }
            }
            recalculateInvoice()
            updateAdapter(createFlexibleList())
        }
    }

    // Rebuilds the provision days of the period from the chosen contracted session set.
    override fun onListItemClicked(position: Int, popupType: Int) {
        // popupType is not checked; position indexes contractedSessionsSets, and an index with no
        // set leaves the data unchanged.
        invoiceData?.let { invoiceData ->
            invoiceData.contractedSessionsSets?.get(position)?.let { set ->
                invoiceData.sessionSetId = set.id ?: 0
                invoiceData.provisionDays = arrayListOf()
                val days = arrayListOf<ProvisionDay>()
                val start = Calendar.getInstance()
                start.time = periodStart
                val end = Calendar.getInstance()
                end.time = periodEnd
                // One day is added to the end so that the loop includes periodEnd: for 1 to 31
                // March, it runs 31 times.
                end.add(Calendar.DAY_OF_MONTH, 1)

                while (start.before(end)) {
                    val dayName = start.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.UK)
                        ?.toLowerCase(java.util.Locale.ROOT)
                    val dateString = DateTimeFormatter.getYearMonthDayString(start.time)
                    // A date listed among the closure dates keeps that closure's id, which later
                    // makes sessions use the closed-day rate.
                    val closureDateId = invoiceData.closureDates.firstOrNull { it.date == dateString }?.id?.toLong()
                    val sessions = arrayListOf<DaySession>()
                    // Only the first entry of the set for that weekday that has sessions is used;
                    // weekdays without one produce no provision day.
                    set.days.firstOrNull { it.day == dayName && !it.sessions.isNullOrEmpty() }?.let { day ->
                        day.sessions!!.forEach { session ->
                            val rateType: String
                            val rateId: Long?
                            if (session.rateType != null) {
                                rateType = session.rateType as String
                                rateId = session.rateId
                            } else {
                                when {
                                    RateType.fixed.name == invoiceData.setup?.rateType -> {
                                        rateType = RateType.fixed.name
                                        rateId = 0L
                                    }
                                    RateType.half_full_day.name == invoiceData.setup?.rateType -> {
                                        val limitTime = TimeHelper.getMinutes(invoiceData.setup!!.rateHalfFullDayUpToOpen)
                                        // Longer than the limit means full_day: with a limit of
                                        // 300 minutes, 360 gives full_day and exactly 300 gives
                                        // half_day.
                                        rateType = if (session.minutes > limitTime) RateType.full_day.name else RateType.half_day.name
                                        rateId = 0L
                                    }
                                    invoiceData.setup?.rateBeforeAfterSchoolStatus == true -> {
                                        rateType = RateType.before_school.name
                                        rateId = 0L
                                    }
                                    else -> {
                                        rateType = RateType.hourly.name
                                        // Hourly is the only fallback with rateId 1; every other
                                        // fallback uses 0.
                                        rateId = 1L
                                    }
                                }
                            }
                            sessions.add(
                                DaySession(
                                    type = set.type,
                                    setId = set.id,
                                    number = session.number,
                                    timeRange = arrayListOf<String?>(session.timeRange[0] as String, session.timeRange[1] as String),
                                    rateType = rateType,
                                    rateId = rateId,
                                    total = session.total,
                                    uuid = UUID.randomUUID()
                                )
                            )
                        }
                        // ProvisionDay is built from the date, day name, closure id and sessions,
                        // in that order.
                        days.add(ProvisionDay(dateString, dayName, closureDateId, sessions))
                    }
                    start.add(Calendar.DAY_OF_MONTH, 1)
                }
                invoiceData.provisionDays = days
            }
            recalculateInvoice()
            // Only the two hourly-rate rows are refreshed, not the whole list.
            flexibleAdapter.currentItems
                .filter { it is HourlyRateCalculationItem || it is HourlyRateCalendarItem }
                .forEach { flexibleAdapter.updateItem(it) }
        }
    }

    /**
     * Stores the newly shown month in the matching calendar row, so it stays on that month when
     * the row is rebound.
     */
    override fun onVisiblePeriodChanged(customCalendarView: CalendarWidget?, date: Date?) {
        if (date == null) return
        if (customCalendarView?.id == R.id.hourly_rates_calendar) {
            flexibleAdapter.currentItems.firstOrNull { it is HourlyRateCalendarItem }?.let { item ->
                (item as HourlyRateCalendarItem).calendar.time = date
                flexibleAdapter.updateItem(item)
            }
        } else if (customCalendarView?.id == R.id.meals_info_calendar) {
            flexibleAdapter.currentItems.firstOrNull { it is MealsCalendarItem }?.let { item ->
                (item as MealsCalendarItem).calendar.time = date
                flexibleAdapter.updateItem(item)
            }
        }
    }

    /**
     * Does nothing until both invoiceData and its invoice exist; every sum is recomputed from
     * scratch, never adjusted.
     */
    private fun recalculateInvoice() {
        invoiceData?.let { invoiceData ->
            invoiceData.invoice?.let { invoice ->
                invoice.provisionSum = countProvisionTotal()
                // Vouchers and monthly additional charges come from the child setup, not from this
                // invoice's own charges and credits.
                invoice.vouchersSum = invoiceData.setup?.vouchers?.fold(0f) { sum, item -> sum + (item.amount ?: 0f) } ?: 0f
                invoice.additionalMonthChargesSum = invoiceData.setup?.additionalCharges?.fold(0f) { sum, item -> sum + (item.amount ?: 0f) } ?: 0f

                val mealsInfoMap = mapMeals()
                var mealsSum = 0f
                // Each price is multiplied by its count and rounded before adding: 3 meals at 1.50
                // and 2 at 2.00 give 4.50 + 4.00 = 8.50.
                MealType.values().forEach { type ->
                    mealsInfoMap[type.name]?.let { priceMap ->
                        priceMap.forEach { (price, occurrence) ->
                            mealsSum += roundValue(price * occurrence)
                        }
                    }
                }
                invoice.mealsSum = mealsSum
                invoice.additionalChargesSum = invoiceData.additionalCharges?.fold(0f) { sum, item -> sum + (item.amount ?: 0f) } ?: 0f
                invoice.creditsSum = invoiceData.credits?.fold(0f) { sum, item -> sum + (item.amount ?: 0f) } ?: 0f

                // For example, provision 200 + meals 8.50 + monthly charges 10 + charges 5 −
                // credits 20 − vouchers 50 = 153.50; all six parts were just set, so the !! cannot
                // fail.
                invoice.sum = invoice.provisionSum!! + invoice.mealsSum!! + invoice.additionalMonthChargesSum!! +
                        invoice.additionalChargesSum!! - invoice.creditsSum!! - invoice.vouchersSum!!
                Log.d("Invoice Info", "Provision ************************** ${invoice.sum}")

                // Only the rows that display sums are refreshed.
                flexibleAdapter.currentItems
                    .filter { it is SingleMealItem || it is InvoiceInfoItem || it is MealsCalendarItem || it is PaymentOptionsItem }
                    .forEach { flexibleAdapter.updateItem(it) }
            }
        }
    }

    /**
     * With no setup the total is 0. Sessions with a null rate type are never counted.
     */
    private fun countProvisionTotal(): Float {
        var provision = 0f
        invoiceData?.let { invoiceData ->
            invoiceData.setup?.let { setup ->
                if (RateType.fixed.name == setup.rateType) {
                    provision += setup.rateFixed ?: 0f
                    invoiceData.provisionDays?.forEach { day ->
                        val isClosed = day.closureDateId != null
                        day.sessions?.forEach { session ->
                            if (session.rateType != null && RateType.fixed.name != session.rateType)
                                provision += getSumForSession(isClosed, session)
                        }
                    }
                } else {
                    invoiceData.provisionDays?.forEach { day ->
                        val isClosed = day.closureDateId != null
                        day.sessions?.forEach { session ->
                            if (session.rateType != null)
                                provision += getSumForSession(isClosed, session)
                        }
                    }
                }
            }
        }
        return roundValue(provision)
    }

    /**
     * invoiceData must be loaded. A session with no positive minutes, or an invoice without a
     * setup, costs 0.
     */
    fun getSumForSession(isClosedDay: Boolean, session: DaySession): Float {
        if (session.minutes > 0 && invoiceData!!.setup != null) {
            // The rate is chosen by closed day, rate type and rate id; a session's rateType must
            // not be null here.
            val rate = invoiceData!!.setup!!.getRateByTypeAndClosed(isClosedDay, session.rateType!!, session.rateId)
            return if (RateType.hourly.name == session.rateType) {
                // Hourly rates are charged per minute: 6.00 an hour for 90 minutes gives 0.10 × 90
                // = 9.00; any other type is a flat rate per session.
                roundValue((rate / 60) * session.minutes)
            } else rate
        } else return 0f
    }

    /**
     * Counts the active, priced meals per type and price; invoiceData must be loaded.
     */
    fun mapMeals(): HashMap<String, TreeMap<Float, Int>> {
        val meals = mutableListOf<MealPrice>()
        invoiceData!!.mealDays?.forEach {
            meals.addAll(it.meals.filter { it.active == true && it.value != null })
        }
        val mealsMap = HashMap<String, TreeMap<Float, Int>>()
        // Every MealType gets an empty map, so types with no meals still appear.
        MealType.values().forEach { mealsMap[it.name] = TreeMap() }
        meals.forEach {
            // A meal whose type is not a MealType name has no map, and the !! throws.
            mealsMap[it.type]!![it.value!!] = (mealsMap[it.type]!![it.value!!] ?: 0) + 1
        }
        return mealsMap
    }

    fun roundValue(value: Float): Float {
        // Going through the Float's text rounds the number as printed; HALF_DOWN turns 2.345 into
        // 2.34 and 2.346 into 2.35.
        return BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_DOWN).toFloat()
    }

    /**
     * Saving first asks the server whether the invoice number is free; the invoice is saved once it
     * is (onNumberAvailable).
     */
    override fun onFooterButtonClick() {
        // A missing number is checked as an empty string; the invoice id and week number let the
        // check ignore this invoice itself.
        invoice?.let { invoice ->
            managePresenter.isInvoiceNumberAvailable(invoice.invoiceNumber ?: "", invoice.id, invoice.weekNumber)
        }
    }

    override fun onNumberAvailable(number: String) {
        // Marks the number as valid so the info row clears any earlier error.
        flexibleAdapter.currentItems.filterIsInstance<InvoiceInfoItem>().forEach {
            it.isInvoiceNumberValid = true
            flexibleAdapter.updateItem(it)
        }
        val data = invoiceData ?: return
        val invoice = invoice ?: return
        managePresenter.saveInvoice(
            InvoicingData(
                invoice = InvoiceToSave(
                    id = invoice.id,
                    childId = invoice.childId ?: childId,
                    type = invoice.type,
                    date = invoice.date,
                    status = invoice.status,
                    complete = invoice.complete,
                    invoiceNumber = number,
                    dueNote = invoice.dueNote,
                    invoiceNote = invoice.invoiceNote,
                    invoiceDate = invoice.invoiceDate ?: DateTimeFormatter.getYearMonthDayString(Calendar.getInstance().time),
                    datePaid = invoice.datePaid
                ),
                provisionDays = data.provisionDays,
                mealDays = data.mealDays,
                additionalCharges = data.additionalCharges,
                credits = data.credits,
                sendEmail = invoice.sendEmail == true
            )
        )
    }

    override fun onNumberExists(errorMsg: String) {
        // The number is marked invalid and nothing is saved.
        flexibleAdapter.currentItems.filterIsInstance<InvoiceInfoItem>().forEach {
            it.isInvoiceNumberValid = false
            flexibleAdapter.updateItem(it)
        }
        showError(errorMsg)
    }

    override fun onSuccess() {
        showSuccessSave(this)
        // The overview screen reloads its year on this result.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun isSearchEnabled(): Boolean = false

    companion object {
        /**
         * Shared with InvoicingMonthlyOverviewActivity, which launches this screen with it.
         */
        const val INVOICE_MANAGE_REQUEST_CODE = 345

        const val EXTRAS_KEY_IS_PARENT = "isParent"
        const val EXTRAS_KEY_PROVISION_DAY = "provisionDay"
        const val EXTRAS_KEY_CONTRACTED_SET = "contractedSessionSet"
        const val EXTRAS_KEY_CHILD_SETUP = "childSetup"
        const val DATE_EXTRA = "date"
        /**
         * Request codes for the meal and session screens; onActivityResult tells the two results
         * apart by them.
         */
        const val ADD_MEAL_CODE = 234
        const val ADD_SESSION_CODE = 235
        /**
         * Passed to BottomListFragment for the contracted-set list.
         */
        const val POPUP_TYPE_CONTRACTED_SETS = 1
    }
}
