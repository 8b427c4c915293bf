/*
 * Lets an administrator review and edit one month's expenses: monthly totals, food costs per
 * child, meal prices, vehicle costs, individual journeys, household costs and additional expenses
 * grouped by type. The presenter loads a MonthlyExpensesResponse, whose ExpensesRecord becomes the
 * one mutable model, and createFlexibleList turns it into nested expandable sections whose rows
 * point back into that record. Dialogs and child activities report back through listener
 * callbacks. These change the record first and then insert, remove or refresh the matching rows,
 * found by UUID or by section id. The save footer turns the record into a RecordUpdateData for the
 * presenter, and unsaved household, additional and journey lists survive recreation through the
 * saved-state bundle.
 */
package link.admin_side.accounts.expenses.edit

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import java.util.Calendar
import java.util.Currency
import java.util.Locale
import java.util.UUID
import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.expenses.data.AdditionalToSave
import link.admin_side.accounts.expenses.data.ExpensesChildMeals
import link.admin_side.accounts.expenses.data.ExpensesRecord
import link.admin_side.accounts.expenses.data.ExpensesType
import link.admin_side.accounts.expenses.data.HouseholdToSave
import link.admin_side.accounts.expenses.data.HousholdExpenses
import link.admin_side.accounts.expenses.data.InvoiceInfo
import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.admin_side.accounts.expenses.data.PhotoAddedModel
import link.admin_side.accounts.expenses.data.RecalculatedExpensesData
import link.admin_side.accounts.expenses.data.RecordUpdateData
import link.admin_side.accounts.expenses.data.VehicleToSave
import link.admin_side.accounts.expenses.models.AddJourneyButtonItem
import link.admin_side.accounts.expenses.models.AdditionalExpensesExpandableItem
import link.admin_side.accounts.expenses.models.ExpensesItem
import link.admin_side.accounts.expenses.models.ExpensesTypeListItem
import link.admin_side.accounts.expenses.models.FoodExpensesItem
import link.admin_side.accounts.expenses.models.HouseholdExpensesItem
import link.admin_side.accounts.expenses.models.MealsTotalItem
import link.admin_side.accounts.expenses.models.MonthlyTotalItem
import link.admin_side.accounts.expenses.models.RecurringTotalItem
import link.admin_side.accounts.expenses.models.SingleButtonItem
import link.admin_side.accounts.expenses.models.SingleMealItem
import link.admin_side.accounts.expenses.models.VehicleExpensesItem
import link.admin_side.accounts.expenses.upload_receipt.UploadReceiptActivity
import link.admin_side.accounts.expenses.upload_receipt.ViewReceiptActivity
import link.admin_side.accounts.invoices.accounts_settings.AccountSettingsActivity
import link.admin_side.accounts.invoices.additionalOverviw.InvoicingMonthlyOverviewActivity
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.manage.InvoiceManageActivity
import link.admin_side.accounts.invoices.manage.models.RecalculationItem
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomPhotoFragment
import link.general.ui.activity.BottomPhotoFragmentListener
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetRateInputDialog
import link.general.ui.activity.BottomSheetVoucherInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.DateTimeFormatter
import link.general.utils.OtherUtils
import link.general.utils.showSuccessSave
import moxy.presenter.InjectPresenter

/**
 * Implements the listener interfaces itself, so bottom sheets, pickers and dialogs can be handed
 * this activity directly as their callback target.
 */
