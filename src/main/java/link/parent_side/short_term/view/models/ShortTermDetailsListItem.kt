/*
 * Shows the day's plan activity as one card with rows for description, type and resources. An
 * empty value is replaced by the n_a string, so all three rows are always added.
 */
package link.parent_side.short_term.view.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueCard
import link.parent_side.short_term.view.data.PlanActivity

/**
 * The day's activity: its description, type and resources.
 */
class ShortTermDetailsListItem(id: String, val planActivity: PlanActivity)
    : AbstractItem<ShortTermDetailsListItem.ShortTermDetailsHolder>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ShortTermDetailsHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ShortTermDetailsHolder, position: Int, payloads: MutableList<Any>?) {
        val na = holder.contentView.context.getString(R.string.n_a)
        holder.card.apply {
            // A recycled holder still has the previous rows.
            tableView.removeAllViews()
            addTitleAndValue(R.string.short_term_description, planActivity.description.ifEmpty { na })
            // capitalize runs after the fallback, so it applies to the n_a text as well. It
            // upper-cases only the first letter, e.g. "art" becomes "Art".
            addTitleAndValue(R.string.short_term_type, planActivity.type.ifEmpty { na }.capitalize())
            addTitleAndValue(R.string.short_term_resources, planActivity.resources.ifEmpty { na })
        }
    }

    /**
     * This is the same layout and card id as ShortTermActivityEvaluationItem, so both kinds of row
     * share one look.
     */
    override fun getLayoutRes(): Int = R.layout.layout_short_term_details_list_item

    class ShortTermDetailsHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: TitleValueCard = view.findViewById(R.id.short_term_details_card)
    }
}
