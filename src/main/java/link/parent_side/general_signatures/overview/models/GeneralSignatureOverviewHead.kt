/*
 * Header for the parent-side signatures overview list. It turns on the child picker and the info
 * cell, and sets the helper and empty-list texts. When a child is assigned, each bind draws a card
 * with that child's avatar, full name and formatted age on top of the base header binding.
 */
package link.parent_side.general_signatures.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.SearchBinder
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class GeneralSignatureOverviewHead(searchBind: SearchBinder) : BaseFlexibleHeader(searchBind) {

    /**
     * When null, bindViewHolder skips the card setup and leaves only what the base binding drew.
     */
    var child : BaseChild<*>? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setChildPickerVisible(true)
        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.ps_generalSignatures_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.ps_generalSignatures_overview_item_emptyList)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
            position: Int,
            payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        child?.let { child ->
            holder.card.setBorderBackground()
            // A null or empty image falls back to a fixed default child icon path.
            if (child.image.isNullOrEmpty()) holder.card.loadAvatar("components/com_sted/images/default_icons/child")
            else holder.card.loadAvatar(child.image)
            holder.card.setTitle(child.fullName)
            // The subtitle is the localized "age" label, a space, then the child's age formatted
            // with the view's context.
            holder.card.setSubTitle(holder.contentView.context.getString(R.string.age) + " " + child.getAgeFormatted(holder.contentView.context))
        }
    }
}
