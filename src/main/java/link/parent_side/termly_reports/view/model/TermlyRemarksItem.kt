/*
 * Binds one section of a termly report into a card: a title, a description and an optional remark
 * block. The title comes from aolTitle for current progress and from aspects.name for archived
 * progress. The remark heading and text appear only when the remark has text.
 */
package link.parent_side.termly_reports.view.model

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard
import link.parent_side.termly_reports.view.data.Aspects
import link.parent_side.termly_reports.view.data.RemarkItem

import org.apache.commons.lang3.StringUtils

class TermlyRemarksItem(id: String, private val remarkItem: RemarkItem?, private val aspects: Aspects, private val isArchivedProgress: Boolean = false, private val aolTitle: String?) : AbstractItem<TermlyRemarksItem.RemarksViewHolder>(id) {

    init {
        setDraggable(true)
        setHidden(false)
        setSelectable(false)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_report_group_main_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): RemarksViewHolder {
        return RemarksViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: RemarksViewHolder, position: Int, payloads: List<*>) {

        // Empty or null titles become an empty string, so a recycled card never keeps the previous
        // item's text.
        if (!isArchivedProgress) {
            holder.mainTitle.text = if (!TextUtils.isEmpty(aolTitle)) aolTitle else ""
        } else {
            holder.mainTitle.text = if (!TextUtils.isEmpty(aspects.name)) aspects.name else ""
        }

        holder.mainDescription.text = if (!TextUtils.isEmpty(aspects.desc)) aspects.desc else ""
        // Only the first character is capitalized, for example "good progress" becomes "Good
        // progress". Without text, both remark views are hidden and the text is cleared.
        if (remarkItem != null && !TextUtils.isEmpty(remarkItem.text)) {
            holder.remarkTitle.visibility = View.VISIBLE
            holder.remarksTxt.visibility = View.VISIBLE
            holder.remarksTxt.text = StringUtils.capitalize(remarkItem.text)
        } else {
            holder.remarkTitle.visibility = View.GONE
            holder.remarksTxt.visibility = View.GONE
            holder.remarksTxt.text = ""
        }
    }

    /**
     * Spans the full grid width.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun getBubbleText(position: Int): String {
        return "no_bottom_margin_item"
    }

    /**
     * The card's four text views are created once per holder, in this order, and binding only
     * changes their text and visibility.
     */
    class RemarksViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: ViewCard = view.findViewById(R.id.termly_report_group_main_item_card)
        val mainTitle: TextView = card.addSpannedTitle("", false)
        val mainDescription: TextView = card.addSpannedText("")
        val remarkTitle: TextView = card.addSpannedTitle(R.string.termlyReports_view_item_remarks, true)
        val remarksTxt: TextView = card.addSpannedText("")
    }

}
