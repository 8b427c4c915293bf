/*
 * Shows one month's income as an expandable list and lets the user change the status of invoices
 * and funded-hours records one at a time or in bulk. initData asks the presenter for the month
 * held in calendar. showResult stores the reply in income and rebuilds the whole list from it
 * through createFlexibleList. Click lambdas handed to the list items either call the presenter
 * directly or open bottom sheets whose picks come back through onItemClicked and
 * onListItemClicked. Each success callback calls initData again, so the list is always rebuilt
 * rather than patched. Bulk actions read the isSelected flags stored on income's invoices and
 * funded hours, and clearInvoicesSelection resets those flags. initView has to run before a list
 * is built, because it sets currency and the action lists.
 */
package link.admin_side.accounts.monthly_income

import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.Calendar
import java.util.Currency

import link.admin_side.accounts.expenses.overview.models.InvoicesHeader
import link.admin_side.accounts.funded_children.data.FundStatus
import link.admin_side.accounts.funded_children.data.FundingHoursRecord
import link.admin_side.accounts.generalsetup.data.IncomeAction
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.accounts.monthly_income.models.ActionSelectorItem
import link.admin_side.accounts.monthly_income.models.MonthlyIncomeCardItem
import link.admin_side.accounts.monthly_income.models.MonthlyIncomeExpandableSpoiler
import link.admin_side.accounts.monthly_income.models.MonthlyIncomeExpensesBreakdown
import link.admin_side.accounts.monthly_income.models.MonthlyIncomeFundingItem
import link.admin_side.accounts.monthly_income.models.MonthlyIncomeInvoiceItem
import link.admin_side.accounts.monthly_income.models.MonthlyTotalItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.ChildStatus
import link.general.models.SortingType
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.interfaces.ISorted
import link.general.utils.DateTimeFormatter
import link.general.utils.showSuccess

import moxy.presenter.InjectPresenter

