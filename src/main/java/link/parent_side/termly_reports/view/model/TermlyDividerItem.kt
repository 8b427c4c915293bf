/*
 * Shows one divider of the report as a fixed list row: the adapter inflates the divider layout,
 * builds a holder that looks up its text view, and each bind copies the divider model's title into
 * that view.
 */
package link.parent_side.termly_reports.view.model

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * The title of a divider that does not expand, shown inside a group of the report.
 */
class TermlyDividerItem(id: String, private val dividerModel: AOLModel.AOLDividerModel)
    : AbstractItem<TermlyDividerItem.TermlyDividerViewHolder>(id) {

    override fun getLayoutRes(): Int = R.layout.layout_progress_manage_divider_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = TermlyDividerViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: TermlyDividerViewHolder, position: Int, payloads: MutableList<Any>?) {
        holder.title.text = dividerModel.title
    }

    class TermlyDividerViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * The view is looked up once, when the holder is built, so binding a recycled row only
         * replaces its text.
         */
        val title: TextView = view.findViewById(R.id.textDesc)
    }
}
