/*
 * Shows one administrator as a selectable avatar card in a flexible list and passes a tapped
 * administrator to the supplied AdminSelectView. Binding fills the card from adminItem, and filter
 * decides whether the card stays visible for a search string.
 */
package link.general.selectors.admin

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.staff.administartors.AdminModelTemp
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class AdminSelectItem(
    id: String?,
    var adminItem: AdminModelTemp.AdminModelTempItem,
    var selectView: AdminSelectView
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        // The title joins first and last name with one space, so "Anna" and "Lee" show as "Anna
        // Lee".
        holder.card.setTitle(adminItem.first_name + " " + adminItem.last_name)
        holder.card.loadAvatar(adminItem.image)
        holder.card.hideButton2()
        holder.card.hideCardStatus()
        holder.itemView.setOnClickListener {
            selectView.adminSelected(adminItem)
        }
    }

    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) return true
        // The title is lowercased and trimmed of characters up to space before a substring check,
        // so title "Anna Lee" with constraint "lee" passes. A null title is filtered out.
        return title?.run { toLowerCase().trim { it <= ' ' }.contains(constraint) } ?: false


    }

    override fun toString(): String {
        return "AdminSelectViewHolder[${super.toString()}]"
    }
}
