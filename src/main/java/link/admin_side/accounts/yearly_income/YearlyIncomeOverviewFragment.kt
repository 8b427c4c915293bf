/*
 * Builds a twelve-month income and expense breakdown for an admin user and shows it as a list of
 * expandable sections. initData resolves the currency symbol and asks the presenter for the
 * selected year and month. The presenter answers through showYearlyResult, which stores the
 * response in income, works out periodStartCalendar and rebuilds the whole list with
 * createFlexibleList. Row callbacks and bottom-sheet clicks open either the month view or the
 * detail activity. When a detail screen for invoices or funded hours returns RESULT_OK, a short
 * refresh is requested, merged into income by showYearlyShortResult, and the list is rebuilt
 * again.
 */
package link.admin_side.accounts.yearly_income

import android.app.Activity
import android.content.Intent
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.Serializable
import java.util.Calendar
import java.util.Currency
import link.admin_side.accounts.expenses.data.ExpensesType
import link.admin_side.accounts.expenses.data.HouseholdType
import link.admin_side.accounts.expenses.overview.models.InvoicesHeader
import link.admin_side.accounts.monthly_income.data.IncomeChild
import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.accounts.monthly_income.models.MonthlyIncomeCardItem
import link.admin_side.accounts.monthly_income.models.MonthlyTotalItem
import link.admin_side.accounts.yearly_income.models.ExpensesItem
import link.admin_side.accounts.yearly_income.models.HouseholdItem
import link.admin_side.accounts.yearly_income.models.VehicleItem
import link.admin_side.accounts.yearly_income.models.YearlyChildItem
import link.admin_side.accounts.yearly_income.models.YearlyOverviewItem
import link.admin_side.accounts.yearly_income.view.MonthViewActivity
import link.admin_side.accounts.yearly_income.view.YearlyIncomeViewActivity
import link.admin_side.accounts.yearly_income.view.models.TotalsItem
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.Status
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter
import moxy.presenter.InjectPresenter

/**
 * Acts as the presenter's view through YearlyIncomeContract. It also passes itself as the listener
 * to bottom sheets and child rows, so their clicks come back through onItemClicked and
 * onLACMenuClicked.
 */
