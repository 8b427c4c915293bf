/*
 * Shows the children waiting for a place and routes each card action to a view, edit, move or
 * delete flow. initData asks the presenter for the overview, and the presenter answers through
 * showWaitingChildrenListSuccess, which replaces the cached waitingChildren list and rebuilds the
 * adapter items with createFlexibleList. A successful move or delete, a network-alert retry and
 * the local broadcast "babys_waiting_child_changed" all make that same request again. Re-sorting
 * reuses the cached list without a new request. Swipe buttons, the bottom-sheet menu and the card
 * button all end up in the same private handlers.
 */
package link.admin_side.children.waiting.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.ArrayList
import java.util.Collections

import link.admin_side.children.waiting.data.WaitingChildrenItems
import link.admin_side.children.waiting.manage.WaitingAddEditChildActivity
import link.admin_side.children.waiting.overview.models.WaitingChildrenHeader
import link.admin_side.children.waiting.overview.models.WaitingChildrenItem
import link.admin_side.children.waiting.view.WaitingViewChildActivity
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader

import moxy.presenter.InjectPresenter

class WaitingChildrenFragment : BaseOverviewFragment()
                              , WaitingChildContract
                              , SwipeCardButtonsListener<WaitingChildrenItems.WaitingChildItem>
                              , DialogItemClickListener<WaitingChildrenItems.WaitingChildItem>{

    @InjectPresenter lateinit var presenter: WaitingChildPresenter
    // The last list the presenter delivered, including children whose new_child flag is not "1";
    // createFlexibleList reorders it in place, and sort() rebuilds the items from it.
    private val waitingChildren = mutableListOf<WaitingChildrenItems.WaitingChildItem>()

    override fun getHeader(): BaseFlexibleHeader {
        return WaitingChildrenHeader(this, this)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.children_waiting_overview_toolbar
    }

    override fun initBroadcastReceiver() {
        // Any intent matching the filter reloads the whole list; the intent's contents are not
        // read.
        this.broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        this.localBroadcastManager.registerReceiver(this.broadcastReceiver, IntentFilter("babys_waiting_child_changed"))
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    override fun initData() {
        makeRequestToWaitingChildren()
    }

    private fun makeRequestToWaitingChildren() {
        this.presenter.getWaitingOverview()
    }

    // Returns an empty list, never null, when the input is null or empty. Only items with
    // new_child == "1" become cards. Their ids use the index in the sorted list, so if the second
    // of three items has new_child "0", the ids are WaitingChildrenItem0 and WaitingChildrenItem2.
    private fun createFlexibleList(waitingChildrenItems: MutableList<WaitingChildrenItems.WaitingChildItem>?): List<AbstractFlexibleItem<*>>? {
        val flexibleItems: MutableList<AbstractFlexibleItem<*>> = mutableListOf()
        if(waitingChildrenItems?.isNotEmpty() == true) {

            //Sorting the data
            val sortingType = this.sortingType ?: SortingType(R.string.helper_firstNameAsc)
            if (waitingChildrenItems.size > 1) {
                // Sorts the caller's list in place, so waitingChildren keeps this order
                // afterwards.
                Collections.sort(waitingChildrenItems, WaitingChildrenItems.getComparator(sortingType))
            }

            for ((position, item) in waitingChildrenItems.withIndex()) {
                if(item.new_child == "1") {
                    val childItem = WaitingChildrenItem("WaitingChildrenItem" + position, item, this)
                    childItem.title = item.child.fullName
                    flexibleItems.add(childItem)
                }
            }
        }
        return flexibleItems
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only a network-connection alert retries the request; other alert types just get the base
        // handling.
        if(alertType == AlertType.NETWORK_CONNECTION) {
            makeRequestToWaitingChildren()
        }
    }

    override fun showWaitingChildrenListSuccess(result: List<WaitingChildrenItems.WaitingChildItem>?) {
        this.waitingChildren.clear()
        // A null result leaves the cache empty, so the adapter receives an empty list.
        result?.let {
            this.waitingChildren.addAll(result)
        }
        updateAdapter(createFlexibleList(this.waitingChildren))
    }

    override fun showMoveChildSuccess() {
        makeRequestToWaitingChildren()
    }

    override fun showDeleteChildSuccess(result: String) {
        makeRequestToWaitingChildren()
    }

    override fun onFooterButtonClick() {
        this.startActivity(Intent(activity, WaitingAddEditChildActivity::class.java))
    }

    override fun onLACButton1Clicked(item: WaitingChildrenItems.WaitingChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(item)
    }

    // The id is the drawable of the chosen bottom-sheet entry, matching the options built in
    // onLACMenuClicked. Edit, move and delete require a non-null item, while view ignores a null
    // one.
    override fun onItemClicked(id: Int, item: WaitingChildrenItems.WaitingChildItem?, cardInfo: CardInfo?, position: Int) {
        when(id){
            R.drawable.ic_edit -> onEditClicked(item!!)
            R.drawable.ic_magnifier -> onViewClicked(item)
            R.drawable.ic_moving_arrow_right -> onMoveClicked(item!!)
            // Delete uses the waiting record's id, whereas edit sends the nested child's id.
            R.drawable.ic_delete -> showDialogRemove(item!!.id.toString())
        }
    }

    fun onViewClicked(waitingChildItem: WaitingChildrenItems.WaitingChildItem?) {
        waitingChildItem?.let {
            val intent = Intent(activity, WaitingViewChildActivity::class.java)
            intent.putExtra("waitingChild", waitingChildItem.child)
            this.startActivity(intent)
        }
    }

    private fun onEditClicked(waitingChildItem: WaitingChildrenItems.WaitingChildItem){
        val intent = Intent(activity, WaitingAddEditChildActivity::class.java)
        val childId: Long = waitingChildItem.child.id
        intent.putExtra("childId", childId)
        this.startActivity(intent)
    }

    private fun onMoveClicked(waitingChildItem: WaitingChildrenItems.WaitingChildItem){
        val newRoom = waitingChildItem.newRoom
        // With no newRoom, an empty title is passed to the move message.
        val childRoom: String = if (newRoom != null) newRoom.title else ""
        this.showDialogMove(waitingChildItem.id.toString(), waitingChildItem.child.firstName, childRoom)
    }

    override fun delete(id: String) {
        // The outcome comes back through showDeleteChildSuccess, which reloads the list.
        this.presenter.deleteItem(id)
    }

    // The dialog cannot be dismissed by back or an outside touch, so the user has to choose. Only
    // OK calls presenter.moveChild, and success returns through showMoveChildSuccess.
    fun showDialogMove(chid: String? ,childName: String?, childRoom: String?) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setCancelable(false)
            .setPositiveButton(
                getString(R.string.application_item_okUppercased)
            ) { dialog, which ->
                dialog.dismiss()
                this.presenter.moveChild(chid)
            }
            .setNegativeButton(
                getString(R.string.application_item_cancel)
            ) { dialog, which -> dialog.dismiss() }
        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        // childName and childRoom fill the two format arguments of the move message.
        alert.setMessage(getString(R.string.children_waiting_overview_alert_move_android, childName, childRoom))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun onLACMenuClicked(childItem: WaitingChildrenItems.WaitingChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val options: ArrayList<BottomSheetDialogItem> =  arrayListOf()
        options.add(BottomSheetDialogItem.view)
        options.add(BottomSheetDialogItem.edit)
        // Built inline with ic_moving_arrow_right so that its id matches the move branch in
        // onItemClicked.
        options.add(BottomSheetDialogItem(R.drawable.ic_moving_arrow_right, R.string.btn_move))
        options.add(BottomSheetDialogItem.delete)

        val dialogFragment = BottomSheetFragment.newInstance(options, this ,childItem, cardInfo)
        dialogFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    // Adds sorting to the menu entries supplied by the base fragment.
    override fun getOptions(): ArrayList<MenuOption> {
        val options = super.getOptions()
        options.add(MenuOption.sortBy)
        return options
    }

    // The spoiler argument is not used; the same six name and age orders are always offered.
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val bottomSheetItems: ArrayList<SortingType> = arrayListOf()
        bottomSheetItems.add(SortingType(R.string.helper_firstNameAsc))
        bottomSheetItems.add(SortingType(R.string.helper_firstNameDesc))
        bottomSheetItems.add(SortingType(R.string.helper_lastNameAsc))
        bottomSheetItems.add(SortingType(R.string.helper_lastNameDesc))
        bottomSheetItems.add(SortingType(R.string.helper_ageAsc))
        bottomSheetItems.add(SortingType(R.string.helper_ageDesc))
        return bottomSheetItems
    }

    // selectedSortingType is not read here; createFlexibleList uses this.sortingType. The dataset
    // is replaced directly from the cache, with no request.
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        val waitingChildItems = createFlexibleList(this.waitingChildren)
        this.flexibleAdapter.updateDataSet(waitingChildItems)
    }


    // Swipe buttons 1 to 3 map to view, edit and move, matching the order of the bottom-sheet
    // menu.
    override fun onSwipeBtn1Clicked(item: WaitingChildrenItems.WaitingChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: WaitingChildrenItems.WaitingChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        onEditClicked(item)
    }

    override fun onSwipeBtn3Clicked(item: WaitingChildrenItems.WaitingChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        onMoveClicked(item)
    }

    override fun onSwipeBtnDelClicked(item: WaitingChildrenItems.WaitingChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        // Deleting asks for confirmation first; it does not call the presenter directly.
        showDialogRemove(item.id.toString())
    }
}
