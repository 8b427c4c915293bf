/*
 * Renders one group as a selectable card in the group picker and supplies its text filter. Binding
 * sets the title, the icon and an "assigned" subtitle built from the group's counter. A tap on the
 * card passes the group to the callback that the activity supplied.
 */
package link.admin_side.legal.permissions.assign.overview.models

import android.content.Context
import android.text.TextUtils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Locale

import link.admin_side.legal.permissions.group.models.PermissionGroupItems.PermissionGroupItem
import link.babysdays.R
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class PermissionAssignGroupItem(
    id: String,
    val context: Context,
    private val groupItem: PermissionGroupItem,
    val isPolicies: Boolean,
    private val onGroupSelected: (PermissionGroupItem) -> Unit
) : BaseLeftAvatarCardListItem(id) {
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?
    ) {
        val title = groupItem.title
        // TextUtils.isEmpty treats null as empty, so a null or empty counter shows as "0"; the
        // subtitle uses counter, not total, e.g. counter "4" gives "<assigned label> 4".
        val total = if (TextUtils.isEmpty(groupItem.counter)) "0" else groupItem.counter
        holder.card.setTitle(title)
        // The label switches between the policy and permission wording.
        val lblType = if (isPolicies) R.string.policyGroup_overview_item_assigned else R.string.permissionGroup_view_item_assigned
        holder.card.setLeftImageIcon(R.drawable.ic_ppgroups)
        holder.card.setSubTitle(context.getString(lblType) + " " +  total)
        holder.card.hideCardStatus()
        holder.card.hideButton2()
        // The whole card is the tap target; the status area and second button are hidden above.
        holder.card.setCardListener {
            onGroupSelected.invoke(groupItem)
        }
    }

    /**
     * A null or whitespace-only constraint matches every item. Otherwise the item's title is
     * lowercased and trimmed, and it must contain the constraint exactly as passed in.
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint == null || constraint.isBlank()) {
            return true
        }

        // An item without a title never matches a non-blank constraint.
        if (title == null) return false

        return (title?.lowercase(Locale.getDefault())?.trim { it <= ' ' }?.contains(constraint))!!
    }

    override fun toString(): String {
        return "PermissionGroupViewItem[" + super.toString() + "]"
    }
}