class YearlyIncomeOverviewFragment : BaseOverviewFragment(),
    YearlyIncomeContract,
    DialogItemClickListener<Serializable>,
    SwipeCardButtonsListener<Serializable>
{

    /**
     * Moxy assigns this through the generated PresentersBinder. It must be set before initData
     * runs, because initData calls it directly.
     */
    @InjectPresenter
    lateinit var presenter: YearlyIncomePresenter
    override fun getToolbarTitleRes(): Int =
        link.babysdays.R.string.yearlyIncomeOverviewView_toolbar
    override fun isSearchEnabled(): Boolean =
        false
    /**
     * Hands the header the shared calendar and switches it into date-period mode. onYearMonthSet
     * later assigns the calendar to it again after a picker change.
     */
    override fun getHeader(): InvoicesHeader {
            val header = InvoicesHeader(this, calendar)
            header.setIsDatePeriod(true)
            return header
    }

    /**
     * Holds the symbol for TotalApp.CURRENCY, or an empty string when that value is blank. It is
     * assigned only in initData, so building the list before initData would throw on this lateinit
     * field.
     */
    private lateinit var currency: String
    /**
     * Holds the latest full response. It stays null until the first showYearlyResult, and
     * createFlexibleList returns an empty list while it is null. showYearlyShortResult changes its
     * children and record in place instead of replacing it.
     */
    private var income: IncomeResponse? = null
    /**
     * Holds the first day of the first month shown. It is set only in showYearlyResult, before any
     * row exists, so the row callbacks that reach startMonthView can rely on it.
     */
    private lateinit var periodStartCalendar: Calendar

    /*************
     * Yearly Overview
     */
    private val onIncomeMonthClicked: (monthNumber: Int, year: Int) -> Unit = { monthNumber: Int, year: Int -> startMonthView(monthNumber, year) }

    /**
     * Builds a Calendar on day 1 of the tapped row's month, where monthNumber is the 0-based
     * Calendar.MONTH value. It passes that Calendar as the bottom sheet's item, so choosing the
     * view button comes back to onItemClicked as a Calendar and opens startMonthView.
     */
    private val onMenuClicked: (monthNumber: Int, year: Int, cardInfo: CardInfo) -> Unit = { monthNumber: Int, year: Int, cardInfo: CardInfo ->
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = monthNumber
        calendar[Calendar.DAY_OF_MONTH] = 1
        val buttons = arrayListOf<BottomSheetDialogItem>()
        buttons.add(BottomSheetDialogItem.view)
        BottomSheetFragment.newInstance(
            buttons,
            this,
            calendar,
            cardInfo
        ).show(childFragmentManager, "BottomDialogFragment")
    }

    /***************
     * Spoiler View
     */
    private val onIncomeItemClicked: (payload: Serializable, isPaid: Int, item: Serializable?) -> Unit =
        { payload, isPaid, item ->
            startIncomeActivity(payload, isPaid)
        }


    /**
     * The non-blank branch depends on TotalApp.CURRENCY being an ISO 4217 code;
     * Currency.getInstance throws IllegalArgumentException for codes it does not know.
     */
    override fun initData() {

        currency = if (TotalApp.CURRENCY.isNullOrBlank()) {
            ""
        } else {
            Currency.getInstance(TotalApp.CURRENCY).symbol
        }
        // Calendar.MONTH is 0-based while the request takes a 1-based month, so March (2) is sent
        // as 3.
        presenter.getYearlyIncome(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
    }


    /**
     * Works on a copy so the shared calendar keeps the user's selected month as the period end.
     * The start comes from the first dateRange entry when one is present; otherwise it stays at
     * the selected month.
     */
    override fun showYearlyResult(response: IncomeResponse) {
        income = response
        val calendar = Calendar.getInstance()
        calendar.time = this.calendar.time
        // If record or dateRange is null, this block is skipped and the period starts at the
        // selected month itself.
        income?.record?.dateRange?.get(0)?.let {
            calendar.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(it)
        }
        // Pinning the day to 1 keeps the monthly add() steps from drifting. Starting on the 31st
        // would give February 28 and then March 28, but starting on the 1st keeps every step on
        // the 1st.
        calendar[Calendar.DAY_OF_MONTH] = 1
        periodStartCalendar = calendar
        updateAdapter(createFlexibleList())
    }

    /**
     * Builds eight sections in a fixed order: totals, invoice breakdown, funded hours, monthly
     * expenses, food and drink, vehicle, household and additional expenses. The counter index
     * gives them ids BaseExpandableSpoilerItem_0 to _7. Every row id is prefixed with its section
     * id and a deterministic counter, so rebuilding from the same data produces the same ids.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {

        income?.let { incomeData ->
            var index = 0
            val itemList = mutableListOf<AbstractFlexibleItem<*>>()

/**
 *************** Yearly Overview ************************************************************************************************************************
 *
 */
            val calendar = Calendar.getInstance()
            // This working copy advances one month per row. It is reset and reused for the
            // expenses loop further down.
            calendar.time = periodStartCalendar.time
            val startDate: String = DateTimeFormatter.getMonthFullYearFormatted(calendar.time)
            // The end label comes from the selected calendar, not from the start plus eleven
            // months.
            val endDate: String = DateTimeFormatter.getMonthFullYearFormatted(this.calendar.time)
            val spoileryearlyOverview = BaseExpandableSpoilerItem(
                id = "BaseExpandableSpoilerItem_" + index++,
                itemTitle = getString(
                    link.babysdays.R.string.yearlyIncomeOverview_spoiler_incomeTotals_android,
                    startDate,
                    endDate
                ),
                iconRes = link.babysdays.R.drawable.ic_invoicing,
                isExpandedOnStart = true,
                isAutoResize = false
            )
            // j keeps counting through the twelve month rows and the five summary rows below them,
            // giving ids _YearlyOverviewItem0 to _YearlyOverviewItem16.
            var j = 0
            // Always produces twelve rows. A period starting in September runs September to
            // August, and because the year is read on each pass, the rows after December carry the
            // next year.
            for (i in 0..11) {

                val year = calendar[Calendar.YEAR]
                val month = calendar[Calendar.MONTH]
                // Each monthly row looks up invoice and funding totals by year and 0-based month.
                // expensesTotals is left null because expenses get their own section.
                val item = YearlyOverviewItem(
                    id = spoileryearlyOverview.id + "_YearlyOverviewItem" + j++,
                    monthNumber = month,
                    year = year,
                    monthName = DateTimeFormatter.getMonthFullYearFormatted(calendar.time),
                    invoiceTotals = incomeData.record?.getInvoicesTotals(year, month),
                    fundingTotals = incomeData.record?.getFundingTotals(year, month),
                    expensesTotals = null,
                    currency = currency,
                    onIncomeMonthClicked = onIncomeMonthClicked,
                    onMenuClicked = onMenuClicked
                )

                // The calendar advances only after this month's year, month and name have been
                // read; moving this line earlier would shift every row by one month.
                calendar.add(Calendar.MONTH, 1)
                spoileryearlyOverview.addSubItem(
                    item
                )

            }
            // Adds the yearly summary cards: mode 0 carries the invoice totals and mode 1, below,
            // carries the funding totals.
            spoileryearlyOverview.addSubItem(
                MonthlyIncomeCardItem(
                    id = spoileryearlyOverview.id + "_YearlyOverviewItem" + j++,
                    monthName = "",
                    mode = 0,
                    incomeTotals = incomeData.record?.invoicesTotal,
                    isYearly = true,
                    currency = currency
                )
            )
            spoileryearlyOverview.addSubItem(
                MonthlyIncomeCardItem(
                    id = spoileryearlyOverview.id + "_YearlyOverviewItem" + j++,
                    monthName = "",
                    mode = 1,
                    incomeTotals = incomeData.record?.fundingTotal,
                    isYearly = true,
                    currency = currency
                )
            )
            // Payments received is the invoice paid amount plus the funding paid amount, with a
            // missing value counted as 0. For example, 1200 invoiced and paid plus 300 funded and
            // paid gives 1500.
            spoileryearlyOverview.addSubItem(
                MonthlyTotalItem(
                    id = spoileryearlyOverview.id + "_YearlyOverviewItem" + j++,
                    text = getString(
                        link.babysdays.R.string.yearlyIncome_overview_item_totalPaimentsReceived_android,
                        currency,
                        (incomeData.record?.invoicesTotal?.paid ?: 0f).plus(
                            incomeData.record?.fundingTotal?.paid ?: 0f
                        )
                    )
                )
            )
            // Projected income adds unpaid, pending and paid for both invoices and funding. For
            // example, invoices of 100, 50 and 1200 plus funding of 0, 20 and 300 give 1670.
            spoileryearlyOverview.addSubItem(
                MonthlyTotalItem(
                    id = spoileryearlyOverview.id + "_YearlyOverviewItem" + j++,
                    text = getString(
                        link.babysdays.R.string.yearlyIncome_overview_item_totalProjectedIncome_android,
                        currency,
                        (incomeData.record?.invoicesTotal?.unpaid ?: 0f)
                            .plus(incomeData.record?.invoicesTotal?.pending ?: 0f)
                            .plus(incomeData.record?.invoicesTotal?.paid ?: 0f)
                            .plus(incomeData.record?.fundingTotal?.unpaid ?: 0f)
                            .plus(incomeData.record?.fundingTotal?.pending ?: 0f)
                            .plus(
                                incomeData.record?.fundingTotal?.paid ?: 0f
                            )
                    )
                )
            )
            // Shows the wear and tear amount, or 0 when the record or the field is missing.
            spoileryearlyOverview.addSubItem(
                MonthlyTotalItem(
                    id = spoileryearlyOverview.id + "_YearlyOverviewItem" + j++,
                    text = getString(
                        link.babysdays.R.string.yearlyIncome_overview_item_werAndTear_android,
                        currency,
                        incomeData.record?.wearAndTear ?: 0f
                    )
                )
            )

            itemList.add(spoileryearlyOverview)

/**
 **************** Invoice Breakdown *********************************************************************************************************************
 *
 */
            val spoilerbreakDownIncome = BaseExpandableSpoilerItem(
                id = "BaseExpandableSpoilerItem_" + index++,
                itemTitle = getString(link.babysdays.R.string.yearlyIncomeOverview_spoiler_invoiceBreakdown),
                iconRes = link.babysdays.R.drawable.ic_invoicing,
                isExpandedOnStart = true,
                isAutoResize = false
            )

            // sortedBy returns a new list, so the order of income.children is not changed. A null
            // children list adds no child rows, but the four totals are still added. Ids follow
            // the position in the sorted order, and mode 0 marks these as invoice rows.
            incomeData.children?.sortedBy { it.firstName }
                ?.forEachIndexed() { index2, child ->
                    spoilerbreakDownIncome.addSubItem(
                        YearlyChildItem(
                            id = spoilerbreakDownIncome.id + "_YearlyChildItem_" + index2,
                            child = child,
                            currency = currency,
                            mode = 0,
                            listener = this,
                            onIncomeItemClicked = onIncomeItemClicked
                        )
                    )

                }
            // Adds four invoice totals with fixed suffixes 0 to 3: unpaid in red with an alert
            // status, pending in orange with a warning, paid in green with an ok status, and the
            // overall total with no colour.
            spoilerbreakDownIncome.addSubItem(
                TotalsItem(
                    id = spoilerbreakDownIncome.id + "_TotalsItem_" + 0,
                    totalTitle = getString(link.babysdays.R.string.yearlyIncomeView_totalUnpaid),
                    amount = incomeData.record?.invoicesTotal?.unpaid ?: 0f,
                    icon = link.babysdays.R.drawable.ic_invoicing,
                    currency = currency,
                    color = link.babysdays.R.color.status_red,
                    status = Status.alert
                )
            )
            spoilerbreakDownIncome.addSubItem(
                TotalsItem(
                    id = spoilerbreakDownIncome.id + "_TotalsItem_" + 1,
                    totalTitle = getString(link.babysdays.R.string.yearlyIncomeView_totalPending),
                    amount = incomeData.record?.invoicesTotal?.pending ?: 0f,
                    icon = link.babysdays.R.drawable.ic_invoicing,
                    currency = currency,
                    color = link.babysdays.R.color.status_orange,
                    status = Status.warning
                )
            )
            spoilerbreakDownIncome.addSubItem(
                TotalsItem(
                    id = spoilerbreakDownIncome.id + "_TotalsItem_" + 2,
                    totalTitle = getString(link.babysdays.R.string.yearlyIncomeView_totalPaid),
                    amount = incomeData.record?.invoicesTotal?.paid ?: 0f,
                    icon = link.babysdays.R.drawable.ic_invoicing,
                    currency = currency,
                    color = link.babysdays.R.color.status_green,
                    status = Status.allOk
                )
            )
            // The overall figure is read from the record's total field, not computed from the
            // three amounts above.
            spoilerbreakDownIncome.addSubItem(
                TotalsItem(
                    id = spoilerbreakDownIncome.id + "_TotalsItem_" + 3,
                    totalTitle = getString(link.babysdays.R.string.yearlyIncomeView_totalAll),
                    amount = incomeData.record?.invoicesTotal?.total ?: 0f,
                    icon = link.babysdays.R.drawable.ic_invoicing,
                    currency = currency
                )
            )


            itemList.add(spoilerbreakDownIncome)

/**
 ******************* Funded Hours **************************************************************************************************************************
 *
 */

            val spoilerfundedHours = BaseExpandableSpoilerItem(
                id = "BaseExpandableSpoilerItem_" + index++,
                itemTitle = getString(link.babysdays.R.string.yearlyIncomeOverview_spoiler_fundedHours),
                iconRes = link.babysdays.R.drawable.ic_fund,
                isExpandedOnStart = true,
                isAutoResize = false
            )
            // Repeats the sorted child rows with mode 1 for funding. The lambda's index parameter
            // shadows the section counter only inside the lambda, so the next section still gets
            // the next id.
            incomeData.children?.sortedBy { it.firstName }
                ?.forEachIndexed { index, child ->
                    spoilerfundedHours.addSubItem(
                        YearlyChildItem(
                            id = spoilerfundedHours.id + "_YearlyChildItem_" + index,
                            child = child,
                            currency = currency,
                            mode = 1,
                            listener = this,
                            onIncomeItemClicked = onIncomeItemClicked
                        )
                    )

                }

            // Adds the same four-status layout as the invoice breakdown, this time reading
            // fundingTotal.
            spoilerfundedHours.addSubItem(
                TotalsItem(
                    id = spoilerfundedHours.id + "_TotalsItem_" + 0,
                    totalTitle = getString(link.babysdays.R.string.yearlyIncomeView_totalUnpaid),
                    amount = incomeData.record?.fundingTotal?.unpaid ?: 0f,
                    icon = link.babysdays.R.drawable.ic_invoicing,
                    currency = currency,
                    color = link.babysdays.R.color.status_red,
                    status = Status.alert
                )
            )
            spoilerfundedHours.addSubItem(
                TotalsItem(
                    id = spoilerfundedHours.id + "_TotalsItem_" + 1,
                    totalTitle = getString(link.babysdays.R.string.yearlyIncomeView_totalPending),
                    amount = incomeData.record?.fundingTotal?.pending ?: 0f,
                    icon = link.babysdays.R.drawable.ic_invoicing,
                    currency = currency,
                    color = link.babysdays.R.color.status_orange,
                    status = Status.warning
                )
            )
            spoilerfundedHours.addSubItem(
                TotalsItem(
                    id = spoilerfundedHours.id + "_TotalsItem_" + 2,
                    totalTitle = getString(link.babysdays.R.string.yearlyIncomeView_totalPaid),
                    amount = incomeData.record?.fundingTotal?.paid ?: 0f,
                    icon = link.babysdays.R.drawable.ic_invoicing,
                    currency = currency,
                    color = link.babysdays.R.color.status_green,
                    status = Status.allOk
                )
            )
            spoilerfundedHours.addSubItem(
                TotalsItem(
                    id = spoilerfundedHours.id + "_TotalsItem_" + 3,
                    totalTitle = getString(link.babysdays.R.string.yearlyIncomeView_totalAll),
                    amount = incomeData.record?.fundingTotal?.total ?: 0f,
                    icon = link.babysdays.R.drawable.ic_invoicing,
                    currency = currency
                )
            )


            itemList.add(spoilerfundedHours)
/**
 ******************* Whole month expenses *******************************************************************************************************************
 *
 */

            val spoilerwholemonthExpenses = BaseExpandableSpoilerItem(
                id = "BaseExpandableSpoilerItem_" + index++,
                itemTitle = getString(
                    link.babysdays.R.string.yearlyIncomeOverview_spoiler_expensesTotals_android,
                    startDate,
                    endDate
                ),
                iconRes = link.babysdays.R.drawable.ic_additional_expenses,
                isExpandedOnStart = true,
                isAutoResize = false
            )

            // The first loop left the calendar twelve months past the start, so it is moved back
            // before the expenses rows are built.
            calendar.time = periodStartCalendar.time
            var i = 0
            // The loop variable is only a counter. Each row reads expenses totals for its month
            // and passes isExpenses = true, with invoice and funding totals left null.
            for (month in 0..11) {

                val year = calendar[Calendar.YEAR]
                val calendarMonth = calendar[Calendar.MONTH]
                val item = YearlyOverviewItem(
                    id = spoilerwholemonthExpenses.id + "_YearlyOverviewItem" + i++,
                    monthNumber = calendarMonth,
                    year = year,
                    monthName = DateTimeFormatter.getMonthFullYearFormatted(calendar.time),
                    invoiceTotals = null,
                    fundingTotals = null,
                    expensesTotals = incomeData.record?.getExpensesTotals(year, calendarMonth),
                    currency = currency,
                    onIncomeMonthClicked = onIncomeMonthClicked,
                    onMenuClicked = onMenuClicked,
                    isExpenses = true
                )
                calendar.add(Calendar.MONTH, 1)
                spoilerwholemonthExpenses.addSubItem(item)
            }
            // The year total comes from getExpensesYearTotal, not from adding up the twelve
            // monthly rows.
            spoilerwholemonthExpenses.addSubItem(
                MonthlyTotalItem(
                    id = spoilerwholemonthExpenses.id + "_YearlyOverviewItem" + i++,
                    text = getString(
                        link.babysdays.R.string.yearlyIncome_overview_item_totalExpenses_android,
                        currency,
                        incomeData.record?.getExpensesYearTotal()
                    )
                )
            )

            itemList.add(spoilerwholemonthExpenses)

/**
 ******************* Food & Drink **************************************************************************************************************************
 *
 */
            val childfoodAndDrink = BaseExpandableSpoilerItem(
                id = "BaseExpandableSpoilerItem_" + index++,
                itemTitle = getString(link.babysdays.R.string.yearlyIncomeOverview_spoiler_foodAndDrinkExpenses),
                iconRes = link.babysdays.R.drawable.ic_foodmenu,
                isExpandedOnStart = true,
                isAutoResize = false
            )
            // i is reset for this section. The total's id below continues the same count after the
            // mode-2 child rows, so with three children it ends in _YearlyChildItem3.
            i = 0
            incomeData.children?.sortedBy { it.firstName }
                ?.forEach { child ->
                    childfoodAndDrink.addSubItem(
                        YearlyChildItem(
                            id = childfoodAndDrink.id + "_YearlyChildItem_" + i++,
                            child = child,
                            currency = currency,
                            mode = 2,
                            listener = this,
                            onIncomeItemClicked = onIncomeItemClicked
                        )
                    )


                }
            childfoodAndDrink.addSubItem(
                MonthlyTotalItem(
                    id = childfoodAndDrink.id + "_YearlyChildItem" + i++,
                    text = getString(
                        link.babysdays.R.string.yearlyIncomeOverview_item_totals,
                        currency,
                        incomeData.record?.getMealsYearTotal() ?: 0f
                    )
                )
            )
            itemList.add(childfoodAndDrink)

/**
 ******************* Vehicle *******************************************************************************************************************************
 *
 */
            val spoilerVehicle: BaseExpandableSpoilerItem = BaseExpandableSpoilerItem(
                id = "BaseExpandableSpoilerItem_" + index++,
                itemTitle = getString(link.babysdays.R.string.yearlyIncomeOverview_spoiler_vehicleExpenses),
                iconRes = link.babysdays.R.drawable.ic_car,
                isExpandedOnStart = true,
                isAutoResize = false
            )
            // The vehicle total is computed once and shown twice, in the vehicle row and in the
            // section total.
            val total: Float = incomeData.record?.getVehicleYearTotal() ?: 0f
            spoilerVehicle.addSubItem(
                VehicleItem(
                    id = spoilerVehicle.id + "_VehicleItem_" + 0,
                    amount = total,
                    currency = currency,
                    listener = this,
                    onIncomeItemClicked = onIncomeItemClicked
                )
            )
            spoilerVehicle.addSubItem(
                MonthlyTotalItem(
                    id = spoilerVehicle.id + "_VehicleItem_" + 1,
                    text = getString(
                        link.babysdays.R.string.yearlyIncomeOverview_item_totals,
                        currency,
                        total
                    )
                )
            )
            itemList.add(spoilerVehicle)
/**
 ******************** Household ***************************************************************************************************************************
 *
 */
            val spoilerHousehold: BaseExpandableSpoilerItem = BaseExpandableSpoilerItem(
                id = "BaseExpandableSpoilerItem_" + index++,
                itemTitle = getString(link.babysdays.R.string.yearlyIncomeOverview_spoiler_householdExpenses),
                iconRes = link.babysdays.R.drawable.ic_setting,
                isExpandedOnStart = true,
                isAutoResize = false
            )
            i = 0
            // Adds one row per HouseholdType constant, in declaration order, and looks up each
            // amount by the constant's name.
            HouseholdType.values().forEach {
                spoilerHousehold.addSubItem(
                    HouseholdItem(
                        id = spoilerHousehold.id + "_HouseholdItem_" + i++,
                        household = it,
                        amount = incomeData.record?.getHouseholdYearTotalForType(it.name) ?: 0f,
                        currency = currency,
                        listener = this,
                        onIncomeItemClicked = onIncomeItemClicked
                    )
                )
            }

            // The total uses getHouseholdYearTotal, not the sum of the rows above.
            spoilerHousehold.addSubItem(
                MonthlyTotalItem(
                    id = spoilerHousehold.id + "_HouseholdItem_" + i++,
                    text = getString(
                        link.babysdays.R.string.yearlyIncomeOverview_item_totals,
                        currency,
                        incomeData.record?.getHouseholdYearTotal() ?: 0f
                    )
                )
            )
            itemList.add(spoilerHousehold)
/*
**************** Additional expenses ************************************************************************************************************
 */
            val spoilerAdditionalExpenses = BaseExpandableSpoilerItem(
                id = "BaseExpandableSpoilerItem_" + index++,
                itemTitle = getString(link.babysdays.R.string.yearlyIncomeOverview_spoiler_additionalExpenses),
                iconRes = link.babysdays.R.drawable.ic_additional_expenses,
                isExpandedOnStart = true,
                isAutoResize = false
            )
            i = 0
            // Adds one row per ExpensesType constant and looks up each amount by the constant's
            // name. The shared _HouseholdItem_ suffix on the total still gives a unique id because
            // it carries this section's id.
            ExpensesType.values().forEach {
                spoilerAdditionalExpenses.addSubItem(
                    ExpensesItem(
                        id = spoilerAdditionalExpenses.id + "_ExpensesItem_" + i++,
                        expensesType = it,
                        amount = incomeData.record?.getAdditionalYearTotalForType(it.name) ?: 0f,
                        currency = currency,
                        listener = this,
                        onIncomeItemClicked = onIncomeItemClicked
                    )
                )
            }

            spoilerAdditionalExpenses.addSubItem(
                MonthlyTotalItem(
                    id = spoilerAdditionalExpenses.id + "_HouseholdItem_" + i++,
                    text = getString(
                        link.babysdays.R.string.yearlyIncomeOverview_item_totals,
                        currency,
                        incomeData.record?.getAdditionalYearTotal() ?: 0f
                    )
                )
            )
            itemList.add(spoilerAdditionalExpenses)


            return itemList
        }
        // Reached only before the first full response has arrived.
        return listOf()
    }

    override fun onDatePicker() {
        showYearMonthPicker()

    }

    /**
     * month goes straight into Calendar.MONTH, so it is 0-based here. The header is given the
     * calendar again, and the reload recomputes the period from the new response.
     */
    override fun onYearMonthSet(year: Int, month: Int) {
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        (listHeader as InvoicesHeader?)?.calendar = calendar
        initData()
    }

    /**
     * Runs the base class's step first and then reloads for whatever the shared calendar now
     * holds.
     */
    override fun onPrevDate() {
        super.onPrevDate()
        initData()
    }

    override fun onNextDate() {
        super.onNextDate()
        initData()
    }

    /**
     * month is 0-based. dateStart and dateEnd are sent as Date extras covering the period on
     * screen. The invoice and funding month data go along as they stand in the stored response,
     * which is null if income has no record.
     */
    private fun startMonthView(monthNumber: Int, year: Int) {
        val intent = Intent(requireActivity(), MonthViewActivity::class.java)
        intent.putExtra("month", monthNumber)
        intent.putExtra("year", year)
        intent.putExtra("dateStart", periodStartCalendar.time)
        intent.putExtra("dateEnd", calendar.time)
        intent.putExtra(
            "invoice",
            income?.record?.invoicesMonths
        )
        intent.putExtra(
            "funding",
            income?.record?.fundingMonths
        )
        startActivity(intent)
    }

    /**
     * A child payload sends its id as a Long, and a null id makes !! throw. Any other payload is
     * attached as "type" only for modes 3 and 5. Month and year come from the selected calendar,
     * with the month 0-based.
     */
    private fun startIncomeActivity(item: Serializable, mode: Int?) {
        val intent = Intent(requireActivity(), YearlyIncomeViewActivity::class.java)
        when(item){
            is IncomeChild<*> ->{
                intent.putExtra("childId", item.id!!.toLong())
                intent.putExtra("child", item)
            }
            else -> if (mode == 3 || mode == 5) intent.putExtra("type", item)
        }
        intent.putExtra("mode", mode)
        intent.putExtra("month", calendar.get(Calendar.MONTH))
        intent.putExtra("year", calendar.get(Calendar.YEAR))
        // Request codes: 8081 invoices, 8082 funded hours, 8080 everything else
        startActivityForResult(
            intent, when (mode) {
                0 -> 8081
                1 -> 8082
                else -> 8080
            }
        )
    }

    /**
     * Only a RESULT_OK from the invoice (8081) or funded-hours (8082) screens starts a refresh,
     * and it fetches only the changed part. Cancelled results and code 8080 do nothing. The month
     * is sent 1-based, as in initData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                8081 -> {
                    presenter.getYearlyIncomeShort(
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH] + 1,
                        "invoices"
                    )
                }
                8082 -> {
                    presenter.getYearlyIncomeShort(
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH] + 1,
                        "fundedHours"
                    )
                }
                else -> return
            }
        }
    }

    /**
     * Merges the short response into the stored full one, so sections it does not cover keep their
     * data. Each child's invoices and childFunded are replaced with the entries whose childId
     * matches; a list missing from the response leaves that field alone, and a list with no match
     * empties it. If income is null, nothing is merged and the rebuild produces an empty list.
     */
    override fun showYearlyShortResult(response: IncomeResponse) {
        income?.children?.forEach { child ->
            response?.invoices?.let { list ->
                child.invoices = list.filter { it.childId == child.id }
            }
            response?.fundedHours?.let { list ->
                child.childFunded = list.filter { it.childId == child.id }
            }
        }

        response?.record?.let { record ->
            income?.record?.let {
                /**
                 * Only these four record fields are copied, so expenses, wear and tear and
                 * dateRange keep their earlier values.
                 */
                it.paymentsReceived = record.paymentsReceived
                it.projectedIncome = record.projectedIncome
                it.invoicesTotal = record.invoicesTotal
                it.fundingTotal = record.fundingTotal
            }
        }

        // Rebuilds the list from the merged response, since items keep the figures they were
        // built with; ids are derived the same way, so they stay stable.
        updateAdapter(createFlexibleList())
    }

    /**
     * The item is passed to the bottom sheet in its date position, and a null item opens nothing.
     * The sheet offers only the view button.
     */
    override fun onLACMenuClicked(item: Serializable?, cardInfo: CardInfo?, itemPosition: Int) {
        item?.let { calendarMonth ->
            val buttons = arrayListOf<BottomSheetDialogItem>()
            buttons.add(BottomSheetDialogItem.view)
            BottomSheetFragment.newInstance(
                buttons,
                this,
                calendarMonth,
                cardInfo
            ).show(childFragmentManager, "BottomDialogFragment")
        }
    }

    /**
     * The card's tag is read as the mode. A Calendar item from the view button goes first to the
     * month view; otherwise tag 4 opens the detail screen even when item is null, using 0f in its
     * place. Any other tag opens it only for a non-null item.
     */
    override fun onItemClicked(id: Int, item: Serializable?, cardInfo: CardInfo?, position: Int) {
        val type = cardInfo?.tag as Int?
        when {
            (item is Calendar && id == BottomSheetDialogItem.view.id) -> {
                startMonthView(item[Calendar.MONTH], item[Calendar.YEAR])
            }
            (type == 4) -> {
                startIncomeActivity(item ?: 0f, type)
            }
            else -> {
                item?.let { startIncomeActivity(it, type) }
            }
        }
    }

    /**
     * A tap on the first swipe button has no effect here.
     */
    override fun onLACButton1Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {

    }
}
