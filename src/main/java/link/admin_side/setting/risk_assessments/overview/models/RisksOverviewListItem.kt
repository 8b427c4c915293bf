/*
 * Renders one risk assessment as a swipeable card in a FlexibleAdapter list and decides whether it
 * passes the list's search and filter. The constructor resolves colours and strings once and
 * builds four tinted triangle spans. bindViewHolder combines these with the item's hazard counts
 * and dates to fill the card's title, subtitle and status, and builds a CardInfo that every click
 * callback receives. isDateExpired is shared by binding, where it drives the alert status, and by
 * filter, where it drives the action-date filter. isParent chooses the assignee row with one swipe
 * callback, or the parent-visibility row with all swipe callbacks.
 */
package link.admin_side.setting.risk_assessments.overview.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import link.admin_side.setting.risk_assessments.DateFormatter
import link.admin_side.setting.risk_assessments.data.RiskItem
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import org.apache.commons.lang3.StringUtils

class RisksOverviewListItem(id: String, val riskItem: RiskItem, val clickListener: SwipeCardButtonsListener<Long>, val isParent: Boolean, val context: Context) : BaseLeftAvatarCardListItem(id) {

    /**
     * Reset on each bind to alert when the review date has expired, otherwise notDefined; unlike
     * the card status set in bindViewHolder, it never looks at the action-by date.
     */
    var cardStatus = Status.notDefined

    /**
     * Each holds one character that the init block covers with a tinted triangle ImageSpan over
     * index 0 to 1, so the triangle is drawn in place of that character.
     */
    var triangleGreen = SpannableString("^")
    var triangleYellow = SpannableString("^")
    var triangleOrange = SpannableString("^")
    var triangleRed = SpannableString("^")

    /**
     * Resolved once from the context; each colour is used both to tint its triangle and to colour
     * the count beside it, so they always match.
     */
    val colorHazardGreen = ContextCompat.getColor(context, R.color.parent_risk_green)
    val colorHazardYellow = ContextCompat.getColor(context, R.color.parent_risk_yellow)
    val colorHazardOrange = ContextCompat.getColor(context, R.color.parent_risk_orange)
    val colorHazardRed = ContextCompat.getColor(context, R.color.parent_risk_red)

    /**
     * Shown for an empty title, an empty date or a missing assignee.
     */
    val noInfo = context.getString(R.string.application_item_na)
    val parentCanView = context.getString(R.string.riskAssessments_overview_item_canView)
    val parentCanNotView = context.getString(R.string.riskAssessments_overview_item_cantView)

    /**
     * Parses the stored dates in isDateExpired; a string whose start does not fit this pattern
     * makes parse throw a ParseException.
     */
    val formatter = SimpleDateFormat("yyyy-MM-dd")

