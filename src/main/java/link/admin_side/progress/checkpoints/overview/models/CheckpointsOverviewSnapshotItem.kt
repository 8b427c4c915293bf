/*
 * Renders one saved checkpoint snapshot as a card and forwards taps to a SwipeCardButtonsListener
 * typed on CheckpointSnapshot. bindViewHolder formats the snapshot's creation time once and reuses
 * it in the subtitle and the CardInfo rows, so both show the same text. The filter lets every item
 * through for a null or empty search and otherwise matches against the item's title.
 */
package link.admin_side.progress.checkpoints.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

class CheckpointsOverviewSnapshotItem(id: String,
                                      private val checkpointSnapshot: CheckpointSnapshot,
                                      private val listener: SwipeCardButtonsListener<CheckpointSnapshot>
) : BaseLeftAvatarCardListItem(id) {

    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint returns true, so an empty search shows every snapshot; the
        // isNullOrEmpty check also lets contains take constraint below without a non-null
        // assertion.
        if (constraint.isNullOrEmpty()) return true
        return title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint) ?: false
    }

    override fun toString(): String {
        return "CheckpointsOverviewSnapshotItem[${super.toString()}]"
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: MutableList<Any?>) {

        val ctx = holder.contentView.context

        val dateConverted = DateTimeFormatter.getDateConverted(checkpointSnapshot.createdAt)
        // A blank note, whether empty or whitespace only, shows the n_a string; otherwise the
        // note's first letter is capitalized, so "late start" becomes "Late start".
        val note = if (checkpointSnapshot.note.isBlank()) ctx.getString(R.string.n_a) else checkpointSnapshot.note.capitalize()

        holder.card.setLeftImageIcon(R.drawable.ic_spoiler_checkpoint)
        holder.card.setTitle(checkpointSnapshot.title.capitalize())
        holder.card.setSubTitle(ctx.getString(R.string.checkpoints_snapshot_item_created) + " " + dateConverted)

        var valuePairs = mutableListOf<TitleValuePair>()
        valuePairs.add(TitleValuePair(R.string.checkpoints_snapshot_item_created_at, dateConverted))
        valuePairs.add(TitleValuePair(R.string.checkpoints_snapshot_item_note, note))

        // The checkpoint drawable resource is passed where the child card passes an avatar image,
        // matching the left icon set above.
        var cardInfo = CardInfo(checkpointSnapshot.title.capitalize(), valuePairs, R.drawable.ic_spoiler_checkpoint)

        // bind corresponding listener
        holder.card.setCardListener {
            listener.onLACButton1Clicked(checkpointSnapshot, cardInfo, position)
        }

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(checkpointSnapshot, cardInfo, position)
        }

        // swipeBtn1 and swipeBtnDel are both bound on every bind, each forwarding the snapshot,
        // its CardInfo and the position to its own callback.
        holder.setListener(holder.swipeBtn1) {
            // bind corresponding listener
            listener.onSwipeBtn1Clicked(checkpointSnapshot, cardInfo, position)
        }

        holder.setListener(holder.swipeBtnDel) {
            // bind corresponding listener
            listener.onSwipeBtnDelClicked(checkpointSnapshot, cardInfo, position)
        }
    }
}
