/*
 * Renders one child as a card in a FlexibleAdapter list, showing the name, the time of the first
 * signature form and a signed, pending or not-signed status with matching colour and icon. The
 * status is held here, starts as NA and is changed only through setStatus, so it must be set
 * before binding or filtering for those to reflect it. bindViewHolder also picks which swipe
 * buttons appear and routes clicks to the two listeners. filter parses a text query with an
 * optional resource-id filter, and getComparator maps a SortingType id to a sort order.
 */
package link.admin_side.general_signatures.overview.models

import android.app.Activity
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import java.util.Locale

class ChildOverviewItem(
    id: String,
    val context: Activity,
    val childItem: ChildItem,
    val listener: CardButtonsListener<ChildItem>,
    val swipeListener: SwipeCardButtonsListener<ChildItem>
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Until setStatus is called, binding takes the else branch: no status icon, Status.notDefined
     * and the n/a label.
     */
    private var status: GeneralSignatureStatus = GeneralSignatureStatus.NA

    fun setStatus(updatedStatus: GeneralSignatureStatus) {
        status = updatedStatus
    }

    /**
     * Colours and labels are resolved once from the Activity at construction and reused on every
     * bind.
     */
    private var colorGreen = ContextCompat.getColor(context, R.color.status_green)
    private var colorRed = ContextCompat.getColor(context, R.color.status_red)
    private var colorOrange = ContextCompat.getColor(context, R.color.status_orange)
    private var colorRegular = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)

    private val NA = context.getString(R.string.n_a)
    private val YES = context.getString(R.string.word_yes)
    private val NO = context.getString(R.string.word_no)
    private val PEND = context.getString(R.string.word_pend)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {
        // Shadows the constructor's Activity; the holder's view context resolves the subtitle
        // label.
        val context = holder.contentView.context
        val title = "${childItem.firstName} ${childItem.lastName}"

        val lastAttendance = childItem.signatureForms
        var lastAttendanceTime = NA
        if (!lastAttendance.isNullOrEmpty()) {
            // Only index 0 is read, so the order of signatureForms decides which form counts as
            // the latest.
            val attendance = childItem.signatureForms[0]
            // A null or blank datetime keeps the n/a text instead of formatting.
            if (!attendance.datetime.isNullOrBlank()) {
                lastAttendanceTime = DateTimeFormatter.getDateConverted(attendance.datetime)
            }
        }

        var signed = NA
        var color = colorRegular
        var statusImage = false
        // Pending and NotSigned show the pen icon and set statusImage, which later enables the
        // third swipe button; Signed and the fallback hide the status layout.
        val cardStatus: Status = when (status) {
            GeneralSignatureStatus.Signed -> {
                signed = YES
                color = colorGreen
                holder.card.hideStatusLayout()
                Status.allOk
            }
            GeneralSignatureStatus.Pending -> {
                signed = PEND
                color = colorOrange
                statusImage = true
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, Status.warning.colorRes)
                Status.warning
            }
            GeneralSignatureStatus.NotSigned -> {
                signed = NO
                color = colorRed
                statusImage = true
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, Status.alert.colorRes)
                Status.alert
            }
            else -> {
                holder.card.hideStatusLayout()
                Status.notDefined
            }
        }

        holder.card.loadAvatar(childItem.avatar)
        holder.card.setTitle(title)
        holder.card.setSubTitle("${context.getString(R.string.generalSignatures_overview_item_latest)} $lastAttendanceTime")
        holder.card.setCardStatus(cardStatus)

        // Card info
        val drawList = mutableListOf(
            TitleValuePair(R.string.generalSignatures_overview_item_latest, lastAttendanceTime),
            TitleValuePair(R.string.generalSignatures_overview_item_signed, signed, color)
        )
        // A null avatar is passed on as an empty string.
        val cardInfo = CardInfo(title, drawList, childItem.avatar ?: "")

        // Listeners
        holder.card.setCardListener { listener.onLACButton1Clicked(childItem, cardInfo, 0) }
        // Every listener call passes 0 as its last argument.
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(childItem, cardInfo, 0) }

        // With no forms, only the first swipe button shows, with the add icon; otherwise it shows
        // the magnifier, the second adds, and the third appears only for Pending or NotSigned.
        if (lastAttendance.isNullOrEmpty()) {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_add_btn) { swipeListener.onSwipeBtn1Clicked(childItem, cardInfo, 0) }
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, null)
        } else {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier) { swipeListener.onSwipeBtn1Clicked(childItem, cardInfo, 0) }
            holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn) { swipeListener.onSwipeBtn2Clicked(childItem, cardInfo, 0) }
            if (statusImage) holder.setListener(holder.swipeBtn3, R.drawable.ic_sign_pen) { swipeListener.onSwipeBtn3Clicked(childItem, cardInfo, 0) }
            else holder.setListener(holder.swipeBtn3, null)
        }
    }

    override fun toString(): String {
        return "ChildOverviewItem[${super.toString()}]"
    }

    // Filters
    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint matches every item.
        if (constraint.isNullOrEmpty()) return true
        // Expected form is "text&filter_by:id", where id is an integer string resource id; "ann"
        // alone gives size 1 and filterIndex stays 0, and the suffix must parse as an integer or
        // toInt throws.
        val query = constraint.split("&filter_by:")

        // Text query: "q"
        var filterIndex = 0
        // The text part is used exactly as passed while only the title is lowercased, so a query
        // with capital letters never matches.
        val lowerCaseQuery = query[0]

        // Filters: "&filter_by:<string resource id>"
        if (query.size == 2) filterIndex = query[1].toInt()

        // Text query / Filters
        val title = this.title
        // An empty text part matches any title; a non-empty one fails when the title is null or
        // empty.
        val titleMatches = if (lowerCaseQuery.isNotEmpty()) !title.isNullOrEmpty() && title.lowercase(Locale.getDefault()).contains(lowerCaseQuery) else true
        // Index 0 or an unknown id applies only the text match; noGeneralSignatures checks for an
        // empty form list rather than the status.
        val passFilter = when (filterIndex) {
            R.string.filter_adminSignRequired -> this.status == GeneralSignatureStatus.Pending && titleMatches
            R.string.filter_noGeneralSignatures -> childItem.signatureForms.isEmpty() && titleMatches
            R.string.filter_parentSignRequired -> this.status == GeneralSignatureStatus.NotSigned && titleMatches
            else -> titleMatches
        }
        return passFilter
    }

    companion object {
        /**
         * Unknown ids fall back to first name ascending; name comparisons use String.compareTo,
         * which is case-sensitive.
         */
        fun getComparator(sortingType: SortingType): Comparator<ChildOverviewItem> {
            return when (sortingType.id) {
                R.string.helper_firstNameAsc -> { object : Comparator<ChildOverviewItem> { override fun compare(item1: ChildOverviewItem, item2: ChildOverviewItem) = item1.childItem.firstName.compareTo(item2.childItem.firstName) } }
                R.string.helper_firstNameDesc -> { object : Comparator<ChildOverviewItem> { override fun compare(item1: ChildOverviewItem, item2: ChildOverviewItem) = item2.childItem.firstName.compareTo(item1.childItem.firstName) } }
                R.string.helper_lastNameAsc -> { object : Comparator<ChildOverviewItem> { override fun compare(item1: ChildOverviewItem, item2: ChildOverviewItem) = item1.childItem.lastName.compareTo(item2.childItem.lastName) } }
                R.string.helper_lastNameDesc -> { object : Comparator<ChildOverviewItem> { override fun compare(item1: ChildOverviewItem, item2: ChildOverviewItem) = item2.childItem.lastName.compareTo(item1.childItem.lastName) } }
                // The arguments are swapped here, so helper_ageAsc puts larger getAgeInMillis
                // values first and helper_ageDesc below puts smaller ones first; the age is
                // recomputed from birth on every comparison.
                R.string.helper_ageAsc -> { object : Comparator<ChildOverviewItem> { override fun compare(item1: ChildOverviewItem, item2: ChildOverviewItem) = java.lang.Long.compare(DateUtils.getAgeInMillis(item2.childItem.birth), DateUtils.getAgeInMillis(item1.childItem.birth)) } }
                R.string.helper_ageDesc -> { object : Comparator<ChildOverviewItem> { override fun compare(item1: ChildOverviewItem, item2: ChildOverviewItem) = java.lang.Long.compare(DateUtils.getAgeInMillis(item1.childItem.birth), DateUtils.getAgeInMillis(item2.childItem.birth)) } }
                else -> { object : Comparator<ChildOverviewItem> { override fun compare(item1: ChildOverviewItem, item2: ChildOverviewItem) = item1.childItem.firstName.compareTo(item2.childItem.firstName) } }
            }
        }
    }
}
