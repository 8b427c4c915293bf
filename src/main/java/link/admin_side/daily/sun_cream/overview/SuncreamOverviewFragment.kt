/*
 * Shows the sun cream overview as expandable room rows, with one card per child, plus a header,
 * filters and sorting. The presenter delivers rooms through showResult, which turns them into
 * flexible adapter items. A reload happens on initData, on the "suncreamChanged" local broadcast,
 * on a network-error retry and after onRecordAdded. Records are added through
 * BottomSheetInputDialog, whose result returns as a "BottomSheetInputDialogAction" local broadcast
 * that broadcastNotes turns into presenter.addRecord. Card buttons, swipe buttons and the
 * bottom-sheet menu all lead to the same view and add actions.
 */
package link.admin_side.daily.sun_cream.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

import link.admin_side.children.included.overview.ChildrenIncludedOverviewActivity
import link.admin_side.daily.ItemOverviewActionable
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarActivity
import link.admin_side.daily.sun_cream.data.Room
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.daily.sun_cream.data.SuncreamChild
import link.admin_side.daily.sun_cream.overview.models.SuncreamOverviewHeader
import link.admin_side.daily.sun_cream.overview.models.SuncreamOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener

import moxy.presenter.InjectPresenter

class SuncreamOverviewFragment : BaseOverviewFragment(), SuncreamOverviewContract,
        ItemOverviewActionable<SuncreamChild>, SwipeCardButtonsListener<SuncreamChild>, DialogItemClickListener<SuncreamChild> {

    @InjectPresenter
    internal lateinit var presenter: SuncreamOverviewPresenter

    companion object {
        var dateTo: String = ""

        /**
         * Formats the current time with only the date part, a four-digit year then two-digit month
         * and day, joined by hyphens.
         */
        fun getCurrDate(): String {
            val c: Calendar = Calendar.getInstance(Locale.UK)

            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

            return sdf.format(c.time)
        }
    }

    /**
     * The last list passed to showResult, which may be null or empty.
     */
    private var rooms: List<Room>? = null

    override fun getToolbarTitleRes(): Int = R.string.suncream_overview_toolbar
    override fun isFloatingButtonVisible(): Boolean = true

    /**
     * Any "suncreamChanged" broadcast reloads the whole overview, and the intent's extras are not
     * read.
     */
    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenter.getOverviewData()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("suncreamChanged"))
    }

    override fun initView(view: View) {
        (activity as ActivityNavigateMoxy?)?.let {
            // The isAdded check keeps the toolbar from being touched after the fragment has left
            // its activity.
            if (isAdded) it.toolbar.showMoreButton()
        }
    }

    override fun initData() {
        presenter.getOverviewData()
    }

    override fun onResume() {
        super.onResume()
        // Dialog results are handled only while the fragment is resumed, because this receiver is
        // registered here and removed in onPause.
        localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("BottomSheetInputDialogAction"))
    }

    override fun onPause() {
        super.onPause()
        if (null != localBroadcastManager) localBroadcastManager.unregisterReceiver(broadcastNotes)
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getOverviewData()
        }
    }

    /**
     * Builds one ExpandableRoomItem per room and one card per child, with ids taken from the
     * indexes. For example, room 1, child 2 gets "SuncreamItemOverview1/2". Each child is cast to
     * SuncreamChild, so a child of any other type throws ClassCastException.
     */
    fun createFlexibleList(rooms: List<Room>): MutableList<AbstractFlexibleItem<*>> {
        val sectionableItems = mutableListOf<AbstractFlexibleItem<*>>()

        rooms.forEachIndexed { roomIndex, room ->
            // Java constructor (id, image, roomId, childrenCount), so the arguments are positional.
            val roomItem = ExpandableRoomItem(
                    "ExpandableRoomItem$roomIndex",
                    room.image,
                    room.id,
                    room.children.size
            ).apply {
                setMenuListener(this@SuncreamOverviewFragment)
                title = room.title
            }
            for (i in 0 until room.children.size) {
                val subItem = SuncreamOverviewItem(id = "ChildItem $i",
                        context = activity as Context,
                        child = room.children[i] as SuncreamChild,
                        cardButtonsListener = this@SuncreamOverviewFragment).apply {
                    // The first and last names are concatenated directly.
                    title = (rooms[roomIndex].children[i] as SuncreamChild).firstName +
                            (rooms[roomIndex].children[i] as SuncreamChild).lastName
                    // The id is overwritten after construction because the constructor id
                    // "ChildItem $i" repeats in every room, while this id also includes the room
                    // index.
                    id = "SuncreamItemOverview$roomIndex/$i"
                }

                roomItem.addSubItem(subItem)
            }

            // A room with no children is left out, so it shows no row at all.
            if (roomItem.subItems != null && roomItem.subItems.size > 0) sectionableItems.add(roomItem)
        }

        return sectionableItems
    }

    override fun showResult(rooms: List<Room>?) {
        // The rooms are stored even when the list is null or empty, and a null or empty list
        // clears the adapter so no old rows stay on screen.
        this.rooms = rooms

        if (!rooms.isNullOrEmpty()) {
            val flexibleItems: MutableList<AbstractFlexibleItem<*>> = createFlexibleList(rooms)
            updateAdapter(flexibleItems)
        } else {
            updateAdapter(mutableListOf<AbstractFlexibleItem<*>>())
        }
    }

    override fun getHeader() = SuncreamOverviewHeader(this@SuncreamOverviewFragment, this@SuncreamOverviewFragment)

    override fun onRecordAdded(applications: List<SuncreamApplication>?) {
        presenter.getOverviewData()
    }

    /**
     * BroadcastReceiver for note dialog
     */
    private val broadcastNotes = object : BroadcastReceiver() {
        // A dialog opened from a card carries event.child, which yields a one-element list. A
        // multiselect dialog carries childrenIds, which are converted to Long. If the ids are null
        // or empty, an empty list is still sent to addRecord.
        override fun onReceive(context: Context, intent: Intent) {
            LogApp.debug("notesDialog", " broadcastNotes intent $intent")
            val bsdiExtra =
                    intent.getSerializableExtra("BottomSheetInputDialogAction")

            // The cast throws if the extra is missing or of another type.
            val event = bsdiExtra as BottomSheetInputEvent
            LogApp.debug("suncreamChild", " onPositiveNotesEvent ${event.values.contentToString()}")
            val idList: MutableList<Long> = mutableListOf()

            if (event.child == null) {
                val idArray = event.childrenIds
                idArray?.let {
                    if (idArray.isNotEmpty()) {
                        it.forEach { id ->
                            idList.add(id.toLong())
                        }
                    }
                }
            } else {
                idList.add(event.child.id)
            }
            // If the dialog gave no date, the time of receipt is used.
            presenter.addRecord(idList, event.date ?: Date(), event.note)
        }
    }

    private fun showIncludedChildren() {
        val intent = Intent(activity, ChildrenIncludedOverviewActivity::class.java)
        startActivity(intent)
    }

    override fun onFooterButtonClick() {
        showInputDialog(null, true)
    }

    /**
     * The dialog starts at the current time. It is multiselect only from the footer button, where
     * several children are picked, and single-child from a card's add action.
     */
    private fun showInputDialog(item: SuncreamChild?, isMultiselect: Boolean) {
        val dialog = BottomSheetInputDialog.newInstance(item, Calendar.getInstance().time)
        dialog.isMultiselect = isMultiselect
        dialog.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun addButtonClicked(item: SuncreamChild) {
        showInputDialog(item, false)
    }

    override fun viewButtonClicked(item: SuncreamChild) {
        val intent = Intent(activity, SuncreamCalendarActivity::class.java)
        intent.putExtra("child", item)
        startActivity(intent)
    }

    override fun onLACButton1Clicked(item: SuncreamChild, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        viewButtonClicked(item)
    }

    /**
     * The sheet offers view and add for this child. The user's choice comes back through
     * onItemClicked, keyed by the entry's drawable id.
     */
    override fun onLACMenuClicked(item: SuncreamChild, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()

        val list = arrayListOf<BottomSheetDialogItem>()
        list.add(BottomSheetDialogItem.view)
        list.add(BottomSheetDialogItem.add)

        BottomSheetFragment.newInstance(list, this, item, cardInfo).show(
                childFragmentManager,
                "BottomDialogFragment"
        )
    }

    /**
     * The id is the drawable resource of the chosen sheet entry. Both known entries need a
     * non-null item and throw otherwise, and any other id is ignored.
     */
    override fun onItemClicked(id: Int, item: SuncreamChild?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            R.drawable.ic_magnifier -> viewButtonClicked(item!!)
            R.drawable.ic_add_btn -> addButtonClicked(item!!)
            else -> return
        }
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val result = super.getOptions()

        result.add(MenuOption.showFilters)

        // The included-children option appears only for an admin whose options list "included"
        // among the children settings.
        if (TotalApp.isAdmin() && null != TotalApp.optionsAdmin && null != TotalApp.optionsAdmin.getChildren() &&
                TotalApp.optionsAdmin.getChildren().contains("included")
        ) result.add(MenuOption.viewEditIncludedChildren)

        return result
    }

    override fun handleOptionSelection(optionId: Int) {
        super.handleOptionSelection(optionId)
        if (optionId == MenuOption.viewEditIncludedChildren.id) {
            showIncludedChildren()
        }
    }

    /**
     * Only the filter choices are defined here, in this order: no filter, cream applied today,
     * none applied today.
     */
    override fun getFilters(): ArrayList<FilterType> {
        val result = ArrayList<FilterType>()
        result.add(FilterType(R.string.filter_defaultNoFilter))
        result.add(FilterType(R.string.filter_sunCreamToday))
        result.add(FilterType(R.string.filter_noSunCreamToday))
        return result
    }

    /**
     * Sorts one room's children. If no room is given, the method does nothing.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        if (null == spoiler) return

        val spoilerItem = spoiler as BaseExpandableItem<*>


        // The room is collapsed before its sub items are reordered and expanded afterwards, so the
        // adapter rebuilds the visible rows in the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(spoilerItem))
        // Sort the item's own sub item list in place
        @Suppress("UNCHECKED_CAST")
        val mutableSubItems = spoilerItem.subItems as MutableList<SuncreamOverviewItem>
        // The children are sorted in a copy and then written back with clear and addAll, so the
        // room keeps the same list object.
        val mutableSortedSubItems = mutableSubItems.toMutableList()
        Collections.sort(
                mutableSortedSubItems, SuncreamOverviewItem.getComparator(selectedSortingType)
        )
        mutableSubItems.clear()
        mutableSubItems.addAll(mutableSortedSubItems)

        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(spoilerItem))
    }

    override fun onSwipeBtn1Clicked(item: SuncreamChild, cardInfo: CardInfo?, itemPosition: Int) {
        viewButtonClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: SuncreamChild, cardInfo: CardInfo?, itemPosition: Int) {
        addButtonClicked(item)
    }

    /**
     * The delete swipe button has no action on this screen.
     */
    override fun onSwipeBtnDelClicked(item: SuncreamChild, cardInfo: CardInfo?, itemPosition: Int) {}
}
