/*
 * Shows one child's attendance register for a year as a list of twelve month rows, with a header
 * that carries the child and the year navigation. The child id comes from the fragment arguments.
 * If there is none, it comes from the first child returned by the children presenter, after
 * sorting by age. Year changes move the shared calendar, copy its year, and request the register
 * again. Broadcasts either refresh the data or switch the child. Month actions open the clock
 * activity with the child id, month and year.
 */
package link.parent_side.register.overview

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.io.Serializable
import java.util.Calendar

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.data.Child
import link.admin_side.register.regmonth.month_list.RegisterMonthContract
import link.admin_side.register.regmonth.month_list.RegisterMonthListPresenter
import link.admin_side.register.regmonth.month_list.data.RegisterMonthItem
import link.admin_side.register.regmonth.month_list.data.RegisterRoomRelationships
import link.admin_side.register.regmonth.month_list.models.RegisterYearListItem
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.showSuccessDelete
import link.parent_side.children.base.ParentBaseChildrenContract
import link.parent_side.children.base.ParentBaseChildrenPresenter
import link.parent_side.register.RegisterClockParentActivity
import link.parent_side.register.overview.models.RegisterMonthListParentHead

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RegisterMonthListParentFragment : BaseOverviewFragment(), RegisterMonthContract, ParentBaseChildrenContract, SwipeCardButtonsListener<RegisterMonthItem>, DialogItemClickListener<RegisterMonthItem> {

    @InjectPresenter
    lateinit var presenter: RegisterMonthListPresenter

    @InjectPresenter
    lateinit var childrenPresenter: ParentBaseChildrenPresenter

    /**
     * This receiver is assigned in initBroadcastReceiver and unregistered in onDestroy.
     */
    lateinit var childrenBroadcast: BroadcastReceiver

    /**
     * Null means no child has been chosen yet, which makes initData fetch the children list;
     * requests send 0 whenever it is null.
     */
    private var childId: Long? = null
    /**
     * This value mirrors the calendar's year and is refreshed every time the calendar moves.
     */
    private var year: Int = 0
    /**
     * Passed to every month row; nothing in this class changes it.
     */
    private var isParent = true

    @ProvidePresenter
    fun providePresenter(): RegisterMonthListPresenter {
        return RegisterMonthListPresenter()
    }

    @ProvidePresenter
    fun provideChildrenPresenter(): ParentBaseChildrenPresenter {
        return ParentBaseChildrenPresenter()
    }

    override fun getInitialData() {
        year = calendar.get(Calendar.YEAR)
        arguments?.let { bundle ->
            if (bundle.containsKey("childId")) {
                // The child id is read only when the key exists, so a missing argument leaves it
                // null and triggers the child lookup.
                childId = bundle.getLong("childId")
            }
        }
    }

    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // An update to the register reruns initData and keeps the current child.
                initData()
            }
        }
        childrenBroadcast = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing child extra sets the id to 0, not null, so later calls to initData
                // request data for id 0 instead of querying the children again.
                val child = intent.getSerializableExtra("child") as Child?
                childId = child?.id ?: 0
                makeRequest()
            }
        }
        localBroadcastManager.registerReceiver(
                broadcastReceiver, IntentFilter("child_register_updated")
        )
        localBroadcastManager.registerReceiver(
                childrenBroadcast, IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN)
        )
    }


    override fun getHeader(): RegisterMonthListParentHead {
        return RegisterMonthListParentHead(this)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.ps_attendanceRegister_overviewViewCalendar_toolbar
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    override fun initData() {
        // A child must be known first; once onGotChildren has picked one, makeRequest follows from
        // there.
        if (childId == null) {
            childrenPresenter.getChildren()
        } else {
            makeRequest()
        }
    }

    private fun makeRequest() {
        presenter.getYearRegister(childId ?: 0, year)
    }

    override fun onGotChildren(list: List<BaseChild<*>>?, rooms: List<BaseRoom>?) {
        // A null or empty list leaves the child unset and sends no request.
        list?.let { items ->
            val sortedItems = items.sortedBy { child -> child.ageConvertedFromBirth }
            sortedItems.firstOrNull()?.let { child ->
                childId = child.id
                (listHeader as? RegisterMonthListParentHead)?.setChildPickerMode(sortedItems.size > 1)
                makeRequest()
            }
        }
    }

    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {}

    override fun showYearResult(list: List<RegisterMonthItem>?, child: BaseChild<RegisterRoomRelationships>) {
        // A null or empty result clears the list, but the header is still updated with the child
        // below.
        if (list.isNullOrEmpty()) {
            updateAdapter(emptyList())
        } else {
            updateAdapter(createFlexibleList(list))
        }
        (listHeader as? RegisterMonthListParentHead)?.let { header ->
            header.child = child
            // The header is an adapter item, so it must be refreshed explicitly to show the new
            // child.
            flexibleAdapter.updateItem(header)
        }
    }

    /**
     * The list must hold at least twelve entries, indexed 0 to 11 as months, or indexing throws;
     * any extra entries are ignored.
     */
    private fun createFlexibleList(list: List<RegisterMonthItem>): MutableList<AbstractFlexibleItem<*>> {
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()
        for (month in 0..11) {
            flexibleList.add(
                    RegisterYearListItem(
                            "RegisterMonthListItem_$month",
                            list[month],
                            isParent,
                            this
                    )
            )
        }
        return flexibleList
    }

    override fun showDeleteSuccess(monthData: String) {
        // The year is fetched again, so the deleted month shows its new state.
        makeRequest()
        requireActivity().showSuccessDelete()
    }

    override fun onLACButton1Clicked(monthItem: RegisterMonthItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        startRegisterAttendanceActivity(monthItem)
    }

    override fun onLACMenuClicked(monthItem: RegisterMonthItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // The sheet offers only the view action, and the chosen item comes back through
        // onItemClicked.
        val items = arrayListOf(BottomSheetDialogItem.view)
        BottomSheetFragment.newInstance(items, this as DialogItemClickListener<RegisterMonthItem>, monthItem, cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, monthItem: RegisterMonthItem?, cardInfo: CardInfo?, itemPosition: Int) {
        // Any other item id is ignored.
        if (id == BottomSheetDialogItem.view.id) {
            startRegisterAttendanceActivity(monthItem)
        }
    }

    override fun onSwipeBtn1Clicked(item: RegisterMonthItem, cardInfo: CardInfo?, itemPosition: Int) {
        startRegisterAttendanceActivity(item)
    }

    /**
     * The second swipe button and the delete swipe do nothing on this screen.
     */
    override fun onSwipeBtn2Clicked(item: RegisterMonthItem, cardInfo: CardInfo?, itemPosition: Int) {}

    override fun onSwipeBtnDelClicked(item: RegisterMonthItem, cardInfo: CardInfo?, itemPosition: Int) {}

    fun showDialogRemove(monthItem: RegisterMonthItem) {
        // Neither the back button nor an outside touch closes this dialog; the user must choose
        // delete or cancel.
        val builder = AlertDialog.Builder(requireActivity()).apply {
            setCancelable(false)
            setTitle(getString(R.string.application_alert_warning))
            setMessage(getString(R.string.application_alert_deleting))
            setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
                presenter.deleteMonthRegister(childId ?: 0, monthItem.month, monthItem.year)
                dialog.dismiss()
            }
            setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        }
        val dialog: AlertDialog = builder.create().apply {
            setCanceledOnTouchOutside(false)
        }
        dialog.show()
    }

    private fun startRegisterAttendanceActivity(monthItem: RegisterMonthItem?) {
        val intent = Intent(requireActivity(), RegisterClockParentActivity::class.java).apply {
            // The child id is passed as a nullable Serializable, so a null id reaches the activity
            // as null, not as 0.
            putExtra("childId", childId as Serializable?)
            // A null month item throws here, so callers must pass one; onItemClicked forwards its
            // nullable argument unchanged.
            putExtra("month", monthItem!!.month)
            putExtra("year", monthItem.year)
        }
        startActivity(intent)
    }

    override fun getRegisterWeekSuccess(result: String, monthData: String, name: String, year: String, isParent: Boolean, create: Boolean) {}

    override fun onDestroy() {
        super.onDestroy()
        // Only the child-chosen receiver is unregistered here, after the base teardown.
        if (childrenBroadcast != null) {
            localBroadcastManager?.unregisterReceiver(childrenBroadcast)
        }
    }

    override fun onDatePicker() {
        showYearPicker()
    }

    /**
     * Only the chosen year is used; the selected month has no effect on this yearly view.
     */
    override fun onYearMonthSet(selectedYear: Int, selectedMonth: Int) {
        calendar.set(Calendar.YEAR, selectedYear)
        year = selectedYear
        makeRequest()
    }

    override fun onPrevDate() {
        // Moving back turns year N into N−1, and the field is then re-read from the calendar to
        // stay in step with it.
        calendar.add(Calendar.YEAR, -1)
        year = calendar.get(Calendar.YEAR)
        makeRequest()
    }

    override fun onNextDate() {
        // Moving forward turns year N into N+1 before the request is made.
        calendar.add(Calendar.YEAR, 1)
        year = calendar.get(Calendar.YEAR)
        makeRequest()
    }

    override fun showResult(result: String) {}
}
