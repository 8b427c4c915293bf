/*
 * Shows one child as a card in a FlexibleAdapter list and marks children who have observations
 * suggested by parents. bindViewHolder fills the card from the ProgressChild and builds a CardInfo
 * summary of date of birth, age, room and parent-observation count. It then sends card, menu and
 * swipe taps to the SwipeCardButtonsListener, along with that summary and the adapter position.
 * filter decides visibility from a combined search-and-filter constraint, and getComparator gives
 * the order for a chosen SortingType.
 */
package link.admin_side.progress.progress_new.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.progress_new.data.ProgressChild
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class ProgressOverviewItem(id: String?,
                           private val progressChild: ProgressChild,
                           private val clickListener: SwipeCardButtonsListener<ProgressChild>,
                           private val swipeIcon1: Int?,
                           private val swipeIcon2: Int?) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        val countOfSuggestedByParents = progressChild.relationships.childProgressMeta.countOfSuggestedByParents

        // One or more parent-suggested observations gives allOk, which shows a green parents icon.
        // Zero gives notDefined, which hides the status area.
        val cardStatus: Status = when {
            countOfSuggestedByParents > 0 -> Status.allOk
            else -> Status.notDefined
        }

        holder.card.apply {
            loadAvatar(progressChild.image)

            title = progressChild.fullName
            // The subtitle is the label followed by the count, so 3 suggestions show the label
            // then " 3".
            subTitle = holder.itemView.context.getString(R.string.progress_create_parent_obs) + " $countOfSuggestedByParents"
            setCardStatus(cardStatus)

            when (cardStatus) {
                Status.allOk -> setStatusIcon(R.drawable.ic_parents, R.color.status_green)
                else -> hideStatusLayout()
            }
        }

        val age = DateUtils.getAge(progressChild.birth)

        val menuItems: List<TitleValuePair> = mutableListOf<TitleValuePair>().apply {
            add(TitleValuePair(R.string.dob, DateFormat(DateUtils.getRightDate(progressChild.birth)).currentDateFormat))
            // The age is both the plural quantity and the format argument, so 1 and 5 select
            // different plural forms.
            add(TitleValuePair(R.string.age, holder.itemView.context.resources.getQuantityString(R.plurals.months_type, age, age)))
            add(TitleValuePair(R.string.room, progressChild.roomTitle))
            add(TitleValuePair(R.string.progress_create_parent_obs, countOfSuggestedByParents.toString()))
        }

        val cardInfo = CardInfo(progressChild.fullName, menuItems, progressChild.image)

        // Card taps and menu taps carry the same CardInfo and position, so the listener gets the
        // same summary either way.
        holder.card.setCardListener {
            clickListener.onLACButton1Clicked(progressChild, cardInfo, position)
        }

        holder.btnMenu.setOnClickListener {
            clickListener.onLACMenuClicked(progressChild, cardInfo, position)
        }

        when {
            // A null icon means the button is bound with no icon and no click action.
            swipeIcon1 != null ->
                holder.setListener(holder.swipeBtn1, swipeIcon1) {
                    clickListener.onSwipeBtn1Clicked(progressChild, cardInfo, position)
                }
            else -> holder.setListener(holder.swipeBtn1, null)
        }
        when {
            swipeIcon2 != null ->
                holder.setListener(holder.swipeBtn2, swipeIcon2) {
                    clickListener.onSwipeBtn2Clicked(progressChild, cardInfo, position)
                }
            else -> holder.setListener(holder.swipeBtn2, null)
        }
    }

    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint shows every item.
        if (constraint.isNullOrEmpty()) return true

        // Constraint format: "<search text>&filter_by:<filter menu id>"
        val data = constraint.split("&filter_by:")
        val searchString = data[0]
        // For "em&filter_by:42" the search text is "em" and menuId is 42. With no separator,
        // menuId is 0, which matches no resource id, so only the title test applies.
        val menuId = when (data.size) {
            2 -> data[1].toInt()
            else -> 0
        }

        val itemTitle = title

        val titleMatched = when {
            searchString.isEmpty() -> true
            // Only the title is lowercased here. An item with a null or empty title fails any
            // non-empty search.
            !itemTitle.isNullOrEmpty() -> itemTitle.toLowerCase().contains(searchString)
            else -> false
        }

        // The parent-observations filter needs both a positive suggestion count and a title match.
        // Any other menu id falls back to the title match alone.
        val result = when (menuId) {
            R.string.filter_parentObservations -> progressChild.relationships.childProgressMeta.countOfSuggestedByParents > 0 && titleMatched
            else -> titleMatched
        }
        return result
    }

    override fun toString(): String {
        return this.javaClass.simpleName + "[" + super.toString() + "]"
    }

    companion object {
        /**
         * Names are compared ignoring case. An unknown sorting id falls back to ascending first
         * name.
         */
        fun getComparator(sortingType: SortingType): Comparator<ProgressOverviewItem> {
            return when (sortingType.id) {
                R.string.helper_firstNameAsc -> Comparator { a, b -> a.progressChild.firstName.compareTo(b.progressChild.firstName, true) }
                R.string.helper_firstNameDesc -> Comparator { a, b -> b.progressChild.firstName.compareTo(a.progressChild.firstName, true) }
                R.string.helper_lastNameAsc -> Comparator { a, b -> a.progressChild.lastName.compareTo(b.progressChild.lastName, true) }
                R.string.helper_lastNameDesc -> Comparator { a, b -> b.progressChild.lastName.compareTo(a.progressChild.lastName, true) }
                // This compares b's age to a's, so the child with the larger age in millis sorts
                // first. The next line reverses that order.
                R.string.helper_ageAsc -> Comparator { a, b -> DateUtils.getAgeInMillis(b.progressChild.birth).compareTo(DateUtils.getAgeInMillis(a.progressChild.birth)) }
                R.string.helper_ageDesc -> Comparator { a, b -> DateUtils.getAgeInMillis(a.progressChild.birth).compareTo(DateUtils.getAgeInMillis(b.progressChild.birth)) }
                else -> Comparator { a, b -> a.progressChild.firstName.compareTo(b.progressChild.firstName, true) }
            }
        }
    }

}
