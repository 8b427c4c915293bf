/*
 * Loads one child's invoicing setup, lets the user edit it on a single expandable list, and saves
 * it back. The presenter delivers a ChildSettingResponse to showResult, which fills in defaults
 * and tags sessions, vouchers and rate sessions with UUIDs before createFlexibleList turns the
 * mutable ChildSetup into spoiler sections. Every list item and every callback reads and writes
 * that same ChildSetup object. Bottom sheets, pickers and dialogs answer through
 * onListItemClicked, onAdditionalItemReady and onSessionReady, which change the model and refresh
 * only the affected item. The footer drops incomplete day sessions, checks required fields and
 * saves; showSaved then finishes with RESULT_OK.
 */
package link.admin_side.accounts.invoices.accounts_settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.Serializable
import java.util.ArrayList
import java.util.Currency
import java.util.UUID
import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.accounts_data.GeneralSetupSession
import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.expenses.data.PhotoAddedModel
import link.admin_side.accounts.invoices.accounts_settings.data.AdditionalSessionsSet
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSettingResponse
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.DayRateType
import link.admin_side.accounts.invoices.accounts_settings.data.DaySession
import link.admin_side.accounts.invoices.accounts_settings.data.FundingType
import link.admin_side.accounts.invoices.accounts_settings.data.InvoiceParent
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.accounts.invoices.accounts_settings.data.SessionType
import link.admin_side.accounts.invoices.accounts_settings.data.WeekDays
import link.admin_side.accounts.invoices.accounts_settings.models.AccountContactItem
import link.admin_side.accounts.invoices.accounts_settings.models.ChildSetupHeader
import link.admin_side.accounts.invoices.accounts_settings.models.ChildcareFundingItem
import link.admin_side.accounts.invoices.accounts_settings.models.ContractedHourlyRatesItem
import link.admin_side.accounts.invoices.accounts_settings.models.ExpensesItem
import link.admin_side.accounts.invoices.accounts_settings.models.FundedTotalsItem
import link.admin_side.accounts.invoices.accounts_settings.models.InvoiceRateOptionsItem
import link.admin_side.accounts.invoices.accounts_settings.models.InvoiceTypeItem
import link.admin_side.accounts.invoices.accounts_settings.models.MealsDaysItem
import link.admin_side.accounts.invoices.accounts_settings.models.MealsRateItem
import link.admin_side.accounts.invoices.accounts_settings.models.PaymentOptionsItem
import link.admin_side.accounts.invoices.accounts_settings.models.RemoveSessionSetItem
import link.admin_side.accounts.invoices.accounts_settings.models.SchoolRatesItem
import link.admin_side.accounts.invoices.accounts_settings.models.SessionItem
import link.admin_side.accounts.invoices.accounts_settings.models.SessionRateItem
import link.admin_side.accounts.invoices.accounts_settings.models.SessionSetTitleItem
import link.admin_side.accounts.invoices.accounts_settings.models.SingleButtonItem
import link.admin_side.accounts.invoices.accounts_settings.models.WeeklyHoursItem
import link.admin_side.accounts.invoices.accounts_settings.models.WeeklySessionExpandableItem
import link.admin_side.accounts.invoices.manage.InvoiceManageActivity
import link.admin_side.accounts.invoices.data.InvoiceType
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetRateInputDialog
import link.general.ui.activity.BottomSheetVoucherInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.view.TimePickerSpinner
import link.general.utils.TimeHelper
import link.general.utils.showSuccessSave
import moxy.presenter.InjectPresenter

/**
 * Screen that hosts the account settings list and answers every popup and dialog it opens. It
 * implements their listener interfaces, so each reply lands back here and is written into
 * childSetup.
 */
