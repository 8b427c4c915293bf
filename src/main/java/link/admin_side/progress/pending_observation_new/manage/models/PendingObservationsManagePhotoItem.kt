/*
 * Binds a photo selector for one pending-observation entry, configured from the same expandable
 * header that holds the entry's model. Remote images attached to the model take precedence over
 * locally added photos. They decide whether a photo counts as added, the selection limit and the
 * action label.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.PhotoSelectView

class PendingObservationsManagePhotoItem(id: String?,
                                         private val photoIdentifier: PhotoSelectView.PhotoIdentifier,
                                         private val expandableItem: PendingObservationsManageExpandable
) : AbstractItem<PendingObservationsManagePhotoItem.PendingObservationsPhotoVH>(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: PendingObservationsPhotoVH,
                                position: Int,
                                payloads: MutableList<Any>) {
        val context = holder.contentView.context
        // The selector gets the header id as its uuid, the same id the info row passes to its date
        // picker and child selector.
        holder.photoSelector.setPhotoIdentifier(photoIdentifier)
        holder.photoSelector.setUuid(expandableItem.id)
        // With remote images, the selector is marked as having a photo and records the remote
        // count. It becomes limited once that count reaches 6, so 5 images leaves it unlimited and
        // 6 limits it. The label always reads manage in this branch.
        if (expandableItem.progressModelItem.relationships != null
                && expandableItem.progressModelItem.relationships.images != null
                && !expandableItem.progressModelItem.relationships.images.isEmpty()) {
            holder.photoSelector.isPhotoAdded = true
            holder.photoSelector.limitedFromRemote = expandableItem.progressModelItem.relationships.images.size
            holder.photoSelector.isLimited = expandableItem.progressModelItem.relationships.images.size >= 6
            holder.photoSelector.uploadMediaView.setText(context.getString(R.string.photo_action_title_manage))
        } else {
            // Without remote images, only local addedPhotos decide whether a photo counts as added
            // and which label is shown. The remote count is reset to 0 and no limit applies, so a
            // recycled holder does not keep a previous entry's values.
            holder.photoSelector.isPhotoAdded = (expandableItem.progressModelItem.addedPhotos != null
                    && !expandableItem.progressModelItem.addedPhotos.isEmpty()
            )
            holder.photoSelector.limitedFromRemote = 0
            holder.photoSelector.isLimited = false
            holder.photoSelector.uploadMediaView.setText(if (holder.photoSelector.isPhotoAdded)
                context.getString(R.string.photo_action_title_manage)
            else
                context.getString(R.string.photo_action_title_upload))
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): PendingObservationsPhotoVH {
        return PendingObservationsPhotoVH(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_pend_observ_photo_item
    }

    class PendingObservationsPhotoVH(view: View,
                                     adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {
        val photoSelector = view.findViewById<PhotoSelectView>(R.id.pend_observ_manage_photo_view)
    }
}
