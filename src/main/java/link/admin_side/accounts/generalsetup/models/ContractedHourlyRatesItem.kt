/*
 * Shows and edits ten hourly rates of one GeneralSetupData in a single FlexibleAdapter row: five
 * from rateHourlyOpen and five from rateHourlyClosed. The item creates the holder with the
 * currency and data object. The holder finds the ten fields, sets their currency and keyboard
 * action, and attaches focus-lost listeners that write each parsed amount back into its list at a
 * fixed index. On bind, the item points the holder at its own object and copies the list values
 * into the fields. Data goes from object to fields on bind, and from fields to object when a field
 * loses focus, so both lists need at least five entries.
 */
package link.admin_side.accounts.generalsetup.models

import android.view.View
import android.view.inputmethod.EditorInfo

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * The id goes to AbstractItem, and the single currency string is applied to all ten fields.
 */
class ContractedHourlyRatesItem(id: String, val accountObject: GeneralSetupData, val currency: String)
    : AbstractItem<ContractedHourlyRatesItem.InvoiceContactVH>(id) {
    override fun getLayoutRes(): Int =
        R.layout.bookkeeping_gs_contracted_rates_item

    /**
     * Currency is applied only in the holder's init, so a holder that is later bound to another
     * item keeps the currency it was created with.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter, currency, accountObject)
    }

    /**
     * accountObject is reassigned before the fields are filled, so later focus-lost writes go to
     * this item's object; payloads are ignored, and indices 0 to 4 of both lists are read, so a
     * shorter list throws IndexOutOfBoundsException.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InvoiceContactVH, position: Int, payloads: MutableList<Any?>) {
        holder.accountObject = accountObject
        // A stored rate of 12 becomes the float 12.0 and is shown as the text "12.0".
        holder.rateEdt1.text = accountObject.rateHourlyOpen[0].toFloat().toString()
        holder.rateEdt2.text = accountObject.rateHourlyOpen[1].toFloat().toString()
        holder.rateEdt3.text = accountObject.rateHourlyOpen[2].toFloat().toString()
        holder.rateEdt4.text = accountObject.rateHourlyOpen[3].toFloat().toString()
        holder.rateEdt5.text = accountObject.rateHourlyOpen[4].toFloat().toString()
        // Closed rates map in order to the fields with ids rate11 to rate15.
        holder.rateClosedEdt1.text = accountObject.rateHourlyClosed[0].toFloat().toString()
        holder.rateClosedEdt2.text = accountObject.rateHourlyClosed[1].toFloat().toString()
        holder.rateClosedEdt3.text = accountObject.rateHourlyClosed[2].toFloat().toString()
        holder.rateClosedEdt4.text = accountObject.rateHourlyClosed[3].toFloat().toString()
        holder.rateClosedEdt5.text = accountObject.rateHourlyClosed[4].toFloat().toString()
    }

    /**
     * The holder gets accountObject at creation and again on each bind, so its focus listeners
     * write to the object of the item it shows.
     */
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, currency: String, var accountObject: GeneralSetupData)
        : BaseFlexibleViewHolder(view, adapter) {
        /**
         * The open-rate fields, ordered to match indices 0 to 4 of rateHourlyOpen.
         */
        val rateEdt1: CurrencyTextInputField
        val rateEdt2: CurrencyTextInputField
        val rateEdt3: CurrencyTextInputField
        val rateEdt4: CurrencyTextInputField
        val rateEdt5: CurrencyTextInputField
        /**
         * The closed-rate fields, ordered to match indices 0 to 4 of rateHourlyClosed.
         */
        val rateClosedEdt1: CurrencyTextInputField
        val rateClosedEdt2: CurrencyTextInputField
        val rateClosedEdt3: CurrencyTextInputField
        val rateClosedEdt4: CurrencyTextInputField
        val rateClosedEdt5: CurrencyTextInputField

        /**
         * Each field goes through the same steps: find the view, set the currency, set the
         * keyboard action, and attach a listener that stores the field's amount at that field's
         * index.
         */
        init {
            rateEdt1 = view.findViewById(R.id.gs_contracted_rates_rate1)
            rateEdt1.setCurrency(currency)
            // IME_ACTION_NEXT lets the keyboard move on through the fields in order.
            rateEdt1.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            rateEdt1.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(editTextField: TextInputField) {
                    // The cast assumes that the field passed to the listener is a
                    // CurrencyTextInputField.
                    val amount = (editTextField as CurrencyTextInputField).amount
                    // The property is read when focus is lost, not when the listener is made, so
                    // after a rebind the write goes to the newly bound object.
                    this@InvoiceContactVH.accountObject.rateHourlyOpen.set(0, amount.toFloat())
                    // Show the parsed amount back in the field
                    editTextField.setText(amount)
                }
            })
            rateEdt2 = view.findViewById(R.id.gs_contracted_rates_rate2)
            rateEdt2.setCurrency(currency)
            rateEdt2.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            rateEdt2.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(editTextField: TextInputField) {
                    this@InvoiceContactVH.accountObject.rateHourlyOpen.set(1, (editTextField as CurrencyTextInputField).amount.toFloat())
                }
            })
            rateEdt3 = view.findViewById(R.id.gs_contracted_rates_rate3)
            rateEdt3.setCurrency(currency)
            rateEdt3.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            // This lambda form does the same job as the object listeners above, for index 2.
            rateEdt3.setFocusLostListener { editTextField -> this@InvoiceContactVH.accountObject.rateHourlyOpen.set(2, (editTextField as CurrencyTextInputField).amount.toFloat()) }
            rateEdt4 = view.findViewById(R.id.gs_contracted_rates_rate4)
            rateEdt4.setCurrency(currency)
            rateEdt4.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            rateEdt4.setFocusLostListener { editTextField -> this@InvoiceContactVH.accountObject.rateHourlyOpen.set(3, (editTextField as CurrencyTextInputField).amount.toFloat()) }
            rateEdt5 = view.findViewById(R.id.gs_contracted_rates_rate5)
            rateEdt5.setCurrency(currency)
            rateEdt5.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            rateEdt5.setFocusLostListener { editTextField -> this@InvoiceContactVH.accountObject.rateHourlyOpen.set(4, (editTextField as CurrencyTextInputField).amount.toFloat()) }
            // From here on, the listeners write to rateHourlyClosed instead of rateHourlyOpen,
            // again at indices 0 to 4.
            rateClosedEdt1 = view.findViewById(R.id.gs_contracted_rates_rate11)
            rateClosedEdt1.setCurrency(currency)
            rateClosedEdt1.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            rateClosedEdt1.setFocusLostListener { editTextField -> this@InvoiceContactVH.accountObject.rateHourlyClosed.set(0, (editTextField as CurrencyTextInputField).amount.toFloat()) }
            rateClosedEdt2 = view.findViewById(R.id.gs_contracted_rates_rate12)
            rateClosedEdt2.setCurrency(currency)
            rateClosedEdt2.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            rateClosedEdt2.setFocusLostListener { editTextField -> this@InvoiceContactVH.accountObject.rateHourlyClosed.set(1, (editTextField as CurrencyTextInputField).amount.toFloat()) }
            rateClosedEdt3 = view.findViewById(R.id.gs_contracted_rates_rate13)
            rateClosedEdt3.setCurrency(currency)
            rateClosedEdt3.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            rateClosedEdt3.setFocusLostListener { editTextField -> this@InvoiceContactVH.accountObject.rateHourlyClosed.set(2, (editTextField as CurrencyTextInputField).amount.toFloat()) }
            rateClosedEdt4 = view.findViewById(R.id.gs_contracted_rates_rate14)
            rateClosedEdt4.setCurrency(currency)
            rateClosedEdt4.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            rateClosedEdt4.setFocusLostListener { editTextField -> this@InvoiceContactVH.accountObject.rateHourlyClosed.set(3, (editTextField as CurrencyTextInputField).amount.toFloat()) }
            rateClosedEdt5 = view.findViewById(R.id.gs_contracted_rates_rate15)
            rateClosedEdt5.setCurrency(currency)
            // Only this last field uses IME_ACTION_DONE, so the keyboard offers a finishing action
            // here instead of moving on.
            rateClosedEdt5.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            rateClosedEdt5.setFocusLostListener { editTextField -> this@InvoiceContactVH.accountObject.rateHourlyClosed.set(4, (editTextField as CurrencyTextInputField).amount.toFloat()) }
        }
    }
}
