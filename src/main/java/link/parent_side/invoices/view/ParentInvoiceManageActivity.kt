/*
 * Shows a parent one invoice for their child and lets them confirm payment. onCreate takes the
 * invoice id and week number from a push payload or the intent extras and asks the presenter for
 * the data. The presenter answers through showInvoiceResult, which stores the response, works out
 * the billing period and title, recomputes the totals and builds the expandable list. invoiceData
 * and invoice point into the same response, which recalculateInvoice and onListItemClicked change
 * in place before asking the adapter to rebind the affected items. The footer button asks the
 * presenter to mark the invoice pending, and showUpdateStatusResult then closes the screen with
 * RESULT_OK.
 */
package link.parent_side.invoices.view

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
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

import link.babysdays.R
import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.DaySession
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.accounts.invoices.additionalOverviw.models.InvoicingHeader
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.manage.add_sessions.AddSessionsActivity
import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.admin_side.accounts.invoices.manage.data.MealPrice
import link.admin_side.accounts.invoices.manage.data.ProvisionDay
import link.admin_side.accounts.invoices.manage.models.HourlyRateCalculationItem
import link.admin_side.accounts.invoices.manage.models.HourlyRateCalendarItem
import link.admin_side.accounts.invoices.manage.models.InvoiceInfoItem
import link.admin_side.accounts.invoices.manage.models.MealsCalendarItem
import link.admin_side.accounts.invoices.manage.models.PaymentOptionsItem
import link.admin_side.accounts.invoices.manage.models.SingleExpensesItem
import link.admin_side.accounts.invoices.manage.models.SingleMealItem
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.InvoiceCalendarListener
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter
import link.general.utils.TimeHelper
import link.general.utils.showSuccessSave
import link.parent_side.invoices.view.models.InvoiceStatusItem

import moxy.presenter.InjectPresenter

