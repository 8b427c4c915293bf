/*
 * Shows body temperatures as a list of an admins group, built only when TotalApp.isAdmin(), and
 * one expandable group per room holding its children. presenter.getOverviewData() runs on
 * initData, on a "temperatureChanged" broadcast and after a record is added. The presenter answers
 * through showResult, which stores admins and rooms and rebuilds the adapter from
 * createFlexibleList. A new reading is entered in BottomSheetInputDialog and comes back as a
 * "BottomSheetInputDialogAction" local broadcast, which broadcastNotes hands to
 * presenter.addRecord. Swipe buttons, the card menu and the bottom-sheet menu all lead to
 * viewButtonClicked (calendar) or addButtonClicked (input dialog), and the latter needs initPicker
 * to have run first.
 */
package link.admin_side.medical.temperature.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

import link.admin_side.children.included.overview.ChildrenIncludedOverviewActivity
import link.admin_side.daily.ItemOverviewActionable
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.calendar.TemperatureCalendarActivity
import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.Room
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.admin_side.medical.temperature.overview.models.TemperatureOverviewHeader
import link.admin_side.medical.temperature.overview.models.TemperatureOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.SearchBinder
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableSortingSpoilerItem
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader

import moxy.presenter.InjectPresenter

open class TemperatureOverviewFragment : BaseOverviewFragment(), TemperatureOverviewContract,
        ItemOverviewActionable<Child>, SwipeCardButtonsListener<Child>, DialogItemClickListener<Child> {

    companion object {

        /**
         * Lives in the companion object, so one value is shared by every instance of this fragment
         * and its subclasses.
         */
        var dateTo = ""

        /**
         * Current date formatted as yyyy-MM-dd
         */
        val currDate: String
            get() {
                // Recomputed on every read, so a read after midnight gives the new day. The fixed
                // locale keeps the pattern's output independent of the device locale.
                val currentDate = Calendar.getInstance(Locale.UK)
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
                return dateFormat.format(currentDate.time)
            }
    }

    /**
     * Set only by initPicker during initView. addButtonClicked reads it, so opening the input
     * dialog before initView would throw UninitializedPropertyAccessException.
     */
    private lateinit var additionalElement: AdditionalElement

    @InjectPresenter
    internal lateinit var presenter: TemperatureOverviewPresenter

    /**
     * Both lists are replaced wholesale by showResult. rooms is protected so subclasses overriding
     * createFlexibleList can read it.
     */
    private var admins: List<Admin> = emptyList()
    protected var rooms: List<Room> = emptyList()

    /**
     * Registered in onResume and unregistered in onPause, so dialog results are only handled while
     * the fragment is in the foreground.
     */
    private val broadcastNotes = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            // A broadcast without the event extra only redraws the current items and sends nothing
            // to the presenter.
            if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {

                val event = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent

                // The first picked value is converted with TemperatureUtils.getAPIValue before
                // saving. When the dialog gave no date, the current time is used.
                presenter.addRecord(event.child.getId(),
                        (event.child as Child).personType.name,
                        TemperatureUtils.getAPIValue(event.values[0]),
                        event.date ?: Date(),
                        event.note)
            } else {
                flexibleAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun initBroadcastReceiver() {

        // Assigned just before registration, so the non-null assertion on the next line holds. Any
        // "temperatureChanged" broadcast triggers a full reload rather than a local update.
        broadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenter.getOverviewData()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("temperatureChanged"))
    }

    override fun getHeader(): BaseFlexibleHeader {
        return getTemperatureListHeader()
    }

    override fun initView(view: View) {
        initPicker()
    }

    override fun initData() = presenter.getOverviewData()

    override fun onResume() {
        super.onResume()
        localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("BottomSheetInputDialogAction"))
    }

    override fun onPause() {
        super.onPause()
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastNotes)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastNotes)
        }
        LogApp.debug("notesDialog", " unregisterReceiver ")
    }

    /**
     * Init an input picker from [BottomSheetInputDialog]
     */
    fun initPicker() {

        val possibleValues = ArrayList<String>()
        // Copied into an ArrayList so it can be indexed and passed as the picker's value list.
        possibleValues.addAll(TemperatureUtils.getPossibleValuesList(requireContext().applicationContext))

        // The preselected value is the entry at TemperatureUtils.getDefaultValueIndex(), so that
        // index must lie inside the returned list or this throws IndexOutOfBoundsException.
        additionalElement = AdditionalElement(getString(R.string.temperature_add_dialog_temperature),
                possibleValues[TemperatureUtils.getDefaultValueIndex()], possibleValues)
    }

    /**
     * Open so subclasses can build a different list. Each item id encodes its position, e.g. the
     * first child of the second sorted room gets "TemperatureItemOverview/Child/Room1/0".
     */
    open fun createFlexibleList(): List<AbstractFlexibleItem<*>> {

        val flexibleCoherentCells = ArrayList<AbstractFlexibleItem<*>>()

        if (TotalApp.isAdmin()) {
            if (!admins.isEmpty()) {
                val header = BaseExpandableSortingSpoilerItem("AdminsExpandableItem",
                        getString(R.string.temperature_overview_admins_expandalbe_label), "components/com_sted/images/default_icons/admin")
                header.setMenuListener(this)
                header.setImage("components/com_sted/images/default_icons/admin")

                for (i in admins.indices) {
                    val personItem = TemperatureOverviewItem("AdminItem $i", requireContext().applicationContext, admins[i], this)
                    personItem.title = admins[i].firstName + admins[i].lastName
                    personItem.id = "TemperatureItemOverview/Admin/$i"
                    personItem.header = header
                    header.addSubItem(personItem)
                }
                flexibleCoherentCells.add(header)
            }
        }
        if (!rooms.isEmpty()) {

            // Sorting happens before indexing, so room numbers in item ids follow title order.
            // String.compareTo is case-sensitive, so a title starting with "b" sorts after one
            // starting with "Z". The sorted list is written back to the field.
            rooms = rooms.sortedWith(Comparator { room: Room, room1: Room -> room.title.compareTo(room1.title) })

            for (i in rooms.indices) {
                val roomItem = ExpandableRoomItem("ExpandableRoomItem" + i, rooms[i].image)
                roomItem.setMenuListener(this)

                val room = rooms[i]
                roomItem.setTitle(room.title)
                roomItem.setType(2)
                val children = room.children
                if (!children.isEmpty()) {
                    for (j in children.indices) {
                        val personItem = TemperatureOverviewItem("ChildItem $j", requireContext().applicationContext, children[j], this)
                        // Reads the child through rooms[i] again, which is the same object as
                        // children[j] because room is rooms[i].
                        personItem.title = rooms[i].children[j].firstName + rooms[i].children[j].lastName
                        personItem.id = "TemperatureItemOverview/Child/Room$i/$j"
                        personItem.header = roomItem
                        roomItem.addSubItem(personItem)
                    }
                }
                // Rooms with no children produce no group at all, so they never appear in the
                // list.
                if (roomItem.subItems != null && roomItem.subItems.size > 0) {
                    flexibleCoherentCells.add(roomItem)
                }
            }
        }

        return flexibleCoherentCells
    }

    /**
     * A null result clears both lists.
     */
    override fun showResult(result: Pair<List<Admin>, List<Room>>?) {

        admins = result?.first ?: emptyList()
        rooms = result?.second ?: emptyList()

        // When both lists are empty the adapter is not updated, so whatever was shown before stays
        // on screen.
        if (admins.isNotEmpty() || rooms.isNotEmpty()) {
            updateAdapter(createFlexibleList())
        }
    }

    /**
     * Open so subclasses can supply their own header. The cast requires this fragment to implement
     * SearchBinder, otherwise it throws ClassCastException.
     */
    open fun getTemperatureListHeader(): BaseFlexibleHeader {
        return TemperatureOverviewHeader(this as SearchBinder, getInfocellText())
    }

    open fun getInfocellText(): String {
        return getString(R.string.temperature_overview_infocell_admin)
    }

    /**
     * The returned records are ignored. Instead the whole overview is reloaded so every card
     * reflects the new reading.
     */
    override fun onRecordAdded(records: List<TemperatureRecord>?) {
        presenter.getOverviewData()
    }

    open fun onPersonSelected(child: Child) {
        viewButtonClicked(child)
    }

    override fun onFooterButtonClick() {
        startActivity(Intent(activity, ChildrenIncludedOverviewActivity::class.java))
    }

    override fun addButtonClicked(item: Child) {

        // additionalElement carries the picker label, value list and default chosen in initPicker.
        BottomSheetInputDialog.newInstance(item, additionalElement)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    override fun viewButtonClicked(item: Child) {

        val intent = Intent(activity, TemperatureCalendarActivity::class.java)
        intent.putExtra("person", item)
        intent.putExtra("personType", item.personType)
        // Calendar.MONTH is zero-based, so January is passed as 0.
        intent.putExtra("month", Calendar.getInstance().get(Calendar.MONTH))
        startActivity(intent)
    }

    override fun onLACButton1Clicked(person: Child, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        viewButtonClicked(person)
    }

    /**
     * Offers two actions, view and add. onItemClicked receives the chosen item's drawable id and
     * picks the matching action.
     */
    override fun onLACMenuClicked(person: Child, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        var dialogItems = ArrayList<BottomSheetDialogItem>()
        dialogItems.add(BottomSheetDialogItem(R.drawable.ic_calendar, R.string.btn_view))
        dialogItems.add(BottomSheetDialogItem.add)
        BottomSheetFragment.newInstance(dialogItems, this, person, cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, person: Child?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            // ic_add_btn opens the input dialog and ic_calendar opens the calendar. Any other id
            // does nothing. Both branches throw if no person came with the click.
            R.drawable.ic_add_btn -> addButtonClicked(person!!)
            R.drawable.ic_calendar -> onPersonSelected(person!!)
        }
    }

    override fun onSwipeBtn1Clicked(item: Child, cardInfo: CardInfo?, itemPosition: Int) {
        onPersonSelected(item)
    }

    override fun onSwipeBtn2Clicked(item: Child, cardInfo: CardInfo?, itemPosition: Int) {
        addButtonClicked(item)
    }

    override fun onSwipeBtnDelClicked(item: Child, cardInfo: CardInfo?, itemPosition: Int) {
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val options = super.getOptions()
        options.add(MenuOption.showFilters)
        return options
    }

    /**
     * The order here is the order shown, with the no-filter entry first.
     */
    override fun getFilters(): ArrayList<FilterType> {

        val filters = ArrayList<FilterType>()
        filters.add(FilterType(R.string.filter_defaultNoFilter))
        filters.add(FilterType(R.string.filter_temperatureToday))
        filters.add(FilterType(R.string.filter_noTemperatureToday))

        return filters
    }

    /**
     * First and last name orders are always offered. Age orders are added only when the group is
     * not a BaseExpandableSortingSpoilerItem, which is the type used for the admins group.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {

        val sortings = ArrayList<SortingType>()

        sortings.add(SortingType(R.string.helper_firstNameAsc))
        sortings.add(SortingType(R.string.helper_firstNameDesc))

        sortings.add(SortingType(R.string.helper_lastNameAsc))
        sortings.add(SortingType(R.string.helper_lastNameDesc))

        if (spoiler !is BaseExpandableSortingSpoilerItem) {
            sortings.add(SortingType(R.string.helper_ageAsc))
            sortings.add(SortingType(R.string.helper_ageDesc))
        }

        return sortings
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {

        // A null spoiler means there is no group to sort, so nothing changes.
        if (spoiler == null) {
            return
        }
        val expandableItem = spoiler as BaseExpandableItem<*>

        val position = flexibleAdapter.getGlobalPositionOf(expandableItem)
        // The group is collapsed before its sub-items change and expanded again at the same global
        // position, so the adapter redraws the children in their new order.
        flexibleAdapter.collapse(position)
        // The cast assumes every sub-item is a TemperatureOverviewItem, which createFlexibleList
        // guarantees. The list is cleared and refilled in place rather than replaced, so the group
        // keeps the same list object.
        val children = expandableItem.subItems as MutableList<TemperatureOverviewItem>
        val sortedChildren = ArrayList(children)
        children.clear()
        Collections.sort(sortedChildren, TemperatureOverviewItem.getComparator(selectedSortingType))
        children.addAll(sortedChildren)
        flexibleAdapter.expand(position)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.temperature_overview_toolbar
    }
}
