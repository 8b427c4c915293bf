/*
 * Builds the list card for one child that shows how many signatures are still needed from admins
 * and from parents, and colours those counts by whether any are pending. Each bind derives a card
 * status, a status text and a list of title/value rows from the child. It packs the name, rows and
 * image into a CardInfo that is passed to the listener on card, menu and swipe taps. The item also
 * supports title filtering, and its companion supplies comparators chosen by a sorting type's
 * resource id.
 */
package link.admin_side.signatures_required.overview.models

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.signatures_required.overview.data.Child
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
import link.general.utils.ImageUtils

/**
 * Item to represent a children with all the important informations and actions.
 */
class SignatureOverviewItem(
    id: String,
    private val child: Child,
    val context: Activity,
    val listener: SwipeCardButtonsListener<Child>
) : BaseLeftAvatarCardListItem(id) {

    //Colors
    private val redColor = ContextCompat.getColor(context, R.color.status_red)
    /**
     * Colours are resolved once from the activity at construction; normalColor comes from a theme
     * attribute and is used wherever a count is zero.
     */
    private val orangeColor = ContextCompat.getColor(context, R.color.status_orange)
    private val normalColor = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {

        // First and last name are joined with a single space; the result serves as both the card
        // title and the CardInfo title.
        val fullName = child.firstName + " " + child.lastName

        //Sign required counters
        val adminSignaturesString = child.amountFromAdmins.toString()
        val parentsSignaturesString = child.amountFromParents.toString()

        // A count above zero gets the status colour, and zero falls back to the theme text colour.
        // For example, two admin signatures show orange, while zero parent signatures show the
        // normal colour.
        val adminSignaturesColor = if (child.amountFromAdmins > 0) orangeColor else normalColor
        val parentsSignaturesColor = if (child.amountFromParents > 0) redColor else normalColor

        // The span covers the whole string, so the admin count keeps its colour when concatenated
        // into the subtitle and passed as a row value.
        val adminSignatureSpannable = SpannableString(adminSignaturesString)
        adminSignatureSpannable.setSpan(ForegroundColorSpan(adminSignaturesColor), 0, adminSignaturesString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //Status card
        val status = if (child.amountFromParents == 0 && child.amountFromAdmins == 0) {
            Status.notDefined
        } else if (child.amountFromParents > 0) {
            Status.alert
        } else {
            Status.warning
        }

        // This is the same both-zero test as the status, so the status layout is hidden exactly
        // when the status is notDefined.
        if (child.amountFromParents == 0 && child.amountFromAdmins == 0) {
            holder.card.hideStatusLayout()
        } else {
            // The parent count in red is followed directly by the admin count in orange. For
            // example, 1 and 3 produce the two differently coloured digits "13".
            val spannableStringBuilderParents = SpannableString(child.amountFromParents.toString())
            spannableStringBuilderParents.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.status_red)), 0, spannableStringBuilderParents.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val spannableStringBuilderAdmin = SpannableString(child.amountFromAdmins.toString())
            spannableStringBuilderAdmin.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.status_orange)), 0, spannableStringBuilderAdmin.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The icon text colour is read from a theme attribute through the holder's content
            // view rather than the activity.
            holder.card.setStatusText(TextUtils.concat(spannableStringBuilderParents, spannableStringBuilderAdmin), ImageUtils.getThemeColor(holder.contentView, R.attr._LAC_status_icon_text_color))
        }

        val list = arrayListOf<TitleValuePair>().apply {
            add(TitleValuePair(R.string.dob, DateFormat(DateUtils.getRightDate(child.birth)).currentDateFormat))
            // The quantity for plural selection is ageInMonths truncated to Int, while the
            // untruncated value is passed as the format argument.
            add(TitleValuePair(R.string.age, context.resources.getQuantityString(R.plurals.months_type, child.ageInMonths.toInt(), child.ageInMonths)))
            add(TitleValuePair(R.string.signatures_required_overview_item_adminSign, adminSignatureSpannable, adminSignaturesColor))
            add(TitleValuePair(R.string.signatures_required_overview_item_parentSign, parentsSignaturesString, parentsSignaturesColor))
        }

        // One CardInfo is built per bind and shared by all three callbacks below, which also pass
        // 0 as their last argument.
        val info = CardInfo(fullName, list, child.image)

        //Bindings
        holder.card.loadAvatar(child.image)
        holder.card.setTitle(fullName)
        holder.card.setSubTitle(TextUtils.concat(context.getString(R.string.signatures_required_overview_item_adminSign), " ", adminSignatureSpannable))
        holder.card.setCardStatus(status)
        holder.card.setCardListener {
            listener.onLACButton1Clicked(child, info, 0)
        }

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(child, info, 0)
        }

        holder.setListener(holder.swipeBtn1) {
            listener.onSwipeBtn1Clicked(child, info, 0)
        }
    }

    /**
     * A null or empty constraint matches every item. Otherwise the trimmed, lower-cased title must
     * contain the constraint, and an item without a title never matches.
     */
    override fun filter(constraint: String?): Boolean {

        if (constraint.isNullOrEmpty()) {
            return true
        } else {
            title?.let {
                val lowerCaseTitle = it.toLowerCase().trim()
                return lowerCaseTitle.contains(constraint)
            }
        }
        return false
    }

    override fun toString(): String {
        // The item's simple class name wraps the superclass's string, for example
        // "SignatureOverviewItem[...]".
        return javaClass.simpleName + "[" + super.toString() + "]"
    }

    companion object {
        /**
         * Comparator to sort Items based on current sorting.
         */
        fun getComparator(sortingType: SortingType): java.util.Comparator<SignatureOverviewItem> {
            // The branch is picked by the sorting type's string resource id, and any unlisted id
            // falls back to first name ascending.
            return when (sortingType.id) {
                // Operands are swapped compared with the name pattern: item2's age is compared
                // against item1's, so ascending puts the later birth, the youngest, first unless
                // the result is negated. Check this against the descending branch below before
                // changing either.
                R.string.helper_ageAsc -> Comparator { item1, item2 ->
                    DateUtils.getAgeInMillis(item2.child.birth).compareTo(
                        DateUtils.getAgeInMillis(item1.child.birth)
                    )
                }
                // The operands are in natural order here, the reverse of the ascending age branch
                // above.
                R.string.helper_ageDesc -> Comparator { item1, item2 ->
                    DateUtils.getAgeInMillis(item1.child.birth).compareTo(
                        DateUtils.getAgeInMillis(item2.child.birth)
                    )
                }
                R.string.helper_firstNameAsc -> Comparator { item1, item2 ->
                    item1.child.firstName.compareTo(item2.child.firstName)
                }
                // Descending name orders swap the operands; String.compareTo is case-sensitive and
                // lexicographic.
                R.string.helper_firstNameDesc -> Comparator { item1, item2 ->
                    item2.child.firstName.compareTo(
                        item1.child.firstName
                    )
                }
                R.string.helper_lastNameAsc -> Comparator { item1, item2 ->
                    item1.child.lastName.compareTo(item2.child.lastName)
                }
                R.string.helper_lastNameDesc -> Comparator { item1, item2 ->
                    item2.child.lastName.compareTo(
                        item1.child.lastName
                    )
                }
                else -> Comparator { item1, item2 ->
                    item1.child.firstName.compareTo(item2.child.firstName)
                }
            }
        }
    }
}
