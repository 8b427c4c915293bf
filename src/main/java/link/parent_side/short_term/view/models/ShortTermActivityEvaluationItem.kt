/*
 * Shows the plan activity's evaluation text as a single row under its heading, using the same
 * layout and card as the activity's details row. The Flexible adapter calls createViewHolder once
 * per holder and bindViewHolder each time the row is shown.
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
 * The staff's evaluation of the day's activity.
 */
class ShortTermActivityEvaluationItem(id: String, val planActivity: PlanActivity)
    : AbstractItem<ShortTermActivityEvaluationItem.ShortTermEvaluationHolder>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ShortTermEvaluationHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ShortTermEvaluationHolder, position: Int, payloads: MutableList<Any>?) {
        holder.card.apply {
            // Holders are recycled and addTitleAndValue appends a new row on every call, so rows
            // from an earlier bind must be removed first.
            tableView.removeAllViews()
            addTitleAndValue(R.string.short_term_activity_evaluation, planActivity.evaluation)
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_short_term_details_list_item

    class ShortTermEvaluationHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: TitleValueCard = view.findViewById(R.id.short_term_details_card)
    }
}
