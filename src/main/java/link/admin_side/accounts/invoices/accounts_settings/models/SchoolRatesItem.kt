/*
 * Shows one child's before- and after-school rate settings as a list row: a checkbox for whether
 * those rates apply, and four currency fields for before and after school in open and closed
 * periods. Binding copies the ChildSetup values into the holder's views. The views write user
 * edits straight back into that same ChildSetup object, so both sides share it as state. Ticking
 * the checkbox stores the new status and asks the adapter to rebind the row, which shows or hides
 * the rate fields.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.CurrencyTextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.RightCheckboxSpoiler

class SchoolRatesItem(id: String, val bookChild: ChildSetup, val currency: String) :
    AbstractItem<SchoolRatesItem.InvoiceContactVH>(id) {

    var isVisibleHelper = false

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_child_setup_school_rates_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): InvoiceContactVH {
        return InvoiceContactVH(view, adapter,currency,bookChild)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // Holders are reused between rows, so the child is reassigned here. Otherwise the holder's
        // focus listeners would keep storing amounts into the child it was first bound to.
        holder.bookChild = bookChild

        // A status that was never set counts as unchecked, which also keeps the four rate fields
        // hidden.
        val isChecked = (bookChild.rateBeforeAfterSchoolStatus ?: false)

        holder.schoolChk.isChecked = isChecked
        holder.ratesWrapper.isVisible = isChecked
        // A missing rate is shown as 0.00, and the three fields below use the same default.
        holder.rateBeforeOpenEdt.setText(bookChild.rateBeforeSchoolOpen?.toString() ?: "0.00")
        holder.rateAfterOpenEdt.setText(bookChild.rateAfterSchoolOpen?.toString() ?: "0.00")
        holder.rateBeforeClosedEdt.setText(bookChild.rateBeforeSchoolClosed?.toString() ?: "0.00")
        holder.rateAfterClosedEdt.setText(bookChild.rateAfterSchoolClosed?.toString() ?: "0.00")

        // The listener runs after the checkbox has toggled, so isChecked is already the new state.
        // notifyItemChanged makes the adapter run this bind again, and that rebind is what updates
        // the visibility of ratesWrapper. The position used is the one captured at this bind.
        holder.schoolChk.setOnClickListener {
            bookChild.rateBeforeAfterSchoolStatus = holder.schoolChk.isChecked
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * The currency passed in here is kept for the whole life of the holder; bookChild is set again
     * on each bind, so the focus listeners write into the bound item's child.
     */
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, currency: String, var bookChild: ChildSetup) :
        BaseFlexibleViewHolder(view, adapter){

        val schoolChk : RightCheckboxSpoiler = view.findViewById<RightCheckboxSpoiler>(R.id.child_setup_school_rate_chk).apply {
            enable()
        }

        val ratesWrapper : View = view.findViewById(R.id.child_setup_school_rate_wrapper)

        /**
         * The stored rate changes only when this field loses focus: the listener reads the field's
         * parsed amount and converts it to Float. Text typed without leaving the field is not yet
         * in bookChild. The other three fields follow the same pattern.
         */
        val rateBeforeOpenEdt : CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.child_setup_school_rates_before_edt).apply {
            setCurrency(currency)
            setFocusLostListener {
                val amount = (it as CurrencyTextInputField).amount
                this@InvoiceContactVH.bookChild.rateBeforeSchoolOpen = amount.toFloat()
            }
        }

        val rateAfterOpenEdt : CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.child_setup_school_rates_after_edt).apply {
            setCurrency(currency)
            setFocusLostListener {
                val amount = (it as CurrencyTextInputField).amount
                this@InvoiceContactVH.bookChild.rateAfterSchoolOpen = amount.toFloat()
            }
        }

        val rateBeforeClosedEdt : CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.child_setup_school_rates_before_edt_closed).apply {
            // The two closed-period fields show a Done action on the keyboard instead of the
            // default action.
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
            setCurrency(currency)
            setFocusLostListener {
                val amount = (it as CurrencyTextInputField).amount
                this@InvoiceContactVH.bookChild.rateBeforeSchoolClosed = amount.toFloat()
            }
        }

        val rateAfterClosedEdt : CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.child_setup_school_rates_after_edt_closed).apply {
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
            setCurrency(currency)
            setFocusLostListener {
                val amount = (it as CurrencyTextInputField).amount
                this@InvoiceContactVH.bookChild.rateAfterSchoolClosed = amount.toFloat()
            }
        }
    }
}
