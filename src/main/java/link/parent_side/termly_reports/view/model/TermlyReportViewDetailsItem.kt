/*
 * Shows one termly report as a full-width card in a FlexibleAdapter list, with its title, date
 * range, who completed it and when, the parent's feedback and the next steps. The holder builds
 * the card's rows once, and each bindViewHolder fills them from the report model. When feedback is
 * required but missing, an input field is shown instead of the feedback text. Whatever the parent
 * types is written into the shared ParentFeedback object when the field loses focus. The section
 * header is kept in the item for ISectionable.
 */
package link.parent_side.termly_reports.view.model

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.LeftAvatarCard
import link.general.ui.view.ViewCard
import link.general.utils.ImageUtils
import link.parent_side.termly_reports.DateFormatter
import link.parent_side.termly_reports.view.data.ChildRelationships
import link.parent_side.termly_reports.view.data.ParentFeedback

import org.apache.commons.lang3.StringUtils

class TermlyReportViewDetailsItem(
    val context: Activity, id: String,
    private val reportItem: TermlyReportViewModel,
    private val parentFeedback: ParentFeedback,
    private val onFeedbackAdded: (String) -> Unit
) : AbstractItem<TermlyReportViewDetailsItem.TermlyReportsViewDetailsHolder>(id), ISectionable<TermlyReportViewDetailsItem.TermlyReportsViewDetailsHolder, IHeader<*>> {
    /**
     * The colours and the placeholder text are resolved once from the Activity, so each bind
     * reuses them.
     */
    private val colorGray: Int = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)
    private val colorGreen: Int = ContextCompat.getColor(context, R.color.termly_reports_green)
    /**
     * This placeholder replaces every empty value: title, names, dates, feedback and next steps.
     */
    private val noInfo: String = context.getString(R.string.application_item_na)

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): TermlyReportsViewDetailsHolder {
        return TermlyReportsViewDetailsHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: TermlyReportsViewDetailsHolder, position: Int, payloads: MutableList<*>?) {
        val context: Context = holder.contentView.context

        // StringUtils.capitalize changes only the first character, so "spring" gives "Spring" here
        // and "Spring Termly Report" on the title card; an empty title puts the placeholder in
        // both.
        val reportType = if (!TextUtils.isEmpty(reportItem.title)) StringUtils.capitalize(reportItem.title) else noInfo
        holder.titleCard.setLeftImageIcon(R.drawable.ic_termly_report)
        holder.titleCard.setTitle("$reportType Termly Report")
        holder.titleTxt.text = reportType

//Completed by
        holder.completedByTxt.text = if (!TextUtils.isEmpty(reportItem.completionAdminName)) reportItem.completionAdminName else noInfo


        // Each end of the range is checked on its own, so a missing end shows the placeholder
        // while the other end is still converted.
        val dateFrom = if (TextUtils.isEmpty(reportItem.dateRangeStart)) noInfo else DateFormatter.getDateConverted(reportItem.dateRangeStart)
        val dateTo = if (TextUtils.isEmpty(reportItem.dateRangeEnd)) noInfo else DateFormatter.getDateConverted(reportItem.dateRangeEnd)

        holder.dateTxt.text = context.getString(R.string.termlyReports_view_item_date_format_android, dateFrom, dateTo)

        // The colour marks the state: gray means the report has no completion date, and green
        // means it has one.
        if (TextUtils.isEmpty(reportItem.completionDate)) {
            holder.completedDateTxt.text = noInfo
            holder.completedDateTxt.setTextColor(colorGray)
        } else {
            holder.completedDateTxt.text = DateFormatter.getDateConverted(reportItem.completionDate)
            holder.completedDateTxt.setTextColor(colorGreen)
        }

        val child: BaseChild<ChildRelationships>? = reportItem.child
        // A missing child or first name gives an empty string, so the comments and next-steps
        // headings are built without a name.
        val firstName: String = if (child != null && child.firstName != null && child.firstName!!.length > 0) child.firstName!! else ""

        // Show the existing feedback, or let the parent add it when it is required and still missing
        val isFeedbackRequired: Boolean = if (reportItem.isParentFeedbackRequired == null) false
        else reportItem.isParentFeedbackRequired == true && (reportItem.feedback == null || reportItem.feedback?.length == 0)
        // The input appears only when the flag is true and the feedback is null or empty; for
        // example, flag true with feedback "" shows the input. A null flag, or any existing
        // feedback, shows read-only text instead.
        if (!isFeedbackRequired) {
            holder.commentsTitle.visibility = View.VISIBLE
            holder.commentsTxt.visibility = View.VISIBLE
            holder.commentsTitle.text = context.getString(R.string.termlyReports_view_item_comments_feedback_android, firstName)
            holder.commentsTxt.text = if (!TextUtils.isEmpty(reportItem.feedback)) StringUtils.capitalize(reportItem.feedback) else noInfo
            holder.commentsAddContainer.visibility = View.GONE
            // Holders are reused by the list, so the input is cleared when it is hidden to stop
            // earlier text from carrying over.
            holder.commentsEdt.text = ""
        } else {
            holder.commentsTitle.visibility = View.GONE
            holder.commentsTxt.visibility = View.GONE
            holder.commentsTitle.text = ""
            holder.commentsTxt.text = ""
            holder.commentsAddContainer.visibility = View.VISIBLE
            // A new listener is set on each bind. It copies the trimmed text into parentFeedback
            // only when focus is lost, so text typed without leaving the field is not stored, and
            // an empty field stores "".
            holder.commentsEdt.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    parentFeedback.text = if (!TextUtils.isEmpty(view.text)) view.text.toString().trim() else ""
                }
            })
        }

        // Next steps
        holder.nextStepsTitle.text = context.getString(R.string.termlyReports_view_item_next_steps_android, firstName)
        holder.nextStepsTxt.text = if (!TextUtils.isEmpty(reportItem.nextSteps)) StringUtils.capitalize(reportItem.nextSteps) else noInfo


    }

    /**
     * The adapter sets this through setHeader for sectioning, and getHeader returns it.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    override fun getLayoutRes() = R.layout.layout_termly_report_view_details_item

    /**
     * Returning the full span count makes the item fill a whole row in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    /**
     * The card rows are created once per holder, so binding only sets their text, colour and
     * visibility.
     */
    class TermlyReportsViewDetailsHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: ViewCard = view.findViewById(R.id.termly_report_view_details_card)

        val titleTxt: TextView = card.addTitleForStringValue(R.string.termlyReports_view_item_title)
        val dateTxt: TextView = card.addTitleForStringValue(R.string.termlyReports_view_item_date)
        val completedByTxt: TextView = card.addTitleForStringValue(R.string.termlyReports_view_item_completed_by)
        val completedDateTxt: TextView = card.addTitleForStringValue(R.string.termlyReports_view_item_completed_date)

        /**
         * These rows start empty because their headings include the child's first name, which is
         * known only at bind time.
         */
        val commentsTitle: TextView = card.addSpannedTitle("")
        val commentsTxt: TextView = card.addSpannedText("")

        val nextStepsTitle: TextView = card.addSpannedTitle("")
        val nextStepsTxt: TextView = card.addSpannedText("")

        val commentsAddContainer: View = view.findViewById(R.id.parentCommentAddContainer)
        val commentsEdt: TextInputField = view.findViewById(R.id.textParentsCommentsEdt)
        val titleCard: LeftAvatarCard = view.findViewById(R.id.termly_report_view_title_card)

        init {
            titleCard.setShowDividers(0)
            card.setShowDividers(4)
            card.removeTopCardPadding()
            // The feedback input is marked as required.
            commentsEdt.setRequired(true)
        }
    }
}
