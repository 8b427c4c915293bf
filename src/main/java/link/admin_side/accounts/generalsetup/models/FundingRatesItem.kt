/*
 * Shows a funded-hours row: a checkbox that switches funding on or off and, below it, three
 * currency fields for the two-year, three-to-four-year and EYPP rates. Each field's focus-lost
 * listener is attached once, when the holder is built, and writes the amount as a Float into the
 * holder's accountObject. bindViewHolder points that accountObject at the bound item's data before
 * filling the fields. Tapping the checkbox flips rateFundedHoursStatus and asks the adapter to
 * rebind the row, and that rebind is what shows or hides the fields.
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
import link.general.ui.view.RightCheckboxSpoiler

class FundingRatesItem(id: String, val accountObject: GeneralSetupData, val currency: String) : AbstractItem<FundingRatesItem.InvoiceContactVH>(id) {

    /**
     * accountObject is a var so that each bind can repoint it at the data of the item now shown;
     * the listeners read it when focus is lost, not when they are created.
     */
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, currency: String, var accountObject: GeneralSetupData) : BaseFlexibleViewHolder(view, adapter) {
        val fundingChk: RightCheckboxSpoiler = view.findViewById<RightCheckboxSpoiler>(R.id.gs_funding_rates_chk).apply {
            this.enable()
        }
        /**
         * Container of the three rate fields; its visibility follows rateFundedHoursStatus.
         */
        val wrapper:View = view.findViewById(R.id.gs_funding_fields_wrapper)
        val rates2yoEdt: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_funding_rates_2yo_edt).apply {
            this.setCurrency(currency)
            this.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            // Rate listeners are attached once per view holder and write straight into the
            // accountObject of the item being bound.
            this.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    this@InvoiceContactVH.accountObject.rateFundedHoursTwoYear = (view as CurrencyTextInputField).amount.toFloat()
                }
            })
        }
        val rate34yoEdt: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_funding_rates_3_4yo_edt).apply {
            this.setCurrency(currency)
            this.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            this.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    this@InvoiceContactVH.accountObject.rateFundedHoursThreeYear = (view as CurrencyTextInputField).amount.toFloat()
                }
            })
        }
        val rateEyppEdt: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_funding_rates_eypp_edt).apply {
            this.setCurrency(currency)
            this.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            this.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    this@InvoiceContactVH.accountObject.rateFundedHoursEYPP = (view as CurrencyTextInputField).amount.toFloat()
                }
            })
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_gs_funding_rates_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter, currency, accountObject)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InvoiceContactVH, position: Int, payloads: List<Any>) {
        // Must run before any field can lose focus for this item; otherwise a recycled holder
        // would write edits into the data of the item it showed before.
        holder.accountObject = accountObject
        // A null status counts as off, so the box is unchecked and, below, the wrapper is hidden.
        holder.fundingChk.setChecked(accountObject.rateFundedHoursStatus?:false)
        // A null rate is shown as "0", while a stored rate of 12.5 is shown as "12.5".
        holder.rates2yoEdt.setText((accountObject.rateFundedHoursTwoYear?:0).toString())
        holder.rate34yoEdt.setText((accountObject.rateFundedHoursThreeYear?:0).toString())
        holder.rateEyppEdt.setText((accountObject.rateFundedHoursEYPP?:0).toString())
        holder.wrapper.visibility = if (accountObject.rateFundedHoursStatus?:false) View.VISIBLE else View.GONE
        holder.fundingChk.setOnClickListener {
            holder.contentView.clearFocus()
            // Toggles the stored flag, and a null flag becomes true. Focus is cleared first so a
            // pending focus-lost write lands before the row is rebound.
            accountObject.rateFundedHoursStatus = !(accountObject.rateFundedHoursStatus?:false)
            // Rebinding the row re-runs bindViewHolder, which sets the checkbox and the wrapper's
            // visibility from the new flag.
            adapter.notifyItemChanged(position)
        }
    }
}
