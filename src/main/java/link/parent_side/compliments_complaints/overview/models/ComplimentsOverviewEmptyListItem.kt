/*
 * Adapter row that renders a single info cell showing the compliments-overview empty message. It
 * can belong to a section through the header it stores. It never matches a filter, so any
 * filtering by the adapter drops it.
 */
package link.parent_side.compliments_complaints.overview.models

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InfocellHelperView

class ComplimentsOverviewEmptyListItem(
    internal val context: Context
) : AbstractItem<ComplimentsOverviewEmptyListItem.ComplimentsOverviewHolder>(""), ISectionable<ComplimentsOverviewEmptyListItem.ComplimentsOverviewHolder, IHeader<*>>, IFilterable<String> {

    /**
     * Always false, so every search constraint hides this row.
     */
    override fun filter(constraint: String): Boolean = false
    /**
     * Null until setHeader is called; getHeader returns it unchanged.
     */
    private var header: IHeader<*>? = null

    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.layout_infocellview

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ComplimentsOverviewHolder =
        ComplimentsOverviewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ComplimentsOverviewHolder, position: Int, payloads: MutableList<Any?>) {
        // The layout params are replaced on every bind with full width, wrap-content height and a
        // top margin of figma_margin_16, converted to whole pixels by truncation.
        holder.infoCellStateEmpty.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.setMargins(0, holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.figma_margin_16), 0, 0)
        }

        holder.infoCellStateEmpty.setText(R.string.compliments_overview_empty)
    }

    /**
     * The holder looks up the info cell by txt_infocell_root once, when it is created, and binding
     * reuses that reference.
     */
    class ComplimentsOverviewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : BaseFlexibleViewHolder(view, adapter) {

        val infoCellStateEmpty: InfocellHelperView = view.findViewById(R.id.txt_infocell_root)
    }
}
