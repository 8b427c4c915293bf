/*
 * Shows parents a child's progress limited to checkpoint items. It reuses the parent
 * progress-manage screen and only swaps in its own header, element items and item filter. initUI
 * builds a CheckpointsParentsViewHead from aolObject and the app's AOL model, then fills the
 * adapter through createFlexibleList. When the child progress JSON arrives,
 * showChildProgressResult turns it into a ProgressManageModel, sets the child on the header once
 * and calls checkElements.
 */
package link.parent_side.checkpoints.view

import link.admin_side.progress.checkpoints.view.models.CheckpointsViewHead
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.OtherUtils
import link.parent_side.checkpoints.view.models.CheckPointsElementItem
import link.parent_side.checkpoints.view.models.CheckpointsParentsViewHead
import link.parent_side.progress_new.manage.ProgressParentManageActivity
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem

import org.json.JSONObject

class CheckpointsParentsViewActivity : ProgressParentManageActivity() {

    override fun onFooterButtonClick() {
        // footer click does nothing here
    }

    override fun initUI() {
        setTextToActionBar(R.string.checkpoints_view_toolbar_title)
        // The header is built before the adapter is set up and filled. progressChild may still be
        // null at this point, and showChildProgressResult sets it later.
        listHeader =
            CheckpointsParentsViewHead(this, this, aolObject, TotalApp.getAolModel()).apply {
                progressChild?.let { setBaseChildObject(it) }
            }
        initAdapterNoMargins()
        updateAdapter(createFlexibleList(TotalApp.getAolModel()))
        initBottomDialog()
    }

    override fun showChildProgressResult(result: String) {
        OtherUtils.showLog("PendingObs", "showResult $result")

        try {
            val jo = JSONObject(result)
            val dataObj = jo.getJSONObject("data")
            // Only the "data" object is mapped. A missing key or malformed JSON throws, and the
            // catch below logs it without calling checkElements.
            model = gson.fromJson(dataObj.toString(), ProgressManageModel::class.java)
            model!!.apply {
                // Copies the room title up from the nested relationship. If relationships or room
                // is null this throws, and the remaining steps are skipped.
                child.roomTitle = child.relationships.room.title
                // Only the first response supplies the child and refreshes the header. Later
                // responses keep the existing progressChild.
                if (progressChild == null) {
                    progressChild = child
                    val header = listHeader as CheckpointsViewHead
                    header.setBaseChildObject(progressChild)
                    (flexibleAdapter as BaseFlexibleAdapter).updateItem(header)
                }
            }
            checkElements()
        } catch (e: Exception) {
            LogApp.debug("PendingObs", "e ${e.message}")
        }
    }

    /**
     * Filters the AOL items passed to the list so that only checkpoint items become rows.
     */
    override fun isItemSuitableToShow(elementItem: AOLModel.AOLItemModel): Boolean {
        return elementItem.isCheckpoint
    }

    override fun getElementItem(
        id: String?,
        itemModel: AOLModel.AOLItemModel?,
        tempAol: AOLObject?,
        isLastElement: Boolean,
        color: String?
    ): ProgressParentManageElementItem {
        return CheckPointsElementItem(
            id,
            itemModel,
            tempAol,
            mediaSelector = this,
            resizeItemModel = null,
            isLastElement,
            color
        )
    }
}
