/*
 * A read-only variant of the progress COETL row: it passes every constructor argument to the
 * parent unchanged and binds exactly as the parent does. It then hides the delete button, so no
 * delete action is offered on any row in this list, whatever the parent bound.
 */
package link.admin_side.progress.checkpoints.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.admin_side.progress.progress_new.manage.models.ProgressCoetlItem

class SnapshotCoetlItem(
    presenter: ProgressManagePresenter,
    id: String,
    type: String,
    coelText: String?,
    date: String?,
    noteId: String?,
    coelId: String?
) : ProgressCoetlItem(presenter, id, type, coelText, date, noteId, coelId) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ProgressCoetlItem.ProgressManageRecordVH,
        position: Int,
        payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        holder.btnDelete.hide()
    }
}
