/*
 * Shows one hazard record as a card in a FlexibleAdapter list. Each field appears as text, or as a
 * shared "not available" string when it is missing. The constructor builds four styled risk-rating
 * sequences, each a colored triangle followed by a colored label. bindViewHolder matches the
 * item's type string against lowercase keys to pick one of them and fills the holder's views.
 * HazardViewHolder adds the card's rows once, in declaration order, and binding only rewrites
 * their text.
 */
package link.admin_side.setting.risk_assessments.view.models

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.setting.risk_assessments.DateFormatter
import link.admin_side.setting.risk_assessments.data.HazardItem
import link.admin_side.setting.risk_assessments.manage.models.LikelihoodOfInjury
import link.admin_side.setting.risk_assessments.manage.models.SeverityOfInjury
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard

import org.apache.commons.lang3.StringUtils

class HazardViewListItem(val context: Context, id: String, private val item: HazardItem) :
    AbstractItem<HazardViewListItem.HazardViewHolder>(id), ISectionable<HazardViewListItem.HazardViewHolder, IHeader<*>>, IFilterable<String> {

    /**
     * Fallback text, resolved once from resources, shown for every blank, null or unmatched field.
     */
    private val noInfo: String = context.getString(R.string.application_item_na)
    /**
     * Stays null until the adapter calls setHeader while sectioning the list.
     */
    private var header: IHeader<*>? = null

    companion object {
        /**
         * Compared to item.type exactly and case-sensitively, so a value such as "High" falls to
         * the else branch and shows noInfo.
         */
        private const val RATING_HIGH = "high"
        private const val RATING_MID = "medium"
        private const val RATING_LOW = "low"
        private const val RATING_MIN = "minimal"
    }

    /**
     * Filled in init with an image span followed by a colored label, then reused by every bind of
     * this item.
     */
    var minRiskRating: CharSequence
    var lowRiskRating: CharSequence
    var midRiskRating: CharSequence
    var highRiskRating: CharSequence

    init {

        val colorGreen = ContextCompat.getColor(context, R.color.parent_risk_green)
        val colorYellow = ContextCompat.getColor(context, R.color.parent_risk_yellow)
        val colorOrange = ContextCompat.getColor(context, R.color.parent_risk_orange)
        val colorRed = ContextCompat.getColor(context, R.color.parent_risk_red)

        // "^" is only a one-character slot; the ImageSpan set over range 0..1 draws the triangle
        // in its place, so the caret itself is not rendered.
        val minRisk = SpannableString("^")
        // The !! throws a NullPointerException if getDrawable returns null, which fails
        // construction of the item.
        val imageMinRisk: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        // ImageSpan sizes and draws the drawable using its bounds, so without this call the
        // triangle would have zero size.
        imageMinRisk.setBounds(0, 0, imageMinRisk.intrinsicWidth, imageMinRisk.intrinsicHeight)
        DrawableCompat.setTint(imageMinRisk, colorGreen)
        imageMinRisk.mutate()
        // ALIGN_BASELINE rests the triangle's bottom on the text baseline, not on the line's
        // descent.
        val imageSpanMin = ImageSpan(imageMinRisk, ImageSpan.ALIGN_BASELINE)
        minRisk.setSpan(imageSpanMin, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val lowRisk = SpannableString("^")
        val imageLowRisk: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        imageLowRisk.setBounds(0, 0, imageLowRisk.intrinsicWidth, imageLowRisk.intrinsicHeight)
        DrawableCompat.setTint(imageLowRisk, colorYellow)
        imageLowRisk.mutate()
        val imageSpanLow = ImageSpan(imageLowRisk, ImageSpan.ALIGN_BASELINE)
        lowRisk.setSpan(imageSpanLow, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val midRisk = SpannableString("^")
        val imageMidRisk: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        imageMidRisk.setBounds(0, 0, imageMidRisk.intrinsicWidth, imageMidRisk.intrinsicHeight)
        DrawableCompat.setTint(imageMidRisk, colorOrange)
        imageMidRisk.mutate()
        val imageSpanMid = ImageSpan(imageMidRisk, ImageSpan.ALIGN_BASELINE)
        midRisk.setSpan(imageSpanMid, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val hightRisk = SpannableString("^")
        val imageHightRisk: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        imageHightRisk.setBounds(0, 0, imageHightRisk.intrinsicWidth, imageHightRisk.intrinsicHeight)
        DrawableCompat.setTint(imageHightRisk, colorRed)
        imageHightRisk.mutate()
        val imageSpanHigh = ImageSpan(imageHightRisk, ImageSpan.ALIGN_BASELINE)
        hightRisk.setSpan(imageSpanHigh, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The label is colored across its whole length with the same color as its triangle, so the
        // image and the text match.
        val minText =
            SpannableString(context.getString(R.string.riskAssessments_view_item_hazard_rating_minimal_android))
        minText.setSpan(ForegroundColorSpan(colorGreen), 0, minText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val lowText =
            SpannableString(context.getString(R.string.riskAssessments_view_item_hazard_rating_low_android))
        lowText.setSpan(ForegroundColorSpan(colorYellow), 0, lowText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val midText =
            SpannableString(context.getString(R.string.riskAssessments_view_item_hazard_rating_medium_android))
        midText.setSpan(ForegroundColorSpan(colorOrange), 0, midText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val hightText =
            SpannableString(context.getString(R.string.riskAssessments_view_item_hazard_rating_hight_android))
        hightText.setSpan(ForegroundColorSpan(colorRed), 0, hightText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // TextUtils.concat keeps the spans of both parts, so the result renders as the tinted
        // triangle followed by the colored label.
        minRiskRating = TextUtils.concat(minRisk, minText)
        lowRiskRating = TextUtils.concat(lowRisk, lowText)
        midRiskRating = TextUtils.concat(midRisk, midText)
        highRiskRating = TextUtils.concat(hightRisk, hightText)
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * The layout must contain the card view that HazardViewHolder looks up by id.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_risks_hazard_view_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): HazardViewHolder {
        return HazardViewHolder(view, adapter)
    }

    /**
     * Payloads are ignored, and every view is rewritten on each call, so a recycled holder never
     * keeps values from a previous item.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: HazardViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {

        holder.txtWhatHazard.text = getTextOrNA(item.whatHazard)
        holder.txtWhoWillSuffer.text = getTextOrNA(item.whoWillSuffer)
        holder.txtAlreadyDone.text = getTextOrNA(item.whatAlreadyDone)
        holder.txtActionToRemove.text = getTextOrNA(item.actionRemoveHazard)

        val key = item.type
        // A null or blank type shows noInfo. A non-blank value that matches no key, such as
        // "severe", reaches the else branch with the same result.
        if (key.isNullOrBlank()) {
            holder.txtRiskRating.text = noInfo
        } else {
            when (key) {
                RATING_MID -> holder.txtRiskRating.text = midRiskRating
                RATING_LOW -> holder.txtRiskRating.text = lowRiskRating
                RATING_HIGH -> holder.txtRiskRating.text = highRiskRating
                RATING_MIN -> holder.txtRiskRating.text = minRiskRating
                else -> holder.txtRiskRating.text = noInfo
            }
        }

        when {
            // Matching is by identity (===), so only these exact instances are shown by their
            // string resource; null or any other value shows noInfo.
            item.likelihoodOfInjury === LikelihoodOfInjury.VeryUnlikely -> holder.txtLikelihood.text =
                context.getString(LikelihoodOfInjury.VeryUnlikely.stringRes)
            item.likelihoodOfInjury === LikelihoodOfInjury.Unlikely -> holder.txtLikelihood.text =
                context.getString(LikelihoodOfInjury.Unlikely.stringRes)
            item.likelihoodOfInjury === LikelihoodOfInjury.Likely -> holder.txtLikelihood.text =
                context.getString(LikelihoodOfInjury.Likely.stringRes)
            item.likelihoodOfInjury === LikelihoodOfInjury.VeryLikely -> holder.txtLikelihood.text =
                context.getString(LikelihoodOfInjury.VeryLikely.stringRes)
            else -> {
                holder.txtLikelihood.text = noInfo
            }
        }

        when {
            // Same identity matching as likelihood: the four known severities map to their string
            // resources, and anything else, including null, shows noInfo.
            item.severityOfInjury === SeverityOfInjury.minor -> holder.txtInjurySeverity.text =
                context.getString(SeverityOfInjury.minor.stringRes)
            item.severityOfInjury === SeverityOfInjury.slight -> holder.txtInjurySeverity.text =
                context.getString(SeverityOfInjury.slight.stringRes)
            item.severityOfInjury === SeverityOfInjury.serious -> holder.txtInjurySeverity.text =
                context.getString(SeverityOfInjury.serious.stringRes)
            item.severityOfInjury === SeverityOfInjury.major -> holder.txtInjurySeverity.text =
                context.getString(SeverityOfInjury.major.stringRes)
            else -> {
                holder.txtInjurySeverity.text = noInfo
            }
        }

        // Whatever DateFormatter returns is shown as is, unless it is null or empty, in which case
        // noInfo is shown.
        val date = DateFormatter.getDateConverted(item.dateActionBy)
        holder.txtActionByWhen.text = if (date.isNullOrEmpty()) noInfo else date

        // With no assigned user, person is null and noInfo is shown. Otherwise the names are
        // joined with one space, for example "Ann" and "Lee" give "Ann Lee".
        val person = item.assignedUser?.let { String.format("%s %s", it.firstName, it.lastName) }
        holder.txtActionByWho.text = if (person.isNullOrEmpty()) noInfo else person

        // Notes are not capitalized, unlike the four text fields. Because the test is
        // isNullOrEmpty, a notes value of only spaces is shown rather than replaced.
        val notes = item.notes
        holder.txtNotes.text = if (notes.isNullOrEmpty()) noInfo else notes

    }

    /**
     * Blank or null input returns noInfo. Otherwise StringUtils.capitalize uppercases only the
     * first character, for example "wet floor" becomes "Wet floor", and the rest is unchanged.
     */
    private fun getTextOrNA(value: String?): String {
        return if (value.isNullOrBlank()) noInfo else StringUtils.capitalize(value)
    }

    /**
     * Returns false for every constraint, so this item never matches while the adapter applies a
     * filter.
     */
    override fun filter(constraint: String): Boolean {
        return false
    }

    /**
     * Each property initializer adds a row to the card as the holder is built, so the order of
     * these declarations is the order of rows on screen.
     */
    class HazardViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter) {

        /**
         * Later initializers call methods on card, so this lookup must come first.
         */
        val card: ViewCard = view.findViewById(R.id.layout_risk_assessments_view_card)
        val whatTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_whatHazard, false)
        /**
         * Each addSpannedText("") returns the value view under the title just above it, which
         * bindViewHolder fills later.
         */
        val txtWhatHazard: TextView = card.addSpannedText("")

        val whoTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_whoAndHow)
        val txtWhoWillSuffer: TextView = card.addSpannedText("")

        val doneTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_place)
        val txtAlreadyDone: TextView = card.addSpannedText("")

        val actionTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_actionToRemove)
        val txtActionToRemove: TextView = card.addSpannedText("")

        /**
         * bindViewHolder never writes to this view, so it stays an empty row between the spanned
         * sections above and the title/value rows below.
         */
        val emptyRow: TextView = card.addTitleForStringValue("")

        /**
         * Each returned view is the one bindViewHolder sets text on, for example txtLikelihood
         * receives the likelihood string or noInfo.
         */
        val txtLikelihood: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_likelihood)
        val txtInjurySeverity: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_severity)
        val txtActionByWhen: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_actionByWhen)
        val txtActionByWho: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_actionByWho)
        val txtRiskRating: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_rating)

        /**
         * Notes are added last, after the title/value rows, so they appear at the bottom of the
         * card.
         */
        val notesTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_notes)
        val txtNotes: TextView = card.addSpannedText("")

    }
}
