/*
 * Binds one invoice's payment details into an expandable list row. On each bind it reads the
 * invoice, turns its completion flag, status string and paid date into display text, and writes
 * them to three TextViews. The view holder obtains those TextViews once, from a status card, when
 * it is created.
 */
package link.parent_side.invoices.view.models

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ViewCard
import link.general.utils.DateTimeFormatter

class InvoiceStatusItem(id: String, val invoice: Invoice) : BaseExpandableItem<InvoiceStatusItem.PaymentViewHolder>(id) {

    var isHelperVisible: Boolean = false

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): PaymentViewHolder {
        return PaymentViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: PaymentViewHolder,
                                position: Int, payloads: List<Any>?) {
        val context: Context = holder.contentView.context

        // Only an explicit true shows yes; false and null both show no.
        val completeString = context.getString(if (invoice.complete == true) R.string.word_yes else R.string.word_no)

        val paymentString: String
        val color: Int

        // Status is compared with the enum constants' names, so any other value, including null or
        // an unrecognised string, falls to the unpaid branch and is shown in red.
        if (invoice.status == InvoiceStatus.paid.name) {
            paymentString = context.getString(InvoiceStatus.paid.stringRes)
            color = R.color.status_green
        } else if (invoice.status == InvoiceStatus.pending.name) {
            paymentString = context.getString(InvoiceStatus.pending.stringRes)
            color = R.color.body_temp_cool
        } else { // unpaid
            paymentString = context.getString(InvoiceStatus.unpaid.stringRes)
            color = R.color.status_red
        }

        val statusSpannable = SpannableStringBuilder(paymentString)
        // The colour span covers the whole label, from index 0 to its length; a paid invoice, for
        // example, gets its full localized word in status_green.
        statusSpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, paymentString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // A null or empty paid date shows the n_a text instead of being passed to the date
        // converter.
        val dateString = if (invoice.datePaid.isNullOrEmpty()) context.getString(R.string.n_a) else DateTimeFormatter.getDateConverted(invoice.datePaid)

        holder.completeTv.text = completeString
        holder.statusTv.text = statusSpannable
        holder.dateTv.text = dateString
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_view_invoice_status_item
    }

    class PaymentViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) :
        BaseExpandableViewHolder(view, adapter) {
        val statusCard: ViewCard = view.findViewById(R.id.create_invoice_status_card)

        /**
         * Property initializers run in declaration order, so addTitleForStringValue is called for
         * completion, then status, then date; each call returns the TextView that bindViewHolder
         * later fills.
         */
        val completeTv: TextView = statusCard
            .addTitleForStringValue(R.string.parent_book_viewInvoice_item_invoiceComplete)

        val statusTv: TextView = statusCard
            .addTitleForStringValue(R.string.parent_book_viewInvoice_item_paymentStatus)

        val dateTv: TextView = statusCard
            .addTitleForStringValue(R.string.parent_book_viewInvoice_item_paymentDate)
    }
}
