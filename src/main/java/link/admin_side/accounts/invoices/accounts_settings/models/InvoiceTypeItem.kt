/*
 * Shows a child's invoice type as a picker row in a FlexibleAdapter list. bindViewHolder maps the
 * stored type key to a monthly, weekly or termly helper string and routes taps to
 * onInvoiceTypeClicked, which must change bookChild.type and rebind the row for the new choice to
 * appear, since the row never writes the type back itself.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

class InvoiceTypeItem
/**
 * Basic Item constructor.
 *
 * @param id the unique Item identifier
 */
(
        id: String,
        val bookChild: ChildSetup,
        val childName: String,
        val onInvoiceTypeClicked:() -> Unit)

    : AbstractItem<InvoiceTypeItem.InvoiceContactVH>(id) {


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter, bookChild, childName)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: InvoiceContactVH, position: Int, payloads: List<Any>) {

        holder.typeEdt.setSecondaryHint(holder.itemView.context.getString(R.string.accountsSettings_edittext_weeklyOrMonthlyDescription_android, childName))
        // When type is null the field's text is left unchanged; any key other than the monthly or
        // weekly apiKey, such as an unknown one, falls through to the termly text.
        bookChild.type?.let {
            holder.typeEdt.setText(
                    if (it == InvoiceType.monthly.apiKey) R.string.accountsSettings_helper_invoiceMonthly
                    else if (it == InvoiceType.weekly.apiKey) R.string.accountsSettings_helper_invoiceWeekly
                    else R.string.accountsSettings_helper_invoiceTermly
            )
        }
        // Reinstalled on every bind so a tap reaches this item's callback rather than that of the
        // item the holder was built for.
        holder.typeEdt.setPickerMode {
           onInvoiceTypeClicked()

        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_child_setup_type_item
    }

    // Holds only the type field; childName serves just the hint set in init.
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, val bookChild: ChildSetup, childName: String)
        : BaseFlexibleViewHolder(view, adapter) {
        val typeEdt: TextInputField

        init {
            // The hint is set here when the holder is built, and again on every bind with the
            // bound item's child name.
            typeEdt =  view.findViewById<TextInputField>(R.id.bookkeeping_child_setup_type_edt).apply {
                setSecondaryHint(view.context.getString(R.string.accountsSettings_edittext_weeklyOrMonthlyDescription_android, childName))
            }
        }
    }
}
