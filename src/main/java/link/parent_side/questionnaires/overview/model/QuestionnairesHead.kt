/*
 * Header for the questionnaires list. It turns on the info cell and the child picker and sets the
 * helper and empty-state texts. Once child is assigned, it also fills the header card with that
 * child's avatar, full name and formatted age, so child must be set before binding for the card to
 * show anything.
 */
package link.parent_side.questionnaires.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class QuestionnairesHead(): BaseFlexibleHeader() {

    var child: BaseChild<*>? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        isInfoCellEnabled = true
        setChildPickerVisible(true)
        holder.infocellHelperView.setText(R.string.questionnaires_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.questionnaires_overview_empty)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
                                position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)

        // While child is null, only the base header binding runs and this method leaves the card
        // alone.
        child?.let {
            holder.card.setBorderBackground()
            // A null or empty image falls back to a fixed default icon path.
            if (it.image.isNullOrEmpty()) {
                holder.card.loadAvatar("components/com_sted/images/default_icons/child")
            } else {
                holder.card.loadAvatar(it.image)
            }
            holder.card.setTitle(it.fullName)
            holder.card.setSubTitle("${holder.contentView.context.getString(
                    R.string.age)} ${it.getAgeFormatted(holder.contentView.context)}")
        }
    }
}
