/*
 * Shows one checkpoint snapshot to a parent, reached in three ways. A push cancels its
 * notification and requests the snapshot by the push option's id. A feed entry parses the
 * "feedData" extra into a SnapshotResponseModel and requests the child's data. A plain intent
 * carries a serialized "checkpoint_snapshot". Every result passes through showChildProgressResult
 * into handleData, which fills in progressChild, the AOL path and the snapshot, refreshes the
 * header and checks elements. A null model shows an error and closes the screen after one second.
 */
package link.parent_side.checkpoints.view

import android.app.NotificationManager
import android.content.Context
import android.os.Handler

import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.view.data.SnapshotResponseModel
import link.admin_side.progress.checkpoints.view.models.SnapshotViewHead
import link.admin_side.progress.progress_new.manage.models.ProgressHeader
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.CroutonUtils
import link.parent_side.checkpoints.view.models.SnapshotParentsElementItem
import link.parent_side.progress_new.manage.ProgressParentManageActivity
import link.parent_side.progress_new.manage.ProgressParentManagePresenter
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem

import moxy.presenter.ProvidePresenter

import org.json.JSONObject

class SnapshotParentsViewActivity : ProgressParentManageActivity() {

    /**
     * Set from the intent extra, the feed data or a fetched response. It stays null until one of
     * these supplies it, and getData can only request a snapshot once its id is known.
     */
    var snapshot: CheckpointSnapshot? = null

    @ProvidePresenter
    override fun providePresenter(): ProgressParentManagePresenter {
        return SnapshotParentsViewPresenter(this)
    }

    override fun initByPush() {
        setTextToActionBar(R.string.snapshot_view_toolbar_title)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as
                NotificationManager
        // Dismisses the notification that was posted under the push's message id.
        notificationManager.cancel(pushModel.messageId.toInt())

        val option = pushModel.option

        // aolObject has to exist before the request, because handleData later writes the path keys
        // into it.
        initAolObject()

        (presenter as SnapshotParentsViewPresenter).getSnapShot(option.id.toLong())
    }

    override fun initByFeed() {
        setTextToActionBar(R.string.snapshot_view_toolbar_title)

        initAolObject()

        // If "feedData" or its "data" object is missing, the method returns quietly and model
        // stays as it was.
        val data: String = intent.getStringExtra("feedData") ?: return
        val feedObj = JSONObject(data)

        val dataObj = feedObj.optJSONObject("data") ?: return

        model = gson.fromJson(dataObj.toString(), SnapshotResponseModel::class.java)

        // The first progress item's path selects the stage, tab, type, group and item that the
        // list opens on.
        if (!model!!.progressItems.isNullOrEmpty()) {
            val path = model!!.progressItems[0].path
            aolObject.stageKey = path.stage
            aolObject.tabKey = path.tab
            aolObject.typeKey = path.type
            aolObject.groupKey = path.group
            aolObject.itemKey = path.item
        }

        // When the response has no snapshot, no child data is requested.
        val loadedSnapshot = (model as SnapshotResponseModel).snapshot ?: return
        this.snapshot = loadedSnapshot
        presenter.getPushChildData(loadedSnapshot.childId)
    }

    private fun initAolObject() {
        val aol = TotalApp.getAolModel()

        aolObject = AOLObject().apply {
            // Sets currType to 1 when the AOL model has more than one visible structure type,
            // otherwise to 2.
            currType = if (aol.visibleStructureTypes.size > 1) 1 else 2
            stageKey = "s0"
            tabKey = "tab1"
        }
    }

    override fun initUI() {
        setTextToActionBar(R.string.snapshot_view_toolbar_title)

        if (intent.hasExtra("checkpoint_snapshot")) {
            snapshot = intent.getSerializableExtra("checkpoint_snapshot") as? CheckpointSnapshot
        }

        // Without a snapshot, no SnapshotViewHead is created here. handleData calls initUI again
        // once a response provides one.
        snapshot?.apply {
            listHeader = SnapshotViewHead(
                this@SnapshotParentsViewActivity,
                this@SnapshotParentsViewActivity,
                aolObject,
                TotalApp.getAolModel(),
                this
            )

            progressChild?.let {
                (listHeader as SnapshotViewHead).setBaseChildObject(it)
            }
        }

        initAdapterNoMargins()
        updateAdapter(createFlexibleList(TotalApp.getAolModel()))
        initBottomDialog()
    }

    override fun isItemSuitableToShow(elementItem: AOLModel.AOLItemModel): Boolean {
        return elementItem.isCheckpoint
    }

    override fun getElementItem(
        itemId: String,
        itemModel: AOLModel.AOLItemModel,
        tempAol: AOLObject,
        isLastElement: Boolean,
        color: String
    ): ProgressParentManageElementItem {
        return SnapshotParentsElementItem(
            itemId,
            itemModel,
            tempAol,
            mediaSelector = this,
            isLastElement,
            color
        )
    }

    /**
     * On a push, the result is parsed into model, and a parse failure leaves the previous model in
     * place. On a feed, initByFeed has already set the model, so the result is ignored; getData
     * passes null here. Any other route uses the inherited handling.
     */
    override fun showChildProgressResult(result: String?) {
        if (pushModel != null) {
            try {
                val jo = JSONObject(result)
                val dataObj = jo.getJSONObject("data")
                model = gson.fromJson(dataObj.toString(), SnapshotResponseModel::class.java)
            } catch (e: Exception) {
                LogApp.debug("PendingObs", "e ${e.message}")
            }
            handleData()
        } else if (intent.getBooleanExtra("isFeed", false)) {
            handleData()
        } else {
            super.showChildProgressResult(result)
        }
    }

    /**
     * The feed route makes no request and reuses the parsed model. Otherwise nothing is fetched
     * until snapshot has an id.
     */
    override fun getData() {
        if (intent.getBooleanExtra("isFeed", false)) {
            showChildProgressResult(null)
        } else {
            snapshot?.id?.let {
                (presenter as SnapshotParentsViewPresenter).getSnapShot(it)
            }
        }
    }

    private fun handleData() {
        if (model == null) {
            showNoDataErr()
            return
        }

        // The child is taken only the first time. Its room title is filled from the relationship
        // only when blank and the room is present.
        if (progressChild == null && model!!.child != null) {
            if ((model!!.child.roomTitle.isNullOrBlank()) && model!!.child.relationships != null && model!!.child.relationships.room != null) {
                model!!.child.roomTitle = model!!.child.relationships.room.title
            }
            progressChild = model!!.child
        }

        if (!model!!.progressItems.isNullOrEmpty()) {
            model!!.progressItems[0]?.let {
                val path = it.path
                aolObject.stageKey = path.stage
                aolObject.tabKey = path.tab
                aolObject.typeKey = path.type
                aolObject.groupKey = path.group
                aolObject.itemKey = path.item
            }
        }

        // The snapshot first arrives in the response, so initUI is run again to build the header
        // and list. The snapshot == null guard limits this to once.
        if (snapshot == null && (model as SnapshotResponseModel).snapshot != null) {
            snapshot = (model as SnapshotResponseModel).snapshot

            initUI()
        }

        (listHeader as ProgressHeader).apply {
            // This assumes listHeader is a ProgressHeader by this point, which initUI sets up
            // whenever a snapshot exists.
            setBaseChildObject(progressChild)
            (flexibleAdapter as BaseFlexibleAdapter).updateItem(this)
        }

        hideProgress()
        checkElements()
    }

    private fun showNoDataErr() {
        CroutonUtils.showError(this)

        // close the screen shortly after showing the error
        Handler().postDelayed({
            finish()
        }, 1000)
    }
}
