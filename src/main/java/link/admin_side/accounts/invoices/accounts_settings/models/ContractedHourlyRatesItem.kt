/*
 * Shows a child's contracted hourly rates as ten currency fields, five for open and five for
 * closed, and writes edits back into the bound ChildSetup. Binding copies rateHourlyOpen and
 * rateHourlyClosed at indexes 0 to 4 into the fields. Each field has a focus-lost listener, set
 * once when the holder is built, that reads the field's amount and stores it at the same index.
 * The listeners read the holder's bookChild when they fire, so bindViewHolder must assign it first
 * for edits to land in the child now shown. Nothing is saved here; the values change only in the
 * ChildSetup object.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.view.inputmethod.EditorInfo

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * One list item per ChildSetup; currency is the code handed to every field of a holder this item
 * creates.
 */
class ContractedHourlyRatesItem(
    id: String,
    val bookChild: ChildSetup,
    val currency: String
    ) : AbstractItem<ContractedHourlyRatesItem.InvoiceContactVH>(id) {

    //The layout to be used for this type of item
    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_gs_contracted_rates_item
    }

    //The ViewHolder used for this type of item
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        // The holder keeps currency from the item that created it; bookChild is replaced on each
        // bind, so its focus listeners write into the ChildSetup of the item currently bound.
        return InvoiceContactVH(view, adapter, currency, bookChild)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // Point the holder, and with it every focus listener it owns, at this item's ChildSetup
        // before filling the fields; otherwise a recycled holder would keep writing into the
        // previous child.
        holder.bookChild = bookChild
        // Each rate array is read at indexes 0 to 4, so both arrays need at least five entries or
        // this throws. A value is shown through its string form, so a rate of 4.5 appears as 4.5.
        holder.openRateEdt1.setText("${holder.bookChild.rateHourlyOpen[0]}")
        holder.openRateEdt2.setText("${holder.bookChild.rateHourlyOpen[1]}")
        holder.openRateEdt3.setText("${holder.bookChild.rateHourlyOpen[2]}")
        holder.openRateEdt4.setText("${holder.bookChild.rateHourlyOpen[3]}")
        holder.openRateEdt5.setText("${holder.bookChild.rateHourlyOpen[4]}")
        // Closed rates follow the same index layout as the open ones, matched to closedRateEdt1
        // through closedRateEdt5.
        holder.closedRateEdt1.setText("${holder.bookChild.rateHourlyClosed[0]}")
        holder.closedRateEdt2.setText("${holder.bookChild.rateHourlyClosed[1]}")
        holder.closedRateEdt3.setText("${holder.bookChild.rateHourlyClosed[2]}")
        holder.closedRateEdt4.setText("${holder.bookChild.rateHourlyClosed[3]}")
        holder.closedRateEdt5.setText("${holder.bookChild.rateHourlyClosed[4]}")
    }


    //The items ViewHolder
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, currency: String, var bookChild: ChildSetup) :
        BaseFlexibleViewHolder(view, adapter) {
        /**
         * Open-rate fields map layout ids rate1 to rate5 onto rateHourlyOpen indexes 0 to 4.
         */
        val openRateEdt1 = (view.findViewById(R.id.gs_contracted_rates_rate1) as CurrencyTextInputField)
        .also {
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    // The amount is converted to Float only when focus leaves the field, and the
                    // holder's current bookChild is read at that moment rather than when the
                    // listener was made; until focus moves, the ChildSetup keeps its old value.
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyOpen[0] = amount
                }
            })
        }
        val openRateEdt2 = (view.findViewById(R.id.gs_contracted_rates_rate2) as CurrencyTextInputField)
        .also {
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyOpen[1] = amount
                }
            })
        }
        val openRateEdt3 = (view.findViewById(R.id.gs_contracted_rates_rate3) as CurrencyTextInputField)
        .also {
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyOpen[2] = amount
                }
            })
        }
        val openRateEdt4 = (view.findViewById(R.id.gs_contracted_rates_rate4) as CurrencyTextInputField)
        .also {
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyOpen[3] = amount
                }
            })
        }
        val openRateEdt5 = (view.findViewById(R.id.gs_contracted_rates_rate5) as CurrencyTextInputField)
        .also {
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyOpen[4] = amount
                }
            })
        }
        /**
         * Closed-rate fields map layout ids rate11 to rate15 onto rateHourlyClosed indexes 0 to 4.
         */
        val closedRateEdt1 = (view.findViewById(R.id.gs_contracted_rates_rate11) as CurrencyTextInputField)
        .also {
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyClosed[0] = amount
                }
            })
        }
        val closedRateEdt2 = (view.findViewById(R.id.gs_contracted_rates_rate12) as CurrencyTextInputField)
        .also {
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyClosed[1] = amount
                }
            })
        }
        val closedRateEdt3 = (view.findViewById(R.id.gs_contracted_rates_rate13) as CurrencyTextInputField)
        .also {
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyClosed[2] = amount
                }
            })
        }
        val closedRateEdt4 = (view.findViewById(R.id.gs_contracted_rates_rate14) as CurrencyTextInputField)
        .also {
            // The last two closed fields set the keyboard action to Done.
            it.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyClosed[3] = amount
                }
            })
        }
        val closedRateEdt5 = (view.findViewById(R.id.gs_contracted_rates_rate15) as CurrencyTextInputField)
        .also {
            it.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            it.setCurrency(currency)
            it.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    // As with the other fields, the edited value reaches index 4 of
                    // rateHourlyClosed only once focus leaves this field.
                    val amount = (view as CurrencyTextInputField).amount.toFloat()
                    this@InvoiceContactVH.bookChild.rateHourlyClosed[4] = amount
                }
            })
        }
    }
}
