/*
 * Configures and fills the list header that shows the child whose permissions are listed. Setup
 * turns on the child picker and the info cell with a generic empty-list text. Each bind first runs
 * the base header binding and then, only when `child` has been set, fills in the avatar, name and
 * age.
 */
package link.parent_side.permissions.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentPermissionsOverviewHeader: BaseFlexibleHeader() {

    /**
     * This stays null until the owner assigns it; while it is null, a bind shows only what the
     * base header draws.
     */
    var child: BaseChild<*>? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.apply {
            setChildPickerVisible(true)
            setInfoCellEnabled(true)
            infoCellStateEmpty.setText(R.string.empty_list_no_records_common)
        }
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
                                position: Int,
                                payloads: List<*>?) {

        super.bindViewHolder(adapter, holder, position, payloads)

        child?.apply {
            // An image that is null or empty falls back to a fixed default child icon path, so the
            // avatar is never loaded from an empty value.
            if(!image.isNullOrEmpty()) {
                holder.card.loadAvatar(image)
            } else {
                holder.card.loadAvatar("components/com_sted/images/default_icons/child")
            }

            holder.card.setBorderBackground()
            holder.card.setTitle(fullName)
            // The subtitle is the localized age label, a space, then the age as the child formats
            // it for this context.
            holder.card.setSubTitle(holder.contentView.context.getString(R.string.age) + " " + this.getAgeFormatted(holder.contentView.context))
        }


    }
}
