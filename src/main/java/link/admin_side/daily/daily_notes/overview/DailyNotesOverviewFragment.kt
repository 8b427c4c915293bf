/*
 * Shows an admin list of daily notes in two collapsible sections: pending notes, and rooms whose
 * children have notes. initData asks the presenter for data, and the presenter calls back
 * showResult, which builds the item tree with createFlexibleList, passes it to the adapter and
 * then expands it. Card buttons, swipe buttons and bottom-sheet choices all branch on the item's
 * model class. A pending note can be shown as a list of its children, edited or deleted, while a
 * child entry can only be opened for viewing. A local "dailyChanged" broadcast, a network-error
 * retry and a finished delete each reload the whole list.
 */
package link.admin_side.daily.daily_notes.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import java.io.Serializable
import java.util.Collections

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.manage.DailyNotesManageActivity
import link.admin_side.daily.daily_notes.overview.models.DailyNotesOverviewHead
import link.admin_side.daily.daily_notes.overview.models.DailyNotesOverviewItem
import link.admin_side.daily.daily_notes.overview.models.DailyNotesOverviewSecondItem
import link.admin_side.daily.daily_notes.view.DailyNotesViewActivity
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
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener

import moxy.presenter.InjectPresenter

class DailyNotesOverviewFragment : BaseOverviewFragment(), DailyNotesOverviewContract, SwipeCardButtonsListener<Serializable>, DialogItemClickListener<Serializable>, BottomSheetClickListener {

    @InjectPresenter internal lateinit var presenter: DailyNotesOverviewPresenter

    /**
     * Holds the latest result passed to showResult; within this class it is only read inside
     * showResult.
     */
    private var notesItemsDto: DailyNotesItemsModel? = null

    override fun initBroadcastReceiver() {
        // The receiver is kept in the inherited broadcastReceiver field. On each "dailyChanged"
        // local broadcast it reloads the full list from the server.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("dailyChanged"))
    }

    override fun initView(view: View) {
        // Nullable cast: a detached fragment gives null, but a host of a different type throws.
        // The more button is shown only while the fragment is added.
        val activity = activity as ActivityNavigateMoxy?
        if (activity != null && isAdded) {
            activity.toolbar.showMoreButton()
        }
    }

    override fun initData() {
        presenter.showList()
    }

    override fun initAdapter() {
        super.initAdapter()
        // showResult expands several items at once, so the adapter is set not to scroll on expand.
        flexibleAdapter.setAutoScrollOnExpand(false)
    }

