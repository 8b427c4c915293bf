/*
 * A room header row in the invoicing overview that shows a checkbox; ticking it selects or clears
 * the unpaid last invoice of each child row, then notifies the listener.
 */
package link.admin_side.accounts.invoices.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.data.InvoiceRelationships
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.monthly_income.SpoilerCheckboxListener
import link.general.models.BaseRoom
import link.general.ui.adapter.ExpandableRoomItem

class InvoicingOverviewExpandableSpoiler(id: String,
                                         private val room: BaseRoom,
                                         private val listener: SpoilerCheckboxListener)
    : ExpandableRoomItem(id, room.image, room.id) {

    /**
     * The state is kept on the item rather than the view, because bindViewHolder applies it again
     * to whichever recycled checkbox the row receives.
     */
    var isChecked = false

    @Override
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: RoomExpandableViewHolder,
                                position: Int, payloads: List<Any?>) {
        super.bindViewHolder(adapter, holder, position, payloads)

        val checkBox = holder.spoiler.getCheckBoxView()

        holder.spoiler.showHideCheckBox(true)
        checkBox.isChecked = isChecked

        // Every sub item must be an InvoicingOverviewItem; children without relationships or
        // without a last invoice are skipped.
        checkBox.setOnClickListener {
            isChecked = !isChecked
            checkBox.isChecked = isChecked

            // Propagate the selection to every unpaid invoice of the room's children
            subItems?.forEach {
                ((it as InvoicingOverviewItem).child
                        .getRelationships() as InvoiceRelationships?)?.
                        lastInvoice?.let {invoice ->

                    if (InvoiceStatus.paid.apiVal != invoice.status ) {
                        // Paid invoices keep whatever selection they already have.
                        invoice.isSelected = isChecked
                    }
                }
            }

            // The listener is called after the children are updated, so it sees the new
            // selections.
            listener.onCheckedChanged(isChecked)
        }
    }
}
