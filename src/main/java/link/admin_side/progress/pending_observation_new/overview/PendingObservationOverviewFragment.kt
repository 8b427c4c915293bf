/*
 * Shows the admin list of users with pending observations and opens the manage screen for one of
 * them. The Moxy presenter fetches the overview, onGotData turns its users into list items, and
 * the base class adapter shows them. A local "pending_changed" broadcast, a positive click on a
 * network alert and initData all rerun the same fetch. Card button 1, swipe button 1 and bottom
 * sheet items all end in onViewClicked, while sort rebuilds the adapter from the items it already
 * holds.
 */
package link.admin_side.progress.pending_observation_new.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import link.admin_side.progress.pending_observation_new.data.PendingOverviewResponse
import link.admin_side.progress.pending_observation_new.data.PendingUserModel
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity
import link.admin_side.progress.pending_observation_new.overview.models.PendingObservationOverviewHead
import link.admin_side.progress.pending_observation_new.overview.models.PendingObservationOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener

import moxy.presenter.InjectPresenter

class PendingObservationOverviewFragment : BaseOverviewFragment(),
    PendingObservationOverviewContract,
    SwipeCardButtonsListener<PendingUserModel>,
    DialogItemClickListener<PendingUserModel> {

    override fun getHeader(): PendingObservationOverviewHead {
        return PendingObservationOverviewHead(this)
    }

    override fun initBroadcastReceiver() {
        // Any broadcast that matches the filter rebuilds the list from the server; the intent's
        // extras are not read.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LogApp.debug("PendingObs", "onReceive $intent")
                initData()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("pending_changed"))
    }

    @InjectPresenter
    lateinit var presenter: PendingObservationOverviewPresenter

    /**
     * Called by the base class and by the receiver; the presenter answers asynchronously through
     * onGotData.
     */
    override fun initData() {
        presenter.getList()
    }

    override fun onGotData(result: PendingOverviewResponse?) {
        // A null response clears the list; a response whose users are null also ends up empty,
        // since createFlexibleList then loops over no indices.
        if (result != null) {
            updateAdapter(createFlexibleList(result.users))
        } else {
            updateAdapter(emptyList())
        }
    }

    /**
     * Each item id uses the user's index in the server list, not its place in the result, so
     * amounts "2", "0", "5" give PendingObservationOverviewItem0 and
     * PendingObservationOverviewItem2. Only an amount of exactly "0" drops a user; a null or empty
     * amount keeps it.
     */
    private fun createFlexibleList(model: List<PendingUserModel>?): MutableList<PendingObservationOverviewItem> {
        val flexibleList: MutableList<PendingObservationOverviewItem> = mutableListOf()
        for (index in model?.indices ?: emptyList()) {
            LogApp.debug("PendingObs", "createFlexibleList ${model?.get(index)?.id}")
            val item = PendingObservationOverviewItem("PendingObservationOverviewItem$index", model!![index], this)
            model?.let {
                if (it[index].relationships.observationsMetaData.amount != "0"){
                    flexibleList.add(item)
                }
            }
        }
        return flexibleList
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Retries the fetch only for the network alert, and only after the base class has handled
        // the click.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getList()
        }
    }

    override fun onFooterButtonClick() {
        val intent = Intent(activity, PendingObservationManageActivity::class.java)
        // Unlike onViewClicked, no id, userName or isView extra is sent, so the manage screen gets
        // only TotalApp.AID as progress_childId.
        intent.putExtra("progress_childId", TotalApp.AID)
        startActivity(intent)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.progress_pending_overview_title
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    /**
     * Opens the manage screen in view mode for one user, passing its id, the metadata userId as
     * the child id, and the full name.
     */
    fun onViewClicked(item: PendingUserModel) {
        val intent = Intent(activity, PendingObservationManageActivity::class.java)
        intent.putExtra("id", item.id)
        intent.putExtra("progress_childId", item.relationships.observationsMetaData.userId?.toLong())
        intent.putExtra("userName", item.fullName)
        intent.putExtra("isView", true)
        startActivity(intent)
    }

    override fun onLACButton1Clicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(item)
    }

    override fun onLACMenuClicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // With an amount of "3" the sheet gets the view entry; with "0" the sheet is still shown,
        // but with no entries.
        val itemsList: ArrayList<BottomSheetDialogItem> = arrayListOf()
        // A missing or empty amount counts as zero
        if ((item.relationships.observationsMetaData.amount?.takeIf { it.isNotEmpty() }?.toInt()
                ?: 0) > 0
        ) {
            itemsList.add(BottomSheetDialogItem.view)
        }

        val bottomSheetFragment = BottomSheetFragment.newInstance(
            itemsList,
            this,
            item,
            cardInfo
        )
        bottomSheetFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtn1Clicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
        //NOP
    }

    override fun onSwipeBtnDelClicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
        //NOP
    }

    override fun onItemClicked(id: Int, item: PendingUserModel?, cardInfo: CardInfo?, position: Int) {
        // A null item does nothing; the clicked id is ignored, so every sheet entry opens the view
        // screen.
        item?.let { onViewClicked(it) }
    }

    override fun getOptions(): ArrayList<MenuOption> {
        // Adds the filter and sorting entries on top of whatever the base class returns.
        val options = super.getOptions()
        options.add(MenuOption.showFilters)
        options.add(getMenuOptionForSorting())
        return options
    }

    /**
     * The spoiler argument is ignored; each string resource id also serves as the sorting id that
     * sort matches on.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val list: ArrayList<SortingType> = arrayListOf()
        list.add(SortingType(R.string.helper_firstNameAsc))
        list.add(SortingType(R.string.helper_firstNameDesc))
        list.add(SortingType(R.string.helper_lastNameAsc))
        list.add(SortingType(R.string.helper_lastNameDesc))
        return list
    }

    override fun getFilters(): ArrayList<FilterType> {
        val list: ArrayList<FilterType> = arrayListOf()
        list.add(FilterType(R.string.filter_defaultNoFilter))
        list.add(FilterType(R.string.filter_withPendingObservations))
        list.add(FilterType(R.string.filter_approvalRequired))
        return list
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        // Only the observation items are kept and sorted
        val list = flexibleAdapter.currentItems.filterIsInstance<PendingObservationOverviewItem>().toMutableList()
        // Names are compared after capitalize, so "anna" and "Anna" share a first letter; null
        // names come first when ascending and last when descending. An unmatched id keeps the
        // current order but still rebuilds the adapter.
        when (selectedSortingType.id) {
            R.string.helper_firstNameAsc -> {
                list.sortBy { p -> p.pendingUserModel.firstName?.capitalize() }
            }
            R.string.helper_firstNameDesc -> {
                list.sortByDescending { p -> p.pendingUserModel.firstName?.capitalize() }
            }
            R.string.helper_lastNameAsc -> {
                list.sortBy { p -> p.pendingUserModel.lastName?.capitalize() }
            }
            R.string.helper_lastNameDesc -> {
                list.sortByDescending { p -> p.pendingUserModel.lastName?.capitalize() }
            }
        }
        updateAdapter(list)
    }


}