    override fun getHeader(): DailyNotesOverviewHead {
        return DailyNotesOverviewHead(this)
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the network-connection alert triggers a retry; the base class handles other alert
        // types.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            initData()
        }
    }

    /**
     * Pending notes go first, then rooms. Each section is added only if it ends up with sub-items.
     * Both sections depend on notes being non-null: if notes is null, the result is empty whatever
     * pendings holds.
     */
    private fun createFlexibleList(notes: List<DailyNotesItemsModel.DailyNotesModel>?, pendings: List<DailyNotesItemsModel.DailyNotesModelPending>): List<AbstractFlexibleItem<*>> {
        val flexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        LogApp.debug("BottlesOverviewPresenter", "createFlexibleList ")

        if(notes != null) {
            val expandableItem1 = BaseExpandableSpoilerItem("DailyNotesExpandableItem1", getString(R.string.dailyNotes_overview_spoiler_pending), R.drawable.ic_hourglass, false)
            pendings.forEachIndexed { i, pendingsItem ->
                val overviewItem = DailyNotesOverviewItem(pendingsItem, this)
                // Ids come from the list index, so the third pending note gets
                // "DailyNotesItemOverview_2".
                overviewItem.setId("DailyNotesItemOverview_$i")
                expandableItem1.addSubItem(overviewItem)
            }
            if (expandableItem1.subItems != null && expandableItem1.subItems.isNotEmpty()) flexibleItems.add(expandableItem1)

            val expandableItem = BaseExpandableSpoilerItem("DailyNotesExpandableItem2", getString(R.string.dailyNotes_overview_toolbar), R.drawable.ic_diary, false)
            notes.forEachIndexed { i, notesItem ->
                if(notesItem.children.size > 0) {
                    val mRoom = ExpandableRoomItem(
                            "ExpandableRoomItem/$i",
                            notesItem.room.image,
                            notesItem.room.id.toLong(),
                            notesItem.room.childrenCount
                    )
                    mRoom.setMenuListener(this)
                    mRoom.setTitle(notesItem.room.title)
                    // Rooms sit one level below the section spoiler and start collapsed.
                    mRoom.expansionLevel = 1
                    mRoom.isExpanded = false

                    notesItem.children.forEachIndexed { j, childrenItem ->
                        (notesItem.children[j] as DailyNotesItemsModel.DailyNotesChild).roomTitle = notesItem.room.title
                        val expandItem = DailyNotesOverviewSecondItem(
                                notesItem.children[j] as DailyNotesItemsModel.DailyNotesChild,
                                this
                        )
                        // The card title is first and last name joined by a space, for example
                        // "Ann Lee".
                        expandItem.title = (notesItem.children[j] as DailyNotesItemsModel.DailyNotesChild).first_name + " " + (notesItem.children[j] as DailyNotesItemsModel.DailyNotesChild).last_name
                        // i counts skipped rooms as well, so the second child of the fourth room
                        // gets "DailyNotesItemExpandOverview_3_1".
                        expandItem.setId("DailyNotesItemExpandOverview_" + i + "_" + j)
                        mRoom.addSubItem(expandItem)
                    }
                    expandableItem.addSubItem(mRoom)
                }
            }
            if (expandableItem.subItems != null && expandableItem.subItems.isNotEmpty()) flexibleItems.add(expandableItem)
        }
        LogApp.debug("BottlesOverviewPresenter", "flexibleItems " + flexibleItems.size)
        return flexibleItems
    }

    override fun showResult(result: DailyNotesItemsModel?) {
        notesItemsDto = result
        // A null result, or a result with both lists null, returns without touching the adapter,
        // so the current list stays on screen. If notes is null but pending is not, the adapter
        // receives an empty list.
        if(notesItemsDto?.notes == null && notesItemsDto?.pending == null) return
        val notes = notesItemsDto!!.notes
        val pending = notesItemsDto!!.pending

        updateAdapter(createFlexibleList(notes, pending))
        // Expands the tree right after the new items are set, so rooms and pending notes are
        // visible without tapping.
        flexibleAdapter.expandAll(1)
    }

    override fun manageFooter() {
        val footer = listFooter
        if (footer != null) {
            // The footer needs more than 10 main items. It also needs one of two things: the user
            // is not an admin, or the admin options' children do not say false to "included".
            // Because of "!= false", an admin whose optionsAdmin or children is null still gets
            // the footer.
            if (flexibleAdapter.mainItemCount > 10 && (!TotalApp.isAdmin() || TotalApp.optionsAdmin?.children?.contains("included") != false)) {
                (flexibleAdapter as BaseFlexibleAdapter).addScrollableFooter(footer)
            } else {
                (flexibleAdapter as BaseFlexibleAdapter).removeScrollableFooter(footer)
            }
        }
    }

    override fun onItemDeleted() {
        initData()
    }

    override fun onFooterButtonClick() {
        // Opens the manage screen with no extra. onEditClicked, by contrast, passes the pending
        // note under "notesChild".
        startActivity(Intent(activity, DailyNotesManageActivity::class.java))
    }

    override fun onLACButton1Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // The primary card button shows the child list for a pending note and opens the viewer for
        // a child entry. Other item types do nothing.
        if(item is DailyNotesItemsModel.DailyNotesModelPending) {
            showHelpersPopup(item)
        }
        else if(item is DailyNotesItemsModel.DailyNotesChild) {
            viewDailyNotes(item)
        }
    }

    override fun onLACMenuClicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // A pending note offers view, edit and delete, and a child entry offers only view. Any
        // other item type gets an empty sheet.
        val items = ArrayList<BottomSheetDialogItem>()
        if(item is DailyNotesItemsModel.DailyNotesModelPending) {
            items.add(BottomSheetDialogItem.view)
            items.add(BottomSheetDialogItem.edit)
            items.add(BottomSheetDialogItem.delete)
        }
        else if(item is DailyNotesItemsModel.DailyNotesChild) {
            items.add(BottomSheetDialogItem.view)
        }
        BottomSheetFragment.newInstance(items, this, item, cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * The chosen option is identified by its drawable id. ic_magnifier means view for both model
     * types, while edit and delete apply only to pending notes.
     */
    override fun onItemClicked(id: Int, item: Serializable?, cardInfo: CardInfo?, position: Int) {
        if(item is DailyNotesItemsModel.DailyNotesModelPending) {
            when {
                id == R.drawable.ic_edit -> onEditClicked(item)
                id == R.drawable.ic_delete -> showDialogRemove(item.getId())
                id == R.drawable.ic_magnifier -> showHelpersPopup(item)
            }
        }
        else if(item is DailyNotesItemsModel.DailyNotesChild) {
            when {
                id == R.drawable.ic_magnifier -> viewDailyNotes(item)
            }
        }
    }

    private fun viewDailyNotes(dailyNotesChild: DailyNotesItemsModel.DailyNotesChild) {
        val intent = Intent(context, DailyNotesViewActivity::class.java)
        // The whole child model is passed as a Serializable extra under "dailyNotes".
        intent.putExtra("dailyNotes", dailyNotesChild)
        intent.putExtra("roomTitle", dailyNotesChild.roomTitle)
        startActivity(intent)
    }

    private fun onEditClicked(dailyNotesChild: DailyNotesItemsModel.DailyNotesModelPending) {
        val intent = Intent(context, DailyNotesManageActivity::class.java)
        intent.putExtra("notesChild", dailyNotesChild)
        startActivity(intent)
    }

    override fun delete(id: String) {
        // On success the presenter calls onItemDeleted, which reloads the list instead of removing
        // the card locally.
        presenter.deleteItem(id)
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val options = super.getOptions()
        options.add(MenuOption.showFilters)
        return options
    }

    override fun getFilters(): ArrayList<FilterType> {
        // Offers no filter and unread comments. This class does not apply either filter itself.
        val filters = ArrayList<FilterType>()
        filters.add(FilterType(R.string.filter_defaultNoFilter))
        filters.add(FilterType(R.string.filter_unreadComments))
        return filters
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        // A null spoiler is ignored. The cast below throws if the spoiler is not a
        // BaseExpandableItem.
        if(spoiler == null) return
        spoiler as BaseExpandableItem<*>
        // The spoiler is collapsed before its sub-items list is rebuilt, then expanded again
        // afterwards, so the adapter rebuilds the visible rows from the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(spoiler as IFlexible<*>?))
        // Only DailyNotesOverviewSecondItem entries are kept. Sub-items of any other type, such as
        // room items, are removed from the spoiler by the clear below.
        val sortedChildren = ArrayList(spoiler.subItems.filterIsInstance<DailyNotesOverviewSecondItem>())
        spoiler.subItems.clear()
        Collections.sort(sortedChildren, DailyNotesOverviewSecondItem.getComparator(selectedSortingType))
        spoiler.subItems.addAll(sortedChildren)
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(spoiler as IFlexible<*>?))
    }

    private fun showHelpersPopup(pendingItem: DailyNotesItemsModel.DailyNotesModelPending) {
        val fullNames = ArrayList<String>()
        // The bottom list shows one full name per child linked to the pending note.
        pendingItem.children.forEach { fullNames.add(it.fullName) }
        BottomListFragment.newInstance(
                fullNames,
                this,
                getString(R.string.dailyNotes_daily_popup_title)
        ).show(childFragmentManager, "BottomListFragment")
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.dailyNotes_overview_toolbar
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    override fun onSwipeBtn1Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        // Any item that is not a pending note is cast to DailyNotesChild, which throws for other
        // types.
        if(item is DailyNotesItemsModel.DailyNotesModelPending) {
            showHelpersPopup(item)
        } else {
            item as DailyNotesItemsModel.DailyNotesChild
            viewDailyNotes(item)
        }
    }

    override fun onSwipeBtn2Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        // Assumes a pending note; any other item type throws ClassCastException here.
        item as DailyNotesItemsModel.DailyNotesModelPending
        onEditClicked(item)
    }

    override fun onSwipeBtnDelClicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        // Like the menu delete, this goes through showDialogRemove with the note's id rather than
        // deleting at once.
        item as DailyNotesItemsModel.DailyNotesModelPending
        showDialogRemove(item.getId())
    }

    override fun onListItemClicked(position: Int, popupType: Int) {

    }


}
