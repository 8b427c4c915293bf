/*
 * Shows one typed, dated note of a termly report as a row in a FlexibleAdapter list, which can sit
 * under a section header. The adapter inflates the layout, builds a SubElementViewHolder that
 * looks up the two text views, then calls bindViewHolder. That method turns the snake_case type
 * into capitalized words, reformats the date through DateFormat and fills both views. Null or
 * empty values show as blank text.
 */
package link.parent_side.termly_reports.view.model

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.DateFormat

import org.apache.commons.lang3.StringUtils

class TermlySubElementItem(
    id: String,
    val type: String?,
    val date: String?,
    val text: String?
) : AbstractItem<TermlySubElementItem.SubElementViewHolder>(id),
    ISectionable<TermlySubElementItem.SubElementViewHolder, IHeader<*>?> {

    /**
     * Section header for this row, null when it has none; the item only stores it and hands it
     * back through getHeader.
     */
    private var header: IHeader<*>? = null

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_sub_element_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): SubElementViewHolder {
        return SubElementViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: SubElementViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        // "some_type" is shown as "Some Type"
        val capitalType = if (!type.isNullOrEmpty()) {
            // Only the first two underscore-separated parts are used, so "next_step_due" becomes
            // "Next Step"; a type with no underscore just has its first letter uppercased.
            if (type.contains("_")) "${
                StringUtils.capitalize(
                    type.split("_").toTypedArray()[0]
                )
            } " +
                    StringUtils.capitalize(type.split("_").toTypedArray()[1])
            else
                StringUtils.capitalize(type)
        } else ""
        // An empty or null date skips DateFormat entirely and leaves the date slot of the format
        // string blank.
        val dateToShow = if(!date.isNullOrEmpty()) DateFormat(date).getCurrentDateFormat()  else ""
        holder.tvType.text = holder.itemView.resources.getString(
            R.string.termlyReports_view_note_text_format_android,
            capitalType, dateToShow
        )

        // StringUtils.capitalize uppercases only the first character, so the rest of the note
        // keeps its original casing.
        holder.tvText.text = if (!text.isNullOrEmpty()) StringUtils.capitalize(
            text
        ) else ""
    }

    override fun toString(): String {
        return "TermlySubElementItem[" + super.toString() + "]"
    }


    /**
     * The same constant comes back for every position, whatever the row holds.
     */
    override fun getBubbleText(position: Int): String? {
        return "no_bottom_margin_item"
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    class SubElementViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter) {
        var tvType: TextView = view.findViewById(R.id.tvType)
        var tvText: TextView = view.findViewById(R.id.tvText)

    }
}
