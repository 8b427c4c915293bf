/*
 * Shows a saved checkpoint snapshot for one child, read-only, opened either from a feed item or
 * with a snapshot extra. initByFeed parses the feed JSON, points aolObject at the path of the
 * first progress item, stores the snapshot and asks the presenter for the child's data.
 * onGotPushChildData then resolves the child, runs initUI and fills the header. The list's
 * element, record and COETL rows are snapshot variants, and photo and video clicks only open media
 * that already exists.
 */
package link.admin_side.progress.checkpoints.view

import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.view.data.SnapshotResponseModel
import link.admin_side.progress.checkpoints.view.models.SnapshotCoetlItem
import link.admin_side.progress.checkpoints.view.models.SnapshotElementItem
import link.admin_side.progress.checkpoints.view.models.SnapshotRecordItem
import link.admin_side.progress.checkpoints.view.models.SnapshotViewHead
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.admin_side.progress.progress_new.manage.ProgressManageActivity
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.admin_side.progress.progress_new.manage.models.ProgressCoetlItem
import link.admin_side.progress.progress_new.manage.models.ProgressElementItem
import link.admin_side.progress.progress_new.manage.models.ProgressHeader
import link.admin_side.progress.progress_new.manage.models.ProgressRecordItem
import link.babysdays.R
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.interfaces.FooterButtonActionable

import moxy.presenter.ProvidePresenter

import org.json.JSONObject

open class SnapshotViewActivity : ProgressManageActivity(), FooterButtonActionable {

  @ProvidePresenter
  override fun providePresenter(): ProgressManagePresenter {
    // This presenter is built with a reference to the activity.
    return SnapshotViewPresenter(this)
  }

  var snapshot: CheckpointSnapshot? = null

  override fun initByFeed() {
    setTextToActionBar(R.string.snapshot_view_toolbar_title)
    // "s0" and "tab1" stay in place when the feed carries no progress items.
    aolObject = AOLObject()
    aolObject.stageKey = "s0"
    aolObject.tabKey = "tab1"
    val feedDataString = intent.getStringExtra("feedData")
    // Without a "feedData" extra, no snapshot or child is loaded here.
    if (feedDataString == null)
      return
    // optJSONObject gives null when "data" is missing, so the block is skipped.
    JSONObject(feedDataString).optJSONObject("data")?.run {
      model = gson.fromJson(this.toString(), SnapshotResponseModel::class.java)
      if (model.progressItems != null && !model.progressItems.isNullOrEmpty()) {
        // Only the first progress item's path chooses the stage, tab, type, group and item keys.
        val path = model.progressItems.get(0).path
        aolObject.stageKey = path.stage
        aolObject.tabKey = path.tab
        aolObject.typeKey = path.type
        aolObject.groupKey = path.group
        aolObject.itemKey = path.item
      }
      (model as SnapshotResponseModel).snapshot?.let {
        snapshot = it
        (presenter as SnapshotViewPresenter).getPushChildData(it.childId)
      }

    }
  }

  override fun onGotPushChildData(response: ProgressOverviewModel?, childId: Long) {
    if (response != null) {
      try {
        // Rooms are mapped onto children before the lookup, so the child found carries its room.
        response.mapRoomsToChildren()
        progressChild = response.getChild(childId)
        // initUI is run again here so that the header and rows are built with progressChild set.
        initUI()
        // Assumes initUI set a header; an exception here is caught, printed and the progress hidden.
        val headItem: ProgressHeader = listHeader as ProgressHeader
        headItem.setBaseChildObject(progressChild)
        (flexibleAdapter as BaseFlexibleAdapter).updateItem(headItem)
        hideProgress()
        checkElements()
      } catch (e: Exception) {
        e.printStackTrace()
        hideProgress()
      }
    }
  }

  override fun initUI() {
    setTextToActionBar(R.string.snapshot_view_toolbar_title)
    // A snapshot passed as an extra replaces one taken from the feed.
    if (intent.hasExtra("checkpoint_snapshot")) {
      snapshot =
        intent.getSerializableExtra("checkpoint_snapshot") as CheckpointSnapshot
    }
    // With no snapshot, no header is created and listHeader keeps its earlier value.
    snapshot?.let {
      val headItem = SnapshotViewHead(this, this, aolObject, TotalApp.getAolModel(), it)
      listHeader = headItem
      if (progressChild != null) {
        headItem.setBaseChildObject(progressChild)
      }
    }

    initAdapterNoMargins()
    val items = createFlexibleList(TotalApp.getAolModel())
    updateAdapter(items)
  }

  override fun isItemSuitableToShow(elementItem: AOLModel.AOLItemModel?): Boolean {
    return elementItem!!.isCheckpoint
  }

  override fun getElementItem(
    itemId: String,
    itemModel: AOLModel.AOLItemModel,
    tempAol: AOLObject,
    isLastElement: Boolean,
    color: String
  ): ProgressElementItem {
    // The label is the first letter of firstName, a space and lastName, for example "Anna" and
    // "Smith" give "A Smith"; firstName must be non-empty, since substring(0, 1) throws otherwise.
    return SnapshotElementItem(
      itemId,
      itemModel,
      progressChild.getId().toString(),
      progressChild.firstName.substring(0, 1) + " " + progressChild.lastName,
      tempAol,
      this,
      presenter,
      isLastElement,
      color
    )
  }

  override fun getProgressRecordItem(
    id: String,
    manageNote: ProgressManageModel.ProgressManageNote,
    uuid: String
  ): ProgressRecordItem {
    return SnapshotRecordItem(this, id, manageNote, presenter, uuid)
  }

  override fun getProgressCoetlItem(
    id: String,
    type: String,
    coelText: String,
    date: String,
    noteId: String,
    coelId: String
  ): ProgressCoetlItem {
    return SnapshotCoetlItem(
      presenter,
      id,
      type,
      coelText,
      date,
      noteId,
      coelId
    )
  }

  override fun onPhotoClicked(aolObject: AOLObject, id: String) {
    // tempAolObject is stored so the viewer opened next knows which item's media to show.
    tempAolObject = aolObject
    // Only an existing photo can be opened; nothing is added from this screen.
    if (aolObject.isHasPhoto)
      onViewExistingPhotoClick()
  }

  override fun onVideoClicked(aolObject: AOLObject, id: String) {
    tempAolObject = aolObject
    if (aolObject.isHasVideo)
      onViewExistingVideoClick()

  }

  /**
   * Search is off here, while the checkpoints view turns it on.
   */
  override fun isSearchEnabled(): Boolean = false

  override fun setToolbarClickable() {}
}
