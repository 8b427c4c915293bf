/*
 * Renders the vehicle-expense rate row of general setup, where a rate is either per mile or a
 * percentage. Binding copies four GeneralSetupData fields into the views. The two radio-styled
 * spoilers switch mode by writing the shared data object and rebinding the row. The per-mile value
 * is written back only when its field loses focus, while the percentage field hands taps to
 * onPercentClicked instead of taking typed input.
 */
package link.admin_side.accounts.generalsetup.models

import android.text.InputType
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.RightCheckboxSpoiler

class VehicleExpensesItem(
    id: String,
    val accountObject: GeneralSetupData,
    val currency: String,
    private val onPercentClicked: () -> Unit
) : AbstractItem<VehicleExpensesItem.InvoiceContactVH>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter, accountObject)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: List<Any?>
    ) {
        // Holders are recycled across binds, so the data reference is refreshed here before the
        // focus-lost listener can write to it.
        holder.accountObject = accountObject
        with(holder) {
            milesChk.setChecked(accountObject.vehiclePerMileStatus == true)
            // Null values display as 0, so a missing per-mile rate shows "0".
            ratePerMileEdt.setText((accountObject.vehiclePerMileValue ?: 0).toString())
            perCentChk.setChecked(accountObject.vehiclePercentStatus == true)
            perCentEdt.setText((accountObject.vehiclePercentValue ?: 0).toString())

            // click listener
            milesChk.setOnClickListener {
                // Clearing focus lets the focus-lost handler store any typed rate before
                // notifyItemChanged rebinds the row and resets the text from the data.
                holder.ratePerMileEdt.clearFocus()
                // The two statuses are kept mutually exclusive: choosing one always clears the
                // other.
                accountObject.vehiclePerMileStatus = true
                accountObject.vehiclePercentStatus = false
                // The position captured at bind time is used, and the rebind refreshes both
                // checkboxes from the data.
                adapter.notifyItemChanged(position)
            }

            perCentChk.setOnClickListener {
                holder.ratePerMileEdt.clearFocus()
                accountObject.vehiclePercentStatus = true
                accountObject.vehiclePerMileStatus = false
                adapter.notifyItemChanged(position)
            }

            // The percentage is not parsed from text here, and taps on the field go to
            // onPercentClicked.
            perCentEdt.setPickerMode {
                onPercentClicked.invoke()
            }
        }
    }

    class InvoiceContactVH(
        view: View,
        adapter: FlexibleAdapter<*>,
        var accountObject: GeneralSetupData
    ) : BaseFlexibleViewHolder(view, adapter) {
        val milesChk: RightCheckboxSpoiler = view.findViewById(R.id.gs_vehicle_rates_mile_chk)
        val ratePerMileEdt: TextInputField = view.findViewById<TextInputField>(R.id.gs_vehicle_rates_per_mile).apply {
            // Number-only input keeps signs and decimals off the keyboard, but text is still
            // checked below before it is stored.
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    val text = view.getText()?.toString()?.trim()
                    // Blank, non-digit or oversized text stores 0. For example, "12" gives 12 and
                    // "1.5" fails isDigitsOnly. "99999999999" passes isDigitsOnly but overflows
                    // Int, so toIntOrNull falls back to 0.
                    if (!text.isNullOrBlank() && TextUtils.isDigitsOnly(text)) {
                        this@InvoiceContactVH.accountObject.vehiclePerMileValue = text.toIntOrNull() ?: 0
                    } else {
                        this@InvoiceContactVH.accountObject.vehiclePerMileValue = 0
                    }
                }
            })


        }

        val perCentChk: RightCheckboxSpoiler = view.findViewById(R.id.gs_vehicle_rates_percent_chk)

        val perCentEdt: TextInputField = view.findViewById(R.id.gs_vehicle_rates_percent)

        init {
            // The radio selector makes the two checkboxes look like one radio group, which matches
            // their mutually exclusive behaviour.
            milesChk.checkboxView.buttonDrawable = ContextCompat.getDrawable(view.context, R.drawable.radio_button_selector)
            perCentChk.checkboxView.buttonDrawable = ContextCompat.getDrawable(view.context, R.drawable.radio_button_selector)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_gs_vehicle_rates_item
    }
}
