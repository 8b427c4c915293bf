/*
 * Shows a risk assessment statistics card for four risk levels (minimal, low, medium and high) as
 * a FlexibleAdapter item with its own view holder. The holder builds the card's rows once: for
 * each level, a title, a fixed description and a hazard total, and it keeps the TextViews. The
 * item builds the four styled titles once in its init from resources and colours. Each bind then
 * copies those titles into the holder and builds the four coloured totals from the
 * HazardRatingStatistics counts. The item stores a section header and never matches a filter
 * constraint.
 */
package link.admin_side.setting.risk_assessments.view.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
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
import link.admin_side.setting.risk_assessments.data.HazardRatingStatistics
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard

class HazardViewStatisticsItem(private val context: Context, id: String, private val item: HazardRatingStatistics): AbstractItem<HazardViewStatisticsItem.StatisticsViewHolder>(id),
    ISectionable< HazardViewStatisticsItem.StatisticsViewHolder, IHeader<*>>, IFilterable<String> {

    /**
     * Holds the card and the twelve TextViews it creates, so binding only has to set text. Rows
     * are added in the order of the init calls below: for each level a title, then its fixed
     * action description, then its total.
     */
    class StatisticsViewHolder(view: View, adapter: FlexibleAdapter<*>): BaseFlexibleViewHolder(view, adapter){
        val card: ViewCard
        val minTitle: TextView
        val minDescr: TextView
        val riskMinimalTotal: TextView

        val lowTitle: TextView
        val lowDescr: TextView
        val riskLowTotal: TextView

        val midTitle: TextView
        val midDescr: TextView
        val riskMediumTotal: TextView

        val highTitle: TextView
        val highDescr: TextView
        val riskHighTotal: TextView

        init {
            card = view.findViewById(R.id.risk_view_statistics_card)
            // Titles and totals start empty and bindViewHolder fills them, while the descriptions
            // take their text from string resources here and are not touched again.
            minTitle = card.addSpannedTitle("", false)
            minDescr = card.addSpannedText(R.string.riskAssessments_view_item_statistic_minimalRiskLevel_actionNecessary)
            riskMinimalTotal = card.addSpannedTitle("", false)
            lowTitle = card.addSpannedTitle("")
            lowDescr = card.addSpannedText(R.string.riskAssessments_view_item_statistic_lowRiskLevel_actionNecessary)
            riskLowTotal = card.addSpannedTitle("", false)
            midTitle = card.addSpannedTitle("")
            midDescr = card.addSpannedText(R.string.riskAssessments_view_item_statistic_mediumRiskLevel_actionNecessary)
            riskMediumTotal = card.addSpannedTitle("", false)
            highTitle = card.addSpannedTitle("")
            highDescr = card.addSpannedText(R.string.riskAssessments_view_item_statistic_highRiskLevel_actionNecessary)
            riskHighTotal = card.addSpannedTitle("", false)
        }
    }

    /**
     * Stored by setHeader and returned by getHeader; null until setHeader is called.
     */
    private var header: IHeader<*>? = null
    private val noInfo = context.getString(R.string.application_item_na)
    /**
     * The four level titles are built once in init and reused on every bind, because they depend
     * only on resources and colours, not on item.
     */
    private val minTitleVal: CharSequence
    private val lowTitleVal: CharSequence
    private val midTitleVal: CharSequence
    private val highTitleVal: CharSequence

    init {
        // Each title is a tinted triangle icon, the coloured rating and the level title
        val spUpGreen = SpannableString("^")
        // The !! throws if the drawable resource cannot be loaded.
        val dwUpGreen = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        // ImageSpan sizes the icon from the drawable's bounds, so they are set to its intrinsic
        // size first.
        dwUpGreen.setBounds(0, 0, dwUpGreen.intrinsicWidth, dwUpGreen.intrinsicHeight)
        DrawableCompat.setTint(dwUpGreen, ContextCompat.getColor(context, R.color.parent_risk_green))
        dwUpGreen.mutate()
        spUpGreen.setSpan(ImageSpan(dwUpGreen, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Each level loads its own drawable so it can carry its own tint: yellow here, then orange
        // and red below.
        val spUpYellow = SpannableString("^")
        val dwUpYellow = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        dwUpYellow.setBounds(0, 0, dwUpYellow.intrinsicWidth, dwUpYellow.intrinsicHeight)
        DrawableCompat.setTint(dwUpYellow, ContextCompat.getColor(context, R.color.parent_risk_yellow))
        dwUpYellow.mutate()
        spUpYellow.setSpan(ImageSpan(dwUpYellow, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val spUpOrange = SpannableString("^")
        val dwUpOrange = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        dwUpOrange.setBounds(0, 0, dwUpOrange.intrinsicWidth, dwUpOrange.intrinsicHeight)
        DrawableCompat.setTint(dwUpOrange, ContextCompat.getColor(context, R.color.parent_risk_orange))
        dwUpOrange.mutate()
        spUpOrange.setSpan(ImageSpan(dwUpOrange, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val spUpRed = SpannableString("^")
        val dwUpRed = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        dwUpRed.setBounds(0, 0, dwUpRed.intrinsicWidth, dwUpRed.intrinsicHeight)
        DrawableCompat.setTint(dwUpRed, ContextCompat.getColor(context, R.color.parent_risk_red))
        dwUpRed.mutate()
        spUpRed.setSpan(ImageSpan(dwUpRed, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Each rating word is coloured over its full length to match the tint of its level's
        // triangle.
        val spMinimal = SpannableString(context.resources.getString(R.string.riskAssessments_view_item_statistic_rating_minimal_android))
        spMinimal.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_green)), 0, spMinimal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spLow = SpannableString(context.resources.getString(R.string.riskAssessments_view_item_statistic_raiting_low_android))
        spLow.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_yellow)), 0, spLow.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spMid = SpannableString(context.resources.getString(R.string.riskAssessments_view_item_statistic_rating_medium_android))
        spMid.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_orange)), 0, spMid.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spHigh = SpannableString(context.resources.getString(R.string.riskAssessments_view_item_statistic_rating_high_android))
        spHigh.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_red)), 0, spHigh.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val minimalLabel = context.resources.getString(R.string.riskAssessments_view_item_statistic_minimalRiskLevel_title_android)
        val lowLabel = context.resources.getString(R.string.riskAssessments_view_item_statistic_lowRiskLevel_title_android)
        val midLabel = context.resources.getString(R.string.riskAssessments_view_item_statistic_mediumRiskLevel_title_android)
        val highLabel = context.resources.getString(R.string.riskAssessments_view_item_statistic_highRiskLevel_title_android)

        // TextUtils.concat keeps the spans of each part, so a title reads as icon, coloured
        // rating, then plain label; for minimal that is a green triangle, the green rating text,
        // then the minimal level title.
        minTitleVal = TextUtils.concat(spUpGreen, spMinimal, minimalLabel)
        lowTitleVal = TextUtils.concat(spUpYellow, spLow, lowLabel)
        midTitleVal = TextUtils.concat(spUpOrange, spMid, midLabel)
        highTitleVal = TextUtils.concat(spUpRed, spHigh, highLabel)
    }

    override fun getHeader() = header
    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * Titles are copied from the prebuilt values, but totals are rebuilt on every bind from item's
     * counts. Each total is the shared number-of-hazards label followed by the count in the
     * level's colour.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: StatisticsViewHolder, position: Int, payloads: List<Any?>){
        holder.minTitle.text = minTitleVal
        holder.lowTitle.text = lowTitleVal
        holder.midTitle.text = midTitleVal
        holder.highTitle.text = highTitleVal

        // For example, item.min of 3 gives the string 3 with a green span, appended after the
        // label in riskMinimalTotal.
        val spMinimal = SpannableString("${item.min}")
        spMinimal.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_green)), 0, spMinimal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.riskMinimalTotal.text = TextUtils.concat(context.resources.getString(R.string.riskAssessments_view_item_statistic_number_of_hazards_android), spMinimal)

        val spLow = SpannableString("${item.low}")
        spLow.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_yellow)), 0, spLow.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.riskLowTotal.text = TextUtils.concat(context.resources.getString(R.string.riskAssessments_view_item_statistic_number_of_hazards_android), spLow)

        val spMid = SpannableString("${item.mid}")
        spMid.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_orange)), 0, spMid.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.riskMediumTotal.text = TextUtils.concat(context.resources.getString(R.string.riskAssessments_view_item_statistic_number_of_hazards_android), spMid)

        val spHigh = SpannableString("${item.high}")
        spHigh.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_red)), 0, spHigh.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.riskHighTotal.text = TextUtils.concat(context.resources.getString(R.string.riskAssessments_view_item_statistic_number_of_hazards_android), spHigh)
    }

    /**
     * createViewHolder and getLayoutRes pair the holder with the layout that holds the
     * risk_view_statistics_card view it looks up.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = StatisticsViewHolder(view, adapter)
    override fun getLayoutRes() = R.layout.layout_risk_assessments_view_statistics_item
    /**
     * Returns false for every constraint, so this item never reports a match when the adapter
     * filters.
     */
    override fun filter(constraint: String) = false

}
