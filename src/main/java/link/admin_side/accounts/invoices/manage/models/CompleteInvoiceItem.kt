/*
 * Binds one invoice's completion options into a list row: complete and send-email checkboxes, paid
 * and unpaid status boxes, a helper view and a paid-date field. bindViewHolder copies the
 * invoice's fields onto the views. It then installs click listeners that write back into the same
 * Invoice object, so that object is the shared state between row and caller. The paid and unpaid
 * clicks change the status and ask the adapter to redraw the row, which reruns binding and
 * recomputes both boxes and the date text.
 */
package link.admin_side.accounts.invoices.manage.models

import android.view.View
import android.widget.CheckBox

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Calendar

import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.InfocellHelperView
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils

class CompleteInvoiceItem(
    id: String,
    val invoice: Invoice
) : BaseExpandableItem<CompleteInvoiceItem.CompleteInvoiceItemViewHolder>(id) {

   /**
    * Read only during binding, so a change shows once the row is rebound.
    */
   var isHelperVisible = false

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): CompleteInvoiceItemViewHolder {
        return CompleteInvoiceItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: CompleteInvoiceItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.completeCheckBox.isChecked = invoice.complete == true
        holder.emailCheckBox.isChecked = invoice.sendEmail == true
        holder.paidCheckBox.isChecked = InvoiceStatus.paid.name == invoice.status
        // A null status counts as unpaid, so an invoice with no status shows unpaid ticked and
        // paid cleared.
        holder.unpaidCheckBox.isChecked = invoice.status == null || InvoiceStatus.unpaid.name == invoice.status

        // Listeners are set again on every bind, so a recycled holder acts on the invoice of the
        // item it currently shows.
        holder.completeCheckBox.setOnClickListener {
            invoice.complete = holder.completeCheckBox.isChecked
        }
        holder.emailCheckBox.setOnClickListener {
            invoice.sendEmail = holder.emailCheckBox.isChecked
        }
        holder.paidCheckBox.setOnClickListener {
            invoice.status = InvoiceStatus.paid.name
            // The current day is filled in only when no paid date exists, so marking an invoice
            // paid again keeps its earlier date.
            if(invoice.datePaid.isNullOrEmpty()){
                invoice.datePaid = DateTimeFormatter.getYearMonthDayString(Calendar.getInstance().time)
            }
            // The redraw resets both status boxes from invoice.status, which keeps paid and unpaid
            // exclusive even though each is a plain CheckBox that toggles on its own when clicked.
            adapter.notifyItemChanged(position)
        }
        holder.unpaidCheckBox.setOnClickListener {
            invoice.status = InvoiceStatus.unpaid.name
            adapter.notifyItemChanged(position)
        }

        holder.helper.visibility = if(isHelperVisible) View.VISIBLE else View.GONE

        //date paid
        holder.dateTxt.text = if(InvoiceStatus.paid.name == invoice.status){
            // The date text shows only for a paid status with a non-blank datePaid; otherwise it
            // is empty, and the stored date is converted for display.
            if(invoice.datePaid.isNullOrBlank()){
                ""
            } else {
                DateTimeFormatter.getDateConverted(invoice.datePaid)
            }
        }else{
            ""
        }
        // The dialog callback reads the chosen value from the edit field's tag. A missing tag sets
        // datePaid to null and clears the text, and the text is updated here whatever the status
        // is.
        holder.dateTxt.setPickerMode {
            DateUtils.showDateDialogFormatWithCallback(holder.contentView.context, holder.dateTxt.getEditField()) {
                invoice.datePaid = holder.dateTxt.getEditField().getTag()?.toString()
                holder.dateTxt.text = if(invoice.datePaid.isNullOrBlank()){
                    ""
                } else {
                    DateTimeFormatter.getDateConverted(invoice.datePaid)
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_create_invoice_complete_item

    class CompleteInvoiceItemViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): BaseExpandableViewHolder(view, adapter) {
        val completeCheckBox: CheckBox = view.findViewById(R.id.complete_invoice_checkbox_complete)
        val emailCheckBox: CheckBox = view.findViewById(R.id.complete_invoice_checkbox_email)
        /**
         * Paid and unpaid are separate checkboxes; only the rebind after a click keeps one of them
         * ticked.
         */
        val paidCheckBox: CheckBox = view.findViewById(R.id.complete_invoice_rb_paid)
        val unpaidCheckBox: CheckBox = view.findViewById(R.id.complete_invoice_rb_unpaid)
        val helper: InfocellHelperView = view.findViewById(R.id.complete_invoice_helper)
        val dateTxt = view.findViewById<TextInputField>(R.id.complete_invoice_date_tif)
    }
}
