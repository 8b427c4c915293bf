/*
 * Turns one child's sun cream record into a swipeable card in a FlexibleAdapter list.
 * bindViewHolder fills the card from the child's applications. It also wires tap, menu and both
 * swipe buttons to the shared SwipeCardButtonsListener, each callback getting the same CardInfo.
 * filter checks search and filter constraints, and the companion object supplies comparators keyed
 * by a sorting type's string resource id.
 */
package link.admin_side.daily.sun_cream.overview.models

import android.content.Context
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.daily.sun_cream.data.SuncreamChild
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import java.util.Locale

class SuncreamOverviewItem(
    id: String?,
    private val context: Context,
    val child: SuncreamChild,
    private val cardButtonsListener: SwipeCardButtonsListener<SuncreamChild>
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Set once when the item is constructed, so if the child's applications change later, the
     * status stays the same until a new item is built.
     */
    private val cardStatus: Status = if (child.applications.isNullOrEmpty()) Status.notDefined else Status.allOk

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        val name = child.getFullName()
        var lastApplication = ""
        if (!child.applications.isNullOrEmpty()) {
            // Reads the fourth component of the final applications entry and formats it as hours
            // and minutes. The status text shows the entry count, so three entries show "3".
            lastApplication = DateTimeFormatter.getHhMm(child.applications[child.applications.size - 1].component4())
            holder.card.setStatusText(child.applications.size.toString(), ImageUtils.getThemeColor(holder.contentView, R.attr._Brand_accent))
        } else {
            lastApplication = context.getString(R.string.n_a)
            // With no applications, the subtitle shows the n_a string and the count badge is
            // hidden.
            holder.card.hideStatusLayout()
        }

        val details = mutableListOf<TitleValuePair>()
        details.add(TitleValuePair(R.string.age, child.getAgeFormatted(context)))
        details.add(TitleValuePair(R.string.suncream_overview_item_lastApplied, lastApplication))
        // Built once per bind and shared by all four callbacks below.
        val cardInfo = CardInfo(name, details, child.getImage())

        holder.card.loadAvatar(child.getImage())
        holder.card.setTitle(name)
        holder.card.setSubTitle(context.getString(R.string.suncream_overview_item_lastApplied) + " " + lastApplication)
        holder.card.setCardStatus(cardStatus)
        holder.card.setCardListener { v -> cardButtonsListener.onLACButton1Clicked(child, cardInfo, 0) }
        holder.btnMenu.setOnClickListener {v -> cardButtonsListener.onLACMenuClicked(child, cardInfo, 0)}
        holder.setListener(holder.swipeBtn1) {v -> cardButtonsListener.onSwipeBtn1Clicked(child, cardInfo, 0)}
        holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn) {v -> cardButtonsListener.onSwipeBtn2Clicked(child, cardInfo, 0)}
    }

    // Constraint format: search text, optionally followed by "&filter_by:" and a filter string resource id
    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) {
            return true
        }
        // For "anna&filter_by:123" this gives search "anna" and filterBy 123. A suffix that is not
        // an integer makes toInt throw. A constraint with two markers splits into three parts, so
        // filterBy stays 0.
        val splits = constraint.split("&filter_by:")
        val search = splits[0]
        val filterBy = if (splits.size == 2) splits[1].toInt() else 0
        // Only the title is lowercased; search is used as given. With a null title and a non-empty
        // search, the elvis gives false, so the item is excluded.
        var result = search.isEmpty() || (title?.lowercase(Locale.getDefault())?.contains(search) ?: search.isEmpty())
        // Any other filterBy value, including 0, leaves the search result unchanged.
        when (filterBy) {
            R.string.filter_sunCreamToday -> result = result && !child.applications.isNullOrEmpty()
            R.string.filter_noSunCreamToday -> result = result && child.applications.isNullOrEmpty()
        }
        return result
    }

    override fun toString(): String {
        return (this.javaClass).simpleName + "[" + super.toString() + "]"
    }

    companion object {
        /**
         * Name orders ignore case. Ids not listed fall back to a case-sensitive first-name order.
         */
        fun getComparator(sortingType: SortingType) : Comparator<SuncreamOverviewItem> {
            return when (sortingType.id){
                R.string.helper_firstNameAsc -> Comparator { o1, o2 -> o1.child.firstName.compareTo(o2.child.firstName, true) }
                R.string.helper_firstNameDesc -> Comparator { o1, o2 -> o2.child.firstName.compareTo(o1.child.firstName, true) }
                R.string.helper_lastNameAsc -> Comparator { o1, o2 -> o1.child.lastName.compareTo(o2.child.lastName, true) }
                R.string.helper_lastNameDesc -> Comparator { o1, o2 -> o2.child.lastName.compareTo(o1.child.lastName, true) }
                // Ascending age sorts youngest first: the operands are swapped because a larger
                // value in millis means a younger child.
                R.string.helper_ageAsc -> Comparator { o1, o2 -> DateUtils.getAgeInMillis(o2.child.birth).compareTo(DateUtils.getAgeInMillis(o1.child.birth)) }
                // Uses the same getAgeInMillis values as the ascending case, with the operands in
                // the opposite order.
                R.string.helper_ageDesc -> Comparator { o1, o2 -> DateUtils.getAgeInMillis(o1.child.birth).compareTo(DateUtils.getAgeInMillis(o2.child.birth)) }
                else -> Comparator { o1, o2 -> o1.child.firstName.compareTo(o2.child.firstName) }
            }
        }
    }
}
