/*
 * Shows and edits the household part of an expenses record in one list row: five currency fields,
 * one per HouseholdType, each with a line giving its percentage share and the resulting amount,
 * plus a row total. Binding fills each field from the record's household entry whose type matches
 * the enum name, then adds up the rounded shares. Focus-loss listeners write the typed amount back
 * into that entry of the shared record and redraw its line and the total. Edits change the record
 * in place; nothing here saves it.
 */
package link.admin_side.accounts.expenses.models

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import java.math.BigDecimal
import link.admin_side.accounts.expenses.data.ExpensesRecord
import link.admin_side.accounts.expenses.data.HouseholdType
import link.admin_side.accounts.expenses.data.HousholdExpenses
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField

/**
 * When record is null every field shows 0.00, every share is 0 and typed amounts are not stored
 * anywhere.
 */
class HouseholdExpensesItem(id: String, val record: ExpensesRecord?, val currency: String) : AbstractItem<HouseholdExpensesItem.ExpensesTotalVH>(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ExpensesTotalVH, position: Int, payloads: MutableList<Any>) {
        holder.run {
            val context = contentView.context
            // Sums the rounded share of each type, not the raw amounts typed into the fields.
            var totalAmount = 0f
            // The when is an expression, so it must cover every HouseholdType; a new enum value
            // needs its own field pair here.
            HouseholdType.values().forEach {
                val tvAmount = when (it) {
                    HouseholdType.gas -> Pair(gasEdt, calculationGasTv)
                    HouseholdType.electricity -> Pair(electricEdt, calculationElectricTv)
                    HouseholdType.water -> Pair(waterEdt, calculationWaterTv)
                    HouseholdType.council_tax -> Pair(taxEdt, calculationTaxTv)
                    HouseholdType.rent -> Pair(rentEdt, calculationRentTv)
                }
                // Takes the first entry whose type string equals the enum name; with no such entry
                // the field shows 0.00 and its share is 0.
                val expenses = record?.household?.firstOrNull { expenseElement -> expenseElement.type == it.name }
                val price = expenses?.amount ?: 0f
                tvAmount.first.setText("%.2f".format(price))

                // A null total view keeps setCalculationText from writing the total partway
                // through the loop; the total is set once below.
                totalAmount += setCalculationText(tvAmount.second, expenses, null)
            }
            totalTv.setText(context.getString(R.string.monthlyExpensesEdit_item_totalHouseholdExpenses_android, currency, totalAmount))
            // This listener and the four after it differ only in type and line view: on focus loss
            // the amount goes into the first matching entry, and with no record or no entry the
            // input is dropped and the texts are left as they were.
            gasEdt.setFocusLostListener(object: TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    // The cast holds because each listener is attached to a field declared as
                    // CurrencyTextInputField.
                    val currencyInput = view as CurrencyTextInputField
                    val amount = currencyInput.amount.toFloat()
                    val expenses = record?.household?.firstOrNull { expenseElement -> expenseElement.type == HouseholdType.gas.name }
                    expenses?.let {
                        it.amount = amount
                        setCalculationText(calculationGasTv, it, totalTv)
                    }
                }
            })
            electricEdt.setFocusLostListener(object: TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val currencyInput = view as CurrencyTextInputField
                    val amount = currencyInput.amount.toFloat()
                    val expenses = record?.household?.firstOrNull { expenseElement -> expenseElement.type == HouseholdType.electricity.name }
                    expenses?.let {
                        it.amount = amount
                        setCalculationText(calculationElectricTv, it, totalTv)
                    }
                }
            })
            waterEdt.setFocusLostListener(object: TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val currencyInput = view as CurrencyTextInputField
                    val amount = currencyInput.amount.toFloat()
                    val expenses = record?.household?.firstOrNull { expenseElement -> expenseElement.type == HouseholdType.water.name }
                    expenses?.let {
                        it.amount = amount
                        setCalculationText(calculationWaterTv, it, totalTv)
                    }
                }
            })
            taxEdt.setFocusLostListener(object: TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val currencyInput = view as CurrencyTextInputField
                    val amount = currencyInput.amount.toFloat()
                    val expenses = record?.household?.firstOrNull { expenseElement -> expenseElement.type == HouseholdType.council_tax.name }
                    expenses?.let {
                        it.amount = amount
                        setCalculationText(calculationTaxTv, it, totalTv)
                    }
                }
            })
            rentEdt.setFocusLostListener(object: TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val currencyInput = view as CurrencyTextInputField
                    val amount = currencyInput.amount.toFloat()
                    val expenses = record?.household?.firstOrNull { expenseElement -> expenseElement.type == HouseholdType.rent.name }
                    expenses?.let {
                        it.amount = amount
                        setCalculationText(calculationRentTv, it, totalTv)
                    }
                }
            })
        }
    }

    /**
     * A missing entry counts as amount 0 and percentage "0", giving a share of 0.
     */
    internal fun setCalculationText(descriptionTv: TextView, misc: HousholdExpenses?, totalTv: TextView?): Float {
        return setCalculationText(descriptionTv, misc?.amount ?: 0f, misc?.percentActual ?: "0", totalTv)
    }

    private fun setCalculationText(descriptionTv: TextView, amount: Float, percentage: String, totalTv: TextView?): Float {
        // percentActual is text parsed with toFloat, which throws on non-numeric input. For
        // example, "25" and 120.5 give 30.125, which roundValue turns into 30.12.
        val result = roundValue(percentage.toFloat() * amount / 100f)

        descriptionTv.setText(descriptionTv.context.getString(R.string.monthlyExpensesEdit_edittext_calculatedHousehold_android, percentage, currency, result))
        // Recompute the total over all household entries of the record
        var totalAmount = 0f
        // Covers every household entry, including any entries after the first for a type, so this
        // total can differ from the one built during binding, which uses only the first entry per
        // type.
        record?.household?.forEach {
            val percent = it.percentActual ?: "0"
            totalAmount += roundValue(percent.toFloat() * (it.amount ?: 0f) / 100f)
        }
        // Runs only when a total view is passed, which is the case for the focus listeners and not
        // for binding.
        totalTv?.setText(totalTv.context.getString(R.string.monthlyExpensesEdit_item_totalHouseholdExpenses_android, currency, totalAmount))
        return result
    }

    /**
     * Goes through value.toString() so BigDecimal gets the short decimal text rather than the
     * float's exact binary expansion; HALF_DOWN sends a tie at the third decimal downwards, so
     * 30.125 becomes 30.12 and 30.126 becomes 30.13.
     */
    fun roundValue(value: Float): Float {
        return BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_DOWN).toFloat()
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ExpensesTotalVH {
        // The holder keeps its own copy of the record reference, while binding and the listeners
        // read the item's record.
        return ExpensesTotalVH(view, adapter, currency, record)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_expenses_household_item
    }

    /**
     * Looks up all eleven views once at creation and sets the currency on the five input fields.
     */
    class ExpensesTotalVH(view: View, adapter: FlexibleAdapter<*>, currency: String, val record: ExpensesRecord?) : FlexibleViewHolder(view, adapter) {
        val gasEdt: CurrencyTextInputField = view.findViewById(R.id.item_household_gas_tv)
        val electricEdt: CurrencyTextInputField = view.findViewById(R.id.item_household_electric_tv)
        val waterEdt: CurrencyTextInputField = view.findViewById(R.id.item_household_water_tv)
        val taxEdt: CurrencyTextInputField = view.findViewById(R.id.item_household_tax_tv)
        val rentEdt: CurrencyTextInputField = view.findViewById(R.id.item_household_rent_tv)
        val totalTv: TextView
        val calculationGasTv: TextView
        val calculationElectricTv: TextView
        val calculationWaterTv: TextView
        val calculationTaxTv: TextView
        val calculationRentTv: TextView

        init {
            totalTv = view.findViewById(R.id.item_household_total_tv)
            calculationGasTv = view.findViewById(R.id.item_household_gas_calculation_tv)
            calculationElectricTv = view.findViewById(R.id.item_household_electric_calculation_tv)
            calculationWaterTv = view.findViewById(R.id.item_household_water_calculation_tv)
            calculationTaxTv = view.findViewById(R.id.item_household_tax_calculation_tv)
            calculationRentTv = view.findViewById(R.id.item_household_rent_calculation_tv)
            gasEdt.setCurrency(currency)
            electricEdt.setCurrency(currency)
            waterEdt.setCurrency(currency)
            taxEdt.setCurrency(currency)
            // Only the rent field, the last input, is given the Done action on the soft keyboard.
            rentEdt.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            rentEdt.setCurrency(currency)
        }

    }
}
