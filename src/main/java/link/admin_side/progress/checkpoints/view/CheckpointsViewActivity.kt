/*
 * Shows a child's progress items filtered to checkpoints, under a header that holds a snapshot
 * title and notes, and lets an admin save them as a snapshot. initUI builds the header, reads the
 * launch extras and fills the list from the shared AOL model. showChildProgressResult parses the
 * server reply into the model and fills the header if no child was known yet. A footer click
 * checks the title and asks CheckpointsViewPresenter to create the snapshot; onSnapshotCreated
 * then broadcasts the change and closes the screen.
 */
package link.admin_side.progress.checkpoints.view

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import link.admin_side.progress.checkpoints.view.models.CheckpointsViewHead
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.manage.ProgressManageActivity
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.OtherUtils
import link.general.utils.TextUtils

import moxy.presenter.ProvidePresenter

import org.json.JSONObject

class CheckpointsViewActivity : ProgressManageActivity(), FooterButtonActionable {

  /**
   * Moxy builds the presenter through this; returning CheckpointsViewPresenter is what lets
   * onFooterButtonClick cast presenter to that type.
   */
  @ProvidePresenter
  override fun providePresenter(): ProgressManagePresenter {
    return CheckpointsViewPresenter()
  }

  var isStartedForParent: Boolean = false
  var isAdminNewSnapshot: Boolean = false

  override fun initUI() {
    setTextToActionBar(R.string.checkpoints_view_toolbar_title)
    val headItem = CheckpointsViewHead(this, this, aolObject, TotalApp.getAolModel())
    listHeader = headItem
    isStartedForParent = intent.getBooleanExtra(EXTRAS_KEY_IS_PARENT, false)
    isAdminNewSnapshot = intent.getBooleanExtra(EXTRAS_KEY_IS_ADMIN_NEW_SNAPSHOT, false)
    // Only admins get the save footer, and onFooterButtonClick also returns early for parents.
    if (TotalApp.isAdmin()) {
      listFooter = BaseSaveFooter(getString(R.string.btn_save), this)
    }

    // The child may already be known when the screen opens; otherwise the header is filled later
    // in showChildProgressResult.
    if (progressChild != null) {
      headItem.setBaseChildObject(progressChild)
    }

    initAdapterNoMargins()
    val items = createFlexibleList(TotalApp.getAolModel())
    updateAdapter(items)
  }

  override fun isParent(): Boolean = isStartedForParent

  /**
   * Expects a JSON object with a "data" object; any exception is logged and the remaining steps,
   * including checkElements, are skipped.
   */
  override fun showChildProgressResult(result: String) {
    OtherUtils.showLog("PendingObs", "showResult $result")
    try {
      val parent = JSONObject(result)
      model = gson.fromJson(
        parent.getJSONObject("data").toString(),
        ProgressManageModel::class.java
      )
      model.child.setRoomTitle(model.child.relationships.room.title)
      // The header is filled from the reply only once, when no child was set before.
      if (progressChild == null) {
        progressChild = model.child
        val headItem: CheckpointsViewHead = listHeader as CheckpointsViewHead
        headItem.setBaseChildObject(progressChild)
        (flexibleAdapter as BaseFlexibleAdapter).updateItem(headItem)
      }
      checkElements()
    } catch (e: Exception) {
      LogApp.debug("PendingObs", "e ${e.message}")
    }
  }

  /**
   * Only items flagged as checkpoints are listed.
   */
  override fun isItemSuitableToShow(elementItem: AOLModel.AOLItemModel?): Boolean {
    return elementItem!!.isCheckpoint
  }

  override fun onFooterButtonClick() {
    if (TotalApp.isParent()) return
    var headItem: CheckpointsViewHead = listHeader as CheckpointsViewHead
    val checkpointName = headItem.getTitle()
    // A blank or null title shows the empty-fields alert instead of sending anything.
    if (checkpointName.isNullOrBlank()) {
      showDialogNotAll(
        TextUtils.getDataToAlert(
          arrayListOf(
            getString(R.string.settings_gnotes_addEdit_alert_emptyFields_title)
          )
        )
      )
    } else {
      val title = headItem.getTitle()
      val notes = headItem.notes
      // With no child loaded, the click does nothing.
      val child = progressChild ?: return
      (presenter as CheckpointsViewPresenter).createSnapShot(child.id, title, notes)
    }
  }

  /**
   * Screens listening locally for "progress_changed" or "progress_create" are notified before this
   * one closes.
   */
  override fun onSnapshotCreated() {
    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("progress_changed"))
    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("progress_create"))
    finish()
  }

  override fun isSearchEnabled(): Boolean = true

  override fun setToolbarClickable() {}

  companion object {

    /**
     * Intent extra keys read in initUI; both default to false when absent.
     */
    const val EXTRAS_KEY_IS_PARENT: String = "isParent"
    const val EXTRAS_KEY_IS_ADMIN_NEW_SNAPSHOT: String = "isAdminNewSnapshot"

  }
}