class MonthlyIncomeFragment : BaseOverviewFragment(), MonthlyIncomeContract,
    DialogItemClickListener<Serializable>,
    SpoilerCheckboxListener,
    BottomSheetClickListener{

    /**
     * The invoice action ids (1–3) and funded action ids (11–13) are compared with
     * IncomeAction.actionId in onActionButtonClicked. The two mode values are used as the card
     * mode of the breakdown cards and as the popup type given to BottomListFragment, which
     * onListItemClicked reads back to know which selector to update.
     */
    companion object {
        const val INVOICE_ACTION_MARK_AS_PAID = 1
        const val INVOICE_ACTION_MARK_AS_UNPAID = 2
        const val INVOICE_ACTION_SEND_EMAIL = 3
        const val FUNDED_ACTION_MARK_AS_NOTSUBMITTED = 11
        const val FUNDED_ACTION_MARK_AS_SUBMITTED = 12
        const val FUNDED_ACTION_MARK_AS_PAID = 13
        const val INCOME_MODE_INVOICES = 0
        const val INCOME_MODE_FUNDED_HOURS = 1
    }

    @InjectPresenter
    lateinit var presenter: MonthlyIncomePresenter

    /**
     * Holds the symbol of TotalApp.CURRENCY, or an empty string when none is set. Because it is
     * lateinit, reading it before initView runs throws.
     */
    lateinit var currency: String

    /**
     * Filled in initView. onListItemClicked indexes these lists by the position picked in the
     * bottom list, so their order must match the order in which the actions are shown.
     */
    private var invoiceActions = ArrayList<IncomeAction>()
    private var fundedActions = ArrayList<IncomeAction>()

    /**
     * The list items read this through lambdas rather than taking a copy, so a change takes effect
     * the next time an item is bound, without rebuilding the list.
     */
    var isSelectionMode = true

    /**
     * Holds the latest presenter reply and stays null until the first showResult. The selection
     * flags for bulk actions live on the objects inside it, so replacing it drops every selection.
     */
    private var income: IncomeResponse? = null

    override fun getToolbarTitleRes() = R.string.monthlyIncome_toolbar

    override fun getHeader() = InvoicesHeader(this, calendar)

    override fun initView(v: View) {
        // Only a null or blank code falls back to an empty symbol. An unrecognised non-blank code
        // makes Currency.getInstance throw IllegalArgumentException.
        currency = when {
            !TotalApp.CURRENCY.isNullOrBlank() -> Currency.getInstance(TotalApp.CURRENCY).symbol
            else -> ""
        }

        invoiceActions = arrayListOf(
            IncomeAction(INVOICE_ACTION_MARK_AS_PAID, getString(R.string.helper_markPaid)),
            IncomeAction(INVOICE_ACTION_MARK_AS_UNPAID, getString(R.string.helper_markUnpaid)),
            IncomeAction(INVOICE_ACTION_SEND_EMAIL, getString(R.string.helper_sendEmail))
        )

        fundedActions = arrayListOf(
            IncomeAction(FUNDED_ACTION_MARK_AS_NOTSUBMITTED, getString(R.string.btn_markNotSubmited)),
            IncomeAction(FUNDED_ACTION_MARK_AS_SUBMITTED, getString(R.string.btn_markSubmited)),
            IncomeAction(FUNDED_ACTION_MARK_AS_PAID, getString(R.string.btn_markPaid))
        )
    }

    override fun isSearchEnabled() = false

    /**
     * Calendar.MONTH is zero-based, so 1 is added to send 1–12; for example, March is 2 in the
     * calendar and goes out as 3.
     */
    override fun initData() {
        presenter.getMonthlyIncome(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
    }

    /**
     * Rebuilds every row from the new reply, then calls expandAll with level 2, the same
     * expansionLevel given to the room spoilers.
     */
    override fun showResult(response: IncomeResponse) {
        this.income = response
        updateAdapter(createFlexibleList())
        flexibleAdapter.expandAll(2)
    }

    /**
     * Top-level order: income breakdown; then either an empty-invoices row, or the invoice action
     * selector followed by the invoices spoiler; then the funded action selector and funding
     * spoiler, added as a pair only if some room has funded hours; and last the expenses
     * breakdown. Child ids are built from the parent's id plus a suffix.
     */
    private fun createFlexibleList(): ArrayList<AbstractFlexibleItem<*>> {

        val items = ArrayList<AbstractFlexibleItem<*>>()

        if (income == null) return items

        val month = DateTimeFormatter.getMonthFullName(calendar.time)

        val incomeBreakdownSpoiler = BaseExpandableSpoilerItem(
            "BaseExpandableSpoilerItem_0",
            getString(R.string.monthlyIncome_overview_spoiler_incomeBreakdown_android, month),
            R.drawable.ic_invoicing,
            true,
            false
        )

        incomeBreakdownSpoiler.addSubItem(MonthlyIncomeCardItem(
            "${incomeBreakdownSpoiler.id}_MonthlyOverviewItem_0",
            month, INCOME_MODE_INVOICES, income?.record?.invoicesTotal, false, currency
        ))

        incomeBreakdownSpoiler.addSubItem(MonthlyIncomeCardItem(
            "${incomeBreakdownSpoiler.id}_MonthlyOverviewItem_1",
            month, INCOME_MODE_FUNDED_HOURS, income?.record?.fundingTotal, false, currency
        ))

        // Payments received are invoice paid plus funding paid, with a missing value counted as 0;
        // for example, 120.5 + 80 gives 200.5.
        incomeBreakdownSpoiler.addSubItem(MonthlyTotalItem(
            "${incomeBreakdownSpoiler.id}_MonthlyOverviewItem_2",
            getString(
                R.string.monthlyIncome_overview_item_totalPaimentsReceived_android,
                currency,
                (income?.record?.invoicesTotal?.paid ?: 0f) + (income?.record?.fundingTotal?.paid ?: 0f)
            )
        ))

        // Projected income adds unpaid, pending and paid for both invoices and funding. For
        // example, invoices 100/50/200 and funding 30/0/70 give 450.
        incomeBreakdownSpoiler.addSubItem(MonthlyTotalItem(
            "${incomeBreakdownSpoiler.id}_MonthlyOverviewItem_3",
            getString(
                R.string.monthlyIncome_overview_item_totalProjectedIncome_android,
                currency,
                (income?.record?.invoicesTotal?.unpaid ?: 0f) +
                        (income?.record?.invoicesTotal?.pending ?: 0f) +
                        (income?.record?.invoicesTotal?.paid ?: 0f) +
                        (income?.record?.fundingTotal?.unpaid ?: 0f) +
                        (income?.record?.fundingTotal?.pending ?: 0f) +
                        (income?.record?.fundingTotal?.paid ?: 0f)
            )
        ))

        items.add(incomeBreakdownSpoiler)
        
        val invoicesSpoiler = BaseExpandableSpoilerItem(
            "BaseExpandableSpoilerItem_1",
            getString(R.string.monthlyIncome_overview_spoiler_childrensInvoices_android, month),
            R.drawable.ic_children,
            true,
            false
        )

        // A single counter is shared by all rooms and children and never reset, so every invoice
        // item id under the invoices spoiler is unique. If no room qualifies, no invoice is added
        // and it stays 0.
        var index = 0
        income?.rooms?.forEachIndexed { groupIndex, room ->
            val children = income?.children?.filter {
                it.roomId == room.id
            }?.sortedBy { it.firstName } ?: emptyList()

            if (children.isNotEmpty()) {
                // A room gets a spoiler only when at least one of its children has invoices;
                // firstChild is used only for that null check.
                val firstChild = children.find { !it.invoices.isNullOrEmpty() }

                if (firstChild != null) {

                    val expandableRoomItem = MonthlyIncomeExpandableSpoiler(
                        "${invoicesSpoiler.id}_ExpandableRoomItem_$groupIndex",
                        room,
                        children.count {
                            it.status == ChildStatus.active.name &&
                                    !it.invoices.isNullOrEmpty()
                        },
                        isFunding = false,
                        listener = this,
                        getIsSelectionMode = { isSelectionMode }
                    )
                    expandableRoomItem.title = room.title

                    expandableRoomItem.setMenuListener(this)

                    children.forEach { childIncome ->
                        childIncome.invoices.sortedBy {
                            it.weekNumber
                        }.forEach { invoice ->
                            expandableRoomItem.addSubItem(MonthlyIncomeInvoiceItem(
                                "${expandableRoomItem.id}_MonthlyIncomeOverviewItem_${index++}",
                                child = childIncome,
                                invoice = invoice,
                                currency = currency,
                                onMenuClicked = onMonthMenuClicked,
                                onCompleteClicked = onCompleteClicked,
                                onConfirmPaimentClicked = onConfirmPaimentClicked,
                                onSendEmailClicked = onSendEmailClicked,
                                getIsSelectionMode = {
                                    isSelectionMode
                                }
                            ))
                        }
                    }

                    // Room spoilers start collapsed at level 2, which matches the expandAll(2)
                    // call in showResult.
                    expandableRoomItem.expansionLevel = 2
                    expandableRoomItem.isExpanded = false
                    invoicesSpoiler.addSubItem(expandableRoomItem)
                }
            }
        }

        // Ids of the following spoilers depend on whether the invoice action spoiler was added
        var spoilerIndex: Int
        // For example, with no invoice rooms the funded action, funding and expenses spoilers get
        // ids _2, _3 and _4; otherwise they get _3, _4 and _5. The invoices spoiler itself is
        // dropped and only the empty row is shown.
        if (invoicesSpoiler.subItems.isNullOrEmpty()) {
            items.add(BaseEmptyItem(
                "${invoicesSpoiler.id}_MonthlyIncomeOverviewItem_$index",
                getString(R.string.monthlyIncome_overview_item_noInvoices)
            ))

            spoilerIndex = 2

        } else {
            spoilerIndex = 3

            val actionStringSpoiler = BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_2",
                getString(R.string.monthlyIncome_overview_spoiler_actionOnInvoices),
                R.drawable.ic_assign,
                true,
                false
            )

            actionStringSpoiler.addSubItem(
                ActionSelectorItem(
                    "${actionStringSpoiler.id}_ActionSelectorItem_1",
                    false,
                    onActionSelectorClicked,
                    onActionButtonClicked
                )
            )

            items.add(actionStringSpoiler)

            // The action selector is added before the invoices spoiler, so it appears above the
            // invoices it acts on.
            items.add(invoicesSpoiler)
        }

        // This spoiler is built before it is known whether any funded rooms exist, so spoilerIndex
        // is advanced here even if the spoiler is never added; the expenses id does not depend on
        // funding.
        val fundedActionSpoiler = BaseExpandableSpoilerItem(
            "BaseExpandableSpoilerItem_${spoilerIndex++}",
            getString(R.string.monthlyIncome_overview_spoiler_actionOnFunded),
            R.drawable.ic_assign,
            true,
            false
        )

        fundedActionSpoiler.addSubItem(
            ActionSelectorItem(
                "${fundedActionSpoiler.id}_FundedActionSelector_1",
                true,
                onActionSelectorClicked,
                onActionButtonClicked
            )
        )

        val fundingIncomeSpoiler = BaseExpandableSpoilerItem(
            "BaseExpandableSpoilerItem_${spoilerIndex++}",
            getString(R.string.monthlyIncome_overview_spoiler_fundedIncome_android, month),
            R.drawable.ic_fund,
            true,
            false
        )

        income?.rooms?.forEachIndexed { groupIndex, room ->
            val children = income?.children?.filter {
                it.roomId == room.id
            }?.sortedBy { it.firstName } ?: emptyList()

            if (children.isNotEmpty()) {

                // Becomes true if any child in the room has any funded record with a sum above 0,
                // not only the first child.
                var isFirstWithHours = false

                children.forEach { child ->
                    child.childFunded?.forEach {
                        if ((it.sum ?: 0f) > 0f) {
                            isFirstWithHours = true
                        }
                    }
                }

                val firstChild = children.find { !it.childFunded.isNullOrEmpty() }

                // A room is listed only when some child has funded records and at least one of
                // those records has a positive sum.
                if (firstChild != null && isFirstWithHours) {
                    val expandableRoomItem = MonthlyIncomeExpandableSpoiler(
                        "${fundingIncomeSpoiler.id}_ExpandableRoomItem_$groupIndex",
                        room,
                        children.count {
                            it.status == ChildStatus.active.name &&
                                    it.childFunded.any { funded -> (funded.sum ?: 0f) > 0f }
                        },
                        isFunding = true,
                        getIsSelectionMode = {
                            isSelectionMode
                        },
                        listener = this
                    )
                    expandableRoomItem.title = room.title

                    expandableRoomItem.setMenuListener(this)

                    children.forEachIndexed { childIndex, child ->
                        // Item ids use the child's position and the record's position in the child's list, skipped records included
                        child.childFunded.forEachIndexed { fundedIndex, funded ->
                            if ((funded.sum ?: 0f) > 0f) {
                                // For example, the second record of the third child gets the
                                // suffix _2_1. Records whose sum is 0 or null get no item.
                                expandableRoomItem.addSubItem(MonthlyIncomeFundingItem(
                                    "${expandableRoomItem.id}_MonthlyIncomeOverviewItem_${childIndex}_$fundedIndex",
                                    child = child,
                                    funding = funded,
                                    currency = currency,
                                    onStatusClicked = onFundingStatusClicked,
                                    onMenuClicked = onFundingMenuClicked,
                                    getIsSelectionMode = {
                                        isSelectionMode
                                    }
                                ))
                            }
                        }
                    }

                    expandableRoomItem.expansionLevel = 2
                    expandableRoomItem.isExpanded = false
                    fundingIncomeSpoiler.addSubItem(expandableRoomItem)
                }
            }
        }

        // The selector and the funded list are added together or not at all, so the funded actions
        // never appear without records to act on.
        if (fundingIncomeSpoiler.subItems.isNullOrEmpty().not()) {

            items.add(fundedActionSpoiler)

            items.add(fundingIncomeSpoiler)
        }

        val expensesSpoiler = BaseExpandableSpoilerItem(
            "BaseExpandableSpoilerItem_$spoilerIndex",
            getString(R.string.monthlyIncome_overview_item_expensesBreakdown_android, month),
            R.drawable.ic_additional_expenses,
            true,
            false
        )

        expensesSpoiler.addSubItem(MonthlyIncomeExpensesBreakdown(
            "${expensesSpoiler.id}_MonthlyIncomeFooter_0",
            month,
            currency,
            income?.record?.getExpensesForMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
        ))

        items.add(expensesSpoiler)

        return items
    }

    /**
     * Receives picks from the bottom sheets. For an invoice, id is the drawable of the chosen
     * entry as set in onMonthMenuClicked, and both completion icons lead to the same toggle. For a
     * funding record, any pick advances the record through its status cycle.
     */
    override fun onItemClicked(id: Int, item: Serializable?, cardInfo: CardInfo?, position: Int) {
        when (item) {
            is Invoice -> {
                when (id) {
                    R.drawable.ic_completed_y, R.drawable.ic_completed_n -> onCompleteClicked(item)
                    R.drawable.ic_wallet -> onConfirmPaimentClicked(item)
                    R.drawable.ic_quickmessage -> requestSendEmail(item)
                }
            }
            is FundingHoursRecord -> {
                onFundingStatusClicked(item)
            }
        }
    }

    /**
     * Sends the opposite of the current completion, with null counted as not complete, so a null
     * value sends true. An invoice with no id is ignored, and a null week is sent as 0.
     */
    private val onCompleteClicked: (Invoice?) -> Unit = {
        it?.let { invoice ->
            invoice.id?.let { invoiceId ->
                presenter.setComplete(invoiceId, invoice.weekNumber ?: 0, invoice.complete != true)
            }
        }
    }

    /**
     * Payment status can only change on completed invoices; otherwise an alert is shown. A paid
     * invoice becomes unpaid, and any other status becomes paid.
     */
    private val onConfirmPaimentClicked: (Invoice?) -> Unit = {
        it?.let { invoice ->
            if (invoice.complete != true) {
                showError(getString(R.string.invoices_overview_completeAlert))
            } else {
                invoice.id?.let { invoiceId ->
                    presenter.updateInvoiceStatus(
                        invoiceId,
                        invoice.weekNumber ?: 0,
                        if (InvoiceStatus.paid.name == invoice.status)
                            InvoiceStatus.unpaid.name else InvoiceStatus.paid.name
                    )
                }
            }
        }
    }

    private val onSendEmailClicked: (Invoice?) -> Unit = { requestSendEmail(it) }

    private fun requestSendEmail(invoice: Invoice?) {
        invoice?.let {
            // Invoices are keyed as "id-week"; for example, id 42 in week 3 gives "42-3". The bulk
            // actions build the same key, and onReminderSent parses it back.
            presenter.sendEmail(listOf("${it.id}-${it.weekNumber ?: 0}"))
        }
    }

    /**
     * Cycles the status not_submitted → submitted → paid → not_submitted; a null or unknown status
     * goes to submitted.
     */
    val onFundingStatusClicked: (FundingHoursRecord?) -> Unit = {
        it?.let { fundingHoursRecord ->
            presenter.changeFundedStatus(
                fundingHoursRecord.id,
                when (fundingHoursRecord.status) {
                    FundStatus.not_submitted.name -> FundStatus.submitted.name
                    FundStatus.submitted.name -> FundStatus.paid.name
                    FundStatus.paid.name -> FundStatus.not_submitted.name
                    else -> FundStatus.submitted.name
                }
            )
        }
    }

    /**
     * Offers a single entry chosen from the isSubmitted and isPaid flags. If the flags fit none of
     * the branches (for example, both null), nothing is added and the sheet opens empty.
     */
    val onFundingMenuClicked: (FundingHoursRecord?, CardInfo) -> Unit =
        { fundingHoursRecord, cardInfo ->
            fundingHoursRecord?.let { hoursRecord ->
                val items = ArrayList<BottomSheetDialogItem>()

                if (hoursRecord.isSubmitted == false) {
                    items.add(
                        BottomSheetDialogItem(
                            R.drawable.ic_fund,
                            R.string.btn_markSubmited
                        )
                    )
                } else if (hoursRecord.isSubmitted == true && hoursRecord.isPaid == false) {
                    items.add(BottomSheetDialogItem(R.drawable.ic_fund, R.string.btn_markPaid))
                } else if (hoursRecord.isPaid == true) {
                    items.add(
                        BottomSheetDialogItem(
                            R.drawable.ic_fund,
                            R.string.btn_markNotSubmited
                        )
                    )
                }

                BottomSheetFragment.newInstance(items, this, hoursRecord, cardInfo).show(
                    childFragmentManager,
                    "BottomMenuFragment"
                )
            }
        }

    val onMonthMenuClicked: (Invoice?, CardInfo) -> Unit = { invoice, cardInfo ->
        invoice?.let {
            notifyVisibleItems()

            val items = ArrayList<BottomSheetDialogItem>()

            if (invoice.complete == true) {
                items.add(
                    BottomSheetDialogItem(
                        R.drawable.ic_completed_y,
                        R.string.btn_makeUncomplete
                    )
                )
            } else {
                items.add(
                    BottomSheetDialogItem(
                        R.drawable.ic_completed_n,
                        R.string.btn_makeComplete
                    )
                )
            }

            // The wallet entry is labelled from the current status, and its icon is what
            // onItemClicked uses to route the pick to the payment toggle.
            items.add(
                BottomSheetDialogItem(
                    R.drawable.ic_wallet, if (InvoiceStatus.paid.name == invoice.status)
                        R.string.btn_markUnpaid else R.string.btn_markPaid
                )
            )

            items.add(BottomSheetDialogItem(R.drawable.ic_quickmessage,  R.string.helper_sendEmail))

            BottomSheetFragment.newInstance(items, this, invoice, cardInfo).show(
                childFragmentManager,
                "BottomDialogFragment"
            )
        }
    }

    /**
     * month goes straight into Calendar.MONTH, which is zero-based. The header's calendar is
     * updated before the reload.
     */
    override fun onYearMonthSet(year: Int, month: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        listHeader?.let { (it as InvoicesHeader).calendar = calendar }

        initData()
    }

    /**
     * After the base class step, reloads the data and rebinds the header item so it shows the new
     * month; onNextDate does the same.
     */
    override fun onPrevDate() {
        super.onPrevDate()
        initData()
        listHeader?.let { flexibleAdapter.updateItem(it) }
    }

    override fun onNextDate() {
        super.onNextDate()
        initData()
        listHeader?.let { flexibleAdapter.updateItem(it) }
    }

    /**
     * Each successful change reloads the whole month instead of editing the affected items.
     */
    override fun showUpdateStatusResult() {
        initData()
    }

    override fun showUpdateCompletionResult() {
        initData()
    }

    override fun onStatusChanged() {
        initData()
    }

    /**
     * Rebinds the invoice action selector. For several ids it shows a general message; for one id
     * it parses "id-week" (for example, "42-3" gives id 42, week 3) and names the invoice's child.
     * If no ids are given or the invoice is not found, no message is shown.
     */
    override fun onReminderSent(ids: List<String>) {
        flexibleAdapter.currentItems.find {
            it is ActionSelectorItem && !it.isFunding
        }?.let {
            flexibleAdapter.updateItem(it)
        }

        activity?.let {
            if (ids.size > 1) {
                showSuccess(it as ActivityNavigateMoxy, getString(R.string.monthlyExpensesEdit_dialog_emailSent))
            } else if (ids.size == 1) {
                val emailedInvoiceId = ids.first()
                val emailedInvoice = income?.invoices?.firstOrNull {
                    it.id == emailedInvoiceId.substringBefore("-").toLong()
                            && (it.weekNumber ?: 0) == emailedInvoiceId.substringAfter("-").toInt()
                }

                emailedInvoice?.let { invoice ->
                    val emailedChild = income?.children?.find { it.id == invoice.childId }
                    showSuccess(it as ActivityNavigateMoxy, getString(R.string.monthlyExpensesEdit_dialog_emailSent_android, emailedChild?.fullName ?: ""))
                }
            }
        }
    }

    /**
     * Collapses the spoiler, reorders its children with the comparator for the chosen type, then
     * expands it again so the adapter shows the new order. Every sub item must be a
     * MonthlyIncomeInvoiceItem, because each one is cast to that type.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        spoiler?.let {
            it as BaseExpandableItem<*>
            flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(it))
            val items: MutableList<MonthlyIncomeInvoiceItem> = mutableListOf()
            it.subItems.forEach { item ->
                items.add(item as MonthlyIncomeInvoiceItem)
            }
            items.sortWith(MonthlyIncomeInvoiceItem.getComparator(selectedSortingType))

            it.subItems.clear()
            it.subItems.addAll(items)
            flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(it))
        }
    }

    /**
     * Rebinds every shown funding item, invoice item and room spoiler so they read the current
     * selection state again.
     */
    override fun onCheckedChanged(isChecked: Boolean) {

        val itemsToUpdate = flexibleAdapter.currentItems.filter {
            it is MonthlyIncomeFundingItem ||
                it is MonthlyIncomeInvoiceItem ||
                    it is MonthlyIncomeExpandableSpoiler
        }

        itemsToUpdate.forEach {
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * The mode passed as the popup type comes back in onListItemClicked and decides which selector
     * receives the picked action.
     */
    private val onActionSelectorClicked: (Boolean) -> Unit = { isForFunding ->
        BottomListFragment.newInstance(
            if (isForFunding) fundedActions else invoiceActions,
            this,
            null,
            if (isForFunding) INCOME_MODE_FUNDED_HOURS else INCOME_MODE_INVOICES
        ).show(childFragmentManager, "BottomListFragment")
    }

    /**
     * Applies the action stored on the matching selector to every selected record. If no action is
     * chosen or nothing is selected, nothing is sent and the selection is kept.
     */
    val onActionButtonClicked: (Boolean) -> Unit = { isForFunding ->
        if (isForFunding) {
            flexibleAdapter.currentItems.find {
                it is ActionSelectorItem && it.isFunding
            }?.let { item ->
                (item as ActionSelectorItem).selectedAction?.let {
                    // FUNDED_ACTION_MARK_AS_NOTSUBMITTED and any other id fall through to
                    // not_submitted.
                    val fundingStatus = when (it.actionId) {
                        FUNDED_ACTION_MARK_AS_SUBMITTED -> FundStatus.submitted
                        FUNDED_ACTION_MARK_AS_PAID -> FundStatus.paid
                        else -> FundStatus.not_submitted
                    }

                    val recordIds: MutableList<Long> = mutableListOf()
                    val selectedHours = income?.fundedHours?.filter { it.isSelected == true }

                    selectedHours?.forEach { recordIds.add(it.id) }

                    if (recordIds.isNotEmpty()) {
                        presenter.changeFundedStatus(recordIds, fundingStatus.name)

                        clearInvoicesSelection(isForFunding)
                    }
                }
            }
        } else {
            flexibleAdapter.currentItems
                .find { it is ActionSelectorItem && !it.isFunding }?.let { item ->
                    (item as ActionSelectorItem).selectedAction?.let {
                        val selectedInvoices = mutableListOf<String>()
                        val checkedInvoices = income?.invoices?.filter { invoice -> invoice.isSelected == true }
                            ?: emptyList()
                        // Mark paid and mark unpaid send only the completed checked invoices. Send
                        // email sends every checked invoice.
                        when (it.actionId) {
                            INVOICE_ACTION_MARK_AS_PAID -> {
                                // Only completed invoices can change their payment status
                                selectedInvoices.addAll(checkedInvoices.filter { invoice -> invoice.complete == true }
                                    .map {
                                        "${it.id ?: 0L}-${it.weekNumber ?: 0}"
                                    })

                                if (checkedInvoices.isNotEmpty()) {
                                    presenter.updateInvoiceStatus(selectedInvoices, InvoiceStatus.paid.name)

                                    clearInvoicesSelection(isForFunding)
                                }
                            }
                            INVOICE_ACTION_MARK_AS_UNPAID -> {
                                selectedInvoices.addAll(checkedInvoices.filter { invoice -> invoice.complete == true }
                                    .map {
                                        "${it.id ?: 0L}-${it.weekNumber ?: 0}"
                                    })

                                if (checkedInvoices.isNotEmpty()) {
                                    presenter.updateInvoiceStatus(selectedInvoices, InvoiceStatus.unpaid.name)

                                    clearInvoicesSelection(isForFunding)
                                }
                            }
                            INVOICE_ACTION_SEND_EMAIL -> {
                                selectedInvoices.addAll(checkedInvoices
                                    .map {
                                        "${it.id ?: 0L}-${it.weekNumber ?: 0}"
                                    })

                                if (checkedInvoices.isNotEmpty()) {
                                    presenter.sendEmail(selectedInvoices)

                                    clearInvoicesSelection(isForFunding)
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * Resets the chosen action, the rooms' select-all flags and the records' isSelected flags for
     * one side only, then rebinds those items so their checkboxes clear.
     */
    private fun clearInvoicesSelection(isForFunding: Boolean) {
        flexibleAdapter.currentItems.find {
            it is ActionSelectorItem && it.isFunding == isForFunding
        }?.let {
            (it as ActionSelectorItem).selectedAction = null
            flexibleAdapter.updateItem(it)
        }

        income?.rooms?.forEach {
            if (isForFunding) {
                it.isSelectedFunded = false
            } else {
                it.isSelectedInvoices = false
            }
        }

        if (isForFunding) {
            income?.fundedHours?.forEach { fundedHours ->
                fundedHours.isSelected = false
            }

            flexibleAdapter.currentItems
                .filter { it is MonthlyIncomeFundingItem }
                .forEach {
                    flexibleAdapter.updateItem(it)
                }
        } else {
            income?.invoices?.forEach { invoice ->
                invoice.isSelected = false
            }

            flexibleAdapter.currentItems
                .filter { it is MonthlyIncomeInvoiceItem }
                .forEach {
                    flexibleAdapter.updateItem(it)
                }
        }
    }

    /**
     * Stores the action at the picked position on the selector that matches the popup type, then
     * rebinds that selector so it shows the choice.
     */
    override fun onListItemClicked(position: Int, popupType: Int) {
        if (popupType == INCOME_MODE_INVOICES) {
            flexibleAdapter.currentItems.find {
                it is ActionSelectorItem && !it.isFunding
            }?.let { item ->
                (item as ActionSelectorItem).selectedAction = invoiceActions[position]
                flexibleAdapter.updateItem(item)
            }
        } else {
            flexibleAdapter.currentItems.find {
                it is ActionSelectorItem && it.isFunding
            }?.let { item ->
                (item as ActionSelectorItem).selectedAction = fundedActions[position]
                flexibleAdapter.updateItem(item)
            }

        }
    }
}
