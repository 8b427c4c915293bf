/*
 * Turns the two media buttons of the parent manage element item into show-or-hide toggles driven
 * by the hasMedia flag that the superclass passes in.
 */
package link.parent_side.checkpoints.view.models

import link.admin_side.progress.progress_new.manage.MediaSelector
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.TitleValueActionButton
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem

class SnapshotParentsElementItem(id: String?, itemModel: AOLModel.AOLItemModel, aolObject: AOLObject, mediaSelector: MediaSelector, isLastElement: Boolean, groupColor: String?) : ProgressParentManageElementItem(id, itemModel, aolObject, mediaSelector, isLastElement, groupColor) {
    /**
     * Visibility follows hasMedia alone, and nothing else about the button is changed; the photo
     * hook below applies the same rule.
     */
    override fun markVideoButton(button: TitleValueActionButton, hasMedia: Boolean) {
        if (hasMedia) {
            button.show()
        } else {
            button.hide()
        }
    }

    override fun markPhotoButton(button: TitleValueActionButton, hasMedia: Boolean) {
        if (hasMedia) {
            button.show()
        } else {
            button.hide()
        }
    }

}
