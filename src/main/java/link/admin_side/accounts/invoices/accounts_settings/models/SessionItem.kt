/*
 * Shows a checkbox row that turns session rates on or off for one child's setup and refreshes the
 * rows that depend on that switch. Binding sets the checkbox from the ChildSetup. A click writes
 * the new state back into that shared ChildSetup and collapses the given expandable header. It
 * then notifies each SessionRateItem in the adapter's current items and the header itself, and
 * expands the header again so its rows rebind against the new status.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.RightCheckboxSpoiler

class SessionItem(id: String, val bookChild: ChildSetup, val currency: String, private val header : BaseExpandableSpoilerItem) :
    AbstractItem<SessionItem.InvoiceContactVH>(id) {

    var isVisibleHelper = false

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_child_setup_session_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): InvoiceContactVH {
        return InvoiceContactVH(view, adapter,bookChild,currency)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // A status that was never set is shown as unchecked.
        holder.sessionChk.isChecked = (bookChild.rateSessionsStatus ?: false)
        holder.sessionChk.setOnClickListener {
            bookChild.rateSessionsStatus = holder.sessionChk.isChecked
            // The header's position is looked up when the click happens, because rows above it may
            // have moved since this bind.
            val headerPosition = adapter.getGlobalPositionOf(header)
            adapter.collapse(headerPosition)
            adapter.currentItems.filterIsInstance<SessionRateItem>().forEach {
                adapter.notifyItemChanged(adapter.getGlobalPositionOf(it))
            }
            adapter.notifyItemChanged(headerPosition)
            adapter.expand(adapter.getGlobalPositionOf(header))
        }

    }

    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, bookChild: ChildSetup, currency: String) :
        BaseFlexibleViewHolder(view, adapter){

            val sessionChk : RightCheckboxSpoiler = view.findViewById(R.id.child_setup_session_chk)

    }
}
