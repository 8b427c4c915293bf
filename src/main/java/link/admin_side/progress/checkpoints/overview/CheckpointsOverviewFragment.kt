/*
 * Shows the admin's checkpoint overview as expandable room groups of children. The presenter
 * fetches the data, onGotData stores it, createFlexibleList turns it into room spoilers holding
 * one item per child with that child's achievement status, and showData pushes the list to the
 * adapter and refreshes the header. Card buttons, swipe buttons and the bottom sheet menu open
 * either the snapshots overview (only for children with relationships) or the checkpoint view
 * screen. A "progress_create" local broadcast, a network-error retry and a snapshot deletion each
 * reload the whole overview. Sorting reorders one spoiler's children and keeps its info cell on
 * top.
 */
package link.admin_side.progress.checkpoints.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import java.io.Serializable
import java.util.Collections

import link.admin_side.progress.checkpoints.overview.data.AchievementStatus
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewMapper
import link.admin_side.progress.checkpoints.overview.models.CheckpointsOverviewHead
import link.admin_side.progress.checkpoints.overview.models.CheckpointsOverviewItem
import link.admin_side.progress.checkpoints.view.CheckpointsViewActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoomGeneric
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.adapter.InfocellItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener

import moxy.presenter.InjectPresenter

class CheckpointsOverviewFragment
    :
        BaseOverviewFragment(),
        CheckpointsOverviewContract,
        SwipeCardButtonsListener<BaseChild<List<CheckpointSnapshot>>>,
        DialogItemClickListener<BaseChild<List<CheckpointSnapshot>>> {
    // Holds the last loaded overview. It is null before the first load, or when the response had
    // no body, and then createFlexibleList yields an empty list.
    private var overviewData: CheckpointsOverviewData? = null

    @InjectPresenter
    lateinit var presenter: CheckpointsOverviewPresenter

    // Visible items are refreshed first. A child with a non-empty relationships list opens the
    // snapshots overview, and a null or empty list opens the view screen directly. The first
    // branch requires a non-null cardInfo.
    override fun onLACButton1Clicked(child: BaseChild<List<CheckpointSnapshot>>, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        if (child.relationships?.isNotEmpty() == true)
            startAdditionalOverview(child, cardInfo!!)
        else onViewClick(child)
    }

    // The "view" entry is offered only when the child has relationships, and "checkpoint" is
    // always added. A child with no relationships therefore gets a one-entry sheet. This fragment
    // receives the choice through onItemClicked.
    override fun onLACMenuClicked(child: BaseChild<List<CheckpointSnapshot>>, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val list: MutableList<BottomSheetDialogItem> = ArrayList()
        if (child.relationships?.isNotEmpty() == true) list.add(BottomSheetDialogItem.view)
        list.add(BottomSheetDialogItem.checkpoint)
        val bottomSheet: BottomSheetFragment<BaseChild<List<CheckpointSnapshot>>> =
            BottomSheetFragment.newInstance(list, this, child, cardInfo)
        bottomSheet.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtn1Clicked(child: BaseChild<List<CheckpointSnapshot>>, cardInfo: CardInfo?, itemPosition: Int) {
        startAdditionalOverview(child, cardInfo!!)
    }

    override fun onSwipeBtn2Clicked(child: BaseChild<List<CheckpointSnapshot>>, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClick(child)
    }

    // Deleting from the swipe button has no effect on this screen.
    override fun onSwipeBtnDelClicked(item: BaseChild<List<CheckpointSnapshot>>, cardInfo: CardInfo?, itemPosition: Int) {}

    override fun onItemClicked(id: Int, child: BaseChild<List<CheckpointSnapshot>>?,
                               cardInfo: CardInfo?, position: Int) {
        // The chosen entry is matched by its drawable resource id, and any other id is ignored.
        // Both branches require a non-null child, and the magnifier branch also requires a
        // non-null cardInfo.
        when (id) {
            R.drawable.ic_magnifier -> startAdditionalOverview(child!!, cardInfo!!)
            R.drawable.ic_spoiler_checkpoint -> onViewClick(child!!)
        }
    }

    // Builds an AOL object aimed at stage 0, with the first stage's key and the key of that
    // stage's first element as the type, on "tab1". It requires structures[0] to be an
    // AOLStageModel whose elements[0] is an AOLTypeModel. The child, the AOL object and
    // isAdminNewSnapshot=true are passed to the view activity.
    private val onViewClick: (child: BaseChild<List<CheckpointSnapshot>>) -> Unit = {
        val aolObject: AOLObject = AOLObject()
        aolObject.childId = it.id
        val aolModel: AOLModel = TotalApp.getAolModel()
        aolObject.stageNum = 0
        aolObject.stageKey = (aolModel.structures[0] as AOLModel.AOLStageModel).key
        aolObject.typeKey = ((aolModel.structures[0] as AOLModel.AOLStageModel)
                .elements[0] as AOLModel.AOLTypeModel).key
        aolObject.tabKey = "tab1"
        val intent = Intent(activity, CheckpointsViewActivity::class.java)
        intent.putExtra("progress_child", it as Serializable).putExtra("progress_aol_object", aolObject as Parcelable).putExtra("isAdminNewSnapshot", true)
        startActivity(intent)
    }

    // Passes the child and its card info as Serializable extras under "child" and "cardInfo".
    private fun startAdditionalOverview(item: BaseChild<List<CheckpointSnapshot>>, cardInfo: CardInfo) {
        val intent = Intent(requireActivity(), SnapshotsOverviewActivity::class.java).apply {
            putExtra("child", item as Serializable)
            putExtra("cardInfo", cardInfo as Serializable) }
        startActivity(intent)
    }

    override fun getToolbarTitleRes() = R.string.checkpoints_overview_toolbar_title

    override fun getHeader() = CheckpointsOverviewHead(this)

    // Any broadcast with the "progress_create" action triggers a full reload through initData.
    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("progress_create"))
    }

    override fun initData() {
        presenter.getOverviewData()
    }

    // Base handling runs first. Only a network-connection alert retries the fetch.
    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getOverviewData()
        }
    }

    // Stores the data before rebuilding, because createFlexibleList reads overviewData rather than
    // taking a parameter.
    override fun onGotData(data: CheckpointsOverviewData?) {
        overviewData = data
        showData(createFlexibleList())
    }

    // Replaces the whole data set. The header item is then updated, if there is one, so it
    // reflects the new data.
    private fun showData(list: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(list)
        getListHeader()?.let {
            (flexibleAdapter as BaseFlexibleAdapter<IFlexible<*>>).updateItem(it)
        }
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val flexibleList: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        overviewData?.let {
            val mapper: CheckpointsOverviewMapper = CheckpointsOverviewMapper(it)
            // The counter advances for every room, including skipped ones, so ids follow the
            // mapper's order. For example, if room 0 is empty and room 1 has children, the first
            // shown spoiler gets the id "ExpandableRoomItemCheckpoint1".
            var spoilersCounter = 0
            for (item: BaseRoomGeneric<ArrayList<BaseChild<List<CheckpointSnapshot>>>> in
                            mapper.transform()) {
                val spoiler = ExpandableRoomItem("ExpandableRoomItemCheckpoint$spoilersCounter", item.image)
                spoiler.title = item.title
                spoiler.menuListener = this
                var elementsCounter = 0
                item.relationships?.forEach {
                    // Takes the first status whose childId matches this child. It is null when
                    // statuses is null or has no match.
                    val status: AchievementStatus? = overviewData?.statuses?.firstOrNull { status -> status.childId == it.id }?.status
                    // The id combines both counters. For example, the first child of room 1 gets
                    // "CheckpointOverviewItem1/Element0".
                    val listItem = CheckpointsOverviewItem("CheckpointOverviewItem$spoilersCounter/Element$elementsCounter", it, this, status)
                    listItem.title = it.fullName
                    spoiler.addSubItem(listItem)
                    elementsCounter++
                }
                // Rooms with no children produce no spoiler at all.
                if (spoiler.subItems != null && spoiler.subItems.size > 0)
                    flexibleList.add(spoiler)
                spoilersCounter++
            }
        }
        return flexibleList
    }

    // A deletion is reflected by refetching the whole overview, not by removing the item locally.
    override fun onRecordDeleted(snapshotId: Long) {
        presenter.getOverviewData()
    }

    // A null spoiler is ignored. The spoiler is collapsed before its sub-items are rearranged and
    // expanded afterwards, so the adapter redisplays them in the new order.
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        if (spoiler == null) return
        val expandableRoomItem: ExpandableRoomItem =  spoiler as ExpandableRoomItem
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expandableRoomItem))
        val abstractFlexibleItems: MutableList<IFlexible<*>> = expandableRoomItem.subItems
        val checkpointsOverviewItems: MutableList<CheckpointsOverviewItem> = ArrayList()
        var infocellItem: InfocellItem? = null
        // The info cell is set aside. Every other sub-item must be a CheckpointsOverviewItem to be
        // sortable.
        for (item in abstractFlexibleItems) {
            if (item is InfocellItem) {
                infocellItem = item
                continue
            }
            checkpointsOverviewItems.add(item as CheckpointsOverviewItem)
        }
        Collections.sort(checkpointsOverviewItems, CheckpointsOverviewItem.getComparator(selectedSortingType))
        // Clears and refills the same list obtained from subItems, which leaves the spoiler
        // holding the sorted order.
        abstractFlexibleItems.clear()
        abstractFlexibleItems.addAll(checkpointsOverviewItems)
        // Puts the info cell back at index 0 so it stays above the sorted children.
        if (infocellItem != null) abstractFlexibleItems.add(0, infocellItem)
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandableRoomItem))
    }
}
