/*
 * Shows one risk assessment as a FlexibleAdapter item on a left-avatar card, with a warning icon,
 * the title, and rows for the creation and review dates. The isParent flag is passed from the item
 * into its view holder. It decides whether the card also gets a row saying whether parents can
 * view the assessment, coloured green for yes and red for no. A missing title or date shows the
 * not-available string instead.
 */
package link.admin_side.setting.risk_assessments.view.models

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.setting.risk_assessments.DateFormatter
import link.admin_side.setting.risk_assessments.data.RiskItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.LeftAvatarCard

class RiskInfoItem(
    id: String,
    context: Context,
    private val riskItem: RiskItem,
    private val isParent: Boolean
): AbstractItem<RiskInfoItem.StatisticsViewHolder>(id),
    ISectionable<RiskInfoItem.StatisticsViewHolder, IHeader<*>>,
    IFilterable<String> {


    class StatisticsViewHolder(view: View, adapter: FlexibleAdapter<*>, isParent: Boolean): BaseFlexibleViewHolder(view, adapter){
        val card: LeftAvatarCard
        val riskDateCreatedTv: TextView
        val riskReviewDateTv: TextView
        /**
         * Stays null when isParent is true, since this row is only added for non-parent views;
         * bind reaches it through safe calls.
         */
        var parentViewableTv: TextView? = null

        init {
            card = view.findViewById(R.id.base_lac_item)
            riskDateCreatedTv = card.addTitleForStringValue(R.string.riskAssessments_view_item_createDate)
            riskReviewDateTv = card.addTitleForStringValue(R.string.riskAssessments_view_item_reviewDate)
            // Lets long titles wrap onto a second line.
            card.titleTv.maxLines = 2
            if(!isParent){
                parentViewableTv = card.addTitleForStringValue(R.string.riskAssessments_view_item_parents)
            }
        }
    }

    private var header: IHeader<*>? = null
    /**
     * Strings and colours are read once per item at construction, not on each bind.
     */
    private val noInfo = context.getString(R.string.application_item_na)
    private val yes = context.getString(R.string.application_item_yes)
    private val no = context.getString(R.string.application_item_no)

    private val colorGreen = ContextCompat.getColor(context, R.color.parent_risk_green)
    private val colorRed = ContextCompat.getColor(context, R.color.parent_risk_red)

    override fun getHeader() = header
    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: StatisticsViewHolder, position: Int, payloads: List<Any?>){
        holder.card.setLeftImageIcon(R.drawable.ic_triangle_warning)
        // A null or empty title falls back to noInfo, so the card never shows a blank title.
        holder.card.setTitle(if (riskItem.title.isNullOrEmpty()) noInfo else riskItem.title!!)

        holder.card.showTableView()
        // Each date is converted only when present; a null or empty date gives noInfo without
        // calling DateFormatter.
        holder.riskDateCreatedTv.text = if (riskItem.dateCreated.isNullOrEmpty()) noInfo else DateFormatter.getDateConverted(riskItem.dateCreated)
        holder.riskReviewDateTv.text = if (riskItem.dateReview.isNullOrEmpty()) noInfo else DateFormatter.getDateConverted(riskItem.dateReview)
        if(!isParent){
            if(riskItem.isParentViewable) {
                holder.parentViewableTv?.text = yes
                holder.parentViewableTv?.setTextColor(colorGreen)
            } else {
                holder.parentViewableTv?.text = no
                holder.parentViewableTv?.setTextColor(colorRed)
            }
        }
    }

    /**
     * isParent is handed to the holder here so the rows it creates match what bindViewHolder
     * fills.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = StatisticsViewHolder(view, adapter, isParent)
    override fun getLayoutRes() = R.layout.layout_base_left_avatar_card_item
    override fun filter(constraint: String) = false

}
