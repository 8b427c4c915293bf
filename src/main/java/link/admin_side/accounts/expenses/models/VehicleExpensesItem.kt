/*
 * Shows one vehicle expense row in a FlexibleAdapter list and works out its total in one of two
 * modes: miles times a per-mile rate, or a percentage of running costs. bindViewHolder reads the
 * record's vehicle and takes the amount from the summed journeys when there are any, or else from
 * the vehicle. It then fills the holder's fields. When focus leaves the amount field, it writes
 * the typed value back onto that same vehicle object and then calls refreshVehicleItem.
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
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField

/**
 * record may be null; every read below then falls back to zero or false, so the row takes the
 * percentage branch and shows a total of 0.
 */
class VehicleExpensesItem(id: String,
                          val record: ExpensesRecord?,
                          val currency: String,
                          private val refreshVehicleItem: () -> Unit):
        AbstractItem<VehicleExpensesItem.ExpensesTotalVH>(id) {

    override fun getLayoutRes(): Int = R.layout.layout_expenses_vehicle_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ExpensesTotalVH {
        return ExpensesTotalVH(view, adapter, currency)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ExpensesTotalVH, position: Int, payloads: List<*>) {
        val context = holder.contentView.context
        val vehicle = record?.vehicle
        val perMileStatus = vehicle?.perMileStatus ?: false
        val total: Float
        val percentValue = vehicle?.percentValue ?: 0f

        if (perMileStatus) {
            // Journey amounts replace the stored miles: amounts 10.5 and 4.5 give 15.0, and a null
            // amount counts as 0. With no journeys, the vehicle's own businessMiles is used.
            val businessMiles = if (record?.journeys.isNullOrEmpty()) {
                vehicle?.businessMiles ?: 0f
            } else {
                record?.journeys?.fold(0.0){ acc, next -> acc.plus(next.amount?.toDouble() ?: 0.0)}?.toFloat() ?: 0f
            }

            val perMileValue = vehicle?.perMileValue ?: 0f
            // For example, 120 miles at a rate of 0.5 gives 60.0 before rounding.
            total = roundValue(businessMiles.times(perMileValue))
            holder.runningCostsEdt.setHint(R.string.monthlyExpensesEdit_edittext_businessMiles)
            holder.runningCostsEdt.setCurrency("")
            holder.runningCostsEdt.setText(businessMiles.toString())
            // The rate is shown as whole pence, so 0.5 becomes 50, and any fraction of a penny is
            // cut off by toInt.
            holder.calculationTv.text = context.getString(R.string.monthlyExpensesEdit_edittext_pencePerMile_android,
                    perMileValue.times(100).toInt())

        }
        else {
            val runningCost = if (record?.journeys.isNullOrEmpty()) {
                vehicle?.runningCost ?: 0f
            } else {
                record?.journeys?.fold(0.0){ acc, next -> acc.plus(next.amount?.toDouble() ?: 0.0)}?.toFloat() ?: 0f
            }

            // percentValue is a whole percentage, so it is divided by 100 first: 25 percent of 200
            // is 0.25 times 200, which gives 50.0.
            total = roundValue(percentValue.div(100).times(runningCost))
            holder.runningCostsEdt.setHint(R.string.monthlyExpensesEdit_edittext_runningCosts)
            holder.runningCostsEdt.setCurrency(currency)
            holder.runningCostsEdt.setText(runningCost.toString())
            holder.calculationTv.text = context.getString(R.string.monthlyExpensesEdit_edittext_calculated_android,
                    percentValue.toInt())

        }

        // The amount can only be edited manually when there are no journeys to sum up
        val enableEdit = record?.journeys.isNullOrEmpty()
        holder.runningCostsEdt.editText.isEnabled = enableEdit
        holder.runningCostsEdt.textInputLayout.isEnabled = enableEdit

        holder.totalTv.text = context.getString(R.string.monthlyExpensesEdit_item_totalVehicleExpenses_android, currency, total)

        // The listener is set again on every bind, so a recycled holder writes to the vehicle of
        // the row it currently shows.
        holder.runningCostsEdt.setFocusLostListener(object: TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                val amount = (view as CurrencyTextInputField).amount.toFloat()
                vehicle?.apply {
                    // Miles mode stores the value as businessMiles and percent mode as
                    // runningCost; if neither flag is true the value is dropped, but the refresh
                    // below still runs.
                    if (this.perMileStatus == true) {
                        businessMiles = amount
                    } else if (percentStatus == true) {
                        runningCost = amount
                    }
                }

                // The owner is told to refresh, because the total shown here was computed from the
                // old value and is not recalculated in place.
                refreshVehicleItem()
            }
        })
    }

    /**
     * Going through toString gives BigDecimal the float's short decimal text rather than its exact
     * binary value. ROUND_HALF_DOWN then rounds an exact half toward zero, so 2.675 becomes 2.67
     * while 2.676 becomes 2.68.
     */
    fun roundValue(number: Float): Float {
        return BigDecimal(number.toString()).setScale(2, BigDecimal.ROUND_HALF_DOWN).toFloat()
    }

    class ExpensesTotalVH(view: View, adapter: FlexibleAdapter<*>, currency: String):
            FlexibleViewHolder(view, adapter) {
        val totalTv: TextView = view.findViewById(R.id.item_vehicle_total_tv)
        val runningCostsEdt: CurrencyTextInputField = view.findViewById(R.id.item_vehicle_costs_tv)
        val calculationTv: TextView = view.findViewById(R.id.item_household_gas_calculation_tv)

        init {
            // The keyboard shows a Done action for the amount field instead of moving on to
            // another field.
            runningCostsEdt.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        }

    }
}
