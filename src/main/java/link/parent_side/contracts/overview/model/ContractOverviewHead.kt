/*
 * Shows the list header for the contracts overview. It turns on the child picker and the info cell
 * with its help and empty-list texts. Once a child is assigned, it fills the header card with that
 * child's avatar, name and age.
 */
package link.parent_side.contracts.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.SearchBinder
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ContractOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    /**
     * Set from outside before binding; while it is null, the header card is left as the base class
     * bound it.
     */
    var child: BaseChild<*>? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setChildPickerVisible(true)
        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.ps_contracts_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.ps_contracts_overview_emptyList)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)

        child?.let {

            holder.card.setBorderBackground()
            // A null or empty image path falls back to a fixed relative path for the default child
            // picture.
            if (it.image.isNullOrEmpty()) {
                val defaultPicture = "components/com_sted/images/default_icons/child"
                holder.card.loadAvatar(defaultPicture)
            } else {
                holder.card.loadAvatar(it.image)
            }

            holder.card.setTitle(it.fullName)
            holder.card.setSubTitle(
                    holder.contentView.context.getString(R.string.age) + " " + it.getAgeFormatted(holder.contentView.context)
            )
        }

    }

}