class EditMonthlyExpensesActivity : BaseOverviewActivity(), EditMonthlyExpensesContract,
        BottomSheetClickListener,
        BottomSheetVoucherInputDialog.VoucherDialogListener,
        DialogItemClickListener<Serializable>,
        BottomPhotoFragmentListener {

    /**
     * Moxy creates and binds this presenter; the view side of its results are the overridden
     * contract methods below, such as showMonthlyResult and showSaved.
     */
    @InjectPresenter
    internal lateinit var presenter: EditMonthlyExpensesPresenter

    /**
     * When true, read from EXTRAS_KEY_IS_EDIT, the list gains the food and drink recalculation
     * section and every later section id shifts up by one.
     */
    private var isEdit: Boolean = false
    /**
     * The month's data as last loaded or recalculated. Dialogs, deletes and receipt results change
     * it in place, and onFooterButtonClick builds the save request from it, so rows and totals
     * always reflect its current state. It stays null until a non-null response arrives.
     */
    private var record: ExpensesRecord? = null
    /**
     * Currency symbol shown in every amount row; it is an empty string when no app currency is
     * set.
     */
    private lateinit var currency: String
    /**
     * Lists recovered from the saved-state bundle in onCreate; showMonthlyResult lays them over
     * the freshly loaded record so that edits made before recreation are not lost.
     */
    private var restoredHousehold: ArrayList<HousholdExpenses>? = null
    private var restoredAdditionalExpenses: ArrayList<AdditionalExpensesItem>? = null
    private var restoredJourneys: ArrayList<AdditionalExpensesItem>? = null
    /**
     * One picker entry per ExpensesType, in enum order; onListItemClicked reads it by the picked
     * position.
     */
    private val typesList = ArrayList<ExpensesTypeListItem>()
    /**
     * The expense whose receipt upload was started. It is kept because the photo-source choice
     * arrives later through onCameraSelected or onGallerySelected, which then pass it on in
     * startReceiptActivity.
     */
    private var lastClickedExpensesItem: AdditionalExpensesItem? = null
    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy.
     */
    private var broadcastDeletedPhotos: BroadcastReceiver? = null

    override fun isSearchEnabled(): Boolean {
        return false
    }

    override fun onUploadSelected(selectedPhotos: List<CustomGallery>?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTextToActionBar(getString(R.string.monthlyExpensesEdit_toolbar))
        isEdit = intent.getBooleanExtra(EXTRAS_KEY_IS_EDIT, false)
        // Month and year come from the intent and fall back to the inherited calendar's current
        // values; the month is 0-based, as in Calendar.MONTH.
        val month = intent.getIntExtra("month", calendar.get(Calendar.MONTH))
        val year = intent.getIntExtra("year", calendar.get(Calendar.YEAR))
        // Pinning the day to 1 keeps the chosen month from rolling over: on the 31st, asking for
        // April with the old day would resolve to 1 May.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        // Currency.getInstance expects an ISO 4217 code and throws for a code it does not know; a
        // null or blank setting gives no symbol.
        currency = if (!TotalApp.CURRENCY.isNullOrBlank()) {
            Currency.getInstance(TotalApp.CURRENCY).symbol
        } else ""
        for (type in ExpensesType.values()) {
            typesList.add(ExpensesTypeListItem(this, type))
        }
        // initUI runs before the saved lists are read and data is requested, so the adapter and
        // footer exist by the time showMonthlyResult fills them.
        initUI()
        // The restored lists are only stored here; they replace the record's lists once
        // showMonthlyResult receives the reload started by getData.
        if (savedInstanceState != null) {
            restoredHousehold = savedInstanceState.getSerializable(EXTRAS_HOUSEHOLD)
                    as ArrayList<HousholdExpenses>?
            restoredAdditionalExpenses = savedInstanceState.getSerializable(EXTRAS_ADDITIONAL_EXPENSES)
                    as ArrayList<AdditionalExpensesItem>?
            restoredJourneys = savedInstanceState.getSerializable(EXTRAS_JOURNEYS)
                    as ArrayList<AdditionalExpensesItem>?
        }

        initBroadcastReceiver()
        getData()
    }

    /**
     * Listens for the "expenses_photos_deleted" local broadcast, which names an expense UUID and a
     * deleted photo UUID, and removes that photo from the matching additional expense in record.
     * Journeys are not searched.
     */
    private fun initBroadcastReceiver() {
        broadcastDeletedPhotos = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts without an expensesUUID extra are ignored. When that extra is
                // present, deletedPhotoUUID is cast as non-null, so the sender must include it.
                if (intent.getSerializableExtra("expensesUUID") != null) {
                    val uuid = intent.getSerializableExtra("expensesUUID") as UUID?
                    val photoUUID = intent.getSerializableExtra("deletedPhotoUUID") as UUID
                    uuid?.let { expensesUUID ->
                        val foundItem = record?.additionalExpenses?.find { it.uuid == expensesUUID }
                        foundItem?.let { expenses ->
                            val foundDeletePhoto = expenses.addedPhotos?.find { it.uuid == photoUUID }
                            foundDeletePhoto?.let {
                                expenses.addedPhotos?.remove(it)
                            }
                            // The row is redrawn only once the last photo is gone, so its receipt
                            // state can change; removing one of several photos changes only the
                            // model.
                            if (expenses.addedPhotos.isNullOrEmpty()) {
                                val expensesItem = flexibleAdapter.currentItems.find { abstractFlexibleItem ->
                                    abstractFlexibleItem is ExpensesItem
                                             && abstractFlexibleItem.expenses.uuid == expensesUUID
                                }
                                expensesItem?.let {
                                    flexibleAdapter.updateItem(it)
                                }
                            }
                        }
                    }
                }
            }
        }
        localBroadcastManager.registerReceiver(
                broadcastDeletedPhotos!!,
                IntentFilter("expenses_photos_deleted")
        )
    }

    /**
     * The cast requires the button to sit in a CoordinatorLayout. Clearing its behavior detaches
     * any behavior-driven movement, and a tap opens the expense-type picker.
     */
    override fun manageFloatingButton() {
        fab?.visibility = View.VISIBLE
        val fabParams = fab?.layoutParams as CoordinatorLayout.LayoutParams
        fabParams.behavior = null
        fab?.setOnClickListener {
            onFABClicked()
        }
    }

    /**
     * Copies each list into an ArrayList so putSerializable receives a serializable collection
     * whatever list type the record holds; nothing is written while record is null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        record?.let {
            val household = ArrayList<HousholdExpenses>()
            it.household?.forEach { housholdExpenses ->
                household.add(housholdExpenses)
            }
            val additionalExpenses = ArrayList<AdditionalExpensesItem>()
            it.additionalExpenses?.forEach { additionalExpensesItem ->
                additionalExpenses.add(additionalExpensesItem)
            }
            val journeys = ArrayList<AdditionalExpensesItem>()
            it.journeys?.forEach { journeyItem ->
                journeys.add(journeyItem)
            }
            /**
             * These keys match the ones read back in onCreate.
             */
            outState.putSerializable(EXTRAS_HOUSEHOLD, household)
            outState.putSerializable(EXTRAS_ADDITIONAL_EXPENSES, additionalExpenses)
            outState.putSerializable(EXTRAS_JOURNEYS, journeys)
        }
        super.onSaveInstanceState(outState)
    }


    private fun initUI() {
        // Any scroll clears input focus, and isScrolling records whether the list is moving, which
        // refreshVehicleItem checks before redrawing the vehicle row.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                window?.currentFocus?.clearFocus()
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        // The footer is given this activity, whose onFooterButtonClick builds and sends the save
        // request.
        setListFooter(
                BaseSaveFooter(
                        getString(R.string.btn_save),
                        this
                )
        )

        initAdapter()
        // Auto scroll stays off so the list does not jump while expenses are added or deleted,
        // since those steps collapse and re-expand sections.
        flexibleAdapter.setAutoScrollOnExpand(false)
    }

    /**
     * True while the RecyclerView is not idle; refreshVehicleItem skips its row update then,
     * because updating an adapter item mid-scroll can throw.
     */
    var isScrolling = true

    /**
     * Calendar.MONTH is 0-based, so March (2) is requested as month 3.
     */
    fun getData() {
        presenter.getMonthlyExpenses(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR))
    }

    /**
     * A null response clears the list and leaves record as it was.
     */
    override fun showMonthlyResult(monthlyExpensesResponse: MonthlyExpensesResponse?) {

        if (monthlyExpensesResponse == null) {
            updateAdapter(emptyList())
            return
        }
        record = monthlyExpensesResponse.record
        // Restored lists are applied to whatever record the response carries, before any rows are
        // built from it.
        restoredHousehold?.let {
            record?.household = it
        }
        restoredAdditionalExpenses?.let {
            record?.additionalExpenses = it
        }
        restoredJourneys?.let {
            record?.journeys = it
        }

        updateAdapter(
                createFlexibleList(
                        record,
                        monthlyExpensesResponse.children,
                        monthlyExpensesResponse.rooms,
                        monthlyExpensesResponse.childrenInvoicesInfo
                ))
        flexibleAdapter.expandAll(1)
    }

    /**
     * Builds the whole list as top-level sections in a fixed order: totals, food per child, meal
     * information, the optional recalculation section, vehicle, journeys, household and additional
     * expenses, followed by a standalone recurring total row. Section ids are numbered in that
     * order. The journey and additional sections use their own id prefixes because later code
     * finds them by id substring. Each call creates fresh random UUIDs for row ids and for each
     * journey and additional expense, so rows must be looked up again after a rebuild.
     */
    private fun createFlexibleList(
            record: ExpensesRecord?, children: List<BaseChild<BaseRoom>>?,
            rooms: List<BaseRoom>?,
            childrenInvoicesInfo: List<InvoiceInfo>?
    ): MutableList<AbstractFlexibleItem<*>> {
        val list: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        var expandableSpoilerItem: BaseExpandableSpoilerItem
        var index: Int
        val months = DateTimeFormatter.getMonthFullYearFormatted(calendar.time)

        expandableSpoilerItem = BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + 0,
                getString(R.string.monthlyExpensesEdit_spoilerExpensesTotals_android, months),
                R.drawable.ic_additional_expenses
        )
        // The month name is rendered in the UK locale, and a null display name falls back to an
        // empty string.
        expandableSpoilerItem.addSubItem(
                MonthlyTotalItem(
                        "${expandableSpoilerItem.id}_MonthlyTotalItem_0",
                        record, currency, calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK)
                                ?: ""
                )
        )
        list.add(expandableSpoilerItem)

        expandableSpoilerItem = BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + 1,
                getString(R.string.monthlyExpensesEdit_spoilerFoodExpenses),
                R.drawable.ic_foodmenu
        )
        // Children are grouped under rooms in the order of rooms and sorted by first name within
        // each room; a child whose roomId matches none of the rooms gets no row. The roomTitle set
        // here is what the card in onFoodItemClicked later shows.
        rooms?.forEach { room ->
            children?.filter { it.roomId == room.id }?.sortedWith(FirstNameComparator<Any>())?.forEach { child ->
                child.roomTitle = room.title
                // Each child row is paired with its invoice info and meal summary by child id; a
                // missing match is passed as null.
                expandableSpoilerItem.addSubItem(
                        FoodExpensesItem(
                                expandableSpoilerItem.id + "_FoodExpensesItem_" + UUID.randomUUID(),
                                child,
                                childrenInvoicesInfo?.find { it.childId == child.id },
                                record?.meals?.find { it.childId == child.id },
                                currency,
                                onMenuClicked = onFoodItemClicked,
                                onChildClicked = this.onChildClicked
                        )
                )
            }
        }
        list.add(expandableSpoilerItem)

        expandableSpoilerItem = BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + 2,
                getString(R.string.monthlyExpensesEdit_spoilerMealInformation),
                R.drawable.ic_foodmenu
        )
        index = 0
        // The counter gives meal rows the ids _MealInfoItem_0 onward and the total row the next
        // number; with three meal types, the total would be _MealInfoItem_3.
        MealType.values().forEach { type ->
            expandableSpoilerItem.addSubItem(
                    SingleMealItem(
                            expandableSpoilerItem.id + "_MealInfoItem_" + index++,
                            record?.meals, type, currency, showMealPriceDialog
                    )
            )
        }
        expandableSpoilerItem.addSubItem(
                MealsTotalItem(
                        expandableSpoilerItem.id + "_MealInfoItem_" + index,
                        record?.meals, currency
                )
        )
        list.add(expandableSpoilerItem)
        // Spoiler numbering continues after the optional recalculation spoiler
        index = 3
        // Only edit mode gets the recalculation section, whose two buttons call onRecalculateClick
        // and onUpdateClick.
        if (isEdit) {
            expandableSpoilerItem = BaseExpandableSpoilerItem(
                    "BaseExpandableSpoilerItem_" + 3,
                    getString(R.string.monthlyExpensesEdit_spoilerFoodDrinkRecalculation),
                    R.drawable.ic_refill
            )
            expandableSpoilerItem.addSubItem(
                    RecalculationItem(
                            "${expandableSpoilerItem.id}_RecalculationItem",
                            onRecalculateClick, onUpdateClick
                    )
            )
            list.add(expandableSpoilerItem)
            index = 4
        }

        // Worked numbering: without the recalculation section, vehicle is _3, journeys _4,
        // household _5 and additional _6; in edit mode, each is one higher.
        expandableSpoilerItem = BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + index++,
                getString(R.string.monthlyExpensesEdit_spoilerVehicleExpenses),
                R.drawable.ic_car
            )
        expandableSpoilerItem.addSubItem(
                VehicleExpensesItem(
                        expandableSpoilerItem.id + "_VehicleExpensesItem_" + UUID.randomUUID(),
                        record,
                        currency,
                        refreshVehicleItem
                )
        )
        list.add(expandableSpoilerItem)

        expandableSpoilerItem = BaseExpandableSpoilerItem(
                "JourneyExpandableSpoilerItem" + "_" + index++,
                getString(R.string.monthlyExpensesEdit_spoilerIndividualJourneys),
                R.drawable.ic_car
            )

        var journeyIndex = 0
        // A fresh UUID per journey is the key that ties the record entry to its row for edits and
        // deletes. Because it is reassigned on every rebuild, keys held from before a rebuild no
        // longer match.
        record?.journeys?.forEach { journey ->
            journey.uuid = UUID.randomUUID()
            expandableSpoilerItem.addSubItem(getAdditionalItem(expandableSpoilerItem, journey, isJourney = true, journeyIndex = journeyIndex))
            journeyIndex++
        }
        // The add button is appended after the journeys and must stay the last sub-item, since
        // addJourneyItem inserts new journeys just before the last position.
        expandableSpoilerItem.addSubItem(
                AddJourneyButtonItem(
                        expandableSpoilerItem.id + "_AddJourneyButtonItem_" + journeyIndex,
                        expandableSpoilerItem,
                        onAddJourneyClicked
                )
        )

        list.add(expandableSpoilerItem)

        expandableSpoilerItem = BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_" + index++,
                getString(R.string.monthlyExpensesEdit_spoilerHouseholdExpenses),
                R.drawable.ic_setting
            )
        expandableSpoilerItem.addSubItem(
                HouseholdExpensesItem(
                        expandableSpoilerItem.id + "_HouseholdExpensesItem_" + UUID.randomUUID(),
                        record,
                        currency
                )
        )
        list.add(expandableSpoilerItem)
        expandableSpoilerItem = BaseExpandableSpoilerItem(
                "AdditionalExpandableSpoilerItem" + "_" + index,
                getString(R.string.monthlyExpensesEdit_spoilerAdditionalExpenses),
                R.drawable.ic_additional_expenses
            )
        expandableSpoilerItem.expansionLevel = 0
        var additionalIndex = 0
        record?.apply {
            /**
             * sortedWith returns a new list holding the same objects, so the UUIDs set here land
             * on the record's own entries. Entries with a null type get no row, though they remain
             * in record and are still sent on save.
             */
            additionalExpenses?.sortedWith(SortingOrderComparator<Any>())?.forEach {
                it.type?.let { type ->
                    it.uuid = UUID.randomUUID()
                    // Type groups are created as needed. The add button does not exist yet at this
                    // point, so groups are appended in the order their first entry appears.
                    addExpensesItem(type, expandableSpoilerItem, it, additionalIndex)
                    additionalIndex++
                }
            }
        }

        // Added after the groups so that addExpensesItem can later place new type groups before
        // it.
        expandableSpoilerItem.addSubItem(
                SingleButtonItem(
                        expandableSpoilerItem.id + "_AdditionalExpensesItem_" + UUID.randomUUID(),
                        getString(R.string.monthlyExpensesEdit_button_addExpenses),
                        expandableSpoilerItem,
                        onAddExpensesClicked
                )
        )
        list.add(expandableSpoilerItem)
        // The recurring total sits outside any section, at the top level after the last section.
        list.add(
                RecurringTotalItem("RecurringTotalItem", record,
                        currency)
        )
        return list
    }

    /**
     * Callback handed to the vehicle row, which finds that row by type among the current items. It
     * redraws only when no scroll is in progress, and it logs the exception instead of crashing if
     * the adapter rejects the update.
     */
    private val refreshVehicleItem: () -> Unit = {
        val vehicleItem = flexibleAdapter.currentItems.find { it is VehicleExpensesItem }
        vehicleItem?.let {
            try {
                if (!isScrolling)
                    flexibleAdapter.updateItem(it)
            } catch (ex: Exception) {
                Log.d("EditExpenses", "Exception while scrolling " + ex.localizedMessage)
            }
        }
    }

    /**
     * Adds a newly created expense to the additional section already in the adapter. The lookup
     * assumes every current item is an AbstractItem, and nothing happens if the section is not
     * found or the expense has no type.
     */
    private fun addExpensesItem(expenses: AdditionalExpensesItem) {
        val parent = flexibleAdapter.currentItems.find {
            (it as AbstractItem<*>).id.contains("AdditionalExpandableSpoilerItem")
        }
        parent?.let { upperSpoiler ->
            expenses.type?.let { type ->
                addExpensesItem(type, upperSpoiler as BaseExpandableSpoilerItem, expenses)
            }
        }
    }

    /**
     * Places one expense under its type group inside the given section, creating the group if
     * needed. The section and group are collapsed before their sub-item lists change and expanded
     * afterwards, so the adapter re-reads the updated lists when it expands them.
     */
    private fun addExpensesItem(
            type: String,
            upperSpoiler: BaseExpandableSpoilerItem,
            expenses: AdditionalExpensesItem,
            index: Int = 0
    ) {

        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(upperSpoiler))
        var expensesTypeItem =
                upperSpoiler.subItems?.find {
                    it is AdditionalExpensesExpandableItem
                            && it.expensesType == type
                } as AdditionalExpensesExpandableItem?

        if (expensesTypeItem == null) {
            // The group title is the type's string resource, or the raw type string when
            // ExpensesType does not recognise it.
            expensesTypeItem = AdditionalExpensesExpandableItem(
                    upperSpoiler.id + "_AdditionalExpensesItem_" + UUID.randomUUID(),
                    type,
                    ExpensesType.getType(type)?.let { getString(it.stringRes) } ?: type,
                    upperSpoiler
            )
            val found = upperSpoiler.subItems.find { abstractFlexibleItem ->
                abstractFlexibleItem is SingleButtonItem
            }
            // Once the add button exists, an other_expenses group goes to the top and any other
            // new group goes just before the last sub-item, which keeps the button at the bottom;
            // with no button yet, the group is appended.
            if (found != null) {
                if (ExpensesType.other_expenses.name == type) {
                    upperSpoiler.subItems.add(0, expensesTypeItem)
                } else upperSpoiler.subItems.add(upperSpoiler.subItems.size - 1, expensesTypeItem)
            } else {
                upperSpoiler.addSubItem(expensesTypeItem)
            }
        }

        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expensesTypeItem))
        expensesTypeItem.addSubItem(
                getAdditionalItem(expensesTypeItem, baseExpenses = expenses)
        )
        // Re-expanding the section and then each sub-item opens every type group, not only the one
        // just changed.
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(upperSpoiler))
        upperSpoiler.subItems?.forEach {
            flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(it))
        }
    }


    /**
     * Inserts a new journey row before the section's last sub-item, the add button, collapsing and
     * re-expanding the section around the change. If the journey section is not among the current
     * items, nothing is shown, though the journey is already in record.
     */
    fun addJourneyItem(journey: AdditionalExpensesItem) {
        flexibleAdapter.currentItems.find { (it as AbstractItem<*>).id.contains("JourneyExpandableSpoilerItem") }?.let { foundSpoiler ->
            val upperSpoiler = foundSpoiler as BaseExpandableSpoilerItem
            flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(upperSpoiler))
            upperSpoiler.subItems?.add(upperSpoiler.subItems.size - 1, getAdditionalItem(upperSpoiler, baseExpenses = journey, isJourney = true))
            flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(upperSpoiler))
        }
    }

    /**
     * Wraps an expense or journey in an ExpensesItem wired to this activity's edit, menu, delete
     * and receipt callbacks; the id prefix tells journey rows from expense rows. Journey rows are
     * flagged to show miles when the vehicle is charged per mile.
     */
    private fun getAdditionalItem(
            header: BaseExpandableSpoilerItem,
            baseExpenses: AdditionalExpensesItem,
            isJourney: Boolean = false,
            journeyIndex: Int = 0
    ): ExpensesItem {
        val additionalItem = ExpensesItem(
                if (isJourney)
                    header.id + "_JourneyItem_" + UUID.randomUUID()
                else header.id + "_ExpensesTypeItem_" + UUID.randomUUID(),
                header,
                baseExpenses,
                isRecurring = false,
                isJourney = isJourney,
                currency = currency,
                onEditBtnClick = onEditClicked,
                onMenuBtnCllick = onMenuClicked,
                onDelBtnClick = onDeleteAdditionalClicked,
                onUploadClicked = onReceiptClicked,
                onViewReceiptClicked = viewReceipts
        )
        if (isJourney) {
            if (record?.vehicle?.perMileStatus == true) {
                additionalItem.isJourneyInMiles = true
            }
        }

        return additionalItem
    }

    /**
     * Opens the voucher dialog to create an entry (uuid null) or edit one (uuid set). The result
     * comes back through onAdditionalItemReady with the same uuid and journey flag.
     */
    fun showEditPopup(
            description: String?,
            amount: Float?,
            type: String?,
            uuid: UUID?,
            date: String?,
            isJourney:
            Boolean, addedPhotos: ArrayList<PhotoAddedModel>?
    ) {
        val dialog = BottomSheetVoucherInputDialog.newInstance(
                description,
                type,
                amount,
                uuid,
                date,
                isJourney,
                currency,
                this,
                if (isJourney) R.drawable.ic_car else ExpensesType.getIconForType(type),
                addedPhotos
        )
        // A per-mile vehicle makes journey amounts distances, and isExpenses is the opposite of
        // the journey flag.
        dialog.isJourneyInMiles = record?.vehicle?.perMileStatus == true
        dialog.isExpenses = !isJourney
        dialog.show(supportFragmentManager, BottomSheetRateInputDialog.TAG)
    }


    /**
     * Handles the UploadReceiptActivity result started in startReceiptActivity under the same
     * request code: the returned photo list replaces the matching expense's photos and its row is
     * redrawn. Cancelled results, other request codes and a missing UUID change nothing; the
     * expensesImages extra is cast as non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 730) {
            if (resultCode == Activity.RESULT_OK) {
                data?.apply {
                    val expensesUUID = getSerializableExtra("expensesUUID") as UUID?
                    val addedPhotos = getSerializableExtra("expensesImages") as ArrayList<PhotoAddedModel>

                    expensesUUID?.let { uuid ->
                        val foundExpensesItem = record?.additionalExpenses?.find { it.uuid == uuid }
                        foundExpensesItem?.apply {
                            foundExpensesItem.addedPhotos = addedPhotos
                        }
                        val foundExpensesItemUpdated = flexibleAdapter.currentItems.find { abstractFlexibleItem ->
                            abstractFlexibleItem is ExpensesItem && abstractFlexibleItem.expenses.uuid == uuid
                        }
                        foundExpensesItemUpdated?.let {
                            flexibleAdapter.updateItem(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives choices from the bottom sheets opened by onMenuClicked and onFoodItemClicked. The
     * kind of item passed through decides which ids apply, and cardInfo.tag carries the journey
     * flag, defaulting to false.
     */
    override fun onItemClicked(
            id: Int, item: Serializable?, cardInfo: CardInfo?,
            position: Int
    ) {
        item?.let {
            val isJourney = cardInfo?.tag as? Boolean ?: false
            if (item is AdditionalExpensesItem) {
                if (id == BottomSheetDialogItem.edit.id)
                    showEditPopup(
                            item.name, item.amount,
                            item.type,
                            item.uuid, item.date, isJourney, item.addedPhotos
                    )
                else if (id == R.drawable.ic_upload_photo) {
                    onReceiptClicked.invoke(item)
                } else if (id == R.drawable.ic_photos_general) {
                    viewReceipts.invoke(item)
                } else if (id == BottomSheetDialogItem.delete.id) {
                    onDeleteAdditionalClicked.invoke(item, isJourney)
                }
            } else if (item is InvoiceInfo) {
                // These are the drawable ids given to the menu entries in onFoodItemClicked.
                // Editing and creating an invoice both open the invoice manager, and an unknown id
                // does nothing.
                when (id) {
                    R.drawable.ic_edit -> {
                        startInvoiceManageActivity(item)
                    }
                    R.drawable.ic_copy -> {
                        startInvoicingOverview(item)
                    }
                    R.drawable.ic_invoicing -> {
                        startInvoiceManageActivity(item)
                    }
                    R.drawable.ic_wrench -> {
                        startAccountsSettings(item.childId)
                    }
                    else -> {

                    }
                }

            }
        }
    }

    /**
     * Builds the row menu: journeys offer only edit and delete, while expenses also offer a
     * receipt upload and, when photos are attached, viewing them. The chosen id comes back through
     * onItemClicked with the same item and card.
     */
    private val onMenuClicked: (item: AdditionalExpensesItem, cardInfo: CardInfo) -> Unit = { item, cardInfo ->
        val isJourney = cardInfo.tag as? Boolean ?: false
        val list = ArrayList<BottomSheetDialogItem>()
        list.add(BottomSheetDialogItem.edit)
        if (!isJourney) {
            list.add(BottomSheetDialogItem(R.drawable.ic_upload_photo, R.string.monthlyExpensesEdit_uploadReceipt))
            if (!item.addedPhotos.isNullOrEmpty())
                list.add(BottomSheetDialogItem(R.drawable.ic_photos_general, R.string.monthlyExpensesEdit_viewReceipt))
        }
        list.add(BottomSheetDialogItem.delete)
        BottomSheetFragment.newInstance(list, this@EditMonthlyExpensesActivity, item, cardInfo)
                .show(supportFragmentManager, "BottomDialogFragment")
    }


    /**
     * Only the recalculated meals replace those in record; the other lists are kept. The list is
     * rebuilt with the new children, rooms and invoice info, which also reassigns the UUIDs of
     * journeys and additional expenses.
     */
    override fun showRecalculationResult(recalculatedExpensesData: RecalculatedExpensesData?) {
        recalculatedExpensesData?.let {
            record?.meals = it.meals
            updateAdapter(
                    createFlexibleList(record,
                            recalculatedExpensesData.children,
                            recalculatedExpensesData.rooms,
                            recalculatedExpensesData.childrenInvoicesInfo))
            flexibleAdapter.expandAll(1)
        }
    }

    /**
     * Unlike showSaved, a meals update keeps the screen open.
     */
    override fun showUpdateExpensesResult(recordUpdateResponse: Any?) {
        if (!isFinishing)
            showSuccessSave(this)
    }

    /**
     * The same picker as the add-expenses button; its choice arrives in onListItemClicked.
     */
    private fun onFABClicked() {
        window?.currentFocus?.clearFocus()
        BottomListFragment.newInstance(typesList, this, null)
                .show(supportFragmentManager, "BottomListFragment")
    }

    /**
     * Converts record into the save request. Household entries without a type are dropped, and a
     * missing amount counts as 0. Additional expenses are sent with their type and the ids from
     * getUpdatedImagesIds, journeys with no type and no images, and meals as they are.
     */
    override fun onFooterButtonClick() {
        window?.currentFocus?.clearFocus()
        record?.apply {
            var recordForSaving = RecordUpdateData()
            recordForSaving.date = date
            recordForSaving.household = ArrayList()
            household?.forEach { housholdExpenses ->
                housholdExpenses.type?.let {
                    recordForSaving.household?.add(
                            HouseholdToSave(
                                    it,
                                    housholdExpenses.amount ?: 0f
                            )
                    )
                }
            }
            // Only one vehicle figure is filled, chosen by perMileStatus: with journeys present
            // their amounts are summed, otherwise the stored figure is used. Example: per mile
            // with journeys of 12.5 and 7.5 sends miles 20 and running costs 0; not per mile, with
            // no journeys and runningCost 40, sends miles 0 and running costs 40. Without a
            // vehicle, both are 0.
            var miles = 0f
            var runningCosts = 0f
            vehicle?.let {
                if (it.perMileStatus == true) {
                    miles =
                        if (journeys.isNullOrEmpty()) it.businessMiles ?: 0f else journeys?.sumByDouble { itm -> itm.amount?.toDouble()
                            ?: 0.0 }?.toFloat()
                                ?: 0f
                } else {
                    runningCosts =
                        if (journeys.isNullOrEmpty()) it.runningCost ?: 0f else journeys?.sumByDouble { itm -> itm.amount?.toDouble()
                            ?: 0.0 }?.toFloat()
                                ?: 0f
                }
            }

            recordForSaving.vehicle = VehicleToSave(
                    miles,
                    runningCosts
            )
            recordForSaving.meals = meals

            recordForSaving.additionalExpenses = ArrayList<AdditionalToSave>()
            record?.additionalExpenses?.forEach {
                recordForSaving.additionalExpenses?.add(
                        AdditionalToSave(
                                it.type,
                                it.date,
                                it.name,
                                it.amount,
                                it.getUpdatedImagesIds()
                        )
                )
            }

            recordForSaving.journeys = ArrayList<AdditionalToSave>()
            record?.journeys?.forEach {
                recordForSaving.journeys?.add(
                        AdditionalToSave(
                                null,
                                it.date,
                                it.name,
                                it.amount,
                                null
                        )
                )
            }
            presenter.saveExpenses(recordForSaving)
        }
    }

    /**
     * On a successful save, shows a success message, returns RESULT_OK to the caller and closes
     * the screen, unless the activity is already finishing.
     */
    override fun showSaved() {
        if (!isFinishing) {
            showSuccessSave(this)
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    /**
     * The position indexes typesList, so it follows ExpensesType order. The dialog opens empty
     * with that type preset and no uuid, which marks a new expense.
     */
    override fun onListItemClicked(position: Int, popupType: Int) {
        showEditPopup(null,
                null, typesList[position].type.name,
                null, null, false, null)
    }

    /**
     * Voucher dialog result. A non-null uuid edits the matching entry in record and redraws its
     * row; journey edits keep their type and photos. A null uuid creates an entry with a new UUID
     * and its type lowercased in the UK locale, adds it to the matching record list (creating the
     * list if needed) and inserts its row. Either way, the monthly, vehicle and recurring total
     * rows are redrawn afterwards, as they are computed from these amounts.
     */
    override fun onAdditionalItemReady(
            name: String?,
            type: String?,
            amount: Float?,
            uuid: UUID?,
            isJourney: Boolean,
            date: String?,
            uploadedPhotos: ArrayList<PhotoAddedModel>?
    ) {
        record?.let {
            if (uuid != null) {
                if (isJourney) {
                    it.journeys?.find {
                        it.uuid == uuid
                    }?.let { additionalItem ->
                        additionalItem.name = name
                        additionalItem.amount = amount
                        additionalItem.date = date
                    }
                } else {
                    it.additionalExpenses?.find {
                        it.uuid == uuid
                    }?.let { additionalItem ->
                        additionalItem.name = name
                        type?.let { additionalItem.type = it }
                        additionalItem.amount = amount
                        additionalItem.date = date
                        additionalItem.addedPhotos = uploadedPhotos
                    }
                }

                flexibleAdapter.currentItems.find { abstractFlexibleItem ->
                    abstractFlexibleItem is ExpensesItem && abstractFlexibleItem.expenses.uuid == uuid
                }?.let {
                    flexibleAdapter.updateItem(it)
                }
            } else {
                val newItem = AdditionalExpensesItem(
                        name = name,
                        amount = amount, type = type?.toLowerCase(Locale.UK),
                        date = date,
                        uuid = UUID.randomUUID(), addedPhotos
                        = uploadedPhotos
                )
                if (isJourney) {
                    if (it.journeys == null) {
                        it.journeys =
                                ArrayList<AdditionalExpensesItem>()
                    }
                    it.journeys?.add(newItem)
                    addJourneyItem(newItem)
                } else {
                    if (it.additionalExpenses == null) {
                        it.additionalExpenses =
                                ArrayList<AdditionalExpensesItem>()
                    }
                    it.additionalExpenses?.add(newItem)
                    addExpensesItem(newItem)
                }

            }

            flexibleAdapter.currentItems.filter {
                it is MonthlyTotalItem
                        || it is VehicleExpensesItem
                        || it is RecurringTotalItem
            }.forEach {
                flexibleAdapter.updateItem(it)
            }
            window?.currentFocus?.clearFocus()
        }
    }

    /**
     * Remembers the expense, then shows the camera-or-gallery sheet only when
     * OtherUtils.requestPermissionsIfNeed returns true; the choice continues in onCameraSelected
     * or onGallerySelected.
     */
    private val onReceiptClicked: (item: AdditionalExpensesItem?) -> Unit = {
        lastClickedExpensesItem = it
        if (it != null) {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                BottomPhotoFragment.newInstance<Serializable>(
                        hasPhotos = false,
                        listener = this
                ).show(supportFragmentManager, "BottomPhotoFragment")
            }
        }
    }

    /**
     * Removes an entry from both record and the list, then redraws the total rows. A journey is
     * removed from the journey section between a collapse and an expand. An expense is reached
     * through its type group among the current items, so only a group present in the adapter can
     * lose its row. The record entry is removed whether or not a row was found.
     */
    private val onDeleteAdditionalClicked: (item: AdditionalExpensesItem, isJourney: Boolean) -> Unit = { item, isJourney ->
        if (isJourney) {
            record?.journeys?.find { it.uuid == item.uuid }?.let {
                record?.journeys?.remove(it)
            }
            flexibleAdapter.currentItems.find { (it as AbstractItem<*>).id.contains("JourneyExpandableSpoilerItem") }?.let {
                val parent = it
                flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(parent))
                val deleteJourney : (BaseExpandableSpoilerItem) -> IFlexible<*>? = {
                    it.subItems.find { isectionable ->
                        isectionable is ExpensesItem && isectionable.expenses.uuid == item.uuid
                    }
                }
                deleteJourney.invoke(parent as BaseExpandableSpoilerItem)?.let {
                    parent.subItems.remove(it)
                }
                flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(parent))
            }

        } else {
            // The cast has no null fallback, so deleting an expense requires the additional
            // section to be among the current items.
            val parent =
                    flexibleAdapter.currentItems.find { (it as AbstractItem<*>).id.contains("AdditionalExpandableSpoilerItem") } as BaseExpandableSpoilerItem
            val parentPosition = flexibleAdapter.getGlobalPositionOf(parent)
            val itemToDelete = flexibleAdapter.currentItems.find { abstract ->
                abstract is AdditionalExpensesExpandableItem
                        && abstract.expensesType == item.type
            }
            if (itemToDelete != null) {
                val position = flexibleAdapter.getGlobalPositionOf(itemToDelete)
                flexibleAdapter.collapse(position)
                flexibleAdapter.collapse(parentPosition)
                val deleteAdditionalExpenseParent = itemToDelete as AdditionalExpensesExpandableItem
                val foundAdditionalExpenses =
                        deleteAdditionalExpenseParent.subItems.find { isectionable ->
                            isectionable is ExpensesItem && isectionable.expenses.uuid == item.uuid
                        }
                if (foundAdditionalExpenses != null) {
                    deleteAdditionalExpenseParent.subItems.remove(foundAdditionalExpenses)
                }
                // Emptying the last row of a type removes its group, so a later expense of that
                // type makes addExpensesItem create a new group.
                if (deleteAdditionalExpenseParent.subItems.isNullOrEmpty()) {
                    val parentSpoiler = parent
                    val foundParentItem = parentSpoiler.subItems.find { isectionable ->
                        isectionable is AdditionalExpensesExpandableItem && isectionable.expensesType == item.type
                    }
                    if (foundParentItem != null) parentSpoiler.subItems.remove(foundParentItem)
                }

                flexibleAdapter.expand(parentPosition)
                flexibleAdapter.expandAll(1)
            }
            record?.additionalExpenses?.find {
                it.uuid == item.uuid
            }?.run { record!!.additionalExpenses?.remove(this) }
        }
        flexibleAdapter.currentItems.filter {
            it is MonthlyTotalItem
                    || it is VehicleExpensesItem
                    || it is RecurringTotalItem
        }.forEach {
            flexibleAdapter.updateItem(it)
        }
    }
    /**
     * Opens the receipt viewer with the expense's photos and UUID; the receiver in
     * initBroadcastReceiver reads the same expensesUUID key when photos are reported deleted.
     */
    private val viewReceipts: (item: AdditionalExpensesItem?) -> Unit = {
        it?.apply {
            val intent = Intent(this@EditMonthlyExpensesActivity, ViewReceiptActivity::class.java)
                    .putExtra("expensesImages", addedPhotos)
                    .putExtra("expensesUUID", uuid)
            startActivity(intent)
        }
    }

    /**
     * The arguments are year first, then the 1-based month, the reverse of getMonthlyExpenses.
     */
    private val onRecalculateClick: () -> Unit = {
        window?.currentFocus?.clearFocus()
        presenter.recalculateExpenses(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
    }

    /**
     * Sends only the record's date and meals, with an empty list for null meals; the date must be
     * non-null. The response is handled in showUpdateExpensesResult.
     */
    private val onUpdateClick: () -> Unit = {
        window?.currentFocus?.clearFocus()
        record?.apply {
            presenter.updateExpenses(this.date!!, meals ?: emptyList())
        }
    }


    /**
     * Row edit button; it opens the same dialog as the menu's edit entry.
     */
    private val onEditClicked: (item: AdditionalExpensesItem?, isJourney: Boolean) -> Unit = { item, isJourney ->
        item?.let {
            showEditPopup(it.name, it.amount, it.type, it.uuid, it.date, isJourney, it.addedPhotos)
        }
    }

    /**
     * The parent section is not used; the chosen type arrives through onListItemClicked, and
     * addExpensesItem places the new expense.
     */
    private val onAddExpensesClicked: (parent: BaseExpandableSpoilerItem) -> Unit = {
        window?.currentFocus?.clearFocus()
        BottomListFragment.newInstance(typesList, this@EditMonthlyExpensesActivity, null)
                .show(supportFragmentManager, "BottomListFragment")

    }

    /**
     * Opens an empty journey dialog; with no uuid, onAdditionalItemReady treats the result as a
     * new journey.
     */
    private val onAddJourneyClicked: (parent: BaseExpandableSpoilerItem) -> Unit = {
        window?.currentFocus?.clearFocus()
        val dialog = BottomSheetVoucherInputDialog.newInstance(
                null,
                null,
                null,
                null,
                null,
                true,
                currency,
                this@EditMonthlyExpensesActivity,
                R.drawable.ic_car
        )
        dialog.isJourneyInMiles = record?.vehicle?.perMileStatus == true
        dialog.show(supportFragmentManager, BottomSheetRateInputDialog.TAG)
    }

    /**
     * Builds the child's menu and summary card. With no invoice type, the menu offers account
     * setup. Monthly invoicing offers edit when invoice ids exist and create otherwise. Any other
     * type offers managing invoices. The card lists the room, one line per meal type and the month
     * total.
     */
    private val onFoodItemClicked: (child: BaseChild<BaseRoom>,
                                    infoForPeriod: ExpensesChildMeals?,
                                    invoiceInfo: InvoiceInfo?) -> Unit =
            { child,infoForPeriod,invoiceInfo ->
                window?.currentFocus?.clearFocus()
                val filteredItems = ArrayList<BottomSheetDialogItem>()
                when {
                    invoiceInfo?.type.isNullOrEmpty() -> {
                        filteredItems.add(
                                BottomSheetDialogItem(
                                        R.drawable.ic_wrench,
                                        getString(R.string.monthlyExpensesEdit_helper_setup)
                                )
                        )
                    }
                    InvoiceType.monthly.name == invoiceInfo?.type -> {
                        if (!invoiceInfo?.invoicesIds.isNullOrEmpty()) {
                            filteredItems.add(
                                    BottomSheetDialogItem(
                                            R.drawable.ic_edit,
                                            getString(R.string.monthlyExpensesEdit_helper_editInvoice)
                                    )
                            )
                        } else {
                            filteredItems.add(
                                    BottomSheetDialogItem(
                                            R.drawable.ic_invoicing,
                                            getString(R.string.monthlyExpensesEdit_helper_createInvoice)
                                    )
                            )
                        }
                    }
                    else -> {
                        filteredItems.add(
                                BottomSheetDialogItem(
                                        R.drawable.ic_copy,
                                        getString(R.string.monthlyExpensesEdit_helper_manageInvoices)
                                )
                        )
                    }
                }
                val localCurrency = if (!TotalApp.CURRENCY.isNullOrBlank())
                    Currency.getInstance(TotalApp.CURRENCY).symbol else ""
                val item = CardInfo().apply {
                    title = child.fullName
                    avatarUrl = child.image
                    pairs = ArrayList<TitleValuePair>().apply {
                            add(TitleValuePair(
                                    R.string.room,
                                    child.roomTitle
                            ))
                            MealType.values().forEach {
                                // Count and price are summed from the details of each meal type.
                                // Example: two breakfast entries with amounts 3 and 2 and totals
                                // 4.5 and 3.0 show "5 - £7.50" when the symbol is £; with no meal
                                // data, the line reads "0 - £0.00".
                                val count = infoForPeriod?.details?.filter { meal -> meal.type == it.name }
                                val totalPrice = count?.sumByDouble { meal ->
                                    meal.total?.toDouble() ?: 0.0
                                }?.toFloat() ?: 0f
                                val total = count?.sumBy { meal -> meal.amount ?: 0 } ?: 0
                                add(TitleValuePair(
                                        it.fullStringRes,
                                        String.format("%d - %s%.2f", total, localCurrency, totalPrice)
                                ))
                            }
                            add(
                                    TitleValuePair(
                                            R.string.monthlyExpensesEdit_item_total,
                                            String.format("%s%.2f", localCurrency, infoForPeriod?.total
                                                    ?: 0f)
                                    )
                            )
                        }
                }
                BottomSheetFragment.newInstance(filteredItems, this@EditMonthlyExpensesActivity, invoiceInfo, item)
                        .show(supportFragmentManager, "BottomDialogFragment")
            }

    /**
     * Tapping the child goes straight to the screen its menu would offer: account settings when no
     * invoice type is set, the invoice manager for monthly invoicing, and the invoicing overview
     * otherwise. In the monthly branch, invoiceInfo is non-null, since its type matched.
     */
    val onChildClicked: (childData: ExpensesChildMeals?, InvoiceInfo?) -> Unit = { expensesChildData, invoiceInfo ->
        window?.currentFocus?.clearFocus()
        when {
            invoiceInfo?.type.isNullOrEmpty() -> {
                startAccountsSettings(invoiceInfo?.childId)
            }
            InvoiceType.monthly.name == invoiceInfo?.type -> {
                startInvoiceManageActivity(invoiceInfo!!)
            }
            else -> {
                startInvoicingOverview(invoiceInfo)
            }
        }
    }

    /**
     * A null child id opens nothing.
     */
    private fun startAccountsSettings(childId: Long?) {
        childId?.let {
            val intent = Intent(this, AccountSettingsActivity::class.java)
            intent.putExtra("childId", it)
            startActivityForResult(intent, AccountSettingsActivity.ACCOUNT_SETTINGS_REQUEST_CODE)
        }
    }

    /**
     * Requires a non-null type that names an InvoiceType, and a dateRange with at least two
     * entries, read as start and end. The month here is the 0-based calendar month, unlike the
     * presenter calls. The first invoice id is passed when any exist, otherwise null.
     */
    private fun startInvoiceManageActivity(invoiceInfo: InvoiceInfo) {
        val info = link.admin_side.accounts.invoices.data.InvoiceInfo(
                InvoiceType.valueOf(invoiceInfo.type!!),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR),
                DateTimeFormatter.getDate(invoiceInfo.dateRange!![0]),
                DateTimeFormatter.getDate(invoiceInfo.dateRange!![1]),
                0,
                null
        )
        val intent = Intent(this, InvoiceManageActivity::class.java)
        intent.putExtra("id", if (!invoiceInfo.invoicesIds.isNullOrEmpty()) invoiceInfo.invoicesIds?.get(0) else null)
        intent.putExtra("invoiceType", info.invoiceType)
        intent.putExtra("childId", invoiceInfo.childId)
        intent.putExtra("invoiceInfo", info)
        startActivityForResult(intent, InvoiceManageActivity.INVOICE_MANAGE_REQUEST_CODE)
    }

    /**
     * childId is asserted non-null.
     */
    private fun startInvoicingOverview(invoiceInfo: InvoiceInfo?) {
        invoiceInfo?.let {
            val intent = Intent(this, InvoicingMonthlyOverviewActivity::class.java)
            intent.putExtra("childId", invoiceInfo.childId!!)
            intent.putExtra("invoiceType", invoiceInfo.type)
            startActivity(intent)
        }
    }

    /**
     * Pairs with initBroadcastReceiver so the receiver does not outlive the activity.
     */
    override fun onDestroy() {
        broadcastDeletedPhotos?.let {
            localBroadcastManager?.unregisterReceiver(it)
        }
        super.onDestroy()
    }

    /**
     * Opens the upload screen for the expense remembered by onReceiptClicked, passing its current
     * photos and how to start; the result returns to onActivityResult under the same request code.
     */
    private fun startReceiptActivity(
            needToStartCamera: Boolean,
            needToStartGallery: Boolean,
            isUserSelectedPhotos: Boolean
    ) {
        lastClickedExpensesItem?.let {
            val intent = Intent(this, UploadReceiptActivity::class.java)
            intent.putExtra("expensesUUID", it.uuid)
            intent.putExtra("expensesImages", it.addedPhotos)
            intent.putExtra("photosSelectedByUser", isUserSelectedPhotos)
            intent.putExtra("needToStartCamera", needToStartCamera)
            intent.putExtra("needToStartGallery", needToStartGallery)
            startActivityForResult(intent, 730)
        }
    }

    override fun onCameraSelected() {
        startReceiptActivity(true, false, false)
    }

    override fun onGallerySelected() {
        startReceiptActivity(false, true, false)
    }

    /**
     * Delegates to the listener interface's default implementation.
     */
    override fun onViewExisting() {
        super<BottomPhotoFragmentListener>.onViewExisting()
    }

    /**
     * Shows the meal price card from a meal row with an empty option list, so the sheet only
     * displays information.
     */
    private val showMealPriceDialog: (CardInfo) -> Unit = {
        BottomSheetFragment.newInstance(ArrayList<BottomSheetDialogItem>(),this, "", it)
                .show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * Bundle keys used by onSaveInstanceState and onCreate, plus the edit flag read from the
     * launching intent.
     */
    companion object {
        const val EXTRAS_HOUSEHOLD = "household"
        const val EXTRAS_ADDITIONAL_EXPENSES = "additionalExpenses"
        const val EXTRAS_JOURNEYS = "journeys"

        const val EXPENSES_REQUEST_CODE = 899
        const val EXTRAS_KEY_IS_EDIT = "isEdit"
    }
}
