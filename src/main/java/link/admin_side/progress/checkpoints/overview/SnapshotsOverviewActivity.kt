/*
 * Shows the checkpoint snapshots of one child as a card list and routes view and delete actions on
 * them. onCreate reads the child and card info from the intent, builds the header and adapter,
 * asks the presenter for data and registers a local receiver; each onGotData stores the result and
 * rebuilds the whole list from it. Swipe buttons, the card's first button and the bottom sheet
 * items lead into two lambdas: one opens the snapshot screen, the other confirms and asks the
 * presenter to delete, after which onRecordDeleted reloads.
 */
package link.admin_side.progress.checkpoints.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.Serializable
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewMapper
import link.admin_side.progress.checkpoints.overview.models.CheckpointsOverviewSnapshotItem
import link.admin_side.progress.checkpoints.view.SnapshotViewActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseCardHead
import moxy.presenter.InjectPresenter

/**
 *
 * Activity for showing the checkpoint snapshots of a child
 *
 */

class SnapshotsOverviewActivity : BaseOverviewActivity(), CheckpointsOverviewContract,
        SwipeCardButtonsListener<CheckpointSnapshot>,
        DialogItemClickListener<CheckpointSnapshot>{

    @InjectPresenter
    lateinit var presenter: CheckpointsOverviewPresenter

    private lateinit var child: BaseChild<List<CheckpointSnapshot>>
    private lateinit var cardInfo: CardInfo
    /**
     * Null until the first onGotData; createFlexibleList returns an empty list while it is null.
     */
    private var overviewData: CheckpointsOverviewData? = null

    lateinit var broadcastManager: LocalBroadcastManager

    /**
     * Any "progress_changed" local broadcast triggers a full reload through the presenter, so
     * changes made on other screens appear here.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.getOverviewData()
        }
    }

    /**
     * Builds the AOL object the snapshot screen needs: the child's id plus the first structure and
     * that structure's first element from the app-wide AOL model, with stage 0 and "tab1". It
     * throws if the child has no id or the model has no structures or elements.
     */
    private val onSnapshotViewClick: (CheckpointSnapshot) -> Unit = { snapshot ->
        val entity = AOLObject().apply {

            childId = child.id!!

            val aolModel = TotalApp.getAolModel()
            stageNum = 0
            stageKey = aolModel.structures[0].key
            typeKey = aolModel.structures[0].elements[0].key
            tabKey = "tab1"
        }

        Intent(this@SnapshotsOverviewActivity, SnapshotViewActivity::class.java)
                .putExtra("progress_child", child as Serializable)
                .putExtra("progress_aol_object", entity as Parcelable)
                .putExtra("checkpoint_snapshot", snapshot as Serializable)
                .also { startActivity(it) }
    }

    /**
     * Deletion is requested only after the user confirms in a dialog that back and outside touches
     * cannot dismiss; the position argument is unused.
     */
    private val onSnapshotDeleteClick = { snapshot: CheckpointSnapshot, _: Int ->
        AlertDialog.Builder(this@SnapshotsOverviewActivity, R.style.AppCompatAlertDialogStyle)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
                    dialog.dismiss()
                    // The list is not changed locally; it refreshes when the presenter reports
                    // back through onRecordDeleted.
                    presenter.deleteSnapshot(snapshot.id)
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }.create().apply {
                    setTitle(getString(R.string.application_alert_warning))
                    setMessage(getString(R.string.application_alert_deleting))
                    setCanceledOnTouchOutside(false)
                }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips reading the intent and registering the receiver, so the lateinit
        // fields may stay unset after this point.
        if (isFinishing) return

        setTextToActionBar(getString(R.string.checkpoints_overview_toolbar_title))

        // Both extras are required; if either is missing, the cast throws.
        child = intent.getSerializableExtra("child") as BaseChild<List<CheckpointSnapshot>>
        cardInfo = intent.getSerializableExtra("cardInfo") as CardInfo

        initUI()
        presenter.getOverviewData()

        broadcastManager = LocalBroadcastManager.getInstance(this)
        // The receiver stays registered until onDestroy unregisters it.
        broadcastManager.registerReceiver(broadcastReceiver, IntentFilter("progress_changed"))
    }

    private fun initUI() {
        setListHeader(BaseCardHead(this, cardInfo, "", R.string.empty_list_no_records_common))
        initAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate may have returned before the receiver was registered
        if (::broadcastManager.isInitialized) {
            broadcastManager.unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onGotData(data: CheckpointsOverviewData?) {
        overviewData = data
        updateAdapter(createFlexibleList())
    }

    private fun createFlexibleList(): MutableList<AbstractFlexibleItem<*>> {
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()

        // A non-null local copy shadows the field, so the mapper gets a value that cannot change
        // during the build.
        val overviewData = overviewData ?: return flexibleList
        val mapper = CheckpointsOverviewMapper(overviewData)

        var itemId = 0

        // Only the first room whose id matches the child's room contributes, and inside it only
        // the first sub-item whose id matches the child. The breaks end both loops after that
        // match. A null relationships list on the matching room ends the search with an empty
        // list.
        for ((roomId, room) in mapper.transform().withIndex()) {
            if (room.id != child.roomId) continue
            for ((subItemId, subItem) in room.relationships?.withIndex() ?: break) {
                if (subItem.id != child.id) continue
                for (snapshot in subItem.relationships) {
                    // Each item id joins a running counter with the sub-item and room indices. For
                    // example, the first snapshot in sub-item 2 of room 1 gives
                    // "CheckpointsOverviewSnapshotItem0/SubItem2/Room1".
                    flexibleList += CheckpointsOverviewSnapshotItem(
                            "CheckpointsOverviewSnapshotItem$itemId" +
                                    "/SubItem$subItemId" +
                                    "/Room$roomId", snapshot, this)
                    itemId++
                }
                break
            }
            break
        }

        return flexibleList
    }

    /**
     * The deleted id is ignored, and the whole overview is reloaded.
     */
    override fun onRecordDeleted(snapshotId: Long) {
        presenter.getOverviewData()
    }

    override fun onLACButton1Clicked(snapshot: CheckpointSnapshot, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onSnapshotViewClick(snapshot)
    }

    override fun onLACMenuClicked(snapshot: CheckpointSnapshot, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val itemsList = ArrayList<BottomSheetDialogItem>().apply {
            add(BottomSheetDialogItem.view)
            add(BottomSheetDialogItem.delete)
        }
        val bottomSheet = BottomSheetFragment.newInstance(itemsList, this, snapshot, cardInfo)
        bottomSheet.show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * The id is compared with drawable resource ids, and any other id does nothing; a null
     * snapshot throws on either match.
     */
    override fun onItemClicked(id: Int, snapshot: CheckpointSnapshot?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            R.drawable.ic_magnifier -> onSnapshotViewClick(snapshot!!)
            R.drawable.ic_delete -> onSnapshotDeleteClick(snapshot!!, position)
        }
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    override fun onSwipeBtn1Clicked(snapshot: CheckpointSnapshot, cardInfo: CardInfo?, itemPosition: Int) {
        onSnapshotViewClick(snapshot)
    }

    override fun onSwipeBtnDelClicked(item: CheckpointSnapshot, cardInfo: CardInfo?, itemPosition: Int) {
        onSnapshotDeleteClick(item, itemPosition)
    }

    override fun onSwipeBtn2Clicked(snapshot: CheckpointSnapshot, cardInfo: CardInfo?, itemPosition: Int) {
    }

}
