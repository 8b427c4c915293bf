/*
 * Shows the admin list of children's next steps grouped by room, and routes card taps, swipes and
 * bottom-sheet menu picks to the matching next-step screens. Loading goes through the presenter:
 * initData calls getList, and the presenter calls back into showResult, which rebuilds the adapter
 * from the returned model. A local broadcast, a confirmed network-retry alert or an OK activity
 * result each repeat that load. Per-room sorting rearranges the sub-items of one expandable room
 * item in place. Filters and sorting options are added on top of those from the base class.
 */
package link.admin_side.progress.next_steps_new.overview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Collections
import java.util.concurrent.CountDownLatch

import link.admin_side.progress.next_steps_new.add.NextStepAddActivity
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel.NextStepsChild
import link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity
import link.admin_side.progress.next_steps_new.ilp.overview.StepYearActivity
import link.admin_side.progress.next_steps_new.overview.models.NextStepsOverviewHead
import link.admin_side.progress.next_steps_new.overview.models.NextStepsOverviewItem
import link.admin_side.progress.next_steps_new.pending.NextStepParentPendingActivity
import link.admin_side.progress.next_steps_new.view.NextStepViewActivity
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseRoom
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.adapter.InfocellItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener

import moxy.presenter.InjectPresenter

class NextStepsOverviewFragment :
    BaseOverviewFragment(),
    NextStepsOverviewContract,
    SwipeCardButtonsListener<NextStepsChild>,
    DialogItemClickListener<NextStepsChild> {

    @InjectPresenter
    lateinit var presenter: NextStepsOverviewPresenter
    var model: NextStepsOverviewModel? = null
    /**
     * Not read or written anywhere in this class.
     */
    var downLatch: CountDownLatch? = null

    override fun getToolbarTitleRes(): Int =
        R.string.ns_step_preview_title

    override fun getHeader(): NextStepsOverviewHead =
        NextStepsOverviewHead(this)

    override fun initBroadcastReceiver() {
        // Any broadcast carrying this action triggers a full reload from the server rather than a
        // local update.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        // Same action string as NEXT_STEPS_CHANGED in the companion object; both must match for
        // the reload to fire.
        val filter = IntentFilter("next_steps_changed")
        localBroadcastManager.registerReceiver(broadcastReceiver!!, filter)
    }

    override fun initData() {
        presenter.getList()
    }

    /**
     * On a null result the list is cleared, but model keeps the last successful value.
     */
    override fun showResult(result: NextStepsOverviewModel?) {
        if (result != null) {
            model = result
            updateAdapter(createFlexibleList(model))
        } else {
            updateAdapter(emptyList())
        }
    }

    /**
     * Builds one expandable room item per room that has at least one child, in ascending title
     * order. Children are matched to rooms by comparing room id with roomId, so a child whose
     * roomId matches no room is dropped. A room with no matching children is left out of the
     * result.
     */
    private fun createFlexibleList(model: NextStepsOverviewModel?): List<AbstractFlexibleItem<*>> {
        val roomList = mutableMapOf<BaseRoom, ArrayList<NextStepsChild>>()
        model?.let {
            // Sorts the model's own rooms list in place. mutableMapOf is insertion-ordered, so the
            // map keeps this title order.
            Collections.sort(it.rooms) { r1, r2 -> r1.title.compareTo(r2.title) }
            for (i in it.rooms.indices) {
                val list = arrayListOf<NextStepsChild>()
                roomList[it.rooms[i]] = list
                for (j in it.children.indices) {
                    if (it.rooms[i].id == it.children[j].roomId) {
                        list.add(it.children[j])
                    }
                }
            }
        }
        // pos is read for the room id before it is incremented, so ids are offset by one. The
        // first room gets "ExpandableRoomItemNs0", and its children get
        // "NextStepsOverviewItem1/Element0", "NextStepsOverviewItem1/Element1" and so on.
        var pos = 0
        val items = mutableListOf<AbstractFlexibleItem<*>>()
        for ((room, value) in roomList) {
            val roomItem = ExpandableRoomItem("ExpandableRoomItemNs$pos", room.image)
            roomItem.title = room.title
            roomItem.setMenuListener(this)
            pos += 1
            for (l in value.indices) {
                LogApp.debug("NextSteps", "ID " + value[l].id)
                val element = value[l]
                // Writes the room title onto the shared model child object, not onto a copy made
                // here.
                element.roomTitle = room.title
                val subItem = NextStepsOverviewItem("NextStepsOverviewItem$pos/Element$l",
                    element, this)
                subItem.title = element.fullName
                roomItem.addSubItem(subItem)
            }
            if (roomItem.subItems != null && roomItem.subItems.size > 0) {
                items.add(roomItem)
            }
        }
        return items
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only a confirmed network-connection alert retries the load; other alert types just get
        // the base handling.
        if (alertType === AlertType.NETWORK_CONNECTION) {
            initData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            initData()
        }
    }

    /**
     * Opens the view screen when steps are available, and the add screen otherwise. For example,
     * countOfAvailable "3" gives 3 and opens the view screen. An empty value, "0", or a non-digit
     * value such as "-1" gives 0 and opens the add screen.
     */
    override fun onLACButton1Clicked(nextStepsItem: NextStepsChild, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val isNoAvailable = TextUtils.isEmpty(nextStepsItem.relationships.childNextStepsMeta.countOfAvailable) ||
                "0" == nextStepsItem.relationships.childNextStepsMeta.countOfAvailable
        val available = if (isNoAvailable) "0" else nextStepsItem.relationships.childNextStepsMeta.countOfAvailable
        val countOfAvailable = if (TextUtils.isDigitsOnly(available)) available.toInt() else 0

        if (countOfAvailable > 0) {
            onViewClicked(nextStepsItem)
        } else {
            onAddClicked(nextStepsItem, false)
        }
    }

    /**
     * Builds the menu rows in a fixed order: view, parent pending, add, sample, monthly, yearly.
     * Only add and the two report rows are always present. onItemClicked relies on this order when
     * it tells the two magnifier rows apart.
     */
    override fun onLACMenuClicked(nextStepsChild: NextStepsChild, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()

        val list = arrayListOf<BottomSheetDialogItem>()

        // Add view button if count of available != 0
        val isNoAvailable = TextUtils.isEmpty(nextStepsChild.relationships.childNextStepsMeta.countOfAvailable) ||
                "0" == nextStepsChild.relationships.childNextStepsMeta.countOfAvailable
        // The view row is only added when the child has available next steps.
        if (!isNoAvailable && "0" != nextStepsChild.relationships.childNextStepsMeta.countOfAvailable) {
            list.add(BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view))
        }

        // Add parent next steps button if countOfPending != 0
        val isNoPendingCount = TextUtils.isEmpty(nextStepsChild.relationships.childNextStepsMeta.countOfPending) ||
                "0" == nextStepsChild.relationships.childNextStepsMeta.countOfPending
        // The parent-pending row only appears when countOfPending is non-empty and not "0". It
        // uses the same magnifier icon as the view row.
        if (!isNoPendingCount && "0" != nextStepsChild.relationships.childNextStepsMeta.countOfPending) {
            list.add(BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_nextStepsParent))
        }

        list.add(BottomSheetDialogItem(R.drawable.ic_add_btn, R.string.btn_nextStepAdd))

        // The sample row is only offered when the app-wide model has a non-empty coels list.
        if (!TotalApp.getAolModel().coels.isNullOrEmpty()) {
            list.add(BottomSheetDialogItem.nextStepSample)
        }

        list.add(BottomSheetDialogItem.ILPMonthlyReport)
        list.add(BottomSheetDialogItem.ILPYearlyReport)

        BottomSheetFragment.newInstance(list, this, nextStepsChild, cardInfo)
            .show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * The id here is compared against drawable resource ids, so the icon of the chosen row decides
     * the action.
     */
    override fun onItemClicked(id: Int, nextStepsChild: NextStepsChild?, cardInfo: CardInfo?, position: Int) {
        if (nextStepsChild == null) return

        when (id) {
            R.drawable.ic_add_btn -> onAddClicked(nextStepsChild, false)
            R.drawable.ic_nextstep -> onAddClicked(nextStepsChild, true)
            R.drawable.ic_magnifier -> {
                // Position 0 with the magnifier is view when the menu offered view; any other
                // magnifier position (or 0 when view is absent) is parent-pending.
                val hasView = !TextUtils.isEmpty(nextStepsChild.relationships.childNextStepsMeta.countOfAvailable) &&
                        "0" != nextStepsChild.relationships.childNextStepsMeta.countOfAvailable
                // Both magnifier rows share an icon, so the row position tells them apart. With
                // both rows present, position 0 is view and position 1 is parent pending. With
                // only the pending row, it sits at position 0 and hasView is false, so pending
                // opens.
                if (position == 0 && hasView) {
                    onViewClicked(nextStepsChild)
                } else {
                    val intent = Intent(requireActivity(), NextStepParentPendingActivity::class.java)
                    intent.putExtra("progress_childId", nextStepsChild.id)
                    startActivity(intent)
                }
            }
            R.drawable.ic_calendar_month -> {
                val intent = Intent(requireActivity(), StepMonthActivity::class.java)
                intent.putExtra("ns_id", nextStepsChild.id)
                startActivity(intent)
            }
            R.drawable.ic_calendar_year -> {
                val intent = Intent(requireActivity(), StepYearActivity::class.java)
                intent.putExtra("ns_id", nextStepsChild.id)
                startActivity(intent)
            }
        }
    }


    private fun onViewClicked(item: NextStepsChild) {
        val intent = Intent(requireActivity(), NextStepViewActivity::class.java)
        // The id is passed as a String here, while the parent-pending and report screens receive
        // nextStepsChild.id unconverted.
        intent.putExtra("progress_childId", item.id.toString())
        startActivity(intent)
    }

    /**
     * Passes the whole child object as an extra. isSample adds the sample type flag that the
     * sample menu row uses.
     */
    private fun onAddClicked(item: NextStepsChild, isSample: Boolean) {
        val intent = Intent(requireActivity(), NextStepAddActivity::class.java)
        if (isSample) {
            intent.putExtra("progress_ns_type", NextStepAddActivity.TypeNS.sample)
        }
        intent.putExtra("progress_ns_child", item)
        startActivity(intent)
    }

    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val sortingTypes = super.getSortingOptions(spoiler)
        sortingTypes.add(SortingType(R.string.helper_availableAsc))
        sortingTypes.add(SortingType(R.string.helper_availableDesc))
        sortingTypes.add(SortingType(R.string.helper_activeAsc))
        sortingTypes.add(SortingType(R.string.helper_activeDesc))
        return sortingTypes
    }

    /**
     * Reorders the children of one room. The room is collapsed first and expanded again afterwards
     * so the adapter shows the new order. Any InfocellItem is taken out of the sort and put back
     * at index 0. Every other sub-item is assumed to be a NextStepsOverviewItem.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        if (spoiler == null) return

        val roomItem = spoiler as ExpandableRoomItem
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(roomItem))
        val childs = roomItem.subItems
        val toSort: MutableList<NextStepsOverviewItem> = arrayListOf()
        var header: IFlexible<*>? = null
        for (iFlexible in childs) {
            if (iFlexible is InfocellItem) {
                header = iFlexible
            } else {
                toSort.add(iFlexible as NextStepsOverviewItem)
            }
        }

        toSort.sortWith(NextStepsOverviewItem.getComparator(selectedSortingType))

        // The sub-item list is rewritten in place, so it must not be showing while it changes.
        // That is why the collapse comes before this and the expand comes after.
        childs.clear()
        childs.addAll(toSort)
        if (header != null) {
            childs.add(0, header)
        }
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(roomItem))
    }

    /**
     * Builds a fixed list of seven filters, starting with the no-filter default. Unlike
     * getOptions, it does not start from the base class list.
     */
    override fun getFilters(): ArrayList<FilterType> {
        val filterTypes = arrayListOf<FilterType>()
        filterTypes.add(FilterType(R.string.filter_defaultNoFilter))
        filterTypes.add(FilterType(R.string.filter_activeNS))
        filterTypes.add(FilterType(R.string.filter_noActiveNS))
        filterTypes.add(FilterType(R.string.filter_availableNS))
        filterTypes.add(FilterType(R.string.filter_noAvailableNS))
        filterTypes.add(FilterType(R.string.filter_parentAddedNS))
        filterTypes.add(FilterType(R.string.filter_noParentAddedNS))
        return filterTypes
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val options = super.getOptions()
        // Adds the filter entry to the base menu so the filters from getFilters can be reached.
        options.add(MenuOption.showFilters)
        return options
    }

    /**
     * The first swipe button always opens the view screen, even when no steps are available,
     * unlike the card button.
     */
    override fun onSwipeBtn1Clicked(item: NextStepsChild, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: NextStepsChild, cardInfo: CardInfo?, itemPosition: Int) {
        onAddClicked(item, false)
    }

    companion object {
        const val TYPE_NEXT_STEPS = "nextSteps"
        const val TYPE_PARENT_NEXT_STEPS = "parentNextSteps"
        var NEXT_STEPS_CHANGED = "next_steps_changed"
    }
}
