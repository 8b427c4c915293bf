/*
 * Shows children grouped by room in a weekly register, or in today's register, depending on the
 * week mode. getInitialData works out the week, month and year from the arguments or from today's
 * date. initData, the broadcast receiver and a successful day save all call makeRequest, and
 * showResult turns the returned rooms and children into expandable room items. Card buttons, menus
 * and swipes either open a time-input dialog (today mode) or start an attendance screen. weekMode
 * is shared state: it is restored from saved state, but an argument value overrides it each time
 * one is read.
 */
package link.admin_side.register.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import java.util.Calendar

import link.admin_side.register.overview.data.ChildRegister
import link.admin_side.register.overview.models.RegisterOverviewHead
import link.admin_side.register.overview.models.RegisterOverviewSubItem
import link.admin_side.register.regmonth.attendance.RegisterWeekAttendanceActivity
import link.admin_side.register.regmonth.attendance.data.Register
import link.admin_side.register.regmonth.attendance.data.RegisterDayToSave
import link.admin_side.register.regmonth.month_list.RegisterMonthListAdminActivity
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetTimeInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.showSuccessSave

import moxy.presenter.InjectPresenter

class RegisterOverviewFragment : BaseOverviewFragment(), RegisterOverviewContract,
                                 DialogItemClickListener<BaseChild<ChildRegister>>,
                                 BottomSheetTimeInputDialog.TimeInputDialogListener,
                                 SwipeCardButtonsListener<BaseChild<ChildRegister>> {

    /**
     * Possible weekMode values; WEEK_MODE is both the argument key and the saved-state key. A
     * weekMode of 0 matches none of these, so getInitialData leaves week, month and year
     * unchanged.
     */
    companion object {
        const val WEEK_MODE_NEXT = 3
        const val WEEK_MODE = "weekMode"

        const val WEEK_SELECT_MODE = 1
        const val WEEK_MODE_CURRENT = 2
        const val WEEK_MODE_TODAY = 4
    }

    /**
     * month and year keep 0 as "unset", and onViewClicked uses that to fall back to the month
     * list. The CURRENT and NEXT modes store month as 1–12, not as Calendar's zero-based value.
     */
    private var weekNumber: Int = 0
    private var month: Int = 0
    private var year: Int = 0
    private var weekMode: Int = 0

    @InjectPresenter
    lateinit var presenter: RegisterOverviewPresenter

    /**
     * Only weekMode is written here; weekNumber, month and year are not saved in the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(WEEK_MODE, weekMode)
        super.onSaveInstanceState(outState)
    }

    /**
     * Falls back to mode 0 if the key is missing; any WEEK_MODE argument read later takes
     * precedence.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            weekMode = savedInstanceState.getInt(WEEK_MODE, 0)
        }
    }

    /**
     * Reads the argument itself, so the title matches the argument's mode whether this runs before
     * or after getInitialData.
     */
    override fun getToolbarTitleRes(): Int {
        val args = arguments
        if (args != null && args.containsKey(WEEK_MODE)) {
            weekMode = args.getInt(WEEK_MODE, 0)
        }
        return if (weekMode == WEEK_MODE_TODAY) R.string.todaysRegister_toolbar else R.string.overview_toolbar
    }

    /**
     * Any local broadcast with action "filter_register_baby" reloads the list for the current
     * mode.
     */
    override fun initBroadcastReceiver() {
        setBroadcastReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                makeRequest()
            }
        })
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("filter_register_baby"))
    }

    override fun getHeader(): BaseFlexibleHeader {
        return RegisterOverviewHead(this, this)
    }

    override fun getInitialData() {
        val args = arguments
        if (args != null && args.containsKey(WEEK_MODE)) {
            weekMode = args.getInt(WEEK_MODE, 0)
        }
        // WEEK_MODE_TODAY and mode 0 have no branch, because today's register is loaded without a
        // week.
        when (weekMode) {
            WEEK_MODE_CURRENT -> {
                // Weeks start on Monday; a partial first week of the month counts as the previous month's last week
                val calendar = Calendar.getInstance()
                calendar.firstDayOfWeek = Calendar.MONDAY
                // Example, assuming minimal days in the first week is 1: the 1st is a Wednesday
                // and today is the 3rd. WEEK_OF_MONTH is 1, the shift below makes it 0, and the
                // previous month is used instead.
                month = calendar.get(Calendar.MONTH) + 1
                year = calendar.get(Calendar.YEAR)
                weekNumber = calendar.get(Calendar.WEEK_OF_MONTH)
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                // This asks whether the 1st of the month falls on a day
                // other than Monday. If so, the days before the first Monday do not count as a
                // week of this month, and every week number shifts down by one.
                if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                    weekNumber -= 1
                }
                // Week 0 means today is in that partial leading week. Stepping back seven days
                // lands in the previous month, whose WEEK_OF_MONTH plus one, shifted down the same
                // way when that month does not start on a Monday, becomes the number of its last
                // week. Month and year are read again there, so January falls back to
                // December of the prior year.
                if (weekNumber == 0) {
                    // Steps back exactly seven days, one day at a time. The partial leading week
                    // is also the previous month's last week, so the landing day sits one week
                    // before it, which explains the +1 below.
                    for (i in 1..7) {
                        calendar.add(Calendar.DAY_OF_MONTH, -1)
                    }
                    month = calendar.get(Calendar.MONTH) + 1
                    year = calendar.get(Calendar.YEAR)
                    weekNumber = calendar.get(Calendar.WEEK_OF_MONTH) + 1
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    // 2 is Calendar.MONDAY, so this is the same "month does not start on Monday"
                    // shift as above.
                    if (calendar.get(Calendar.DAY_OF_WEEK) != 2) {
                        weekNumber -= 1
                    }
                }
            }
            // Targets the week that starts on the next Monday after today.
            WEEK_MODE_NEXT -> {
                val today = Calendar.getInstance()
                today.firstDayOfWeek = Calendar.MONDAY
                val initMonth = today.get(Calendar.MONTH)
                year = today.get(Calendar.YEAR)
                val initWeek = today.get(Calendar.WEEK_OF_MONTH)
                // Always advances at least one day, so when today is a Monday the result is the
                // following Monday, not today.
                while (true) {
                    today.add(Calendar.DAY_OF_YEAR, 1)
                    if (today.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) break
                }
                // Both sides are zero-based months. If the next Monday is still in this month, its
                // week is initWeek + 1, less one when the month's 1st is not a Monday. Example:
                // the 1st is a Monday and today is Wednesday the 10th, so initWeek is 2 and the
                // result is week 3 (the 15th).
                if (initMonth == today.get(Calendar.MONTH)) {
                    month = initMonth + 1
                    today.set(Calendar.DAY_OF_MONTH, 1)
                    if (today.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                        weekNumber = initWeek
                    } else {
                        weekNumber = initWeek + 1
                    }
                } else {
                    // The next Monday starts a new month, so it opens that month's first full
                    // week; month and year are read again, which handles the December-to-January
                    // rollover.
                    month = today.get(Calendar.MONTH) + 1
                    year = today.get(Calendar.YEAR)
                    weekNumber = 1
                }
            }
            // Takes week, month and year exactly as passed; a missing key leaves the previous
            // value, initially 0.
            WEEK_SELECT_MODE -> {
                val argsSelectMode = arguments
                if (argsSelectMode != null) {
                    if (argsSelectMode.containsKey("week")) {
                        weekNumber = argsSelectMode.getInt("week", 0)
                    }
                    if (argsSelectMode.containsKey("month")) {
                        month = argsSelectMode.getInt("month", 0)
                    }
                    if (argsSelectMode.containsKey("year")) {
                        year = argsSelectMode.getInt("year", 0)
                    }
                }
            }
        }
    }

    override fun initData() {
        makeRequest()
    }

    /**
     * Today mode loads a single day's register; every other mode uses the general register list.
     */
    private fun makeRequest() {
        if (weekMode == WEEK_MODE_TODAY) {
            presenter.getTodaysRegisterList()
        } else {
            presenter.getRegisterList()
        }
    }

    /**
     * An empty or null list of either rooms or children clears the display. Otherwise rooms are
     * ordered by title and children by first name, both ignoring case, before items are built.
     */
    override fun showResult(rooms: List<BaseRoom>?, children: List<BaseChild<ChildRegister>>?) {
        if (rooms.isNullOrEmpty() || children.isNullOrEmpty()) {
            updateAdapter(emptyList())
        } else {
            updateAdapter(createFlexibleList(rooms.sortedBy { r -> r.title.toUpperCase() },
                                                        children.sortedBy { c -> c.firstName.toUpperCase() }))
        }
    }

    override fun onUpdateDaySuccess(register: Register?) {
        showSuccessSave(requireActivity())
        makeRequest()
    }

    /**
     * Builds one expandable item per room and attaches each child whose roomId equals that room's
     * id. Children matching no room are left out, and rooms with no matching children are dropped.
     * Ids combine the room index and child index so they stay unique. As a side effect, each
     * matched child's roomTitle is set.
     */
    private fun createFlexibleList(list: List<BaseRoom>, children: List<BaseChild<ChildRegister>>): List<ExpandableRoomItem> {
        val rooms: MutableList<ExpandableRoomItem> = mutableListOf()
        list.forEachIndexed { i: Int, baseRoom: BaseRoom ->
            val baseRoomItem = ExpandableRoomItem("ExpandableRoomItem_$i",
                                                                            baseRoom.image)
            baseRoomItem.setMenuListener(this)
            baseRoomItem.title = baseRoom.title

            children.forEachIndexed { j: Int, baseChild ->
                if (baseChild.roomId == baseRoom.id) {
                    baseChild.roomTitle = baseRoom.title
                    // registerMode carries weekMode so each child row can behave according to the
                    // current mode.
                    val childItem = RegisterOverviewSubItem(id = "${i}_RegisterOverviewSubItem_$j", overviewModelItem = baseChild, listener = this, registerMode = weekMode)
                    childItem.title = baseChild.getFullName()
                    baseRoomItem.addSubItem(childItem)
                }
            }
            if (!baseRoomItem.subItems.isNullOrEmpty()) {
                rooms.add(baseRoomItem)
            }
        }
        return rooms
    }

    /**
     * In today mode the card button asks for a time; otherwise it opens the child's attendance
     * screen.
     */
    override fun onLACButton1Clicked(overviewModelItem: BaseChild<ChildRegister>, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        if (weekMode == WEEK_MODE_TODAY) {
            showTodaysRegisterDialog(overviewModelItem)
        } else {
            onViewClicked(overviewModelItem)
        }
    }

    /**
     * Outside today mode the menu shows one "View" entry. Its drawable id is the value
     * onItemClicked switches on.
     */
    override fun onLACMenuClicked(child: BaseChild<ChildRegister>, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        if (weekMode == WEEK_MODE_TODAY) {
            showTodaysRegisterDialog(child)
        } else {
            val list: MutableList<BottomSheetDialogItem> = mutableListOf()
            val item = BottomSheetDialogItem(R.drawable.ic_register, R.string.btn_view)
            list.add(item)

            val dialogFragment: BottomSheetFragment<BaseChild<ChildRegister>> = BottomSheetFragment.newInstance(items = list, listener = this,
                                                                                                                item = child, cardInfo = cardInfo)
            dialogFragment.show(childFragmentManager, "BottomDialogFragment")
        }
    }

    private fun showTodaysRegisterDialog(child: BaseChild<ChildRegister>) {
        BottomSheetTimeInputDialog.newInstance(baseChild = child, listener = this).show(childFragmentManager, BottomSheetTimeInputDialog.TAG)
    }

    /**
     * The filter option is added only in today mode; the other modes keep the base options
     * unchanged.
     */
    override fun getOptions(): ArrayList<MenuOption> {
        val options = super.getOptions()
        if (weekMode == WEEK_MODE_TODAY) {
            options.add(MenuOption.showFilters)
        }
        return options
    }

    /**
     * Four filter entries: no filter, signed in, signed out and absent.
     */
    override fun getFilters(): ArrayList<FilterType> {
            val filters = ArrayList<FilterType>()
            filters.add(FilterType(R.string.filter_defaultNoFilter))
            filters.add(FilterType(R.string.filter_signedIn))
            filters.add(FilterType(R.string.filter_signedOut))
            filters.add(FilterType(R.string.filter_absent))
            return filters
        }

    /**
     * Name and age sorts are always offered; date sorts only when a week is shown, not today's
     * register.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val types = ArrayList<SortingType>()
        types.add(SortingType(R.string.helper_firstNameAsc))
        types.add(SortingType(R.string.helper_firstNameDesc))
        types.add(SortingType(R.string.helper_lastNameAsc))
        types.add(SortingType(R.string.helper_lastNameDesc))
        types.add(SortingType(R.string.helper_ageAsc))
        types.add(SortingType(R.string.helper_ageDesc))
        if (weekMode != WEEK_MODE_TODAY) {
            types.add(SortingType(R.string.helper_dateAsc))
            types.add(SortingType(R.string.helper_dateDesc))
        }
        return types
    }

    /**
     * Collapses the room first so the adapter does not show rows while they are being reordered.
     * It sorts a copy, then clears and refills the same subItems list in place so the room keeps
     * its own list instance, and expands it again.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        if (spoiler == null) return
        spoiler as BaseExpandableItem<RegisterOverviewSubItem>
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(spoiler))

        val oldList = spoiler.subItems as MutableList<RegisterOverviewSubItem>
        val newList = ArrayList(oldList)
        oldList.clear()
        newList.sortWith(RegisterOverviewSubItem.getComparator(selectedSortingType))
        oldList.addAll(newList)

        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(spoiler))
    }

    /**
     * Only the "View" entry is handled; that id requires a non-null item.
     */
    override fun onItemClicked(id: Int, item: BaseChild<ChildRegister>?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            R.drawable.ic_register -> onViewClicked(item!!)
        }
    }

    /**
     * The first swipe button always opens attendance, even in today mode, where week, month and
     * year may still be 0 and the month list opens instead.
     */
    override fun onSwipeBtn1Clicked(item: BaseChild<ChildRegister>, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    /**
     * No action for the second swipe button or for delete.
     */
    override fun onSwipeBtn2Clicked(item: BaseChild<ChildRegister>, cardInfo: CardInfo?, itemPosition: Int) {
    }

    override fun onSwipeBtnDelClicked(item: BaseChild<ChildRegister>, cardInfo: CardInfo?, itemPosition: Int) {
    }

    /**
     * Opens the week attendance screen only when week, month and year are all nonzero; otherwise
     * it opens the month list. The child id is passed either way.
     */
    private fun onViewClicked(item: BaseChild<ChildRegister>) {
        val intent: Intent
        if (weekNumber != 0 && month != 0 && year != 0) {
            intent = Intent(activity, RegisterWeekAttendanceActivity::class.java)
            intent.putExtra("week", weekNumber)
            intent.putExtra("month", month)
            intent.putExtra("year", year)
        } else {
            intent = Intent(activity, RegisterMonthListAdminActivity::class.java)
        }
        intent.putExtra("childId", item.id)
        startActivity(intent)
    }

    /**
     * The time chosen in the dialog is handed to the presenter; onUpdateDaySuccess then confirms
     * the save and reloads.
     */
    override fun onTimeSet(dayToSave: RegisterDayToSave) {
        presenter.saveDayData(dayToSave)
    }

    /**
     * Toggles the header's info panel and redraws that header item; does nothing when there is no
     * list header.
     */
    fun showHideHelper() {
        getListHeader()?.let {
            it.onToolBarInfoButtonClick()
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * Title and body text for the section's info panel, read from resources on each access.
     */
    val sectionTitle: String
        get() = getString(R.string.overview_info_title)

    val sectionInfo: String
        get() = getString(R.string.overview_info_content)
}