class AccountSettingsActivity : BaseOverviewActivity(),
    AccountSettingsContract,
    BottomSheetClickListener,
    BottomSheetRateInputDialog.SessionListener,
    BottomSheetVoucherInputDialog.VoucherDialogListener,
    DialogItemClickListener<Serializable> {

    /**
     * Supplied by Moxy. getChildSettings loads the data, whose result comes back in showResult,
     * and saveChildSettings stores it, ending in showSaved.
     */
    @InjectPresenter
    internal lateinit var presenter: AccountSettingsPresenter

    /**
     * Read from the "childId" intent extra in initData. It falls back to 0 when the extra is
     * absent.
     */
    private var childId: Long = 0

    /**
     * Stays null until showResult runs, so name-based defaults such as child?.firstName ?: "" fall
     * back to empty strings before then.
     */
    private var child: BaseChild<BaseRoomResponse<BaseRoom>>? = null

    /**
     * The one model that all list items share and edit in place. It is null before loading, so
     * every childSetup?.let block in the callbacks does nothing until showResult has run.
     */
    private var childSetup: ChildSetup? = null

    /**
     * Parents sorted by ascending id, so index 0 is the parent whose contact showResult uses as
     * the fallback.
     */
    private var parents: List<InvoiceParent>? = null

    /**
     * The picked position maps to weekly, monthly and termly in onListItemClicked, so this order
     * must match those branches.
     */
    lateinit var innvoiceTypes: ArrayList<String>
    /**
     * Position 0 clears rateType to null, position 1 sets fixed, and any other position sets
     * half_full_day.
     */
    lateinit var rateOptions: ArrayList<String>
    /**
     * Position 0 maps to two_year and every other position maps to three_year in
     * onListItemClicked.
     */
    lateinit var fundingTypes: ArrayList<String>
    /**
     * Rebuilt each time the weekly rate picker opens. onListItemClicked reads the chosen position
     * back from this list, so it must not change between showing the list and the selection.
     */
    lateinit var weeklyRateTypes: ArrayList<DayRateType>

    /**
     * Symbol of the app currency, or an empty string when no currency code is set. It is passed to
     * every price item.
     */
    private lateinit var currency: String

    // Shared by all regular (non-additional) weekly sessions
    private val defaultUUID = UUID.randomUUID()

    /**
     * Order matters here: initData sets childId before getData uses it, and initUI creates the
     * adapter before the loaded result calls updateAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTextToActionBar(getString(R.string.accountsSettings_toolbar))
        // A null or blank TotalApp.CURRENCY gives an empty symbol, so amounts show without one.
        currency = if (TotalApp.CURRENCY.isNullOrBlank()) "" else
            Currency.getInstance(TotalApp.CURRENCY).symbol
        initData()
        initUI()
        getData()
    }

    /**
     * Fills in childId and the fixed picker labels. None of this depends on loaded data.
     */
    private fun initData() {
        childId = intent.getLongExtra("childId", 0)
        innvoiceTypes = arrayListOf(
            getString(R.string.accountsSettings_helper_invoiceWeekly),
            getString(R.string.accountsSettings_helper_invoiceMonthly),
            getString(R.string.accountsSettings_helper_invoiceTermly)
        )
        rateOptions = arrayListOf(
            getString(R.string.accountsSettings_helper_leaveUnticked),
            getString(R.string.accountsSettings_helper_fixedRate),
            getString(R.string.accountsSettings_helper_halfFullDayRates)
        )
        fundingTypes = arrayListOf(
            getString(FundingType.two_year.helperRes),
            getString(FundingType.three_year.helperRes)
        )
        // Starts empty; onWeeklyContractedRateClicked fills it.
        weeklyRateTypes = ArrayList<DayRateType>()
    }

    /**
     * Builds the empty list frame. The header gets a null child here, and showResult later sets
     * the child and refreshes it.
     */
    private fun initUI() {
        setListFooter(BaseSaveFooter(getString(R.string.btn_save), this))
        setListHeader(ChildSetupHeader(child, getString(R.string.accountsSettings_infocell),this))
        initAdapter()
        // Sticky headers and auto-scroll on expand are both turned off. addSessionSet and
        // onAdditionalItemReady collapse and re-expand spoilers often, and these settings are
        // turned off alongside that.
        flexibleAdapter.setStickyHeaders(false)
        flexibleAdapter.setAutoScrollOnExpand(false)
    }

    /**
     * Asks the presenter to load settings for childId; the answer comes back in showResult.
     */
    fun getData() {
        presenter.getChildSettings(childId)
    }

    /**
     * Normalises the loaded setup before any list item sees it, then rebuilds the whole list. A
     * null result returns early and leaves the list as it was.
     */
    override fun showResult(result: ChildSettingResponse?) {
        if (result == null) return
        childSetup = result.setup
        result.setup.let {
            // When the setup has no contact but parents exist, the lowest-id parent's contact and
            // address are copied in.
            if (it.contact.isNullOrEmpty() && !result.parentsData.isNullOrEmpty()) {
                val parent = result.parentsData.sortItemsById()[0]
                it.contact = parent.contact
                it.address = parent.address
            }
            // An empty invoice reference defaults to the child's full name, which also satisfies
            // the reference check at save.
            if (it.reference.isNullOrEmpty()) {
                it.reference = result.child.fullName
            }
            // Each session whose setId equals an additional set's id gets that set's UUID. Later
            // lookups, deletions and rate assignments match on setId together with uuid.
            it.additionalSessionSets.forEach { set ->
                it.sessionsDays.forEach { day ->
                    day.sessions?.filter { it.setId == set.id }?.forEach { session ->
                        session.uuid = set.uuid
                    }
                }
            }
            // Gives every voucher a new random UUID. Later edits and deletes find vouchers by this
            // UUID.
            it.vouchers.forEach {
                it.uuid = UUID.randomUUID()
            }
            // Sessions with setId 0 belong to the regular weekly set and share defaultUUID,
            // matching the FundedTotalsItem and WeeklyHoursItems built for setId 0.
            it.sessionsDays.forEach { day ->
                day.sessions?.filter { it.setId == 0L }?.forEach { session ->
                    session.uuid = defaultUUID
                }
            }
            // Gives every rate session a new random UUID.
            it.rateSessions.forEach {
                it.uuid = UUID.randomUUID()
            }
        }
        child = result.child
        // Sorted the same way as the contact fallback above, so the parent list and the fallback
        // agree on index 0.
        parents = result.parentsData.sortItemsById()
        // The header already sits in the adapter, so it is updated in place instead of rebuilt.
        getListHeader()?.let {
            (it as ChildSetupHeader).child = child
            flexibleAdapter.updateItem(it)
        }
        updateAdapter(createFlexibleList())
    }

    /**
     * Returns an empty list when childSetup is null. Each section is a BaseExpandableSpoilerItem
     * whose id holds a running counter, and each sub-item id starts with its parent's id, which
     * keeps ids unique.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val flexibleList = ArrayList<AbstractFlexibleItem<*>>()
        childSetup?.let {
            // Increased after each spoiler is created, giving ids _0, _1, _2 and so on in section
            // order.
            var id = 0
            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_invoiceNameAndAddress),
                R.drawable.ic_setting
            ).apply {
                addSubItem(
                    AccountContactItem(
                        this.getId() + "_InvoiceContactItem_1",
                        it,
                        child?.firstName ?: "",
                        child?.lastName ?: "",
                        parents ?: emptyList()
                    )
                )
                flexibleList.add(this)
            }
            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_weeklyOrMonthly),
                R.drawable.ic_calendar
            ).apply {
                addSubItem(InvoiceTypeItem(this.getId() + "_InvoiceTypeItem_1", it, child?.firstName ?: "",
                    onInvoiceTypeClicked))
                flexibleList.add(this)
            }

            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_invoiceRateOptions),
                R.drawable.ic_invoicing
            ).apply {
                addSubItem(InvoiceRateOptionsItem(this.getId() + "_RateOptionsItem_1", it, child?.firstName ?: "",
                    currency, onRateOptionClicked, onHoursClicked)
                )
                flexibleList.add(this)
            }
            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_beforeAfterSchoolRates),
                R.drawable.ic_accounts_rates_school
            ).apply {
                addSubItem(SchoolRatesItem(this.getId() + "_SchoolRatesItem_1", it, currency))
                flexibleList.add(this)
            }
            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_sessionRates),
                R.drawable.ic_sector
            ).apply {
                addSubItem(
                    SessionItem(
                        this.getId() + "_SessionRatesItem_1",
                        it,
                        currency,
                        this
                    )
                )
                // One SessionRateItem for each rate session, placed after the SessionItem. The
                // random suffix keeps each id unique.
                it.rateSessions.forEach { session ->
                    addSubItem(
                        SessionRateItem(
                            this.getId() + "_SessionRatesItem_" + UUID.randomUUID(), it, session, currency,
                            onEditSessionClicked
                        )
                    )
                }
                flexibleList.add(this)
            }

            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.generalSetupEdit_spoilerContractedHourlyRates),
                R.drawable.ic_accounts_rates_contracted
            ).apply {
                addSubItem(ContractedHourlyRatesItem(this.getId() + "_ContractedRatesItem_1", it, currency))
                flexibleList.add(this)
            }
            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_childcareFunding),
                R.drawable.ic_childcare_funding
            ).apply {
                addSubItem(ChildcareFundingItem(this.getId() + "_ChildcareFundingItem_1", it, onFundingTypeReceived))
                flexibleList.add(this)
            }
            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_paymentOptions),
                R.drawable.ic_wallet
            ).apply {
                addSubItem(PaymentOptionsItem(this.getId() + "_PaymentItem_1", it))
                flexibleList.add(this)
            }
            // The "Vouchers" in this id is the substring onAdditionalItemReady searches for when
            // it inserts a new voucher.
            val vouchersSpoiler = BaseExpandableSpoilerItem(
                "VouchersExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_childcareVouchers),
                R.drawable.ic_voucher
            )

            // Existing vouchers are added before the add button. Later insertions go at
            // subItems.size - 1, which keeps the button last.
            it.vouchers.forEach { voucher ->
                vouchersSpoiler.addSubItem(getAdditionalItem(vouchersSpoiler, voucher, false))
            }
            // The id holds "_VouchersItem_", the same substring that onButtonItemClicked matches
            // to open the new-voucher dialog.
            vouchersSpoiler.addSubItem(
                SingleButtonItem(
                    vouchersSpoiler.getId() + "_VouchersItem_" + UUID.randomUUID(),
                    getString(R.string.accountsSettings_button_addChildcareVoucher),
                    vouchersSpoiler,
                    onButtonItemClicked
                )
            )
            flexibleList.add(vouchersSpoiler)

            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_weeklyContractedHours),
                R.drawable.ic_calendar7
            ).apply weeklySpoiler@{
                // Top level of nesting; the day items below are set to level 1 and point back to
                // this spoiler as their header.
                expansionLevel = 0
                // Totals for the regular set, found later by updateFundingInfo through setId 0L.
                addSubItem(FundedTotalsItem(this.getId() + "_WeeklyItem_" + UUID.randomUUID(), it, 0L, defaultUUID))
                // Four WeeklySessionExpandableItems numbered 1 to 4. Each holds one
                // WeeklyHoursItem for regular sessions, with setId 0 and defaultUUID.
                for (day in 1..4) {
                    addSubItem(
                        WeeklySessionExpandableItem(
                            this.getId() + "_WeeklyItem_" + UUID.randomUUID(), day
                        ).apply {
                            expansionLevel = 1
                            setHeader(this@weeklySpoiler)
                            addSubItem(
                                WeeklyHoursItem(
                                    this.getId() + "_WeeklyHoursItem_0", it, SessionType.regular,
                                    day, 0, defaultUUID, onWeeklyContractedRateClicked,
                                    updateFundingInfo
                                )
                            )
                        }
                    )
                }
                // This button must stay the last sub-item, because addSessionSet and the add-set
                // flow insert in front of position size - 1.
                addSubItem(
                    SingleButtonItem(
                        this.getId() + "_WeeklyItem_" + UUID.randomUUID(),
                        getString(R.string.accountsSettings_button_addAdditionalSet),
                        this,
                        onButtonItemClicked
                    )
                )
                // Each additional set loaded from the server gets its title, totals, day items and
                // remove item inserted before the button.
                it.additionalSessionSets.forEach {
                    addSessionSet(this, it)
                }
                flexibleList.add(this)
            }
            BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_foodAndDrinkAllowance),
                R.drawable.ic_foodmenu
            ).apply {
                // One rate item for all meals comes first. After it, one MealsDaysItem is added
                // per MealType value; each gets the first meal whose type equals the enum name, or
                // null when there is none.
                addSubItem(MealsRateItem(this.getId() + "_FoodItem_0", it.meals, currency))
                MealType.values().forEachIndexed { index, mealType ->
                    addSubItem(
                        MealsDaysItem(
                            this.getId() + "_FoodDaysItem_" + index,
                            it.meals.firstOrNull { it.type == mealType.name },
                            mealType
                        )
                    )
                }
                flexibleList.add(this)
            }

            // The "Charges" in this id is the substring onAdditionalItemReady uses to find this
            // spoiler when it inserts a new charge.
            BaseExpandableSpoilerItem(
                "ChargesExpandableSpoilerItem_" + id++,
                getString(R.string.accountsSettings_spoiler_additionalInvoiceCharges),
                R.drawable.ic_additional_charges
            ).apply {
                it.additionalCharges?.forEach { charge ->
                    addSubItem(getAdditionalItem(this, charge, true))
                }
                addSubItem(
                    SingleButtonItem(this.getId() + "_AdditionalCharges_" + UUID.randomUUID(),
                        getString(R.string.accountsSettings_button_addAdditionalCharge),
                        this,
                        onButtonItemClicked)
                )
                flexibleList.add(this)
            }
        }
        return flexibleList
    }

    /**
     * Inserts one additional session set into the weekly spoiler. The spoiler is collapsed, its
     * subItems are edited directly, and it is expanded again so the adapter shows the new
     * children.
     */
    private fun addSessionSet(header: BaseExpandableSpoilerItem, sessionsSet: AdditionalSessionsSet) {
        val position = flexibleAdapter.getGlobalPositionOf(header)
        flexibleAdapter.collapse(position)
        SessionSetTitleItem(
            header.getId() + "_WeeklyItem_" + UUID.randomUUID(),
            sessionsSet).apply titleItem@{
            // Each insertion goes at size - 1, so the button stays last. The set ends up in this
            // order: title, totals, four day items, remove item.
            header.subItems.add(header.subItems.size - 1, this)
            // childSetup!! assumes loading has finished; this method is reached only while
            // building or editing the loaded list.
            header.subItems.add(
                header.subItems.size - 1,
                FundedTotalsItem(
                    header.getId() + "_WeeklyItem_" + UUID.randomUUID(), childSetup!!,
                    sessionsSet.id, sessionsSet.uuid
                )
            )
            for (day in 1..4) {
                header.subItems.add(
                    header.subItems.size - 1,
                    WeeklySessionExpandableItem(
                        header.getId() + "_WeeklyItem_" + UUID.randomUUID(), day,
                        sessionsSet
                    ).apply {
                        // Additional-set day items use the set's title item as their header, not
                        // the weekly spoiler.
                        setHeader(this@titleItem)
                        addSubItem(
                            WeeklyHoursItem(
                                this.getId() + "_WeeklyHoursItem", childSetup!!, SessionType.additional,
                                day, sessionsSet.id, sessionsSet.uuid, onWeeklyContractedRateClicked,
                                updateFundingInfo
                            )
                        )
                    }
                )
            }
            header.subItems.add(
                header.subItems.size - 1,
                RemoveSessionSetItem(
                    header.getId() + "_WeeklyItem_" + UUID.randomUUID(), header, sessionsSet,
                    onDeleteSessionSetClicked
                )
            )
            // Expanding again at the same position makes the adapter show the sub-items inserted
            // while it was collapsed.
            flexibleAdapter.expand(position)
        }
    }

    /**
     * Refreshes the first visible FundedTotalsItem whose sessionSetId equals setId, so its totals
     * reflect a changed weekly rate. Nothing happens when that item is not among the current
     * items.
     */
    private val updateFundingInfo: (Long) -> Unit = { setId ->
        flexibleAdapter.getCurrentItems().firstOrNull { it is FundedTotalsItem && it.sessionSetId == setId }
            ?.let {
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * Removes an additional set from both the list and the model. List items are matched only by
     * the set UUID, while the model set must match both setId and uuid.
     */
    private val onDeleteSessionSetClicked: (Long?, UUID, BaseExpandableSpoilerItem) -> Unit =
        {setId, setUuid, header ->
        val position = flexibleAdapter.getGlobalPositionOf(header)
        flexibleAdapter.collapse(position)
        header.subItems.firstOrNull { it is SessionSetTitleItem && it.sessionSet.uuid == setUuid }
            ?.let {
                // The spoiler is still collapsed here, so removing from subItems does not need
                // per-item adapter notifications; the expand below shows the result.
                header.subItems.remove(it)
            }
        header.subItems.filter { it is WeeklySessionExpandableItem && it.sessionSet?.uuid == setUuid }
            .forEach {
                header.subItems.remove(it)
            }
        header.subItems.firstOrNull { it is RemoveSessionSetItem && it.sessionSet.uuid == setUuid }
            ?.let {
                header.subItems.remove(it)
            }
        header.subItems.firstOrNull { it is FundedTotalsItem && it.uuid == setUuid }?.let {
            header.subItems.remove(it)
        }
        flexibleAdapter.expand(position)
        childSetup?.let {
            val set = it.additionalSessionSets.firstOrNull { it.id == setId && it.uuid == setUuid }
            if (set != null) {
                it.additionalSessionSets.remove(set)
            }
            it.sessionsDays.forEach {
                // filter returns a new list, so removing from the underlying sessions while
                // looping over it does not modify the list being looped over. Only sessions of
                // type additional with this setId and UUID are removed.
                it.sessions?.filter { it.type == SessionType.additional.name &&
                        it.setId == setId && it.uuid == setUuid}?.forEach {session ->
                        it.sessions?.remove(session)
                }
            }
        }
    }

    /**
     * Opens the rate editor for an existing rate session with a fixed title. The result comes back
     * through onSessionReady.
     */
    private val onEditSessionClicked: (GeneralSetupSession, CardInfo) -> Unit = { session, cardInfo ->
        BottomSheetRateInputDialog.newInstance(session, currency, this,
            R.drawable.ic_sector, isEditableTitle = false, cardInfo = cardInfo)
            .show(supportFragmentManager, BottomSheetRateInputDialog.TAG)
    }

    /**
     * Chooses the action by substring of the button tag. Weekly adds a new session set, Vouchers
     * opens a new-voucher dialog, and AdditionalCharges opens a new-charge dialog.
     */
    private val onButtonItemClicked: (BaseExpandableSpoilerItem, String) -> Unit = { header, tag ->
        when {
            tag.contains("WeeklyItem") ->  {
                // Uses the lowest free positive id. The set is added to the model first and then
                // to the list.
                val set = AdditionalSessionsSet(getSessionSetId())
                childSetup?.additionalSessionSets?.add(set)
                addSessionSet(header, set)
            }
            tag.contains("VouchersItem") -> {
                addAdditionalExpensesItem(false)
            }
            tag.contains("AdditionalCharges") -> {
                addAdditionalExpensesItem(true)
            }
        }
    }

    /**
     * Offers edit and delete for an item. The choice comes back to onItemClicked with the same
     * item and cardInfo.
     */
    private val onMenuClicked: (Serializable, CardInfo) -> Unit = { item, cardInfo ->
        BottomSheetFragment.newInstance(
            item = item,
            items = arrayListOf(
                BottomSheetDialogItem.edit,
                BottomSheetDialogItem.delete
            ),
            listener = this,
            cardInfo = cardInfo
        )
            .show(supportFragmentManager, "BottomDialogFragment")
    }

    // Lowest positive id not yet taken by an additional session set
    private fun getSessionSetId(): Long? {
        // Ids that are null are not collected. Example: sets with ids 1 and 3 give 2; with no sets
        // the result is 1. It returns null when childSetup is null.
        childSetup?.let {
            val usedId = ArrayList<Long>()
            it.additionalSessionSets.forEach {
                it.id?.let {
                    usedId.add(it)
                }
            }
            for (i in 1..Int.MAX_VALUE) {
                if (!usedId.contains(i.toLong())) return i.toLong()
            }
        }
        return null
    }

    /**
     * Both vouchers and charges use this item type; isCharge tells them apart. Every one of these
     * ids has the "_VouchersItem_" infix.
     */
    private fun getAdditionalItem(header: BaseExpandableSpoilerItem, voucher: AdditionalExpensesItem,
                                  isCharge: Boolean) =
        ExpensesItem(header.getId() + "_VouchersItem_" + UUID.randomUUID(), voucher, isCharge,
            currency, onEditAdditionalClicked, onMenuClicked, onDeleteVoucherClicked)

    /**
     * A null item opens an empty dialog with a null UUID, which makes onAdditionalItemReady create
     * a new entry instead of editing one.
     */
    private val onEditAdditionalClicked: (AdditionalExpensesItem?, CardInfo, Boolean) -> Unit =
        { item, cardInfo, isCharge ->
            BottomSheetVoucherInputDialog.newInstance(
                item?.name, item?.type, item?.amount,
                item?.uuid, isCharge, currency, this,
                if (isCharge) R.drawable.ic_additional_charges else R.drawable.ic_voucher
            ).apply {
                // Voucher mode is the opposite of isCharge; the icon is chosen the same way above.
                isVoucher = !isCharge
                show(this@AccountSettingsActivity.supportFragmentManager,
                    BottomSheetRateInputDialog.TAG)
            }
        }

    /**
     * Clears focus and opens the expense dialog with no item, so saving it creates a new voucher
     * or charge.
     */
    private fun addAdditionalExpensesItem(isChagre: Boolean) {
        window?.currentFocus?.clearFocus()
        onEditAdditionalClicked(null, CardInfo(
            getString(R.string.accountSettings_edittext_vouchers),
            arrayListOf(), R.drawable.ic_additional_expenses), isChagre)
    }

    /**
     * A null uuid means a new entry, to be appended to the model and inserted before its spoiler's
     * add button. Otherwise the entry with that UUID is updated in place and its row refreshed.
     */
    override fun onAdditionalItemReady(name: String?, type: String?, amount: Float?, uuid: UUID?,
                                       isCharge: Boolean, date: String?,
                                       uploadedPhotos: ArrayList<PhotoAddedModel>?) {
        val items = if (isCharge) childSetup?.additionalCharges else childSetup?.vouchers
        if (uuid == null) {
            // New entries get a lowercase type and a random UUID, so later edits and deletes can
            // find them.
            AdditionalExpensesItem(
                null, name, amount, type?.lowercase(),
                null, UUID.randomUUID()
            ).apply {
                items?.add(this)
            }.let { newItem ->
                flexibleAdapter.getCurrentItems().firstOrNull {
                    it is BaseExpandableSpoilerItem &&
                            it.getId().contains(if (isCharge) "Charges" else "Vouchers")
                }?.let {
                    flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(it))
                    (it as BaseExpandableSpoilerItem).apply {
                        // Added at size - 1, so the add button stays last.
                        subItems.add(subItems.size - 1, getAdditionalItem(this, newItem, isCharge))
                        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(it))
                    }
                }
            }
            return
        }
        // Name and amount are always overwritten, even with null, but type changes only when a
        // non-null value comes back.
        items?.firstOrNull { it.uuid == uuid }?.let {
            it.name = name
            if (type != null) {
                it.type = type
            }
            it.amount = amount
        }
        // The model entry is changed in place, so only the matching row needs to be redrawn.
        flexibleAdapter.getCurrentItems().firstOrNull {
            it is ExpensesItem && it.voucher.uuid == uuid
        }?.let {
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * Clears focus and asks for confirmation first; deletion happens only when the dialog's delete
     * button is pressed.
     */
    private val onDeleteVoucherClicked: (AdditionalExpensesItem, Boolean) -> Unit = { voucher, isCharge ->
        window?.currentFocus?.clearFocus()
        showWarning(voucher, isCharge)
    }

    /**
     * The picked position comes back to onListItemClicked under POPUP_TYPE_INVOICE_TYPE.
     */
    private val onInvoiceTypeClicked = {
        window?.currentFocus?.clearFocus()
        BottomListFragment.newInstance(innvoiceTypes, this, popupType = AccountSettingsActivity.POPUP_TYPE_INVOICE_TYPE)
            .show(supportFragmentManager, "BottomListFragment")
    }

    private val onRateOptionClicked = {
        window?.currentFocus?.clearFocus()
        BottomListFragment.newInstance(rateOptions, this, popupType = AccountSettingsActivity.POPUP_TYPE_RATE_OPTION)
            .show(supportFragmentManager, "BottomListFragment")
    }

    /**
     * The chosen time is applied through onTimePickerItemSelected.
     */
    private val onHoursClicked = {
        window?.currentFocus?.clearFocus()
        TimePickerSpinner(this, AccountSettingsActivity.POPUP_TYPE_HOURS_OPEN) { _, hour, minutes ->
            onTimePickerItemSelected(hour, minutes)
        }.showPopWin(this)
    }

    /**
     * One picked time is written to both rateHalfFullDayUpToOpen and rateHalfFullDayUpToClosed,
     * and then the rate options item is refreshed.
     */
    private val onTimePickerItemSelected = { hour: Int, minutes: Int ->
        val time = TimeHelper.getTimeString(hour,minutes)
        childSetup?.rateHalfFullDayUpToOpen = time
        childSetup?.rateHalfFullDayUpToClosed = time
        flexibleAdapter.getCurrentItems().firstOrNull { it is InvoiceRateOptionsItem }?.let {
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * Builds the rate choices for one weekly session slot. Position 0 is N/A with id 0 and no
     * type, and positions 1 to 5 are hourly rates with ids 1 to 5. Further choices depend on the
     * setup. Example: rateType fixed, fundedStatus true and both other flags off gives 8 choices,
     * and position 6 is fixed.
     */
    private val onWeeklyContractedRateClicked = { itemId: String, sessionType: SessionType,
                                                  sessionNumber: Int, setId: Long?, day: WeekDays,
                                                  uuid: UUID ->
        weeklyRateTypes.clear()
        weeklyRateTypes.add(
            DayRateType(
                id = 0L,
                type = null,
                title = getString(R.string.n_a),
                itemId = itemId,
                sessionType = sessionType.name,
                sessionNumber = sessionNumber,
                setId = setId,
                day = day,
                uuid = uuid
            )
        )
        childSetup?.let {
            // When childSetup is null, only the N/A entry is built.
            for (session in 1..5)
                weeklyRateTypes.add(
                    DayRateType(
                        id = session.toLong(),
                        type = RateType.hourly.name,
                        title = getString(RateType.hourly.helperRes, session), itemId = itemId,
                        sessionType = sessionType.name, sessionNumber = sessionNumber, setId = setId,
                        day = day, uuid = uuid)
                )
            // At most one of fixed and half_full_day is added, because rateType holds a single
            // value.
            if (RateType.fixed.name == it.rateType) {
                weeklyRateTypes.add(
                    DayRateType(
                        id = null, type = RateType.fixed.name,
                        title = getString(RateType.fixed.helperRes), itemId = itemId,
                        sessionType = sessionType.name, sessionNumber = sessionNumber, setId = setId,
                        day = day, uuid = uuid)
                )
            }
            if (RateType.half_full_day.name == it.rateType) {
                weeklyRateTypes.add(
                    DayRateType(
                        id = null, type = RateType.half_full_day.name,
                        title = getString(RateType.half_full_day.helperRes), itemId = itemId,
                        sessionType = sessionType.name, sessionNumber = sessionNumber, setId = setId,
                        day = day, uuid = uuid)
                )
            }
            if (it.fundedStatus == true) {
                weeklyRateTypes.add(
                    DayRateType(
                        id = null, type = RateType.funded.name,
                        title = getString(RateType.funded.helperRes), itemId = itemId,
                        sessionType = sessionType.name, sessionNumber = sessionNumber, setId = setId,
                        day = day, uuid = uuid)
                )
            }
            // Both before-school and after-school entries appear only when that rate is switched
            // on.
            if (it.rateBeforeAfterSchoolStatus == true) {
                weeklyRateTypes.add(
                    DayRateType(
                        id = null, type = RateType.before_school.name,
                        title = getString(RateType.before_school.helperRes), itemId = itemId,
                        sessionType = sessionType.name, sessionNumber = sessionNumber, setId = setId,
                        day = day, uuid = uuid)
                )
                weeklyRateTypes.add(
                    DayRateType(
                        id = null, type = RateType.after_school.name,
                        title = getString(RateType.after_school.helperRes), itemId = itemId,
                        sessionType = sessionType.name, sessionNumber = sessionNumber, setId = setId,
                        day = day, uuid = uuid)
                )
            }
            // One entry per named rate session, with the session id as its rate id. A null name
            // shows as N/A.
            if (it.rateSessionsStatus == true) {
                it.rateSessions.forEach { session ->
                    weeklyRateTypes.add(
                        DayRateType(
                            id = session.id, type = RateType.session.name,
                            title = session.name ?: getString(R.string.n_a), itemId = itemId,
                            sessionType = sessionType.name, sessionNumber = sessionNumber,
                            setId = setId, day = day, uuid = uuid)
                    )
                }
            }
        }
        BottomListFragment.newInstance(weeklyRateTypes, this, popupType = AccountSettingsActivity.POPUP_TYPE_WEEKLY_CONTRACTED_RATE)
            .show(supportFragmentManager, "BottomListFragment")
    }

    /**
     * The picked position comes back to onListItemClicked under POPUP_TYPE_FUNDING_TYPE.
     */
    private val onFundingTypeReceived = {
        BottomListFragment.newInstance(fundingTypes, this,
            popupType = AccountSettingsActivity.POPUP_TYPE_FUNDING_TYPE)
            .show(supportFragmentManager, "BottomListFragment")
    }

    /**
     * Creates a session with a 00:00 to 00:00 range and appends it to the day whose name matches.
     * If no day matches, or that day's sessions list is null, the session is still returned but is
     * not stored in childSetup.
     */
    private fun createNewDaySession(sessionType: String?, setId: Long?, sessionNumber: Int,
                                    day: WeekDays, sessionSetUuid: UUID): DaySession {
        val timernage = arrayListOf<String?>("00:00", "00:00")
        val daySession = DaySession(sessionType, setId, sessionNumber,
            timernage, null, null, null, sessionSetUuid)
        childSetup?.sessionsDays?.apply {
            firstOrNull { it.day == day.name }?.let {
                it.sessions?.apply {
                    add(daySession)
                }
            }
        }
        return daySession
    }

    /**
     * Redraws the first SessionRateItem whose session id matches the edited session.
     */
    override fun onSessionReady(updated: GeneralSetupSession) {
        flexibleAdapter.getCurrentItems().firstOrNull { it is SessionRateItem && it.session.id == updated.id }
            ?.let {
                flexibleAdapter.updateItem(it)
            }
    }

    /**
     * Sends a picked list position to the handler for the popup that showed it, writes the value
     * into childSetup and refreshes the item that shows it.
     */
    override fun onListItemClicked(item: Int, popupType: Int) {
        when(popupType) {
            POPUP_TYPE_INVOICE_TYPE -> {
                childSetup?.let {
                    when(item) {
                        // Any position outside 0 to 2 leaves the invoice type unchanged, but the
                        // item is still refreshed.
                        0 -> it.type = InvoiceType.weekly.name
                        1 -> it.type = InvoiceType.monthly.name
                        2 -> it.type = InvoiceType.termly.name
                    }
                    flexibleAdapter.getCurrentItems().firstOrNull { it is InvoiceTypeItem }?.let {
                        flexibleAdapter.updateItem(it)
                    }
                }
            }
            POPUP_TYPE_RATE_OPTION -> {
                childSetup?.let {
                    it.rateType = when(item) {
                        0 -> null
                        1 -> RateType.fixed.name
                        else -> RateType.half_full_day.name
                    }
                }
                flexibleAdapter.getCurrentItems().firstOrNull { it is InvoiceRateOptionsItem }?.let {
                    flexibleAdapter.updateItem(it)
                }
            }
            POPUP_TYPE_WEEKLY_CONTRACTED_RATE -> {
                // The position refers to the list built by the last onWeeklyContractedRateClicked
                // call. Each entry carries its slot's day, set, number and UUID.
                val rateType = weeklyRateTypes[item]
                childSetup?.also {
                    // Looks for an existing session with the same type, number, setId and uuid in
                    // that day. If there is none, createNewDaySession makes one.
                    it.sessionsDays.find { it.day == rateType.day.name }?.also {
                        (it.sessions?.firstOrNull { session ->
                            session.type ==
                                    rateType.sessionType && session.number == rateType.sessionNumber &&
                                    session.setId == rateType.setId && session.uuid == rateType.uuid
                        } ?: createNewDaySession(rateType.sessionType, rateType.setId,
                            rateType.sessionNumber, rateType.day, rateType.uuid))
                            .let {
                                it.rateType = rateType.type
                                // Only N/A, hourly and session choices carry a rate id. Fixed,
                                // half/full day, funded and school choices change rateType but
                                // keep the previous rateId.
                                if (rateType.type == null || rateType.type == RateType.hourly.name
                                        || rateType.type == RateType.session.name)
                                    it.rateId = rateType.id
                            }
                    }
                }
                flexibleAdapter.getCurrentItems().firstOrNull {
                    // Refreshes the exact WeeklyHoursItem that opened the picker, matched by the
                    // itemId stored in the choice.
                    it is WeeklyHoursItem && it.getId() == rateType.itemId
                }?.let {
                    flexibleAdapter.updateItem(it)
                }
                // Refreshes the totals for this set; the regular set uses setId 0. A null setId
                // skips the refresh.
                rateType.setId?.let { setId -> updateFundingInfo.invoke(setId) }
            }
            POPUP_TYPE_FUNDING_TYPE -> {
                childSetup?.let {
                    // Position 0 maps to two_year and every other position maps to three_year.
                    it.fundedType = when(item) {
                        0 -> FundingType.two_year.name
                        else -> FundingType.three_year.name
                    }
                }
                flexibleAdapter.getCurrentItems().firstOrNull { it is ChildcareFundingItem }?.let {
                    flexibleAdapter.updateItem(it)
                }
            }
        }

    }

    /**
     * Validates and saves. Incomplete day sessions are dropped from the model before validation,
     * so they stay dropped even when validation then stops the save.
     */
    override fun onFooterButtonClick() {
        currentFocus?.clearFocus()
        childSetup?.let { setup ->
            // Sessions without a full time range or a rate type are not saved
            setup.sessionsDays.forEach { day ->
                val emptySessions = ArrayList<DaySession>().apply {
                    day.sessions?.forEach {
                        if (it.timeRange[0] == null || it.timeRange[1] == null ||
                            it.rateType == null) add(it)
                    }
                }
                day.sessions?.removeAll(emptySessions)
            }
            Log.d("AccountsSettings", setup.toString())
            // Collects the names of all missing fields, separated by ",\n", so one alert lists
            // every problem. Each failed check also marks its item with an error flag.
            var error = StringBuilder("")
            if (setup.reference.isNullOrEmpty()) {
                error.append(getString(R.string.accountSettings_emptyfield_invoiceReference))
                flexibleAdapter.getCurrentItems().firstOrNull { it is AccountContactItem }?.also {
                    (it as AccountContactItem).isReferenceError = true
                    flexibleAdapter.updateItem(it)
                }
            }
            if (setup.contact.isNullOrEmpty()) {
                if (error.isNotEmpty()) error.append(",\n")
                error.append(getString(R.string.accountSettings_emptyfield_invoiceContact))
                flexibleAdapter.getCurrentItems().firstOrNull { it is AccountContactItem }?.also {
                    (it as AccountContactItem).isContactError = true
                    flexibleAdapter.updateItem(it)
                }
            }
            // The payment note is required only when its status flag is true.
            if (setup.paymentDueByNoteStatus == true) {
                if (setup.paymentDueByNote.isNullOrEmpty()) {
                    if (error.isNotEmpty()) error.append(",\n")
                    error.append(getString(R.string.accountSettings_emptyfield_paymentNote))
                    flexibleAdapter.getCurrentItems().firstOrNull { it is PaymentOptionsItem }?.also {
                        (it as PaymentOptionsItem).isNoteError = true
                        flexibleAdapter.updateItem(it)
                    }
                }
            }
            // Any collected error stops the save and shows a single alert with all the messages.
            if (error.isNotEmpty()) {
                showAlertDialog(getString(R.string.application_alert_error),
                    getString(R.string.application_alert_notAllFieldsCompleted, error.toString()),
                    getString(R.string.application_alert_action_ok), null,
                    AlertType.OTHER)
                return
            }
            presenter.saveChildSettings(setup)
        }
    }

    /**
     * The confirmation can't be dismissed by back or by an outside touch; only the delete or
     * cancel button closes it.
     */
    private fun showWarning(deletedVoucher: AdditionalExpensesItem, isCharge: Boolean) {
        val builder =
            AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false).apply {
            setTitle(getString(R.string.application_alert_warning))
            setMessage(getString(R.string.application_alert_deleting))
            setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
                deleteVoucher(deletedVoucher, isCharge)
                dialog.dismiss()
            }
            setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        }
        val alert = builder.create()
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Removes the entry with the same UUID from the charges or vouchers list, then removes its
     * row, found by the same UUID.
     */
    private fun deleteVoucher(deletedVoucher: AdditionalExpensesItem, isCharge: Boolean) {
        val items = if (isCharge) childSetup?.additionalCharges else childSetup?.vouchers
        items?.let { list ->
            list.firstOrNull { item ->
                item.uuid == deletedVoucher.uuid
            }?.let {
                list.remove(it)
            }
        }
        flexibleAdapter.getCurrentItems().firstOrNull {
            it is ExpensesItem && it.voucher.uuid == deletedVoucher.uuid
        }?.let {
            flexibleAdapter.apply {
                removeItem(flexibleAdapter.getGlobalPositionOf(it))
            }
        }
    }

    /**
     * Confirms the save, returns RESULT_OK to the caller and closes the screen.
     */
    override fun showSaved() {
        showSuccessSave(this)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Handles the edit/delete menu choice. isCharge comes from cardInfo.tag and defaults to false
     * when the tag is missing or null.
     */
    override fun onItemClicked(which: Int, item: Serializable?,
                               cardInfo: CardInfo?, position: Int) {
        val isCharge = (cardInfo?.tag as Boolean?) ?: false
        when(item) {
            is Long -> {
                startActivity(Intent(this, InvoiceManageActivity::class.java))
            }
            is AdditionalExpensesItem -> {
                when (which) {
                // Edit requires a non-null cardInfo, because it is unwrapped with !! here.
                BottomSheetDialogItem.edit.id -> onEditAdditionalClicked(item, cardInfo!!, isCharge)
                BottomSheetDialogItem.delete.id -> onDeleteVoucherClicked(item, isCharge)
                else -> {
                }
            }
            }
        }
    }

    override fun getLayoutRes() = R.layout.layout_accounts_settings_list

    /**
     * After the base class updates the info option, helper visibility is pushed to the three item
     * types that show helper text, and each is redrawn.
     */
    override fun manageHelpersVisibility() {
        super.manageHelpersVisibility()
        flexibleAdapter.currentItems.forEach {
            when(it) {
                is SchoolRatesItem -> {
                    it.isVisibleHelper = isInfoOptionSelected
                    flexibleAdapter.updateItem(it)
                }
                is InvoiceRateOptionsItem -> {
                    it.isVisibleHelper = isInfoOptionSelected
                    flexibleAdapter.updateItem(it)
                }
                is SessionItem -> {
                    it.isVisibleHelper = isInfoOptionSelected
                    flexibleAdapter.updateItem(it)
                }
            }
        }
    }

    override fun isSearchEnabled() = false

    /**
     * The POPUP_TYPE values identify which popup a list selection came from in onListItemClicked.
     * POPUP_TYPE_HOURS_OPEN is passed to the time picker.
     */
    companion object {
        const val ACCOUNT_SETTINGS_REQUEST_CODE = 444

        const val POPUP_TYPE_INVOICE_TYPE = 1
        const val POPUP_TYPE_RATE_OPTION = 2
        const val POPUP_TYPE_WEEKLY_CONTRACTED_RATE = 3
        const val POPUP_TYPE_HOURS_OPEN = 4
        const val POPUP_TYPE_FREQUENCY = 5
        const val POPUP_TYPE_FUNDING_TYPE = 6
    }
}

/**
 * Orders the parents for the contact fallback and the parent buttons, ascending by id as
 * InvoiceParentIdComparator does, so index 0 is the same parent in both places.
 */
private fun List<InvoiceParent>.sortItemsById(): List<InvoiceParent> =
    sortedWith(InvoiceParentIdComparator<InvoiceParent>())
