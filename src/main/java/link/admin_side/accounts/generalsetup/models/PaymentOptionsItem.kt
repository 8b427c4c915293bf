/*
 * Shows and edits a general setup record's payment options in one list row. Binding copies the
 * record's option set and its cheque and bank fields into the holder's checkboxes and inputs. A
 * checkbox click toggles that option's key in the shared set and asks the adapter to rebind the
 * row. The holder writes each text field back into the same record only when that field loses
 * focus. Item and holder share one GeneralSetupData, and the cheque and bank panels show only
 * while their option is in the set.
 */
package link.admin_side.accounts.generalsetup.models

import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.admin_side.accounts.generalsetup.data.PaymentOption
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.RightCheckboxSpoiler

class PaymentOptionsItem(id: String, val accountObject: GeneralSetupData) : AbstractItem<PaymentOptionsItem.InvoiceContactVH>(id) {

    var areInfocellsVisible = false

    override fun getLayoutRes() = R.layout.bookkeeping_gs_invoice_payment_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = InvoiceContactVH(view, adapter, accountObject)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: List<Any?>
    ) {
        // The holder may have been built for another item, and its focus-lost listeners write to
        // holder.accountObject, so reassigning it here makes later edits land in this item's
        // record.
        holder.accountObject = accountObject

        holder.cashChk.isChecked = accountObject.paymentOptions.contains(PaymentOption.cash.apiKey)
        holder.cardChk.isChecked = accountObject.paymentOptions.contains(PaymentOption.card.apiKey)
        // Only the displayed text is capitalized. Because focus loss writes the shown text back, a
        // stored "north bank" becomes "North bank" once the field is left.
        holder.editBankName.text = accountObject.bankName?.capitalize()
        holder.editBankAddress.text = accountObject.bankAddress?.capitalize()
        holder.editAccountName.text = accountObject.bankAccountName?.capitalize()
        holder.editAccountNumber.text = accountObject.bankAccountNumber?.capitalize()
        holder.editChequePayTo.text = accountObject.chequePayableTo.orEmpty()
        // The cheque field leads on to the bank fields only when bank transfer is selected
        holder.editChequePayTo.editText.imeOptions =
            if (accountObject.paymentOptions.contains(PaymentOption.bank_transfer.apiKey)) EditorInfo.IME_ACTION_NEXT
            else EditorInfo.IME_ACTION_DONE
        // The sort code is read as three parts at indexes 0 to 2, so bankSortCode must hold at
        // least three entries or this indexed read fails.
        holder.editSortCode1.text = accountObject.bankSortCode[0]
        holder.editSortCode2.text = accountObject.bankSortCode[1]
        holder.editSortCode3.text = accountObject.bankSortCode[2]

        // Check state and panel visibility are recomputed from the set on every bind, which is how
        // a click followed by notifyItemChanged opens or hides the cheque details.
        if (accountObject.paymentOptions.contains(PaymentOption.cheque.apiKey)) {
            holder.chequeChk.isChecked = true
            holder.checkInfoWrapper.visibility = View.VISIBLE
        } else {
            holder.chequeChk.isChecked = false
            holder.checkInfoWrapper.visibility = View.GONE
        }
        if (accountObject.paymentOptions.contains(PaymentOption.bank_transfer.apiKey)) {
            holder.bankTransferChk.isChecked = true
            holder.bankInfoWrapper.visibility = View.VISIBLE
        } else {
            holder.bankTransferChk.isChecked = false
            holder.bankInfoWrapper.visibility = View.GONE
        }

        // Clearing focus first makes any focused field's focus-lost listener commit its text to
        // the record. Without it, the rebind below would refill that field from the old record
        // value and drop what was typed.
        holder.cashChk.setOnClickListener {

            holder.contentView.clearFocus()
            when {
                accountObject.paymentOptions.contains(PaymentOption.cash.apiKey) -> {
                    accountObject.paymentOptions.remove(PaymentOption.cash.apiKey)
                }
                else -> {
                    accountObject.paymentOptions.add(PaymentOption.cash.apiKey)
                }
            }
            // The rebind reruns bindViewHolder, which re-reads every checkbox and panel from the
            // set and attaches fresh click listeners.
            adapter.notifyItemChanged(position)
        }
        // Same toggle as cash, but the rebind also shows or hides the cheque panel.
        holder.chequeChk.setOnClickListener {

            holder.contentView.clearFocus()
            when {
                accountObject.paymentOptions.contains(PaymentOption.cheque.apiKey) -> {
                    accountObject.paymentOptions.remove(PaymentOption.cheque.apiKey)
                }
                else -> {
                    accountObject.paymentOptions.add(PaymentOption.cheque.apiKey)
                }
            }
            adapter.notifyItemChanged(position)
        }
        // Toggling bank transfer also flips the cheque field's keyboard action on rebind, between
        // Next (bank fields visible) and Done.
        holder.bankTransferChk.setOnClickListener {

            holder.contentView.clearFocus()
            when {
                accountObject.paymentOptions.contains(PaymentOption.bank_transfer.apiKey) -> {
                    accountObject.paymentOptions.remove(PaymentOption.bank_transfer.apiKey)
                }
                else -> {
                    accountObject.paymentOptions.add(PaymentOption.bank_transfer.apiKey)
                }
            }
            adapter.notifyItemChanged(position)
        }
        // Card only changes its checkbox; it has no details panel.
        holder.cardChk.setOnClickListener {

            holder.contentView.clearFocus()
            when {
                accountObject.paymentOptions.contains(PaymentOption.card.apiKey) -> {
                    accountObject.paymentOptions.remove(PaymentOption.card.apiKey)
                }
                else -> {
                    accountObject.paymentOptions.add(PaymentOption.card.apiKey)
                }
            }
            adapter.notifyItemChanged(position)
        }

    }

    /**
     * Looks up every view once at creation. The text listeners reach the record through the
     * mutable accountObject property instead of a captured value, so they follow whichever record
     * bindViewHolder last assigned.
     */
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, var accountObject: GeneralSetupData) : BaseFlexibleViewHolder(view, adapter) {

        val cashChk = view.findViewById<RightCheckboxSpoiler>(R.id.gs_payment_checkCash).apply { enable() }
        val chequeChk = view.findViewById<RightCheckboxSpoiler>(R.id.gs_payment_checkCheque).apply { enable() }
        val bankTransferChk = view.findViewById<RightCheckboxSpoiler>(R.id.gs_payment_checkBankTransfer).apply { enable() }
        val cardChk = view.findViewById<RightCheckboxSpoiler>(R.id.gs_payment_checkCard).apply { enable() }

        /**
         * These wrappers are the cheque and bank detail panels whose visibility bindViewHolder
         * drives.
         */
        val checkInfoWrapper = view.findViewById<View>(R.id.gs_payment_cheque_wrapper)
        val bankInfoWrapper = view.findViewById<View>(R.id.gs_payment_bank_wrapper)
        val editChequePayTo = view.findViewById<TextInputField>(R.id.gs_payment_cheque_pay_to)
            .apply {
                // The record is only updated on focus loss. A null text is stored as null, so the
                // record field can be cleared.
                setFocusLostListener(object: TextInputField.FocusListener{
                    override fun onFocusLost(view: TextInputField) {
                        this@InvoiceContactVH.accountObject.chequePayableTo = view.text?.toString()
                    }
                })
            }
        val editBankName = view.findViewById<TextInputField>(R.id.gs_payment_bank_name)
            .apply {
                setFocusLostListener(object: TextInputField.FocusListener{
                    override fun onFocusLost(view: TextInputField) {
                        this@InvoiceContactVH.accountObject.bankName = view.text?.toString()
                    }
                })
            }
        /**
         * Like the bank name field, this commits on focus loss. Bind shows it capitalized, so
         * leaving the field stores the capitalized text.
         */
        val editBankAddress = view.findViewById<TextInputField>(R.id.gs_payment_bank_address)
            .apply {
                setFocusLostListener(object: TextInputField.FocusListener{
                    override fun onFocusLost(view: TextInputField) {
                        this@InvoiceContactVH.accountObject.bankAddress = view.text?.toString()
                    }
                })
            }
        val editAccountName = view.findViewById<TextInputField>(R.id.gs_payment_account_name)
            .apply {
                setFocusLostListener(object: TextInputField.FocusListener{
                    override fun onFocusLost(view: TextInputField) {
                        this@InvoiceContactVH.accountObject.bankAccountName = view.text?.toString()
                    }
                })
            }
        val editAccountNumber = view.findViewById<TextInputField>(R.id.gs_payment_account_number)
            .apply {

                // Next keeps keyboard entry moving on from the account number instead of closing
                // the keyboard.
                editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                setFocusLostListener(object: TextInputField.FocusListener{
                    override fun onFocusLost(view: TextInputField) {
                        this@InvoiceContactVH.accountObject.bankAccountNumber = view.text?.toString()
                    }
                })
            }
        /**
         * The sort code is split into three centered, hintless inputs, each owning one index of
         * bankSortCode.
         */
        val editSortCode1 = view.findViewById<TextInputField>(R.id.gs_payment_sort_code1)
            .apply {

                editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                setEditTextGravity(Gravity.CENTER)
                setNoHintMode()
                setFocusLostListener(object: TextInputField.FocusListener{
                    override fun onFocusLost(view: TextInputField) {
                        // Only a null text becomes "0". An empty field gives an empty string, so
                        // index 0 can hold "".
                        this@InvoiceContactVH.accountObject.bankSortCode[0] = view.text?.toString() ?: "0"
                    }
                })
            }
        val editSortCode2 = view.findViewById<TextInputField>(R.id.gs_payment_sort_code2)
            .apply {

                editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                setEditTextGravity(Gravity.CENTER)
                setNoHintMode()
                setFocusLostListener(object: TextInputField.FocusListener{
                    override fun onFocusLost(view: TextInputField) {
                        // Writes the middle part to index 1. The null fallback and empty-string
                        // behaviour match the first part.
                        this@InvoiceContactVH.accountObject.bankSortCode[1] = view.text?.toString() ?: "0"
                    }
                })
            }
        val editSortCode3 = view.findViewById<TextInputField>(R.id.gs_payment_sort_code3)
            .apply {

                // Done on the last part ends entry after the third sort code group.
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
                setEditTextGravity(Gravity.CENTER)
                setNoHintMode()
                setFocusLostListener(object: TextInputField.FocusListener{
                    override fun onFocusLost(view: TextInputField) {
                        // Index 2 receives the final part. Like the others, it only reaches the
                        // record after this field loses focus.
                        this@InvoiceContactVH.accountObject.bankSortCode[2] = view.text?.toString() ?: "0"
                    }
                })
            }
    }
}
