/*
 * A read-only note row for the snapshot list. It passes all its arguments to the parent record
 * item and reuses that item's binding. It then hides the copy, edit and delete buttons, so the row
 * only displays the note.
 */
package link.admin_side.progress.checkpoints.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.admin_side.progress.progress_new.manage.models.ProgressRecordItem
import link.general.ui.activity.ActivityNavigateMoxy

class SnapshotRecordItem(
    activity: ActivityNavigateMoxy,
    id: String?,
    manageNote: ProgressManageModel.ProgressManageNote,
    presenter: ProgressManagePresenter,
    uuid: String
) : ProgressRecordItem(activity, id, manageNote, presenter, uuid) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ProgressRecordItem.ProgressManageRecordViewHolder,
        position: Int,
        payloads: List<*>?
    ) {
        // The buttons are hidden after the parent binding, so any visibility the parent set for
        // them is overridden on every bind.
        super.bindViewHolder(adapter, holder, position, payloads)
        holder.btnCopy.hide()
        holder.btnEdit.hide()
        holder.btnDelete.hide()
    }
}
