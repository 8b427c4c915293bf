/*
 * Binds one child's next-steps summary to a swipeable avatar card. The counts in
 * `relationships.childNextStepsMeta` fill the active and available labels and decide which swipe
 * buttons get handlers. The card tap, the menu button and every swipe button pass the same child,
 * CardInfo and adapter position to `listener`. filter always returns true, so a search constraint
 * never hides this item.
 */
package link.parent_side.next_step_new.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

class NextStepsParentOverviewItem(id: String?, private val progressChild: NextStepsOverviewModel.NextStepsChild, private val listener: SwipeCardButtonsListener<NextStepsOverviewModel.NextStepsChild>) : BaseLeftAvatarCardListItem(id) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        val context = holder.contentView.context
        // A null, empty or "0" count becomes "0", and any other string, such as "5", is kept as it
        // is. The next line applies the same rule to the available count.
        val activePoints = if (progressChild.relationships.childNextStepsMeta.countOfActive.isNullOrEmpty() || "0" == progressChild.relationships.childNextStepsMeta.countOfActive) "0" else progressChild.relationships.childNextStepsMeta.countOfActive
        val availablePoints = if (progressChild.relationships.childNextStepsMeta.countOfAvailable.isNullOrEmpty() || "0" == progressChild.relationships.childNextStepsMeta.countOfAvailable) "0" else progressChild.relationships.childNextStepsMeta.countOfAvailable
        holder.card.loadAvatar(progressChild.image)
        holder.card.title = progressChild.fullName
        holder.card.subTitle = context.getString(R.string.room) + " " + (progressChild.roomTitle ?: "")
        val details = ArrayList<TitleValuePair>()
        details.add(TitleValuePair(R.string.room, progressChild.roomTitle ?: ""))

        details.add(TitleValuePair(R.string.ns_active, activePoints))
        details.add(TitleValuePair(R.string.ns_available, availablePoints))

        // One CardInfo is built per bind and shared by all the callbacks below. Each callback also
        // captures `position` as it was when this bind ran.
        val info = CardInfo(progressChild.fullName,
                details, progressChild.image)

        holder.card.setCardListener {
            listener.onLACButton1Clicked(progressChild, info, position)
        }

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(progressChild, info, position)
        }

        // Swipe button 1 gets a handler only when the available count is not null, empty or "0".
        // Otherwise it is given null instead of a handler.
        if (progressChild.relationships.childNextStepsMeta.countOfAvailable.isNullOrEmpty() || "0" == progressChild.relationships.childNextStepsMeta.countOfAvailable) {
            holder.setListener(holder.swipeBtn1, null)
        } else {
            holder.setListener(holder.swipeBtn1) {
                listener.onSwipeBtn1Clicked(progressChild, info, position)
            }
        }

        // Swipe button 2 always gets the add icon and a handler, whatever the counts are.
        holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn) {
            listener.onSwipeBtn2Clicked(progressChild, info, position)
        }

        // Swipe button 3 gets the pause icon and a handler only for a non-zero pending count. For
        // example, "2" wires it, while null, "" or "0" pass null.
        if (progressChild.relationships.childNextStepsMeta.countOfPending.isNullOrEmpty() || "0" == progressChild.relationships.childNextStepsMeta.countOfPending) {
            holder.setListener(holder.swipeBtn3, null)
        } else {
            holder.setListener(holder.swipeBtn3, R.drawable.ic_time_pause) {
                listener.onSwipeBtn3Clicked(progressChild, info, position)
            }
        }
    }

    override fun filter(constraint: String?): Boolean = true
}
