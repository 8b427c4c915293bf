/*
 * Shows a parent's checkpoints overview as two expandable groups: one row per child in "current"
 * and one row per saved snapshot in "history". Loading starts from initData, a "progress_create"
 * local broadcast, or a confirmed network-error alert; each asks the presenter to fetch data,
 * which comes back through onGotData. onGotData stores the data, rebuilds the whole list and swaps
 * it into the adapter. Each row's menu opens a bottom sheet with one "view" action, and
 * lastSnapshotItem records whether a child or a snapshot opened it, so onItemClicked can start the
 * matching screen.
 */
package link.parent_side.checkpoints.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.admin_side.progress.checkpoints.view.CheckpointsViewActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewChildItem
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewExpandableItem
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewHead
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewSnapshotItem
import link.parent_side.checkpoints.view.SnapshotParentsViewActivity
import moxy.presenter.InjectPresenter

class CheckpointsParentsOverviewFragment : BaseOverviewFragment(),
    CheckpointsParentsOverviewContract,
    DialogItemClickListener<BaseChild<*>> {

    @InjectPresenter
    lateinit var presenter: CheckpointsParentsOverviewPresenter

    /**
     * Holds the latest response and is null until the first one arrives; while it is null
     * createFlexibleList returns an empty list.
     */
    private var overviewData: CheckpointsOverviewData? = null
    /**
     * The snapshot menu sets this and the child menu clears it, so it always reflects the last
     * menu opened; onItemClicked reads it to pick the screen to start.
     */
    private var lastSnapshotItem: CheckpointSnapshot? = null

    public override fun getHeader(): BaseFlexibleHeader {
        return CheckpointsParentsOverviewHead(this)
    }

    public override fun getToolbarTitleRes(): Int {
        return R.string.checkpoints_overview_toolbar_title
    }

    /**
     * Any local "progress_create" broadcast reloads the entire overview from the server.
     */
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

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the network-connection alert retries the fetch; other alert types just get the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getOverviewData()
        }
    }

    /**
     * A null payload still rebuilds the list, which then comes out empty and clears the adapter.
     */
    override fun onGotData(data: CheckpointsOverviewData?) {
        overviewData = data
        showData(createFlexibleList())
    }

    private val onCheckpointMenuClick = { baseChild: BaseChild<*> ->
        val rows = ArrayList<BottomSheetDialogItem>()
        rows.add(BottomSheetDialogItem.view)
        BottomSheetFragment.newInstance(
            rows,
            this,
            baseChild, CardInfo().apply {
                // The card shows the child's photo, name, date of birth, age and room; the room is
                // null when createFlexibleList found no matching room.
                avatarUrl = baseChild.image
                title = baseChild.fullName
                pairs = mutableListOf(
                    TitleValuePair(R.string.dob, baseChild.birthFormatted),
                    TitleValuePair(R.string.age, baseChild.getAgeFormatted(requireContext())),
                    TitleValuePair(R.string.room, baseChild.roomTitle)
                )
            }
        ).show(childFragmentManager, "BottomDialogFragment")

        lastSnapshotItem = null
    }

    /**
     * When the sheet's "view" row is tapped, a non-null lastSnapshotItem opens that snapshot's
     * screen; otherwise the child's current checkpoints open.
     */
    override fun onItemClicked(
        id: Int,
        item: BaseChild<*>?,
        cardInfo: CardInfo?,
        position: Int
    ) {
        if (id == BottomSheetDialogItem.view.id && item != null) {
            lastSnapshotItem?.let {
                onSnapshotViewClick(item, it)
            } ?: kotlin.run {
                onViewClick(item)
            }
        }
    }

    /**
     * Opens the child's live checkpoints at the first element of the first structure of the app's
     * AOL model, on tab "tab1", and marks the screen as parent-facing.
     */
    private val onViewClick = { baseChild: BaseChild<*> ->
        val aolObject = AOLObject()
        aolObject.childId = baseChild.id
        val model = TotalApp.getAolModel()
        aolObject.stageNum = 0
        aolObject.stageKey = model.structures[0].key
        aolObject.typeKey = model.structures[0].elements[0].key
        aolObject.tabKey = "tab1"
        val intent = Intent(activity, CheckpointsViewActivity::class.java)
        intent.putExtra("progress_child", baseChild).putExtra("progress_aol_object", aolObject)
            .putExtra("isParent", true)
        startActivity(intent)
    }

    private val onSnapshotMenuClick = { baseChild: BaseChild<*>, snapshot: CheckpointSnapshot ->
        val rows = ArrayList<BottomSheetDialogItem>()
        rows.add(BottomSheetDialogItem.view)
        BottomSheetFragment.newInstance(
            rows,
            this,
            baseChild, CardInfo().apply {
                // The card lists only the snapshot title, with its first letter capitalized, in
                // place of the child details.
                avatarUrl = baseChild.image
                title = baseChild.fullName
                pairs = mutableListOf(
                    TitleValuePair(
                        R.string.checkpoints_snapshot_item_title,
                        snapshot.title.capitalize()
                    )
                )
            }
        ).show(childFragmentManager, "BottomDialogFragment")
        lastSnapshotItem = snapshot
    }

    /**
     * Uses the same AOL starting point as onViewClick but opens the snapshot screen with the
     * snapshot attached; no "isParent" extra is sent.
     */
    private val onSnapshotViewClick = { baseChild: BaseChild<*>, snapshot: CheckpointSnapshot ->
        val aolObject = AOLObject()
        aolObject.childId = baseChild.id
        val model = TotalApp.getAolModel()
        aolObject.stageNum = 0
        aolObject.stageKey = model.structures[0].key
        aolObject.typeKey = model.structures[0].elements[0].key
        aolObject.tabKey = "tab1"
        val intent = Intent(activity, SnapshotParentsViewActivity::class.java)
        intent.putExtra("progress_child", baseChild).putExtra("progress_aol_object", aolObject)
            .putExtra("checkpoint_snapshot", snapshot)
        startActivity(intent)
    }

    private fun showData(data: List<AbstractFlexibleItem<*>>) {
        // The header is refreshed after the dataset is replaced so it redraws alongside the new
        // list.
        flexibleAdapter.updateDataSet(data)
        getListHeader()?.let {
            flexibleAdapter.updateItem(it)
        }
    }

    private fun createFlexibleList(): ArrayList<AbstractFlexibleItem<*>> {

        val list = ArrayList<AbstractFlexibleItem<*>>()
        // The group ids and per-row ids are built from fixed text plus the loop index, so
        // rebuilding the list gives the same ids for the same positions.
        val groupCurrentSnapshots = CheckpointsParentsOverviewExpandableItem("CurrentSnapshots")
        groupCurrentSnapshots.title =
            getString(R.string.checkpoints_overview_parents_spoiler_title_current_checkpoints)
        // Children are sorted by fullName before indexing, so "CheckpointOverviewItem0" is the
        // child who comes first alphabetically. roomTitle is filled in from the rooms list, or set
        // to null when no room id matches.
        overviewData?.let { overviewData: CheckpointsOverviewData ->
            overviewData.children.sortedBy { it.fullName }.forEachIndexed { index, baseChild ->
                baseChild.roomTitle =
                    overviewData.rooms.find { it.id == baseChild.roomId }?.title
                val item =
                    CheckpointsParentsOverviewChildItem(
                        "CheckpointOverviewItem$index",
                        baseChild, onCheckpointMenuClick, onViewClick
                    )
                item.title = baseChild.fullName
                groupCurrentSnapshots.addSubItem(
                    item
                )
            }
            // If there are no children, the group shows one empty-state row instead of having no
            // rows.
            if (groupCurrentSnapshots.subItems.isNullOrEmpty()) {
                groupCurrentSnapshots.addSubItem(
                    BaseEmptyItem(
                        "BaseEmptyItem",
                        getString(R.string.checkpoints_overview_parents_no_current_checkpoints)
                    )
                )
            }
            // The current group is added first, so it appears above the history group.
            list.add(groupCurrentSnapshots)

            val groupHistorySnapshots = CheckpointsParentsOverviewExpandableItem("HistorySnapshots")
            groupHistorySnapshots.title =
                getString(R.string.checkpoints_overview_parents_spoiler_title_history_checkpoints)
            // Snapshots keep their server order. A snapshot whose childId matches no child is
            // skipped, but the index still advances, so ids can have gaps: if snapshot 1 is
            // skipped, the rows are ...Item0 and ...Item2.
            overviewData.snapshots.forEachIndexed { index, snapshot ->
                val baseChild = overviewData.children.firstOrNull { it.id == snapshot.childId }
                    ?: return@forEachIndexed
                // This writes roomTitle on the same child object used by the current group, so
                // both groups show the same room.
                baseChild.roomTitle =
                    overviewData.rooms.find { it.id == baseChild.roomId }?.title
                val item =
                    CheckpointsParentsOverviewSnapshotItem(
                        "CheckpointsOverviewSnapshotItem$index",
                        baseChild,
                        snapshot,
                        onSnapshotMenuClick,
                        onSnapshotViewClick
                    )
                // History rows are titled by the snapshot, not by the child's name.
                item.title = snapshot.title
                groupHistorySnapshots.addSubItem(
                    item
                )
            }
            // If every snapshot was skipped, or there were none, the history group also gets an
            // empty-state row.
            if (groupHistorySnapshots.subItems.isNullOrEmpty()) {
                groupHistorySnapshots.addSubItem(
                    BaseEmptyItem(
                        "BaseEmptyItem",
                        getString(R.string.checkpoints_overview_parents_no_history_checkpoints)
                    )
                )
            }
            list.add(groupHistorySnapshots)
        }
        return list
    }
}