    init {
        // Each triangle loads its own drawable and mutates it before setTint, so the four tints
        // stay separate. The spans are built once per item and reused on every bind.
        val greenDrawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!.mutate()
        // ImageSpan sizes and draws the drawable from its bounds, so without setBounds it would
        // take no space and draw nothing.
        greenDrawable.setBounds(0, 0, greenDrawable.intrinsicWidth, greenDrawable.intrinsicHeight)
        DrawableCompat.setTint(greenDrawable, colorHazardGreen)
        // The imageSpan variable is reassigned for each colour, so each triangle string gets its
        // own span instance; ALIGN_BASELINE puts the triangle's bottom on the text baseline.
        var imageSpan = ImageSpan(greenDrawable, ImageSpan.ALIGN_BASELINE)
        triangleGreen.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val yellowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!.mutate()
        yellowDrawable.setBounds(0, 0, yellowDrawable.intrinsicWidth, yellowDrawable.intrinsicHeight)
        DrawableCompat.setTint(yellowDrawable, colorHazardYellow)
        imageSpan = ImageSpan(yellowDrawable, ImageSpan.ALIGN_BASELINE)
        triangleYellow.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val orangeDrawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!.mutate()
        orangeDrawable.setBounds(0, 0, orangeDrawable.intrinsicWidth, orangeDrawable.intrinsicHeight)
        DrawableCompat.setTint(orangeDrawable, colorHazardOrange)
        imageSpan = ImageSpan(orangeDrawable, ImageSpan.ALIGN_BASELINE)
        triangleOrange.setSpan(imageSpan, 0, 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val redDrawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!.mutate()
        redDrawable.setBounds(0, 0, redDrawable.intrinsicWidth, redDrawable.intrinsicHeight)
        DrawableCompat.setTint(redDrawable, colorHazardRed)
        imageSpan = ImageSpan(redDrawable, ImageSpan.ALIGN_BASELINE)
        triangleRed.setSpan(imageSpan, 0, 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        // Destructuring takes the first four components in declaration order, so which colour each
        // count gets depends on that order.
        val (hazardsGreen, hazardsYellow, hazardsOrange, hazardsRed) = riskItem.hazardRatingStatistics

        // Each count is coloured across its full length; for example, a count of 12 gives "12"
        // with the span over 0 to 2.
        val spannableStringGreen = SpannableString(hazardsGreen.toString())
        spannableStringGreen.setSpan(ForegroundColorSpan(colorHazardGreen), 0, spannableStringGreen.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spannableStringYellow = SpannableString(hazardsYellow.toString())
        spannableStringYellow.setSpan(ForegroundColorSpan(colorHazardYellow), 0, spannableStringYellow.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spannableStringOrange = SpannableString(hazardsOrange.toString())
        spannableStringOrange.setSpan(ForegroundColorSpan(colorHazardOrange), 0, spannableStringOrange.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spannableStringRed = SpannableString(hazardsRed.toString())
        spannableStringRed.setSpan(ForegroundColorSpan(colorHazardRed), 0, spannableStringRed.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // With counts 1, 0, 3, 2 this reads triangle 1, triangle 0, triangle 3, triangle 2, each
        // pair in its own colour and separated by single spaces.
        val hazardsValue = TextUtils.concat(triangleGreen, spannableStringGreen, " ", triangleYellow, spannableStringYellow, " ", triangleOrange, spannableStringOrange, " ", triangleRed, spannableStringRed)

        // StringUtils.capitalize changes only the first character, so "kitchen fire" becomes
        // "Kitchen fire".
        val titleValue = if (riskItem.title.isNullOrEmpty()) noInfo else StringUtils.capitalize(riskItem.title)

        val createdValue = if (riskItem.dateCreated.isNullOrEmpty()) noInfo else DateFormatter.getDateConverted(riskItem.dateCreated)
        val reviewValue = if (riskItem.dateReview.isNullOrEmpty()) noInfo else DateFormatter.getDateConverted(riskItem.dateReview)
        val actionByValue = if (riskItem.dateActionBy.isNullOrEmpty()) noInfo else DateFormatter.getDateConverted(riskItem.dateActionBy)

        // Expiry is tested on the raw stored strings, not on the converted display values above.
        val isReviewExpired = isDateExpired(riskItem.dateReview)
        val isActionExpired = isDateExpired(riskItem.dateActionBy)

        cardStatus = if (isReviewExpired) Status.alert else Status.notDefined

        var ttvList = ArrayList<TitleValuePair>()
        ttvList.add(TitleValuePair(R.string.riskAssessments_overview_item_hazards, hazardsValue))
        ttvList.add(TitleValuePair(R.string.riskAssessments_overview_item_created, createdValue))
        ttvList.add(TitleValuePair(R.string.riskAssessments_overview_item_review, reviewValue))
        ttvList.add(TitleValuePair(R.string.riskAssessments_overview_item_actionBy, actionByValue))
        if (isParent) {
            // An assignee with id 0 counts as no assignee, like null; otherwise first and last
            // name are joined with one space.
            val assignedValue = if (riskItem.assignedTo == null || riskItem.assignedTo?.id == 0L) noInfo else String.format("%s %s", riskItem.assignedTo?.firstName, riskItem.assignedTo?.lastName)
            ttvList.add(TitleValuePair(R.string.riskAssessments_overview_item_assignedTo, assignedValue))
        } else {
            // This row pairs the label with a drawable resource id instead of text: a green check
            // when parents can view the item, a red cross otherwise.
            val assignedImageResId = if (riskItem.isParentViewable) R.drawable.ic_check_green_small else R.drawable.ic_cross_red
            ttvList.add(TitleValuePair(R.string.riskAssessments_overview_item_parent, assignedImageResId))
        }

        // Built on each bind and captured, together with position, by every click lambda below.
        val cardInfo = CardInfo(titleValue, ttvList, R.drawable.ic_risk)

        holder.card.setLeftImageIcon(R.drawable.ic_risk)
        holder.card.setTitle(titleValue)

        // The subtitle repeats the hazards label, two spaces, and the same coloured spans as
        // hazardsValue.
        val subTitleValue = TextUtils.concat(
                context.getString(R.string.riskAssessments_overview_item_hazards), "  ",
                triangleGreen, spannableStringGreen, " ",
                triangleYellow, spannableStringYellow, " ",
                triangleOrange, spannableStringOrange, " ",
                triangleRed, spannableStringRed)

        holder.card.setSubTitle(subTitleValue)

        // When isParent is true only the review date raises the alert; otherwise either an expired
        // review date or an expired action-by date does. Both flags are already computed, so the
        // non-short-circuit or changes nothing.
        if (isParent) {
            if (isReviewExpired) {
                holder.card.setCardStatus(Status.alert)
                holder.card.setStatusIcon(R.drawable.ic_exclam, link.babysdays.R.color.status_red)
            } else {
                holder.card.hideStatusLayout()
                holder.card.setCardStatus(Status.notDefined)
            }
        } else {
            if (isReviewExpired or isActionExpired) {
                holder.card.setStatusIcon(R.drawable.ic_exclam, link.babysdays.R.color.status_red)
                holder.card.setCardStatus(Status.alert)
            } else {
                holder.card.hideStatusLayout()
                holder.card.setCardStatus(Status.notDefined)
            }
        }

        // Listeners are set again on every bind so a recycled holder reports this item's id,
        // CardInfo and position; riskItem.id!! throws at click time if the id is null.
        holder.card.cardWrapper.setOnClickListener { _ ->
            clickListener.onLACButton1Clicked(riskItem.id!!, cardInfo, position)
        }
        holder.btnMenu.setOnClickListener { _ ->
            clickListener.onLACMenuClicked(riskItem.id!!, cardInfo, position)
        }
        holder.setListener(holder.swipeBtn1, View.OnClickListener { _ ->
            clickListener.onSwipeBtn1Clicked(riskItem.id!!, cardInfo, position)
        })
        // When isParent is true these three buttons get null listeners, so a recycled holder keeps
        // no callbacks from a previously bound item.
        if (!isParent) {
            holder.setListener(holder.swipeBtn2, View.OnClickListener { _ ->
                clickListener.onSwipeBtn2Clicked(riskItem.id!!, cardInfo, position)
            })
            holder.setListener(holder.swipeBtn3, View.OnClickListener { _ ->
                clickListener.onSwipeBtn3Clicked(riskItem.id!!, cardInfo, position)
            })
            holder.setListener(holder.swipeBtnDel, View.OnClickListener { _ ->
                clickListener.onSwipeBtnDelClicked(riskItem.id!!, cardInfo, position)
            })
        } else {
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, null)
            holder.setListener(holder.swipeBtnDel, null)
        }
    }

    // True when the given yyyy-MM-dd date is today or earlier
    private fun isDateExpired(dateReview: String?): Boolean {
        // Null or empty dates are never expired, so a missing date raises no alert and never
        // matches the action-date filter.
        if (dateReview.isNullOrEmpty()) return false

        // Both calendars get the same field resets before comparing, so they are truncated alike.
        val todayDate = Calendar.getInstance()
        todayDate.set(Calendar.HOUR, 0)
        todayDate.set(Calendar.MINUTE, 0)
        todayDate.set(Calendar.SECOND, 0)
        todayDate.set(Calendar.MILLISECOND, 0)

        val dateExpire = formatter.parse(dateReview)

        val expireDate = Calendar.getInstance()
        // The parsed value is midnight of that day in the default time zone; because of the <=
        // below, a date equal to today counts as expired and tomorrow's does not.
        expireDate.timeInMillis = dateExpire.time
        expireDate.set(Calendar.HOUR, 0)
        expireDate.set(Calendar.MINUTE, 0)
        expireDate.set(Calendar.SECOND, 0)
        expireDate.set(Calendar.MILLISECOND, 0)

        return expireDate.time <= todayDate.time
    }

    // Constraint has the form "<search term>&filter_by:<filter string resource id>"
    override fun filter(constraint: String?): Boolean {
        // An empty constraint lets every item through.
        if (constraint.isNullOrEmpty()) return true
        val filters = constraint.split("&filter_by:")
        val filterTerm = filters[0]
        // For "fire&filter_by:123" the term is "fire" and the filter id is 123. Without the
        // separator, or with it more than once, the id is 0, which matches no case, so only the
        // title counts. A non-numeric id makes toInt throw NumberFormatException.
        val filterType = if (filters.size == 2) filters[1].toInt() else 0

        // A blank term matches every title. Only the title from the base item is lowercased, so a
        // term with capitals never matches; the caller must pass a lowercase term.
        val isTitleMatch = if (filterTerm.isBlank()) true
        else {
            if (title.isNullOrEmpty()) false
            else title!!.lowercase(Locale.getDefault()).contains(filterTerm)
        }

        // Each known filter id needs both the title match and its own condition; when a condition
        // fails, control falls through to return false. An unknown id returns the title match
        // alone.
        when (filterType) {
            R.string.filter_actionDatePast -> {
                // The "action date past" filter tests dateActionBy.
                val isDateExpired = isDateExpired(riskItem.dateActionBy)
                if (isDateExpired && isTitleMatch) return true
            }
            // These four filters pass when the matching hazard count, high, mid, low or min, is
            // above zero.
            R.string.filter_highRisk -> if (riskItem.hazardRatingStatistics.high > 0 && isTitleMatch) return true
            R.string.filter_medRisk -> if (riskItem.hazardRatingStatistics.mid > 0 && isTitleMatch) return true
            R.string.filter_lowRisk -> if (riskItem.hazardRatingStatistics.low > 0 && isTitleMatch) return true
            R.string.filter_minRisk -> if (riskItem.hazardRatingStatistics.min > 0 && isTitleMatch) return true
            R.string.filter_parentsCanView -> if (riskItem.isParentViewable && isTitleMatch) return true
            R.string.filter_parentsCantView -> if (!riskItem.isParentViewable && isTitleMatch) return true
            else -> return isTitleMatch
        }
        return false
    }
}
