/*
 * Wraps one child's next-steps summary as a card in a FlexibleAdapter list. The constructor turns
 * three count strings from the child's metadata into integers once. Those integers then drive the
 * card's status and first swipe button in bindViewHolder, the count orders in getComparator and
 * the count-based cases in filter. Card taps, the menu button and both swipe buttons pass three
 * things to the listener: the child, a CardInfo built at bind time and the adapter position.
 */
package link.admin_side.progress.next_steps_new.overview.models

import android.text.TextUtils
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Locale
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateUtils

class NextStepsOverviewItem(
    id: String?,
    private val nextStepsItem: NextStepsOverviewModel.NextStepsChild,
    private val listener: SwipeCardButtonsListener<NextStepsOverviewModel.NextStepsChild>
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Stands in for a missing, empty or "0" count string, so the digit check below always gets a
     * non-empty string.
     */
    val zero = "0"
    /**
     * Each count stays 0 unless init parses a digits-only string. parentsNum comes from
     * countOfPending, activeNum from countOfActive and availableNum from countOfAvailable.
     */
    var parentsNum = 0
    var activeNum = 0
    var availableNum = 0

    init {
        // A null, empty or "0" value becomes "0". Any other string goes to the digit check
        // unchanged.
        val parentsStr =
            if (nextStepsItem.relationships.childNextStepsMeta.countOfPending.isNullOrEmpty() || zero == nextStepsItem.relationships.childNextStepsMeta.countOfPending) zero else nextStepsItem.relationships.childNextStepsMeta.countOfPending
        // Strings with a sign, decimal point or space fail isDigitsOnly, so "-1" or "2.5" leaves
        // the count at 0.
        if (TextUtils.isDigitsOnly(parentsStr)) {
            parentsNum = parentsStr.toInt()
        }
        // Same rule for the active and available counts: "7" gives 7, and null gives 0.
        val activeStr =
            if (nextStepsItem.relationships.childNextStepsMeta.countOfActive.isNullOrEmpty() || zero == nextStepsItem.relationships.childNextStepsMeta.countOfActive) zero else nextStepsItem.relationships.childNextStepsMeta.countOfActive
        if (TextUtils.isDigitsOnly(activeStr)) {
            activeNum = activeStr.toInt()
        }
        val availableStr =
            if (nextStepsItem.relationships.childNextStepsMeta.countOfAvailable.isNullOrEmpty() || zero == nextStepsItem.relationships.childNextStepsMeta.countOfAvailable) zero else nextStepsItem.relationships.childNextStepsMeta.countOfAvailable
        if (TextUtils.isDigitsOnly(availableStr)) {
            availableNum = availableStr.toInt()
        }
    }

    companion object {
        fun getComparator(sortingType: SortingType): Comparator<NextStepsOverviewItem> {

            // The sorting type's id is matched against string resource ids. Name orders ignore
            // case, count orders compare the parsed integers, and any unlisted id falls back to
            // first name ascending.
            return when (sortingType.id) {
                R.string.helper_firstNameAsc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem ->
                    item1.nextStepsItem.firstName.compareTo(item2.nextStepsItem.firstName, ignoreCase = true)
                }
                // Descending orders swap the operands instead of negating the result. With "amy"
                // and "Ben", ascending puts "amy" first and descending puts "Ben" first.
                R.string.helper_firstNameDesc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem ->
                    item2.nextStepsItem.firstName.compareTo(item1.nextStepsItem.firstName, ignoreCase = true)
                }
                R.string.helper_lastNameAsc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem ->
                    item1.nextStepsItem.lastName.compareTo(item2.nextStepsItem.lastName, ignoreCase = true)
                }
                R.string.helper_lastNameDesc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem ->
                     item2.nextStepsItem.lastName.compareTo(item1.nextStepsItem.lastName, ignoreCase = true)
                }
                R.string.helper_activeAsc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem -> item1.activeNum.compareTo(item2.activeNum) }
                R.string.helper_activeDesc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem -> item2.activeNum.compareTo(item1.activeNum) }
                R.string.helper_availableAsc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem -> item1.availableNum.compareTo(item2.availableNum) }
                R.string.helper_availableDesc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem -> item2.availableNum.compareTo(item1.availableNum) }
                // Age ascending compares item2 before item1 on birth in millis, so the youngest
                // come first; descending is the reverse.
                R.string.helper_ageAsc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem ->
                    DateUtils.getAgeInMillis(item2.nextStepsItem.birth).compareTo(
                        DateUtils.getAgeInMillis(item1.nextStepsItem.birth)
                    )
                }
                R.string.helper_ageDesc -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem ->
                    DateUtils.getAgeInMillis(item1.nextStepsItem.birth).compareTo(
                        DateUtils.getAgeInMillis(item2.nextStepsItem.birth)
                    )
                }
                else -> Comparator { item1: NextStepsOverviewItem, item2: NextStepsOverviewItem ->
                    item1.nextStepsItem.firstName.compareTo(item2.nextStepsItem.firstName, ignoreCase = true)
                }
            }
        }
    }

    /**
     * Runs on every bind, so the CardInfo and all click listeners are rebuilt and capture the
     * position passed in that time.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        val context = holder.contentView.context

        // The first test takes priority over the parent count. Available 0, active 0 and parents 3
        // still give the red alert. Available 1 with parents 2 gives green. Available 1 with
        // parents 0 hides the status.
        if (availableNum == 0 && activeNum == 0) {
            holder.card.setCardStatus(Status.alert)
            holder.card.setStatusIcon(R.drawable.ic_nextsteps, R.color.status_red)
        } else if (parentsNum > 0) {
            holder.card.setCardStatus(Status.allOk)
            holder.card.setStatusIcon(R.drawable.ic_parents, R.color.status_green)
        } else {
            holder.card.setCardStatus(Status.notDefined)
            holder.card.hideStatusLayout()
        }

        holder.card.loadAvatar(nextStepsItem.image)
        holder.card.setTitle(nextStepsItem.fullName)
        holder.card.setSubTitle(context.getString(R.string.ns_parents) + " " + parentsNum)

        // The pairs go into CardInfo in this order, and that one CardInfo is passed to every
        // listener callback set below.
        val cardInfoRAW = ArrayList<TitleValuePair>()
        cardInfoRAW.add(TitleValuePair(R.string.dob, nextStepsItem.birthFormatted))
        cardInfoRAW.add(TitleValuePair(R.string.age, nextStepsItem.getAgeFormatted(context)))
        cardInfoRAW.add(TitleValuePair(R.string.room, nextStepsItem.roomTitle))
        cardInfoRAW.add(TitleValuePair(R.string.ns_available, availableNum.toString()))
        cardInfoRAW.add(TitleValuePair(R.string.ns_active, activeNum.toString()))
        cardInfoRAW.add(TitleValuePair(R.string.ns_parents, parentsNum.toString()))
        val cardInfo = CardInfo(nextStepsItem.fullName, cardInfoRAW, nextStepsItem.image)
        holder.card.setCardListener {
            listener.onLACButton1Clicked(nextStepsItem, cardInfo, position)
        }

        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(nextStepsItem, cardInfo, position) }

        // With no available next steps the first swipe button gets a null listener. The second
        // button always gets the add icon and a listener.
        holder.setListener(
            holder.swipeBtn1,
            if (availableNum > 0) View.OnClickListener { listener.onSwipeBtn1Clicked(nextStepsItem, cardInfo, position) } else null
        )
        holder.setListener(
            holder.swipeBtn2,
            R.drawable.ic_add_btn,
            View.OnClickListener { listener.onSwipeBtn2Clicked(nextStepsItem, cardInfo, position) }
        )

    }

    /**
     * The constraint can carry a filter id after "&filter_by:". For example, "ann&filter_by:123"
     * gives the name text "ann" and the id 123. With no separator the id is 0, and only the name
     * test applies.
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) {
            return true
        }

        val data = constraint.split("&filter_by:")
        val constraint = data[0]
        // If the separator appears twice, split returns more than two parts and the id stays 0.
        val filtering = if (data.size == 2) {
            data[1].toInt()
        } else {
            0
        }

        val nameString = this.title

        // The inherited title is lowercased but the constraint is not. Empty name text matches
        // every item, and a null title matches none.
        val foundByName = if (constraint.isEmpty()) true else nameString?.lowercase(Locale.getDefault())?.contains(constraint) ?: false

        // Each listed id adds a count condition on top of the name match. An id not listed,
        // including 0, falls to else.
        when (filtering) {
            R.string.filter_activeNS -> {
                if (activeNum > 0 && foundByName) return true
            }
            R.string.filter_availableNS -> {
                if (availableNum > 0 && foundByName) return true
            }
            R.string.filter_noActiveNS -> {
                if (activeNum <= 0 && foundByName) return true
            }
            R.string.filter_noAvailableNS -> {
                if (availableNum <= 0 && foundByName) return true
            }
            R.string.filter_noParentAddedNS -> {
                if (parentsNum <= 0 && foundByName) return true
            }
            R.string.filter_parentAddedNS -> {
                if (parentsNum > 0 && foundByName) return true
            }
            else -> {
                return foundByName
            }
        }

        // Reached when a listed filter's condition fails, for example filter_activeNS with
        // activeNum 0.
        return false
    }

    override fun toString(): String {
        return "NextStepsOverviewItem[" + super.toString() + "]"
    }


}
