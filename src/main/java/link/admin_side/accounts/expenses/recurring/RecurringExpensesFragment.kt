/*
 * Loads one record of recurring monthly expenses, shows it as an expandable list and saves the
 * edited record through the presenter. initData fills the type picker and asks the presenter for
 * data; showResult keeps the record and builds three top items: a household spoiler, an
 * additional-expenses spoiler grouped by type, and a total row. New rows go from the add button or
 * FAB to the type picker, then to the voucher input dialog, then to onAdditionalItemReady. Edit
 * and delete arrive through callbacks handed to each ExpensesItem. Every change is made by hand to
 * both record.additionalExpenses and the adapter's sub-item lists, with rows matched by each
 * expense's uuid.
 */
package link.admin_side.accounts.expenses.recurring

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Currency
import java.util.Locale
import java.util.UUID
import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.expenses.data.ExpensesRecord
import link.admin_side.accounts.expenses.data.ExpensesType
import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.admin_side.accounts.expenses.data.PhotoAddedModel
import link.admin_side.accounts.expenses.data.RecurringAdditionalItem
import link.admin_side.accounts.expenses.models.AdditionalExpensesExpandableItem
import link.admin_side.accounts.expenses.models.ExpensesItem
import link.admin_side.accounts.expenses.models.ExpensesTypeListItem
import link.admin_side.accounts.expenses.models.HouseholdExpensesItem
import link.admin_side.accounts.expenses.models.RecurringTotalItem
import link.admin_side.accounts.expenses.models.SingleButtonItem
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.managers.uploadmanager.MediaExitDialog
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetRateInputDialog
import link.general.ui.activity.BottomSheetVoucherInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseSaveFooter
import link.general.utils.showSuccessSave
import moxy.presenter.InjectPresenter

