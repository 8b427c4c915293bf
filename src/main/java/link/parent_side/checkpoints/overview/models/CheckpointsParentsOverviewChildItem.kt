/*
 * Item models for a parents' checkpoint overview list shown through FlexibleAdapter: this row is a
 * card for one child. When bound, it fills the card with the child's name, avatar and age in
 * months, and routes its taps to the two callbacks passed in. Search filtering is done by matching
 * text against the item's title.
 */
package link.parent_side.checkpoints.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Locale

import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class CheckpointsParentsOverviewChildItem(id: String?, private val child: BaseChild<*>,
                                          private val onMenuClick: (BaseChild<*>) -> Unit,
                                          private val onViewClick: (BaseChild<*>) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    //-----------------------------------------------------------------------------------------------------------------------------
    // ABSTR
    //-----------------------------------------------------------------------------------------------------------------------------
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        // The listeners below are set again on every bind, so a recycled holder always reports
        // this item's child, not the child of an earlier row.
        holder.card.setTitle(child.getFullName())
        holder.card.loadAvatar(child.image)
        // Builds the subtitle from two localized strings around the age, e.g. 14 months gives
        // "<age> 14 <months>", with single spaces between the parts.
        holder.card.setSubTitle(holder.contentView.context.getString(R.string.age) + " " + child.getAgeInMonths() + " " + holder.contentView.context.getString(R.string.months))

        // The card tap, the view button and the first swipe button all open the child through
        // onViewClick, while only the menu button uses onMenuClick.
        holder.card.setCardListener { onViewClick(child) }
        holder.btnView.setOnClickListener { onViewClick(child) }
        holder.btnMenu.setOnClickListener { onMenuClick(child) }
        holder.setListener(holder.swipeBtn1) { onViewClick(child) }

    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // SEARCHABLE
    //-----------------------------------------------------------------------------------------------------------------------------
    override fun filter(constraint: String?): Boolean {
        // Returns false for a null or empty constraint, or a null title. Otherwise the title is
        // lowercased and its outer whitespace and control characters are trimmed, then the
        // constraint is checked as a substring exactly as passed, e.g. title "  Anna Lee " becomes
        // "anna lee", which matches "lee".
        return !constraint.isNullOrEmpty() && title?.lowercase(Locale.getDefault())?.trim { it <= ' ' }?.contains(constraint!!) ?: false
    }

    override fun toString(): String {
        return "CheckpointsOverviewSnapshotItem[" + super.toString() + "]"
    }
}
