/*
 * Renders the payment section of an invoice in an expandable list row: a line listing the payment
 * methods enabled in the child setup, a card of cheque and bank-transfer details, two note fields
 * and the invoice total. Everything is rebuilt from setup and invoice on each bind. Outside parent
 * mode, edits to the notes are written straight back into the shared Invoice object when a field
 * loses focus, so no separate save step is needed in this item. In parent mode both note fields
 * are disabled.
 */
package link.admin_side.accounts.invoices.manage.models

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.generalsetup.data.PaymentOption
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.data.Invoice
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ViewCard

/**
 * isParent defaults to false, which leaves both note fields editable; currency goes into the total
 * string along with the invoice sum.
 */
class PaymentOptionsItem(
    id: String,
    val setup: ChildSetup,
    val invoice: Invoice,
    val currency: String,
    private val isParent: Boolean = false
) : BaseExpandableItem<PaymentOptionsItem.PaymentViewHolder>(id) {
    var isHelperVisible = false

    class PaymentViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) :
        BaseExpandableViewHolder(view, adapter) {
        val optionsTv = view.findViewById<TextView>(R.id.create_invoice_payment_tv)
        /**
         * The top padding is removed once, when the holder is created, and not on each bind.
         */
        val paymentCard = view.findViewById<ViewCard>(R.id.create_invoice_payment_card).apply {
            removeTopCardPadding()
        }
        val invoiceNotes = view.findViewById<TextInputField>(R.id.invoice_notes_text)
        val dueNotes = view.findViewById<TextInputField>(R.id.due_notes_text)
        val totalTv = view.findViewById<TextView>(R.id.payment_total_text)
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): PaymentViewHolder {
        return PaymentViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_create_invoice_payment_item
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>, holder: PaymentViewHolder,
        position: Int, payloads: MutableList<Any>?
    ) {
        holder.contentView.context.run {
            val n_a_string = getString(R.string.n_a)
            val noteDefaultText = ""

            //Options
            val options = StringBuilder("")
            // Display order comes from the enum's sortOrder and not from the order stored in
            // setup.paymentOptions, which is only checked by name; two matches give the first
            // label, two spaces, then the second label.
            PaymentOption.values().sortedBy {
                it.sortOrder
            }.forEach { po ->
                if (setup.paymentOptions.any { it == po.name }) {
                    if (options.isNotEmpty()) options.append("  ")
                    options.append(getString(po.helperRes))
                }
            }
            // When no option is enabled the builder stays empty, so the not-available text is
            // shown instead, and it still gets the bold span.
            if (options.isBlank()) options.append(n_a_string)
            val paymentOptions = options.toString()
            val prefixPaymentOptions =
                getString(R.string.invoices_createInvoice_additionalCharges_paymentOptions)
            val optionsSpannable =
                SpannableString(prefixPaymentOptions + " " + paymentOptions).apply {
                    // Only the text after the prefix is bold; the span starts one past the prefix
                    // length, which leaves the space between them plain, e.g. prefix length 10 and
                    // options length 6 gives span 11..17 of 17 characters.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        prefixPaymentOptions.length + 1,
                        prefixPaymentOptions.length + 1 + paymentOptions.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                }
            holder.optionsTv.text = optionsSpannable

            //PaymentInfo
            holder.paymentCard.tableView.removeAllViews()
            // The rows were cleared just before this, so a rebound holder keeps no rows from an
            // earlier bind; the cheque row shows the payee, or the not-available text when that is
            // null.
            if (setup.paymentOptions.contains(PaymentOption.cheque.name)) {
                holder.paymentCard.addTitleAndValue(
                    R.string.invoices_createInvoice_additionalCharges_cheque,
                    setup.chequePayableTo ?: n_a_string
                )
            }
            if (setup.paymentOptions.contains(PaymentOption.bank_transfer.name)) {
                // Bank transfer adds a heading row with an empty value, then one row per detail,
                // and longer fields such as the address get more lines.
                holder.paymentCard.addTitleAndValue(
                    R.string.invoices_createInvoice_additionalCharges_bankTransfer, ""
                )
                holder.paymentCard.addTitleAndValue(
                    R.string.invoices_createInvoice_additionalCharges_bankName,
                    setup.bankName ?: n_a_string
                ).apply {
                    maxLines = 3
                }
                holder.paymentCard.addTitleAndValue(
                    R.string.invoices_createInvoice_additionalCharges_bankAddress,
                    setup.bankAddress ?: n_a_string
                ).apply {
                    maxLines = 10
                }
                holder.paymentCard.addTitleAndValue(
                    R.string.invoices_createInvoice_additionalCharges_accountName,
                    setup.bankAccountName ?: n_a_string
                ).apply {
                    maxLines = 3
                }
                holder.paymentCard.addTitleAndValue(
                    R.string.invoices_createInvoice_additionalCharges_accountNumber,
                    setup.bankAccountNumber ?: n_a_string
                )
                // The sort code joins the first three entries of bankSortCode with dashes, so
                // entries 12, 34 and 56 give 12-34-56; a null bankSortCode gives just two dashes.
                val first = setup.bankSortCode?.get(0) ?: ""
                val second = setup.bankSortCode?.get(1) ?: ""
                val third = setup.bankSortCode?.get(2) ?: ""
                holder.paymentCard.addTitleAndValue(
                    R.string.invoices_createInvoice_additionalCharges_label_sortCode,
                    "$first-$second-$third"
                )
                // Only the first letter of the reference is capitalised, and the rest is kept as
                // stored.
                holder.paymentCard.addTitleAndValue(
                    R.string.invoices_createInvoice_additionalCharges_label_reference,
                    setup.reference?.capitalize() ?: n_a_string
                )
            }
            //Invoice notes
            holder.invoiceNotes.text = invoice.invoiceNote ?: noteDefaultText
            // Parent mode only disables input. Otherwise the listener copies the field into
            // invoice.invoiceNote when focus is lost, so text typed while the field still has
            // focus is not yet in the invoice.
            if (isParent) holder.invoiceNotes.editText.isEnabled = false
            else holder.invoiceNotes.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    invoice.invoiceNote = holder.invoiceNotes.text.toString()
                }
            }
            //Due notes
            holder.dueNotes.text = invoice.dueNote ?: noteDefaultText
            if (isParent) holder.dueNotes.editText.isEnabled = false
            else holder.dueNotes.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    // The due note follows the same rule: a new focus listener is attached on
                    // every bind and writes to the invoice this item holds.
                    invoice.dueNote = holder.dueNotes.text.toString()
                }
            }
            //Total sum
            holder.totalTv.text =
                getString(R.string.invoices_createInvoice_monthInfo_total_android, currency, invoice.sum ?: 0F)
        }

    }
}
