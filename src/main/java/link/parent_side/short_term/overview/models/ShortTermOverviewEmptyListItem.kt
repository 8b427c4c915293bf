/*
 * A placeholder row for the short-term overview list when it has no entries. It inflates a fixed
 * layout and binds no data. It also keeps the section header the adapter hands it, because it is
 * ISectionable and so can sit under a header such as the overview's head item.
 */
package link.parent_side.short_term.overview.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class ShortTermOverviewEmptyListItem : AbstractItem<ShortTermOverviewEmptyListItem.ShortTermOverviewHolder>(""), ISectionable<ShortTermOverviewEmptyListItem.ShortTermOverviewHolder, IHeader<*>> {

    /**
     * Stays null until the adapter assigns a header through setHeader.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * The holder only wraps the inflated view; it has no views to look up.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ShortTermOverviewHolder {
        return ShortTermOverviewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ShortTermOverviewHolder, position: Int, payloads: List<*>) {
        // Static layout, nothing to bind
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_short_term_overview_empty_item
    }

    /**
     * Plain holder with no fields, since the layout is never changed after inflation.
     */
    class ShortTermOverviewHolder( view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter)
}
