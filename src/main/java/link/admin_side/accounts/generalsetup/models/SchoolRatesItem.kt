/*
 * A list item showing four currency fields for school rates, before and after school, each in an
 * open and a closed form, backed by one GeneralSetupData object. The view holder is built with the
 * item's currency and object and sets up each field. When a field loses focus, its amount is
 * written back into the matching rate on the object. Binding points the holder at the bound item's
 * object and fills the fields from its rates, showing "0.0" for any rate that is null.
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
import link.general.ui.adapter.BaseFlexibleViewHolder

class SchoolRatesItem(
    id: String,
    val accountObject: GeneralSetupData,
    val currency: String
) : AbstractItem<SchoolRatesItem.InvoiceContactVH>(id) {

    /**
     * accountObject is a var so that bind can point a reused holder at another item's object.
     */
    class InvoiceContactVH(
        view: View,
        adapter: FlexibleAdapter<*>,
        currency: String,
        var accountObject: GeneralSetupData
    ) : BaseFlexibleViewHolder(view, adapter) {

        val rateBeforeOpenEdt: CurrencyTextInputField = view.findViewById(R.id.gs_school_rates_before_edt)
        val rateAfterOpenEdt: CurrencyTextInputField = view.findViewById(R.id.gs_school_rates_after_edt)
        val rateBeforeClosedEdt: CurrencyTextInputField = view.findViewById(R.id.gs_school_rates_before_edt_closed)
        val rateAfterClosedEdt: CurrencyTextInputField = view.findViewById(R.id.gs_school_rates_after_edt_closed)


        /**
         * The first three fields get a Next action key and the last gets Done; each field's
         * listener updates only its own rate.
         */
        init {
            rateBeforeOpenEdt.setCurrency(currency)
            rateBeforeOpenEdt.editText.apply {
                imeOptions = EditorInfo.IME_ACTION_NEXT
            }
            rateBeforeOpenEdt.setFocusLostListener {
                this@InvoiceContactVH.accountObject.rateBeforeSchoolOpen = (it as CurrencyTextInputField).amount.toFloat()
            }

            rateAfterOpenEdt.setCurrency(currency)
            rateAfterOpenEdt.editText.apply {
                imeOptions = EditorInfo.IME_ACTION_NEXT
            }
            rateAfterOpenEdt.setFocusLostListener {
                this@InvoiceContactVH.accountObject.rateAfterSchoolOpen = (it as CurrencyTextInputField).amount.toFloat()
            }

            rateBeforeClosedEdt.setCurrency(currency)
            rateBeforeClosedEdt.editText.apply {
                imeOptions = EditorInfo.IME_ACTION_NEXT
            }
            rateBeforeClosedEdt.setFocusLostListener {
                this@InvoiceContactVH.accountObject.rateBeforeSchoolClosed = (it as CurrencyTextInputField).amount.toFloat()
            }

            rateAfterClosedEdt.setCurrency(currency)
            rateAfterClosedEdt.editText.apply {
                imeOptions = EditorInfo.IME_ACTION_DONE
            }
            rateAfterClosedEdt.setFocusLostListener {
                this@InvoiceContactVH.accountObject.rateAfterSchoolClosed = (it as CurrencyTextInputField).amount.toFloat()
            }
        }
    }

    /**
     * The object is set before the texts so that later focus changes update this item's data; for
     * example, rateBeforeSchoolOpen of 12.5f shows "12.5" and null shows "0.0".
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InvoiceContactVH, position: Int, payloads: MutableList<Any?>) {
        holder.accountObject = accountObject
        holder.rateBeforeOpenEdt.text = accountObject.rateBeforeSchoolOpen.rateOrZero()
        holder.rateAfterOpenEdt.text = accountObject.rateAfterSchoolOpen.rateOrZero()
        holder.rateBeforeClosedEdt.text = accountObject.rateBeforeSchoolClosed.rateOrZero()
        holder.rateAfterClosedEdt.text = accountObject.rateAfterSchoolClosed.rateOrZero()
    }

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_gs_school_rates_item
    }

    /**
     * The holder is given this item's currency and accountObject; binding sets the accountObject
     * again, so a reused holder writes to the object of the item it shows.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter, currency, accountObject)
    }
}

// Text shown for a rate, "0.0" when no rate is set
private fun Float?.rateOrZero(): String = this?.toString() ?: "0.0"
