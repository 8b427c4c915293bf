/*
 * Binds one category item of a permissions or policies list into a swipeable avatar card, and
 * supplies the text filter and the sort comparators for those items. bindViewHolder works out a
 * title, a review-date subtitle and an alert state from modelItems, builds a CardInfo from them,
 * and passes that CardInfo and the model to every click and swipe callback of the listener. filter
 * and getComparator read the same model fields. isReviewDateNotEmpty decides whether a review date
 * is present, for both binding and filtering. The isPolicies flag only swaps string and
 * placeholder resources.
 */
package link.admin_side.legal.permissions.permission.model

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import kotlin.jvm.JvmStatic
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
import org.apache.commons.lang3.text.WordUtils

/**
 * iconUrl is loaded into the avatar on each bind; category_image only feeds the CardInfo.
 */
class PermissionViewItem(id: String?, val context: Context, val modelItems: CategoryItems.CategoryItem, val isPolicies: Boolean,
                         private val listener: SwipeCardButtonsListener<CategoryItems.CategoryItem>,
                         private val iconUrl: String) : BaseLeftAvatarCardListItem(id) {
    /**
     * Localized strings resolved once from context at construction. YES and NO are also the values
     * that the model's alert field is compared to, ignoring case, so matching depends on the
     * active locale's resources.
     */
    val NA = context.getString(R.string.n_a)
    val YES = context.getString(R.string.application_item_yes)
    val NO = context.getString(R.string.application_item_no)


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        val title = if (!modelItems.title.isNullOrEmpty()) {
            modelItems.title
        } else {
            NA
        }

        // The subtitle is the review date in DateFormat's current format, or the n/a string when
        // isReviewDateNotEmpty is false.
        val subTitle = if (isReviewDateNotEmpty()) {
            val date = DateFormat(DateUtils.getRightDate(modelItems.review))
            date.currentDateFormat
        } else {
            NA
        }

        var valText: Int
        var alertText: CharSequence
        val status: Status

        // Only an alert equal to NO, ignoring case, counts as clear: green text and a hidden
        // status layout. Any other value, null or blank included, takes the red branch and
        // displays YES, so a null alert shows as an alert.
        if (modelItems.alert.equals(NO, true)) {
            valText = ContextCompat.getColor(context, R.color.status_green)
            alertText = NO.toUpperCase()
            status = Status.notDefined
            holder.card.hideStatusLayout()
        } else {
            valText = ContextCompat.getColor(context, R.color.status_red)
            alertText = YES.toUpperCase()
            status = Status.alert
            holder.card.setStatusIcon(R.drawable.ic_exclam, R.color.status_red)
        }
        holder.card.loadAvatar(iconUrl)

        holder.card.setTitle(title)

        if (isPolicies) {
            holder.card.setSubTitle(context.getString(R.string.policies_overview_item_review) + " " + subTitle)
        } else {
            holder.card.setSubTitle(context.getString(R.string.permissions_overview_item_review) + " " + subTitle)
        }
        holder.card.setCardStatus(status)

        val info = ArrayList<TitleValuePair>()

        if (isPolicies) {
            info.add(TitleValuePair(R.string.policies_overview_item_review, subTitle))
            info.add(TitleValuePair(R.string.policies_overview_item_alert, alertText, valText))
        } else {
            info.add(TitleValuePair(R.string.permissions_overview_item_review, subTitle))
            info.add(TitleValuePair(R.string.permissions_overview_item_alert, alertText, valText))
        }

        // The card image is category_image when present, otherwise a drawable chosen by
        // isPolicies.
        val card = if (modelItems.category_image.isNullOrEmpty()) {
            val placeHolder = if (isPolicies) {
                R.drawable.ic_policies
            } else {
                R.drawable.ic_permissions
            }
            CardInfo(title, info, placeHolder)
        } else {
            CardInfo(title, info, modelItems.category_image)
        }

        // Each callback captures this bind's modelItems and card and always passes 0 as the last
        // argument. The listeners are set afresh on every bind.
        holder.card.setCardListener(View.OnClickListener {
            listener.onLACButton1Clicked(modelItems, card, 0)
        })
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(modelItems, card, 0)
        }

        holder.setListener(holder.swipeBtn1, View.OnClickListener {
            listener.onSwipeBtn1Clicked(modelItems, card, 0)
        })
        holder.setListener(holder.swipeBtn2, View.OnClickListener {
            listener.onSwipeBtn2Clicked(modelItems, card, 0)
        })
        holder.setListener(holder.swipeBtnDel, View.OnClickListener {
            listener.onSwipeBtnDelClicked(modelItems, card, 0)
        })
    }

    // Constraint format: "<search text>&filter_by:<filter string resource id>"
    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) {
            return true
        }

        // Example: "abc&filter_by:123" splits into filter "abc" and filterId 123. Without the
        // marker, or with it repeated so there are more than two parts, filterId is 0 and only the
        // text search counts. A non-numeric suffix makes toInt throw NumberFormatException.
        val filterFields = constraint.split("&filter_by:")
        val filter = filterFields[0]
        val filterId = if (filterFields.size == 2) {
            (filterFields[1]).toInt()
        } else {
            0
        }

        // title here resolves to a member not declared in this class, not to modelItems.title.
        val name = title

        var search: Boolean

        // An empty search text matches every item. Otherwise the name is lowercased and must
        // contain the search text as given, and a null or empty name never matches.
        search = if (filter.isEmpty()) {
            true
        } else {
            if (!name.isNullOrEmpty()) {
                (name).toLowerCase().contains(filter)
            } else {
                false
            }
        }

        when (filterId) {
            // Review date set and alert equal to the localized "no" (any case); the text
            // search must also match.
            R.string.filter_reviewDateValid -> if (isReviewDateNotEmpty() && modelItems.alert.equals(NO, true) && search) {
                return true
            } else return false
            // Blank alert counts as "passed", matching the alert shown on the card.
            R.string.filter_reviewDatePassed -> if (isReviewDateNotEmpty() && (modelItems.alert.isNullOrBlank() || modelItems.alert.equals(YES, true)) && search) {
                return true
            } else return false
            // For example, an item with a null review passes here only if the text search also
            // matches. Any other filterId, including 0, falls back to the text search alone.
            R.string.filter_noReviewDate -> if (!isReviewDateNotEmpty() && search) {
                return true
            } else return false
            else -> return search
        }
    }

    /**
     * Presence is decided by DateUtils.isValidDate, not by a plain emptiness check. Binding and
     * all three filters use it, so the subtitle and the filters agree.
     */
    fun isReviewDateNotEmpty(): Boolean {
        return DateUtils.isValidDate(modelItems.review)
    }

    override fun toString(): String {
        return "PermissionViewItem[" + super.toString() + "]"
    }

    companion object {

        @JvmStatic
        fun getComparator(sortingType: SortingType): Comparator<PermissionViewItem> {
            // The title and category orders map a null or blank value to "", so it sorts before
            // any non-blank value when ascending and after it when descending. Other values are
            // compared after WordUtils.capitalize, which uppercases the first letter of each word;
            // String.compareTo stays case-sensitive otherwise. The descending orders swap n1 and
            // n2 rather than negating the result.
            return when (sortingType.id) {
                R.string.helper_categoryAsc -> Comparator { n1, n2 -> (if (n1.modelItems.category_title.isNullOrBlank()) "" else WordUtils.capitalize(n1.modelItems.category_title)).compareTo(if (n2.modelItems.category_title.isNullOrBlank()) "" else WordUtils.capitalize(n2.modelItems.category_title)) }
                R.string.helper_categoryDesc -> Comparator { n1, n2 -> (if (n2.modelItems.category_title.isNullOrBlank()) "" else WordUtils.capitalize(n2.modelItems.category_title)).compareTo(if (n1.modelItems.category_title.isNullOrBlank()) "" else WordUtils.capitalize(n1.modelItems.category_title)) }
                R.string.helper_titleAsc -> Comparator { n1, n2 -> (if (n1.modelItems.title.isNullOrBlank()) "" else WordUtils.capitalize(n1.modelItems.title)).compareTo(if (n2.modelItems.title.isNullOrBlank()) "" else WordUtils.capitalize(n2.modelItems.title)) }
                R.string.helper_titleDesc -> Comparator { n1, n2 -> (if (n2.modelItems.title.isNullOrBlank()) "" else WordUtils.capitalize(n2.modelItems.title)).compareTo(if (n1.modelItems.title.isNullOrBlank()) "" else WordUtils.capitalize(n1.modelItems.title)) }
                // Review dates compare as instants; a missing or invalid date counts as 0, so it comes first ascending.
                R.string.helper_reviewDateAsc -> Comparator { n1, n2 -> DateUtils.getAgeInMillis(n1.modelItems.review).compareTo(DateUtils.getAgeInMillis(n2.modelItems.review)) }
                R.string.helper_reviewDateDesc -> Comparator { n1, n2 -> DateUtils.getAgeInMillis(n2.modelItems.review).compareTo(DateUtils.getAgeInMillis(n1.modelItems.review)) }
                else -> {
                    // An unrecognised sorting id falls back to title ascending.
                    Comparator { n1, n2 -> (if (n1.modelItems.title.isNullOrBlank()) "" else WordUtils.capitalize(n1.modelItems.title)).compareTo(if (n2.modelItems.title.isNullOrBlank()) "" else WordUtils.capitalize(n2.modelItems.title)) }
                }
            }
        }
    }
}
