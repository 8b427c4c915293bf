/*
 * Renders one child as a card in the checkpoints overview list and routes its taps to a
 * SwipeCardButtonsListener. bindViewHolder fills in the avatar, name and age, and maps the
 * optional AchievementStatus to a card status. It also builds a CardInfo that each click callback
 * receives along with the child and the adapter position. The companion comparator picks an
 * ordering from a SortingType's string-resource id, and filter matches the search text against the
 * item's title.
 */
package link.admin_side.progress.checkpoints.overview.models

import android.util.Log
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.checkpoints.overview.data.AchievementStatus
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateUtils

class CheckpointsOverviewItem(id: String,
                              private val child: BaseChild<List<CheckpointSnapshot>>,
                              private val listener: SwipeCardButtonsListener<BaseChild<List<CheckpointSnapshot>>>,
                              private val achievementStatus: AchievementStatus?
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: MutableList<Any?>) {

        val ctx = holder.contentView.context

        holder.card.loadAvatar(child.image)
        holder.card.setTitle(child.getFullName())
        holder.card.setSubTitle(ctx.getString(R.string.age) + " " + child.getAgeFormatted(ctx))

        Log.d("TAG", "Child name " + child.getFullName() + "  " + achievementStatus)

        // The missing and prev_age statuses share the warning status, none maps to alert and
        // complete maps to allOk; a null achievementStatus falls to the else branch and shows
        // notDefined.
        when (achievementStatus) {
            AchievementStatus.missing, AchievementStatus.prev_age -> {
                holder.card.setCardStatus(Status.warning)
            }
            AchievementStatus.none -> {
                holder.card.setCardStatus(Status.alert)
            }
            AchievementStatus.complete -> {
                holder.card.setCardStatus(Status.allOk)
            }
            else -> {
                holder.card.setCardStatus(Status.notDefined)
            }
        }

        // These rows are built fresh on each bind and captured by the click lambdas below, so
        // every callback receives the date of birth, age and room values taken at this bind.
        var valuePairs = mutableListOf<TitleValuePair>()
        valuePairs.add(TitleValuePair(R.string.dob, child.getBirthFormatted()))
        valuePairs.add(TitleValuePair(R.string.age, child.getAgeFormatted(ctx)))
        valuePairs.add(TitleValuePair(R.string.room, child.roomTitle))

        var cardInfo = CardInfo(child.getFullName(), valuePairs, child.image)

        // bind corresponding listener
        holder.card.setCardListener {
            listener.onLACButton1Clicked(child, cardInfo, position)
        }

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(child, cardInfo, position)
        }

        // if child has no relationships
        if (child.relationships == null || child.relationships.isEmpty()) {
            // When relationships is null or empty, swipeBtn1 gets null instead of a click action;
            // otherwise it forwards to onSwipeBtn1Clicked.
            holder.setListener(holder.swipeBtn1, null)
        } else {
            holder.setListener(holder.swipeBtn1) {
                // bind corresponding listener
                listener.onSwipeBtn1Clicked(child, cardInfo, position)
            }
        }

        // swipeBtn2 is wired on every bind, with the checkpoint spoiler icon, whatever the child's
        // relationships are.
        holder.setListener(holder.swipeBtn2, R.drawable.ic_spoiler_checkpoint) {
            // bind corresponding listener
            listener.onSwipeBtn2Clicked(child, cardInfo, position)
        }
    }


    /**
     * The title is lowercased and trimmed of leading and trailing characters up to space, then
     * checked for containing the constraint as given; an item whose title is null never matches.
     */
    override fun filter(constraint: String?) = title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint!!) ?: false

    override fun toString(): String {
        return "CheckpointsOverviewItem[${super.toString()}]"
    }

    companion object {

        /**
         * The SortingType id is a string resource id. Name comparisons pass true, so they ignore
         * case, and any id not listed falls back to first name ascending.
         */
        fun getComparator(sortingType: SortingType): Comparator<CheckpointsOverviewItem> {
            return when (sortingType.id) {

                R.string.helper_firstNameAsc -> Comparator { o1, o2 ->
                    o1.child.firstName!!.compareTo(
                            o2.child.firstName!!, true)
                }
                R.string.helper_firstNameDesc -> Comparator { o1, o2 ->
                    o2.child.firstName!!.compareTo(
                            o1.child.firstName!!, true)
                }
                R.string.helper_lastNameAsc -> Comparator { o1, o2 ->
                    o1.child.lastName!!.compareTo(
                            o2.child.lastName!!, true)
                }
                R.string.helper_lastNameDesc -> Comparator { o1, o2 ->
                    o2.child.lastName!!.compareTo(
                            o1.child.lastName!!, true)
                }
                // The arguments are swapped, so ascending age puts the item with the larger
                // getAgeInMillis first. For example, ages 2y and 5y sort as 2y, 5y.
                R.string.helper_ageAsc -> Comparator { o1, o2 ->
                    java.lang.Long.compare(
                            DateUtils.getAgeInMillis(o2.child.birth),
                            DateUtils.getAgeInMillis(o1.child.birth))
                }
                // Uses the natural order of getAgeInMillis, the reverse of the helper_ageAsc
                // branch; for example, values 2 and 5 sort as 2, 5.
                R.string.helper_ageDesc -> Comparator { o1, o2 ->
                    java.lang.Long.compare(
                            DateUtils.getAgeInMillis(o1.child.birth),
                            DateUtils.getAgeInMillis(o2.child.birth))
                }
                else -> Comparator { o1, o2 ->
                    o1.child.firstName!!.compareTo(
                            o2.child.firstName!!, true)
                }
            }
        }
    }
}
