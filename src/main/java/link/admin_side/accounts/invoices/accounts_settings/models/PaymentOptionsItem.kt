/*
 * Shows and edits one child's payment settings as a row in a FlexibleAdapter list: four
 * payment-method checkboxes, a "due by note" checkbox and a note field. The row reads from and
 * writes straight into the ChildSetup given to the constructor. The view holder looks up the views
 * once, and bindViewHolder copies bookChild's state into them and installs fresh listeners. A
 * checkbox click changes bookChild and then asks the adapter to rebind this position, so the
 * widgets are redrawn from the model. The note text reaches the model only when the field loses
 * focus.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatCheckBox
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.generalsetup.data.PaymentOption
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.RightCheckboxSpoiler

class PaymentOptionsItem(id: String, val bookChild: ChildSetup)
    : AbstractItem<PaymentOptionsItem.InvoiceContactVH>(id) {

    /**
     * Read at bind time to show an error on the note field. It is cleared when a non-empty note is
     * saved on focus loss, but the field only stops showing the error after the next rebind.
     */
    var isNoteError = false

    override fun getLayoutRes() = R.layout.bookkeeping_child_setup_payment_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>)
            = InvoiceContactVH(view, adapter, bookChild)

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: InvoiceContactVH,
            position: Int,
            payloads: MutableList<Any>
    ) {
        // Each method's checkbox is checked only if paymentOptions contains that method's apiKey.
        // For example, a list holding the cash and card keys checks those two boxes and unchecks
        // cheque and bank transfer.
        with(holder) {
            // Payment
            cashChk.isChecked =
                    bookChild.paymentOptions.contains(PaymentOption.cash.apiKey)
            chequeChk.isChecked =
                    bookChild.paymentOptions.contains(PaymentOption.cheque.apiKey)
            bankTransferChk.isChecked =
                    bookChild.paymentOptions.contains(PaymentOption.bank_transfer.apiKey)
            cardChk.isChecked =
                    bookChild.paymentOptions.contains(PaymentOption.card.apiKey)
            // Due by note status
            dueByNoteChk.isChecked =
                    bookChild.paymentDueByNoteStatus ?: false
            // Shown only when the status is exactly true, so a null status acts as unchecked here,
            // just as it does for dueByNoteChk above.
            editNote.visibility =
                    if (bookChild.paymentDueByNoteStatus == true) View.VISIBLE
                    else View.GONE
            editNote.setText(
                    bookChild.paymentDueByNote ?: "")
            editNote.setHasError(isNoteError)
            // Listeners
            cashChk.setOnClickListener {
                // Toggles by list membership rather than by reading the widget, so the key is
                // added if absent and removed if present. The rebind that follows then redraws the
                // box from the list.
                if (bookChild.paymentOptions.contains(PaymentOption.cash.apiKey)) {
                    bookChild.paymentOptions.remove(PaymentOption.cash.apiKey)
                } else {
                    bookChild.paymentOptions.add(PaymentOption.cash.apiKey)
                }
                adapter.notifyItemChanged(position)
            }
            chequeChk.setOnClickListener {
                if (bookChild.paymentOptions.contains(PaymentOption.cheque.apiKey)) {
                    bookChild.paymentOptions.remove(PaymentOption.cheque.apiKey)
                } else {
                    bookChild.paymentOptions.add(PaymentOption.cheque.apiKey)
                }
                adapter.notifyItemChanged(position)
            }
            bankTransferChk.setOnClickListener {
                if (bookChild.paymentOptions.contains(PaymentOption.bank_transfer.apiKey)) {
                    bookChild.paymentOptions.remove(PaymentOption.bank_transfer.apiKey)
                } else {
                    bookChild.paymentOptions.add(PaymentOption.bank_transfer.apiKey)
                }
                adapter.notifyItemChanged(position)
            }
            cardChk.setOnClickListener {
                if (bookChild.paymentOptions.contains(PaymentOption.card.apiKey)) {
                    bookChild.paymentOptions.remove(PaymentOption.card.apiKey)
                } else {
                    bookChild.paymentOptions.add(PaymentOption.card.apiKey)
                }
                adapter.notifyItemChanged(position)
            }
            dueByNoteChk.setOnClickListener {
                // Takes the state the clicked box now shows as the new status.
                val status = (it as AppCompatCheckBox).isChecked
                bookChild.paymentDueByNoteStatus = status
                // Unchecking also wipes the saved note, so a hidden note is not kept in the model.
                if (!status) {
                    bookChild.paymentDueByNote = ""
                }
                // Rebinding shows or hides the note field to match the new status.
                adapter.notifyItemChanged(position)
            }
            editNote.setFocusLostListener(
                    object : TextInputField.FocusListener {
                        override fun onFocusLost(view: TextInputField) {
                            // A null text is stored as an empty string.
                            bookChild.paymentDueByNote = view.text?.toString() ?: ""
                            // Only a non-empty note clears the error flag. An empty note leaves
                            // isNoteError as it was.
                            if (!bookChild.paymentDueByNote.isNullOrEmpty()) {
                                isNoteError = false
                            }
                        }
                    }
            )
        }
    }

    /**
     * Holds the row's views. bookChild is kept here, but the bind code uses the item's own
     * bookChild.
     */
    class InvoiceContactVH(
            view: View,
            adapter: FlexibleAdapter<*>,
            val bookChild: ChildSetup
    ) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * enable() runs once for each checkbox when the holder is built, not on every bind.
         */
        val cashChk = view.findViewById<RightCheckboxSpoiler>(R.id.gs_payment_checkCash).apply {
            enable()
        }
        val chequeChk = view.findViewById<RightCheckboxSpoiler>(R.id.gs_payment_checkCheque).apply {
            enable()
        }
        val bankTransferChk =
                view.findViewById<RightCheckboxSpoiler>(R.id.gs_payment_checkBankTransfer).apply {
                    enable()
                }
        val cardChk = view.findViewById<RightCheckboxSpoiler>(R.id.gs_payment_checkCard).apply {
            enable()
        }
        val dueByNoteChk = view.findViewById<RightCheckboxSpoiler>(R.id.gs_payment_due_by_note).apply {
            enable()
        }
        val editNote: TextInputField
                = view.findViewById<TextInputField>(R.id.gs_payment_due_note_edt).apply {
            // Gives the keyboard a Done action for the note field.
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
        }
    }
}
