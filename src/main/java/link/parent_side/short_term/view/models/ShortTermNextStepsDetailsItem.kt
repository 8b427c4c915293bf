/*
 * Builds one list row showing a child's short-term next step. The adapter creates a
 * ShortTermNextStepHolder from the layout named by getLayoutRes. Each bind then fills that
 * holder's LeftAvatarCard, first with the child's avatar, name and details and then with a
 * description label and the description text.
 */
package link.parent_side.short_term.view.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.LeftAvatarCard
import link.parent_side.short_term.view.data.ActivityRelationships

class ShortTermNextStepsDetailsItem(id: String,
                                    val child: BaseChild<ActivityRelationships>,
                                    val description: String)
    : AbstractItem<ShortTermNextStepsDetailsItem.ShortTermNextStepHolder>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ShortTermNextStepHolder(view, adapter)

    /**
     * Every card value is read from this item's child and description, so binding the same item
     * twice gives the same card.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ShortTermNextStepHolder, position: Int, payloads: MutableList<Any>?) {

        holder.contentView.apply {
            val na = context.getString(R.string.n_a)

            with(holder.card) {
                with(child) {
                    loadAvatar(image)
                    setTitle(fullName)
                    // The table is emptied on each bind so that rows added for an earlier item do
                    // not remain when the adapter reuses this holder.
                    tableView.removeAllViews()
                    setChildDOB(birthFormatted)    //get the birth date
                    setChildAge(getAgeFormatted(holder.contentView.context))
                    setChildRoom(roomTitle)
                }
                addSpannedText(R.string.short_term_description, true)
                // An empty description shows the n_a string instead. Otherwise the text shows with
                // its first letter capitalized, so "walk unaided" becomes "Walk unaided".
                addSpannedTitle(if (description.isNotEmpty()) description.capitalize() else na, false)
            }
        }
    }

    class ShortTermNextStepHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: LeftAvatarCard = view.findViewById(R.id.short_term_item_nextstep_card)
    }

    override fun getLayoutRes(): Int = R.layout.short_term_next_step_details_list_item
}