class RecurringExpensesFragment : BaseOverviewFragment(), RecurringExpensesContract,
    BottomSheetClickListener, BottomSheetVoucherInputDialog.VoucherDialogListener,
    DialogItemClickListener<AdditionalExpensesItem> {

    /**
     * Holds the symbol of TotalApp.CURRENCY, or an empty string when that is null or blank. It is
     * only set in initData, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var currency: String

    @InjectPresenter
    lateinit var presenter: RecurringExpensesPresenter

    /**
     * Stays null until showResult runs. Every edit path reaches it through safe calls, so nothing
     * is stored before loading; onAdditionalItemReady returns early in that case.
     */
    private var record: ExpensesRecord? = null
    /**
     * Holds one entry per ExpensesType value, in declaration order. onListItemClicked indexes it
     * by the picker position, so it must match the list that BottomListFragment shows.
     */
    private val typesList = ArrayList<ExpensesTypeListItem>()

    private val viewReceipts: (item: AdditionalExpensesItem) -> Unit = {
    }

    private val onAddExpensesClicked: (BaseExpandableSpoilerItem) -> Unit = {
        onAddClicked()
    }

    /**
     * Offers edit and delete in a bottom sheet, with this fragment as the listener. The chosen
     * action is handled in onItemClicked.
     */
    private val onMenuClicked: (item: AdditionalExpensesItem, cardInfo: CardInfo) -> Unit =
        { expenses, cardInfo ->
            val list = arrayListOf(BottomSheetDialogItem.edit, BottomSheetDialogItem.delete)
            BottomSheetFragment.newInstance(list, this, expenses, cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
        }

    /**
     * Reopens the input dialog filled with the row's values and its uuid, so onAdditionalItemReady
     * takes the update branch instead of adding a row. The validation flag is ignored.
     */
    private val onEditClicked: (item: AdditionalExpensesItem?, isNeedToValidate: Boolean) -> Unit =
        { item, _ ->
            item?.let {
                showEditPopup(it.name, it.amount, it.type, it.uuid)
            }
        }

    /**
     * Finds the additional spoiler by the fixed id set in createFlexibleList. It collapses the
     * type group and the spoiler before changing their sub-item lists, so the adapter's flat list
     * holds none of the children being removed, then expands them again.
     */
    private val onDeleteAdditionalClicked: (item: AdditionalExpensesItem, isNeedToValidate: Boolean) -> Unit =
        { expenses, _ ->
            val additionalSpoiler =
                flexibleAdapter.currentItems.firstOrNull { (it as AbstractItem<*>).id == "BaseExpandableSpoilerItem_1" } as BaseExpandableSpoilerItem
            val spoilerPosition = flexibleAdapter.getGlobalPositionOf(additionalSpoiler)
            val typeGroup = flexibleAdapter.currentItems.firstOrNull {
                it is AdditionalExpensesExpandableItem
                        && it.expensesType == expenses.type
            }
            if (typeGroup != null) {
                val groupPosition = flexibleAdapter.getGlobalPositionOf(typeGroup)
                flexibleAdapter.collapse(groupPosition)
                flexibleAdapter.collapse(spoilerPosition)
                val typeGroupItem = typeGroup as AdditionalExpensesExpandableItem
                // Rows are matched by uuid, and each child of a type group is cast to
                // ExpensesItem.
                typeGroupItem.subItems.firstOrNull { (it as ExpensesItem).expenses.uuid == expenses.uuid }
                    ?.let {
                        typeGroupItem.subItems.remove(it)
                    }
                // When the last row of a type is gone, the empty type group is also removed from
                // the spoiler.
                if (typeGroupItem.subItems.isNullOrEmpty()) {
                    additionalSpoiler.subItems.firstOrNull {
                        it is AdditionalExpensesExpandableItem
                                && it.expensesType == expenses.type
                    }?.let {
                        additionalSpoiler.subItems.remove(it)
                    }
                }
                flexibleAdapter.expand(spoilerPosition)
                // Reopens the type groups at expansion level 1 inside the spoiler that was just
                // expanded.
                flexibleAdapter.expandAll(1)
            }
            record?.additionalExpenses?.firstOrNull { it.uuid == expenses.uuid }?.let {
                record?.additionalExpenses?.remove(it)
            }
            flexibleAdapter.currentItems.firstOrNull { it is RecurringTotalItem }?.let {
                flexibleAdapter.updateItem(it)
            }
        }

    private val onReceiptClicked: (item: AdditionalExpensesItem) -> Unit = {
    }

    override fun getFooter(): BaseSaveFooter =
        BaseSaveFooter(getString(R.string.btn_save), this)

    /**
     * The FAB opens the same type picker as the in-list add button. Clearing its layout behavior
     * stops the CoordinatorLayout from moving or hiding it.
     */
    override fun manageFloatingButton() {
        getFab()?.visibility = View.VISIBLE
        getFab()?.setOnClickListener { onAddClicked() }
        (getFab()?.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view must be focusable and focused, or it never receives the back key event
        // below.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // On the back key release, shows the exit confirmation and consumes the event. The
        // activity only goes back when the user confirms. Without an activity, the event is passed
        // on.
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                activity?.let {
                    val dialog = MediaExitDialog(it as ActivityNavigateMoxy)
                    dialog.setPositiveListener { _, _ ->
                        it.onBackPressed()
                    }
                    dialog.show()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
        // Edits collapse and expand groups many times, and auto-scroll would make the list jump on
        // each expand.
        flexibleAdapter.isAutoScrollOnExpand = false
    }

    override fun manageFooter() {
        // Adds the save footer as a scrollable footer, so it scrolls as the list's last item.
        listFooter?.let { flexibleAdapter.addScrollableFooter(it) }
    }

    override fun initAdapter() {
        super.initAdapter()
        flexibleAdapter.setStickyHeaders(false)
    }

    override fun initData() {
        // Currency.getInstance throws IllegalArgumentException for a value that is not an ISO 4217
        // code. The symbol it returns depends on the default locale.
        currency = when (TotalApp.CURRENCY.isNullOrBlank()) {
            true -> ""
            false -> Currency.getInstance(TotalApp.CURRENCY).symbol
        }
        ExpensesType.values().forEach {
            typesList.add(ExpensesTypeListItem(requireActivity(), it))
        }
        // The result arrives later in showResult; until then record is null.
        presenter.getRecurringExpenses()
    }

    override fun showResult(response: MonthlyExpensesResponse?) {
        // A null response gives a null record. The list is still built, and the household and
        // total items receive null.
        record = response?.record
        updateAdapter(createFlexibleList())
        flexibleAdapter.expandAll(1)
    }

    override fun showSaved() {
        activity?.let { showSuccessSave(it as ActivityNavigateMoxy) }
    }

    override fun getToolbarTitleRes(): Int = R.string.recurringMonthlyExpensesEdit_toolbar

    override fun isSearchEnabled(): Boolean {
        return false
    }

    /**
     * The two spoilers get fixed ids. "BaseExpandableSpoilerItem_1" is looked up in
     * addExpensesItem and in the delete callback, so changing it breaks both.
     */
    private fun createFlexibleList(): MutableList<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        var item = BaseExpandableSpoilerItem(
            "BaseExpandableSpoilerItem_0",
            getString(R.string.recurringMonthlyExpenses_spoilerRecurringHouseholdExpenses),
            R.drawable.ic_setting,
            true
        )
        item.addSubItem(HouseholdExpensesItem("${item.id}_HouseholdExpensesItem_${UUID.randomUUID()}", record, currency))
        list.add(item)

        item = BaseExpandableSpoilerItem(
            "BaseExpandableSpoilerItem_1",
            getString(R.string.recurringMonthlyExpenses_spoilerRecurringAdditionalExpenses),
            R.drawable.ic_additional_expenses,
            true
        )
        var index = 0
        item.setExpansionLevel(0)

        // Orders rows by their type's sortingOrder, and types that getType does not know count as
        // 0. sortedWith is stable, so rows with equal order keep their record order; for example,
        // an unknown type sorts before one with order 2.
        record?.additionalExpenses?.sortedWith(Comparator { o1, o2 ->
            val expenses = ExpensesType.getType(o1.type)
            val next = ExpensesType.getType(o2.type)

            return@Comparator compareValues(
                expenses?.sortingOrder ?: 0,
                next?.sortingOrder ?: 0
            )
        })?.forEach { additionalExpense ->
            additionalExpense.type?.let {
                // Every shown row gets a fresh uuid on each build. The record's own objects are
                // changed, and this uuid is the key for later edit and delete matching.
                additionalExpense.uuid = UUID.randomUUID()
                addExpensesItem(it, item, additionalExpense, index)
                index++
            }
        }
        // The add button is added last; addExpensesItem relies on this when it inserts new type
        // groups at size - 1.
        item.addSubItem(
            SingleButtonItem(
                "${item.id}_AdditionalExpensesItem_${UUID.randomUUID()}",
                getString(R.string.monthlyExpensesEdit_button_addExpenses),
                item,
                onAddExpensesClicked
            )
        )
        list.add(item)
        list.add(RecurringTotalItem("RecurringTotalItem", record, currency))
        return list
    }

    /**
     * Does nothing when the additional spoiler is not in the adapter or the expense has no type.
     */
    private fun addExpensesItem(expenses: AdditionalExpensesItem) {
        val item =
            flexibleAdapter.currentItems.firstOrNull { (it as AbstractItem<*>).id == "BaseExpandableSpoilerItem_1" }
        val type = expenses.type
        if (item != null && type != null) {
            addExpensesItem(type, item as BaseExpandableSpoilerItem, expenses)
        }
    }

    /**
     * Reuses the type group for this type or creates it, labelled with the type's string resource
     * or the raw type text. It then adds the row and re-expands the spoiler and each of its
     * children.
     */
    private fun addExpensesItem(
        type: String,
        upperSpoiler: BaseExpandableSpoilerItem,
        expenses: AdditionalExpensesItem? = null,
        index: Int = 0
    ) {
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(upperSpoiler))
        var item =
            upperSpoiler.subItems?.firstOrNull { it is AdditionalExpensesExpandableItem && it.expensesType == type } as AdditionalExpensesExpandableItem?

        if (item == null) {
            item = AdditionalExpensesExpandableItem(
                "${upperSpoiler.id}_AdditionalExpensesItem_${UUID.randomUUID()}",
                type,
                ExpensesType.getType(type)?.let { getString(it.stringRes) } ?: type,
                upperSpoiler
            )
            // Other expenses go on top, the rest just above the add button
            when (upperSpoiler.subItems.any { it is SingleButtonItem }) {
                true -> {
                    when (ExpensesType.other_expenses.name == type) {
                        true -> upperSpoiler.subItems.add(0, item)
                        // Inserts just before the add button; for example, sub-items [Food,
                        // Button] of size 2 get the new group at index 1, giving [Food, New,
                        // Button]. During createFlexibleList there is no button yet, so groups are
                        // appended.
                        false -> upperSpoiler.subItems.add(upperSpoiler.subItems.size - 1, item)
                    }
                }
                false -> {
                    upperSpoiler.addSubItem(item)
                }
            }
        }
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(item))
        item.addSubItem(
            getAdditionalItem(item as BaseExpandableSpoilerItem, expenses))
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(upperSpoiler))
        upperSpoiler.subItems?.forEach {
            flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(it), false)
        }
    }

    /**
     * baseExpenses must be non-null, because the !! throws otherwise. The callbacks wired here are
     * how each row reaches edit, menu and delete.
     */
    private fun getAdditionalItem(header: BaseExpandableSpoilerItem, baseExpenses: AdditionalExpensesItem? = null) =
        ExpensesItem(
            "${header.id}_ExpensesTypeItem_${UUID.randomUUID()}",
            header = header,
            expenses = baseExpenses!!,
            isRecurring = true,
            isJourney = false,
            currency = currency,
            onEditBtnClick = onEditClicked,
            onMenuBtnCllick = onMenuClicked,
            onDelBtnClick = onDeleteAdditionalClicked,
            onUploadClicked = onReceiptClicked,
            onViewReceiptClicked = viewReceipts
        )

    override fun onFooterButtonClick() {
        activity?.window?.currentFocus?.clearFocus()
        // After validation, every record entry is sent, whether or not it is shown. The !! cannot
        // throw, because isDataValid rejected every null name or null amount.
        if (isDataValid()) {
            val list = arrayListOf<RecurringAdditionalItem>()
            record?.additionalExpenses?.forEach {
                // Rows with no type are not shown in the list; they are sent back as they came.
                list.add(RecurringAdditionalItem(it.type, it.name!!, it.amount!!))
            }
            presenter.saveRecurringExpenses(record?.household, list)
        }
    }

    /**
     * Adds one phrase per failing field per entry, joined by ", ". For example, one entry with
     * amount 0f and a blank name adds two phrases. A null record or list counts as valid.
     */
    private fun isDataValid(): Boolean {
        var errorDescriptions = ""

        record?.additionalExpenses?.forEach { item ->
            if (item.amount == null || item.amount == 0f) {
                errorDescriptions +=
                    ((if (errorDescriptions.isNotEmpty()) ", " else "") + getString(R.string.recurringMonthlyExpenses_empty_cost))
            }
            if (item.name.isNullOrBlank()) {
                errorDescriptions +=
                    ((if (errorDescriptions.isNotEmpty()) ", " else "") + getString(R.string.recurringMonthlyExpenses_empty_description))
            }
        }

        if (errorDescriptions.isNotEmpty()) {
            showAlertDialog(
                getString(R.string.application_alert_error),
                getString(R.string.application_alert_notAllFieldsCompleted, errorDescriptions),
                getString(R.string.application_alert_action_ok),
                null, AlertType.OTHER
            )
            return false
        }
        return true
    }

    /**
     * The chosen type comes back through onListItemClicked.
     */
    fun onAddClicked() {
        activity?.window?.currentFocus?.clearFocus()
        BottomListFragment.newInstance(typesList, this, null)
            .show(childFragmentManager, "BottomListFragment")
    }

    /**
     * A null uuid means a new row. A non-null uuid updates the matching record entry in place;
     * name and amount are overwritten even with null, while type is only changed when it is
     * non-null.
     */
    override fun onAdditionalItemReady(
        name: String?,
        type: String?,
        amount: Float?,
        uuid: UUID?,
        isCharges: Boolean,
        date: String?,
        uploadedPhotos: ArrayList<PhotoAddedModel>?
    ) {
        var item: AdditionalExpensesItem? = null
        // Ignores results that arrive before the record is loaded.
        val rec = record ?: return
        if (uuid == null) {
            item = AdditionalExpensesItem(
                null, name, amount, type?.lowercase(Locale.UK),
                null, UUID.randomUUID()
            )
            var list = rec.additionalExpenses
            if (list == null) {
                // Creates the list and stores it in the record when the record had none.
                list = arrayListOf<AdditionalExpensesItem>().also { rec.additionalExpenses = it }
            }
            list.add(item)
            addExpensesItem(item)
        } else {
            item = rec.additionalExpenses?.find { it.uuid == uuid }
            item?.let {
                it.name = name
                if (type != null) {
                    it.type = type
                }
                it.amount = amount
            }
        }
        // Rebinds every expense row and the total row, so edited values and the sum are shown.
        flexibleAdapter.currentItems
            .filterIsInstance(ExpensesItem::class.java)
            .forEach { flexibleAdapter.updateItem(it) }
        flexibleAdapter.currentItems
            .firstOrNull { it is RecurringTotalItem }
            ?.let { flexibleAdapter.updateItem(it) }
        flexibleAdapter.showAllHeaders()
    }

    override fun onListItemClicked(position: Int, popupType: Int) {
        // Passes the enum name as type and null for the other fields, so the dialog result goes
        // down the add path.
        showEditPopup(null, null, typesList[position].type.name, null)
    }

    fun showEditPopup(
        description: String?,
        amount: Float?,
        type: String?,
        uuid: UUID?
    ) {
        val dialog = BottomSheetVoucherInputDialog.newInstance(
            description, type, amount, uuid,
            isAdditionalExpenses = true,
            isRecurringExpenses = true,
            currency = currency,
            listener = this,
            iconRes = ExpensesType.getIconForType(type)
        )
        dialog.show(childFragmentManager, BottomSheetRateInputDialog.TAG)
    }

    override fun onItemClicked(
        id: Int,
        item: AdditionalExpensesItem?,
        cardInfo: CardInfo?,
        position: Int
    ) {
        // A null item is ignored. Delete reuses the same lambda as the row's delete callback.
        item?.let {
            when (id) {
                BottomSheetDialogItem.edit.id -> showEditPopup(
                    it.name,
                    it.amount,
                    it.type,
                    it.uuid
                )
                BottomSheetDialogItem.delete.id -> onDeleteAdditionalClicked(it, false)
            }
        }
    }
}
