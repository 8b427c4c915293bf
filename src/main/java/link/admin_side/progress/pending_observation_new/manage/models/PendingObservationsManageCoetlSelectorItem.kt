/*
 * A list row that shows a selector for one expandable observation item. Binding sets a click
 * handler on the row's wrapper view, and the handler passes the item this row was built with to
 * the callback. The receiver can therefore tell which expandable item the selection applies to.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class PendingObservationsManageCoetlSelectorItem(
    id: String?,
    private val expandableHeader: PendingObservationsManageExpandable,
    private val coetlSelectorListener: (expandableHeader: PendingObservationsManageExpandable) -> Unit
) : AbstractItem<PendingObservationsManageCoetlSelectorItem.PendingObservationsCoetlVH>(id) {

    override fun getLayoutRes(): Int =
            R.layout.layout_pend_observ_coetl_selector_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): PendingObservationsCoetlVH =
        PendingObservationsCoetlVH(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: PendingObservationsCoetlVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Each bind replaces the listener, so a recycled holder reports the header of the item it
        // currently shows.
        holder.selectorView.setOnClickListener {
            coetlSelectorListener.invoke(expandableHeader)
        }
    }

    class PendingObservationsCoetlVH(
        view: View,
        adapter: FlexibleAdapter<*>?
    ) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * Looked up once when the holder is created and reused on every bind.
         */
        val selectorView = view.findViewById<View>(R.id.coel_selector_wrapper)
    }
}