class ParentInvoiceManageActivity : BaseOverviewActivity(), ParentInvoiceManageContract,
    BottomSheetClickListener, SwipeCardButtonsListener<Any>, InvoiceCalendarListener,
    DialogItemClickListener<AdditionalExpensesItem> {

    /**
     * Currency symbol put in front of every amount, or an empty string when no currency is
     * configured; it must be set before createFlexibleList runs because the list items receive it
     * when they are built.
     */
    private lateinit var currency: String

    /**
     * Assigned by ParentInvoiceManageActivity$$PresentersBinder, which creates a new
     * ParentInvoiceManagePresenter for this field.
     */
    @InjectPresenter
    lateinit var managePresenter: ParentInvoiceManagePresenter

    /**
     * Sent to the presenter together with weekNumber; stays 0 when neither the push payload nor
     * the intent carries an id.
     */
    private var invoiceId: Long = 0L
    var weekNumber: Int = 0

    /**
     * The full server response; null until showInvoiceResult receives non-null data, and while it
     * is null createFlexibleList returns an empty list.
     */
    private var invoiceData: InvoicesManageResponse? = null
    private var invoice: Invoice? = null
    private var child: BaseChild<BaseRoomResponse<BaseRoom>>? = null

    /**
     * Set with InvoiceType.valueOf, which throws IllegalArgumentException when setup.type matches
     * no constant.
     */
    private var invoiceType: InvoiceType = InvoiceType.undefined
    /**
     * Both default to the current time and are replaced by dateRange[0] and dateRange[1] once the
     * invoice loads; they drive the title, the info item and the day loop in onListItemClicked.
     */
    var periodStart = Calendar.getInstance().time
    var periodEnd = Calendar.getInstance().time
    var periodTitle = ""
    /**
     * Each call to createFlexibleList appends one lambda per helper item, and each lambda flips
     * that item's isHelperVisible flag.
     */
    private val helperViewCallbacks = arrayListOf<(() -> Unit)>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A blank TotalApp.CURRENCY gives an empty symbol; any other value goes to
        // Currency.getInstance, which throws for a code that is not a known ISO 4217 code.
        currency = if (TotalApp.CURRENCY.isNullOrBlank()) "" else Currency.getInstance(
            TotalApp.CURRENCY
        ).symbol
        // parseIntent must run before getData because getData sends invoiceId and weekNumber to
        // the presenter.
        parseIntent(intent)
        initUI()
        getData()
    }

    /**
     * Values from a push payload take precedence over the intent extras, and the matching
     * notification is removed from the tray first.
     */
    private fun parseIntent(intent: Intent) {
        if (pushModel != null) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The message id is converted to Int because NotificationManager.cancel identifies a
            // notification by an int id.
            notificationManager.cancel(pushModel.messageId.toInt())

            // When the option has no id or week, the value falls back to 0, the same default the
            // intent branch uses.
            invoiceId = pushModel.option.id?.toLong() ?: 0L
            weekNumber = pushModel.option.week?.toInt() ?: 0

        } else {
            invoiceId = intent.getLongExtra(EXTRAS_KEY_INVOICE_ID, 0)
            weekNumber = intent.getIntExtra(EXTRAS_KEY_WEEK_NUMBER, 0)
        }
    }

    /**
     * Saves the ids so that a recreated activity still refers to the same invoice.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(EXTRAS_KEY_INVOICE_ID, invoiceId)
        outState.putInt(EXTRAS_KEY_WEEK_NUMBER, weekNumber)
        super.onSaveInstanceState(outState)
    }

    /**
     * Android calls this after onCreate, so the restored values overwrite what parseIntent set,
     * but getData has already run with the earlier values.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey(EXTRAS_KEY_INVOICE_ID))
            // The values are read back with get and a cast, which works because they were stored
            // with putLong and putInt.
            invoiceId = savedInstanceState.get(EXTRAS_KEY_INVOICE_ID) as Long
        if (savedInstanceState.containsKey(EXTRAS_KEY_WEEK_NUMBER))
            weekNumber = savedInstanceState.get(EXTRAS_KEY_WEEK_NUMBER) as Int
    }

    private fun initUI() {

        // This is a placeholder title; manageToolbar replaces it with the period title once the
        // invoice has loaded.
        toolbar.setText(R.string.parent_book_invoice_title)
        // The header gets this activity as two of its listeners plus the shared calendar; its
        // child is filled in later by showInvoiceResult.
        setListHeader(InvoicingHeader(this, this, calendar, null, false))
        initAdapter()
    }

    private fun getData() {
        managePresenter.getInvoiceById(invoiceId, weekNumber)
    }

    /**
     * When data is null, the stored state is left as it is and the list is rebuilt from it, so it
     * stays empty on a first load.
     */
    override fun showInvoiceResult(data: InvoicesManageResponse?) {

        if (data != null) {

            child = data.child
            // The room title is copied from the child's room relationship; the cast to BaseRoom?
            // throws if that relationship holds some other non-null type.
            child?.roomTitle = (data.child?.relationships?.room as BaseRoom?)?.title

            // The header was built in initUI before the child was known, so it is given the child
            // here and rebound.
            getListHeader()?.let { header ->
                (header as InvoicingHeader).child = child
                flexibleAdapter.updateItem(header)
            }


            invoiceData = data
            invoice = data.invoice

            // dateRange is read as a two-element list, with the start at index 0 and the end at
            // index 1.
            data.invoice?.dateRange?.let { datesRange ->
                periodStart = DateTimeFormatter.getDate(datesRange[0])
                periodEnd = DateTimeFormatter.getDate(datesRange[1])
            }
            data.setup?.type?.let {
                invoiceType = InvoiceType.valueOf(it)
            }

            // The order matters. The toolbar title needs the period dates, the totals must be
            // stored on the invoice before the list items are created, and the footer depends on
            // the invoice status.
            manageToolbar()
            recalculateInvoice()
            manageFooter()
        }
        updateAdapter(createFlexibleList())
    }

    /**
     * The title is chosen by the invoice's type string. A monthly invoice gets the full month and
     * year of periodStart, a weekly one gets a short "day month - day month" range, a termly one
     * gets two converted dates, and any other type gets an empty title.
     */
    private fun manageToolbar() {
        invoice?.let { invoice ->
            periodTitle = invoice.type.let {
                if (it == InvoiceType.monthly.name)
                    DateTimeFormatter.getMonthFullYearFormatted(periodStart)
                else if (it == InvoiceType.weekly.name)
                    DateTimeFormatter.dayMonthShort.format(periodStart) + " - " +
                            DateTimeFormatter.dayMonthShort.format(periodEnd)
                else if (it == InvoiceType.termly.name)
                    DateTimeFormatter.getDateConverted(periodStart.time) + " - " +
                            DateTimeFormatter.getDateConverted(periodEnd.time)
                else ""
            }
            toolbar.setText(getString(R.string.parent_book_invoice_title_android, periodTitle))
        }
    }

    /**
     * The confirm button footer is added when the status is null or unpaid; any other status
     * removes all scrollable footers.
     */
    override fun manageFooter() {
        invoice?.let {
            if (it.status != null && InvoiceStatus.unpaid.name != it.status) {
                flexibleAdapter.removeAllScrollableFooters()
            } else {
                flexibleAdapter.addScrollableFooter(
                    BaseSaveFooter(
                        getString(R.string.parent_book_invoice_payment_confirm_button),
                        this, false
                    )
                )
            }
        }
    }

    /**
     * The list is built only when both the response and its invoice exist. Its sections come in a
     * fixed order: the hourly rate section, the meals section, the period info, additional
     * charges, credits, payment options and finally the status. The response must contain a child
     * and a setup, because both are read with !!.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {

        return ArrayList<AbstractFlexibleItem<*>>().apply {
            invoiceData?.let { responce ->
                invoice?.let { invoice ->

                    add(
                        BaseExpandableSpoilerItem(
                            "HourlyRateSpoiler",
                            getString(R.string.invoices_createInvoice_spoiler_rateCalculation),
                            R.drawable.ic_register,
                            true
                        ).apply {
                            // onContractedHoursClicked is an empty lambda, so tapping the
                            // contracted hours does nothing on this screen.
                            addSubItem(
                                HourlyRateCalculationItem(
                                    "HourlyRateItem",
                                    responce,
                                    currency,
                                    onContractedHoursClicked,
                                    isParent = true
                                )
                            )
                            // The activity is passed twice: once as the InvoiceCalendarListener,
                            // whose onVisiblePeriodChanged follows month changes, and once as a
                            // context. Taps on a single day go to hourlyRateCalendarListener.
                            addSubItem(
                                HourlyRateCalendarItem(
                                    "HourlyRateCalendarItem",
                                    this@ParentInvoiceManageActivity,
                                    responce,
                                    invoice,
                                    hourlyRateCalendarListener,
                                    this@ParentInvoiceManageActivity
                                )
                            )
                        })

                    add(BaseExpandableSpoilerItem(
                        "MealInfoSpoiler",
                        getString(R.string.invoices_createInvoice_spoiler_mealInfo),
                        R.drawable.ic_foodmenu
                    ).apply {
                        // One row is added for each MealType, and each row id includes the type's
                        // apiKey so that the ids stay distinct.
                        MealType.values().forEach { mealType ->
                            addSubItem(
                                SingleMealItem(
                                    "MealsItem_${mealType.apiKey}",
                                    responce.mealDays,
                                    responce.mealPrices,
                                    mealType,
                                    currency,
                                    showMealPriceDialog,
                                    isParent = true
                                )
                            )
                        }
                        val calendarItem = MealsCalendarItem(
                            "MealsInfoItem",
                            this@ParentInvoiceManageActivity,
                            responce,
                            invoice,
                            mealsInfoCalendarListener,
                            this@ParentInvoiceManageActivity
                        )
                        // The lambda captures this particular calendarItem instance; the lambdas
                        // added by earlier list builds still point at the items those builds
                        // created.
                        helperViewCallbacks.add { calendarItem.isHelperVisible = !calendarItem.isHelperVisible }
                        addSubItem(calendarItem)
                    })

                    val formatStart = DateTimeFormatter.getDateConverted(periodStart.time)
                    val formatEnd = DateTimeFormatter.getDateConverted(periodEnd.time)
                    // Throws if the response had no child, because child is read with !! here.
                    val childName = child!!.firstName
                    val invoiceInfoItem = InvoiceInfoItem(
                        "MonthInfoItem",
                        responce, invoice, formatStart, formatEnd, currency,
                        childName, isParent = true
                    )
                    helperViewCallbacks.add { invoiceInfoItem.isHelperVisible = !invoiceInfoItem.isHelperVisible }
                    // The spoiler title is formatted with periodTitle, so manageToolbar has to run
                    // before this list is built.
                    add(
                        createExpandableItem(
                            "MonthInvoiceSpoiler",
                            R.string.invoices_createInvoice_spoiler_invoiceMonth_android,
                            R.drawable.ic_invoicing,
                            invoiceInfoItem,
                            periodTitle
                        )
                    )


                    add(BaseExpandableSpoilerItem(
                        "SectionCharges",
                        getString(R.string.invoices_createInvoice_spoiler_additionalCharges),
                        R.drawable.ic_additional_expenses,
                        isExpandedOnStart = false
                    ).apply {
                        // A null or empty list of charges produces a single placeholder row whose
                        // id ends in _0.
                        if (responce.additionalCharges.isNullOrEmpty()) {
                            addSubItem(
                                BaseEmptyItem(
                                    "${id}_AdditionalChargeItem_0",
                                    getString(R.string.empty_list_no_records_common), true
                                )
                            )
                        } else {
                            // Each row id combines the id with the row index; createAdditionalItem
                            // uses the "AdditionalChargeItem" part of that id to tell charges
                            // apart from credits.
                            responce.additionalCharges!!.forEachIndexed { index, item ->
                                addSubItem(createAdditionalItem("${id}_AdditionalChargeItem_${index}", invoice, item))
                            }
                        }

                    })

                    add(BaseExpandableSpoilerItem(
                        "SectionCredits",
                        getString(R.string.invoices_createInvoice_spoiler_invoiceCredits),
                        R.drawable.ic_additional_expenses,
                        isExpandedOnStart = false
                    ).apply {
                        // Credits follow the same pattern as charges: an empty list gets a
                        // placeholder row and otherwise there is one row per credit, indexed.
                        if (responce.credits.isNullOrEmpty()) {
                            addSubItem(
                                BaseEmptyItem(
                                    "${id}_InvoiceCreditsItem_0",
                                    getString(R.string.empty_list_no_records_common), true
                                )
                            )
                        } else {
                            responce.credits!!.forEachIndexed { index, item ->
                                addSubItem(createAdditionalItem("${id}_InvoiceCreditsItem_${index}", invoice, item))
                            }
                        }
                    })
                    // Throws if the response has no setup, because setup is read with !! here.
                    add(
                        PaymentOptionsItem(
                            "PaymentOptionsItem",
                            responce.setup!!, invoice,
                            currency, isParent = true
                        )
                    )

                    add(createExpandableItem(
                        "CompleteInvoiceSpoiler",
                        R.string.parent_book_viewInvoice_spoiler_invoiceStatus,
                        R.drawable.ic_invoicing,
                        InvoiceStatusItem("InvoiceStatusItem_0", invoice)
                    ))
                }
            }
        }
    }

    /**
     * getString is given the format argument only when one is passed; a null subItem yields a
     * spoiler with no children.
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

    /**
     * isCharges is derived from the id text. For example, an id ending "_AdditionalChargeItem_2"
     * gives true, and one ending "_InvoiceCreditsItem_0" gives false. The delete and menu
     * callbacks passed in are the ones defined below, and delete does nothing.
     */
    private fun createAdditionalItem(
        id: String,
        invoice: Invoice?,
        expensesItem: AdditionalExpensesItem
    ): SingleExpensesItem {
        return SingleExpensesItem(
            id,
            invoice,
            expensesItem,
            isCharges = id.contains("AdditionalChargeItem"),
            currency = currency,
            onEditBtnClick = onExpensesEditBtnClick,
            onDelBtnClick = onDelBtnClick,
            onMenuBtnCllick = onExpensesMenuBtnClicked,
            isParent = true
        )
    }

    /**
     * Tapping a day opens AddSessionsActivity in parent mode. It passes the provision day whose
     * date string matches the tap, or a new empty ProvisionDay whose day name is the lowercase
     * English weekday (for example "monday"), built the same way onListItemClicked builds its
     * names. It is started without a request code, so this screen receives no result back. It
     * throws if it is tapped before any data has loaded, because invoiceData is read with !!.
     */
    private val hourlyRateCalendarListener = { calendarDate: Date ->
        val intent = Intent(this, AddSessionsActivity::class.java)
        val calendarDateFormatted = DateTimeFormatter.getYearMonthDayString(calendarDate)
        val provisionDay = invoiceData!!.provisionDays?.firstOrNull { calendarDateFormatted == it.date }
            ?: ProvisionDay(
                date = calendarDateFormatted,
                day = Calendar.getInstance().apply {
                    // The millisecond value is obtained by parsing the formatted date again rather
                    // than by using calendarDate directly.
                    timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(calendarDateFormatted)
                }.getDisplayName(
                    Calendar.DAY_OF_WEEK,
                    Calendar.LONG, java.util.Locale.UK
                )?.toLowerCase(java.util.Locale.ROOT),
                closureDateId = null,
                sessions = arrayListOf()
            )
        intent.putExtra(EXTRAS_KEY_IS_PARENT, true)
        intent.putExtra(EXTRAS_KEY_PROVISION_DAY, provisionDay as Serializable)
        intent.putExtra(EXTRAS_KEY_CONTRACTED_SET, invoiceData!!.contractedSessionsSets as Serializable?)
        val baseChild = BaseChild<Any>().apply {
            // The child's fields are copied into a new BaseChild<Any> so that it can be sent as a
            // Serializable extra; when child is null, an empty BaseChild is sent instead.
            if (this@ParentInvoiceManageActivity.child != null) {
                id = this@ParentInvoiceManageActivity.child?.id
                firstName =
                    this@ParentInvoiceManageActivity.child?.firstName
                lastName =
                    this@ParentInvoiceManageActivity.child?.lastName
                image = this@ParentInvoiceManageActivity.child?.image
                birth = this@ParentInvoiceManageActivity.child?.birth
                roomTitle = (this@ParentInvoiceManageActivity.child?.relationships?.room as? BaseRoom)?.title
                relationships =
                    this@ParentInvoiceManageActivity.child?.relationships?.room
            }
        }

        intent.putExtra("child", baseChild as Serializable)
        intent.putExtra(DATE_EXTRA, calendarDate as Serializable)
        intent.putExtra(EXTRAS_KEY_CHILD_SETUP, invoiceData?.setup ?: null as ChildSetup?)
        startActivity(intent)
    }
    private val onContractedHoursClicked = {

    }
    /**
     * The meal type and value are ignored; the bottom sheet shows only the given card info and an
     * empty list of options.
     */
    private val showMealPriceDialog = { mealType: MealType, value: Float, title: CardInfo ->
        BottomSheetFragment.newInstance(
            ArrayList(), this,
            null, title
        ).show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * The menu and edit callbacks behave the same way: each opens the bottom sheet with the tapped
     * expense item and its card info.
     */
    private val onExpensesMenuBtnClicked = { item: AdditionalExpensesItem, cardInfo: CardInfo ->
        BottomSheetFragment.newInstance(ArrayList(), this, item, cardInfo)
            .show(supportFragmentManager, "BottomDialogFragment")
    }
    private val onExpensesEditBtnClick = { item: AdditionalExpensesItem, cardInfo: CardInfo ->
        BottomSheetFragment.newInstance(ArrayList(), this, item, cardInfo)
            .show(supportFragmentManager, "BottomDialogFragment")
    }
    private val onDelBtnClick = { _: AdditionalExpensesItem, _: CardInfo ->

    }

    /**
     * Tapping a day that has meals opens a card titled with that date, holding one line for each
     * MealType that has a non-zero price. For example, a value of 2.5 with the symbol "£" is shown
     * as "£2.50". Days with no meal entry, or with an empty list of meals, open nothing.
     */
    private val mealsInfoCalendarListener: (Date) -> Unit = { calendarDate: Date ->
        invoiceData?.let { invoiceData ->
            invoiceData.mealDays?.let { mealDays ->
                mealDays.firstOrNull { DateTimeFormatter.getYearMonthDayString(calendarDate) == it.date }?.let { mealDay ->
                    if (mealDay.meals.isNullOrEmpty()) return@let
                    val cardInfo = CardInfo().apply {
                        title = DateTimeFormatter.getDateConverted(calendarDate.time)
                        avatarIconRes = R.drawable.ic_calendar
                    }
                    MealType.values().forEach { mealType ->
                        mealDay.meals.firstOrNull { mealType.name == it.type }?.let { mealPrice ->
                            if (mealPrice.value == null || mealPrice.value == 0f) return@let
                            cardInfo.pairs.add(TitleValuePair(
                                mealType.stringRes,
                                String.format(
                                    "%s%.2f", currency, mealPrice.value
                                )
                            ))
                        }
                    }
                    BottomSheetFragment.newInstance(ArrayList(), this, null, cardInfo)
                        .show(supportFragmentManager, "BottomDialogFragment")
                }
            }
        }
    }

    // Rebuilds the provision days of the period from the chosen contracted session set.
    override fun onListItemClicked(position: Int, popupType: Int) {
        // position is used to index contractedSessionsSets, and List.get throws when it is out of
        // range. A set with a null id is stored as 0.
        invoiceData?.let { invoiceData ->
            invoiceData.contractedSessionsSets?.get(position)?.let { set ->
                invoiceData.sessionSetId = set.id ?: 0
                // An existing list is cleared in place rather than replaced, so the same list
                // instance is kept.
                if (invoiceData.provisionDays != null) {
                    invoiceData.provisionDays?.clear()
                } else {
                    invoiceData.provisionDays = arrayListOf()
                }
                val start = Calendar.getInstance()
                start.time = periodStart
                val end = Calendar.getInstance()
                end.time = periodEnd
                // The end date is moved one day past periodEnd so that before() still includes the
                // last day. For example, a period from the 1st to the 7th loops over seven days.
                end.add(Calendar.DAY_OF_MONTH, 1)

                while (start.before(end)) {
                    val dayName = start.getDisplayName(
                        Calendar.DAY_OF_WEEK,
                        Calendar.LONG, java.util.Locale.UK
                    )?.toLowerCase(java.util.Locale.ROOT)
                    val dateString = DateTimeFormatter.getYearMonthDayString(start.time)
                    // The closure date with the same date string, if there is one, marks the day
                    // as closed; countProvisionTotal later checks it through closureDateId.
                    val closureDateId = invoiceData.closureDates?.firstOrNull { it.date == dateString }?.id?.toLong()
                    val sessions = arrayListOf<DaySession>()
                    // A ProvisionDay is added only for dates whose weekday has non-empty sessions
                    // in the chosen set; all other dates are left out.
                    set.days.firstOrNull { it.day == dayName && !it.sessions.isNullOrEmpty() }
                        ?.let { day ->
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
                                            val value = invoiceData.setup!!
                                            val limitTime = TimeHelper.getMinutes(value.rateHalfFullDayUpToOpen)
                                            // A session longer than the limit is billed as a full
                                            // day, and one at or below it as a half day. For
                                            // example, with a 300-minute limit, 360 minutes gives
                                            // full_day and 300 minutes gives half_day.
                                            if (session.minutes > limitTime) {
                                                rateType = RateType.full_day.name
                                                rateId = 0L
                                            } else {
                                                rateType = RateType.half_day.name
                                                rateId = 0L
                                            }
                                        }
                                        invoiceData.setup?.rateBeforeAfterSchoolStatus == true -> {
                                            rateType = RateType.before_school.name
                                            rateId = 0L
                                        }
                                        else -> {
                                            rateType = RateType.hourly.name
                                            rateId = 1L
                                        }
                                    }
                                }
                                // The first two entries of timeRange are cast to String, and each
                                // session gets a fresh random UUID.
                                sessions.add(
                                    DaySession(
                                        type = set.type,
                                        setId = set.id,
                                        number = session.number,
                                        timeRange = arrayListOf<String?>(
                                            session.timeRange[0] as String,
                                            session.timeRange[1] as String
                                        ),
                                        rateType = rateType,
                                        rateId = rateId,
                                        total = session.total,
                                        uuid = UUID.randomUUID()
                                    )
                                )
                            }
                            invoiceData.provisionDays?.add(
                                ProvisionDay(dateString, dayName, closureDateId, sessions)
                            )
                        }
                    start.add(Calendar.DAY_OF_MONTH, 1)
                }
            }
            // The totals are recomputed even when no set was found. recalculateInvoice already
            // rebinds the meal, info and payment items, so only the two hourly rate items are
            // refreshed here.
            recalculateInvoice()
            flexibleAdapter.currentItems
                .filter { it is HourlyRateCalculationItem || it is HourlyRateCalendarItem }
                .forEach { flexibleAdapter.updateItem(it) }
        }
    }

    /**
     * The widget id tells which calendar scrolled. The first item of the matching type gets the
     * newly shown date and is rebound.
     */
    override fun onVisiblePeriodChanged(calendarWidget: CalendarWidget?, date: Date?) {
        if (calendarWidget == null || date == null) return
        if (calendarWidget.id == R.id.hourly_rates_calendar) {
            flexibleAdapter.currentItems.firstOrNull { it is HourlyRateCalendarItem }?.let { item ->
                (item as HourlyRateCalendarItem).calendar.time = date
                flexibleAdapter.updateItem(item)
            }
        } else if (calendarWidget.id == R.id.meals_info_calendar) {
            flexibleAdapter.currentItems.firstOrNull { it is MealsCalendarItem }?.let { item ->
                (item as MealsCalendarItem).calendar.time = date
                flexibleAdapter.updateItem(item)
            }
        }
    }

    /**
     * The totals are written onto the response's invoice, which is the same object as the invoice
     * field. The total is sum = provision + meals + monthly charges + additional charges − credits
     * − vouchers. For example, 100 + 12.5 + 10 + 5 − 3 − 20 gives 104.5. Any item with a null
     * amount counts as 0.
     */
    private fun recalculateInvoice() {
        invoiceData?.let { invoiceData ->
            invoiceData.invoice?.let { invoice ->
                invoice.provisionSum = countProvisionTotal()
                // Vouchers and monthly charges come from the child setup, while the additional
                // charges and credits further down come from the response lists shown in the
                // charge and credit sections.
                invoice.vouchersSum = invoiceData.setup?.vouchers?.fold(0f) { sum, item -> sum + (item.amount ?: 0f) } ?: 0f
                invoice.additionalMonthChargesSum = invoiceData.setup?.additionalCharges?.fold(0f) { sum, item -> sum + (item.amount ?: 0f) } ?: 0f

                val mealsInfoMap = mapMeals()
                var mealsSum = 0f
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

                invoice.sum = invoice.provisionSum!! + invoice.mealsSum!! + invoice.additionalMonthChargesSum!! + invoice.additionalChargesSum!! - invoice.creditsSum!! - invoice.vouchersSum!!

                Log.d("Invoice Info", "Provision provis_${invoice.provisionSum}")
                Log.d("Invoice Info", "Provision vouche_${invoice.vouchersSum}")
                Log.d("Invoice Info", "Provision mealsT_${invoice.mealsSum}")
                Log.d("Invoice Info", "Provision charge_${invoice.additionalMonthChargesSum}")
                Log.d("Invoice Info", "Provision userch_${invoice.additionalChargesSum}")
                Log.d("Invoice Info", "Provision credit_${invoice.creditsSum}")
                Log.d("Invoice Info", "Provision positi_${invoice.provisionSum!! + invoice.mealsSum!! + invoice.additionalMonthChargesSum!! + invoice.additionalChargesSum!!}")
                Log.d("Invoice Info", "Provision negati_${invoice.creditsSum!! - invoice.vouchersSum!!}")
                Log.d("Invoice Info", "Provision ************************** ${invoice.sum}")

                // These item types display amounts computed above, so they are rebound to show the
                // new figures.
                flexibleAdapter.currentItems
                    .filter {
                        it is SingleMealItem
                                || it is InvoiceInfoItem
                                || it is MealsCalendarItem
                                || it is PaymentOptionsItem
                    }
                    .forEach {
                        flexibleAdapter.updateItem(it)
                    }
            }
        }
    }

    /**
     * With a fixed rate, the fixed amount is counted once and only sessions whose rate type is set
     * and not fixed are added on top. With any other rate type, every session with a rate type is
     * added. The result is rounded to 2 decimal places.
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
                            if (session.rateType != null &&
                                RateType.fixed.name != session.rateType
                            )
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
     * Returns 0 when the session has no minutes or there is no setup. An hourly rate is converted
     * to a per-minute rate and rounded, so a rate of 6.0 for 90 minutes gives 9.0. Any other rate
     * type returns the flat rate. Callers must check that session.rateType is not null, because it
     * is read with !!.
     */
    fun getSumForSession(isClosedDay: Boolean, session: DaySession): Float {
        if (session.minutes > 0 && invoiceData!!.setup != null) {
            val rate =
                invoiceData!!.setup!!.getRateByTypeAndClosed(isClosedDay, session.rateType!!, session.rateId)

            return if (RateType.hourly.name == session.rateType) {
                roundValue((rate / 60) * session.minutes)
            } else rate
        } else return 0f
    }

    /**
     * Builds, for each MealType name, a map from price to the number of active, priced meals at
     * that price across all meal days. For example, four breakfasts at 1.5 give {1.5: 4}. Every
     * type starts with an empty TreeMap, so keys are sorted by price. A meal whose type is not a
     * MealType name throws at the !!.
     */
    fun mapMeals(): HashMap<String, TreeMap<Float, Int>> {

        val meals = mutableListOf<MealPrice>()
        invoiceData!!.mealDays?.forEach {
            meals.addAll(it.meals.filter {
                it.active == true
                        && it.value != null
            })
        }

        val mealsMap = HashMap<String, TreeMap<Float, Int>>()

        MealType.values().forEach {
            mealsMap[it.name] = TreeMap()
        }
        meals.forEach {
            mealsMap[it.type]!![it.value!!] = (mealsMap[it.type]!![it.value!!] ?: 0) + 1
        }

        return mealsMap
    }

    /**
     * The value goes through toString so that rounding works on the printed decimal digits.
     * Rounding is HALF_DOWN, so 2.345 becomes 2.34 and 2.346 becomes 2.35.
     */
    fun roundValue(value: Float): Float {
        return BigDecimal(value.toString())
            .setScale(2, BigDecimal.ROUND_HALF_DOWN)
            .toFloat()
    }

    /**
     * Sends the status pending together with the invoice id and week number, using 0 for either
     * one when it is null.
     */
    override fun onFooterButtonClick() {
        invoice?.let { invoice ->
            managePresenter.updateInvoiceStatus(
                invoice.id ?: 0L,
                invoice.weekNumber ?: 0,
                InvoiceStatus.pending.name
            )
        }
    }

    /**
     * Shows the save confirmation, then returns RESULT_OK to the caller and closes the screen.
     */
    override fun showUpdateStatusResult() {
        showSuccessSave(this)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun isSearchEnabled(): Boolean = false

    /**
     * These listener callbacks are required by the interfaces but do nothing on this screen.
     */
    override fun onLACButton1Clicked(item: Any?, cardInfo: CardInfo?, itemPosition: Int) {}

    override fun onLACMenuClicked(item: Any?, cardInfo: CardInfo?, itemPosition: Int) {}

    override fun onItemClicked(id: Int, item: AdditionalExpensesItem?, cardInfo: CardInfo?, position: Int) {}

    /**
     * These are the extra keys read by parseIntent and written onto the AddSessionsActivity
     * intent; the child extra there uses the literal key "child".
     */
    companion object {
        const val INVOICE_MANAGE_REQUEST_CODE = 345

        const val EXTRAS_KEY_INVOICE_ID = "invoiceId"
        const val EXTRAS_KEY_WEEK_NUMBER = "weekNumber"
        const val EXTRAS_KEY_IS_PARENT = "isParent"
        const val EXTRAS_KEY_PROVISION_DAY = "provisionDay"
        const val EXTRAS_KEY_CONTRACTED_SET = "contractedSessionSet"
        const val EXTRAS_KEY_CHILD_SETUP = "childSetup"
        const val DATE_EXTRA = "date"
        const val ADD_MEAL_CODE = 234
    }
}
