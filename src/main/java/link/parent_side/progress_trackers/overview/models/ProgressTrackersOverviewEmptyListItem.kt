/*
 * Placeholder row for the sectioned overview list, inflated from a fixed layout with no data bound
 * to it. It passes an empty string as its id to AbstractItem and keeps a reference to the header
 * it belongs to, so the adapter can group it under a section.
 */
package link.parent_side.progress_trackers.overview.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class ProgressTrackersOverviewEmptyListItem : AbstractItem<ProgressTrackersOverviewEmptyListItem.ProgressTrackersOverviewHolder>(
    ""
),
    ISectionable<ProgressTrackersOverviewEmptyListItem.ProgressTrackersOverviewHolder, IHeader<*>> {

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_trackers_overview_empty_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ProgressTrackersOverviewHolder {
        return ProgressTrackersOverviewHolder(view, adapter)
    }

    /**
     * Nothing is bound because the layout content is static.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ProgressTrackersOverviewHolder,
        position: Int,
        payloads: List<Any>
    ) {
    }

    /**
     * Adds nothing to BaseFlexibleViewHolder; it exists only to give this item its own holder
     * type.
     */
    class ProgressTrackersOverviewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter)

    /**
     * Stays null until setHeader is called, so getHeader returns null for an item that has not
     * been given a section.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }
}
