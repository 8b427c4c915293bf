/*
 * Turns a Child into a swipeable card row in a FlexibleAdapter list and supplies comparators that
 * order those rows. On each bind the item writes the name, age and detail rows onto the holder's
 * card and picks a status look from the deleted flag. It then wires the card, the menu button and
 * the swipe buttons to the SwipeCardButtonsListener, passing the child, a CardInfo snapshot and
 * the bound position. Search filtering matches against the item's title, and getComparator picks
 * an ordering from the sorting type's resource id.
 */
package link.admin_side.children.overview.models

import android.content.Context

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Locale

import link.admin_side.setting.risk_assessments.DateFormatter
import link.admin_side.children.data.Child
import link.admin_side.children.overview.ChildrenOverviewPresenter
import link.babysdays.R
import link.general.LogApp
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils

/**
 * The id goes to the base item, child supplies all displayed data, and listener receives every tap
 * and swipe action.
 */
class ChildrenOverviewItem(
    val context: Context,
    id: String,
    val presenter: ChildrenOverviewPresenter,
    val child: Child,
    val listener: SwipeCardButtonsListener<Child>
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Rebuilds the whole card on every bind, whatever the payloads, so a recycled holder never
     * keeps another child's text, status or listeners.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>?>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {
        LogApp.debug("childrenScreen", "onHandRelease bindViewHolder $position")
        // Builds the title as first name, a space, then last name, for example "Anna Smith".
        val title = String.format("%1\$s %2\$s", child.first_name, child.last_name)
        // Appends the months string after the number from getAge and a space; with an age of 14
        // this gives 14, a space, then that string, which the subtitle places after the age label.
        val strAge = "${DateUtils.getAge(child.birth)} " + holder.contentView.context.getString(R.string.months)
        holder.card.setTitle(title)
        holder.card.setSubTitle(
            String.format(
                "%1\$s %2\$s",
                holder.contentView.resources.getString(R.string.child_manage_age),
                strAge
            )
        )

        holder.card.loadAvatar(child.image)

        // Rows appear in this order: date of birth, age and id, then room and deleted date for
        // deleted children only.
        val listValuePairs: MutableList<TitleValuePair> = ArrayList()
        listValuePairs.add(
            TitleValuePair(
                R.string.dob,
                DateFormat(child.birth).currentDateFormat
            )
        )
        listValuePairs.add(TitleValuePair(R.string.child_manage_age, strAge))
        listValuePairs.add(TitleValuePair(R.string.id, child.id.toString()))
        if (child.isDeleted) {
            // A missing room title still adds the room row, with an empty value.
            val roomTitle = child.room_title ?: ""
            listValuePairs.add(TitleValuePair(R.string.room, roomTitle))
        }
        if (child.isDeleted) {
            listValuePairs.add(TitleValuePair(R.string.children_allChildren_overview_item_deleted_date, DateFormatter.getDateConverted(child.deletedDate)))
        }
        // This snapshot of title, rows and image is handed to every listener callback below.
        val info = CardInfo(title, listValuePairs, child.image)
        // Both branches set the status, so a reused holder does not keep an earlier item's alert
        // icon.
        if (child.isDeleted) {
            holder.card.setCardStatus(Status.alert)
            holder.card.setStatusIcon(R.drawable.ic_spoiler_deleted, Status.alert.colorRes)
        } else {
            holder.card.setCardStatus(Status.notDefined)
            holder.card.hideStatusLayout()
        }
        // A tap on the card and a swipe on button 1 for archived or other inactive children both
        // reach onLACButton1Clicked.
        holder.card.setCardListener { listener.onLACButton1Clicked(child, info, position) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(child, info, position) }
        // isActive is checked first, so an active child gets all five swipe actions even if it is
        // also archived. The other two branches leave only button 1 and pass null to clear the
        // listeners a recycled holder may still carry.
        if (child.isActive) {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier) { listener.onSwipeBtn1Clicked(child, info, position) }
            holder.setListener(holder.swipeBtn2) { listener.onSwipeBtn2Clicked(child, info, position) }
            holder.setListener(holder.swipeBtn3, R.drawable.ic_copy) { listener.onSwipeBtn3Clicked(child, info, position) }
            holder.setListener(holder.swipeBtn4, R.drawable.ic_archive) { listener.onSwipeBtn4Clicked(child, info, position) }
            holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(child, info, position) }
        } else if (child.isArchived) {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_archive) { listener.onLACButton1Clicked(child, info, position) }
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, null)
            holder.setListener(holder.swipeBtn4, null)
            holder.setListener(holder.swipeBtnDel, null)
        } else {
            // A child that is neither active nor archived gets a restore icon on button 1.
            holder.setListener(holder.swipeBtn1, R.drawable.ic_restore) { listener.onLACButton1Clicked(child, info, position) }
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, null)
            holder.setListener(holder.swipeBtn4, null)
            holder.setListener(holder.swipeBtnDel, null)
        }
    }

    // Matches the lowercased, control-char-trimmed title against the constraint
    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint keeps every item, while a null title makes the item fail the
        // filter.
        return constraint.isNullOrEmpty() || title?.lowercase(Locale.getDefault())?.trim { it <= ' ' }?.contains(constraint, false) ?: false
    }

    /**
     * Wraps the base item's string, for example in log output.
     */
    override fun toString(): String {
        return "ChildrenOverviewItem[" + super.toString() + "]"
    }

    companion object {
        /**
         * The sorting type's id is a string resource id; any id not listed falls back to first
         * name ascending.
         */
        fun getComparator(sortingType: SortingType): Comparator<ChildrenOverviewItem> {
            return when (sortingType.id) {
                R.string.helper_ageAsc ->{
                    // Compares the second item's birth in millis against the first's, so the later
                    // birth, the youngest, sorts first.
                    Comparator { item1: ChildrenOverviewItem, item2: ChildrenOverviewItem ->
                        DateUtils.getAgeInMillis(item2.child.birth).compareTo(DateUtils.getAgeInMillis(item1.child.birth))
                    }
                }
                R.string.helper_ageDesc -> {
                    // Compares the first item's birth in millis against the second's, so the
                    // earlier birth, the oldest, sorts first.
                    Comparator { item1: ChildrenOverviewItem, item2: ChildrenOverviewItem ->
                        DateUtils.getAgeInMillis(item1.child.birth).compareTo(DateUtils.getAgeInMillis(item2.child.birth))
                    }
                }
                R.string.helper_firstNameAsc -> {
                    // compareTo with ignoreCase true treats "anna" and "Anna" as equal, so their
                    // order is left to the sort.
                    Comparator { item1: ChildrenOverviewItem, item2: ChildrenOverviewItem ->
                        item1.child.first_name.compareTo(item2.child.first_name, true)
                    }
                }
                R.string.helper_firstNameDesc -> {
                    // The descending variants swap the operands rather than negating the result.
                    Comparator { item1: ChildrenOverviewItem, item2: ChildrenOverviewItem ->
                        item2.child.first_name.compareTo(item1.child.first_name, true)
                    }
                }
                R.string.helper_lastNameAsc -> {
                    Comparator { item1: ChildrenOverviewItem, item2: ChildrenOverviewItem ->
                        item1.child.last_name.compareTo(item2.child.last_name, true)
                    }
                }
                R.string.helper_lastNameDesc -> {
                    Comparator { item1: ChildrenOverviewItem, item2: ChildrenOverviewItem ->
                        item2.child.last_name.compareTo(item1.child.last_name, true)
                    }
                }
                else -> {
                    // Same ordering as helper_firstNameAsc.
                    Comparator { item1: ChildrenOverviewItem, item2: ChildrenOverviewItem ->
                        item1.child.first_name.compareTo(item2.child.first_name, true)
                    }
                }
            }
        }
    }
}
