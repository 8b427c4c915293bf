/*
 * Shows one row of half-day and full-day rates, for open and for closed, in a flexible adapter
 * list. bindViewHolder copies values from the GeneralSetupData into the holder's fields and reads
 * missing amounts as zero. Each amount field's focus-lost listener writes its amount back to the
 * holder's current accountObject as a Float, so edits reach the data only when a field loses
 * focus. The open hours field is not typed into; its picker hands control to onHoursClicked.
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

class HalfFullDailyRatesItem
constructor(id: String,val accountObject: GeneralSetupData,
			val currency: String, val onHoursClicked: (Boolean)->Unit
) : AbstractItem<HalfFullDailyRatesItem.InvoiceContactVH>(id){

	// Each holder is built for one currency; binding hands it the item's accountObject, so a
	// holder reused for another item writes to that item's object.
	override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH
	{
		return InvoiceContactVH(view, adapter, currency, accountObject)
	}
	
	override fun getLayoutRes(): Int
	{
		return R.layout.bookkeeping_gs_daily_rates_item
	}
	
	override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InvoiceContactVH, position: Int, payloads: List<Any>)
	{
		// The focus-lost listeners read this field when they fire, not the object given at
		// construction, so it must be set on every bind or a recycled holder would store edits in
		// the item it showed before.
		holder.accountObject = accountObject
		val context = holder.contentView.context
		// The hours text is shown as stored, with no formatting; null gives an empty field.
		holder.rateUpToHoursEdt.setText(accountObject.rateHalfFullDayUpToOpen ?: "")
		// A null rate goes through the same amount format as 0f, so an amount field never starts
		// blank.
		holder.rateHalfDayEdt.setText(context.getString(R.string.generalSetupEdit_item_amountFormat_android, accountObject.rateHalfDayOpen ?: 0f))
		holder.rateFullDayEdt.setText(context.getString(R.string.generalSetupEdit_item_amountFormat_android, accountObject.rateFullDayOpen ?: 0f))
		// The closed hours field always shows the fixed "as above" text and is never filled from
		// accountObject.
		holder.rateUpToHoursClosedEdt.setText(holder.contentView.context.getString(R.string.generalSetup_edittext_asAbove))
		holder.rateHalfDayClosedEdt.setText(context.getString(R.string.generalSetupEdit_item_amountFormat_android, accountObject.rateHalfDayClosed ?: 0f))
		holder.rateFullDayClosedEdt.setText(context.getString(R.string.generalSetupEdit_item_amountFormat_android, accountObject.rateFullDayClosed ?: 0f))
		// Tapping calls back with true; nothing here updates the field afterwards, so a new value
		// shows only after a later bind.
		holder.rateUpToHoursEdt.setPickerMode{
			onHoursClicked(true)
		}
		// The closed hours field only shows "as above", so its picker does nothing
		holder.rateUpToHoursClosedEdt.setPickerMode {  }
	}
	
	// The currency is applied to the four amount fields once, at creation, and binding never
	// changes it.
	class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>,
						   currency: String, var accountObject: GeneralSetupData
						   ) : BaseFlexibleViewHolder(view, adapter){
		val rateUpToHoursEdt: TextInputField = view.findViewById(R.id.gs_half_day_hours)
		val rateHalfDayEdt = view.findViewById<CurrencyTextInputField>(R.id.gs_half_day_rate).apply {
			setCurrency(currency)
			// Next moves focus onward, which fires this field's focus-lost write; only the last
			// closed full-day field uses Done instead.
			editText.imeOptions = EditorInfo.IME_ACTION_NEXT
			setFocusLostListener(object : TextInputField.FocusListener{
				override fun onFocusLost(view: TextInputField){
					this@InvoiceContactVH.accountObject.rateHalfDayOpen = (view as CurrencyTextInputField).amount.toFloat()
				}
			})
		}
		val rateFullDayEdt = view.findViewById<CurrencyTextInputField>(R.id.gs_full_day_rate).apply {
			setCurrency(currency)
			editText.imeOptions = EditorInfo.IME_ACTION_NEXT
			setFocusLostListener(object : TextInputField.FocusListener{
				override fun onFocusLost(view: TextInputField){
					this@InvoiceContactVH.accountObject.rateFullDayOpen = (view as CurrencyTextInputField).amount.toFloat()
				}
			})
		}
		val rateUpToHoursClosedEdt: TextInputField = view.findViewById(R.id.gs_half_day_hours_closed)
		val rateHalfDayClosedEdt = view.findViewById<CurrencyTextInputField>(R.id.gs_half_day_rate_closed).apply {
			setCurrency(currency)
			editText.imeOptions = EditorInfo.IME_ACTION_NEXT
			setFocusLostListener(object : TextInputField.FocusListener{
				override fun onFocusLost(view: TextInputField){
					this@InvoiceContactVH.accountObject.rateHalfDayClosed = (view as CurrencyTextInputField).amount.toFloat()
				}
			})
		}
		val rateFullDayClosedEdt = view.findViewById<CurrencyTextInputField>(R.id.gs_full_day_rate_closed).apply {
			setCurrency(currency)
			editText.imeOptions = EditorInfo.IME_ACTION_DONE
			setFocusLostListener(object : TextInputField.FocusListener{
				override fun onFocusLost(view: TextInputField){
					this@InvoiceContactVH.accountObject.rateFullDayClosed = (view as CurrencyTextInputField).amount.toFloat()
				}
			})
		}
	}
	
}
