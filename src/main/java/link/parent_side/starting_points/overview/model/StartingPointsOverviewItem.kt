/*
 * Binds one child's starting-points card: avatar, name, and a subtitle showing the completion
 * date. It also builds a CardInfo summary for the listener. A child without a completion date gets
 * a clickable card, a second button, a menu and a swipe action, all routed to the
 * SwipeCardButtonsListener. A completed child has these cleared.
 */
package link.parent_side.starting_points.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.parent_side.starting_points.overview.data.StartingPointsUIModel

class StartingPointsOverviewItem(
    id: String?,
    val listener: SwipeCardButtonsListener<StartingPointsUIModel>,
    private val startingPointsModel: StartingPointsUIModel
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>?>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {
        val context = holder.contentView.context

        // A null date shows the n/a string. An empty but non-null date still goes through
        // DateFormat, while the check below treats empty as not completed.
        val dateString: String = startingPointsModel.completeDate?.let {
            DateFormat(it).getCurrentDateFormat()
        } ?: context.resources.getString(R.string.n_a)

        holder.card.loadAvatar(startingPointsModel.image)
        holder.card.setTitle(startingPointsModel.getFullName())
        holder.card.setSubTitle(context.getString(R.string.starting_points_overview_item_complete) + " " + dateString)

        // This summary is what each listener callback receives alongside the model and position.
        val cardInfo = CardInfo().apply {
            title = startingPointsModel.getFullName()
            avatarUrl = startingPointsModel.image
            pairs += TitleValuePair(R.string.dob, startingPointsModel.getBirthFormatted())
            pairs += TitleValuePair(R.string.age, startingPointsModel.getAgeFormatted(context))
            pairs += TitleValuePair(R.string.starting_points_overview_item_complete, dateString)
        }

        // The callbacks capture the position at bind time.
        if (startingPointsModel.completeDate.isNullOrEmpty()) {
            holder.card.setCardListener { listener.onLACButton1Clicked(startingPointsModel, cardInfo, position) }
            holder.card.showButton2()
            holder.btnMenu.run {
                setOnClickListener { listener.onLACMenuClicked(startingPointsModel, cardInfo, position) }
            }
            holder.setListener(holder.swipeBtn2) { listener.onSwipeBtn2Clicked(startingPointsModel, cardInfo, position) }
        } else {
            // Holders are recycled, so this branch must clear the listeners and hide button 2.
            // Otherwise a completed child's card could keep callbacks bound earlier for a pending
            // child.
            holder.card.setCardListener(null)
            holder.card.hideButton2()
            holder.btnMenu.run {
                setOnClickListener { }
            }
            holder.setListener(holder.swipeBtn2, null)
        }
    }
}
