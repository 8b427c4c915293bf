package link.parent_side.checkpoints.view.models

import link.admin_side.progress.progress_new.manage.MediaSelector
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem

/**
 * Element row of the parent's checkpoints screen; it shows like the progress element row.
 * resizeItemModel is taken for the callers' signature and not read (they pass null).
 */
class CheckPointsElementItem(
    id: String?,
    itemModel: AOLModel.AOLItemModel?,
    aolObject: AOLObject?,
    mediaSelector: MediaSelector,
    resizeItemModel: AOLModel.AOLItemModel?,
    isLastElement: Boolean,
    groupColor: String?
) : ProgressParentManageElementItem(id, itemModel, aolObject, mediaSelector, isLastElement, groupColor)
