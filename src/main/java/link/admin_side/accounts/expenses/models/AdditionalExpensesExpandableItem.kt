/*
 * Expandable list row for one kind of additional expense. On each bind it shows the type's icon,
 * its title and the current expansion state on the holder's spoiler view.
 */
package link.admin_side.accounts.expenses.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.expenses.data.ExpensesType
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem

class AdditionalExpensesExpandableItem(id: String,
                                       val expensesType: String, val expensesTitle: String,
                                       val header: BaseExpandableSpoilerItem) :
    BaseExpandableSpoilerItem(id, expensesTitle, 0, false) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ItemExpandableHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // Icon, text and expanded state are all rewritten on each bind, so a recycled holder shows
        // this item rather than the one bound before it.
        holder.spoiler.setIconDrawable(ExpensesType.getIconForType(expensesType))
        holder.spoiler.text = expensesTitle
        holder.spoiler.setExpanded(isExpanded)
    }

    /**
     * Level 1 places this item one step below the top-level expandable items.
     */
    override fun getExpansionLevel(): Int = 1

    override fun getLayoutRes(): Int = R.layout.layout_additional_expenses_expandable_item


}
