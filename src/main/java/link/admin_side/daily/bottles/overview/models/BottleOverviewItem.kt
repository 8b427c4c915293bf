/*
 * Shows one child's bottle-feed summary as a swipeable avatar card in a FlexibleAdapter list.
 * bindViewHolder turns the BottleChild into a last-feed text and a bottle count and puts them on
 * the card. It sends taps on the card, the menu and both swipe buttons to the
 * SwipeCardButtonsListener, all with the same CardInfo. filter checks the adapter's search string
 * and an optional category, and the companion picks a comparator for each sorting type.
 */
package link.admin_side.daily.bottles.overview.models

import android.content.Context
import android.text.TextUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.daily.bottles.data.BottleItems
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

class BottleOverviewItem(
    id: String,
    private val context: Context,
    private val clickListener: SwipeCardButtonsListener<BottleItems.BottleChild>,
    private val bottleChild: BottleItems.BottleChild
) : BaseLeftAvatarCardListItem(id) {

    var image: String? = null
    /**
     * Set once when the item is built and not recalculated on rebind: any non-null bottle_drunk
     * makes the card allOk, otherwise it stays notDefined.
     */
    private val cardStatus = if (bottleChild.bottle_drunk != null) Status.allOk else Status.notDefined

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        //Data
        val childName = bottleChild.fullName
        // There are three cases: a drunk value and a time give "A at T", a drunk value alone gives
        // just A, and no drunk value gives the n/a string even when a time is present.
        val lastBottle =
            if (bottleChild.bottle_drunk != null)
                if (bottleChild.bottle_time != null)
                    "${bottleChild.bottle_drunk} at ${bottleChild.bottle_time}"
                else
                    bottleChild.bottle_drunk
            else
                context.getString(R.string.n_a)
        // A non-empty, digits-only count such as "4" appears as an accent-coloured status badge
        // and becomes the row value. Null, "" or "3.5" hide the badge, and the row shows the zero
        // string instead.
        val count = bottleChild.bottle_count.let { count ->
            if (!TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count)) {

                holder.card.setStatusText(
                    count,
                    ImageUtils.getThemeColor(holder.contentView, R.attr._Brand_accent)
                )
                count
            } else {
                holder.card.hideStatusLayout()
                context.getString(R.string.zero)
            }
        }
        // The rows are age, last feed and bottle count, in that order, and this CardInfo is handed
        // to every callback below.
        val cInfo = ArrayList<TitleValuePair>()
        val childAge = bottleChild.getAgeFormatted(context)
        cInfo.add(TitleValuePair(R.string.child_manage_age, childAge))
        cInfo.add(TitleValuePair(R.string.bottleFeeds_overview_item_lastFeed, lastBottle))
        cInfo.add(TitleValuePair(R.string.bottleFeeds_overview_item_bottles, count))
        val info = CardInfo(childName, cInfo, bottleChild.image)
        //Bind it
        holder.card.loadAvatar(bottleChild.image)
        holder.card.setTitle(childName)
        holder.card.setSubTitle(context.getString(R.string.bottleFeeds_overview_item_lastFeed) + ' ' + lastBottle)
        holder.card.setCardStatus(cardStatus)
        // Each callback gets the child, the shared CardInfo and a fixed 0 as its last argument.
        holder.card.setCardListener {
            clickListener.onLACButton1Clicked(bottleChild, info, 0)
        }
        holder.btnMenu.setOnClickListener {
            clickListener.onLACMenuClicked(bottleChild, info, 0)
        }
        //SWIPE BUTTONS
        holder.setListener(holder.swipeBtn1) {
            clickListener.onSwipeBtn1Clicked(bottleChild, info, 0)
        }
        //2: Add
        holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn) {
            clickListener.onSwipeBtn2Clicked(bottleChild, info, 0)
        }
    }

    /**
     * Parse filter string
     *
     * @param constraint <"filterText", filterCategory>
     * @return true if matches filterText && filterCategory
     */
    override fun filter(constraint: String?): Boolean {
        //Early exit
        if (constraint.isNullOrEmpty()) return true
        //SEARCH TEXT
        val splitStr = constraint.split("&filter_by:")
        // The title is lower-cased but the query text is used as given, and a null title never
        // matches. An empty text part, as in "&filter_by:5", matches every item.
        val matchesText = splitStr[0].let {
            if (it.isEmpty()) true
            else title?.toLowerCase()?.contains(it) ?: false
        }
        //FILTERS
        val filterCat = if (splitStr.size == 2) splitStr[1].toInt() else 0
        return when (filterCat) {
            // The two bottle categories split items on whether bottle_drunk is set, and the text
            // match still applies to both.
            R.string.filter_bottlesToday -> matchesText && bottleChild.bottle_drunk != null
            R.string.filter_noBottlesToday -> matchesText && bottleChild.bottle_drunk == null
            else -> matchesText
        }
    }

    override fun toString(): String {
        return "BottleOverviewItem[${super.toString()}]"
    }

    companion object {

        @JvmStatic
        fun getComparator(sortingType: SortingType): Comparator<BottleOverviewItem> {
            // The choice is keyed on sortingType.id, a string resource id, and unknown ids fall
            // back to ascending first-name order.
            return when (sortingType.id) {
                // Younger children come first because the operands are swapped: y's birth is
                // compared to x's, so later births sort earlier.
                R.string.helper_ageAsc -> Comparator { x, y ->
                    DateUtils.getAgeInMillis(y.bottleChild.birth).compareTo(DateUtils.getAgeInMillis(x.bottleChild.birth))
                }
                // Older children come first, with x's birth compared to y's.
                R.string.helper_ageDesc -> Comparator { x, y ->
                    DateUtils.getAgeInMillis(x.bottleChild.birth).compareTo(DateUtils.getAgeInMillis(y.bottleChild.birth))
                }
                // Name comparisons ignore case, so "anna" and "Anna" compare as equal, and the
                // descending variants swap x and y.
                R.string.helper_firstNameAsc -> Comparator { x, y ->
                    x.bottleChild.firstName.compareTo(y.bottleChild.firstName, true)
                }
                R.string.helper_firstNameDesc -> Comparator { x, y ->
                    y.bottleChild.firstName.compareTo(x.bottleChild.firstName, true)
                }
                R.string.helper_lastNameAsc -> Comparator { x, y ->
                    x.bottleChild.lastName.compareTo(y.bottleChild.lastName, true)
                }
                R.string.helper_lastNameDesc -> Comparator { x, y ->
                    y.bottleChild.lastName.compareTo(x.bottleChild.lastName, true)
                }
                else -> Comparator { x, y ->
                    x.bottleChild.firstName.compareTo(y.bottleChild.firstName, true)
                }
            }
        }
    }

}
